/*
 * Stand-in for OpenCV's Android loader (stubs/): loads OpenCV's native library through the
 * openpnp OpenCV package that the build uses.
 */
package org.opencv.android;

public class OpenCVLoader {
    /** true when OpenCV's native library is loaded */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
