/*
 * Edits a device's service settings, covering face recognition, fever detection, mask detection,
 * QR codes and gate control, and writes them back to the device. One ServiceSetting object holds
 * the working state. It comes from the launching intent or is fetched from the device,
 * SetServiceSetting copies it into the switches and spinners, each control's listener writes
 * changes back into it, and SaveCurrentSetting posts it. Each exchange with the device goes over
 * HTTP when the device is on the local network. Otherwise it is sent as a command over a WebRTC
 * data channel, which must report CONNECT_DATA_CHANNEL before anything is sent. While a save runs,
 * the progress view is shown and the save button hidden, and message 0 on mHandle restores both.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.ServiceSetting;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Master switches gate the rows that depend on them. Turning a master on or off clears its
 * dependents in both the views and serviceSetting, and a disabled row is dimmed to alpha 0.4
 * rather than hidden.
 */
public class Page7_3_ServiceSettingActivity extends BaseActivity {

    /**
     * Progress overlay shown while the settings load and while a save is in flight.
     */
    private LinearLayout mProgress;

    /**
     * Free-text temperature offset. Its TextWatcher tidies partial numbers as they are typed and
     * parses the text into serviceSetting.
     */
    private EditText mEditTemperatureOffset;

    /**
     * Position in whichever threshold spinner is visible. The same number is stored as
     * fever_threshold, so it names a Celsius or a Fahrenheit entry depending on the unit flag.
     */
    private int thresholdIndex;

    /**
     * Working copy that every listener edits and that the save sends whole. It is assigned only in
     * onCreate.
     */
    private ServiceSetting serviceSetting;
    /**
     * True when the intent supplied the settings, in which case InitServiceSetting fills the views
     * from them without asking the device.
     */
    private boolean receivedSetting;

    private Switch mSwFaceRecMode;      // face rec mode
    private Switch mSwLiveness;         // liveness

    private Switch mSwFeverDectionMode;
    /**
     * Despite its prefix this is a Spinner: position 0 is Celsius (temperature_unit true) and
     * position 1 is Fahrenheit (false).
     */
    private Spinner mSwTemperatureUnit;
    private Switch mSwThermalImage;
    private Switch mSwFeverAlarm;
    /**
     * Only one of the two threshold spinners is visible at a time, and SetThreshold picks which
     * from the unit flag.
     */
    private Spinner mSpinnerTemperatureThreshold;   // celsius threshold
    private Spinner mSpinnerTemperatureThreshold1;   // fahrenheit threshold

    /**
     * Mask detection is the master for the mask alarm switch below it.
     */
    private Switch mSwMaskDetection;
    private Switch mSwMaskDetectionAlarm;

    private Switch mSwFaceRecAlarm;

    /**
     * QR mode is the master for the QR-only switch.
     */
    private Switch mSwQRCode;
    private Switch mSwQrCodeOnly;

    /**
     * Gate control is the master of the three gate switches below, which ChangeGateControl clears
     * whenever it flips.
     */
    private Switch mSwGateControl;
    private Switch mSwGateControlUnreg;
    private Switch mSwGateControlFever;
    private Switch mSwGateControlNoMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When mStartedSafely is false, nothing on this screen is built.
        if (!mStartedSafely)
            return;

        setContentView(R.layout.page7_3_activity_service_setting);

        Intent getIntent = getIntent();
        // Settings passed by the caller, or null when the screen must fetch them itself.
        ServiceSetting getData = (ServiceSetting)getIntent.getSerializableExtra("service_setting");

        // The action bar carries back, home and save buttons. Back and home start their target
        // activity with a right slide rather than finishing this one.
        CustomActionbar.applyActionBarServiceSettingActivity(this, getString(R.string.service_setting),
                new View.OnClickListener() { //back btn-listener
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Page7_3_ServiceSettingActivity.this, Page6_2_DeviceMainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                }, new View.OnClickListener() { //home btn-listener
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Page7_3_ServiceSettingActivity.this, Page3_MainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                }, new View.OnClickListener() { //save btn-listener
                    @Override
                    public void onClick(View v) {
                        // A queued message 0 means a save has just finished and its restore step
                        // has not run yet, so a tap in that window is ignored.
                        if (mHandle.hasMessages(0)) //If you are trying to save, do not save it again
                            return;

                        SaveCurrentSetting();
                        // Hiding the save button blocks repeat saves while the request runs;
                        // handleMessage case 0 shows it again.
                        getSupportActionBar().getCustomView().findViewById(R.id.action_service_setting_activity2).setVisibility(View.INVISIBLE);
                    }
                });

        // The source chosen here decides whether InitServiceSetting asks the device or only fills
        // the views.
        if (getData != null) {
            serviceSetting = getData;
            receivedSetting = true;
        } else {
            serviceSetting = new ServiceSetting();
            receivedSetting = false;
        }

        mProgress = findViewById(R.id.progressBar_service_Setting);

