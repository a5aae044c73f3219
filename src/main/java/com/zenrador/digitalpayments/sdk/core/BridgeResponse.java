package com.zenrador.digitalpayments.sdk.core;

import org.json.JSONObject;

/**
 * The answer to a request, delivered to the page as a javascript: URL that calls the request's
 * callback method with {callbackKey, bridgeId, success, data, message}.
 */
public class BridgeResponse {
    private final String callbackMethod;
    private final String bridgeId;
    private final Object data;
    private final String callbackKey;
    private final boolean success;
    private final BridgeMessage message;

    public BridgeResponse(String callbackMethod, String bridgeId, Object data, String callbackKey,
                          boolean success, BridgeMessage message) {
        this.callbackMethod = callbackMethod;
        this.bridgeId = bridgeId;
        this.data = data;
        this.callbackKey = callbackKey;
        this.success = success;
        this.message = message;
    }

    public String getJavascriptCallback() {
        JSONObject json = new JSONObject();
        try {
            BridgeJSONOperationWrapper.putJSON(json, "callbackKey", callbackKey);
            BridgeJSONOperationWrapper.putJSON(json, "bridgeId", bridgeId == null ? JSONObject.NULL : bridgeId);
            BridgeJSONOperationWrapper.putJSON(json, "success", success);
            BridgeJSONOperationWrapper.putJSON(json, "data", data == null ? JSONObject.NULL : data);
            BridgeJSONOperationWrapper.putJSON(json, "message", message == null ? JSONObject.NULL : message.toJSON());
        } catch (BridgeException e) {
            json = new JSONObject();
            try {
                BridgeJSONOperationWrapper.putJSON(json, "callbackKey", callbackKey);
                BridgeJSONOperationWrapper.putJSON(json, "success", false);
                BridgeJSONOperationWrapper.putJSON(json, "message", BridgeMessage.error(
                        BridgeMessageCode.BRIDGE_RESPONSE_PROCESSING_FAILED, e.getMessage()).toJSON());
            } catch (BridgeException ignored) {
                // the keys and values above are always valid
            }
        }
        return "javascript:" + callbackMethod + "(" + json + ")";
    }
}
