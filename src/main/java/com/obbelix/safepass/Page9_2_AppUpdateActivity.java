/*
 * Shows the installed version name and asks the Play Core update manager whether a newer version
 * is published. It then sets the status text to latest, newer available or lookup failed. The
 * update button starts disabled, and each of the three outcomes leaves it disabled with no click
 * listener, so the screen only reports the result.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

public class Page9_2_AppUpdateActivity extends BaseActivity {

    private TextView mTextUpdate;
    private TextView mButtonUpdate;
    private TextView mTextVersion;



    /*
    *   overide method
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(!mStartedSafely)
            return;

        /* 1. set layout */
        setContentView(R.layout.page9_2_activity_app_setting_app_update);

        // Back returns to the settings screen and home to the main screen, both through
        // RouteActivity.
        CustomActionbar.applyActionBarWithBackAndHome(this, getString(R.string.txt_app_setting_app_update),
                view -> {
                    Intent intent1 = new Intent(Page9_2_AppUpdateActivity.this, Page9_1_AppSettingActivity.class);
                    RouteActivity.startActivity(mActivityApp, intent1, true);
                },
                v -> {
                    Intent intent = new Intent(Page9_2_AppUpdateActivity.this, Page3_MainActivity.class);
                    RouteActivity.startActivity(mActivityApp, intent, true);
                }
        );

        mButtonUpdate = findViewById(R.id.button_app_setting_app_update);
        mButtonUpdate.setEnabled(false);

        mTextUpdate = findViewById(R.id.text_app_setting_app_update);
        // The label is the resource text followed by a space and the build's version name.
        String AppVersion = mContext.getText(R.string.txt_app_setting_version) + " " + BuildConfig.VERSION_NAME;
        mTextVersion = findViewById(R.id.text_app_setting_app_version);
        mTextVersion.setText(AppVersion);

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // Each getAppUpdateInfo call returns its own task, so the success listener here and the
        // failure listener below belong to two separate lookups.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo  -> {
                    // Any availability other than UPDATE_NOT_AVAILABLE, including an unknown or
                    // in-progress state, is shown as a newer version existing.
                    if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE){
                        // Latest version
                        setLatestVersion();
                    }else{
                        // Not latest version
                        setNotLatestVersion();
                    }
                }
        );

        appUpdateManager.getAppUpdateInfo().addOnFailureListener(
                e -> {
                    setVersionInfoFailed();
                }
        );
    }


    /*
    *   Message handle
    * */

    @Override
    public boolean handleMessage(Message msg) {
        // Only logs; nothing in this screen posts PAGE9_MENU_CLICK.
        Log.d("Read_DB", "App setting message = "+msg.what);
        switch (msg.what){
            case Event.PAGE9_MENU_CLICK :
                if (msg.arg1 == 0){
                    Log.d("Read_DB", "App update");
                }else{
                    Log.d("Read_DB", "Open Source License");
                }
                break;
        };
        return false;
    }


    /*
    *   Functions
    * */

    void setLatestVersion(){
        /*앱 버전이 최신임 값 세팅*/
        mTextUpdate.setText(mContext.getText(R.string.txt_app_setting_ver_comment));

        /*앱 업데이트 버튼 비활성화*/
        mButtonUpdate.setTextColor(mContext.getColor(R.color.gray_light));
        mButtonUpdate.setEnabled(false);
        mButtonUpdate.setOnClickListener(null);
    }

    /**
     * Only the text color differs from the latest-version case: black here instead of light gray.
     */
    void setNotLatestVersion(){
        /*최신 버전의 앱이 존재합니다. 값 세팅*/
        mTextUpdate.setText(mContext.getText(R.string.txt_app_setting_new_version_exist));

        /*앱업데이트 버튼*/
        mButtonUpdate.setTextColor(mContext.getColor(R.color.black));
        mButtonUpdate.setEnabled(false);
        mButtonUpdate.setOnClickListener(null);

    }

    void setVersionInfoFailed(){
        mTextUpdate.setText(mContext.getText(R.string.app_version_get_failed));
        mButtonUpdate.setTextColor(mContext.getColor(R.color.gray_light));
        mButtonUpdate.setEnabled(false);
        mButtonUpdate.setOnClickListener(null);
    }

}
