/*
 * Downloads a file over HTTP GET for a Cordova JavaScript call and reports the outcome through a
 * stored callback. execute checks a storage permission chosen by SDK level, saves the callback in
 * myCallbackContext and passes the four string arguments to downloadUrl. downloadUrl checks that
 * the target path lies under /sdcard, then streams the response either into the shared Downloads
 * collection through MediaStore (above Android Q) or straight into the target file. The saved
 * path, or an empty string, goes to the main activity's Settings, and success, "exist" or an error
 * message goes back to JavaScript.
 */
package com.tornetia.mobilebanking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class downloads a file from a given URL
 */
public class Downloader extends CordovaPlugin {

    /**
     * Set by execute before each download and used by downloadUrl for every report, so downloadUrl
     * must not run before execute has stored a callback.
     */
    private CallbackContext myCallbackContext;
    /**
     * Time is counted at 10000 ticks per millisecond; at epoch millisecond 0 the stamp equals
     * TICKS_AT_EPOCH, and each later millisecond adds 10000.
     */
    private static final long TICKS_PER_MILLISECOND = 10000;
    private static final long TICKS_AT_EPOCH = 621355968000000000L;

    /**
     * File download
     * @param urlStr URL of the file
     * @param directory directory under /sdcard
     * @param file file name
     * @param isToOverWrite "false" reports an already existing file
     * @return true when the download completed
     */

    private boolean downloadUrl(String urlStr, String directory, String file,String isToOverWrite) {

        // Every exception below ends in the catch, which sends an error callback and returns
        // false. This covers path rejections, network errors and a null overwrite flag.
        try {

            //create DIRECTORY if it doesnt exist
            String directoryName = "/sdcard/" + directory;

            Log.d("DownloaderPlugin", "DIRECTORY CALLED /sdcard/" + directory + " created");

            File directoryFile = new File(directoryName);
            File baseDirectory = new File("/sdcard/");

            // Rejects a directory argument that resolves outside /sdcard after canonicalisation,
            // e.g. "../data" or "a/../../x".
            if (!isWithin(baseDirectory, directoryFile)) {
                throw new IOException("Invalid directory: " + directory);
            }

            if (!directoryFile.exists()) {
                Log.d("DownloaderPlugin", "directory /sdcard/" + directory + " created");
                directoryFile.mkdirs();
            }

            //download the file
            String fileName = file;
            String fullFilePath = directoryFile.getPath() + "/" + file;
            File targetFile = new File(fullFilePath);

            // The file name must resolve strictly inside the directory. "../x.pdf" escapes it, and
            // "" or "." resolves to the directory itself, so both are refused.
            if (!isWithin(directoryFile, targetFile) || targetFile.getCanonicalPath().equals(directoryFile.getCanonicalPath())) {
                throw new IOException("Invalid file name: " + file);
            }

            // Only the exact lowercase string "false" keeps an existing file; "False" or any other
            // value downloads again. The check looks at the /sdcard target path even on the
            // MediaStore branch, and the early success returns before any connection is opened.
            if(isToOverWrite.equals("false") && targetFile.exists())
            {
                Log.d("DownloaderPlugin", "File already exist");

                myCallbackContext.success("exist");
                return true;
            }


            URL url = new URL(urlStr);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            Log.d("DownloaderPlugin", "download begining");
            Log.d("DownloaderPlugin", "download url:" + url);

            // getInputStream throws for an HTTP error status such as 404, and the catch turns that
            // into an error callback.
            InputStream inputStream = connection.getInputStream();

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // Above Q means API 30 and later; API 29 itself takes the direct file branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                // Only these three names, in any letter case, get a date and tick suffix:
                // "Statement.PDF" becomes "Statement_" + ddMMyyyy + "_" + ticks with the extension
                // dropped. A mixed-case extension such as ".Pdf" survives both replace calls.
                if(fileName.equalsIgnoreCase("statement.pdf") || fileName.equalsIgnoreCase("letter.pdf") || fileName.equalsIgnoreCase("disclosure.pdf")) {
                    Date date = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
                    String dateText = dateFormat.format(date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Worked number: 1000 ms past the epoch gives 1000 * 10000 +
                    // 621355968000000000 = 621355968010000000.
                    long ticks = cal.getTimeInMillis()* TICKS_PER_MILLISECOND + TICKS_AT_EPOCH;
                    String modifiedFileName = fileName.replace(".PDF","");
                    modifiedFileName = modifiedFileName.replace(".pdf","");
                    fileName = modifiedFileName + "_" + dateText + "_" + ticks;
                }

                // Inserts a new Downloads row named fileName, always with a PDF MIME type.
                // requireNonNull turns a failed insert into an exception that the catch handles.
                ContentResolver resolver = cordova.getActivity().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream fileOutput = resolver.openOutputStream(Objects.requireNonNull(uri));

                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

                // The stored path comes from querying the new row's DATA column.
                TORNETIAMainActivity.Settings.eAlertsFileName(getRealPathFromURI(uri));

            }
            else
            {
                // On this branch Settings gets an empty string, so no path is recorded for direct
                // file writes.
                TORNETIAMainActivity.Settings.eAlertsFileName("");
                FileOutputStream fileOutput = new FileOutputStream(targetFile);
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

            }

            Log.d("DownloaderPlugin", "Download complete in" + fileName);
            connection.disconnect();
            // Reports the display name, which may have been renamed above, not the full path.
            myCallbackContext.success(fileName);

            return true;

        } catch (Exception ioe) {

            Log.d("DownloaderPlugin", "Error: " + ioe);

            myCallbackContext.error("Error: " + ioe);

            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. Equal paths count as
     * inside. The separator is appended before the prefix test so that /sdcard2 is not taken to
     * lie inside /sdcard.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Reads the DATA column of the last row returned for the URI. A null cursor or an empty result
     * makes this throw, and the exception reaches downloadUrl's catch.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            final Context context = cordova.getActivity().getApplicationContext();
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToLast();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Below TIRAMISU the file storage permission is checked, and from TIRAMISU on the image
     * permission. A missing permission sends an error yet returns true. A valid call returns
     * downloadUrl's result; argument errors and unknown actions return false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        boolean hasPermission = false;

        if ((Build.VERSION.SDK_INT > 0) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
            hasPermission = TORNETIAMainActivity.getInstance().checkFileStoragePermission();
        }
        else if((Build.VERSION.SDK_INT > 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)){
            hasPermission = TORNETIAMainActivity.getInstance().checkImageStoragePermission();
        }

        if (hasPermission) {
            // Set before the action name is checked, so it is set even for an invalid action.
            TORNETIAMainActivity.Settings.IsUsingExternalApp(true);
            myCallbackContext = callbackContext;

            Log.d("DownloaderPlugin", "Download Plugin CALLED");

            if (action.equals("downloadFile")) {
                // args: file URL, directory, file name, overwrite flag
                try {
                    // args.getString throws JSONException when fewer than four arguments are
                    // given.
                    return downloadUrl(args.getString(0), args.getString(1), args.getString(2),args.getString(3));
                } catch (JSONException e) {
                    callbackContext.error("Param errors" + e);
                }

            } else {
                callbackContext.error("Invalid Action : " + action);
            }

            //return false on errors
            return false;
        }
        callbackContext.error("Permission not granted");
        return true;
    }
}
