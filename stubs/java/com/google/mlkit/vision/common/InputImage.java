/*
 * Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage. The ML Kit face-detection
 * library (com.google.mlkit:face-detection) is not served by the registry, so this minimal
 * version holds a bitmap and its rotation for the stand-in FaceDetector.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/**
 * An image to run detection on, built from a bitmap.
 */
public class InputImage {
    private final Bitmap mBitmap;
    private final int mRotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        mBitmap = bitmap;
        mRotationDegrees = rotationDegrees;
    }

    /**
     * @param rotationDegrees clockwise rotation (0, 90, 180 or 270) that makes the bitmap upright
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, (rotationDegrees % 360 + 360) % 360);
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    /**
     * The bitmap the image was built from (read by the detector).
     */
    public Bitmap getBitmapInternal() {
        return mBitmap;
    }
}
