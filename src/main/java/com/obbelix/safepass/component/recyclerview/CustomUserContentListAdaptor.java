/*
 * Shows one row per group with its name, description and template name, and opens dialogs from
 * each row to edit the group's content or add people to it. Editing runs in two steps: a
 * content-select dialog's result feeds a duration dialog, and that dialog's result is posted to
 * the caller's Handler as an upload-user-content event carrying the group info. The
 * isShowContentSelect flag is shared between showSelectContentDialog and the select dialog's
 * completion callback, so no second select dialog opens while it is set. Both row actions find
 * their group by matching the row's displayed name against the group list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.dialog.CustomContentsSelectDialog;
import com.obbelix.safepass.component.dialog.CustomDialogContentTimeDescription;
import com.obbelix.safepass.component.dialog.CustomUserGroupSelectDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnCompleteCallback;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.component.primitive.DialogType;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomUserContentListAdaptor extends RecyclerView.Adapter<CustomUserContentListAdaptor.ViewHolder> {

    private Context mContext;
    private Handler mHandler;
    private ThermalSensingSolution mDevice;
    private ArrayList<CustomHttpManager.GroupInfo> mData;

    /**
     * True from the moment a content-select dialog is shown until that dialog's completion
     * callback runs. While it is true, showSelectContentDialog returns without doing anything.
     */
    private boolean isShowContentSelect = false;

    public CustomUserContentListAdaptor(Context context, Handler handler,
                                        ArrayList<CustomHttpManager.GroupInfo> groupInfo,
                                        ThermalSensingSolution device){
        mContext = context;
        mData = groupInfo;
        mHandler = handler;
        mDevice = device;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.page10_custom_user_content_list_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item의 position 번째 값 받아오기
        holder.txt_name.setText(mData.get(position).name);
        holder.txt_description.setText(mData.get(position).description);
        // An empty template name shows the not-set text. Because the comparison starts from the
        // literal, a null name does not throw and goes to the else branch.
        if ("".equals(mData.get(position).getTemplate_name())) {
            holder.txt_template_name.setText(mContext.getString(R.string.not_set));
        } else {
            holder.txt_template_name.setText(mData.get(position).getTemplate_name());
        }

        // Hides the divider only under the last row, e.g. with 3 groups under position 2. Both
        // branches set the visibility because a recycled holder keeps the value from the row it
        // showed before.
        if (position == (mData.size()-1)) {
            holder.layoutDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.layoutDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name;
        TextView txt_edit_group;
        TextView txt_description;
        TextView txt_add_person;
        TextView txt_template_name;

        LinearLayout layoutOutline;
        LinearLayout layoutDivider;

        ViewHolder(View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_user_content_recycler_name);
            txt_edit_group = itemView.findViewById(R.id.txt_user_group_edit);
            txt_description = itemView.findViewById(R.id.txt_user_content_recycler_description);
            txt_add_person = itemView.findViewById(R.id.user_group_add_person);
            txt_template_name = itemView.findViewById(R.id.txt_user_content_recycler_template_name);
            txt_edit_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scans the whole list without breaking, so if two groups share a name the
                    // last one in list order is used. When nothing matches, the click has no
                    // effect.
                    CustomHttpManager.GroupInfo local_group = null;
                    for (CustomHttpManager.GroupInfo temp_group : mData) {
                        if (txt_name.getText().toString().equals(temp_group.name)) {
                            local_group = temp_group;
                        }
                    }

                    if (local_group != null) {
                        showSelectContentDialog(local_group);
                    }
                }
            });

            txt_add_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomHttpManager.GroupInfo select_group = null;
                    for (CustomHttpManager.GroupInfo temp_group : mData) {
                        if (txt_name.getText().toString().equals(temp_group.name)) {
                            select_group = temp_group;
                        }
                    }

                    // Uses the same name lookup as the edit action, then opens the
                    // person-selection dialog with the full group list and the chosen group.
                    if (select_group != null){
                        CustomUserGroupSelectDialog userGroupSelectDialog = new CustomUserGroupSelectDialog(mContext, mDevice,
                                mData, select_group);
                        userGroupSelectDialog.show();
                    }
                }
            });

            layoutOutline = itemView.findViewById(R.id.layout_user_content_background);
            layoutDivider = itemView.findViewById(R.id.layout_user_content_divider);
        }
    }

    public void showSelectContentDialog(CustomHttpManager.GroupInfo local_group) {
        if (isShowContentSelect) {
            return;
        }

        // The first callback receives the group info chosen in the select dialog and passes it to
        // the duration dialog. The second runs when the select dialog completes and clears the
        // flag, so editing can be opened again.
        CustomContentsSelectDialog addDialog = new CustomContentsSelectDialog(
                mContext,
                DialogType.CREATE,
                new OnCustomDialogContentBaseCallback() {
                    @Override
                    public void callback(CustomHttpManager.GroupInfo info) {
                        showDurationTimeDialog(info);
                    }
                },
                new OnCompleteCallback(){
                    @Override
                    public void callback() {
                        isShowContentSelect = false;
                    }
                },
                local_group
        );
        addDialog.setCancelable(true);
        // The flag is set before show, so a second click that arrives while the dialog is on
        // screen is turned away by the check above.
        isShowContentSelect = true;
        addDialog.show();
    }

    public void showDurationTimeDialog(CustomHttpManager.GroupInfo local_group) {
        CustomDialogContentTimeDescription dialog = new CustomDialogContentTimeDescription(
                mContext,
                new OnCustomDialogContentBaseCallback()
                {
                    @Override
                    public void callback(CustomHttpManager.GroupInfo info)
                    {
                        // Posts the group info from the duration dialog to the caller's Handler as
                        // a PAGE10_UPLOAD_USER_CONTENT event, with the info carried in obj.
                        Message msg = mHandler.obtainMessage(Event.PAGE10_UPLOAD_USER_CONTENT);
                        msg.obj = info;
                        mHandler.sendMessage(msg);
                    }
                },
                local_group
        );
        dialog.setCancelable(true);
        dialog.show();
    }
}
