package com.tornetia.mobilebanking.models;

import android.hardware.Camera;

/**
 * One preview frame and the camera it came from.
 */
@SuppressWarnings("deprecation")
public class CameraData {
    public byte[] data;
    public Camera camera;
}
