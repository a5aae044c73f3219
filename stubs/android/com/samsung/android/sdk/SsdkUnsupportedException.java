/*
 * Stand-in for the Samsung device SDK's exception (stubs/, not the vendor's code): thrown when
 * the SDK is not supported on this device.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
