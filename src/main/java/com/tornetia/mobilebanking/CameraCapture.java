/*
 * Runs a camera screen that photographs a check and returns the saved JPEG's location to the
 * calling activity. onCreate chooses one of two paths. In manual mode, onStart opens the camera
 * through InvokeCamera and a one-shot layout listener from GetCameraLayout configures the preview;
 * the user then taps to focus and presses capture. In auto-capture mode the camera is borrowed
 * from CameraPreview, and preview frames go through a PublishSubject into an OpenCV rectangle
 * detector, while DisplayMessage timers trigger the shot. Focus and capture depend on shared flags
 * (captureRequested, focusRetry, awaitingManualFocus, touchFocusing) that the capture button,
 * touch handler and autofocus callback all read and change. Every capture ends in
 * mPictureCallback, and errors end in CancelCameraCapture through ShowAlert.
 */
package com.tornetia.mobilebanking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornetia.mobilebanking.models.CameraData;
import com.tornetia.mobilebanking.models.MatData;
import com.tornetia.mobilebanking.utils.OpenCVHelper;
import com.tornetia.mobilebanking.views.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.opencv.android.OpenCVLoader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 *  CameraCapture class loads the Camera Layout  with buttons to capture/cancel the image.
 *
 */
@SuppressWarnings("deprecation")
public class CameraCapture extends Activity implements SurfaceHolder.Callback {
    /**
     * Set in onCreate to the most recently created activity; mPictureCallback reaches
     * CompressImage through getInstance() on the newer-API save path.
     */
    private static CameraCapture Instance;

    /**
     * Static and shared with other classes; opencameraforobjectdetection fills it with the default
     * guide rectangle, before any per-device offsets are applied to acOverlayX..acOverlayHeight.
     */
    public static Rect OuterRect = new Rect();
    public static SharedPreferences prefs;
    private static final String TAG = CameraCapture.class.getSimpleName();
    /**
     * The layout's SurfaceView in manual mode; opencameraforobjectdetection replaces it with
     * cameraPreview, so code that reads its size sees whichever view is active.
     */
    SurfaceView cameraView = null;
    /**
     * scaledWidth, scaledHeight, scaledBitmap, scaleMatrix, scaleX and scaleY are written only by
     * the downscale step in mPictureCallback; scaledBitmap stays null otherwise, and the grayscale
     * step checks that to choose its source.
     */
    int scaledWidth;
    int scaledHeight;
    Bitmap scaledBitmap;
    Matrix scaleMatrix;
    /**
     * Auto-capture guide rectangle; despite their names, acOverlayWidth and acOverlayHeight hold
     * the right and bottom edge coordinates, not sizes, because they are computed as origin plus
     * size.
     */
    float acOverlayX = 0;
    float acOverlayY = 0;
    float acOverlayWidth = 0;
    float acOverlayHeight = 0;
    float scaleX;
    float scaleY;
    /**
     * Last exception recorded by an error handler; ShowAlert's OK button appends it to the cancel
     * message returned to the caller.
     */
    Exception lastError;
    private SurfaceHolder surfaceHolder = null;
    Button captureButton = null;
    Button cancelButton = null;
    /**
     * Opened by InvokeCamera in manual mode or taken from CameraPreview in auto mode; onPause,
     * onStop, surfaceDestroyed and the cancel button release it and set it to null.
     */
    Camera camera = null;
    /**
     * DrawView whose rectX, rectY, rectRight and rectBottom bound the area where a tap may start a
     * focus and where initFocus aims.
     */
    DrawView overlayView = null;
    LinearLayout rootLayout = null;
    /**
     * Set when the user dismisses the focus-failure alert; after that, touchFocus sets focusRetry
     * so the next failed focus still takes the picture.
     */
    boolean awaitingManualFocus=false;
    /**
     * Screen size in pixels, used to clamp tap areas in calculateTapArea and to choose a 150 or
     * 250 pixel focus square.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Top of rootLayout; used as the height of the overlay and drawing views and to stretch the
     * preview size in the non-standard aspect branch.
     */
    int buttonTop = 0;
    DrawingView drawingView;
    /**
     * Written by the detection subscriber; DisplayMessage starts the hold-steady countdown only
     * while this is true.
     */
    boolean targetDetected=false;
    /**
     * True from touchFocus until the autofocus callback or a failure clears it; onTouchEvent
     * ignores taps while it is true, and DrawingView paints the square yellow.
     */
    boolean touchFocusing = false;
    boolean focusRetry = false;
    /**
     * Result of the last autofocus; DrawingView paints the focus square green when it is true and
     * red when it is false.
     */
    boolean focused = false;
    /**
     * The user's torch choice from the flash button, reapplied by onTouchEvent so that the shared
     * cameraParams keeps the torch state.
     */
    boolean flashOn = false;
    /**
     * Set by the capture button; the autofocus callback takes the picture when it is true and
     * clears it at the end of each normal callback.
     */
    boolean captureRequested=false;
    /**
     * Cached list of supported focus modes; filled by GetCameraLayout or lazily by onTouchEvent
     * and the autofocus callback.
     */
    List<String> focusModes;
    Canvas canvas;
    Button toolTipButton = null;
    Button flashButton = null;
    Button helpTipCloseButton = null;
    TextView headerLabel = null;
    TextView footerLabel = null;
    LinearLayout progressLayout = null;
    /**
     * Shared Parameters object; GetCameraLayout assigns it and the flash button replaces it, while
     * onTouchEvent, touchFocus and the autofocus callback change it in place and push it with
     * setParameters.
     */
    Camera.Parameters cameraParams;
    Dialog toolTipDialog = null;
    Dialog activeDialog = null;
    boolean cameraStarted = false;
    private static String ToastMessage = "";
    Paint cutoutPaint = new Paint();
    private Paint transparentPaint;
    private Paint dashedPaint = new Paint();
    private Activity mActivity;
    static  {
        // Loads the OpenCV native code when the class loads, so the Mat operations in OpenCVHelper
        // can run; a false return from initDebug is only logged.
        boolean success = OpenCVLoader.initDebug();
        if(!success){
            Log.v(TAG, "init OpenCV");
        }
    }
    /**
     * Instance used for getContoursMat in detectRect; the other pipeline steps are static
     * OpenCVHelper methods.
     */
    OpenCVHelper openCvHelper = new OpenCVHelper();
    /**
     * Chosen in onCreate. When true the camera belongs to CameraPreview, so onStart, onPause,
     * onStop and the cancel button skip opening or releasing it.
     */
    boolean autoCaptureMode = false;
    /**
     * Set once the hold-steady timer fires the capture; DisplayMessage ignores every message after
     * that.
     */
    boolean captured = false;
    /**
     * holdSteadyTimer counts 3 s before an auto capture; noCheckTimer counts 2 s after a no-check
     * message; timerRunning marks that noCheckTimer is active.
     */
    CountDownTimer holdSteadyTimer = null;
    CountDownTimer noCheckTimer = null;
    boolean timerRunning = false;
    boolean holdSteady = false;
    TextView moveDownText  = null;
    /**
     * Runs 3 s after auto mode starts; its onFinish subscribes the detection pipeline to subject.
     */
    CountDownTimer detectionTimer = null;
    boolean autoCaptureEnabled = false;

    public CameraPreview cameraPreview = null;
    /**
     * Receives every preview frame from the CameraPreview callback; as a PublishSubject it
     * delivers only frames sent after the detection pipeline subscribes.
     */
    private PublishSubject<CameraData> subject = PublishSubject.create();

    public static CameraCapture getInstance() {
        return Instance;
    }

    /**
     * Shows a dialog that cannot be cancelled, so the given OK listener is the only way out of it.
     */
    private void ManualFocusAlert(String ManualFocusMessage, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(CameraCapture.this)
                .setMessage(ManualFocusMessage)
                .setPositiveButton("OK", listener)
                .setCancelable(false)
                .create()
                .show();
    }

    private Rect calculateTapArea(float focusx, float focusy, float coefficient, int FOCUS_AREA_FACTOR) {
        // Builds a square of side FOCUS_AREA_FACTOR × coefficient centred on the touch point and
        // shifted to stay on screen. Example: factor 150, touch (50, 400), screen 1080×1920 gives
        // areaSize 150, left clamp(-25, 0, 930) = 0 and top clamp(325, 0, 1770) = 325, so the
        // result is Rect(0, 325, 150, 475).
        int areaSize = Float.valueOf(FOCUS_AREA_FACTOR * coefficient).intValue();

        int left = clamp((int) focusx - areaSize / 2, 0, screenWidth - areaSize);
        int top = clamp((int) focusy - areaSize / 2, 0, screenHeight - areaSize);

        // The RectF round trip keeps the integer edges unchanged, since each edge is already a
        // whole number.
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private int clamp(int x, int min, int max) {
        // Checks max before min, so when max < min (an area wider than the screen) the result is
        // max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private Observable<MatData> detectRect(MatData data) {
        // Each concatMap runs the steps in order for one frame: monochrome Mat, then contours,
        // then a Path; the subscriber reads the resulting cameraPath.
        return Observable.just(data)
                .concatMap(OpenCVHelper::getMonochromeMat)
                .concatMap(openCvHelper::getContoursMat)
                .concatMap(OpenCVHelper::getPath);
    }

    static Observable detectRectFor(CameraCapture cameraCapture, MatData data) {
        // Static bridge that returns a raw Observable; the detection chain casts its lambda to
        // Func1 to use it.
        return cameraCapture.detectRect(data);
    }

    private static <T> Observable.Transformer<T, T> mainAsync() {
        // Runs the upstream work on a new thread and delivers results on the Android main thread,
        // so the subscriber can update views.
        return t -> t.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("LongLogTag")
    private void restartCameraActivity() {
        // Called from the capture button in auto mode after CaptureModeSwitched(true) is stored,
        // so the recreated activity starts in manual mode; exceptions are only logged.
        try
        {
            mActivity = this;
            // recreate() exists from API 11; older systems finish and relaunch with the same
            // intent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mActivity.recreate();
            } else {
                Intent intent = mActivity.getIntent();
                mActivity.finish();
                mActivity.startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            Log.e("restartCameraActivity METHOD", ex.toString());
        }
    }

    @SuppressLint("NewApi")
    public static void setCameraDisplayOrientation(Activity activity,int cameraId, android.hardware.Camera camera) {
        // Combines the sensor's mounting angle with the screen rotation. Example: sensor
        // orientation 90 with screen rotation 90 gives (90 − 90 + 360) % 360 = 0; with rotation 0
        // it gives 90.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    private void hideToolTip() {
        // Hides the dialog instead of dismissing it; showToolTip builds a new Dialog on every
        // call.
        toolTipDialog.hide();
    }

    private void showToolTip() {
        // HelpTipContent must be present; replace on a null value throws, and the tooltip button's
        // handler turns that into ShowAlert.
        String HelpTipTitle = getIntent().getStringExtra("HelpTipTitle");
        String HelpTipText = getIntent().getStringExtra("HelpTipContent");
        // Turns the ~BL~ and ~NL~ markers into an HTML bullet entity and a <br> before
        // Html.fromHtml renders the text.
        HelpTipText = HelpTipText.replace("~BL~", "&#8226").replace("~NL~", "<br>");
        Float drawViewHeight = TORNETIAMainActivity.Settings.drawViewHeight();
        toolTipDialog = new Dialog(CameraCapture.this);
        toolTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toolTipDialog.setContentView(R.layout.cameratooltip);
        toolTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolTipDialog.setCanceledOnTouchOutside(false);
        ScrollView htScrollVertical = toolTipDialog.findViewById(R.id.ScrollViewHelpTip);
        TextView helpTipTitle = toolTipDialog.findViewById(R.id.helpTipTitle);
        helpTipTitle.setText(HelpTipTitle);

        ViewGroup.LayoutParams params = htScrollVertical.getLayoutParams();
        // The scroll area takes half the stored overlay height, e.g. 901.6 rounds to 902 and
        // halves to 451. In auto mode the stored value can be 0, and then half of acOverlayHeight
        // (the guide's bottom edge) is used.
        params.height = Math.round(drawViewHeight) / 2;
        if (params.height == 0 && acOverlayHeight != 0)
            params.height = Math.round(acOverlayHeight) / 2;
        htScrollVertical.setLayoutParams(params);

        TextView htc = toolTipDialog.findViewById(R.id.HelpTipContent);
        htc.setText(Html.fromHtml(HelpTipText));

        helpTipCloseButton = toolTipDialog.findViewById(R.id.buttonHelpTipClose);
        helpTipCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure while hiding is ignored, so the close button does nothing in that
                // case.
                try {
                    hideToolTip();
                } catch (Exception ex) {
                }
            }
        });

        toolTipDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // EnableAutoCaptureForAndroid defaults to true; auto mode is chosen unless Settings
            // records that the user switched to manual capture during this flow.
            super.onCreate(savedInstanceState);

            autoCaptureEnabled = getIntent().getBooleanExtra("EnableAutoCaptureForAndroid", true);
            if (autoCaptureEnabled)
            {
                if (TORNETIAMainActivity.Settings.CaptureModeSwitched())
                    autoCaptureMode = false;
                else
                    autoCaptureMode = true;
            }

            // Published before the views are bound, so getInstance() works from callbacks
            // registered later.
            Instance = this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.cameraactivity);
            cameraView = findViewById(R.id.cameraview);
            rootLayout = findViewById(R.id.layout);
            captureButton = findViewById(R.id.buttoncapture);
            cancelButton = findViewById(R.id.buttoncancel);
            toolTipButton = findViewById(R.id.buttonToolTip);
            flashButton = findViewById(R.id.buttonflash);
            headerLabel = findViewById(R.id.LabelTop);
            footerLabel = findViewById(R.id.LabelBottom);
            moveDownText = findViewById(R.id.textviewMoveDown);
            // Created here but added to the window later in GetCameraLayout, with the overlay's
            // height.
            drawingView = new DrawingView(this);
            cancelButton.setBackgroundResource(R.drawable.close_button);
            captureButton.setBackgroundResource(R.drawable.button_capture);
            toolTipButton.setBackgroundResource(R.drawable.help_button);
            flashButton.setBackgroundResource(R.drawable.flash_button);

            // Auto mode draws the guide and starts detection right away; manual mode registers a
            // layout listener that runs after onStart has opened the camera.
            if (autoCaptureMode)
                opencameraforobjectdetection();
            else
                GetCameraLayout();

        } catch (Exception ex) {
            // Any setup failure resets the switched flag, so the next launch goes back to auto
            // mode when it is enabled.
            Log.e("", ex.getMessage());
            TORNETIAMainActivity.Settings.CaptureModeSwitched(false);
            if (camera != null) {
                camera.release();
                camera.stopPreview();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a tracked dialog so it is not left attached to the destroyed window.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera only in manual mode, and only when cameraStarted is true.
        if (!autoCaptureMode && cameraStarted == true) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void onStart() {
        // In manual mode, stores the display size for tap clamping, logs it through NativeappLogs
        // with the "Error" label, and opens the camera.
        super.onStart();
        if (!autoCaptureMode) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            new NativeappLogs(getApplicationContext()).execute("Error", "Camera Display width: " + metrics.widthPixels + ", Camera Display Height: " + metrics.heightPixels);

            InvokeCamera();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In manual mode, leaving the foreground releases the camera and finishes the activity
        // without setting a result here, so any earlier result or the platform's default cancel
        // reaches the caller.
        if (!autoCaptureMode) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            mActivity = this;
            mActivity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-measures the screen and registers a one-shot layout listener that rebuilds the
        // overlay and preview size, much like GetCameraLayout. Unlike it, the listener sizes the
        // overlay to screenHeight and applies the computed preview size to cameraView's layout
        // parameters.
        try {
            super.onConfigurationChanged(newConfig);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            buttonTop = rootLayout.getTop();
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    buttonTop = rootLayout.getTop();
                    // Removes the previous overlay so that repeated rotations do not stack copies.
                    if (overlayView != null && overlayView.getParent() != null)
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                    overlayView = new DrawView(CameraCapture.this, screenWidth, screenHeight);
                    String showoverlay = getIntent().getStringExtra("ShowOverlay");
                    ViewGroup.LayoutParams layoutParamsover = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight);
                    Display display = getWindowManager().getDefaultDisplay();
                    int rotation = display.getRotation();
                    float density = metrics.density;
                    // Smallest screen side in dp; values below 600 are treated as phones and above
                    // 600 as tablets when the switch below decides whether to swap width and
                    // height.
                    float smallestWidth = Math.min(metrics.widthPixels / density, metrics.heightPixels / density);
                    Camera.Parameters cameraParams = camera.getParameters();

                    cameraParams.setPictureFormat(ImageFormat.JPEG);
                    // The JPEG quality set on the camera is 50; mPictureCallback and CompressImage
                    // re-encode the result afterwards.
                    cameraParams.setJpegQuality(50);
                    // The first supported Size is used as a width/height holder and overwritten
                    // with the view's size; getOptimalPreviewSize later changes and returns the
                    // same object.
                    Camera.Size max = cameraParams.getSupportedPictureSizes().get(0);

                    max.width = cameraView.getWidth();
                    max.height = cameraView.getHeight();

                    // Use the longer side as the width
                    int previewMax_width = max.width;
                    int previewMax_height = max.height;
                    if (previewMax_height > previewMax_width) {
                        previewMax_width = max.height;
                        previewMax_height = max.width;
                    }

                    // Example: a 1080×1920 view gives 1920 / 1080 ≈ 1.78, which falls in the 16:9
                    // band and leaves max at the view size.
                    double screenAspectRatio = (double) previewMax_width / (double) previewMax_height;
                    int buttonviewTop = buttonTop;
                    Log.v("SurfaceView Width:", Integer.toString(cameraView.getWidth()));
                    Log.v("SurfaceView Height:", Integer.toString(cameraView.getHeight()));
                    Log.v("screenAspectRatio:", Double.toString(screenAspectRatio));
                    Log.v("button View Top:", Integer.toString(buttonviewTop));

                    // The three ratio bands keep the view size. Only the last branch stretches one
                    // side by (view height − buttonTop); for example, a 1080×2160 view with
                    // buttonTop 1900 has ratio 2.0, and max.height becomes 2160 + 260 = 2420.
                    if (screenAspectRatio >= 1.3 && screenAspectRatio < 1.400) // 4:3 or ~1.3333333
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else if (screenAspectRatio >= 1.700 && screenAspectRatio < 1.800) // 16:9 or ~1.777777778
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else if (screenAspectRatio >= 1.666 && screenAspectRatio < 1.700) // 5:3 or ~1.666666667
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else
                    {
                        if (max.height > max.width) // For changed orientation in the same device
                        {
                            max.height = cameraView.getHeight() + (cameraView.getHeight() - buttonviewTop);
                        }
                        else
                        {
                            max.width = cameraView.getWidth() + (cameraView.getHeight() - buttonviewTop);
                        }
                    }

                    // The picture size is set to the first entry the camera reports as supported.
                    int picturewidth = cameraParams.getSupportedPictureSizes().get(0).width;
                    int pictureheight = cameraParams.getSupportedPictureSizes().get(0).height;
                    // For changing image size
                    cameraParams.setPictureSize(picturewidth, pictureheight);
                    List<String> focusModes = cameraParams.getSupportedFocusModes();
                    // Auto focus is preferred over continuous picture because touch focus and the
                    // capture button both run an explicit autoFocus cycle.
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    if (cameraParams.getSupportedWhiteBalance() != null && cameraParams.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                        cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    }

                    camera.setParameters(cameraParams);

                    // The result depends on how the view's ratio compares with the picture's
                    // ratio; see getOptimalPreviewSize.
                    Camera.Size optimalSize = getOptimalPreviewSize(max, picturewidth, pictureheight);

                    int newOptimalWidth = optimalSize.width;
                    int newOptimalHeight = optimalSize.height;
                    // Swaps the landscape-ordered size (long side first) for phones in rotations 0
                    // and 180 and for tablets in rotations 90 and 270. Example: optimal 1920×1080
                    // on a phone in rotation 0 becomes a 1080×1920 layout.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            if (smallestWidth < 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_180:
                            if (smallestWidth < 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_90:
                            if (smallestWidth > 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_270:
                            if (smallestWidth > 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newOptimalWidth, newOptimalHeight);
                    cameraView.setLayoutParams(layoutParams);
                    // A missing ShowOverlay extra makes equals throw; the outer catch does not
                    // cover this listener, which runs later.
                    if (showoverlay.equals("1")) {
                        addContentView(overlayView, layoutParamsover);
                    }

                    // Removing the listener makes the rebuild run once per configuration change
                    // instead of on every layout pass.
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception ex) {
            // Reports failure with the caller's CameraFailedError text when it is non-empty,
            // otherwise with the built-in message.
            lastError = ex;
            String configurationChangeErrorString = "Camera failed to initialize, Please try again after some time.";
            if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                configurationChangeErrorString = getIntent().getStringExtra("CameraFailedError");
            }
            ShowAlert(configurationChangeErrorString);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles only ACTION_DOWN on cameras that support focus areas. When cameraParams was
        // never assigned, the exception is caught and logged, and the event is still consumed.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Camera.Parameters parameters = cameraParams;
                if (parameters.getMaxNumFocusAreas() > 0) {
                    if (focusModes == null) {
                        focusModes = parameters.getSupportedFocusModes();
                    }
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        // Forces auto focus on the shared cameraParams; the flash mode changed
                        // below lands on the camera at touchFocus's setParameters, because this
                        // setParameters call has already run.
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);

                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            // Reapplies the user's torch choice, since the shared parameters may
                            // not match it: torch is turned on when flashOn is set, and off when
                            // it is cleared.
                            if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF) && flashOn) {
                                flashButton.setBackgroundResource(R.drawable.flash_button_no);
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                            } else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH) && flashOn == false) {
                                flashButton.setBackgroundResource(R.drawable.flash_button);
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                        }
                        // Focus squares are 150 px, or 250 px when either screen side is above
                        // 1000 px.
                        int focusAreaSize = 150;
                        if (screenWidth > 1000 || screenHeight > 1000)
                            focusAreaSize = 250;

                        if (!touchFocusing) {
                            float x = event.getX();
                            float y = event.getY();

                            final Rect touchRect = calculateTapArea(x, y, 1f, focusAreaSize);

                            // Only touches inside the overlay frame start a focus
                            if ((touchRect.left > overlayView.rectX && touchRect.right < overlayView.rectRight) && (touchRect.top > overlayView.rectY && touchRect.bottom < overlayView.rectBottom)) {
                                touchFocus(touchRect);
                            } else {
                                touchFocusing = false;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            Log.d("Exception:", ex.getMessage());
            touchFocusing = false;
        }
        return true;
    }
    //Manual touch focus
    public void touchFocus(final Rect touchRect) {
        // Converts the tapped square into the camera's −1000..1000 focus space, uses it for both
        // focus and metering, and starts an autofocus whose result goes to autoFocusCallback.
        try {
            final Camera.Parameters parameters = cameraParams;
            touchFocusing = true;
            // After the user dismissed the focus-failure alert, a tap cancels any pending capture
            // and sets focusRetry, so the next failed focus takes the picture anyway.
            if (awaitingManualFocus) {
                captureRequested = false;
                focusRetry = true;
            }
            //Cancel any face detection
            camera.stopFaceDetection();
            // Scales by drawingView's size with integer division. Example: a 1080×1700 view and a
            // square at left 465, top 700 map to 930000 / 1080 − 1000 = −139 and 1400000 / 1700 −
            // 1000 = −177.
            Rect targetFocusRect = new Rect(
                    touchRect.left * 2000 / drawingView.getWidth() - 1000,
                    touchRect.top * 2000 / drawingView.getHeight() - 1000,
                    touchRect.right * 2000 / drawingView.getWidth() - 1000,
                    touchRect.bottom * 2000 / drawingView.getHeight() - 1000);
            final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            // A single area with weight 1000, the largest weight the camera API accepts.
            Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
            focusList.add(focusArea);
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(focusList);
            }

            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(focusList);
            }
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
            // Shows the square right away; DrawingView draws it yellow while touchFocusing is
            // true.
            drawingView.setHaveTouch(true, touchRect);
            drawingView.invalidate();
        } catch (Exception ex) {
            // On failure, clears focusing state and the square, cancels the autofocus, and returns
            // the camera to continuous-picture focus when it supports it.
            final Camera.Parameters parameters = camera.getParameters();
            Log.d("Exception:", ex.getMessage());
            touchFocusing = false;
            camera.cancelAutoFocus();
            drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
            drawingView.invalidate();
            focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
            }
        }
    }

    // Handles autofocus results and takes the picture when a capture is pending
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        @SuppressLint("LongLogTag")
        public void onAutoFocus(boolean success, Camera camera) {
            // On success, records focus and takes the picture if a capture is pending. On failure,
            // shoots anyway when focusRetry is set; otherwise a pending capture opens the focus
            // alert and returns early, leaving captureRequested set and the capture button
            // disabled until OK is pressed.
            try {
                boolean retakePhoto = false;
                Camera.Parameters parameters = cameraParams;
                if (success) {
                    focused = true;
                    if (CameraCapture.this.captureRequested) {
                        CameraCapture.this.camera.takePicture(null, null, mPictureCallback);
                    }
                } else {
                    if (CameraCapture.this.focusRetry) {
                        CameraCapture.this.camera.takePicture(null, null, mPictureCallback);
                    }
                    retakePhoto = true;
                    focused = false;
                    if (CameraCapture.this.focusRetry == false && CameraCapture.this.captureRequested) {
                        // The alert's OK handler arms the manual-focus retry path and re-enables
                        // the capture button; progressLayout exists only in manual mode, hence the
                        // mode check.
                        ManualFocusAlert("Please hold the camera steady" + "" + " and tap on the screen to focus. Once done click on the capture button to capture the check image.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if(autoCaptureMode == false)
                                        {
                                            progressLayout.setVisibility(View.INVISIBLE);
                                        }
                                        awaitingManualFocus = true;
                                        focusRetry = false;
                                        captureButton.setEnabled(true);
                                    }
                                });
                        Log.d("Error", "Unable to focus");
                        return;
                    }
                }
                // Re-enables the capture button that setButtonActions disabled when the capture
                // started.
                if (CameraCapture.this.captureRequested) {
                    captureButton.setEnabled(true);
                }
                // Switch back to continuous focus when no capture is pending
                if (CameraCapture.this.captureRequested == false) {
                    // Lazily loads focus modes when GetCameraLayout has not cached them.
                    if (focusModes == null) {
                        focusModes = parameters.getSupportedFocusModes();
                    }
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        CameraCapture.this.camera.setParameters(parameters);
                    }
                }
                drawingView.invalidate();
                touchFocusing = false;
                float[] outFocusArray = new float[3];
                Log.d("Optimal Focus Distance(meters): :", String.valueOf(outFocusArray[Camera.Parameters.FOCUS_DISTANCE_OPTIMAL_INDEX]));
                // Clearing the flag keeps a later touch-focus result from triggering a picture.
                CameraCapture.this.captureRequested = false;
                // After a failed focus the progress overlay is hidden so the user can retry.
                if (retakePhoto) {
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                Log.d("Exception:", ex.getMessage());
                // Restores the capture button and progress overlay so a failed callback does not
                // leave the screen blocked.
                captureButton.setEnabled(true);
                captureRequested = false;
                if (progressLayout != null)
                    progressLayout.setVisibility(View.INVISIBLE);
                touchFocusing = false;
            }
        }
    };

    // Saves the captured picture and returns its location to the caller
    public Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Resets the switched-mode flag and stops the preview, then optionally downscales and
            // converts to grayscale. The image is written through CompressImage to Downloads,
            // external SavedImages or private storage, and the path is returned in the Message
            // extra with RESULT_OK. Save failures cancel with a retry message, and other errors go
            // to ShowAlert.
            try {
                byte[] imageData = data;
                String imagePath = "";
                TORNETIAMainActivity.Settings.CaptureModeSwitched(false);
                if (camera != null) {
                    camera.stopPreview();
                }
                Calendar calendar = Calendar.getInstance();
                // The file name is the date as month, day and four-digit year, an underscore, a
                // random number below 10000, and .JPEG.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
                Random random = new Random();
                byte[] finalImageData;
                try {
                    // If decoding fails, the null bitmap makes getWidth throw; the inner catch
                    // then keeps the raw camera bytes.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    boolean convertToGrayscale = getIntent().getBooleanExtra("IsConvertImageIntoGrayscale", false);
                    int imgResolution = getIntent().getIntExtra("EnableSelectionOfCameraResolution", 0);
                    // Scale large pictures down to a width of 2048
                    if ((getIntent().getIntExtra("EnableCameraImageCompression", 0) == 1 || imgResolution == 1) && (width > 2048 || height > 2048)) {
                        scaleMatrix = new Matrix();
                        float bitmapWidth = width;
                        float bitmapHeight = height;
                        scaledWidth = 2048;
                        scaledHeight = (int) (scaledWidth / (bitmapWidth / bitmapHeight));
                        scaleX = scaledWidth / bitmapWidth;
                        scaleY = scaledHeight / bitmapHeight;
                        scaleMatrix.postScale(scaleX, scaleY);
                        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encodes the scaled image at JPEG quality 100; this replaces
                        // imageData, which is the fallback for every later failure.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        imageData = stream.toByteArray();
                    }
                    // The grayscale conversion starts from the down-scaled picture when there is one.
                    if (convertToGrayscale) {
                        // Copies to a mutable ARGB_8888 bitmap so it can be drawn with a colour
                        // filter.
                        Bitmap sourceBitmap = (scaledBitmap != null ? scaledBitmap : bitmap).copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap grayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas grayCanvas = new Canvas(grayBitmap);
                        Paint grayPaint = new Paint();
                        ColorMatrix colorMatrix = new ColorMatrix();
                        // Zero saturation in the colour matrix turns every pixel gray when the
                        // bitmap is drawn.
                        colorMatrix.setSaturation(0);
                        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        grayCanvas.drawBitmap(sourceBitmap, 0, 0, grayPaint);
                        try {
                            int quality;
                            // Starting quality depends on size: 100 when both sides are at most
                            // 3000, 90 when both are at most 5000, and 50 otherwise.
                            if (grayBitmap.getWidth() <= 5000 && grayBitmap.getHeight() <= 5000) {
                                if (grayBitmap.getWidth() <= 3000 && grayBitmap.getHeight() <= 3000) {
                                    quality = 100;
                                } else {
                                    quality = 90;
                                }
                            } else {
                                quality = 50;
                            }
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            grayBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                            finalImageData = stream.toByteArray();
                            // Lower the quality until the image is below 300 KB
                            for (int length = finalImageData.length; length / 1024 >= 300; length = finalImageData.length) {
                                ByteArrayOutputStream retryStream = new ByteArrayOutputStream();
                                quality -= 7;
                                if (quality <= 0) {
                                    break;
                                }
                                grayBitmap.compress(Bitmap.CompressFormat.JPEG, quality, retryStream);
                                finalImageData = retryStream.toByteArray();
                            }
                        } catch (Exception ex) {
                            Log.e("", ex.getMessage());
                            // Falls back to the ungrayed bytes when grayscale encoding fails.
                            finalImageData = imageData;
                        }
                    } else {
                        finalImageData = imageData;
                    }
                } catch (Exception ex) {
                    Log.e("", ex.getMessage());
                    finalImageData = imageData;
                }
                int randomNumber = random.nextInt(10000);
                String fileName = dateFormat.format(calendar.getTime()) + "_" + randomNumber + ".JPEG";
                // External storage is used only when it is mounted; otherwise the image goes to
                // the app's private files directory.
                if (CheckMediaAvilablity()) {
                    // From API 30 the image is inserted into MediaStore Downloads; insert
                    // returning null makes requireNonNull throw into the outer catch, which shows
                    // the alert.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        ContentResolver contentResolver = getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("_display_name", fileName);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                        Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                        OutputStream outputStream = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                        imagePath = uri.getPath();
                        try {
                            // NativeAppImageQuality, 200 by default, is passed to CompressImage as
                            // the size limit in KB; the limit applies only when
                            // EnableCameraImageCompression is 1.
                            int imageQuality = getIntent().getIntExtra("NativeAppImageQuality", 200);
                            outputStream.write(CameraCapture.getInstance().CompressImage(finalImageData, imageQuality));
                            outputStream.flush();
                            outputStream.close();
                            imagePath = imagePath + "/" + fileName;
                        } catch (Exception ex) {
                            CancelCameraCapture("Please Try After Some Time");
                            return;
                        }
                    } else {
                        // Older systems write to a SavedImages folder at the root of external
                        // storage; mkdir creates just that one level.
                        imagePath = Environment.getExternalStorageDirectory().toString() + "/SavedImages";
                        File directory = new File(imagePath);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        try {
                            FileOutputStream outputStream = new FileOutputStream(directory + "/" + fileName);
                            int imageQuality = getIntent().getIntExtra("NativeAppImageQuality", 200);
                            outputStream.write(CompressImage(finalImageData, imageQuality));
                            outputStream.flush();
                            outputStream.close();
                            imagePath = directory + "/" + fileName;
                        } catch (Exception ex) {
                            CancelCameraCapture("Please Try After Some Time");
                            return;
                        }
                    }
                } else {
                    try {
                        // Private-mode file in the app's files directory; the returned path is
                        // that directory plus the file name.
                        FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
                        getFileStreamPath(fileName);
                        getFilesDir().canRead();
                        imagePath = getFilesDir().toString();
                        File directory = new File(imagePath);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        int imageQuality = getIntent().getIntExtra("NativeAppImageQuality", 200);
                        outputStream.write(CompressImage(finalImageData, imageQuality));
                        outputStream.flush();
                        outputStream.close();
                        imagePath = directory + "/" + fileName;
                    } catch (FileNotFoundException ex) {
                        Log.d("CameraView", "File not found: " + ex.getMessage());
                        CancelCameraCapture("Please Try After Some Time");
                        return;
                    } catch (IOException ex) {
                        Log.d("CameraView", "Error accessing file: " + ex.getMessage());
                        CancelCameraCapture("Please Try After Some Time");
                        return;
                    }
                }
                // progressLayout exists only in manual mode.
                if (!autoCaptureMode) {
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Intent returnIntent = new Intent(Intent.ACTION_PICK, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
                    returnIntent.putExtra("Message", imagePath);
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Message", "file://" + imagePath);
                    setResult(Activity.RESULT_OK, returnIntent);
                }
                finish();
            } catch (Exception ex) {
                // Any other failure keeps the activity open with an alert whose OK ends the
                // capture as cancelled.
                lastError = ex;
                String imageErrorString = "Failed to capture the image, Please try again after some time.";
                if (getIntent().getStringExtra("CameraImageFailedError") != null && getIntent().getStringExtra("CameraImageFailedError").length() > 0) {
                    imageErrorString = getIntent().getStringExtra("CameraImageFailedError");
                }
                ShowAlert(imageErrorString);
                if (!autoCaptureMode) {
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public void opencameraforobjectdetection() {
        // Sets up auto capture. It borrows the CameraPreview camera, draws the guide rectangle
        // into a full-screen bitmap, and applies per-device adjustments from the main activity's
        // homePageInfo. It also positions controls after 500 ms, feeds preview frames into
        // subject, and starts detection after 3 s. Every exception here is swallowed.
        try {
            String deviceModel = android.os.Build.MODEL;
            int deviceOSVersionSDKInt = android.os.Build.VERSION.SDK_INT;
            String deviceOSVersionRelease = android.os.Build.VERSION.RELEASE;
            flashButton.setBackgroundResource(R.drawable.flash_button_no);
            FrameLayout localCameraView = findViewById(R.id.NormalCameraView);
            localCameraView.setVisibility(View.INVISIBLE);
            cameraPreview = findViewById(R.id.camera_preview);
            camera = CameraPreview.getInstance().mCamera;
            cameraView = cameraPreview;
            int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            float density = metrics.density;
            float smallestWidth = Math.min(metrics.widthPixels / density, metrics.heightPixels / density);
            // Swaps the screen dimensions under the same phone/tablet rule as the preview sizing,
            // so screenWidth holds the long side in the cases that need it.
            switch (rotation) {
                case Surface.ROTATION_0:
                    if (smallestWidth < 600) {
                        screenWidth = metrics.heightPixels;
                        screenHeight = metrics.widthPixels;
                    }
                    break;
                case Surface.ROTATION_180:
                    if (smallestWidth < 600) {
                        screenWidth = metrics.heightPixels;
                        screenHeight = metrics.widthPixels;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (smallestWidth > 600) {
                        screenWidth = metrics.heightPixels;
                        screenHeight = metrics.widthPixels;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (smallestWidth > 600) {
                        screenWidth = metrics.heightPixels;
                        screenHeight = metrics.widthPixels;
                    }
                    break;
            }

            final ImageView imageView_canvas = findViewById(R.id.iv);

            transparentPaint = new Paint();
            transparentPaint.setColor(0xCC000000);
            // setAlpha replaces the 0xCC alpha, so the paint ends with alpha 99.
            transparentPaint.setAlpha(99);

            // The bitmap matches the display and starts fully transparent; only the guide
            // rectangle is drawn on it.
            final Bitmap mutableBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(mutableBitmap);
            dashedPaint.setColor(Color.YELLOW);
            dashedPaint.setStrokeWidth(3);
            dashedPaint.setStyle(Paint.Style.STROKE);
            // Yellow 3 px outline, with 20 px dashes and 10 px gaps.
            dashedPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

            cutoutPaint.setColor(Color.TRANSPARENT);
            cutoutPaint.setStrokeWidth(3);
            // A transparent colour with SRC_OUT is used to draw the cut-out fill of the guide.
            cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            double displayWidth = metrics.widthPixels;
            double displayHeight = metrics.heightPixels;
            double actposx;
            double actposy;
            double actwidth;
            double actheight;
            // Fixed width-to-height factor for the guide. Portrait 1080×2220: height 2220 − 90 =
            // 2130, width ≈ 877.06, x ≈ 101.47, y = 5. Landscape 2220×1080: width 2220 − 88 =
            // 2132, height ≈ 877.88, y ≈ 101.06, x = 45.
            double actROLpercentage = 0.4117647058823529;
            if (displayHeight > displayWidth) {
                Log.v("s1 > s2 : ", "Yes");

                actheight = displayHeight - 80 - 10;
                actwidth = actROLpercentage * actheight;
                actposx = (displayWidth - actwidth) / 2;
                actposy = 5;
            } else {
                Log.v("s1 > s2 : ", "No");
                actwidth = displayWidth - 80 - 8;
                actheight = actwidth * actROLpercentage;
                actposy = Math.abs((displayHeight - actheight) / 2);
                actposx = 45;
            }

            float defaultOverlayX = (float) actposx;
            float defaultOverlayY = (float) actposy;
            // Adding the origin turns sizes into right and bottom edges; drawRect expects edges.
            float defaultOverlayWidth = (float) actwidth + defaultOverlayX;
            float defaultOverlayHeight = (float) actheight + defaultOverlayY;

            new NativeappLogs(getApplicationContext()).execute("Error", "CameraCapture Step2: Auto Capture Default values Before customizations: ac_drawViewX: " + defaultOverlayX + ", ac_drawViewY: " + defaultOverlayY + ", ac_drawViewWidth: " + defaultOverlayWidth + ", ac_drawViewHeight: " + defaultOverlayHeight);

            // Check and customize the overlay rectangle coordinates for auto capture only
            try {
                // Replaces the SDK level with the major release number, taken from the digits
                // before the first dot; a non-numeric release throws, and the catch below restores
                // the defaults.
                if (deviceOSVersionRelease.contains(".")) {
                    String str = deviceOSVersionRelease.substring(0, deviceOSVersionRelease.indexOf("."));
                    deviceOSVersionSDKInt = Integer.parseInt(str);
                } else {
                    deviceOSVersionSDKInt = Integer.parseInt(deviceOSVersionRelease);
                }

                // the default overlay stays unless an entry below adjusts it
                acOverlayX = defaultOverlayX;
                acOverlayY = defaultOverlayY;
                acOverlayWidth = defaultOverlayWidth;
                acOverlayHeight = defaultOverlayHeight;
                if (TORNETIAMainActivity.getInstance().homePageInfo.RDCOverlayRectangleAdjustments != null) {
                    // Offsets for each entry are parsed before matching, so a non-numeric value in
                    // any entry reached aborts the loop and the catch restores the default guide.
                    for (Device device : TORNETIAMainActivity.getInstance().homePageInfo.RDCOverlayRectangleAdjustments.Device) {
                        String ibrdcMinOSStr;
                        String ibrdcMinModel;
                        String ibrdcDevice = device.Type.replaceAll("\\s", "").toLowerCase();

                        double ibrdcOriginXOffset = Double.parseDouble(device.OriginXOffset);
                        double ibrdcOriginYOffset = Double.parseDouble(device.OriginYOffset);
                        int ibrdcWidthOffsetPercentage = Integer.parseInt(device.WidthOffsetPercentage);
                        int ibrdcHeightOffsetPercentage = Integer.parseInt(device.HeightOffsetPercentage);
                        // Strips sign and punctuation to get magnitudes, e.g. "-10" becomes 10;
                        // the signed values parsed above only choose between shrinking and
                        // growing.
                        int ibrdcWidthOffsetPercentageABS = Integer.parseInt(device.WidthOffsetPercentage.replaceAll("[-+.^:,]", ""));
                        int ibrdcHeightOffsetPercentageABS = Integer.parseInt(device.HeightOffsetPercentage.replaceAll("[-+.^:,]", ""));
                        deviceModel = deviceModel.replaceAll("\\s", "").toLowerCase();

                        // Match the device model and the minimum OS version
                        if (device.Model != null && device.OS != null) {
                            ibrdcMinModel = device.Model.replaceAll("\\s", "").toLowerCase();
                            ibrdcMinOSStr = device.OS.replaceAll("\\s", "");

                            // Matches entries of type android whose Model text contains this
                            // device's normalized model, and whose minimum OS (a trailing +
                            // stripped, e.g. "10+" → 10) is not above the major release.
                            if (ibrdcDevice.equalsIgnoreCase("android") && ibrdcMinModel.contains(deviceModel)) {
                                if (ibrdcMinOSStr.contains("+"))
                                    ibrdcMinOSStr = ibrdcMinOSStr.replaceAll("[-+.^:,]", "");
                                if (deviceOSVersionSDKInt >= Integer.parseInt(ibrdcMinOSStr)) {

                                    // Shifts the origin by the offsets and then scales the right
                                    // and bottom edges by the percentages. Example: x 101.47 + 10
                                    // = 111.47 and right 988.53; −5% removes round(49.43) = 49,
                                    // giving 939.53.
                                    acOverlayX = (float) (actposx + ibrdcOriginXOffset);
                                    acOverlayY = (float) (actposy + ibrdcOriginYOffset);
                                    acOverlayWidth = acOverlayX + (float) actwidth;
                                    acOverlayHeight = acOverlayY + (float) actheight;

                                    int RDCWidthPercentageValue = ibrdcWidthOffsetPercentage;
                                    int RDCHeightPercentageValue = ibrdcHeightOffsetPercentage;
                                    if (RDCWidthPercentageValue < 0)
                                    {
                                        acOverlayWidth = acOverlayWidth - Math.round((acOverlayWidth * ibrdcWidthOffsetPercentageABS) / 100);
                                    } else if (RDCWidthPercentageValue > 0)
                                    {
                                        acOverlayWidth = acOverlayWidth + Math.round((acOverlayWidth * ibrdcWidthOffsetPercentageABS) / 100);
                                    }

                                    if (RDCHeightPercentageValue < 0)
                                    {
                                        acOverlayHeight = acOverlayHeight - Math.round((acOverlayHeight * ibrdcHeightOffsetPercentageABS) / 100);
                                    } else if (RDCHeightPercentageValue > 0)
                                    {
                                        acOverlayHeight = acOverlayHeight + Math.round((acOverlayHeight * ibrdcHeightOffsetPercentageABS) / 100);
                                    }
                                    // The first matching model entry wins; later entries are not
                                    // examined.
                                    break;
                                }
                            }
                        } else if (device.Default != null) {
                            String deviceDefaultValue = device.Default.replaceAll("\\s", "").toLowerCase();
                            if (ibrdcDevice.equalsIgnoreCase("android")) {
                                if (deviceDefaultValue.equalsIgnoreCase("yes")) {
                                    acOverlayX = (float) (actposx + ibrdcOriginXOffset);
                                    acOverlayY = (float) (actposy + ibrdcOriginYOffset);
                                    acOverlayWidth = acOverlayX + (float) actwidth;
                                    acOverlayHeight = acOverlayY + (float) actheight;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("", ex.getMessage());
                new NativeappLogs(getApplicationContext()).execute("Error", "CameraCapture Step3: Exception in RDC layout Customization logic: " + ex.getMessage());
                // On any parse or lookup failure the guide reverts to the defaults computed above.
                acOverlayX = defaultOverlayX;
                acOverlayY = defaultOverlayY;
                acOverlayWidth = defaultOverlayWidth;
                acOverlayHeight = defaultOverlayHeight;
            }
            // End of RDC customization

            new NativeappLogs(getApplicationContext()).execute("Error", "CameraCapture Step4: Auto Capture Final Values: ac_drawViewX: " + acOverlayX + ", ac_drawViewY: " + acOverlayY + ", ac_drawViewWidth: " + acOverlayWidth + ", ac_drawViewHeight: " + acOverlayHeight);

            canvas.drawRect(acOverlayX, acOverlayY, acOverlayWidth, acOverlayHeight, cutoutPaint);
            canvas.drawRect(acOverlayX, acOverlayY, acOverlayWidth, acOverlayHeight, dashedPaint);
            // OuterRect uses the unadjusted default guide, so it can differ from the drawn,
            // customized rectangle.
            OuterRect.left = (int) actposx;
            OuterRect.top = (int) actposy;
            OuterRect.right = OuterRect.left + (int) actwidth;
            OuterRect.bottom = OuterRect.top + (int) actheight;
            cameraView = cameraPreview;
            imageView_canvas.setImageBitmap(mutableBitmap);

            // Waits 500 ms so the buttons have been laid out and report real widths and heights
            // for positioning.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    calculatebuttonPositioningforac();
                }
            }, 500);


            // Wraps each preview frame with its camera and pushes it into subject; frames arriving
            // before detection subscribes are dropped.
            cameraPreview.setCallback((data, camera) -> {
                CameraData cameraData = new CameraData();
                cameraData.data = data;
                cameraData.camera = camera;
                subject.onNext(cameraData);
            });

            if (CameraPreview.issurfaceactive) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tap-to-focus on the preview is enabled after 1 s, and only when
                        // CameraPreview reports its surface active at setup time.
                        cameraPreview.setOnClickListener(v -> cameraPreview.focus());
                    }
                }, 1000);
            }
            com.tornetia.mobilebanking.views.DrawView drawLayout = findViewById(R.id.draw_layout);
            // For 3 s the message shows the no-check text each second; onFinish then subscribes
            // the pipeline: RGB Mat, resize to 250×250, ratio calculation, rectangle detection,
            // and delivery on the main thread.
            detectionTimer = new CountDownTimer(3000, 1000) {
                public void onTick(long Ticks) {
                    ((TextView) findViewById(R.id.textviewMoveDown)).setText(TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage());
                }

                public void onFinish() {
                    subject
                            .concatMap(data -> OpenCVHelper.getRgbMat(new MatData(), data.data, data.camera))
                            .concatMap(data -> OpenCVHelper.resize(data, 250, 250))
                            .map(data -> {
                                // resizeRatio maps detection coordinates back to the frame and
                                // cameraRatio maps the frame to the preview view. Example: a
                                // 1080-high frame resized to 250 gives 4.32; a 2220-high preview
                                // gives about 2.06.
                                data.resizeRatio = (float) data.oriMat.height() / (float) data.resizeMat.height();
                                data.cameraRatio = (float) cameraPreview.getHeight() / (float) data.oriMat.height();
                                return data;
                            })
                            .concatMap((Func1<MatData, Observable<MatData>>) data -> detectRectFor(CameraCapture.this, data))
                            .compose(mainAsync()).subscribe(data -> {
                        // A found path draws the detected outline and sets targetDetected; no path
                        // clears both, which stops the hold-steady countdown from starting.
                        if (drawLayout != null) {
                            Path path = data.cameraPath;
                            if (path != null) {
                                targetDetected = true;
                                drawLayout.setPath(path);
                            } else {
                                targetDetected = false;
                                drawLayout.setPath(null);
                            }
                            drawLayout.invalidate();
                        }
                    });
                }
            }.start();

            setButtonActions();

        }
        catch (Exception ex) {
        }

    }

    public void DisplayMessage (String message)
    {
        // Ignores all messages once captured is set. The message checks compare references with
        // ==, so only the same String objects that Settings returns match the no-check and
        // hold-steady cases.
        if(captured == false){
            final TextView moveDownView = findViewById(R.id.textviewMoveDown);
            if (message == TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage())
            {
                // After 3 s, restores the no-check text if still no target, and cancels and drops
                // detectionTimer.
                new CountDownTimer(3000, 1000){
                    public void onTick(long Ticks)
                    {
                    }
                    public  void onFinish(){
                        if (!targetDetected) {
                            moveDownView.setText(TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage());
                        }
                        if (detectionTimer != null){
                            detectionTimer.cancel();
                            detectionTimer = null;
                        }

                    }
                }.start();
                // Starts at most one 2 s no-check timer at a time; when it ends, a hold-steady
                // countdown in progress is cancelled unless the picture was already taken.
                if (!timerRunning) {
                    Log.v(TAG, "Timer Started");
                    timerRunning = true;

                    noCheckTimer = new CountDownTimer(2000, 1000){
                        public void onTick(long Ticks)
                        {
                        }
                        public  void onFinish(){
                            if (timerRunning && message == TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage())
                            {
                                if (!captured)
                                {
                                    if (holdSteadyTimer != null)
                                    {
                                        holdSteadyTimer.cancel();
                                        holdSteadyTimer = null;
                                    }
                                    holdSteady = false;
                                }
                            }
                            timerRunning = false;
                            Log.v(TAG, "Timer Finished");
                        }
                    }.start();
                }

            } else {
                // Any other message is shown directly and cancels the pending no-check timer.
                moveDownView.setText(message);
                if (noCheckTimer != null)
                {
                    noCheckTimer.cancel();
                    noCheckTimer = null;
                    timerRunning = false;
                    Log.v(TAG, "Timer Canceled");
                }
                // A hold-steady message while a target is detected starts a 3 s countdown that
                // captures through CameraPreview; any different message before it ends cancels the
                // capture, e.g. hold-steady at 0 s and no other message means capture at 3 s.
                if (message == TORNETIAMainActivity.Settings.AutoCaptureHoldSteadyMessage() && targetDetected)
                {
                    // Start counting for auto capture
                    holdSteady = true;
                    holdSteadyTimer = new CountDownTimer(3000, 1000){
                        public void onTick(long Ticks)
                        {
                        }
                        public  void onFinish(){
                            if (holdSteady)
                            {
                                moveDownView.setText("Captured");
                                moveDownView.setTextColor(Color.parseColor("#8dc639"));
                                CameraPreview.getInstance().captureImage();
                                holdSteady = false;
                                captured = true;
                            }
                        }
                    }.start();
                } else {
                    // Cancels any countdown in progress, and puts the no-check text back when no
                    // target is visible.
                    holdSteady = false;
                    if (holdSteadyTimer != null)
                    {
                        holdSteadyTimer.cancel();
                        holdSteadyTimer = null;
                    }

                    if (!targetDetected)
                        moveDownView.setText(TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage());
                }
            }
        }
    }

    /**
     *  Get Optimal Preview size for camera Preview.
     */
    public Camera.Size getOptimalPreviewSize(Camera.Size size, int w, int h) {
        // Orders the view size long side first and compares its ratio with the picture's. Equal
        // ratios, or the listed band pairs, keep the view size; otherwise the height becomes long
        // side ÷ picture ratio. Example: 1620×1080 (1.5) with a 4:3 picture gives 1620×1215;
        // 2400×1080 with 4:3 keeps 2400×1080.
        double screenAspectRatio;
        double pictureAspectRatio = (double) w / (double) h;
        int newsurfacewidth;
        int newsurfaceheight;
        // These locals shadow the screen-size fields and hold the passed Size's values.
        int screenWidth = size.width;
        int screenHeight = size.height;
        Log.v("screenWidth:", Integer.toString(screenWidth));
        Log.v("screenHeight:", Integer.toString(screenHeight));
        Log.v("pictureWidth:", Integer.toString(w));
        Log.v("pictureHeight:", Integer.toString(h));

        // Compare using the longer side as the width
        int screenAR_width = screenWidth;
        int screenAR_height = screenHeight;
        if (screenAR_height > screenAR_width) {
            screenAR_width = screenHeight;
            screenAR_height = screenWidth;
        }
        screenAspectRatio = (double) screenAR_width / (double) screenAR_height;
        Log.v("pictureAspectRatio:", Double.toString(pictureAspectRatio));
        Log.v("screenAspectRatio:", Double.toString(screenAspectRatio));

        // Exact double equality, so ratios have to match to the last bit to take this branch.
        if (pictureAspectRatio == screenAspectRatio)
        {
            newsurfacewidth = screenAR_width;
            newsurfaceheight = screenAR_height;
        }
        else if (screenAspectRatio >= 1.700 && pictureAspectRatio <= 1.400) // 16:9 or ~1.777777778
        {
            newsurfacewidth = screenAR_width;
            newsurfaceheight = screenAR_height;
        }
        else if (screenAspectRatio <= 1.400 && pictureAspectRatio >= 1.700) // 4:3 or ~1.3333333
        {
            newsurfacewidth = screenAR_width;
            newsurfaceheight = screenAR_height;
        }
        else if (screenAspectRatio>= 1.600 && screenAspectRatio < 1.700 && pictureAspectRatio >= 1.600 && pictureAspectRatio < 1.700) // 5:3 or ~1.666666667
        {
            newsurfacewidth = screenAR_width;
            newsurfaceheight = screenAR_height;
        }
        else
        {
            newsurfacewidth = screenAR_width;
            newsurfaceheight = (int) (screenAR_width / pictureAspectRatio);
        }

        // Modifies and returns the same Size object it received, always ordered long side first.
        size.width = newsurfacewidth;
        size.height = newsurfaceheight;
        return size;
    }


    public void InvokeCamera() {
        try {
            // FEATURE_CAMERA is checked first; a missing camera, or one that will not open, ends
            // the activity with RESULT_CANCELED and an explanatory message.
            if (checkCameraDevice(this)) {
                camera = getCameraInstance();
                if (camera == null) {
                    CancelCameraCapture("Camera is not available. Please close the camera which is in use");
                }
                else {
                    Camera.Parameters parameters = camera.getParameters();
                    cameraView.requestLayout();
                    parameters = camera.getParameters();
                    Camera.Size max = parameters.getSupportedPictureSizes().get(0);
                    int ScreenW = getIntent().getIntExtra("DisplayWidth", 0);
                    int ScreenH = getIntent().getIntExtra("DisplayHeight", 0);
                    max.width = ScreenW;
                    max.height = ScreenH;
                    // Registers this activity for surface events; surfaceCreated attaches the
                    // camera again once the surface exists, since it may not exist yet at this
                    // point.
                    surfaceHolder = cameraView.getHolder();
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    getWindow().setFormat(PixelFormat.UNKNOWN);
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    // Buttons are wired only after the preview starts, so their handlers can use
                    // camera.
                    setButtonActions();
                }
            } else {
                CancelCameraCapture("Camera is not available on this Device");
            }
        } catch (Exception ex) {
            // Include lastError to identify the real issue
            lastError = ex;

            //  Change alert message based on the 'CameraFailedError' intent extra
            String invokeCameraErrorString = "Camera failed to initialize, Please try again after some time.";
            if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                invokeCameraErrorString = getIntent().getStringExtra("CameraFailedError");
            }
            ShowAlert(invokeCameraErrorString);
        }
    }
    /**
     * Set Button actions.
     */
    public void setButtonActions() {
        // Capture marks a pending capture and runs autofocus, whose callback takes the picture;
        // the button stays disabled until the callback or an error re-enables it. In auto mode it
        // first records the switch to manual and recreates the activity.
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    captureRequested = true;
                    if (autoCaptureMode){
                        moveDownText.setText("AutoCapture Turned Off");
                        footerLabel.setText(getIntent().getStringExtra("FooterContent"));
                        TORNETIAMainActivity.Settings.CaptureModeSwitched(true);
                        restartCameraActivity();
                    }
                    if(autoCaptureMode == false)
                    {
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    camera.autoFocus(autoFocusCallback);
                    captureButton.setEnabled(false);
                } catch (Exception ex) {
                    captureButton.setEnabled(true);
                    // Include lastError to identify the real issue
                    lastError = ex;
                    // Change alert message based on the 'CameraFailedError' intent extra
                    String captureErrorString = "Camera failed to capture, Please try again after some time.";
                    if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                        captureErrorString = getIntent().getStringExtra("CameraFailedError");
                    }
                    ShowAlert(captureErrorString);
                }
            }
        });

        // Set action to close button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Manual mode releases the camera and returns RESULT_CANCELED with a message;
                    // auto mode finishes without touching the borrowed camera or setting a result
                    // here.
                    if (!autoCaptureMode) {
                        TORNETIAMainActivity.Settings.CaptureModeSwitched(false);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Message",
                                "Capturing Image Cancelled");
                        setResult(Activity.RESULT_CANCELED,
                                returnIntent);
                    }
                    finish();
                } catch (Exception ex) {
                    // Include lastError to identify the real issue
                    lastError = ex;
                    // Change alert message based on the 'CameraFailedError' intent extra
                    String cancelErrorString = "Camera failed to initialize, Please try again after some time.";
                    if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                        cancelErrorString = getIntent().getStringExtra("CameraFailedError");
                    }
                    ShowAlert(cancelErrorString);
                }
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String log;
                // Reads fresh parameters from the camera, toggles between off and torch, and
                // stores them as cameraParams so later focus changes keep the torch state; any
                // other flash mode returns without a change.
                Camera.Parameters parameters = camera.getParameters();
                try {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                            flashOn = true;
                            flashButton.setBackgroundResource(R.drawable.flash_button_no);
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            cameraParams = parameters;
                            // The preview is restarted after each flash change.
                            camera.startPreview();
                            log = "MODE ON";
                        } else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            flashOn = false;
                            flashButton.setBackgroundResource(R.drawable.flash_button);
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            cameraParams = parameters;
                            camera.startPreview();
                            log = "MODE OFF";
                        } else
                            return;

                        Log.e("Torch", log);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Change alert message based on the 'CameraFailedError' intent extra
                    String flashErrorString = "Camera failed to initialize, Please try again after some time.";
                    if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                        flashErrorString = getIntent().getStringExtra("CameraFailedError");
                    }
                    ShowAlert(flashErrorString);
                }
            }
        });

        toolTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure in showToolTip, such as missing help content, is reported through
                    // ShowAlert.
                    showToolTip();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    String toolTipErrorString = "Unable to show toolTip some time.";
                    if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                        toolTipErrorString = getIntent().getStringExtra("CameraFailedError");
                    }
                    ShowAlert(toolTipErrorString);
                }
            }
        });
    }

    /**
     * Init focus.
     */
    public void initFocus() {

        try {
            // Runs only when the focus mode string is the same object as FOCUS_MODE_AUTO, and then
            // aims a tap-sized square inside the overlay. Example: rectX 40, rectY 100, rectRight
            // 1000, rectBottom 600 and a 900 px high view give the point (540, 350).
            String cameraFocusMode = cameraParams.getFocusMode();
            if (cameraFocusMode == Camera.Parameters.FOCUS_MODE_AUTO) {
                final float rectRight = overlayView.rectRight;
                final float rectBottom = overlayView.rectBottom;
                int focusAreaSize = 150;
                if (screenWidth > 1000 || screenHeight > 1000) {
                    focusAreaSize = 250;
                }
                Rect touchRect = new Rect();
                if (overlayView.rectRight > overlayView.rectBottom) {
                    float x1 = overlayView.rectRight;
                    float y1 = cameraView.getHeight() / 2;
                    touchRect = calculateTapArea(x1 / 2 + overlayView.rectX, y1 - overlayView.rectY, 1f, focusAreaSize);
                } else {
                    float x1 = cameraView.getWidth() / 2;
                    float y1 = overlayView.rectY;
                    touchRect = calculateTapArea(x1, y1 + rectBottom / 2, 1f, focusAreaSize); // Focus on the middle of the overlay
                }

                // Reuses the tap focus path, so the same square display and autofocus callback
                // apply; errors here are swallowed.
                touchFocus(touchRect);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Show alert and cancel camera capture.
     * @param errorMsg Error message.
     */
    public void ShowAlert(String errorMsg) {
        // The dialog is cancelable; only its OK button ends the capture, so dismissing it with
        // back leaves the activity open.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraCapture.this);

        // set dialog message
        alertDialogBuilder
                .setMessage(errorMsg)
                .setCancelable(true)

                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        CancelCameraCapture("Camera failed to initialize :: " + lastError);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    //Creating instance of camera
    public Camera getCameraInstance() {
        // Returns the result of Camera.open(), which the platform gives as the first back-facing
        // camera or null. On an exception it logs the device maker and model to the user activity
        // service on a background thread and returns null.
        Camera c = null;
        try {
            if(CameraPreview.getInstance().mCamera!=null){
                c = CameraPreview.getInstance().mCamera;
            }
            c = Camera.open();
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
            Thread noCamera = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TORNETIAMainActivity.uLog.LogUserActivity(TORNETIAMainActivity.Settings.GetDeviceID(), TORNETIAMainActivity.CommonAPIURL, "CUDeposit", "RDC", "LogUserActivityFromDownloadableApp", "Unable to access the camera on " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, new JSONArray());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
            noCamera.start();
        }
        return c; // returns null if camera is unavailable
    }

    //Checking camera device availability
    public boolean checkCameraDevice(Context context) {
        // Checks the platform's FEATURE_CAMERA flag.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    //Checking external storage availability
    public boolean CheckMediaAvilablity() {
        // True only when external storage is mounted and writable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Re-encodes the image as JPEG, lowering the quality until it is below the given size in KB
     * when camera image compression is enabled.
     */
    public byte[] CompressImage(byte[] data, int maxSizeKb) {
        // With compression off, re-encodes at quality 100 and ignores the limit. With compression
        // on, starts at 100, 90 or 50 by size and lowers by 7 until below maxSizeKb. Example:
        // limit 200 and 350 KB at quality 100 tries 93, 86 and so on.
        byte[] compressedData = null;
        try {
            int imgCompression = getIntent().getIntExtra("EnableCameraImageCompression", 0);
            int quality = 100;
            if (imgCompression == 1) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap.getWidth() <= 5000 && bitmap.getHeight() <= 5000) {
                    if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 3000) {
                        quality = 90;
                    }
                } else {
                    quality = 50;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                compressedData = stream.toByteArray();
                // Integer division, so 204799 bytes counts as 199 KB and already passes a 200 KB
                // limit.
                int sizeKb = compressedData.length / 1024;
                while (sizeKb >= maxSizeKb) {
                    ByteArrayOutputStream retryStream = new ByteArrayOutputStream();
                    quality -= 7;
                    if (quality <= 0) {
                        // Gives up before quality reaches zero and returns the last encoding,
                        // which may still exceed the limit.
                        return compressedData;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, retryStream);
                    byte[] retryData = retryStream.toByteArray();
                    sizeKb = retryData.length / 1024;
                    compressedData = retryData;
                }
                return compressedData;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            compressedData = stream.toByteArray();
        } catch (Exception e) {
            // Decode failures leave the result null, and the caller's write then throws.
            e.printStackTrace();
        }
        return compressedData;
    }

    /**
     * Cancel camera.
     * @param cancelmsg Cancel Message
     */
    public void CancelCameraCapture(String cancelmsg)
    {
        // Returns RESULT_CANCELED with the reason in the Message extra and closes the activity.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Message", cancelmsg);
        setResult(Activity.RESULT_CANCELED,
                returnIntent);
        finish();
    }

    /**
     * Calculate Button positioning.
     */
    public void calculatebuttonPositioningforac(){

        // Places the auto-mode controls relative to the guide. Top buttons and header are centred
        // in the band above it (y = overlayTop / 2 − height / 2, e.g. 300 / 2 − 50 = 100). The
        // bottom row only gets x positions, and the footer spans from flash + 20 to capture − 10.
        // ACFooterContent must be present.
        String HeaderContent = getIntent().getStringExtra("HeaderContent");
        String ACFooterContent = getIntent().getStringExtra("ACFooterContent");
        String HelpTipTitle = getIntent().getStringExtra("HelpTipTitle");
        String HelpTipContent = getIntent().getStringExtra("HelpTipContent");
        ACFooterContent = ACFooterContent.replace("~BL~","\u2022");
        ACFooterContent = ACFooterContent.replace("~NL~","\n");
        Float drawViewX =0.0f;
        Float drawViewY =0.0f;
        Float drawViewWidth =0.0f;
        drawViewX = acOverlayX;
        drawViewY = acOverlayY;
        drawViewWidth = acOverlayWidth;

        cancelButton.setX(drawViewX);
        cancelButton.setY((drawViewY/2 - cancelButton.getHeight()/2));

        // The help button is shown only when both help title and content are non-empty.
        if (HelpTipContent != null && !HelpTipContent.isEmpty() && HelpTipTitle != null && !HelpTipTitle.isEmpty()) {
            toolTipButton.setX(drawViewWidth - toolTipButton.getWidth());
            toolTipButton.setY((drawViewY/2 - toolTipButton.getHeight()/2));
            toolTipButton.setVisibility(View.VISIBLE);
        } else {
            toolTipButton.setVisibility(View.INVISIBLE);
        }

        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setX(drawViewX);
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }

        captureButton.setX(drawViewWidth - captureButton.getWidth());

        headerLabel.setY((drawViewY/2 - headerLabel.getHeight()/2));
        headerLabel.setText(HeaderContent);
        headerLabel.setTextSize(30);
        headerLabel.setTypeface(null, Typeface.BOLD);
        headerLabel.setTextColor(Color.parseColor("#FFFFFF"));

        headerLabel.setX(cancelButton.getX() + cancelButton.getWidth() + 5);
        if (HelpTipContent != null && !HelpTipContent.isEmpty() && HelpTipTitle != null && !HelpTipTitle.isEmpty()) {
            // The header stops 10 px before the help button, or reaches to that button's right
            // edge when the button is hidden.
            headerLabel.setWidth(Math.round(toolTipButton.getX() - headerLabel.getX()) - 10);
        } else {
            headerLabel.setWidth(Math.round(toolTipButton.getX() - headerLabel.getX() + toolTipButton.getWidth()) - 10);
        }

        footerLabel.setX(flashButton.getX() + flashButton.getWidth() + 20);

        footerLabel.setWidth(Math.round(captureButton.getX() - footerLabel.getX()) - 10);
        footerLabel.setText(ACFooterContent);
        // Smaller footer text when the main activity's button-adjustment flag is set.
        if(TORNETIAMainActivity.AdjustButtonsforsamsung){
            footerLabel.setTextSize(12);
        }else{
            footerLabel.setTextSize(14);
        }


        footerLabel.setTypeface(null, Typeface.BOLD);
        footerLabel.setTextColor(Color.parseColor("#FFFFFF"));
        ArrangeControlsforRequest();
    }

    public void calculatebuttonPositioning() {

        // Manual-mode layout, using the overlay geometry stored in Settings. The bottom row is
        // centred between the overlay bottom and the camera view's bottom, e.g. 1500 + (1800 −
        // 1500) / 2 − 120 / 2 = 1590, and the footer sits 10 px lower. FooterContent must be
        // present.
        String HeaderContent = getIntent().getStringExtra("HeaderContent");
        String FooterContent = getIntent().getStringExtra("FooterContent");
        String HelpTipTitle = getIntent().getStringExtra("HelpTipTitle");
        String HelpTipContent = getIntent().getStringExtra("HelpTipContent");
        FooterContent = FooterContent.replace("~BL~", "\u2022");
        FooterContent = FooterContent.replace("~NL~", "\n");
        Float drawViewX = 0.0f;
        Float drawViewY = 0.0f;
        Float drawViewWidth = 0.0f;
        Float drawViewHeight = 0.0f;
        drawViewX = TORNETIAMainActivity.Settings.drawViewX();
        drawViewY = TORNETIAMainActivity.Settings.drawViewY();
        drawViewWidth = TORNETIAMainActivity.Settings.drawViewWidth();
        drawViewHeight = TORNETIAMainActivity.Settings.drawViewHeight();

        Float buttonDrawViewHeight = 0.0f;
        Float buttonDrawViewWidth = 0.0f;
        Float buttonDrawViewX = 0.0f;
        Float buttonDrawViewY = 0.0f;

        if (cameraView != null) {
            buttonDrawViewX = cameraView.getX();
            buttonDrawViewY = cameraView.getY();
            buttonDrawViewHeight = (float) cameraView.getHeight();
            buttonDrawViewWidth = (float) cameraView.getWidth();
        }

        cancelButton.setX(drawViewX);
        cancelButton.setY((drawViewY / 2 - cancelButton.getHeight() / 2));

        if (HelpTipContent != null && !HelpTipContent.isEmpty() && HelpTipTitle != null && !HelpTipTitle.isEmpty()) {
            toolTipButton.setX(drawViewWidth - toolTipButton.getWidth());
            toolTipButton.setY((drawViewY / 2 - toolTipButton.getHeight() / 2));
            toolTipButton.setVisibility(View.VISIBLE);
        } else {
            toolTipButton.setVisibility(View.INVISIBLE);
        }

        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setX(drawViewX);
            flashButton.setY((drawViewHeight) + (buttonDrawViewHeight - (drawViewHeight)) / 2 - flashButton.getHeight() / 2);
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }

        captureButton.setX(drawViewWidth - captureButton.getWidth());

        captureButton.setY((drawViewHeight) + (buttonDrawViewHeight - (drawViewHeight)) / 2 - captureButton.getHeight() / 2);

        headerLabel.setY((drawViewY / 2 - headerLabel.getHeight() / 2));
        headerLabel.setText(HeaderContent);
        headerLabel.setTextSize(30);
        headerLabel.setTypeface(null, Typeface.BOLD);
        headerLabel.setTextColor(Color.parseColor("#FFFFFF"));

        headerLabel.setX(cancelButton.getX() + cancelButton.getWidth() + 5);
        if (HelpTipContent != null && !HelpTipContent.isEmpty() && HelpTipTitle != null && !HelpTipTitle.isEmpty()) {
            headerLabel.setWidth(Math.round(toolTipButton.getX() - headerLabel.getX()) - 10);
        } else {
            headerLabel.setWidth(Math.round(toolTipButton.getX() - headerLabel.getX() + toolTipButton.getWidth()) - 10);
        }

        footerLabel.setX(flashButton.getX() + flashButton.getWidth() + 20);
        footerLabel.setY((drawViewHeight) + (buttonDrawViewHeight - (drawViewHeight)) / 2 - footerLabel.getHeight() / 2 + 10);

        footerLabel.setWidth(Math.round(captureButton.getX() - footerLabel.getX()) - 10);
        footerLabel.setText(FooterContent);
        footerLabel.setTextSize(14);

        footerLabel.setTypeface(null, Typeface.BOLD);
        footerLabel.setTextColor(Color.parseColor("#FFFFFF"));

        ArrangeControlsforRequest();
    }

    public void ArrangeControlsforRequest() {
        // IsBackOfCheck set to "true" or "false" (any case) selects the back or front styling
        // extras; any other value keeps white text, a centred header and a left-aligned footer.
        String checkSide = getIntent().getStringExtra("IsBackOfCheck");
        String HeaderFontSizestr = null;
        String FooterFontSizestr = null;
        String HeaderTextAlignment = null;
        String FooterTextAlignment = null;
        String HeaderTextColorstr = null;
        String FooterTextColorstr = null;
        if (checkSide != null && checkSide != "" && checkSide.toLowerCase().equals("true")) {
            HeaderFontSizestr = getIntent().getStringExtra("AndroidBackCheckHeaderFontSize");
            FooterFontSizestr = getIntent().getStringExtra("AndroidBackCheckFooterFontSize");
            HeaderTextAlignment = getIntent().getStringExtra("BackCheckHeaderTextAlignment");
            FooterTextAlignment = getIntent().getStringExtra("BackCheckFooterTextAlignment");
            HeaderTextColorstr = getIntent().getStringExtra("BackCheckHeaderTextColor");
            FooterTextColorstr = getIntent().getStringExtra("BackCheckFooterTextColor");
        } else if (checkSide != null && checkSide != "" && checkSide.toLowerCase().equals("false")) {
            HeaderFontSizestr = getIntent().getStringExtra("AndroidFrontCheckHeaderFontSize");
            FooterFontSizestr = getIntent().getStringExtra("AndroidFrontCheckFooterFontSize");
            HeaderTextAlignment = getIntent().getStringExtra("FrontCheckHeaderTextAlignment");
            FooterTextAlignment = getIntent().getStringExtra("FrontCheckFooterTextAlignment");
            HeaderTextColorstr = getIntent().getStringExtra("FrontCheckHeaderTextColor");
            FooterTextColorstr = getIntent().getStringExtra("FrontCheckFooterTextColor");
        }

        if (HeaderFontSizestr != null && !HeaderFontSizestr.isEmpty()) {
            // Font-size extras must be integers; a non-numeric value throws NumberFormatException,
            // which this method does not catch.
            if (Integer.parseInt(HeaderFontSizestr) > 0) {
                headerLabel.setTextSize(Integer.parseInt(HeaderFontSizestr));
            }
        }

        if (FooterFontSizestr != null && !FooterFontSizestr.isEmpty()) {
            // With the button-adjustment flag, footer sizes above 5 shrink by 2, e.g. 14 becomes
            // 12.
            if(TORNETIAMainActivity.AdjustButtonsforsamsung && Integer.parseInt(FooterFontSizestr) > 5 ){
                footerLabel.setTextSize(Integer.parseInt(FooterFontSizestr) - 2);
            }else{
                footerLabel.setTextSize(Integer.parseInt(FooterFontSizestr));
            }

        }

        if (HeaderTextColorstr != null && !HeaderTextColorstr.isEmpty()) {
            try {
                // An unparseable colour is logged, and the label keeps the white set by the
                // positioning methods.
                headerLabel.setTextColor(Color.parseColor(HeaderTextColorstr));
            } catch (IllegalArgumentException exc) {
                Log.v("Invalid HeaderTextColor", exc.getMessage());
            }

        } else {
            headerLabel.setTextColor(Color.WHITE);
        }

        if (FooterTextColorstr != null && !FooterTextColorstr.isEmpty()) {
            try {
                footerLabel.setTextColor(Color.parseColor(FooterTextColorstr));
            } catch (IllegalArgumentException exc) {
                Log.v("Invalid FooterTextColor", exc.getMessage());
            }
        } else {
            footerLabel.setTextColor(Color.WHITE);
        }
        if (HeaderTextAlignment != null && !HeaderTextAlignment.isEmpty()) {
            if (HeaderTextAlignment.toLowerCase().equals("left")) {
                headerLabel.setGravity(Gravity.LEFT);
            } else if (HeaderTextAlignment.toLowerCase().equals("right")) {
                headerLabel.setGravity(Gravity.RIGHT);
            } else {
                headerLabel.setGravity(Gravity.CENTER);
            }
        } else {
            headerLabel.setGravity(Gravity.CENTER);
        }

        if (FooterTextAlignment != null && !FooterTextAlignment.isEmpty()) {
            if (FooterTextAlignment.toLowerCase().equals("center")) {
                footerLabel.setGravity(Gravity.CENTER);
            } else if (FooterTextAlignment.toLowerCase().equals("right")) {
                footerLabel.setGravity(Gravity.RIGHT);
            } else {
                footerLabel.setGravity(Gravity.LEFT);
            }
        } else {
            footerLabel.setGravity(Gravity.LEFT);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size changes need no reconfiguration; the preview keeps running.
        surfaceHolder.getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Called only for holders registered by InvokeCamera; attaches the camera once the
            // surface exists and restarts the preview.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("SurfaceView", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera with the surface and nulls it, so other code must open it again
        // before using it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Draws the focus square on top of the preview: yellow while focusing, then green or red by
     * the last result, cleared 2 s after a result is shown. Each redraw with a result schedules
     * another clear.
     */
    private class DrawingView extends View {
        boolean touchActive = false;
        Rect touchRect;
        Paint paint;

        public DrawingView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                if (touchActive) {
                    paint = new Paint();
                    if (touchFocusing) {
                        paint.setColor(Color.YELLOW);
                    } else {
                        if (focused) {
                            paint.setColor(Color.GREEN);
                            Handler h = new Handler();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                                    drawingView.invalidate();
                                }
                            };
                            h.postDelayed(r, 2000);
                        } else if (!focused) {
                            paint.setColor(Color.RED);
                            Handler h = new Handler();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                                    drawingView.invalidate();
                                }
                            };
                            h.postDelayed(r, 2000);
                        }
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2f);
                    canvas.drawRect(touchRect.left, touchRect.top, touchRect.right, touchRect.bottom, paint);
                    // Keeps a reference to the last canvas drawn on.
                    CameraCapture.this.canvas = canvas;
                }
            } catch (Exception ex) {
                Log.d("Exception:", ex.getMessage());
            }
        }

        public void setHaveTouch(boolean val, Rect rect) {
            // Sets the square and whether it is drawn; callers must call invalidate for the change
            // to appear.
            touchActive = val;
            touchRect = rect;
        }

        public void ClearRect(Canvas canvas) {
            // Changes only the paint style and draws nothing.
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    public void GetCameraLayout() {
        // Adds a one-shot layout listener. It depends on onStart's InvokeCamera having set camera
        // before the first layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Hides the auto-capture views, because this path draws its own overlay and
                    // focus square.
                    FrameLayout frmAutoCaptureLayout = findViewById(R.id.AutoCaptureView);
                    frmAutoCaptureLayout.setVisibility(View.GONE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    buttonTop = rootLayout.getTop();
                    String showoverlay = getIntent().getStringExtra("ShowOverlay");
                    overlayView = new DrawView(CameraCapture.this, screenWidth, screenHeight);
                    Display display = getWindowManager().getDefaultDisplay();
                    int rotation = display.getRotation();
                    float density = metrics.density;
                    float smallestWidth = Math.min(metrics.widthPixels / density, metrics.heightPixels / density);
                    // Fetches parameters into the shared cameraParams, which touch focus and the
                    // autofocus callback later modify.
                    cameraParams = camera.getParameters();
                    //To set Picture format
                    cameraParams.setPictureFormat(ImageFormat.JPEG);
                    cameraParams.setJpegQuality(50);
                    Camera.Size max = cameraParams.getSupportedPictureSizes().get(0);
                    max.width = cameraView.getWidth();
                    max.height = cameraView.getHeight();

                    // Use the longer side as the width
                    int previewMax_width = max.width;
                    int previewMax_height = max.height;
                    if (previewMax_height > previewMax_width) {
                        previewMax_width = max.height;
                        previewMax_height = max.width;
                    }

                    double screenAspectRatio = (double) previewMax_width / (double) previewMax_height;
                    int buttonviewTop = buttonTop;
                    Log.v("SurfaceView Width:", Integer.toString(cameraView.getWidth()));
                    Log.v("SurfaceView Height:", Integer.toString(cameraView.getHeight()));
                    Log.v("screenAspectRatio:", Double.toString(screenAspectRatio));
                    Log.v("button View Top:", Integer.toString(buttonviewTop));

                    if (screenAspectRatio >= 1.3 && screenAspectRatio < 1.400) // 4:3 or ~1.3333333
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else if (screenAspectRatio >= 1.700 && screenAspectRatio < 1.800) // 16:9 or ~1.777777778
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else if (screenAspectRatio >= 1.666 && screenAspectRatio < 1.700) // 5:3 or ~1.666666667
                    {
                        max.width = cameraView.getWidth();
                        max.height = cameraView.getHeight();
                    }
                    else
                    {
                        if (max.height > max.width) // For changed orientation in the same device
                        {
                            max.height = cameraView.getHeight() + (cameraView.getHeight() - buttonviewTop);
                        }
                        else
                        {
                            max.width = cameraView.getWidth() + (cameraView.getHeight() - buttonviewTop);
                        }
                    }

                    int picturewidth = cameraParams.getSupportedPictureSizes().get(0).width;
                    int pictureheight = cameraParams.getSupportedPictureSizes().get(0).height;
                    // For changing image size
                    cameraParams.setPictureSize(picturewidth, pictureheight);
                    // Caches the focus modes for onTouchEvent and the autofocus callback.
                    focusModes = cameraParams.getSupportedFocusModes();
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    if (cameraParams.getSupportedWhiteBalance() != null && cameraParams.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                        cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    }

                    camera.setParameters(cameraParams);
                    Log.v("Smallest Width", Float.toString(smallestWidth));
                    Camera.Size optimalSize = getOptimalPreviewSize(max, picturewidth, pictureheight);
                    Log.v("Optimal Screen Width:", Integer.toString(optimalSize.width));
                    Log.v("Optimal Screen Height:", Integer.toString(optimalSize.height));

                    int newOptimalWidth = optimalSize.width;
                    int newOptimalHeight = optimalSize.height;
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            if (smallestWidth < 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_180:
                            if (smallestWidth < 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_90:
                            if (smallestWidth > 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                        case Surface.ROTATION_270:
                            if (smallestWidth > 600) {
                                newOptimalHeight = optimalSize.width;
                                newOptimalWidth = optimalSize.height;
                            }
                            break;
                    }

                    // Only requests a layout; the computed optimal size is not applied to the view
                    // here.
                    cameraView.requestLayout();

                    if (showoverlay.equals("1")) {
                        // The overlay and drawing view are as tall as buttonTop, so they cover the
                        // preview area above the button bar.
                        ViewGroup.LayoutParams layoutParamsover = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, buttonTop);
                        addContentView(overlayView, layoutParamsover);
                    }

                    ViewGroup.LayoutParams layoutParamsdraw = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, buttonTop);
                    addContentView(drawingView, layoutParamsdraw);

                    // The progress overlay fills the window and starts invisible; the capture
                    // button shows it.
                    View progressView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progressbarlayout, null);
                    addContentView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    progressLayout = findViewById(R.id.ProgressBarLineraLayout);
                    progressLayout.setVisibility(View.INVISIBLE);
                    TextView tvprogress = findViewById(R.id.textView5);
                    tvprogress.setTextColor(Color.WHITE);

                    // Unregisters the listener so the setup runs only once.
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Focuses 2 s after setup, once the camera and the overlay geometry have
                    // settled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initFocus();
                        }
                    }, 2000);
                    // Positions the controls after 500 ms, once they have measured sizes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            calculatebuttonPositioning();
                        }
                    }, 500);
                } catch (Exception ex) {
                    // Setup failures show the caller's CameraFailedError text when given; OK
                    // cancels the capture.
                    lastError = ex;
                    // Change alert message based on the 'CameraFailedError' intent extra
                    String globalLayoutErrorString = "Camera failed to initialize, Please try again after some time.";
                    if (getIntent().getStringExtra("CameraFailedError") != null && getIntent().getStringExtra("CameraFailedError").length() > 0) {
                        globalLayoutErrorString = getIntent().getStringExtra("CameraFailedError");
                    }
                    ShowAlert(globalLayoutErrorString);
                }
            }
        });
    }
}
