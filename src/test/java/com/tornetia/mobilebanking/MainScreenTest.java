/*
 * Tests the main activity through the AppHost rule and its stub server. The areas covered are
 * deep-link commands, the quick balance panel that slides in from the side, back and key handling,
 * session expiry after a stop, and the dialogs for denied permissions. The main page is read
 * through AppHost.mainUrl, and the panel through the static TORNETIAMainActivity.web and
 * lockedLeft fields. Posted work is run by idling the main looper, for a full second where a slide
 * must finish.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void deepLinkCommandNamedInSettingsIsPassedToTheHomePage() {
        // The key is percent-encoded in the link. The home URL carries it form-encoded after
        // AppCmd_Key (spaces become + and & becomes %26), after the command name.
        TORNETIAMainActivity activity = host.launch(Uri.parse("tornetiamobilebanking://open?CommandName=transferfunds&Key=Bills%20%26%20Payments"));
        assertTrue(AppHost.mainUrl(activity), AppHost.mainUrl(activity).endsWith("&CommandName=transferfunds&AppCmd_Key=Bills+%26+Payments"));
    }

    @Test
    public void deepLinkCommandNotInSettingsAddsNothing() {
        TORNETIAMainActivity activity = host.launch(Uri.parse("tornetiamobilebanking://open?CommandName=Unknown&Key=K42"));
        // An unknown command leaves the URL ending with the biometric flag, so no command
        // parameters follow it.
        assertTrue(AppHost.mainUrl(activity).endsWith("&IsBiometricSupported=false"));
    }

    @Test
    public void newIntentWithCommandRestartsTheActivity() {
        TORNETIAMainActivity activity = host.launch();
        // A new intent that carries a command gives a new main instance once the posted work runs.
        host.controller.newIntent(new android.content.Intent().setData(Uri.parse("tornetiamobilebanking://open?CommandName=TransferFunds&Key=1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, TORNETIAMainActivity.getInstance());
    }

    private void touch(TORNETIAMainActivity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event at y=100 with no modifier keys; only x matters for a swipe.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    private void swipe(TORNETIAMainActivity activity, float from, float to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
        // Waits for the panel slide to finish before the caller checks the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void quickBalancePanelShowsOnLaunchAndSwipesClosedAndOpen() throws Exception {
        TORNETIAMainActivity activity = host.launch();
        WebView panel = TORNETIAMainActivity.web;
        // At launch the panel sits at translation 0 (shown) and lockedLeft is set.
        assertEquals(0f, panel.getTranslationX(), 0);
        assertTrue(TORNETIAMainActivity.lockedLeft);

        // A 250-pixel swipe right from near the left edge slides the panel out to DisplayWidth and
        // clears lockedLeft. A 250-pixel swipe left from near the right edge brings it back.
        swipe(activity, 10, 10 + 250);
        assertEquals(activity.DisplayWidth, panel.getTranslationX(), 0);
        assertFalse(TORNETIAMainActivity.lockedLeft);

        swipe(activity, activity.DisplayWidth - 10, activity.DisplayWidth - 10 - 250);
        assertEquals(0f, panel.getTranslationX(), 0);
        assertTrue(TORNETIAMainActivity.lockedLeft);

        // the user activity log: shown on launch, then two swipes
        AppHost.await(host.server.userActivities, 3);
        // Entry 0 is the startup show, and entry 2 is the second swipe.
        JSONObject startup = new JSONObject(host.server.userActivities.get(0));
        assertEquals("CUAccounts", startup.getString("PageName"));
        assertEquals("QuickBalance", startup.getString("EventName"));
        assertEquals("Startup", startup.getString("ActionName"));
        assertEquals("Swipe", new JSONObject(host.server.userActivities.get(2)).getString("ActionName"));
    }

    @Test
    public void quickBalancePageLinksCloseThePanelShowLoginAndHideTheSpinner() {
        TORNETIAMainActivity activity = host.launch();
        WebView panel = TORNETIAMainActivity.web;
        WebViewClient client = shadowOf(panel).getWebViewClient();

        // The panel page signals through file URLs under QuickBalance_Files: loaded asks the page
        // for its body height through MyApp.resize, close slides the panel out, and showlogin
        // loads the sign-in page in the main view.
        client.shouldOverrideUrlLoading(panel, "file:///android_asset/www/Pages/QuickBalance_Files/quickbalanceloaded");
        assertEquals("javascript:MyApp.resize(document.body.getBoundingClientRect().height)", shadowOf(panel).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(panel, "file:///android_asset/www/Pages/QuickBalance_Files/closequickbalance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.DisplayWidth, panel.getTranslationX(), 0);

        client.shouldOverrideUrlLoading(panel, "file:///android_asset/www/Pages/QuickBalance_Files/showlogin");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.mainUrl(activity).startsWith(activity.getString(R.string.MobileURL) + "/Authentication/SignIn.aspx?AppData="));
    }

    @Test
    public void myAppResizeSetsThePanelHeight() {
        TORNETIAMainActivity activity = host.launch();
        // The height set is 200 multiplied by the display density and rounded; for example, 200 at
        // density 2 gives 400.
        activity.resize(200);
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(200 * density), TORNETIAMainActivity.web.getLayoutParams().height);
    }

    @Test
    public void myAppShowQuickBalanceFromThePageOpensAndReloadsThePanel() {
        TORNETIAMainActivity activity = host.launch();
        WebView panel = TORNETIAMainActivity.web;
        // The panel is moved off and blanked first, so the call must both slide it back to 0 and
        // reload QuickBalance.html.
        panel.setTranslationX(activity.DisplayWidth);
        panel.loadUrl("about:blank");
        activity.showQuickBalance(new String(""));
        assertEquals(0f, panel.getTranslationX(), 0);
        assertTrue(shadowOf(panel).getLastLoadedUrl().contains("QuickBalance.html?MobileNativeAppVersion=1.0&AppData="));
    }

    @Test
    public void loginButtonFollowsTheMainPage() {
        TORNETIAMainActivity activity = host.launch();
        // With the home screen enabled, the panel shows the login button while the main page is
        // the launch page, and hides it once the dashboard is loaded.
        activity.isHomeScreenEnabled = true;
        activity.showHideLoginButton();
        assertEquals("javascript:showLoginButton()", shadowOf(TORNETIAMainActivity.web).getLastLoadedUrl());
        activity.loadURLintoCDVView(activity.getString(R.string.MobileURL) + "/System/NewDashboard.aspx");
        shadowOf(Looper.getMainLooper()).idle();
        activity.showHideLoginButton();
        assertEquals("javascript:hideLoginButton()", shadowOf(TORNETIAMainActivity.web).getLastLoadedUrl());
    }

    @Test
    public void rotationKeepsTheOpenPanelPlaced() {
        TORNETIAMainActivity activity = host.launch();
        // Passing the current configuration simulates a rotation; the open panel stays at 0 and
        // stays locked.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(0f, TORNETIAMainActivity.web.getTranslationX(), 0);
        assertTrue(TORNETIAMainActivity.lockedLeft);
    }

    /**
     * Presses back, then waits a second for any slide to finish.
     */
    private void back(TORNETIAMainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(shadows = ExternalViewTest.PageWebView.class)
    public void otherKeysReachThePageBackClosesThePanelThenFollowsThePage() {
        TORNETIAMainActivity activity = host.launch();
        String mobileUrl = activity.getString(R.string.MobileURL);
        // Focus on the main web view (id 100) routes ordinary keys to the page shadow.
        activity.findViewById(100).requestFocus();
        ExternalViewTest.PageWebView.keys.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals(java.util.List.of(KeyEvent.KEYCODE_7), ExternalViewTest.PageWebView.keys);

        // While the panel is open, the first back only slides it out.
        back(activity);
        assertFalse(TORNETIAMainActivity.lockedLeft);
        assertEquals(activity.DisplayWidth, TORNETIAMainActivity.web.getTranslationX(), 0);

        // After that, back follows the main page: forgot password goes to sign in, other app pages
        // go to the dashboard, and a page outside the mobile URL goes to the home page with
        // AppData.
        activity.loadURLintoCDVView(mobileUrl + "/Authentication/ForgotPassword.aspx");
        shadowOf(Looper.getMainLooper()).idle();
        back(activity);
        assertEquals(mobileUrl + "/Authentication/SignIn.aspx", AppHost.mainUrl(activity));

        activity.loadURLintoCDVView(mobileUrl + "/Accounts/Details.aspx");
        shadowOf(Looper.getMainLooper()).idle();
        back(activity);
        assertEquals(mobileUrl + "/System/NewDashboard.aspx", AppHost.mainUrl(activity));

        activity.loadURLintoCDVView("http://example.invalid/page");
        shadowOf(Looper.getMainLooper()).idle();
        back(activity);
        assertTrue(AppHost.mainUrl(activity).startsWith(mobileUrl + "/Home.aspx?AppData="));
    }

    @Test
    public void sessionExpiresAfterTheServerMinutesLessTwo() {
        TORNETIAMainActivity activity = host.launch();
        // The expiry limit at launch is 18 minutes. Moving the last stop time 19 minutes back
        // passes it, so resume loads the sign-out page with Act=2.
        assertEquals(18, activity.SessionExpiryMinutes);
        host.controller.pause().stop();
        activity.lastStopTime.add(Calendar.MINUTE, -19);
        host.controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.MobileURL) + "/Authentication/SignOut.aspx?Act=2", AppHost.mainUrl(activity));
    }

    @Test
    public void sessionStaysWithinTheServerMinutes() {
        TORNETIAMainActivity activity = host.launch();
        String before = AppHost.mainUrl(activity);
        host.controller.pause().stop();
        // 17 minutes back is within the 18-minute limit, so the main page is not signed out.
        activity.lastStopTime.add(Calendar.MINUTE, -17);
        host.controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppHost.mainUrl(activity).contains("SignOut.aspx"));
    }

    private String deniedMessage(TORNETIAMainActivity activity, int requestCode, String[] permissions, int[] results) {
        // Clears earlier dialogs, so a null latest dialog means this result showed none.
        ShadowDialog.reset();
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void permissionDenialsNameWhatIsNeededAndGrantsShowNothing() {
        TORNETIAMainActivity activity = host.launch();
        // Request codes 5 to 9 each name a different need: 5 location and phone, 6 camera and
        // storage, 7 storage, 8 and 9 images. Only the denied entries are named; at code 5 a
        // denied location names Location and a denied phone state names Phone Data.
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        String[] cameraStorage = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] cameraImages = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

        assertTrue(deniedMessage(activity, 5, location, new int[]{d, g}).contains("needs permission to access your Location."));
        assertTrue(deniedMessage(activity, 5, location, new int[]{g, d}).contains("access your Phone Data."));
        assertTrue(deniedMessage(activity, 6, cameraStorage, new int[]{d, d}).contains("access your Camera and Storage."));
        assertTrue(deniedMessage(activity, 7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{d}).contains("access your Storage."));
        assertTrue(deniedMessage(activity, 8, cameraImages, new int[]{g, d}).contains("access your Images."));
        assertTrue(deniedMessage(activity, 9, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{d}).contains("access your Images."));
        // When every permission is granted, no dialog appears.
        assertNull(deniedMessage(activity, 6, cameraStorage, new int[]{g, g}));
    }
}
