/*
 * Lets the user pick a schedule start or end time in 10-minute steps, plus a today / next-day
 * flag. On confirm it passes hour, minute and flag to the optional callback. The platform's
 * internal minute NumberPicker is narrowed to six entries, so the TimePicker reports a minute
 * index from 0 to 5. Both the setup code and the change listener convert that index back to
 * minutes by multiplying by 10. For a start time, the title and button text change and the
 * next-day picker is disabled.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCustomDialogScheduleTimeCallback;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogScheduleTime extends BaseDialog {

    private Context mContext;
    OnCustomDialogScheduleTimeCallback callback;

    private int currentHour;
    private int currentMinute;

    private boolean isStartTime;
    private boolean isNextDay;

    private Dialog mDialog = this;
    private TimePicker timePicker;

    private NumberPicker pickerNextDay;

    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_time);

        ((TextView) findViewById(R.id.tvScheduleTimeTitle)).setText(isStartTime ? R.string.txt_start_time : R.string.txt_end_time);

        // Index 0 of the day picker means today and index 1 means the next day, matching the 0..1
        // range set below.
        String items [] = new String[]{mContext.getString(R.string.txt_schedule_today), mContext.getString(R.string.txt_schedule_next_day)};

        pickerNextDay = findViewById(R.id.pickerNextDay);
        pickerNextDay.setMinValue(0);
        pickerNextDay.setMaxValue(1);
        pickerNextDay.setDisplayedValues(items);
        pickerNextDay.setValue(isNextDay ? 1 : 0);
        pickerNextDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                isNextDay = newVal == 1;
            }
        });
        // For a start time the day choice is locked, so it keeps the isNextDay value the caller
        // passed in.
        pickerNextDay.setEnabled(!isStartTime);

        timePicker = findViewById(R.id.timePickerSchedule);
        timePicker.setIs24HourView(true);

        mConfirm = findViewById(R.id.ok_button);

        if (isStartTime) {
            mConfirm.setText(R.string.txt_next);
        }

        // The callback gets the hour, a minute that is a multiple of 10, and the day flag. With a
        // null callback, OK only dismisses.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(currentHour, currentMinute, isNextDay);
                }
                mDialog.dismiss();
            }
        });

        timePicker.setHour(currentHour);
        // Rounds down to the 10-minute grid, for example 37 becomes 30. The picker is then given
        // index 3, which is still valid after setTimePickerInterval narrows the range to 0..5.
        currentMinute = currentMinute / 10 * 10;
        timePicker.setMinute(currentMinute / 10);

        setTimePickerInterval(timePicker);


        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                currentHour = hourOfDay;
                currentMinute = minute * 10;
            }
        });
    }

    public void onDismiss() { mDialog.dismiss(); }

    /**
     * Negative hour or minute values are clamped to 0, so "unset" inputs start the picker at
     * 00:00.
     */
    public CustomDialogScheduleTime(Context context, int currentHour, int currentMinute, boolean isStartTime, boolean isNextDay, OnCustomDialogScheduleTimeCallback callback) {
        super(context);
        mContext = context;
        this.currentHour = currentHour < 0 ? 0 : currentHour;
        this.currentMinute = currentMinute < 0 ? 0 : currentMinute;
        this.isStartTime = isStartTime;
        this.isNextDay = isNextDay;
        this.callback = callback;
    }

    // Restricts the minute picker to 10-minute steps
    private void setTimePickerInterval(TimePicker timePicker) {
        try {
            // Finds the platform's own minute NumberPicker by its "minute" id in the android
            // package. Any failure, such as a null lookup, is caught and printed, and the picker
            // is left unchanged.
            NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            minutePicker.setMinValue(0);
            // The maximum is 5, so there are six values. The loop below produces exactly six
            // labels (00, 10, …, 50), matching the max - min + 1 count that setDisplayedValues
            // needs.
            minutePicker.setMaxValue((60 / 10) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += 10) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
