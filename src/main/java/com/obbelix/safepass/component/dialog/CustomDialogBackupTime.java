/*
 * A dialog for picking an hour and a minute with a TimePicker, starting from the values passed in.
 * Changes are tracked in currentHour and currentMinute and echoed in a label. Confirm writes the
 * values into the caller's Message as arg1 and arg2 and sends it. Cancel closes the dialog without
 * sending anything.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelix.safepass.R;

public class CustomDialogBackupTime extends Dialog
{
    private Dialog mDialog;
    /**
     * These hold the picker's last values. Confirm sends these fields, not a fresh read of the
     * picker.
     */
    private int currentHour, currentMinute;
    private Handler mHandler;
    private Message mMessage;
    private boolean backup;
    private TextView textView;
    private TimePicker timePicker;
    private Context mContext;
    private Button mCancel;
    private Button mConfirm;
    private Switch mSwitch;

    public CustomDialogBackupTime(Context context, Handler handler, Message m, int hour, int min, boolean onoff)
    {
        super(context);
        mDialog = this;
        mHandler = handler;
        // This is the caller-supplied Message. Its what and obj fields stay as the caller set
        // them.
        mMessage = m;
        mContext = context;
        currentHour = hour;
        currentMinute = min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        // The screen behind the dialog is dimmed to half strength.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_backup_time);
        timePicker = findViewById(R.id.fromTimePicker1);
        textView = findViewById(R.id.fromText);

        mCancel = findViewById(R.id.close_button);
        mConfirm = findViewById(R.id.ok_button);

        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This closes the dialog without sending, so the caller's Message is never
                // delivered.
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // arg1 holds the hour and arg2 the minute. For example, 21 and 30 mean half past
                // nine in the evening.
                mMessage.arg1 = currentHour;
                mMessage.arg2 = currentMinute;
                mHandler.sendMessage(mMessage);
                mDialog.dismiss();
            }
        });

        // setHour and setMinute need API 23. They run before the listener is attached, so they do
        // not update the label. The label text is built once, below, for the initial values.
        timePicker.setHour(currentHour);
        timePicker.setMinute(currentMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute)
            {
                // The hour is in the range 0 to 23, whatever the picker's display mode.
                currentHour = hour;
                currentMinute = minute;
                String text = "";
                text += mContext.getString(R.string.txt_reboot_setting);
                text += " : ";
                // The numbers are not zero-padded, so hour 9 and minute 5 appear as "9" and "5"
                // next to the unit strings.
                text += Integer.toString(currentHour);
                text += mContext.getString(R.string.txt_reboot_setting_h);
                text += " ";
                text += Integer.toString(currentMinute);
                text += mContext.getString(R.string.txt_reboot_setting_m);
                textView.setText(text);
            }
        });
        String text = "";
        text += mContext.getString(R.string.txt_reboot_setting);
        text += " : ";
        text += Integer.toString(currentHour);
        text += mContext.getString(R.string.txt_reboot_setting_h);
        text += " ";
        text += Integer.toString(currentMinute);
        text += mContext.getString(R.string.txt_reboot_setting_m);
        textView.setText(text);
    }


    public void onDismiss()
    {
        mDialog.dismiss();
    }
}
