package com.obbelix.safepass;

import static com.obbelix.safepass.TemplateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.SearchView;

import com.google.android.exoplayer2.Player;
import com.obbelix.safepass.component.primitive.CustomContentFrameLayout;
import com.obbelix.safepass.component.primitive.CustomPlayerView;
import com.obbelix.safepass.component.primitive.CustomScrollWrapViewPager;
import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The local template library, modifying a saved template, and the rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateLibraryTest extends StandInTest {

    private static String images(String... names) {
        StringBuilder list = new StringBuilder();
        for (String n : names) {
            list.append(list.length() == 0 ? "" : ",").append("{\"media_name\":\"").append(n)
                    .append("\",\"size\":3,\"uri\":\"content://com.obbelix.safepass.fileprovider/files/").append(n).append("\"}");
        }
        return "{\"rotation_time\":5,\"media_type\":2,\"width\":540,\"height\":1920,\"selected_list\":[" + list + "]}";
    }

    private static List<String> names(Page5_3_1_1_TemplateActivity list) {
        return texts(list.findViewById(R.id.LinearLayout_template_list_layout), R.id.s1_text1);
    }

    private static void check(Page5_3_1_1_TemplateActivity list, String name) {
        View layout = list.findViewById(R.id.LinearLayout_template_list_layout);
        int i = names(list).indexOf(name);
        click(all(layout, R.id.s1_checkbox).get(i));
    }

    @Test
    public void listSearchesAndDeletesButKeepsTemplatesAScheduleUses() throws Exception {
        for (String f : new String[]{"a.png", "shared.png"}) FileIO.getFile(app, picked(app, f, new byte[]{1, 2, 3}), f);
        seed(app, "Lobby", 1, images("a.png", "shared.png"), "");
        int night = seed(app, "Lobby night", 1, images("shared.png"), "");
        seed(app, "Canteen", 1, images("shared.png"), "");
        schedule(app, night);

        Page5_3_1_1_TemplateActivity list = templateList(this);
        assertEquals(Arrays.asList("Canteen", "Lobby night", "Lobby"), names(list));

        click(actionBar(list, R.id.action_template_activity1));
        ((SearchView) list.findViewById(R.id.seach_template_list)).setQuery("Lobby", false);
        assertEquals(Arrays.asList("Lobby night", "Lobby"), names(list));
        ((SearchView) list.findViewById(R.id.seach_template_list)).setQuery("", false);

        // Many at once: one of them is in a schedule, so none goes.
        click(actionBar(list, R.id.action_template_activity3));
        check(list, "Lobby");
        check(list, "Lobby night");
        click(actionBar(list, R.id.action_template_activity3));
        click(dialog().findViewById(R.id.bt_basic_ok));
        waitFor(() -> app.getString(R.string.template_used_in_schedule_body_for_delete).equals(dialogText(R.id.text_basic_dlg_status_body)));
        assertEquals(3, rows(app).size());

        // One that no schedule uses goes, with the media only it played.
        click(dialog().findViewById(R.id.button_basic_status_ok));
        settle();
        click(actionBar(list, R.id.action_template_activity3));
        check(list, "Lobby");
        click(actionBar(list, R.id.action_template_activity3));
        click(dialog().findViewById(R.id.bt_basic_ok));
        waitFor(() -> names(list).equals(Arrays.asList("Canteen", "Lobby night")));
        assertEquals(2, rows(app).size());
        assertFalse(FileIO.existFile(app, "a.png"));
        assertTrue(FileIO.existFile(app, "shared.png"));
    }

    /** Opens the editor the list picks for the template, by a tap on its tile. */
    private <T extends android.app.Activity> T modify(Page5_3_1_1_TemplateActivity list, String name, Class<T> editor) throws Exception {
        click(all(list.findViewById(R.id.LinearLayout_template_list_layout), R.id.s1_checkbox).get(names(list).indexOf(name)));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        T screen = next(list, editor);
        settle();
        return screen;
    }

    /** Saves under the name the dialog offers, declines to apply, and is back in the list. */
    private static void saveAs(android.app.Activity editor, int saveButton, String name) {
        settle();
        click(actionBar((AppCompatActivity) editor, saveButton));
        EditText title = dialog().findViewById(R.id.edit_template_title);
        if (name != null) title.setText(name);
        click(dialog().findViewById(R.id.Button_template_save_ok));
        click(dialog().findViewById(R.id.Button_template_apply_cancel));
        next(editor, Page5_3_1_1_TemplateActivity.class);
    }

    @Test
    public void modifiedTemplateIsSavedAsANewRowInPlaceOfTheOld() throws Exception {
        FileIO.getFile(app, picked(app, "a.png", png(20, 20)), "a.png");
        int old = seed(app, "Lobby", 1, images("a.png"), "");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        page5_3_5_TemplateModifyActivity editor = modify(list, "Lobby", page5_3_5_TemplateModifyActivity.class);

        click(editor.findViewById(R.id.linerlayout_textbox_modify));
        page5_3_6_TemplateTextBoxActivity text = next(editor, page5_3_6_TemplateTextBoxActivity.class);
        ((EditText) text.findViewById(R.id.edit_text_box)).setText("Welcome");
        ((Spinner) text.findViewById(R.id.text_family)).setSelection(3);
        click(actionBar(text, R.id.action_template_textbox_activity2));
        editor = next(text, page5_3_5_TemplateModifyActivity.class);
        settle();
        saveAs(editor, R.id.action_template_mpdofy_activity2, "Lobby welcome");

        List<DisplayTemplateForDB> rows = rows(app);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).id != old);
        assertEquals("Lobby welcome", rows.get(0).name);
        JSONObject box = new JSONObject(rows.get(0).text_box);
        assertEquals("Welcome", box.getString("text"));
        assertEquals("nanum_brush", box.getString("family"));
        assertEquals("a.png", new JSONObject(rows.get(0).content_0).getJSONArray("selected_list").getJSONObject(0).getString("media_name"));
        assertTrue(FileIO.existFile(app, "a.png"));
    }

    @Test
    public void modifiedTemplateWhoseMediaCannotBeCopiedStaysAsStored() throws Exception {
        int old = seed(app, "Lobby", 1, images("a.png"), ""); // a.png is not in the files directory
        page5_3_5_TemplateModifyActivity editor = modify(templateList(this), "Lobby", page5_3_5_TemplateModifyActivity.class);
        click(actionBar(editor, R.id.action_template_mpdofy_activity2));
        click(dialog().findViewById(R.id.Button_template_save_ok));

        List<DisplayTemplateForDB> rows = rows(app);
        assertEquals(1, rows.size());
        assertEquals(old, rows.get(0).id);
        assertEquals(images("a.png"), rows.get(0).content_0);
        assertTrue(dialog().findViewById(R.id.edit_template_title).isShown());
    }

    @Test
    public void untouchedTextBoxKeepsItsFractionalSize() throws Exception {
        FileIO.getFile(app, picked(app, "a.png", png(20, 20)), "a.png");
        int id = seed(app, "Lobby", 1, images("a.png"), "");
        db(() -> {
            DisplayTemplateForDB row = AppDatabase.getInstance(app).displayTemplateDao().getTemplateByID(id);
            row.text_box = "{\"text\":\"Welcome\",\"color\":-16777216,\"size\":0.2,\"X_coordinate\":0.1,\"Y_coordinate\":0.5,\"family\":\"nanum_pen\"}";
            AppDatabase.getInstance(app).displayTemplateDao().updateTemplate(row);
            return null;
        });
        page5_3_5_TemplateModifyActivity editor = modify(templateList(this), "Lobby", page5_3_5_TemplateModifyActivity.class);
        saveAs(editor, R.id.action_template_mpdofy_activity2, null);

        JSONObject box = new JSONObject(rows(app).get(0).text_box);
        assertEquals("Welcome", box.getString("text"));
        assertEquals(0.2, box.getDouble("size"), 1e-6);
    }

    @Test
    public void webPageTemplateTakesTheCheckedAddress() throws Exception {
        seed(app, "Menu page", 1, "{\"rotation_time\":5,\"url\":\"http://127.0.8.1/a\",\"media_type\":4,\"width\":540,\"height\":1920,\"selected_list\":[]}", "");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        Page5_3_8_4_TemplateModifyWebpageStep2Activity editor = modify(list, "Menu page", Page5_3_8_4_TemplateModifyWebpageStep2Activity.class);
        EditText url = editor.findViewById(R.id.edit_media_type_url);
        assertEquals("http://127.0.8.1/a", url.getText().toString());

        url.setText("http://127.0.8.1/b");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Page5_3_8_3_TemplateCheckWebpageActivity check = next(editor, Page5_3_8_3_TemplateCheckWebpageActivity.class);
        click(actionBar(check, R.id.layoutBackButton));
        editor = next(check, Page5_3_8_4_TemplateModifyWebpageStep2Activity.class);
        settle();
        saveAs(editor, R.id.action_template_create_webpage_activity1, null);

        List<DisplayTemplateForDB> rows = rows(app);
        assertEquals(1, rows.size());
        assertEquals("Menu page", rows.get(0).name);
        assertEquals("http://127.0.8.1/b", new JSONObject(rows.get(0).content_0).getString("url"));
    }

    @Test
    public void offerTemplateTakesTheEditedStrings() throws Exception {
        FileIO.getFile(app, picked(app, "Image-old.bmp", png(20, 20)), "Image-old.bmp");
        seed(app, "Coffee", 22, "", "{\"format_price\":true,\"store_name\":\"Cafe Lumen\",\"menu1\":\"Tea\",\"price1\":\"3\","
                + "\"uri\":\"content://com.obbelix.safepass.fileprovider/files/Image-old.bmp\"}");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        page5_4_3_TemplateModifyOfferActivity editor = modify(list, "Coffee", page5_4_3_TemplateModifyOfferActivity.class);

        click(editor.findViewById(R.id.linerlayout_offer_text_edit));
        page5_4_2_2_TemplateCreateOfferStringEditActivity strings = next(editor, page5_4_2_2_TemplateCreateOfferStringEditActivity.class);
        EditText menu1 = strings.findViewById(R.id.main_offer1_menu1);
        assertEquals("Tea", menu1.getText().toString());
        menu1.setText("Chai");
        click(actionBar(strings, R.id.layoutBackButton));
        editor = next(strings, page5_4_3_TemplateModifyOfferActivity.class);
        saveAs(editor, R.id.action_template_create_offer_activity1, null);

        List<DisplayTemplateForDB> rows = rows(app);
        assertEquals(1, rows.size());
        JSONObject offer = new JSONObject(rows.get(0).offer);
        assertEquals("Chai", offer.getString("menu1"));
        assertEquals("Cafe Lumen", offer.getString("store_name"));
        assertFalse(FileIO.existFile(app, "Image-old.bmp"));
        assertTrue(FileIO.existFile(app, Uri.parse(offer.getString("uri")).getLastPathSegment()));
    }

    @Test
    public void imageIsCroppedAndMovedInItsArea() throws Exception {
        FileIO.getFile(app, picked(app, "a.png", png(20, 20)), "a.png");
        seed(app, "Lobby", 1, images("a.png"), "");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        page5_3_5_TemplateModifyActivity editor = modify(list, "Lobby", page5_3_5_TemplateModifyActivity.class);
        click(all(editor.getWindow().getDecorView(), CustomContentFrameLayout.class).get(0));

        click(editor.findViewById(R.id.modify_first_image_edit));
        forResult(editor, Page5_6_ImageModificationActivity.class, crop -> {
            assertEquals(1920, crop.getIntent().getIntExtra("height", 0));
            assertEquals(540, crop.getIntent().getIntExtra("width", 0));
            // The hint over the screen goes at the first tap, for good.
            click(crop.findViewById(R.id.layoutImageEditDesc));
            assertTrue(Preference.getBoolean(app, Preference.IS_SHOWN_IMAGE_EDIT_DESC));

            click(crop.findViewById(R.id.Image_modification_crop));
            View area = crop.findViewById(R.id.Layout_modification_view);
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
            area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 50, 0));
            click(actionBar(crop, R.id.action_image_modification_activity1));
        });
        saveAs(editor, R.id.action_template_mpdofy_activity2, null);

        JSONObject item = new JSONObject(rows(app).get(0).content_0).getJSONArray("selected_list").getJSONObject(0);
        String cropped = item.getString("media_name");
        assertTrue(cropped, cropped.endsWith("a.png") && cropped.length() == "a.png".length() + 7);
        assertTrue(FileIO.existFile(app, cropped));
        assertEquals(ImageView.ScaleType.CENTER_CROP.ordinal(), item.getInt("media_scale_type"));
        // (The host decodes every picked image as 100 x 100, wider than the tall area: it moves sideways.)
        assertEquals(10f, (float) item.getDouble("translateX"), 0.01f);
        assertTrue(item.getString("original_uri").endsWith("/a.png"));
    }

    @Test
    public void previewPlaysTheTemplatesImagesVideoAndText() throws Exception {
        FileIO.getFile(app, picked(app, "a.png", png(20, 20)), "a.png");
        FileIO.getFile(app, picked(app, "clip.mp4", new byte[64]), "clip.mp4");
        int id = seed(app, "Hall", 3, images("a.png").replace("1920", "304"), "");
        db(() -> {
            DisplayTemplateForDB row = AppDatabase.getInstance(app).displayTemplateDao().getTemplateByID(id);
            row.content_1 = "{\"rotation_time\":0,\"media_type\":3,\"width\":540,\"height\":1282,\"selected_list\":[{\"media_name\":\"clip.mp4\","
                    + "\"size\":64,\"uri\":\"content://com.obbelix.safepass.fileprovider/files/clip.mp4\"}]}";
            row.text_box = "{\"text\":\"Welcome\",\"color\":-16777216,\"size\":0.2,\"X_coordinate\":0.1,\"Y_coordinate\":0.5,\"family\":\"nanum_pen\"}";
            AppDatabase.getInstance(app).displayTemplateDao().updateTemplate(row);
            return null;
        });
        page5_3_5_TemplateModifyActivity editor = modify(templateList(this), "Hall", page5_3_5_TemplateModifyActivity.class);

        click(actionBar(editor, R.id.action_template_mpdofy_activity1));
        settle();
        View preview = dialog().getWindow().getDecorView();
        CustomScrollWrapViewPager images = all(preview, CustomScrollWrapViewPager.class).get(0);
        assertEquals("a.png", images.getPlayLists().get(0).play_name);
        Player player = all(preview, CustomPlayerView.class).get(0).getPlayer();
        assertEquals(Uri.parse("content://com.obbelix.safepass.fileprovider/files/clip.mp4"), player.getMediaItemAt(0).localConfiguration.uri);
        // The player reads the file and reports it unplayable: it holds no video.
        waitFor(() -> app.getString(R.string.msg_not_support_media).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(all(preview, TextView.class).stream().anyMatch(t -> "Welcome".contentEquals(t.getText())));
        click(dialog().findViewById(R.id.Button_preview_close));
    }
}
