/*
 * Shows a remote device's camera as a live WebRTC preview that stops itself after a fixed time and
 * can be restarted from the action bar. onCreate sizes the renderer for the device model, joins a
 * room named from the device's keys and schedules EVENT_STOP_MONITOR, while handleMessage carries
 * out play, stop and navigation. WebRtcClient reports back through the RtcListener callbacks:
 * status changes hide the spinner or end the session, the remote video is drawn into the shared
 * SurfaceViewRenderer, and data-channel messages decide whether the camera overlay stays. A tap on
 * the overlay removes it only once the privacy dialog has been accepted that calendar day.
 */
package com.obbelix.safepass;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomMonitoringPrivacyDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnCustomDialogMonitorPrivacyCallback;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class Page7_6_MonitorActivity  extends BaseActivity implements WebRtcClient.RtcListener {
    /**
     * Milliseconds, so 20 * 1000 = 20 s. Each session started in onCreate or by EVENT_PLAY_MONITOR
     * is ended by a delayed EVENT_STOP_MONITOR after this long.
     */
    public static final int PREVIEW_TIMEOUT = 20 * 1000;
    /**
     * True while a session is running or starting, false after EVENT_STOP_MONITOR. The play button
     * acts only while this is false, so taps during a running session are ignored.
     */
    private boolean play_mode = true;

    private EglBase elgBase;
    private SurfaceViewRenderer vsv;
    private ImageView play_button;
    private LinearLayout mProgress;
    private TextView date_layout;

    /**
     * Starts at 1, so a stop shows the overlay again until a data-channel message reports other
     * values.
     */
    private int face_recognition = 1; // 카메라 on/off
    private int layoutType = 1; // 레이아웃타입

    private LinearLayout camera_layout;
    private TextView camera_noti;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mStartedSafely)
            return;

        // The helper returns the play button view. The first listener handles back and the second
        // handles play.
        play_button = CustomActionbar.applyActionBarDeviceMonitoringActivity(this, getString(R.string.txt_device_monitor),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shows the spinner and leaves for device management after 1 s. When
                        // closeClient returns false and a return is already queued, repeated taps
                        // do not queue another. When it returns true, a return is always queued.
                        if (!closeClient()) {
                            if (!mHandle.hasMessages(Event.EVENT_BACK_TO_THE_DEVICE_MAIN)) {
                                mProgress.setVisibility(View.VISIBLE);
                                mHandle.sendEmptyMessageDelayed(Event.EVENT_BACK_TO_THE_DEVICE_MAIN, 1000);
                            }
                        } else {
                            mProgress.setVisibility(View.VISIBLE);
                            mHandle.sendEmptyMessageDelayed(Event.EVENT_BACK_TO_THE_DEVICE_MAIN, 1000);
                        }
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Restarts only after a stop. The icon turns disabled at once, and the
                        // real restart happens in EVENT_PLAY_MONITOR.
                        if(!play_mode){

                            isDisconnecting = false;

                            play_button.setImageDrawable(getDrawable(R.drawable.play_disabled));
                            mHandle.sendMessage(mHandle.obtainMessage(Event.EVENT_PLAY_MONITOR));

                            play_mode = !play_mode;
                        }
                    }
                });

        // 2. setup layout
        setContentView(R.layout.page7_6_monitor);

        // A session starts right away below, so the button opens in the playing state.
        play_button.setImageDrawable(getDrawable(R.drawable.play_disabled));
        play_mode = true;

        // Auto-stop for this first session, 20 s from now.
        mHandle.sendMessageDelayed(mHandle.obtainMessage(Event.EVENT_STOP_MONITOR), PREVIEW_TIMEOUT);
        // 3. find gl surface renderer
        vsv = findViewById(R.id.glview_call);

        EglBase base = EglBase.create();
        vsv.init(base.getEglBaseContext(), null);
        vsv.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        vsv.setEnableHardwareScaler(false /* enabled */);

        int surfaceWidth = 0;
        int surfaceHeight = 0;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Keeps 20% of the screen height free. Example with height 1920: temp = 384, surfaceHeight
        // = 1536, face_tsb width = 1536*540/1920 = 432, face_tst width = 1536*800/1280 = 960.
        int temp = (int)(size.y * 0.2);

        if(mDevice.getModelType().equals("face_tsb")){
            surfaceWidth = (size.y - temp) * 540 / 1920; // 540 : 1920
            surfaceHeight =  (size.y - temp);
        }else if(mDevice.getModelType().equals("face_tst")){
            surfaceWidth = (size.y - temp) * 800 / 1280; // 5 : 8
            surfaceHeight =  (size.y - temp);
        }

        camera_layout = findViewById(R.id.layout_black_camera);
        date_layout = findViewById(R.id.layout_monitoring_date);
        camera_noti = findViewById(R.id.layout_monitoring_user_message);

        // For face_tsb the overlay keeps the 540:334 ratio, so width 432 gives a height of
        // 432*334/540 = 267. Any other model fills the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if(mDevice.getModelType().equals("face_tsb")) {
            params = new FrameLayout.LayoutParams(
                    surfaceWidth,
                    (surfaceWidth * 334 / 540)
            );
        }else if(mDevice.getModelType().equals("face_tst")){
            params = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
        }

        camera_layout.setLayoutParams(params);
        camera_layout.setBackground(getDrawable(R.mipmap.camera_view));

        camera_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Once the dialog has been accepted, the stored time makes isToday true for the
                // rest of that day, and taps hide the overlay without asking. Declining leaves the
                // overlay and the stored time unchanged.
                if(DateUtils.isToday(Preference.getLong(mContext, "lat_allow_camera_time"))){
                    camera_layout.setVisibility(View.GONE);
                }else{
                    CustomMonitoringPrivacyDialog dialog = new CustomMonitoringPrivacyDialog(mContext, new OnCustomDialogMonitorPrivacyCallback() {
                        @Override
                        public void callback(boolean is_ok) {
                            if(is_ok){
                                camera_layout.setVisibility(View.GONE);
                                Preference.setLong(mContext, "lat_allow_camera_time", System.currentTimeMillis());
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });


        // For a model that is neither face_tsb nor face_tst, both sizes are still 0 here, so the
        // renderer gets 0x0.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
        vsv.setLayoutParams(params2);

        mProgress = findViewById(R.id.progressBar_device_monitor);
        mProgress.setVisibility(View.VISIBLE);

            // Destroys any client already held before this screen makes its own.
            if (client != null) {
                client.onDestroy();
            }

            // Room id is the local key and device id joined by a dash, e.g. key "abc" and id "7"
            // give "abc-7".
            String room = mDevice.getLocalKey() + "-" + mDevice.getDeviceId();
            client = new WebRtcClient(mContext, this, room, vsv, base);

            // The label shows when this session started, to the minute. It is rewritten on each
            // restart.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            date_layout.setText(sdf.format(date));



    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every event, handled or not, is also passed on to the base class handler.
        switch (msg.what) {
            case Event.EVENT_BACK_TO_THE_MAIN:
                RouteActivity.startActivity(
                        mActivityApp,
                        new Intent(this, Page3_MainActivity.class),
                        true
                );
                break;

            case Event.EVENT_BACK_TO_THE_DEVICE_MAIN:
                RouteActivity.startActivity(
                        mActivityApp,
                        new Intent(this, Page6_1_DeviceManagementActivity.class),
                        true
                );
                break;

            // Restarts on the same view from the layout. The old renderer is released before the
            // view is initialised again with a fresh EglBase, and a new client joins the same
            // room.
            case Event.EVENT_PLAY_MONITOR:
                play_mode = true;

                vsv.release();
                vsv = null;

                EglBase base = EglBase.create();
                vsv = findViewById(R.id.glview_call);

                vsv.init(base.getEglBaseContext(), null);
                vsv.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                vsv.setEnableHardwareScaler(false /* enabled */);

                String room = mDevice.getLocalKey() + "-" + mDevice.getDeviceId();
                client = new WebRtcClient(mContext, this, room, vsv, base);

                play_button.setImageDrawable(getDrawable(R.drawable.play_disabled));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

                long now = System.currentTimeMillis();
                Date date = new Date(now);
                date_layout.setText(sdf.format(date));

                // Each restart gets its own 20 s limit.
                mHandle.sendMessageDelayed(mHandle.obtainMessage(Event.EVENT_STOP_MONITOR), PREVIEW_TIMEOUT);

                break;

            // Reached by the timeout, by an early HALT, or any other time the message is sent. Any
            // STOP still pending is removed, so a stop sent early is not repeated later.
            case Event.EVENT_STOP_MONITOR:
                play_mode = false;
                if (mHandle.hasMessages(Event.EVENT_STOP_MONITOR))
                    mHandle.removeMessages(Event.EVENT_STOP_MONITOR);

                if (mHandle.hasMessages(Event.EVENT_TIME_MONITOR))
                    mHandle.removeMessages(Event.EVENT_TIME_MONITOR);

                closeClient();

                play_button.setImageDrawable(getDrawable(R.drawable.play_enabled));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The overlay comes back and needs a tap again after every stop, unless
                        // the last data-channel values turned camera display off.
                        if(face_recognition == 1 || DisplayTemplate.isCameraLayout(layoutType)){
                            camera_layout.setBackground(getDrawable(R.mipmap.camera_view));
                            camera_layout.setVisibility(View.VISIBLE);
                            camera_noti.setVisibility(View.VISIBLE);

                            // A new listener is set here because the else branch and
                            // onDataChannelMessage clear it with null.
                            camera_layout.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {

                                    if(DateUtils.isToday(Preference.getLong(mContext, "lat_allow_camera_time"))){
                                        camera_layout.setVisibility(View.GONE);
                                    }else{
                                        CustomMonitoringPrivacyDialog dialog = new CustomMonitoringPrivacyDialog(mContext, new OnCustomDialogMonitorPrivacyCallback() {
                                            @Override
                                            public void callback(boolean is_ok) {
                                                if(is_ok){
                                                    camera_layout.setVisibility(View.GONE);
                                                    Preference.setLong(mContext, "lat_allow_camera_time", System.currentTimeMillis());
                                                }
                                            }
                                        });
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }

                                }
                            });



                        }else{

                            // Clearing the listeners keeps a hidden overlay from reacting to taps.
                            camera_layout.setVisibility(View.GONE);
                            camera_noti.setVisibility(View.GONE);

                            vsv.setOnClickListener(null);
                            camera_layout.setOnClickListener(null);

                        }



                    }
                });
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onStatusChanged(final String newStatus, CommandManager responds) {
        // Callbacks may come off the main thread, so every view change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("CONNECTED".equals(newStatus)) {
                    mProgress.setVisibility(View.INVISIBLE);
                }

                // Stops at once only while a timed stop is still pending. After a stop has already
                // run, HALT does nothing.
                if ("HALT".equals(newStatus)) {

                    //연결 끊김
                    if(mHandle.hasMessages(Event.EVENT_STOP_MONITOR)){
                        mHandle.removeMessages(Event.EVENT_STOP_MONITOR);
                        mHandle.sendMessage(mHandle.obtainMessage(Event.EVENT_STOP_MONITOR));
                    }

                }

                // These four statuses end the session. The dialog cannot be cancelled, so the only
                // way out is dismissing it, which returns to device management.
                if ("STREAM_READY_FAIL".equals(newStatus) ||
                        "JOIN_VIEW_FAIL".equals(newStatus) ||
                        "ALREADY_IN_USE".equals(newStatus) ||
                        "TIMEOUT".equals(newStatus)) {

                    closeClient();

                    CustomBasicAlertDialog message = null;

                    // Only ALREADY_IN_USE gets its own text. Every other failure shows the generic
                    // connection-failed message with an empty title.
                    if("ALREADY_IN_USE".equals(newStatus)){

                        message = new CustomBasicAlertDialog(mContext,  mContext.getString(R.string.txt_device_connection_failed), mContext.getString(R.string.already_in_use));

                    }else{

                        message = new CustomBasicAlertDialog(mContext, "" ,mContext.getString(R.string.txt_device_connection_failed));

                    }

                    message.setCancelable(false);
                    message.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same rule as the back button: queue the return unless closeClient
                            // returns false and one is already queued.
                            if (!closeClient()) {
                                if (!mHandle.hasMessages(Event.EVENT_BACK_TO_THE_DEVICE_MAIN))
                                    mHandle.sendEmptyMessageDelayed(Event.EVENT_BACK_TO_THE_DEVICE_MAIN, 1000);
                            } else {
                                mHandle.sendEmptyMessageDelayed(Event.EVENT_BACK_TO_THE_DEVICE_MAIN, 1000);
                            }
                        }
                    });
                    message.show();
                }
            }
        });
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {
        // Expects at least one video track and draws only the first one into the renderer.
        Log.d("Read_DB", "[Socket.io] remoteStream.videoTracks  : "+remoteStream.videoTracks.size());
        remoteStream.videoTracks.get(0).setEnabled(true);
        remoteStream.videoTracks.get(0).addSink(vsv);
    }

    @Override
    public void onDataChannelMessage(String msg, CommandManager responds) {
        Log.d("Read_DB", "[Socket.io] onDataChannelMessage : "+msg);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(msg);
            // Fields are read in order, so if layout_type is missing, face_recognition is already
            // updated when the exception is thrown.
            face_recognition = (int)jsonObj.getInt("face_recognition");
            layoutType = (int) jsonObj.getInt("layout_type");
            String content_0 = jsonObj.getString("content_0");

            JsonParser parser = new JsonParser();
            // content_0 is itself a JSON string and is parsed a second time with Gson to read
            // media_type.
            JsonElement element = parser.parse(content_0);
            JsonObject object = (JsonObject) element;
            int media_type = object.get("media_type").getAsInt();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    boolean is_enable = true;

                    // media type 4 always hides the camera view
                    if(media_type != 4){
                        if(face_recognition == 1 || DisplayTemplate.isCameraLayout(layoutType)){
                            is_enable = true;
                        }else{
                            is_enable = false;
                        }

                    }else{
                        is_enable = false;
                    }

                    // This path only hides the overlay. It comes back only through
                    // EVENT_STOP_MONITOR.
                    if(!is_enable){
                        camera_layout.setVisibility(View.GONE);
                        camera_noti.setVisibility(View.GONE);

                        vsv.setOnClickListener(null);
                        camera_layout.setOnClickListener(null);
                    }



                }
            });

        } catch (JSONException e) {
            // Malformed messages are logged and dropped, and the overlay is left as it was.
            e.printStackTrace();
        }


    }
}
