/*
 * Shows a dialog for editing a device group's display settings. It lists the regular display
 * templates as radio rows, fills in the group's description and a display duration, and on OK
 * writes the choices back into the GroupInfo it was given and posts it to the caller's handler.
 * onCreate builds the rows from the global device data set, and the OK listener later reads them
 * back by index, so the radio list and the name list must stay in step. The caller's handler
 * decides what to do with the message; the dialog only dismisses itself.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;

import java.util.ArrayList;

public class CustomUploadUserTemplateDialog extends BaseDialog {
    private TextView mCurrent;
    private Button mOk;
    private Button mCancel;
    private LinearLayout mProgress;
    private NumberPicker mNumberPicker;
    private LinearLayout mLayoutUserContentList;

    /**
     * Parallel lists: entry i of the radio buttons and entry i of the name views belong to the
     * same row, which the OK handler relies on when it maps the checked button to a template name.
     */
    private ArrayList<RadioButton> mRadioButtonTemplates = new ArrayList<>();
    private ArrayList<TextView> mTemplateNames = new ArrayList<>();

    private Handler mCallerHandler;

    private CustomHttpManager.GroupInfo mGroupInfo;
    private ThermalSensingSolution mDevice;

    public CustomUploadUserTemplateDialog(Context context, Handler callerHandler, CustomHttpManager.GroupInfo group_info, ThermalSensingSolution device) {
        super(context);
        this.mContext = context;
        this.mCallerHandler = callerHandler;
        this.mDialog = this;
        mGroupInfo = group_info;
        mDevice = device;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page8_2_dialog_upload_user_content);

        // Opens the keyboard with the dialog and resizes the window for it, so the description
        // field stays in view while typing.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mProgress = findViewById(R.id.progressBar_upload_user_content);
        mLayoutUserContentList = findViewById(R.id.layout_user_template_list);

        mCurrent = findViewById(R.id.select_user_template_current);
        mCurrent.setText("(" + mContext.getString(R.string.txt_device_mgt_current_template) + " " + mGroupInfo.template_name + ")");

        EditText description = findViewById(R.id.txt_group_description);
        description.setText(mGroupInfo.getDescription());

        GlobalDeviceDataSet deviceDataSet = GlobalDeviceDataSet.getInstance();
        ArrayList<DisplayTemplate> contentList = deviceDataSet.getAllDisplayTemplate();
        mNumberPicker = findViewById(R.id.group_content_numberPicker);
        mNumberPicker.setMaxValue(30);
        mNumberPicker.setMinValue(1);
        // A template id of -1 is taken as a group with no template yet, so the picker starts at 5
        // within its 1 to 30 range; otherwise it shows the group's stored duration.
        if(mGroupInfo.getTemplate_id() == -1) {
            mNumberPicker.setValue(5);
        }
        else {
            mNumberPicker.setValue(mGroupInfo.duration);
        }

        // Counts only templates whose layout type is below LAYOUT_OFFER_1, the same filter the
        // row-building loop uses, so the height set below matches the number of rows.
        int item_count = 0;
        for (DisplayTemplate template : contentList) {
            if(template.layout_type >= DisplayTemplate.LAYOUT_OFFER_1) continue;
            item_count++;
        }
        // More than six rows get a fixed 300 dp list that scrolls; six or fewer get 50 dp per row.
        // For example, four rows at density 2.0 give 4 * 50 * 2 = 400 px, and no eligible template
        // gives a height of 0.
        if(item_count > 6) {
            LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (300 * mContext.getResources().getDisplayMetrics().density));

            findViewById(R.id.scroll_group_list).setLayoutParams(paramsScroll);
        }
        else {
            LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)(item_count*50 * mContext.getResources().getDisplayMetrics().density));
            View scroll = findViewById(R.id.scroll_group_list);
            scroll.setLayoutParams(paramsScroll);
        }


        for (DisplayTemplate template : contentList) {
            if(template.layout_type >= DisplayTemplate.LAYOUT_OFFER_1) continue;

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.LEFT);

            TextView templateName = new TextView(mContext);
            LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTxt.setMargins(10, 0, 10, 10);
            templateName.setLayoutParams(paramsTxt);
            templateName.setText(template.getTemplate_name());

            RadioButton radioButton = new RadioButton(mContext);
            // The rows are not in a RadioGroup, so checking one button unchecks every other; those
            // unchecks re-enter this listener with isChecked false and do nothing.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    if (isChecked) {
                        for(RadioButton button: mRadioButtonTemplates) {
                            if(!button.equals(v))
                                button.setChecked(false);
                        }
                    }
                }
            });

            mRadioButtonTemplates.add(radioButton);
            mTemplateNames.add(templateName);

            templateName.setTextColor(mContext.getColor(R.color.black));

            linearLayout.addView(radioButton);
            linearLayout.addView(templateName);
            mLayoutUserContentList.addView(linearLayout);

        }


        mOk =findViewById(R.id.Button_template_list_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first checked row; with the exclusion listener at most one is checked.
                Message message = mCallerHandler.obtainMessage(Event.PAGE10_UPLOAD_USER_CONTENT);
                String selectedTemplateName = null;
                for(int i =0; i<mTemplateNames.size();i++){
                    if(mRadioButtonTemplates.get(i).isChecked()){
                        selectedTemplateName = mTemplateNames.get(i).getText().toString();
                        break;
                    }
                }

                if(selectedTemplateName != null) {//직접 선택된 경우
                    mGroupInfo.setTemplate_name(selectedTemplateName);
                    EditText description = findViewById(R.id.txt_group_description);
                    mGroupInfo.setDescription(description.getText().toString());
                    mGroupInfo.setDuration(mNumberPicker.getValue());

                    // The same GroupInfo object handed to the constructor is updated and sent, so
                    // the caller sees the changes on its own reference.
                    message.obj = mGroupInfo;
                    mCallerHandler.sendMessage(message);
                }
                else{//선택된 템플릿이 없어 갱신상태 수정인 경우의 정보 업로드의 경우
                    // With no template chosen, a message with code 10009 is sent instead; only the
                    // description and the duration are written, and the group's template name is
                    // left as it was.
                    message = mCallerHandler.obtainMessage(10009);
                    EditText description = findViewById(R.id.txt_group_description);
                    mGroupInfo.setDescription(description.getText().toString());
                    mGroupInfo.setDuration(mNumberPicker.getValue());

                    message.obj = mGroupInfo;
                    mCallerHandler.sendMessage(message);
                    onDismiss();
                    return;
                }

                onDismiss();
            }
        });


        mCancel = findViewById(R.id.Button_template_list_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
