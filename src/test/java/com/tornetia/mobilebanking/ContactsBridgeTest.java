/*
 * Tests the payments SDK's Cordova contacts bridge. A page request to the plug-in goes first
 * through AcquirePermissionActivity for READ_CONTACTS. The answer then reaches the page as a
 * "javascript:<callbackMethod>(<json>)" URL loaded into the web view, which `pageCallback` polls
 * and parses. The Contacts provider, registered before the app is launched, supplies the device's
 * contacts, and the picker flow is driven by feeding a result to PickContactActivity.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;

import com.zenrador.digitalpayments.sdk.contacts.PickContactActivity;
import com.zenrador.digitalpayments.sdk.core.AcquirePermissionActivity;
import com.zenrador.digitalpayments.sdk.core.BridgeRequest;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsBridgeTest {
    @Rule
    public AppHost host = new AppHost();
    Application app;
    TORNETIAMainActivity activity;

    /** the device's contacts: two people, the first with two numbers */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds rows in the caller's projection order: with three columns a row is id, name
            // and number, otherwise just name and number.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{"1", "Ann Lee", "555-0101"}, {"1", "Ann Lee", "555-0102"}, {"2", "Bob Ray", "555-0200"}};
            for (Object[] row : rows) {
                // The phone table URI returns every row. A URI ending in a number returns only
                // that number's row, as the picker test's `withAppendedPath(..., "555-0200")`
                // yields Bob Ray alone.
                if (uri.equals(Phone.CONTENT_URI) || uri.getLastPathSegment().equals(row[2])) {
                    cursor.addRow(projection.length == 3 ? row : new Object[]{row[1], row[2]});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void launch() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        app = RuntimeEnvironment.getApplication();
        activity = host.launch();
    }

    private boolean call(String action, String request) throws Exception {
        CordovaPlugin plugin = AppHost.plugin(activity, "FISDigitalPaymentsSDKCordovaPlugin");
        // A null request sends an empty argument list, which the plug-in refuses; otherwise the
        // JSON object is the single argument.
        JSONArray args = request == null ? new JSONArray() : new JSONArray().put(new JSONObject(request));
        return plugin.execute(action, args, new AppHost.Results());
    }

    private Activity permissionActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AcquirePermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Manifest.permission.READ_CONTACTS, intent.getStringExtra("permissionId"));
        // Setting up the activity lets it run its permission check, so a granted permission lets
        // the request continue.
        return Robolectric.buildActivity(AcquirePermissionActivity.class, intent).setup().get();
    }

    /** the page's callback, as loaded into the Cordova web view */
    private JSONObject pageCallback(String method) throws Exception {
        // Tries for about 5 s (50 × 100 ms). Each round idles the main looper, since the answer
        // may be produced on another thread and then posted to the web view.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
            if (url.startsWith("javascript:" + method + "(")) {
                // Strips the "javascript:method(" prefix and the closing ")", leaving the JSON
                // argument.
                return new JSONObject(url.substring(("javascript:" + method + "(").length(), url.length() - 1));
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the page's callback was not called");
    }

    @Test
    public void getContactsAnswersThePageWithTheDevicesContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(call("getContacts", "{\"callbackMethod\":\"onContacts\",\"callbackKey\":\"k1\",\"request\":\"getContacts\"}"));
        permissionActivity();

        JSONObject answer = pageCallback("onContacts");
        assertEquals("k1", answer.getString("callbackKey"));
        assertTrue(answer.getBoolean("success"));
        JSONArray contacts = answer.getJSONObject("data").getJSONArray("contacts");
        // Three provider rows hold two people; Ann Lee's two numbers are grouped under one contact
        // in row order.
        assertEquals(2, contacts.length());
        assertEquals("Ann Lee", contacts.getJSONObject(0).getString("name"));
        assertEquals(new JSONArray().put("555-0101").put("555-0102").toString(), contacts.getJSONObject(0).getJSONArray("phoneNumbers").toString());
    }

    @Test
    public void pickContactAnswersWithTheContactThatTheUserPicked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        call("pickContact", "{\"callbackMethod\":\"onPicked\",\"callbackKey\":\"k2\",\"request\":\"pickContact\"}");
        permissionActivity();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pickerIntent = shadowOf(app).getNextStartedActivity();
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pickerIntent).setup().get();
        // PickContactActivity hands over to the system picker with ACTION_PICK; its result is fed
        // back here.
        Intent systemPicker = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, systemPicker.getAction());
        shadowOf(picker).receiveResult(systemPicker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "555-0200")));

        JSONObject answer = pageCallback("onPicked");
        assertTrue(answer.getBoolean("success"));
        assertEquals("Bob Ray", answer.getJSONObject("data").getJSONObject("contact").getString("name"));
        assertEquals("555-0200", answer.getJSONObject("data").getJSONObject("contact").getString("phoneNumber"));
    }

    private JSONObject deny(boolean rationale) throws Exception {
        call("getContacts", "{\"callbackMethod\":\"onContacts\",\"callbackKey\":\"k3\",\"request\":\"getContacts\"}");
        Activity permission = permissionActivity();
        // Must be set before the denial is delivered: the SDK tells a plain denial (rationale
        // true) from a permanent one (false) by this flag.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, rationale);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject answer = pageCallback("onContacts");
        assertFalse(answer.getBoolean("success"));
        assertEquals("k3", answer.getString("callbackKey"));
        return answer.getJSONObject("message");
    }

    @Test
    public void denialAnswersPermissionDenied() throws Exception {
        JSONObject message = deny(true);
        assertEquals("PERMISSION_DENIED", message.getString("code"));
        assertEquals("ERROR", message.getString("type"));
    }

    @Test
    public void permanentDenialAnswersPermissionPermanentlyDenied() throws Exception {
        assertEquals("PERMISSION_PERMANENTLY_DENIED", deny(false).getString("code"));
    }

    @Test
    public void noArgsOrOtherActionsReturnFalse() throws Exception {
        // Without arguments there is no request to read, so execute returns false.
        assertFalse(call("getContacts", null));
        // Actions other than the contacts ones are not handled and return false.
        assertFalse(call("sendMoney", "{\"callbackMethod\":\"x\"}"));
    }

    @Test(expected = JSONException.class)
    public void aRequestWithoutCallbackMethodIsRefused() throws Exception {
        // BridgeRequest parses its JSON on construction and throws JSONException when
        // callbackMethod is absent.
        new BridgeRequest("{\"callbackKey\":\"k\",\"request\":\"getContacts\"}");
    }
}
