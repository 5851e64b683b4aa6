/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (com.google.mlkit:face-detection
 * is not served by the registry): hands out the stand-in FaceDetector.
 */
package com.google.mlkit.vision.face;

/**
 * Entry point for face detectors.
 */
public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
