/*
 * Drives the in-app external page screen under Robolectric. Each test launches the main activity
 * through the AppHost rule, then opens ExternalViewActivity with a URL extra. It then calls the
 * WebViewClient and WebChromeClient that the activity set on the page's WebView. That WebView is
 * read from the static externalWebView, so checks always act on the screen opened last. The tests
 * cover the load and header colour, link handling and the error page, camera and microphone
 * grants, the file chooser, key routing and back handling. The PageWebView shadow, also used by
 * MainScreenTest, lets a WebView lay out, take focus and record the keys sent to it.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class ExternalViewTest {
    /**
     * Launch URL with an explicit scheme, host and port; the permission test builds origins that
     * differ from it in exactly one of these three parts.
     */
    static final String PAGE = "https://partner.example.com:8443/offers";
    @Rule
    public AppHost host = new AppHost();
    /**
     * Main activity that the external screens start from; intents use it as their context, and the
     * side-menu and permission checks read it.
     */
    TORNETIAMainActivity main;

    @Before
    public void launchMain() {
        main = host.launch();
    }

    /**
     * Builds the screen through create, start and resume with the URL as the "URL" extra; a null
     * URL leaves the extra out entirely, which noUrlClosesIt relies on.
     */
    private ExternalViewActivity open(String url) {
        Intent intent = new Intent(main, ExternalViewActivity.class);
        if (url != null) {
            intent.putExtra("URL", url);
        }
        return Robolectric.buildActivity(ExternalViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlUnderTheSettingsHeaderColour() {
        // Spaces around the URL check that the activity trims it before loading it and storing it
        // in currentUrl.
        ExternalViewActivity activity = open(" " + PAGE + " ");
        WebView web = ExternalViewActivity.externalWebView;
        // the page's URL is loaded, then HideProgress is called on it (Robolectric keeps the last load)
        assertEquals(PAGE, activity.currentUrl);
        assertEquals("javascript:HideProgress()", shadowOf(web).getLastLoadedUrl());
        assertEquals(Color.parseColor("#0B3D91"), ((ColorDrawable) activity.findViewById(R.id.headerlayout).getBackground()).getColor());

        // The client callbacks are called directly: a page start shows the progress layout and a
        // page finish makes it INVISIBLE, so it keeps its space in the layout.
        WebViewClient client = shadowOf(web).getWebViewClient();
        View progress = activity.findViewById(R.id.simpleprogressbarlayout);
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, PAGE);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void headerTakesTheAppColourWithoutASettingsColour() {
        // With an empty settings colour the screen falls back to the app's headerColor resource.
        TORNETIAMainActivity.HeaderBackGroundColorStart = "";
        ExternalViewActivity activity = open(PAGE);
        assertEquals(activity.getColor(R.color.headerColor), ((ColorDrawable) activity.findViewById(R.id.headerlayout).getBackground()).getColor());
    }

    @Test
    public void telAndMailtoGoToTheirAppsAndErrorsShowTheErrorPage() {
        ExternalViewActivity activity = open(PAGE);
        WebView web = ExternalViewActivity.externalWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true return means the client handled the link itself: tel: starts a dial intent that
        // carries the same URI, and mailto: starts a send-to intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // An ordinary page link returns false, which leaves the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE + "/next"));

        // An error callback (code -2 here) swaps in the bundled error page with its header hidden.
        client.onReceivedError(web, -2, "host lookup", PAGE);
        assertEquals("file:///android_asset/Error.html?HideHeader=true", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Fake permission request from a given page origin; it asks for camera and microphone and
     * records whether the handler granted or denied it.
     */
    static class Request extends PermissionRequest {
        final String origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = origin;
        }

        @Override public Uri getOrigin() { return Uri.parse(origin); }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        /**
         * Keeps the exact array it is passed, so the test can compare it with getResources.
         */
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void cameraAndMicrophoneAreGrantedOnlyToTheLaunchOrigin() {
        open(PAGE);
        WebChromeClient chrome = shadowOf(ExternalViewActivity.externalWebView).getWebChromeClient();
        // Same scheme, host and port as the launch URL but with an upper-cased host; the grant
        // shows that host case is ignored.
        Request same = new Request("https://PARTNER.example.com:8443/");
        chrome.onPermissionRequest(same);
        assertArrayEquals(same.getResources(), same.granted);

        // Each origin differs from the launch URL in one part: the scheme, the host, or the port.
        // With no port, https means 443, not 8443. Each must be denied and left ungranted.
        for (String other : new String[]{"http://partner.example.com:8443/", "https://evil.example.com:8443/", "https://partner.example.com/"}) {
            Request request = new Request(other);
            chrome.onPermissionRequest(request);
            assertTrue(other, request.denied);
            assertNull(request.granted);
        }
    }

    /**
     * Opens the page's file chooser with the list's add method as the callback, so each answer the
     * activity sends is appended in order. Returns null when the handler declines by returning
     * false; otherwise returns that same list.
     */
    private List<Uri[]> chooser(ExternalViewActivity activity, List<Uri[]> answers) {
        WebChromeClient chrome = shadowOf(ExternalViewActivity.externalWebView).getWebChromeClient();
        boolean shown = chrome.onShowFileChooser(ExternalViewActivity.externalWebView, answers::add, null);
        return shown ? answers : null;
    }

    @Test
    public void fileChooserOffersTheCameraAndAnswersWithThePickedFileOrThePhoto() throws Exception {
        // Granted up front so the chooser opens without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // the device's external storage holds its public Pictures folder
        java.io.File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Points external storage at the parent of the Pictures folder, so deleting or recreating
        // the Pictures entry below changes what the activity finds.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ExternalViewActivity activity = open(PAGE);

        // where the Pictures folder cannot hold a photo file, the camera is not offered
        pictures.delete();
        // A plain file now takes the folder's name, so no photo file can be created inside it and
        // the chooser carries no initial intents.
        assertTrue(pictures.createNewFile());
        List<Uri[]> answers = chooser(activity, new ArrayList<>());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // Cancelling the first chooser answers null. Clearing the list afterwards makes index 0
        // the answer to the next chooser.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        answers.clear();

        // With a real folder again, the first initial intent is the camera, writing to a .jpg
        // content URI from the app's file provider.
        pictures.delete();
        pictures.mkdirs();
        assertNotNull(chooser(activity, answers));
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.getPath().endsWith(".jpg"));
        assertEquals("com.tornetia.mobilebanking.com.zenrador.digitalpayments.sdk.fileprovider", photo.getAuthority());

        // A result that carries data answers with the picked URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/7")));
        assertEquals("content://media/picked/7", answers.get(0)[0].toString());

        chooser(activity, answers);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A result with no data is taken as a camera shot, so the answer is the photo URI that
        // this chooser offered.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(photo, answers.get(1)[0]);

        chooser(activity, answers);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling answers null, which is appended as the third entry.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
    }

    @Test
    public void fileChooserWithoutPermissionAsksAndDeclines() {
        // Without camera and image permissions the handler returns false, so the helper gives
        // null, and request code 1 is issued through the main activity.
        ExternalViewActivity activity = open(PAGE);
        assertNull(chooser(activity, new ArrayList<>()));
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    /** the page's web view, which takes its size and the focus as any view does and the keys that reach it */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Key codes sent to any shadowed WebView. The list is static so tests can read it
         * afterwards, and tests clear it before sending keys.
         */
        static final List<Integer> keys = new ArrayList<>();
        @RealObject
        WebView web;

        @ForType(View.class)
        interface PlainView {
            @Direct
            void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

            @Direct
            boolean setFrame(int left, int top, int right, int bottom);

            @Direct
            boolean requestFocus(int direction, Rect previouslyFocusedRect);
        }

        @Implementation
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            reflector(PlainView.class, web).onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(PlainView.class, web).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            return reflector(PlainView.class, web).requestFocus(direction, previouslyFocusedRect);
        }

        @Implementation
        protected boolean dispatchKeyEvent(KeyEvent event) {
            // Records the key and reports it handled, since add on an ArrayList returns true.
            return keys.add(event.getKeyCode());
        }
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void keysReachThePageBackClosesWhenEnabledAndTheBackLinkHidesTheSideMenu() {
        ExternalViewActivity activity = open(PAGE);
        // Giving the web view focus lets the activity route keys to it.
        ExternalViewActivity.externalWebView.requestFocus();
        PageWebView.keys.clear();
        // An ordinary digit key goes straight to the page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals(List.of(KeyEvent.KEYCODE_7), PageWebView.keys);
        // While back is disabled in settings, back leaves the screen open; once back is enabled,
        // it finishes the screen.
        TORNETIAMainActivity.EnableAndroidBackButton = false;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        TORNETIAMainActivity.EnableAndroidBackButton = true;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // A second screen's back link finishes that screen and makes the main page hide its side
        // menu.
        ExternalViewActivity second = open(PAGE);
        second.findViewById(R.id.txtLink).performClick();
        assertTrue(second.isFinishing());
        assertEquals("javascript:HideSideMenuBar()", AppHost.mainUrl(main));
    }

    @Test
    public void noUrlClosesIt() {
        assertTrue(open(null).isFinishing());
    }
}
