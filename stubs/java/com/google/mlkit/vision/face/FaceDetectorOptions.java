/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions
 * (com.google.mlkit:face-detection is not served by the registry). Only the constants and builder
 * methods the app calls exist; the constant values are ML Kit's.
 */
package com.google.mlkit.vision.face;

/**
 * Settings of a {@link FaceDetector}. The stand-in finds face boxes only: landmarks, contours and
 * classification are never produced, whatever the modes say.
 */
public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    private final int mPerformanceMode;
    private final int mContourMode;
    private final int mLandmarkMode;
    private final int mClassificationMode;
    private final boolean mTrackingEnabled;
    private final float mMinFaceSize;

    private FaceDetectorOptions(Builder builder) {
        mPerformanceMode = builder.mPerformanceMode;
        mContourMode = builder.mContourMode;
        mLandmarkMode = builder.mLandmarkMode;
        mClassificationMode = builder.mClassificationMode;
        mTrackingEnabled = builder.mTrackingEnabled;
        mMinFaceSize = builder.mMinFaceSize;
    }

    /**
     * Smallest face to report, as the ratio of the face width to the image width.
     */
    float getMinFaceSize() {
        return mMinFaceSize;
    }

    @Override
    public String toString() {
        return "FaceDetectorOptions{performance=" + mPerformanceMode + ", contour=" + mContourMode
                + ", landmark=" + mLandmarkMode + ", classification=" + mClassificationMode
                + ", tracking=" + mTrackingEnabled + ", minFaceSize=" + mMinFaceSize + "}";
    }

    public static class Builder {
        private int mPerformanceMode = PERFORMANCE_MODE_FAST;
        private int mContourMode = CONTOUR_MODE_NONE;
        private int mLandmarkMode = LANDMARK_MODE_NONE;
        private int mClassificationMode = CLASSIFICATION_MODE_NONE;
        private boolean mTrackingEnabled = false;
        // ML Kit's default
        private float mMinFaceSize = 0.1f;

        public Builder setPerformanceMode(int performanceMode) {
            mPerformanceMode = performanceMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            mContourMode = contourMode;
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            mLandmarkMode = landmarkMode;
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            mClassificationMode = classificationMode;
            return this;
        }

        public Builder enableTracking() {
            mTrackingEnabled = true;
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
