package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

/**
 * Menu screen that branches to group content or to registering user content.
 */
public class Page10_1_CustomizedUserContentMainActivity extends BaseActivity {
    LinearLayout mGroup, mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class redirected to the main screen, stop before inflating. The views
        // looked up below would not exist.
        if (!mStartedSafely) return;
        setContentView(R.layout.page10_1_activity_customized_user_content_main);

        // Render Actionbar
        CustomActionbar.applyActionBarWithOnlyBack(this, mContext.getString(R.string.txt_user_content_main_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Page10_1_CustomizedUserContentMainActivity.this, Page10_0_TransferContentManagementActivity.class);
                        // Back returns to the transfer content menu and passes true to
                        // RouteActivity. The two menu entries below pass false.
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                });

        mGroup = findViewById(R.id.linearlayout_user_content_group);
        mGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page10_1_CustomizedUserContentMainActivity.this, Page10_2_CustomizedUserContentGroupActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });

        mUser = findViewById(R.id.linearlayout_user_content_user);
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page10_1_CustomizedUserContentMainActivity.this, Page10_3_CustomizedUserContentRegisterActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });
    }

}
