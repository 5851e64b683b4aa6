package com.obbelix.safepass;

import static com.obbelix.safepass.TemplateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbelix.safepass.component.primitive.CustomContentFrameLayout;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.util.Preference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the template jobs rest on: names, the schedule lock, media checks, old layout types, the play list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateRulesTest extends StandInTest {

    /** The list's add button, the basic kind and the layout at this place in the list of layouts. */
    private page5_3_3_TemplateCreateStep2Activity basicLayout(int place) {
        Page5_3_1_1_TemplateActivity list = templateList(this);
        click(actionBar(list, R.id.action_template_activity4));
        Page5_3_1_2_TemplateSelectActivity select = next(list, Page5_3_1_2_TemplateSelectActivity.class);
        click(select.findViewById(R.id.linerlayout_basic_template));
        Page5_3_2_TemplateCreateStep1Activity step1 = next(select, Page5_3_2_TemplateCreateStep1Activity.class);
        click(all(step1.findViewById(R.id.LinearLayout_select_layout), ImageView.class).get(place));
        page5_3_3_TemplateCreateStep2Activity step2 = next(step1, page5_3_3_TemplateCreateStep2Activity.class);
        settle();
        return step2;
    }

    private static List<CustomContentFrameLayout> areas(android.app.Activity screen) {
        return all(screen.getWindow().getDecorView(), CustomContentFrameLayout.class);
    }

    private Uri image(String name) throws Exception {
        return picked(app, name, png(16, 16));
    }

    @Test
    public void templateNameMustBeGivenAndNotTaken() throws Exception {
        seed(app, "Lobby", 1, "", "");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        click(actionBar(list, R.id.action_template_activity4));
        Page5_3_1_2_TemplateSelectActivity select = next(list, Page5_3_1_2_TemplateSelectActivity.class);
        click(select.findViewById(R.id.linerlayout_web_template));
        Page5_3_8_1_TemplateCreateWebpageStep1Activity step1 = next(select, Page5_3_8_1_TemplateCreateWebpageStep1Activity.class);
        click(all(step1.findViewById(R.id.LinearLayout_web_select_layout), ImageView.class).get(0));
        Page5_3_8_2_TemplateCreateWebpageStep2Activity step2 = next(step1, Page5_3_8_2_TemplateCreateWebpageStep2Activity.class);
        ((EditText) step2.findViewById(R.id.edit_media_type_url)).setText("https://127.0.8.1/");
        settle();
        click(actionBar(step2, R.id.action_template_create_webpage_activity1));

        click(dialog().findViewById(R.id.Button_template_save_ok));
        assertEquals(app.getString(R.string.txt_template_empty_title), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Lobby");
        click(dialog().findViewById(R.id.Button_template_save_ok));
        assertEquals(app.getString(R.string.txt_template_registered_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(app).size());

        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Lobby 2");
        click(dialog().findViewById(R.id.Button_template_save_ok));
        assertEquals(2, rows(app).size());
    }

    @Test
    public void templateInAScheduleCannotBeModified() throws Exception {
        schedule(app, seed(app, "Lobby", 1, "", ""));
        Page5_3_1_1_TemplateActivity list = templateList(this);
        click(all(list.findViewById(R.id.LinearLayout_template_list_layout), R.id.s1_checkbox).get(0));
        waitFor(() -> app.getString(R.string.template_used_in_schedule_body).equals(dialogText(R.id.text_basic_dlg_status_body)));
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void videoTheDecoderCannotReadIsRefused() throws Exception {
        page5_3_3_TemplateCreateStep2Activity step2 = basicLayout(0); // layout 2: camera strip and one area

        click(areas(step2).get(0));
        pick(step2, picked(app, "odd.mp4", new byte[64])); // the platform's decoder finds no video in it
        assertEquals(app.getString(R.string.txt_codec_limit), dialogText(R.id.text_basic_dlg_status_body));
        click(dialog().findViewById(R.id.button_basic_status_ok));
        assertTrue(areas(step2).get(0).getContent().getPlayList().isEmpty());
        assertFalse(step2.findViewById(R.id.Button_step2_next).isEnabled());
    }

    private List<Integer> layoutTypes() throws Exception {
        List<Integer> types = new ArrayList<>();
        for (DisplayTemplateForDB row : rows(app)) types.add(0, row.layout_type);
        return types;
    }

    @Test
    public void layoutTypesOfOldOffersAreMovedOnceAtStart() throws Exception {
        seed(app, "Offer 1", 10, "", "{}");
        seed(app, "Offer 2", 11, "", "{}");
        seed(app, "Offer 3", 12, "", "{}");
        seed(app, "Two areas", 3, "", "");
        startApp();
        waitFor(() -> Preference.getBoolean(app, Preference.IS_CHECK_LAYOUT_TYPE));
        waitFor(() -> {
            try {
                return layoutTypes().equals(List.of(13, 14, 15, 3));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Once moved, the next start leaves the types as they are.
        seed(app, "Offer 4", 11, "", "{}");
        startApp();
        settle();
        assertEquals(List.of(13, 14, 15, 3, 11), layoutTypes());
    }

    @Test
    public void playListIsReorderedTrimmedAndCapped() throws Exception {
        page5_3_3_TemplateCreateStep2Activity step2 = basicLayout(0);
        click(areas(step2).get(0));
        pick(step2, image("one.png"));
        forResult(step2, Page5_6_ImageModificationActivity.class, crop -> click(actionBar(crop, R.id.action_image_modification_activity1)));
        click(step2.findViewById(R.id.Button_step2_next));
        page5_3_4_TemplateCreateStep3Activity step3 = next(step2, page5_3_4_TemplateCreateStep3Activity.class);
        settle();

        click(areas(step3).get(0));
        click(step3.findViewById(R.id.linerlayout_slide_show));
        click(step3.findViewById(R.id.create_template_add_image));
        Uri[] ten = new Uri[10];
        for (int i = 0; i < 10; i++) ten[i] = image("many" + i + ".png");
        pick(step3, ten);
        assertEquals(app.getString(R.string.txt_file_count_over_limit), dialogText(R.id.text_basic_dlg_status_body));
        click(dialog().findViewById(R.id.button_basic_status_ok));

        click(step3.findViewById(R.id.create_template_add_image));
        pick(step3, image("two.png"), image("three.png"));
        settle();
        ListView list = step3.findViewById(R.id.rcv_template_selected_media_list);
        assertEquals(List.of("one.png", "two.png", "three.png"), texts(list, R.id.txt_preset_edit_selected_recycler_title));

        // A long press lifts the first row; dropped on the second, the two change places.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        float x = list.getWidth() / 2f, from = first.getTop() + first.getHeight() / 2f, to = second.getTop() + second.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        settle();
        assertEquals(List.of("two.png", "one.png", "three.png"), texts(list, R.id.txt_preset_edit_selected_recycler_title));

        click(all(list, R.id.image_edit_preset).get(2));
        settle();
        assertEquals(List.of("two.png", "one.png"), texts(list, R.id.txt_preset_edit_selected_recycler_title));

        click(step3.findViewById(R.id.close_slide_show));
        click(actionBar(step3, R.id.action_template_create_step3_activity2));
        ((EditText) dialog().findViewById(R.id.edit_template_title)).setText("Two");
        click(dialog().findViewById(R.id.Button_template_save_ok));
        JSONArray saved = new JSONObject(rows(app).get(0).content_0).getJSONArray("selected_list");
        assertEquals(2, saved.length());
        assertEquals("two.png", saved.getJSONObject(0).getString("media_name"));
        assertEquals("one.png", saved.getJSONObject(1).getString("media_name"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseOffersAreTheCafeLayoutsOnly() throws Exception {
        seed(app, "Restaurant", 13, "", "{\"store_name\":\"A\"}");
        Page5_3_1_1_TemplateActivity list = templateList(this);
        click(all(list.findViewById(R.id.LinearLayout_template_list_layout), R.id.s1_checkbox).get(0));
        waitFor(() -> app.getString(R.string.cannot_edit_template).equals(dialogText(R.id.text_basic_dlg_status_title)));
        click(dialog().findViewById(R.id.button_basic_status_ok));

        click(actionBar(list, R.id.action_template_activity4));
        Page5_3_1_2_TemplateSelectActivity select = next(list, Page5_3_1_2_TemplateSelectActivity.class);
        click(select.findViewById(R.id.linerlayout_offer_template));
        Page5_4_1_TemplateCreateOfferStep1Activity step1 = next(select, Page5_4_1_TemplateCreateOfferStep1Activity.class);
        List<ImageView> layouts = all(step1.findViewById(R.id.LinearLayout_select_layout), ImageView.class);
        assertEquals(3, layouts.size());
        click(layouts.get(0));
        page5_4_2_1_TemplateCreateOfferActivity offer = next(step1, page5_4_2_1_TemplateCreateOfferActivity.class);
        click(offer.findViewById(R.id.linerlayout_offer_text_edit));
        page5_4_2_2_TemplateCreateOfferStringEditActivity strings = next(offer, page5_4_2_2_TemplateCreateOfferStringEditActivity.class);
        EditText menu12 = strings.findViewById(R.id.main_offer1_menu12);
        menu12.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, menu12.getText().length());
    }
}
