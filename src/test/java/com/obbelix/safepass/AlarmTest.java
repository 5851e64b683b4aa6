package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.RemoteMessage;
import com.obbelix.safepass.message.FirebaseInstanceIDService;

import org.junit.Test;

/** Push alarms reach the open screen; alarms on or off for every gate. */
public class AlarmTest extends MainScreenSteps {

    /** A push as FCM, the host, hands it: a notification and the gate's data. */
    private static RemoteMessage push(String ip, String title, String body) {
        return new RemoteMessage.Builder("safepass@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", body)
                .addData("ip_address", ip).addData("device_id", "7").addData("device_type", "face_tsb")
                .build();
    }

    @Test
    public void alarmOfAStoredGateIsShownOnTheOpenScreen() throws Exception {
        FirebaseInstanceIDService fcm = newToken("token-1");
        startWithDevice();
        fcm.onMessageReceived(push(device.addresses().get(0), "Fever", "High temperature at the gate"));
        idle();
        assertEquals("Fever", dialogText(R.id.text_basic_dlg_status_title));
        assertEquals("High temperature at the gate", dialogText(R.id.text_basic_dlg_status_body));
    }

    @Test
    public void dataOnlyAlarmOfAStoredGateIsShownOnTheOpenScreen() throws Exception {
        FirebaseInstanceIDService fcm = newToken("token-1");
        startWithDevice();
        fcm.onMessageReceived(new RemoteMessage.Builder("safepass@fcm.googleapis.com")
                .addData("ip_address", device.addresses().get(0)).addData("device_id", "7")
                .addData("device_type", "face_tsb").build());
        idle();
        assertEquals("", dialogText(R.id.text_basic_dlg_status_title));
        assertEquals("", dialogText(R.id.text_basic_dlg_status_body));
    }

    @Test
    public void alarmOfAnUnknownDeviceIsDropped() throws Exception {
        FirebaseInstanceIDService fcm = newToken("token-1");
        startWithDevice();
        fcm.onMessageReceived(push("127.0.9.9", "Fever", "High temperature at the gate"));
        idle();
        assertNull(dialog());
    }

    @Test
    public void alarmsOffAndOnForEveryGate() throws Exception {
        playDevice(2, "face_tsb", "2.0.2");
        FirebaseInstanceIDService fcm = newToken("token-1");
        Page3_MainActivity main = startWithDevice();
        main.findViewById(R.id.main_app_setting).performClick();
        Page9_1_AppSettingActivity settings = next(main, Page9_1_AppSettingActivity.class);

        settings.findViewById(R.id.app_setting_alarm).performClick();
        waitFor(() -> "".equals(device.fcmToken(0)) && "".equals(device.fcmToken(1)));
        fcm.onMessageReceived(push(device.addresses().get(0), "Fever", "High temperature at the gate"));
        idle();
        assertNull(dialog());

        settings.findViewById(R.id.app_setting_alarm).performClick();
        waitFor(() -> "token-1".equals(device.fcmToken(0)) && "token-1".equals(device.fcmToken(1)));
        fcm.onMessageReceived(push(device.addresses().get(0), "Fever", "High temperature at the gate"));
        idle();
        assertEquals("Fever", dialogText(R.id.text_basic_dlg_status_title));
    }
}
