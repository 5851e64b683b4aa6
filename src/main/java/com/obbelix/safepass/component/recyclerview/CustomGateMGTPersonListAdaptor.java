/*
 * Lists people with a checkbox that grants or revokes their access to one gate, the one named by
 * gate_id. A person's allowed gates are kept as a string of ids each followed by ":", for example
 * "g1:g2:". Binding ticks the box when gate_id appears in that string. A checkbox click rewrites
 * the string through IncludeThisGate or ExcludeThisGate, flags the person as modified and posts
 * PAGE7_5_USER_ACCESS_CHANGED with the person as obj. The person is found again by the name shown
 * in the row, and SetGateID changes which gate every one of these checks refers to.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomGateMGTPersonListAdaptor extends RecyclerView.Adapter<CustomGateMGTPersonListAdaptor.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textPersonName;
        TextView textPersonID;
        CheckBox checkBoxAccess;

        ViewHolder(View itemView) {
            super(itemView);
            textPersonName = itemView.findViewById(R.id.text_gate_mgt_person_list_name);
            textPersonID = itemView.findViewById(R.id.text_gate_mgt_person_list_id);
            checkBoxAccess = itemView.findViewById(R.id.check_gate_mgt_person_list_name);
            checkBoxAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checkbox has already toggled when onClick runs, so a checked box means
                    // access was just granted.
                    if (checkBoxAccess.isChecked()){
                        // 현재 게이트에 접근 허용
                        for (int i = 0 ; i < mData.size() ; i++){
                            if ( mData.get(i).getName().equals(textPersonName.getText().toString())){
                                String str_temp = mData.get(i).getGates_allowed();
                                str_temp = IncludeThisGate(str_temp);

                                mData.get(i).setGates_allowed(str_temp);
                                // The person in mData is changed in place, so the handler receives
                                // the same object the list holds; no notify is needed because the
                                // checkbox already shows the new state.
                                mData.get(i).setModified(true);

                                Message msg = mGateListHandler.obtainMessage();
                                msg.what = Event.PAGE7_5_USER_ACCESS_CHANGED;
                                msg.obj = mData.get(i);
                                mGateListHandler.sendMessage(msg);
                                return;
                            }
                        }
                    } else {
                        // 현재 게이트 접근 막기
                        for (int i = 0 ; i < mData.size() ; i++){
                            if ( mData.get(i).getName().equals(textPersonName.getText().toString()) ){
                                String str_temp = mData.get(i).getGates_allowed();
                                str_temp = ExcludeThisGate(str_temp);

                                mData.get(i).setGates_allowed(str_temp);
                                mData.get(i).setModified(true);

                                // Revoking posts the same event code as granting, so the receiver
                                // must read the new gates_allowed value to tell which way access
                                // changed.
                                Message msg = mGateListHandler.obtainMessage();
                                msg.what = Event.PAGE7_5_USER_ACCESS_CHANGED;
                                msg.obj = mData.get(i);
                                mGateListHandler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    private ArrayList<CustomHttpManager.Person> mData;
    private Context mCallerContext;
    private Handler mGateListHandler;
    private boolean misShowRemoveIcon;

    /**
     * Gate id used by isAllowedThisGate, IncludeThisGate and ExcludeThisGate; after SetGateID,
     * visible checkboxes keep their old state until the rows are rebound.
     */
    private String gate_id;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page7_5_gate_mgt_person_list_recyclerview,
                parent, false);
        return new CustomGateMGTPersonListAdaptor.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomGateMGTPersonListAdaptor.ViewHolder holder, final int position) {

        CustomHttpManager.Person person = mData.get(position);
        holder.textPersonName.setText(person.getName());
        holder.textPersonID.setText(person.getUserId());
        // The checkbox state is set on every bind because recycled holders would otherwise keep
        // the previous person's tick.
        holder.checkBoxAccess.setChecked(isAllowedThisGate(person.getGates_allowed()));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // data is passed into the constructor
    public CustomGateMGTPersonListAdaptor(Context context, ArrayList<CustomHttpManager.Person> data, Handler handler, String gateID) {
        mData = data;
        mCallerContext = context;
        mGateListHandler = handler;
        misShowRemoveIcon = false;
        gate_id = gateID;
    }

    public void setItem(ArrayList<CustomHttpManager.Person> data) {
        mData = data;
    }

    public boolean getRemoveIconStatus() {
        return misShowRemoveIcon;
    }

    public void showRemoveIcon(boolean misShowRemove) {
        misShowRemoveIcon = misShowRemove;
        this.notifyDataSetChanged();
    }

    public void SetGateID(String gateID){
        gate_id = gateID;
    }

    private boolean isAllowedThisGate(String gates_allowed){
        // Prefixing ":" lets the first id match the ":id:" pattern too, so ids are compared whole.
        // Example: gate_id "g2" with "g2:g5:" becomes ":g2:g5:", which contains ":g2:"; "g25:"
        // becomes ":g25:" and does not match. An entry with no trailing colon, such as "g2", is
        // not found.
        if ((":" + gates_allowed).contains(":" + gate_id + ":")){
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list, dropping empty pieces and every existing copy of gate_id, then appends
     * gate_id once at the end, so repeated grants never duplicate it. Example: "g1::g2:" with
     * gate_id "g2" splits into "g1", "" and "g2", keeps "g1:", then appends to give "g1:g2:".
     */
    private String IncludeThisGate(String gate_names_to_allowed){
        String value_of_gate_info = gate_names_to_allowed;
        String[]gate_names = value_of_gate_info.split(":");
        String gate_names_result = "";

        for ( int i = 0; i < gate_names.length; i++) {
            Log.d("Read_DB", "gate name = " + gate_names[i]);
            if ( !gate_names[i].equals(gate_id) && !( gate_names[i].equals("")) ) {
                gate_names_result += ( gate_names[i] + ":" );
            }
        }
        gate_names_result += (gate_id + ":");
        Log.d("Read_DB", "include this gate = " + gate_names_result + ", " + gate_names_to_allowed);
        return gate_names_result;
    }

    /**
     * Same filtering as IncludeThisGate without the final append, so every copy of gate_id is
     * removed. Example: "g1:g2:g3:" with gate_id "g2" gives "g1:g3:"; an input holding only "g2:"
     * gives "".
     */
    private String ExcludeThisGate(String gate_names_to_allowed){
        String value_of_gate_info = gate_names_to_allowed;
        String[]gate_names = value_of_gate_info.split(":");
        String gate_names_result = "";

        for ( int i = 0; i < gate_names.length; i++) {
            Log.d("Read_DB", "gate name = " + gate_names[i]);
            if ( !gate_names[i].equals(gate_id) && !gate_names[i].equals("") ) {
                gate_names_result += ( gate_names[i] + ":" );
            }
        }
        Log.d("Read_DB", "exclude this gate = " + gate_names_result + ", " + gate_names_to_allowed);
        return gate_names_result;
    }
}
