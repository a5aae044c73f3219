/*
 * Package-private categories of bridge message: information, warning, error or action request.
 */
package com.zenrador.digitalpayments.sdk.core;

enum BridgeMessageType {
    INFORMATION,
    WARNING,
    ERROR,
    ACTION_REQUEST
}
