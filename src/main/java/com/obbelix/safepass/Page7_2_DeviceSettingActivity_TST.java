/*
 * Lets the user view and change one device's settings. It loads them over HTTP into mDevice, fills
 * the controls, records edits in the separate mLocalTSS object, and sends them back on save.
 * onCreate builds the controls and calls getSetting, whose response fills mDevice and then runs
 * createAndInitializeUiComponents; that method sets the controls, adds more listeners and copies
 * mDevice into mLocalTSS. saveSetting combines mLocalTSS edits with mDevice values this screen
 * never edits. Dialogs and save callbacks report back through mHandle to handleMessage, which
 * stores picked times and ends a save.
 */
package com.obbelix.safepass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceNameDialog;
import com.obbelix.safepass.component.dialog.CustomDialogBackupTime;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Page7_2_DeviceSettingActivity_TST extends BaseActivity {
    private TextView mDeviceName, mTextViewVolum, mTextAppUpdate,mTextPeriodicBackup, mTextVersion;
    private Spinner mInfoDisplayDuration, mVoiceType, mPeriod;
    private SeekBar mSeekBarVolum;
    private Switch mAlarmLED,mSavePhotos,mSwitchVoiceGuide,mSwitchVoiceResult,mSwPeriodicBackup;
    /**
     * Working copy of the settings being edited. Listeners write each change here and saveSetting
     * reads most outgoing values from it, while mDevice keeps the values last loaded or set by
     * handleMessage.
     */
    private ThermalSensingSolution mLocalTSS;
    /**
     * Overlay that saveSetting shows at the start of a save and the default branch of
     * handleMessage hides again.
     */
    private LinearLayout mProgress;
    private LinearLayout mSwUpdate;
    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on msg.what. The two time cases carry hour in arg1 and minute in arg2; every
        // other code is treated as the end of a save.
        switch (msg.what) {
            // Both copies get the new reboot time, but saveSetting sends the reboot fields from
            // mDevice, so the mDevice update is the one that reaches the device.
            case Event.PAGE7_2_REBOOT_TIME:
                Log.d("Read_DB", "Reboot time set : " + msg.arg1 + ", " + msg.arg2);
                mDevice.setReboot_hour(msg.arg1);
                mDevice.setReboot_minute(msg.arg2);
                mLocalTSS.setReboot_hour(mDevice.getReboot_hour());
                mLocalTSS.setReboot_minute(mDevice.getReboot_minute());
                break;
            // Arrives from the dialog opened in ShowTimerPicker. mDevice is updated so a reopened
            // picker starts at the new time, mLocalTSS so saveSetting sends it, and the label
            // shows e.g. hour 7 and minute 5 as 07:05.
            case Event.PAGE7_2_BACKUP_TIME:
                Log.d("Read_DB", "Backup time set : " + msg.arg1 + ", " + msg.arg2);
                mDevice.setBackup_hour(msg.arg1);
                mDevice.setBackup_min(msg.arg2);
                mLocalTSS.setBackup_hour(mDevice.getBackup_hour());
                mLocalTSS.setBackup_min(mDevice.getBackup_min());
                mTextPeriodicBackup.setText(String.format("%02d:%02d", mDevice.getBackup_hour(), mDevice.getBackup_min()));
                break;
            // Reached by the what=0 message that each save callback sends. It hides the overlay,
            // drops its click listener and makes the save action visible again after the save
            // button hid it.
            default:
                mProgress.setVisibility(View.GONE);
                mProgress.setOnClickListener(null);
                getSupportActionBar().getCustomView().findViewById(R.id.action_device_setting_activity2).setVisibility(View.VISIBLE);
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports an unsafe start, no layout or listener is set up.
        if(!mStartedSafely)     return;

        setContentView(R.layout.page7_2_activity_device_setting_tst);

        // Starts empty; createAndInitializeUiComponents copies the loaded values into it once
        // getSetting's response arrives.
        mLocalTSS = new ThermalSensingSolution("", "", "");
        mProgress = findViewById(R.id.progressBar_device_Setting);

        mDeviceName = findViewById(R.id.txt_device_setting_device_name);
        mInfoDisplayDuration = findViewById(R.id.spinner_device_setting_info_display_duration);
        List<String> spinnerDataList_1 = new ArrayList<>();
        // The adapter wraps this list directly, so the entries added below appear without a
        // separate notify call.
        ArrayAdapter<String> dataAdapter_1 = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, spinnerDataList_1);
        // Entry at position p means p+1 seconds, giving 1 to 10 seconds in positions 0 to 9.
        spinnerDataList_1.add("1"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("2"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("3"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("4"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("5"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("6"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("7"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("8"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("9"+mContext.getString(R.string.txt_number_picker_sec));
        spinnerDataList_1.add("10"+mContext.getString(R.string.txt_number_picker_sec));
        dataAdapter_1.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mInfoDisplayDuration.setAdapter(dataAdapter_1);
        // Uses whatever duration mDevice already holds, before the load returns: a duration of 3
        // selects position 2. The value must lie between 1 and 10 for the index to fall inside the
        // list.
        mInfoDisplayDuration.setSelection(mDevice.getInfo_display_duration()-1);

        // Taps anywhere on the row open the spinner's drop-down, not only taps on the spinner
        // itself.
        findViewById(R.id.layout_display_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoDisplayDuration.performClick();
            }
        });

        mInfoDisplayDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reverses the index shift: position 4 stores a duration of 5 seconds.
                mLocalTSS.setInfo_display_duration(position+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTextViewVolum = (TextView) findViewById(R.id.txt_device_setting_volum);
        mSeekBarVolum = findViewById(R.id.seekbar_device_setting_volum);
        mSwitchVoiceGuide = (Switch) findViewById(R.id.device_setting_voice_come_closer);
        mSwitchVoiceResult = (Switch) findViewById(R.id.device_setting_voice_result);
        mVoiceType = (Spinner) findViewById(R.id.spinner_device_setting_voice_type);


        mAlarmLED = findViewById(R.id.device_setting_alarm_led);
        mPeriod = (Spinner) findViewById(R.id.spinner_device_setting_storage_period);
        mSavePhotos = (Switch) findViewById(R.id.switch_device_setting_save_photos);

        // Periodic backup
        mSwPeriodicBackup = (Switch) findViewById(R.id.sw_device_setting_periodic_backup);
        mTextPeriodicBackup = (TextView) findViewById(R.id.device_setting_setup_time);

        mTextVersion = (TextView) findViewById(R.id.text_device_info_version_number);
        mTextAppUpdate = (TextView) findViewById(R.id.text_device_info_app_update);
        mSwUpdate = findViewById(R.id.device_info_sw_update);

        // Three listeners in order: back to the device main screen, home to the main screen, and
        // save.
        CustomActionbar.applyActionBarDeviceSettingActivity(this, getString(R.string.device_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves without saving, so edits held only in mLocalTSS are not sent.
                        startActivity(new Intent(Page7_2_DeviceSettingActivity_TST.this, Page6_2_DeviceMainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home menu action
                        startActivity(new Intent(Page7_2_DeviceSettingActivity_TST.this, Page3_MainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A what=0 message still waiting in the handler queue means a save has
                        // just ended and its handling has not run yet; a tap in that window is
                        // ignored.
                        if (mHandle.hasMessages(0))
                            return;

                        // Without a network only an alert is shown and nothing is sent. On save,
                        // the action is hidden until the what=0 message restores it in
                        // handleMessage.
                        if (networkAvailable) {
                            saveSetting();
                            getSupportActionBar().getCustomView().findViewById(R.id.action_device_setting_activity2).setVisibility(View.INVISIBLE);
                        } else {
                            new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString()).show();
                        }
                    }
                });
        // Starts the asynchronous load; the controls show their defaults until the response
        // arrives and createAndInitializeUiComponents runs.
        getSetting();
        findViewById(R.id.button_device_info_name).setBackground(mContext.getDrawable(R.drawable.custom_round_gray_background));
        findViewById(R.id.button_device_info_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the name TextView and the handler, so the new name lands in
                // mDeviceName; on dismiss the text is compared and copied into mLocalTSS only if
                // it changed.
                CustomDeviceNameDialog nameDialog = new CustomDeviceNameDialog(mContext, mHandle, mDeviceName);
                nameDialog.setCancelable(false);
                nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!mLocalTSS.getName().equals(mDeviceName.getText().toString()))
                            mLocalTSS.setName(mDeviceName.getText().toString());
                    }
                });
                nameDialog.show();
            }
        });
        // Position 0 is the male voice and position 1 the female voice; the listener below sets
        // the two voice flags as an exclusive pair.
        List<String> spinnerDataList_2 = new ArrayList<>();
        ArrayAdapter<String> dataAdapter_2 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, spinnerDataList_2);
        spinnerDataList_2.add(getString(R.string.txt_device_setting_man));
        spinnerDataList_2.add(getString(R.string.txt_device_setting_woman));
        dataAdapter_2.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mVoiceType.setAdapter(dataAdapter_2);

        findViewById(R.id.layout_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType.performClick();
            }
        });

        mVoiceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mLocalTSS.setVoice_male(true);
                    mLocalTSS.setVoice_female(false);
                } else if (position == 1) {
                    mLocalTSS.setVoice_male(false);
                    mLocalTSS.setVoice_female(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The seek bar value is 8 times the device's volume level: getSetting multiplies the
        // stored level by 8 and saveSetting divides by 8 before sending.
        mSeekBarVolum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress from code, so the label and mLocalTSS
                // follow both; progress 40 shows as 40 and is later sent as level 5.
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
        // A click listener rather than a change listener, so only user taps write here;
        // SetLEDIndication keeps mLocalTSS in step when the switch is set from code.
        mAlarmLED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLocalTSS.setLed_indication(mAlarmLED.isChecked());
            }
        });
        // Four storage-period entries. createAndInitializeUiComponents replaces both this adapter
        // and the listener below once the settings have loaded.
        List<String> spinnerDataList_4 = new ArrayList<>();
        ArrayAdapter<String> dataAdapter_4 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, spinnerDataList_4);
        spinnerDataList_4.add(getString(R.string.txt_device_setting_2_week));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_1_month));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_2_month));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_3_month));
        dataAdapter_4.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mPeriod.setAdapter(dataAdapter_4);

        findViewById(R.id.layout_save_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPeriod.performClick();
            }
        });

        // Until that replacement, positions 0 to 2 store 1w, 2w and 1m and position 3 stores
        // nothing; after it, the later listener's mapping is the one in effect.
        mPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mLocalTSS.setPeriodOption("1w");
                } else if (position == 1) {
                    mLocalTSS.setPeriodOption("2w");
                } else if (position == 2) {
                    mLocalTSS.setPeriodOption("1m");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Checked enables the backup-time row at full opacity; unchecked disables it and dims it
        // to 0.4. In both cases the new state goes into mLocalTSS for saveSetting.
        mSwPeriodicBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSwPeriodicBackup.isChecked()) {
                    mTextPeriodicBackup.setEnabled(true);
                    findViewById(R.id.linearlayout_reboot_time).setAlpha(1);
                    findViewById(R.id.linearlayout_reboot_time).setEnabled(true);
                } else {
                    mTextPeriodicBackup.setEnabled(false);
                    findViewById(R.id.linearlayout_reboot_time).setAlpha(0.4f);
                    findViewById(R.id.linearlayout_reboot_time).setEnabled(false);
                }
                mLocalTSS.setPeriodic_backup(mSwPeriodicBackup.isChecked());
                Log.d("Read_DB", "setPeriodic_backup : "+mLocalTSS.isPeriodic_backup());
            }
        });
        // The whole row forwards taps to the time label, so both open the time picker.
        findViewById(R.id.linearlayout_reboot_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextPeriodicBackup.performClick();
            }
        });
        mTextPeriodicBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTimerPicker();
            }
        });
        // Opens a status dialog that holds the handler and a message with code 7402;
        // createAndInitializeUiComponents enables this control only when the loaded settings
        // report an update.
        mSwUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandle.obtainMessage(7402);
                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_dlg_sw_update_notice),
                        getString(R.string.txt_dlg_sw_update_notice_body)).show();
            }
        });
    }


    /**
     * Fetches the settings from the device at mDevice's address and model type, using its local
     * key. Each field is copied into mDevice, with a default when the key is absent, and then the
     * controls are filled.
     */
    private  void getSetting() {
        CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType())
                            .getMobileSetting(mDevice.getLocalKey())
                            .enqueue(
                                    new CustomCallback<CustomHttpManager.Settings>(mContext) {
                                        @Override
                                        public void onResponse(Call<CustomHttpManager.Settings> call, Response<CustomHttpManager.Settings> response) {
                                            String deviceName;      int volume, minute,  hour;
                                            String serialNumber, option;
                                            boolean available, appUpdate, voiceGuide, voiceResult, voiceMale, voiceFemale, led_indication, periodic_backup;
                                            int info_display_duration;
                                            String soft_verison;
                                            // Go back to the device main screen when there is no response body
                                            if (response.body() == null){
                                                Log.e("Read_DB", "getSetting response.body() is null");
                                                startActivity(new Intent(Page7_2_DeviceSettingActivity_TST.this, Page6_2_DeviceMainActivity.class));
                                                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                                                return;
                                            }
                                            // The message arrives as an untyped object; turning it
                                            // into a Gson tree lets each field be read by key, and
                                            // getAsJsonObject throws if the message is not a JSON
                                            // object.
                                            Object object = response.body().getMessage();
                                            Log.d("Read_DB", "get settings = " + object);
                                            Gson gson = new Gson();
                                            JsonElement result = gson.toJsonTree(object);
                                            JsonObject settings = result.getAsJsonObject();

                                                //------- name ---------------------------------
                                            deviceName = (settings.get("device_name")) == null ?  "" :  settings.get("device_name").getAsString();
                                            mDevice.setName(deviceName);
                                            //------- device id ---------------------------------
                                            serialNumber = (settings.get("device_id")) == null ? "" : settings.get("device_id").getAsString();
                                            mDevice.setDeviceID(serialNumber);
                                            //------- software version ---------------------------------
                                            soft_verison = (settings.get("app_version")) == null ? "" : settings.get("app_version").getAsString();
                                            mDevice.setSoftware_version(soft_verison);
                                                //---------- volume --------------------------------
                                            volume = (settings.get("volume_level") == null ? 0 : settings.get("volume_level").getAsInt())*8;
                                            mDevice.setVolum(volume);
                                                //-------- period_option -------------------------
                                            option = (settings.get("period_options")) == null ?  "" : settings.get("period_options").getAsString();
                                            mDevice.setPeriodOption(option);
                                                //-------- photosave ------------------------------
                                            available = (settings.get("photosave")) == null ? false : settings.get("photosave").getAsBoolean();
                                            mDevice.setSavePhotos(available);
                                            //-------- app update ------------------------------
                                            appUpdate = (settings.get("app_update")) == null ? false : settings.get("app_update").getAsBoolean();
                                            mDevice.setUpdate_available(appUpdate);
                                            //-------- voice_guide ------------------------------
                                            voiceGuide = (settings.get("voice_guide")) == null ? false : settings.get("voice_guide").getAsBoolean();
                                            mDevice.setVoice_guide(voiceGuide);
                                            //-------- voice_result ------------------------------
                                            voiceResult = (settings.get("voice_result")) == null ? false : settings.get("voice_result").getAsBoolean();
                                            mDevice.setVoice_result(voiceResult);
                                            //-------- voice_male ------------------------------
                                            voiceMale = (settings.get("voice_male")) == null ? false : settings.get("voice_male").getAsBoolean();
                                            mDevice.setVoice_male(voiceMale);
                                            //-------- voice_female ------------------------------
                                            voiceFemale = (settings.get("voice_female")) == null ? false : settings.get("voice_female").getAsBoolean();
                                            mDevice.setVoice_female(voiceFemale);
                                            //-------- info_display_duration ------------------------------
                                            info_display_duration = (settings.get("info_display_duration")) == null ? 0 : settings.get("info_display_duration").getAsInt();
                                            mDevice.setInfo_display_duration(info_display_duration);
                                            //-------- led_indication ------------------------------
                                            led_indication = (settings.get("led_indication")) == null ? false : settings.get("led_indication").getAsBoolean();
                                            mDevice.setLed_indication(led_indication);
                                            //-------- periodic_backup ------------------------------
                                            periodic_backup = (settings.get("periodic_backup")) == null ? false : settings.get("periodic_backup").getAsBoolean();
                                            mDevice.setPeriodic_backup(periodic_backup);
                                            //-------- hour/minute ---------------------------------
                                            hour = (settings.get("backup_hour")) == null ? 0 : settings.get("backup_hour").getAsInt();
                                            mDevice.setBackup_hour(hour);

                                            minute = (settings.get("backup_min")) == null ? 0 : settings.get("backup_min").getAsInt();
                                            mDevice.setBackup_min(minute);
                                            //-------- kept as loaded: not edited on this screen, sent back on save ----
                                            mDevice.setLedLevel((settings.get("led_level")) == null ? 0 : settings.get("led_level").getAsInt());
                                            mDevice.setStandby_screen((settings.get("standby_screen")) == null ? false : settings.get("standby_screen").getAsBoolean());
                                            mDevice.setReboot_switch((settings.get("reboot_switch")) == null ? false : settings.get("reboot_switch").getAsBoolean());
                                            mDevice.setReboot_hour((settings.get("reboot_hour")) == null ? 0 : settings.get("reboot_hour").getAsInt());
                                            mDevice.setReboot_minute((settings.get("reboot_minute")) == null ? 0 : settings.get("reboot_minute").getAsInt());
                                            // Only now are the controls filled and mLocalTSS
                                            // copied from mDevice. Before this, a save sends only
                                            // what the constructor and the listeners have put in
                                            // mLocalTSS.
                                            createAndInitializeUiComponents();
                                        }

                                        @Override
                                        public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                                            // A transport failure also leaves the screen, like a
                                            // missing body, so no control is shown with unloaded
                                            // values.
                                            Log.e("Read_DB", "getSetting failed : " + t.toString());
                                            // Go back to the device main screen on failure
                                            startActivity(new Intent(Page7_2_DeviceSettingActivity_TST.this, Page6_2_DeviceMainActivity.class));
                                            overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                                        }
                                    }
                            );
    }

    /**
     * Shows the overlay and sends one PutSettings built from mLocalTSS edits and mDevice's other
     * values. Each outcome sends what=0 to mHandle and reports success or failure in a dialog.
     */
    private void saveSetting(){
        mProgress.setVisibility(View.VISIBLE);
        // Name and display duration are read straight from the controls at save time, so they are
        // current even if the dismiss or item listener did not update mLocalTSS.
        mDevice.setName(mDeviceName.getText().toString());
        mLocalTSS.setName(mDevice.getName());
        mLocalTSS.setInfo_display_duration(mInfoDisplayDuration.getSelectedItemPosition()+1);
        // Volume is divided by 8 to undo getSetting's scaling: with integer division both 40 and
        // 43 give level 5. Update method, LED level, standby screen and the reboot fields come
        // from mDevice.
        CustomHttpManager.PutSettings putSettings =
                new CustomHttpManager.PutSettings(
                        mDevice.getupdateMethod(),
                        mLocalTSS.getVolum()/8,
                        mDevice.getLedLevel(),
                        mLocalTSS.getPeriodOption(),
                        mLocalTSS.getSavePhotos(),
                        mLocalTSS.isVoice_guide(),
                        mLocalTSS.isVoice_result(),
                        mLocalTSS.isVoice_male(),
                        mLocalTSS.isVoice_female(),
                        mLocalTSS.getInfo_display_duration(),
                        mLocalTSS.isLed_indication(),
                        mLocalTSS.getName(),
                        mDevice.isStandby_screen(),
                        mDevice.isReboot_switch(),
                        mDevice.getReboot_hour(),
                        mDevice.getReboot_minute());
        // Backup switch and time come from mLocalTSS, which the switch listener and handleMessage
        // keep current.
        putSettings.setPeriodic_backup(mLocalTSS.isPeriodic_backup());
        putSettings.setBackup_hour(mLocalTSS.getBackup_hour());
        putSettings.setBackup_min(mLocalTSS.getBackup_min());
        CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType())
                .putMobileSetting(mDevice.getLocalKey(), putSettings)
                .enqueue(
                        new CustomCallback<CustomHttpManager.PutSettings>(mContext) {
                                    @Override
                                    public void onResponse(Call<CustomHttpManager.PutSettings> call, Response<CustomHttpManager.PutSettings> response) {
                                        super.onResponse(call, response);
                                        if(response.body() == null) {
                                            Log.e("Read_DB", "Save setting response.body() is null");
                                            // Each branch here and in onFailure sends what=0,
                                            // which the default branch of handleMessage uses to
                                            // hide the overlay and restore the save action.
                                            mHandle.sendEmptyMessage(0);
                                            NotifySaveChanges(false);
                                        }
                                        else if(response.body().getResult().equals("true")){
                                            Log.d("Read_DB", "Save setting succeeded");
                                            mHandle.sendEmptyMessage(0);
                                            NotifySaveChanges(true);
                                        }else {
                                            Log.e("Read_DB", "Save setting failed1");
                                            mHandle.sendEmptyMessage(0);
                                            NotifySaveChanges(false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CustomHttpManager.PutSettings> call, Throwable t) {
                                        super.onFailure(call, t);
                                        Log.e("Read_DB", "Save setting failed2");
                                        mHandle.sendEmptyMessage(0);
                                        NotifySaveChanges(false);
                                    }
                                }
                );
    }
    /**
     * Pushes the values loaded into mDevice onto the controls and adds the listeners that depend
     * on loaded state. It ends by copying the same values into mLocalTSS, so saving without edits
     * sends back what was read.
     */
    private void createAndInitializeUiComponents() {
        // set values
        mDeviceName.setText(mDevice.getName());
        // Duration d selects position d-1, matching the +1 in the spinner's listener.
        mInfoDisplayDuration.setSelection(mDevice.getInfo_display_duration()-1);
        mTextViewVolum.setText(String.valueOf(mDevice.getVolum()));
        // setProgress also fires onProgressChanged when the value changes, which writes the volume
        // into mLocalTSS and the label.
        mSeekBarVolum.setProgress(mDevice.getVolum());
        // Voice Guide
        mSwitchVoiceGuide.setChecked(mDevice.isVoice_guide());
        mSwitchVoiceResult.setChecked(mDevice.isVoice_result());
        // Voice guide can only be used while voice result is on; otherwise its row is dimmed to
        // 0.4 and its switch disabled.
        if(mSwitchVoiceResult.isChecked()) {
            findViewById(R.id.linearlayout_voice_guide).setAlpha(1);
            mSwitchVoiceGuide.setEnabled(true);
        } else {
            findViewById(R.id.linearlayout_voice_guide).setAlpha(0.4f);
            mSwitchVoiceGuide.setEnabled(false);
        }
        // A device not flagged as male voice selects the female entry at position 1.
        mVoiceType.setSelection(mDevice.isVoice_male() ? 0 : 1);
        // Sets the LED switch and mLocalTSS together, because the switch's click listener does not
        // run for changes made from code.
        SetLEDIndication(mDevice.isLed_indication());
        // This selection uses the adapter from onCreate; that adapter is replaced below and the
        // selection is set again.
        mPeriod.setSelection(mDevice.getPeriodOptionIndx());
        mSavePhotos.setChecked(mDevice.getSavePhotos());
        // Periodic backup
        mSwPeriodicBackup.setChecked(mDevice.isPeriodic_backup());
        // Same enable and dim rule as the periodic backup switch listener, applied to the loaded
        // state.
        if(mDevice.isPeriodic_backup()) {
            mTextPeriodicBackup.setEnabled(true);
            findViewById(R.id.linearlayout_reboot_time).setAlpha(1);
            findViewById(R.id.linearlayout_reboot_time).setEnabled(true);
        } else {
            mTextPeriodicBackup.setEnabled(false);
            findViewById(R.id.linearlayout_reboot_time).setAlpha(0.4f);
            findViewById(R.id.linearlayout_reboot_time).setEnabled(false);
        }
        String sTimeToStart = String.format( "%02d:%02d", mDevice.getBackup_hour(), mDevice.getBackup_min());
        mTextPeriodicBackup.setText(sTimeToStart);

        mTextVersion.setText(mDevice.getSoftware_version());
        // With no update reported, the update row shows the version text, hides its indicator and
        // is disabled, so its dialog cannot be opened.
        if(!mDevice.isUpdate_available()) {
            mTextAppUpdate.setText(mContext.getText(R.string.device_info_version_info));
            findViewById(R.id.device_info_app_upate_ind).setVisibility(View.GONE);
            mSwUpdate.setEnabled(false);
        } else {
            mTextAppUpdate.setText(mContext.getText(R.string.device_info_update_info));
            findViewById(R.id.device_info_app_upate_ind).setVisibility(View.VISIBLE);
            mSwUpdate.setEnabled(true);
        }

        // A new adapter using the platform spinner layouts replaces the one from onCreate; it has
        // the same four entries in the same order.
        List<String> spinnerDataList_4 = new ArrayList<>();
        ArrayAdapter<String> dataAdapter_4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerDataList_4);
        spinnerDataList_4.add(getString(R.string.txt_device_setting_2_week));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_1_month));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_2_month));
        spinnerDataList_4.add(getString(R.string.txt_device_setting_3_month));
        dataAdapter_4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPeriod.setAdapter(dataAdapter_4);

        // Stored indices 0 and 1 both select the first entry, and 2, 3 and 4 select positions 1, 2
        // and 3; any other index sets no selection here.
        if(mDevice.getPeriodOptionIndx() == 0) {
            mPeriod.setSelection(0);
        } else if(mDevice.getPeriodOptionIndx() == 1) {
            mPeriod.setSelection(0);
        } else  if(mDevice.getPeriodOptionIndx() == 2) {
            mPeriod.setSelection(1);
        } else if(mDevice.getPeriodOptionIndx() == 3) {
            mPeriod.setSelection(2);
        } else if(mDevice.getPeriodOptionIndx() == 4) {
            mPeriod.setSelection(3);
        }

        // Replaces the onCreate listener: positions 0 to 3 store 2w, 1m, 2m and 3m, in the same
        // order as the entries.
        mPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    mLocalTSS.setPeriodOption("2w");
                } else if (position == 1) {
                    mLocalTSS.setPeriodOption("1m");
                } else if (position == 2) {
                    mLocalTSS.setPeriodOption("2m");
                } else if (position == 3) {
                    mLocalTSS.setPeriodOption("3m");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Click listener, so only user taps change mLocalTSS; the setChecked call above does not.
        mSavePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalTSS.setSavePhotos(mSavePhotos.isChecked());
            }
        });
        mSwitchVoiceGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSwitchVoiceGuide.isChecked()) {
                    mLocalTSS.setVoice_guide(true);
                } else {
                    mLocalTSS.setVoice_guide(false);
                }
            }
        });

        // Turning voice result on enables voice guide but resets it to off; turning it off
        // disables and clears it. Either way voice guide becomes false in mLocalTSS and must be
        // switched on again.
        mSwitchVoiceResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSwitchVoiceResult.isChecked()) {
                    mSwitchVoiceGuide.setEnabled(true);
                    mSwitchVoiceGuide.setChecked(false);
                    mLocalTSS.setVoice_result(true);
                    mLocalTSS.setVoice_guide(false);
                } else {
                    mSwitchVoiceGuide.setEnabled(false);
                    mSwitchVoiceGuide.setChecked(false);
                    mLocalTSS.setVoice_result(false);
                    mLocalTSS.setVoice_guide(false);
                }
            }
        });

        // update local TSS instance
        mLocalTSS.setName(mDevice.getName());
        mLocalTSS.setInfo_display_duration(mDevice.getInfo_display_duration());
        mLocalTSS.setVolum(mDevice.getVolum());
        mLocalTSS.setVoice_guide(mDevice.isVoice_guide());
        mLocalTSS.setVoice_result(mDevice.isVoice_result());
        mLocalTSS.setVoice_male(mDevice.isVoice_male());
        mLocalTSS.setVoice_female(mDevice.isVoice_female());
        mLocalTSS.setLed_indication(mDevice.isLed_indication());
        // The period option is copied as the stored string, not derived from the spinner position.
        mLocalTSS.setPeriodOption(mDevice.getPeriodOption());
        mLocalTSS.setSavePhotos(mDevice.getSavePhotos());
        // Periodic backup
        mLocalTSS.setPeriodic_backup(mDevice.isPeriodic_backup());
        mLocalTSS.setBackup_hour(mDevice.getBackup_hour());
        mLocalTSS.setBackup_min(mDevice.getBackup_min());

    }

    /**
     * Sets the switch and the mLocalTSS flag to the same value, for use when the state comes from
     * code rather than a tap.
     */
    private void SetLEDIndication(boolean indication) {

        mAlarmLED.setChecked(indication);
        if (indication) {
            mLocalTSS.setLed_indication(true);
        } else {
            mLocalTSS.setLed_indication(false);
        }
    }

    private void NotifySaveChanges(boolean result) {

        // With no arguments the message has what 0, the same code that the default branch of
        // handleMessage treats as the end of a save.
        Message message = mHandle.obtainMessage();
        String body;
        if (result)
            body = getString(R.string.service_setting_save_ok);
        else
            body = getString(R.string.service_setting_save_ng);

        // Titled with the screen name; the body text says whether the save succeeded.
        new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.device_setting),
                body).show();
    }

    /**
     * Opens the backup-time dialog at mDevice's current backup time. Its message has code
     * PAGE7_2_BACKUP_TIME, which handleMessage uses to store the chosen hour from arg1 and minute
     * from arg2. The periodic backup flag passed is mDevice's stored value, not the switch's
     * current state.
     */
    private void ShowTimerPicker(){
        Message message = mHandle.obtainMessage(Event.PAGE7_2_BACKUP_TIME);
        new CustomDialogBackupTime(mContext, mHandle, message,
                mDevice.getBackup_hour(),
                mDevice.getBackup_min(),
                mDevice.isPeriodic_backup()).show();
    }
}
