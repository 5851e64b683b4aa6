/*
 * Wraps one or more TensorFlow Lite interpreters, loaded from app assets, that share one input
 * size, output size and quantization mode. The constructor builds every interpreter from a single
 * options object (either a GPU delegate, or CPU threads with NNAPI) and allocates one reusable
 * input buffer. runTFLite then resizes the bitmap, packs its RGB pixels into that buffer and runs
 * the chosen interpreter. Because imgData and intValues are shared fields that each run
 * overwrites, calls to runTFLite on one instance must not overlap.
 */
package com.obbelix.safepass.detector;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.gpu.GpuDelegate;

public abstract class TFLiteModel<T> extends AIModel{

    ////////////////////////////////////////////////
    // constants
    ////////////////////////////////////////////////

    protected final static float    IMAGE_MEAN = 128.0f;
    /**
     * Float input is mapped as (channel - 128) / 128, so 0 becomes -1.0, 128 becomes 0.0 and 255
     * becomes 0.9921875.
     */
    protected final static float    IMAGE_STD = 128.0f;

    ////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////

    protected final int         num_threads;
    protected final boolean     gpu_use;
    protected final int         face_input_size;
    protected final int         face_output_size;
    protected final boolean     tf_model_quantized;

    /**
     * Holds one interpreter per entry of model_file_names, in the same order, so model_index in
     * runTFLite selects by position.
     */
    protected final Interpreter[]   tfLite;
    protected final String[]        model_file_names;

    /**
     * A direct buffer in native byte order that is rewound and refilled on each run and passed to
     * the interpreter as its only input.
     */
    protected final ByteBuffer imgData;
    protected final int[] intValues;

    ////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////

    public TFLiteModel(
            final AssetManager assetManager,
            int face_input_size,
            int face_output_size,
            boolean tf_model_quantized,
            int num_threads,
            String model_file_name,
            boolean gpu_use
    ) throws RuntimeException {

        // Wraps the single name in a one-element array, which is why runTFLite(bmp) uses index 0.
        this(
                assetManager,
                face_input_size,
                face_output_size,
                tf_model_quantized,
                num_threads,
                new String[]
                    {
                        model_file_name
                    },
                gpu_use
        );
    }

    public TFLiteModel(
        final AssetManager assetManager,
        int face_input_size,
        int face_output_size,
        boolean tf_model_quantized,
        int num_threads,
        String[] model_file_names,
        boolean gpu_use
    ) throws RuntimeException {

        this.face_input_size = face_input_size;
        this.face_output_size = face_output_size;
        this.tf_model_quantized = tf_model_quantized;
        this.num_threads = num_threads;
        this.model_file_names = model_file_names;
        this.gpu_use = gpu_use;

        try {
            Interpreter.Options interpreterOptions = new Interpreter.Options();
            CompatibilityList compatList = new CompatibilityList();

            // With the GPU on, delegate settings come from the compatibility list's best options
            // for this device; with it off, the thread count and the NNAPI flag apply instead.
            if(gpu_use) {
                GpuDelegate.Options delegateOptions = compatList.getBestOptionsForThisDevice();

                GpuDelegate gpuDelegate = new GpuDelegate(delegateOptions);
                interpreterOptions.addDelegate(gpuDelegate);
                Log.d("TFLiteModel", "GPU Delegate Enable");
            }
            else {
                interpreterOptions.setNumThreads(num_threads).setUseNNAPI(true);
                Log.d("TFLiteModel", "GPU Delegate Disable");
            }

            tfLite = new Interpreter[model_file_names.length];

            int i = 0;
            for(String model_name : model_file_names) {
                // Every interpreter is built from the same options object, so all of them use the
                // same delegate or thread setup.
                tfLite[i++] = new Interpreter(loadModelFile(assetManager, model_name), interpreterOptions);
            }

        } catch (Exception e) {
            // Any failure, including a missing asset reported by openFd, surfaces as an unchecked
            // RuntimeException, so construction fails as a whole.
            throw new RuntimeException(e);
        }

        int numBytesPerChannel;
        if (tf_model_quantized) {
            numBytesPerChannel = 1;// Quantized
        } else {
            numBytesPerChannel = 4;// Floating point
        }

        // Sized for one image of size x size pixels with 3 channels; for example, a 224 float
        // input needs 224*224*3*4 = 602,112 bytes, and a quantized one needs 150,528.
        imgData =
                ByteBuffer.allocateDirect(
                        1 * this.face_input_size * this.face_input_size * 3 * numBytesPerChannel);

        imgData.order(ByteOrder.nativeOrder());
        // Receives one ARGB int per pixel from getPixels in runTFLite.
        intValues = new int[this.face_input_size * this.face_input_size];
    }

