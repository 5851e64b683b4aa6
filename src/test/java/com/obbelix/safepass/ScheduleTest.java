package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomDialogScheduleTime;
import com.obbelix.safepass.component.dialog.CustomMediaUploadDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.schedule.ContentSchedule;
import com.obbelix.safepass.schedule.ContentScheduleEntity;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.schedule.ScheduleRequest;
import com.obbelix.safepass.util.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Schedules listed, made, saved and applied to gates. */
public class ScheduleTest extends ApplyToGatesSteps {

    private Page12_1_ScheduleListActivity scheduleList(Page3_MainActivity main) throws Exception {
        main.findViewById(R.id.main_template_management).performClick();
        Page5_3_1_1_TemplateActivity templates = next(main, Page5_3_1_1_TemplateActivity.class);
        templates.findViewById(R.id.action_template_activity5).performClick();
        Page12_1_ScheduleListActivity list = next(templates, Page12_1_ScheduleListActivity.class);
        waitFor(() -> list.findViewById(R.id.progressBar_schedule_list).getVisibility() == View.GONE);
        return list;
    }

    /** Picks a time in the open time dialog and confirms it; the end time may be put on the next day. */
    private static void pickTime(int hour, int minute, boolean nextDay) {
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CustomDialogScheduleTime);
        TimePicker picker = dialog.findViewById(R.id.timePickerSchedule);
        picker.setHour(hour);
        picker.setMinute(minute / 10);
        if (nextDay) {
            NumberPicker day = dialog.findViewById(R.id.pickerNextDay);
            day.setValue(1);
            shadowOf(day).getOnValueChangeListener().onValueChange(day, 0, 1);
        }
        dialog.findViewById(R.id.ok_button).performClick();
    }

    /**
     * In the detail screen: start and end times (minutes of the day), the days (a select button),
     * then next; the block goes back to the caller.
     */
    private static void detail(Activity caller, int start, int end, boolean nextDay, int daysButton) {
        Page12_4_ScheduleDetailActivity detail = next(caller, Page12_4_ScheduleDetailActivity.class);
        detail.findViewById(R.id.btnScheduleStartTime).performClick();
        pickTime(start / 60, start % 60, false);
        pickTime(end / 60, end % 60, nextDay);
        detail.findViewById(daysButton).performClick();
        detail.findViewById(R.id.action_schedule_detail_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(caller).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    /** Adds a content block: the template picked in the contents dialog, then its times and days. */
    private static void addBlock(Page12_2_ScheduleBlocksActivity blocks, int start, int end, boolean nextDay, int daysButton) {
        blocks.findViewById(R.id.btnAddSchedule).performClick();
        Dialog contents = latestDialog();
        contents.findViewById(R.id.s1_checkbox).performClick();
        contents.findViewById(R.id.btnOnNext).performClick();
        detail(blocks, start, end, nextDay, daysButton);
    }

    /** The schedules in Room. */
    private List<ContentSchedule> stored() {
        try {
            return AppDatabase.databaseWriteExecutor.submit(() -> {
                List<ContentSchedule> out = new ArrayList<>();
                for (ContentScheduleEntity e : AppDatabase.getInstance(app).scheduleDAO().getAll()) {
                    out.add(e.makeContentSchedule());
                }
                return out;
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A schedule as the blocks screen stores it: a block of the template, Monday to Friday 09:00-18:00, then the others given. */
    private ContentSchedule saved(String name, int templateId, String created, ScheduleBlock... more) throws Exception {
        ContentSchedule schedule = new ContentSchedule(name + "-id");
        schedule.name = name;
        schedule.create_time = created;
        ScheduleBlock block = new ScheduleBlock();
        block.id = name + "-block";
        block.templateId = templateId;
        block.name = "Lobby";
        block.startHour = 9;
        block.endHour = 18;
        ArrayList<Integer> days = new ArrayList<>(List.of(0, 1, 2, 3, 4));
        block.setConvertRepeatDay(days);
        schedule.scheduleBlocks.add(block);
        schedule.scheduleBlocks.addAll(List.of(more));
        AppDatabase.databaseWriteExecutor.submit(() -> AppDatabase.getInstance(app).scheduleDAO()
                .insert(schedule.makeEntity())).get();
        return schedule;
    }

    /** The row of the schedule list that shows the schedule's name, scrolled to as a user would. */
    private static View row(Page12_1_ScheduleListActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.rvScheduleList);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tvScheduleName)).getText().toString().equals(name)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theListShowsWhichSchedulesTheGatesRunAndDeletes() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        int templateId = template("Lobby", "lobby.jpg", 3000).template_id;
        ContentSchedule morning = saved("Morning", templateId, "2024-05-01 08:00:00");
        saved("Evening", templateId, "2024-05-02 08:00:00");
        // The Master runs Morning, sent by this phone earlier.
        assertTrue(CustomHttpManager.getApiService(device.addresses().get(0), "face_tsb")
                .postSchedule(device.localKey(), new ScheduleRequest(morning, Preference.getUniqueID(app)))
                .execute().body().getResult());

        Page12_1_ScheduleListActivity list = scheduleList(main);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvScheduleList)).getAdapter().getItemCount());
        View running = row(list, "Morning");
        assertEquals(View.VISIBLE, running.findViewById(R.id.tvIsScheduleApplied).getVisibility());
        ViewGroup gates = running.findViewById(R.id.layoutAppliedAIDNames);
        assertEquals(1, gates.getChildCount());
        assertEquals("SafePass Gate", ((TextView) gates.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, row(list, "Evening").findViewById(R.id.tvIsScheduleApplied).getVisibility());

        list.findViewById(R.id.action_schedule_delete).performClick();
        row(list, "Evening").performClick();
        list.findViewById(R.id.btnDeleteSchedule).performClick();
        waitFor(() -> stored().size() == 1);
        assertEquals("Morning", stored().get(0).name);
    }

    /** From the list row's apply button: every gate checked in the apply dialog, then OK. */
    private void apply(Page12_1_ScheduleListActivity list, String name) {
        row(list, name).findViewById(R.id.btnScheduleApply).performClick();
        Dialog apply = latestDialog();
        for (CheckBox box : gateBoxes(apply)) {
            box.performClick();
        }
        apply.findViewById(R.id.Button_template_apply_ok).performClick();
    }

    @Test
    public void applyingSendsMediaTemplateAndScheduleToEachGate() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        template("Spare", "spare.jpg", 100); // the app's template ids then differ from the gates'
        ScheduleBlock night = new ScheduleBlock();
        night.id = "night";
        night.isPowerSaveMode = true;
        night.startHour = 22;
        night.endHour = 6;
        night.hasNextDay = true;
        night.setConvertRepeatDay(new ArrayList<>(List.of(4)));
        saved("Morning", template("Lobby", "lobby.jpg", 3000).template_id, "2024-05-01 08:00:00", night);
        Page12_1_ScheduleListActivity list = scheduleList(main);
        apply(list, "Morning");
        waitFor(() -> latestDialog() instanceof CustomMediaUploadDialog);
        waitFor(() -> device.currentSchedule(1) != null);

        for (int gate = 0; gate < 2; gate++) {
            JsonObject running = device.currentSchedule(gate);
            assertEquals("Morning", running.get("name").getAsString());
            assertEquals(Preference.getUniqueID(app), running.get("device_id").getAsString());
            JsonObject block = running.getAsJsonArray("content_schedule").get(0).getAsJsonObject();
            assertEquals("T:09:00-T:18:00", block.get("time").getAsString());
            assertEquals("0,1,2,3,4", block.get("repeat").getAsString());
            // The block names the template the gate made from the one sent to it, with the gate's media.
            JsonObject sent = device.templates(gate).get(0).getAsJsonObject();
            assertEquals(sent.get("template_id").getAsString(), block.get("template_id").getAsString());
            assertEquals("Lobby", sent.get("template_name").getAsString());
            assertEquals("lobby.jpg", device.media(gate).get(0).getAsJsonObject().get("name").getAsString());
            JsonObject power = running.getAsJsonArray("power_schedule").get(0).getAsJsonObject();
            assertEquals("T:22:00-N:06:00", power.get("time").getAsString());
            assertEquals("4", power.get("repeat").getAsString());
        }
        waitFor(() -> latestDialog() instanceof CustomBasicAlertDialog);
        assertEquals(app.getString(R.string.txt_schedule_apply_done), text(latestDialog(), R.id.text_basic_dlg_status_title));
    }

    @Test
    public void aGateAt80PercentGetsNoScheduleAndIsReportedAsFull() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        // 2.5 MB: the Master takes it at 40 %, and then the shared storage stands at 90 %.
        saved("Morning", template("Lobby", "lobby.jpg", 5 * 512 * 1024).template_id, "2024-05-01 08:00:00");
        apply(scheduleList(main), "Morning");
        waitFor(() -> latestDialog() instanceof CustomTemplateApplyResultDialog);

        Dialog result = latestDialog();
        assertEquals("SafePass Gate Slave 1 (" + device.addresses().get(1) + ")",
                text(result, R.id.txt_apply_result_dlg_gates));
        assertEquals(View.VISIBLE, result.findViewById(R.id.txt_apply_result_dlg_storage).getVisibility());
        assertEquals("Morning", device.currentSchedule(0).get("name").getAsString());
        assertEquals(null, device.currentSchedule(1));
        assertEquals(0, device.media(1).size());
    }

    @Test
    public void aGateLostAfterItsUploadGetsNoScheduleAndIsListed() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        saved("Morning", template("Lobby", "lobby.jpg", 3000).template_id, "2024-05-01 08:00:00");
        apply(scheduleList(main), "Morning");
        loseSlaveOnceItHoldsTheFile();

        Dialog result = latestDialog();
        assertEquals("SafePass Gate Slave 1 (" + device.addresses().get(1) + ")",
                text(result, R.id.txt_apply_result_dlg_gates));
        assertEquals(View.GONE, result.findViewById(R.id.txt_apply_result_dlg_storage).getVisibility());
        assertEquals("Morning", device.currentSchedule(0).get("name").getAsString());
        assertEquals(null, device.currentSchedule(1));
    }

    @Test
    public void aBlockEditedToEndNextDayRefusesABlockOverlappingItsEnd() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        saved("Night", template("Lobby", "lobby.jpg", 3000).template_id, "2024-05-01 08:00:00");
        Page12_2_ScheduleBlocksActivity blocks = modifyFirstBlock(main, "Night");
        Page12_3_1_ContentScheduleEditActivity edit = next(blocks, Page12_3_1_ContentScheduleEditActivity.class);
        edit.findViewById(R.id.btnScheduleContentsTimeEdit).performClick();
        // Saturday and Sunday, 22:00 to 02:00 of the next day: Sunday's night runs into Monday.
        detail(edit, 22 * 60, 2 * 60, true, R.id.btnSelectWeekEnd);
        assertEquals("22:00 ~ 02:00(" + app.getString(R.string.txt_schedule_next_day) + ")",
                ((TextView) edit.findViewById(R.id.tvContentsTime)).getText().toString());
        edit.findViewById(R.id.action_schedule_add_done).performClick();
        shadowOf(blocks).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        addBlock(blocks, 60, 3 * 60, false, R.id.btnSelectWeekDays);
        assertEquals(app.getString(R.string.schedule_time_overlap_title),
                text(latestDialog(), R.id.text_basic_dlg_status_title));
        addBlock(blocks, 2 * 60, 4 * 60, false, R.id.btnSelectWeekDays);

        blocks.findViewById(R.id.action_schedule_add_done).performClick();
        latestDialog().findViewById(R.id.bt_basic_ok).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.Button_template_apply_cancel) != null);
        latestDialog().findViewById(R.id.Button_template_apply_cancel).performClick();
        waitFor(() -> latestDialog() instanceof CustomBasicAlertDialog
                && text(latestDialog(), R.id.text_basic_dlg_status_title).equals(app.getString(R.string.txt_schedule_save_done)));

        List<ScheduleBlock> saved = stored().get(0).scheduleBlocks;
        assertEquals(2, saved.size());
        assertEquals("02:00 ~ 04:00", ScheduleBlock.getTimeRangeString(app, saved.get(0)));
        assertEquals("0,1,2,3,4", saved.get(0).getStrRepeatDays());
        assertTrue(saved.get(1).hasNextDay);
        assertEquals("22:00 ~ 02:00", ScheduleBlock.getTimeRangeString(app, saved.get(1)).substring(0, 13));
        assertEquals("5,6", saved.get(1).getStrRepeatDays());
    }

    /** A block edited to a template whose media is over the limit is refused, and the original block stays. */
    @Test
    public void aBlockEditedToATemplateOverTheMediaLimitKeepsItsTemplate() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        int lobby = template("Lobby", "lobby.jpg", 3000).template_id;
        saved("Night", lobby, "2024-05-01 08:00:00");
        template("Big", "big.jpg", 1); // the newest template, listed first
        try (RandomAccessFile big = new RandomAccessFile(new File(app.getFilesDir(), "big.jpg"), "rw")) {
            big.setLength(ScheduleRequest.MAX_SCHEDULE_MEDIA_SIZE + 1); // sparse: no disk taken
        }
        Page12_2_ScheduleBlocksActivity blocks = modifyFirstBlock(main, "Night");
        // As on Android, the edit screen gets a copy of the block, not the blocks screen's own.
        shadowOf(Looper.getMainLooper()).idle();
        Parcel sent = Parcel.obtain();
        shadowOf(blocks).getNextStartedActivity().writeToParcel(sent, 0);
        sent.setDataPosition(0);
        Page12_3_1_ContentScheduleEditActivity edit = Robolectric.buildActivity(
                Page12_3_1_ContentScheduleEditActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
        edit.findViewById(R.id.btnScheduleContentsEdit).performClick();
        Dialog contents = latestDialog();
        contents.findViewById(R.id.s1_checkbox).performClick();
        contents.findViewById(R.id.btnOnNext).performClick();
        edit.findViewById(R.id.action_schedule_add_done).performClick();
        shadowOf(blocks).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        assertEquals(app.getString(R.string.over_capacity_title), text(latestDialog(), R.id.text_basic_dlg_status_title));
        assertEquals(1, blocks.contentSchedule.scheduleBlocks.size());
        assertEquals(lobby, blocks.contentSchedule.scheduleBlocks.get(0).templateId);
    }

    /** Opens the saved schedule's blocks screen and asks to modify its first block. */
    private Page12_2_ScheduleBlocksActivity modifyFirstBlock(Page3_MainActivity main, String schedule) throws Exception {
        Page12_1_ScheduleListActivity list = scheduleList(main);
        row(list, schedule).performClick();
        Page12_2_ScheduleBlocksActivity blocks = next(list, Page12_2_ScheduleBlocksActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the week grid is drawn
        blockView(blocks).performClick();
        blocks.findViewById(R.id.btnModifySchedule).performClick();
        return blocks;
    }

    /** The first block drawn on the week grid of the blocks screen. */
    private static View blockView(Page12_2_ScheduleBlocksActivity blocks) {
        ViewGroup grid = blocks.findViewById(R.id.layoutScheduleDraw);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no block drawn");
    }

    @Test
    public void aNewScheduleIsSavedAndAppliedFromTheBlocksScreen() throws Exception {
        Page3_MainActivity main = mainWithDevice();
        int templateId = template("Lobby", "lobby.jpg", 3000).template_id;
        Page12_1_ScheduleListActivity list = scheduleList(main);
        list.findViewById(R.id.action_schedule_add).performClick();
        Page12_2_ScheduleBlocksActivity blocks = next(list, Page12_2_ScheduleBlocksActivity.class);
        blocks.findViewById(R.id.btnAddSchedule).performClick();
        assertFalse(latestDialog().findViewById(R.id.btnOnNext).isEnabled()); // no content chosen yet
        addBlock(blocks, 9 * 60 + 30, 18 * 60, false, R.id.btnSelectWeekDays);

        blocks.findViewById(R.id.action_schedule_add_done).performClick();
        Dialog save = latestDialog();
        ((EditText) save.findViewById(R.id.edit_schedule_save_dlg_name)).setText("Weekdays");
        save.findViewById(R.id.bt_schedule_save_dlg_ok).performClick();
        Dialog apply = latestDialog();
        gateBoxes(apply).get(0).performClick();
        apply.findViewById(R.id.Button_template_apply_ok).performClick();
        waitFor(() -> latestDialog() instanceof CustomBasicAlertDialog);
        assertEquals(app.getString(R.string.txt_schedule_apply_done), text(latestDialog(), R.id.text_basic_dlg_status_title));

        ContentSchedule schedule = stored().get(0);
        assertEquals("Weekdays", schedule.name);
        assertEquals(1, schedule.scheduleBlocks.size());
        ScheduleBlock block = schedule.scheduleBlocks.get(0);
        assertEquals(templateId, block.templateId);
        assertEquals("09:30 ~ 18:00", ScheduleBlock.getTimeRangeString(app, block));
        assertEquals("0,1,2,3,4", block.getStrRepeatDays());
        assertEquals("Weekdays", device.currentSchedule(0).get("name").getAsString());
        assertEquals(schedule.create_time, device.currentSchedule(0).get("create_time").getAsString());
        assertEquals(null, device.currentSchedule(1));
    }
}
