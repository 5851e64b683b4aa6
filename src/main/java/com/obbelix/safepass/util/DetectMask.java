/*
 * Decides whether the face in a stored photo wears a mask, in two asynchronous stages.
 * SetInputImage decodes the file into a bitmap, and StartDetectMask runs the ML Kit face detector
 * on it. On success, updateResult crops the first face, rotates and mirrors it, and hands it to
 * the TFLite mask model. The processing and faceDetectionError flags are shared between those
 * callbacks and GetDetectionResult, which callers poll after StartDetectMask until it stops
 * returning -1.
 */
package com.obbelix.safepass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.obbelix.safepass.detector.Result;
import com.obbelix.safepass.detector.TFLiteMaskDetection;

import java.io.IOException;
import java.util.List;

public class DetectMask {

    private final Context context;
    private Bitmap inputImageBitmap = null;
    /**
     * Rotation applied to the crop; nothing in this class assigns it, so it stays 0 degrees.
     */
    private Integer sensorOrientation = 0;

    private FaceDetector faceDetector;
    private TFLiteMaskDetection maskDetector;

    private boolean processing = false;
    private boolean faceDetectionError = false;

    private static final boolean MASK_DETECTION_GPU_USE = true;

    public DetectMask(Context context){
        this.context = context;
        InitDetector();
    }

    public void SetInputImage(String path){
        inputImageBitmap = BitmapFactory.decodeFile(path);
    }

    private void InitDetector(){
        FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .enableTracking()
                .setMinFaceSize(0.1f)
                .build();
        faceDetector = FaceDetection.getClient(options);
        if(faceDetector == null){
            Log.e("MASK_DETECTION", "face detector failed");
        }
        maskDetector = new TFLiteMaskDetection(context.getAssets(), MASK_DETECTION_GPU_USE);
    }

    public int GetDetectionResult(){
        if(processing){
            // Detection is still running, so callers must keep polling.
            return -1;
        }
        else if(faceDetectionError){
            Log.e("MASK_DETECTION", "No faces");
            return -2;
        }
        else if(maskDetector != null){
            Result res = maskDetector.getResult();
            // A mask counts only when the model says true with confidence above 0.6; true at 0.55
            // still returns 1.
            if((Boolean)res.getResult() && res.getConfidence() > 0.6f){
                Log.e("MASK_DETECTION", "Wearing Mask");
                return 0;
            }
            else{
                Log.e("MASK_DETECTION", "OK no Mask");
                return 1;
            }
        }
        // Reached only when maskDetector is null.
        return -2;
    }

    private void updateResult(List<Face> faces){
        // An empty list sets the error flag so the next poll returns -2 instead of a stale mask
        // result.
        if (faces.size() == 0) {
            faceDetectionError = true;
            Log.e("MASK_DETECTION", "No face detected");
            processing = false;
            return;
        }
        // Only the first face is checked when several are found.
        Face face = faces.get(0);
        RectF rectF = new RectF(face.getBoundingBox());
        float border = rectF.width();

        // Stretch the face box vertically by a share of its width
        rectF.top -= border * 0.15;
        // With a box width of 200 spanning y 100 to 300, the crop becomes y 70 to 320, covering
        // forehead and chin.
        rectF.bottom += border * 0.10;

        // Bitmap.createBitmap throws if the region leaves the bitmap, so every edge is clamped to
        // the image bounds first.
        if(rectF.left < 0) rectF.left = 0;
        if(rectF.right > inputImageBitmap.getWidth()) rectF.right = inputImageBitmap.getWidth();
        if(rectF.top < 0) rectF.top = 0;
        if(rectF.bottom > inputImageBitmap.getHeight()) rectF.bottom = inputImageBitmap.getHeight();

        rectF.intersect(0,0,inputImageBitmap.getWidth(), inputImageBitmap.getHeight());

        Matrix matrix = new Matrix();
        matrix.postRotate(sensorOrientation);
        // Mirrors the crop left to right after rotating it by sensorOrientation.
        matrix.postScale(-1, 1, rectF.width() / 2.0f, rectF.height() / 2.0f);

        Bitmap cropped = Bitmap.createBitmap(inputImageBitmap,
                (int) rectF.left, (int) rectF.top,
                (int) rectF.width(), (int) rectF.height(),
                matrix, true);

        try {
            // Writes a copy of the crop to the app files directory; a failed write is only
            // printed, and detection continues.
            FileIO.save(cropped, context.getFilesDir().getPath() + "/temp_b.bmp");
        } catch (IOException e) {
            e.printStackTrace();
        }

        maskDetector.recognizeImage(cropped);
        // The flag is cleared only after recognizeImage returns, so a poll after this reads the
        // new model result.
        processing = false;
    }

    public void StartDetectMask(){
        if(inputImageBitmap == null){
            Log.e("MASK_DETECTION", "No image");
            return ;
        }
        if(faceDetector == null){
            Log.e("MASK_DETECTION", "No face detector");
            return ;
        }
        if(maskDetector == null){
            Log.e("MASK_DETECTION", "No mask detector");
            return ;
        }
        // The flags are set before the async call so a poll right away sees -1, and an error from
        // the previous run is cleared.
        processing = true;
        faceDetectionError = false;
        try {
            FileIO.save(inputImageBitmap, context.getFilesDir().getPath() + "/temp_a.bmp");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rotation 0 tells ML Kit the bitmap is already upright.
        InputImage image = InputImage.fromBitmap(inputImageBitmap, 0);

        Log.d("MASK_DETECTION", "Face detector : faces = " + image.getWidth() + "x" + image.getHeight());
        faceDetector.process(image)
                .addOnSuccessListener(detectedFaces -> {
                    Log.d("MASK_DETECTION", "Face detector : faces = " + detectedFaces.size());
                    updateResult(detectedFaces);
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("MASK_DETECTION", "Face detection failed", e);
                        // A failure reports -2 on the next poll, the same as finding no face.
                        faceDetectionError = true;
                        processing = false;
                    }
                });
    }

}
