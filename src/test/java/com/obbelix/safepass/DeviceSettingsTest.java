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

/** Device settings of a face_tsb gate (Page7_2_DeviceSettingActivity). */
public class DeviceSettingsTest extends GateSettingsSteps {

    @Override
    protected Config deviceConfig() {
        Config config = super.deviceConfig();
        config.appUpdate = true;
        return config;
    }

    private Page7_2_DeviceSettingActivity openSettings() throws Exception {
        Page6_2_DeviceMainActivity main = openDeviceMain();
        main.findViewById(R.id.linearlayout_device_setting).performClick();
        Page7_2_DeviceSettingActivity page = next(main, Page7_2_DeviceSettingActivity.class);
        waitFor(() -> !shown(page, R.id.progressBar_device_Setting));
        return page;
    }

    @Test
    public void settingsAreShownChangedAndSaved() throws Exception {
        Page7_2_DeviceSettingActivity page = openSettings();
        // GET settings in the controls.
        assertEquals("SafePass Gate", text(page, R.id.text_device_info_device_name));
        assertEquals("5", text(page, R.id.txt_device_setting_volum));
        assertEquals("5", text(page, R.id.text_device_setting_led_brightness));
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinner_device_setting_storage_period)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinner_device_setting_info_display_duration)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) page.findViewById(R.id.spinner_device_setting_voice_type)).getSelectedItemPosition());
        assertTrue(((Switch) page.findViewById(R.id.switch_device_setting_save_photos)).isChecked());
        assertFalse(((Switch) page.findViewById(R.id.sw_device_setting_rebooting_setup)).isChecked());
        assertEquals("03:00", text(page, R.id.device_setting_setup_time));
        assertEquals("2.0.2", text(page, R.id.text_device_info_version_number));
        assertEquals(page.getString(R.string.device_info_update_info), text(page, R.id.text_device_info_app_update));

        // Change every control.
        page.findViewById(R.id.button_device_info_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.txt_device_name_dialog_title)).setText("Lobby");
        nameDialog.findViewById(R.id.bt_device_name_ok).performClick();
        ((SeekBar) page.findViewById(R.id.seekbar_device_setting_volum)).setProgress(8);
        ((SeekBar) page.findViewById(R.id.seekbar_device_setting_led_brightness)).setProgress(2);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_storage_period)).setSelection(0);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_voice_type)).setSelection(0);
        ((Spinner) page.findViewById(R.id.spinner_device_setting_info_display_duration)).setSelection(6);
        page.findViewById(R.id.switch_device_setting_save_photos).performClick();
        page.findViewById(R.id.device_setting_voice_guide).performClick();
        page.findViewById(R.id.device_setting_full_screen).performClick();
        page.findViewById(R.id.sw_device_setting_rebooting_setup).performClick();
        page.findViewById(R.id.linearlayout_reboot_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.fromTimePicker1)).setHour(22);
        ((TimePicker) time.findViewById(R.id.fromTimePicker1)).setMinute(45);
        time.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals("22:45", text(page, R.id.device_setting_setup_time));

        page.findViewById(R.id.action_device_setting_activity2).performClick();
        waitFor(() -> !shown(page, R.id.progressBar_device_Setting));
        assertSaved(page, true);

        JsonObject s = device.settings();
        assertEquals("Lobby", s.get("device_name").getAsString());
        assertEquals(8, s.get("volume_level").getAsInt());
        assertEquals(2, s.get("led_level").getAsInt());
        assertEquals("1w", s.get("period_options").getAsString());
        assertFalse(s.get("photosave").getAsBoolean());
        assertFalse(s.get("voice_guide").getAsBoolean());
        assertTrue(s.get("voice_result").getAsBoolean());
        assertTrue(s.get("voice_male").getAsBoolean());
        assertFalse(s.get("voice_female").getAsBoolean());
        assertEquals(7, s.get("info_display_duration").getAsInt());
        assertTrue(s.get("standby_screen").getAsBoolean());
        assertTrue(s.get("reboot_switch").getAsBoolean());
        assertEquals(22, s.get("reboot_hour").getAsInt());
        assertEquals(45, s.get("reboot_minute").getAsInt());
        assertEquals("web", s.get("update_method") == null ? "web" : s.get("update_method").getAsString());
    }

    /** A save the device never answers is reported as failed, and the save button comes back. */
    @Test
    public void aFailedSaveIsReported() throws Exception {
        Page7_2_DeviceSettingActivity page = openSettings();
        // Newer firmware: the software-update row shows its notice (the update itself is not joined).
        page.findViewById(R.id.device_info_sw_update).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.txt_dlg_sw_update_notice_body), confirmStatusDialog());
        assertFalse(notice.isShowing());

        device.stop();
        ((SeekBar) page.findViewById(R.id.seekbar_device_setting_volum)).setProgress(9);
        page.findViewById(R.id.action_device_setting_activity2).performClick();
        assertFalse(shown(page, R.id.action_device_setting_activity2));
        waitFor(() -> !shown(page, R.id.progressBar_device_Setting));
        assertSaved(page, false);
        assertTrue(shown(page, R.id.action_device_setting_activity2));
        assertEquals(5, device.settings().get("volume_level").getAsInt());
    }
}
