/*
 * Lists InterlockGate entries with name, role, IP and connection status, and gives each row
 * buttons for IP change, user management and deletion. Each listener reads the gate name shown in
 * its row, scans mData for gates with that name and posts each match to the handler as obj under
 * PAGE7_5_IP_CHANGE, PAGE7_5_USER_MANAGEMENT or PAGE7_5_DELETE_DEVICE. showRemoveIcon toggles a
 * flag shared by all rows and redraws them. Binding treats a gate whose role is "Master"
 * specially: its delete icon is never visible and its IP change button is disabled.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.http.InterlockGate;

import java.util.ArrayList;

public class CustomGateListAdaptor extends RecyclerView.Adapter<CustomGateListAdaptor.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text_gate_management_name;
        TextView text_gate_management_role;
        TextView text_gate_management_ip;
        TextView text_gate_management_status;
        Button button_gate_management_users;
        Button button_gate_manament_ip_change;
        /**
         * Captured once from the freshly inflated button, so a non-master row can get its original
         * background back after the holder was used for a master row with the negative drawable.
         */
        Drawable ipChangeDefaultBackground;
        ImageView imageDelete;

        ViewHolder(View itemView) {
            super(itemView);
            text_gate_management_name = itemView.findViewById(R.id.text_gate_management_name);
            text_gate_management_role = itemView.findViewById(R.id.text_gate_management_role);
            text_gate_management_ip = itemView.findViewById(R.id.text_gate_management_ip);
            text_gate_management_status = itemView.findViewById(R.id.text_gate_management_status);
            button_gate_management_users = itemView.findViewById(R.id.button_gate_management_users);
            button_gate_manament_ip_change = itemView.findViewById(R.id.button_gate_management_ip_change);
            ipChangeDefaultBackground = button_gate_manament_ip_change.getBackground();
            button_gate_manament_ip_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("Read_DB", "ip change : "+ text_gate_management_name.getText());
                    // Matching is by gate name, not by position, and the loop does not stop at a
                    // hit, so if two gates share a name each of them is sent in its own message.
                    for (int i = 0; i < mData.size(); i++ ) {
                        if ( mData.get(i).getGate_name().equals(text_gate_management_name.getText()) ) {
                            mGateListHandler.sendMessage(mGateListHandler.obtainMessage(Event.PAGE7_5_IP_CHANGE, mData.get(i)));
                        }
                    }
                }
            });
            button_gate_management_users.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("Read_DB"," user management : " + text_gate_management_name.getText());
                    // Same name lookup as the IP change button, posting each matching gate under
                    // PAGE7_5_USER_MANAGEMENT.
                    for (int i = 0; i < mData.size(); i++ ) {
                        if ( mData.get(i).getGate_name().equals(text_gate_management_name.getText()) ) {
                            mGateListHandler.sendMessage(mGateListHandler.obtainMessage(Event.PAGE7_5_USER_MANAGEMENT, mData.get(i)));
                        }
                    }
                }
            });

            imageDelete = itemView.findViewById(R.id.image_gate_management_recycler_delete);
            imageDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d("Read_DB"," delete item : " + text_gate_management_name.getText());
                    // Same name lookup again; the adapter removes nothing itself, and its list
                    // only changes through setItem.
                    for (int i = 0; i < mData.size(); i++ ) {
                        if ( mData.get(i).getGate_name().equals(text_gate_management_name.getText()) ) {
                            mGateListHandler.sendMessage(mGateListHandler.obtainMessage(Event.PAGE7_5_DELETE_DEVICE, mData.get(i)));
                        }
                    }
                }
            });
        }
    }

    private ArrayList<InterlockGate> mData;
    private Context mCallerContext;
    private Handler mGateListHandler;
    /**
     * Shared by every row; false from construction until showRemoveIcon(true) is called.
     */
    private boolean misShowRemoveIcon;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page7_5_gate_management_list_recyclerview,
                parent, false);
        return new CustomGateListAdaptor.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomGateListAdaptor.ViewHolder holder, final int position) {

        InterlockGate gate = mData.get(position);
        holder.text_gate_management_name.setText(gate.getGate_name());
        holder.text_gate_management_role.setText(gate.getGate_role());
        holder.text_gate_management_ip.setText(gate.getGate_ip());
        // Only a connect_yn of exactly 1 counts as connected; any other value, such as 0, shows
        // the not-connected string.
        if (gate.getConnect_yn() == 1) {
            holder.text_gate_management_status.setText(R.string.txt_gate_connection_status_ok);
        } else {
            holder.text_gate_management_status.setText(R.string.txt_gate_connection_status_ng);
        }


        // While icons are on, master rows use INVISIBLE rather than GONE, so they keep the icon's
        // space and stay aligned with the other rows; with icons off, GONE drops that space from
        // every row.
        if (misShowRemoveIcon) {// 게이트 삭제 아이콘 보이게 설정
            holder.imageDelete.setVisibility(View.VISIBLE);
            // The role test is an exact, case-sensitive match on "Master", and getGate_role must
            // not return null here.
            if (gate.getGate_role().equals("Master")) {
                holder.imageDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.imageDelete.setVisibility(View.GONE);
        }

        // 마스터는 IP 변경 불가능하게 설정
        if (gate.getGate_role().equals("Master")) {
            holder.button_gate_manament_ip_change.setEnabled(false);  // 마스터 존인 경우 버튼 비활성화
            // The negative drawable marks the disabled button; it is loaded through the context
            // passed to the constructor.
            holder.button_gate_manament_ip_change.setBackground(mCallerContext.getDrawable(R.drawable.custom_button_negative));
        } else {
            // Enabled state and background are set on every bind because holders are reused across
            // master and non-master rows.
            holder.button_gate_manament_ip_change.setEnabled(true);  // 마스터 존이 아니면 버튼 활성화
            holder.button_gate_manament_ip_change.setBackground(holder.ipChangeDefaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // data is passed into the constructor
    public CustomGateListAdaptor(Context context, ArrayList<InterlockGate> data, Handler handler) {
        mData = data;
        mCallerContext = context;
        mGateListHandler = handler;
        misShowRemoveIcon = false;
    }

    /**
     * Replaces the list reference without notifying; rows redraw only after a following
     * notifyDataSetChanged or showRemoveIcon call.
     */
    public void setItem(ArrayList<InterlockGate> data) {
        mData = data;
    }

    public boolean getRemoveIconStatus() {
        return misShowRemoveIcon;
    }

    /**
     * Every row has to be rebound because icon visibility is decided only in onBindViewHolder.
     */
    public void showRemoveIcon(boolean misShowRemove) {
        misShowRemoveIcon = misShowRemove;
        this.notifyDataSetChanged();
    }
}
