package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.stub.device.DeviceStandIn;
import com.obbelix.safepass.util.FileIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** A device added by its QR code; the ways a login by IP is refused. */
public class DeviceAddTest extends MainScreenSteps {

    /** The QR scanner, the host's camera, reads the device's code and hands the activity its text. */
    static void scan(Page2_DeviceConnectionActivity page, String qr) {
        page.findViewById(R.id.linearlayout_device_connection_qr).performClick();
        Intent scanner = shadowOf(page).getNextStartedActivityForResult().intent;
        assertNotNull("scanner not declared", page.getPackageManager().resolveActivity(scanner, 0));
        StringBuilder hex = new StringBuilder();
        for (byte b : qr.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        shadowOf(page).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", hex.toString()).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    @Test
    public void qrCodeAddsTheGatesAndSendsTheToken() throws Exception {
        newToken("token-1");
        Page6_1_DeviceManagementActivity list = gateList(startApp());
        list.findViewById(R.id.action_device_management_activity1).performClick();
        Page2_DeviceConnectionActivity page = next(list, Page2_DeviceConnectionActivity.class);

        scan(page, "|TSB|SafePass Gate|" + device.addresses().get(0) + "|" + device.localKey());
        waitFor(() -> "token-1".equals(device.fcmToken()));
        ArrayList<String> lines = FileIO.readLineOnInternalStorage(app, "deviceList.txt");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("SafePass Gate|" + device.addresses().get(0) + "|"
                + device.localKey() + "|Master|"));
        assertTrue(lines.get(0), lines.get(0).endsWith("|admin|" + device.storedPassword() + "|face_tsb||"));
        assertTrue(shown(page, R.id.device_connection1_ok));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        startApp();
        login("wrong");
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.txt_device_connection_reinput), dialogText(R.id.text_basic_dlg_status_body));
        dialog().findViewById(R.id.button_basic_status_ok).performClick();

        Page2_1_DeviceConnectionByIP page = Robolectric.buildActivity(Page2_1_DeviceConnectionByIP.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_device_connection_name)).setText("admin");
        ((EditText) page.findViewById(R.id.edit_device_connection_password)).setText("admin");
        page.findViewById(R.id.button_device_connection_ip_ok).performClick();
        idle();
        assertEquals(app.getString(R.string.txt_device_connection_reinput), dialogText(R.id.text_basic_dlg_status_body));
        assertTrue(GlobalDeviceDataSet.getTss().isEmpty());
    }

    /** A device whose login is locked (after wrong passwords) refuses even the right one: the lock dialog. */
    @Test
    public void lockedLoginShowsTheLockMessage() throws Exception {
        device.stop();
        Config config = deviceConfig();
        config.loginLocked = true;
        device = DeviceStandIn.start(config);
        startApp();
        login("admin");
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.txt_device_connection_lock), dialogText(R.id.text_basic_dlg_status_body));
        assertTrue(GlobalDeviceDataSet.getTss().isEmpty());
    }
}
