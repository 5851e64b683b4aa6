/*
 * Serves as the app settings screen: row taps post PAGE9_MENU_CLICK to the activity's handler, and
 * handleMessage opens the update, license or alarm screen based on arg1. The alarm switch stores
 * its state under "app_alarm" and starts sending the phone's token, or an empty token when
 * switched off, to the devices in the global device list. SendFCMKeyAllGates copies that list and
 * posts the first PAGE9_FCM_NEXT_DEVICE message. handleMessage sends to the head device, and each
 * request's callback posts the next message, so devices are contacted one after another rather
 * than in parallel. The progress bar stays visible from the start of a run until PAGE9_FCM_DONE
 * arrives or the list turns out empty.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Page9_1_AppSettingActivity extends BaseActivity {

    private LinearLayout mProgress;
    private LinearLayout mOSS;
    private LinearLayout mUpdate;

    private Switch mAlarm;

    /**
     * Working copy of the devices still to receive the token. The head is the next one sent, and
     * it is removed only when more devices follow it.
     */
    private ArrayList<ThermalSensingSolution> mThermalSensingSolutions = new ArrayList<>();

    /** Number of the current send run, carried in arg2 of every 9002 message of that run. */
    private int mSendRun;

    /*
    *   Message handle
    * */

    @Override
    public boolean handleMessage(Message msg) {
        Log.d("Read_DB", "App setting message = "+msg.what);
        switch (msg.what){
            // arg1 picks the target screen: 0 opens the update screen, 1 the license list and 2
            // the alarm screen; any other value is ignored.
            case Event.PAGE9_MENU_CLICK :
                if (msg.arg1 == 0){
                    Log.d("Read_DB", "App update");
                    AppUpdate();
                }else if (msg.arg1 == 1){
                    Log.d("Read_DB", "Open Source License");
                    OpenSourceLicense();
                }else if (msg.arg1 == 2){
                    // Push notification
                    AppAlarmSetting();
                }
                break;
            case Event.PAGE9_FCM_NEXT_DEVICE:
                // A message left from an earlier run is dropped.
                if (msg.arg2 != mSendRun) break;
                // arg1 carries the switch state for the whole run: 1 sends the stored token and 0
                // sends an empty one.
                boolean isActive = (msg.arg1 == 1);
                Log.d("Read_DB", ""+mThermalSensingSolutions.size());
                // An empty device list ends the run here, since no request would ever post
                // PAGE9_FCM_DONE to hide the progress bar.
                if (mThermalSensingSolutions.isEmpty()) {
                    // no devices to notify
                    mProgress.setVisibility(View.INVISIBLE);
                    break;
                }
                ThermalSensingSolution tss = mThermalSensingSolutions.get(0);
                tss.isLocalNetwork = true;
                // The last device is sent with isLast set, so its callback posts PAGE9_FCM_DONE
                // instead of another NEXT message; it stays in the list, which is rebuilt at the
                // next run. Example with devices A, B and C: A is sent and removed, leaving [B,
                // C]; B is sent and removed, leaving [C]; then C is sent as last and its callback
                // ends the run.
                if(mThermalSensingSolutions.size()==1) {
                    SendFCMMobileKey(tss, isActive,true);
                }else{
                    SendFCMMobileKey(tss, isActive, false);
                    mThermalSensingSolutions.remove(tss);
                }
                break;
            case Event.PAGE9_FCM_DONE:
                mProgress.setVisibility(View.INVISIBLE);
                break;
        };
        return false;
    }

    /*
    *   overide method
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(!mStartedSafely)
            return;

        /* 1. set layout */
        setContentView(R.layout.page9_1_activity_app_setting);

        // Back in the action bar starts the main screen with a right-slide animation instead of
        // just finishing this one.
        CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.txt_app_setting),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Page9_1_AppSettingActivity.this, Page3_MainActivity.class));
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        });

        mProgress = findViewById(R.id.progressBar_app_setting);


        /* 2. layout control */
        // open source license

        mOSS = findViewById(R.id.linearlayout_oss);
        // Row taps go through the handler instead of calling the open methods directly, so every
        // menu action is dispatched in handleMessage.
        mOSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandle.obtainMessage(Event.PAGE9_MENU_CLICK);
                message.arg1 = 1;
                mHandle.sendMessage(message);
            }
        });

        // app update
        mUpdate = findViewById(R.id.linearlayout_app_update);
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = mHandle.obtainMessage(Event.PAGE9_MENU_CLICK);
                message.arg1 = 0;
                mHandle.sendMessage(message);

            }
        });

        // push notification
        mAlarm = findViewById(R.id.app_setting_alarm);
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // below only restore the saved state and do not trigger a send.
        mAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mChecked = false;
                // The new state is saved before the send starts, so the alarm screen reads the
                // same value even if the send fails.
                if(mAlarm.isChecked()){
                    mChecked = true;
                    Preference.setBoolean(mContext, "app_alarm", mChecked);
                    Page9_1_AppSettingActivity.this.SendFCMKeyAllGates(true);
                } else {
                    mChecked = false;
                    Preference.setBoolean(mContext, "app_alarm", mChecked);
                    Page9_1_AppSettingActivity.this.SendFCMKeyAllGates(false);
                }
            }
        });

        // When the preference read returns true, the value is written back, so the key is stored
        // explicitly after this screen first opens.
        if(Preference.getBooleanDefaultTrue(mContext, "app_alarm")){
            mAlarm.setChecked(true);
            Preference.setBoolean(mContext, "app_alarm", true);
        }else{
            mAlarm.setChecked(false);
        }


    }

    private void AppUpdate() {
        Intent intent1 = new Intent(Page9_1_AppSettingActivity.this, Page9_2_AppUpdateActivity.class);
        startActivity(intent1);
        overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
    }

    private void OpenSourceLicense() {
        // The title is set on the license activity before it starts, so the list opens with this
        // screen's string.
        OssLicensesMenuActivity.setActivityTitle(getString(R.string.txt_app_setting_oss));
        Intent intent = new Intent(Page9_1_AppSettingActivity.this, OssLicensesMenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
    }
    private void AppAlarmSetting() {
        Intent intent = new Intent(Page9_1_AppSettingActivity.this, Page9_3_AlarmSettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
    }

    /*
    *   mapper 보유 기기 확인 후 FCM Token 전송
    * */

    private void SendFCMKeyAllGates(boolean mChecked) {
        // Shown here and hidden only by PAGE9_FCM_DONE or by an empty list in handleMessage.
        mProgress.setVisibility(View.VISIBLE);
        // Bumping the run number makes NEXT messages from an earlier run fail the arg2 check,
        // whether still queued or posted later by its callbacks. Tapping the switch again mid-run
        // therefore restarts from a fresh copy instead of interleaving two walks over the list.
        mSendRun++;

        mThermalSensingSolutions.clear();
        GlobalDeviceDataSet.getInstance();
        // ArrayList.clone makes a shallow copy, so removing sent devices from the working list
        // leaves the global list intact. Flags set on a device object are still seen through both
        // lists.
        mThermalSensingSolutions = (ArrayList<ThermalSensingSolution>) GlobalDeviceDataSet.getTss().clone();

        // Posting a message instead of sending directly lets the first device go through the same
        // handler path as every later one.
        Message message = mHandle.obtainMessage(Event.PAGE9_FCM_NEXT_DEVICE);
        message.arg1 = mChecked ? 1 : 0;
        message.arg2 = mSendRun;
        mHandle.sendMessage(message);
    }

    /*
    *   FCM Token 전송
    * */
    private void SendFCMMobileKey(ThermalSensingSolution tss, boolean isActive, boolean isLast) {
        // The run number is captured when the request is made, so a callback arriving after a
        // newer run started tags its NEXT message with the old number and gets dropped.
        final int run = mSendRun;

        // The token starts as an empty string and gets the stored value only when isActive is
        // true, so switching off sends the empty string to each device.
        final CustomHttpManager.FCMToken fcmToken = new CustomHttpManager.FCMToken("");
        if(isActive) {
            fcmToken.setFcm_token(Preference.getString(mContext, "value_firebase_instance_id_service"));
        }

        Log.d("Read_DB", "SendFCMMobileKey : " + isActive);
        // The request is built from the device's address and model type and carries the device's
        // local key along with the token.
        if(tss.isLocalNetwork) {
            CustomHttpManager.getApiService(
                    tss.getAddress(),
                    tss.getModelType()
            ).postFCMKey(tss.getLocalKey(), fcmToken).enqueue(
                    new CustomCallback<CustomHttpManager.FCMToken>(mContext) {

                        @Override
                        public void onResponse(Call<CustomHttpManager.FCMToken> call, Response<CustomHttpManager.FCMToken> response) {
                            // A null body still advances the chain the same way as a good
                            // response, so one device that answers oddly does not stall the
                            // devices after it.
                            if (response.body() == null) {
                                Log.e("Read_DB", "FCM token response.body() is null");
                                if (isLast) {
                                    mHandle.sendEmptyMessage(Event.PAGE9_FCM_DONE);
                                } else {
                                    Message message = mHandle.obtainMessage(Event.PAGE9_FCM_NEXT_DEVICE);
                                    message.arg1 = isActive ? 1 : 0;
                                    message.arg2 = run;
                                    mHandle.sendMessage(message);
                                }
                                return;
                            }

                            Log.d("Read_DB", "FCM token : " + "" + response.body().getMessage());

                            if (isLast) {
                                mHandle.sendEmptyMessage(Event.PAGE9_FCM_DONE);
                            } else {
                                Message message = mHandle.obtainMessage(Event.PAGE9_FCM_NEXT_DEVICE);
                                message.arg1 = isActive ? 1 : 0;
                                message.arg2 = run;
                                mHandle.sendMessage(message);
                            }

                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.FCMToken> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.e("Read_DB", "FCM token failed : " + t.toString());

                            // A failed request also advances or ends the run, so the progress bar
                            // is hidden even when the last device is unreachable.
                            if (isLast) {
                                mHandle.sendEmptyMessage(Event.PAGE9_FCM_DONE);
                            } else {
                                Message message = mHandle.obtainMessage(Event.PAGE9_FCM_NEXT_DEVICE);
                                message.arg1 = isActive ? 1 : 0;
                                message.arg2 = run;
                                mHandle.sendMessage(message);
                            }

                        }

                    }


            );
        }else{
            client = new WebRtcClient(mContext,new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus,cm);
                    if("CONNECT_DATA_CHANNEL".equals(newStatus)){
                        cm.submit(
                                new CommandManager.EssentialData(
                                        "put_fcm-token",
                                        tss.getAddress(),
                                        tss.getLocalKey(),
                                        tss.getModelType(),
                                        fcmToken,
                                        new CommandManager.ResultCallback() {
                                            @Override
                                            public void onSuccess(String result) {
                                                Log.d("Read_DB", "FCM token : " + "" + result);
                                            }
                                            @Override
                                            public void onFailure(String errorMsg) {
                                                Log.e("Read_DB", "FCM token failed : " + errorMsg);

                                            }
                                        }
                                )
                        );
                    }
                    if("CLIENT_DISCONNECTED".equals(newStatus)){
                        if (isLast) {
                            mHandle.sendEmptyMessage(Event.PAGE9_FCM_DONE);
                        } else {
                            Message message = mHandle.obtainMessage(Event.PAGE9_FCM_NEXT_DEVICE);
                            message.arg1 = isActive ? 1 : 0;
                            message.arg2 = run;
                            mHandle.sendMessage(message);
                        }
                    }
                }
            }, tss.getDeviceId(), true, true);
        }
    }

}
