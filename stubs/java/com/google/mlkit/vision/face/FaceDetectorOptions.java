/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions
 * (com.google.mlkit:face-detection is not served by the registry). Only the constants and builder
 * methods the app calls exist.
 */
package com.google.mlkit.vision.face;

/**
 * Settings of a {@link FaceDetector}. The stand-in finds face boxes only, fast and without tracking:
 * the mode setters take their argument and change nothing; the minimum face size is kept.
 */
public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    private final float mMinFaceSize;

    private FaceDetectorOptions(Builder builder) {
        mMinFaceSize = builder.mMinFaceSize;
    }

    /**
     * Smallest face to report, as the ratio of the face width to the image width.
     */
    float getMinFaceSize() {
        return mMinFaceSize;
    }

    public static class Builder {
        // ML Kit's default
        private float mMinFaceSize = 0.1f;

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setContourMode(int contourMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public Builder enableTracking() {
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            mMinFaceSize = minFaceSize;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
