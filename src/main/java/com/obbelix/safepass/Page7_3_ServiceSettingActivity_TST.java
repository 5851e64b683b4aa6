/*
 * Shows a device's service settings (face recognition, attendance, fever detection, mask detection
 * and gate control) as switches, spinners and text fields, and writes them back to the device. A
 * ServiceSetting either arrives in the launching intent or is fetched over HTTP in
 * InitServiceSetting, and SetServiceSetting then copies it into the widgets. After that, each
 * widget listener edits the one shared serviceSetting object directly. The Change* helpers turn a
 * parent switch into enabled or dimmed child rows and reset the children to off.
 * SaveCurrentSetting posts the whole object, and every reply path sends a what-0 message that
 * restores the save action, then opens a status dialog.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.ServiceSetting;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Relies on the inherited members mStartedSafely, mHandle, mDevice, mContext and mActivityApp. The
 * device's address, model type and local key are passed to both requests made here.
 */
public class Page7_3_ServiceSettingActivity_TST extends BaseActivity
{

    /**
     * Progress overlay, made visible when a save starts and hidden again by handleMessage once the
     * save reply has been handled.
     */
    private LinearLayout mProgress;

    //얼굴 인식
    private Switch mSwFaceRecMode;
    /**
     * Children of mSwFaceRecMode: they are enabled only while face recognition is on, and each one
     * is reset to off whenever the parent is toggled.
     */
    private Switch mSwLiveness;
    private Switch mSwFaceRecAlarm;
    private Switch mSwFaceRecSound;

    //출퇴근
    private Switch mSwAttendance;
    /**
     * Children of mSwAttendance, enabled only while attendance is on. The terminal field feeds
     * terminal_no as an integer.
     */
    private Switch mSwAttendanceGoout;
    private EditText mEditTerminalNumber;

    //발열온도
    private Switch mSwFeverDetectionMode; //발열감지기능
    /**
     * Position 0 maps to temperature_unit true (the Celsius sign) and position 1 maps to false
     * (the Fahrenheit sign).
     */
    private Spinner mSpinnerTemperatureUnit; //발열 온도 단위
    private Switch mSwThermalImage;
    private Switch mSwFeverAlarm;
    private Switch mSwFeverAlarmSiren;
    /**
     * The two threshold spinners list values from separate array resources but share one index,
     * fever_threshold. Only the one matching temperature_unit is visible at a time.
     */
    private Spinner mSpinnerTemperatureThreshold; //발열 알람 온도 기준
    private Spinner mSpinnerTemperatureThreshold1; //발열 알람 온도 기준
    /**
     * Parsed as a float on every edit. An empty field is turned into 0 only when saving.
     */
    private EditText mEditTemperatureOffset; //온도 보정치

    //마스크 감지
    private Switch mSwMaskDetection; //마스크 감지 기능
    /**
     * Mask alarm and sound are enabled only while mask detection is on, and both are reset to off
     * when it is toggled.
     */
    private Switch mSwMaskDetectionAlarm;//마스크 감지 경고 표시
    private Switch mSwMaskDetectionAlarmSound; //마스크 감지 사이렌

    //차단기 제어
    private Switch mSwGateControl;
    /**
     * The three conditional gate switches are enabled only while mSwGateControl is on.
     */
    private Switch mSwGateControlUnreg; //미등록 접근 제어
    private Switch mSwGateControlFever; //발열 접근 제어
    private Switch mSwGateControlNoMask; //마스크 미착용 접근 제어
    /**
     * Open and close act as fixed gate modes that exclude each other. Turning either on turns gate
     * control and its three conditions off, and turning gate control on turns both of them off.
     */
    private Switch mSwGateOpen;
    private Switch mSwGateClose;


    //Data
    private ServiceSetting serviceSetting;
    /**
     * Last threshold position picked in either threshold spinner or passed to SetThreshold.
     */
    private int thresholdIndex;
    /**
     * True when the setting came in the intent, which lets InitServiceSetting skip the network
     * fetch.
     */
    private boolean receivedSetting;

