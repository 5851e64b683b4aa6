package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.stub.device.DeviceStandIn;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Alarm and check history, their filter and the export, against the stand-in's events file. */
public class HistoryTest extends StandInTest {
    private Path events;

    @Override
    protected Config deviceConfig() {
        Config c = super.deviceConfig();
        events = tempFile();
        c.eventsFile = events.toString();
        return c;
    }

    private static Path tempFile() {
        try {
            Path p = Files.createTempFile("events", ".jsonl");
            p.toFile().deleteOnExit();
            return p;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One event line, today or the given days before, at hh:mm, with the given further keys. */
    private static String event(int daysAgo, String time, String keys) {
        return "{\"created_at\":\"" + LocalDate.now().minusDays(daysAgo) + " " + time + ":00\"," + keys + "}";
    }

    private static void write(Path file, String... lines) throws IOException {
        Files.write(file, Arrays.asList(lines));
    }

    // ------------------------------------------------------------------ steps

    /** From the app's start: the stand-in's gate added by IP, then the main screen after its scan. */
    private Page3_MainActivity main() throws Exception {
        startApp();
        Page2_1_DeviceConnectionByIP page = login("admin");
        waitFor(() -> !GlobalDeviceDataSet.getTss().isEmpty());
        return done(next(page, Page2_DeviceConnectionActivity.class));
    }

    private Page3_MainActivity done(Page2_DeviceConnectionActivity connection) throws Exception {
        connection.findViewById(R.id.device_connection1_ok).performClick();
        Page3_MainActivity main = next(connection, Page3_MainActivity.class);
        waitFor(() -> !shown(main, R.id.progressBar_main));
        return main;
    }

    private Page7_1_1_CheckHistoryActivity checkHistory(Page3_MainActivity main) throws Exception {
        main.findViewById(R.id.main_checkhistory_management).performClick();
        return loaded(next(main, Page7_1_1_CheckHistoryActivity.class));
    }

    private page4_AlarmHistoryActivity alarmHistory(Page3_MainActivity main) throws Exception {
        main.findViewById(R.id.main_alarm).performClick();
        return loaded(next(main, page4_AlarmHistoryActivity.class));
    }

    private static <T extends Activity> T loaded(T page) throws Exception {
        int progress = page instanceof page4_AlarmHistoryActivity ? R.id.progressBar_alarm_history : R.id.progressBar_check_history;
        waitFor(() -> !shown(page, progress));
        return page;
    }

    /** Opens the filter from a history screen, lets the test choose, and returns the screen it goes back to. */
    private <T extends Activity> T filter(Activity history, Class<T> back, Choice choice) throws Exception {
        history.findViewById(history instanceof page4_AlarmHistoryActivity
                ? R.id.action_alarm_history_Activity1 : R.id.action_check_history_activity1).performClick();
        Page7_1_2_CheckHistoryFilterActivity filter = next(history, Page7_1_2_CheckHistoryFilterActivity.class);
        choice.on(filter);
        filter.findViewById(R.id.layoutBackButton).performClick();
        return loaded(next(filter, back));
    }

    interface Choice {
        void on(Page7_1_2_CheckHistoryFilterActivity filter) throws Exception;
    }

    /** Chooses a date range in the filter's Material date range picker, typed in its text input mode. */
    private static void pickDates(FragmentActivity filter, LocalDate from, LocalDate to) {
        filter.findViewById(R.id.radiobutton_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((MaterialDatePicker<?>) filter.getSupportFragmentManager().findFragmentByTag("date_picker")).requireView();
        picker.findViewById(R.id.mtrl_picker_header_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DateTimeFormatter typed = DateTimeFormatter.ofPattern(
                ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern());
        ((TextInputLayout) picker.findViewById(R.id.mtrl_picker_text_input_range_start)).getEditText().setText(from.format(typed));
        ((TextInputLayout) picker.findViewById(R.id.mtrl_picker_text_input_range_end)).getEditText().setText(to.format(typed));
        picker.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(page instanceof page4_AlarmHistoryActivity ? R.id.rcv_alarm_history_list : R.id.rcv_check_history_list);
    }

    /** The row at the position as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(Activity page, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list(page).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(page), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The names the history rows show, top first. */
    private static List<String> names(Activity page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(page).getAdapter().getItemCount(); i++) {
            out.add(text(row(page, i), page instanceof page4_AlarmHistoryActivity
                    ? R.id.txt_alarm_history_name : R.id.txt_check_history_name));
        }
        return out;
    }

    // ------------------------------------------------------------------ one test per job

    /** alarm/list gives the fever and no-mask alarms; a row's link opens the check history on that event. */
    @Test
    public void alarmHistoryListsAlarmsAndOpensTheCheckOfOne() throws Exception {
        write(events,
                event(0, "08:00", "\"name\":\"Kim\",\"temperature\":36.6"),
                event(0, "09:00", "\"name\":\"Lee\",\"type\":\"fever\",\"temperature\":38.1,\"pass\":0"),
                event(0, "10:00", "\"name\":\"Park\",\"type\":\"no_mask\",\"temperature\":36.4,\"pass\":0"));
        page4_AlarmHistoryActivity alarms = alarmHistory(main());

        assertEquals(Arrays.asList("Park", "Lee"), names(alarms));
        View park = row(alarms, 0);
        assertEquals(R.drawable.no_mask, image(park, R.id.img_alarm));
        assertEquals(R.drawable.fever, image(row(alarms, 1), R.id.img_alarm));
        assertEquals("SafePass Gate", text(park, R.id.txt_alarm_history_gate_name));
        assertEquals(device.addresses().get(0), text(park, R.id.txt_alarm_history_gate_address));
        assertEquals("10:00:00", text(park, R.id.txt_alarm_history_time));

        row(alarms, 1).findViewById(R.id.imageView_alarm_history_to_check_history).performClick();
        Page7_1_1_CheckHistoryActivity history = loaded(next(alarms, Page7_1_1_CheckHistoryActivity.class));
        assertEquals(Arrays.asList("Park", "Lee", "Kim"), names(history));
        assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.layout_history_detail_info).getVisibility());
        assertEquals(View.GONE, row(history, 0).findViewById(R.id.layout_history_detail_info).getVisibility());
    }

    /** measurement/list rows with temperature, mask and result (QR ONLY stops not counted as stops); reload asks again. */
    @Test
    public void checkHistoryShowsRowsAndCounts() throws Exception {
        write(events,
                event(0, "08:00", "\"name\":\"Kim\",\"person_id\":\"1001\",\"temperature\":36.6"),
                event(0, "09:00", "\"name\":\"Lee\",\"type\":\"no_mask\",\"temperature\":38.1,\"pass\":0"),
                event(0, "10:00", "\"person_id\":\"QR ONLY\",\"qr\":\"Q-1\",\"pass\":0"));
        Page7_1_1_CheckHistoryActivity history = checkHistory(main());

        assertEquals("3", text(history, R.id.txt_check_history_total));
        assertEquals("2", text(history, R.id.txt_check_history_pass));
        assertEquals("1", text(history, R.id.txt_check_history_stop));
        assertEquals(Arrays.asList("QR ONLY", "Lee", "Kim"), names(history));
        View lee = row(history, 1);
        assertEquals("38.1", text(lee, R.id.text_history_body_temperature));
        assertEquals(app.getString(R.string.txt_history_without_mask), text(lee, R.id.text_history_mask));
        assertEquals(R.drawable.stop, image(lee, R.id.txt_check_history_pass));
        View kim = row(history, 2);
        assertEquals("36.6", text(kim, R.id.text_history_body_temperature));
        assertEquals(app.getString(R.string.txt_history_with_mask), text(kim, R.id.text_history_mask));
        assertEquals(R.drawable.pass, image(kim, R.id.txt_check_history_pass));
        kim.findViewById(R.id.LinearLayout_Full_display).performClick();
        assertEquals(View.VISIBLE, kim.findViewById(R.id.layout_history_detail_info).getVisibility());

        Files.write(events, Arrays.asList(event(0, "11:00", "\"name\":\"Choi\"")), StandardOpenOption.APPEND);
        history.findViewById(R.id.action_check_history_activity2).performClick();
        assertEquals(Arrays.asList("Choi", "QR ONLY", "Lee", "Kim"), names(loaded(history)));
    }

    /**
     * The filter hands back result, name, unit and chosen dates (whole days) to the check history,
     * and alarm type and the last month to the alarm history; each screen asks for and shows only those.
     */
    @Test
    public void filterChoicesAreHandedBackAndApplied() throws Exception {
        write(events,
                event(0, "08:00", "\"name\":\"Lee Today\",\"pass\":0"),
                event(10, "00:00", "\"name\":\"Lee Ann\",\"type\":\"fever\",\"temperature\":38.1,\"pass\":0"),
                event(10, "12:00", "\"name\":\"Lee Min\",\"temperature\":36.6"),
                event(10, "12:00", "\"name\":\"Park\",\"type\":\"no_mask\",\"pass\":0"),
                event(10, "23:59", "\"name\":\"Lee Bo\",\"temperature\":38.3,\"pass\":0"),
                event(400, "12:00", "\"name\":\"Lee Old\",\"type\":\"fever\",\"pass\":0"));
        Page7_1_1_CheckHistoryActivity history = checkHistory(main());
        assertEquals(Arrays.asList("Lee Today"), names(history));

        LocalDate day = LocalDate.now().minusDays(10);
        history = filter(history, Page7_1_1_CheckHistoryActivity.class, f -> {
            assertFalse(shown(f, R.id.check_history_filter_linear4));
            f.findViewById(R.id.radiobutton_history_stop).performClick();
            ((EditText) f.findViewById(R.id.txt_filter_user_name)).setText("lee");
            f.findViewById(R.id.radiobutton_temperature_unit_f).performClick();
            pickDates(f, day, day);
            assertEquals(day.toString().replace('-', '.') + "~" + day.toString().replace('-', '.'),
                    text(f, R.id.txt_filter_date));
        });
        assertEquals(Arrays.asList("Lee Bo", "Lee Ann"), names(history));
        assertEquals("100.6", text(row(history, 1), R.id.text_history_body_temperature));

        history.findViewById(R.id.layoutBackButton).performClick();
        page4_AlarmHistoryActivity alarms = alarmHistory(next(history, Page3_MainActivity.class));
        alarms = filter(alarms, page4_AlarmHistoryActivity.class, f -> {
            assertFalse(shown(f, R.id.check_history_filter_linear3));
            assertFalse(shown(f, R.id.layout_temperature_unit_selection));
            f.findViewById(R.id.radiobutton_alarm_fever).performClick();
            f.findViewById(R.id.radiobutton_month).performClick();
        });
        assertEquals(Arrays.asList("Lee Ann"), names(alarms));

        alarms = filter(alarms, page4_AlarmHistoryActivity.class,
                f -> f.findViewById(R.id.radiobutton_alarm_no_mask).performClick());
        assertEquals(Arrays.asList("Park"), names(alarms));
    }

    /** The export writes the shown rows to Downloads as .xls, readable by POI. */
    @Test
    public void exportWritesTheShownRows() throws Exception {
        write(events,
                event(0, "08:00", "\"name\":\"Kim\",\"person_id\":\"1001\",\"temperature\":36.6"),
                event(0, "09:00", "\"name\":\"Lee\",\"person_id\":\"1002\",\"type\":\"no_mask\",\"temperature\":37.2,\"qr\":\"Q-7\",\"pass\":0"));
        Page7_1_1_CheckHistoryActivity history = checkHistory(main());
        history.findViewById(R.id.action_check_history_activity3).performClick();

        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("measurement_list_") && name.endsWith(".xls"));
        assertEquals(1, files.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            Sheet sheet = book.getSheet("Measurement");
            assertEquals(2, sheet.getLastRowNum());
            Row lee = sheet.getRow(1);
            assertEquals(2, (int) lee.getCell(0).getNumericCellValue());
            assertEquals("SafePass Gate", lee.getCell(1).getStringCellValue());
            assertEquals("1002", lee.getCell(2).getStringCellValue());
            assertEquals("Lee", lee.getCell(3).getStringCellValue());
            assertEquals("37.2", lee.getCell(4).getStringCellValue());
            assertEquals(app.getString(R.string.txt_history_without_mask), lee.getCell(5).getStringCellValue());
            assertEquals("Q-7", lee.getCell(6).getStringCellValue());
            assertEquals(LocalDate.now() + " 09:00:00", lee.getCell(8).getStringCellValue());
            Row kim = sheet.getRow(2);
            assertEquals("Kim", kim.getCell(3).getStringCellValue());
            assertEquals(app.getString(R.string.txt_check_history_qr_not_use), kim.getCell(6).getStringCellValue());
        }
    }

