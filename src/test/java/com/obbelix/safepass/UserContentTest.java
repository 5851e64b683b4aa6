package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.template.DisplayTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Contents per user group and for unregistered visitors. */
public class UserContentTest extends DeviceMainSteps {
    @Rule
    public TestName test = new TestName();

    @Override
    protected Config deviceConfig() {
        Config config = super.deviceConfig();
        if (test.getMethodName().equals("aFullGateGetsNoContent")) {
            config.storageUsedMb = config.storageTotalMb * 85 / 100;
        }
        return config;
    }

    /** A group gets a template and a display time, uploaded to the device, then a member. */
    @Test
    public void groupGetsAContentAndAMember() throws Exception {
        Page10_2_CustomizedUserContentGroupActivity groups = groupsScreen();
        addPerson("Kim", "P-1");
        RecyclerView list = groups.findViewById(R.id.rcv_user_content_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("the unregistered group is not listed", 10, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.txt_user_group_edit).performClick();
        Dialog time = pickTemplate();
        ((NumberPicker) time.findViewById(R.id.picker_content_time_dlg_seconds)).setValue(8);
        time.findViewById(R.id.bt_content_time_dlg_ok).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        ((EditText) description.findViewById(R.id.txt_content_description_dialog_title)).setText("Staff");
        description.findViewById(R.id.bt_content_description_ok).performClick();
        waitFor(() -> group(0).get("template_name").getAsString().equals("Welcome"));
        assertTrue("the group shows the user template made of it", group(0).get("template_id").getAsInt() > 0);
        assertEquals(8, group(0).get("duration").getAsInt());
        assertEquals("Staff", group(0).get("description").getAsString());
        assertEquals("Welcome.png", device.media().get(0).getAsJsonObject().get("name").getAsString());
        waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.txt_user_content_recycler_template_name).equals("Welcome"));

