package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.util.FileIO;

import org.junit.Test;

/** A gate's menu; its information and its removal from the app. */
public class GateMenuTest extends MainScreenSteps {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void masterShowsItsTemplateAndFullMenuAndRegistersTheToken() throws Exception {
        playDevice(2, "face_tsb", "2.0.2");
        newToken("token-1");
        Page6_1_DeviceManagementActivity list = gateList(startWithDevice());
        deviceCall("/api/mobile/new_template/{K}", "{\"template_name\":\"Lobby\",\"layout_type\":1}");
        deviceCall("/api/mobile/apply_template/{K}", "{\"template_id\":1}");
        newToken("token-2");

        row(list, "SafePass Gate").performClick();
        Page6_2_DeviceMainActivity gate = next(list, Page6_2_DeviceMainActivity.class);
        String current = app.getString(R.string.txt_device_mgt_current_template);
        waitFor(() -> (current + "Lobby").equals(text(gate, R.id.text_device_mgt_template))
                && "token-2".equals(device.fcmToken(0)) && "token-2".equals(device.fcmToken(1)));
        assertTrue(shown(gate, R.id.linearlayout_user_management));
        assertTrue(shown(gate, R.id.linearlayout_user_content_management));
        assertTrue(shown(gate, R.id.device_menu_linear2));
    }

    @Test
    public void slaveHasNoUserManagementAndRegistersOnlyItself() throws Exception {
        playDevice(2, "face_tsb", "2.0.2");
        newToken("token-1");
        Page6_1_DeviceManagementActivity list = gateList(startWithDevice());
        newToken("token-2");

        row(list, "SafePass Gate Slave 1").performClick();
        Page6_2_DeviceMainActivity gate = next(list, Page6_2_DeviceMainActivity.class);
        waitFor(() -> "token-2".equals(device.fcmToken(1)));
        assertEquals("token-1", device.fcmToken(0));
        assertFalse(shown(gate, R.id.linearlayout_user_management));
        assertTrue(shown(gate, R.id.linearlayout_user_content_management));
    }

    @Test
    public void informationShowsTheDeviceAndRemovalForgetsIt() throws Exception {
        newToken("token-1");
        Page6_1_DeviceManagementActivity list = gateList(startWithDevice());
        row(list, "SafePass Gate").performClick();
        Page6_2_DeviceMainActivity gate = next(list, Page6_2_DeviceMainActivity.class);
        gate.findViewById(R.id.linearlayout_device_info).performClick();
        Page7_4_DeviceInformationActivity info = next(gate, Page7_4_DeviceInformationActivity.class);
        waitFor(() -> "2.0.2".equals(text(info, R.id.text_device_info_version_number)));
        assertEquals("SafePass Gate", text(info, R.id.text_device_info_name));

        info.findViewById(R.id.device_info_remove_device).performClick();
        idle();
        dialog().findViewById(R.id.bt_basic_ok).performClick();
        waitFor(() -> "".equals(device.fcmToken()));
        assertTrue(GlobalDeviceDataSet.getTss().isEmpty());
        assertFalse(FileIO.existFile(app, "deviceList.txt"));
        next(info, Page2_DeviceConnectionActivity.class);
    }

    @Test
    public void tstGateAddedByQrHasTheShortMenu() throws Exception {
        playDevice(1, "face_tst", "2.0.2");
        newToken("token-1");
        Page6_1_DeviceManagementActivity list = gateList(startApp());
        list.findViewById(R.id.action_device_management_activity1).performClick();
        Page2_DeviceConnectionActivity add = next(list, Page2_DeviceConnectionActivity.class);
        DeviceAddTest.scan(add, "|TST|SafePass Gate|" + device.addresses().get(0) + "|" + device.localKey());
        waitFor(() -> "token-1".equals(device.fcmToken()));
        newToken("token-2");
        add.findViewById(R.id.device_connection1_ok).performClick();
        Page6_1_DeviceManagementActivity tstList = next(add, Page6_1_DeviceManagementActivity.class);
        waitFor(() -> !shown(tstList, R.id.progressBar_device_mgt));

        row(tstList, "SafePass Gate").performClick();
        Page6_2_DeviceMainActivity gate = next(tstList, Page6_2_DeviceMainActivity.class);
        waitFor(() -> "token-2".equals(device.fcmToken()));
        assertTrue(shown(gate, R.id.linearlayout_user_management));
        assertFalse(shown(gate, R.id.linearlayout_user_content_management));
        assertFalse(shown(gate, R.id.device_menu_linear2));
    }
}
