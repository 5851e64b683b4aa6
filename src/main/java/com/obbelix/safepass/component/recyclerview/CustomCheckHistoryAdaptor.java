/*
 * Renders history records as expandable rows. The visible part shows time, name, gate, address and
 * a pass or stop icon, and a detail panel shows temperature, mask and QR status. Each record's
 * display-date and end-date flags group the rows by date and pick the rounded outline and divider.
 * The row whose str_id equals the id given to setSpecificID is drawn with a highlight border and
 * opened. The unit, the highlighted id and the list take effect at the next bind, and tapping a
 * row's full-display area toggles its detail panel.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.http.CustomHttpManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomCheckHistoryAdaptor extends RecyclerView.Adapter<CustomCheckHistoryAdaptor.ViewHolder> {

    private Handler mHandler = null;
    private ArrayList<CustomHttpManager.CheckHistory> mData = null;
    private String today;

    /**
     * When null, no row is highlighted. Otherwise it is compared with each record's str_id at bind
     * time.
     */
    private String specficID;
    /**
     * True shows temperatures as stored, and false converts them with F = C × 9 / 5 + 32.
     */
    private boolean temperatureUnit;

    // 아이템뷰 안에있는 뷰를 정의하는곳.
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout    layoutMain;
        LinearLayout    layoutOutline;
        LinearLayout    layoutDate;
        TextView        txt_Date;
        TextView        txt_time;
        TextView        txt_GateNmae;
        TextView        txt_GateAddress;
        TextView        txt_name;
        ImageView       img_status;

        LinearLayout mFullDisplay;
        LinearLayout layoutDetail;

        TextView    txt_temperature;
        TextView    txt_Mask;
        TextView    txt_QR_Code;

        LinearLayout layoutDivider;

        /**
         * Tracks whether layoutDetail is showing, so a tap knows which way to flip. Every bind
         * resets it through setBackground, so a row the user opened closes again when rebound
         * unless it is the highlighted one.
         */
        private boolean expanded = false; //이 값에 true,false로 시작값을 정합니다.
        boolean specific = false;
        View viewFooter;

        public boolean isSpecific() {
            return specific;
        }

        /**
         * Sets the highlight on its own. True opens the detail panel with the single highlight
         * border, and false closes it and removes the outline background, without the grouped
         * shapes that setBackground picks.
         */
        public void setSpecific(boolean specific) {

            this.specific = specific;

            if (specific){
                expanded = true;
                layoutDetail.setVisibility(View.VISIBLE);
                layoutOutline.setBackgroundResource(R.drawable.custom_layout_highlight_boarder);

            } else {
                expanded = false;
                layoutDetail.setVisibility(View.GONE);
                layoutOutline.setBackground(null);
            }
        }

        ViewHolder(View itemView)
        {
            super(itemView);

            viewFooter = itemView.findViewById(R.id.viewFooter);
            layoutMain = itemView.findViewById(R.id.layout_chekc_history_item);
            layoutOutline = itemView.findViewById(R.id.layout_history_detail_outline);

            layoutDate = itemView.findViewById(R.id.layout_history_date);
            layoutDate.setVisibility(View.GONE);

            txt_Date = itemView.findViewById(R.id.text_history_today);

            txt_GateNmae = itemView.findViewById(R.id.txt_check_history_gate_name);
            txt_GateAddress = itemView.findViewById(R.id.txt_check_history_gate_address);

            txt_time = itemView.findViewById(R.id.txt_check_history_time);
            txt_name = itemView.findViewById(R.id.txt_check_history_name);

            img_status = itemView.findViewById(R.id.txt_check_history_pass);

            mFullDisplay = itemView.findViewById(R.id.LinearLayout_Full_display);
            // The listener reads layoutDetail only when tapped, after the constructor has assigned
            // it a few lines below.
            mFullDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (expanded) //펼처저 있나 확인합니다.
                    {
                        layoutDetail.setVisibility(View.GONE);
                        expanded = false;
                    }
                    else
                    {
                        layoutDetail.setVisibility(View.VISIBLE);
                        expanded = true;
                    }
                }
            });

            layoutDetail = itemView.findViewById(R.id.layout_history_detail_info);
            layoutDetail.setVisibility(View.GONE);

            txt_temperature = itemView.findViewById(R.id.text_history_body_temperature);
            txt_Mask = itemView.findViewById(R.id.text_history_mask);
            txt_QR_Code = itemView.findViewById(R.id.text_history_QR_Code);

            // A TextView scrolls a marquee only while selected, so this lets these fields scroll
            // if their layout uses marquee ellipsizing.
            txt_temperature.setSelected(true);
            txt_Mask.setSelected(true);
            txt_QR_Code.setSelected(true);

            layoutDivider = itemView.findViewById(R.id.layout_chekc_history_divider);

        }

        /**
         * Combines the highlight with the date-group shape. When specified, the detail panel opens
         * and the highlight border family is used. Otherwise the panel closes and the plain
         * rounded family is used. Within each family, start and end together give a one-row group
         * without a divider, start only gives the top shape, neither gives the middle shape, and
         * end only gives the bottom shape. The top and middle shapes show the divider.
         */
        public void setBackground(boolean specified, boolean isStart, boolean isEnd){
            this.specific = specified;

            if (specified){
                expanded = true;
                layoutDetail.setVisibility(View.VISIBLE);

                if (isStart && isEnd){
                    layoutOutline.setBackgroundResource(R.drawable.custom_layout_highlight_boarder);
                    layoutDivider.setVisibility(View.GONE);
                } else if (!isStart && !isEnd) {
                    layoutOutline.setBackgroundResource(R.drawable.custom_layout_highlight_boarder_middle);
                    layoutDivider.setVisibility(View.VISIBLE);
                } else if (isStart && !isEnd){
                    layoutOutline.setBackgroundResource(R.drawable.custom_layout_highlight_boarder_top);
                    layoutDivider.setVisibility(View.VISIBLE);
                }

                if (!isStart && isEnd){
                    layoutOutline.setBackgroundResource(R.drawable.custom_layout_highlight_boarder_bottom);
                    layoutDivider.setVisibility(View.GONE);
                }

            } else {
                expanded = false;
                layoutDetail.setVisibility(View.GONE);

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
    }

    /**
     * Leaves temperatureUnit false, so temperatures are converted to Fahrenheit until
     * setTemperatureUnit(true) is called.
     */
    public CustomCheckHistoryAdaptor(ArrayList<CustomHttpManager.CheckHistory> list) {
        mData = list;
    }

    public CustomCheckHistoryAdaptor(ArrayList<CustomHttpManager.CheckHistory> list, boolean unit) {
        mData = list;
        this.temperatureUnit = unit;
    }

    public void setTemperatureUnit(boolean unit){
        this.temperatureUnit = unit;
    }

    @Override
    public CustomCheckHistoryAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 대응하는 레이아웃 파일을 VIEW로 만듬
        View view = inflater.inflate(R.layout.page7_1_custom_check_history_recyclerview, parent, false);
        CustomCheckHistoryAdaptor.ViewHolder vh = new CustomCheckHistoryAdaptor.ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomCheckHistoryAdaptor.ViewHolder holder, final int position) {
        //마지막 아이템일 경우에만 footer를 표시한다
        int lastItemVisible = View.GONE;
        // Only the final row shows the footer. With 5 records, position 4 matches because 5 == 4 +
        // 1.
        if (mData.size() == (position + 1)) {
            lastItemVisible = View.VISIBLE;
        }
        holder.viewFooter.setVisibility(lastItemVisible);

        String strTime = mData.get(position).getCreate_time();
        String strName = mData.get(position).getName();
        String strPass = mData.get(position).getPass();


        float temp = mData.get(position).getTemperature();
        DecimalFormat decimalFormat;
        String decimal = "";

        if (mData.get(position).isDisplayDate()){

            holder.layoutDate.setVisibility(View.VISIBLE);
            holder.txt_Date.setText(mData.get(position).getCreated_date());

        } else {

            holder.layoutDate.setVisibility(View.GONE);
        }

        holder.txt_time.setText(strTime);
        holder.txt_name.setText(strName);

        // Any pass value other than exactly PASS, including a different letter case, shows the
        // stop icon.
        if (strPass.equals("PASS"))
            holder.img_status.setImageResource(R.drawable.pass);
        else
            holder.img_status.setImageResource(R.drawable.stop);

        holder.txt_GateNmae.setText(mData.get(position).getGate_name());

        // A negative temperature is shown as a dash instead of a number.
        if (temp < 0){
            decimal = "-";
            holder.txt_temperature.setText(decimal);
        } else {
            // Gives one decimal place with half-up rounding and at least one integer digit. A
            // stored 36.5 shows as 36.5 when temperatureUnit is true, and as 36.5 × 9 / 5 + 32 =
            // 97.7 when it is false.
            decimalFormat = new DecimalFormat("#0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            if (temperatureUnit) {
                decimal = decimalFormat.format(temp);
            } else {
                decimal = decimalFormat.format(temp * 9 / 5 + 32);
            }
            holder.txt_temperature.setText(decimal);
        }
        // 마스크 정보 출력
        if (mData.get(position).getMask() == 0) {
            // A mask value of 0 gives the without-mask text, 2 gives a dash, and any other value
            // gives the with-mask text.
            holder.txt_Mask.setText(R.string.txt_history_without_mask);
        } else if (mData.get(position).getMask() == 2) {
            holder.txt_Mask.setText("-");
        } else {
            holder.txt_Mask.setText(R.string.txt_history_with_mask);
        }
        // QR코드 유무 표시
        if (mData.get(position).getQr().equals("")){
            // An empty QR value gives the without-QR text. A non-empty value gives the with-QR
            // text, and if the person id is BYPASS it also replaces name, temperature, mask and
            // icon with BYPASS, dashes and the pass icon.
            holder.txt_QR_Code.setText(R.string.txt_history_without_QR);
        } else {
            holder.txt_QR_Code.setText(R.string.txt_history_with_QR);

            if (mData.get(position).getPerson_id().equals("BYPASS")){
                holder.txt_name.setText("BYPASS");
                holder.txt_temperature.setText("-");
                holder.txt_Mask.setText("-");
                holder.img_status.setImageResource(R.drawable.pass);
            }
        }
        // Checked whatever the QR value is and after all the other fields are set, so a QR ONLY
        // person id always ends with the QR ONLY name, dashes and the pass icon.
        if (mData.get(position).getPerson_id().equals("QR ONLY")){
            holder.txt_name.setText("QR ONLY");
            holder.txt_temperature.setText("-");
            holder.txt_Mask.setText("-");
            holder.img_status.setImageResource(R.drawable.pass);
        }

        holder.txt_GateAddress.setText(mData.get(position).getAddress());

        // A null highlighted id skips the equals call so that no row is highlighted. The
        // display-date flag serves here as the start of a date group.
        if (specficID != null) {
            holder.setBackground(specficID.equals(mData.get(position).getStr_id()), mData.get(position).isDisplayDate(), mData.get(position).isEndDate());
        } else {
            holder.setBackground(false, mData.get(position).isDisplayDate(), mData.get(position).isEndDate());
        }

        Log.d("Read_DB", "Check if specificID : " + specficID + ", " + mData.get(position).getStr_id());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces only the list reference. Rows change after the caller notifies the adapter.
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
     * Returns the live list the adapter reads from.
     */
    public ArrayList<CustomHttpManager.CheckHistory> getItem(){
        return mData;
    }

    /**
     * Affects only rows bound afterwards. Rows already on screen keep their highlight state until
     * rebound.
     */
    public void setSpecificID(String s){
        this.specficID = s;
    }
}
