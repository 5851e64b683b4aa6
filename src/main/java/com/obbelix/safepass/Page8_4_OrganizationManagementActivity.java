/*
 * Edits five organisation fields that are kept in Preference under the keys org_main, org_class,
 * org_sub, org_det and org_control. onCreate fills each EditText only when its stored value is not
 * empty. Apply writes all five back, empty ones included, and shows a status dialog that holds the
 * handler and a PAGE8_4_COMPLETED message. When that message reaches handleMessage, the screen
 * routes to user management. Back goes to the same screen.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

public class Page8_4_OrganizationManagementActivity extends BaseActivity {

    private EditText mMainCategory;
    private EditText mSubcategory;
    private EditText mClassification;
    private EditText mControlNumber;
    private Button mChange;
    private EditText mDetailedClassification;


    /**
     * Only PAGE8_4_COMPLETED is acted on. It replaces this screen with user management, and false
     * is returned for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case Event.PAGE8_4_COMPLETED:
                RouteActivity.startActivity(
                        mActivityApp,
                        new Intent(this, Page8_UserManagementActivity.class),
                        true
                );
                break;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class did not start safely, no layout or listeners are set up.
        if (!mStartedSafely)
            return;
        setContentView(R.layout.page8_4_activity_organization_management);

        // 설정 바
        CustomActionbar.applyActionBarWithOnlyBack(
                this,
                getString(R.string.txt_organization_management),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Leaves without saving, so unsaved edits are lost.
                        RouteActivity.startActivity(
                                mActivityApp,
                                new Intent(Page8_4_OrganizationManagementActivity.this, Page8_UserManagementActivity.class),
                                true
                        );

                    }
                }
        );

        // * 조직 관리 *

        // 주 구분 불러오기
        mMainCategory = findViewById(R.id.edit_organization_mgt_main);

        // An empty stored value leaves the field at its layout default. The same check is used for
        // the four fields below.
        if(!Preference.getString(mContext, "org_main").equals("")){
            mMainCategory.setText(Preference.getString(mContext, "org_main"));
        }

        // 분류 불러오기
        mClassification = findViewById(R.id.edit_organization_mgt_classifcation);
        if(!Preference.getString(mContext, "org_class").equals("")){
            mClassification.setText(Preference.getString(mContext, "org_class"));
        }
        // 하부 분류 불러오기
        mSubcategory = findViewById(R.id.edit_organization_mgt_subcategory);
        if(!Preference.getString(mContext, "org_sub").equals("")){
            mSubcategory.setText(Preference.getString(mContext, "org_sub"));
        }
        // 세부 분류 불러오기
        mDetailedClassification = findViewById(R.id.edit_organization_mgt_detailed_classification);
        if(!Preference.getString(mContext, "org_det").equals("")){
            mDetailedClassification.setText(Preference.getString(mContext, "org_det"));
        }
        // 관제 번호 불러오기
        mControlNumber = findViewById(R.id.edit_organization_mgt_control_number);
        if(!Preference.getString(mContext, "org_control").equals("")){
            mControlNumber.setText(Preference.getString(mContext, "org_control"));
        }


        // 입력값 저장
        mChange = findViewById(R.id.button_organization_mgt_apply);
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // All five values are stored as typed, so a field cleared by the user
                    // overwrites its saved value with an empty string.
                    Preference.setString(mContext, "org_main", mMainCategory.getText().toString());
                    Preference.setString(mContext, "org_sub", mSubcategory.getText().toString());
                    Preference.setString(mContext, "org_class", mClassification.getText().toString());
                    Preference.setString(mContext, "org_det", mDetailedClassification.getText().toString());
                    Preference.setString(mContext, "org_control", mControlNumber.getText().toString());

                    // The dialog receives this message and the handler. The handler maps the
                    // message to the return to user management.
                    Message message = mHandle.obtainMessage();
                    message.what = Event.PAGE8_4_COMPLETED;

                    CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, "", getString(R.string.service_setting_save_ok));
                    dialog.show();

            }
        });
    }
}
