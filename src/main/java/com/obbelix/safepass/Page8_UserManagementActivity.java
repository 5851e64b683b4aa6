/*
 * Menu screen for user management whose one list row opens the user list. A tap on the row sends
 * an empty message through the base handler, and handleMessage opens the list with a slide-left
 * transition. The action bar's back button opens the device main screen and its home button opens
 * the app main screen. Both use slide-right animations and start a new activity without finishing
 * this one.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomRecyclerView;
import com.obbelix.safepass.component.recyclerview.CustomUserManagerMenuAdaptor;

public class Page8_UserManagementActivity extends BaseActivity {

    // * variables *

    // 1. views
    private CustomRecyclerView mRecyclerView;

    // 2. parameters
    private CustomUserManagerMenuAdaptor mAdapter;

    LinearLayout mLayoutUserList;

    /**
     * The switch is on arg1. sendEmptyMessage sets only what, and arg1 defaults to 0, so the row
     * tap and any other message left at the default arg1 open the user list.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Opening the list does not finish this screen, so it stays on the back stack.
        switch (msg.arg1) {
            case 0:
                startActivity(new Intent(this, Page8_1_UserListActivity.class));
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);

                break;
        }

        return false;
    }

    // * overrides *

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. inspect
        if (!mStartedSafely)
            return;

        setContentView(R.layout.page8_activity_user_management);

        // * 설정 바 *
        CustomActionbar.applyActionBarWithBackAndHome(
                this,
                getString(R.string.user_management),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Page8_UserManagementActivity.this, Page6_2_DeviceMainActivity.class));

                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Page8_UserManagementActivity.this, Page3_MainActivity.class));

                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                }
        );

        // * 사용자 리스트 *
        mLayoutUserList = findViewById(R.id.linearlayout_user_list);
        // Navigation goes through the handler rather than being done here. The what value 0 is not
        // what handleMessage checks; arg1 is.
        mLayoutUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandle.sendEmptyMessage(0);

            }
        });
    }

}
