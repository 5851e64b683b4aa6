/*
 * Lets the user turn device notifications on or off from a switch that shares the "app_alarm"
 * preference with the settings screen. Toggling it stores the new state and fires one token
 * request per available device in the global list at once, with no progress bar and no ordering.
 * Each result is only logged.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Page9_3_AlarmSettingActivity extends BaseActivity {

    private Switch mSwitchAlarmSetting;


    /*
     *   overide method
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        if(!mStartedSafely)
            return;

        /* 1. set layout */
        setContentView(R.layout.page9_3_activity_app_setting_alarm_setting);

        // Back returns to settings through RouteActivity, while home starts the main screen
        // directly with a right-slide animation.
        CustomActionbar.applyActionBarWithBackAndHome(this, getString(R.string.txt_app_setting_alarm_setting),
                view -> {
                    Intent intent1 = new Intent(Page9_3_AlarmSettingActivity.this, Page9_1_AppSettingActivity.class);
                    RouteActivity.startActivity(mActivityApp, intent1, true);
                },
                view -> {
                    Intent intent = new Intent(Page9_3_AlarmSettingActivity.this, Page3_MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
        );

        mSwitchAlarmSetting = findViewById(R.id.switch_alarm_setting);
        // Clicks, not checked changes, trigger the send, so restoring the saved state with
        // setChecked below sends nothing.
        mSwitchAlarmSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mChecked = false;
                if(mSwitchAlarmSetting.isChecked()){
                    mChecked = true;
                    Preference.setBoolean(mContext, "app_alarm", mChecked);
                    SendFCMKeyAllGates(true);
                } else {
                    mChecked = false;
                    Preference.setBoolean(mContext, "app_alarm", mChecked);
                    SendFCMKeyAllGates(false);
                }
            }
        });

        // A true read is written back, so the key is stored explicitly once this screen opens.
        if(Preference.getBooleanDefaultTrue(mContext, "app_alarm")){
            mSwitchAlarmSetting.setChecked(true);
            Preference.setBoolean(mContext, "app_alarm", true);
        }else{
            mSwitchAlarmSetting.setChecked(false);
        }

    }


    /*
     *   Message handle
     * */
    @Override
    public boolean handleMessage(Message message) {

        // Returns false for every message; this screen posts none.
        return false;
    }

    /*
    *   mapper 보유 기기 확인 후 FCM Token 전송
    * */
    private void SendFCMKeyAllGates(boolean mChecked) {
        GlobalDeviceDataSet.getInstance();
        // Iterates the shared global list itself, not a copy, and nothing here removes from it.
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getTss();
        for(ThermalSensingSolution ts : tss){
            // Devices reporting unavailable are skipped, unlike the settings screen, which sends
            // to every listed device.
            if(!ts.isAvailable()){
                continue;
            }
            // Each call enqueues its own request at once, so with three available devices three
            // requests run in parallel and finish in any order.
            req(ts.getLocalKey(), ts.getAddress(), ts.getModelType(), mChecked);
        }
    }


    /*
    *   FCM Token 전송
    * */
    private void req(String secretKey, String address, String modelType, boolean checked) {
        final CustomHttpManager.FCMToken fcmToken = new CustomHttpManager.FCMToken("");
        // An empty-string token is sent when switching off; only switching on sends the stored
        // token.
        if(checked) {
            fcmToken.setFcm_token(Preference.getString(mContext, "value_firebase_instance_id_service"));
        }

        Log.d("Read_DB", "SendFCMMobileKey : " + checked);
        CustomHttpManager.getApiService(
                address,
                modelType
        ).postFCMKey(secretKey, fcmToken).enqueue(
                new CustomCallback<CustomHttpManager.FCMToken>(mContext) {

                    @Override
                    public void onResponse(Call<CustomHttpManager.FCMToken> call, Response<CustomHttpManager.FCMToken> response) {
                        // A null body is logged and dropped, with no retry or user message here.
                        if(response.body() == null){
                            Log.e("Read_DB", "FCM token response.body() is null");
                        }else{
                            Log.d("Read_DB", "FCM token : "+""+response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.FCMToken> call, Throwable t) {
                        // The base CustomCallback failure handling runs before the error is
                        // logged.
                        super.onFailure(call, t);
                        Log.e("Read_DB", "FCM token failed : " + t.toString());
                    }

                }
        );
    }


}
