/*
 * Shows every stored display template as a thumbnail in a vertical scroll list, lets the user pick
 * one, and hands the choice back through one of two callbacks. onCreate sets up the next button
 * before building the list, because each thumbnail's click handler and the preselection step both
 * change that button. Bitmaps decoded for thumbnails are collected in bitmapList and recycled when
 * the dialog is dismissed. In the group form, the chosen template's id and name are written into
 * the supplied GroupInfo before it is passed on. In the plain form, the template itself is passed
 * on.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCompleteCallback;
import com.obbelix.safepass.component.listener.OnContentSelected;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.component.primitive.CustomVerticalScrollView;
import com.obbelix.safepass.component.primitive.DialogType;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 정보를 출력할 템플릿을 선택하는 Dialog
 */
public class CustomContentsSelectDialog extends BaseDialog {
    private LinearLayout layoutTemplateList;
    private CustomVerticalScrollView mCustomVerticalScrollView;
    private ArrayList<DisplayTemplate> mDisplayTemplates;
    private Button btnOnNext;
    /**
     * Stays null until a thumbnail is clicked or matched to groupInfo's template name; those are
     * also the only points where the next button turns dark.
     */
    private DisplayTemplate selectedTemplate;
    private OnContentSelected callback;
    private OnCompleteCallback dismissCallback;
    private OnCustomDialogContentBaseCallback callbackforGroup;

    private CustomHttpManager.GroupInfo groupInfo;
    private DialogType type;
    /**
     * Holds every bitmap decoded from a thumbnail file so that the dismiss listener can recycle
     * them.
     */
    private ArrayList<Bitmap> bitmapList;

    HashSet<View> childViews = new HashSet<>(); //자식 View들을 저장

    /**
     * Plain selection: the choice goes to callback, and groupInfo stays null, so no thumbnail is
     * preselected.
     */
    public CustomContentsSelectDialog(Context context, DialogType type, OnContentSelected callback) {
        super(context);
        this.groupInfo = null;
        this.bitmapList = new ArrayList<>();
        this.type = type;
        this.callback = callback;
    }

    /**
     * Group selection: a thumbnail whose template_name equals groupInfo's is preselected, and on
     * confirm groupInfo is updated and sent to callbackforGroup.
     */
    public CustomContentsSelectDialog(Context context, DialogType type, OnCustomDialogContentBaseCallback callback, OnCompleteCallback dismissCallback, CustomHttpManager.GroupInfo groupInfo) {
        super(context);
        this.groupInfo = null;
        this.bitmapList = new ArrayList<>();
        this.type = type;
        this.callbackforGroup = callback;
        this.groupInfo = groupInfo;
        this.dismissCallback = dismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page12_2_dialog_contents_select);

        // Must run before initTemplates, which uses btnOnNext in click handlers and in
        // preselection; in the other order the preselection step would dereference a null button.
        initNextButton();
        initTemplates();

        // 다이얼로그 높이 설정
        setDialogHeightRatio(0.85f);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Recycling releases the decoded pixel memory. Clearing the list afterwards stops
                // a later dismiss from recycling the same bitmaps again.
                for (Bitmap bitmap : bitmapList) {
                    bitmap.recycle();
                }
                bitmapList.clear();

                if(dismissCallback != null)
                {
                    dismissCallback.callback();
                }
            }
        });
    }

    private void initNextButton()
    {
        btnOnNext = findViewById(R.id.btnOnNext);
        btnOnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the result is delivered. callback takes
                // precedence, so callbackforGroup is used only when the plain callback is null.
                mDialog.dismiss();
                if(callback != null)
                {callback.callback(selectedTemplate);}
                else if (callbackforGroup != null)
                {
                    groupInfo.setTemplate_id(selectedTemplate.template_id);
                    groupInfo.setTemplate_name(selectedTemplate.template_name);
                    callbackforGroup.callback(groupInfo);
                }
            }
        });
        // Grey marks the "nothing chosen yet" state; a selection switches the text to #010101.
        btnOnNext.setTextColor(Color.parseColor("#8b8b8b"));
        int title = R.string.txt_next;
        // The CREATE type shows the txt_next label and every other type shows select.
        if (type != DialogType.CREATE) title = R.string.select;
        btnOnNext.setText(title);
    }

    private void setDialogHeightRatio(float ratio){
        // 화면 높이 * ratio 만큼으로 다이얼로그 높이 설정
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.height = (int) (size.y * ratio);
        getWindow().setAttributes(params);
    }

    private void initTemplates()
    {
        childViews.clear();

        mDisplayTemplates = GlobalDeviceDataSet.getInstance().getAllDisplayTemplate();
        // The scroll view is created only once and is then placed inside layoutTemplateList, where
        // all thumbnails are added.
        if (mCustomVerticalScrollView == null)
            mCustomVerticalScrollView = new CustomVerticalScrollView(mContext);

        layoutTemplateList = findViewById(R.id.layoutTemplateList);
        if(mCustomVerticalScrollView != null)
            layoutTemplateList.addView(mCustomVerticalScrollView);

        final Drawable selected = mContext.getDrawable(R.drawable.shape_schedule_template_selected);

        for (final DisplayTemplate dp : mDisplayTemplates) {
            Drawable drawable;

            // A thumbnail is read from "display_<template_name>.bmp" in the app's files directory;
            // a template without such a file falls back to the R.raw.vertical drawable.
            if (FileIO.existFile(mContext, "display_" + dp.template_name + ".bmp"))
            {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(mContext.getFilesDir(), "display_" + dp.template_name + ".bmp").getPath());
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                bitmapList.add(bitmap);
            }
            else {
                drawable = mContext.getDrawable(R.raw.vertical);
            }

            final View view = mCustomVerticalScrollView.addCustomView(drawable, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click selects this template, clears the highlight from every view recorded
                    // in childViews, and then highlights only the clicked view.
                    btnOnNext.setEnabled(true);
                    btnOnNext.setTextColor(Color.parseColor("#010101"));
                    selectedTemplate = dp;
                    childViews.add(v);
                    for (View child : childViews) child.setForeground(null);
                    v.setForeground(selected);
                }
            }, dp);

            // Preselection puts the view into childViews, so that a later click on another
            // thumbnail clears this view's highlight.
            if (groupInfo != null && dp.template_name.equals(groupInfo.template_name)) {
                btnOnNext.setEnabled(true);
                btnOnNext.setTextColor(Color.parseColor("#010101"));
                childViews.add(view);
                selectedTemplate = dp;
                view.setForeground(selected);
            }
        }
    }
}