        mSwFaceRecMode = findViewById(R.id.sw_service_setting_face_rec);
        // These are click listeners, not checked-change listeners, so setChecked calls made in
        // code never reach them. Only user taps edit serviceSetting through them.
        mSwFaceRecMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFaceRecMode();
            }
        });

        mSwLiveness = findViewById(R.id.sw_service_setting_biometric);
        mSwLiveness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the tapped switch state into the model; the other plain switches below
                // follow the same pattern.
                if (mSwLiveness.isChecked())
                    serviceSetting.setLiveness_mode(true);
                else
                    serviceSetting.setLiveness_mode(false);
            }
        });

        mSwFeverDectionMode = findViewById(R.id.sw_service_setting_detect_fever);
        mSwFeverDectionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFeverDetectionMode();
            }
        });

        mSwTemperatureUnit = findViewById(R.id.spinner_service_setting_temp_unit);
        final List<String> temperatureUnit = new ArrayList<>();
        // The adapter holds the list itself, so the two units added after it is built still appear
        // in the spinner.
        ArrayAdapter<String> temperatureUnitList = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, temperatureUnit);
        temperatureUnit.add("℃");
        temperatureUnit.add("℉");
        temperatureUnitList.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mSwTemperatureUnit.setAdapter(temperatureUnitList);
        // The initial selection comes from whatever serviceSetting holds now, and
        // SetServiceSetting sets it again after a fetch.
        mSwTemperatureUnit.setSelection((serviceSetting.isTemperature_unit()) ? 0 : 1);
        // Tapping anywhere on the row opens the unit spinner.
        findViewById(R.id.linearlayout_temp_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwTemperatureUnit.performClick();
            }
        });
        // A selection change, whether from the user or from setSelection in code, rewrites
        // temperature_unit and re-runs SetThreshold so the matching threshold list is shown at the
        // stored index. For example, choosing position 1 sets the flag to false and shows the
        // Fahrenheit list.
        mSwTemperatureUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0)
                    serviceSetting.setTemperature_unit(true);
                else if (i == 1)
                    serviceSetting.setTemperature_unit(false);

                SetThreshold(serviceSetting.getFever_threshold());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mSwThermalImage = findViewById(R.id.sw_service_setting_thermal_image);
        mSwThermalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwThermalImage.isChecked())
                    serviceSetting.setThermal_image(true);
                else
                    serviceSetting.setThermal_image(false);
            }
        });

        mSwFeverAlarm = findViewById(R.id.sw_service_setting_fever_alarm);
        mSwFeverAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwFeverAlarm.isChecked())
                    serviceSetting.setFever_alarm(true);
                else
                    serviceSetting.setFever_alarm(false);
            }
        });

        mSpinnerTemperatureThreshold = findViewById(R.id.spinner_thermal_threshold);
        mSpinnerTemperatureThreshold1 = findViewById(R.id.spinner_thermal_threshold_fahrenheit);

        // Both arrays come from resources and are indexed in parallel. fever_threshold is a
        // position, not a temperature, and that position is shown in whichever list the unit
        // selects.
        ArrayAdapter celsius = ArrayAdapter.createFromResource(this, R.array.tempthreshold, R.layout.custom_spinner_item);
        ArrayAdapter fahrenheit = ArrayAdapter.createFromResource(this, R.array.tempthreshold_fahrenheit, R.layout.custom_spinner_item);
        celsius.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        fahrenheit.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mSpinnerTemperatureThreshold.setAdapter(celsius);
        mSpinnerTemperatureThreshold1.setAdapter(fahrenheit);

        // The row forwards taps to whichever threshold spinner is currently visible.
        findViewById(R.id.linearlayout_fever_alarm_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpinnerTemperatureThreshold.getVisibility() == View.VISIBLE)
                    mSpinnerTemperatureThreshold.performClick();
                else
                    mSpinnerTemperatureThreshold1.performClick();
            }
        });

        // Either spinner's selection, including one made by SetThreshold, writes the index back to
        // thresholdIndex and fever_threshold.
        mSpinnerTemperatureThreshold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                thresholdIndex = i;
                serviceSetting.setFever_threshold(thresholdIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinnerTemperatureThreshold1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                thresholdIndex = i;
                serviceSetting.setFever_threshold(thresholdIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mEditTemperatureOffset = findViewById( R.id.edit_service_setting_temp_offset);
        mEditTemperatureOffset.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d("Read_DB","onKey : "+keyCode);
                // Enter hides the soft keyboard, and returning false passes the key on to the
                // field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {

                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Each setText below fires this watcher again. The rewritten text is therefore checked by
        // a nested pass before the outer pass continues with the re-read value.
        mEditTemperatureOffset.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String getText = mEditTemperatureOffset.getText().toString();

                // Keeps the cursor at the end, so the checks below, which look only at the last
                // characters, match where typing happens.
                mEditTemperatureOffset.setSelection(mEditTemperatureOffset.getText().length());

                // Two characters: a leading point before a digit gains a zero, e.g. ".5" becomes
                // "0.5".
                if (getText.length() == 2) {
                    String lastText = getText.substring(getText.length()-2);
                    String firstText = lastText.substring(0, 1);
                    String lastChar = lastText.substring(1);

                    if (firstText.equals(".") && (Character.isDigit(lastChar.charAt(0)))) {
                        String contactText = "0" + firstText + lastChar;
                        mEditTemperatureOffset.setText(contactText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }
                } else if (getText.length() == 3) {
                    String lastText = getText.substring(getText.length()-3);
                    String firstText = lastText.substring(0, 1);
                    String middleText = lastText.substring(1, 2);
                    String lastChar = lastText.substring(2);

                    if ((firstText.equals("-")) && (middleText.equals(".")) && (Character.isDigit(lastChar.charAt(0)))) {
                        String contactText = firstText + "0" + middleText + lastChar;
                        mEditTemperatureOffset.setText(contactText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }
                }

                // The last two characters drive the next three checks, and each check removes only
                // the newest character.
                if (getText.length() >= 2) {
                    String lastText = getText.substring(getText.length() - 2);
                    String firstText = lastText.substring(0, 1);
                    String lastChar = lastText.substring(1);

                    // A minus may only be followed by a digit, e.g. "-." is cut back to "-".
                    if ((firstText.equals("-")) && (!Character.isDigit(lastChar.charAt(0)))) {
                        String removeText = getText.substring(0, getText.length() - 1);
                        mEditTemperatureOffset.setText(removeText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }
                    // A minus typed after a digit is dropped, e.g. "12-" becomes "12".
                    if (Character.isDigit(firstText.charAt(0)) && lastChar.equals("-")) {
                        String removeText = getText.substring(0, getText.length() - 1);
                        mEditTemperatureOffset.setText(removeText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }

                    // A point must be followed by a digit, e.g. "1.." becomes "1.".
                    if (firstText.equals(".") && !Character.isDigit(lastChar.charAt(0))) {
                        String removeText = getText.substring(0, getText.length() - 1);
                        mEditTemperatureOffset.setText(removeText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }
                }

                // A second point after a decimal digit is dropped, e.g. "1.5." becomes "1.5".
                if (getText.length() >= 3) {
                    String lastText = getText.substring(getText.length() - 3);
                    String firstText = lastText.substring(0, 1);
                    String middleText = lastText.substring(1, 2);
                    String lastChar = lastText.substring(2);

                    if (firstText.equals(".") && Character.isDigit((middleText.charAt(0))) && lastChar.equals(".")) {
                        String contactText = getText.substring(0, getText.length() - 1);
                        mEditTemperatureOffset.setText(contactText);
                        getText = mEditTemperatureOffset.getText().toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the offset. Empty text, a lone minus or a trailing point count as 0, so
                // "1." stores 0 until a digit follows. Otherwise the text is parsed, e.g. "-0.5"
                // stores -0.5.
                String getText = mEditTemperatureOffset.getText().toString();

                String lastChar = "";
                if (getText.length() > 0)
                    lastChar = getText.substring(getText.length()-1);

                if (getText.equals("") || getText.equals("-") || lastChar.equals(".")){
                    serviceSetting.setTemperature_offset(0f);
                    return;
                }

                // Text that still fails to parse is ignored, and the model keeps its previous
                // offset.
                try {
                    Float.parseFloat(getText);
                    serviceSetting.setTemperature_offset(Float.parseFloat(getText));
                }catch(Exception e){

                }
            }
        });

        mSwFaceRecAlarm = findViewById(R.id.sw_service_setting_face_rec_alarm);
        mSwFaceRecAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwFaceRecAlarm.isChecked())
                    serviceSetting.setFace_rec_alarm(true);
                else
                    serviceSetting.setFace_rec_alarm(false);
            }
        });

        mSwMaskDetection = findViewById(R.id.sw_service_setting_no_mask);
        mSwMaskDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping mask detection either way clears the mask alarm in view and model, so
                // the alarm must be switched on again by hand. mSwMaskDetectionAlarm is assigned a
                // few lines below, before any click can arrive.
                serviceSetting.setDetect_mask_mode(mSwMaskDetection.isChecked());
                if (mSwMaskDetection.isChecked()) {
                    mSwMaskDetectionAlarm.setEnabled(true);
                    findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(1.0f);
                } else {
                    mSwMaskDetectionAlarm.setEnabled(false);
                    findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(0.4f);
                }
                mSwMaskDetectionAlarm.setChecked(false);
                serviceSetting.setMask_alarm(false);
            }
        });

        mSwMaskDetectionAlarm = findViewById(R.id.sw_service_setting_no_mask_alarm);
        mSwMaskDetectionAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceSetting.setMask_alarm(mSwMaskDetectionAlarm.isChecked());
            }
        });

        mSwQRCode = findViewById(R.id.sw_service_setting_qr_code);
        mSwQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with mask detection, flipping QR mode either way clears QR-only in view and
                // model and enables or dims its row.
                serviceSetting.setQr_mode(mSwQRCode.isChecked());
                if (mSwQRCode.isChecked()) {
                    mSwQrCodeOnly.setEnabled(true);
                    findViewById(R.id.linearlayout_qr_code_only).setAlpha(1.0f);
                } else {
                    mSwQrCodeOnly.setEnabled(false);
                    findViewById(R.id.linearlayout_qr_code_only).setAlpha(0.4f);
                }
                mSwQrCodeOnly.setChecked(false);
                serviceSetting.setOnly_qr(false);
            }
        });

        mSwQrCodeOnly = findViewById(R.id.sw_service_setting_qr_code_only);
        mSwQrCodeOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceSetting.setOnly_qr(mSwQrCodeOnly.isChecked());
            }
        });

        mSwGateControl = findViewById(R.id.sw_service_setting_gate_control);
        mSwGateControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChangeGateControl resets the three gate sub-options and stores the master flag.
                ChangeGateControl();
            }
        });

        mSwGateControlUnreg = findViewById(R.id.sw_service_setting_gate_unreg);
        mSwGateControlUnreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceSetting.setGate_control_unreg(mSwGateControlUnreg.isChecked());
            }
        });

        mSwGateControlFever = findViewById(R.id.sw_service_setting_gate_fever);
        mSwGateControlFever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceSetting.setGate_control_fever(mSwGateControlFever.isChecked());
            }
        });

        mSwGateControlNoMask = findViewById(R.id.sw_service_setting_gate_mask);
        mSwGateControlNoMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceSetting.setGate_control_unmask(mSwGateControlNoMask.isChecked());
            }
        });

        // Shown before loading; the fetch callbacks hide it.
        mProgress.setVisibility(View.VISIBLE);
        // On the local network the device is asked directly. Otherwise the fetch waits until the
        // WebRTC client reports its data channel is up, because the remote fetch submits through
        // this client's command manager.
        if(mDevice.isLocalNetwork) {
            InitServiceSetting();
        } else {
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);
                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        InitServiceSetting();
                    }
                }
            }, mDevice.getDeviceId(), true, true);
        }
    }

    /**
     * Loads the settings into serviceSetting and then into the views. Intent-supplied settings
     * skip the device. Otherwise the local path calls the HTTP API with the local key, and the
     * remote path sends a command over the data channel. Keys missing from a reply fall back to
     * false, or 0 for the integer fields, so a device that omits a field shows it switched off.
     */
    private void InitServiceSetting() {
        if (!receivedSetting) {
            if(mDevice.isLocalNetwork) {
                CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getServiceSetting(mDevice.getLocalKey()).enqueue(new CustomCallback<ServiceSetting>(mContext) {
                    @Override
                    public void onResponse(Call<ServiceSetting> call, Response<ServiceSetting> response) {
                        // An empty body hides the progress and returns to the device main screen,
                        // except on a test device, where the screen stays without loaded values.
                        if (response.body() == null) {
                            mProgress.setVisibility(View.GONE);
                            if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                                startActivity(new Intent(Page7_3_ServiceSettingActivity.this, Page6_2_DeviceMainActivity.class));
                                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                            }
                        } else {
                            mProgress.setVisibility(View.GONE);
                            // getMessage() returns an untyped object, so Gson turns it into a JSON
                            // tree to read keys by name.
                            Object msg = response.body().getMessage();
                            try {
                                Gson gson = new Gson();
                                JsonElement jsonElement = gson.toJsonTree(msg);
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                Log.d("Read_DB", "InitServiceSetting : " +jsonObject.toString());

                                // Each absent key defaults to false, e.g. a reply without
                                // "face_rec_mode" leaves face recognition off.
                                boolean faceRecMode = (jsonObject.get("face_rec_mode") == null) ? false : jsonObject.get("face_rec_mode").getAsBoolean();
                                serviceSetting.setFace_rec_mode(faceRecMode);

                                boolean livenessMode = (jsonObject.get("liveness_mode") == null) ? false : jsonObject.get("liveness_mode").getAsBoolean();
                                serviceSetting.setLiveness_mode(livenessMode);

                                boolean faceRecAlarm = (jsonObject.get("face_rec_alarm") == null) ? false : jsonObject.get("face_rec_alarm").getAsBoolean();
                                serviceSetting.setFace_rec_alarm(faceRecAlarm);

                                boolean detectFeverMode = (jsonObject.get("detect_fever_mode") == null) ? false : jsonObject.get("detect_fever_mode").getAsBoolean();
                                serviceSetting.setDetect_fever_mode(detectFeverMode);

                                boolean temperatureUnit = (jsonObject.get("temperature_unit") == null) ? false : jsonObject.get("temperature_unit").getAsBoolean();
                                serviceSetting.setTemperature_unit(temperatureUnit);

                                boolean thermalImage = (jsonObject.get("thermal_image") == null) ? false : jsonObject.get("thermal_image").getAsBoolean();
                                serviceSetting.setThermal_image(thermalImage);

                                boolean feverAlarm = (jsonObject.get("fever_alarm") == null) ? false : jsonObject.get("fever_alarm").getAsBoolean();
                                serviceSetting.setFever_alarm(feverAlarm);

                                // The threshold arrives as a spinner position and the offset as a
                                // number narrowed to float, e.g. 0.5 becomes 0.5f.
                                int feverThreshold = (jsonObject.get("fever_threshold") == null) ? 0 : jsonObject.get("fever_threshold").getAsInt();
                                serviceSetting.setFever_threshold(feverThreshold);

                                double feverOffset = (jsonObject.get("temperature_offset") == null) ? 0f : jsonObject.get("temperature_offset").getAsDouble();
                                serviceSetting.setTemperature_offset((float)feverOffset);

                                boolean maskDetectionMode = (jsonObject.get("detect_mask_mode") == null) ? false : jsonObject.get("detect_mask_mode").getAsBoolean();
                                serviceSetting.setDetect_mask_mode(maskDetectionMode);

                                boolean maskDetectionAlarm = (jsonObject.get("mask_alarm") == null) ? false : jsonObject.get("mask_alarm").getAsBoolean();
                                serviceSetting.setMask_alarm(maskDetectionAlarm);

                                boolean qrMode = (jsonObject.get("qr_mode") == null) ? false : jsonObject.get("qr_mode").getAsBoolean();
                                serviceSetting.setQr_mode(qrMode);

                                boolean qrCodeOnly = (jsonObject.get("only_qr") == null) ? false : jsonObject.get("only_qr").getAsBoolean();
                                serviceSetting.setOnly_qr(qrCodeOnly);

                                boolean gateControl = (jsonObject.get("gate_control") == null) ? false : jsonObject.get("gate_control").getAsBoolean();
                                serviceSetting.setGate_control(gateControl);

                                boolean gateControlUnreg = (jsonObject.get("gate_control_unreg") == null) ? false : jsonObject.get("gate_control_unreg").getAsBoolean();
                                serviceSetting.setGate_control_unreg(gateControlUnreg);

                                boolean gateControlFever = (jsonObject.get("gate_control_fever") == null) ? false : jsonObject.get("gate_control_fever").getAsBoolean();
                                serviceSetting.setGate_control_fever(gateControlFever);

                                boolean gateControlUnmask = (jsonObject.get("gate_control_unmask") == null) ? false : jsonObject.get("gate_control_unmask").getAsBoolean();
                                serviceSetting.setGate_control_unmask(gateControlUnmask);

                                // The app alarm, attendance and terminal fields have no control on
                                // this screen. They are kept in serviceSetting so the save posts
                                // them back as read.
                                boolean appAlarmFever = (jsonObject.get("app_alarm_fever") == null) ? false : jsonObject.get("app_alarm_fever").getAsBoolean();
                                serviceSetting.setFever_alarm_app(appAlarmFever);

                                boolean appAlarmMask = (jsonObject.get("app_alarm_no_mask") == null) ? false : jsonObject.get("app_alarm_no_mask").getAsBoolean();
                                serviceSetting.setMask_alarm_app(appAlarmMask);

                                boolean attendance = (jsonObject.get("attendance") == null) ? false : jsonObject.get("attendance").getAsBoolean();
                                serviceSetting.setAttendance(attendance);

                                boolean attendanceGoout = (jsonObject.get("attendance_goout") == null) ? false : jsonObject.get("attendance_goout").getAsBoolean();
                                serviceSetting.setAttendance_goout(attendanceGoout);

                                int terminalNo = (jsonObject.get("terminal_no") == null) ? 0 : jsonObject.get("terminal_no").getAsInt();
                                serviceSetting.setTerminal_no(terminalNo);

                                // Views are filled only after every field is in the model. An
                                // exception, such as a message that is not a JSON object or a
                                // non-numeric threshold, is logged and leaves the views unfilled.
                                SetServiceSetting();
                            } catch (Exception e) {
                                Log.e("Read_DB", "get service setting error : " + e.toString());
                            }
                        }
                    }

                    // A failed request hides the progress and returns to the device main screen
                    // unless this is a test device.
                    @Override
                    public void onFailure(Call<ServiceSetting> call, Throwable t) {
                        super.onFailure(call, t);
                        mProgress.setVisibility(View.GONE);
                        if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                            startActivity(new Intent(Page7_3_ServiceSettingActivity.this, Page6_2_DeviceMainActivity.class));
                            overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                        }
                    }
                });
            } else {
                // The remote fetch is the get_service_settings command with the device address,
                // local key and model type and no payload. Its callbacks touch views only through
                // runOnUiThread.
                CommandManager.EssentialData data = new CommandManager.EssentialData("get_service_settings", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);
                            }
                        });
                        // A reply whose result is false is logged and dropped after the progress
                        // view is hidden. A reply without a result key is treated as success.
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(msg);
                        if (jsonObject.get("result") != null) {
                            if (!jsonObject.get("result").getAsBoolean()) {
                                Log.e("Read_DB", "Wrong key");
                                return;
                            }
                        }
                        // The settings sit under "message". Fields are read as on the local path,
                        // with the same defaults.
                        JsonObject msgJsonObject = jsonObject.get("message").getAsJsonObject();
                        Log.d("Read_DB", "InitServiceSetting : " +msgJsonObject.toString());

                        boolean faceRecMode = (msgJsonObject.get("face_rec_mode") == null) ? false : msgJsonObject.get("face_rec_mode").getAsBoolean();
                        serviceSetting.setFace_rec_mode(faceRecMode);

                        boolean livenessMode = (msgJsonObject.get("liveness_mode") == null) ? false : msgJsonObject.get("liveness_mode").getAsBoolean();
                        serviceSetting.setLiveness_mode(livenessMode);

                        boolean faceRecAlarm = (msgJsonObject.get("face_rec_alarm") == null) ? false : msgJsonObject.get("face_rec_alarm").getAsBoolean();
                        serviceSetting.setFace_rec_alarm(faceRecAlarm);

                        boolean detectFeverMode = (msgJsonObject.get("detect_fever_mode") == null) ? false : msgJsonObject.get("detect_fever_mode").getAsBoolean();
                        serviceSetting.setDetect_fever_mode(detectFeverMode);

                        boolean temperatureUnit = (msgJsonObject.get("temperature_unit") == null) ? false : msgJsonObject.get("temperature_unit").getAsBoolean();
                        serviceSetting.setTemperature_unit(temperatureUnit);

                        boolean thermalImage = (msgJsonObject.get("thermal_image") == null) ? false : msgJsonObject.get("thermal_image").getAsBoolean();
                        serviceSetting.setThermal_image(thermalImage);

                        boolean feverAlarm = (msgJsonObject.get("fever_alarm") == null) ? false : msgJsonObject.get("fever_alarm").getAsBoolean();
                        serviceSetting.setFever_alarm(feverAlarm);

                        int feverThreshold = (msgJsonObject.get("fever_threshold") == null) ? 0 : msgJsonObject.get("fever_threshold").getAsInt();
                        serviceSetting.setFever_threshold(feverThreshold);

                        double feverOffset = (msgJsonObject.get("temperature_offset") == null) ? 0f : msgJsonObject.get("temperature_offset").getAsDouble();
                        serviceSetting.setTemperature_offset((float)feverOffset);

                        boolean maskDetectionMode = (msgJsonObject.get("detect_mask_mode") == null) ? false : msgJsonObject.get("detect_mask_mode").getAsBoolean();
                        serviceSetting.setDetect_mask_mode(maskDetectionMode);

                        boolean maskDetectionAlarm = (msgJsonObject.get("mask_alarm") == null) ? false : msgJsonObject.get("mask_alarm").getAsBoolean();
                        serviceSetting.setMask_alarm(maskDetectionAlarm);

                        boolean qrMode = (msgJsonObject.get("qr_mode") == null) ? false : msgJsonObject.get("qr_mode").getAsBoolean();
                        serviceSetting.setQr_mode(qrMode);

                        boolean qrCodeOnly = (msgJsonObject.get("only_qr") == null) ? false : msgJsonObject.get("only_qr").getAsBoolean();
                        serviceSetting.setOnly_qr(qrCodeOnly);

                        boolean gateControl = (msgJsonObject.get("gate_control") == null) ? false : msgJsonObject.get("gate_control").getAsBoolean();
                        serviceSetting.setGate_control(gateControl);

                        boolean gateControlUnreg = (msgJsonObject.get("gate_control_unreg") == null) ? false : msgJsonObject.get("gate_control_unreg").getAsBoolean();
                        serviceSetting.setGate_control_unreg(gateControlUnreg);

                        boolean gateControlFever = (msgJsonObject.get("gate_control_fever") == null) ? false : msgJsonObject.get("gate_control_fever").getAsBoolean();
                        serviceSetting.setGate_control_fever(gateControlFever);

                        boolean gateControlUnmask = (msgJsonObject.get("gate_control_unmask") == null) ? false : msgJsonObject.get("gate_control_unmask").getAsBoolean();
                        serviceSetting.setGate_control_unmask(gateControlUnmask);

                        boolean appAlarmFever = (msgJsonObject.get("app_alarm_fever") == null) ? false : msgJsonObject.get("app_alarm_fever").getAsBoolean();
                        serviceSetting.setFever_alarm_app(appAlarmFever);

                        boolean appAlarmMask = (msgJsonObject.get("app_alarm_no_mask") == null) ? false : msgJsonObject.get("app_alarm_no_mask").getAsBoolean();
                        serviceSetting.setMask_alarm_app(appAlarmMask);

                        boolean attendance = (msgJsonObject.get("attendance") == null) ? false : msgJsonObject.get("attendance").getAsBoolean();
                        serviceSetting.setAttendance(attendance);

                        boolean attendanceGoout = (msgJsonObject.get("attendance_goout") == null) ? false : msgJsonObject.get("attendance_goout").getAsBoolean();
                        serviceSetting.setAttendance_goout(attendanceGoout);

                        int terminalNo = (msgJsonObject.get("terminal_no") == null) ? 0 : msgJsonObject.get("terminal_no").getAsInt();
                        serviceSetting.setTerminal_no(terminalNo);

                        // The model is filled on the callback's thread, then the views are updated
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SetServiceSetting();
                            }
                        });
                    }

                    // Failure takes the same route as the local path: progress hidden, then back
                    // to the device main screen unless this is a test device.
                    @Override
                    public void onFailure(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);
                                if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                                    startActivity(new Intent(Page7_3_ServiceSettingActivity.this, Page6_2_DeviceMainActivity.class));
                                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                                }
                            }
                        });
                    }
                });

                // This branch is reached from the CONNECT_DATA_CHANNEL callback set up in
                // onCreate, so the data channel is already up when the command is submitted.
                client.getCommandManager().submit(data);
            }
        } else {
            // Intent-supplied settings go straight to the views with no device call.
            SetServiceSetting();
        }
    }

    /**
     * Copies serviceSetting into every control. For each group the master switch is enabled and
     * set first. Its dependents are enabled with stored values only when the master is on;
     * otherwise they are disabled, unchecked and dimmed to 0.4 alpha. Because the listeners are
     * click listeners, these setChecked calls do not feed back into the model.
     */
    private void SetServiceSetting() {
        mSwFaceRecMode.setEnabled(true);
        mSwFaceRecMode.setChecked(serviceSetting.isFace_rec_mode());
        if (mSwFaceRecMode.isChecked()) {
            mSwLiveness.setEnabled(true);
            mSwLiveness.setChecked(serviceSetting.isLiveness_mode());
            mSwFaceRecAlarm.setEnabled(true);
            mSwFaceRecAlarm.setChecked(serviceSetting.isFace_rec_alarm());
            findViewById(R.id.linearlayout_liveness).setAlpha(1.0f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(1.0f);
        } else {
            mSwLiveness.setEnabled(false);
            // Dependents of an off master are shown unchecked here, but serviceSetting keeps
            // whatever it held until the user flips the master.
            mSwLiveness.setChecked(false);
            mSwFaceRecAlarm.setEnabled(false);
            mSwFaceRecAlarm.setChecked(false);
            findViewById(R.id.linearlayout_liveness).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(0.4f);
        }

        mSwFeverDectionMode.setEnabled(true);
        mSwFeverDectionMode.setChecked(serviceSetting.isDetect_fever_mode());
        if (mSwFeverDectionMode.isChecked()) {
            mSwTemperatureUnit.setEnabled(true);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(true);
            mSwThermalImage.setEnabled(true);
            mSwFeverAlarm.setEnabled(true);
            mSpinnerTemperatureThreshold.setEnabled(true);
            mSpinnerTemperatureThreshold1.setEnabled(true);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(true);

            findViewById(R.id.linearlayout_temp_unit).setAlpha(1.0f);
            findViewById(R.id.linearlayout_temp_image).setAlpha(1.0f);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(1.0f);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(1.0f);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(1.0f);

            // A selection change fires the unit listener, which writes the flag back and calls
            // SetThreshold.
            mSwTemperatureUnit.setSelection((!serviceSetting.isTemperature_unit()) ? 1 : 0);
            mSwThermalImage.setChecked(serviceSetting.isThermal_image());
            mSwFeverAlarm.setChecked(serviceSetting.isFever_alarm());

            mEditTemperatureOffset.setEnabled(true);
            // setText runs the offset watcher, which parses the text back into the model; e.g.
            // 0.5f is shown as "0.5" and stored again as 0.5.
            mEditTemperatureOffset.setText(Float.toString(serviceSetting.getTemperature_offset()));
        } else {
            mSwTemperatureUnit.setEnabled(false);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(false);
            mSpinnerTemperatureThreshold.setEnabled(false);
            mSpinnerTemperatureThreshold1.setEnabled(false);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(false);
            mSwThermalImage.setEnabled(false);
            mSwThermalImage.setChecked(false);
            mEditTemperatureOffset.setEnabled(false);
            mSwFeverAlarm.setEnabled(false);

            findViewById(R.id.linearlayout_temp_unit).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_image).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(0.4f);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(0.4f);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(0.4f);
        }

        mSwMaskDetection.setEnabled(true);
        mSwMaskDetection.setChecked(serviceSetting.isDetect_mask_mode());
        if (mSwMaskDetection.isChecked()) {
            mSwMaskDetectionAlarm.setEnabled(true);
            mSwMaskDetectionAlarm.setChecked(serviceSetting.isMask_alarm());
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(1.0f);
        } else {
            mSwMaskDetectionAlarm.setEnabled(false);
            mSwMaskDetectionAlarm.setChecked(false);
            findViewById(R.id.linearlayout_no_mask_alarm).setAlpha(0.4f);
        }

        mSwQRCode.setEnabled(true);
        mSwQRCode.setChecked(serviceSetting.isQr_mode());
        if (mSwQRCode.isChecked()) {
            mSwQrCodeOnly.setEnabled(true);
            mSwQrCodeOnly.setChecked(serviceSetting.isOnly_qr());
            findViewById(R.id.linearlayout_qr_code_only).setAlpha(1.0f);
        } else {
            mSwQrCodeOnly.setEnabled(false);
            mSwQrCodeOnly.setChecked(false);
            findViewById(R.id.linearlayout_qr_code_only).setAlpha(0.4f);
        }

        mSwGateControl.setEnabled(true);
        mSwGateControl.setChecked(serviceSetting.isGate_control());
        if (mSwGateControl.isChecked()) {
            mSwGateControlNoMask.setEnabled(true);
            mSwGateControlUnreg.setEnabled(true);
            mSwGateControlFever.setEnabled(true);
            mSwGateControlNoMask.setChecked(serviceSetting.isGate_control_unmask());
            mSwGateControlUnreg.setChecked(serviceSetting.isGate_control_unreg());
            mSwGateControlFever.setChecked(serviceSetting.isGate_control_fever());
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(1.0f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(1.0f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(1.0f);
        } else {
            mSwGateControlNoMask.setEnabled(false);
            mSwGateControlUnreg.setEnabled(false);
            mSwGateControlFever.setEnabled(false);
            mSwGateControlNoMask.setChecked(false);
            mSwGateControlUnreg.setChecked(false);
            mSwGateControlFever.setChecked(false);
            findViewById(R.id.linearlayout_gate_unreg).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(0.4f);
        }
        // Runs last so that the threshold spinner matching the final unit flag is shown at the
        // stored index.
        SetThreshold(serviceSetting.getFever_threshold());
        Log.d("Read_DB", "Setup completed");
    }

    /**
     * Flipping face recognition either way turns liveness and the face recognition alarm off in
     * both views and model, so they start cleared whenever the mode is re-enabled.
     */
    private void ChangeFaceRecMode() {
        if (mSwFaceRecMode.isChecked()) {
            serviceSetting.setFace_rec_mode(true);
            mSwLiveness.setEnabled(true);
            mSwFaceRecAlarm.setEnabled(true);
            findViewById(R.id.linearlayout_liveness).setAlpha(1.0f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(1.0f);
        } else {
            serviceSetting.setFace_rec_mode(false);
            mSwLiveness.setEnabled(false);
            mSwFaceRecAlarm.setEnabled(false);
            findViewById(R.id.linearlayout_liveness).setAlpha(0.4f);
            findViewById(R.id.linearlayout_face_rec_alarm).setAlpha(0.4f);
        }
        mSwLiveness.setChecked(false);
        mSwFaceRecAlarm.setChecked(false);
        serviceSetting.setLiveness_mode(false);
        serviceSetting.setFace_rec_alarm(false);
    }

    /**
     * Turning fever detection on resets the group to defaults: Celsius, with thermal image and
     * fever alarm on, and the stored threshold and offset shown again. Turning it off disables and
     * clears the group's switches and clears its unit, thermal and alarm flags in the model. The
     * threshold index and offset stay in the model.
     */
    private void ChangeFeverDetectionMode() {
        if (mSwFeverDectionMode.isChecked()) {
            mSwTemperatureUnit.setEnabled(true);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(true);
            mSpinnerTemperatureThreshold.setEnabled(true);
            mSpinnerTemperatureThreshold1.setEnabled(true);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(true);
            mSwThermalImage.setEnabled(true);
            mSwThermalImage.setChecked(true);
            mSwFeverAlarm.setEnabled(true);
            mSwFeverAlarm.setChecked(true);

            serviceSetting.setDetect_fever_mode(true);
            // The flag is set before setSelection(0) and SetThreshold so that the Celsius
            // threshold spinner is the one made visible.
            serviceSetting.setTemperature_unit(true);
            mSwTemperatureUnit.setSelection(0);
            SetThreshold(serviceSetting.getFever_threshold());
            serviceSetting.setThermal_image(true);
            serviceSetting.setFever_alarm(true);

            mEditTemperatureOffset.setEnabled(true);
            // Showing the stored offset again runs the watcher, which writes the same value back.
            mEditTemperatureOffset.setText(Float.toString(serviceSetting.getTemperature_offset()));

            findViewById(R.id.linearlayout_temp_unit).setAlpha(1.0f);
            findViewById(R.id.linearlayout_temp_image).setAlpha(1.0f);
            findViewById(R.id.linearlayout_fever_alarm).setAlpha(1.0f);
            findViewById(R.id.linearlayout_fever_alarm_temp).setAlpha(1.0f);
            findViewById(R.id.linearlayout_temp_offset).setAlpha(1.0f);
        } else {
            mSwTemperatureUnit.setEnabled(false);
            findViewById(R.id.linearlayout_temp_unit).setEnabled(false);
            mSpinnerTemperatureThreshold.setEnabled(false);
            mSpinnerTemperatureThreshold1.setEnabled(false);
            findViewById(R.id.linearlayout_fever_alarm_temp).setEnabled(false);
            mSwThermalImage.setEnabled(false);
            mSwThermalImage.setChecked(false);
            mSwFeverAlarm.setEnabled(false);
            mSwFeverAlarm.setChecked(false);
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
        }
    }

    /**
     * Posts serviceSetting to the device and reports the outcome in a status dialog. Each outcome,
     * success or failure, first sends message 0 so that handleMessage hides the progress and shows
     * the save button again.
     */
    private void SaveCurrentSetting() {
        mProgress.setVisibility(View.VISIBLE);

        String getText = mEditTemperatureOffset.getText().toString();
        // An empty field, or a lone point, is saved as 0 and the field reset to "0.0". Other
        // partial text such as "-" already maps to 0 through the watcher.
        if (getText.equals("") || getText.equals("."))
        {
            serviceSetting.setTemperature_offset(0f);
            mEditTemperatureOffset.setText("0.0");
        }

        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).
                    postServiceSetting(mDevice.getLocalKey(), serviceSetting).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    // A missing body or a false result counts as a failure; only a body whose
                    // result is true reports success.
                    if (response.body() == null) {
                        mHandle.sendEmptyMessage(0);
                        NotifySaveChanges(false);

                        Log.d("Read_DB", "SaveCurrentSetting response.body() is null ");
                    } else if (response.body() != null && response.body().getResult()) {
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
        } else {
            // The remote save builds a new WebRtcClient. Once the channel reports
            // CONNECT_DATA_CHANNEL, it submits post_service_settings with serviceSetting as the
            // payload.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);
                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
        			    /*
        				* send data to service
        				*/
                        cm.submit(new CommandManager.EssentialData("post_service_settings", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), serviceSetting, new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                // Here a missing result key is a failure, unlike the fetch, which
                                // rejects only an explicit false.
                                JsonObject jsonObject = (JsonObject) new JsonParser().parse(msg);
                                    if (jsonObject.get("result") == null || !jsonObject.get("result").getAsBoolean()) {
                                        Log.d("Read_DB", "SaveCurrentSetting failed 1");
                                        mHandle.sendEmptyMessage(0);
                                        // The dialog is built on the UI thread, while message 0 is
                                        // sent through mHandle directly from the callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                NotifySaveChanges(false);
                                            }
                                        });
                                    } else {
                                        Log.d("Read_DB", "SaveCurrentSetting OK");
                                        mHandle.sendEmptyMessage(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                NotifySaveChanges(true);
                                            }
                                        });
                                    }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Log.d("Read_DB", "SaveCurrentSetting failed 2");
                                mHandle.sendEmptyMessage(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotifySaveChanges(false);
                                    }
                                });
                            }
                        }));
                    }
                }
            }, mDevice.getDeviceId(), true, true);
        }
    }

    /**
     * Shows the spinner for the current unit and selects the index in it. The same index serves
     * both lists; e.g. 2 picks the third Celsius entry when temperature_unit is true and the third
     * Fahrenheit entry otherwise. The selection then fires that spinner's listener, which stores
     * the index as fever_threshold.
     */
    private void SetThreshold(int threshold) {
        thresholdIndex = threshold;

        if (serviceSetting.isTemperature_unit())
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
     * Either direction clears the three gate sub-options in view and model before the master flag
     * itself is stored.
     */
    private void ChangeGateControl() {
        if (mSwGateControl.isChecked()) {
            mSwGateControlFever.setEnabled(true);
            mSwGateControlNoMask.setEnabled(true);
            mSwGateControlUnreg.setEnabled(true);

            findViewById(R.id.linearlayout_gate_unreg).setAlpha(1.0f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(1.0f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(1.0f);
        } else {
            mSwGateControlFever.setEnabled(false);
            mSwGateControlNoMask.setEnabled(false);
            mSwGateControlUnreg.setEnabled(false);

            findViewById(R.id.linearlayout_gate_unreg).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_fever).setAlpha(0.4f);
            findViewById(R.id.linearlayout_gate_mask).setAlpha(0.4f);
        }
        mSwGateControlFever.setChecked(false);
        mSwGateControlNoMask.setChecked(false);
        mSwGateControlUnreg.setChecked(false);
        serviceSetting.setGate_control_unmask(false);
        serviceSetting.setGate_control_unreg(false);
        serviceSetting.setGate_control_fever(false);

        serviceSetting.setGate_control(mSwGateControl.isChecked());
    }

    /**
     * Shows a status dialog titled with the service settings string and the save OK or NG text.
     * The dialog receives mHandle and a message obtained from it, whose what field is 0 by
     * default.
     */
    private void NotifySaveChanges(boolean isSuccess) {
        Message msg = mHandle.obtainMessage();

        String status;
        if (isSuccess)
            status = getString(R.string.service_setting_save_ok);
        else
            status = getString(R.string.service_setting_save_ng);

        CustomBasicStatusDialog mCustomDialog = new CustomBasicStatusDialog(mContext,
                mHandle,
                msg,
                getString(R.string.service_setting),
                status);
        mCustomDialog.show();
    }

    /**
     * Message 0 ends a save: it hides the progress view, drops any click listener on it and shows
     * the save button again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mProgress.setVisibility(View.GONE);
                mProgress.setOnClickListener(null);
                getSupportActionBar().getCustomView().findViewById(R.id.action_service_setting_activity2).setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

}
