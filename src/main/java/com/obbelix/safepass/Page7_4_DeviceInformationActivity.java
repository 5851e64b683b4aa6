/*
 * Shows one paired thermal device's name and software version, and lets a user with the Master
 * role remove that device from the app. onCreate shows a spinner and calls getSetting. For a
 * device on the local network getSetting makes a Retrofit call; otherwise it sends a get_settings
 * command once a WebRTC data channel opens. Both paths copy each settings field into mDevice and
 * fill two text views. Deletion runs through the handler: the confirm dialog holds a
 * PAGE7_4_DELETE_DEVICE message, handleMessage then sends the device an empty push token, and
 * PAGE7_4_DELETE_DEVICE_DONE drops the device from GlobalDeviceDataSet, rewrites deviceList.txt
 * and moves to the next screen.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.CustomHttpManager.FCMToken;
import com.obbelix.safepass.http.CustomHttpManager.Settings;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Page7_4_DeviceInformationActivity extends BaseActivity {

    /**
     * Spinner shown in onCreate while settings load; the getSetting callbacks and a WebRTC
     * disconnect hide it.
     */
    private LinearLayout mProgress;
    /**
     * Row that deletes the device. It always gets a click listener, but the listener acts only for
     * the Master role.
     */
    private LinearLayout mRemoveDevice;

    @Override
    public boolean handleMessage(Message msg) {
        // Runs the two deletion steps in order, DELETE_DEVICE first and then DELETE_DEVICE_DONE,
        // and returns false for every message, handled or not.
        switch (msg.what) {
            case Event.PAGE7_4_DELETE_DEVICE:
                // On the local network the token request is only enqueued, so DONE is posted
                // without waiting for the reply. The reply is only logged in any case.
                if (mDevice.isLocalNetwork) {
                    SendFCMMobileKeyInvalid();  // 데이터 삭제 전에 보내줘야 함
                    mHandle.sendEmptyMessage(Event.PAGE7_4_DELETE_DEVICE_DONE);

                } else {
                    // A remote device needs a new WebRTC session. The empty token is sent once the
                    // data channel is up, and the local removal is posted only when the client
                    // reports CLIENT_DISCONNECTED, not when the channel connects.
                    client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                        @Override
                        public void onStatusChanged(String newStatus, final CommandManager cm) {
                            super.onStatusChanged(newStatus, cm);

                            if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                SendFCMMobileKeyInvalid();  // 데이터 삭제 전에 보내줘야 함
                            }

                            // DONE goes through mHandle so the list removal and the screen change
                            // run in handleMessage, not inside this WebRTC listener.
                            if ("CLIENT_DISCONNECTED".equals(newStatus)) {
                                mHandle.sendEmptyMessage(Event.PAGE7_4_DELETE_DEVICE_DONE);
                            }
                        }
                    }, mDevice.getDeviceId(), true, true);
                }
                break;
            case Event.PAGE7_4_DELETE_DEVICE_DONE:
                /*
                 *   기기 삭제하기 ( 소프트 웨어 상에서 )
                 */
                // 기기 목록을 가져온다.
                ArrayList<ThermalSensingSolution> deviceList = GlobalDeviceDataSet.getInstance().getTss();

                // 삭제할 기기를 제외한 나머지 기기 정보 리스트를 만든다.
                ArrayList<ThermalSensingSolution> newDeviceList = new ArrayList<>();
                // Holds the toString() form of each kept device, which is the line format written
                // to deviceList.txt below.
                ArrayList<String> stringList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    ThermalSensingSolution tss = deviceList.get(i);
                    // Entries are matched by master ID, not device ID, so every stored entry that
                    // shares mDevice's master ID is dropped. For example, entries with master IDs
                    // A, B, A and mDevice on A leave only the B entry.
                    if (tss.getMasterID().equals(mDevice.getMasterID())) {
                        Log.d("Read_DB", "Delete device : " + tss.getmName());
                    } else {
                        stringList.add(tss.toString());
                        newDeviceList.add(tss);
                    }
                }

                // The shared in-memory list is replaced first, and the file below is then rebuilt
                // from the same kept entries.
                GlobalDeviceDataSet.getInstance().setTss(newDeviceList);

                // The file is deleted and rewritten with one line per kept device instead of being
                // edited in place. When no devices are kept, it is left absent.
                FileIO.removeFile(mContext, "deviceList.txt");
                if (stringList.size() != 0) {
                    for (int i = 0; i < stringList.size(); i++) {
                        Log.d("Read_DB", "Remain device : " + stringList.get(i));
                        FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", stringList.get(i));
                    }
                    // 리스트 페이지로 돌아가기
                    RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page6_1_DeviceManagementActivity.class), true);
                } else {
                    // With nothing left, the selection is reset to -1 so no old index points into
                    // the now empty list, and the user goes back to pairing.
                    GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(-1);
                    // 페어링 스테이트로 이동
                    RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page2_DeviceConnectionActivity.class), true);
                }
                // Applies the slide animation to whichever of the two screen changes above was
                // just started.
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started without a valid selected device
        if(!mStartedSafely) {
            return;
        }

        setContentView(R.layout.page7_4_activity_device_information);

        // Action Bar 를 생성한다.
        CustomActionbar.applyActionBarWithBackAndHome(
                this,
                getString(R.string.device_information),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes to the device main screen.
                        RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page6_2_DeviceMainActivity.class), true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home goes to the app's main screen.
                        RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page3_MainActivity.class), true);
                    }
                }
        );
        //
        //  UI Setting
        //
        mProgress = findViewById(R.id.progressBar_device_info);
        mRemoveDevice = findViewById(R.id.device_info_remove_device);

        // 기기 삭제 버튼
        if (!mDevice.getmRole().equals("Master")) {
            TextView deleteButtonText = findViewById(R.id.device_info_delete_text);
            deleteButtonText.setTextColor(mContext.getColor(R.color.design_text_gray));
        }

        mRemoveDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDevice.getmRole().equals("Master")) {
                    // 마스터만 기기를 삭제할 수 있다.
                    String msg = getString(R.string.txt_device_information_delete_body);
                    // The message is built on mHandle with what = PAGE7_4_DELETE_DEVICE. The
                    // delete branch of handleMessage runs only when this message is dispatched.
                    // The empty string and msg are the dialog's text arguments.
                    Message ok = mHandle.obtainMessage(Event.PAGE7_4_DELETE_DEVICE);
                    CustomBasicDialog dialog = new CustomBasicDialog(mContext, mHandle, ok, "", msg);
                    dialog.show();
                }
            }
        });

        // The spinner stays up until the chosen loading path finishes.
        mProgress.setVisibility(View.VISIBLE);

        // Load settings directly on the local network, otherwise over WebRTC
        if (mDevice.isLocalNetwork) {
            getSetting();
        } else {
            // In the remote path, getSetting may only run after CONNECT_DATA_CHANNEL, because its
            // else branch submits through client's command manager. On a disconnect the spinner is
            // hidden via runOnUiThread, as the view is changed from inside this WebRTC listener.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);

                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        getSetting();
                    }

                    if ("CLIENT_DISCONNECTED".equals(newStatus)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, mDevice.getDeviceId(), true, true);
        }

    }

    /**
     * Loads the device settings into mDevice and shows the name and software version. For a remote
     * device, client must already exist with an open data channel. Each missing key falls back to
     * an empty string, false or 0, and its setter is still called. For example, a reply without
     * volume_level sets the volume to 0 instead of keeping the old value.
     */
    private void getSetting() {

        if (mDevice.isLocalNetwork) {
            Call<Settings> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getMobileSetting(mDevice.getLocalKey());
            // Retrofit path. Its view updates below are made directly, while the data channel path
            // posts them through runOnUiThread.
            call.enqueue(new CustomCallback<Settings>(mContext) {
                @Override
                public void onResponse(Call<Settings> call, Response<Settings> response) {
                    Settings settings = response.body();

                    // Retrofit gives a null body for a non-success HTTP status, among other cases.
                    // Then the spinner is hidden and, except for the test device, the user returns
                    // to the device main screen.
                    if (settings == null) {
                        // hide spin
                        mProgress.setVisibility(View.GONE);

                        // Only for test
                        GlobalDeviceDataSet ds = GlobalDeviceDataSet.getInstance();
                        if (!ds.isTestDevice()) {
                            // 기기 수정 화면으로 돌아가기
                            RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page6_2_DeviceMainActivity.class), true);
                        }

                        return;

                    } else {
                        // hide spin
                        mProgress.setVisibility(View.GONE);
                    }

                    // Here the result flag is compared as the string "false". The spinner is
                    // already hidden, so a wrong key only leaves the name and version views
                    // unfilled.
                    if (settings.getResult().equals("false")) {
                        Log.e("Read_DB", "Wrong key");
                        return;
                    }


                    Gson gson = new Gson();

                    // Gson turns the message object back into a JSON tree so the keys can be read
                    // the same way as in the data channel path. getAsJsonObject requires message
                    // to serialize to a JSON object.
                    JsonObject json = gson.toJsonTree(settings.getMessage()).getAsJsonObject();

                    String name = "";
                    if (json.get("device_name") != null) {
                        name = json.get("device_name").getAsString();
                    }
                    mDevice.setName(name);

                    boolean standby_screen = false;
                    if (json.get("standby_screen") != null) {
                        standby_screen = json.get("standby_screen").getAsBoolean();
                    }
                    mDevice.setStandby_screen(standby_screen);

                    String device_id = "";
                    if (json.get("device_id") != null) {
                        device_id = json.get("device_id").getAsString();
                    }
                    mDevice.setDeviceID(device_id);

                    String app_version = "";
                    if (json.get("app_version") != null) {
                        app_version = json.get("app_version").getAsString();
                    }
                    mDevice.setSoftware_version(app_version);

                    int volume_level = 0;
                    if (json.get("volume_level") != null) {
                        volume_level = json.get("volume_level").getAsInt();
                    }
                    mDevice.setVolum(volume_level);

                    int led_level = 0;
                    if (json.get("led_level") != null) {
                        led_level = json.get("led_level").getAsInt();
                    }
                    mDevice.setLedLevel(led_level);

                    String period_options = "";
                    if (json.get("period_options") != null) {
                        period_options = json.get("period_options").getAsString();
                    }
                    mDevice.setPeriodOption(period_options);

                    boolean photosave = false;
                    if (json.get("photosave") != null) {
                        photosave = json.get("photosave").getAsBoolean();
                    }
                    mDevice.setSavePhotos(photosave);

                    boolean app_update = false;
                    if (json.get("app_update") != null) {
                        app_update = json.get("app_update").getAsBoolean();
                    }
                    mDevice.setUpdate_available(app_update);

                    boolean voice_guide = false;
                    if (json.get("voice_guide") != null) {
                        voice_guide = json.get("voice_guide").getAsBoolean();
                    }
                    mDevice.setVoice_guide(voice_guide);

                    boolean voice_result = false;
                    if (json.get("voice_result") != null) {
                        voice_result = json.get("voice_result").getAsBoolean();
                    }
                    mDevice.setVoice_result(voice_result);

                    boolean voice_male = false;
                    if (json.get("voice_male") != null) {
                        voice_male = json.get("voice_male").getAsBoolean();
                    }
                    mDevice.setVoice_male(voice_male);

                    boolean voice_female = false;
                    if (json.get("voice_female") != null) {
                        voice_female = json.get("voice_female").getAsBoolean();
                    }
                    mDevice.setVoice_female(voice_female);

                    int info_display_duration = 0;
                    if (json.get("info_display_duration") != null) {
                        info_display_duration = json.get("info_display_duration").getAsInt();
                    }
                    mDevice.setInfo_display_duration(info_display_duration);

                    boolean led_indication = false;
                    if (json.get("led_indication") != null) {
                        led_indication = json.get("led_indication").getAsBoolean();
                    }
                    mDevice.setLed_indication(led_indication);

                    boolean reboot_switch = false;
                    if (json.get("reboot_switch") != null) {
                        reboot_switch = json.get("reboot_switch").getAsBoolean();
                    }
                    mDevice.setReboot_switch(reboot_switch);

                    int reboot_hour = 0;
                    if (json.get("reboot_hour") != null) {
                        reboot_hour = json.get("reboot_hour").getAsInt();
                    }
                    mDevice.setReboot_hour(reboot_hour);

                    int reboot_minute = 0;
                    if (json.get("reboot_minute") != null) {
                        reboot_minute = json.get("reboot_minute").getAsInt();
                    }
                    mDevice.setReboot_minute(reboot_minute);


                    // Only the name and software version appear on this page; the other fields are
                    // only stored in mDevice.
                    TextView name_view = findViewById(R.id.text_device_info_name);
                    name_view.setText(mDevice.getName());

                    TextView version_view = findViewById(R.id.text_device_info_version_number);
                    version_view.setText(mDevice.getSoftware_version());

                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<Settings> call, Throwable t) {
                    // Runs the base callback's failure handling before the spinner is hidden and
                    // the page is left.
                    super.onFailure(call, t);
                    // hide spin
                    mProgress.setVisibility(View.GONE);

                    // Only for test
                    GlobalDeviceDataSet ds = GlobalDeviceDataSet.getInstance();
                    if (!ds.isTestDevice()) {
                        // 기기 수정 화면으로 돌아가기
                        RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page6_2_DeviceMainActivity.class), true);
                    }
                }
            });
        } else {
            // Remote get_settings command with no body; the callback receives the raw reply text.
            CommandManager.EssentialData data
                    = new CommandManager.EssentialData("get_settings", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    JsonObject jo = (JsonObject) new JsonParser().parse(result);
                    // Unlike the HTTP path, result is read here as a JSON boolean, and a missing
                    // result counts as success.
                    if (jo.get("result") != null && !jo.get("result").getAsBoolean()) {
                        Log.e("Read_DB", "Wrong key");
                        return;
                    }

                    // The settings sit under message, which must be a JSON object for the key
                    // reads below.
                    JsonObject json = jo.get("message").getAsJsonObject();

                    String name = "";
                    if (json.get("device_name") != null) {
                        name = json.get("device_name").getAsString();
                    }
                    mDevice.setName(name);

                    boolean standby_screen = false;
                    if (json.get("standby_screen") != null) {
                        standby_screen = json.get("standby_screen").getAsBoolean();
                    }
                    mDevice.setStandby_screen(standby_screen);

                    String device_id = "";
                    if (json.get("device_id") != null) {
                        device_id = json.get("device_id").getAsString();
                    }
                    mDevice.setDeviceID(device_id);

                    String app_version = "";
                    if (json.get("app_version") != null) {
                        app_version = json.get("app_version").getAsString();
                    }
                    mDevice.setSoftware_version(app_version);

                    int volume_level = 0;
                    if (json.get("volume_level") != null) {
                        volume_level = json.get("volume_level").getAsInt();
                    }
                    mDevice.setVolum(volume_level);

                    int led_level = 0;
                    if (json.get("led_level") != null) {
                        led_level = json.get("led_level").getAsInt();
                    }
                    mDevice.setLedLevel(led_level);

                    String period_options = "";
                    if (json.get("period_options") != null) {
                        period_options = json.get("period_options").getAsString();
                    }
                    mDevice.setPeriodOption(period_options);

                    boolean photosave = false;
                    if (json.get("photosave") != null) {
                        photosave = json.get("photosave").getAsBoolean();
                    }
                    mDevice.setSavePhotos(photosave);

                    boolean app_update = false;
                    if (json.get("app_update") != null) {
                        app_update = json.get("app_update").getAsBoolean();
                    }
                    mDevice.setUpdate_available(app_update);

                    boolean voice_guide = false;
                    if (json.get("voice_guide") != null) {
                        voice_guide = json.get("voice_guide").getAsBoolean();
                    }
                    mDevice.setVoice_guide(voice_guide);

                    boolean voice_result = false;
                    if (json.get("voice_result") != null) {
                        voice_result = json.get("voice_result").getAsBoolean();
                    }
                    mDevice.setVoice_result(voice_result);

                    boolean voice_male = false;
                    if (json.get("voice_male") != null) {
                        voice_male = json.get("voice_male").getAsBoolean();
                    }
                    mDevice.setVoice_male(voice_male);

                    boolean voice_female = false;
                    if (json.get("voice_female") != null) {
                        voice_female = json.get("voice_female").getAsBoolean();
                    }
                    mDevice.setVoice_female(voice_female);

                    int info_display_duration = 0;
                    if (json.get("info_display_duration") != null) {
                        info_display_duration = json.get("info_display_duration").getAsInt();
                    }
                    mDevice.setInfo_display_duration(info_display_duration);

                    boolean led_indication = false;
                    if (json.get("led_indication") != null) {
                        led_indication = json.get("led_indication").getAsBoolean();
                    }
                    mDevice.setLed_indication(led_indication);

                    boolean reboot_switch = false;
                    if (json.get("reboot_switch") != null) {
                        reboot_switch = json.get("reboot_switch").getAsBoolean();
                    }
                    mDevice.setReboot_switch(reboot_switch);

                    int reboot_hour = 0;
                    if (json.get("reboot_hour") != null) {
                        reboot_hour = json.get("reboot_hour").getAsInt();
                    }
                    mDevice.setReboot_hour(reboot_hour);

                    int reboot_minute = 0;
                    if (json.get("reboot_minute") != null) {
                        reboot_minute = json.get("reboot_minute").getAsInt();
                    }
                    mDevice.setReboot_minute(reboot_minute);

                    // The view work is posted to the UI thread because this callback comes from
                    // the command manager, not from the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView name_view = findViewById(R.id.text_device_info_name);
                            name_view.setText(mDevice.getName());

                            TextView version_view = findViewById(R.id.text_device_info_version_number);
                            version_view.setText(mDevice.getSoftware_version());

                            // hide spin
                            mProgress.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    // On failure the error is logged, the spinner is hidden on the UI thread and,
                    // except for the test device, the user returns to the device main screen.
                    Log.e("Read_DB", "getSetting failed : " + error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hide spin
                            mProgress.setVisibility(View.GONE);
                        }
                    });

                    GlobalDeviceDataSet ds = GlobalDeviceDataSet.getInstance();
                    if (!ds.isTestDevice()) {
                        // 기기 수정 화면으로 돌아가기
                        RouteActivity.startActivity(mActivityApp, new Intent(Page7_4_DeviceInformationActivity.this, Page6_2_DeviceMainActivity.class), true);
                    }
                }
            });
            // Needs client from onCreate's WebRTC setup, with its data channel already connected.
            client.getCommandManager().submit(data);
        }

    }

    /**
     * Clears this phone's push token on the device by sending an FCMToken holding an empty string.
     * It goes over HTTP on the local network, or as a put_fcm-token command over WebRTC otherwise.
     * Results are only logged, so a failed send does not stop the deletion in handleMessage. It
     * reads the key, address and model type from mDevice, so it must run while mDevice still holds
     * the device being removed.
     */
    private void SendFCMMobileKeyInvalid() {
        String key = mDevice.getLocalKey();
        String address = mDevice.getAddress();
        String modelType = mDevice.getModelType();

        if (mDevice.isLocalNetwork) {
            final FCMToken tokenToSend = new FCMToken("");
            Call<FCMToken> call = CustomHttpManager.getApiService(address, modelType).postFCMKey(key, tokenToSend);
            call.enqueue(new CustomCallback<FCMToken>(mContext) {
                @Override
                public void onResponse(Call<FCMToken> call, Response<FCMToken> response) {
                    FCMToken token = response.body();
                    // A null body is logged and otherwise ignored; the deletion goes on
                    // regardless.
                    if (token == null) {
                        Log.e("Read_DB", "FCM token response.body() is null");
                        return;
                    }
                    Log.d("Read_DB", "FCM token : " + token.getMessage());
                }

                @Override
                public void onFailure(Call<FCMToken> call, Throwable t) {
                    super.onFailure(call, t);

                    Log.e("Read_DB", "FCM token failed : " + t.toString());
                }
            });
        } else {
            // The same empty token sent as a command. Submitting needs the data channel that
            // handleMessage opened for the delete.
            CommandManager.EssentialData data
                    = new CommandManager.EssentialData("put_fcm-token", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), new FCMToken(""), new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("Read_DB", "FCM token : " + response);
                }

                @Override
                public void onFailure(String error) {
                    Log.e("Read_DB", "FCM token failed : " + error);
                }
            });
            // Submitted on the client made by the delete branch of handleMessage, after
            // CONNECT_DATA_CHANNEL.
            client.getCommandManager().submit(data);
        }
    }
}
