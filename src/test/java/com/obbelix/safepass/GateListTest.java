package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obbelix.safepass.component.dialog.CustomDialogUnconnectedDevice;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.DeviceStandIn;
import com.obbelix.safepass.util.FileIO;

import org.junit.Test;

/** The gate list, its refresh, and a gate that does not answer. */
public class GateListTest extends MainScreenSteps {

    private static boolean offline(View row) {
        return row.findViewById(R.id.devicelist_disconnect).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gatesOfflineAtStartAreFoundBackByRefresh() throws Exception {
        playDevice(2, "face_tsb", "2.0.2");
        login("admin");
        waitFor(() -> GlobalDeviceDataSet.getTss().size() == 2);
        device.stop();
        restartProcess();
        Page3_MainActivity main = startApp();
        waitFor(() -> !shown(main, R.id.progressBar_main));
        assertTrue(shown(main, R.id.main_disconnect));
        assertEquals(2, FileIO.readLineOnInternalStorage(app, "deviceList.txt").size());
        playDevice(2, "face_tsb", "2.0.2");

        Page6_1_DeviceManagementActivity list = gateList(main);
        assertTrue(offline(row(list, "SafePass Gate")));
        list.findViewById(R.id.action_device_management_activity2).performClick();
        waitFor(() -> !offline(row(list, "SafePass Gate")) && !shown(list, R.id.progressBar_device_mgt));
        assertFalse(offline(row(list, "SafePass Gate Slave 1")));

        row(list, "SafePass Gate").performClick();
        next(list, Page6_2_DeviceMainActivity.class);

        // A second refresh with the Master off keeps its Slave listed and stored.
        device.stop();
        list.findViewById(R.id.action_device_management_activity2).performClick();
        waitFor(() -> offline(row(list, "SafePass Gate")) && !shown(list, R.id.progressBar_device_mgt));
        assertNotNull(row(list, "SafePass Gate Slave 1"));
        assertEquals(2, FileIO.readLineOnInternalStorage(app, "deviceList.txt").size());
    }

    /** The gate list after the device stopped answering and a refresh, with the gate tapped. */
    private Page6_1_DeviceManagementActivity tapOfflineGate() throws Exception {
        Page6_1_DeviceManagementActivity list = gateList(startWithDevice());
        device.stop();
        list.findViewById(R.id.action_device_management_activity2).performClick();
        waitFor(() -> offline(row(list, "SafePass Gate")) && !shown(list, R.id.progressBar_device_mgt));
        row(list, "SafePass Gate").performClick();
        idle();
        assertTrue(dialog() instanceof CustomDialogUnconnectedDevice);
        return list;
    }

    @Test
    public void unreachableGateIsReconnected() throws Exception {
        Page6_1_DeviceManagementActivity list = tapOfflineGate();
        device = DeviceStandIn.start(deviceConfig());
        dialog().findViewById(R.id.button_dlg_unconnected_device_retry).performClick();
        waitFor(() -> !offline(row(list, "SafePass Gate")));
        assertEquals(app.getString(R.string.txt_device_reconnect_succeeded), dialogText(R.id.text_basic_dlg_status_body));
    }

    @Test
    public void unreachableGateIsForgotten() throws Exception {
        Page6_1_DeviceManagementActivity list = tapOfflineGate();
        dialog().findViewById(R.id.button_dlg_unconnected_device_delete).performClick();
        idle();
        assertNull(row(list, "SafePass Gate"));
        assertTrue(GlobalDeviceDataSet.getTss().isEmpty());
        assertFalse(FileIO.existFile(app, "deviceList.txt"));
    }

    @Test
    public void refreshMarksAGateWithOldFirmware() throws Exception {
        Page6_1_DeviceManagementActivity list = gateList(startWithDevice());
        playDevice(1, "face_tsb", "2.0.1");
        list.findViewById(R.id.action_device_management_activity2).performClick();
        waitFor(() -> offline(row(list, "SafePass Gate")) && !shown(list, R.id.progressBar_device_mgt));
        assertEquals(app.getString(R.string.old_sw_body1) + "- SafePass Gate\n\n" + app.getString(R.string.old_sw_body2),
                dialogText(R.id.text_basic_dlg_status_body));
        assertTrue(GlobalDeviceDataSet.getTss().get(0).old_version_invalid);
    }
}
