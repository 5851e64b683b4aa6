package com.obbelix.safepass;

import static com.obbelix.safepass.TemplateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbelix.safepass.component.primitive.CustomContentFrameLayout;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.util.FileIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** New templates made through the app's screens and saved in its database. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCreateTest extends StandInTest {

    private Page5_3_1_2_TemplateSelectActivity openSelect() {
        Page5_3_1_1_TemplateActivity list = templateList(this);
        click(actionBar(list, R.id.action_template_activity4));
        return next(list, Page5_3_1_2_TemplateSelectActivity.class);
    }

    /** A video the platform's decoder can read. */
    private Uri video(String name) throws Exception {
        Uri uri = picked(app, name, new byte[2048]);
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addFrame(source, 1, android.graphics.Bitmap.createBitmap(32, 18, android.graphics.Bitmap.Config.ARGB_8888));
        return uri;
    }

    private static List<CustomContentFrameLayout> areas(android.app.Activity screen) {
        return all(screen.getWindow().getDecorView(), CustomContentFrameLayout.class);
    }

    @Test
    public void imageAndVideoTemplateIsSaved() throws Exception {
        Page5_3_1_2_TemplateSelectActivity select = openSelect();
        click(select.findViewById(R.id.linerlayout_basic_template));
        Page5_3_2_TemplateCreateStep1Activity step1 = next(select, Page5_3_2_TemplateCreateStep1Activity.class);
        List<ImageView> layouts = all(step1.findViewById(R.id.LinearLayout_select_layout), ImageView.class);
        click(layouts.get(layouts.size() - 1)); // layout 10: three areas, full screen

        page5_3_3_TemplateCreateStep2Activity step2 = next(step1, page5_3_3_TemplateCreateStep2Activity.class);
        click(dialog().findViewById(R.id.radio_full_screen_face_recognition_no));
        click(dialog().findViewById(R.id.bt_full_screen_face_recognition_ok));
        settle();
        assertEquals(3, areas(step2).size());
        click(step2.findViewById(R.id.template_create_step2_information));
        click(dialog().findViewById(R.id.bt_template_info_dlg_ok));

        // An image goes through the crop screen, the size of its area given.
        click(areas(step2).get(0));
        Uri photo = picked(app, "photo.png", png(60, 40));
        pick(step2, photo);
        forResult(step2, Page5_6_ImageModificationActivity.class, crop -> {
            assertEquals(334, crop.getIntent().getIntExtra("height", 0));
            click(actionBar(crop, R.id.action_image_modification_activity1));
        });
        click(areas(step2).get(1));
        pick(step2, video("clip.mp4"));
        // (A PDF is turned into page images by PdfRenderer, which this host cannot run.)
        click(areas(step2).get(2));
        pick(step2, picked(app, "logo.png", png(30, 30)));
        forResult(step2, Page5_6_ImageModificationActivity.class, crop -> click(actionBar(crop, R.id.action_image_modification_activity1)));
        waitFor(() -> step2.findViewById(R.id.Button_step2_next).isEnabled());

        click(step2.findViewById(R.id.Button_step2_next));
        page5_3_4_TemplateCreateStep3Activity step3 = next(step2, page5_3_4_TemplateCreateStep3Activity.class);
        settle();
        click(actionBar(step3, R.id.action_template_create_step3_activity2));
        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Entrance");
        click(dialog().findViewById(R.id.Button_template_save_ok));

        DisplayTemplateForDB row = rows(app).get(0);
        assertEquals("Entrance", row.name);
        assertEquals(10, row.layout_type);
        assertEquals(0, row.face_recognition);
        JSONObject image = new JSONObject(row.content_0).getJSONArray("selected_list").getJSONObject(0);
        assertEquals("photo.png", image.getString("media_name"));
        assertEquals(3, new JSONObject(row.content_1).getInt("media_type"));
        assertTrue(app.getFileStreamPath("photo.png").exists());
        assertTrue(app.getFileStreamPath("clip.mp4").exists());
    }

    @Test
    public void webPageTemplateIsCheckedAndSaved() throws Exception {
        Page5_3_1_2_TemplateSelectActivity select = openSelect();
        click(select.findViewById(R.id.linerlayout_web_template));
        Page5_3_8_1_TemplateCreateWebpageStep1Activity step1 = next(select, Page5_3_8_1_TemplateCreateWebpageStep1Activity.class);
        click(all(step1.findViewById(R.id.LinearLayout_web_select_layout), ImageView.class).get(0));
        Page5_3_8_2_TemplateCreateWebpageStep2Activity step2 = next(step1, Page5_3_8_2_TemplateCreateWebpageStep2Activity.class);

        // A page without its scheme is refused on save.
        EditText url = step2.findViewById(R.id.edit_media_type_url);
        url.setText("127.0.8.1/menu");
        click(actionBar(step2, R.id.action_template_create_webpage_activity1));
        assertEquals(app.getString(R.string.input_correct_web_url), dialogText(R.id.text_basic_dlg_status_title));
        click(dialog().findViewById(R.id.button_basic_status_ok));

        url.setText("http://127.0.8.1/menu");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Page5_3_8_3_TemplateCheckWebpageActivity check = next(step2, Page5_3_8_3_TemplateCheckWebpageActivity.class);
        assertEquals("http://127.0.8.1/menu", shadowOf((WebView) check.findViewById(R.id.webview_check_url)).getLastLoadedUrl());
        click(actionBar(check, R.id.layoutBackButton));
        step2 = next(check, Page5_3_8_2_TemplateCreateWebpageStep2Activity.class);
        settle();

        click(actionBar(step2, R.id.action_template_create_webpage_activity1));
        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Menu page");
        click(dialog().findViewById(R.id.Button_template_save_ok));
        click(dialog().findViewById(R.id.Button_template_apply_cancel));
        next(step2, Page5_3_1_1_TemplateActivity.class);

        DisplayTemplateForDB row = rows(app).get(0);
        assertEquals("Menu page", row.name);
        JSONObject content = new JSONObject(row.content_0);
        assertEquals(4, content.getInt("media_type"));
        assertEquals("http://127.0.8.1/menu", content.getString("url"));
        assertTrue(app.getFileStreamPath("display_Menu page.bmp").exists());
        assertEquals("http://127.0.8.1/menu", FileIO.readLineOnInternalStorage(app, "urlHistoryList.txt").get(0));
    }

    @Test
    public void offerTemplateOfAFilteredCategoryIsSaved() throws Exception {
        Page5_3_1_2_TemplateSelectActivity select = openSelect();
        click(select.findViewById(R.id.linerlayout_offer_template));
        Page5_4_1_TemplateCreateOfferStep1Activity step1 = next(select, Page5_4_1_TemplateCreateOfferStep1Activity.class);
        assertEquals(15, all(step1.findViewById(R.id.LinearLayout_select_layout), ImageView.class).size());

        click(actionBar(step1, R.id.action_template_create_offer_step1_activity1));
        Page5_4_1_TemplateCreateOfferStep1FilterActivity filter = next(step1, Page5_4_1_TemplateCreateOfferStep1FilterActivity.class);
        click(filter.findViewById(R.id.radiobutton_offer_cafe));
        assertFalse(((CheckBox) filter.findViewById(R.id.radiobutton_offer_all)).isChecked());
        click(actionBar(filter, R.id.layoutBackButton));
        step1 = next(filter, Page5_4_1_TemplateCreateOfferStep1Activity.class);
        List<ImageView> cafes = all(step1.findViewById(R.id.LinearLayout_select_layout), ImageView.class);
        assertEquals(3, cafes.size());
        click(cafes.get(0));

        page5_4_2_1_TemplateCreateOfferActivity offer = next(step1, page5_4_2_1_TemplateCreateOfferActivity.class);
        click(offer.findViewById(R.id.linerlayout_offer_text_edit));
        page5_4_2_2_TemplateCreateOfferStringEditActivity strings = next(offer, page5_4_2_2_TemplateCreateOfferStringEditActivity.class);
        ((EditText) strings.findViewById(R.id.main_offer1_name)).setText("Cafe Lumen");
        ((EditText) strings.findViewById(R.id.main_offer1_menu1)).setText("Flat white");
        ((EditText) strings.findViewById(R.id.main_offer1_price1)).setText("3.80");
        click(actionBar(strings, R.id.layoutBackButton));
        offer = next(strings, page5_4_2_1_TemplateCreateOfferActivity.class);

        click(actionBar(offer, R.id.action_template_create_offer_activity1));
        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Coffee");
        click(dialog().findViewById(R.id.Button_template_save_ok));
        click(dialog().findViewById(R.id.Button_template_apply_cancel));
        next(offer, Page5_3_1_1_TemplateActivity.class);

        DisplayTemplateForDB row = rows(app).get(0);
        assertEquals(22, row.layout_type);
        JSONObject saved = new JSONObject(row.offer);
        assertEquals("Cafe Lumen", saved.getString("store_name"));
        assertEquals("Flat white", saved.getString("menu1"));
        assertEquals("3.80", saved.getString("price1"));
        String image = Uri.parse(saved.getString("uri")).getLastPathSegment();
        assertTrue(image, image.startsWith("Image-") && app.getFileStreamPath(image).exists());
    }
}
