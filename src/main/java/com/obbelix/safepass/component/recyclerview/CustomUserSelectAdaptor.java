/*
 * Binds each Person in a list to a row that shows its name and the group of its applied content.
 * The group comes from the first entry in mAppliedContents whose indexId equals the person's;
 * people with no entry show the no-custom-content text. Tap and long-press handlers find the
 * person again by the row's displayed name, look up the same applied entry, and hand it, the
 * caller's Handler and the device to a dialog. setItem only swaps the list reference, so rows are
 * not redrawn until the adapter is notified.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.Page10_3_CustomizedUserContentRegisterActivity;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.dialog.CustomPersonGroupDialog;
import com.obbelix.safepass.component.dialog.CustomUserContentSelectDialog;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

/**
 * Lists each Person with the group of its applied content; tapping a row opens a
 * CustomPersonGroupDialog for that person, a long press a CustomUserContentSelectDialog.
 */
public class CustomUserSelectAdaptor extends RecyclerView.Adapter<CustomUserSelectAdaptor.ViewHolder> {

    /**
     * Held by reference from the constructor or setItem and read by getItemCount, binding and both
     * row handlers, so a null list makes getItemCount throw.
     */
    private ArrayList<CustomHttpManager.Person> mData = null;
    private ArrayList<Check> mCheckBoxData = new ArrayList<Check>();
    /**
     * Searched linearly by indexId wherever a person's applied content is needed; only the first
     * matching entry is ever used.
     */
    private ArrayList<Page10_3_CustomizedUserContentRegisterActivity.UserContentList> mAppliedContents;
    private ThermalSensingSolution mDevice;
    private Context mContext;
    private Handler mCallerHandle;

    public CustomUserSelectAdaptor(Context ctx, ThermalSensingSolution dev, Handler handler, ArrayList<CustomHttpManager.Person> person, ArrayList<Page10_3_CustomizedUserContentRegisterActivity.UserContentList> appliedContents) {
        mDevice = dev;
        mContext = ctx;
        mData = person;
        mCallerHandle = handler;
        mAppliedContents = appliedContents;
    }

