package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.obbelix.safepass.stub.device.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A TST gate (model face_tst) added by IP, its login over HTTPS, then its device and service settings over plain HTTP. */
public class TstSettingsTest extends GateSettingsSteps {

    @Override
    protected Config deviceConfig() {
        Config config = super.deviceConfig();
        config.modelType = "face_tst";
        return config;
    }

    @Test
    public void deviceSettingsAreShownChangedAndSaved() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        // The TST menu has no content management and no second row.
        assertFalse(shown(main, R.id.linearlayout_user_content_management));
        main.findViewById(R.id.linearlayout_device_setting).performClick();
        Page7_2_DeviceSettingActivity_TST page = next(main, Page7_2_DeviceSettingActivity_TST.class);
        waitFor(() -> text(page, R.id.txt_device_setting_device_name).equals("SafePass Gate"));
        assertEquals("40", text(page, R.id.txt_device_setting_volum));
        assertEquals(1, ((Spinner) page.findViewById(R.id.spinner_device_setting_storage_period)).getSelectedItemPosition());
        assertTrue(((Switch) page.findViewById(R.id.device_setting_alarm_led)).isChecked());
        assertFalse(((Switch) page.findViewById(R.id.sw_device_setting_periodic_backup)).isChecked());
        assertEquals("02:00", text(page, R.id.device_setting_setup_time));

        page.findViewById(R.id.button_device_info_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.txt_device_name_dialog_title)).setText("Door");
        nameDialog.findViewById(R.id.bt_device_name_ok).performClick();
        ((SeekBar) page.findViewById(R.id.seekbar_device_setting_volum)).setProgress(48);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_storage_period)).setSelection(3);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_voice_type)).setSelection(0);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_info_display_duration)).setSelection(4);
        page.findViewById(R.id.device_setting_alarm_led).performClick();
        page.findViewById(R.id.switch_device_setting_save_photos).performClick();
        page.findViewById(R.id.device_setting_voice_result).performClick();
        page.findViewById(R.id.sw_device_setting_periodic_backup).performClick();
        page.findViewById(R.id.linearlayout_reboot_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.fromTimePicker1)).setHour(1);
        ((TimePicker) time.findViewById(R.id.fromTimePicker1)).setMinute(15);
        time.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals("01:15", text(page, R.id.device_setting_setup_time));

        page.findViewById(R.id.action_device_setting_activity2).performClick();
        waitFor(() -> !shown(page, R.id.progressBar_device_Setting));
        assertSaved(page, true);

        JsonObject s = device.settings();
        assertEquals("Door", s.get("device_name").getAsString());
        assertEquals(6, s.get("volume_level").getAsInt());
        assertEquals("3m", s.get("period_options").getAsString());
        assertTrue(s.get("voice_male").getAsBoolean());
        assertEquals(5, s.get("info_display_duration").getAsInt());
        assertFalse(s.get("led_indication").getAsBoolean());
        assertFalse(s.get("photosave").getAsBoolean());
        assertFalse(s.get("voice_result").getAsBoolean());
        assertFalse(s.get("voice_guide").getAsBoolean());
        assertTrue(s.get("periodic_backup").getAsBoolean());
        assertEquals(1, s.get("backup_hour").getAsInt());
        assertEquals(15, s.get("backup_min").getAsInt());
        // Not shown on the TST screen: the device's own values stay.
        assertEquals(5, s.get("led_level").getAsInt());
        assertEquals(3, s.get("reboot_hour").getAsInt());
    }

    @Test
    public void serviceSettingsAreShownChangedAndSaved() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        main.findViewById(R.id.linearlayout_service_setting).performClick();
        Page7_3_ServiceSettingActivity_TST page = next(main, Page7_3_ServiceSettingActivity_TST.class);
        waitFor(() -> ((Switch) page.findViewById(R.id.sw_service_setting_face_rec)).isChecked());
        assertTrue(((Switch) page.findViewById(R.id.sw_service_setting_face_rec_siren)).isChecked());
        assertTrue(((Switch) page.findViewById(R.id.sw_service_setting_fever_alarm_siren)).isChecked());
        assertEquals("1", text(page, R.id.edit_service_setting_terminal_number));
        assertEquals("0.0", text(page, R.id.edit_service_setting_temp_offset));
        assertTrue(shown(page, R.id.spinner_thermal_threshold));

        page.findViewById(R.id.sw_service_setting_biometric).performClick();
        page.findViewById(R.id.sw_service_setting_face_rec_siren).performClick();
        page.findViewById(R.id.sw_service_setting_attendance).performClick();
        page.findViewById(R.id.sw_service_setting_attendance_goout).performClick();
        ((EditText) page.findViewById(R.id.edit_service_setting_terminal_number)).setText("7");
        ((Spinner) page.findViewById(R.id.spinner_service_setting_temp_unit)).setSelection(1);
        idle();
        assertTrue(shown(page, R.id.spinner_thermal_threshold_fahrenheit));
        ((Spinner) page.findViewById(R.id.spinner_thermal_threshold_fahrenheit)).setSelection(3);
        idle();
        ((EditText) page.findViewById(R.id.edit_service_setting_temp_offset)).setText("-0.5");
        page.findViewById(R.id.sw_service_setting_fever_alarm_siren).performClick();
        page.findViewById(R.id.sw_service_setting_no_mask_alarm_sound).performClick();
        page.findViewById(R.id.sw_service_setting_gate_control).performClick();
        page.findViewById(R.id.sw_service_setting_gate_unreg).performClick();
        page.findViewById(R.id.sw_service_setting_gate_mask).performClick();

        page.findViewById(R.id.action_service_setting_activity2).performClick();
        waitFor(() -> !shown(page, R.id.progressBar_service_Setting));
        assertSaved(page, true);

        JsonObject s = device.serviceSettings();
        assertTrue(s.get("liveness_mode").getAsBoolean());
        assertFalse(s.get("face_rec_sound").getAsBoolean());
        assertTrue(s.get("attendance").getAsBoolean());
        assertTrue(s.get("attendance_goout").getAsBoolean());
        assertEquals(7, s.get("terminal_no").getAsInt());
        assertFalse(s.get("temperature_unit").getAsBoolean());
        assertEquals(3, s.get("fever_threshold").getAsInt());
        assertEquals(-0.5, s.get("temperature_offset").getAsDouble(), 1e-6);
        assertFalse(s.get("fever_alarm_sound").getAsBoolean());
        assertFalse(s.get("mask_alarm_sound").getAsBoolean());
        assertTrue(s.get("gate_control").getAsBoolean());
        assertTrue(s.get("gate_control_unreg").getAsBoolean());
        assertFalse(s.get("gate_control_fever").getAsBoolean());
        assertTrue(s.get("gate_control_unmask").getAsBoolean());
        assertFalse(s.get("gate_control_open").getAsBoolean());
    }
}
