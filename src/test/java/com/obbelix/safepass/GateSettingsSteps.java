package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obbelix.safepass.device.GlobalDeviceDataSet;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the device-settings, service-settings and orphan-screen tests: the way to a gate's menu, the status dialog. */
abstract class GateSettingsSteps extends StandInTest {
    /**
     * From the app's start to the device main screen: device management, "+", then for a TSB device
     * the QR scan (the test plays the scanner and hands the stand-in's QR text, hex-encoded), for a
     * TST device the login by IP (HTTPS, then plain HTTP once the device says face_tst); Done, the gate's row.
     */
    protected Page6_2_DeviceMainActivity openDeviceMain() throws Exception {
        Page3_MainActivity main = startApp();
        main.findViewById(R.id.main_device_management).performClick();
        Page6_1_DeviceManagementActivity list = next(main, Page6_1_DeviceManagementActivity.class);
        list.findViewById(R.id.action_device_management_activity1).performClick();
        Page2_DeviceConnectionActivity connect = next(list, Page2_DeviceConnectionActivity.class);

        if ("face_tst".equals(deviceConfig().modelType)) {
            connect.findViewById(R.id.linearlayout_device_connection_ip).performClick();
            Page2_1_DeviceConnectionByIP byIp = login(next(connect, Page2_1_DeviceConnectionByIP.class), "admin");
            waitFor(() -> shadowOf(byIp).peekNextStartedActivity() != null);
            connect = next(byIp, Page2_DeviceConnectionActivity.class);
            assertEquals("face_tst", GlobalDeviceDataSet.getTss().get(0).getModelType());
        } else {
            DeviceAddTest.scan(connect, "|TSB|" + deviceConfig().deviceName + "|" + device.addresses().get(0) + "|" + device.localKey());
        }
        Page2_DeviceConnectionActivity added = connect;
        waitFor(() -> !GlobalDeviceDataSet.getTss().isEmpty() && shown(added, R.id.device_connection1_ok));

        added.findViewById(R.id.device_connection1_ok).performClick();
        Page6_1_DeviceManagementActivity gates = next(added, Page6_1_DeviceManagementActivity.class);
        waitFor(() -> !shown(gates, R.id.progressBar_device_mgt) && rowOf(gates, deviceConfig().deviceName) != null);
        rowOf(gates, deviceConfig().deviceName).performClick();
        return next(gates, Page6_2_DeviceMainActivity.class);
    }

    /** The clickable row that shows the given gate name. */
    private static View rowOf(Activity activity, String name) {
        for (View v : activity.getWindow().getDecorView().findViewById(R.id.device_management_linear1).getTouchables()) {
            TextView label = v.findViewById(R.id.devicelist_name);
            if (label != null && name.contentEquals(label.getText()) && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /** Taps the OK of the status dialog on top and returns its body text. */
    protected static String confirmStatusDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String body = ((TextView) dialog.findViewById(R.id.text_basic_dlg_status_body)).getText().toString();
        dialog.findViewById(R.id.button_basic_status_ok).performClick();
        idle();
        return body;
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void assertSaved(Activity a, boolean ok) {
        assertEquals(a.getString(ok ? R.string.service_setting_save_ok : R.string.service_setting_save_ng), confirmStatusDialog());
    }
}
