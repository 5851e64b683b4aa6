/*
 * Shows the open-source notice bundled in the app's assets inside a WebView with JavaScript turned
 * on. The WebView and its settings are held in static fields, so they are shared across instances.
 * On destroy they are cleared only by the instance whose view is stored in them.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

public class Page9_3_OSSActivity extends BaseActivity {

    /**
     * Static, so a new instance's onCreate overwrites these even while an older instance still
     * exists.
     */
    public static WebView webView;
    public static WebSettings webSettings;

    /*
    *   Message handle
    * */

    @Override
    public boolean handleMessage(Message msg) {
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
    *   onCreate
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On an unsafe start, the static fields are left as they were.
        if(!mStartedSafely)
            return;

        setContentView(R.layout.page9_3_activity_app_setting_oss);

        CustomActionbar.applyActionBarWithBackAndHome(this, getString(R.string.txt_app_setting_oss),
                view -> {
                    Intent intent1 = new Intent(Page9_3_OSSActivity.this, Page9_1_AppSettingActivity.class);
                    RouteActivity.startActivity(mActivityApp, intent1, true);
                },
                view -> {
                    Intent intent = new Intent(Page9_3_OSSActivity.this, Page3_MainActivity.class);
                    RouteActivity.startActivity(mActivityApp, intent, true);
                }
        );

        webView = findViewById(R.id.text_app_setting_oss);
        webSettings = webView.getSettings();
        // javascript 허용
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl("file:///android_asset/oss_notice.html");
    }

    @Override
    protected void onDestroy() {
        // Drop the shared references only if they still belong to this instance.
        if (webView != null && webView == findViewById(R.id.text_app_setting_oss)) {
            webView = null;
            webSettings = null;
        }
        super.onDestroy();
    }
}