    /**
     * Handles message what 0, which each save callback sends through mHandle when the request
     * ends. It hides the progress overlay and shows the save action again, undoing what the save
     * click hid.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if ( msg.what == 0)
        {
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);
            getSupportActionBar().getCustomView().findViewById(R.id.action_service_setting_activity2).setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Builds the action bar, chooses where the ServiceSetting comes from, binds every widget and
     * listener, and calls InitServiceSetting last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stops before setContentView when the base class reports an unsafe start, so this
        // instance gets no views or listeners.
        if( mStartedSafely == false )return;

        setContentView(R.layout.page7_3_activity_service_setting_tst);

        Intent intent = getIntent();
        // A ServiceSetting serialized by the caller under this key, or null when the caller passed
        // none.
        Object serviceSettingObject = intent.getSerializableExtra("service_setting");

        //action bar
        CustomActionbar.applyActionBarServiceSettingActivity(this, getString(R.string.service_setting),
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first action bar listener returns to the device main screen; the second goes
                // to the app main screen.
                Intent intent = new Intent(Page7_3_ServiceSettingActivity_TST.this, Page6_2_DeviceMainActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, true);
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page7_3_ServiceSettingActivity_TST.this, Page3_MainActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, true);
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save action is hidden here and reappears only when handleMessage handles
                // message what 0. The hasMessages check skips a new save while such a message is
                // still waiting in the queue.
                if(!mHandle.hasMessages(0)){
                    SaveCurrentSetting();
                    getSupportActionBar().getCustomView().findViewById(R.id.action_service_setting_activity2).setVisibility(View.INVISIBLE);
                }
            }
        });

        // With an incoming setting, the widgets are filled straight from it. Otherwise a blank
        // ServiceSetting is created and InitServiceSetting fills it from the device.
        if ( serviceSettingObject != null ) {
            serviceSetting = (ServiceSetting) serviceSettingObject;
            receivedSetting = true;
        } else {
            serviceSetting = new ServiceSetting();
            receivedSetting = false;
        }

        mProgress = findViewById(R.id.progressBar_service_Setting);

        mSwFaceRecMode = findViewById(R.id.sw_service_setting_face_rec);
        mSwLiveness = findViewById(R.id.sw_service_setting_biometric);
        mSwFaceRecAlarm = findViewById(R.id.sw_service_setting_face_rec_alarm);
        mSwFaceRecSound = findViewById(R.id.sw_service_setting_face_rec_siren);

        mSwAttendance = findViewById(R.id.sw_service_setting_attendance);
        mSwAttendanceGoout = findViewById(R.id.sw_service_setting_attendance_goout);
        mEditTerminalNumber = findViewById(R.id.edit_service_setting_terminal_number);

        mSwFeverDetectionMode = findViewById(R.id.sw_service_setting_detect_fever);
        mSpinnerTemperatureUnit = findViewById(R.id.spinner_service_setting_temp_unit);
        mSwThermalImage = findViewById(R.id.sw_service_setting_thermal_image);
        mSwFeverAlarm = findViewById(R.id.sw_service_setting_fever_alarm);
        mSwFeverAlarmSiren = findViewById(R.id.sw_service_setting_fever_alarm_siren);
        mSpinnerTemperatureThreshold = findViewById(R.id.spinner_thermal_threshold);
        mSpinnerTemperatureThreshold1 = findViewById(R.id.spinner_thermal_threshold_fahrenheit);
        mEditTemperatureOffset = findViewById(R.id.edit_service_setting_temp_offset);

        mSwMaskDetection = findViewById(R.id.sw_service_setting_no_mask);
        mSwMaskDetectionAlarm = findViewById(R.id.sw_service_setting_no_mask_alarm);
        mSwMaskDetectionAlarmSound = findViewById(R.id.sw_service_setting_no_mask_alarm_sound);

        mSwGateControl = findViewById(R.id.sw_service_setting_gate_control);
        mSwGateControlUnreg = findViewById(R.id.sw_service_setting_gate_unreg);
        mSwGateControlFever = findViewById(R.id.sw_service_setting_gate_fever);
        mSwGateControlNoMask = findViewById(R.id.sw_service_setting_gate_mask);
        mSwGateOpen = findViewById(R.id.sw_service_setting_gate_open);
        mSwGateClose = findViewById(R.id.sw_service_setting_gate_close);

        //얼굴 인식
        mSwFaceRecMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates here because toggling the parent also enables or dims the three child
                // switches and resets them.
                ChangeFaceRecMode();
            }
        });

        mSwLiveness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An OnClickListener fires only on taps, not on setChecked. The programmatic
                // setChecked calls in SetServiceSetting and the Change* helpers therefore never
                // re-enter these handlers, so each helper writes serviceSetting itself.
                if( mSwLiveness.isChecked() ){
                    serviceSetting.setLiveness_mode(true);
                } else {
                    serviceSetting.setLiveness_mode(false);
                }
            }
        });

        mSwFaceRecAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setFace_rec_alarm(mSwFaceRecAlarm.isChecked());
            }
        });

        mSwFaceRecSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setFace_rec_sound(mSwFaceRecSound.isChecked());
            }
        });

        //출/퇴근
        mSwAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ChangeAttendance also resets the going-out switch and the terminal number.
                ChangeAttendance();
            }
        });

        mSwAttendanceGoout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setAttendance_goout(mSwAttendanceGoout.isChecked());
            }
        });

        mEditTerminalNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // An empty field is skipped, so clearing the text keeps the previous terminal_no.
                // The setText calls in SetServiceSetting and ChangeAttendance also pass through
                // here; for example, "0" stores 0.
                if(!s.toString().equals(""))
                {
                    serviceSetting.setTerminal_no(Integer.parseInt(s.toString()));
                }
            }
        });

        //발열 감지
        mSwFeverDetectionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeFeverDetectionMode();
            }
        });

        // Temperature Unit Spinner
        ArrayList<String> temperatureUnits = new ArrayList<String>();
        // The adapter holds this list, so the two units added after construction still appear.
        // Their order defines the position-to-unit mapping used in the listener below and in
        // SetServiceSetting.
        ArrayAdapter<String> temperatureUnitsAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, temperatureUnits);
        char Celsius = '\u2103';
        temperatureUnits.add(Celsius +""); // °C
        char Fahrenheit = '\u2109';
        temperatureUnits.add(Fahrenheit +""); // °F
        temperatureUnitsAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mSpinnerTemperatureUnit.setAdapter(temperatureUnitsAdapter);
        // Tapping the whole row opens the unit dropdown.
        findViewById(R.id.linearlayout_temp_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinnerTemperatureUnit.performClick();
            }
        });
        // Spinner reports its selection once after layout and again whenever setSelection changes
        // it. This listener therefore also runs on programmatic changes, such as SetServiceSetting
        // or ChangeFeverDetectionMode selecting a unit.
        mSpinnerTemperatureUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(position == 0)
                {
                    serviceSetting.setTemperature_unit(true);
                }
                else if(position == 1)
                {
                    serviceSetting.setTemperature_unit(false);
                }
                // Keeps the same threshold index and swaps which spinner shows it. For example,
                // index 2 on the Celsius list becomes index 2 on the Fahrenheit list, so the
                // index, not the displayed value, is what carries over.
                SetThreshold(serviceSetting.getFever_threshold());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSwThermalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( mSwThermalImage.isChecked() ){
                    serviceSetting.setThermal_image(true);
                } else {
                    serviceSetting.setThermal_image(false);
                }
            }
        });

        mSwFeverAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ChangeFeverAlarm also enables or disables the siren and threshold pickers and
                // resets the siren to off.
                ChangeFeverAlarm(mSwFeverAlarm.isChecked());
            }
        });

        mSwFeverAlarmSiren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setFever_alarm_sound(mSwFeverAlarmSiren.isChecked());
            }
        });

        // Temperature Threshold Spinner
        mSpinnerTemperatureThreshold = findViewById(R.id.spinner_thermal_threshold);
        mSpinnerTemperatureThreshold1 = findViewById(R.id.spinner_thermal_threshold_fahrenheit);
        ArrayAdapter<CharSequence> thresholdAdapter = ArrayAdapter.createFromResource(this, R.array.tempthreshold, R.layout.custom_spinner_item);
        ArrayAdapter<CharSequence> thresholdAdapter1 = ArrayAdapter.createFromResource(this, R.array.tempthreshold_fahrenheit, R.layout.custom_spinner_item);
        thresholdAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        thresholdAdapter1.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mSpinnerTemperatureThreshold.setAdapter(thresholdAdapter);
        mSpinnerTemperatureThreshold1.setAdapter(thresholdAdapter1);
        // A row tap opens whichever threshold spinner is currently visible.
        findViewById(R.id.linearlayout_fever_alarm_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSpinnerTemperatureThreshold.getVisibility()==View.VISIBLE){
                    mSpinnerTemperatureThreshold.performClick();
                }
                else{
                    mSpinnerTemperatureThreshold1.performClick();
                }

            }
        });
        mSpinnerTemperatureThreshold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Both threshold spinners write the same field, so fever_threshold is a position
                // in whichever list is shown, not a temperature.
                thresholdIndex = position;
                serviceSetting.setFever_threshold(thresholdIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        mSpinnerTemperatureThreshold1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                thresholdIndex = position;
                serviceSetting.setFever_threshold(thresholdIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        mEditTemperatureOffset.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    // Parses on every keystroke. Empty or non-numeric text throws here, the catch
                    // logs it, and serviceSetting keeps the last parsed offset; for example,
                    // editing "1.5" down to "-" leaves 1.5 stored.
                    float value = Float.parseFloat(s.toString());
                    if(s.toString().equals(""))
                    {
                        value = 0;
                    }
                    Log.d("Read_DB", "afterTextChanged : " + s.toString());
                    serviceSetting.setTemperature_offset(value);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        //마스크 감지
        mSwMaskDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A mask detection toggle also resets the alarm and sound switches.
                ChangeMaskDetection(mSwMaskDetection.isChecked());
            }
        });

        mSwMaskDetectionAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setMask_alarm(mSwMaskDetectionAlarm.isChecked());
            }
        });

        mSwMaskDetectionAlarmSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setMask_alarm_sound(mSwMaskDetectionAlarmSound.isChecked());
            }
        });

        //차단기 제어
        mSwGateControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeGateControl(mSwGateControl.isChecked());
            }
        });

        mSwGateControlUnreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setGate_control_unreg(mSwGateControlUnreg.isChecked());
            }
        });

        mSwGateControlFever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setGate_control_fever(mSwGateControlFever.isChecked());
            }
        });

        mSwGateControlNoMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serviceSetting.setGate_control_unmask(mSwGateControlNoMask.isChecked());
            }
        });

        mSwGateOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning open on runs GateOpen, which switches gate control and close off.
                // Turning it off only clears the open flag.
                if (mSwGateOpen.isChecked()) {
                    GateOpen();
                } else {
                    serviceSetting.setGate_control_open(false);
                }
            }
        });

        mSwGateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSwGateClose.isChecked()) {
                    GateClose();
                } else {
                    serviceSetting.setGate_control_close(false);
                }
            }
        });

        // Runs after every listener is attached, since filling the widgets fires the text watchers
        // and the unit spinner listener, which write into serviceSetting.
        InitServiceSetting();

    }

    /**
     * Fills the widgets from the intent-supplied setting right away, or first fetches the setting
     * from the device. The fetch is asynchronous, so the widgets keep their layout defaults until
     * the reply arrives and SetServiceSetting runs on it.
     */
    private void InitServiceSetting() {

        if ( !receivedSetting ) {

            // The request targets the selected device by its address and model type and passes its
            // local key.
            CustomHttpManager
                    .getApiService(mDevice.getAddress(), mDevice.getModelType())
                    .getServiceSetting(mDevice.getLocalKey())
                    .enqueue(new CustomCallback<ServiceSetting>(mContext) {
                        @Override
                        public void onResponse(Call<ServiceSetting> call, Response<ServiceSetting> response) {
                            // A missing body leaves serviceSetting blank and the widgets unfilled.
                            if ( response.body() == null ) {
                                Log.e("Read_DB", "get service setting response.body() is null");
                                return;
                            }

                            // The payload is an untyped object, so Gson turns it into a JSON tree
                            // that can be read key by key. A payload that is not a JSON object
                            // throws in getAsJsonObject and lands in the catch.
                            Object msg = response.body().getMessage();
                            JsonObject jsonObject;
                            try {
                                JsonElement jsonTree = new Gson().toJsonTree(msg);
                                jsonObject = jsonTree.getAsJsonObject();

                                Log.d("Read_DB", "InitServiceSetting : " + jsonObject.toString() );

                                // Each key below follows the same pattern: if absent it becomes
                                // false (or 0), and if present it is converted and stored. A key
                                // present with a JSON null reads as JsonNull, whose getAsBoolean
                                // throws. That ends the parse in the catch with the earlier fields
                                // already stored and SetServiceSetting never called.
                                boolean face_rec_mode;
                                JsonElement faceRecMode = jsonObject.get("face_rec_mode");
                                if( faceRecMode == null ) {
                                    face_rec_mode = false;
                                } else {
                                    face_rec_mode = jsonObject.get("face_rec_mode").getAsBoolean();
                                }
                                serviceSetting.setFace_rec_mode(face_rec_mode);

                                boolean liveness_mode;
                                JsonElement livenessMode = jsonObject.get("liveness_mode");
                                if( livenessMode == null ) {
                                    liveness_mode = false;
                                } else {
                                    liveness_mode = jsonObject.get("liveness_mode").getAsBoolean();
                                }
                                serviceSetting.setLiveness_mode(liveness_mode);

                                boolean face_rec_alarm;
                                JsonElement faceRecAlarm = jsonObject.get("face_rec_alarm");
                                if( faceRecAlarm == null ){
                                    face_rec_alarm = false;
                                }else {
                                    face_rec_alarm = jsonObject.get("face_rec_alarm").getAsBoolean();
                                }
                                serviceSetting.setFace_rec_alarm(face_rec_alarm);

                                boolean face_rec_sound;
                                JsonElement faceRecSound = jsonObject.get("face_rec_sound");
                                if( faceRecSound == null ){
                                    face_rec_sound = false;
                                } else {
                                    face_rec_sound = jsonObject.get("face_rec_sound").getAsBoolean();
                                }
                                serviceSetting.setFace_rec_sound(face_rec_sound);

                                boolean detect_fever_mode;
                                JsonElement detectFeverMode = jsonObject.get("detect_fever_mode");
                                if(detectFeverMode == null){
                                    detect_fever_mode = false;
                                } else{
                                    detect_fever_mode = jsonObject.get("detect_fever_mode").getAsBoolean();
                                }
                                serviceSetting.setDetect_fever_mode(detect_fever_mode);

                                // True selects the Celsius position in SetServiceSetting, so a
                                // missing key means the Fahrenheit position.
                                boolean temperature_unit;
                                JsonElement temperatureUnit = jsonObject.get("temperature_unit");
                                if( temperatureUnit == null ){
                                    temperature_unit = false;
                                } else {
                                    temperature_unit = jsonObject.get("temperature_unit").getAsBoolean();
                                }
                                serviceSetting.setTemperature_unit(temperature_unit);

                                boolean thermal_image;
                                JsonElement thermalImage = jsonObject.get("thermal_image");
                                if( thermalImage == null ){
                                    thermal_image = false;
                                } else {
                                    thermal_image= jsonObject.get("thermal_image").getAsBoolean();
                                }
                                serviceSetting.setThermal_image(thermal_image);

                                boolean fever_alarm;
                                JsonElement feverAlarm = jsonObject.get("fever_alarm");
                                if( feverAlarm == null ){
                                    fever_alarm = false;
                                } else {
                                    fever_alarm = jsonObject.get("fever_alarm").getAsBoolean();
                                }
                                serviceSetting.setFever_alarm(fever_alarm);

                                boolean fever_alarm_sound;
                                JsonElement feverAlarmSound = jsonObject.get("fever_alarm_sound");
                                if( feverAlarmSound == null ){
                                    fever_alarm_sound = false;
                                } else {
                                    fever_alarm_sound = jsonObject.get("fever_alarm_sound").getAsBoolean();
                                }
                                serviceSetting.setFever_alarm_sound(fever_alarm_sound);

                                // getAsInt takes the int value of a numeric primitive, so 2.0
                                // reads as 2. The result is a spinner position, passed unchanged
                                // to setSelection.
                                int fever_threshold;
                                JsonElement feverThreshold = jsonObject.get("fever_threshold");
                                if( feverThreshold == null ) {
                                    fever_threshold = 0;
                                } else {
                                    fever_threshold = jsonObject.get("fever_threshold").getAsInt();
                                }
                                serviceSetting.setFever_threshold(fever_threshold);

                                // Read as a double and narrowed to float to match the offset
                                // setter.
                                float temp;
                                JsonElement temperatureOffset = jsonObject.get("temperature_offset");
                                if( temperatureOffset == null){
                                    temp = 0;
                                } else{
                                    temp = (float) jsonObject.get("temperature_offset").getAsDouble();
                                }
                                serviceSetting.setTemperature_offset(temp);

                                boolean detect_mask_mode;
                                JsonElement detectMaskMode = jsonObject.get("detect_mask_mode");
                                if( detectMaskMode == null ) {
                                    detect_mask_mode = false;
                                } else {
                                    detect_mask_mode = jsonObject.get("detect_mask_mode").getAsBoolean();
                                }
                                serviceSetting.setDetect_mask_mode(detect_mask_mode);

                                boolean mask_alarm;
                                JsonElement maskAlarm = jsonObject.get("mask_alarm");
                                if( maskAlarm == null ){
                                    mask_alarm = false;
                                } else {
                                    mask_alarm = jsonObject.get("mask_alarm").getAsBoolean();
                                }
                                serviceSetting.setMask_alarm(mask_alarm);

                                boolean mask_alarm_sound;
                                JsonElement maskAlarmSound = jsonObject.get("mask_alarm_sound");
                                if( maskAlarmSound == null ){
                                    mask_alarm_sound = false;
                                } else {
                                    mask_alarm_sound = jsonObject.get("mask_alarm_sound").getAsBoolean();
                                }
                                serviceSetting.setMask_alarm_sound(mask_alarm_sound);

                                boolean gate_control;
                                JsonElement gateControl = jsonObject.get("gate_control") ;
                                if( gateControl == null ){
                                    gate_control = false;
                                } else {
                                    gate_control = jsonObject.get("gate_control").getAsBoolean();
                                }
                                serviceSetting.setGate_control(gate_control);

                                boolean gate_control_unreg;
                                JsonElement gateControlUnreg = jsonObject.get("gate_control_unreg");
                                if ( gateControlUnreg == null ){
                                    gate_control_unreg = false;
                                } else {
                                    gate_control_unreg = jsonObject.get("gate_control_unreg").getAsBoolean();
                                }
                                serviceSetting.setGate_control_unreg(gate_control_unreg);

                                boolean gate_control_fever;
                                JsonElement gateControlFever = jsonObject.get("gate_control_fever");
                                if( gateControlFever == null ){
                                    gate_control_fever = false;
                                } else {
                                    gate_control_fever = jsonObject.get("gate_control_fever").getAsBoolean();
                                }
                                serviceSetting.setGate_control_fever(gate_control_fever);

                                boolean gate_control_unmask;
                                JsonElement gateControlUnmask = jsonObject.get("gate_control_unmask");
                                if( gateControlUnmask == null ){
                                    gate_control_unmask = false;
                                } else {
                                    gate_control_unmask = jsonObject.get("gate_control_unmask").getAsBoolean();
                                }
                                serviceSetting.setGate_control_unmask(gate_control_unmask);

                                boolean gate_control_open;
                                JsonElement gateControlOpen = jsonObject.get("gate_control_open");
                                if( gateControlOpen == null ){
                                    gate_control_open = false;
                                } else {
                                    gate_control_open = jsonObject.get("gate_control_open").getAsBoolean();
                                }
                                serviceSetting.setGate_control_open(gate_control_open);

                                boolean gate_control_close;
                                JsonElement gateControlClose = jsonObject.get("gate_control_close");
                                if( gateControlClose == null){
                                    gate_control_close = false;
                                } else {
                                    gate_control_close = jsonObject.get("gate_control_close").getAsBoolean();
                                }
                                serviceSetting.setGate_control_close(gate_control_close);

                                // Stored through differently named setters. No widget here shows
                                // these two flags, so they are posted back as read.
                                boolean app_alarm_fever;
                                JsonElement appAlarmFever = jsonObject.get("app_alarm_fever");
                                if( appAlarmFever == null ){
                                    app_alarm_fever = false;
                                } else {
                                    app_alarm_fever = jsonObject.get("app_alarm_fever").getAsBoolean();
                                }
                                serviceSetting.setFever_alarm_app(app_alarm_fever);

                                boolean app_alarm_no_mask;
                                JsonElement appAlarmNoMask = jsonObject.get("app_alarm_no_mask");
                                if ( appAlarmNoMask == null ){
                                    app_alarm_no_mask = false;
                                } else {
                                    app_alarm_no_mask = jsonObject.get("app_alarm_no_mask").getAsBoolean();
                                }
                                serviceSetting.setMask_alarm_app(app_alarm_no_mask);

                                boolean attendance;
                                JsonElement attendanceElement = jsonObject.get("attendance");
                                if( attendanceElement == null ){
                                    attendance = false;
                                } else {
                                    attendance = jsonObject.get("attendance").getAsBoolean();
                                }
                                serviceSetting.setAttendance(attendance);

                                boolean attendance_goout;
                                JsonElement attendanceGoout = jsonObject.get("attendance_goout");
                                if( attendanceGoout == null ){
                                    attendance_goout = false;
                                } else {
                                    attendance_goout = jsonObject.get("attendance_goout").getAsBoolean();
                                }
                                serviceSetting.setAttendance_goout(attendance_goout);

                                // SetServiceSetting shows terminal_no as text; for example, 3
                                // becomes "3".
                                int terminalNo;
                                JsonElement terminalNoElement = jsonObject.get("terminal_no");
                                if( terminalNoElement == null ){
                                    terminalNo = 0;
                                } else {
                                    terminalNo = jsonObject.get("terminal_no").getAsInt();
                                }
                                serviceSetting.setTerminal_no(terminalNo);

                                // Reached only when every key parsed, so a partial parse leaves
                                // the widgets as laid out.
                                SetServiceSetting();

                            } catch (Exception e) {
                                Log.e("Read_DB", "get service setting error : " + e.toString());
                            }

                        }

                        @Override
                        public void onFailure(Call<ServiceSetting> call, Throwable t) {
                            super.onFailure(call, t);
                            // On a transport failure, serviceSetting stays blank and no widget is
                            // filled.
                            Log.e("Read_DB", "get service setting error : " + t.toString());
                        }
                    } );

        } else {
            // An intent-supplied setting is shown immediately, with no request.
            SetServiceSetting();
        }

    }

