package com.zenrador.digitalpayments.sdk.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zenrador.digitalpayments.sdk.core.Bridge;
import com.zenrador.digitalpayments.sdk.core.BridgeMessage;
import com.zenrador.digitalpayments.sdk.core.BridgeMessageCode;
import com.zenrador.digitalpayments.sdk.core.BridgeRequest;
import com.zenrador.digitalpayments.sdk.core.BridgeRequestCallback;
import com.zenrador.digitalpayments.sdk.core.BridgeResponse;
import com.zenrador.digitalpayments.sdk.core.RestrictedOperation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contacts bridge: behind the contacts permission, answers "getContacts" with the device's
 * contacts and "pickContact" with the contact that the user picks.
 */
public class ContactBridge extends Bridge {
    static final String BRIDGE_ID = "contacts";
    private final boolean showDisclosureDialog;

    public ContactBridge(boolean showDisclosureDialog) {
        this.showDisclosureDialog = showDisclosureDialog;
    }

    @Override
    public String getBridgeId() {
        return BRIDGE_ID;
    }

    @Override
    public void handleRequest(final BridgeRequest request, final BridgeRequestCallback callback, final Context activityContext) {
        requestPermission(Manifest.permission.READ_CONTACTS, new RestrictedOperation(request, callback) {
            @Override
            public void onPermissionGranted() {
                try {
                    if ("getContacts".equals(request.getRequestName())) {
                        JSONObject data = new JSONObject();
                        data.put("contacts", readContacts(activityContext));
                        respond(request, callback, data, true, null);
                    } else if ("pickContact".equals(request.getRequestName())) {
                        pickContact(request, callback, activityContext);
                    } else {
                        respond(request, callback, null, false, BridgeMessage.error(
                                BridgeMessageCode.BRIDGE_REQUEST_PROCESSING_FAILED, "Unknown request: " + request.getRequestName()));
                    }
                } catch (Exception e) {
                    respond(request, callback, null, false, BridgeMessage.error(
                            BridgeMessageCode.BRIDGE_EXECUTION_FAILED, e.toString()));
                }
            }
        }, activityContext, showDisclosureDialog);
    }

    /**
     * Every contact with a phone number, as {id, name, phoneNumbers}, in name order.
     */
    static JSONArray readContacts(Context context) throws JSONException {
        Map<String, JSONObject> contacts = new LinkedHashMap<>();
        String[] projection = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                JSONObject contact = contacts.get(id);
                if (contact == null) {
                    contact = new JSONObject();
                    contact.put("id", id);
                    contact.put("name", cursor.getString(1));
                    contact.put("phoneNumbers", new JSONArray());
                    contacts.put(id, contact);
                }
                contact.getJSONArray("phoneNumbers").put(cursor.getString(2));
            }
        }
        return new JSONArray(contacts.values());
    }

    private void pickContact(final BridgeRequest request, final BridgeRequestCallback callback, Context context) {
        Intent intent = new Intent(context, PickContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PickContactActivity.RESULT_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != PickContactActivity.PICKED) {
                    respond(request, callback, null, false, BridgeMessage.error(
                            BridgeMessageCode.BRIDGE_EXECUTION_FAILED, "No contact was picked"));
                    return;
                }
                try {
                    JSONObject contact = new JSONObject();
                    contact.put("name", resultData.getString("name"));
                    contact.put("phoneNumber", resultData.getString("phoneNumber"));
                    JSONObject data = new JSONObject();
                    data.put("contact", contact);
                    respond(request, callback, data, true, null);
                } catch (JSONException e) {
                    respond(request, callback, null, false, BridgeMessage.error(
                            BridgeMessageCode.BRIDGE_RESPONSE_PROCESSING_FAILED, e.toString()));
                }
            }
        });
        context.startActivity(intent);
    }

    private void respond(BridgeRequest request, BridgeRequestCallback callback, Object data, boolean success, BridgeMessage message) {
        callback.onRequestComplete(new BridgeResponse(request.getCallbackMethod(), BRIDGE_ID, data,
                request.getCallbackKey(), success, message));
    }
}
