package com.zenrador.digitalpayments.sdk.core;

import org.json.JSONObject;

/**
 * A message carried in a response: its type, code and text.
 */
public class BridgeMessage {
    private final BridgeMessageType type;
    private final BridgeMessageCode code;
    private final String text;

    private BridgeMessage(BridgeMessageType type, BridgeMessageCode code, String text) {
        this.type = type;
        this.code = code;
        this.text = text;
    }

    public static BridgeMessage error(BridgeMessageCode code, String text) {
        return new BridgeMessage(BridgeMessageType.ERROR, code, text);
    }

    JSONObject toJSON() throws BridgeException {
        JSONObject json = new JSONObject();
        BridgeJSONOperationWrapper.putJSON(json, "type", type.toString());
        BridgeJSONOperationWrapper.putJSON(json, "code", code.toString());
        BridgeJSONOperationWrapper.putJSON(json, "text", text);
        return json;
    }
}
