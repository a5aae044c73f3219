/*
 * Work that needs a permission: subclasses put the action in onPermissionGranted. Denial and
 * permanent denial send an error response to the request's callback through Bridge.respondAsync.
 */
package com.zenrador.digitalpayments.sdk.core;

public abstract class RestrictedOperation {

    private final BridgeRequestCallback mBridgeRequestCallback;
    private final BridgeRequest mBridgeRequest;

    protected RestrictedOperation(BridgeRequest request, BridgeRequestCallback callback) {
        mBridgeRequest = request;
        mBridgeRequestCallback= callback;
    }

    public abstract void onPermissionGranted();

    void onPermissionDenied() {
        Bridge.respondAsync(mBridgeRequest, mBridgeRequestCallback, BridgeMessageCode.PERMISSION_DENIED);
    }

    void onPermissionPermanentlyDenied() {
        Bridge.respondAsync(mBridgeRequest, mBridgeRequestCallback, BridgeMessageCode.PERMISSION_PERMANENTLY_DENIED);
    }
}
