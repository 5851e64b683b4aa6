/*
 * Shows and edits the settings of one device: it fetches them over local HTTP or, when the device
 * is not on the local network, over a WebRTC data channel, then fills the screen with them.
 * Fetched values go into mDevice and are copied into the draft mLocalTSS by
 * createAndInitializeUiComponents; the controls write user changes into that draft. The save
 * action sends the draft back through the same two transports. Results and dialog outcomes come
 * back as Message objects to handleMessage, which shows notices, applies a picked reboot time, or
 * hides the progress overlay and restores the save action. Saving is refused until the first load
 * has filled the controls.
 */
package com.obbelix.safepass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceBackupDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceNameDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceRestoreDialog;
import com.obbelix.safepass.component.dialog.CustomDialogRebootTime;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InitializeDevice;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class Page7_2_DeviceSettingActivity extends BaseActivity {
    /**
     * Full-screen progress overlay, shown during loading and saving and hidden by the load results
     * and by handleMessage's default path.
     */
    private LinearLayout mProgress;
    private Switch mSavePhotos;
    private Switch mSwitchScreenSaver;
    private TextView mTextViewVolum;
    private SeekBar mSeekBarVolum;
    private Spinner mPeriod;
    private Spinner mVoiceType;
    private Spinner mInfoDisplayDuration;
    private Switch mSwitchVoiceGuide;
    private Switch mSwitchVoiceResult;
    private SeekBar mSeekBarLedBrightness;
    private TextView mTextLEDBrightness;
    private Switch mSwitchRebootSetup;
    private TextView mSetupTime;

    /**
     * Draft settings edited by this screen. It is created with empty constructor arguments, filled
     * from mDevice once settings load, and it is the only source of the values sent by
     * saveSetting.
     */
    private ThermalSensingSolution mLocalTSS;

    /**
     * Software-update row, enabled or disabled by the load path from the device's app_update flag.
     */
    private LinearLayout mSwUpdate;
    private TextView mTextDeviceName;
    private TextView mTextVersion;
    private TextView mTextAppUpdate;

    /**
     * Set to true by createAndInitializeUiComponents and never cleared; the save action checks it
     * before doing anything.
     */
    private boolean mSettingsLoaded = false;

    /**
     * Dispatches on msg.what. The three completion events only show their notice dialog, and the
     * reboot-time event applies the picked time; each of these returns early. Any other what
     * value, such as the 0 queued after every save attempt, falls through to hide the progress
     * overlay and make the save action visible again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("Read_DB","Message what = " + msg.what);

        switch (msg.what) {
            // Each completion case shows its notice and returns early, so the overlay and save
            // action are left as they are.
            case Event.PAGE7_2_SW_UPDATE:
                Log.d("Read_DB", "SW Update done");

                NoticeUpdateCompleted();
                return false;
            case Event.PAGE7_2_DEVICE_RESTORE_COMPLETED:
                Log.d("Read_DB", "Restore device done");

                NoticeDeviceRestoreCompleted();
                return false;
            case Event.PAGE7_2_DEVICE_BACKUP_COMPLETED:
                Log.d("Read_DB", "Backup device done");

                NoticeDeviceBackupCompleted();
                return false;
            // The reboot picker's hour is read from arg1 and the minute from arg2. Both mDevice
            // and the draft are updated: mDevice so that ShowTimerPicker reopens at the last
            // choice, the draft so that the next save sends it.
            case Event.PAGE7_2_REBOOT_TIME:
                Log.d("Read_DB", "Reboot time set : " + msg.arg1 + ", " + msg.arg2);

                mDevice.setReboot_hour(msg.arg1);
                mDevice.setReboot_minute(msg.arg2);

                mLocalTSS.setReboot_hour(mDevice.getReboot_hour());
                mLocalTSS.setReboot_minute(mDevice.getReboot_minute());

                // Two-digit zero padding, so hour 7 and minute 5 display as 07:05.
                String rb_hour = String.format("%02d", mDevice.getReboot_hour());
                String rb_minute = String.format("%02d", mDevice.getReboot_minute());
                mSetupTime.setText(rb_hour + ":" + rb_minute);
                return false;
            default:
                break;
        }

        // Reached only for messages outside the cases above. Clearing the click listener removes
        // the touch-swallowing listener that InitializeDevice installs on the overlay.
        mProgress.setVisibility(View.GONE);
        mProgress.setOnClickListener(null);

        // The save action was hidden when saving started; showing it here lets the user save
        // again.
        getSupportActionBar().getCustomView().findViewById(R.id.action_device_setting_activity2).setVisibility(View.VISIBLE);

        return false;
    }

    /**
     * Builds the screen and starts the first load. If the base class reports an unsafe start, it
     * returns before any view is inflated, so none of the view fields is assigned. The overlay is
     * made visible before loading, and the load path is chosen from mDevice.isLocalNetwork.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mStartedSafely)
            return;

        setContentView(R.layout.page7_2_activity_device_setting);

        // The three listeners are passed in order. The first routes to Page6_2_DeviceMainActivity
        // through RouteActivity, the second starts Page3_MainActivity with a slide transition, and
        // the third saves the draft.
        CustomActionbar.applyActionBarDeviceSettingActivity(this,
                getString(R.string.device_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteActivity.startActivity(mActivityApp, new Intent(Page7_2_DeviceSettingActivity.this, Page6_2_DeviceMainActivity.class), true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Page7_2_DeviceSettingActivity.this, Page3_MainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A what-0 message is queued after each save attempt; while one is still
                        // pending in mHandle, the click is ignored so a second save does not start
                        // on top of it.
                        if (mHandle.hasMessages(0))
                            return;

                        // Nothing is saved until the device's settings have been loaded.
                        if (!mSettingsLoaded)
                            return;

                        // Without a network nothing is sent; an alert with the network-failure
                        // text is shown and the save action stays visible.
                        if (networkAvailable) {
                            // saveSetting shows the overlay and sends the draft. The action stays
                            // hidden until handleMessage's default path shows it again.
                            saveSetting();
                            getSupportActionBar().getCustomView().findViewById(R.id.action_device_setting_activity2).setVisibility(View.INVISIBLE);
                        }
                        else
                            new CustomBasicAlertDialog(
                                mContext,
                                "",
                                mContext.getText(R.string.network_fail).toString()
                            ).show();
                    }
                });

        Log.d("Read_DB", "Device setting activity 1");

        mSwitchScreenSaver = findViewById(R.id.device_setting_full_screen);
        mSeekBarVolum = findViewById(R.id.seekbar_device_setting_volum);
        mSeekBarLedBrightness = findViewById(R.id.seekbar_device_setting_led_brightness);
        mTextViewVolum = findViewById(R.id.txt_device_setting_volum);
        mPeriod = findViewById(R.id.spinner_device_setting_storage_period);
        mSavePhotos = findViewById(R.id.switch_device_setting_save_photos);
        mSwitchVoiceGuide = findViewById(R.id.device_setting_voice_guide);
        mSwitchVoiceResult = findViewById(R.id.device_setting_voice_result);
        mVoiceType = findViewById(R.id.spinner_device_setting_voice_type);
        mInfoDisplayDuration = findViewById(R.id.spinner_device_setting_info_display_duration);
        mProgress = findViewById(R.id.progressBar_device_Setting);
        mSwitchRebootSetup = findViewById(R.id.sw_device_setting_rebooting_setup);
        mSetupTime = findViewById(R.id.device_setting_setup_time);
        mTextLEDBrightness = findViewById(R.id.text_device_setting_led_brightness);

        Log.d("Read_DB", "Device setting activity 2");

        // When the reboot switch is on, the time row is fully opaque and clickable; when it is
        // off, the row is dimmed to 40% and disabled. Only the draft's reboot flag changes here.
        mSwitchRebootSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwitchRebootSetup.isChecked()) {
                    mSetupTime.setEnabled(true);
                    findViewById(R.id.linearlayout_reboot_time).setAlpha(1.0f);
                    findViewById(R.id.linearlayout_reboot_time).setEnabled(true);
                } else {
                    mSetupTime.setEnabled(false);
                    findViewById(R.id.linearlayout_reboot_time).setAlpha(0.4f);
                    findViewById(R.id.linearlayout_reboot_time).setEnabled(false);
                }
                mLocalTSS.setReboot_switch(mSwitchRebootSetup.isChecked());
                Log.d("Read_DB", "mSwitchRebootSetup : " + mLocalTSS.isReboot_switch());
            }
        });

        // Clicking anywhere in the row forwards to the time text, so both open the same picker. A
        // disabled row does not deliver the click.
        findViewById(R.id.linearlayout_reboot_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetupTime.performClick();
            }
        });

        mSetupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTimerPicker();
            }
        });

        Log.d("Read_DB", "Device setting activity 3");

        // The draft is created after the listeners above are attached, but those listeners can
        // only run after onCreate returns. Its real values are copied from mDevice once loading
        // succeeds.
        mLocalTSS = new ThermalSensingSolution("", "", "");

        Log.d("Read_DB", "Device setting activity 4");

        mSwUpdate = findViewById(R.id.device_info_sw_update);
        // The update row opens a status dialog carrying a message with what set to 7402. The load
        // path disables the row whenever the device reports no update.
        mSwUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandle.obtainMessage();
                message.what = 7402;

                new CustomBasicStatusDialog(
                        mContext,
                        mHandle,
                        message,
                        getString(R.string.txt_dlg_sw_update_notice),
                        getString(R.string.txt_dlg_sw_update_notice_body)
                ).show();
            }
        });

        mTextDeviceName = findViewById(R.id.text_device_info_device_name);
        mTextVersion = findViewById(R.id.text_device_info_version_number);
        mTextAppUpdate = findViewById(R.id.text_device_info_app_update);

        findViewById(R.id.button_device_info_name).setBackground(mContext.getDrawable(R.drawable.custom_round_gray_background));
        findViewById(R.id.button_device_info_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name dialog edits mTextDeviceName directly. On dismiss, the shown text is
                // copied into the draft if it differs, so the new name is sent by the next save
                // and written into mDevice only once that save succeeds.
                CustomDeviceNameDialog tunneling = new CustomDeviceNameDialog(mContext, mHandle, mTextDeviceName);

                tunneling.setCancelable(false);
                tunneling.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if (!mLocalTSS.getName().equals(mTextDeviceName.getText().toString())) {
                            mLocalTSS.setName(mTextDeviceName.getText().toString());
                        }
                    }
                });
                tunneling.show();
            }
        });

        // Shown before either load path starts; each load result hides it again.
        mProgress.setVisibility(View.VISIBLE);

        // On the local network the settings are fetched at once. Otherwise a WebRTC client is
        // opened for mDevice's id, and the fetch starts only when its data channel reports
        // CONNECT_DATA_CHANNEL. A CLIENT_DISCONNECTED status only hides the overlay, posted to the
        // UI thread.
        if (mDevice.isLocalNetwork) getSetting();
        else client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
            @Override
            public void onStatusChanged(final String newStatus, CommandManager cm) {
                super.onStatusChanged(newStatus, cm);
                if ("CONNECT_DATA_CHANNEL".equals(newStatus)) getSetting();

                if ("CLIENT_DISCONNECTED".equals(newStatus))
                    runOnUiThread(new Runnable() { @Override public void run() { mProgress.setVisibility(View.GONE); } });
            }
        }, mDevice.getDeviceId(), true, true);
    }

    /**
     * Fetches the device's settings, stores every field in mDevice, updates the name, version and
     * update-row views, then calls createAndInitializeUiComponents. Both transports read the same
     * keys, and each missing key falls back to an empty string, false or 0. On the remote path,
     * client must already hold a connected WebRtcClient.
     */
    private void getSetting() {
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(
                    mDevice.getAddress(), mDevice.getModelType()).getMobileSetting(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.Settings>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.Settings> call, Response<CustomHttpManager.Settings> response) {
                    // A response without a body is handled like a transport failure: the overlay
                    // is hidden, and unless GlobalDeviceDataSet reports a test device, the user is
                    // sent to Page6_2_DeviceMainActivity.
                    if (response.body() == null) {
                        Log.e("Read_DB", "getSetting response.body() is null");
                        mProgress.setVisibility(View.GONE);

                        GlobalDeviceDataSet.getInstance();
                        if (GlobalDeviceDataSet.isTestDevice())
                            return;

                        Intent goToNext;
                        goToNext = new Intent(Page7_2_DeviceSettingActivity.this, Page6_2_DeviceMainActivity.class);
                        startActivity(goToNext);
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                        return;
                    }

                    // From here on the body is present, so the overlay is hidden before parsing.
                    mProgress.setVisibility(View.GONE);

                    Log.d("Read_DB", "get settings = " + response.body().getMessage());

                    JsonObject msg;
                    Gson gson = new Gson();
                    // Gson turns the response's message into a JSON tree so keys can be read by
                    // name. getAsJsonObject throws unless that tree is a JSON object.
                    msg = gson.toJsonTree(response.body().getMessage()).getAsJsonObject();

                    String deviceName = "";
                    // JsonObject.get returns null for an absent key, and each field below uses
                    // that to pick its default. For example, a reply without volume_level leaves
                    // the volume at 0.
                    if (msg.get("device_name") == null) deviceName = "";
                    else deviceName = msg.get("device_name").getAsString();
                    mDevice.setName(deviceName);

                    boolean standbyScreen = false;
                    if (msg.get("standby_screen") == null) standbyScreen = false;
                    else standbyScreen = msg.get("standby_screen").getAsBoolean();
                    mDevice.setStandby_screen(standbyScreen);

                    String deviceId = "";
                    if (msg.get("device_id") == null) deviceId = "";
                    else deviceId = msg.get("device_id").getAsString();
                    mDevice.setDeviceID(deviceId);

                    String appVersion = "";
                    if (msg.get("app_version") == null) appVersion = "";
                    else appVersion = msg.get("app_version").getAsString();
                    mDevice.setSoftware_version(appVersion);

                    int volum = 0;
                    if (msg.get("volume_level") == null) volum = 0;
                    else volum = msg.get("volume_level").getAsInt();
                    mDevice.setVolum(volum);

                    int ledLevel = 0;
                    if (msg.get("led_level") == null) ledLevel = 0;
                    else ledLevel = msg.get("led_level").getAsInt();
                    mDevice.setLedLevel(ledLevel);

                    // period_options is stored as sent; the spinner's starting entry is later
                    // taken from mDevice.getPeriodOptionIndx.
                    String periodOption = "";
                    if (msg.get("period_options") == null) periodOption = "";
                    else periodOption = msg.get("period_options").getAsString();
                    mDevice.setPeriodOption(periodOption);

                    boolean savePhotos = false;
                    if (msg.get("photosave") == null) savePhotos = false;
                    else savePhotos = msg.get("photosave").getAsBoolean();
                    mDevice.setSavePhotos(savePhotos);

                    // This flag decides below whether the update row is enabled and which update
                    // text is shown.
                    boolean updateAvailabe = false;
                    if (msg.get("app_update") == null) updateAvailabe = false;
                    else updateAvailabe = msg.get("app_update").getAsBoolean();
                    mDevice.setUpdate_available(updateAvailabe);

                    boolean voiceGuid = false;
                    if (msg.get("voice_guide") == null) voiceGuid = false;
                    else voiceGuid = msg.get("voice_guide").getAsBoolean();
                    mDevice.setVoice_guide(voiceGuid);

                    boolean voiceResult = false;
                    if (msg.get("voice_result") == null) voiceResult = false;
                    else voiceResult = msg.get("voice_result").getAsBoolean();
                    mDevice.setVoice_result(voiceResult);

                    boolean voiceMale = false;
                    if (msg.get("voice_male") == null) voiceMale = false;
                    else voiceMale = msg.get("voice_male").getAsBoolean();
                    mDevice.setVoice_male(voiceMale);

                    boolean voiceFemale = false;
                    if (msg.get("voice_female") == null) voiceFemale = false;
                    else voiceFemale = msg.get("voice_female").getAsBoolean();
                    mDevice.setVoice_female(voiceFemale);

                    // The duration spinner later maps this value to position value minus 1, so a
                    // value of 3 selects the third entry.
                    int infoDisplayDuration = 0;
                    if (msg.get("info_display_duration") == null) infoDisplayDuration = 0;
                    else infoDisplayDuration = msg.get("info_display_duration").getAsInt();
                    mDevice.setInfo_display_duration(infoDisplayDuration);

                    boolean ledIndiction = false;
                    if (msg.get("led_indication") == null) ledIndiction = false;
                    else ledIndiction = msg.get("led_indication").getAsBoolean();
                    mDevice.setLed_indication(ledIndiction);

                    boolean rebootSwitch = false;
                    if (msg.get("reboot_switch") == null) rebootSwitch = false;
                    else rebootSwitch = msg.get("reboot_switch").getAsBoolean();
                    mDevice.setReboot_switch(rebootSwitch);

                    int rebootHour = 0;
                    if (msg.get("reboot_hour") == null) rebootHour = 0;
                    else rebootHour = msg.get("reboot_hour").getAsInt();
                    mDevice.setReboot_hour(rebootHour);

                    int rebootMinute = 0;
                    if (msg.get("reboot_minute") == null) rebootMinute = 0;
                    else rebootMinute = msg.get("reboot_minute").getAsInt();
                    mDevice.setReboot_minute(rebootMinute);

                    mTextDeviceName.setText(mDevice.getName());
                    mTextVersion.setText(mDevice.getSoftware_version());

                    // With no update, the version-info text is shown, the indicator is hidden and
                    // the update row is disabled. When an update is flagged, the update-info text
                    // is shown, the indicator appears and the row is enabled.
                    if (!mDevice.isUpdate_available()) {
                        mTextAppUpdate.setText(mContext.getText(R.string.device_info_version_info));
                        findViewById(R.id.device_info_app_upate_ind).setVisibility(View.GONE);

                        mSwUpdate.setEnabled(false);
                    }
                    else {
                        mTextAppUpdate.setText(mContext.getText(R.string.device_info_update_info));
                        findViewById(R.id.device_info_app_upate_ind).setVisibility(View.VISIBLE);

                        mSwUpdate.setEnabled(true);
                    }

                    Log.d("Read_DB","all master device = " + mDevice.getSoftware_version());

                    // Called last, so the controls are built from the values just stored in
                    // mDevice.
                    createAndInitializeUiComponents();
                }

                // The base callback runs first; the rest matches the null-body branch: hide the
                // overlay and, unless this is a test device, go to Page6_2_DeviceMainActivity.
                @Override
                public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                    super.onFailure(call, t);
                    Log.e("Read_DB", "getSetting failed : " + t.toString());
                    mProgress.setVisibility(View.GONE);

                    GlobalDeviceDataSet.getInstance();
                    if (GlobalDeviceDataSet.isTestDevice())
                        return;

                    Intent goToNext;
                    goToNext = new Intent(Page7_2_DeviceSettingActivity.this, Page6_2_DeviceMainActivity.class);
                    startActivity(goToNext);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
            });
        } else {
            // The same request is sent as a get_settings command with no payload through the
            // client's CommandManager. The reply arrives as a raw JSON string.
            CommandManager.EssentialData data = new CommandManager.EssentialData("get_settings", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null
                    , new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    JsonObject tmp = (JsonObject) new JsonParser().parse(response);
                    // A reply carrying result false is only logged, and the method returns with
                    // mDevice and the views unchanged.
                    if (tmp.get("result") != null && tmp.get("result").getAsBoolean() == false) {
                        Log.e("Read_DB", "Wrong key");
                        return;
                    }

                    // Settings are read from the reply's message object with the same keys and
                    // defaults as the local branch.
                    JsonObject msg = tmp.get("message").getAsJsonObject();

                    String deviceName = "";
                    if (msg.get("device_name") == null) deviceName = "";
                    else deviceName = msg.get("device_name").getAsString();
                    mDevice.setName(deviceName);

                    boolean standbyScreen = false;
                    if (msg.get("standby_screen") == null) standbyScreen = false;
                    else standbyScreen = msg.get("standby_screen").getAsBoolean();
                    mDevice.setStandby_screen(standbyScreen);

                    String deviceId = "";
                    if (msg.get("device_id") == null) deviceId = "";
                    else deviceId = msg.get("device_id").getAsString();
                    mDevice.setDeviceID(deviceId);

                    String appVersion = "";
                    if (msg.get("app_version") == null) appVersion = "";
                    else appVersion = msg.get("app_version").getAsString();
                    mDevice.setSoftware_version(appVersion);

                    int volum = 0;
                    if (msg.get("volume_level") == null) volum = 0;
                    else volum = msg.get("volume_level").getAsInt();
                    mDevice.setVolum(volum);

                    int ledLevel = 0;
                    if (msg.get("led_level") == null) ledLevel = 0;
                    else ledLevel = msg.get("led_level").getAsInt();
                    mDevice.setLedLevel(ledLevel);

                    String periodOption = "";
                    if (msg.get("period_options") == null) periodOption = "";
                    else periodOption = msg.get("period_options").getAsString();
                    mDevice.setPeriodOption(periodOption);

                    boolean savePhotos = false;
                    if (msg.get("photosave") == null) savePhotos = false;
                    else savePhotos = msg.get("photosave").getAsBoolean();
                    mDevice.setSavePhotos(savePhotos);

                    boolean updateAvailabe = false;
                    if (msg.get("app_update") == null) updateAvailabe = false;
                    else updateAvailabe = msg.get("app_update").getAsBoolean();
                    mDevice.setUpdate_available(updateAvailabe);

                    boolean voiceGuid = false;
                    if (msg.get("voice_guide") == null) voiceGuid = false;
                    else voiceGuid = msg.get("voice_guide").getAsBoolean();
                    mDevice.setVoice_guide(voiceGuid);

                    boolean voiceResult = false;
                    if (msg.get("voice_result") == null) voiceResult = false;
                    else voiceResult = msg.get("voice_result").getAsBoolean();
                    mDevice.setVoice_result(voiceResult);

                    boolean voiceMale = false;
                    if (msg.get("voice_male") == null) voiceMale = false;
                    else voiceMale = msg.get("voice_male").getAsBoolean();
                    mDevice.setVoice_male(voiceMale);

                    boolean voiceFemale = false;
                    if (msg.get("voice_female") == null) voiceFemale = false;
                    else voiceFemale = msg.get("voice_female").getAsBoolean();
                    mDevice.setVoice_female(voiceFemale);

                    int infoDisplayDuration = 0;
                    if (msg.get("info_display_duration") == null) infoDisplayDuration = 0;
                    else infoDisplayDuration = msg.get("info_display_duration").getAsInt();
                    mDevice.setInfo_display_duration(infoDisplayDuration);

                    boolean ledIndiction = false;
                    if (msg.get("led_indication") == null) ledIndiction = false;
                    else ledIndiction = msg.get("led_indication").getAsBoolean();
                    mDevice.setLed_indication(ledIndiction);

                    boolean rebootSwitch = false;
                    if (msg.get("reboot_switch") == null) rebootSwitch = false;
                    else rebootSwitch = msg.get("reboot_switch").getAsBoolean();
                    mDevice.setReboot_switch(rebootSwitch);

                    int rebootHour = 0;
                    if (msg.get("reboot_hour") == null) rebootHour = 0;
                    else rebootHour = msg.get("reboot_hour").getAsInt();
                    mDevice.setReboot_hour(rebootHour);

                    int rebootMinute = 0;
                    if (msg.get("reboot_minute") == null) rebootMinute = 0;
                    else rebootMinute = msg.get("reboot_minute").getAsInt();
                    mDevice.setReboot_minute(rebootMinute);

                    // The parsing above does not touch views. The overlay, the text views and
                    // createAndInitializeUiComponents are all run through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setVisibility(View.GONE);
                            mTextDeviceName.setText(mDevice.getName());
                            mTextVersion.setText(mDevice.getSoftware_version());

                            if (!mDevice.isUpdate_available()) {
                                mTextAppUpdate.setText(mContext.getText(R.string.device_info_version_info));
                                findViewById(R.id.device_info_app_upate_ind).setVisibility(View.GONE);

                                mSwUpdate.setEnabled(false);
                            } else {
                                mTextAppUpdate.setText(mContext.getText(R.string.device_info_update_info));
                                findViewById(R.id.device_info_app_upate_ind).setVisibility(View.VISIBLE);

                                mSwUpdate.setEnabled(true);
                            }

                            Log.d("Read_DB", "all master device = " + mDevice.getSoftware_version());
                            createAndInitializeUiComponents();
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    Log.e("Read_DB", "getSetting failed : " + error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setVisibility(View.GONE);
                            GlobalDeviceDataSet.getInstance();
                            if (GlobalDeviceDataSet.isTestDevice())
                                return;

                            Intent goToNext;
                            goToNext = new Intent(Page7_2_DeviceSettingActivity.this, Page6_2_DeviceMainActivity.class);
                            startActivity(goToNext);
                            overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                        }
                    });
                }
            });
            // Submitting needs a connected client; on this path onCreate calls getSetting only
            // after CONNECT_DATA_CHANNEL.
            client.getCommandManager().submit(data);
        }
    }

    /**
     * Shows the overlay and sends the draft mLocalTSS to the device. Each outcome queues a what-0
     * message on mHandle, which lets handleMessage hide the overlay and restore the save action,
     * and reports the result with NotifySaveChanges. Only a successful save copies anything back
     * into mDevice, and that is only the name.
     */
    private void saveSetting() {
        mProgress.setVisibility(View.VISIBLE);

        // The duration is re-read from the spinner right before sending, so position 4 is sent as
        // 5.
        mLocalTSS.setInfo_display_duration(mInfoDisplayDuration.getSelectedItemPosition() + 1);

        // The arguments are positional, so their order must follow the PutSettings constructor.
        // The remote branch builds the same object from the draft.
        CustomHttpManager.PutSettings message =  new CustomHttpManager.PutSettings(
                mLocalTSS.getupdateMethod(),
                mLocalTSS.getVolum(),
                mLocalTSS.getLedLevel(),
                mLocalTSS.getPeriodOption(),
                mLocalTSS.getSavePhotos(),
                mLocalTSS.isVoice_guide(),
                mLocalTSS.isVoice_result(),
                mLocalTSS.isVoice_male(),
                mLocalTSS.isVoice_female(),
                mLocalTSS.getInfo_display_duration(),
                mLocalTSS.isLed_indication(),
                mLocalTSS.getName(),
                mLocalTSS.isStandby_screen(),
                mLocalTSS.isReboot_switch(),
                mLocalTSS.getReboot_hour(),
                mLocalTSS.getReboot_minute()
        );

        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(
                    mDevice.getAddress(), mDevice.getModelType()).putMobileSetting(mDevice.getLocalKey(), message).enqueue(new CustomCallback<CustomHttpManager.PutSettings>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.PutSettings> call, Response<CustomHttpManager.PutSettings> response) {
                    super.onResponse(call, response);

                    if (response.body() == null) {
                        Log.e("Read_DB", "Save setting response.body() is null");
                        mHandle.sendEmptyMessage(0);
                        NotifySaveChanges(false);
                        return;
                    }

                    // Success means the body's result equals the string "true". Any other value,
                    // including "false", is reported as a failed save.
                    if (response.body() != null && response.body().getResult().equals("true")) {
                        Log.d("Read_DB", "Save setting succeeded");
                        // Only the name is written back to mDevice; the other draft values are not
                        // copied here.
                        mDevice.setName(mLocalTSS.getName());
                        mHandle.sendEmptyMessage(0);
                        NotifySaveChanges(true);
                    } else {
                        Log.e("Read_DB", "Save setting failed1");
                        mHandle.sendEmptyMessage(0);
                        NotifySaveChanges(false);
                    }
                }

                // A transport failure is reported as a failed save in the same way.
                @Override
                public void onFailure(Call<CustomHttpManager.PutSettings> call, Throwable t) {
                    super.onFailure(call, t);
                    Log.e("Read_DB", "Save setting failed2");
                    mHandle.sendEmptyMessage(0);
                    NotifySaveChanges(false);
                }
            });
        } else {
            // Each remote save closes the previous client and opens a new WebRtcClient. The settings
            // are sent only after its data channel reports CONNECT_DATA_CHANNEL.
            if (client != null) client.onDestroy();
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);
                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        // The body is rebuilt from the draft at connect time, so it carries any
                        // change made between tapping save and the channel opening.
                        CustomHttpManager.PutSettings message =  new CustomHttpManager.PutSettings(
                                mLocalTSS.getupdateMethod(),
                                mLocalTSS.getVolum(),
                                mLocalTSS.getLedLevel(),
                                mLocalTSS.getPeriodOption(),
                                mLocalTSS.getSavePhotos(),
                                mLocalTSS.isVoice_guide(),
                                mLocalTSS.isVoice_result(),
                                mLocalTSS.isVoice_male(),
                                mLocalTSS.isVoice_female(),
                                mLocalTSS.getInfo_display_duration(),
                                mLocalTSS.isLed_indication(),
                                mLocalTSS.getName(),
                                mLocalTSS.isStandby_screen(),
                                mLocalTSS.isReboot_switch(),
                                mLocalTSS.getReboot_hour(),
                                mLocalTSS.getReboot_minute()
                        );

                        // Sent as a put_settings command with the body as payload; the reply is a
                        // raw JSON string.
                        cm.submit(new CommandManager.EssentialData("put_settings", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), message, new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // The overlay is hidden as soon as any reply arrives, before its
                                // result is checked.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() { mProgress.setVisibility(View.GONE); }
                                });

                                JsonObject tmp = (JsonObject) new JsonParser().parse(response);
                                // With no "result" key, message 0 is sent and the save is
                                // reported as failed.
                                if (tmp.get("result") != null) {
                                    // A false result is logged as a wrong key and reported as a
                                    // failed save.
                                    if (tmp.get("result").getAsBoolean() == false) {
                                        Log.e("Read_DB", "Wrong key");
                                        mHandle.sendEmptyMessage(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() { NotifySaveChanges(false); }
                                        });
                                    } else {
                                        // As in the local branch, only the name is written back to
                                        // mDevice on success.
                                        mDevice.setName(mLocalTSS.getName());
                                        mHandle.sendEmptyMessage(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() { NotifySaveChanges(true); }
                                        });
                                    }
                                } else {
                                    mHandle.sendEmptyMessage(0);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() { NotifySaveChanges(false); }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // No overlay hide is posted here; the queued what-0 message leads
                                // handleMessage's default path to hide it.
                                Log.e("Read_DB", "Save setting failed2" + error);
                                mHandle.sendEmptyMessage(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() { NotifySaveChanges(false); }
                                });
                            }
                        }));
                    }
                }
            }, mDevice.getDeviceId(), true, true);
        }
    }

    /**
     * Runs after each successful load, on the UI thread in both paths. It marks the settings as
     * loaded, sets each control from mDevice, copies mDevice into the draft, and then attaches
     * listeners that write user changes into the draft.
     */
    private void createAndInitializeUiComponents() {
        // Set data set from server.
        mSettingsLoaded = true;
        mTextViewVolum.setText(String.valueOf(mDevice.getVolum()));
        mTextLEDBrightness.setText(String.valueOf(mDevice.getLedLevel()));
        mSavePhotos.setChecked(mDevice.getSavePhotos());
        mSwitchScreenSaver.setChecked(mDevice.isStandby_screen());
        mSwitchVoiceGuide.setChecked(mDevice.isVoice_guide());
        mSwitchVoiceResult.setChecked(mDevice.isVoice_result());

        // The voice-guide switch can be used only while voice result is on. Otherwise its row is
        // dimmed to 40% and the switch is disabled.
        if (mSwitchVoiceResult.isChecked()) {
            findViewById(R.id.linearlayout_voice_guide).setAlpha(1.0f);
            mSwitchVoiceGuide.setEnabled(true);
        } else {
            findViewById(R.id.linearlayout_voice_guide).setAlpha(0.4f);
            mSwitchVoiceGuide.setEnabled(false);
        }

        // SetLEDIndication only sets the draft's LED flag. No listener in this class changes that
        // flag afterwards, so a save sends the loaded value back.
        SetLEDIndication(mDevice.isLed_indication());

        // The draft starts as a copy of the loaded values, so a save with no edits sends them back
        // unchanged, apart from the duration taken from the spinner.
        mLocalTSS.setVolum(mDevice.getVolum());
        mLocalTSS.setLedLevel(mDevice.getLedLevel());
        mLocalTSS.setPeriodOption(mDevice.getPeriodOption());
        mLocalTSS.setSavePhotos(mDevice.getSavePhotos());
        mLocalTSS.setVoice_guide(mDevice.isVoice_guide());
        mLocalTSS.setVoice_result(mDevice.isVoice_result());
        mLocalTSS.setVoice_male(mDevice.isVoice_male());
        mLocalTSS.setVoice_female(mDevice.isVoice_female());
        mLocalTSS.setInfo_display_duration(mDevice.getInfo_display_duration());
        mLocalTSS.setLed_indication(mDevice.isLed_indication());
        mLocalTSS.setStandby_screen(mDevice.isStandby_screen());
        mLocalTSS.setReboot_hour(mDevice.getReboot_hour());
        mLocalTSS.setReboot_minute(mDevice.getReboot_minute());
        mLocalTSS.setReboot_switch(mDevice.isReboot_switch());
        mLocalTSS.setName(mDevice.getName());

        ArrayList<String> categoryArray = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, categoryArray);

        categoryArray.add(getString(R.string.txt_device_setting_1_week));
        categoryArray.add(getString(R.string.txt_device_setting_2_week));
        categoryArray.add(getString(R.string.txt_device_setting_1_month));
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mPeriod.setAdapter(adapter);
        // The starting entry comes from mDevice.getPeriodOptionIndx. The listener below maps
        // positions 0, 1 and 2 to the codes "1w", "2w" and "1m".
        mPeriod.setSelection(mDevice.getPeriodOptionIndx());

        // The whole row opens the spinner's dropdown through performClick; the voice and
        // display-time rows below work the same way.
        findViewById(R.id.layout_save_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeriod.performClick();
            }
        });

        mPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, choosing position 1 stores "2w" in the draft. No other code is
                // produced.
                if (i == 0) mLocalTSS.setPeriodOption("1w");
                else if (i == 1) mLocalTSS.setPeriodOption("2w");
                else if (i == 2) mLocalTSS.setPeriodOption("1m");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mLocalTSS.setVoice_male(mDevice.isVoice_male());
        mLocalTSS.setVoice_female(mDevice.isVoice_female());

        ArrayList<String> categoryArray2 = new ArrayList<>();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, categoryArray2);

        categoryArray2.add(getString(R.string.txt_device_setting_man));
        categoryArray2.add(getString(R.string.txt_device_setting_woman));
        adapter2.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mVoiceType.setAdapter(adapter2);
        // Position 0 is chosen when voice_male is true and position 1 otherwise, so voice_female
        // is not read here.
        mVoiceType.setSelection(mDevice.isVoice_male() ? 0 : 1);

        findViewById(R.id.layout_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType.performClick();
            }
        });

        mVoiceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing an entry sets the two draft flags as opposites: position 0 sets male
                // true and female false, and position 1 does the reverse.
                if (i == 0) {
                    mLocalTSS.setVoice_male(true);
                    mLocalTSS.setVoice_female(false);
                } else if (i == 1) {
                    mLocalTSS.setVoice_male(false);
                    mLocalTSS.setVoice_female(true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<String> categoryArray3 = new ArrayList<>();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, categoryArray3);

        // Entries run from 1 to 10 with the seconds label, so position i stands for i + 1.
        categoryArray3.add("1" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("2" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("3" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("4" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("5" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("6" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("7" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("8" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("9" + mContext.getString(R.string.txt_number_picker_sec));
        categoryArray3.add("10" + mContext.getString(R.string.txt_number_picker_sec));
        adapter3.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mInfoDisplayDuration.setAdapter(adapter3);
        // A loaded duration of 3 selects position 2.
        mInfoDisplayDuration.setSelection(mDevice.getInfo_display_duration() - 1);

        findViewById(R.id.layout_display_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoDisplayDuration.performClick();
            }
        });

        mInfoDisplayDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is stored as i + 1, matching the entry labels.
                mLocalTSS.setInfo_display_duration(i + 1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Set the listener on the seek bar.
        mSeekBarVolum.setProgress(mDevice.getVolum());
        // The listener is attached after setProgress, so the initial value does not pass through
        // it. After that, every progress change, whether from the user or from code, writes the
        // draft and refreshes the number beside the bar.
        mSeekBarVolum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLocalTSS.setVolum(progress);
                mTextViewVolum.setText(String.valueOf(mLocalTSS.getVolum()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set the listener on the seek bar.
        mSeekBarLedBrightness.setProgress(mDevice.getLedLevel());
        // Same pattern as the volume bar: the initial LED level is set first, and later changes
        // update the draft and the label.
        mSeekBarLedBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLocalTSS.setLedLevel(progress);
                mTextLEDBrightness.setText(String.valueOf(mLocalTSS.getLedLevel()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set the click event listener.
        mSavePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click listeners read isChecked after the toggle, so the draft receives the
                // switch's new state.
                if (mSavePhotos.isChecked()) {
                    mLocalTSS.setSavePhotos(true);
                } else {
                    mLocalTSS.setSavePhotos(false);
                }
            }
        });

        // Set the click event listener.
        mSwitchVoiceGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwitchVoiceGuide.isChecked()) {
                    mLocalTSS.setVoice_guide(true);
                } else {
                    mLocalTSS.setVoice_guide(false);
                }
            }
        });

        // Set the click event listener.
        mSwitchVoiceResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning voice result on enables the guide switch; turning it off disables it. In
                // both cases the guide switch is unchecked and the draft's voice_guide is cleared,
                // so the guide must be chosen again after each change.
                if (mSwitchVoiceResult.isChecked()) {
                    mSwitchVoiceGuide.setEnabled(true);
                    mSwitchVoiceGuide.setChecked(false);
                    mLocalTSS.setVoice_result(true);
                    mLocalTSS.setVoice_guide(false);
                    findViewById(R.id.linearlayout_voice_guide).setAlpha(1.0f);
                } else {
                    mSwitchVoiceGuide.setEnabled(false);
                    mSwitchVoiceGuide.setChecked(false);
                    mLocalTSS.setVoice_result(false);
                    mLocalTSS.setVoice_guide(false);
                    findViewById(R.id.linearlayout_voice_guide).setAlpha(0.4f);
                }
            }
        });

        // Set the click event listener.
        mSwitchScreenSaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwitchScreenSaver.isChecked()) {
                    mLocalTSS.setStandby_screen(true);
                } else {
                    mLocalTSS.setStandby_screen(false);
                }
            }
        });

        // The reboot row gets the same enabled state and alpha that the reboot switch's listener
        // in onCreate gives it.
        mSwitchRebootSetup.setChecked(mDevice.isReboot_switch());
        if (mDevice.isReboot_switch()) {
            mSetupTime.setEnabled(true);
            findViewById(R.id.linearlayout_reboot_time).setAlpha(1.0f);
            findViewById(R.id.linearlayout_reboot_time).setEnabled(true);
        } else {
            mSetupTime.setEnabled(false);
            findViewById(R.id.linearlayout_reboot_time).setAlpha(0.4f);
            findViewById(R.id.linearlayout_reboot_time).setEnabled(false);
        }

        // Same zero-padded hour:minute format as in handleMessage, for example 23:00.
        String rb_hour = String.format("%02d", mDevice.getReboot_hour());
        String rb_minute = String.format("%02d", mDevice.getReboot_minute());
        mSetupTime.setText(rb_hour + ":" + rb_minute);

        // The consent switch is shown only when the default locale's language is Korean. Its value
        // is kept in preferences under user_face_agree, defaulting to true, and it is not part of
        // the settings sent to the device. Other locales hide its body and divider.
        if (Locale.getDefault().getLanguage().equals("ko")) {
            boolean face_agree = Preference.getBooleanDefaultTrue(mContext, "user_face_agree");

            Switch switch_face_agree = findViewById(R.id.user_management_agree);
            // The value is set before the listener is attached, so loading the screen does not
            // write the preference.
            switch_face_agree.setChecked(face_agree);

            ((Switch) findViewById(R.id.user_management_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Preference.setBoolean(mContext, "user_face_agree", isChecked);
                }
            });
        } else {
            findViewById(R.id.layout_personal_info_body).setVisibility(View.GONE);
            findViewById(R.id.layout_personal_info_div).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the flag into the draft only; no view changes.
     */
    private void SetLEDIndication(boolean led_indication) {
        if (led_indication) {
            mLocalTSS.setLed_indication(true);
        } else {
            mLocalTSS.setLed_indication(false);
        }
    }

    /**
     * Posts an update request with the local key over HTTP. The outcome is only logged; no
     * overlay, message or dialog follows.
     */
    private void SWUpdateDevice() {
        CustomHttpManager.getApiService(
                mDevice.getAddress(), mDevice.getModelType()).postUpdateDevice(mDevice.getLocalKey()).enqueue(new CustomCallback<ResponseBody>(mContext) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);

                if (response.body() == null) {
                    Log.e("Read_DB", "SW Update response.body() is null");
                    return;
                }

                Log.d("Read_DB", "SW Update succeeded");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "SW Update failed");
            }
        });
    }

    /**
     * Shows a notice whose single OK button only closes it; it cannot be cancelled.
     */
    private void NoticeUpdateCompleted() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.txt_dlg_sw_update)
                .setMessage(R.string.txt_dlg_update_completed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * The OK button calls InitializeApp, which removes this device from the saved list and
     * restarts at the splash page. The dialog cannot be cancelled, so OK is the only way out.
     */
    private void NoticeInitializeCompleted() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.txt_dlg_device_initialize)
                .setMessage(R.string.txt_dlg_device_initialize_completed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InitializeApp();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for confirmation. On OK it shows the overlay, blocks touches on it and sends the
     * initialize command; Cancel does nothing.
     */
    private void InitializeDevice() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);

        // 메시지 문자열 설정
        String msg="It will delete all database and files." + " "
                + "Will you continue?";

        ad.setTitle("Initialize Device");
        ad.setMessage(msg);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Looks up the same view id already held in mProgress before showing it.
                mProgress = findViewById(R.id.progressBar_device_Setting);
                mProgress.setVisibility(View.VISIBLE);
                // Swallow clicks while the progress overlay is shown.
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                InitializeCommand();
            }
        });

        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // 창 띄우기
        ad.create().show();
    }

    /**
     * Sends the initialize request with the local key. The overlay is set INVISIBLE on every
     * outcome, and only a response with a body leads on to the completion notice.
     */
    private void InitializeCommand() {
        CustomHttpManager.getApiService(
                mDevice.getAddress(), mDevice.getModelType()).postInitializeDevice(mDevice.getLocalKey()).enqueue(new CustomCallback<InitializeDevice>(mContext) {
            @Override
            public void onResponse(Call<InitializeDevice> call, Response<InitializeDevice> response) {

                if (response.body() == null) {
                    Log.e("Read_DB", "Initialization response.body() is null");
                    mProgress.setVisibility(View.INVISIBLE);
                    return;
                }

                Log.d("Read_DB", "Initialization Done : " + response.body().getMessage());
                mProgress.setVisibility(View.INVISIBLE);

                NoticeInitializeCompleted();
            }

            @Override
            public void onFailure(Call<InitializeDevice> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "Initialization faile : " + t.toString());
                mProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Rewrites deviceList.txt without this device. Each line is parsed into a
     * ThermalSensingSolution, and lines whose name and address both equal mDevice's are dropped.
     * The file is then removed, the kept lines are written back one at a time, and the splash page
     * is started. For example, three saved lines with one match leave a file of two lines.
     */
    private void InitializeApp() {
        Log.d("Read_DB", "InitializeApp : " + mDevice.getName() + ", " + mDevice.getAddress());

        // localDevice refers to the same object as mDevice.
        ThermalSensingSolution localDevice = mDevice;
        localDevice.setName(mDevice.getName());

        ArrayList<String> deviceList = FileIO.readLineOnInternalStorage(mContext, "deviceList.txt");
        ArrayList<String> newDeviceList = new ArrayList<String>();

        // A null or empty list skips the loop, so the file is simply removed and nothing is
        // written back.
        if (deviceList != null && deviceList.size() != 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                ThermalSensingSolution tempDevice = new ThermalSensingSolution(deviceList.get(i));

                Log.d("Read_DB", "InitializeApp temp: " + tempDevice.getName() + ", " + tempDevice.getAddress());

                // An entry is dropped only when both name and address match; an entry with the
                // same address under another name is kept.
                if (tempDevice.getName().equals(localDevice.getName()) &&
                        tempDevice.getAddress().equals(localDevice.getAddress())) {
                    Log.d("Read_DB", "InitializeApp delete this device : " + tempDevice.getName());
                } else {
                    newDeviceList.add(deviceList.get(i));
                }
            }
        }

        // Removing the file first lets the loop below rebuild it line by line; if no line is kept,
        // the file stays absent.
        FileIO.removeFile(mContext, "deviceList.txt");

        if (newDeviceList.size() != 0) {
            for (int i = 0; i < newDeviceList.size(); i++) {
                FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", newDeviceList.get(i));
            }
        }

        Intent goToNext;
        goToNext = new Intent(Page7_2_DeviceSettingActivity.this, Page1_SplashActivity.class);
        startActivity(goToNext);
    }

    /**
     * Opens the restore dialog with a message whose what is PAGE7_2_DEVICE_RESTORE_COMPLETED;
     * handleMessage shows the restore notice for that what value. StartRestoreDevice is called
     * before show.
     */
    private void RestoreDevice() {
        CustomDeviceRestoreDialog mRestorePopup = new CustomDeviceRestoreDialog(mContext, this, mHandle, mHandle.obtainMessage(Event.PAGE7_2_DEVICE_RESTORE_COMPLETED), mDevice);
        mRestorePopup.StartRestoreDevice();
        mRestorePopup.show();
    }

    /**
     * A restore notice that cannot be cancelled, with an OK button that only closes it.
     */
    private void NoticeDeviceRestoreCompleted() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.txt_dlg_restore_device_notice)
                .setMessage(R.string.txt_dlg_restore_completed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the backup dialog with a message whose what is PAGE7_2_DEVICE_BACKUP_COMPLETED;
     * handleMessage shows the backup notice for that what value. StartBackupDevice is called
     * before show.
     */
    private void BackupDevice() {
        CustomDeviceBackupDialog mBackupPopup = new CustomDeviceBackupDialog(mContext, this, mHandle, mHandle.obtainMessage(Event.PAGE7_2_DEVICE_BACKUP_COMPLETED), mDevice);
        mBackupPopup.StartBackupDevice();
        mBackupPopup.show();
    }

    /**
     * A backup notice that cannot be cancelled, with an OK button that only closes it.
     */
    private void NoticeDeviceBackupCompleted() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.txt_dlg_backup_device_notice)
                .setMessage(R.string.txt_dlg_backup_completed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * The picker opens at mDevice's reboot time, which handleMessage updates on each pick. For the
     * PAGE7_2_REBOOT_TIME what value, handleMessage reads the hour from arg1 and the minute from
     * arg2.
     */
    private void ShowTimerPicker() {

        Message message = mHandle.obtainMessage();
        message.what = Event.PAGE7_2_REBOOT_TIME;

        new CustomDialogRebootTime(
                mContext,
                mHandle,
                message,
                mDevice.getReboot_hour(),
                mDevice.getReboot_minute()
        ).show();
    }

    /**
     * Shows the save result under the device-setting title, with the success or failure text
     * chosen by result. The message handed to the dialog comes from obtainMessage with no what
     * set, so its what is 0.
     */
    private void NotifySaveChanges(boolean result) {
        Message message = mHandle.obtainMessage();

        String strTitle = getString(R.string.device_setting);
        String strMessage = "";
        if (result) strMessage = getString(R.string.service_setting_save_ok);
        else strMessage = getString(R.string.service_setting_save_ng);

        new CustomBasicStatusDialog(
                mContext,
                mHandle,
                message,
                strTitle,
                strMessage
        ).show();
    }
}
