/*
 * Shows a 24-hour time picker for choosing a reboot time, with a label that repeats the chosen
 * hour and minute. The picker listener keeps currentHour and currentMinute up to date. On Confirm
 * they are written into the caller's Message and sent through the caller's Handler. Cancel closes
 * the dialog without sending anything.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelix.safepass.R;

public class CustomDialogRebootTime extends BaseDialog {
    private Handler mHandler;
    private Message mMessage;
    private Button mCancel;
    private Button mConfirm;
    private TimePicker timePicker;
    private TextView textView;

    private int currentHour;
    private int currentMinute;

    /**
     * The Message is supplied by the caller, so the caller decides its target and what code; this
     * dialog only fills in arg1 and arg2. mDialog and mContext are inherited fields, set here so
     * the listeners can dismiss the dialog and look up strings.
     */
    public CustomDialogRebootTime(Context context, Handler handler, Message message, int currentHour, int currentMinute) {
        super(context);
        mDialog = this;
        mHandler = handler;
        mMessage = message;
        mContext = context;
        this.currentHour = currentHour;
        this.currentMinute = currentMinute;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reboot_time);

        timePicker = findViewById(R.id.fromTimePicker1);
        textView = findViewById(R.id.fromText);
        mCancel = findViewById(R.id.close_button);
        mConfirm = findViewById(R.id.ok_button);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 carries the hour (0–23) and arg2 the minute, taken from the fields the
                // picker listener last updated.
                mMessage.arg1 = currentHour;
                mMessage.arg2 = currentMinute;
                mHandler.sendMessage(mMessage);
                mDialog.dismiss();
            }
        });

        // Turning on 24-hour view before setting the hour means the picker shows the same 0–23
        // value that Confirm sends.
        timePicker.setIs24HourView(true);
        timePicker.setHour(currentHour);
        timePicker.setMinute(currentMinute);

        // Without this listener, Confirm would send the preset time however the user moved the
        // picker.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                currentHour = hourOfDay;
                currentMinute = minute;

                String msg = mContext.getString(R.string.txt_reboot_setting) + " : ";
                msg += String.format("%02d", currentHour);
                msg += mContext.getString(R.string.txt_reboot_setting_h)+" ";
                msg += String.format("%02d", currentMinute);
                msg += mContext.getString(R.string.txt_reboot_setting_m);
                textView.setText(msg);
            }
        });

        // Builds the same label as the listener so it is correct before the first change; for
        // example, 7 and 5 give "<setting> : 07<h> 05<m>".
        String msg = mContext.getString(R.string.txt_reboot_setting) + " : ";
        msg += String.format("%02d", currentHour);
        msg += mContext.getString(R.string.txt_reboot_setting_h)+" ";
        msg += String.format("%02d", currentMinute);
        msg += mContext.getString(R.string.txt_reboot_setting_m);
        textView.setText(msg);
    }

    /**
     * Dismisses without touching the Message, so the caller's handler gets nothing on cancel.
     */
    public void onDismiss() {
        mDialog.dismiss();
    }
}
