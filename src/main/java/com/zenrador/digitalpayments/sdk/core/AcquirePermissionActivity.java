package com.zenrador.digitalpayments.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks for the permission in extra "permissionId" (after a disclosure dialog when
 * "enableDisclosure" is set) and answers the ResultReceiver in "PERMISSION_RESULT_RECEIVER" with
 * 100 granted, 101 denied or 102 permanently denied.
 */
public class AcquirePermissionActivity extends Activity {
    static final int GRANTED = 100;
    static final int DENIED = 101;
    static final int PERMANENTLY_DENIED = 102;
    private static final int REQUEST_CODE = 1;

    private String permission;
    private ResultReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission = getIntent().getStringExtra("permissionId");
        receiver = getIntent().getParcelableExtra("PERMISSION_RESULT_RECEIVER");
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            answer(GRANTED);
        } else if (getIntent().getBooleanExtra("enableDisclosure", false)) {
            new AlertDialog.Builder(this)
                    .setMessage("This feature needs access to " + permission.substring(permission.lastIndexOf('.') + 1)
                            .replace('_', ' ').toLowerCase() + ". It is used only to complete your request.")
                    .setCancelable(false)
                    .setPositiveButton("Continue", (dialog, which) -> requestPermissions(new String[]{permission}, REQUEST_CODE))
                    .setNegativeButton("Not now", (dialog, which) -> answer(DENIED))
                    .show();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            answer(GRANTED);
        } else if (shouldShowRequestPermissionRationale(permission)) {
            answer(DENIED);
        } else {
            answer(PERMANENTLY_DENIED);
        }
    }

    private void answer(int resultCode) {
        if (receiver != null) {
            receiver.send(resultCode, null);
        }
        finish();
    }
}