    ////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////

    /** Memory-map the model file in Assets. */
    protected MappedByteBuffer loadModelFile(AssetManager assetManager, String modelFilename)
            throws IOException
    {
        try (AssetFileDescriptor fileDescriptor = assetManager.openFd(modelFilename);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            // Maps only this asset's byte range within the file; a mapping stays valid after its
            // channel is closed by the try-with-resources.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    // 기존 비율을 무시하고 Bitmap 이미지를 리턴받은 newWidth - newHeight 크기로 확대/축소 합니다.
    // 기존 비율에 대해 확대/축소를 할 경우 resize 후 이미지 왜곡(찌그러짐) 현상이 발생하게 되므로
    // 솔루션에서 정한 resize 값으로 대응 시킵니다.
    // 즉, Bitmap resize 시 원본 비율에 대해 X, Y 축 크기로 resize 시킵니다.
    protected static Bitmap resize(Bitmap bmp, int newWidth, int newHeight)
    {
        // Scales each axis independently, so a 640x480 bitmap resized to 224x224 gets factors 0.35
        // and about 0.467, and its aspect ratio is not kept.
        float scaleWidth = ((float)newWidth)/bmp.getWidth();
        float scaleHeight = ((float)newHeight)/bmp.getHeight();;

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        matrix.postScale(scaleWidth, scaleHeight);

        // The target is a fresh ARGB_8888 bitmap of exactly the requested size; drawing through
        // the matrix fills it from the source.
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(bmp, matrix, null);

        return resizedBitmap;
    }

    protected float[] runTFLite(Bitmap bmp) {

        // Uses the first interpreter, which is the only one when the single-name constructor was
        // used.
        return runTFLite(bmp, 0);
    }

    protected float[] runTFLite(Bitmap bmp, int model_index) {

        Bitmap changed_bmp;

        // 사전 크기와 맞지 않는다면 resize 후 처리
        if(face_input_size != bmp.getWidth() || face_input_size != bmp.getHeight()) {
            // Resizing is skipped when the size already matches, which saves one bitmap allocation
            // per run.
            changed_bmp = resize(bmp, face_input_size, face_input_size);
        }
        else {
            changed_bmp = bmp;
        }

        // Reads the pixels row by row with a stride equal to the width, so intValues[i * size + j]
        // is row i, column j.
        changed_bmp
                .getPixels(
                        intValues, 0, changed_bmp.getWidth(), 0, 0, changed_bmp.getWidth(), changed_bmp.getHeight());
        // Rewinding makes each run overwrite the buffer from the start; without it a second run
        // would overflow the buffer.
        imgData.rewind();
        for (int i = 0; i < face_input_size; ++i) {
            for (int j = 0; j < face_input_size; ++j) {
                int pixelValue = intValues[i * face_input_size + j];
                // Channels are written in R, G, B order, taken from bits 16, 8 and 0 of the ARGB
                // int; alpha is dropped.
                if (tf_model_quantized) {
                    // Quantized model
                    imgData.put((byte) ((pixelValue >> 16) & 0xFF));
                    imgData.put((byte) ((pixelValue >> 8) & 0xFF));
                    imgData.put((byte) (pixelValue & 0xFF));
                } else { // Float model
                    // For example, a red channel of 255 gives (255 - 128) / 128 = 0.9921875.
                    imgData.putFloat((((pixelValue >> 16) & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                    imgData.putFloat((((pixelValue >> 8) & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                    imgData.putFloat(((pixelValue & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                }
            }
        }

        Object[] inputArray = {imgData};
        Map<Integer, Object> outputMap = new HashMap<>();
        // The output is read as one batch row of face_output_size floats, and a new array is
        // allocated on each call, so a returned row is never overwritten later.
        float[][] ndArray = new float[1][face_output_size];
        outputMap.put(0, ndArray);

        // A model_index outside the tfLite array throws ArrayIndexOutOfBoundsException.
        tfLite[model_index].runForMultipleInputsOutputs(inputArray, outputMap);

        return ndArray[0];
    }

}
