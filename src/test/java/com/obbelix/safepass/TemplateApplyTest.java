package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.stub.device.DeviceStandIn;
import com.obbelix.safepass.util.FileIO;

import org.junit.Test;

import java.util.List;

/** A template applied to gates from the template list; the gates that cannot take it. */
public class TemplateApplyTest extends ApplyToGatesSteps {

    /** Opens the apply dialog of the only template from the template list and checks every gate that can be checked. */
    private Dialog applyDialog(Page3_MainActivity main) {
        main.findViewById(R.id.main_template_management).performClick();
        Page5_3_1_1_TemplateActivity list = next(main, Page5_3_1_1_TemplateActivity.class);
        list.findViewById(R.id.s1_button).performClick();
        Dialog apply = latestDialog();
        for (CheckBox box : gateBoxes(apply)) {
            if (box.isEnabled()) {
                box.performClick();
            }
        }
        return apply;
    }

    @Test
    public void applyUploadsTheMediaAndShowsTheTemplateOnEveryGate() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        template("Lobby", "lobby.jpg", 3000);
        Dialog apply = applyDialog(main);
        assertEquals(2, gateBoxes(apply).size());
        apply.findViewById(R.id.Button_template_apply_ok).performClick();
        waitFor(() -> latestDialog() instanceof CustomTemplateApplyResultDialog);

