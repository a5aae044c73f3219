/*
 * Wraps JSONObject.put so callers see a BridgeException instead of a JSONException.
 */
package com.zenrador.digitalpayments.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJSONOperationWrapper {
    public static void putJSON(
            JSONObject jsonObject,
            String key,
            Object value
    ) throws BridgeException {

        try {
            jsonObject.put(key, value);
        }
        catch (JSONException e) {
            // A null key shows as NULL in the message, e.g. "Error putting JSON value for 'NULL'".
            if (key == null)
                key = "NULL";

            throw new BridgeException(String.format("Error putting JSON value for '%s'", key), e);
        }
    }
}
