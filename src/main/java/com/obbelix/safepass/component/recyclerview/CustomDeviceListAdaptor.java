/*
 * Lists ThermalSensingSolution devices, each row showing the device name and address and, when the
 * device has slaves, a nested list driven by CustomSlaveListAdaptor. Tapping a row posts
 * Event.PAGE6_1_DEVICE_SELECTED to the handler with the row's adapter position in arg1, so the
 * receiver has to look the device up in the same list it passed in. Devices that report themselves
 * unavailable get their name prefixed with a red bold "!" marker.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.ThermalSensingSolution;

import java.util.ArrayList;

public class CustomDeviceListAdaptor extends RecyclerView.Adapter<CustomDeviceListAdaptor.ViewHolder>{

    private ArrayList<ThermalSensingSolution> mData;
    private Handler mHandler;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_ipaddress;
        LinearLayout layoutDeviceList;
        LinearLayout layoutSlaveList;
        private CustomRecyclerView mSlaveListRecyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_device_list_recycler);
            txt_ipaddress = itemView.findViewById(R.id.txt_device_list_ip_address);
            layoutSlaveList = itemView.findViewById(R.id.layout_device_list_slave);
            // Hidden from the start; onBindViewHolder shows it only for devices with at least one
            // slave.
            layoutSlaveList.setVisibility(View.GONE);
            mSlaveListRecyclerView = itemView.findViewById(R.id.layout_device_list_slave_recycler);
            layoutDeviceList = itemView.findViewById(R.id.layout_device_list);
            layoutDeviceList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Event.PAGE6_1_DEVICE_SELECTED;
                    // getAdapterPosition is read at click time rather than captured at bind time,
                    // so it gives the row's current place in the list even after items move.
                    msg.arg1 = getAdapterPosition();
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public CustomDeviceListAdaptor(ArrayList<ThermalSensingSolution> device, Handler handler) {
        mData = device;
        mHandler = handler;
    }

    @Override
    public CustomDeviceListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page6_1_custom_device_list_recyclerview,
                parent, false);
        return new CustomDeviceListAdaptor.ViewHolder(view);
    }

    public void onBindViewHolder(CustomDeviceListAdaptor.ViewHolder holder, final int position) {

        // Disconnected
        if ( !mData.get(position).isAvailable() ) {
            // The marker is the first character, so every span below covers only range 0 to 1 and
            // leaves the name unstyled. Example: name "Gate A" becomes "! Gate A" with only the
            // "!" red and bold.
            String ping_fail_str = "! " + mData.get(position).getName();
            SpannableString span_str = new SpannableString(ping_fail_str);
            span_str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span_str.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A relative size of 1f keeps the marker the same size as the rest of the name.
            span_str.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_name.setText(span_str);
        } else {
            String label = mData.get(position).getName();
            holder.txt_name.setText(label);
        }
        // Set outside the availability branch so connected and disconnected rows both show the
        // address.
        holder.txt_ipaddress.setText(mData.get(position).getAddress());

        Log.d("Read_DB", "Slave size = " + mData.get(position).GetSlaves().size());
        if ( mData.get(position).GetSlaves().size() > 0 ) {
            holder.layoutSlaveList.setVisibility(View.VISIBLE);

            // A fresh slave adapter is made on every bind, so a recycled holder never keeps the
            // slave list of the device it showed before.
            CustomSlaveListAdaptor slaveListAdaptor = new CustomSlaveListAdaptor(mData.get(position).GetSlaves());
            holder.mSlaveListRecyclerView.setAdapter(slaveListAdaptor);
            slaveListAdaptor.notifyDataSetChanged();

        } else {
            // This branch matters because holders are recycled: a row that showed slaves must be
            // hidden again when rebound to a device without any.
            holder.layoutSlaveList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
