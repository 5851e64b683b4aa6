/*
 * Shows a list of devices as rows, each with a name and a checkbox whose state is set from the
 * device's selected flag. Changing a box posts a 7105 message to the Handler given at
 * construction. The message has arg1 set to 1 when checked or 0 when cleared, and obj holds the
 * device id looked up by the holder's current adapter position. The adapter never writes the
 * selected flags itself, so the receiver has to keep them in step.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.Page7_1_1_CheckHistoryActivity;
import com.obbelix.safepass.R;

import java.util.ArrayList;

public class CustomCheckHistoryDeviceListAdaptor extends RecyclerView.Adapter<CustomCheckHistoryDeviceListAdaptor.ViewHolder> {

    /**
     * Receives every selection message and is used without a null check.
     */
    private Handler mHandler;
    private ArrayList<Page7_1_1_CheckHistoryActivity.DeviceListforCheckHistory> mData = null;

    // 아이템뷰 안에있는 뷰를 정의하는곳.
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        CheckBox checkBox_Selection;

        ViewHolder(View itemView)
        {
            super(itemView);
            // Initialize Name and Checkbox
            txt_name = itemView.findViewById(R.id.text_check_history_device);
            checkBox_Selection = itemView.findViewById(R.id.check_check_history_device);

            // Set once per holder, so after recycling it reports the row the holder shows now, not
            // the one it was created for.
            checkBox_Selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    Message msg = mHandler.obtainMessage();
                    msg.what = 7105; // 장치 선택 변경 알림

                    if (isChecked){
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }

                    // The device is found by this holder's adapter position, so devices that share
                    // a name each report their own id. With no position, no message is sent.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION){
                        msg.obj = mData.get(pos).getId();
                        mHandler.sendMessage(msg);
                    }

                }
            });
        }
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show once the adapter
     * is notified.
     */
    public CustomCheckHistoryDeviceListAdaptor(ArrayList<Page7_1_1_CheckHistoryActivity.DeviceListforCheckHistory> device, Handler handler) {
        mData = device;
        mHandler = handler;
    }

    @Override
    public CustomCheckHistoryDeviceListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 대응하는 레이아웃 파일을 VIEW로 만듬
        View view = inflater.inflate(R.layout.page7_1_custom_check_history_device_recycler, parent, false);
        CustomCheckHistoryDeviceListAdaptor.ViewHolder vh = new CustomCheckHistoryDeviceListAdaptor.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.txt_name.setText(mData.get(position).getName());
        // setChecked calls the listener above when the box's state changes, so rebinding a
        // recycled holder to a device with a different selected flag also posts a 7105 message.
        holder.checkBox_Selection.setChecked(mData.get(position).isSelected());

        Log.d("Read_DB", "device added : " + mData.get(position).getName() + ", " + mData.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
