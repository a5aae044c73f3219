/*
 * Stand-in for the Samsung Pass fingerprint SDK (stubs/, not the vendor's code). This machine is
 * not a Samsung device: initialize always throws SsdkUnsupportedException and no feature is
 * enabled.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    /**
     * Always throws, whereas the real SDK initializes on supported Samsung devices.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not supported on this device");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
