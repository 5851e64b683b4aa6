package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.message.FirebaseInstanceIDService;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** A gate's display, its live camera and calls from it. */
public class MonitorTest extends DeviceMainSteps {

    /** Signalling goes to a loopback port where nothing listens. */
    @Before
    public void noSignallingServer() {
        System.setProperty("safepass.signaling.url", "http://" + deviceConfig().address + ":3000");
    }

    @After
    public void signallingUnset() {
        System.clearProperty("safepass.signaling.url");
    }

    /** The app's clock is Robolectric's, which starts in 1970; the consent is kept by calendar day, so it shows today. */
    @Before
    public void today() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** The screenshot shows what the gate displays, behind the camera cover until consent. */
    @Test
    public void screenshotShowsTheGatesDisplay() throws Exception {
        showOnGate(Color.RED, 1);
        Page7_6_1_MonitorActivity monitor = monitorScreen();
        FrameLayout screen = monitor.findViewById(R.id.layoutScreenShot);
        waitFor(() -> !((TextView) monitor.findViewById(R.id.tvScreenShotDateTime)).getText().toString().isEmpty());
        ImageView shown = (ImageView) screen.getChildAt(0);
        assertTrue("the screenshot has room on the screen", shown.getHeight() > 0);
        Bitmap shot = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(480, shot.getWidth());
        assertEquals(Color.RED, shot.getPixel(240, 20));

        View cover = screen.getChildAt(1);
        assertTrue(cover.isShown());
        cover.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_monitoring_privacy_ok).performClick();
        assertEquals(View.GONE, cover.getVisibility());
    }

    /** Consent given yesterday is asked again; refused, it is asked at the next tap; given, not again today. */
    @Test
    public void consentIsAskedOnceADay() throws Exception {
        showOnGate(Color.BLUE, 1);
        Preference.setLong(app, "lat_allow_camera_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        Page7_6_1_MonitorActivity monitor = monitorScreen();
        FrameLayout screen = monitor.findViewById(R.id.layoutScreenShot);
        waitFor(() -> screen.getChildCount() == 2);
        View cover = screen.getChildAt(1);

        cover.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_monitoring_privacy_cancel).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.bt_monitoring_privacy_ok).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(DateUtils.isToday(Preference.getLong(app, "lat_allow_camera_time")));

        monitor.getSupportActionBar().getCustomView().findViewById(R.id.layoutBackButton).performClick();
        Page6_1_DeviceManagementActivity list = next(monitor, Page6_1_DeviceManagementActivity.class);
        View icon = list.findViewById(R.id.devicelist_monitoring);
        waitFor(icon::hasOnClickListeners);
        icon.performClick();
        Page7_6_1_MonitorActivity again = next(list, Page7_6_1_MonitorActivity.class);
        FrameLayout screen2 = again.findViewById(R.id.layoutScreenShot);
        waitFor(() -> screen2.getChildCount() == 2);
        screen2.getChildAt(1).performClick();
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, screen2.getChildAt(1).getVisibility());
    }

    /** A template that does not use the camera shows no cover (current_template decides). */
    @Test
    public void noCoverWithoutFaceRecognition() throws Exception {
        showOnGate(Color.GREEN, 0);
        Page7_6_1_MonitorActivity monitor = monitorScreen();
        FrameLayout screen = monitor.findViewById(R.id.layoutScreenShot);
        waitFor(() -> !((TextView) monitor.findViewById(R.id.tvScreenShotDateTime)).getText().toString().isEmpty()
                && screen.getChildAt(1).getVisibility() == View.GONE);
        assertEquals(View.GONE, monitor.findViewById(R.id.tvCameraNoti).getVisibility());
    }

    /** A gate that stops answering gets the failure dialog, which leads back to the gate list. */
    @Test
    public void screenshotOfAGateThatDoesNotAnswer() throws Exception {
        Page6_1_DeviceManagementActivity list = deviceList();
        View icon = list.findViewById(R.id.devicelist_monitoring);
        waitFor(icon::hasOnClickListeners);
        device.stop();
        icon.performClick();
        Page7_6_1_MonitorActivity monitor = next(list, Page7_6_1_MonitorActivity.class);
        waitFor(() -> failure() != null);
        assertEquals(monitor.getString(R.string.failed_get_screenshot), text(failure(), R.id.text_basic_dlg_status_title));
        failure().findViewById(R.id.button_basic_status_ok).performClick();
        next(monitor, Page6_1_DeviceManagementActivity.class);
    }

    /** The live camera opens, asks its consent, and reports that no connection could be made. */
    @Test
    public void liveCameraReportsAFailedConnection() throws Exception {
        Page6_2_DeviceMainActivity main = deviceMain();
        // The action bar's monitor icon (code 8) is INVISIBLE in this commit; its listener is what a tap would run.
        main.getSupportActionBar().getCustomView().findViewById(R.id.action_device_main_activity1).performClick();
        Page7_6_MonitorActivity camera = next(main, Page7_6_MonitorActivity.class);
        View cover = camera.findViewById(R.id.layout_black_camera);
        cover.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_monitoring_privacy_ok).performClick();
        assertEquals(View.GONE, cover.getVisibility());

        waitFor(() -> failure() != null);
        assertEquals(camera.getString(R.string.txt_device_connection_failed), text(failure(), R.id.text_basic_dlg_status_body));
        assertEquals("DISCONNECTED", camera.client.getStatus());
        failure().findViewById(R.id.button_basic_status_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(camera.isFinishing());
        next(camera, Page6_1_DeviceManagementActivity.class);
    }

    /** A gate's call, pushed while the app is open, opens the call screen, which finds no signalling server. */
    @Test
    public void callFromAGateFindsNoSignallingServer() throws Exception {
        Page6_2_DeviceMainActivity main = deviceMain();
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "SafePass Gate");
        push.putString("gcm.n.body", "This is a call from user");
        push.putString("device_id", "standinkey01-G0");
        push.putString("device_type", "TSB");
        push.putString("ip_address", device.addresses().get(0));
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_basic_ok).performClick();
        Page11_ContactPhoneActivity call = next(main, Page11_ContactPhoneActivity.class);
        assertEquals("standinkey01-G0", call.getIntent().getStringExtra("device_id"));
        assertEquals("TSB", call.getIntent().getStringExtra("device_type"));
        assertTrue(shown(call, R.id.progressBar_contact));

        waitFor(() -> "DISCONNECTED".equals(call.client.getStatus()));
        assertTrue("the call screen stays, as the code has it", !call.isFinishing() && shown(call, R.id.contact_send_file));
    }

    /** The failure dialog among the shown ones. */
    private static Dialog failure() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomBasicAlertDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Page7_6_1_MonitorActivity monitorScreen() throws Exception {
        Page6_1_DeviceManagementActivity list = deviceList();
        View icon = list.findViewById(R.id.devicelist_monitoring);
        waitFor(icon::hasOnClickListeners);
        icon.performClick();
        return next(list, Page7_6_1_MonitorActivity.class);
    }

    /** Makes the gate display a template whose image is one colour, as a template apply does. */
    private void showOnGate(int colour, int faceRecognition) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        CustomHttpManager.HttpService api = CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb");
        String stored = api.postMediaStore(device.localKey(), MultipartBody.Part.createFormData("thisFolder", "2"),
                MultipartBody.Part.createFormData("files", "shown.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())))
                .execute().body().getMessage();
        int mediaId = new org.json.JSONObject(stored).getInt("media_id");
        String content = "{\"rotation_time\":5,\"media_type\":2,\"width\":540,\"height\":1920,"
                + "\"selected_list\":[{\"media_id\":" + mediaId + ",\"media_name\":\"shown.png\"}]}";
        DisplayTemplate template = new DisplayTemplate(0, "Shown", "2026-01-05 10:00:00", 1, content, "", "", "", true, faceRecognition);
        DisplayTemplate created = api.postNewTemplate(device.localKey(), template).execute().body();
        template.template_id = new com.google.gson.Gson().toJsonTree(created.message).getAsJsonObject().get("template_id").getAsInt();
        assertEquals("true", String.valueOf(api.postApplyTemplate(device.localKey(), template).execute().body().getResult()));
    }
}
