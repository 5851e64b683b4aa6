/*
 * Lists users with their name, id and first letter. In browse mode, tapping a row posts a
 * go-to-next-page event with the user's index id; in remove mode, a checkbox on each row marks
 * users. The constructor copies the given persons into its own list, leaving out any with an empty
 * user id. Row checkboxes and the delete icon find their person by matching both the displayed
 * name and the user id. showRemoveIcon switches mode and rebinds every row, while removeItem and
 * the delete icon drop a person from the list and refresh, and events go to the caller's Handler.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomUserListAdaptor extends RecyclerView.Adapter<CustomUserListAdaptor.ViewHolder> {

    private Handler mCallerHandle;
    private ArrayList<CustomHttpManager.Person> mData = null;

    private boolean misShowRemoveIcon;

    /**
     * Builds a new list, so removals here leave the list passed in unchanged until setItem swaps
     * in another one. Persons whose user id is "" are skipped, so positions here can differ from
     * those in the caller's list.
     */
    public CustomUserListAdaptor(Handler mHandler, ArrayList<CustomHttpManager.Person> list){
        mData = new ArrayList<>();
        mData.clear();
        mCallerHandle = mHandler;
        for (CustomHttpManager.Person data : list) {
            if ("".equals(data.getUserId())) continue;
            mData.add(data);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page8_1_custom_user_list_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // item의 position 번째 값 받아오기
        CustomHttpManager.Person temp = mData.get(position);

        holder.txt_name.setText(temp.getName());
        holder.txt_id.setText(temp.getUserId());

        // In remove mode the row click is cleared, so only the checkbox reacts. In browse mode the
        // checkbox is hidden and a click listener is set for this row.
        if (misShowRemoveIcon) {
            holder.checkBoxDelete.setVisibility(View.VISIBLE);
            holder.checkBoxDelete.setChecked(temp.isSelected());
            holder.itemView.setOnClickListener(null);
        } else {
            holder.checkBoxDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when the row was bound. The person read is
                    // whichever one sits at that position in the list when the click happens.
                    if(position != RecyclerView.NO_POSITION) {
                        Message msg = mCallerHandle.obtainMessage(Event.PAGE8_1_GO_TO_NEXT_PAGE);
                        msg.arg1 = mData.get(position).getIndexId();
                        mCallerHandle.sendMessage(msg);
                    }
                }
            });
        }

        // An empty name clears the first letter the holder last displayed.
        if (temp.getName().length() > 0) {
            holder.txt_name_first.setText(temp.getName().substring(0,1));
        } else {
            holder.txt_name_first.setText("");
        }

        // A user id that is not a whole number, e.g. "ab12", sets user_id to -1.
        try {
            holder.user_id =  Integer.parseInt(temp.getUserId());
        } catch(NumberFormatException e) {
            holder.user_id = -1;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_id;
        ImageView image_delete;
        CheckBox checkBoxDelete;
        TextView txt_name_first;

        int user_id;

        ViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_user_list_name);
            txt_id = itemView.findViewById(R.id.txt_user_list_id);
            checkBoxDelete = itemView.findViewById(R.id.checkBox_delete_user);
            txt_name_first = itemView.findViewById(R.id.txt_user_list_name_first);
            // Matches on both name and user id, so two users who share a name are told apart. The
            // first match in list order gets the new flag.
            checkBoxDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    for (int i=0; i<mData.size(); i++) {
                        if (mData.get(i).getName().equals(txt_name.getText()) &&
                            mData.get(i).getUserId().equals(txt_id.getText())) {
                            mData.get(i).setSelected(b);
                            break;
                        }
                    }
                }
            });

            image_delete = itemView.findViewById(R.id.image_user_delete);
            image_delete.setVisibility(View.GONE);
            // The message is obtained before the lookup and its arg1 is filled in after it, so if
            // no row matches, the event still posts with -1. The person is removed before the
            // refresh, so the rebound list no longer contains them.
            image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = mCallerHandle.obtainMessage(Event.PAGE8_1_DELETE_USER);
                    int get_index_id = -1;
                    for (int i=0; i<mData.size(); i++) {
                        if (mData.get(i).getName().equals(txt_name.getText()) &&
                            mData.get(i).getUserId().equals(txt_id.getText())) {
                            get_index_id = mData.get(i).getIndexId();
                            mData.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();

                    msg.arg1 = get_index_id;
                    mCallerHandle.sendMessage(msg);
                }
            });
        }
    }

    public void setItem(ArrayList<CustomHttpManager.Person> list){
        mData = list;
    }

    public boolean getRemoveIconStatus(){
        return misShowRemoveIcon;
    }

    /**
     * Rebinds every row so each one applies the new mode's checkbox visibility and click listener.
     */
    public void showRemoveIcon(boolean isShow){
        misShowRemoveIcon = isShow;
        notifyDataSetChanged();
    }

    /**
     * Removes the first person whose index id matches and stops at once. Breaking right after the
     * remove keeps the for-each loop from going on over a list it just changed, which can throw
     * ConcurrentModificationException. A missing id is only logged, and the list is still
     * refreshed.
     */
    public void removeItem(int index_id) {
        boolean found_user = false;
        for (CustomHttpManager.Person temp : mData) {
            if (index_id == temp.getIndexId()) {
                mData.remove(temp);
                found_user = true;
                break;
            }
        }
        if (!found_user) {
            Log.d("Read_DB", "Not found " + index_id);
        }
        notifyDataSetChanged();
    }
}
