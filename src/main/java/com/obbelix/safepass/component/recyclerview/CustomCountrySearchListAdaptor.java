/*
 * Shows a list of country entries, each a map with a "display_label" and an "offset_label" string,
 * and reports a tapped row to a Handler. onCreateViewHolder inflates a row and onBindViewHolder
 * copies the two labels into it. The row's click listener finds the entry again by comparing the
 * label shown in the row against mData, then posts it to the handler given to the three-argument
 * constructor. setItem swaps the whole list and redraws every row.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;

import java.util.List;
import java.util.Map;

public class CustomCountrySearchListAdaptor extends RecyclerView.Adapter<CustomCountrySearchListAdaptor.ViewHolder> {

    /**
     * Each map must hold non-null "display_label" and "offset_label" values, because binding and
     * the click lookup call toString on them.
     */
    private List<Map<String, Object>> mData;
    private Context mContext;
    private Handler mHandler;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_country;
        TextView txt_hint;
        LinearLayout country;

        ViewHolder(View itemView) {
            super(itemView);
            txt_country = itemView.findViewById(R.id.txt_country_name);
            txt_hint = itemView.findViewById(R.id.txt_country_hint);
            country = itemView.findViewById(R.id.layout_country);

            country.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Map<String, Object> selected = null;
                    // Matching is by the whole shown label, and the loop stops at the first hit.
                    // With no match msg.obj is
                    // null.
                    for (Map<String, Object> itemLabel : mData) {
                        if (itemLabel.get("display_label").toString().equals((txt_country).getText().toString())) {
                            selected = itemLabel;
                            break;
                        }
                    }
                    // The message uses what code 5701 and carries the matched map, or null, as
                    // obj; it goes back through the same handler that created it.
                    Message msg = mHandler.obtainMessage(5701);
                    msg.obj = selected;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public CustomCountrySearchListAdaptor(List<Map<String, Object>> data) {
        mData = data;
    }

    public CustomCountrySearchListAdaptor(Context context, Handler handler, List<Map<String, Object>> data) {
        mContext = context;
        mData = data;
        mHandler = handler;
    }

    @Override
    public CustomCountrySearchListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page5_5_1_custom_country_search_list_recyclerview,
                parent, false);
        return new CustomCountrySearchListAdaptor.ViewHolder(view);
    }

    public void onBindViewHolder(CustomCountrySearchListAdaptor.ViewHolder holder, final int position) {

        // Binding reads the entry by adapter position, but the click listener does not use the
        // position, so the shown label text is the only link from a row back to its map.
        holder.txt_country.setText(mData.get(position).get("display_label").toString());
        holder.txt_hint.setText(mData.get(position).get("offset_label").toString());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Stores the given list reference rather than a copy, then notifyDataSetChanged rebinds all
     * visible rows; later edits to that same list show only after another notify.
     */
    public void setItem(List<Map<String, Object>> data){
        mData=data;
        this.notifyDataSetChanged();
    }
}
