package com.obbelix.safepass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.template.DisplayTemplate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the template-apply and schedule tests: a Master and a Slave, a stored template, the apply dialogs. */
public abstract class ApplyToGatesSteps extends StandInTest {

    /** A Master and a Slave sharing 5 MB of media storage, 2 MB of it taken by the system. */
    @Override
    protected Config deviceConfig() {
        Config config = super.deviceConfig();
        config.gates = 2;
        config.storageTotalMb = 5;
        config.storageUsedMb = 2;
        return config;
    }

    /** From the app's start, once its scan of stored gates is over: adds the stand-in's device by IP, then Done leads to the main screen, which scans the gates. */
    protected Page3_MainActivity mainWithDevice() throws Exception {
        Page3_MainActivity start = startApp();
        waitFor(() -> start.findViewById(R.id.progressBar_main).getVisibility() == View.GONE);
        Page2_1_DeviceConnectionByIP byIp = login("admin");
        waitFor(() -> GlobalDeviceDataSet.getTss().stream()
                .anyMatch(t -> t.getAddress().equals(device.addresses().get(0))));
        Page2_DeviceConnectionActivity connection = next(byIp, Page2_DeviceConnectionActivity.class);
        connection.findViewById(R.id.device_connection1_ok).performClick();
        Page3_MainActivity main = next(connection, Page3_MainActivity.class);
        waitFor(() -> main.findViewById(R.id.progressBar_main).getVisibility() == View.GONE);
        return main;
    }

    /** Stores a one-image template as the template screens do: the file in the app's files dir, the row in Room. */
    protected DisplayTemplate template(String name, String file, int bytes) throws Exception {
        File media = new File(app.getFilesDir(), file);
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[bytes]);
        }
        String uri = FileProvider.getUriForFile(app, "com.obbelix.safepass.fileprovider", media).toString();
        JSONObject item = new JSONObject().put("media_name", file).put("size", bytes).put("media_scale_type", 0)
                .put("uri", uri).put("original_uri", uri);
        JSONObject content0 = new JSONObject().put("rotation_time", 5).put("media_type", 2).put("width", 540)
                .put("height", 1920).put("scale_type", 0).put("selected_list", new JSONArray().put(item));
        String empty = new JSONObject().put("rotation_time", 5).put("media_type", 2).put("width", 0)
                .put("height", 0).put("selected_list", new JSONArray()).toString();
        GlobalDeviceDataSet.insertDisplayTemplate(new DisplayTemplateForDB("2024-05-01 10:00:00", name, 1,
                content0.toString(), empty, empty, "", "", 0));
        for (DisplayTemplate t : GlobalDeviceDataSet.getAllDisplayTemplate()) {
            if (t.template_name.equals(name)) {
                return t;
            }
        }
        throw new AssertionError("not stored: " + name);
    }

    protected static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The check boxes of the gate rows of an apply dialog, in row order. */
    protected static List<CheckBox> gateBoxes(Dialog dialog) {
        ViewGroup rows = dialog.findViewById(R.id.layout_apply_device_list);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            boxes.add((CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(0));
        }
        return boxes;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void assertShown(Dialog dialog) {
        assertTrue(dialog != null && dialog.isShowing());
    }

    /**
     * The app goes on only when its callbacks run on the main looper: the Slave is taken off the
     * network once it holds the file and before the app learns so; then the result dialog shows.
     */
    protected void loseSlaveOnceItHoldsTheFile() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (device.media(1).size() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        device.stopGate(1);
        waitFor(() -> latestDialog() instanceof CustomTemplateApplyResultDialog);
    }
}
