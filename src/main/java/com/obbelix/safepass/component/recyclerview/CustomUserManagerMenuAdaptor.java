package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;

import java.util.ArrayList;

/**
 * Shows the user management menu titles, one row each, in the same row layout as the app
 * setting menu.
 */
public class CustomUserManagerMenuAdaptor extends RecyclerView.Adapter<CustomUserManagerMenuAdaptor.ViewHolder> {

    private ArrayList<String> mData;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_app_setting_recycler_title);
        }
    }

    public CustomUserManagerMenuAdaptor(ArrayList<String> list) {
        mData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.page9_custom_app_setting_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_title.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