        list.getChildAt(0).findViewById(R.id.user_group_add_person).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        RecyclerView others = members.findViewById(R.id.recyceler_not_selected_group);
        waitFor(() -> others.getChildCount() == 1);
        others.getChildAt(0).findViewById(R.id.checkbox_user_select).performClick();
        members.findViewById(R.id.Button_template_list_ok).performClick();
        waitFor(() -> device.userContents(0).size() == 1);
        JsonObject member = device.userContents(0).get(0).getAsJsonObject();
        assertEquals(1, member.get("group_id").getAsInt());
        assertEquals("Welcome", member.get("content_name").getAsString());
    }

    /** A person is given a content of its own (a user template), then put into a group. */
    @Test
    public void personGetsAContentThenAGroup() throws Exception {
        Page10_3_CustomizedUserContentRegisterActivity persons = personsScreen();
        RecyclerView list = persons.findViewById(R.id.rcv_user_content);
        assertEquals(persons.getString(R.string.txt_no_custom_content), text(list.getChildAt(0), R.id.txt_user_select_group));

        list.getChildAt(0).performLongClick();
        Dialog content = ShadowDialog.getLatestDialog();
        ViewGroup rows = content.findViewById(R.id.layout_device_user_content_list);
        waitFor(() -> rows.getChildCount() == 2);
        ((RadioButton) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setChecked(true);
        ((NumberPicker) content.findViewById(R.id.user_content_numberPicker)).setValue(12);
        content.findViewById(R.id.Button_template_list_ok).performClick();
        waitFor(() -> device.userContents(0).size() == 1);
        JsonObject own = device.userContents(0).get(0).getAsJsonObject();
        assertEquals("Lobby", own.get("content_name").getAsString());
        assertEquals(12, own.get("content_duration").getAsInt());

        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Dialog group = ShadowDialog.getLatestDialog();
        ((Spinner) group.findViewById(R.id.user_group_spinner)).setSelection(2);
        group.findViewById(R.id.bt_device_name_ok).performClick();
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.txt_user_select_group).equals("G 3"));
        assertEquals(3, device.userContents(0).get(0).getAsJsonObject().get("group_id").getAsInt());
    }

    /** Switched on, the unregistered visitors' content is chosen and uploaded; switched off, it is cleared. */
    @Test
    public void unregisteredVisitorsContentIsSetAndCleared() throws Exception {
        Page10_4_UnregisteredUserContentActivity page = unregisteredScreen();
        Switch on = page.findViewById(R.id.switch_unregistered_user_content);
        waitFor(() -> !shown(page, R.id.progressBar_unregistered_user));
        assertFalse(on.isChecked());

        page.findViewById(R.id.LinearLayout_unregistered_user_switch).performClick();
        Dialog time = pickTemplate();
        ((NumberPicker) time.findViewById(R.id.picker_content_time_dlg_seconds)).setValue(7);
        time.findViewById(R.id.bt_content_time_dlg_ok).performClick();
        waitFor(() -> unregistered().get("template_name").getAsString().equals("Welcome"));
        assertEquals(7, unregistered().get("duration").getAsInt());
        assertEquals("Welcome.png", device.media().get(0).getAsJsonObject().get("name").getAsString());
        waitFor(() -> text(page, R.id.txt_unregistered_user_content_name).equals("Welcome"));
        assertTrue(on.isChecked());

        on.performClick();
        waitFor(() -> unregistered().get("template_id").getAsInt() == -1);
        assertEquals("", unregistered().get("template_name").getAsString());
    }

    /** Cancelling the content choice, or the display time, turns the switch back off and sends nothing. */
    @Test
    public void cancellingBeforeTheDisplayTimeTurnsTheSwitchBackOff() throws Exception {
        Page10_4_UnregisteredUserContentActivity page = unregisteredScreen();
        Switch on = page.findViewById(R.id.switch_unregistered_user_content);
        waitFor(() -> !shown(page, R.id.progressBar_unregistered_user));

        on.performClick();
        assertTrue(on.isChecked());
        cancel(ShadowDialog.getLatestDialog());
        assertFalse(on.isChecked());

        on.performClick();
        cancel(pickTemplate());
        assertFalse(on.isChecked());
        waitFor(() -> !shown(page, R.id.progressBar_unregistered_user));
        assertEquals(-1, unregistered().get("template_id").getAsInt());
        assertEquals(0, device.media().size());
    }

    /** A gate whose storage is 80% used or more gets no content, and the result says so. */
    @Test
    public void aFullGateGetsNoContent() throws Exception {
        Page10_4_UnregisteredUserContentActivity page = unregisteredScreen();
        waitFor(() -> !shown(page, R.id.progressBar_unregistered_user));
        page.findViewById(R.id.LinearLayout_unregistered_user_switch).performClick();
        pickTemplate().findViewById(R.id.bt_content_time_dlg_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_apply_result_dlg_storage) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_apply_result_dlg_storage).isShown());
        assertEquals(-1, unregistered().get("template_id").getAsInt());
        assertEquals(0, device.media().size());
    }

    /** When the gate does not answer, the group and person screens go back to the gate's menu. */
    @Test
    public void aGateThatDoesNotAnswerSendsTheContentScreensBack() throws Exception {
        Page10_1_CustomizedUserContentMainActivity menu = userContentMenu();
        device.stop();
        menu.findViewById(R.id.linearlayout_user_content_group).performClick();
        Page10_2_CustomizedUserContentGroupActivity groups = next(menu, Page10_2_CustomizedUserContentGroupActivity.class);
        waitFor(() -> groups.isFinishing());
        Page6_2_DeviceMainActivity main = next(groups, Page6_2_DeviceMainActivity.class);

        main.findViewById(R.id.linearlayout_user_content_management).performClick();
        Page10_0_TransferContentManagementActivity content = next(main, Page10_0_TransferContentManagementActivity.class);
        content.findViewById(R.id.linearlayout_transfer_content_register).performClick();
        menu = next(content, Page10_1_CustomizedUserContentMainActivity.class);
        menu.findViewById(R.id.linearlayout_user_content_user).performClick();
        Page10_3_CustomizedUserContentRegisterActivity persons = next(menu, Page10_3_CustomizedUserContentRegisterActivity.class);
        waitFor(() -> persons.isFinishing());
        next(persons, Page6_2_DeviceMainActivity.class);
    }

    /** A member unchecked in its group's list leaves the group. */
    @Test
    public void anUncheckedMemberLeavesTheGroup() throws Exception {
        Page10_2_CustomizedUserContentGroupActivity groups = groupsScreen();
        addPerson("Kim", "P-1");
        ArrayList<CustomHttpManager.CustomContents> members = new ArrayList<>();
        members.add(new CustomHttpManager.CustomContents(1, 1));
        assertTrue(CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb")
                .postUserGroup(device.localKey(), members).execute().body().getResult());
        RecyclerView list = groups.findViewById(R.id.rcv_user_content_list);
        waitFor(() -> list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.user_group_add_person).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView inGroup = dialog.findViewById(R.id.recyceler_selected_group);
        waitFor(() -> inGroup.getChildCount() == 1);
        assertEquals("G 1", text(inGroup.getChildAt(0), R.id.txt_user_select_group));
        inGroup.getChildAt(0).findViewById(R.id.checkbox_user_select).performClick();
        dialog.findViewById(R.id.Button_template_list_ok).performClick();
        waitFor(() -> device.userContents(0).size() == 0);
    }

    /** When the members cannot be loaded, the dialog's progress view goes away and OK leaves the dialog open. */
    @Test
    public void aFailedMemberLoadHidesTheProgressAndOkKeepsTheDialog() throws Exception {
        Page10_2_CustomizedUserContentGroupActivity groups = groupsScreen();
        RecyclerView list = groups.findViewById(R.id.rcv_user_content_list);
        waitFor(() -> list.getChildCount() > 0);
        device.stopGate(0);

        list.getChildAt(0).findViewById(R.id.user_group_add_person).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.progressBar_user_group_select).getVisibility() != View.VISIBLE);
        dialog.findViewById(R.id.Button_template_list_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    /** When the gate does not take a person's new content, the loading overlay goes away. */
    @Test
    public void aContentTheGateDoesNotTakeHidesTheOverlay() throws Exception {
        Page10_3_CustomizedUserContentRegisterActivity persons = personsScreen();
        RecyclerView list = persons.findViewById(R.id.rcv_user_content);

        list.getChildAt(0).performLongClick();
        Dialog content = ShadowDialog.getLatestDialog();
        ViewGroup rows = content.findViewById(R.id.layout_device_user_content_list);
        waitFor(() -> rows.getChildCount() == 2);
        device.stopGate(0);
        ((RadioButton) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setChecked(true);
        content.findViewById(R.id.Button_template_list_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the screen takes the choice and shows its overlay
        waitFor(() -> !shown(persons, R.id.progressBar_user_content));
    }

    private JsonObject unregistered() {
        return group(10);
    }

    private Page10_4_UnregisteredUserContentActivity unregisteredScreen() throws Exception {
        Page6_2_DeviceMainActivity main = deviceMain();
        storeTemplate("Welcome");
        main.findViewById(R.id.linearlayout_user_content_management).performClick();
        Page10_0_TransferContentManagementActivity menu = next(main, Page10_0_TransferContentManagementActivity.class);
        menu.findViewById(R.id.linearlayout_transfer_content_unregister).performClick();
        return next(menu, Page10_4_UnregisteredUserContentActivity.class);
    }

    /** Chooses the stored template in the open content dialog; returns the display time dialog it opens. */
    private static Dialog pickTemplate() {
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.s1_checkbox).performClick();
        select.findViewById(R.id.btnOnNext).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Cancels the dialog as the back key does. */
    private static void cancel(Dialog dialog) {
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject group(int index) {
        return device.groups(0).get(index).getAsJsonObject();
    }

    private static String text(android.app.Activity page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private Page10_1_CustomizedUserContentMainActivity userContentMenu() throws Exception {
        Page6_2_DeviceMainActivity main = deviceMain();
        main.findViewById(R.id.linearlayout_user_content_management).performClick();
        Page10_0_TransferContentManagementActivity menu = next(main, Page10_0_TransferContentManagementActivity.class);
        menu.findViewById(R.id.linearlayout_transfer_content_register).performClick();
        return next(menu, Page10_1_CustomizedUserContentMainActivity.class);
    }

    /** The persons screen with one person, Kim, and one user template, Lobby, on the gate. */
    private Page10_3_CustomizedUserContentRegisterActivity personsScreen() throws Exception {
        Page10_1_CustomizedUserContentMainActivity menu = userContentMenu();
        addPerson("Kim", "P-1");
        userTemplate("Lobby");
        menu.findViewById(R.id.linearlayout_user_content_user).performClick();
        Page10_3_CustomizedUserContentRegisterActivity persons = next(menu, Page10_3_CustomizedUserContentRegisterActivity.class);
        RecyclerView list = persons.findViewById(R.id.rcv_user_content);
        waitFor(() -> list.getChildCount() == 1);
        return persons;
    }

    private Page10_2_CustomizedUserContentGroupActivity groupsScreen() throws Exception {
        Page10_1_CustomizedUserContentMainActivity menu = userContentMenu();
        storeTemplate("Welcome");
        menu.findViewById(R.id.linearlayout_user_content_group).performClick();
        return next(menu, Page10_2_CustomizedUserContentGroupActivity.class);
    }

    /** Stores a user template at the device, as an upload of a group's content does. */
    private void userTemplate(String name) throws Exception {
        DisplayTemplate template = new DisplayTemplate(0, name, "2026-01-05 10:00:00", 1, "", "", "", "", true, 0);
        assertEquals("true", CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb")
                .postNewUserTemplate(device.localKey(), template).execute().body().getResult());
    }

    /** Registers a person at the device, as the user management screens do. */
    private void addPerson(String name, String personId) throws Exception {
        MultipartBody.Part picture = MultipartBody.Part.createFormData("file", personId + ".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), personId.getBytes()));
        CustomHttpManager.CommonResponse reply = CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb")
                .postUserCreate(device.localKey(), MultipartBody.Part.createFormData("name", name), null, null, null, null,
                        MultipartBody.Part.createFormData("person_id", personId), null, null, null, picture, null)
                .execute().body();
        assertTrue(reply.getResult());
    }
}
