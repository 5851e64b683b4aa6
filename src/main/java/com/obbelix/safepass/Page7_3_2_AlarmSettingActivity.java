/*
 * Edits the alarm part of a ServiceSetting that arrives in the "service_setting" extra. There is a
 * fever alarm and a no-mask alarm, each with a master switch plus screen, sound and app switches,
 * and a fever threshold picked from one of two spinners. InitSetting enables the fever section
 * only in face recognition mode and the no-mask section only in mask detection mode, and it forces
 * a disabled section off. The threshold is kept as a list position that both spinners share. The
 * back button saves everything into the object and returns it to Page7_3_ServiceSettingActivity;
 * home leaves without saving.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.http.ServiceSetting;
import com.obbelix.safepass.util.RouteActivity;

public class Page7_3_2_AlarmSettingActivity extends BaseActivity {

    /**
     * Received from the previous screen and changed in place by SaveSetting; InitSetting and
     * SetThreshold read it without a null check.
     */
    private ServiceSetting serviceSetting;

    private Switch mSwFeverAlarm;
    private Switch mSwFeverAlarmScreen;
    private Switch mSwFeverAlarmSound;
    private Switch mSwFeverAlarmApp;
    private Switch mSwNoMaskAlarm;
    private Switch mSwNoMaskAlarmScreen;
    private Switch mSwNoMaskAlarmSound;
    private Switch mSwNoMaskAlarmApp;

    /**
     * The two spinners offer the same choice in two unit lists; SetThreshold shows one and hides
     * the other according to the temperature unit flag.
     */
    private Spinner mSpinnerTemperatureThreshold;
    private Spinner mSpinnerTemperatureThreshold1;
    /**
     * Disabled display of the chosen threshold text; the saved value comes from thresholdIndex,
     * not from this field.
     */
    private EditText mEditTemperatureThreshold;

    /**
     * Position in whichever threshold list is shown, written by SetThreshold and by both spinner
     * listeners, so the last selection in either spinner wins. It is saved as the fever threshold,
     * so after a unit change the same number picks the entry at that position in the other list.
     */
    private int thresholdIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before setContentView when the base class reports an unsafe start, leaving every
        // view field null.
        if(mStartedSafely == false){
            return;
        }

        Intent prevIntent = getIntent();
        serviceSetting = (ServiceSetting) prevIntent.getSerializableExtra("service_setting");
        if(serviceSetting != null) {
            Log.d("Read_DB", "Get service settings");
        }

        setContentView(R.layout.page7_3_2_activity_alarm_setting);
        CustomActionbar.applyActionBarWithBackAndHome(this,getString(R.string.service_setting_alarm_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves before putting serviceSetting into the intent, so the returned
                        // object carries the edits.
                        SaveSetting();

                        Intent intent = new Intent(Page7_3_2_AlarmSettingActivity.this,Page7_3_ServiceSettingActivity.class);
                        intent.putExtra("service_setting",serviceSetting);
                        RouteActivity.startActivity(mActivityApp,intent,true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home neither saves nor passes the setting, so edits made here are
                        // dropped on this route.
                        Intent intent = new Intent(Page7_3_2_AlarmSettingActivity.this,Page3_MainActivity.class);
                        RouteActivity.startActivity(mActivityApp,intent,true);
                    }
                }
        );

        mSwFeverAlarm = findViewById(R.id.sw_service_setting_fever_alarm);
        // Only the two master switches get click handlers; the channel switches are plain toggles
        // that are read on save.
        mSwFeverAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeverAlarmControl();
            }
        });
        mSwFeverAlarmScreen = findViewById(R.id.sw_service_setting_fever_screen_alarm);
        mSwFeverAlarmSound = findViewById(R.id.sw_service_setting_fever_sound_alarm);
        mSwFeverAlarmApp = findViewById(R.id.sw_service_setting_fever_app_alarm);

        mSwNoMaskAlarm = findViewById(R.id.sw_service_setting_no_mask_alarm);
        mSwNoMaskAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoMaskAlarmControl();
            }
        });
        mSwNoMaskAlarmScreen = findViewById(R.id.sw_service_setting_no_mask_screen_alarm);
        mSwNoMaskAlarmSound = findViewById(R.id.sw_service_setting_no_mask_sound_alarm);
        mSwNoMaskAlarmApp = findViewById(R.id.sw_service_setting_no_mask_app_alarm);

        mEditTemperatureThreshold = findViewById(R.id.edit_service_setting_temp_threshold);
        mSpinnerTemperatureThreshold = findViewById(R.id.spinner_thermal_threshold);
        mSpinnerTemperatureThreshold1 = findViewById(R.id.spinner_thermal_threshold_fahrenheit);

        // Each spinner gets its own string-array resource, so both lists are filled before
        // InitSetting selects a position in one of them.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tempthreshold, android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.tempthreshold_fahrenheit, android.R.layout.simple_spinner_dropdown_item);

        mSpinnerTemperatureThreshold.setAdapter(adapter);
        mSpinnerTemperatureThreshold1.setAdapter(adapter1);

        mSpinnerTemperatureThreshold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the picked entry's text into the disabled edit field and records its
                // position; for example, picking the fourth entry sets thresholdIndex to 3.
                String getStringData = parent.getItemAtPosition(position).toString();
                mEditTemperatureThreshold.setText(getStringData);

                thresholdIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerTemperatureThreshold1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String getStringData = parent.getItemAtPosition(position).toString();
                mEditTemperatureThreshold.setText(getStringData);

                thresholdIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 이전페지에서 초기데이터 가져오기
        InitSetting();
    }

    private void SaveSetting(){
        serviceSetting.setFever_alarm(mSwFeverAlarm.isChecked());
        serviceSetting.setFever_alarm_screen(mSwFeverAlarmScreen.isChecked());
        serviceSetting.setFever_alarm_sound(mSwFeverAlarmSound.isChecked());
        serviceSetting.setFever_alarm_app(mSwFeverAlarmApp.isChecked());
        // Stores the list position rather than a temperature, so its meaning depends on which list
        // the unit flag selects.
        serviceSetting.setFever_threshold(thresholdIndex);
        serviceSetting.setMask_alarm(mSwNoMaskAlarm.isChecked());
        serviceSetting.setMask_alarm_screen(mSwNoMaskAlarmScreen.isChecked());
        serviceSetting.setMask_alarm_sound(mSwNoMaskAlarmSound.isChecked());
        serviceSetting.setMask_alarm_app(mSwNoMaskAlarmApp.isChecked());
    }


    private void InitSetting(){
        // With face recognition on, the stored values are restored and all three channel switches
        // are enabled even when the master switch is off, because FeverAlarmControl only runs on a
        // click.
        if (serviceSetting.isFace_rec_mode()){
            mSwFeverAlarm.setEnabled(true);
            mSwFeverAlarm.setChecked(serviceSetting.isFever_alarm());
            mEditTemperatureThreshold.setEnabled(false);
            SetThreshold(serviceSetting.getFever_threshold());

            mSwFeverAlarmScreen.setEnabled(true);
            mSwFeverAlarmScreen.setChecked(serviceSetting.isFever_alarm_screen());

            mSwFeverAlarmSound.setEnabled(true);
            mSwFeverAlarmSound.setChecked(serviceSetting.isFever_alarm_sound());

            mSwFeverAlarmApp.setEnabled(true);
            mSwFeverAlarmApp.setChecked(serviceSetting.isFever_alarm_app());
        }
        else {
            mSwFeverAlarm.setEnabled(false);
            mEditTemperatureThreshold.setEnabled(false);
            // With face recognition off, the threshold resets to position 2 and thresholdIndex
            // follows it, so a later save writes 2 and false for every fever switch, whatever was
            // stored before.
            SetThreshold(2);

            mSwFeverAlarmScreen.setEnabled(false);

            mSwFeverAlarmSound.setEnabled(false);

            mSwFeverAlarmApp.setEnabled(false);

            mSwFeverAlarm.setChecked(false);
            mSwFeverAlarmScreen.setChecked(false);
            mSwFeverAlarmSound.setChecked(false);
            mSwFeverAlarmApp.setChecked(false);
        }
        // Same pattern for the no-mask alarms, gated by mask detection mode instead of face
        // recognition.
        if (serviceSetting.isDetect_mask_mode()) {
            mSwNoMaskAlarm.setEnabled(true);

            mSwNoMaskAlarmScreen.setEnabled(true);

            mSwNoMaskAlarmSound.setEnabled(true);

            mSwNoMaskAlarmApp.setEnabled(true);

            mSwNoMaskAlarm.setChecked(serviceSetting.isMask_alarm());

            mSwNoMaskAlarmScreen.setChecked(serviceSetting.isMask_alarm_screen());

            mSwNoMaskAlarmSound.setChecked(serviceSetting.isMask_alarm_sound());

            mSwNoMaskAlarmApp.setChecked(serviceSetting.isMask_alarm_app());
        }
        else{
            mSwNoMaskAlarm.setEnabled(false);
            mSwNoMaskAlarmScreen.setEnabled(false);
            mSwNoMaskAlarmSound.setEnabled(false);
            mSwNoMaskAlarmApp.setEnabled(false);

            mSwNoMaskAlarm.setChecked(false);
            mSwNoMaskAlarmScreen.setChecked(false);
            mSwNoMaskAlarmSound.setChecked(false);
            mSwNoMaskAlarmApp.setChecked(false);
        }
    }

    /**
     * Sets thresholdIndex before setSelection, so the index is right even before any spinner
     * listener fires. A true unit flag shows the first list and false shows the Fahrenheit list,
     * and the edit text is filled from the selected item at once.
     */
    private void SetThreshold(int index){
        thresholdIndex = index;
        if(serviceSetting.isTemperature_unit() == true) {
            mSpinnerTemperatureThreshold.setVisibility(View.VISIBLE);
            mSpinnerTemperatureThreshold1.setVisibility(View.GONE);
            mSpinnerTemperatureThreshold.setSelection(thresholdIndex);
            mEditTemperatureThreshold.setText(mSpinnerTemperatureThreshold.getSelectedItem().toString());
        }
        else {
            mSpinnerTemperatureThreshold.setVisibility(View.GONE);
            mSpinnerTemperatureThreshold1.setVisibility(View.VISIBLE);
            mSpinnerTemperatureThreshold1.setSelection(thresholdIndex);
            mEditTemperatureThreshold.setText(mSpinnerTemperatureThreshold1.getSelectedItem().toString());
        }
    }

    /**
     * The master switch drives its three channels together: on enables and checks all three, and
     * off disables and unchecks them, so each click resets any single channel choice.
     */
    private void FeverAlarmControl(){
        if (mSwFeverAlarm.isChecked() == true) {
            mSwFeverAlarmSound.setEnabled(true);
            mSwFeverAlarmScreen.setEnabled(true);
            mSwFeverAlarmApp.setEnabled(true);

            mSwFeverAlarmSound.setChecked(true);
            mSwFeverAlarmScreen.setChecked(true);
            mSwFeverAlarmApp.setChecked(true);
        }
        else{
            mSwFeverAlarmSound.setEnabled(false);
            mSwFeverAlarmScreen.setEnabled(false);
            mSwFeverAlarmApp.setEnabled(false);

            mSwFeverAlarmSound.setChecked(false);
            mSwFeverAlarmScreen.setChecked(false);
            mSwFeverAlarmApp.setChecked(false);
        }
    }

    /**
     * Same rule as FeverAlarmControl, applied to the no-mask master switch and its channels.
     */
    private void NoMaskAlarmControl(){
        if (mSwNoMaskAlarm.isChecked() == true) {
            mSwNoMaskAlarmScreen.setEnabled(true);
            mSwNoMaskAlarmSound.setEnabled(true);
            mSwNoMaskAlarmApp.setEnabled(true);

            mSwNoMaskAlarmScreen.setChecked(true);
            mSwNoMaskAlarmSound.setChecked(true);
            mSwNoMaskAlarmApp.setChecked(true);
        }
        else{
            mSwNoMaskAlarmScreen.setEnabled(false);
            mSwNoMaskAlarmSound.setEnabled(false);
            mSwNoMaskAlarmApp.setEnabled(false);

            mSwNoMaskAlarmScreen.setChecked(false);
            mSwNoMaskAlarmSound.setChecked(false);
            mSwNoMaskAlarmApp.setChecked(false);
        }
    }

    /**
     * No message type is handled, and returning false reports each one as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what)
        {
            default:
                return false;
        }
    }
}
