/*
 * Runs a WebRTC call with the device chosen by the "device_id" extra. It shows the remote video in
 * a sized renderer and streams this phone's camera frames to the device as NV21 bytes. Camera
 * frames come in on the preview's reader callback, are converted, and are passed through the
 * handler to the client. Connection status from the client drives the progress bar and teardown.
 * HALT leads to EVENT_RELEASE_CALL, and dismissing the closing dialog leads to EVENT_END_CALL,
 * which routes to the main page. For non-TST devices, a picked image or video of at most 3 MiB can
 * be sent as a Base64 JSON command.
 */
package com.obbelix.safepass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.Preview;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class Page11_ContactPhoneActivity extends BaseActivity implements WebRtcClient.RtcListener {
    /**
     * Handler codes. 1 carries one converted camera frame, 2 closes the client and shows the
     * closing dialog, and 3 routes back to the main page; 3 is only sent once that dialog is
     * dismissed.
     */
    public static final int EVENT_AVAILABLE_IMAGE   = 1;
    public static final int EVENT_RELEASE_CALL      = 2;
    public static final int EVENT_END_CALL 	= 3;

    private SurfaceViewRenderer vsv;
    private LinearLayout mProgress;

    private Preview mPreview;
    private TextureView mCameraTextureView;

    private ThermalSensingSolution mDevice;

    private String device_id;
    private String device_type;

    /**
     * Request code matched in onActivityResult for the file picker started by the send-file
     * button.
     */
    private static final int GALLERY_REQUEST = 130;

    /**
     * The audio manager is only fetched in onCreate when this flag is true, so every use of
     * mAudioManager is guarded by the same flag.
     */
    private boolean isSpeakerPhone = false;
    private AudioManager mAudioManager;
    @Override
    public boolean handleMessage(Message msg) {
        // Runs the handler side of the call: frames posted by the image listener, and the two-step
        // teardown started from onStatusChanged.
        switch (msg.what) {
            case EVENT_AVAILABLE_IMAGE:
                byte[] buff = (byte[])msg.obj;
                // The buffer is the NV21 array built by YUV_420_888toNV21 on the image callback;
                // ownership passes to the client here.
                client.addFrame(buff);
                break;
            case EVENT_RELEASE_CALL:
                // Puts audio back to normal mode only if onCreate switched the speakerphone on.
                if (isSpeakerPhone) {
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    mAudioManager.setSpeakerphoneOn(false);
                }
                closeClient();
                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", "연결이 종료 되었습니다.");

                // Leaving the page waits until the user closes the notice, and then goes through
                // the handler again as EVENT_END_CALL.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mHandle.sendEmptyMessage(EVENT_END_CALL);
                    }
                });
                dialog.show();

                break;
            case EVENT_END_CALL:
                RouteActivity.startActivity(
                        mActivityApp,
                        new Intent(Page11_ContactPhoneActivity.this, Page3_MainActivity.class),
                        false
                );
                break;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup early when the base activity reports it did not start properly, leaving no
        // views or client.
        if (!mStartedSafely) {
            return;
        }

        // device_id names the peer for the WebRTC client and the device to look up when sending a
        // file; device_type chooses the renderer shape.
        device_id = getIntent().getStringExtra("device_id");
        device_type = getIntent().getStringExtra("device_type");

        // The back button does the same audio restore and client close as EVENT_RELEASE_CALL, but
        // navigates at once with no dialog.
        CustomActionbar.applyActionBarWithOnlyBack(this, "Contact", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSpeakerPhone) {
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    mAudioManager.setSpeakerphoneOn(false);
                }
                closeClient();

                RouteActivity.startActivity(
                        mActivityApp,
                        new Intent(Page11_ContactPhoneActivity.this, Page3_MainActivity.class),
                        false
                );
            }
        });
        setContentView(R.layout.page11_contact_phone);

        vsv = findViewById(R.id.contact_glview_call);

        // The same EGL context is given to the renderer and to the client, so decoded video can be
        // drawn on this surface.
        EglBase rootEglBase = EglBase.create();
        vsv.init(rootEglBase.getEglBaseContext(), null);
        vsv.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        vsv.setEnableHardwareScaler(false /* enabled */);

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        int vsvHeight = 0;
        int vsvWidth = 0;
        // The renderer is full screen width, and its height follows the device's frame shape. On a
        // 1080 px wide screen, TSB (640x480 landscape) gives 1080*480/640 = 810 px and TST
        // (portrait) gives 1080*640/480 = 1440 px. Any other type leaves the view at 0x0.
        if ("TSB".equals(device_type)) {
            vsvHeight = screenSize.x * 480 / 640;
            vsvWidth = screenSize.x;
        } else if ("TST".equals(device_type)) {
            vsvHeight = screenSize.x * 640 / 480;
            vsvWidth = screenSize.x;
        }
        vsv.setLayoutParams(new FrameLayout.LayoutParams(vsvWidth, vsvHeight));

        mProgress = findViewById(R.id.progressBar_contact);
        mProgress.setVisibility(View.VISIBLE);

        // Destroys any client left over before a new one is made, so two clients do not share the
        // renderer.
        if (client != null) {
            client.onDestroy();
        }

        if (isSpeakerPhone) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(true);
        }

        client = new WebRtcClient(mContext, this, device_id, true, vsv, rootEglBase);

        mCameraTextureView = findViewById(R.id.cameraTextureView);
        // The camera thumbnail is a quarter of screen width in a 3:4 portrait shape, pinned to the
        // right. With 1080 px this gives width 270 and height 1080*640/480/4 = 360.
        int height = screenSize.x * 640 / 480 / 4;
        int width = screenSize.x / 4;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
        flp.gravity = Gravity.RIGHT;
        mCameraTextureView.setLayoutParams(flp);
        // The preview sends each camera image to mOnImageAvailableListener, which feeds the call.
        mPreview = new Preview(this, mCameraTextureView, mOnImageAvailableListener);
        mPreview.onStart();

        // TST devices get no send-file button; an invisible view takes no clicks, so the listener
        // below never fires for them.
        if ("TST".equals(device_type)) {
            findViewById(R.id.contact_send_file).setVisibility(View.INVISIBLE);
        }


        findViewById(R.id.contact_send_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                startActivityForResult(i, GALLERY_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GALLERY_REQUEST:
                if (resultCode == RESULT_OK && data != null) {
                    Uri path = data.getData();

                    // The size comes back as a string and is parsed to an int. The limit is 3 *
                    // 1024 * 1024 = 3,145,728 bytes; anything larger shows a notice and nothing is
                    // sent.
                    int bufferSize = Integer.parseInt(FileIO.getSize(mContext, path));
                    int maxSize = 1024 * 1024 * 3;
                    if (bufferSize > maxSize) {
                        CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", "너무 큰 파일 입니다.");
                        dialog.show();
                        return;
                    }

                    ((ImageView) findViewById(R.id.information_data)).setImageURI(path);

                    GlobalDeviceDataSet.getInstance();

                    // Takes the first known device whose id matches the call's device_id, for its
                    // address, key and model type in the command.
                    for (ThermalSensingSolution thermalSensingSolution : GlobalDeviceDataSet.getTss()) {
                        if (device_id.equals(thermalSensingSolution.getDeviceId())) {
                            mDevice = thermalSensingSolution;
                            break;
                        }
                    }

                    // Reads the whole file into memory; a read error is only printed, and the code
                    // goes on to build the payload.
                    byte[] byteArray = null;
                    try {
                        byteArray = FileIO.getBytes(mContext, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The payload holds the Base64 file body, the display name and the content
                    // resolver's MIME type; an exception while building it is ignored.
                    JSONObject data_obj = new JSONObject();
                    try {
                        data_obj.put("image", Base64.encodeBase64String(byteArray));
                        data_obj.put("image_name", FileIO.getFileName(mContext, path));
                        data_obj.put("image_type", mContext.getContentResolver().getType(path));
                    }
                    catch (Exception e){ }



                    // The command name is send_information_data, aimed at the matched device.
                    // Success is ignored and failure is only logged.
                    CommandManager.EssentialData data1 = new CommandManager.EssentialData(
                            "send_information_data",
                            mDevice.getAddress(),
                            mDevice.getLocalKey(),
                            mDevice.getModelType(),
                            null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String bool) {
                                }

                                @Override
                                public void onFailure(String bool) {
                                    //실패
                                    Log.e("Read_DB","postUserEdit error : "+bool);
                                }
                            });


                    // Sends the command and the JSON payload through the call's own command
                    // manager, so it only works while the client exists.
                    client.getCommandManager().chunkSubmit(data1, data_obj);


                }
                else
                    return;
        }
    }

    /**
     * Runs for each camera frame the preview's reader produces and posts the NV21 bytes to the
     * handler as EVENT_AVAILABLE_IMAGE.
     */
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            try {
                // acquireLatestImage skips any older queued frames and can return null when none
                // is ready.
                Image image = imageReader.acquireLatestImage();

                if (image != null) {
                    try {
                        Message msg = mHandle.obtainMessage(Page11_ContactPhoneActivity.EVENT_AVAILABLE_IMAGE);
                        // The conversion must finish before close(), because the plane buffers it
                        // reads belong to the image.
                        msg.obj = YUV_420_888toNV21(image);
                        mHandle.sendMessage(msg);
                    } finally {
                        image.close();              // 반드시 close 해야 함.
                    }
                }

            } catch (Exception exception) {
                Log.e("Read_DB",exception.toString());
            }
        }
    };
    /**
     * Converts a YUV_420_888 camera image into one NV21 array: the full Y plane, then interleaved
     * V,U pairs at quarter resolution. It takes a single bulk copy when the planes already sit in
     * NV21 order in memory, and otherwise samples each chroma pixel by its strides.
     */
    private byte[] YUV_420_888toNV21(Image image) {
            int frame_width = image.getWidth();
            int frame_height = image.getHeight();
            int frame_size = frame_width * frame_height;

            byte []yuv_buffer_for_nv21 = null;
            // NV21 size is Y plus one V and one U byte per 2x2 block: 640x480 gives 307200 +
            // 76800*2 = 460800 bytes.
            yuv_buffer_for_nv21 = new byte[frame_size+(frame_size/4)*2];

            // 만약 영상이 깨져 진다면 조건을 생각해 보시오.

            Image.Plane p0 = image.getPlanes()[0];
            Image.Plane p1 = image.getPlanes()[1];
            Image.Plane p2 = image.getPlanes()[2];

            ByteBuffer yBuffer = p0.getBuffer();
            ByteBuffer uBuffer = p1.getBuffer();
            ByteBuffer vBuffer = p2.getBuffer();

            int idx = 0;
            int w, h;
            int RowStride, PixelStride;
            int nv21_idx = 0;

            RowStride = p0.getRowStride();
            // With no row padding, the Y plane is copied in one call; otherwise rows are copied
            // one at a time, skipping the padding.
            if (RowStride == frame_width)
            {
                yBuffer.get(yuv_buffer_for_nv21, 0, frame_size);
                nv21_idx += frame_size;
            }
            else
            {
                // Starting at -RowStride makes the first step land at 0. With RowStride 704 and
                // width 640, rows are read from 0, 704, 1408 and so on, each 640 bytes long.
                long off = -RowStride + 0;
                for (nv21_idx = 0; nv21_idx < frame_size; nv21_idx += frame_width)
                {
                    off += (long)RowStride;
                    yBuffer.position((int)off);
                    yBuffer.get(yuv_buffer_for_nv21, nv21_idx, frame_width);
                }
            }

            {
                /* vBuffer 먼저 처리 후 uBuffer 처리 : yuv420_888 to nv21*/
                RowStride = p2.getRowStride();
                PixelStride = p2.getPixelStride();
                // The fast path needs interleaved chroma (pixel stride 2), no padding, and U[0]
                // equal to V[1], as when U's buffer begins one byte after V's in the same memory.
                if (PixelStride == 2 && RowStride == frame_width && uBuffer.get(0) == vBuffer.get(1))
                {
                    /* uBuffer.get(0) 는 고정, vBuffer.get(1) 는 페이지 깨짐을 검출하기 위해서 변경 */
                    byte savePixel = vBuffer.get(1);
                    // Bitwise NOT always gives a different byte, so a matching U[0] after the
                    // write can only come from the two buffers sharing memory.
                    byte testDestoryPixel = (byte) ~vBuffer.get(1);
                    boolean  isValidNV21 = false;

                    /* TEST : vBuffer의 vBuffer.get(1) 값을 변경해 uBuffer.get(0) 에 영향을 주는지 확인 */
                    try
                    {
                        vBuffer.put(1, testDestoryPixel );
                        if( uBuffer.get(0) == testDestoryPixel ) {
                            isValidNV21 = true;
                        }
                        // Restores the original V byte so the frame data is unchanged by the test.
                        vBuffer.put(1, savePixel );
                    }
                    catch (ReadOnlyBufferException ex)
                    {
                        // A read-only buffer cannot be probed, so isValidNV21 stays false and the
                        // stride loop below is used.
                        ex.printStackTrace();
                    }

                    if( isValidNV21 )
                    {
                        vBuffer.position(0);
                        uBuffer.position(0);

                        // When the buffers alias, V[0] followed by all of U already reads V,U,V,U,
                        // so two bulk copies fill the chroma block.
                        vBuffer.get(yuv_buffer_for_nv21, frame_size, 1);
                        uBuffer.get(yuv_buffer_for_nv21, frame_size + 1, uBuffer.remaining());
                        return yuv_buffer_for_nv21;
                    }
                }
                // Fallback that walks each chroma sample: for 640x480 that is 240 rows by 320
                // columns, writing V then U at idx = h*RowStride + w*PixelStride after the Y
                // bytes.
                for (h = 0; h < frame_height / 2; h++)	//vBuffer 처리
                {
                    for (w = 0; w < frame_width / 2; w++)
                    {
                        // The V plane's strides are also used to index U, which assumes both
                        // chroma planes share the same layout.
                        idx = (h * RowStride + w * PixelStride);
                        yuv_buffer_for_nv21[nv21_idx++] = vBuffer.get(idx);				//vBuffer 처리
                        yuv_buffer_for_nv21[nv21_idx++] = uBuffer.get(idx);				//uBuffer 처리
                    }
                }
            }
            return yuv_buffer_for_nv21;
        }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Status changes may arrive off the main thread, so views and the handler are touched inside
     * runOnUiThread.
     */
    @Override
    public void onStatusChanged(final String newStatus, final CommandManager cm) {
        Log.d("Read_DB","[Socket.io] onStatusChanged : "+newStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("CONNECTED".equals(newStatus)) {
                    mProgress.setVisibility(View.INVISIBLE);
                }

                if ("HALT".equals(newStatus)) {
                    mHandle.sendEmptyMessage(EVENT_RELEASE_CALL);
                }

                if ("STREAM_READY_FAIL".equals(newStatus)) {
                    // On a failed stream only the client is destroyed; the page and its progress
                    // bar stay as they are.
                    client.onDestroy();
                }
            }
        });
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {

    }

    @Override
    public void onDataChannelMessage(String flag, CommandManager cm) {
        Log.d("Read_DB","[Socket.io] onDataChannelMessage : "+flag);
    }
}
