/*
 * Exposes the getContacts and pickContact actions to Cordova JavaScript by passing each request to
 * a ContactBridge. The bridge answers through a callback. That callback posts to the activity's UI
 * thread and loads the response's JavaScript callback string into the web view, because WebView
 * methods must run on that thread.
 */
package com.zenrador.digitalpayments.sdk.cordova;

import com.zenrador.digitalpayments.sdk.contacts.ContactBridge;
import com.zenrador.digitalpayments.sdk.core.BridgeRequest;
import com.zenrador.digitalpayments.sdk.core.BridgeRequestCallback;
import com.zenrador.digitalpayments.sdk.core.BridgeResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FISDigitalPaymentsSDKCordovaPlugin extends CordovaPlugin  {

    /**
     * Only the first element is used, as its JSON text. An empty array gives null, and a
     * non-object first element throws JSONException.
     */
    private BridgeRequest parseBridgeRequest (JSONArray args) throws JSONException {
        if (args.length() > 0) {
            JSONObject arg_object = args.getJSONObject(0);
            String arg = arg_object.toString();
            return new BridgeRequest(arg);
        }
        return null;

    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ok = false;

        if (action.equals("getContacts") || action.equals("pickContact")) {

            BridgeRequest bridgeRequest = parseBridgeRequest(args);
            if (bridgeRequest != null) {
                ContactBridge contactBridge = new ContactBridge(false);

               BridgeRequestCallback callback = new BridgeRequestCallback() {
                    @Override
                    public void onRequestComplete(final BridgeResponse response) {
                        FISDigitalPaymentsSDKCordovaPlugin.this.cordova.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                FISDigitalPaymentsSDKCordovaPlugin.this.webView.loadUrl(response.getJavascriptCallback());
                            }

                        });

                    }
                };

                contactBridge.handleRequest(bridgeRequest, callback, cordova.getActivity().getApplicationContext());
                // True tells Cordova the action was handled. Other actions or empty args return
                // false, and callbackContext stays unused.
                ok = true;
            }

        }

        return ok;

    }
}
