/*
 * Hosts the banking web app in a Cordova web view and lays a second "quick balance" WebView over
 * it that slides in and out horizontally. onCreate waits for a network connection, posts a
 * configuration request and parses the XML reply with Simple XML. It saves the settings to
 * SharedPreferences and static fields, then builds an encrypted home URL and loads it. A
 * WebViewClient, the JavaScript bridge named MyApp, touch dispatch, the back key and configuration
 * changes all move the overlay; the lockedLeft and lockedRight pair records whether it is open or
 * closed. onStop records a stop time, and onRestart uses it to reload or show the quick balance
 * view and to end expired sessions. The static prefs and preferenceEditor are set in onCreate, so
 * every Settings accessor except GetDeviceID needs onCreate to have run first.
 */
package com.tornetia.mobilebanking;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.simpleframework.xml.core.Persister;

/**
 * Activity behind the whole app. Nearly all of its state is public or static, so other classes
 * reach it through getInstance() and the static fields. The SimpleGestureListener callbacks are
 * empty; swiping is handled in onTouchEvent instead.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TORNETIAMainActivity extends CordovaActivity  implements SimpleGestureFilter.SimpleGestureListener
{
    /*
     * DECLARING VARIABLES
     * */
    private boolean mHasBiometric;
    private KeyStore mKeyStore;
    private KeyGenerator keyGenerator;
    private Cipher mCipher;
    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    private static final String KEY_NAME = "example_key";
    private static final String SECRET_MESSAGE = "Very secret message";

    private Handler handler = new Handler();
    /**
     * Runs each submitted task by posting it to the handler. The task runs later on the looper of
     * the thread that built the activity, not on the caller's stack.
     */
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private SpassFingerprint mSpassFingerprint;
    private Spass mSpass;
    /**
     * Returns the activity stored by onCreate, which is the most recently created one. It returns
     * null until the first onCreate has run.
     */
    public static TORNETIAMainActivity getInstance() {
        return instance;
    }
    private static TORNETIAMainActivity instance;
    /**
     * Screen size in pixels. onCreate sets it and onConfigurationChanged updates it; every open
     * and close offset for the overlay is worked out from these two values.
     */
    public int DisplayHeight, DisplayWidth;
    /**
     * When true, dispatchTouchEvent forwards touches to onTouchEvent so the overlay can be
     * dragged. HandleQuickBalanceScreenDisplay sets it from the launch type, and
     * dispatchTouchEvent recomputes it on every touch.
     */
    public boolean isQuickBalanceSwipeRequired = false;
    /**
     * When true, the quick balance view is opened at startup and after restarts, and closing it
     * does not re-enable the biometric prompt. dispatchTouchEvent reloads it from the
     * ShowQuickBalanceOnLaunch preference on every touch.
     */
    public boolean isQuickBalanceScreenRequiredOnLaunch = false;
    public boolean isHomeScreenEnabled = false;
    /**
     * Set by onRestart when the session expired while the sign-in page was showing. It makes
     * onRestart recreate the activity and then clears itself.
     */
    public boolean requireAppRestartOnSessionExpiry = false;
    public boolean isBiometricEnabled = false;
    /**
     * X position of the last ACTION_DOWN. onTouchEvent subtracts it from the current X to measure
     * how far and which way the finger has dragged.
     */
    float touchStartX = 0;
    /**
     * Toggled by the quick balance WebViewClient: onPageStarted sets loading, onPageFinished sets
     * loaded. onConfigurationChanged resizes the loading overlay only while the page is not yet
     * loaded, and the timed refresh in dispatchTouchEvent skips reloading while a page is loading.
     */
    boolean isPageLoaded = false, isPageLoading = false;
    /**
     * Encrypted entry URL built in onCreate. The back key reloads it when the Cordova view has
     * left the app's own site.
     */
    String homeUrl = "";
    public String deviceID = "";
    /**
     * Starts as the MobileURL string resource and is replaced by the trimmed ApplicationURL from
     * the configuration reply. Every page URL, and the back key's same-site check, is built from
     * it.
     */
    public static String mobileURL = "";
    public static String CommonAPIURL = "";
    /**
     * Minutes of inactivity after which onRestart ends the session.
     * HandleQuickBalanceScreenDisplay replaces the default with the server value minus two; for
     * example, 20 from the server becomes 18.
     */
    public int SessionExpiryMinutes = 20;
    /**
     * Time of the last fully parsed configuration reply. The timed refresh in dispatchTouchEvent
     * measures against it, and it stays null until a ServiceInvoke call gets through its parse
     * block.
     */
    public static Calendar UpdatedTime;
    public static boolean EnableNetworkConnectivityCheck = true;
    /**
     * Timeouts in milliseconds. ServiceInvoke multiplies the server's second values by 1000; until
     * then onCreate falls back to the saved value or 30000.
     */
    public static int CommonAPITimeOut, WarningTimeOut, ErrorTimeOut;
    public static String CommonAPITimeOutTitle, CommonAPITimeOutMessage, WarningTimeOutTitle, WarningTimeOutMessage, ErrorTimeOutContent, ErrorTitle;
    public static String NoInternetConnectivityTitle, NoInternetConnectivityMessage;
    public static String TokenReason,TokenValid,InvalidTokenMessage,TokenExpiredMessage;
    /*
     * DECLARING SHARED PREFERENCE VARIABLES
     * */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor preferenceEditor;
    /*
     * END DECLARING SHARED PREFERENCE VARIABLES
     * */
    public static class Settings {
        public static String WebViewIndex() {
            return prefs.getString("WebViewIndex", "");
        }

        public static void WebViewIndex(String value) {
            preferenceEditor.putString("WebViewIndex", value);
            preferenceEditor.commit();
        }

        public static String appPackageName() {
            return prefs.getString("AppPackageName", "");
        }

        public static void appPackageName(String value) {
            preferenceEditor.putString("AppPackageName", value);
            preferenceEditor.commit();
        }

        public static String appURLScheme() {
            return prefs.getString("AppURLScheme", "");
        }

        public static void AppURLScheme(String value) {
            preferenceEditor.putString("AppURLScheme", value);
            preferenceEditor.commit();
        }

        public static boolean IsInternetCheckSuccess() {
            return prefs.getBoolean("IsInternetCheckSuccess", false);
        }

        public static void IsInternetCheckSuccess(boolean value) {
            preferenceEditor.putBoolean("IsInternetCheckSuccess", value);
            preferenceEditor.commit();
        }

        /**
         * Local quick balance page version. It is kept as a string with default "1", and onCreate
         * turns it into qbVersion with Integer.parseInt, so a non-numeric value throws there and
         * the outer catch skips the rest of onCreate.
         */
        public static String QBVersion() {
            return prefs.getString("QBVersion","1");
        }

        public static void QBVersion(String value) {
            preferenceEditor.putString("QBVersion",value );
            preferenceEditor.commit();
        }

        /**
         * Seconds a stop must last before onRestart reloads or re-shows the quick balance view;
         * the default is 10. onCreate only overwrites it with positive server values.
         */
        public static int QuickBalanceMaximizeRefreshInterval() {
            return prefs.getInt("QuickBalanceMaximizeRefreshInterval", 10);
        }

        public static void QuickBalanceMaximizeRefreshInterval(int value) {
            preferenceEditor.putInt("QuickBalanceMaximizeRefreshInterval", value);
            preferenceEditor.commit();
        }

        // Returns a persistent device id, generating one on first use
        public static String GetDeviceID() {
            // Opens the preference file itself through the static context, so it works before
            // prefs is set as long as context has been assigned. The first call stores a random
            // UUID and later calls return that same value; on any exception it logs the error and
            // returns the exception's text instead of an id.
            try {
                SharedPreferences prefs = context.getSharedPreferences(
                        "com.tornetia.mobilebanking", Context.MODE_PRIVATE);

                // An empty string counts as missing, so a stored empty id is replaced by a fresh
                // UUID as well.
                if (TextUtils.isEmpty(prefs.getString("DeviceID", ""))) {
                    String uuid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("DeviceID", uuid);
                    editor.commit();
                }
                String deviceID = prefs.getString("DeviceID", "");
                return deviceID;
            } catch (Exception ex) {
                Log.e("GetDeviceId Method",ex.toString() );
                return ex.toString();
            }

        }

        public static boolean IsQuickBalanceEnabled() {
            return prefs.getBoolean("IsQuickBalanceEnabled", true);
        }

        public static void IsQuickBalanceEnabled(boolean value) {
            preferenceEditor.putBoolean("IsQuickBalanceEnabled", value);
            preferenceEditor.commit();
        }

        public static boolean RefreshQuickBalanceView() {
            return prefs.getBoolean("RefreshQuickBalanceView", false);
        }

        public static void RefreshQuickBalanceView(boolean value) {
            preferenceEditor.putBoolean("RefreshQuickBalanceView", value);
            preferenceEditor.commit();
        }

        public static boolean PlugInUpdated() {
            return prefs.getBoolean("PlugInUpdated", false);
        }

        public static void PlugInUpdated(boolean value) {
            preferenceEditor.putBoolean("PlugInUpdated", value);
            preferenceEditor.commit();
        }

        /**
         * Refresh period in minutes, stored as a string with default "0". dispatchTouchEvent
         * parses it with Integer.parseInt and refreshes only when the value is above zero.
         */
        public static String TimeToRefreshSettings() {
            return prefs.getString("TimeToRefreshSettings", "0");
        }

        public static void TimeToRefreshSettings(String value) {
            preferenceEditor.putString("TimeToRefreshSettings", value);
            preferenceEditor.commit();
        }

        /**
         * Stored as text with default "false". Readers use Boolean.parseBoolean, so only "true" in
         * any letter case counts as on.
         */
        public static String ShowQuickBalanceOnLaunch() {
            return prefs.getString("ShowQuickBalanceOnLaunch", "false");
        }

        public static void ShowQuickBalanceOnLaunch(String value) {
            preferenceEditor.putString("ShowQuickBalanceOnLaunch", value);
            preferenceEditor.commit();
        }

        /**
         * Launch mode number read by dispatchTouchEvent. Value 1 hides the overlay while the
         * accounts quick view page is showing; values 2 and 3 turn on swiping; any other value
         * leaves swiping off.
         */
        public static int QuickBalanceOnLaunchType() {
            return prefs.getInt("QuickBalanceOnLaunchType", 0);
        }

        public static void QuickBalanceOnLaunchType(int value) {
            preferenceEditor.putInt("QuickBalanceOnLaunchType", value);
            preferenceEditor.commit();
        }

        public static void CaptureModeSwitched(boolean value) {
            preferenceEditor.putBoolean("CaptureModeSwitched", value);
            preferenceEditor.commit();
        }
        public static boolean CaptureModeSwitched() {
            return prefs.getBoolean("CaptureModeSwitched", false);
        }

        public static boolean BiometricEnabled() {
            return prefs.getBoolean("BiometricEnabled", false);
        }

        public static void BiometricEnabled(boolean value) {
            preferenceEditor.putBoolean("BiometricEnabled", value);
            preferenceEditor.commit();
        }

        public static String BiometricType() {
            return prefs.getString("BiometricType", "fingerprint");
        }

        public static void BiometricType(String value) {
            preferenceEditor.putString("BiometricType", value);
            preferenceEditor.commit();
        }

        public static boolean IsHomeScreenEnabled() {
            return prefs.getBoolean("IsHomeScreenEnabled", false);
        }

        public static void IsHomeScreenEnabled(boolean value) {
            preferenceEditor.putBoolean("IsHomeScreenEnabled", value);
            preferenceEditor.commit();
        }

        /**
         * Written here and also straight through the editor in ServiceInvoke under the same key.
         * onCreate reads the TokenValid entry and shows the error page when it equals "false" in
         * any letter case.
         */
        public static void TokenReason(String value) {
            preferenceEditor.putString("TokenReason", value);
            preferenceEditor.commit();
        }

        public static void TokenValid(String value) {
            preferenceEditor.putString("TokenValid", value);
            preferenceEditor.commit();
        }

        /**
         * Writes the key "InvalidTokenMessage", the same key ServiceInvoke writes through its own
         * editor.
         */
        public static void InvalidTokenMessaage(String value) {
            preferenceEditor.putString("InvalidTokenMessage", value);
            preferenceEditor.commit();
        }

        public static void TokenExpiryMessage(String value) {
            preferenceEditor.putString("TokenExpiryMessage", value);
            preferenceEditor.commit();
        }

        public static void ShowQuickbalanceOnRestart(boolean value) {
            preferenceEditor.putBoolean("ShowQuickbalanceOnRestart", value);
            preferenceEditor.commit();
        }
        public static boolean ShowQuickbalanceOnRestart() {
            return prefs.getBoolean("ShowQuickbalanceOnRestart", true);
        }

        /**
         * Defaults to true. It is set false when the quick balance view opens on launch and back
         * to true each time the view is closed or a touch arrives with swiping off.
         */
        public static boolean ShouldPromptForBiometric() {
            return prefs.getBoolean("ShouldPromptForBiometric", true);
        }
        public static void ShouldPromptForBiometric(boolean value) {
            preferenceEditor.putBoolean("ShouldPromptForBiometric", value);
            preferenceEditor.commit();
        }

        public static Float drawViewX() {
            return prefs.getFloat("drawViewX",0.0F);
        }
        public static void drawViewX(Float value) {
            preferenceEditor.putFloat("drawViewX",value);
            preferenceEditor.commit();
        }

        public static Float drawViewY() {
            return prefs.getFloat("drawViewY",0.0F);
        }
        public static void drawViewY(Float value) {
            preferenceEditor.putFloat("drawViewY",value);
            preferenceEditor.commit();
        }

        public static Float drawViewHeight() {
            return prefs.getFloat("drawViewHeight",0.0F);
        }
        public static void drawViewHeight(Float value) {
            preferenceEditor.putFloat("drawViewHeight",value);
            preferenceEditor.commit();
        }

        public static Float drawViewWidth() {
            return prefs.getFloat("drawViewWidth",0.0F);
        }
        public static void drawViewWidth(Float value) {
            preferenceEditor.putFloat("drawViewWidth",value);
            preferenceEditor.commit();
        }

        public static String AutoCaptureCapturedMessage() {
            return prefs.getString("AutoCaptureCapturedMessage", "");
        }

        public static void AutoCaptureCapturedMessage(String value) {
            preferenceEditor.putString("AutoCaptureCapturedMessage", value);
            preferenceEditor.commit();
        }

        public static String AutoCaptureGetCloserMessage() {
            return prefs.getString("AutoCaptureGetCloserMessage", "");
        }

        public static void AutoCaptureGetCloserMessage(String value) {
            preferenceEditor.putString("AutoCaptureGetCloserMessage", value);
            preferenceEditor.commit();
        }

        public static String AutoCaptureHoldSteadyMessage() {
            return prefs.getString("AutoCaptureHoldSteadyMessage", "");
        }

        public static void AutoCaptureHoldSteadyMessage(String value) {
            preferenceEditor.putString("AutoCaptureHoldSteadyMessage", value);
            preferenceEditor.commit();
        }

        public static String AutoCaptureMoveAwayMessage() {
            return prefs.getString("AutoCaptureMoveAwayMessage", "");
        }

        public static void AutoCaptureMoveAwayMessage(String value) {
            preferenceEditor.putString("AutoCaptureMoveAwayMessage", value);
            preferenceEditor.commit();
        }

        public static String AutoCaptureNoCheckMessage() {
            return prefs.getString("AutoCaptureNoCheckMessage", "");
        }

        public static void AutoCaptureNoCheckMessage(String value) {
            preferenceEditor.putString("AutoCaptureNoCheckMessage", value);
            preferenceEditor.commit();
        }

        public static int AutoCaptureThresholdAndroid() {
            return prefs.getInt("AutoCaptureThresholdAndroid", 0);
        }

        public static void AutoCaptureThresholdAndroid(int value) {
            preferenceEditor.putInt("AutoCaptureThresholdAndroid", value);
            preferenceEditor.commit();
        }

        public static String eAlertsFileName() {
            return prefs.getString("eAlertsFileName", "");
        }

        public static void eAlertsFileName(String value) {
            preferenceEditor.putString("eAlertsFileName", value);
            preferenceEditor.commit();
        }

        /**
         * Read by onRestart: while it is true, the quick balance view is not slid open after a
         * session check.
         */
        public static void IsBiometricPopupShown(boolean value) {
            preferenceEditor.putBoolean("IsBiometricPopupShown", value);
            preferenceEditor.commit();
        }
        public static boolean IsBiometricPopupShown() {
            return prefs.getBoolean("IsBiometricPopupShown", false);
        }

        /**
         * Set true by dispatchTouchEvent whenever the Cordova page URL contains "contactus". While
         * set, onStop keeps the old stop time and onRestart skips its refresh and expiry checks,
         * then clears the flag.
         */
        public static void IsUsingExternalApp(boolean value) {
            preferenceEditor.putBoolean("IsUsingExternalApp", value);
            preferenceEditor.commit();
        }
        public static boolean IsUsingExternalApp() {
            return prefs.getBoolean("IsUsingExternalApp", false);
        }

    }

    /**
     * Asks for location and phone state together under request code 5, only when at least one is
     * missing. The answer arrives in onRequestPermissionsResult case 5.
     */
    public void LocationandPhonePermissionCheck()
    {
        if (!hasPermissions(this, locationPhonePermissions)) {
            ActivityCompat.requestPermissions(this, locationPhonePermissions, locationPermissionRequestCode);
        }
    }

    public static boolean AdjustQB = false;
    public static boolean AdjustButtonsforsamsung = false;
    public static boolean IsAcFotterContentAdjusted = false;
    public static boolean IsFirstload;
    public static String HeaderBackGroundColorStart = "";
    /**
     * Open and closed state of the quick balance overlay. lockedLeft means it sits at translation
     * 0 and covers the page; lockedRight means it is pushed off the right edge. Every code path
     * that moves the view sets the two as opposites, and onTouchEvent uses them to decide which
     * drag direction it may follow.
     */
    public static boolean lockedLeft = false, lockedRight = true;
    public static boolean EnableAndroidBackButton = false;
    /**
     * The quick balance WebView inflated from R.layout.quickbalanceview. It is null until the
     * connected branch of onCreate runs, so methods that touch it throw before then and rely on
     * their own catch blocks.
     */
    public static WebView web;
    private VelocityTracker mVelocityTracker = null;
    public static LogUserActivity uLog;
    public static Context context;
    private Context appContext;
    private Activity mActivity;
    /**
     * Reply kept by ServiceInvoke. onCreate loads the home URL only when its status code is 200.
     */
    HttpResponse lastHttpResponse;
    AlertDialog.Builder alertDialogBuilder;
    private TextView SwipeMessage;
    private RelativeLayout view;
    private WebView spinnerWebView;
    int swipeMessageY, swipeMessageX;
    /**
     * Set by onStop unless an external app is in use. onRestart subtracts it from the restart time
     * to get the seconds and minutes spent in the background.
     */
    Calendar lastStopTime;
    Calendar restartTime;
    int loadingBackgroundColor = 0;
    /**
     * Local page version from Settings.QBVersion. HandleQuickBalanceScreenDisplay compares it with
     * the server's QBVersion to choose between the server page and the bundled file.
     */
    int qbVersion = 0;
    /**
     * True when the server's quick balance version differs from qbVersion. onCreate then builds a
     * server AccountsQuickView URL instead of the bundled file if no URL was chosen yet.
     */
    public boolean needServerQBScreen = false;
    String qbLoadingBackgroundColorString = "#f3f3f3";
    public boolean isUsingExternalApp = false;
    public String nativeAppVersion = "";
    public String nativeAppBuildVersion = "";
    boolean hasSwiped = false;
    public boolean stoploadingURLintoCordovaWebView = false;
    public boolean IsHomepageInfoResponseFailed = false;
    public boolean isNoPeerCertificateIssueOccured = false;
    /**
     * URL loaded into the quick balance view. Anything from "&AppData" on is cut off and rebuilt
     * with a fresh timestamp on each reload.
     */
    String quickBalanceUrl = "";
    String quickBalanceFileUrl = "file:///android_asset/www/Pages/QuickBalance_Files/QuickBalance.html";
    HomePageInfoList homePageInfo = null;
    public boolean IsServiceUpdating = false;
    /**
     * One means the light theme is applied on that OS range, zero means it is skipped. onCreate
     * may change them from the configuration reply and a per-model exclusion list.
     */
    public int ApplyThemeForAndroidV6 =1,ApplyThemeForAndroidV7 = 1;
    private boolean onReadyIdentify = false;
    private ArrayList<Integer> designatedFingersDialog = null;
    private boolean isFeatureEnabled_index = false;
    private boolean isFeatureEnabled_fingerprint = false;
    private boolean isFeatureEnabled_uniqueId = false;
    private boolean isFeatureEnabled_custom = false;
    private boolean isFeatureEnabled_backupPw = false;
    private boolean isFingerPrintAuthenticated = false;
    private boolean isInternetConnected = false;
    /**
     * Startup waits in 5-second sleeps, checking the connection after each, until maxRetryAttempts
     * checks have failed.
     */
    private int maxRetryAttempts = 3;
    private int retryAttemptCount = 0;
    private boolean IsRetryRequired = false;
    /**
     * Kept as the strings "true" and "false" because BiometricSupported is appended straight into
     * the home and sign-in query strings.
     */
    public String FingerPrintSupported = "false";
    public String BiometricSupported = "false";
    public String FaceIDSupported = "false";
    private boolean isQBReloadRequired = false;
    private boolean isQBEnabled = false;
    // device models that need layout adjustments
    private String[] SamsungPhoneModels = {"SM-G950","SM-G955","SM-G960","SM-G965","SM-N950"};
    /**
     * Matched in onCreate against Build.MODEL by case-insensitive substring. Any hit sets
     * IsAcFotterContentAdjusted.
     */
    private String[] AcFooterContentAdjustModels ={"SM-G925I", "SM-G900H","Pixel","Nexus 6P"};
    /**
     * Request codes 5 to 9 pair with the permission arrays below, and each matches a case in
     * onRequestPermissionsResult; other codes go to the Cordova base class.
     */
    int locationPermissionRequestCode = 5;
    boolean isPreloginPage = false;
    public boolean EnableAndroidBackButtonMinimizeInLogin = false;
    public boolean EnableAndroidBackButtonMinimizeInAccounts = false;
    private Uri lastIntentData = null;
    String[] locationPhonePermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    int cameraStorageRequestCode = 6;
    String[] cameraStoragePermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int fileStorageRequestCode = 7;
    String[] fileStoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int cameraImageRequestCode = 8;
    String[] cameraImagePermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    int imageRequestCode = 9;
    String[] imagePermissions = {Manifest.permission.READ_MEDIA_IMAGES};
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public String commonAPIRequestURL = "";
    boolean hasCameraStoragePermission = false;
    boolean hasFileStoragePermission = false;
    CountDownTimer connectivityTimer = null;
    boolean isSplitBalancesAndTransactions = false;

    /**
     * Returns false at the first permission that is not granted. It returns true when all are
     * granted, when the array is empty, or when context or permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // App name from resources, inserted into each dialog text and into the Settings path it
        // describes.
        String appName = getResources().getString(R.string.app_name);
        try{
        switch (requestCode) {

            // Location and phone state, requested by LocationandPhonePermissionCheck.
            case 5: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Nothing to report when granted or when the system can still show the rationale
                if ((perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        || (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    break;
                }
                // The three branches name only what was refused. For example, phone denied and
                // location granted with no rationale left gives the phone data message; both
                // denied gives the combined one.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                    showMessageOKCancel(appName + " app needs permission to access your Phone Data. To enable access, please close the application," +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED ) {
                    showMessageOKCancel(appName + " app needs permission to access your Location. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                } else {
                    showMessageOKCancel(appName + " app needs permission to access your Phone Data and Location. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                break;
            }
            // Camera and external storage, requested by checkCameraAndStoragePermissions.
            case 6: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        || (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    break;
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
                    showMessageOKCancel(appName + " app needs permission to access your Storage. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    showMessageOKCancel(appName + " app needs permission to access your Camera. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                } else {
                    showMessageOKCancel(appName + " app needs permission to access your Camera and Storage. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                break;
            }
            // Storage alone, from checkFileStoragePermission. Unlike the two-permission cases,
            // this case does not check shouldShowRequestPermissionRationale, so a refusal that was
            // not permanent still shows the dialog.
            case 7: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    break;
                }
                showMessageOKCancel(appName + " app needs permission to access your Storage. To enable access, please close the application, " +
                        "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            }
            // Camera and media images, requested by checkCameraAndImageStoragePermissions. It uses
            // the same decision rules as case 6.
            case 8: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if ((perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        || (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    break;
                }
                if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
                    showMessageOKCancel(appName + " app needs permission to access your Images. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                        && perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_DENIED) {
                    showMessageOKCancel(appName + " app needs permission to access your Camera. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                } else {
                    showMessageOKCancel(appName + " app needs permission to access your Camera and Images. To enable access, please close the application, " +
                            "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                break;
            }
            // Media images alone, from checkImageStoragePermission. Like case 7, it shows the
            // dialog on any refusal.
            case 9: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_DENIED) {
                    break;
                }
                showMessageOKCancel(appName + " app needs permission to access your Images. To enable access, please close the application, " +
                        "Go to Settings -> Apps -> " + appName + " -> Permissions.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            }

            default:
                // Hands codes this class does not own to the Cordova base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }}
        catch(Exception ex){
        }
    }

    /**
     * Starts a new thread for each call so that logging, which goes through LogUserActivity with
     * the current deviceID and CommonAPIURL, never blocks the caller. Runtime exceptions are
     * printed and logged; the caller gets no result.
     */
    public void DoUserActivityLog(final String pageName, final String eventName, final String actionName, final JSONArray additionalDetails )
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            @SuppressLint("LongLogTag")
            public void run()
            {
                try {uLog.LogUserActivity(deviceID, CommonAPIURL, pageName, eventName, "LogUserActivityFromDownloadableApp", actionName, additionalDetails);
                } catch (RuntimeException runtimeException) {
                    runtimeException.printStackTrace();
                    Log.e("DoUserActivityLog METHOD", runtimeException.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Shows a plain dialog with an OK button only. Every caller in this class passes a listener
     * that does nothing, so OK just dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TORNETIAMainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Calls a global JavaScript function with no arguments in the Cordova page by loading a
     * javascript: URL. For example, "Refresh" becomes javascript:Refresh(). The name is inserted
     * as given.
     */
    public void CallServerJavaScriptFunction(String function) {
        appView.loadUrl("javascript:" + function + "()");
    }

    /**
     * Builds the AppData query part for quick balance URLs: "deviceid=<id>;timestamp=<UTC time>"
     * encrypted with the false flag and prefixed with "&AppData=". It returns null if formatting
     * or encryption throws. Callers first split the old URL at "&AppData" and then append this.
     */
    public String EncryptForQB(String deviceID){
        String encryptedUrl = null;
        try {
            String appData = null;
            // Two-digit month and day, four-digit year, 12-hour clock with an AM/PM marker. The
            // zone is set to UTC, but the marker's text follows the default locale because no
            // locale is given.
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();
            String currentDateStr = dateFormat.format(currentDate);

            appData = "deviceid=" + deviceID + ";timestamp=" + currentDateStr;
            appData = EncryptAndDecrypt.encrypt(appData, false);
            encryptedUrl = "&AppData=" + appData;
        }
        catch (Exception ex){
            Log.v("EncryptForQB METHOD: ",ex.toString());
        }
        return encryptedUrl;
    }

    // Wraps the stream in a reader, honouring a UTF-16/UTF-8 byte order mark if present
    public InputStreamReader inputStreamToReader(InputStream in) throws IOException {
        // Marks so the first three bytes can be read again. This needs a stream that supports
        // mark, as the ByteArrayInputStream from ServiceInvoke does.
        in.mark(3);
        int b1 = in.read();
        int b2 = in.read();
        // FF FE starts little-endian UTF-16. The two mark bytes stay consumed, so the reader
        // begins after them.
        if (b1 == 0xFF && b2 == 0xFE)
            return new InputStreamReader(in, "UTF-16LE");
        if (b1 == 0xFF && b2 == 0xFF)
            return new InputStreamReader(in, "UTF-16BE");
        // The third byte is read only when no UTF-16 mark matched. EF BB BF is the UTF-8 mark and
        // is skipped the same way.
        int b3 = in.read();
        if (b1 == 0xEF && b2 == 0xBB && b3 == 0xBF)
            return new InputStreamReader(in, "UTF-8");
        // No mark was found, so the stream is rewound to its first byte and read with the platform
        // default charset.
        in.reset();
        return new InputStreamReader(in);
    }

    /**
     * Fetches and applies the server configuration with a blocking POST on the calling thread,
     * which is the main thread in onCreate and dispatchTouchEvent. The request URL is CommonAPIURL
     * with encrypted AppData and the app version. The reply has its XML declarations and namespace
     * prefixes stripped, is parsed into HomePageInfoResponse, and is copied into Settings, static
     * fields and prefs. A network failure returns null; a parse failure sets
     * IsHomepageInfoResponseFailed and returns whatever list was read before the failure.
     */
    public HomePageInfoList ServiceInvoke(String url, String deviceId) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date();
        String currentDateStr = dateFormat.format(currentDate);

        String appData = "deviceid=" + deviceID + ";timestamp=" + currentDateStr;
        String additionalAppData = "&AppVersion=" + nativeAppVersion + "&AppBuildNumber=" + nativeAppBuildVersion;
        // The encrypted payload is "deviceid=<id>;timestamp=<UTC time>". Version and build go
        // unencrypted after it.
        appData = EncryptAndDecrypt.encrypt(appData,true);
        commonAPIRequestURL = CommonAPIURL + "?AppData=" + appData + additionalAppData;
        // While true, the timed refresh in dispatchTouchEvent does not start another call.
        IsServiceUpdating = true;
        // Permitting everything on the current thread lets the blocking HTTP call run on the main
        // thread, where the platform would otherwise raise NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpClient client = new DefaultHttpClient();
        client.getParams();
        HttpPost httpMethod = new HttpPost(commonAPIRequestURL);
        HomePageInfoList homePageInfoList = null;
        String strResponse;
        try {
            // The body is read whatever the status code; onCreate checks the stored status before
            // loading the home page.
            HttpResponse httpResponse = client.execute(httpMethod);
            lastHttpResponse = httpResponse;
            strResponse = EntityUtils.toString(httpResponse.getEntity());
        }
        catch (IOException exception) {
            // A "No peer certificate" failure shows a non-cancelable alert and sets a flag. The
            // flag keeps onCreate from stacking its own retry dialog on top.
            if(exception.getMessage() != null && exception.getMessage().toLowerCase().contains("No peer certificate".toLowerCase()))
            {
                showAlertMessage("Unable to create a secure connection with the server. Please update your Android version if you are running Android 4.4 or below.");
                isNoPeerCertificateIssueOccured = true;
            }
            // On any network failure the Cordova page load is suppressed, and
            // IsHomepageInfoResponseFailed is set false. onCreate then offers the Retry dialog, or
            // Error.html when the connectivity check is off, rather than treating it as a parse
            // failure.
            stoploadingURLintoCordovaWebView = true;
            IsHomepageInfoResponseFailed = false;
            exception.printStackTrace();
            Log.e(TAG, exception.toString());
            return null;
        }
        catch (Exception ex) {
            if(ex.getMessage() != null && ex.getMessage().toLowerCase().contains("No peer certificate".toLowerCase()))
            {
                showAlertMessage("Unable to create a secure connection with the server. Please update your Android version if you are running Android 4.4 or below.");
                isNoPeerCertificateIssueOccured = true;
            }
            stoploadingURLintoCordovaWebView = true;
            IsHomepageInfoResponseFailed = false;
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
            return null;
        }
        try {
            // Removes processing instructions such as the XML declaration. The group is optional,
            // so the pattern also matches empty strings, which removes nothing.
            strResponse = strResponse.replaceAll("(<\\?[^<]*\\?>)?",""); /* remove xml declaration */
            // Removes namespace attributes from "xmlns" up to the end of the next quoted value.
            // For example, <a xmlns:x="u"> becomes <a >.
            strResponse = strResponse.replaceAll("xmlns.*?(\"|').*?(\"|')",""); /* remove xmlns declaration */
            // Drops the prefix from opening tags: <soap:Body> becomes <Body>. Closing tags are not
            // matched here because "/" is not a word character.
            strResponse = strResponse.replaceAll("(<)(\\w+:)(.*?>)","$1$3"); /* remove opening tag prefix */
            // Drops the prefix from closing tags, so </soap:Body> becomes </Body> and the tags
            // match the unprefixed names the parser expects.
            strResponse = strResponse.replaceAll("(</)(\\w+:)(.*?>)","$1$3"); /* remove closing tags prefix */
            strResponse = strResponse.replace("<?xml version='1.0' encoding='utf-8'?>","");
            // The cleaned text goes back into bytes in the default charset, and
            // inputStreamToReader turns those bytes into a reader for the parser.
            InputStreamReader inr = inputStreamToReader(new ByteArrayInputStream(strResponse.getBytes()));
            // A document that does not match the annotated classes makes read throw. The catch
            // below turns that into IsHomepageInfoResponseFailed.
            HomePageInfoResponse homePageInfoResponse = new Persister().read(HomePageInfoResponse.class, inr);
            homePageInfoList = homePageInfoResponse.HomePageInfoList;
            // These setters each commit on their own; the values below are batched in one editor
            // and committed together.
            Settings.RefreshQuickBalanceView(homePageInfoList.RefreshQuickBalanceView);
            Settings.TimeToRefreshSettings(homePageInfoList.TimetoRefreshSettings);
            Settings.ShowQuickBalanceOnLaunch(homePageInfoList.ShowQuickBalanceOnLaunch);
            Settings.TokenValid(homePageInfoList.TokenValid);
            Settings.TokenReason(homePageInfoList.TokenReason);
            SharedPreferences.Editor editor = prefs.edit();
            EnableNetworkConnectivityCheck = homePageInfoList.EnableNetworkConnectivityCheck;

            // The server sends seconds and the app uses milliseconds: 30 becomes 30000.
            CommonAPITimeOut = homePageInfoList.CommonAPITimeOut * 1000;
            WarningTimeOut = homePageInfoList.WarningTimeOut * 1000;
            ErrorTimeOut = homePageInfoList.ErrorTimeOut * 1000;

            CommonAPITimeOutTitle = homePageInfoList.CommonAPITimeOutTitle;
            CommonAPITimeOutMessage = homePageInfoList.CommonAPITimeOutMessage;

            WarningTimeOutTitle = homePageInfoList.WarningTimeOutTitle;
            WarningTimeOutMessage = homePageInfoList.WarningTimeOutMessage;

            ErrorTimeOutContent = homePageInfoList.ErrorTimeOutMessage;
            ErrorTitle = homePageInfoList.ErrorTimeOutTitle;

            NoInternetConnectivityTitle = homePageInfoList.InternetConnectionErrorTitle;
            NoInternetConnectivityMessage = homePageInfoList.InternetConnectionErrorContent;
            InvalidTokenMessage = homePageInfoList.InvalidTokenMessage;
            TokenExpiredMessage = homePageInfoList.TokenExpiryMessage;
            TokenReason = homePageInfoList.TokenReason;
            TokenValid = homePageInfoList.TokenValid;
            // The split flag changes only when the element is present; otherwise it keeps its
            // previous value.
            if(homePageInfoList.SplitBalancesAndTransactions != null)
                isSplitBalancesAndTransactions = Boolean.parseBoolean(homePageInfoList.SplitBalancesAndTransactions);
            // Boolean.parseBoolean returns false for null, so a missing element turns the back
            // button handling off.
            EnableAndroidBackButton = Boolean.parseBoolean(homePageInfoList.EnableAndroidBackButton);
            editor.putBoolean( "EnableNetworkConnectivityCheck", EnableNetworkConnectivityCheck);
            editor.putInt("CommonAPITimeOut",CommonAPITimeOut);
            editor.putInt("WarningTimeOut", WarningTimeOut);
            editor.putInt("ErrorTimeOut", ErrorTimeOut);
            editor.putString("CommonAPITimeOutTitle", CommonAPITimeOutTitle);
            editor.putString("CommonAPITimeOutMessage", CommonAPITimeOutMessage);
            editor.putString("WarningTimeOutTitle", WarningTimeOutTitle);
            editor.putString("WarningTimeOutMessage", WarningTimeOutMessage);
            editor.putString("ErrorTimeOutContent", ErrorTimeOutContent);
            editor.putString("ErrorTimeOutTitle", ErrorTitle);
            editor.putString("NoInternetConnectivityTitle", NoInternetConnectivityTitle);
            editor.putString("NoInternetConnectivityMessage", NoInternetConnectivityMessage);
            editor.putString("TokenValid", TokenValid);
            editor.putString("TokenReason", TokenReason);
            editor.putString("InvalidTokenMessage", InvalidTokenMessage);
            editor.putString("TokenExpiryMessage", TokenExpiredMessage);
            editor.commit();
        // Saved only when present and not empty. A non-numeric value throws into the catch after
        // the list was already assigned, so the caller gets a non-null list with the failure flag
        // set.
        if(homePageInfoList.QuickBalanceOnLaunchType!=null&&!homePageInfoList.QuickBalanceOnLaunchType.isEmpty())
            Settings.QuickBalanceOnLaunchType(Integer.parseInt(homePageInfoList.QuickBalanceOnLaunchType));
            // Reached only when every step above succeeded. The timed refresh measures from this
            // point.
            UpdatedTime = Calendar.getInstance();
        } catch (Exception ex) {
            // A parse or apply failure marks the reply as failed, which makes onCreate show
            // Error.html, and turns swiping off.
            ex.printStackTrace();
            IsHomepageInfoResponseFailed = true;
            isQuickBalanceSwipeRequired = false;
            Log.e("SERVICEINVOKE METHOD", ex.toString());
        }
        IsServiceUpdating = false;
        return homePageInfoList;
    }

    @Override
    @SuppressLint("LongLogTag")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {

        try {
            uLog = new LogUserActivity();
            super.onCreate(savedInstanceState);
            // Stored before any other work so getInstance works for code that runs while the setup
            // below is still going.
            TORNETIAMainActivity.instance = this;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Must be set before Settings.GetDeviceID below, which opens the preference file
            // through this static context.
            context = getApplicationContext();
            mActivity = new TORNETIAMainActivity();
            mobileURL = context.getString(R.string.MobileURL);
            CommonAPIURL = context.getString(R.string.CommonAPI_URL);
            new CheckInternet(this);
            // From here on the Settings accessors are usable, because prefs and preferenceEditor
            // are now assigned.
            prefs = context.getSharedPreferences("com.tornetia.mobilebanking",Context.MODE_PRIVATE);
            preferenceEditor = prefs.edit();
            deviceID = Settings.GetDeviceID();
            qbVersion = Integer.parseInt(Settings.QBVersion());
            // Values saved by the last successful ServiceInvoke, with built-in defaults on first
            // run. The timeout dialogs need them before the server has answered.
            CommonAPITimeOut = prefs.getInt("CommonAPITimeOut", 30 * 1000);
            EnableNetworkConnectivityCheck = prefs.getBoolean("EnableNetworkConnectivityCheck", true);
            CommonAPITimeOutMessage = prefs.getString("CommonAPITimeOutMessage", "We are experiencing issues connecting to application services." +
                    "Please try again after checking your Wi-Fi or Cellular Data connection." +
                    "If you continue have this issue, please contact us with details." +
                    "We apologize for any inconvenience.");
            CommonAPITimeOutTitle = prefs.getString("CommonAPITimeOutTitle", "Connection Error");
            NoInternetConnectivityTitle = prefs.getString("NoInternetConnectivityTitle", "No Connection");
            NoInternetConnectivityMessage = prefs.getString("NoInternetConnectivityMessage", "Please make sure your device is connected to the internet." +
                    " Go to your device settings to enable Wi-Fi or Cellular Data.");
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            HttpResponseCache.install(new File(context.getCacheDir(), "http"), cacheSize);

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(pInfo != null) {
                nativeAppVersion = pInfo.versionName;
                nativeAppBuildVersion = Integer.toString(pInfo.versionCode);
            }
            // wait for a connection, retrying a few times
             if (!isConnected()){
                 // Blocks the main thread while waiting. Each pass sleeps 5 seconds and checks
                 // again. With maxRetryAttempts 3, three failed checks raise retryAttemptCount to
                 // 3 and end the loop, about 15 seconds in all.
                 IsRetryRequired = true;
                 do{
                     if (IsRetryRequired == true) {
                         try {
                             Thread.sleep(5000);
                         } catch (InterruptedException e) {
                         }
                     }

                     if(isConnected())
                     {
                         IsRetryRequired = false;
                         isInternetConnected = true;
                         retryAttemptCount = 0;
                         break;
                     }
                     else
                     {
                         IsRetryRequired = true;
                         retryAttemptCount = retryAttemptCount + 1;
                     }
                 }
                 while (retryAttemptCount < maxRetryAttempts);
            }
            else
             {
                 isInternetConnected = true;
             }
            // Still offline after the retries: shows a non-cancelable dialog whose Retry recreates
            // the activity, and returns before any web view or overlay is set up.
            if (isInternetConnected == false && maxRetryAttempts == 3)
            {
                IsRetryRequired = false;
                retryAttemptCount = 0;
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage(NoInternetConnectivityMessage).setCancelable(false).setPositiveButton("Retry",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    restartMainActivity();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle(NoInternetConnectivityTitle);
                    alertDialog.show();
                } catch (Exception exception) {
                    Log.e(TAG, exception.toString());
                }
                return;
            }
            // Runtime permission requests exist from Android 6.0 on; before that, the permissions
            // are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LocationandPhonePermissionCheck();
            }
            if(EnableNetworkConnectivityCheck)
            {
             // Watchdog for the configuration call. CountDownTimer posts to the main looper, and
             // ServiceInvoke blocks that looper, so onFinish can only run after onCreate returns.
             // A non-null reply cancels the timer below; after a null reply it fires once
             // CommonAPITimeOut elapses and shows Retry, unless the reply failed to parse.
             connectivityTimer =new CountDownTimer(CommonAPITimeOut, 1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                 }

                 @Override
                 public void onFinish() {
                     Log.v("finished called","finished called");
                     stoploadingURLintoCordovaWebView = true;
                     alertDialogBuilder = new AlertDialog.Builder(TORNETIAMainActivity.this);

                     alertDialogBuilder.setMessage(CommonAPITimeOutMessage).setCancelable(false)
                             .setPositiveButton("Retry",
                                     new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(
                                                 DialogInterface dialog,
                                                 int id) {

                                             restartMainActivity();
                                         }
                                     });
                     AlertDialog alertDialog = alertDialogBuilder.create();
                     alertDialog.setTitle(CommonAPITimeOutTitle);
                     if(EnableNetworkConnectivityCheck&&IsHomepageInfoResponseFailed==false)
                         alertDialog.show();
                 }
             }.start();
            }
            homePageInfo = ServiceInvoke(CommonAPIURL, deviceID);
             // Success path: apply server values. Each setter here is guarded so that missing or
             // empty elements keep the defaults.
             if (homePageInfo != null) {
                 if (connectivityTimer != null) {
                     connectivityTimer.cancel();
                     connectivityTimer = null;
                 }
                 if (homePageInfo != null && homePageInfo.ApplicationURL != null) {
                     mobileURL = homePageInfo.ApplicationURL.trim();
                 }

                 // Only positive intervals are saved; zero or negative keeps the stored value,
                 // which defaults to 10 seconds.
                 if (homePageInfo.QuickBalanceMaximizeRefreshInterval > 0) {
                     Settings.QuickBalanceMaximizeRefreshInterval(homePageInfo.QuickBalanceMaximizeRefreshInterval);
                 }
                 Settings.IsQuickBalanceEnabled(homePageInfo.IsQuickBalanceEnabled);
                 isQBEnabled = Settings.IsQuickBalanceEnabled();
                 try {
                     String model = Build.MODEL;
                     int sdkNum = Build.VERSION.SDK_INT;
                     NativeappLogs creatingLogs = new NativeappLogs(
                             getApplicationContext());
                     creatingLogs.execute("Error",
                             "TORNETIAMainActivity Started. Device Make: "
                                     + Build.MANUFACTURER + ", " + "Model: "
                                     + Build.MODEL + ", " + "OS Version: "
                                     + Build.VERSION.RELEASE + ", " + "DeviceID: "
                                     + TORNETIAMainActivity.this.deviceID);
                     // adjustments for samsung models
                     for (String Model : SamsungPhoneModels) {
                         // Substring match ignoring case, so a model name that merely starts with
                         // a listed code also matches. AdjustQB widens the overlay by 7.8% in
                         // landscape everywhere it is positioned.
                         if (model.toLowerCase().contains(Model.toLowerCase())) {
                             AdjustQB = true;
                             AdjustButtonsforsamsung = true;
                         }
                     }
                     // adjustments for footer content on specific models
                     for (String Model : AcFooterContentAdjustModels) {
                         if (model.toLowerCase().contains(Model.toLowerCase())) {
                             IsAcFotterContentAdjusted = true;
                         }
                     }
                     // Android 6.0 and older. When the exclusion list contains this model as a
                     // substring, the theme is skipped; otherwise the server's
                     // ApplyThemeForAndroidV6 number is used when given. For example, list
                     // "ABC-1,XYZ-2" and model "XYZ-2" give 0. A non-numeric value throws into the
                     // catch below.
                     if (sdkNum <= Build.VERSION_CODES.M) {
                         if ((homePageInfo.DonotApplyThemeForAndroidV6InModels != null && homePageInfo.DonotApplyThemeForAndroidV6InModels != "")) {
                             if (homePageInfo.DonotApplyThemeForAndroidV6InModels.toLowerCase().contains(model.toLowerCase())) {
                                 ApplyThemeForAndroidV6 = 0;
                             } else {
                                 if (homePageInfo.ApplyThemeForAndroidV6 != null && homePageInfo.ApplyThemeForAndroidV6 != "")
                                     ApplyThemeForAndroidV6 = Integer.parseInt(homePageInfo.ApplyThemeForAndroidV6);
                             }
                         } else if ((homePageInfo.DonotApplyThemeForAndroidV6InModels == null || homePageInfo.DonotApplyThemeForAndroidV6InModels == "")
                                 && (homePageInfo.ApplyThemeForAndroidV6 != null && homePageInfo.ApplyThemeForAndroidV6 != "")) {
                             ApplyThemeForAndroidV6 = Integer.parseInt(homePageInfo.ApplyThemeForAndroidV6);
                         }
                         if (ApplyThemeForAndroidV6 == 1) {
                             setTheme(R.style.LightTheme);
                         }
                     }
                     // Android 7.0 and newer uses the V7 fields with the same rules. API 24 and up
                     // never overlaps the branch above, so each device takes at most one of them.
                     if (sdkNum >= Build.VERSION_CODES.N) {
                         if ((homePageInfo.DonotApplyThemeForAndroidV7InModels != null && homePageInfo.DonotApplyThemeForAndroidV7InModels != "")) {
                             if (homePageInfo.DonotApplyThemeForAndroidV7InModels.toLowerCase().contains(model.toLowerCase())) {
                                 ApplyThemeForAndroidV7 = 0;
                             } else {
                                 if (homePageInfo.ApplyThemeForAndroidV7 != null && homePageInfo.ApplyThemeForAndroidV7 != "")
                                     ApplyThemeForAndroidV7 = Integer.parseInt(homePageInfo.ApplyThemeForAndroidV7);
                             }
                         } else if ((homePageInfo.DonotApplyThemeForAndroidV7InModels == null || homePageInfo.DonotApplyThemeForAndroidV7InModels == "")
                                 && (homePageInfo.ApplyThemeForAndroidV7 != null && homePageInfo.ApplyThemeForAndroidV7 != "")) {
                             ApplyThemeForAndroidV7 = Integer.parseInt(homePageInfo.ApplyThemeForAndroidV7);
                         }
                         if (ApplyThemeForAndroidV7 == 1) {
                             setTheme(R.style.LightTheme);
                         }
                     }
                     // Boolean.valueOf is true only for "true" in any letter case; a missing
                     // element keeps the default false.
                     if(homePageInfo.BiometricEnabled!=null)
                         isBiometricEnabled = Boolean.valueOf(homePageInfo.BiometricEnabled);
                     Settings.BiometricEnabled(isBiometricEnabled);

                     if(homePageInfo.ShowWelcomeScreen!=null&&homePageInfo.ShowWelcomeScreen != "")
                         isHomeScreenEnabled = Boolean.parseBoolean(homePageInfo.ShowWelcomeScreen);
                    Settings.IsHomeScreenEnabled(isHomeScreenEnabled);
                 } catch (Exception e) {
                     Log.e(TAG, e.toString());
                 }
             }
             else if(IsHomepageInfoResponseFailed){
                 stoploadingURLintoCordovaWebView = true;
                 super.loadUrl("file:///android_asset/Error.html");
             }
             else if(isNoPeerCertificateIssueOccured == false) {
                 if(EnableNetworkConnectivityCheck)
                 {
                     alertDialogBuilder = new AlertDialog.Builder(this);
                     alertDialogBuilder.setMessage(CommonAPITimeOutMessage).setCancelable(false)
                             .setPositiveButton("Retry",
                                     new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(
                                                 DialogInterface dialog,
                                                 int id) {

                                             restartMainActivity();
                                         }
                                     });
                     AlertDialog alertDialog = alertDialogBuilder.create();
                     alertDialog.setTitle(CommonAPITimeOutTitle);
                     alertDialog.show();
                     stoploadingURLintoCordovaWebView = true;
                 }
                 else  {
                     stoploadingURLintoCordovaWebView = true;
                     super.loadUrl("file:///android_asset/Error.html");
                 }
             }
             // Must run before the overlay setup below, which reads the quickBalanceUrl and
             // needServerQBScreen values this call sets.
             if (homePageInfo != null)
                 HandleQuickBalanceScreenDisplay(homePageInfo,deviceID);

            CordovaWebView cdWebView;

            // Reuses the Cordova view when it already exists. onPageFinished of the overlay
            // captures this reference to read the main page URL.
            if(appView != null){
                cdWebView = appView;
            } else {
                 cdWebView = super.makeWebView();
            }


            try {
                // Biometrics
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    BiometricManager biometricManager = BiometricManager.from(context);
                    PackageManager packageManager = getPackageManager();
                    boolean aboveAndroid10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; //Check if app is running on Android 10 or Higher..
                    boolean hasPermission = false;
                    if (aboveAndroid10) {// if app is run on Android 10 or above use BIOMETRIC permission
                        hasPermission= ContextCompat.checkSelfPermission(this, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED;
                    } else {// if app is run below Android 10 than use FINGERPRINT permission
                        hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
                    }

                    // Both checks use the same canAuthenticate result, so either one needs an
                    // enrolled biometric. Fingerprint wins when both are available; face is
                    // reported only when the fingerprint test fails.
                    boolean isFaceIdSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
                    // check if Fingerprint sensor is available(supported) and usable on device or not..
                    boolean isFingerPrintSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
                    // The Spass check runs only when the standard fingerprint test fails, because
                    // of short-circuit evaluation.
                    if((hasPermission && isFingerPrintSupported)
                            || IsSPassFingerPrintSupported()//falls back to the Samsung Pass SDK for fingerprint
                    )
                        FingerPrintSupported = "true";
                    else if(hasPermission && isFaceIdSupported)
                        FaceIDSupported = "true";
                } else{
                    if(IsSPassFingerPrintSupported())
                        FingerPrintSupported = "true";
                }

                // BiometricSupported becomes "true" when either flag above was set; it is appended
                // to the home and sign-in URLs.
                if(FingerPrintSupported == "true" || FaceIDSupported == "true")
                    BiometricSupported = "true";

                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // lollipop
                    window.setStatusBarColor(Color.BLACK);
                } else {
                    // pre-lollipop
                    window.setStatusBarColor(Color.WHITE);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            // Result has the form <mobileURL>/Home.aspx?AppData=<encrypted deviceid and UTC
            // timestamp>&Device=android&...&IsBiometricSupported=<flag>, with an optional deep
            // link command at the end.
            homeUrl = mobileURL + "/Home.aspx?AppData=";
            String appData = null;
            appData = "deviceid=" + deviceID + ";timestamp=";
            String additionalAppData = "&Device=android&DevicePlatform=android&ClientInterface=cubusapp&IsDownloadableApp=true&PushToken=&FromDeviceDetails=true&CDVVersion=4&MobileNativeAppVersion=" + nativeAppVersion + "&MobileNativeAppBuildVersion=" + nativeAppBuildVersion + "&IsFirstRequestFromApp=true";
            additionalAppData += "&IsBiometricSupported=" + BiometricSupported;
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date();
            String currentDateStr = dateFormat.format(currentDate);
            // The timestamp is added before encryption, so the encrypted payload is
            // "deviceid=<id>;timestamp=<UTC time>", as in ServiceInvoke.
            appData += currentDateStr;

            appData = EncryptAndDecrypt.encrypt(appData, true);

            homeUrl += appData + additionalAppData;
            // deep link handling
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    String CommandName = uri.getQueryParameter("CommandName");
                    String Key = uri.getQueryParameter("Key");
                    // Both CommandName and Key must be present and non-empty. The command is
                    // forwarded only if it matches a configured deep link name, ignoring case;
                    // both values are URL-encoded and Key is sent as AppCmd_Key.
                    if (CommandName != null && Key != null && !CommandName.isEmpty() && !Key.isEmpty()) {
                        if (homePageInfo != null) {
                            if (homePageInfo.AppDeepLinks != null) {
                                String commandsAndKeyURL = "";
                                if (homePageInfo.AppDeepLinks.DeepLink != null) {
                                    for (DeepLink deeplink : homePageInfo.AppDeepLinks.DeepLink) {
                                        if (deeplink != null && deeplink.Name.toLowerCase().equals(CommandName.toLowerCase())) {
                                            commandsAndKeyURL = "&CommandName=" + URLEncoder.encode(CommandName, "UTF-8") + "&AppCmd_Key=" + URLEncoder.encode(Key, "UTF-8");
                                            break;
                                        }
                                    }

                                }
                                homeUrl += commandsAndKeyURL;
                                // Clearing the intent data stops onRestart from restarting again
                                // for the same link.
                                getIntent().setData(null);
                            }
                        } else if (IsHomepageInfoResponseFailed) {
                            super.loadUrl("file:///android_asset/Error.html");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    super.loadUrl("file:///android_asset/Error.html");
                }
            }
            Log.d("Navigating URL: ", homeUrl);
            // Set true whenever the configuration loaded, so the quick balance page below is
            // loaded after the overlay is set up.
            if (homePageInfo != null)
            {
                isQBEnabled = true;
            }

            if (isInternetConnected) {
                // A stored TokenValid of "false", in any letter case, shows the error page; a
                // missing key counts as valid.
                if (prefs.getString("TokenValid", "true").toLowerCase().equals("false")) {
                    super.loadUrl("file:///android_asset/Error.html");
                } else if (stoploadingURLintoCordovaWebView == false
                        && lastHttpResponse != null
                        && lastHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                        ) {
                    super.loadUrl(homeUrl);
                }
                if (isHomeScreenEnabled != true) {
                    IsFirstload = true;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IsFirstload", true);
                editor.commit();
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            DisplayHeight = metrics.heightPixels;
            DisplayWidth = metrics.widthPixels;
            Log.d("Motion Log -  Device Details. Width:" + Float.toString(DisplayWidth) + "  Height: ", Float.toString(DisplayHeight));

            if (isInternetConnected) {
                FrameLayout layout = findViewById(android.R.id.content);
                this.appView.getView();
                // Inflates the overlay layout into the content frame on top of the Cordova view;
                // the view with id R.id.webview becomes the static web.
                View.inflate(this, R.layout.quickbalanceview, layout);
                web = findViewById(R.id.webview);
                web.getSettings().setJavaScriptEnabled(true);
                web.getSettings().setUseWideViewPort(false);
                web.getSettings().setLoadWithOverviewMode(true);
                web.setWebChromeClient(new WebChromeClient());
                web.setVerticalScrollBarEnabled(true);

                // The color comes from the server when HandleQuickBalanceScreenDisplay found one.
                // An unparseable string throws IllegalArgumentException, and the outer catch then
                // skips the rest of the overlay setup.
                loadingBackgroundColor = Color.parseColor(qbLoadingBackgroundColorString);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    web.getSettings().setAllowUniversalAccessFromFileURLs(true);
                }
                /*
                 * SET QUICK BALANCE AND QUICK ACTIONS SWIPE
                 * */
                if (isQuickBalanceScreenRequiredOnLaunch) {

                    // Opening on launch disables the biometric prompt until the view is closed
                    // again.
                    Settings.ShouldPromptForBiometric(false);
                    if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                        // Widened landscape width: DisplayWidth plus DisplayWidth*78/1000 with
                        // integer division. For example, 2000 gives 2000 + 156 = 2156.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                        web.setLayoutParams(layoutParams);
                    }
                    web.setTranslationX(0); // show the quick balance view
                    lockedLeft = true;
                    lockedRight = false;
                    DoUserActivityLog("CUAccounts", "QuickBalance", "Startup", new JSONArray());
                } else {
                    // Closed position: pushed exactly one display width, or the widened width, to
                    // the right so it is fully off screen.
                    if (AdjustQB == true && DisplayWidth > DisplayHeight)
                        web.setTranslationX(DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                    else
                        web.setTranslationX(DisplayWidth); // move the quick balance view off screen
                    lockedLeft = false;
                    lockedRight = true;
                    Settings.ShouldPromptForBiometric(true);
                }
                /*
                 * END SET QUICK BALANCE AND QUICK ACTIONS
                 * */
                swipeMessageY = DisplayHeight / 2 - 60; // set the x and y values of the text with respect to the height
                // Centres a roughly 200 by 120 pixel message: on a 1080 by 1920 screen this gives
                // x 440 and y 900.
                swipeMessageX = DisplayWidth / 2 - 100; // set the x and y values of the text with respect to width
                // Loading cover shown over the overlay while its page loads. Tags 2 and 3 let
                // onConfigurationChanged find this layout and its spinner again, so they must stay
                // in step.
                view = new RelativeLayout(this);
                view.setTag(2);
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayWidth, DisplayHeight));
                view.setBackgroundColor(loadingBackgroundColor);
                spinnerWebView = new WebView(this);
                spinnerWebView.setTag(3);
                spinnerWebView.getSettings().setJavaScriptEnabled(true);
                spinnerWebView.loadUrl("file:///android_asset/www/QuickBalanceLoad.html");
                spinnerWebView.getSettings().setLoadWithOverviewMode(true);
                spinnerWebView.getSettings().setUseWideViewPort(true);
                spinnerWebView.setBackgroundColor(Color.TRANSPARENT);
                spinnerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                spinnerWebView.setLayoutParams(new ViewGroup.LayoutParams(DisplayWidth, DisplayHeight));
                view.addView(spinnerWebView);
                // Drives the overlay: start of a page load shows the loading cover, finish removes
                // it and sets the login button, and errors swap in an error state. URL-based
                // signals from the page arrive in shouldOverrideUrlLoading.
                web.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView webview, String page) {
                                try {

                                    // While still offline the cover stays. The parent check avoids
                                    // adding a view that is already attached, which would throw
                                    // IllegalStateException.
                                    if (isConnected())
                                        webview.removeView(view);
                                    else if (view.getParent() == null) {
                                        webview.addView(view);
                                    }
                                    webview.invalidate();
                                    showHideLoginButton();
                                    // Clearing this ends the reload-on-every-touch loop in
                                    // dispatchTouchEvent once a page has loaded.
                                    Settings.RefreshQuickBalanceView(false);
                                    isPageLoaded = true;
                                    isPageLoading = false;
                                    // The login button depends on the main Cordova page, not on
                                    // the overlay's own URL.
                                    String url = cdWebView.getUrl();
                                    if (url != null) {
                                        if (url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase()) || url.toLowerCase().contains("Maintenance.aspx".toLowerCase()) || url.toLowerCase().contains("Information.aspx".toLowerCase())) {

                                            webview.invalidate();
                                            webview.loadUrl("javascript:showLoginButton()");
                                        } else {
                                            web.loadUrl("javascript:hideLoginButton()");

                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.e("onPageFinished", "Exception in onPageFinished:\n" + ex.toString());
                                }
                            }

                            @Override
                            public void onPageStarted(WebView webview, String page, Bitmap favicon) {

                                try {
                                    // show the loading view
                                    webview.addView(view);
                                    webview.invalidate();
                                    isPageLoading = true;
                                    isPageLoaded = false;
                                } catch (Exception ex) {
                                    Log.e("onPageStarted", "Exception in onPageStarted:\n" + ex.toString());
                                }
                            }
                            @SuppressLint("ResourceType")
                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                try {
                                    // The parameter view shadows the field, so the loading cover
                                    // is reached as TORNETIAMainActivity.this.view.
                                    view.removeView(TORNETIAMainActivity.this.view);
                                    if (SwipeMessage != null) {
                                        SwipeMessage.setText("Error loading the webpage.Check your internet connection");
                                        SwipeMessage.setId(5);
                                        SwipeMessage.setTextSize(15);
                                    }
                                    // The cover is doubled in both directions before being
                                    // re-added on top of the failed page.
                                    TORNETIAMainActivity.this.view.setLayoutParams(new ViewGroup.LayoutParams(DisplayWidth * 2, DisplayHeight * 2));
                                    // swallow drag gestures on the failed page
                                    view.setOnTouchListener(new View.OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // Consumes only move events, so the failed page cannot
                                            // be dragged while taps still pass through.
                                            return event.getAction() == MotionEvent.ACTION_MOVE;
                                        }
                                    });
                                    view.addView(TORNETIAMainActivity.this.view);
                                    view.invalidate();
                                    Log.e("Page Load Error", "Error Code : " + errorCode + "\nDescription : " + description + "\nUrl : " + failingUrl);
                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString());
                                }
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    // Slides the overlay off screen over 500 ms and marks it
                                    // closed. The biometric prompt is re-enabled only when the
                                    // view is not meant to open on launch.
                                    if (url.toLowerCase().contains("closequickbalance")) {
                                        ObjectAnimator translationX;
                                        if (AdjustQB == true && DisplayWidth > DisplayHeight)
                                            translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                                        else
                                            translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth); // slide the quick balance view off screen
                                        translationX.setDuration(500);
                                        translationX.start();
                                        lockedLeft = false;
                                        lockedRight = true;
                                        if (!isQuickBalanceScreenRequiredOnLaunch)
                                            Settings.ShouldPromptForBiometric(true);

                                    } else if (url.toLowerCase().contains("showlogin")) {
                                        ObjectAnimator translationX;
                                        if (AdjustQB == true && DisplayWidth > DisplayHeight)
                                            translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                                        else
                                            translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth);
                                        translationX.setDuration(500);
                                        translationX.start();

                                        ShowMobileWAPSpinner();
                                        lockedLeft = false;
                                        lockedRight = true;
                                        String loginPageURL = mobileURL + "/Authentication/SignIn.aspx?AppData="; // Login web api URL
                                        String additionalDetailsForLoginPageURL = "&Device=android&DevicePlatform=android&ClientInterface=cubusapp&IsDownloadableApp=true&PushToken=&FromDeviceDetails=true&CDVVersion=4&MobileNativeAppVersion=" + nativeAppVersion;
                                        additionalDetailsForLoginPageURL += "&MobileNativeAppBuildVersion=" + nativeAppBuildVersion + "&IsFirstRequestFromApp=true";
                                        String appData = "";
                                        appData = "deviceid=" + deviceID + ";timestamp=";
                                        SimpleDateFormat dateFormat =
                                                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date currentDate = new Date();
                                        String currentDateStr = dateFormat.format(currentDate);
                                        appData += currentDateStr;
                                        appData = EncryptAndDecrypt.encrypt(appData, true);
                                        loginPageURL += appData + additionalDetailsForLoginPageURL;
                                        loginPageURL += "&IsBiometricSupported=" + BiometricSupported ;
                                        if (!isQuickBalanceScreenRequiredOnLaunch)
                                            Settings.ShouldPromptForBiometric(true);
                                        loadURLintoCDVView(loginPageURL);
                                    } else if (url.toLowerCase().contains("quickbalanceloaded")) {

                                        view.invalidate();
                                        showHideLoginButton();
                                        view.loadUrl("javascript:HideProgressSpinner()"); // hide the quick balance spinner screen when its loaded into the webview
                                        // resize the quick balance webview to its content height
                                        view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                                    }
                                } catch (Exception ex) {

                                    Log.e("shouldOverrideUrlLoading", "Exception in shouldOverrideUrlLoading:\n" + ex.toString());
                                }
                                return true;
                            }
                        }

                );

                // Exposes this activity to the overlay's JavaScript as MyApp. From Android 4.2 on,
                // only methods marked @JavascriptInterface are reachable, such as resize and
                // showQuickBalance.
                web.addJavascriptInterface(this, "MyApp");
                // Used only when HandleQuickBalanceScreenDisplay left no URL. A version mismatch
                // picks the server page with swiping enabled; otherwise the bundled file is used.
                if (needServerQBScreen && (quickBalanceUrl == "" || quickBalanceUrl == null)) {
                    quickBalanceUrl = mobileURL + "/AccountsQuickView.aspx" ;
                    quickBalanceUrl += "?IsSwipeEnabled=true&Device=android&MobileNativeAppVersion=" + nativeAppVersion + "&MobileNativeAppBuildVersion=" + nativeAppBuildVersion ;
                    if (isSplitBalancesAndTransactions){
                        quickBalanceUrl += "&ViewAccountsOnly=true&ViewTransactions=false";
                    }
                }
                else if(!needServerQBScreen && (quickBalanceUrl == "" || quickBalanceUrl == null)){
                    quickBalanceUrl = quickBalanceFileUrl;
                }

                Log.d("QuickBalance URL", quickBalanceUrl);
                if (isQBEnabled) {
                    String quickBalanceURLTemp = "";
                    // Cuts off any old AppData and everything after it, then appends a fresh one.
                    // For example, "X?MobileNativeAppVersion=5&AppData=old" becomes
                    // "X?MobileNativeAppVersion=5&AppData=<new>".
                    quickBalanceURLTemp = quickBalanceUrl.split("&AppData")[0];
                    quickBalanceURLTemp += EncryptForQB(deviceID);
                    web.loadUrl(quickBalanceURLTemp);
                }
            }
        } catch (Exception ex) {

            Log.e("CREATE EVENT", ex.toString());

        }
    }

    @SuppressLint("LongLogTag")
    private void restartMainActivity() {
        try {
            mActivity = TORNETIAMainActivity.this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mActivity.recreate();
            } else {
                mActivity.finish();
                mActivity.startActivity(mActivity.getIntent());
            }
        } catch (Exception ex) {
            Log.e("RESTARTMAINACTIVITY METHOD", ex.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.lastIntentData = intent.getData();
        // restart to process an incoming deep link command
        if (lastIntentData != null && lastIntentData.toString().toLowerCase().contains("commandname")) {
            restartMainActivity();
        }
    }

    @Override
    public void onRestart() {
      try {
          Uri uri = getIntent().getData();
          if (uri != null) {

              String CommandName = uri.getQueryParameter("CommandName");
              // Restarts for a pending command unless the main page is user registration. A null
              // main page URL throws here, and the catch skips the rest of the method.
              if(CommandName != null && !CommandName.isEmpty()
                      && !appView.getUrl().toLowerCase().contains("/userregistration.aspx")){
                  restartMainActivity();
              }
          }
          isUsingExternalApp = Settings.IsUsingExternalApp();
          String url;
          if (appView.getUrl() != null)
              url = appView.getUrl();
          else
              url = "";
          if (url != null && url.length() > 0 && url.toLowerCase().contains("/home.aspx")) {
              appView.loadUrl("javascript:HideProgress()");
          }
        if(Boolean.parseBoolean(Settings.ShowQuickBalanceOnLaunch()))
            isQBReloadRequired = true;

        if(!isUsingExternalApp){
            if (url != null) {

                restartTime = Calendar.getInstance();
                int maximizeExeclusionSecs = Settings.QuickBalanceMaximizeRefreshInterval();

                // Whole seconds in the background. For example, a 45-second stop gives secs 45,
                // which exceeds the default interval of 10.
                long secsDifference = (restartTime.getTimeInMillis() - lastStopTime.getTimeInMillis());
                long secs = (int) secsDifference / (1000);

                if (secs > maximizeExeclusionSecs) {
                    url = appView.getUrl();
                    // On home, sign-in, "mobile/?", sign-out, maintenance and information pages
                    // with show-on-launch on, the overlay is opened and reloaded through
                    // showQuickBalance; on other pages it is only reloaded.
                    if (((url != null && url.length() > 0 && (url.toLowerCase().contains("/home.aspx")
                            || url.toLowerCase().contains("/signin.aspx") || url.toLowerCase().contains("mobile/?")))
                            || url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase())
                            || url.toLowerCase().contains("Maintenance.aspx".toLowerCase())
                            || url.toLowerCase().contains("Information.aspx".toLowerCase()))
                            && Boolean.parseBoolean(Settings.ShowQuickBalanceOnLaunch()))
                    {
                        // Set only around the call so showQuickBalance slides the view open, then
                        // cleared.
                        isQuickBalanceScreenRequiredOnLaunch = true;
                        showQuickBalance("");
                        isQuickBalanceScreenRequiredOnLaunch = false;
                    } else {
                        ReloadQuickbalanceWebview();
                    }
                }
                long difference = (restartTime.getTimeInMillis() - lastStopTime.getTimeInMillis());
                // Background time in whole minutes. For example, 25 minutes against 18 (a server
                // value of 20 minus 2) counts as expired.
                if ((int) (difference / (1000 * 60L)) > SessionExpiryMinutes) {
                    // Expired on the sign-in page: the activity is recreated at the end of this
                    // method. Elsewhere the sign-out URL is loaded unless it is already showing.
                    if (url.length() > 0 && url.toLowerCase().contains("/signin.aspx")) {
                        requireAppRestartOnSessionExpiry = true;
                    } else {
                        String loginPageURL = mobileURL + "/Authentication/SignOut.aspx?Act=2";
                        if (!url.toLowerCase().contains("Authentication/SignOut.aspx?Act=2".toLowerCase())) {
                            ShowMobileWAPSpinner();
                            loadURLintoMainView(loginPageURL);
                        }
                        if (isQuickBalanceScreenRequiredOnLaunch && !Settings.IsBiometricPopupShown()) {
                            if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                                web.setLayoutParams(layoutParams);
                            }
                            web.setTranslationX(0); // show the quick balance view
                            lockedLeft = true;
                            lockedRight = false;
                            DoUserActivityLog("CUAccounts", "QuickBalance", "Startup", new JSONArray());
                        }
                    }
                }
                // The URL is read again after the loads above.
                url = appView.getUrl();
                // QuickBalance logic
                if ((url != null && url.length() > 0 && (url.toLowerCase().contains("/home.aspx")
                        || url.toLowerCase().contains("/signin.aspx") || url.toLowerCase().contains("mobile/?")))
                        || url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase())
                        || url.toLowerCase().contains("Maintenance.aspx".toLowerCase())
                        || url.toLowerCase().contains("Information.aspx".toLowerCase())
                ) {
                    // On the sign-in page with biometrics enabled, the overlay is not opened.
                    if(url.toLowerCase().contains("signin.aspx") && isBiometricEnabled)
                        isQuickBalanceScreenRequiredOnLaunch = false;
                    if (isQuickBalanceScreenRequiredOnLaunch && !Settings.IsBiometricPopupShown()) {
                        if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                            web.setLayoutParams(layoutParams);
                        }
                        web.setTranslationX(0); // show the quick balance view
                        lockedLeft = true;
                        lockedRight = false;
                        DoUserActivityLog("CUAccounts", "QuickBalance", "Startup", new JSONArray());
                    }

                    // The login button inside the overlay is shown for home, "mobile/?", sign-out,
                    // maintenance and information pages and hidden elsewhere, including sign-in.
                    if ((url.length() > 0 && (url.toLowerCase().contains("/home.aspx") || url.toLowerCase().contains("mobile/?")))
                            || url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase())
                            || url.toLowerCase().contains("Maintenance.aspx".toLowerCase())
                            || url.toLowerCase().contains("Information.aspx".toLowerCase())) { //enable and disable the login button according to the url condition.
                        web.loadUrl("javascript:showLoginButton()");
                    } else {
                        web.loadUrl("javascript:hideLoginButton()");
                    }
                } else {
                    // On any other page, once some background time has passed and the interval is
                    // positive, the view no longer opens on launch.
                    if (secs > 0 && maximizeExeclusionSecs > 0) {
                        isQuickBalanceScreenRequiredOnLaunch = false;
                    }
                }
                if (isQuickBalanceScreenRequiredOnLaunch) {
                    ReloadQuickbalanceWebview();
                }
            }
        }else {
            Settings.IsUsingExternalApp(false);
        }

            // Recreation is requested first and the flag cleared afterwards, so the next onRestart
            // does not repeat it.
            if (requireAppRestartOnSessionExpiry) {
                restartMainActivity();
                requireAppRestartOnSessionExpiry = false;
            }
        } catch (Exception ex) {
            Log.e("RESTART EVENT", ex.toString());
        }
        super.onRestart();
    }

    /**
     * Reloads the overlay with a fresh AppData. It needs web and quickBalanceUrl from onCreate's
     * connected branch; before that, the call throws.
     */
    public void ReloadQuickbalanceWebview() {
        String quickBalanceURLTemp = "";
        quickBalanceURLTemp = quickBalanceUrl.split("&AppData")[0];
        quickBalanceURLTemp += EncryptForQB(deviceID);
        web.loadUrl(quickBalanceURLTemp);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // While an external app is in use the previous stop time is kept, and onRestart skips its
        // checks for that return.
        isUsingExternalApp = Settings.IsUsingExternalApp();
        if(!isUsingExternalApp ){
            lastStopTime = Calendar.getInstance();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts from true and turns false when Spass initialisation reports the SDK unsupported, when
     * isFeatureEnabled(0) is false, or when anything throws. A SpassFingerprint is created only
     * when the feature is enabled.
     */
    public Boolean IsSPassFingerPrintSupported(){
        Boolean isSPassFingerPrintsupported =  true;
        try {
            mSpass = new Spass();
            try {
                mSpass.initialize(TORNETIAMainActivity.this);
            } catch (SsdkUnsupportedException e) {
                isSPassFingerPrintsupported = false;
            } catch (UnsupportedOperationException e) {
                isSPassFingerPrintsupported = false;
            }

            isFeatureEnabled_fingerprint = mSpass.isFeatureEnabled(0);
            if(isFeatureEnabled_fingerprint){
                mSpassFingerprint = new SpassFingerprint(TORNETIAMainActivity.this);
            }
            else
            {
                isSPassFingerPrintsupported = false;
            }
        }
        catch (Exception ex)
        {
            isSPassFingerPrintsupported = false;
        }
        return isSPassFingerPrintsupported;
    }

    /**
     * Sets the session length and picks the overlay URL by comparing the local and server quick
     * balance versions. It also applies the loading and header colours, and decides swiping and
     * show-on-launch from the launch type. A non-numeric QBVersion or QuickBalanceOnLaunchType
     * throws to the caller.
     */
    public void HandleQuickBalanceScreenDisplay(HomePageInfoList homePageInfo,String deviceID){

        // Zero from the server keeps the current value, and any value above 2 is then reduced by
        // 2. For example, 20 becomes 18, while 2 stays 2.
        if (homePageInfo.ServerSessionExpiryMinutes != 0) {
            SessionExpiryMinutes = homePageInfo.ServerSessionExpiryMinutes;
        }
        if (SessionExpiryMinutes > 2)
            SessionExpiryMinutes = SessionExpiryMinutes - 2;

        if (homePageInfo.QBVersion != null && homePageInfo.QBVersion != ""){
            // Versions differ, so the server page is used. The last HomePageInfo entry whose Info
            // contains "AccountsQuickView" wins; if none matches, a default server URL is built
            // with swiping disabled.
            if((qbVersion != Integer.parseInt(homePageInfo.QBVersion))){
                needServerQBScreen = true;
                if(homePageInfo.HomePageInfo != null){
                    for (HomePageInfo pageInfo:
                            homePageInfo.HomePageInfo) {
                        if(pageInfo.Info.toLowerCase().contains("AccountsQuickView".toLowerCase()))
                            quickBalanceUrl = pageInfo.Info;
                    }
                }
                if (quickBalanceUrl == "" || quickBalanceUrl == null) {
                    quickBalanceUrl = mobileURL + "/AccountsQuickView.aspx" ;
                    quickBalanceUrl += "?DeviceID=" + deviceID + "&IsSwipeEnabled=false&Device=android&MobileNativeAppVersion=" + nativeAppVersion + "&MobileNativeAppBuildVersion=" + nativeAppBuildVersion ;
                    if (isSplitBalancesAndTransactions){
                        quickBalanceUrl += "&ViewAccountsOnly=true&ViewTransactions=false";
                    }
                }
            }
            else{
                // Versions match, so the bundled file is used, with the app version, the split
                // flag and a fresh AppData appended last so later reloads can cut it off at
                // "&AppData".
                quickBalanceUrl = quickBalanceFileUrl;
                quickBalanceUrl += "?MobileNativeAppVersion=" + nativeAppVersion;
                if (isSplitBalancesAndTransactions){
                    quickBalanceUrl += "&ViewAccountsOnly=true&ViewTransactions=false";
                }

                quickBalanceUrl += EncryptForQB(deviceID);


            }
        }
        else {
            // No server version: the local version is reset to "1" and the bundled file is used.
            Settings.QBVersion("1");
            quickBalanceUrl = quickBalanceFileUrl ;
            quickBalanceUrl += "?MobileNativeAppVersion=" + nativeAppVersion ;
            if (isSplitBalancesAndTransactions){
                quickBalanceUrl += "&ViewAccountsOnly=true&ViewTransactions=false";
            }

            quickBalanceUrl += EncryptForQB(deviceID);
        }


        if (homePageInfo.QBLoadingScreenBackGroundColor != null && homePageInfo.QBLoadingScreenBackGroundColor != "")
            qbLoadingBackgroundColorString = homePageInfo.QBLoadingScreenBackGroundColor;

        if (homePageInfo.HeaderBackGroundGradientColorStart != null && homePageInfo.HeaderBackGroundGradientColorStart != "")
            HeaderBackGroundColorStart = homePageInfo.HeaderBackGroundGradientColorStart;

        if(quickBalanceUrl != ""){
            Log.d("QuickBalance URL", quickBalanceUrl);
            // launch types 2 and 3 enable swiping on all pages
            if (homePageInfo.QuickBalanceOnLaunchType != null
                    && (Integer.parseInt(homePageInfo.QuickBalanceOnLaunchType) == 2 || Integer.parseInt(homePageInfo.QuickBalanceOnLaunchType) == 3)) {
                isQuickBalanceSwipeRequired = true;
                if (homePageInfo.ShowQuickBalanceOnLaunch != null)
                    isQuickBalanceScreenRequiredOnLaunch = Boolean.valueOf(homePageInfo.ShowQuickBalanceOnLaunch);
                Settings.IsQuickBalanceEnabled(true);
            }
            else
            {
                isQuickBalanceSwipeRequired = false;
                isQuickBalanceScreenRequiredOnLaunch = false;
            }
            if (homePageInfo.ShowQuickBalanceOnLaunch != null)
                isQuickBalanceScreenRequiredOnLaunch = Boolean.valueOf(homePageInfo.ShowQuickBalanceOnLaunch);
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    /* To perform swipe on all pages */
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {


            String url = appView.getUrl();
            if (url != null) {
                // Contact pages count as external app use, so the next stop and restart skip the
                // session and refresh checks.
                if(url.toLowerCase().contains("contactus"))
                    Settings.IsUsingExternalApp(true);
                if (url.toLowerCase().length() > 0 && (url.toLowerCase().contains("mobile/?") || url.toLowerCase().contains("/home.aspx")
                    || url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase())
                    || url.toLowerCase().contains("Maintenance.aspx".toLowerCase())
                    || url.toLowerCase().contains("Information.aspx".toLowerCase()))) { //enable and disable the login button according to the url condition.
                web.loadUrl("javascript:showLoginButton()");
            } else {
                web.loadUrl("javascript:hideLoginButton()");
            }
            }
            Settings.TimeToRefreshSettings("0");
            String timeToRefresh = Settings.TimeToRefreshSettings();
            boolean refreshQuickBalance = Settings.RefreshQuickBalanceView();
            int onLaunch = Settings.QuickBalanceOnLaunchType();
            boolean quickBalanceEnabled = Settings.IsQuickBalanceEnabled();
            isQuickBalanceScreenRequiredOnLaunch = Boolean.parseBoolean(Settings.ShowQuickBalanceOnLaunch());
            // An updated plugin consumes the flag and skips the timed refresh for this event.
            if (Settings.PlugInUpdated() == true) {
                Settings.PlugInUpdated(false);
            } else if (timeToRefresh != null && IsServiceUpdating == false) {
                int refreshMins = Integer.parseInt(timeToRefresh);// convert string into integer
                if (refreshMins > 0)// check for refresh minutes is greater than 0
                {
                    Calendar currentTime = Calendar.getInstance();
                    Log.d("Time Difference", "Difference: " + (currentTime.getTime().getMinutes() - UpdatedTime.getTime().getMinutes()));
                    // Compares only the minute fields of the two times: at 10:20 with the last
                    // update at 10:05 the difference is 15, which exceeds a refreshMins of 10. An
                    // UpdatedTime of null throws into the catch.
                    if ((currentTime.getTime().getMinutes() - UpdatedTime.getTime().getMinutes()) > refreshMins) {
                        homePageInfo = ServiceInvoke(CommonAPIURL, Settings.GetDeviceID());
                        if (homePageInfo != null)
                            HandleQuickBalanceScreenDisplay(homePageInfo,Settings.GetDeviceID());
                        refreshQuickBalance = Settings.RefreshQuickBalanceView();
                        onLaunch = Settings.QuickBalanceOnLaunchType();
                        quickBalanceEnabled = Settings.IsQuickBalanceEnabled();
                        if (refreshQuickBalance && isPageLoading == false) {
                            String quickBalanceURLTemp = "";
                            quickBalanceURLTemp = quickBalanceUrl.split("&AppData")[0];
                            quickBalanceURLTemp += EncryptForQB(deviceID);
                            web.loadUrl(quickBalanceURLTemp);
                        }
                    }
                }
            }
            // Launch type 1 with show-on-launch: while the main page itself is the accounts quick
            // view, the overlay is pushed off screen and marked closed.
            if (onLaunch == 1 && isQuickBalanceScreenRequiredOnLaunch) {
                url = appView.getUrl();
                if(url != null && url.toLowerCase().contains("accountsquickview"))
                {
                    if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                        web.setTranslationX(DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                    } else
                        web.setTranslationX(DisplayWidth);
                    lockedLeft = false;
                    lockedRight = true;
                }
            }
            // Types 2 and 3 allow swiping except on the accounts quick view page. There, type 3
            // also pushes the overlay off screen.
            if ((onLaunch == 3 || onLaunch == 2) && quickBalanceEnabled) {
                url = appView.getUrl();
                if (url != null) {
                    if (url.toLowerCase().contains("accountsquickview") == false)
                    {
                        isQuickBalanceSwipeRequired = true;
                    }
                    else
                    {
                        if (onLaunch == 3)
                        {
                            if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                                web.setTranslationX(DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                            } else
                                web.setTranslationX(DisplayWidth);
                            lockedLeft = false;
                            lockedRight = true;
                        }
                        isQuickBalanceSwipeRequired = false;
                    }
                }

            }
            else
                isQuickBalanceSwipeRequired = false;
            // While RefreshQuickBalanceView is set, every touch event reloads the overlay, until
            // onPageFinished clears the flag.
            if (refreshQuickBalance ) {
                String quickBalanceURLTemp = "";
                quickBalanceURLTemp = quickBalanceUrl.split("&AppData")[0];
                quickBalanceURLTemp += EncryptForQB(deviceID);
                web.loadUrl(quickBalanceURLTemp);
            }

            if(isQuickBalanceSwipeRequired) {
                url = appView.getUrl();
                if (url != null) {
                    // no swiping on these pages; keep the quick balance view hidden
                    if (url.toLowerCase().contains("userregistration") || url.toLowerCase().contains("sitemarkersettings.aspx") || url.toLowerCase().contains("mapview.aspx")) {
                        if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                            web.setTranslationX(DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                        } else
                            web.setTranslationX(DisplayWidth);
                        lockedLeft = false;
                        lockedRight = true;
                    } else {
                        // Swipe handling. Its return value is ignored, since the event still goes
                        // to super below.
                        onTouchEvent(event);
                    }
                }

            }

        } catch (Exception ex) {
            Log.e("dispatchTouchEvent EVENT", ex.toString());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent e) {
        boolean flag = true;
        // only the back key is handled here; other keys reach the focused web view
        if (e.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(e);
        }
        try {
            String url = appView.getUrl(); //get the url for the currently active webview
            String loginPageURL = mobileURL + "/Authentication/SignIn.aspx"; // Login page URL
            String homePageURL = mobileURL + "/System/NewDashboard.aspx"; // Dashboard url
            // Read again from the last configuration on every back press, so a refresh can change
            // the setting at run time.
            EnableAndroidBackButton = Boolean.parseBoolean(homePageInfo.EnableAndroidBackButton);
            isPreloginPage = false;
            if (EnableAndroidBackButton == true) {
                // back key closes the quick balance view if it is open
                if (lockedLeft == true && e.getAction() == KeyEvent.ACTION_DOWN) {
                    ObjectAnimator translationX;
                    if (AdjustQB == true && DisplayWidth > DisplayHeight)
                        translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                    else
                        translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth);
                    translationX.setDuration(500);
                    translationX.start();
                    lockedLeft = false;
                    lockedRight = true;
                    return false;
                }
                if (url != null) {
                    // Inside the app's own site, on key down only. The page counts as pre-login
                    // when it contains mobileURL + "/" + any PreloginPages value. Sign-in or
                    // dashboard may send the app to the home screen when the server allows it;
                    // other pages go back to sign-in when pre-login and to the dashboard
                    // otherwise.
                    if (e.getAction() == KeyEvent.ACTION_DOWN && url.toLowerCase().contains(mobileURL.toLowerCase())) {
                        EnableAndroidBackButtonMinimizeInLogin = Boolean.parseBoolean(homePageInfo.EnableAndroidBackButtonMinimizeInLogin);
                        EnableAndroidBackButtonMinimizeInAccounts = Boolean.parseBoolean(homePageInfo.EnableAndroidBackButtonMinimizeInAccounts);
                        if (homePageInfo.PreloginPages != null) {
                            for (PreLoginURL page :
                                    homePageInfo.PreloginPages.PreLoginURL) {
                                String qualifiedURL = mobileURL + "/" + page.Value;
                                if (url.toLowerCase().contains(qualifiedURL.toLowerCase())) {
                                    isPreloginPage = true;
                                    break;
                                }
                            }
                        }
                        if(EnableAndroidBackButtonMinimizeInLogin == true && isPreloginPage == true && url.toLowerCase().contains("/signin.aspx")){
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }
                        if(EnableAndroidBackButtonMinimizeInAccounts == true && isPreloginPage == false && url.toLowerCase().contains("/newdashboard.aspx")){
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }
                        if (isPreloginPage == true && (url.toLowerCase().contains("/signin.aspx") == false)) {
                            ShowMobileWAPSpinner();
                            loadURLintoCDVView(loginPageURL);
                        } else if (isPreloginPage == false && (url.toLowerCase().contains("/newdashboard.aspx") == false)) {
                            ShowMobileWAPSpinner();
                            loadURLintoCDVView(homePageURL);
                        }
                    } else if (url.toLowerCase().contains(mobileURL.toLowerCase()) == false && url.toLowerCase().contains("about:blank") == false) {
                        if (url.toLowerCase().contains("/error.html")) {
                            return flag;
                        }
                        appView.loadUrl(homeUrl);
                    }
                    return false;
                }
            }
            return false;
        } catch (Exception ex) {
            Log.e("dispatchKeyEvent EVENT", ex.toString());
        }
        return flag;
    }

    @Override
    @SuppressLint("LongLogTag")
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if(isQuickBalanceSwipeRequired == true) {
                int action = event.getActionMasked();
                float xVelocity = 0;
                float yVelocity = 0;
                switch (action) {
                    case MotionEvent.ACTION_MOVE://touch and drag is moving state
                        // The sign gives the direction; for example, down at 1000 and now at 700
                        // gives 300 pixels to the left.
                        float difference = event.getX() - touchStartX;
                        boolean rightdirection;
                        if (difference < 0) {
                            difference = -difference;
                            rightdirection = false;
                        } else {
                            rightdirection = true;
                        }

                        if (difference > 200.0) {
                            hasSwiped = true;
                            float x;
                            // An open view only follows rightward drags and a closed view only
                            // leftward ones. The view's left edge is set to the finger's X, so the
                            // example above puts it at translation 700.
                            if (!(lockedLeft & !(rightdirection)) && !(lockedRight & rightdirection)) {
                                if (lockedLeft & rightdirection) {
                                    x = event.getX();
                                    web.setTranslationX(x);
                                } else if (!lockedLeft) {
                                    x = event.getX();
                                    web.setTranslationX(x);
                                }
                            }
                        }
                        mVelocityTracker = VelocityTracker.obtain();
                        xVelocity = mVelocityTracker.getXVelocity();
                        yVelocity = mVelocityTracker.getYVelocity();
                        break;

                    case MotionEvent.ACTION_DOWN://single finger is touching the screen
                        touchStartX = event.getX();
                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            // reset the velocity tracker back to its initial state
                            xVelocity = mVelocityTracker.getXVelocity();
                            yVelocity = mVelocityTracker.getYVelocity();
                            mVelocityTracker.clear();
                        }
                        break;
                    case MotionEvent.ACTION_UP: // snap the quick balance view open or closed
                        // For example, a 1080-pixel width gives a midpoint of 540. A release with
                        // the view at 300 opens it in 200 ms, and at 700 closes it. The swipe is
                        // logged once per drag that passed the threshold.
                        int midwidth = DisplayWidth / 2;
                        if (web.getX() <= midwidth) {
                            // Already open: no animation and no log.
                            if (web.getTranslationX() != 0) {
                                if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                                    web.setLayoutParams(layoutParams);
                                }
                                ObjectAnimator translationX = ObjectAnimator.ofFloat(web, "translationX", 0);
                                translationX.setDuration(200);
                                translationX.start();
                                lockedLeft = true;
                                lockedRight = false;
                                if (hasSwiped) {
                                    DoUserActivityLog("CUAccounts", "QuickBalance", "Swipe", new JSONArray());
                                    hasSwiped = false;
                                }
                            }
                        } else if (web.getX() > midwidth) {
                            ObjectAnimator translationX;
                            if (AdjustQB == true && DisplayWidth > DisplayHeight)
                                translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                            else
                                translationX = ObjectAnimator.ofFloat(web, "translationX", DisplayWidth);
                            translationX.setDuration(200);
                            translationX.start();
                            lockedLeft = false;
                            lockedRight = true;
                            // Closing re-enables the biometric prompt unless the view is meant to
                            // open on launch.
                            if(!isQuickBalanceScreenRequiredOnLaunch)
                                Settings.ShouldPromptForBiometric(true);
                            if (hasSwiped) {

                                DoUserActivityLog("CUAccounts", "QuickBalance", "Swipe", new JSONArray());
                                hasSwiped = false;
                            }
                        }
                        Log.d("Webview & Touch Positons", "WebView Release Positon: " + (int) web.getX() + "\n Touch Release Position: " + (int) event.getX() + "\nThresholdWidth: " + midwidth);
                        mVelocityTracker = VelocityTracker.obtain();
                        xVelocity = mVelocityTracker.getXVelocity();
                        yVelocity = mVelocityTracker.getYVelocity();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                        }
                        break;
                }
            } else if (!isQuickBalanceScreenRequiredOnLaunch)
                Settings.ShouldPromptForBiometric(true);
        } catch (Exception ex) {
            Log.e("Ontouch EVENT", ex.toString());
        }
        return (true);
    }

    @SuppressLint({"ResourceType", "LongLogTag"})
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if(isConnected()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                DisplayHeight = metrics.heightPixels;// calculate the height of the device and assign to the height variable
                DisplayWidth = metrics.widthPixels;// calculate the width of the device and assign to the width variable
                web.getLayoutParams().width = DisplayWidth;
                web.getLayoutParams().height = DisplayHeight;
                if (web.getX() <= 0) {
                    if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                        web.setLayoutParams(layoutParams);
                    }
                    web.setTranslationX(0); // keep the quick balance view open
                    lockedLeft = true;
                    lockedRight = false;
                    DoUserActivityLog("CUAccounts", "QuickBalance", "Startup", new JSONArray());
                } else {
                    if (AdjustQB == true && DisplayWidth > DisplayHeight)
                        web.setTranslationX(DisplayWidth + Math.round((DisplayWidth * 78) / 1000));
                    else
                        web.setTranslationX(DisplayWidth); // keep the quick balance view off screen
                    lockedLeft = false;
                    lockedRight = true;
                }
                int width, height;
                width = DisplayWidth;
                height = DisplayHeight;
                if (isQuickBalanceSwipeRequired && !isPageLoaded) {
                    web = findViewById(R.id.webview);

                    view = web.findViewWithTag(2);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    view.requestLayout();
                    view.setBackgroundColor(loadingBackgroundColor);
                    swipeMessageY = height / 2 - 60; // set the x and y values of the text with respect to the height
                    swipeMessageX = width / 2 - 100; // set the x and y values of the text with respect to width
                    spinnerWebView = view.findViewWithTag(3);
                    layoutParams = spinnerWebView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    spinnerWebView.requestLayout();
                    // SwipeMessage stays null until this branch runs; onReceivedError checks for
                    // null before changing its text.
                    SwipeMessage = new TextView(this);
                    SwipeMessage.setX(swipeMessageX);
                    SwipeMessage.setY(swipeMessageY);
                    SwipeMessage.setLayoutParams(new ViewGroup.LayoutParams(swipeMessageX, swipeMessageY));
                    SwipeMessage.setText("Loading\nPlease Wait...");
                    SwipeMessage.setId(5);
                    SwipeMessage.setTextSize(17);
                    SwipeMessage.setTextColor(getResources().getColor(R.color.TextColor));
                    spinnerWebView.invalidate();
                    view.invalidate();
                }
            }
        } catch (Exception ex) {
            Log.e("onConfigurationChanged EVENT", ex.toString());
        }

        super.onConfigurationChanged(newConfig);

    }

    @SuppressLint("LongLogTag")
    public void showHideLoginButton() {
        try {
            String url;
            url = appView.getUrl(); //get the current url of the webview
            if (url != null) {
                if ((url.length() > 0 && url.toLowerCase().contains("mobile/?")) ||
                        url.toLowerCase().contains("SignOut.aspx?Act=2".toLowerCase()) ||
                        url.toLowerCase().contains("Maintenance.aspx".toLowerCase()) ||
                        url.toLowerCase().contains("Information.aspx".toLowerCase()))
                {
                    web.loadUrl("javascript:showLoginButton()"); // make the login button is visible
                }
                else if((url.length() > 0 && url.toLowerCase().contains("/home.aspx")) && isHomeScreenEnabled == true    )
                {
                    web.loadUrl("javascript:showLoginButton()");
                }
                else {
                    web.loadUrl("javascript:hideLoginButton()");// make the login button is gone/invisible
                }
            }
        } catch (Exception ex) {
            Log.e("showHideLoginButton METHOD", ex.toString());
        }
    }

    // JavaScript interface: sets the quick balance webview height to the content height
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive on a WebView background thread, so the layout change is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;
                // Same widening rule as elsewhere. Height goes from CSS pixels to device pixels by
                // density; for example, 640 at density 2.75 gives 1760.
                int layoutWidth = AdjustQB && width > screenHeight ? width + width * 78 / 1000 : width;
                web.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,
                        (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    @JavascriptInterface
    public void showQuickBalance(String arg) {
        try {
            if ("".equals(arg) && isQuickBalanceScreenRequiredOnLaunch) {
                if (AdjustQB == true && DisplayWidth > DisplayHeight) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayWidth + Math.round((DisplayWidth * 78) / 1000), DisplayHeight);
                    web.setLayoutParams(layoutParams);
                }
                web.setTranslationX(0); // show the quick balance view
                lockedLeft = true;
                lockedRight = false;
                DoUserActivityLog("CUAccounts", "QuickBalance", "Startup", new JSONArray());
            }
            ReloadQuickbalanceWebview();
        } catch (Exception ex) {
            Log.e("showQuickBalance METHOD", ex.toString());
        }
    }

    public void ShowMobileWAPSpinner() {
        // Calls ShowProgress in the Cordova page, which must define it; it is used before loading
        // sign-in, sign-out or dashboard URLs.
        appView.loadUrl("javascript:ShowProgress()");
    }

    public void showAlertMessage(String t) {
        // Not cancelable and built without buttons, so the user cannot dismiss this dialog.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(t).setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void showAlertMessagewithClose(String t) {
        // Same as showAlertMessage except that back or an outside tap dismisses it.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(t).setCancelable(true);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isConnected() {
        // True when any network is connected or connecting; it does not test whether the internet
        // is reachable. Android 5.0 and later iterates Network objects, older versions use
        // getAllNetworkInfo. Any exception is logged and returns the value found so far.
        boolean connected = false;
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (cm != null) {
                    for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                        if (ni.isConnectedOrConnecting())
                            connected = true;
                    }
                }
            }
            else {
                if(cm == null)
                    return false;
                for(Network n : cm.getAllNetworks())
                {
                    if(cm.getNetworkInfo(n).isConnectedOrConnecting())
                        connected = true;
                }
            }
        } catch (Exception ex) {
            Log.e("isConnected METHOD", ex.toString());

        }
        return connected;
    }
    public void loadURLintoCDVView(String url) {
        // Loads into the Cordova view without clearing history; unlike loadURLintoMainView,
        // exceptions reach the caller.
        appView.loadUrlIntoView(url, false); // load the url into the Cordova Webview
    }

    public void loadURLintoMainView(String url) {
        try {
            appView.loadUrlIntoView(url, false); // load the url into the Cordova Webview
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public boolean checkCameraAndStoragePermissions()
    {
        if (!hasPermissions(this, cameraStoragePermissions)) {
            hasCameraStoragePermission = false;
            ActivityCompat.requestPermissions(this, cameraStoragePermissions, cameraStorageRequestCode);
        } else {
            hasCameraStoragePermission = true;
        }
        return hasCameraStoragePermission;
    }

    public boolean checkCameraAndImageStoragePermissions()
    {
        if (!hasPermissions(this, cameraImagePermissions)) {
            hasCameraStoragePermission = false;
            ActivityCompat.requestPermissions(this, cameraImagePermissions, cameraImageRequestCode);
        } else {
            hasCameraStoragePermission = true;
        }
        return hasCameraStoragePermission;
    }

    public boolean checkFileStoragePermission()
    {
        if (!hasPermissions(this, fileStoragePermissions)) {
            hasFileStoragePermission = false;
            ActivityCompat.requestPermissions(this, fileStoragePermissions, fileStorageRequestCode);
        } else {
            hasFileStoragePermission = true;
        }
        return hasFileStoragePermission;
    }

    public boolean checkImageStoragePermission()
    {
        if (!hasPermissions(this, imagePermissions)) {
            hasFileStoragePermission = false;
            ActivityCompat.requestPermissions(this, imagePermissions, imageRequestCode);
        } else {
            hasFileStoragePermission = true;
        }
        return hasFileStoragePermission;
    }

    @Override
    public void onSwipe(int direction) {

    }

    @Override
    public void onDoubleTap() {

    }
}
