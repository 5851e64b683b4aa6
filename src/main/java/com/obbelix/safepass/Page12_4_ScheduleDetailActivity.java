/*
 * Lets the user edit one ScheduleBlock passed in the launching Intent under "SCHEDULE_BLOCK". The
 * user picks repeat weekdays and a start/end time, where the end may fall on the next day. Day
 * toggles and time dialogs update the shared fields `selected`, `startHour`/`startMinutes`,
 * `endHour`/`endMinutes` and `isNextDay`. After each change, checkScheduleDataReady decides
 * whether the action-bar next button is enabled. On next, the values are copied back into the
 * block and checked for overlapping slots. If there is no overlap, the block is returned with
 * RESULT_OK under the same extra key.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomDialogScheduleTime;
import com.obbelix.safepass.component.listener.OnCustomDialogScheduleTimeCallback;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.schedule.ScheduleBlock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Page12_4_ScheduleDetailActivity extends BaseActivity {
    /**
     * Comes from the launching Intent and is mutated in place; the same object is sent back as the
     * result.
     */
    ScheduleBlock scheduleBlock;
    /**
     * One flag per weekday; index 0 is the first label built in initWeekDayLayout (Monday), and
     * the indexes run in calendar order to 6.
     */
    boolean[] selected = {false, false, false, false, false, false, false};
    ArrayList<TextView> textViews = new ArrayList<>();
    LinearLayout layoutRepeatWeekDay;
    TextView btnScheduleStartTime, btnScheduleEndTime, tvNextDay;
    /**
     * -1 only until initTimePickers copies the block's times; checkScheduleDataReady can run
     * earlier (from initWeekDayLayout) while these are still -1.
     */
    int startHour = -1, startMinutes = -1;
    int endHour = -1, endMinutes = -1;
    /**
     * Kept in sync by checkScheduleDataReady and cleared by the end-time error check; the next
     * button saves only while it is true.
     */
    boolean isNextStepReady = false;
    /**
     * When true, 1440 minutes are added to the end time, so 00:30 with this flag counts as 1470
     * minutes.
     */
    boolean isNextDay;
    /**
     * True while the block's times are all 00:00; the first start-time pick then also fills the
     * end time one hour later.
     */
    boolean isSetFirstStartTime = false;
    ImageView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view exists when BaseActivity reports an unsafe start; every later
        // step depends on the layout.
        if (!mStartedSafely) {
            return;
        }

        // 개인 일정 수정 or 새로운 일정 생성
        scheduleBlock = (ScheduleBlock) this.getIntent().getSerializableExtra("SCHEDULE_BLOCK");
        // Without a block there is nothing to edit, so the activity stays with no content view.
        if (scheduleBlock == null) {
            return;
        }

        setContentView(R.layout.page12_4_schedule_detail);

        initActionBar();
        tvNextDay = findViewById(R.id.tvNextDay);
        // Must be looked up before initWeekDayLayout, because setWeekDayState calls
        // checkScheduleDataReady, which tints and enables this view.
        nextButton = findViewById(R.id.action_schedule_detail_next);
        nextButton.setColorFilter(Color.parseColor("#8b8b8b"));
        initWeekDayLayout();
        initSelectButtons();
        // Runs last because it reads tvNextDay and needs the week-day views already built.
        initTimePickers();
    }

    void initActionBar() {
        CustomActionbar.applyActionBarScheduleDetailActivity(this, getString(R.string.contents_schedule),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Page12_4_ScheduleDetailActivity.this.overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }

                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 시작시간 분 + 시간 추출
                        int startTime = startHour * 60 + startMinutes;
                        // 종료시간 분 + 시간 추출
                        int endTime = endHour * 60 + endMinutes + (isNextDay ? 1440 : 0);

                        // 종료시간이 시작시간보다 크지 않으면 오류 표시.
                        if (endTime <= startTime) {
                            // Both times are turned into minutes from midnight of the start day;
                            // for example, 23:00 is 1380 and 01:00 next day is 60 + 1440 = 1500,
                            // so 1500 > 1380 passes. An end at or before the start shows the error
                            // and blocks saving.
                            String endTimeValue = String.format("%02d:%02d", endHour, endMinutes);

                            String title = getString(R.string.schedule_end_time_error);
                            String contents = getString(R.string.txt_start_time) + " : ";
                            contents += String.format("%02d:%02d", startHour, startMinutes) + "\n";
                            contents += getString(R.string.txt_end_time) + " : " + endTimeValue;

                            new CustomBasicAlertDialog(Page12_4_ScheduleDetailActivity.this, title, contents).show();
                            isNextStepReady = false;
                        }

                        // Also skipped when the check above failed, because that check set the
                        // flag to false; it stays false until the next checkScheduleDataReady
                        // call.
                        if (isNextStepReady) {
                            // Collects the indexes of the chosen days in order, e.g. Mon, Wed and
                            // Fri give [0, 2, 4].
                            ArrayList<Integer> selectedDays = new ArrayList<>();
                            for (int i = 0; i < selected.length; i++) {
                                if (selected[i]) {
                                    selectedDays.add(i);
                                }
                            }

                            scheduleBlock.setConvertRepeatDay(selectedDays);
                            scheduleBlock.startHour = startHour;
                            scheduleBlock.startMinutes = startMinutes;
                            scheduleBlock.endHour = endHour;
                            scheduleBlock.endMinutes = endMinutes;
                            scheduleBlock.hasNextDay = isNextDay;

                            // Runs only after the block holds the new days and times, since the
                            // overlap check reads its pairs from the block itself.
                            if (isValidateScheduleTime() == true) {
                                Intent intent = new Intent();
                                intent.putExtra("SCHEDULE_BLOCK", scheduleBlock);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String title = getString(R.string.schedule_time_overlap_title);
                                new CustomBasicAlertDialog(Page12_4_ScheduleDetailActivity.this, title, "").show();
                            }
                        }
                    }
                });
    }

    // 유효성 검사.. 시작시간, 종료시간이 겹치는 시간대 검사
    boolean isValidateScheduleTime() {
        // Each pair is a (first, second) range. Every pair is compared with every later one, and
        // an empty or single-entry list returns true. The first test fails when either end of
        // slot1 lies strictly inside slot2. For example, (100, 200) against (150, 250) fails
        // because 200 lies between 150 and 250. The second test fails when slot2 lies within slot1
        // (inclusive), so identical pairs are also rejected.
        ArrayList<Pair<Integer, Integer>> blocks = ScheduleBlock.findBlockTimePairs(scheduleBlock);
        int slot1Start, slot1End;
        int slot2Start, slot2End;
        for (int i = 0; i < blocks.size(); i++) {
            Pair<Integer, Integer> slot1 = blocks.get(i);
            slot1Start = slot1.first;
            slot1End = slot1.second;
            for (int n = i + 1; n < blocks.size(); n++) {
                Pair<Integer, Integer> slot2 = blocks.get(n);
                slot2Start = slot2.first;
                slot2End = slot2.second;
                // 세부 TIME 이 CELL 단위로 겹치는지 검사
                if ((slot2Start < slot1Start && slot1Start < slot2End) ||
                        (slot2Start < slot1End && slot1End < slot2End)) {
                    return false;
                }

                // 큰 TIME GAP이 작은 TIME GAP 을 감싸고 있는지 체크
                if ((slot1Start <= slot2Start && slot2End <= slot1End)) {
                    return false;
                }
            }
        }

        return true;
    }

    void initWeekDayLayout() {
        // Density converts the fixed 38 dp circle size into pixels.
        float dp = this.getResources().getDisplayMetrics().density;
        textViews.clear();

        layoutRepeatWeekDay = findViewById(R.id.layoutRepeatWeekDay);
        Calendar calendar = Calendar.getInstance();
        // The Calendar is moved to a Monday and then advanced one day per label, so the labels
        // read Monday to Sunday in the default locale's short day names.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("E", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            int size = (int) (38 * dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

            TextView textView = new TextView(this);
            // The tag holds the index, so one click handler can map any label back to its slot in
            // `selected`.
            textView.setTag(i);
            textViews.add(textView);
            textView.setText(simpleDateFormat1.format(calendar.getTime()));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // Runs right after the view is added to textViews, which setWeekDayState reads by
            // index.
            setWeekDayState(i);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) ((TextView) v).getTag();
                    selected[index] = !selected[index];
                    setWeekDayState(index);
                }
            });

            layoutRepeatWeekDay.addView(textView);
            calendar.add(Calendar.DAY_OF_MONTH, +1);

            // Puts a weighted zero-width spacer between each pair of labels (six in all),
            // spreading the seven fixed-size circles evenly across the row.
            if (i < 6) {
                View weightView = new View(this);
                weightView.setLayoutParams(new LinearLayout.LayoutParams(
                        0, 1, 1.0f));
                layoutRepeatWeekDay.addView(weightView);
            }
        }

        // Marks the block's saved repeat days on top of the all-false defaults.
        for (int n : scheduleBlock.getRepeatDays()) {
            this.selected[n] = true;
            setWeekDayState(n);
        }
    }

    void setWeekDayState(int index) {
        if (textViews.size() < index) {
            return;
        }

        TextView v = textViews.get(index);
        // Selected days get the filled background with white text, and the others the plain
        // background with near-black text.
        v.setBackgroundResource(selected[index] == true ? R.drawable.bg_week_day_selected : R.drawable.bg_week_day);
        v.setTextColor(Color.parseColor(selected[index] == true ? "#ffffff" : "#010101"));

        // Re-evaluates the next button each time a day's state changes.
        checkScheduleDataReady();
    }

    void setWeekDaysState(int start, int end) {
        // Clears every day first, so the preset buttons replace the current choice instead of
        // adding to it.
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
            setWeekDayState(i);
        }

        // The range includes start and excludes end: (0, 5) is Monday to Friday, (5, 7) is
        // Saturday and Sunday, and (0, 7) is the whole week.
        for (int i = start; i < end; i++) {
            selected[i] = true;
            setWeekDayState(i);
        }

        checkScheduleDataReady();
    }

    void initSelectButtons() {
        Button btnSelectWeekDays = findViewById(R.id.btnSelectWeekDays);
        Button btnSelectWeekEnd = findViewById(R.id.btnSelectWeekEnd);
        Button btnSelectAllDay = findViewById(R.id.btnSelectAllDay);

        btnSelectWeekDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeekDaysState(0, 5);
            }
        });

        btnSelectWeekEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeekDaysState(5, 7);
            }
        });

        btnSelectAllDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWeekDaysState(0, 7);
            }
        });
    }

    void initTimePickers() {
        startHour = scheduleBlock.startHour;
        startMinutes = scheduleBlock.startMinutes;
        endHour = scheduleBlock.endHour;
        endMinutes = scheduleBlock.endMinutes;
        // An all-zero block is treated as a block with no time set yet.
        if (startHour == 0 && startMinutes == 0 && endHour == 0 && endMinutes == 0) {
            isSetFirstStartTime = true;
        }

        btnScheduleStartTime = findViewById(R.id.btnScheduleStartTime);
        btnScheduleStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialogScheduleTime startScheduleTimeDlg = new CustomDialogScheduleTime(Page12_4_ScheduleDetailActivity.this,
                        startHour, startMinutes, true, false,
                        new OnCustomDialogScheduleTimeCallback() {
                            @Override
                            public void callback(int hour, int minutes, boolean isLocalNextDay) {
                                btnScheduleStartTime.setTextColor(Color.parseColor("#010101"));

                                String time = String.format("%02d:%02d", hour, minutes);
                                btnScheduleStartTime.setText(time);
                                startHour = hour;
                                startMinutes = minutes;

                                // Only on the first pick for an unset block, the end is placed one
                                // hour after the start. For example, 23:30 gives hour 24, which
                                // becomes 00:30 with the next-day flag shown. If the next-day flag
                                // was already on, the end keeps the start's hour instead.
                                if (isSetFirstStartTime) {
                                    endHour = hour;
                                    endMinutes = minutes;
                                    endHour++;

                                    if (endHour == 24) {
                                        if (isNextDay) {
                                            endHour = hour;
                                        } else {
                                            endHour = 0;
                                            isNextDay = true;
                                            tvNextDay.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    String time2 = String.format("%02d:%02d", endHour, endMinutes);
                                    btnScheduleEndTime.setTextColor(Color.parseColor("#010101"));
                                    btnScheduleEndTime.setText(time2);
                                    isSetFirstStartTime = false;
                                }

                                checkScheduleDataReady();

                                // Picking a start always opens the end dialog straight away, so
                                // both times are set in one pass.
                                showEndTimeDlg();
                            }
                        });
                startScheduleTimeDlg.show();
            }
        });

        // Shows the block's stored times, with zero padding, before any dialog is used.
        String time = String.format("%02d:%02d", startHour, startMinutes);
        btnScheduleStartTime.setText(time);

        btnScheduleEndTime = findViewById(R.id.btnScheduleEndTime);
        btnScheduleEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimeDlg();
            }
        });

        String time2 = String.format("%02d:%02d", endHour, endMinutes);
        btnScheduleEndTime.setText(time2);

        // Read from the block only at the end, after both button labels are set.
        isNextDay = scheduleBlock.hasNextDay;
        tvNextDay.setVisibility(isNextDay == true ? View.VISIBLE : View.GONE);
    }

    void showEndTimeDlg() {
        // The dialog starts from the current end time and next-day flag.
        CustomDialogScheduleTime dlg = new CustomDialogScheduleTime(this, endHour, endMinutes, false, isNextDay,
                new OnCustomDialogScheduleTimeCallback() {
                    @Override
                    public void callback(int hour, int minutes, boolean isNextDayChecked) {
                        // 시작시간 분 + 시간 추출
                        int startTime = startHour * 60 + startMinutes;
                        // 종료시간 분 + 시간 추출
                        int endTime = hour * 60 + minutes + (isNextDayChecked ? 1440 : 0);

                        String time = String.format("%02d:%02d", hour, minutes);

                        // 시작시간보다 종료시간이 크면 선택 적용.
                        if (endTime > startTime) {
                            // Applied only when the end in minutes (plus 1440 for next day) is
                            // later than the start. Otherwise, the earlier end values stay
                            // unchanged.
                            btnScheduleEndTime.setTextColor(Color.parseColor("#010101"));
                            btnScheduleEndTime.setText(time);
                            Page12_4_ScheduleDetailActivity.this.endHour = hour;
                            Page12_4_ScheduleDetailActivity.this.endMinutes = minutes;

                            isNextDay = isNextDayChecked;
                            tvNextDay.setVisibility(isNextDay == true ? View.VISIBLE : View.GONE);

                            checkScheduleDataReady();
                        } else {
                            // The alert shows the rejected end time next to the current start
                            // time.
                            String title = getString(R.string.schedule_end_time_error);
                            String contents = getString(R.string.txt_start_time) + " : ";
                            contents += String.format("%02d:%02d", startHour, startMinutes) + "\n";
                            contents += getString(R.string.txt_end_time) + " : " + time;

                            new CustomBasicAlertDialog(Page12_4_ScheduleDetailActivity.this, title, contents).show();
                        }
                    }
                });
        dlg.show();
    }


    void checkScheduleDataReady() {
        boolean isReady = false;
        // At least one weekday must be selected.
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                isReady = true;
                break;
            }
        }

        if (isReady) {
            // All-zero times count as unset. However, 00:00 to 00:00 next day is allowed, because
            // it spans a full 1440 minutes.
            if (startHour == 0 && startMinutes == 0 && endHour == 0 && endMinutes == 0 && !isNextDay) {
                isReady = false;
            }
        }


        nextButton.setColorFilter(Color.parseColor(isReady == true ? "#000000" : "#8b8b8b"));
        // The tint and the enabled state always change together, so a grey button never takes
        // clicks.
        nextButton.setEnabled(isReady);

        isNextStepReady = isReady;
    }
}
