package com.tornetia.mobilebanking.models;

import android.graphics.Path;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;

/**
 * A preview frame on its way through the cheque detection: the RGB frame, its resized copy, the
 * edges, the contours found in them and the outline in preview coordinates.
 */
public class MatData {
    public Mat oriMat;
    public Mat resizeMat;
    public Mat monoChrome;
    public List<MatOfPoint> contours;
    /** original frame rows per resized row */
    public float resizeRatio;
    /** preview pixels per original frame row */
    public float cameraRatio;
    /** the found cheque's outline on the preview, null when none was found */
    public Path cameraPath;
}
