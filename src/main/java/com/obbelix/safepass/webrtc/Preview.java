package com.obbelix.safepass.webrtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

/**
 * Camera2 preview of the call: the front camera (or the first camera) is shown on a TextureView
 * and, at the same time, fed as YUV_420_888 images to an ImageReader whose listener the caller
 * gives. The listener converts each image to NV21 for WebRtcClient.addFrame, which reads the frame
 * size and rotation from here. The camera is released when the TextureView's surface goes away.
 */
public class Preview {
    private static final String TAG = "Read_DB";

    /**
     * Wanted frame size (VGA, 4:3); the closest size the camera offers is used.
     */
    private static final int WANTED_WIDTH = 640;
    private static final int WANTED_HEIGHT = 480;

    private static volatile int sFrameWidth = WANTED_WIDTH;
    private static volatile int sFrameHeight = WANTED_HEIGHT;
    private static volatile int sFrameRotation = 0;

    private final Activity mActivity;
    private final TextureView mTextureView;
    private final ImageReader.OnImageAvailableListener mImageListener;

    private HandlerThread mCameraThread;
    private Handler mCameraHandler;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private ImageReader mImageReader;
    private Size mFrameSize;
    /**
     * Set when the surface goes away, so a camera that opens afterwards is closed at once.
     */
    private volatile boolean mClosed = false;

    public Preview(Activity activity, TextureView textureView, ImageReader.OnImageAvailableListener imageListener) {
        mActivity = activity;
        mTextureView = textureView;
        mImageListener = imageListener;
    }

    /**
     * Width of the frames the running preview hands to its ImageReader.
     */
    static int frameWidth() {
        return sFrameWidth;
    }

    static int frameHeight() {
        return sFrameHeight;
    }

    /**
     * Clockwise rotation in degrees that makes the frames upright.
     */
    static int frameRotation() {
        return sFrameRotation;
    }

    /**
     * Opens the camera as soon as the TextureView has its surface.
     */
    public void onStart() {
        mCameraThread = new HandlerThread("CameraPreview");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        mClosed = false;

        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        if (mTextureView.isAvailable())
            openCamera();
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mClosed)
                onStart();
            else
                openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // The buffer keeps the camera frame size; the view scales it.
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Every preview frame; the ImageReader carries the frames that are sent.
        }
    };

    private void openCamera() {
        if (mCameraDevice != null || mCameraHandler == null || mClosed)
            return;
        if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Preview : no camera permission");
            return;
        }

        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            boolean front = false;
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    front = true;
                    break;
                }
                if (cameraId == null)
                    cameraId = id;
            }
            if (cameraId == null) {
                Log.e(TAG, "Preview : no camera");
                return;
            }

            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mFrameSize = chooseSize(map.getOutputSizes(ImageFormat.YUV_420_888));
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            sFrameWidth = mFrameSize.getWidth();
            sFrameHeight = mFrameSize.getHeight();
            sFrameRotation = frameRotation(sensorOrientation == null ? 0 : sensorOrientation, front);

            mImageReader = ImageReader.newInstance(mFrameSize.getWidth(), mFrameSize.getHeight(), ImageFormat.YUV_420_888, 2);
            mImageReader.setOnImageAvailableListener(mImageListener, mCameraHandler);

            manager.openCamera(cameraId, mCameraStateCallback, mCameraHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "Preview : open camera failed : " + e);
        }
    }

    /**
     * The offered size closest in area to the wanted size, preferring the wanted size itself.
     */
    private static Size chooseSize(Size[] sizes) {
        Size best = sizes[0];
        long wanted = (long) WANTED_WIDTH * WANTED_HEIGHT;
        for (Size size : sizes) {
            if (size.getWidth() == WANTED_WIDTH && size.getHeight() == WANTED_HEIGHT)
                return size;
            long area = (long) size.getWidth() * size.getHeight();
            long bestArea = (long) best.getWidth() * best.getHeight();
            if (Math.abs(area - wanted) < Math.abs(bestArea - wanted))
                best = size;
        }
        return best;
    }

    /**
     * Sensor orientation corrected by the display rotation, which turns the other way for the
     * front camera.
     */
    private int frameRotation(int sensorOrientation, boolean front) {
        int degrees;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        if (!front)
            degrees = 360 - degrees;
        return (sensorOrientation + degrees) % 360;
    }

    private final CameraDevice.StateCallback mCameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            if (mClosed) {
                camera.close();
                return;
            }
            mCameraDevice = camera;
            startSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "Preview : camera error " + error);
            camera.close();
            mCameraDevice = null;
        }
    };

    /**
     * One repeating preview request that targets both the TextureView and the ImageReader.
     */
    private void startSession() {
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        if (texture == null || mCameraDevice == null)
            return;
        texture.setDefaultBufferSize(mFrameSize.getWidth(), mFrameSize.getHeight());
        Surface previewSurface = new Surface(texture);
        Surface readerSurface = mImageReader.getSurface();

        try {
            final CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(previewSurface);
            request.addTarget(readerSurface);

            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, readerSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (mCameraDevice == null)
                        return;
                    mCaptureSession = session;
                    try {
                        session.setRepeatingRequest(request.build(), null, mCameraHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "Preview : repeating request failed : " + e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "Preview : capture session failed");
                }
            }, mCameraHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Preview : capture session failed : " + e);
        }
    }

    private void closeCamera() {
        mClosed = true;
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mCameraThread != null) {
            mCameraThread.quitSafely();
            mCameraThread = null;
            mCameraHandler = null;
        }
    }
}
