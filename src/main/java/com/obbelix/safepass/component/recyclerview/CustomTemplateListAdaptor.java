/*
 * Shows saved display templates as rows with a name, creation time, preview image, apply and
 * modify buttons, a delete icon and a delete checkbox. The buttons and the delete icon post Event
 * messages carrying the matching DisplayTemplate to the caller's handler, and all of these find
 * their template by the shown name. Tapping the preview opens a CustomTemplatePreviewDialog, which
 * the adaptor keeps so the host can forward onResume and onPause to it. showRemoveIcon switches
 * rows into a selection mode, where each checkbox writes its state into the template's selected
 * flag. That flag is matched by id and restored on every bind.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.dialog.CustomTemplatePreviewDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.util.ArrayList;

public class CustomTemplateListAdaptor extends RecyclerView.Adapter<CustomTemplateListAdaptor.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_template_name;
        TextView txt_template_created_time;
        ImageView imageViewDelete;
        CheckBox checkBoxDelete;
        ImageView imageViewLayout;
        Button buttonApply;
        Button buttonModify;
        /**
         * Id of the template last bound to this row, used by the checkbox listener to find its
         * template without relying on names.
         */
        int template_id;


        ViewHolder(View itemView){
            super(itemView);
            txt_template_name = itemView.findViewById(R.id.txt_template_list_recycler_name);
            txt_template_created_time = itemView.findViewById(R.id.txt_template_list_recycler_created_at);
            imageViewDelete = itemView.findViewById(R.id.image_template_list_recycler_delete);
            checkBoxDelete = itemView.findViewById(R.id.checkBox_delete);
            imageViewLayout = itemView.findViewById(R.id.image_template_list_recycler_layout);
            buttonApply = itemView.findViewById(R.id.button_template_list_recycler_apply);
            buttonModify = itemView.findViewById(R.id.button_template_list_recycler_modify);

            txt_template_name.setMaxLines(1);
            txt_template_name.setEllipsize(TextUtils.TruncateAt.END);

            // Sends a delete message for every template whose name equals the shown name, with no
            // early exit, so two templates sharing a name yield two messages. The list itself is
            // left unchanged here.
            imageViewDelete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    Log.d("Read_DB", " delete item : " + txt_template_name.getText());
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getTemplate_name().equals(txt_template_name.getText())){
                            mTemplateListHandler.sendMessage(mTemplateListHandler.obtainMessage(Event.PAGE5_3_1_DELETE_TEMPLATE, mData.get(i)));
                        }
                    }
                }
            });

            // Writes the state into the model rather than the view, so selection survives
            // recycling; for example, checking the row bound to id 7 sets selected to true on the
            // template with id 7.
            checkBoxDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getTemplate_id() == template_id){
                            mData.get(i).setSelected(b);
                            break;
                        }
                    }
                }
            });

            // Only the first template whose name matches is sent with the modify event.
            buttonModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getTemplate_name().equals(txt_template_name.getText())){
                            mTemplateListHandler.sendMessage(mTemplateListHandler.obtainMessage(Event.PAGE5_3_1_MODIFY_TEMPLATE, mData.get(i)));
                            break;
                        }
                    }
                }
            });

            // The colour is chosen once, when the holder is created, from the flag at that moment;
            // later showRemoveIcon calls rebind rows but do not pass through this constructor.
            if(misShowRemoveIcon){
                buttonApply.setBackgroundColor(mCallerContext.getColor(R.color.icon_gray));
            }
            else{
                buttonApply.setBackgroundColor(mCallerContext.getColor(R.color.main));
            }

            buttonApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getTemplate_name().equals(txt_template_name.getText())){
                            mTemplateListHandler.sendMessage(mTemplateListHandler.obtainMessage(Event.PAGE5_3_1_APPLY_TEMPLATE, mData.get(i)));
                            break;
                        }
                    }
                }
            });

            // The dialog is kept in mPreviewDialog so onResume and onPause can reach it. Making it
            // not cancelable means the back key and outside taps do not close it.
            imageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getTemplate_name().equals(txt_template_name.getText())){
                            mPreviewDialog = new CustomTemplatePreviewDialog(mCallerContext, mData.get(i));
                            mPreviewDialog.setCancelable(false);
                            mPreviewDialog.show();
                            break;
                        }
                    }
                }
            });
        }

    }

    private ArrayList<DisplayTemplate> mData = null;
    private Handler mTemplateListHandler;
    private Context mCallerContext;
    /**
     * Starts false, so rows begin outside selection mode with checkboxes hidden.
     */
    private boolean misShowRemoveIcon;
    private CustomTemplatePreviewDialog mPreviewDialog;

    public CustomTemplateListAdaptor(Context context, ArrayList<DisplayTemplate> item, Handler handler){
        mData = item;
        mCallerContext = context;
        mTemplateListHandler = handler;
        misShowRemoveIcon = false;
    }

    @Override
    public CustomTemplateListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;
        itemView = inflater.inflate(R.layout.page5_3_1_activity_template_template_list_recyclerview, parent, false);
        CustomTemplateListAdaptor.ViewHolder vh = new CustomTemplateListAdaptor.ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomTemplateListAdaptor.ViewHolder holder, int position){
        DisplayTemplate dt = mData.get(position);
        // Set first: restoring the checkbox below fires its listener, which finds the template by
        // this id.
        holder.template_id = dt.getTemplate_id();

        holder.txt_template_name.setText(dt.getTemplate_name());
        holder.txt_template_created_time.setText(dt.getCreated_at());
        // The preview is read from "display_<template name>.bmp" in the app's files directory, and
        // a bundled raw image is used when that file does not exist.
        if(FileIO.existFile(mCallerContext, "display_" + dt.template_name + ".bmp")){
            // The bitmap is decoded from disk on each bind, on the thread that binds, with no
            // caching between binds.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(mCallerContext.getFilesDir(), "display_" + dt.template_name + ".bmp").getPath());
            holder.imageViewLayout.setImageBitmap(bitmap);
        }
        else{
            holder.imageViewLayout.setImageResource(R.raw.vertical);
        }

        // In selection mode the checkbox is shown for every template except those whose name
        // contains "Offer Template". INVISIBLE keeps the space it takes in the row.
        if(misShowRemoveIcon){
            if(dt.getTemplate_name().contains("Offer Template")){
                holder.checkBoxDelete.setVisibility(View.INVISIBLE);
            }
            else{
                holder.checkBoxDelete.setVisibility(View.VISIBLE);
            }
            holder.checkBoxDelete.setChecked(dt.isSelected());
        }
        else{
            // Outside selection mode the checkbox is hidden but its checked state is not touched,
            // and the model's selected flags keep their values.
            holder.checkBoxDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * for rows to reflect it.
     */
    public void setItem(ArrayList<DisplayTemplate> item){
        mData = item;
    }

    public boolean getRemoveIconStatus(){
        return misShowRemoveIcon;
    }

    public void showRemoveIcon(boolean onoff){
        misShowRemoveIcon = onoff;
        notifyDataSetChanged();
    }

    /**
     * Both lifecycle forwards do nothing until a preview has been opened, and do nothing while the
     * dialog is not showing.
     */
    public void onResume(){
        if(mPreviewDialog != null && mPreviewDialog.isShowing()){
            mPreviewDialog.onResume();
        }
    }

    public void onPause(){
        if(mPreviewDialog != null && mPreviewDialog.isShowing()){
            mPreviewDialog.onPause();
        }
    }

}
