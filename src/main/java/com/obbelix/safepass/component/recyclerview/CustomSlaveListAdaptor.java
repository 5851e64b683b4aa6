/*
 * Lists slave gates by name and IP address from the caller's list. Each bind reads one gate: an
 * available gate shows its plain name, and an unavailable one gets a "! " prefix whose mark is
 * styled bold and red. The IP line is filled the same way in both cases.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.device.ThermalSensingSolution;

import java.util.ArrayList;

public class CustomSlaveListAdaptor extends RecyclerView.Adapter<CustomSlaveListAdaptor.ViewHolder> {
    /**
     * The constructor keeps the caller's list reference, so changes to it show only after the
     * caller notifies the adapter.
     */
    private ArrayList<ThermalSensingSolution.SlaveGate> mData = null;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView text_slave_name;
        TextView text_slave_ip;

        ViewHolder(View itemView){
            super(itemView);

            text_slave_name = itemView.findViewById(R.id.txt_device_list_slave_recycler);
            text_slave_ip = itemView.findViewById(R.id.txt_device_list_slave_ip_address);
        }
    }

    public CustomSlaveListAdaptor(ArrayList<ThermalSensingSolution.SlaveGate> slaves){
        this.mData = slaves;
    }

    @Override
    public CustomSlaveListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.page6_1_custom_device_list_slave_recyclerview, parent, false);
        CustomSlaveListAdaptor.ViewHolder vh = new CustomSlaveListAdaptor.ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomSlaveListAdaptor.ViewHolder holder, int position){
        ThermalSensingSolution.SlaveGate gate = mData.get(position);

        // The name is set in both branches, so a recycled row never keeps the styling from a gate
        // it showed before.
        if(gate.isAvailable()){
            String text = gate.getName();
            holder.text_slave_name.setText(text);
        }
        else{
            // The prefix puts the mark at index 0, so every span below covers the range 0 to 1 and
            // styles only the "!" and not the name.
            String text = "! " + gate.getName();
            SpannableString spannableString = new SpannableString(text);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing to cover text later inserted at
            // either edge.
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1f);
            // A relative size of 1f keeps the mark at the same size as the rest of the name.
            spannableString.setSpan(relativeSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.text_slave_name.setText(spannableString);
        }
        holder.text_slave_ip.setText(gate.getGateIP());
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }
}
