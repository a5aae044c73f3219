/*
 * Reasons a bridge message is raised; respondAsync also uses the constant name as error text.
 */
package com.zenrador.digitalpayments.sdk.core;

public enum BridgeMessageCode {

    PERMISSION_DENIED,
    PERMISSION_PERMANENTLY_DENIED,
    BRIDGE_EXECUTION_FAILED,
    BRIDGE_REQUEST_PROCESSING_FAILED,
    BRIDGE_RESPONSE_PROCESSING_FAILED,
    EVENT_RAISED,
    NAVIGATE_BACK
}
