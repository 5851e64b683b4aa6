/*
 * Lets the user edit a CheckHistoryFilter that arrives as the "filter" extra, then passes it on
 * when the back button is pressed. onCreate ties each control to a filter field: one checkbox per
 * master device, the temperature unit, the period (today, month, or a range from a
 * MaterialDatePicker), a status section and a name text. Each radio group is kept exclusive by
 * hand through updateDateRadioButton and updateStateRadioButton. Listeners are attached before the
 * initial setChecked calls, so restoring the saved state also writes back into the same filter.
 * The sign of searchAlarmStatus decides which status section is shown.
 */
package com.obbelix.safepass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomInflater;
import com.obbelix.safepass.device.CheckHistoryFilter;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.util.RouteActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Screen state lives in the view fields below plus the shared filter object, which every listener
 * mutates in place.
 */
public class Page7_1_2_CheckHistoryFilterActivity extends BaseActivity {
    /**
     * Device addresses, one per device row, at the same index as that row's checkbox in
     * mDevicesCheckbox; checkbox listeners use the index to find the address.
     */
    ArrayList<String> mAllDeviceIPs = new ArrayList<String>();
    /**
     * Filter being edited; it is read from the intent in onCreate and the same object is sent on
     * when leaving.
     */
    private CheckHistoryFilter mCheckHistoryFilter;
    LinearLayout mLinearlayout_device;
    ArrayList<CheckBox> mDevicesCheckbox;
    RadioButton mDeviceAll;
    /**
     * Period buttons in the order today, month, calendar; updateDateRadioButton unchecks every
     * member except the one just checked.
     */
    ArrayList<RadioButton> mDate;
    /**
     * The three buttons of whichever status section is shown, used the same way by
     * updateStateRadioButton.
     */
    ArrayList<RadioButton> mState;
    /**
     * The F and C buttons are kept exclusive by their own listeners; temperature_unit true means
     * C.
     */
    RadioButton mRadioTemperaureF;
    RadioButton mRadioTemperaureC;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page7_1_2_activity_check_history_filter);

        /* ActionBar */
        CustomActionbar.applyActionBarWithOnlyBack(Page7_1_2_CheckHistoryFilterActivity.this, mContext.getString(R.string.filter),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent;
                // A non-negative searchCheckHistoryStatus sends the edited filter to the check
                // history screen, and a negative one sends it to the alarm history screen.
                if(mCheckHistoryFilter.searchCheckHistoryStatus>=0){
                    intent = new Intent(Page7_1_2_CheckHistoryFilterActivity.this, Page7_1_1_CheckHistoryActivity.class);
                }else{
                    intent = new Intent(Page7_1_2_CheckHistoryFilterActivity.this, page4_AlarmHistoryActivity.class);
                }
                intent.putExtra("filter", mCheckHistoryFilter);
                RouteActivity.startActivity(mActivityApp, intent, true);
            }
        });

        // The caller must supply a "filter" extra; strID is then cleared, so the filter passed on
        // never carries one from this screen.
        mCheckHistoryFilter = (CheckHistoryFilter) getIntent().getSerializableExtra("filter");
        mCheckHistoryFilter.strID = null;

        // Device
        mLinearlayout_device = findViewById(R.id.check_history_filter_linear1);
        mDeviceAll = findViewById(R.id.radiobutton_device_all);
        if (mCheckHistoryFilter.deviceAll) {
            mDeviceAll.setChecked(true);
        } else {
            mDeviceAll.setChecked(false);
        }
        // The address list is set to null before the boxes are unchecked, so each box's uncheck
        // callback skips its removal step. Each callback still runs updateSelectedDevice(true),
        // which may briefly uncheck All while later boxes are still checked. Once the last box is
        // cleared, All and deviceAll are set again.
        mDeviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckHistoryFilter.deviceAll = true;
                mCheckHistoryFilter.mCurrentDeviceIPs = null;
                for(CheckBox cb : mDevicesCheckbox) {
                    cb.setChecked(false);
                }
            }
        });

        // The list must exist before MakeMasterTSS runs, because that method fills it while
        // building the device rows.
        mDevicesCheckbox = new ArrayList<CheckBox>();
        MakeMasterTSS();

        // The temperature unit row is shown only when searchCheckHistoryStatus is zero or more,
        // the same test that picks the check history screen on exit.
        if(mCheckHistoryFilter.searchCheckHistoryStatus>=0){
            ((LinearLayout)findViewById(R.id.layout_temperature_unit_selection)).setVisibility(LinearLayout.VISIBLE);
        }
        else{
            ((LinearLayout)findViewById(R.id.layout_temperature_unit_selection)).setVisibility(LinearLayout.GONE);
        }



        mRadioTemperaureF = findViewById(R.id.radiobutton_temperature_unit_f);
        mRadioTemperaureF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked side acts: it unchecks C and stores F. The C listener's own
                // false call does nothing, so the two listeners never loop.
                if(isChecked) {
                    mRadioTemperaureC.setChecked(false);
                    mRadioTemperaureF.setChecked(true);
                    mCheckHistoryFilter.temperature_unit = false;
                }
            }
        });
        mRadioTemperaureC = findViewById(R.id.radiobutton_history_temperature_unit_c);
        mRadioTemperaureC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mRadioTemperaureF.setChecked(false);
                    mRadioTemperaureC.setChecked(true);
                    mCheckHistoryFilter.temperature_unit = true;
                }
            }
        });
        // Because the listeners are already attached, restoring the saved unit runs them and
        // rewrites the same value into temperature_unit.
        if(mCheckHistoryFilter.temperature_unit){
            mRadioTemperaureC.setChecked(true);
            mRadioTemperaureF.setChecked(false);
        }
        else{
            mRadioTemperaureF.setChecked(true);
            mRadioTemperaureC.setChecked(false);
        }

        // Day
        RadioButton radioToday = findViewById(R.id.radiobutton_today);
        // Period 0 is today and 1 is month. The listener runs on uncheck as well, and it calls
        // updateDateRadioButton before assigning the period. Any sibling unchecked inside that
        // call writes its own value first, so the checked button's value is stored last. Either
        // way, the stored range dates and the range label are emptied.
        radioToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDateRadioButton(buttonView, isChecked);
                mCheckHistoryFilter.searchConditionPeriod = 0;
                mCheckHistoryFilter.searchConditionStartDate = "";
                mCheckHistoryFilter.searchConditionEndDate = "";
                ((TextView)findViewById(R.id.txt_filter_date)).setText("");
            }
        });
        RadioButton radioMonth = findViewById(R.id.radiobutton_month);
        radioMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDateRadioButton(buttonView, isChecked);
                mCheckHistoryFilter.searchConditionPeriod = 1;
                mCheckHistoryFilter.searchConditionStartDate = "";
                mCheckHistoryFilter.searchConditionEndDate = "";
                ((TextView)findViewById(R.id.txt_filter_date)).setText("");
            }
        });
        // On a click, the checked-change callbacks have already run. If today or month was
        // checked, its uncheck callback wrote period 0 or 1 and emptied the dates. If calendar was
        // already checked, nothing changes, and the previous range is kept and preselected.
        RadioButton radioCalendar = findViewById(R.id.radiobutton_calendar);
        radioCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.dateRangePicker();
                // A range is preselected only when both stored dates are non-empty. They are
                // parsed as UTC days to match the picker. If parsing fails, the picker opens with
                // no selection.
                if(mCheckHistoryFilter.searchConditionStartDate != null && !"".equals(mCheckHistoryFilter.searchConditionStartDate) && mCheckHistoryFilter.searchConditionEndDate != null && !"".equals(mCheckHistoryFilter.searchConditionEndDate)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
                    dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        Date dateFrom = dateFormat.parse(mCheckHistoryFilter.searchConditionStartDate);
                        Date dateTo = dateFormat2.parse(mCheckHistoryFilter.searchConditionEndDate);
                        builder.setSelection(new Pair<>(dateFrom.getTime(), dateTo.getTime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                MaterialDatePicker<Pair<Long,Long>> picker = builder.build();

                picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                    @Override
                    public void onPositiveButtonClick(Pair<Long, Long> selection) {
                        Long first = selection.first;
                        Long second = selection.second;

                        // The picker reports selected days as UTC midnight
                        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy.MM.dd");
                        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        mCheckHistoryFilter.searchConditionStartDate = utcFormat.format(new Date(first));
                        mCheckHistoryFilter.searchConditionEndDate = utcFormat.format(new Date(second));
                        // Period 3 marks a custom range. The range is shown as start and end
                        // joined by "~", in the same "yyyy.MM.dd" form that is parsed on
                        // reopening.
                        mCheckHistoryFilter.searchConditionPeriod = 3;
                        ((TextView)findViewById(R.id.txt_filter_date)).setText(mCheckHistoryFilter.searchConditionStartDate+"~"+mCheckHistoryFilter.searchConditionEndDate);
                    }
                });
                picker.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Without a chosen range, the button matching the kept period is selected again.
                        if (mCheckHistoryFilter.searchConditionPeriod == 0) {
                            radioToday.setChecked(true);
                        } else if (mCheckHistoryFilter.searchConditionPeriod == 1) {
                            radioMonth.setChecked(true);
                        }
                    }
                });
                picker.show(getSupportFragmentManager(), "date_picker");
            }
        });
        // The calendar button only clears its siblings and sets no period itself, so the value its
        // sibling wrote on uncheck stays until a range is confirmed.
        radioCalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDateRadioButton(buttonView, isChecked);
            }
        });
        mDate = new ArrayList<>();
        mDate.add(radioToday);
        mDate.add(radioMonth);
        mDate.add(radioCalendar);
        // Any period other than 0 or 1 counts as a custom range, and the stored dates are shown as
        // its label.
        if(mCheckHistoryFilter.searchConditionPeriod == 0) {
            radioToday.setChecked(true);
        } else if (mCheckHistoryFilter.searchConditionPeriod == 1) {
            radioMonth.setChecked(true);
        } else {
            radioCalendar.setChecked(true);
            ((TextView)findViewById(R.id.txt_filter_date)).setText(mCheckHistoryFilter.searchConditionStartDate+"~"+mCheckHistoryFilter.searchConditionEndDate);
        }


        mState = new ArrayList<>();
        // A non-negative searchAlarmStatus shows the alarm status buttons and hides the check
        // history buttons; otherwise the reverse. Only the shown section's three buttons go into
        // mState.
        if(mCheckHistoryFilter.searchAlarmStatus >= 0) {
            findViewById(R.id.check_history_filter_linear3).setVisibility(View.GONE);
            findViewById(R.id.check_history_filter_linear4).setVisibility(View.VISIBLE);

            RadioButton alarmAll = findViewById(R.id.radiobutton_alarm_all);
            RadioButton alarmNoMaks = findViewById(R.id.radiobutton_alarm_no_mask);
            RadioButton alarmThermal = findViewById(R.id.radiobutton_alarm_fever);
            alarmAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Alarm values are 2 for all, 0 for the no-mask button and 1 for the fever
                    // button. As with the period buttons, updateStateRadioButton runs before the
                    // assignment, so the checked button's value wins. For example, checking 0
                    // while 2 is checked briefly stores 2 from the uncheck callback, then stores
                    // 0.
                    updateStateRadioButton(buttonView, isChecked);
                    mCheckHistoryFilter.searchAlarmStatus = 2;
                }
            });
            alarmNoMaks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStateRadioButton(buttonView, isChecked);
                    mCheckHistoryFilter.searchAlarmStatus = 0;
                }
            });
            alarmThermal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStateRadioButton(buttonView, isChecked);
                    mCheckHistoryFilter.searchAlarmStatus = 1;
                }
            });
            mState.add(alarmAll);
            mState.add(alarmNoMaks);
            mState.add(alarmThermal);
            // A stored value outside 0 to 2 leaves every alarm button unchecked.
            if(mCheckHistoryFilter.searchAlarmStatus == 2) {
                alarmAll.setChecked(true);
            } else if (mCheckHistoryFilter.searchAlarmStatus == 0) {
                alarmNoMaks.setChecked(true);
            } else if (mCheckHistoryFilter.searchAlarmStatus == 1) {
                alarmThermal.setChecked(true);
            }
        }
        else {
            findViewById(R.id.check_history_filter_linear3).setVisibility(View.VISIBLE);
            findViewById(R.id.check_history_filter_linear4).setVisibility(View.GONE);

            RadioButton historyAll = findViewById(R.id.radiobutton_history_all);
            RadioButton historyPass = findViewById(R.id.radiobutton_history_pass);
            RadioButton historyStop = findViewById(R.id.radiobutton_history_stop);
            historyAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStateRadioButton(buttonView, isChecked);
                    // History values are 2 for all, 1 for pass and 0 for stop, and the ordering
                    // follows the alarm buttons above.
                    mCheckHistoryFilter.searchCheckHistoryStatus = 2;
                }
            });
            historyPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStateRadioButton(buttonView, isChecked);
                    mCheckHistoryFilter.searchCheckHistoryStatus = 1;
                }
            });

            historyStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStateRadioButton(buttonView, isChecked);
                    mCheckHistoryFilter.searchCheckHistoryStatus = 0;
                }
            });
            mState.add(historyAll);
            mState.add(historyPass);
            mState.add(historyStop);
            // A stored value outside 0 to 2 leaves every history button unchecked.
            if(mCheckHistoryFilter.searchCheckHistoryStatus == 2) {
                historyAll.setChecked(true);
            } else if (mCheckHistoryFilter.searchCheckHistoryStatus == 1) {
                historyPass.setChecked(true);
            } else if (mCheckHistoryFilter.searchCheckHistoryStatus == 0) {
                historyStop.setChecked(true);
            }
        }


        RadioButton filterAll = findViewById(R.id.filter_user_name);
        filterAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the all-names button clears both the stored name and the text field.
                if (isChecked) {
                    mCheckHistoryFilter.searchName = "";
                    ((EditText)findViewById(R.id.txt_filter_user_name)).setText("");
                }
            }
        });
        ((RadioButton)findViewById(R.id.filter_custom_user_name)).setChecked(true);
        findViewById(R.id.filter_custom_user_name).setOnClickListener(null);

        // An empty or null name checks the all-names button. Otherwise the stored name is put in
        // the field before the watcher below is attached, so restoring it does not pass through
        // the watcher.
        if(mCheckHistoryFilter.searchName == null || mCheckHistoryFilter.searchName.length()==0) {
            ((RadioButton) findViewById(R.id.filter_user_name)).setChecked(true);

        } else {
            ((RadioButton)findViewById(R.id.filter_user_name)).setChecked(false);
            ((EditText)findViewById(R.id.txt_filter_user_name)).setText(mCheckHistoryFilter.searchName);
        }

        ((EditText)findViewById(R.id.txt_filter_user_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text unchecks the all-names button and becomes the search name. Emptying
                // the field checks that button again and stores an empty name.
                if(s.length()>0) {
                    ((RadioButton)findViewById(R.id.filter_user_name)).setChecked(false);
                    mCheckHistoryFilter.searchName = s.toString();
                } else {
                    ((RadioButton)findViewById(R.id.filter_user_name)).setChecked(true);
                    mCheckHistoryFilter.searchName = "";
                }
            }
        });
    }

    /**
     * Does nothing on uncheck. On check, it unchecks every other period button, and each of those
     * fires its own listener with isChecked false.
     */
    private void updateDateRadioButton(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            for (RadioButton radioButton : mDate) {
                if (radioButton != buttonView) {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Same exclusivity for the status buttons in mState, which hold only the section chosen in
     * onCreate.
     */
    private void updateStateRadioButton(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            for (RadioButton radioButton : mState) {
                if (radioButton != buttonView) {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Scans the shared device list twice. For each device with role "Master", its slave list is
     * cleared and refilled with every "Slave" whose master ID matches. For example, with A
     * (Master, id m1), B (Slave, m1) and C (Slave, m2), A gets B and C is attached nowhere. The
     * master list is stored in GlobalDeviceDataSet and read back into mMasterDeviceList. One
     * checkbox row is then built per master.
     */
    private void MakeMasterTSS(){
        GlobalDeviceDataSet.getInstance();
        ArrayList<ThermalSensingSolution> mTSSs = GlobalDeviceDataSet.getTss();
        ArrayList<ThermalSensingSolution> mMasterTSSs = new ArrayList<>();
        for(ThermalSensingSolution mMasterSolution : mTSSs)
        {
            if (mMasterSolution.getmRole().equals("Master")) {
                // The slave lists are cleared first, so running this again does not add the same
                // slaves twice to the shared device objects.
                mMasterSolution.ClearSlaves();
                for(ThermalSensingSolution mSlaveSolution : mTSSs)
                {
                    if(mSlaveSolution.getmRole().equals("Slave")&&mSlaveSolution.getMasterID().equals(mMasterSolution.getMasterID()))
                    {
                        mMasterSolution.SetSlave(mSlaveSolution.getmName(), mSlaveSolution.getmAddress(), mSlaveSolution.getDeviceId(), mSlaveSolution.isAvailable());
                    }
                }
                mMasterTSSs.add(mMasterSolution);
            }
        }
        GlobalDeviceDataSet.getInstance();
        GlobalDeviceDataSet.setMasterTss(mMasterTSSs);

        GlobalDeviceDataSet.getInstance();
        mMasterDeviceList = GlobalDeviceDataSet.getMasterTss();

        // The address list is emptied so its indexes start at 0 and line up with the checkbox list
        // filled in the same loop.
        while (!mAllDeviceIPs.isEmpty()) {
            mAllDeviceIPs.remove(0);
        }

        for (ThermalSensingSolution thermalsensingsolution : mMasterDeviceList) {
            if (thermalsensingsolution.getmRole().equals("Master")) {
                View deviceView = CustomInflater.makeFilterDeviceListView(mContext, mLinearlayout_device, thermalsensingsolution.getName(), thermalsensingsolution.getAddress());
                CheckBox deivceCheckbox = deviceView.findViewById(R.id.checkbox_filter_device);
                // Boxes whose address is in the saved list are checked before their listener is
                // attached, so restoring them does not add their addresses a second time.
                if(mCheckHistoryFilter.mCurrentDeviceIPs != null) {
                    for (String ip: mCheckHistoryFilter.mCurrentDeviceIPs) {
                        if (thermalsensingsolution.getAddress().equals(ip)) {
                            deivceCheckbox.setChecked(true);
                            break;
                        }
                    }
                }
                // The address and the checkbox are added at the same index, which the listener
                // below relies on.
                mAllDeviceIPs.add(thermalsensingsolution.getAddress());
                mDevicesCheckbox.add(deivceCheckbox);
                // Unavailable devices get grey text and a disabled checkbox, but a box restored as
                // checked above stays checked.
                if(!thermalsensingsolution.isAvailable()){
                    TextView name =((TextView)deviceView.findViewById(R.id.filter_device_name));
                    TextView address =((TextView)deviceView.findViewById(R.id.filter_device_address));
                    name.setTextColor(mContext.getColor(R.color.gray_light));
                    address.setTextColor(mContext.getColor(R.color.gray_light));
                    deivceCheckbox.setEnabled(false);
                }
                mLinearlayout_device.addView(deviceView);

                deivceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            // The clicked box is found by identity, and its address at the same
                            // index is appended. The list is created if All had set it to null.
                            for(int i=0; i<mDevicesCheckbox.size(); i++) {
                                CheckBox cb = mDevicesCheckbox.get(i);
                                if(cb == buttonView) {
                                    if(mCheckHistoryFilter.mCurrentDeviceIPs == null) {
                                        mCheckHistoryFilter.mCurrentDeviceIPs = new ArrayList<>();
                                    }

                                    mCheckHistoryFilter.mCurrentDeviceIPs.add(mAllDeviceIPs.get(i));
                                }
                            }

                        } else {
                            if (mCheckHistoryFilter.mCurrentDeviceIPs != null) {
                                for(int i=0; i<mDevicesCheckbox.size(); i++) {
                                    CheckBox cb = mDevicesCheckbox.get(i);
                                    if(cb == buttonView) {
                                        // Removes the first entry equal to this row's address.
                                        mCheckHistoryFilter.mCurrentDeviceIPs.remove(mAllDeviceIPs.get(i));
                                    }
                                }
                            }
                        }
                        // After every change, All and deviceAll are brought into line with the
                        // boxes.
                        updateSelectedDevice(true);
                    }
                });
            }
        }
    }

    /**
     * Sets All and deviceAll from whether any device box is checked. With no box checked, All is
     * selected, deviceAll is true and the address list becomes null. For example, unchecking the
     * only checked box of three selects All. If one or more boxes remain checked, All is unchecked
     * and deviceAll is false.
     */
    private void updateSelectedDevice(boolean by_checkbox) {
        if(by_checkbox) {
            boolean anychecked = false;
            for(CheckBox cb:mDevicesCheckbox) {
                if (cb.isChecked()) {
                    anychecked = true;
                    break;
                }
            }
            if(!anychecked) {
                mDeviceAll.setChecked(true);
                mCheckHistoryFilter.deviceAll = true;
                mCheckHistoryFilter.mCurrentDeviceIPs = null;
            } else {
                mDeviceAll.setChecked(false);
                mCheckHistoryFilter.deviceAll = false;
            }

        } else {
            boolean anychecked = false;
            for(CheckBox cb:mDevicesCheckbox) {
                if (cb.isChecked()) {
                    anychecked = true;
                    break;
                }
            }
            if(!anychecked) {
                mDeviceAll.setChecked(true);
                mCheckHistoryFilter.deviceAll = true;
                mCheckHistoryFilter.mCurrentDeviceIPs.clear();
                mCheckHistoryFilter.mCurrentDeviceIPs = null;
            } else {
                mDeviceAll.setChecked(false);
                mCheckHistoryFilter.deviceAll = false;
            }
        }
    }

}
