package com.tornetia.mobilebanking.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tornetia.mobilebanking.CameraCapture;

import java.io.IOException;

/**
 * The camera preview of auto capture: it owns the camera, starts the preview when its surface is
 * created, hands each preview frame to the callback, focuses on tap and takes the picture into
 * CameraCapture's picture callback.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private static CameraPreview instance;
    public static boolean issurfaceactive = false;
    public Camera mCamera;
    private Camera.PreviewCallback callback;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera is not available: " + e);
        }
        getHolder().addCallback(this);
    }

    public static CameraPreview getInstance() {
        return instance;
    }

    public void setCallback(Camera.PreviewCallback callback) {
        this.callback = callback;
    }

    public void focus() {
        if (mCamera != null) {
            mCamera.autoFocus((success, camera) -> Log.d(TAG, "focused: " + success));
        }
    }

    public void captureImage() {
        if (mCamera != null) {
            mCamera.takePicture(null, null, CameraCapture.getInstance().mPictureCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        issurfaceactive = true;
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback((data, camera) -> {
                if (callback != null) {
                    callback.onPreviewFrame(data, camera);
                }
            });
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Error starting the preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        issurfaceactive = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
