/*
 * Receives the finished BridgeResponse for a request, possibly on a background thread.
 */
package com.zenrador.digitalpayments.sdk.core;

public interface BridgeRequestCallback {
    void onRequestComplete(BridgeResponse response);
}
