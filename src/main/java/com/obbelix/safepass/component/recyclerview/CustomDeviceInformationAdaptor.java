/*
 * Shows three fixed name/value rows about one ThermalSensingSolution device: its name, its device
 * id and its software version. getItemCount always reports three rows, and onBindViewHolder picks
 * both the label string resource and the device getter from the position, so the row order is
 * decided entirely by the branches in binding.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.device.ThermalSensingSolution;

public class CustomDeviceInformationAdaptor extends RecyclerView.Adapter<CustomDeviceInformationAdaptor.ViewHolder>{

    private ThermalSensingSolution mData;
    /**
     * Source of the label strings resolved in onBindViewHolder.
     */
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_value;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_device_information_name);
            txt_value = itemView.findViewById(R.id.txt_device_information_value);
        }
    }

    public CustomDeviceInformationAdaptor(ThermalSensingSolution device) {
        mData = device;
    }

    public CustomDeviceInformationAdaptor(Context context, ThermalSensingSolution device) {
        mContext = context;
        mData = device;
    }

    @Override
    public CustomDeviceInformationAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page7_4_custom_device_information_recyclerview,
                parent, false);
        return new CustomDeviceInformationAdaptor.ViewHolder(view);
    }

    public void onBindViewHolder(CustomDeviceInformationAdaptor.ViewHolder holder, final int position) {

        // Position 0 is the name row, 1 the device number row and 2 the software version row;
        // getItemCount keeps positions within 0 to 2, so every bound row hits one branch.
        if ( position == 0 ) {
            holder.txt_name.setText(mContext.getString(R.string.txt_device_information_name));
            holder.txt_value.setText(mData.getName());
        } else if ( position == 1 ) {
            holder.txt_name.setText(mContext.getString(R.string.txt_device_information_number));
            holder.txt_value.setText(mData.getDeviceId());
        } else if ( position == 2 ) {
            holder.txt_name.setText(mContext.getString(R.string.txt_device_information_version));
            holder.txt_value.setText(mData.getSoftware_version());
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count matching the three branches in onBindViewHolder; adding a row needs both a
        // new branch and a larger count, or the new position would keep a recycled holder's old
        // text.
        return 3;
    }

}
