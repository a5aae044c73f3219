/*
 * Base class for request handlers: subclasses implement handleRequest and getBridgeId, and can put
 * work behind a runtime permission via requestPermission, which delegates to RestrictedExecutor.
 * respondAsync builds an unsuccessful response carrying an error message plus the request's
 * callback method and key, then hands it to the callback.
 */
package com.zenrador.digitalpayments.sdk.core;

import android.content.Context;

public abstract class Bridge {

    public abstract void handleRequest(BridgeRequest request,
                                       BridgeRequestCallback response,
                                       Context activityContext);

    public abstract String getBridgeId();

    protected void requestPermission(
            final String permission,
            RestrictedOperation operation,
            Context activityContext,
            boolean showDisclosureDialog) {
        RestrictedExecutor.launchPermissionActivity(permission, operation,  activityContext, showDisclosureDialog);
    }

    /**
     * Delivery happens on a fresh thread, so the callback cannot assume the caller's thread. The
     * error text is just the enum constant's name.
     */
    static void respondAsync(final BridgeRequest request,
                             final BridgeRequestCallback callback,
                             final BridgeMessageCode messageCode) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                BridgeMessage message = BridgeMessage.error(messageCode, messageCode.toString());
                BridgeResponse response = new BridgeResponse(
                        request.getCallbackMethod(),
                        null,
                        null,
                        request.getCallbackKey(),
                        false,
                        message);
                callback.onRequestComplete(response);
            }
        };
        new Thread(run).start();
    }
}
