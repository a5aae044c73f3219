/*
 * Bridges a web "takePicture" call to the native CameraCapture activity and returns its outcome,
 * and deletes image files on a "deletePicture" call. execute first asks the main activity whether
 * camera and storage permissions are granted. It then copies positional options into instance
 * fields and packs most of them as Intent extras. It puts the auto-capture prompts and threshold
 * into the main activity's Settings and starts CameraCapture with request code 1. The callback
 * from that call is kept in myCallbackContext and answered later in onActivityResult, so execute
 * must run before the result arrives. Options are only assigned when present, so a value set by an
 * earlier call on the same plugin instance stays in effect for later calls that omit it.
 */
package com.tornetia.mobilebanking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class CameraControl extends CordovaPlugin {

	/**
	 * Action name that launches the capture activity; any other name except "deletePicture" is
	 * answered as an invalid action.
	 */
	private static final String ActionType = "takePicture";
	/**
	 * Callback of the latest execute call; onActivityResult replies through it, and a later
	 * execute call replaces it.
	 */
	private CallbackContext myCallbackContext;
	String showOverlay = "";
	/**
	 * The front and back style sets are filled from the same positions, 26 to 31. isBackOfCheck
	 * decides which set a call writes, and the other set keeps its earlier or empty value.
	 */
	String frontHeaderFontSize = "", frontFooterFontSize = "";
	String frontHeaderTextAlignment = "", frontFooterTextAlignment = "";
	String frontHeaderTextColor = "", frontFooterTextColor = "";
	String backHeaderFontSize = "", backFooterFontSize = "";
	String backHeaderTextAlignment = "", backFooterTextAlignment = "";
	String backHeaderTextColor = "", backFooterTextColor = "";
	String isBackOfCheck = "";
	boolean enableAutoCapture = false;
	boolean convertToGrayscale = false;
	/**
	 * Defaults used when a call omits the option. Positions 1 to 7 and 17 of the options array
	 * override them in that order; for example, position 7 replaces nativeAppImageQuality 90.
	 */
	int optimalWidth4x3 = 2048, optimalWidth16x9 = 2048, optimalWidthOtherRatios = 2048, enableCameraResolutionSelection = 0, enableImageCompression = 0,
		minimumRdcImageWidth = 2048, nativeAppImageQuality = 90, autoCaptureThreshold = 10;
	/**
	 * Text defaults, overridden by positions 8 to 14 and 24. additionalOptimalWidths is passed on
	 * as one comma-separated string and is not split here.
	 */
	String additionalOptimalWidths = "1028,1600,1920", cameraImageFailedError = "Failed to capture the image, Please try again after some time.", cameraFailedError = "Camera failed to initialize, Please try again after some time.", headerContent = "Capture Check",
			footerContent = "Position the check to fill the entire dotted frame. Hold steady and tap on the camera icon to take the picture", acFooterContent = "Position the check in center of the dotted frame. " +
			"Hold steady and move the camera close to the check to auto capture the check or tap on the capture/camera icon to capture it manually.", helpTipTitle = "", helpTipContent = "";
	/**
	 * Auto-capture prompts from positions 19 to 23; they are not sent as Intent extras but stored
	 * in the main activity's Settings.
	 */
	String autoCaptureNoCheckMessage = "", autoCaptureGetCloserMessage = "", autoCaptureMoveAwayMessage = "", autoCaptureHoldSteadyMessage = "", autoCaptureCapturedMessage = "";

	/**
	 * Resolves a content URI to the value of the MediaStore DATA column, reading the last row the
	 * query returns. Returns null when the resolver gives no cursor or the cursor is empty. A
	 * missing DATA column throws IllegalArgumentException, which onActivityResult reports as its
	 * generic error. The finally block closes the cursor on every path, including the early
	 * returns.
	 */
	private String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToLast()) {
				return null;
			}
			return cursor.getString(column_index);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true once a capture is launched or a delete is attempted, and also when permission
	 * is missing, since that case is answered through the callback. Returns false for an unknown
	 * action, for a failure while reading options or launching, and for a delete of a path that
	 * does not exist.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// Saved before any check so that onActivityResult can later reply to this call.
		myCallbackContext = callbackContext;

		Log.d("CameraControlPlugin", "CameraControl Plugin CALLED");
		int sdkVersion = Build.VERSION.SDK_INT;
		boolean ispermissionGranted = false;
		// Android 13 (TIRAMISU) and later check camera plus image storage permission; older
		// versions check camera plus general storage. Both checks are done by the main activity.
		if (sdkVersion > 0 && sdkVersion < Build.VERSION_CODES.TIRAMISU) {
			ispermissionGranted = TORNETIAMainActivity.getInstance().checkCameraAndStoragePermissions();
		}
		else if (sdkVersion > 0 && sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
			ispermissionGranted = TORNETIAMainActivity.getInstance().checkCameraAndImageStoragePermissions();
		}
		// Without permission neither action runs; the call gets an error, but execute still
		// returns true.
		if (ispermissionGranted) {
			if (action.equals(ActionType)) {
				try {
					// This flag is set in the main activity's Settings before any option is read,
					// so it stays set even if parsing then fails.
					TORNETIAMainActivity.Settings.IsUsingExternalApp(true);
					// Options arrive either as one nested array in the first argument or spread
					// over the top-level arguments, and both branches read the same positions.
					// Each position is read only when the array is long enough. For example,
					// top-level args ["true", 1600] change showOverlay and optimalWidth4x3 and
					// leave every other field as it was. An empty argument list throws at
					// args.get(0) and reaches the catch.
					if (args.get(0) instanceof JSONArray) {
						JSONArray json = args.getJSONArray(0);
						if (json.length() > 0 && json.getString(0) != "null") {
							showOverlay = json.getString(0);
						}
						if (json.length() > 1 && json.getString(1) != "null") {
							// getInt accepts numbers and numeric strings. A value like "abc"
							// throws JSONException, which fails the whole call in the catch below.
							optimalWidth4x3 = json.getInt(1);
						}
						if (json.length() > 2 && json.getString(2) != "null") {
							optimalWidth16x9 = json.getInt(2);
						}
						if (json.length() > 3 && json.getString(3) != "null") {
							optimalWidthOtherRatios = json.getInt(3);
						}
						if (json.length() > 4 && json.getString(4) != "null") {
							enableCameraResolutionSelection = json.getInt(4);
						}
						if (json.length() > 5 && json.getString(5) != "null") {
							enableImageCompression = json.getInt(5);
						}
						if (json.length() > 6 && json.getString(6) != "null") {
							minimumRdcImageWidth = json.getInt(6);
						}
						if (json.length() > 7 && json.getString(7) != "null") {
							nativeAppImageQuality = json.getInt(7);
						}
						if (json.length() > 8 && json.getString(8) != "null") {
							additionalOptimalWidths = json.getString(8);
						}
						if ((json.length() > 9 && json.getString(9) != "null")) {
							cameraImageFailedError = json.getString(9);
						}
						if (json.length() > 10 && json.getString(10) != "null") {
							cameraFailedError = json.getString(10);
						}
						if (json.length() > 11 && json.getString(11) != "null") {
							headerContent = json.getString(11);
						}
						if (json.length() > 12 && json.getString(12) != "null") {
							footerContent = json.getString(12);
						}
						if (json.length() > 13 && json.getString(13) != "null") {
							helpTipTitle = json.getString(13);
						}
						if (json.length() > 14 && json.getString(14) != "null") {
							helpTipContent = json.getString(14);
						}
						if (json.length() > 15 && json.getString(15) != "null") {
							// getBoolean accepts a boolean or the strings "true"/"false" in any
							// case; any other value throws.
							enableAutoCapture = json.getBoolean(15);
						}
						if (json.length() > 16 && json.getString(16) != "null") {
							json.getBoolean(16);
						}
						if (json.length() > 17 && json.getString(17) != "null") {
							autoCaptureThreshold = json.getInt(17);
						}
						if (json.length() > 18 && json.getString(18) != "null") {
							json.getInt(18);
						}
						if (json.length() > 19 && json.getString(19) != "null") {
							autoCaptureNoCheckMessage = json.getString(19);
						}
						if (json.length() > 20 && json.getString(20) != "null") {
							autoCaptureGetCloserMessage = json.getString(20);
						}
						if (json.length() > 21 && json.getString(21) != "null") {
							autoCaptureMoveAwayMessage = json.getString(21);
						}
						if (json.length() > 22 && json.getString(22) != "null") {
							autoCaptureHoldSteadyMessage = json.getString(22);
						}
						if (json.length() > 23 && json.getString(23) != "null") {
							autoCaptureCapturedMessage = json.getString(23);
						}
						if (json.length() > 24 && json.getString(24) != "null") {
							acFooterContent = json.getString(24);
						}
						if (json.length() > 25 && json.getString(25) != "null") {
							// Position 25 decides which style set positions 26 to 31 fill.
							isBackOfCheck = json.getString(25);
						}
						// The comparison ignores case: "False" fills the front fields, "TRUE"
						// fills the back fields, and any other value, such as "yes", skips
						// positions 26 to 31 entirely.
						if (isBackOfCheck != null && isBackOfCheck != "" && isBackOfCheck.toLowerCase().equals("false")) {
							if (json.length() > 26 && json.getString(26) != "null") {
								frontHeaderFontSize = json.getString(26);
							}
							if (json.length() > 27 && json.getString(27) != "null") {
								frontFooterFontSize = json.getString(27);
							}
							if (json.length() > 28 && json.getString(28) != "null") {
								frontHeaderTextAlignment = json.getString(28);
							}
							if (json.length() > 29 && json.getString(29) != "null") {
								frontFooterTextAlignment = json.getString(29);
							}
							if (json.length() > 30 && json.getString(30) != "null") {
								frontHeaderTextColor = json.getString(30);
							}
							if (json.length() > 31 && json.getString(31) != "null") {
								frontFooterTextColor = json.getString(31);
							}
						}
						else if (isBackOfCheck != null && isBackOfCheck != "" && isBackOfCheck.toLowerCase().equals("true")) {
							if (json.length() > 26 && json.getString(26) != "null") {
								backHeaderFontSize = json.getString(26);
							}
							if (json.length() > 27 && json.getString(27) != "null") {
								backFooterFontSize = json.getString(27);
							}
							if (json.length() > 28 && json.getString(28) != "null") {
								backHeaderTextAlignment = json.getString(28);
							}
							if (json.length() > 29 && json.getString(29) != "null") {
								backFooterTextAlignment = json.getString(29);
							}
							if (json.length() > 30 && json.getString(30) != "null") {
								backHeaderTextColor = json.getString(30);
							}
							if (json.length() > 31 && json.getString(31) != "null") {
								backFooterTextColor = json.getString(31);
							}
						}
						// Position 32 is read whichever side was chosen.
						if (json.length() > 32 && json.getString(32) != "null") {
							convertToGrayscale = json.getBoolean(32);
						}
					}
					else {
						if (args.length() > 0 && args.get(0).toString() != "null") {
							showOverlay = args.get(0).toString();
						}
						if (args.length() > 1 && args.getString(1) != "null") {
							optimalWidth4x3 = args.getInt(1);
						}
						if (args.length() > 2 && args.getString(2) != "null") {
							optimalWidth16x9 = args.getInt(2);
						}
						if (args.length() > 3 && args.getString(3) != "null") {
							optimalWidthOtherRatios = args.getInt(3);
						}
						if (args.length() > 4 && args.getString(4) != "null") {
							enableCameraResolutionSelection = args.getInt(4);
						}
						if (args.length() > 5 && args.getString(5) != "null") {
							enableImageCompression = args.getInt(5);
						}
						if (args.length() > 6 && args.getString(6) != "null") {
							minimumRdcImageWidth = args.getInt(6);
						}
						if (args.length() > 7 && args.getString(7) != "null") {
							nativeAppImageQuality = args.getInt(7);
						}
						if (args.length() > 8 && args.getString(8) != "null") {
							additionalOptimalWidths = args.getString(8);
						}

						if (args.length() > 9 && args.getString(9) != "null") {
							cameraImageFailedError = args.getString(9);
						}
						if (args.length() > 10 && args.getString(10) != "null") {
							cameraFailedError = args.getString(10);
						}
						if (args.length() > 11 && args.getString(11) != "null") {
							headerContent = args.getString(11);
						}
						if (args.length() > 12 && args.getString(12) != "null") {
							footerContent = args.getString(12);
						}
						if (args.length() > 13 && args.getString(13) != "null") {
							helpTipTitle = args.getString(13);
						}
						if (args.length() > 14 && args.getString(14) != "null") {
							helpTipContent = args.getString(14);
						}
						if (args.length() > 15 && args.getString(15) != "null") {
							enableAutoCapture = args.getBoolean(15);
						}
						if (args.length() > 16 && args.getString(16) != "null") {
							args.getBoolean(16);
						}
						if (args.length() > 17 && args.getString(17) != "null") {
							autoCaptureThreshold = args.getInt(17);
						}
						if (args.length() > 18 && args.getString(18) != "null") {
							args.getInt(18);
						}
						if (args.length() > 19 && args.getString(19) != "null") {
							autoCaptureNoCheckMessage = args.getString(19);
						}
						if (args.length() > 20 && args.getString(20) != "null") {
							autoCaptureGetCloserMessage = args.getString(20);
						}
						if (args.length() > 21 && args.getString(21) != "null") {
							autoCaptureMoveAwayMessage = args.getString(21);
						}
						if (args.length() > 22 && args.getString(22) != "null") {
							autoCaptureHoldSteadyMessage = args.getString(22);
						}
						if (args.length() > 23 && args.getString(23) != "null") {
							autoCaptureCapturedMessage = args.getString(23);
						}
						if (args.length() > 24 && args.getString(24) != "null") {
							acFooterContent = args.getString(24);
						}
						if (args.length() > 25 && args.getString(25) != "null") {
							isBackOfCheck = args.getString(25);
						}
						if (isBackOfCheck != null && isBackOfCheck != "" && isBackOfCheck.toLowerCase().equals("false")) {
							if (args.length() > 26 && args.getString(26) != "null") {
								frontHeaderFontSize = args.getString(26);
							}
							if (args.length() > 27 && args.getString(27) != "null") {
								frontFooterFontSize = args.getString(27);
							}
							if (args.length() > 28 && args.getString(28) != "null") {
								frontHeaderTextAlignment = args.getString(28);
							}
							if (args.length() > 29 && args.getString(29) != "null") {
								frontFooterTextAlignment = args.getString(29);
							}
							if (args.length() > 30 && args.getString(30) != "null") {
								frontHeaderTextColor = args.getString(30);
							}
							if (args.length() > 31 && args.getString(31) != "null") {
								frontFooterTextColor = args.getString(31);
							}
						}
						else if (isBackOfCheck != null && isBackOfCheck != "" && isBackOfCheck.toLowerCase().equals("true")) {
							if (args.length() > 26 && args.getString(26) != "null") {
								backHeaderFontSize = args.getString(26);
							}
							if (args.length() > 27 && args.getString(27) != "null") {
								backFooterFontSize = args.getString(27);
							}
							if (args.length() > 28 && args.getString(28) != "null") {
								backHeaderTextAlignment = args.getString(28);
							}
							if (args.length() > 29 && args.getString(29) != "null") {
								backFooterTextAlignment = args.getString(29);
							}
							if (args.length() > 30 && args.getString(30) != "null") {
								backHeaderTextColor = args.getString(30);
							}
							if (args.length() > 31 && args.getString(31) != "null") {
								backFooterTextColor = args.getString(31);
							}
						}
						if (args.length() > 32 && args.getString(32) != "null") {
							convertToGrayscale = args.getBoolean(32);
						}
					}

					// The application context builds the Intent and reaches the window service;
					// the launch itself goes through the Cordova activity.
					Context context = cordova.getActivity().getApplicationContext();
					Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

					// Extra keys are plain strings, so a key renamed on only one side is not
					// caught by the compiler.
					Intent intent = new Intent(context, com.tornetia.mobilebanking.CameraCapture.class);
					intent.putExtra("ShowOverlay", showOverlay);
					intent.putExtra("OptimalWidthForImageWith4X3Ratio", optimalWidth4x3);
					intent.putExtra("OptimalWidthForImageWith16X9Ratio", optimalWidth16x9);
					intent.putExtra("OptimalWidthForImagesWithOtherRatios", optimalWidthOtherRatios);
					intent.putExtra("EnableSelectionOfCameraResolution", enableCameraResolutionSelection);
					intent.putExtra("EnableCameraImageCompression", enableImageCompression);
					intent.putExtra("MinimumRDCImageWidth", minimumRdcImageWidth);
					intent.putExtra("NativeAppImageQuality", nativeAppImageQuality);
					intent.putExtra("AdditionalOptimalWidthForImagesWithOtherRatios", additionalOptimalWidths);
					intent.putExtra("CameraImageFailedError", cameraImageFailedError);
					intent.putExtra("CameraFailedError", cameraFailedError);
					intent.putExtra("DisplayWidth", display.getWidth());
					intent.putExtra("DisplayHeight", display.getHeight());
					intent.putExtra("HeaderContent", headerContent);
					intent.putExtra("FooterContent", footerContent);
					intent.putExtra("ACFooterContent", acFooterContent);
					intent.putExtra("HelpTipTitle", helpTipTitle);
					intent.putExtra("HelpTipContent", helpTipContent);
					intent.putExtra("EnableAutoCaptureForAndroid", enableAutoCapture);
					// isBackOfCheck is sent as the raw string, and both style sets are always
					// sent, whichever one this call filled.
					intent.putExtra("IsBackOfCheck", isBackOfCheck);
					intent.putExtra("AndroidFrontCheckHeaderFontSize", frontHeaderFontSize);
					intent.putExtra("AndroidFrontCheckFooterFontSize", frontFooterFontSize);
					intent.putExtra("FrontCheckHeaderTextAlignment", frontHeaderTextAlignment);
					intent.putExtra("FrontCheckFooterTextAlignment", frontFooterTextAlignment);
					intent.putExtra("FrontCheckHeaderTextColor", frontHeaderTextColor);
					intent.putExtra("FrontCheckFooterTextColor", frontFooterTextColor);
					intent.putExtra("AndroidBackCheckHeaderFontSize", backHeaderFontSize);
					intent.putExtra("AndroidBackCheckFooterFontSize", backFooterFontSize);
					intent.putExtra("BackCheckHeaderTextAlignment", backHeaderTextAlignment);
					intent.putExtra("BackCheckFooterTextAlignment", backFooterTextAlignment);
					intent.putExtra("BackCheckHeaderTextColor", backHeaderTextColor);
					intent.putExtra("BackCheckFooterTextColor", backFooterTextColor);
					intent.putExtra("IsConvertImageIntoGrayscale", convertToGrayscale);
					// The auto-capture prompts and threshold bypass the Intent and go into the
					// main activity's Settings.
					TORNETIAMainActivity.Settings.AutoCaptureHoldSteadyMessage(autoCaptureHoldSteadyMessage);
					TORNETIAMainActivity.Settings.AutoCaptureCapturedMessage(autoCaptureCapturedMessage);
					TORNETIAMainActivity.Settings.AutoCaptureMoveAwayMessage(autoCaptureMoveAwayMessage);
					TORNETIAMainActivity.Settings.AutoCaptureGetCloserMessage(autoCaptureGetCloserMessage);
					TORNETIAMainActivity.Settings.AutoCaptureNoCheckMessage(autoCaptureNoCheckMessage);
					TORNETIAMainActivity.Settings.AutoCaptureThresholdAndroid(autoCaptureThreshold);
					intent.setFlags(0);
					// Registering this plugin as the result callback before the launch makes
					// Cordova deliver the result to onActivityResult below, where request code 1
					// is checked.
					cordova.setActivityResultCallback(this);
					cordova.getActivity().startActivityForResult(intent, 1);
				}
				catch (Exception e) {
					// Any exception while reading options or launching, including a JSONException
					// from a wrong type, ends here with this fixed message.
					callbackContext.error("Expected one non-empty string argument.");
					return false;
				}
			}
			else if (action.equals("deletePicture")) {
				try {
					Context context = cordova.getActivity().getApplicationContext();
					context.getFilesDir();
					String filePath = args.optString(0);
					filePath = filePath.replace("file:", "");
					File file = new File(filePath);
					// A successful delete and a path that does not exist are both answered through
					// success; only a failed delete or an exception gives an error.
					if (file.exists()) {
						if (file.delete())
							callbackContext.success("File Deleted Successfully.");
						else
							callbackContext.error("File could not be deleted.");
					}
					else {
						callbackContext.success("File does not exist.");
						return false;
					}
				}
				catch (Exception e) {
					Log.d("Camera Control", "Exception while deleting the image: " + e.getMessage());
					callbackContext.error("Exception occured when deleting the file.");
				}

			} else {
				callbackContext.error("Invalid Action");
				return false;
			}

		}
		else {
			callbackContext.error("Permission not granted");
		}
		return true;
	}

	/**
	 * Answers the callback saved by execute for request code 1 and ignores other codes. A null
	 * intent gives no reply for either OK or cancel. Any exception is reported as "Camera failed
	 * to initialize." followed directly by the exception's text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			super.onActivityResult(requestCode, resultCode, intent);

			if (requestCode == 1) {
				if (intent != null && resultCode == Activity.RESULT_OK) {
					String message;
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

						Context context = cordova.getActivity().getApplicationContext();
						Uri imageUri = intent.getData();
						String imagePath = getRealPathFromURI(context, imageUri);
						// A URI that cannot be resolved is reported with the configured
						// cameraImageFailedError text.
						if (imagePath == null)
						{
							if (myCallbackContext != null)
								myCallbackContext.error(cameraImageFailedError);
							return;
						}
						message = "file://" + imagePath;
						if (myCallbackContext == null)
						{
							return;
						}
						myCallbackContext.success(message);
					}
					else
					{
						message = intent.getStringExtra("Message");
						// With no Message extra, the callback is left unanswered.
						if (message == null)
						{
							return;
						}
						if (myCallbackContext == null)
						{
							return;
						}
						myCallbackContext.success(message);
					}
				}
				else if (intent != null && resultCode == Activity.RESULT_CANCELED) {
					// A cancel passes the Message extra on as an error; a cancel without it gets
					// no reply.
					String message = intent.getStringExtra("Message");
					if (message != null) {
						if (myCallbackContext != null) {
							myCallbackContext.error(message);
						}
					}
				}
			}
		}
		catch (Exception e) {
			String errorMessage = "Camera failed to initialize." + e.toString();
			if (myCallbackContext != null) {
				myCallbackContext.error(errorMessage);
			}
		}
	}
}
