package com.obbelix.safepass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.message.FirebaseInstanceIDService;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.stub.device.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Steps shared by the tests of the main screen, the gate list, a gate's menu and alarms. */
public abstract class MainScreenSteps extends StandInTest {

    /** Plays another device: the running stand-in is replaced by one with the given changes. */
    protected void playDevice(int gates, String model, String version) throws Exception {
        device.stop();
        Config config = deviceConfig();
        config.gates = gates;
        config.modelType = model;
        config.version = version;
        device = DeviceStandIn.start(config);
    }

    /** The device added by login, then the app started again: the main screen after its scan. */
    protected Page3_MainActivity startWithDevice() throws Exception {
        login("admin");
        waitFor(() -> GlobalDeviceDataSet.getTss().size() == device.addresses().size());
        restartProcess();
        Page3_MainActivity main = startApp();
        waitFor(() -> !shown(main, R.id.progressBar_main));
        return main;
    }

    /** The main screen's device management tile: the gate list, once its status check is over. */
    protected static Page6_1_DeviceManagementActivity gateList(Page3_MainActivity main) throws Exception {
        main.findViewById(R.id.main_device_management).performClick();
        Page6_1_DeviceManagementActivity list = next(main, Page6_1_DeviceManagementActivity.class);
        waitFor(() -> !shown(list, R.id.progressBar_device_mgt));
        return list;
    }

    /** The row of the gate list that shows the given name, or null. */
    protected static View row(Activity list, String name) {
        ViewGroup masters = list.findViewById(R.id.device_management_linear1);
        for (int i = 0; i < masters.getChildCount(); i++) {
            View block = masters.getChildAt(i);
            if (!(block instanceof ViewGroup)) {
                continue;
            }
            for (int j = 0; j < ((ViewGroup) block).getChildCount(); j++) {
                View r = ((ViewGroup) block).getChildAt(j);
                TextView label = r.findViewById(R.id.devicelist_name);
                if (label != null && name.equals(label.getText().toString())) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The dialog shown last, if it is still showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The text of a view of the dialog shown last. */
    protected static String dialogText(int id) {
        Dialog d = dialog();
        assertTrue("no dialog", d != null);
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** FCM, the host, hands the app a new token. */
    protected FirebaseInstanceIDService newToken(String token) {
        FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        service.onNewToken(token);
        return service;
    }

    /** A call to the Master's own API, as the device's other clients make it (for the state a test starts from). */
    protected String deviceCall(String path, String json) throws Exception {
        Request request = new Request.Builder()
                .url("https://" + device.addresses().get(0) + ":8080" + path.replace("{K}", device.localKey()))
                .post(RequestBody.create(MediaType.get("application/json"), json))
                .build();
        return CustomHttpManager.getUnsafeOkHttpClient().build().newCall(request).execute().body().string();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
