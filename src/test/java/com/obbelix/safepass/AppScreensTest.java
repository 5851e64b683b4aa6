package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.util.Preference;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.ServerSocket;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * QR data by e-mail, organisation defaults, gate management (screens nothing in the
 * app starts: started by an explicit intent, as the host would) and app settings.
 */
public class AppScreensTest extends GateSettingsSteps {

    @Override
    protected Config deviceConfig() {
        Config config = super.deviceConfig();
        config.gates = 2;
        return config;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The first view under root whose text is the given one. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of the RecyclerView) that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private GreenMail startSmtp() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // The account the app logs in with.
        mail.setUser("sender@mail.example", "YOUR_PASSWORD");
        System.setProperty("safepass.smtp.host", "127.0.0.1");
        System.setProperty("safepass.smtp.port", String.valueOf(port));
        return mail;
    }

    /** No address sends nothing; the mail goes with the save box or without it, and only the box keeps the address. */
    @Test
    public void qrDataIsMailedAsAnXlsFile() throws Exception {
        GreenMail mail = startSmtp();
        try {
            startApp();
            Page7_3_3_SendQRDataActivity page = start(Page7_3_3_SendQRDataActivity.class);
            page.findViewById(R.id.button_send_qr_data).performClick();
            assertEquals("Please enter email address", confirmStatusDialog());

            ((EditText) page.findViewById(R.id.edit_qr_data_email_address)).setText("admin@site.example");
            ((CheckBox) page.findViewById(R.id.check_qr_data_email)).setChecked(true);
            page.findViewById(R.id.button_send_qr_data).performClick();
            waitFor(() -> mail.getReceivedMessages().length == 1);
            waitFor(() -> shown(ShadowDialog.getLatestDialog().findViewById(R.id.button_dlg_progress)));
            assertEquals("admin@site.example", Preference.getString(page, "save_qr_email_address"));

            MimeMessage sent = mail.getReceivedMessages()[0];
            assertEquals("admin@site.example", sent.getAllRecipients()[0].toString());
            assertTrue(sent.getSubject().startsWith("Measurement data : measurement_list_"));
            javax.mail.BodyPart file = ((Multipart) sent.getContent()).getBodyPart(1);
            assertTrue(file.getFileName().matches("measurement_list_[0-9_]+\\.xls"));
            try (InputStream in = file.getInputStream(); HSSFWorkbook book = new HSSFWorkbook(in)) {
                assertEquals(page.getString(R.string.txt_history_excel_id),
                        book.getSheet("Measurement").getRow(0).getCell(0).getStringCellValue());
                assertEquals(9, book.getSheet("Measurement").getRow(0).getLastCellNum());
            }

            ((CheckBox) page.findViewById(R.id.check_qr_data_email)).setChecked(false);
            ((EditText) page.findViewById(R.id.edit_qr_data_email_address)).setText("guard@site.example");
            page.findViewById(R.id.button_send_qr_data).performClick();
            waitFor(() -> mail.getReceivedMessages().length == 2);
            assertEquals("guard@site.example", mail.getReceivedMessages()[1].getAllRecipients()[0].toString());
            assertEquals("admin@site.example", Preference.getString(page, "save_qr_email_address"));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void organisationDefaultsAreKeptAndTheUserMenuOpensTheList() throws Exception {
        device.addPerson("1001", "Kim", "");
        openDeviceMain();
        Page8_4_OrganizationManagementActivity org = start(Page8_4_OrganizationManagementActivity.class);
        ((EditText) org.findViewById(R.id.edit_organization_mgt_main)).setText("Obbelix");
        ((EditText) org.findViewById(R.id.edit_organization_mgt_subcategory)).setText("R&D");
        ((EditText) org.findViewById(R.id.edit_organization_mgt_classifcation)).setText("Lab");
        ((EditText) org.findViewById(R.id.edit_organization_mgt_detailed_classification)).setText("Gate team");
        ((EditText) org.findViewById(R.id.edit_organization_mgt_control_number)).setText("42");
        org.findViewById(R.id.button_organization_mgt_apply).performClick();
        confirmStatusDialog();
        assertEquals("Obbelix", Preference.getString(org, "org_main"));
        assertEquals("R&D", Preference.getString(org, "org_sub"));
        assertEquals("Lab", Preference.getString(org, "org_class"));
        assertEquals("Gate team", Preference.getString(org, "org_det"));
        assertEquals("42", Preference.getString(org, "org_control"));

        Page8_UserManagementActivity menu = next(org, Page8_UserManagementActivity.class);
        menu.findViewById(R.id.linearlayout_user_list).performClick();
        Page8_1_UserListActivity list = next(menu, Page8_1_UserListActivity.class);
        waitFor(() -> find(list.getWindow().getDecorView(), "Kim") != null);

        // A second visit shows what was kept.
        org = start(Page8_4_OrganizationManagementActivity.class);
        assertEquals("Gate team", text(org, R.id.edit_organization_mgt_detailed_classification));
    }

    @Test
    public void gatesAreListedDeletedAndOpenedToPersons() throws Exception {
        int kim = device.addPerson("1001", "Kim", "");
        openDeviceMain();
        Page7_5_GateManagementActivity page = start(Page7_5_GateManagementActivity.class);
        ViewGroup gates = page.findViewById(R.id.rcv_gate_list);
        waitFor(() -> row(gates, "SafePass Gate Slave 1") != null);
        View master = row(gates, "SafePass Gate");
        assertEquals(device.addresses().get(0), ((TextView) master.findViewById(R.id.text_gate_management_ip)).getText().toString());
        assertFalse(master.findViewById(R.id.button_gate_management_ip_change).isEnabled());

        // Per-person access to the Slave.
        row(gates, "SafePass Gate Slave 1").findViewById(R.id.button_gate_management_users).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog persons = ShadowDialog.getLatestDialog();
        ViewGroup personList = persons.findViewById(R.id.rcv_gate_mgt_person);
        idle();
        CheckBox access = row(personList, "Kim").findViewById(R.id.check_gate_mgt_person_list_name);
        assertFalse(access.isChecked());
        access.performClick();
        persons.findViewById(R.id.button_gate_mgt_person_dlg_ok).performClick();
        String slaveId = device.gates().get(1).getAsJsonObject().get("gate_id").getAsString();
        waitFor(() -> device.persons().get(0).getAsJsonObject().get("gate_allowed").getAsString().equals(slaveId + ":"));
        assertEquals(kim, device.persons().get(0).getAsJsonObject().get("id").getAsInt());

        // Delete mode shows the delete icon on the Slave only; deleting removes it from the device.
        page.findViewById(R.id.action_back_and_home1).performClick();
        idle();
        assertFalse(shown(master.findViewById(R.id.image_gate_management_recycler_delete)));
        row(gates, "SafePass Gate Slave 1").findViewById(R.id.image_gate_management_recycler_delete).performClick();
        waitFor(() -> device.gates().size() == 1);
        assertEquals("Master", device.gates().get(0).getAsJsonObject().get("gate_role").getAsString());
    }

    private static boolean shown(View v) {
        return v != null && v.isShown();
    }

    @Test
    public void appSettingsShowVersionUpdateAndLicences() throws Exception {
        Page3_MainActivity main = startApp();
        main.findViewById(R.id.main_app_setting).performClick();
        Page9_1_AppSettingActivity settings = next(main, Page9_1_AppSettingActivity.class);

        settings.findViewById(R.id.linearlayout_app_update).performClick();
        Page9_2_AppUpdateActivity update = next(settings, Page9_2_AppUpdateActivity.class);
        assertTrue(text(update, R.id.text_app_setting_app_version).endsWith(" 1.5.0"));
        assertFalse(update.findViewById(R.id.button_app_setting_app_update).isEnabled());
        // The store is a host: here the Play library finds no store and fails, which the screen reports.
        waitFor(() -> text(update, R.id.text_app_setting_app_update).equals(update.getString(R.string.app_version_get_failed)));

        settings.findViewById(R.id.linearlayout_oss).performClick();
        OssLicensesMenuActivity oss = next(settings, OssLicensesMenuActivity.class);
        assertEquals(settings.getString(R.string.txt_app_setting_oss), oss.getTitle().toString());

        Page9_3_OSSActivity notice = start(Page9_3_OSSActivity.class);
        WebView web = notice.findViewById(R.id.text_app_setting_oss);
        assertEquals("file:///android_asset/oss_notice.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Page9_3 alarm setting: off posts an empty token to every available gate, on posts the app's token. */
    @Test
    public void alarmSettingSendsTheTokenToEveryGate() throws Exception {
        Preference.setString(app, "value_firebase_instance_id_service", "token-5");
        openDeviceMain();
        waitFor(() -> device.fcmToken(1).equals("token-5"));
        Page9_3_AlarmSettingActivity page = start(Page9_3_AlarmSettingActivity.class);
        assertEquals(2, GlobalDeviceDataSet.getTss().size());
        page.findViewById(R.id.switch_alarm_setting).performClick();
        waitFor(() -> device.fcmToken(0).isEmpty() && device.fcmToken(1).isEmpty());
        assertFalse(Preference.getBooleanDefaultTrue(app, "app_alarm"));
        page.findViewById(R.id.switch_alarm_setting).performClick();
        waitFor(() -> device.fcmToken(0).equals("token-5") && device.fcmToken(1).equals("token-5"));
    }
}
