/*
 * Lists the people for one gate in a recycler view, using an adapter that gets the same person
 * list, the handler and the gate id. On OK the current list object is sent to the handler as
 * PAGE7_5_USER_CHANGED. Cancel closes without sending. The dialog dims what lies behind it by
 * half.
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

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.recyclerview.CustomGateMGTPersonListAdaptor;
import com.obbelix.safepass.component.recyclerview.CustomRecyclerView;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomGateMgtPersonDialog extends Dialog{

    private Context mContext;
    private Dialog mDialog = this;

    private Message mMessage;
    private Handler mHandler;

    private Button mButtonCancel;
    private Button mButtonOK;

    private CustomRecyclerView mPersonListView;
    private CustomGateMGTPersonListAdaptor mPersonAdaptor;

    private ArrayList<CustomHttpManager.Person> mPersonList;

    private String gate_id;

    public CustomGateMgtPersonDialog(Context context, Handler handler, ArrayList<CustomHttpManager.Person>  list, String gateId) {
        super(context);
        mContext = context;
        mHandler = handler;
        mPersonList = list;
        gate_id = gateId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes as a whole, setting only the dim
        // flag and a 0.5 dim amount.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_gate_mgt_person);

        mButtonCancel = findViewById(R.id.button_gate_mgt_person_dlg_cancel);
        mButtonOK = findViewById(R.id.button_gate_mgt_person_dlg_ok);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = Event.PAGE7_5_USER_CHANGED;
                // msg.obj is the same list reference the adapter was built with, so the handler
                // receives that object rather than a copy made here.
                msg.obj = mPersonList;
                mHandler.sendMessage(msg);
                mDialog.dismiss();
            }
        });

        mPersonListView = findViewById(R.id.rcv_gate_mgt_person);
        // The adapter is built only here, with the list the dialog holds when onCreate runs.
        mPersonAdaptor = new CustomGateMGTPersonListAdaptor(mContext, mPersonList, mHandler, gate_id);
        mPersonListView.setAdapter(mPersonAdaptor);

    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    public ArrayList<CustomHttpManager.Person> getmPersonList() {
        return mPersonList;
    }

    /**
     * Replacing the list after onCreate changes what OK sends, but not the list the adapter was
     * constructed with.
     */
    public void setmPersonList(ArrayList<CustomHttpManager.Person> mPersonList) {
        this.mPersonList = mPersonList;
    }
}