    // ------------------------------------------------------------------ the rules they rest on

    /** No rows: both history screens show their empty views. */
    @Test
    public void noRowsShowTheEmptyViews() throws Exception {
        Page7_1_1_CheckHistoryActivity history = checkHistory(main());
        assertEquals(0, list(history).getAdapter().getItemCount());
        assertEquals("0", text(history, R.id.txt_check_history_total));
        assertTrue(shown(history, R.id.history_list_empty));

        history.findViewById(R.id.layoutBackButton).performClick();
        page4_AlarmHistoryActivity alarms = alarmHistory(next(history, Page3_MainActivity.class));
        assertEquals(0, list(alarms).getAdapter().getItemCount());
        assertTrue(shown(alarms, R.id.alarm_list_empty));
    }

    /** Two devices: the filter's device choice asks only the chosen one; one that does not answer leaves the other's rows. */
    @Test
    public void deviceChoiceAndADeviceThatDoesNotAnswer() throws Exception {
        String main = device.addresses().get(0);
        Config c = new Config();
        c.address = main.substring(0, main.lastIndexOf('.') + 1) + (Integer.parseInt(main.substring(main.lastIndexOf('.') + 1)) + 4);
        c.localKey = "standinkey02";
        c.deviceName = "Second Gate";
        c.eventsFile = tempFile().toString();
        write(Paths.get(c.eventsFile), event(0, "09:00", "\"name\":\"Lee\",\"type\":\"fever\",\"temperature\":38.1,\"pass\":0"));
        write(events, event(0, "08:00", "\"name\":\"Kim\",\"type\":\"no_mask\",\"pass\":0"));
        DeviceStandIn second = DeviceStandIn.start(c);
        try {
            // The second device is added first, so it is asked first.
            startApp();
            Page2_1_DeviceConnectionByIP page = Robolectric.buildActivity(Page2_1_DeviceConnectionByIP.class).setup().get();
            connect(page, c.address);
            waitFor(() -> GlobalDeviceDataSet.getTss().size() == 1);
            Page2_DeviceConnectionActivity connection = next(page, Page2_DeviceConnectionActivity.class);
            connection.findViewById(R.id.linearlayout_device_connection_ip).performClick();
            Page2_1_DeviceConnectionByIP again = next(connection, Page2_1_DeviceConnectionByIP.class);
            connect(again, main);
            waitFor(() -> GlobalDeviceDataSet.getTss().size() == 2);
            Page7_1_1_CheckHistoryActivity history = checkHistory(done(next(again, Page2_DeviceConnectionActivity.class)));
            assertEquals(Arrays.asList("Lee", "Kim"), names(history));

            history = filter(history, Page7_1_1_CheckHistoryActivity.class, f -> {
                ViewGroup devices = f.findViewById(R.id.check_history_filter_linear1);
                assertEquals(2, devices.getChildCount());
                for (int i = 0; i < devices.getChildCount(); i++) {
                    if (text(devices.getChildAt(i), R.id.filter_device_address).equals(c.address)) {
                        devices.getChildAt(i).findViewById(R.id.checkbox_filter_device).performClick();
                    }
                }
            });
            assertEquals(Arrays.asList("Lee"), names(history));

            second.stop();
            history = filter(history, Page7_1_1_CheckHistoryActivity.class,
                    f -> f.findViewById(R.id.radiobutton_device_all).performClick());
            assertEquals(Arrays.asList("Kim"), names(history));
            assertEquals(app.getString(R.string.txt_device_connection_failed), ShadowToast.getTextOfLatestToast());

            history.findViewById(R.id.layoutBackButton).performClick();
            assertEquals(Arrays.asList("Kim"), names(alarmHistory(next(history, Page3_MainActivity.class))));
        } finally {
            second.stop();
        }
    }

    private static void connect(Page2_1_DeviceConnectionByIP page, String address) {
        ((EditText) page.findViewById(R.id.edit_device_connection_ip)).setText(address);
        ((EditText) page.findViewById(R.id.edit_device_connection_name)).setText("admin");
        ((EditText) page.findViewById(R.id.edit_device_connection_password)).setText("admin");
        page.findViewById(R.id.button_device_connection_ip_ok).performClick();
    }
}
