/*
 * Shows each device as a checkbox labelled with its name and address, and reports each user check
 * or uncheck to the caller's Handler along with the device id. Checked devices are kept in
 * mCheckedDevices, which outlives recycled rows and is read in onBindViewHolder to restore each
 * box. The mBinding flag on the holder separates these restores from user taps.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.device.ThermalSensingSolution;

import java.util.ArrayList;
import java.util.HashSet;

public class CustomUserRegDeviceListAdaptor extends RecyclerView.Adapter<CustomUserRegDeviceListAdaptor.ViewHolder>{

    private Handler mHandler;
    private ArrayList<ThermalSensingSolution> mData;
    /**
     * Membership uses ThermalSensingSolution's equals and hashCode. The set is changed only by the
     * checkbox listener.
     */
    private final HashSet<ThermalSensingSolution> mCheckedDevices = new HashSet<>();


    public CustomUserRegDeviceListAdaptor(ArrayList<ThermalSensingSolution> device, Handler handler) {
        mData = device;
        mHandler = handler;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox mCheckBoxDevices;
        boolean mBinding;
        private CustomRecyclerView mSlaveListRecyclerView;

        ViewHolder(View itemView) {
            super(itemView);

            mCheckBoxDevices = itemView.findViewById(R.id.check_user_reg_device_list);
            mCheckBoxDevices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Returns early while binding, so restoring a recycled row's state neither
                    // posts a message nor changes the checked set.
                    if (mBinding) return;
                    boolean isCheck = mCheckBoxDevices.isChecked();
                    Message msg = mHandler.obtainMessage();
                    // Only the first device whose label equals the checkbox text is reported. arg1
                    // is 1 for checked and 0 for unchecked, and obj holds the device id.
                    for(ThermalSensingSolution item : mData)
                    {
                        // The checkbox label is "name : address", as set in onBindViewHolder
                        if(mCheckBoxDevices.getText().toString().equals( item.getmName() + " : " + item.getmAddress()))
                        {
                            msg.what = 8303;
                            msg.arg1 = isCheck ? 1 : 0;
                            msg.obj = item.getDeviceId();
                            if (isCheck) mCheckedDevices.add(item); else mCheckedDevices.remove(item);
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public CustomUserRegDeviceListAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page8_3_user_reg_custom_device_list_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomUserRegDeviceListAdaptor.ViewHolder holder, int position) {
        ThermalSensingSolution data = mData.get(position);
        String item_name = data.getmName() + " : " + data.getmAddress();
        holder.mCheckBoxDevices.setText(item_name);
        // The flag brackets setChecked because a state change fires the listener synchronously.
        // Without it, rebinding a recycled row would post a message and alter the set as if the
        // user had tapped it.
        holder.mBinding = true;
        holder.mCheckBoxDevices.setChecked(mCheckedDevices.contains(data));
        holder.mBinding = false;
    }

    @Override
    public int getItemCount() {
        return mData.size() ;
    }
}
