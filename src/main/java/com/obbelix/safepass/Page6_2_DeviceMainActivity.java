/*
 * Main menu screen for one selected device held in the inherited mDevice. Each menu row posts a
 * Message to the inherited mHandle, with a code in arg1. handleMessage turns that code into a
 * target screen and a slide animation, but only while the network is available. On a local
 * network, onCreate at once reads the device's current template and registers this phone's FCM
 * token over HTTP. Otherwise it starts a WebRtcClient and waits for onStatusChanged to report
 * CONNECT_DATA_CHANNEL, then does the same work through the client's CommandManager, whose replies
 * come in through onDataChannelMessage.
 */
package com.obbelix.safepass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.webrtc.WebRtcClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Page6_2_DeviceMainActivity extends BaseActivity {

    private LinearLayout mDeviceSetting;
    private LinearLayout mServiceSetting;
    private LinearLayout mUserManagement;
    private LinearLayout mDeviceInfo;
    private LinearLayout mUserContent;
    private LinearLayout mSetupTemplate;
    private LinearLayout mDeviceMonitor;
    /**
     * Label filled by both the HTTP and the socket template callbacks: a string resource prefix
     * followed by a template name, a schedule name or "Unknown".
     */
    private TextView mTextCurrentTemplate;
    /**
     * Made visible in onCreate only for the peer-to-peer path, and hidden when the status is
     * CLIENT_DISCONNECTED.
     */
    private LinearLayout mProgress;

    @Override
    public boolean handleMessage(Message msg) {
        // When offline, every code gets the same alert dialog and no screen is opened, so menu
        // taps only work after the network flag is set.
        if (networkAvailable) {
            Intent intent;
            // Codes 0 to 5 come from the menu rows, and 7 and 8 come from the action bar. Code 6,
            // and any other code, reaches default and returns without starting anything.
            switch (msg.arg1){
                case 0:	// 디바이스 설정	
                    // Model type "face_tsb" opens the plain setting screens. Any other model type
                    // opens the _TST variants, so codes 0 and 1 each have two possible targets.
                    if(mDevice.getModelType().equals("face_tsb")) {
                        intent = new Intent(this, Page7_2_DeviceSettingActivity.class);
                    } else {
                        intent = new Intent(this, Page7_2_DeviceSettingActivity_TST.class);
                    }
                    break;
                case 1:		// 서비스 설정
                    if(mDevice.getModelType().equals("face_tsb")) {
                        intent = new Intent(this, Page7_3_ServiceSettingActivity.class);
                    } else {
                        intent = new Intent(this, Page7_3_ServiceSettingActivity_TST.class);
                    }
                    break;
                case 2:		// 사용자 관리
                    intent = new Intent(this, Page8_1_UserListActivity.class);
                    break;
                case 3:		// 장비 정보
                    intent = new Intent(this, Page7_4_DeviceInformationActivity.class);
                    break;
                case 4:		// 전송 콘텐츠 관리
                    intent = new Intent(this, Page10_0_TransferContentManagementActivity.class);
                    break;
                case 5:		// 템플릿 설정
                    intent = new Intent(this, Page5_3_1_1_TemplateActivity.class);
                    break;
                case 7:		// 장비관리
                    intent = new Intent(this, Page6_1_DeviceManagementActivity.class);
                    break;
				case 8:		// 장비 모니터링
					intent = new Intent(this, Page7_6_MonitorActivity.class);
					break;
                default:
                    return false;
            }

            startActivity(intent);
            // Codes 0, 1, 2, 3, 4 and 8 use the left slide pair, while 5 and 7 use the right slide
            // pair. For example, arg1 = 7 from the action bar opens device management with
            // translate_x_right_in/out.
            if(msg.arg1 == 0 || msg.arg1 == 1 || msg.arg1 == 2 || msg.arg1 == 3 || msg.arg1 == 4 || msg.arg1 == 8) {
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            } else {
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }

        } else {
            Log.e("Read_DB", "Network not available");
            new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString()).show();
        }

        // Returns false on every path, including after an activity was started.
        return false;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // When the inherited mStartedSafely flag is false, no layout or listener is set up, and
        // the rest of onCreate is skipped.
        if(!mStartedSafely) return;

        setContentView(R.layout.page6_activity_device_management);

        // setup custom actionbar
        CustomActionbar.applyActionBarDeviceMainActivity(this, mDevice.getName(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First action bar listener posts code 7 (device management list); the
                        // second posts code 8 (monitoring). Both go through handleMessage and so
                        // through its network check.
                        Message msg = mHandle.obtainMessage(0);
                        msg.arg1 = 7;
                        mHandle.sendMessage(msg);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = mHandle.obtainMessage(0);
                        msg.arg1 = 8;
                        mHandle.sendMessage(msg);
                    }
                }
        );

		mProgress = findViewById(R.id.progressBar_device_main);
		
        // 디바이스 설정
        mDeviceSetting = findViewById(R.id.linearlayout_device_setting);
        mDeviceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message pmsg = mHandle.obtainMessage(0);
                pmsg.arg1 = 0;
                mHandle.sendMessage(pmsg);
            }
        });
        findViewById(R.id.linearlayout_device_setting_hint).setSelected(true);

        // 서비스 설정
        mServiceSetting = findViewById(R.id.linearlayout_service_setting);
        mServiceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message pmsg = mHandle.obtainMessage(0);
                pmsg.arg1 = 1;
                mHandle.sendMessage(pmsg);
            }
        });
        findViewById(R.id.linearlayout_service_setting_hint).setSelected(true);

        // 사용자 관리
        mUserManagement = findViewById(R.id.linearlayout_user_management);
        // Role 이 Client 인 경우에는 사용자 관리 메뉴를 보여주지 않음
        if(mDevice.getmRole().equals("Master")) {
            // Only the "Master" role gets a click listener here. Any other role hides the row, so
            // code 2 is never posted from this screen for those roles.
            mUserManagement.setVisibility(View.VISIBLE);
            mUserManagement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message pmsg = mHandle.obtainMessage(0);
                    pmsg.arg1 = 2;
                    mHandle.sendMessage(pmsg);
                }
            });
        }
        else {
            mUserManagement.setVisibility(View.GONE);
        }
        findViewById(R.id.linearlayout_user_management_hint).setSelected(true);

        // 장비 정보
        mDeviceInfo = findViewById(R.id.linearlayout_device_info);
        mDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message pmsg = mHandle.obtainMessage(0);
                pmsg.arg1 = 3;
                mHandle.sendMessage(pmsg);
            }
        });
        findViewById(R.id.linearlayout_device_info_hint).setSelected(true);

        // 전송 콘텐츠 관리
        mUserContent = findViewById(R.id.linearlayout_user_content_management);
        mUserContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message pmsg = mHandle.obtainMessage(0);
                pmsg.arg1 = 4;
                mHandle.sendMessage(pmsg);
            }
        });
        // The listener above stays attached, but the row is hidden for every model other than
        // "face_tsb". This matches GetCurrentTemplate, which also acts only for that model.
        if(!mDevice.getModelType().equals("face_tsb")) {
            mUserContent.setVisibility(View.GONE);
        }
        findViewById(R.id.linearlayout_user_content_hint).setSelected(true);

        // TST version menu
        if(!mDevice.getModelType().equals("face_tsb")) {
            // Same model test hides the second menu row and its spacer as a unit.
            findViewById(R.id.device_menu_linear2).setVisibility(View.GONE);
            findViewById(R.id.device_menu_space2).setVisibility(View.GONE);
        }

        mTextCurrentTemplate = findViewById(R.id.text_device_mgt_template);
        mSetupTemplate = findViewById(R.id.linearlayout_device_mgt_setup_template);
        mSetupTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message pmsg = mHandle.obtainMessage(0);
                pmsg.arg1 = 5;
                mHandle.sendMessage(pmsg);
            }
        });

        // Chooses when the device is first contacted: at once over HTTP, or later from
        // onStatusChanged once the data channel is up.
        if(mDevice.isLocalNetwork) {
            // local network - get current template
            GetCurrentTemplate();

            if(mDevice.getmRole().equals("Master")) {
                // Request Registration FCM Key to Thermal Sense or All
                GlobalDeviceDataSet gdds = GlobalDeviceDataSet.getInstance();
                // A Master sends its token to every thermal sensing entry whose master ID equals
                // this device's ID and that reports itself available. If none match, nothing is
                // sent on this path.
                for (ThermalSensingSolution ts : gdds.getTss()) {
                    // Temp check availability
                    if ( ts.getMasterID().equals(mDevice.getDeviceId()) && ts.isAvailable() ) {
                        SendFCMMobileKeyTo(ts.getAddress(), ts.getLocalKey());
                    }
                }
            }
            else {
                // For any non-Master role, only the device itself receives the token, at its own
                // address and local key.
                SendFCMMobileKeyTo(mDevice.getAddress(), mDevice.getLocalKey());
            }

        } else {
            // p2p network - request wrtc
            mProgress.setVisibility(View.VISIBLE);
            // The activity is passed in as the listener, so onStatusChanged and
            // onDataChannelMessage below receive this client's events. client must exist before
            // the socket branches of the two helper methods run.
            client = new WebRtcClient(mContext, this, mDevice.getDeviceId(), true, false);
        }

	}

    // 최신상태의 FCM Token 을 장비에 등록하는 함수
	// param : 장비의 ip
    private void SendFCMMobileKeyTo(String ip, String localkey) {
        Context context = mContext;
        // Token read from the stored preference key at call time, so the newest stored value is
        // sent on each call.
        String fcm = Preference.getString(context, "value_firebase_instance_id_service");
        // Branches on mDevice.isLocalNetwork, not on the target address. A thermal sensing target
        // therefore follows the main device's network mode.
        if(mDevice.isLocalNetwork) {
            // local api
            CustomHttpManager.FCMToken fcmToken = new CustomHttpManager.FCMToken(fcm);
            // The API service is built per call from the target ip and the main device's model
            // type, and localkey is sent together with the token body.
            Call<CustomHttpManager.FCMToken> call = CustomHttpManager.getApiService(ip, mDevice.getModelType()).postFCMKey(localkey, fcmToken);
            call.enqueue(new Callback<CustomHttpManager.FCMToken>() {
                @Override
                public void onResponse(Call<CustomHttpManager.FCMToken> call, Response<CustomHttpManager.FCMToken> response) {
                    // A missing body is only logged; there is no retry and no message to the user.
                    if (response.body() == null) {
                        Log.e("Read_DB", "FCM token response.body() is null");
                        return;
                    }

                    Log.d("Read_DB", "FCM token : " + response.body().getMessage());
                }

                @Override
                public void onFailure(Call<CustomHttpManager.FCMToken> call, Throwable t) {
                    Log.e("Read_DB", "FCM token failed : " + t.toString());
                }
            });
        }
        else {
            // socket command
            CommandManager.EssentialData data = new CommandManager.EssentialData(
                    "put_fcm-token", ip, localkey, mDevice.getModelType(),
                    new CustomHttpManager.FCMToken(fcm), new CommandManager.ResultCallback() {
				@Override
                public void onSuccess(String message) {
                    Log.d("Read_DB", "FCM token : " + message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("Read_DB", "FCM token failed : " + message);
                }
            });

            // Sends the command with the "put_fcm-token" name and the token object, and then calls
            // setExplicitClose on the same command manager.
            client.getCommandManager().submit(data);
            client.getCommandManager().setExplicitClose();
        }
    }

    // Get current template or get current schedule
    private void GetCurrentTemplate() {
        // Support only TSB model
        if(!mDevice.getModelType().equals("face_tsb")) return;

        // Only "face_tsb" devices reach this point.
        if(mDevice.isLocalNetwork) {
            // local api
            Call<DisplayTemplate> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getCurrentTemplate(mDevice.getLocalKey());
            call.enqueue(new Callback<DisplayTemplate>() {
                @Override
                public void onResponse(Call<DisplayTemplate> call, Response<DisplayTemplate> response) {
                    // An empty body shows "Unknown" after the template prefix, the same text as a
                    // network failure in onFailure.
                    if (response.body() == null) {
                        String text = getString(R.string.txt_device_mgt_current_template) + "Unknown";
                        mTextCurrentTemplate.setText(text);
                        Log.e("Read_DB", "getCurrentTemplate response.body() is null");
                        return;
                    }

                    // Compared as the string "false". On a mismatch the label keeps whatever text
                    // it had.
                    if(response.body().getResult().equals("false")) {
                        Log.e("Read_DB", "Wrong key");
                        return;
                    }

                    int templateId = -1;
                    String templateName = "";

                    // The message field is turned into a Gson tree so its keys can be read by
                    // name. Every key is optional, with defaults of id -1 and an empty name.
                    JsonElement e = new Gson().toJsonTree(response.body().getMessage());
                    JsonObject message = e.getAsJsonObject();
                    if(message.get("template_id") != null) {
                        templateId = message.get("template_id").getAsInt();
                    }

                    if(message.get("template_name") != null) {
                        templateName = message.get("template_name").getAsString();
                    }

                    // Only this HTTP path stores layout_type on mDevice; the socket path never
                    // sets it.
                    if(message.get("layout_type") != null) {
                        int layoutType = message.get("layout_type").getAsInt();
                        mDevice.setLayoutType(layoutType);
                    }

                    // The literal string "null" serves both as the default and as the server's
                    // value for no schedule. Either case shows the template; anything else shows
                    // the schedule prefix and name.
                    String scheduleName = "null";
                    if(message.get("schedule_name") != null) {
                        scheduleName = message.get("schedule_name").getAsString();
                    }

                    if(scheduleName.equals("null")) {
                        // Order matters: a negative id overrides the name. For example, id 3 with
                        // name "" shows "No Name", while id -1 with name "Lobby" shows "Invalid
                        // template".
                        if(templateName.equals("")) templateName = "No Name";
                        if(templateId < 0) templateName = "Invalid template";
                        String text = getString(R.string.txt_device_mgt_current_template) + templateName;
                        mTextCurrentTemplate.setText(text);
                    } else {
                        String text = getString(R.string.txt_device_mgt_current_schedule) + scheduleName;
                        mTextCurrentTemplate.setText(text);
                    }
                }

                @Override
                public void onFailure(Call<DisplayTemplate> call, Throwable t) {
                    String text = getString(R.string.txt_device_mgt_current_template) + "Unknown";
                    mTextCurrentTemplate.setText(text);
                    Log.e("Read_DB", "getCurrentTemplate failed : " + t.toString());
                }
            });

        }
        else {
            // socket command
            CommandManager.EssentialData data = new CommandManager.EssentialData(
                "get_current_template", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null,
                new CommandManager.ResultCallback() {
				@Override
                    public void onSuccess(String message) {
                        try {
                            // The parse and all reads sit inside one try. Malformed JSON, a
                            // missing "message", or a non-object value are caught and printed, and
                            // the label is left unchanged.
                            JsonObject jo = (JsonObject) new JsonParser().parse(message);

                        // A missing "result" key counts as success. Only an explicit false stops
                        // the update.
                        if(jo.get("result") != null) {
                            if(jo.get("result").getAsBoolean() == false) {
                                Log.e("Read_DB", "Wrong key");
                                return;
                            }
                        }

                        // This socket path has no schedule or layout handling. It always shows the
                        // template prefix, with the same "No Name" and "Invalid template" rules as
                        // the HTTP path.
                        JsonObject dt = jo.get("message").getAsJsonObject();

                        int templateId = -1;
                        String templateName = "";
                        if(dt.get("template_id") != null) {
                            templateId = dt.get("template_id").getAsInt();
                        }

                        if(dt.get("template_name") != null) {
                            templateName = dt.get("template_name").getAsString();
                        }

                        if(templateName.equals(""))
                            templateName = "No Name";

                        if(templateId < 0) {
                            templateName = "Invalid template";
                        }

                        // A final copy is needed so the anonymous Runnable can capture the name.
                        final String displayName = templateName;
                        // The socket callbacks post view updates through runOnUiThread, unlike the
                        // Retrofit callbacks above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                String text = getString(R.string.txt_device_mgt_current_template) + displayName;
                                mTextCurrentTemplate.setText(text);
                            }
                        });

						} catch (Exception e) {
							e.printStackTrace();
						}
                }

                @Override
                public void onFailure(String message) {
                    // On failure the label shows "Unknown", matching the HTTP failure text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = getString(R.string.txt_device_mgt_current_template) + "Unknown";
                            mTextCurrentTemplate.setText(text);
                        }
                        });
                    Log.e("Read_DB", "getCurrentTemplate failed : " + message);
                    }
                }
            );

            // Uses the client created in onCreate, so this branch expects the peer-to-peer
            // connection to be in place.
            client.getCommandManager().submit(data);
        }

    }

    // Socket event callback
    @Override
    public void onStatusChanged(final String status, final CommandManager cm) {
        // Reacts to three status strings, and any other status is only logged.
        Log.d("Read_DB", "[Socket.io] onStatusChanged : " + status);

        if("STREAM_READY_FAIL".equals(status)) {
            // On a failed stream the client is destroyed. The progress view is not changed here.
            client.onDestroy();
        }
        else if ("CONNECT_DATA_CHANNEL".equals(status)) {
            // Repeats the local startup sequence from onCreate. Because isLocalNetwork is false
            // here, both helpers now take their socket command branches.
            GetCurrentTemplate();

            if(mDevice.getmRole().equals("Master")) {
                // Request Registration FCM Key to Thermal Sense or All
                GlobalDeviceDataSet gdds = GlobalDeviceDataSet.getInstance();
                for (ThermalSensingSolution ts : gdds.getTss()) {
                    // Temp check availability
                    if ( ts.getMasterID().equals(mDevice.getDeviceId()) && ts.isAvailable() ) {
                        SendFCMMobileKeyTo(ts.getAddress(), ts.getLocalKey());
                    }
                }
            }
            else {
                SendFCMMobileKeyTo(mDevice.getAddress(), mDevice.getLocalKey());
            }

        }
        else if ("CLIENT_DISCONNECTED".equals(status)) {
            // The status callback may arrive off the UI thread, so the view change is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
					mProgress.setVisibility(View.GONE);
				}
            });
        }

    }

    // Socket response callback
    @Override
    public void onDataChannelMessage(String data, CommandManager cm) {
        Log.d("Read_DB", "[Socket.io] onDataChannelMessage : " + data + " : " + client);

        // Each raw payload is passed unchanged to the CommandManager that raised it; this activity
        // does no parsing of its own.
        cm.setResponse(data);
    }

}
