package com.tornetia.mobilebanking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Writes a message of the native app to the Android log, off the UI thread:
 * execute(level, message), level being Error, Warning, Info, Debug or Verbose.
 */
public class NativeappLogs extends AsyncTask<String, Void, Void> {

    private static final String TAG = "NativeappLogs";
    Context appContext;

    public NativeappLogs(Context context) {
        this.appContext = context;
    }

    @Override
    protected Void doInBackground(String... args) {
        String level = args.length > 0 ? args[0] : "";
        String message = args.length > 1 ? args[1] : "";
        switch (level.toLowerCase()) {
            case "error":
                Log.e(TAG, message);
                break;
            case "warning":
                Log.w(TAG, message);
                break;
            case "info":
                Log.i(TAG, message);
                break;
            case "debug":
                Log.d(TAG, message);
                break;
            default:
                Log.v(TAG, message);
                break;
        }
        return null;
    }
}
