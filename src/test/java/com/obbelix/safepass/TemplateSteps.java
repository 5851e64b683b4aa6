package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.schedule.ContentScheduleEntity;
import com.obbelix.safepass.util.Preference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the template tests: the local library, files the host hands over. */
final class TemplateSteps {
    private TemplateSteps() {
    }

    /** From the app's start to the template list; the one-time layout-type check counts as done. */
    static Page5_3_1_1_TemplateActivity templateList(StandInTest test) {
        Preference.setBoolean(test.app, Preference.IS_CHECK_LAYOUT_TYPE, true);
        Page3_MainActivity main = test.startApp();
        click(main.findViewById(R.id.main_template_management));
        return StandInTest.next(main, Page5_3_1_1_TemplateActivity.class);
    }

    static <T> T db(Callable<T> work) throws Exception {
        return AppDatabase.databaseWriteExecutor.submit(work).get();
    }

    /** A saved template row, as an earlier run of the app left it; returns its id. */
    static int seed(Context context, String name, int layout, String content0, String offer) throws Exception {
        return (int) (long) db(() -> AppDatabase.getInstance(context).displayTemplateDao().insertNewTemplate(
                new DisplayTemplateForDB("2024-05-06 10:00:00", name, layout, content0, "", "", "", offer, 0)));
    }

    static List<DisplayTemplateForDB> rows(Context context) throws Exception {
        return db(() -> AppDatabase.getInstance(context).displayTemplateDao().getAllTemplate());
    }

    /** A schedule whose one block shows the template. */
    static void schedule(Context context, int templateId) throws Exception {
        db(() -> {
            AppDatabase.getInstance(context).scheduleDAO().insert(new ContentScheduleEntity("s1", "Week", "2024-05-06",
                    "", false, "[{\"id\":\"b1\",\"templateId\":" + templateId + "}]"));
            return null;
        });
    }

    /** A file the host's picker hands over: a content Uri of the app's file provider (cache dir). */
    static Uri picked(Context context, String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return FileProvider.getUriForFile(context, "com.obbelix.safepass.fileprovider", file);
    }

    static View actionBar(AppCompatActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the delayed messages of the screens run, as time passes for a user between taps. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The text of a view in the dialog shown last, or null while none is showing. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Every view with this id under root, in layout order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    static List<String> texts(View root, int id) {
        List<String> names = new ArrayList<>();
        for (View v : all(root, id)) names.add(((TextView) v).getText().toString());
        return names;
    }

    /** Takes the request the activity made last for a result, as the host receives it. */
    static Intent request(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertTrue("nothing started for a result", request != null);
        shadowOf(from).getNextStartedActivity();
        return request.intent;
    }

    /** The host's file picker answers the activity's last request with these files. */
    static Intent pick(Activity activity, Uri... uris) {
        Intent request = request(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /** Runs the screen the activity started for a result; done gets it and presses its own buttons. */
    static <T extends Activity> void forResult(Activity from, Class<T> expected, java.util.function.Consumer<T> done) {
        Intent request = request(from);
        assertEquals(expected.getName(), request.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, request).setup().get();
        done.accept(screen);
        assertTrue("still open", screen.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real PNG image of the given size. */
    static byte[] png(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Views of a type under root, in layout order. */
    static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