    // 아이템 뷰를 위한 뷰홀더 객체 생성하고 리턴
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page10_3_customized_user_select_recyclerview, parent, false);
        CustomUserSelectAdaptor.ViewHolder vh = new CustomUserSelectAdaptor.ViewHolder(view);

        return vh;
    }
    @Override
    public void onBindViewHolder(CustomUserSelectAdaptor.ViewHolder holder, int position) {
        CustomHttpManager.Person person = mData.get(position);


        // Stays null when no entry matches, which selects the no-custom-content text below.
        Page10_3_CustomizedUserContentRegisterActivity.UserContentList appliedPerson = null;
        for(Page10_3_CustomizedUserContentRegisterActivity.UserContentList entity : mAppliedContents) {
            if(person.getIndexId() == entity.indexId) {
                appliedPerson = entity;
                break;
            }
        }

        holder.txt_name.setText(person.getName());
        if(appliedPerson != null) {
            // getGroupName maps ids 1 to 10 to "G 1" through "G 10", so a group_id of 0 or 11
            // shows the same text as having no content at all.
            holder.txt_group.setText(getGroupName(appliedPerson.group_id));
        }
        else {
            holder.txt_group.setText(mContext.getString(R.string.txt_no_custom_content));
        }
    }

    // getItemCount() - 전체 데이터 갯수 리턴.
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // RecyclerView의 핵심인 ViewHolder.
    // 여기서 subView를 setting.
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_group;
        LinearLayout select_person;

        ViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_user_select_name);
            txt_group = itemView.findViewById(R.id.txt_user_select_group);

            select_person = itemView.findViewById(R.id.linearlayout_select_user_content);
            select_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The person is found by comparing names with the row's text, not by adapter
                    // position, so when two people share a name both rows resolve to the first one
                    // in mData.
                    CustomHttpManager.Person selected = null;
                    for(CustomHttpManager.Person one : mData) {
                        if(one.getName().equals(txt_name.getText().toString())) {
                            selected = one;
                            break;
                        }
                    }

                    // No name matches when the text no longer belongs to anyone in mData, for
                    // example after setItem replaced the list; the tap then does nothing.
                    if(selected == null)
                        return;

                    Page10_3_CustomizedUserContentRegisterActivity.UserContentList exist_content = null;
                    for(Page10_3_CustomizedUserContentRegisterActivity.UserContentList one : mAppliedContents) {
                        if(selected.getIndexId() == one.indexId) {
                            exist_content = one;
                            break;
                        }
                    }

                    // exist_content is null for a person without applied content, and the dialog
                    // receives that null.
                    CustomPersonGroupDialog personGroupDialog = new CustomPersonGroupDialog(mCallerHandle, mContext, selected, exist_content, mDevice);
                    personGroupDialog.show();
                }
            });
            // A long press gives the person a content of its own, one of the device's user
            // templates, through CustomUserContentSelectDialog (its choice comes back as 10307).
            select_person.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    for(CustomHttpManager.Person one : mData) {
                        if(one.getName().equals(txt_name.getText().toString())) {
                            // When the person has no applied entry, the dialog gets this new
                            // UserContentList, carrying the person's indexId as text, rather than
                            // null as on the tap path.
                            Page10_3_CustomizedUserContentRegisterActivity.UserContentList content =
                                    new Page10_3_CustomizedUserContentRegisterActivity.UserContentList(-1, String.valueOf(one.getIndexId()), "-1", "", "5", -1);
                            for(Page10_3_CustomizedUserContentRegisterActivity.UserContentList entity : mAppliedContents) {
                                if(one.getIndexId() == entity.indexId) {
                                    content = entity;
                                    break;
                                }
                            }
                            new CustomUserContentSelectDialog(mContext, mCallerHandle, mDevice, content).show();
                            // Returning true consumes the long press, so the tap listener does not
                            // also open its dialog.
                            return true;
                        }
                    }
                    // Reached only when no person has the row's name; returning false leaves the
                    // event unconsumed.
                    return false;
                }
            });
        }
    }

    public ArrayList<CustomHttpManager.Person> getSelectedItem() {
        ArrayList<CustomHttpManager.Person> selectedItem = new ArrayList<>();
        // copyList is the same list object as mData, not a copy, so the loop reads the live list.
        ArrayList<CustomHttpManager.Person> copyList = mData;

        for(CustomHttpManager.Person item : copyList) {
            // Selection is read from each Person's own isSelected flag; this adapter never sets
            // it.
            if(item.isSelected() == true) {
                selectedItem.add(item);
            }
        }
        return selectedItem;
    }

    public void setItem(ArrayList<CustomHttpManager.Person> item) {
        mData = item;
    }

    /**
     * Used by onBindViewHolder for each row's group text; for example, 3 gives "G 3", and any
     * value outside 1 to 10 falls to the default branch and returns the string resource.
     */
    public String getGroupName(int value) {
        String name = "";

        switch (value) {
            case 1 : {
                name = "G 1";
                break;
            }
            case 2 : {
                name = "G 2";
                break;
            }
            case 3 : {
                name = "G 3";
                break;
            }
            case 4 : {
                name = "G 4";
                break;
            }
            case 5 : {
                name = "G 5";
                break;
            }
            case 6 : {
                name = "G 6";
                break;
            }
            case 7 : {
                name = "G 7";
                break;
            }
            case 8 : {
                name = "G 8";
                break;
            }
            case 9 : {
                name = "G 9";
                break;
            }
            case 10 : {
                name = "G 10";
                break;
            }
            default: {
                name = mContext.getString(R.string.txt_no_custom_content);
                break;
            }
        }

        return name;
    }

    /**
     * Wraps one enable flag in a public, mutable field.
     */
    public class Check {
        public boolean enable;

        public Check(boolean enable) {
            this.enable = enable;
        }
    }
}
