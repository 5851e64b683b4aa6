package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

/**
 * Menu screen that branches to registered or unregistered user content.
 */
public class Page10_0_TransferContentManagementActivity extends BaseActivity {
    LinearLayout mRegistered, mUnRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class redirected to the main screen, stop before inflating. The views
        // looked up below would not exist.
        if (!mStartedSafely) return;
        setContentView(R.layout.page10_0_activity_transfer_content_management);

        // Render Actionbar
        CustomActionbar.applyActionBarWithOnlyBack(this, mContext.getString(R.string.txt_user_content_main_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Page10_0_TransferContentManagementActivity.this, Page6_2_DeviceMainActivity.class);
                        // Back returns to the device main screen and passes true to RouteActivity.
                        // The two menu entries below pass false.
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                });

        mRegistered = findViewById(R.id.linearlayout_transfer_content_register);
        mRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page10_0_TransferContentManagementActivity.this, Page10_1_CustomizedUserContentMainActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });

        mUnRegistered = findViewById(R.id.linearlayout_transfer_content_unregister);
        mUnRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page10_0_TransferContentManagementActivity.this, Page10_4_UnregisteredUserContentActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });
    }

}
