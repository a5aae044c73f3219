/*
 * Checked exception for bridge failures, optionally wrapping the underlying cause.
 */
package com.zenrador.digitalpayments.sdk.core;

public class BridgeException extends Exception {

    public BridgeException(String message) {
        super(message);
    }

    public BridgeException(String message, Throwable inner) {
        super(message, inner);
    }
}
