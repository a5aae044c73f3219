/*
 * Drives the app's camera plug-in end to end under Robolectric. Each test asks the running app's
 * CameraControl plug-in to take a picture, builds the CameraCapture activity from the intent the
 * plug-in started, and acts on its buttons, the shadow camera and its preview frames. Where the
 * app should see the outcome, CameraCapture's result is handed back to the main activity. The
 * callback's last result then shows what the page receives. DeviceCamera replaces the device
 * camera for every test in the class, and `launch` grants the permissions and features that
 * individual tests take away.
 */
package com.tornetia.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.tornetia.mobilebanking.models.MatData;
import com.tornetia.mobilebanking.utils.OpenCVHelper;
import com.tornetia.mobilebanking.views.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.opencv.android.OpenCVLoader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    @Rule
    public AppHost host = new AppHost();
    /**
     * The activity launched fresh by `launch` before each test; AppHost stops its page loading
     * after the test.
     */
    TORNETIAMainActivity main;

    /** The device's camera: its picture is a real JPEG of a cheque-like card. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so it outlives the test that sets it; `launch` resets it to false before every
         * test.
         */
        static boolean failing;
        @RealObject
        Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            // Makes camera setup fail inside CameraCapture's creation, which the alert test relies
            // on.
            if (failing) {
                throw new RuntimeException("getParameters failed");
            }
            return super.getParameters();
        }

        /**
         * Only the JPEG callback is called; the shutter and raw callbacks are ignored. The picture
         * is delivered at once, so it arrives in the same call as the auto-focus callback that
         * triggers it.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
            // Red 30 and blue 200 differ by 170, so a saved picture whose red and blue are within
            // 3 of each other must have been turned grey by the app.
            picture.eraseColor(Color.rgb(30, 120, 200));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void launch() {
        // Saved pictures go to FakeMediaStore under the "media" authority; tests find the file by
        // FakeMediaStore.folder plus the first item's "_display_name".
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Tests that need a missing permission, camera or storage override these grants
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceCamera.failing = false;
        main = host.launch();
    }

    /**
     * The plug-in reads these 33 values by position, so inserting one shifts every later meaning.
     * The tests tie these ones to behaviour: "Capture Front" to the header and the HeaderContent
     * extra, the "~BL~…~NL~…" footer to a bullet and a newline, the four messages from "No check"
     * to "Hold steady" to the auto-capture guidance, and "24", "left", "right" and the two colours
     * to the header and footer styling. `autoCapture` sits at index 15 and `grey` last, at index
     * 32.
     */
    static JSONArray options(boolean autoCapture, boolean grey) {
        return new JSONArray(Arrays.asList("1", 2048, 2048, 2048, 0, 0, 2048, 200, "1028,1600,1920",
                "Image failed", "Camera failed", "Capture Front", "~BL~Fill the frame~NL~Flat", "Tips", "~BL~Hold steady~NL~Good light",
                autoCapture, false, 10, 0, "No check", "Get closer", "Move away", "Hold steady", "Captured",
                "Move close to auto capture", "false", "24", "12", "left", "right", "#FFEB3B", "#00FF00", grey));
    }

    /** the page's takePicture call; returns the callback and the intent that started CameraCapture */
    private AppHost.Results takePicture(JSONArray args) throws Exception {
        // The callback collects every result, so `last()` is the newest message the page would
        // get.
        AppHost.Results callback = new AppHost.Results();
        AppHost.plugin(main, "CameraControl").execute("takePicture", args, callback);
        return callback;
    }

    /**
     * Wraps the options in an outer array, the nested form, then starts CameraCapture from the
     * intent the plug-in asked to start for a result.
     */
    private ActivityController<CameraCapture> startCapture(JSONArray options) throws Exception {
        takePicture(new JSONArray().put(options));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CameraCapture> capture = Robolectric.buildActivity(CameraCapture.class, intent).setup();
        // The short idle runs the posts queued during setup before the decor view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the first frame is drawn, as on the device, before the controls are placed around the overlay
        View screen = capture.get().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The longer idle lets the delayed work that places the controls run before the test looks
        // at them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return capture;
    }

    /** hands CameraCapture's result back to the app, as Android does */
    private void returnResult(CameraCapture capture) {
        // Robolectric matches this intent to the earlier start-for-result by Intent filter
        // comparison, which ignores extras, so a bare intent to CameraCapture finds the request
        // code.
        Intent started = new Intent(main, CameraCapture.class);
        shadowOf(main).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void takePictureCapturesAndReturnsTheImagePath() throws Exception {
        AppHost.Results callback = takePicture(new JSONArray().put(options(false, false)));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("Capture Front", intent.getStringExtra("HeaderContent"));
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The click only requests auto-focus; the picture is taken once the test reports focus
        // with `invokeAutoFocusCallback(true, …)`, which reaches DeviceCamera.takePicture.
        capture.captureButton.performClick();
        ShadowCamera camera = Shadow.extract(capture.camera);
        assertTrue(camera.hasRequestedAutoFocus());
        camera.invokeAutoFocusCallback(true, capture.camera);

        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
        // The callback only gets the file path after the result reaches the main activity, so this
        // must come before the assertions on `callback`.
        returnResult(capture);
        File saved = new File(FakeMediaStore.folder, FakeMediaStore.items.get(0).getAsString("_display_name"));
        assertEquals("file://" + saved.getPath(), callback.last());
        assertTrue(callback.lastOk());
        // Decoding proves the saved bytes form a real image, not just that a file exists.
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void greyCaptureSavesAGreyPicture() throws Exception {
        CameraCapture capture = startCapture(options(false, true)).get();
        capture.captureButton.performClick();
        ((ShadowCamera) Shadow.extract(capture.camera)).invokeAutoFocusCallback(true, capture.camera);
        Bitmap saved = BitmapFactory.decodeFile(new File(FakeMediaStore.folder, FakeMediaStore.items.get(0).getAsString("_display_name")).getPath());
        // (200, 100) is the centre of DeviceCamera's 400x200 picture; with grey on, red and blue
        // must nearly match, where the original differs by 170.
        int pixel = saved.getPixel(200, 100);
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) <= 3);
    }

    @Test
    public void manualCaptureShowsOverlayTextsHelpAndFlash() throws Exception {
        CameraCapture capture = startCapture(options(false, false)).get();
        assertNotNull(capture.overlayView);
        TextView header = capture.headerLabel, footer = capture.footerLabel;
        assertEquals("Capture Front", header.getText().toString());
        // Text size is held in pixels; dividing by scaledDensity gives back the 24 sp from the
        // options.
        assertEquals(24f, header.getTextSize() / capture.getResources().getDisplayMetrics().scaledDensity, 0.1);
        assertEquals(Color.parseColor("#FFEB3B"), header.getCurrentTextColor());
        assertEquals(Gravity.LEFT, header.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("\u2022Fill the frame\nFlat", footer.getText().toString());
        int window = capture.getWindow().getDecorView().getHeight();
        int[] at = new int[2];
        // Each button must lie wholly within the window's height, so the controls are checked to
        // be placed on screen after the first draw.
        for (View button : new View[] {capture.flashButton, capture.captureButton}) {
            button.getLocationInWindow(at);
            assertTrue(at[1] >= 0 && at[1] + button.getHeight() <= window);
        }
        assertEquals(Color.parseColor("#00FF00"), footer.getCurrentTextColor());
        assertEquals(Gravity.RIGHT, footer.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        capture.toolTipButton.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Tips", ((TextView) tip.findViewById(R.id.helpTipTitle)).getText().toString());
        tip.findViewById(R.id.buttonHelpTipClose).performClick();
        assertFalse(tip.isShowing());

        // Flash is forced off first so the first click has a known start: off goes to torch, and
        // torch goes back to off.
        Camera.Parameters parameters = capture.camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        capture.camera.setParameters(parameters);
        capture.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, capture.camera.getParameters().getFlashMode());
        capture.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, capture.camera.getParameters().getFlashMode());
    }

    @Test
    public void cancelReturnsCapturingImageCancelled() throws Exception {
        AppHost.Results callback = takePicture(new JSONArray().put(options(false, false)));
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        capture.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        returnResult(capture);
        // A cancelled capture reaches the page as an error result with this message.
        assertEquals("Capturing Image Cancelled", callback.last());
        assertFalse(callback.lastOk());
    }

    @Test
    public void aCameraErrorWithoutItsMessageExtraShowsTheDefaultAlert() throws Exception {
        takePicture(new JSONArray().put(options(false, false)));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Without this extra, and with getParameters throwing, CameraCapture must fall back to its
        // own built-in message.
        intent.removeExtra("CameraFailedError");
        DeviceCamera.failing = true;
        Robolectric.buildActivity(CameraCapture.class, intent).setup();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Camera failed to initialize, Please try again after some time.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void aPictureThatCannotBeSavedCancelsTheCapture() throws Exception {
        // Unmounted external storage sends the save to the app's internal files folder, which the
        // test then blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CameraCapture capture = startCapture(options(false, false)).get();
        // the app's internal files folder cannot take the picture
        File files = capture.getFilesDir();
        // Moves the folder aside and puts an empty file at its path, so nothing can be written
        // beneath it and the save fails.
        assertTrue(files.renameTo(new File(files.getPath() + ".moved")) && files.createNewFile());
        capture.captureButton.performClick();
        ((ShadowCamera) Shadow.extract(capture.camera)).invokeAutoFocusCallback(true, capture.camera);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals("Please Try After Some Time", shadowOf(capture).getResultIntent().getStringExtra("Message"));
    }

    @Test
    public void rotationWithoutTheOverlayKeepsTheCapture() throws Exception {
        JSONArray options = options(false, false);
        // With the first option set to "0", the overlay view is expected to have no parent after a
        // configuration change, while the capture keeps running.
        options.put(0, "0");
        CameraCapture capture = startCapture(options).get();
        capture.onConfigurationChanged(capture.getResources().getConfiguration());
        capture.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(capture.overlayView.getParent());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void noCameraCancelsWithItsMessage() throws Exception {
        // Only the camera feature is removed; the permissions granted in `launch` remain.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        CameraCapture capture = startCapture(options(false, false)).get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals("Camera is not available on this Device", shadowOf(capture).getResultIntent().getStringExtra("Message"));
    }

    @Test
    public void flatOptionsGiveTheSameExtrasAsNested() throws Exception {
        // Passes the options directly, the flat form, and then wrapped in an outer array; every
        // extra of the nested intent must have the same string form in the flat one.
        takePicture(options(true, true));
        Intent flat = shadowOf(main).getNextStartedActivityForResult().intent;
        takePicture(new JSONArray().put(options(true, true)));
        Intent nested = shadowOf(main).getNextStartedActivityForResult().intent;
        for (String key : nested.getExtras().keySet()) {
            assertEquals(key, String.valueOf(nested.getExtras().get(key)), String.valueOf(flat.getExtras().get(key)));
        }
        assertTrue(flat.getBooleanExtra("EnableAutoCaptureForAndroid", false));
        assertEquals("24", flat.getStringExtra("AndroidFrontCheckHeaderFontSize"));
        // The back header font size comes out as an empty string when these options do not supply
        // it.
        assertEquals("", flat.getStringExtra("AndroidBackCheckHeaderFontSize"));
        // The plug-in also stores the hold-steady message in the app's Settings, read here without
        // a capture activity.
        assertEquals("Hold steady", TORNETIAMainActivity.Settings.AutoCaptureHoldSteadyMessage());
    }

    @Test
    public void deletePictureOtherActionsAndMissingPermission() throws Exception {
        File picture = File.createTempFile("cheque", ".JPEG");
        AppHost.Results callback = new AppHost.Results();
        // The path is given with a "file:" prefix; the same callback is reused, so each `last()`
        // reads the answer to the call just made.
        AppHost.plugin(main, "CameraControl").execute("deletePicture", new JSONArray().put("file:" + picture.getPath()), callback);
        assertEquals("File Deleted Successfully.", callback.last());
        assertFalse(picture.exists());
        AppHost.plugin(main, "CameraControl").execute("deletePicture", new JSONArray().put("file:" + picture.getPath()), callback);
        assertEquals("File does not exist.", callback.last());
        AppHost.plugin(main, "CameraControl").execute("scan", new JSONArray(), callback);
        assertEquals("Invalid Action", callback.last());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AppHost.Results denied = takePicture(new JSONArray().put(options(false, false)));
        assertEquals("Permission not granted", denied.last());
        assertFalse(denied.lastOk());
        // A denied camera permission makes the plug-in answer with an error and ask for the
        // permission with request code 8.
        assertEquals(8, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    /** an NV21 preview frame (640x480): a bright card on a dark ground */
    static byte[] frame(int left, int top, int width, int height) {
        // NV21 holds a 640x480 luma plane (307200 bytes) followed by half as many bytes of
        // interleaved chroma, 460800 in all. Filling chroma with 128 leaves the frame colourless.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 20);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        // Rows and columns are not bounds-checked, so callers keep the card inside 640x480. A zero
        // width or height leaves an all-dark frame. Example: `frame(160, 140, 320, 190)` lights x
        // 160–479 on rows 140–329.
        for (int y = top; y < top + height; y++) {
            Arrays.fill(nv21, y * 640 + left, y * 640 + left + width, (byte) 230);
        }
        return nv21;
    }

    /** shows the frame to the camera for two preview frames */
    private String show(CameraCapture capture, byte[] frame) {
        for (int i = 0; i < 2; i++) {
            ((ShadowCamera) Shadow.extract(capture.cameraPreview.mCamera)).invokePreviewCallback(frame);
            // Idling after each frame runs the UI updates the detection posts to the main thread
            // before the guidance text is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return capture.moveDownText.getText().toString();
    }

    private CameraCapture startAutoCapture(AppHost.Results callback) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, intent).setup().get();
        CameraPreview preview = capture.cameraPreview;
        // Robolectric's fake surface holder only records callbacks, so surfaceCreated is called by
        // hand to start the camera preview.
        for (SurfaceHolder.Callback surface : ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks()) {
            surface.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000); // detection subscribes on its own thread
        return capture;
    }

    @Test
    public void autoCaptureGuidesTheUserAndCapturesWhenHeldSteady() throws Exception {
        AppHost.Results callback = takePicture(new JSONArray().put(options(true, false)));
        CameraCapture capture = startAutoCapture(callback);
        // Static flag set once the preview surface has been created.
        assertTrue(CameraPreview.issurfaceactive);
        assertEquals("No check", capture.moveDownText.getText().toString());

        // An all-dark frame outlines nothing, so no target is detected and the text stays "No
        // check".
        show(capture, frame(0, 0, 0, 0));
        assertFalse(capture.targetDetected);
        // The card covers 24000 of the frame's 307200 pixels (about 8%), 560x400 covers 224000
        // (about 73%) and 320x190 covers 60800 (about 20%). The expected guidance runs "Get
        // closer", then "Move away", then "Hold steady" for the middle size.
        assertEquals("Get closer", show(capture, frame(200, 150, 200, 120)));
        assertTrue(capture.targetDetected);
        assertEquals("Move away", show(capture, frame(40, 40, 560, 400)));
        assertEquals("Hold steady", show(capture, frame(160, 140, 320, 190)));

        // Holding steady lets the delayed automatic capture fire and end the activity with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        returnResult(capture);
        assertTrue(callback.last(), callback.last().startsWith("file://" + FakeMediaStore.folder));
    }

    /** the outline's bounds in frame pixels, or null when nothing was outlined */
    private RectF detect(Camera camera, byte[] frame) {
        // Runs the detection pipeline one step at a time. Resize ratio is the original height over
        // the resized height, and camera ratio 1 leaves the outline in frame pixels. `single()`
        // blocks until the chain yields its one result.
        MatData data = OpenCVHelper.getRgbMat(new MatData(), frame, camera)
                .concatMap(d -> OpenCVHelper.resize(d, 250, 250))
                .map(d -> {
                    d.resizeRatio = (float) d.oriMat.height() / d.resizeMat.height();
                    d.cameraRatio = 1;
                    return d;
                })
                .concatMap(OpenCVHelper::getMonochromeMat)
                .concatMap(new OpenCVHelper()::getContoursMat)
                .concatMap(OpenCVHelper::getPath)
                .toBlocking().single();
        if (data.cameraPath == null) {
            return null;
        }
        RectF bounds = new RectF();
        data.cameraPath.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void detectionOutlinesOnlyALargeFourCorneredShape() {
        // Loads OpenCV's native library, which must happen before any Mat is made.
        assertTrue(OpenCVLoader.initDebug());
        Camera camera = Camera.open();
        assertNull(detect(camera, frame(0, 0, 0, 0)));
        // A 40x30 bright patch is too small to be outlined.
        assertNull(detect(camera, frame(300, 200, 40, 30)));
        byte[] triangle = frame(0, 0, 0, 0);
        // Row y is lit from 320-(y-100) to 320+(y-100): zero wide at y 100, 598 wide at y 399. The
        // triangle has three corners and must not be outlined.
        for (int y = 100; y < 400; y++) {
            Arrays.fill(triangle, y * 640 + 320 - (y - 100), y * 640 + 320 + (y - 100), (byte) 230);
        }
        assertNull(detect(camera, triangle));

        // Frame (160, 140, 320, 190) spans x 160–480 and y 140–330, so each outline edge must fall
        // within 8 pixels of those.
        RectF card = detect(camera, frame(160, 140, 320, 190));
        assertEquals(160, card.left, 8);
        assertEquals(140, card.top, 8);
        assertEquals(480, card.right, 8);
        assertEquals(330, card.bottom, 8);
    }

    @Test
    public void tappingCaptureInAutoModeSwitchesToManual() throws Exception {
        takePicture(new JSONArray().put(options(true, false)));
        CameraCapture capture = startAutoCapture(null);
        // In auto mode the capture button switches to manual mode. CameraCapture is started again
        // as a new instance, so the check goes through getInstance().
        capture.captureButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TORNETIAMainActivity.Settings.CaptureModeSwitched());
        assertNotSame(capture, CameraCapture.getInstance());
        assertFalse(CameraCapture.getInstance().autoCaptureMode);
    }

    @Test
    public void autoCaptureOverlayTakesTheDevicesAdjustment() throws Exception {
        // The overlay adjustment is chosen by device model; this model's entry moves the overlay
        // 20 to the right and 10 down from OuterRect.
        ShadowBuild.setModel("Pixel 7");
        takePicture(new JSONArray().put(options(true, false)));
        CameraCapture capture = Robolectric.buildActivity(CameraCapture.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(CameraCapture.OuterRect.left + 20, capture.acOverlayX, 1);
        assertEquals(CameraCapture.OuterRect.top + 10, capture.acOverlayY, 1);

        // no entry for this model and none marked default: the default overlay stays
        ShadowBuild.setModel("Galaxy S9");
        // Removing the entries marked Default leaves nothing that applies to the second model, so
        // the overlay keeps OuterRect.
        main.homePageInfo.RDCOverlayRectangleAdjustments.Device.removeIf(device -> device.Default != null);
        takePicture(new JSONArray().put(options(true, false)));
        capture = Robolectric.buildActivity(CameraCapture.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(CameraCapture.OuterRect.left, capture.acOverlayX, 1);
        assertEquals(CameraCapture.OuterRect.bottom, capture.acOverlayHeight, 1);
    }

    @Test
    public void overlayTakesTheDevicesAdjustmentFromTheSettings() {
        // A 640x360 overlay; onDraw stores the resulting rectangle in Settings, where the
        // assertions read it.
        DrawView overlay = new DrawView(main, 640, 360);
        overlay.onDraw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        assertEquals(45f, TORNETIAMainActivity.Settings.drawViewX(), 0.01);
        assertEquals(640 - 88 + 45f, TORNETIAMainActivity.Settings.drawViewWidth(), 0.01);

        ShadowBuild.setModel("Pixel 7");
        overlay.onDraw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        // `height` and `top` rebuild the centred rectangle for this model, with top moved down 10.
        // The expected height is the bottom edge (top + height) minus 10% of it, rounded.
        float height = (float) (552 * 0.4117647058823529);
        float top = (360 - height) / 2 + 10;
        assertEquals(65f, TORNETIAMainActivity.Settings.drawViewX(), 0.01);
        // 617 * 5 / 100 = 30.85, which rounds to 31, so the adjusted width is 648.
        assertEquals(617 + Math.round(617f * 5 / 100), TORNETIAMainActivity.Settings.drawViewWidth(), 0.01);
        assertEquals(top + height - Math.round((top + height) * 10 / 100), TORNETIAMainActivity.Settings.drawViewHeight(), 0.01);

        // no entry for this model and none marked default: the default rectangle stays
        ShadowBuild.setModel("Galaxy S9");
        main.homePageInfo.RDCOverlayRectangleAdjustments.Device.removeIf(device -> device.Default != null);
        // A new DrawView is drawn after the adjustment list changes; X goes back to 45, and the
        // bottom edge is the centred (360 - height) / 2 + height, with no shift.
        new DrawView(main, 640, 360).onDraw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        assertEquals(45f, TORNETIAMainActivity.Settings.drawViewX(), 0.01);
        assertEquals((360 - height) / 2 + height, TORNETIAMainActivity.Settings.drawViewHeight(), 0.01);
    }
}
