/*
 * Stand-in for the Samsung Pass fingerprint SDK (stubs/, not the vendor's code); never created
 * here, since Spass enables no feature on this machine.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {
    public SpassFingerprint(Context context) {
    }
}
