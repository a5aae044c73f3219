/*
 * Launches the main activity against a local BankServer. The server is built on the app's
 * configured API and mobile URLs and serves from the stubs/server folder. It starts before each
 * test; after each test it is stopped and the current main instance's page timeouts are ended. One
 * test checks the home URL that gets loaded and the settings request the server received. The
 * other stops the server before launch and checks the connection error dialog.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.tornetia.mobilebanking.stub.BankServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    BankServer server;

    @Before
    public void startServer() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Built from the same string resources the app reads, so the app's requests reach this
        // server.
        server = new BankServer(context.getString(R.string.CommonAPI_URL), context.getString(R.string.MobileURL), new File("stubs/server"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        AppHost.endPageTimeouts(TORNETIAMainActivity.getInstance());
    }

    @Test
    public void launchLoadsHomeUrlWithAppDataTheServerDecrypted() {
        TORNETIAMainActivity activity = Robolectric.buildActivity(TORNETIAMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the work posted during launch, including the home page load, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // View id 100 is the main web view. Its last loaded URL is the home page with AppData and
        // the android device tag appended.
        WebView cordovaView = activity.findViewById(100);
        String url = shadowOf(cordovaView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(activity.getString(R.string.MobileURL) + "/Home.aspx?AppData="));
        assertTrue(url, url.contains("&Device=android"));
        // Exactly one settings request was made, and its body starts with this device's id and a
        // timestamp.
        assertEquals(1, server.settingsRequests.size());
        assertTrue(server.settingsRequests.get(0).startsWith("deviceid=" + activity.deviceID + ";timestamp="));
        // a failed encryption gives nothing, not the last call's ciphertext
        assertNull(EncryptAndDecrypt.encrypt(null, true));
    }

    @Test
    public void unreachableServerShowsConnectionErrorWithRetry() {
        // Stopped before launch, so the settings request fails and the error dialog is shown.
        server.stop();
        Robolectric.buildActivity(TORNETIAMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connection Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
