/*
 * Lists menu title strings, one per row, and reports taps to the Handler given at construction as
 * a PAGE9_MENU_CLICK message whose arg1 is the tapped row's position. The receiver maps that
 * position back to an entry, so the order of the list decides which position means which item.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

import java.util.ArrayList;

public class CustomAppSettingMenuAdaptor extends RecyclerView.Adapter<CustomAppSettingMenuAdaptor.ViewHolder> {

    private Handler mHandler;
    private ArrayList<String> mData = null;

    // 아이템뷰 안에있는 뷰를 정의하는곳.
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_title;

        ViewHolder(View itemView)
        {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_app_setting_recycler_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so it stays correct if
                    // rows have moved since binding.
                    int position = getAdapterPosition();

                    // NO_POSITION is returned while the holder is detached or its position is
                    // unknown after a data change, and such taps are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = position;
                        msg.what = Event.PAGE9_MENU_CLICK; // 메뉴 선택 알림
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    public CustomAppSettingMenuAdaptor(ArrayList<String> list, Handler handler) {
        mData = list;
        mHandler = handler;
    }

    @Override
    public CustomAppSettingMenuAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 대응하는 레이아웃 파일을 VIEW로 만듬
        View view = inflater.inflate(R.layout.page9_custom_app_setting_recyclerview, parent, false);
        CustomAppSettingMenuAdaptor.ViewHolder vh = new CustomAppSettingMenuAdaptor.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each string is used as it is for the row title.
        String strTime = mData.get(position);

        holder.txt_title.setText(strTime);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
