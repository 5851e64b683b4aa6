/*
 * Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (com.google.mlkit:face-detection
 * is not served by the registry). It finds faces with the platform's android.media.FaceDetector on
 * an RGB_565 copy of the image and returns their bounding boxes through a play-services Task.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Detects faces in still images. Detection runs on a background thread; the Task's listeners run
 * on the main thread unless an executor is given.
 */
public class FaceDetector {
    /**
     * Most faces the platform detector looks for in one image.
     */
    private static final int MAX_FACES = 10;

    private static final Executor DETECTION_EXECUTOR = Executors.newSingleThreadExecutor();

    private final FaceDetectorOptions mOptions;

    FaceDetector(FaceDetectorOptions options) {
        mOptions = options;
    }

    /**
     * Finds the faces in image, the largest first.
     */
    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(DETECTION_EXECUTOR, () -> detect(image));
    }

    private List<Face> detect(InputImage image) {
        Bitmap upright = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            upright = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), matrix, true);
        }

        // The platform detector needs an RGB_565 bitmap of even width.
        int width = upright.getWidth() & ~1;
        int height = upright.getHeight();
        List<Face> result = new ArrayList<>();
        if (width == 0 || height == 0)
            return result;
        Bitmap rgb565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(rgb565).drawBitmap(upright, 0, 0, null);

        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(rgb565, found);
        rgb565.recycle();

        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            android.media.FaceDetector.Face face = found[i];
            face.getMidPoint(mid);
            float eyes = face.eyesDistance();
            // A face is about two eye distances wide; the eyes sit a third of the way down a face
            // 2.4 eye distances tall.
            Rect box = new Rect(
                    Math.round(mid.x - eyes),
                    Math.round(mid.y - eyes * 0.8f),
                    Math.round(mid.x + eyes),
                    Math.round(mid.y + eyes * 1.6f));
            if ((float) box.width() / width >= mOptions.getMinFaceSize())
                result.add(new Face(box));
        }

        Collections.sort(result, (a, b) ->
                Integer.compare(b.getBoundingBox().width() * b.getBoundingBox().height(),
                        a.getBoundingBox().width() * a.getBoundingBox().height()));
        return result;
    }
}
