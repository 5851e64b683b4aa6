/*
 * Lets the user pick an integer from 0 to 65535 and posts it to a Handler. Only the three-argument
 * constructor sets the handler and the starting value. The OK button sends
 * Event.PAGE5_3_4_UPDATE_ROTATION with the chosen number in arg1, then closes the dialog.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomNumberPickerDialog extends BaseDialog {

    int mSetValue;
    public CustomNumberPickerDialog(Context context) {
        super(context);
        mDialog = this;
    }
    public CustomNumberPickerDialog(Context context, Handler handler, int value)
    {
        // Chains to the one-argument constructor so that mDialog is set before the handler and
        // initial value are stored.
        this(context);
        mHandler = handler;
        mSetValue = value;
    }
    NumberPicker mNumberPicker;
    Button mOk;
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_picker);

        mNumberPicker = findViewById(R.id.numberPicker);
        // The range is set before setValue because NumberPicker keeps the value inside its current
        // range.
        mNumberPicker.setMaxValue(65535);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setValue(mSetValue);
        mOk = findViewById(R.id.button_number_picker_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = mHandler.obtainMessage(Event.PAGE5_3_4_UPDATE_ROTATION);
                msg.arg1 = mNumberPicker.getValue();
                mHandler.sendMessage(msg);
                mDialog.dismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

}