    /**
     * Copies serviceSetting into every widget, section by section. The parent switch is enabled
     * and checked, its children are enabled only when the parent is on, and their rows are shown
     * at full opacity or dimmed to 0.4. Child switches are checked from their stored flags even
     * when the parent is off, so a stored child flag still shows on a disabled switch.
     */
    private void SetServiceSetting() {
        //얼굴 인식
        mSwFaceRecMode.setEnabled(true);
        mSwFaceRecMode.setChecked(serviceSetting.isFace_rec_mode());
        mSwLiveness.setEnabled(serviceSetting.isFace_rec_mode());
        mSwFaceRecAlarm.setEnabled(serviceSetting.isFace_rec_mode());
        mSwFaceRecSound.setEnabled(serviceSetting.isFace_rec_mode());

        if( serviceSetting.isFace_rec_mode() ){
            findViewById(R.id.linearlayout_liveness).setAlpha(1);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_face_rec_siren).setAlpha(1);
        } else {
            findViewById(R.id.linearlayout_liveness).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_siren).setAlpha(0.4f);
        }


        mSwLiveness.setChecked(serviceSetting.isLiveness_mode());
        mSwFaceRecAlarm.setChecked(serviceSetting.isFace_rec_alarm());
        mSwFaceRecSound.setChecked(serviceSetting.isFace_rec_sound());

        //출/퇴근
        mSwAttendance.setEnabled(true);
        mSwAttendance.setChecked(serviceSetting.isAttendance());
        mSwAttendanceGoout.setEnabled(serviceSetting.isAttendance());
        mEditTerminalNumber.setEnabled(serviceSetting.isAttendance());

        mSwAttendanceGoout.setChecked(serviceSetting.isAttendance_goout());
        // setText fires the terminal TextWatcher, which stores the same number back.
        mEditTerminalNumber.setText(Integer.toString(serviceSetting.getTerminal_no()));

        if( serviceSetting.isAttendance() ){
            findViewById(R.id.linearlayout_attendance_goout).setAlpha(1);
            findViewById(R.id.linearlayout_terminal_setting).setAlpha(1);
        } else {
            findViewById(R.id.linearlayout_attendance_goout).setAlpha(0.4f);
            findViewById(R.id.linearlayout_terminal_setting).setAlpha(0.4f);
        }

        //발열 감지
        mSwFeverDetectionMode.setEnabled(true);
        mSwFeverDetectionMode.setChecked(serviceSetting.isDetect_fever_mode());

        mSpinnerTemperatureUnit.setEnabled(serviceSetting.isDetect_fever_mode());
        // True is position 0 (the Celsius sign) and false is position 1. A changed selection later
        // reaches the unit listener and SetThreshold.
        if(serviceSetting.isTemperature_unit())
        {
            mSpinnerTemperatureUnit.setSelection(0);
        }
        else
        {
            mSpinnerTemperatureUnit.setSelection(1);
        }

        mSwThermalImage.setEnabled(serviceSetting.isDetect_fever_mode());
        mSwThermalImage.setChecked(serviceSetting.isThermal_image());

        mSwFeverAlarm.setEnabled(serviceSetting.isDetect_fever_mode());
        mSwFeverAlarm.setChecked(serviceSetting.isFever_alarm());

        // The siren and threshold pickers need both fever detection and the fever alarm on.
        mSwFeverAlarmSiren.setEnabled(serviceSetting.isDetect_fever_mode() && serviceSetting.isFever_alarm());
        mSwFeverAlarmSiren.setChecked(serviceSetting.isFever_alarm_sound());

        findViewById(R.id.linearlayout_temp_unit).setEnabled(serviceSetting.isDetect_fever_mode());
        mSpinnerTemperatureThreshold.setEnabled(serviceSetting.isDetect_fever_mode() && serviceSetting.isFever_alarm());
        mSpinnerTemperatureThreshold1.setEnabled(serviceSetting.isDetect_fever_mode() && serviceSetting.isFever_alarm());

        // Both spinners get the same index because the field is a shared position; visibility then
        // picks the one that matches the unit.
        mSpinnerTemperatureThreshold.setSelection(serviceSetting.getFever_threshold());
        mSpinnerTemperatureThreshold1.setSelection(serviceSetting.getFever_threshold());
        if(serviceSetting.isTemperature_unit())
        {
            mSpinnerTemperatureThreshold.setVisibility(View.VISIBLE);
            mSpinnerTemperatureThreshold1.setVisibility(View.GONE);
        }
        else
        {
            mSpinnerTemperatureThreshold.setVisibility(View.GONE);
            mSpinnerTemperatureThreshold1.setVisibility(View.VISIBLE);
        }
        // Float.toString writes 0 as "0.0", and setText fires the offset watcher, which parses it
        // back.
        mEditTemperatureOffset.setText(Float.toString(serviceSetting.getTemperature_offset()));

        if( serviceSetting.isDetect_fever_mode() ){
            findViewById(R.id.linearlayout_temp_unit).setAlpha(1);
            findViewById(R.id.linearlayout_temp_image).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(1);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(1);
        } else {
            findViewById(R.id.linearlayout_temp_unit).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_image).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(0.4f);
        }

        //마스크 감지
        mSwMaskDetection.setEnabled(true);
        mSwMaskDetection.setChecked(serviceSetting.isDetect_mask_mode());
        mSwMaskDetectionAlarm.setEnabled(serviceSetting.isDetect_mask_mode());
        mSwMaskDetectionAlarm.setChecked(serviceSetting.isMask_alarm());
        mSwMaskDetectionAlarmSound.setEnabled(serviceSetting.isDetect_mask_mode());
        mSwMaskDetectionAlarmSound.setChecked(serviceSetting.isMask_alarm_sound());

        // Reads the switch just checked above, which holds the same value as isDetect_mask_mode.
        if( mSwMaskDetection.isChecked() ){
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_no_mask_alarm_sound).setAlpha(1);
        } else {
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_no_mask_alarm_sound).setAlpha(0.4f);
        }

        //차단기 제어
        mSwGateControl.setEnabled(true);
        mSwGateControl.setChecked(serviceSetting.isGate_control());
        mSwGateControlUnreg.setEnabled(serviceSetting.isGate_control());
        mSwGateControlUnreg.setChecked(serviceSetting.isGate_control_unreg());
        mSwGateControlFever.setEnabled(serviceSetting.isGate_control());
        mSwGateControlFever.setChecked(serviceSetting.isGate_control_fever());
        mSwGateControlNoMask.setEnabled(serviceSetting.isGate_control());
        mSwGateControlNoMask.setChecked(serviceSetting.isGate_control_unmask());

        if( serviceSetting.isGate_control() ){
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(1);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(1);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(1);
        } else {
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(0.4f);
        }

        // Open and close override gate control. When either flag is set, GateOpen or GateClose
        // turns gate control and its three conditions off, both on screen and in serviceSetting.
        // For example, gate_control true with gate_control_open true ends as gate_control false
        // and open true. If both open and close are stored true, GateClose runs last and leaves
        // close on and open off.
        mSwGateOpen.setEnabled(true);
        mSwGateOpen.setChecked(serviceSetting.isGate_control_open());
        if(serviceSetting.isGate_control_open()) {
            GateOpen();
        }
        mSwGateClose.setEnabled(true);
        mSwGateClose.setChecked(serviceSetting.isGate_control_close());
        if(serviceSetting.isGate_control_close()) {
            GateClose();
        }
        Log.d("Read_DB","Setup completed");

    }

    /**
     * Posts the whole serviceSetting to the device and reports the outcome. Every reply path sends
     * message what 0, which hides the progress overlay and brings the save action back, and then
     * opens a dialog with the success or failure text.
     */
    private void SaveCurrentSetting() {

        // The overlay stays up until handleMessage gets message what 0.
        mProgress.setVisibility(View.VISIBLE);
        // An empty offset field does not parse in its watcher, so the stored offset is forced to 0
        // here before posting.
        if(mEditTemperatureOffset.getText().toString().equals(""))
        {
            serviceSetting.setTemperature_offset(0);
        }
        CustomHttpManager
                .getApiService(mDevice.getAddress(), mDevice.getModelType())
                .postServiceSetting(mDevice.getLocalKey(), serviceSetting)
                .enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                        // A reply without a body counts as a failed save.
                        if (response.body() == null) {
                            mHandle.sendEmptyMessage(0);
                            NotifySaveChanges(false);
                            Log.d("Read_DB", "SaveCurrentSetting response.body() is null");
                            return;
                        }

                        if (response.body() == null) {
                            mHandle.sendEmptyMessage(0);
                            NotifySaveChanges(false);
                            Log.e("Read_DB", "SaveCurrentSetting failed null : " + response.errorBody());
                            Log.e("Read_DB", "SaveCurrentSetting failed null : " + response.headers());
                            Log.e("Read_DB", "SaveCurrentSetting failed null : " + response.raw());
                            Log.e("Read_DB", "SaveCurrentSetting failed null : " + response.code());
                        }
                        else if(response.body().getResult()) {
                            mHandle.sendEmptyMessage(0);
                            NotifySaveChanges(true);
                            Log.d("Read_DB", "SaveCurrentSetting OK");
                        } else {
                            mHandle.sendEmptyMessage(0);
                            NotifySaveChanges(false);
                            Log.d("Read_DB", "SaveCurrentSetting failed 1");
                        }

                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        mHandle.sendEmptyMessage(0);
                        NotifySaveChanges(false);
                        Log.d("Read_DB", "SaveCurrentSetting failed 2");
                    }
                });

    }

    /**
     * Applies a face recognition toggle. It enables or disables the three child rows and brightens
     * or dims them, then sets all three children off on screen and in serviceSetting in either
     * direction. For example, turning recognition on with liveness stored true leaves liveness
     * false, so the user must re-enable it.
     */
    private void ChangeFaceRecMode() {
        if (mSwFaceRecMode.isChecked()) {

            serviceSetting.setFace_rec_mode(true);
            mSwLiveness.setEnabled(true);
            mSwFaceRecAlarm.setEnabled(true);
            mSwFaceRecSound.setEnabled(true);

            findViewById(R.id.linearlayout_liveness).setAlpha(1);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_face_rec_siren).setAlpha(1);

        } else {

            serviceSetting.setFace_rec_mode(false);
            mSwLiveness.setEnabled(false);
            mSwFaceRecAlarm.setEnabled(false);
            mSwFaceRecSound.setEnabled(false);

            findViewById(R.id.linearlayout_liveness).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_siren).setAlpha(0.4f);

        }

        // Runs for both branches. setChecked does not fire the child OnClickListeners, hence the
        // explicit setter calls below.
        mSwLiveness.setChecked(false);
        mSwFaceRecAlarm.setChecked(false);
        mSwFaceRecSound.setChecked(false);

        serviceSetting.setLiveness_mode(false);
        serviceSetting.setFace_rec_alarm(false);
        serviceSetting.setFace_rec_sound(false);

    }

    /**
     * Turning fever detection on enables its controls and writes fixed defaults: Celsius, thermal
     * image on, fever alarm on and siren off, while the threshold index and offset keep their
     * stored values. Turning it off disables the controls and stores false for detection, unit,
     * thermal image, alarm and siren.
     */
    private void ChangeFeverDetectionMode() {
        if (mSwFeverDetectionMode.isChecked()) {

            mSpinnerTemperatureUnit.setEnabled(true);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(true);

            mSpinnerTemperatureThreshold.setEnabled(true);
            mSpinnerTemperatureThreshold1.setEnabled(true);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(true);

            mSwThermalImage.setEnabled(true);
            mSwThermalImage.setChecked(true);

            mSwFeverAlarm.setEnabled(true);
            mSwFeverAlarm.setChecked(true);

            mSwFeverAlarmSiren.setEnabled(true);
            mSwFeverAlarmSiren.setChecked(false);

            serviceSetting.setDetect_fever_mode(true);
            serviceSetting.setTemperature_unit(true);
            // Selecting position 0 fires the unit listener when the selection changes, which
            // stores Celsius again and shows the Celsius threshold spinner through SetThreshold.
            mSpinnerTemperatureUnit.setSelection(0);
            serviceSetting.setThermal_image(true);
            serviceSetting.setFever_alarm(true);
            serviceSetting.setFever_alarm_sound(false);

            mEditTemperatureOffset.setEnabled(true);
            // Refills the offset field from the stored value, and its watcher parses it back.
            mEditTemperatureOffset.setText(Float.toString(serviceSetting.getTemperature_offset()));

            findViewById(R.id.linearlayout_temp_unit).setAlpha(1);
            findViewById(R.id.linearlayout_temp_image).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(1);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(1);

        } else {

            mSpinnerTemperatureUnit.setEnabled(false);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(false);

            mSpinnerTemperatureThreshold.setEnabled(false);
            mSpinnerTemperatureThreshold1.setEnabled(false);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(false);

            mSwThermalImage.setEnabled(false);
            mSwThermalImage.setChecked(false);

            mSwFeverAlarm.setEnabled(false);
            mSwFeverAlarm.setChecked(false);

            mSwFeverAlarmSiren.setEnabled(false);
            mSwFeverAlarmSiren.setChecked(false);
            serviceSetting.setFever_alarm_sound(false);

            serviceSetting.setDetect_fever_mode(false);
            serviceSetting.setTemperature_unit(false);
            serviceSetting.setThermal_image(false);
            serviceSetting.setFever_alarm(false);

            mEditTemperatureOffset.setEnabled(false);

            findViewById(R.id.linearlayout_temp_unit).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_image).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(0.4f);
        }
    }

    /**
     * Stores the alarm flag and enables the threshold pickers and siren only when the alarm is on.
     * The siren is set off in both cases, so re-enabling the alarm never restores an earlier siren
     * choice.
     */
    private void ChangeFeverAlarm(boolean checked) {
        serviceSetting.setFever_alarm(checked);

        if(checked)
        {

            mSwFeverAlarmSiren.setEnabled(true);
            mSpinnerTemperatureThreshold.setEnabled(true);
            mSpinnerTemperatureThreshold1.setEnabled(true);

            mSwFeverAlarmSiren.setChecked(false);

            serviceSetting.setFever_alarm_sound(false);

            // The row's click listener opens a threshold spinner, so the row is enabled or
            // disabled together with the spinners.
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(true);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(1);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(1);

        }
        else
        {
            mSwFeverAlarmSiren.setEnabled(false);
            mSpinnerTemperatureThreshold.setEnabled(false);
            mSpinnerTemperatureThreshold1.setEnabled(false);

            mSwFeverAlarmSiren.setChecked(false);

            serviceSetting.setFever_alarm_sound(false);

            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(false);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_siren).setAlpha(0.4f);
        }

    }

    /**
     * Stores the mask mode, enables and brightens or disables and dims the alarm and sound rows,
     * and in both directions resets alarm and sound to off.
     */
    private void ChangeMaskDetection(boolean checked) {
        serviceSetting.setDetect_mask_mode(checked);

        if(checked)
        {
            mSwMaskDetectionAlarm.setEnabled(true);
            mSwMaskDetectionAlarmSound.setEnabled(true);
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(1);
            findViewById(R.id.linearlayout_no_mask_alarm_sound).setAlpha(1);
        }
        else
        {
            mSwMaskDetectionAlarm.setEnabled(false);
            mSwMaskDetectionAlarmSound.setEnabled(false);
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_no_mask_alarm_sound).setAlpha(0.4f);
        }

        mSwMaskDetectionAlarm.setChecked(false);
        mSwMaskDetectionAlarmSound.setChecked(false);

        serviceSetting.setMask_alarm(false);
        serviceSetting.setMask_alarm_sound(false);
    }

    /**
     * Enables or disables the going-out switch and the terminal field with the parent, and resets
     * them to off and "0". It then copies the three widget values into serviceSetting.
     * setText("0") has already stored 0 through the terminal watcher, and the final parseInt reads
     * that same "0".
     */
    private void ChangeAttendance() {

        if (mSwAttendance.isChecked()) {

            mSwAttendanceGoout.setEnabled(true);
            mEditTerminalNumber.setEnabled(true);

            findViewById(R.id.linearlayout_attendance_goout).setAlpha(1);
            findViewById(R.id.linearlayout_terminal_setting).setAlpha(1);

            mSwAttendanceGoout.setChecked(false);
            mEditTerminalNumber.setText("0");

        } else {

            mSwAttendanceGoout.setEnabled(false);
            mEditTerminalNumber.setEnabled(false);

            findViewById(R.id.linearlayout_attendance_goout).setAlpha(0.4f);
            findViewById(R.id.linearlayout_terminal_setting).setAlpha(0.4f);

            mSwAttendanceGoout.setChecked(false);
            mEditTerminalNumber.setText("0");

        }
        serviceSetting.setAttendance(mSwAttendance.isChecked());
        serviceSetting.setAttendance_goout(mSwAttendanceGoout.isChecked());
        serviceSetting.setTerminal_no(Integer.parseInt(mEditTerminalNumber.getText().toString()));
    }

    /**
     * Shows the threshold spinner for the current unit and selects the given index in it; the unit
     * listener calls it with the stored fever_threshold. Only the visible spinner is moved, and
     * the next unit change selects the index again on the other one.
     */
    private void SetThreshold(int position) {
        thresholdIndex = position;
        if(serviceSetting.isTemperature_unit())
        {
            mSpinnerTemperatureThreshold.setVisibility(View.VISIBLE);
            mSpinnerTemperatureThreshold1.setVisibility(View.GONE);
            mSpinnerTemperatureThreshold.setSelection(thresholdIndex);
        }
        else
        {
            mSpinnerTemperatureThreshold.setVisibility(View.GONE);
            mSpinnerTemperatureThreshold1.setVisibility(View.VISIBLE);
            mSpinnerTemperatureThreshold1.setSelection(thresholdIndex);
        }
    }

    /**
     * Applies a gate control toggle. It enables the three condition switches only when gate
     * control is on, dims their rows when it is off, and sets all three off on screen and in
     * serviceSetting either way. Turning it on also clears open and close. gate_control is read
     * from the switch, not the parameter, so callers set the switch first, as GateOpen and
     * GateClose do.
     */
    private void ChangeGateControl(boolean checked) {

        if(checked)
        {
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(1);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(1);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(1);
            mSwGateOpen.setChecked(false);
            mSwGateClose.setChecked(false);

            serviceSetting.setGate_control_open(false);
            serviceSetting.setGate_control_close(false);

        }
        else
        {
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(0.4f);
        }
        mSwGateControlFever.setEnabled(checked);
        mSwGateControlNoMask.setEnabled(checked);
        mSwGateControlUnreg.setEnabled(checked);
        mSwGateControlFever.setChecked(false);
        mSwGateControlNoMask.setChecked(false);
        mSwGateControlUnreg.setChecked(false);
        serviceSetting.setGate_control_unmask(false);
        serviceSetting.setGate_control_unreg(false);
        serviceSetting.setGate_control_fever(false);
        serviceSetting.setGate_control(mSwGateControl.isChecked());
    }

    /**
     * Builds the status dialog with the success or failure string, handing it mHandle and a fresh
     * Message obtained from it.
     */
    private void NotifySaveChanges(boolean result) {

        Message message = mHandle.obtainMessage();

        String message_res;

        if(result)
        {
            message_res = getString( R.string.service_setting_save_ok );
        }
        else
        {
            message_res = getString( R.string.service_setting_save_ng );
        }

        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message,
                getString(R.string.service_setting), message_res);

        dialog.show();

    }

    /**
     * Makes open the only gate mode. It unchecks gate control, lets ChangeGateControl clear the
     * three conditions and store gate_control false, unchecks close, then stores open true and
     * close false. ChangeGateControl(false) leaves open and close untouched, so the flags set here
     * stand.
     */
    private void GateOpen() {

        mSwGateControl.setChecked(false);
        ChangeGateControl(false);

        mSwGateClose.setChecked(false);
        serviceSetting.setGate_control_open(true);
        serviceSetting.setGate_control_close(false);

    }

    /**
     * Mirror of GateOpen for the close mode: gate control and open end off, and close ends on.
     */
    private void GateClose() {

        mSwGateControl.setChecked(false);

        ChangeGateControl(false);

        mSwGateOpen.setChecked(false);
        serviceSetting.setGate_control_open(false);
        serviceSetting.setGate_control_close(true);
    }

}
