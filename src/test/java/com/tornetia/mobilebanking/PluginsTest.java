/*
 * Tests the Downloader and CardNavCompanionAppCheck Cordova plugins and the CheckInternet task
 * under Robolectric, each against an activity launched through the AppHost rule. Download tests
 * register FakeMediaStore as the "media" provider and grant READ_MEDIA_IMAGES before launch, then
 * call the plugin with a JSON array of URL, folder "Download", file name and overwrite flag. Each
 * call's callback results are collected in an AppHost.Results, and the tests read its last message
 * and whether it succeeded. Some tests also read what the plugins store in
 * TORNETIAMainActivity.Settings.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * The provider and the permission must be in place before launch so that downloads land in
     * FakeMediaStore.folder instead of triggering a permission request.
     */
    private TORNETIAMainActivity launchWithMediaStore() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return host.launch();
    }

    private AppHost.Results download(TORNETIAMainActivity activity, String action, String file) throws Exception {
        return download(activity, action, file, "true");
    }

    /**
     * The URL is built from the app's MobileURL string, so the file served under /files/ decides
     * the downloaded bytes, which must begin with "%PDF".
     */
    private AppHost.Results download(TORNETIAMainActivity activity, String action, String file, String overwrite) throws Exception {
        AppHost.Results callback = new AppHost.Results();
        String url = activity.getString(R.string.MobileURL) + "/files/statement.pdf";
        AppHost.plugin(activity, "Downloader").execute(action, new JSONArray().put(url).put("Download").put(file).put(overwrite), callback);
        return callback;
    }

    @Test
    public void downloadFileSavesIntoDownloadsAndReturnsItsName() throws Exception {
        TORNETIAMainActivity activity = launchWithMediaStore();
        AppHost.Results callback = download(activity, "downloadFile", "notice.pdf");
        assertEquals("notice.pdf", callback.last());
        assertTrue(callback.lastOk());
        File saved = new File(FakeMediaStore.folder, "notice.pdf");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
        // A successful download also records the saved file's path in Settings, which is checked
        // here.
        assertEquals(saved.getPath(), TORNETIAMainActivity.Settings.eAlertsFileName());
    }

    @Test
    public void statementsGetTheDateAndTicksInTheirName() throws Exception {
        TORNETIAMainActivity activity = launchWithMediaStore();
        // Converts the current time to 100-nanosecond ticks counted from year 1; for example, 1 ms
        // past the Unix epoch gives 10000 plus the offset. The name's tick suffix must be at least
        // this value taken before the download.
        long before = System.currentTimeMillis() * 10000 + 621355968000000000L;
        String name = download(activity, "downloadFile", "Statement.PDF").last();
        // The name's date part uses day, month and four-digit year with no separators, and the
        // tick suffix follows the last underscore.
        String date = new SimpleDateFormat("ddMMyyyy").format(new Date());
        assertTrue(name, name.startsWith("Statement_" + date + "_"));
        assertTrue(Long.parseLong(name.substring(name.lastIndexOf('_') + 1)) >= before);
    }

    @Test
    public void downloadWithoutOverwriteStopsAtAnExistingFile() throws Exception {
        TORNETIAMainActivity activity = launchWithMediaStore();
        // The existing file is placed in the public Download folder, not FakeMediaStore.folder, so
        // the test sees whether the plugin checks there when overwrite is "false".
        File existing = new File("/sdcard/Download/kept.pdf");
        existing.getParentFile().mkdirs();
        existing.createNewFile();
        try {
            AppHost.Results callback = download(activity, "downloadFile", "kept.pdf", "false");
            // Exactly one result shows the plugin stopped after reporting "exist" and sent no
            // later success or error.
            assertEquals(1, callback.results.size());
            assertEquals("exist", callback.last());
            assertFalse(new File(FakeMediaStore.folder, "kept.pdf").exists());
        } finally {
            // Deleted in finally so the leftover file cannot make other tests report "exist".
            existing.delete();
        }
    }

    @Test
    public void downloadRefusesNamesThatLeaveTheBaseAndOtherActions() throws Exception {
        TORNETIAMainActivity activity = launchWithMediaStore();
        AppHost.Results escape = download(activity, "downloadFile", "../../etc/passwd");
        assertFalse(escape.lastOk());
        assertTrue(escape.last(), escape.last().contains("Invalid file name"));

        AppHost.Results callback = new AppHost.Results();
        // The second argument is the folder, so "../x" is rejected as a directory even though the
        // file name is valid.
        AppHost.plugin(activity, "Downloader").execute("downloadFile", new JSONArray().put("x").put("../x").put("a.pdf").put("true"), callback);
        assertTrue(callback.last(), callback.last().contains("Invalid directory"));

        assertEquals("Invalid Action : upload", download(activity, "upload", "a.pdf").last());
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() throws Exception {
        // Launched without the FakeMediaStore setup, so the permission is not granted.
        TORNETIAMainActivity activity = host.launch();
        AppHost.Results callback = download(activity, "downloadFile", "notice.pdf");
        assertEquals("Permission not granted", callback.last());
        assertFalse(callback.lastOk());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must match the value asserted here for the permission result to be
        // routed back.
        assertEquals(9, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
    }

    private String checkCompanion(TORNETIAMainActivity activity) throws Exception {
        AppHost.Results callback = new AppHost.Results();
        AppHost.plugin(activity, "CardNavCompanionAppCheck").execute("CheckCompanionApp",
                new JSONArray().put("com.example.cardnav").put("cardnav://").put("https://example.com/cardnav"), callback);
        return callback.last();
    }

    @Test
    public void companionAppCheckFindsAnInstalledLauncherApp() throws Exception {
        TORNETIAMainActivity activity = host.launch();
        // Before any launcher activity is registered the package is reported as not installed.
        assertEquals("appnotinstalled", checkCompanion(activity));

        ComponentName launcher = new ComponentName("com.example.cardnav", "com.example.cardnav.Main");
        // The package counts as installed only once it has an activity answering MAIN with the
        // LAUNCHER category, so both the activity and its filter are added.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals("appinstalled", checkCompanion(activity));
        // A successful check stores the package name and URL scheme passed to it.
        assertEquals("com.example.cardnav", TORNETIAMainActivity.Settings.appPackageName());
        assertEquals("cardnav://", TORNETIAMainActivity.Settings.appURLScheme());
    }

    @Test
    public void internetCheckFollowsTheMobileSite() throws Exception {
        TORNETIAMainActivity activity = host.launch();
        // The 5-second timeout makes a hung task fail with an exception rather than block the
        // test.
        assertTrue(new CheckInternet(activity).execute().get(5, TimeUnit.SECONDS));
        assertTrue(TORNETIAMainActivity.Settings.IsInternetCheckSuccess());

        // With the host's server stopped the mobile site cannot be reached, so the same check must
        // report false.
        host.server.stop();
        assertFalse(new CheckInternet(activity).execute().get(5, TimeUnit.SECONDS));
    }

    @Test
    public void isConnectedFollowsTheNetworkState() {
        Context context = RuntimeEnvironment.getApplication();
        CheckInternet check = new CheckInternet(context);
        assertTrue(check.isConnected());
        // With no active network info the check reports no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(check.isConnected());
    }
}
