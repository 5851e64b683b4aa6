/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.Face (com.google.mlkit:face-detection is not
 * served by the registry): a detected face with its bounding box.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/**
 * A face found by {@link FaceDetector}.
 */
public class Face {
    private final Rect mBoundingBox;

    Face(Rect boundingBox) {
        mBoundingBox = boundingBox;
    }

    /**
     * The face's box in the coordinates of the upright input image.
     */
    public Rect getBoundingBox() {
        return mBoundingBox;
    }
}
