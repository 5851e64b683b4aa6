package com.obbelix.safepass;

import static com.obbelix.safepass.Issue8Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** J31 the local template library, J35 modifying a saved template, J36 and the rules they rest on. */
public class TemplateLibraryTest extends StandInTest {

    private static String images(String... names) {
        StringBuilder list = new StringBuilder();
        for (String n : names) {
            list.append(list.length() == 0 ? "" : ",").append("{\"media_name\":\"").append(n)
                    .append("\",\"size\":3,\"uri\":\"content://com.obbelix.safepass.fileprovider/files/").append(n).append("\"}");
        }
        return "{\"rotation_time\":5,\"media_type\":2,\"width\":540,\"height\":1920,\"selected_list\":[" + list + "]}";
    }

    private Page5_3_1_1_TemplateActivity openList() {
        Preference.setBoolean(app, Preference.IS_CHECK_LAYOUT_TYPE, true);
        Page3_MainActivity main = startApp();
        click(main.findViewById(R.id.main_template_management));
        return next(main, Page5_3_1_1_TemplateActivity.class);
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

        Page5_3_1_1_TemplateActivity list = openList();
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
}