        assertEquals(View.GONE, latestDialog().findViewById(R.id.txt_apply_result_dlg_gates).getVisibility());
        for (int gate = 0; gate < 2; gate++) {
            int g = gate;
            assertEquals("lobby.jpg", device.media(g).get(0).getAsJsonObject().get("name").getAsString());
            assertEquals(3000, device.media(g).get(0).getAsJsonObject().get("size").getAsInt());
            waitFor(() -> device.currentTemplate(g).has("template_id"));
            assertEquals("Lobby", device.currentTemplate(g).get("template_name").getAsString());
            // The template sent names the file by the id the gate gave it.
            JsonObject content0 = JsonParser.parseString(device.templates(g).get(0).getAsJsonObject()
                    .get("content0").getAsString()).getAsJsonObject();
            assertEquals(device.media(g).get(0).getAsJsonObject().get("id").getAsInt(),
                    content0.getAsJsonArray("selected_list").get(0).getAsJsonObject().get("media_id").getAsInt());
        }
    }

    @Test
    public void aFileTheGateHoldsIsNotSentAgain() throws Exception {
        // 1.6 MB: once on the Master the storage stands at 72 %, with no room for a second copy.
        Page3_MainActivity main = withTemplate(mainWithDevice(), 8 * 1024 * 1024 / 5);
        main.findViewById(R.id.main_template_management).performClick();
        Page5_3_1_1_TemplateActivity list = next(main, Page5_3_1_1_TemplateActivity.class);
        for (int round = 1; round <= 2; round++) {
            list.findViewById(R.id.s1_button).performClick();
            Dialog apply = latestDialog();
            gateBoxes(apply).get(0).performClick();
            apply.findViewById(R.id.Button_template_apply_ok).performClick();
            waitFor(() -> latestDialog() instanceof CustomTemplateApplyResultDialog);
            assertEquals(View.GONE, latestDialog().findViewById(R.id.txt_apply_result_dlg_gates).getVisibility());
            latestDialog().findViewById(R.id.bt_apply_result_dlg_ok).performClick();
        }
        assertEquals(2, device.templates(0).size());
        assertEquals(1, device.media(0).size());
    }

    @Test
    public void faceTstAndUnreachableGatesCannotBeChosen() throws Exception {
        Config tstConfig = new Config();
        tstConfig.address = neighbour(10);
        tstConfig.modelType = "face_tst";
        tstConfig.localKey = "tstkey";
        tstConfig.deviceName = "TST Gate";
        DeviceStandIn tst = DeviceStandIn.start(tstConfig);
        try {
            // Gates the app registered before (its device list), one of them now off the network.
            FileIO.writeLineOnInternalStorage(app, "deviceList.txt", "TST Gate|" + tstConfig.address
                    + "|tstkey|Master|tstkey-G0|tstkey-G0|admin|" + tst.storedPassword() + "|face_tst|2.0.2|");
            FileIO.writeLineOnInternalStorage(app, "deviceList.txt", "Offline Gate|" + neighbour(20)
                    + "|offkey|Master|offkey-G0|offkey-G0|admin|x|face_tsb|2.0.2|");
            Dialog apply = applyDialog(withTemplate(mainWithDevice()));

            ViewGroup rows = apply.findViewById(R.id.layout_apply_device_list);
            StringBuilder enabled = new StringBuilder();
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                enabled.append(((TextView) row.getChildAt(1)).getText()).append('=')
                        .append(row.getChildAt(0).isEnabled()).append(';');
            }
            assertEquals("Offline Gate=false;SafePass Gate=true;SafePass Gate Slave 1=true;TST Gate=false;",
                    enabled.toString());
        } finally {
            tst.stop();
        }
    }

    @Test
    public void reloadRescansTheGatesAndRefusesOneGoneOffline() throws Exception {
        Dialog apply = applyDialog(withTemplate(mainWithDevice()));
        assertTrue(gateBoxes(apply).get(1).isEnabled());
        device.stopGate(1);
        apply.findViewById(R.id.button_custom_apply_template_device_reload).performClick();
        waitFor(() -> apply.findViewById(R.id.progressBar_apply_content).getVisibility() == View.GONE);

        List<CheckBox> boxes = gateBoxes(apply);
        assertEquals(2, boxes.size());
        assertTrue(boxes.get(0).isEnabled());
        assertFalse(boxes.get(1).isEnabled());
    }

    @Test
    public void aGateAt80PercentIsRefusedAndReportedAsFull() throws Exception {
        // 2.5 MB: the Master takes it at 40 %, and then the shared storage stands at 90 %.
        Dialog apply = applyDialog(withTemplate(mainWithDevice(), 5 * 512 * 1024));
        apply.findViewById(R.id.Button_template_apply_ok).performClick();
        waitFor(() -> latestDialog() instanceof CustomTemplateApplyResultDialog);

        Dialog result = latestDialog();
        assertEquals("SafePass Gate Slave 1 (" + device.addresses().get(1) + ")",
                text(result, R.id.txt_apply_result_dlg_gates));
        assertTrue(result.findViewById(R.id.txt_apply_result_dlg_storage).getVisibility() == View.VISIBLE);
        assertEquals(0, device.media(1).size());
        assertEquals(0, device.templates(1).size());
        waitFor(() -> device.currentTemplate(0).has("template_id"));
    }

    @Test
    public void aGateLostAfterItsUploadIsListedAsFailed() throws Exception {
        Dialog apply = applyDialog(withTemplate(mainWithDevice()));
        apply.findViewById(R.id.Button_template_apply_ok).performClick();
        loseSlaveOnceItHoldsTheFile();

        Dialog result = latestDialog();
        assertEquals("SafePass Gate Slave 1 (" + device.addresses().get(1) + ")",
                text(result, R.id.txt_apply_result_dlg_gates));
        assertFalse(result.findViewById(R.id.txt_apply_result_dlg_storage).getVisibility() == View.VISIBLE);
        assertEquals(0, device.templates(1).size());
        waitFor(() -> device.currentTemplate(0).has("template_id"));
    }

    private Page3_MainActivity withTemplate(Page3_MainActivity main) throws Exception {
        return withTemplate(main, 3000);
    }

    private Page3_MainActivity withTemplate(Page3_MainActivity main, int bytes) throws Exception {
        template("Lobby", "lobby.jpg", bytes);
        return main;
    }

    /** A loopback address after the stand-in's own. */
    private String neighbour(int offset) {
        String master = device.addresses().get(0);
        int last = Integer.parseInt(master.substring(master.lastIndexOf('.') + 1));
        return master.substring(0, master.lastIndexOf('.') + 1) + (last + offset);
    }
}
