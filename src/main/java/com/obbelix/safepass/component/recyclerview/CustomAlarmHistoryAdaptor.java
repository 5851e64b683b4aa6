/*
 * Binds a list of CustomHttpManager.CheckHistory records to RecyclerView rows, each showing time,
 * name, gate name and address, an icon chosen by the mask field, and an optional date header. Rows
 * that share a date form one visual group. The record's display-date flag marks the group's first
 * row and its end-date flag marks the last, and together they pick the rounded background and
 * divider. Tapping a row's check-history view posts a message to the Handler given at
 * construction, carrying the str_id that the latest bind stored in the holder.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomAlarmHistoryAdaptor extends RecyclerView.Adapter<CustomAlarmHistoryAdaptor.ViewHolder> {

    private Handler mHandler;
    private ArrayList<CustomHttpManager.CheckHistory> mData = null;
    private String today;
    private Context mContext;

    // 아이템뷰 안에있는 뷰를 정의하는곳.
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView    txt_Date;
        TextView    txt_time;
        TextView    txt_GateNmae;
        TextView    txt_address;
        TextView    txt_name;
        ImageView   img_alarm;
        LinearLayout layoutOutline, layoutDivider, layoutDate;
        LinearLayout goCheckHistory;
        /**
         * Set on every bind, so the click listener, which is created only once per holder, sends
         * the id of the record now shown rather than the record the holder was first made for.
         */
        String strID;
        private boolean expanded = false;

        public String getStrID() {
            return strID;
        }

        public void setStrID(String strID) {
            this.strID = strID;
        }

        ViewHolder(View itemView)
        {
            super(itemView);
            layoutDate = (LinearLayout) itemView.findViewById(R.id.layout_alarm_history_date);
            layoutDate.setVisibility(View.GONE);

            txt_Date = itemView.findViewById(R.id.text_alarm_history_today);

            txt_GateNmae = itemView.findViewById(R.id.txt_alarm_history_gate_name);
            txt_address = itemView.findViewById(R.id.txt_alarm_history_gate_address);

            txt_time = itemView.findViewById(R.id.txt_alarm_history_time);
            txt_name = itemView.findViewById(R.id.txt_alarm_history_name);

            img_alarm = itemView.findViewById(R.id.img_alarm);

            layoutOutline = itemView.findViewById(R.id.alarm_layout_background);
            layoutDivider = (LinearLayout)itemView.findViewById(R.id.layout_alarm_divider);

            goCheckHistory = itemView.findViewById(R.id.imageView_alarm_history_to_check_history);
            goCheckHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Event.PAGE4_GO_CHECK_HISTORY;
                    msg.obj = strID;
                    Log.d("Read_DB", "Send PAGE4_GO_CHECK_HISTORY message :" + strID);
                    mHandler.sendMessage(msg);
                }
            });
        }

        /**
         * Chooses the outline from the row's place in a date group. Start and end both true means
         * a one-row group with fully rounded corners and no divider. Start only gives the top
         * shape and neither gives the middle shape, both with the divider shown. End only gives
         * the bottom shape without a divider. For a three-row group the flags run (true,false),
         * (false,false), (false,true).
         */
        public void setBackground(boolean isStart, boolean isEnd){
            if (isStart && isEnd){
                layoutOutline.setBackgroundResource(R.drawable.custom_round_background1);
                layoutDivider.setVisibility(View.GONE);
            } else if (!isStart && !isEnd) {
                layoutOutline.setBackgroundResource(R.drawable.custom_round_background1_middle);
                layoutDivider.setVisibility(View.VISIBLE);
            } else if (isStart && !isEnd){
                layoutOutline.setBackgroundResource(R.drawable.custom_round_background1_top);
                layoutDivider.setVisibility(View.VISIBLE);
            }

            if (!isStart && isEnd){
                layoutOutline.setBackgroundResource(R.drawable.custom_round_background1_bottom);
                layoutDivider.setVisibility(View.GONE);
            }
        }
    }

    public CustomAlarmHistoryAdaptor(Context context, ArrayList<CustomHttpManager.CheckHistory> list, Handler handler) {
        mData = list;
        mHandler = handler;
        mContext = context;
    }

    @Override
    public CustomAlarmHistoryAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 대응하는 레이아웃 파일을 VIEW로 만듬
        View view = inflater.inflate(R.layout.page4_custom_alarm_history_recyclerview, parent, false);
        CustomAlarmHistoryAdaptor.ViewHolder vh = new CustomAlarmHistoryAdaptor.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomAlarmHistoryAdaptor.ViewHolder holder, final int position) {

        String strTime = mData.get(position).getCreate_time();
        String strName = mData.get(position).getName();
        float temp = mData.get(position).getTemperature();

        // The display-date flag both shows the header here and is passed below as the group start,
        // so a date header always opens a new rounded group.
        if (mData.get(position).isDisplayDate()){
            holder.layoutDate.setVisibility(View.VISIBLE);
            holder.txt_Date.setText(mData.get(position).getCreated_date());
        } else {
            holder.layoutDate.setVisibility(View.GONE);
        }

        holder.txt_time.setText(strTime);
        holder.txt_name.setText(strName);

        // A mask value of 0 shows the no-mask icon, and every other value shows the fever icon.
        if (mData.get(position).getMask() == 0){
            holder.img_alarm.setImageDrawable(mContext.getDrawable(R.drawable.no_mask));
        } else {
            holder.img_alarm.setImageDrawable(mContext.getDrawable(R.drawable.fever));
        }

        // Stored during binding, before any tap on this binding can happen, so the check-history
        // message carries this record's str_id.
        holder.setStrID(mData.get(position).getStr_id());
        holder.txt_GateNmae.setText(mData.get(position).getGate_name());
        holder.txt_address.setText(mData.get(position).getAddress());
        holder.setBackground(mData.get(position).isDisplayDate(), mData.get(position).isEndDate());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces only the list reference. The rows are redrawn from it after the caller notifies the
     * adapter.
     */
    public void setItem(ArrayList<CustomHttpManager.CheckHistory> item){
        mData = item;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    /**
     * Returns the same list object the adapter reads, so edits to it change what later binds show.
     */
    public ArrayList<CustomHttpManager.CheckHistory> getItem(){
        return mData;
    }
}
