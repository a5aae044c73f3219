/*
 * Hosts a full-screen WebView that opens the URL passed in the launching intent, under a colored
 * header bar, with a progress overlay shown while each page loads and an asset error page shown
 * when a load fails. The inner WebChromeClient grants in-page permission requests only to the
 * launch URL's origin. It also answers file inputs with a chooser that offers gallery selection
 * plus a camera capture. The picked or captured image comes back through onActivityResult to the
 * callback kept in file_path, so onShowFileChooser and onActivityResult share file_path,
 * cameraImageUri and cam_file_data. The back key and the back link close the screen.
 */
package com.tornetia.mobilebanking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExternalViewActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Static so code outside this activity can reach the page's WebView; each onCreate overwrites
     * it, so it holds the view of the most recently created instance.
     */
    public static WebView externalWebView;
    public int DisplayWidth, DisplayHeight;
    private LinearLayout view;

    /**
     * The trimmed "URL" extra; isLaunchOrigin compares every permission request's origin against
     * this value's scheme, host and port.
     */
    String currentUrl = "";
    LinearLayout headerLayout = null;
    LinearLayout progressLayout = null;

    /**
     * Asset page that onReceivedError loads in place of a page that failed to load.
     */
    String errorPageUrl = "file:///android_asset/Error.html?HideHeader=true";

    // For native camera:
    Uri cameraImageUri = null;
    /**
     * A "file:" URI string for the pre-API-24 camera photo; read by onActivityResult when the
     * chooser returns no data.
     */
    private String cam_file_data = null;

    /**
     * Creates an empty JPEG in the shared Pictures directory for the camera to write into. The
     * prefix is "img_" plus a yyyyMMdd_HHmmss timestamp plus "_", and createTempFile adds random
     * characters before ".jpg", so two calls in the same second still get distinct files. It
     * throws IOException when the file cannot be created, and both callers then drop the camera
     * entry from the chooser.
     */
    @SuppressLint("SimpleDateFormat")
    private File create_image() throws IOException {
        @SuppressLint("SimpleDateFormat") String file_name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String new_name = "img_" + file_name + "_";
        File sd_directory = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES);
        return File.createTempFile(new_name, ".jpg", sd_directory);
    }

    /**
     * Has the View parameter a layout click handler needs; asks the main activity to call its
     * server script function "HideSideMenuBar", then closes this screen.
     */
    public void BackLinkClick(View v) {
        TORNETIAMainActivity.getInstance().CallServerJavaScriptFunction("HideSideMenuBar");
        finish();
    }

    /**
     * Keys other than back continue through normal dispatch; back only forces finish() when
     * EnableAndroidBackButton is set, and does nothing otherwise.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Close on back key press when enabled; other keys go on through normal dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (TORNETIAMainActivity.EnableAndroidBackButton) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
        }
        return false;
    }

    /**
     * Returns true only when the permissions the chooser needs are already held: below API 33
     * these are WRITE_EXTERNAL_STORAGE and CAMERA, from API 33 READ_MEDIA_IMAGES and CAMERA, and
     * below API 21 nothing is checked. If either is missing it requests both through the main
     * activity with request code 1 and returns false at once, without waiting for the user's
     * answer, so onShowFileChooser opens no chooser on that tap.
     */
    public boolean file_permission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            {
                if((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))!= PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA))!= PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(TORNETIAMainActivity.getInstance(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            else
            {
                if((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES))!= PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA))!= PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(TORNETIAMainActivity.getInstance(), new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true if any network is connected or connecting; the loops keep scanning after a hit.
     * API 21+ asks getNetworkInfo per Network, older versions use getAllNetworkInfo. A null
     * ConnectivityManager yields false, and an exception is logged and the value found so far is
     * returned. onCreate loads nothing when this is false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (cm != null) {
                    Network[] networks = cm.getAllNetworks();
                    int count = networks.length;
                    for (int i = 0; i < count; i++) {
                        NetworkInfo info = cm.getNetworkInfo(networks[i]);
                        // getNetworkInfo can return null for a network that has just gone away.
                        if (info != null && info.isConnectedOrConnecting()) {
                            connected = true;
                        }
                    }
                }
            } else {
                if (cm != null) {
                    NetworkInfo[] networks = cm.getAllNetworkInfo();
                    int count = networks.length;
                    for (int i = 0; i < count; i++) {
                        NetworkInfo info = networks[i];
                        if (info.isConnectedOrConnecting()) {
                            connected = true;
                        }
                    }
                }
            }
            return  connected;
        } catch (Exception e) {
            Log.v("isConnected METHOD", e.toString());
        }

      return connected;
    }

    /**
     * Hands the chooser result to the WebView callback that onShowFileChooser stored: null on
     * cancel, otherwise a one-element array with the picked item's URI or, when the result carries
     * no data, the camera photo's URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    { super.onActivityResult(requestCode, resultCode, intent);
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                // Check that the response is a good one:
                if( resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled chooser still answers the callback, with null, so the page's
                    // file request is resolved rather than left pending.
                    if( requestCode == file_req_code) {
                        file_path.onReceiveValue(null);
                        return;
                    }
                }
                if( resultCode == Activity.RESULT_OK) {
                    if( requestCode == file_req_code ) {
                        if (file_path == null) {
                            // There is not a callback on which we can return the
                            // selected image
                            return;
                        }
                        // Check that a file is picked:
                        String receivedData = null;
                        try {
                            // intent can be null here; the exception is swallowed, receivedData
                            // stays null, and the camera fallback below is used.
                            receivedData = intent.getDataString();
                        } catch (Exception ignored) {
                        }
                        // Without picked data, fall back to the camera photo:
                        if (receivedData == null && cam_file_data != null) {
                            results = new Uri[]{Uri.parse(cam_file_data)};
                        }
                        else if (receivedData == null && cameraImageUri != null) {
                            // Only the pre-API-24 path sets cam_file_data, so on API 24+ a camera
                            // result with no data returns {cameraImageUri}, the FileProvider
                            // content URI the camera wrote to.
                            results = new Uri[]{cameraImageUri};
                        } else {
                            // A gallery pick: the returned data string, usually a content URI, is
                            // parsed into a one-element array.
                            results = new Uri[]{Uri.parse(receivedData)};
                        }
                    }
                }
                // Send the picked image back
                file_path.onReceiveValue(results);
                // A callback is answered once; clearing it marks that no chooser is pending.
                file_path = null;
            }
            else {
                // Pre-Lollipop path answers a single-Uri callback; a cancelled result or one
                // without an intent sends null.
                if( requestCode == file_req_code ) {
                    if (file_data == null)
                        return;
                    Uri result = null;
                    if( intent != null && resultCode == RESULT_OK ) {
                        result = intent.getData();
                    }
                    file_data.onReceiveValue(result);
                    file_data = null;
                }
            }
        }
        catch(Exception e)
        {
            Log.v("onActivityResult method",e.toString());
        }
    }

    /**
     * Inner class, so it reads and writes the activity's currentUrl, file_path and camera fields
     * directly.
     */
    class MyWebChromeClient extends WebChromeClient {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every requested resource is granted when the origin matches the launch URL; any
                // other origin is denied without asking the user.
                if (isLaunchOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        }

        /**
         * Scheme and host are compared case-insensitively and ports exactly. Uri.getPort is -1
         * when no port is written, so an origin with an explicit default port such as :443 does
         * not match a launch URL that omits it. A null origin, scheme or host gives false.
         */
        private boolean isLaunchOrigin(Uri origin) {
            Uri launchUri = Uri.parse(currentUrl);
            return origin != null && origin.getScheme() != null && origin.getHost() != null
                    && origin.getScheme().equalsIgnoreCase(launchUri.getScheme())
                    && origin.getHost().equalsIgnoreCase(launchUri.getHost())
                    && origin.getPort() == launchUri.getPort();
        }

        //Android 5.0+
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            // Without the permissions, or below API 21, nothing opens and false is returned,
            // telling the WebView no callback will follow.
            if( file_permission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Saved before any intent is built so onActivityResult can answer it; a new file
                // input replaces any earlier stored callback here.
                file_path = filePathCallback;
                // From API 24 the photo is shared through a FileProvider content URI; file: URIs
                // cannot be handed to other apps on those versions.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try {
                        final File photo = create_image();
                        final Context context = getBaseContext();

                        // The authority must equal a provider declared in the manifest, or
                        // getUriForFile throws IllegalArgumentException, which is logged below and
                        // drops the camera entry.
                        Uri newUri = FileProvider.getUriForFile(getApplicationContext(),TORNETIAMainActivity.getInstance().getPackageName() + ".com.zenrador.digitalpayments.sdk.fileprovider", photo);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);

                        // Grant URI access to every camera app that can handle the intent:
                        PackageManager pm = context.getPackageManager();
                        int flags = PackageManager.MATCH_DEFAULT_ONLY;
                        for (ResolveInfo ri : pm.queryIntentActivities(takePictureIntent, flags))
                        {
                            String packageName = ri.activityInfo.packageName;
                            context.grantUriPermission(packageName, newUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // Kept so onActivityResult can return this URI when the camera result
                        // carries no data.
                        cameraImageUri = newUri;
                    }
                    catch (Exception e) {
                        Log.e("TAG", e.getMessage());
                        // Without a photo file the camera entry is dropped, as below.
                        cameraImageUri = null;
                        takePictureIntent = null;
                    }
                }
                else {
                    // Try to call the camera:
                    if (takePictureIntent.resolveActivity( TORNETIAMainActivity.getInstance().getPackageManager()) != null) {
                        // Create a file for storage the file:
                        File photofile = null;
                        try {
                            photofile = create_image();

                            takePictureIntent.putExtra("PhotoPath", cam_file_data);
                        } catch (IOException ex) {
                            // Error occurred while creating the file
                            Log.e("TAG", "Image file creation failed", ex);
                        }
                        // Continue if the file is successfully created

                        if (photofile != null) {
                            try {
                                // Save a file: path for using again
                                cam_file_data = "file:" + photofile.getAbsolutePath();
                                // Below API 24 a plain file: URI can go into EXTRA_OUTPUT;
                                // cam_file_data holds the same path for onActivityResult.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photofile));
                            } catch (Exception ex) {
                                // Error occurred while creating the file
                                Log.e("TAG", "Image file creation failed", ex);
                            }

                        } else
                            {
                             // With no photo file the camera intent is dropped, and the chooser
                             // then lists the gallery only.
                             cam_file_data = null;
                             takePictureIntent = null;
                         }
                    }
                }

                // Create File chooser Intent
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // file_type limits the picker to images.
                contentSelectionIntent.setType(file_type);

                // Combine two Intents:
                Intent[] intentArray;
                // A null camera intent gives an empty extra array, so the chooser still opens with
                // the gallery entry alone.
                if(takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                }
                else {
                    intentArray = new Intent[0];
                }

                // Create a chooser
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // The gallery intent is the chooser's main target and the camera an extra entry;
                // the result comes back to onActivityResult under file_req_code, and returning
                // true commits this class to answering filePathCallback there.
                startActivityForResult(chooserIntent, file_req_code);
                return  true;
            }
            return  false;
        }

    }

    /**
     * Builds the screen and starts the load. Any exception during setup, such as a missing "URL"
     * extra (trim on null) or a header color string Color.parseColor rejects, finishes the
     * activity.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            currentUrl = getIntent().getStringExtra("URL").trim();

            // Must come before setContentView; Android rejects window features once content has
            // been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.externalview);
            headerLayout = findViewById(R.id.headerlayout);

            // A null or empty configured color falls back to the headerColor resource; a non-empty
            // value must be in a form Color.parseColor accepts, such as #RRGGBB.
            if (TORNETIAMainActivity.HeaderBackGroundColorStart != null && !TORNETIAMainActivity.HeaderBackGroundColorStart.isEmpty()) {
                headerLayout.setBackgroundColor(Color.parseColor(TORNETIAMainActivity.HeaderBackGroundColorStart));
            }
            else {
                headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.headerColor));
            }

            externalWebView = findViewById(R.id.externalwebView);
            externalWebView.getSettings().setUseWideViewPort(false);
            externalWebView.getSettings().setLoadWithOverviewMode(true);
            externalWebView.getSettings().setJavaScriptEnabled(true);
            externalWebView.getSettings().setDomStorageEnabled(true);
            externalWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Compatibility mode leaves it to the WebView which insecure subresources an HTTPS
            // page may load.
            externalWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            externalWebView.setWebChromeClient(new MyWebChromeClient());

            externalWebView.setVerticalScrollBarEnabled(true);

            // With no network nothing loads and the WebView stays blank; nothing in this class
            // retries later.
            if (isConnected()) {
                externalWebView.loadUrl(currentUrl);
                externalWebView.loadUrl("javascript:HideProgress()");
            }

            // Added after the main layout, so the overlay covers the whole content area above the
            // WebView; it starts hidden and the WebViewClient below shows it while a page loads.
            View layoutLoading = LayoutInflater.from(getApplicationContext()).inflate(R.layout.simpleprogressbarlayout, null);
            addContentView(layoutLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            progressLayout = findViewById(R.id.simpleprogressbarlayout);
            progressLayout.setVisibility(View.INVISIBLE);
            
            ProgressBar simpleProgressBar = findViewById(R.id.simpleprogressBar);
            simpleProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.Gray)));

            externalWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //Call the Loading Hide
                    try {
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log.e("onPageFinished", "Exception in onPageFinished:\n" + e.toString());
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    //Call the Loading
                    try {
                        progressLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e("onPageStarted", "Exception in onPageStarted:\n" + e.toString());
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    try {
                        // The error page's own load runs through onPageStarted and onPageFinished,
                        // so the overlay ends hidden.
                        view.loadUrl(errorPageUrl);
                    } catch (Exception e) {
                        Log.e("Exception in onReceivedError: ", e.toString());
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // tel: and mailto: links go to the dialer or mail app, and returning true
                        // keeps the WebView from navigating to them. If no app handles the intent,
                        // startActivity throws, the catch hides the overlay, and false lets the
                        // WebView try the link itself.
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            view.reload();
                            return true;
                        }

                        if (url.startsWith("mailto:")) {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                            startActivity(emailIntent);
                            view.reload();
                            return true;
                        }

                    } catch (Exception e) {
                        Log.e("shouldOverrideUrlLoading", "Exception in shouldOverrideUrlLoading:\n" + e.toString());
                        progressLayout.setVisibility(View.INVISIBLE);
                        return false;
                    }
                    // All other URLs, on any host, load inside this WebView.
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            finish();
        }
    }

    /**
     * The surface callbacks are empty; this class never registers itself with a SurfaceHolder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private ValueCallback<Uri> file_data;       // For Android 4.0
    private ValueCallback<Uri[]> file_path;     // For >Android 5.0
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private final static int file_req_code = 1;
    /**
     * MIME filter for the gallery intent; it is static, so a change affects every instance.
     */
    private static String file_type = "image/*";

    public final String APP_TAG = "MyCustomApp";
}
