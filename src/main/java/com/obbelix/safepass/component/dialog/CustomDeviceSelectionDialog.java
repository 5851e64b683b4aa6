/*
 * Shows a checklist of the devices that share the given device's master ID and returns the chosen
 * device IDs to the caller. onCreate builds one row for each matching device from
 * GlobalDeviceDataSet and ticks the devices whose ID appears in the gates string. It keeps the
 * check boxes and the devices in two index-aligned lists. On OK, MakeGatesAllowed joins the
 * checked IDs and sends them to the caller's handler as PAGE8_3_DEVICE_SELECTION, and then the
 * dialog closes. Cancel closes the dialog without sending a message.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;

import java.util.ArrayList;

public class CustomDeviceSelectionDialog extends BaseDialog
{
    private Handler mCallerHandler;
    private Button mOk;
    private Button mCancel;
    /**
     * Index i here and index i in mDevices refer to the same device. MakeGatesAllowed relies on
     * this pairing.
     */
    private ArrayList<CheckBox> mCheckBoxs;
    private ArrayList<ThermalSensingSolution> mDevices;
    private LinearLayout mApplyDeviceList;
    private ThermalSensingSolution mMainDevice;
    /**
     * This string is used only to preset the boxes.
     */
    private String mGates;
    public CustomDeviceSelectionDialog(Context context, Handler handler, ThermalSensingSolution device, String gates)
    {
        super(context);
        mContext = context;
        mCallerHandler = handler;
        mDialog = this;
        mMainDevice = device;
        mGates = gates;
        mDevices = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page8_3_dialog_user_create_device_selection);

        mApplyDeviceList = findViewById(R.id.layout_user_reg_device_selection);
        mCheckBoxs = new ArrayList<>();
        // The list is emptied so that a repeated onCreate does not keep devices from an earlier
        // build. Stale entries would break the pairing with the freshly created mCheckBoxs.
        while(!mDevices.isEmpty())
        {
            mDevices.remove(0);
        }

        GlobalDeviceDataSet.getInstance();
        for(ThermalSensingSolution tss : GlobalDeviceDataSet.getTss())
        {
            if(tss.getMasterID().equals(mMainDevice.getMasterID()))
            {
                LinearLayout l = new LinearLayout(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These values are raw pixels: 25 px above each row and, below, a 30 px gap
                // between the box and its label.
                lp.setMargins(0, 25, 0, 0);
                l.setLayoutParams(lp);
                l.setOrientation(LinearLayout.HORIZONTAL);
                l.setGravity(Gravity.LEFT);

                Space s = new Space(mContext);
                ViewGroup.LayoutParams s_lp = new ViewGroup.LayoutParams(30, LinearLayout.LayoutParams.WRAP_CONTENT);
                s.setLayoutParams(s_lp);

                TextView t = new TextView(mContext);
                t.setText(tss.getName());

                CheckBox cb = new CheckBox(mContext);
                cb.setButtonDrawable(mContext.getDrawable(R.drawable.custom_checkbox));
                // contains is a substring test. Any ID found anywhere in the string ticks the box,
                // including one that sits inside a longer ID.
                if(mGates.contains(tss.getDeviceId()))
                {
                    cb.setChecked(true);
                }

                mCheckBoxs.add(cb);
                mDevices.add(tss);

                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the name toggles the box too.
                        cb.performClick();
                    }
                });

                l.addView(cb);
                l.addView(s);
                l.addView(t);

                mApplyDeviceList.addView(l);
            }
        }

        mOk = findViewById(R.id.button_user_reg_device_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gateAllowed = MakeGatesAllowed();
                Message message = mCallerHandler.obtainMessage();
                message.what = Event.PAGE8_3_DEVICE_SELECTION;
                // The list is sent as obj. An empty string means no device was chosen.
                message.obj = gateAllowed;
                mCallerHandler.sendMessage(message);
                onDismiss();
            }
        });


        mCancel = findViewById(R.id.button_user_reg_device_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });

    }

    public void onDismiss()
    {
        mDialog.dismiss();
    }


    private String MakeGatesAllowed()
    {
        // Each checked device adds its ID and then a colon, in list order. For example, checking
        // IDs 11 and 33 gives "11:33:", and checking nothing gives "".
        String gateAllowed = "";
        for(int i = 0; i < mCheckBoxs.size(); i++)
        {
            CheckBox cb = mCheckBoxs.get(i);
            ThermalSensingSolution tss = mDevices.get(i);
            if(cb.isChecked())
            {
                gateAllowed += tss.getDeviceId();
                gateAllowed += ":";
            }
        }

        return gateAllowed;
    }
}
