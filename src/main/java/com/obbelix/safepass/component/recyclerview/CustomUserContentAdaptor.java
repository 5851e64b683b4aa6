/*
 * Binds a list of persons to rows that show the person's name, a group label and a selection
 * checkbox, and keeps each person's selected flag in step with that checkbox. At bind time each
 * person is matched to an applied content entry by index id, and getGroupName turns that entry's
 * group id into a label. Checkbox changes write back into the caller's person list by matching the
 * displayed name. getSelectedItem and getUnSelectedItem later split that same list by those flags.
 * The list is the object passed to the constructor or to setItem, so caller and adapter see the
 * same persons.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.Page10_3_CustomizedUserContentRegisterActivity;
import com.obbelix.safepass.R;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomUserContentAdaptor extends RecyclerView.Adapter<CustomUserContentAdaptor.ViewHolder> {

    private Handler mCallerHandle;
    private Context mContext;
    private ThermalSensingSolution mDevice;
    private ArrayList<CustomHttpManager.Person> mData = null;
    private ArrayList<Check> mCheckBoxData = new ArrayList<>();
    private ArrayList<Page10_3_CustomizedUserContentRegisterActivity.UserContentList> mAppliedContents;
    private ArrayList<CustomHttpManager.GroupInfo> mGroupInfo;

    public CustomUserContentAdaptor(Context context, ThermalSensingSolution device, Handler handle,
                                    ArrayList<CustomHttpManager.Person> list,
                                    ArrayList<Page10_3_CustomizedUserContentRegisterActivity.UserContentList> contentList,
                                    ArrayList<CustomHttpManager.GroupInfo> groupList){
        mDevice = device;
        mContext = context;
        mData = list;
        mCallerHandle = handle;
        mAppliedContents = contentList;
        mGroupInfo = groupList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page10_3_customized_user_content_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item의 position 번째 값 받아오기
        CustomHttpManager.Person data = mData.get(position);

        // Picks the first applied content whose indexId equals this person's index id. When none
        // matches, the row shows the no-custom-content text instead of a group label.
        Page10_3_CustomizedUserContentRegisterActivity.UserContentList current_list = null;
        for (Page10_3_CustomizedUserContentRegisterActivity.UserContentList temp_list : mAppliedContents) {
            if (data.getIndexId() == temp_list.indexId) {
                current_list = temp_list;
                break;
            }
        }

        holder.txt_name.setText(data.getName());
        if(current_list != null)
            holder.txt_group.setText(getGroupName(current_list.group_id));
        else
            holder.txt_group.setText(mContext.getString(R.string.txt_no_custom_content));
        // The name is set above before this line because setChecked fires the holder's listener
        // when the state changes. That listener finds its person by the displayed name. If the
        // order were swapped, a recycled row would still show the previous person's name, and that
        // person's flag would be overwritten.
        holder.checkbox_select.setChecked(data.isSelected());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_group;
        CheckBox checkbox_select;

        ViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_user_select_name);
            txt_group = itemView.findViewById(R.id.txt_user_select_group);
            checkbox_select = itemView.findViewById(R.id.checkbox_user_select);
            // Finds the person whose name equals the row's displayed text and sets its selected
            // flag. With duplicate names only the first match in list order is updated, and a name
            // with no match changes nothing.
            checkbox_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    for (int i=0; i<mData.size(); i++) {
                        if (mData.get(i).getName().equals(txt_name.getText())) {
                            mData.get(i).setSelected(b);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns a new list of the persons whose selected flag is set, in list order. It holds the
     * same Person objects as the adapter's list, so flag changes show through both.
     */
    public ArrayList<CustomHttpManager.Person> getSelectedItem(){
        ArrayList<CustomHttpManager.Person> list = new ArrayList<>();
        for ( CustomHttpManager.Person data : mData){
            if (data.isSelected()) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Complement of getSelectedItem: between them, the two results hold every person in the list
     * exactly once.
     */
    public ArrayList<CustomHttpManager.Person> getUnSelectedItem(){
        ArrayList<CustomHttpManager.Person> list = new ArrayList<>();
        for ( CustomHttpManager.Person data : mData){
            if (!data.isSelected()) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Replaces the backing list reference without notifying the adapter, so the rows on screen
     * change only after the caller triggers a refresh.
     */
    public void setItem(ArrayList<CustomHttpManager.Person> list){
        mData = list;
    }

    /**
     * Maps group ids 1 to 10 to fixed labels, e.g. 4 gives "G 4". Zero, negative or larger ids
     * such as 11 fall back to the no-custom-content string.
     */
    public String getGroupName(int group_id) {
        String temp_group_name;
        switch(group_id) {
            case 1:
                temp_group_name = "G 1";
                break;
            case 2:
                temp_group_name = "G 2";
                break;
            case 3:
                temp_group_name = "G 3";
                break;
            case 4:
                temp_group_name = "G 4";
                break;
            case 5:
                temp_group_name = "G 5";
                break;
            case 6:
                temp_group_name = "G 6";
                break;
            case 7:
                temp_group_name = "G 7";
                break;
            case 8:
                temp_group_name = "G 8";
                break;
            case 9:
                temp_group_name = "G 9";
                break;
            case 10:
                temp_group_name = "G 10";
                break;
            default:
                temp_group_name = mContext.getString(R.string.txt_no_custom_content);
                break;
        }
        return temp_group_name;
    }

    public class Check {
        public boolean enable;

        public Check(boolean isSelected){
            this.enable = isSelected;
        }
    }
}
