package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.obbelix.safepass.http.ServiceSetting;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Service settings of a face_tsb gate (Page7_3_ServiceSettingActivity), and the two screens
 * that hand their ServiceSetting back to it: gate control and alarm settings, started by
 * an explicit intent as the host would (nothing in the app starts them).
 */
public class ServiceSettingsTest extends GateSettingsSteps {

    private Page7_3_ServiceSettingActivity openServiceSettings() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        main.findViewById(R.id.linearlayout_service_setting).performClick();
        Page7_3_ServiceSettingActivity page = next(main, Page7_3_ServiceSettingActivity.class);
        waitFor(() -> !shown(page, R.id.progressBar_service_Setting));
        return page;
    }

    private static boolean checked(android.app.Activity a, int id) {
        return ((Switch) a.findViewById(id)).isChecked();
    }

    private static void save(Page7_3_ServiceSettingActivity page) throws Exception {
        page.findViewById(R.id.action_service_setting_activity2).performClick();
        waitFor(() -> !shown(page, R.id.progressBar_service_Setting));
        assertSaved(page, true);
    }

    @Test
    public void serviceSettingsAreShownChangedAndSaved() throws Exception {
        Page7_3_ServiceSettingActivity page = openServiceSettings();
        assertTrue(checked(page, R.id.sw_service_setting_face_rec));
        assertFalse(checked(page, R.id.sw_service_setting_biometric));
        assertTrue(checked(page, R.id.sw_service_setting_detect_fever));
        assertEquals(0, ((Spinner) page.findViewById(R.id.spinner_service_setting_temp_unit)).getSelectedItemPosition());
        assertTrue(shown(page, R.id.spinner_thermal_threshold));
        assertEquals("0.0", text(page, R.id.edit_service_setting_temp_offset));
        assertTrue(checked(page, R.id.sw_service_setting_no_mask_alarm));
        assertFalse(checked(page, R.id.sw_service_setting_qr_code));
        assertFalse(page.findViewById(R.id.sw_service_setting_gate_fever).isEnabled());

        page.findViewById(R.id.sw_service_setting_biometric).performClick();
        page.findViewById(R.id.sw_service_setting_face_rec_alarm).performClick();
        page.findViewById(R.id.sw_service_setting_thermal_image).performClick();
        page.findViewById(R.id.sw_service_setting_fever_alarm).performClick();
        ((Spinner) page.findViewById(R.id.spinner_service_setting_temp_unit)).setSelection(1);
        idle();
        assertTrue(shown(page, R.id.spinner_thermal_threshold_fahrenheit));
        ((Spinner) page.findViewById(R.id.spinner_thermal_threshold_fahrenheit)).setSelection(4);
        idle();
        ((EditText) page.findViewById(R.id.edit_service_setting_temp_offset)).setText("1.5");
        page.findViewById(R.id.sw_service_setting_no_mask_alarm).performClick();
        page.findViewById(R.id.sw_service_setting_qr_code).performClick();
        page.findViewById(R.id.sw_service_setting_qr_code_only).performClick();
        page.findViewById(R.id.sw_service_setting_gate_control).performClick();
        page.findViewById(R.id.sw_service_setting_gate_fever).performClick();
        save(page);

        JsonObject s = device.serviceSettings();
        assertTrue(s.get("liveness_mode").getAsBoolean());
        assertTrue(s.get("face_rec_alarm").getAsBoolean());
        assertTrue(s.get("thermal_image").getAsBoolean());
        assertFalse(s.get("fever_alarm").getAsBoolean());
        assertFalse(s.get("temperature_unit").getAsBoolean());
        assertEquals(4, s.get("fever_threshold").getAsInt());
        assertEquals(1.5, s.get("temperature_offset").getAsDouble(), 1e-6);
        assertFalse(s.get("mask_alarm").getAsBoolean());
        assertTrue(s.get("qr_mode").getAsBoolean());
        assertTrue(s.get("only_qr").getAsBoolean());
        assertTrue(s.get("gate_control").getAsBoolean());
        assertTrue(s.get("gate_control_fever").getAsBoolean());
        assertFalse(s.get("gate_control_unreg").getAsBoolean());
    }

    /** Turning fever detection back on saves Celsius, so the unit spinner must show Celsius too. */
    @Test
    public void feverDetectionBackOnShowsTheSavedUnit() throws Exception {
        Page7_3_ServiceSettingActivity page = openServiceSettings();
        Spinner unit = page.findViewById(R.id.spinner_service_setting_temp_unit);
        unit.setSelection(1);
        idle();
        page.findViewById(R.id.sw_service_setting_detect_fever).performClick();
        page.findViewById(R.id.sw_service_setting_detect_fever).performClick();
        idle();
        save(page);
        assertEquals(device.serviceSettings().get("temperature_unit").getAsBoolean() ? 0 : 1,
                unit.getSelectedItemPosition());
    }

    /** The offset field mends what is typed a character at a time, and a bare "." saves 0. */
    @Test
    public void temperatureOffsetInputIsSanitised() throws Exception {
        Page7_3_ServiceSettingActivity page = openServiceSettings();
        EditText offset = page.findViewById(R.id.edit_service_setting_temp_offset);
        offset.setText("");
        for (String key : new String[]{".", "5"}) {
            offset.append(key);
        }
        assertEquals("0.5", offset.getText().toString());
        offset.setText("");
        for (String key : new String[]{"-", ".", "2", "-", ".", ".", "5", "."}) {
            offset.append(key);
        }
        assertEquals("-2.5", offset.getText().toString());
        save(page);
        assertEquals(-2.5, device.serviceSettings().get("temperature_offset").getAsDouble(), 1e-6);

        offset.setText(".");
        save(page);
        assertEquals("0.0", offset.getText().toString());
        assertEquals(0.0, device.serviceSettings().get("temperature_offset").getAsDouble(), 1e-6);
    }

    @Test
    public void gateControlIsHandedBackAndSaved() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        ServiceSetting given = new ServiceSetting();
        given.setFace_rec_mode(true);
        given.setGate_control_open(true);
        Page7_3_1_GateControlActivity gate = Robolectric.buildActivity(Page7_3_1_GateControlActivity.class,
                new Intent(main, Page7_3_1_GateControlActivity.class).putExtra("service_setting", given)).setup().get();
        assertTrue(checked(gate, R.id.sw_service_setting_gate_open));

        // Gate control excludes open and close and turns on its three conditions.
        gate.findViewById(R.id.sw_service_setting_gate_control).performClick();
        assertFalse(checked(gate, R.id.sw_service_setting_gate_open));
        assertTrue(checked(gate, R.id.sw_service_setting_inhibit_unreg));
        gate.findViewById(R.id.sw_service_setting_inhibit_fever).performClick();
        gate.findViewById(R.id.layoutBackButton).performClick();

        Page7_3_ServiceSettingActivity page = next(gate, Page7_3_ServiceSettingActivity.class);
        assertTrue(checked(page, R.id.sw_service_setting_gate_control));
        assertFalse(checked(page, R.id.sw_service_setting_gate_fever));
        save(page);
        JsonObject s = device.serviceSettings();
        assertTrue(s.get("gate_control").getAsBoolean());
        assertTrue(s.get("gate_control_unreg").getAsBoolean());
        assertFalse(s.get("gate_control_fever").getAsBoolean());
        assertTrue(s.get("gate_control_unmask").getAsBoolean());
        assertFalse(s.get("gate_control_open").getAsBoolean());
        assertFalse(s.get("gate_control_close").getAsBoolean());
    }

    @Test
    public void alarmSettingsAreHandedBackAndSaved() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        ServiceSetting given = new ServiceSetting();
        given.setFace_rec_mode(true);
        given.setDetect_fever_mode(true);
        given.setDetect_mask_mode(true);
        given.setTemperature_unit(true);
        given.setFever_threshold(1);
        Page7_3_2_AlarmSettingActivity alarm = Robolectric.buildActivity(Page7_3_2_AlarmSettingActivity.class,
                new Intent(main, Page7_3_2_AlarmSettingActivity.class).putExtra("service_setting", given)).setup().get();
        assertEquals("37.0", text(alarm, R.id.edit_service_setting_temp_threshold));

        alarm.findViewById(R.id.sw_service_setting_fever_alarm).performClick();
        assertTrue(checked(alarm, R.id.sw_service_setting_fever_app_alarm));
        ((Spinner) alarm.findViewById(R.id.spinner_thermal_threshold)).setSelection(3);
        idle();
        assertEquals("38.0", text(alarm, R.id.edit_service_setting_temp_threshold));
        alarm.findViewById(R.id.sw_service_setting_no_mask_alarm).performClick();
        alarm.findViewById(R.id.sw_service_setting_no_mask_sound_alarm).performClick();
        alarm.findViewById(R.id.layoutBackButton).performClick();

        Page7_3_ServiceSettingActivity page = next(alarm, Page7_3_ServiceSettingActivity.class);
        assertTrue(checked(page, R.id.sw_service_setting_fever_alarm));
        save(page);
        JsonObject s = device.serviceSettings();
        assertTrue(s.get("fever_alarm").getAsBoolean());
        assertTrue(s.get("fever_alarm_screen").getAsBoolean());
        assertTrue(s.get("fever_alarm_sound").getAsBoolean());
        assertTrue(s.get("app_alarm_fever").getAsBoolean());
        assertEquals(3, s.get("fever_threshold").getAsInt());
        assertTrue(s.get("mask_alarm").getAsBoolean());
        assertTrue(s.get("mask_alarm_screen").getAsBoolean());
        assertFalse(s.get("mask_alarm_sound").getAsBoolean());
        assertTrue(s.get("app_alarm_no_mask").getAsBoolean());
    }

    /** Without face recognition the fever alarms stay off and the threshold goes to its third entry. */
    @Test
    public void alarmSettingsWithoutFaceRecognitionKeepFeverAlarmsOff() throws Exception {
        openDeviceMain();
        ServiceSetting given = new ServiceSetting();
        given.setFever_alarm(true);
        given.setFever_threshold(4);
        given.setTemperature_unit(true);
        Page7_3_2_AlarmSettingActivity alarm = Robolectric.buildActivity(Page7_3_2_AlarmSettingActivity.class,
                new Intent(app, Page7_3_2_AlarmSettingActivity.class).putExtra("service_setting", given)).setup().get();
        assertFalse(alarm.findViewById(R.id.sw_service_setting_fever_alarm).isEnabled());
        assertFalse(checked(alarm, R.id.sw_service_setting_fever_alarm));
        assertEquals("37.5", text(alarm, R.id.edit_service_setting_temp_threshold));
        alarm.findViewById(R.id.layoutBackButton).performClick();
        Page7_3_ServiceSettingActivity page = next(alarm, Page7_3_ServiceSettingActivity.class);
        save(page);
        assertFalse(device.serviceSettings().get("fever_alarm").getAsBoolean());
        assertEquals(2, device.serviceSettings().get("fever_threshold").getAsInt());
    }
}
