package com.zenrador.digitalpayments.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request from the page, parsed from its JSON: the page's callback method and key, the request
 * name and its data, e.g.
 * {"callbackMethod":"onContacts","callbackKey":"k1","request":"getContacts","data":{}}.
 */
public class BridgeRequest {
    private final String callbackMethod;
    private final String callbackKey;
    private final String requestName;
    private final JSONObject data;

    public BridgeRequest(String json) throws JSONException {
        JSONObject request = new JSONObject(json);
        callbackMethod = request.getString("callbackMethod");
        callbackKey = request.optString("callbackKey", "");
        requestName = request.optString("request", "");
        JSONObject requestData = request.optJSONObject("data");
        data = requestData != null ? requestData : new JSONObject();
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public String getRequestName() {
        return requestName;
    }

    public JSONObject getData() {
        return data;
    }
}
