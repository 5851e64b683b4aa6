/*
 * Classifies a face bitmap as masked or not, using a two-output TensorFlow Lite model held by
 * TFLiteModel. It stores the outcome in the inherited result field and the elapsed time in
 * lastMaskDetectionTimeMs. Each entry point first shrinks the face to a fixed square, then runs
 * the model through runTFLite, which rescales it again to the 224 input size, and picks the higher
 * of the two scores. recognizeImage also keeps the losing score in the Result, while processImage
 * keeps only the winning one.
 */
package com.obbelix.safepass.detector;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.SystemClock;

public class TFLiteMaskDetection extends TFLiteModel<Boolean> {

    ////////////////////////////////////////////////
    // constants
    ////////////////////////////////////////////////

    public static final String  MODEL_FILE_NAME = "mask_detector_MobileNetV2_ver03_pb.tflite";
    /**
     * Output index 0 is read as the mask score and index 1 as the no-mask score.
     */
    public final static int     FACE_OUTPUT_SIZE = 2;           // mask / no mask

    // Face model
    private static final boolean TF_MODEL_QUANTIZED = false;
    private static final int FACE_INPUT_SIZE = 224;

    // Number of threads in the java app
    private static final int NUM_THREADS = 4;

    ////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////

    public long lastMaskDetectionTimeMs = 0;

    ////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////

    public TFLiteMaskDetection(final AssetManager assetManager, boolean gpu_use) throws RuntimeException {

        super(assetManager, FACE_INPUT_SIZE, FACE_OUTPUT_SIZE, TF_MODEL_QUANTIZED, NUM_THREADS, MODEL_FILE_NAME, gpu_use);
    }
    ////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////

    @Override
    public void recognizeImage(final Bitmap bitmap_face)
    {
        final long startTime = SystemClock.uptimeMillis();

        // The 100x100 bitmap is scaled back up to 224x224 inside runTFLite, because its size
        // differs from FACE_INPUT_SIZE.
        float[] output = runTFLite(resize(bitmap_face, 100, 100));

        float mask_det_confidence, mask_non_det_confindecce;
        mask_det_confidence = output[0];
        mask_non_det_confindecce = output[1];

        // A tie takes the no-mask branch, since only a strictly greater mask score yields true;
        // for example, scores of 0.5 and 0.5 give false with confidence 0.5.
        if(mask_det_confidence > mask_non_det_confindecce) {
            result = new Result<>(true, mask_det_confidence, mask_non_det_confindecce);
        }
        else {
            result = new Result<>(false, mask_non_det_confindecce, mask_det_confidence);
        }

        // Measured with uptimeMillis, so a change to the wall clock does not affect the timing.
        lastMaskDetectionTimeMs = SystemClock.uptimeMillis() - startTime;
    }
    @Override
    public void processImage(final Bitmap bitmap_face)
    {
        final long startTime = SystemClock.uptimeMillis();

        // Here the intermediate size is 160x160, so this path and recognizeImage feed the model
        // differently resampled pixels.
        float[] output = runTFLite(resize(bitmap_face, 160, 160));

        float mask_det_confidence, mask_non_det_confindecce;
        mask_det_confidence = output[0];
        mask_non_det_confindecce = output[1];

        if(mask_det_confidence > mask_non_det_confindecce) {
            result = new Result<>(true, mask_det_confidence);
        }
        else {
            result = new Result<>(false, mask_non_det_confindecce);
        }

        lastMaskDetectionTimeMs = SystemClock.uptimeMillis() - startTime;
    }
}
