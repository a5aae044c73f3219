package com.tornetia.mobilebanking;

/**
 * Gesture callbacks of the main activity.
 */
public class SimpleGestureFilter {

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
