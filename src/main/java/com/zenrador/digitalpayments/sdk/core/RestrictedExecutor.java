/*
 * Asks for one runtime permission by starting AcquirePermissionActivity and routes the outcome to
 * a RestrictedOperation. The activity gets the permission id, the disclosure flag and a
 * ResultReceiver. When it reports back, the receiver calls the matching operation method on the
 * main thread.
 */
package com.zenrador.digitalpayments.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

class RestrictedExecutor {
    static void launchPermissionActivity(
            final String permission,
            final RestrictedOperation operation,
            Context context,
            boolean showDisclosureDialog) {
        Intent activityIntent = new Intent(context, AcquirePermissionActivity.class);
        // NEW_TASK lets startActivity work when the context is not an Activity, such as an
        // application context.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("permissionId", permission);
        activityIntent.putExtra("enableDisclosure", showDisclosureDialog);

        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                switch (resultCode) {
                    case AcquirePermissionActivity.GRANTED:
                        operation.onPermissionGranted();
                        break;
                    case AcquirePermissionActivity.DENIED:
                        operation.onPermissionDenied();
                        break;
                    case AcquirePermissionActivity.PERMANENTLY_DENIED:
                        operation.onPermissionPermanentlyDenied();
                        break;
                    // Any other result code is ignored, so the operation gets no callback at all.
                    default:
                        break;
                }
            }
        };
        activityIntent.putExtra("PERMISSION_RESULT_RECEIVER", receiver);
        context.startActivity(activityIntent);
    }
}
