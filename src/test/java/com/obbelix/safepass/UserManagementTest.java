package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CustomHttpManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The user list, create and edit screens of a Master gate. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserManagementTest extends StandInTest {

    @Test
    public void userListShowsSearchesAndDeletesPersons() throws Exception {
        seedPerson("101", "Anna", Color.RED);
        seedPerson("102", "Bert", Color.GREEN);
        seedPerson("103", "Andy", Color.BLUE);
        Page8_1_UserListActivity list = openUserList();
        waitFor(() -> rowNames(list).size() == 3);
        assertEquals(List.of("Andy", "Anna", "Bert"), rowNames(list));

        actionBar(list, R.id.action_user_list_activity1).performClick();
        ((SearchView) list.findViewById(R.id.seach_user_list)).setQuery("An", false);
        assertEquals(List.of("Andy", "Anna"), rowNames(list));

        actionBar(list, R.id.action_user_list_activity3).performClick();
        row(list, "Anna").findViewById(R.id.checkBox_delete_user).performClick();
        actionBar(list, R.id.action_user_list_activity3).performClick();
        click(R.id.bt_basic_ok);
        waitFor(() -> rowNames(list).equals(List.of("Andy", "Bert")));
        assertEquals(2, device.persons().size());
    }

    @Test
    public void createUserWithCameraPhoto() throws Exception {
        Page8_1_UserListActivity list = openUserList();
        actionBar(list, R.id.action_user_list_activity4).performClick();
        Page8_3_UserCreateActivity create = next(list, Page8_3_UserCreateActivity.class);
        type(create, R.id.txt_user_create_user_name, "Carla");
        type(create, R.id.txt_user_create_personal_id, "2024");
        type(create, R.id.txt_user_create_company_name, "Obbelix");
        takePhoto(create, create.findViewById(R.id.create_image_user_face), 480, 640);
        // The face view draws the photo as taken.
        Drawable photo = ((ImageView) create.findViewById(R.id.create_image_user_face)).getDrawable();
        Bitmap seen = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        photo.setBounds(0, 0, 240, 320);
        photo.draw(new Canvas(seen));
        assertEquals(Color.YELLOW, seen.getPixel(120, 160));
        create.findViewById(R.id.layout_user_reg_device).performClick();
        clickableWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gateName()).performClick();
        click(R.id.button_user_reg_device_ok);
        actionBar(create, R.id.action_user_creat_activity1).performClick();
        click(R.id.bt_basic_ok);
        waitFor(() -> device.persons().size() == 1 && ShadowDialog.getLatestDialog().isShowing());

        JsonObject person = device.persons().get(0).getAsJsonObject();
        assertEquals("Carla", person.get("name").getAsString());
        assertEquals("2024", person.get("person_id").getAsString());
        assertEquals("Obbelix", person.get("division1").getAsString());
        assertEquals("0", person.get("agreement").getAsString());
        assertEquals(GlobalDeviceDataSet.getTss().get(0).getDeviceId() + ":", person.get("gate_allowed").getAsString());
        byte[] picture = device.personPicture(person.get("id").getAsInt());
        Bitmap stored = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(240, stored.getWidth());
        assertEquals(320, stored.getHeight());
        click(R.id.button_basic_status_ok);
        next(create, Page8_1_UserListActivity.class);
    }

    @Test
    public void editUserShowsDecryptedPictureAndKeepsChanges() throws Exception {
        int id = seedPerson("101", "Anna", Color.RED);
        byte[] picture = device.personPicture(id);
        Page8_1_UserListActivity list = openUserList();
        waitFor(() -> rowNames(list).size() == 1);
        row(list, "Anna").performClick();
        Page8_2_UserEditActivity edit = next(list, Page8_2_UserEditActivity.class);
        ImageView face = edit.findViewById(R.id.image_user_edit_face);
        waitFor(() -> face.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 60);
        assertEquals(Color.RED, ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(30, 40));
        EditText name = edit.findViewById(R.id.txt_user_edit_user_name);
        assertEquals("Anna", name.getText().toString());

        name.setText("Anna Berg");
        type(edit, R.id.txt_user_edit_team, "Night shift");
        actionBar(edit, R.id.action_user_edit_activity1).performClick();
        click(R.id.bt_basic_ok);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        JsonObject person = device.persons().get(0).getAsJsonObject();
        assertEquals("Anna Berg", person.get("name").getAsString());
        assertEquals("Night shift", person.get("division4").getAsString());
        assertEquals("101", person.get("person_id").getAsString());
        assertTrue(Arrays.equals(picture, device.personPicture(id)));
        next(edit, Page8_1_UserListActivity.class);
    }

    @Test
    public void createReportsEachCheckInTurnAndTheDevicesRefusal() throws Exception {
        seedPerson("101", "Anna", Color.RED);
        Page8_1_UserListActivity list = openUserList();
        actionBar(list, R.id.action_user_list_activity4).performClick();
        Page8_3_UserCreateActivity create = next(list, Page8_3_UserCreateActivity.class);
        type(create, R.id.txt_user_create_personal_id, "2024");
        type(create, R.id.txt_user_create_user_name, "Carla");
        View save = actionBar(create, R.id.action_user_creat_activity1);
        assertEquals(create.getString(R.string.txt_user_create_no_picture), saveAndDismiss(save));

        takePhoto(create, create.findViewById(R.id.create_image_user_face), 240, 320);
        type(create, R.id.txt_user_create_user_name, "");
        assertEquals(create.getString(R.string.txt_user_edit_invalid_name), saveAndDismiss(save));
        type(create, R.id.txt_user_create_user_name, "Carla");
        type(create, R.id.txt_user_create_personal_id, "");
        assertEquals(create.getString(R.string.txt_user_edit_invalid_id), saveAndDismiss(save));
        type(create, R.id.txt_user_create_personal_id, "20-24");
        assertEquals(create.getString(R.string.txt_user_edit_invalid_id), saveAndDismiss(save));
        assertEquals(1, device.persons().size());

        type(create, R.id.txt_user_create_personal_id, "101");
        save.performClick();
        click(R.id.bt_basic_ok);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_basic_dlg_status_body) != null);
        assertEquals(create.getString(R.string.txt_create_user_failed_id_duplicated), dialogBody());
        click(R.id.button_basic_status_ok);
        assertEquals(1, device.persons().size());
        assertFalse(shown(create, R.id.progressBar_user_create));
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void koreanLocaleAsksFaceConsentBeforeTheCamera() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREAN);
        try {
            Page8_1_UserListActivity list = openUserList();
            actionBar(list, R.id.action_user_list_activity4).performClick();
            Page8_3_UserCreateActivity create = next(list, Page8_3_UserCreateActivity.class);
            View face = create.findViewById(R.id.create_image_user_face);
            face.performClick();
            click(R.id.rb_face_agree_cancel);
            click(R.id.bt_face_agree_ok);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(cameraRequest(create));
            click(R.id.button_basic_status_ok);

            face.performClick();
            click(R.id.bt_face_agree_ok);
            takePhoto(create, null, 240, 320);
            type(create, R.id.txt_user_create_user_name, "Carla");
            type(create, R.id.txt_user_create_personal_id, "2024");
            actionBar(create, R.id.action_user_creat_activity1).performClick();
            click(R.id.bt_basic_ok);
            waitFor(() -> device.persons().size() == 1);
            assertEquals("1", device.persons().get(0).getAsJsonObject().get("agreement").getAsString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deleteRefusedByTheDeviceKeepsTheUsers() throws Exception {
        seedPerson("101", "Anna", Color.RED);
        Page8_1_UserListActivity list = openUserList();
        waitFor(() -> rowNames(list).size() == 1);
        device.setInSetup(true);
        actionBar(list, R.id.action_user_list_activity3).performClick();
        row(list, "Anna").findViewById(R.id.checkBox_delete_user).performClick();
        actionBar(list, R.id.action_user_list_activity3).performClick();
        click(R.id.bt_basic_ok);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_basic_dlg_status_body) != null);
        assertEquals(list.getString(R.string.txt_create_user_failed_in_setup), dialogBody());
        click(R.id.button_basic_status_ok);
        waitFor(() -> !shown(list, R.id.progressBar_user_list));
        assertEquals(1, device.persons().size());
        assertEquals(List.of("Anna"), rowNames(list));
    }

    @Test
    public void pictureThatDoesNotDecryptLeavesTheFaceEmptyAndUnsent() throws Exception {
        editWithAppKey("AnotherKeyThanTheDevicesKey00000");
    }

    /** The app holds no key of its own: without the setting no picture decrypts. */
    @Test
    public void withoutTheKeySettingThePictureDoesNotDecrypt() throws Exception {
        editWithAppKey(null);
    }

    /** A person renamed while the app's key setting is key (null: not set): the face stays empty and the picture unsent. */
    private void editWithAppKey(String appKey) throws Exception {
        int id = seedPerson("101", "Anna", Color.RED);
        byte[] picture = device.personPicture(id);
        String key = System.getProperty("safepass.aes.key");
        if (appKey == null) {
            System.clearProperty("safepass.aes.key");
        } else {
            System.setProperty("safepass.aes.key", appKey);
        }
        try {
            Page8_1_UserListActivity list = openUserList();
            waitFor(() -> rowNames(list).size() == 1);
            row(list, "Anna").performClick();
            Page8_2_UserEditActivity edit = next(list, Page8_2_UserEditActivity.class);
            ImageView face = edit.findViewById(R.id.image_user_edit_face);
            Drawable placeholder = face.getDrawable();
            EditText name = edit.findViewById(R.id.txt_user_edit_user_name);
            waitFor(() -> name.getText().toString().equals("Anna"));

            name.setText("Anna Berg");
            actionBar(edit, R.id.action_user_edit_activity1).performClick();
            click(R.id.bt_basic_ok);
            waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
            assertSame(placeholder, face.getDrawable());
            assertEquals("Anna Berg", device.persons().get(0).getAsJsonObject().get("name").getAsString());
            assertTrue(Arrays.equals(picture, device.personPicture(id)));
        } finally {
            if (key == null) {
                System.clearProperty("safepass.aes.key");
            } else {
                System.setProperty("safepass.aes.key", key);
            }
        }
    }

    // ---------------------------------------------------------------- steps

    /** Taps save and closes the alert it shows; gives the alert's text. */
    private static String saveAndDismiss(View save) {
        save.performClick();
        String body = dialogBody();
        click(R.id.button_basic_status_ok);
        return body;
    }

    private Page8_1_UserListActivity openUserList() throws Exception {
        startApp();
        Page2_1_DeviceConnectionByIP byIp = login("admin");
        waitFor(() -> !GlobalDeviceDataSet.getTss().isEmpty());
        Page2_DeviceConnectionActivity connection = next(byIp, Page2_DeviceConnectionActivity.class);
        connection.findViewById(R.id.device_connection1_ok).performClick();
        Page3_MainActivity main = next(connection, Page3_MainActivity.class);
        main.findViewById(R.id.main_device_management).performClick();
        Page6_1_DeviceManagementActivity devices = next(main, Page6_1_DeviceManagementActivity.class);
        View[] row = new View[1];
        waitFor(() -> (row[0] = clickableWith(devices.getWindow().getDecorView(), gateName())) != null);
        row[0].performClick();
        Page6_2_DeviceMainActivity gate = next(devices, Page6_2_DeviceMainActivity.class);
        gate.findViewById(R.id.linearlayout_user_management).performClick();
        return next(gate, Page8_1_UserListActivity.class);
    }

    private String gateName() {
        return device.gates().get(0).getAsJsonObject().get("gate_name").getAsString();
    }

    /** Registers a person on the device as another phone would, with a 60x80 picture of one colour. */
    private int seedPerson(String personId, String name, int color) throws Exception {
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), png(60, 80, color));
        CustomHttpManager.CommonResponse reply = CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb")
                .postUserCreate(device.localKey(), MultipartBody.Part.createFormData("file", "face.png", png),
                        part("person_id", personId), part("name", name), part("password", "0000"),
                        part("division1", ""), part("division2", ""), part("division3", ""), part("division4", ""),
                        part("gate_list_str", ""), part("agreement", "0"), part("mask_detection", "1"))
                .execute().body();
        assertTrue(reply.getResult());
        return Integer.parseInt(reply.getMessage());
    }

    private static MultipartBody.Part part(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the face view and plays the camera: writes a photo to the Uri the app gave it. */
    private void takePhoto(Activity activity, View face, int width, int height) throws Exception {
        if (face != null) {
            face.performClick();
        }
        ShadowActivity.IntentForResult camera = cameraRequest(activity);
        assertNotNull("no camera", camera);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(png(width, height, Color.YELLOW));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The camera the app asked for since the last one, or null; the activities it started meanwhile are let go. */
    private static ShadowActivity.IntentForResult cameraRequest(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // The host has started them already.
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View actionBar(AppCompatActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Clicks a view of the dialog on top. */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String dialogBody() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.text_basic_dlg_status_body)).getText().toString();
    }

    private static List<String> rowNames(Activity list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rcv_user_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_user_list_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.rcv_user_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_user_list_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The clickable view that holds a text view showing the given text. */
    private static View clickableWith(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
