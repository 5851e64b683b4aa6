/*
 * Builds the app's custom action bar for an AppCompatActivity. base() switches the support action
 * bar to custom-view mode, inflates the shared custom_actionbar layout, sets the title, optionally
 * shows a back control, and returns the inflated view. Every screen-specific apply method calls
 * base() first. It then makes one icon group visible inside that returned view and attaches the
 * caller's click listeners to that group's icons. Each call inflates a fresh layout and installs
 * it as the custom view, so a second apply call replaces the earlier bar instead of adding to it.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obbelix.safepass.R;

/**
 * Holds no state: all methods are static and act only on the activity's support action bar and the
 * view they inflate.
 */
public class CustomActionbar {

    /**
     * Compile-time switch read by applyActionBarWithBackAndHome. While it is true, that method
     * removes the home icon with GONE, so only the back control shows.
     */
    public static final boolean GONE_HOME_ICON = true;

    /**
     * Shared setup behind every apply method. A non-null onClickBackListener shows the back area
     * and routes its clicks to the listener. With null, the back area keeps whatever visibility
     * the layout gives it. The returned view is the one now installed in the action bar, which is
     * why callers look up their icon groups in it. If the activity has no support action bar,
     * getSupportActionBar returns null and the first call below throws NullPointerException.
     */
    public static View base(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener) {

        /* actionbar  */
        ActionBar actionBar = app.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false); //홈 아이콘 숨김
        actionBar.setDisplayShowTitleEnabled(false); //기존 title 지움
        actionBar.setDisplayHomeAsUpEnabled(false); //홈버튼 비활성화
        actionBar.setDisplayShowCustomEnabled(true); //커스터마이징 하기 위해 필요
        // Sets the default bar background. applyActionBarImageModificationActivity replaces it
        // later in its own body, so that override only works because it runs after this line.
        actionBar.setBackgroundDrawable(app.getDrawable(R.drawable.custom_appbar_background));
        // Zero elevation removes the shadow under the bar.
        actionBar.setElevation(0);

        LayoutInflater layoutInflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so root-level layout attributes that depend on a parent's
        // LayoutParams are not applied; the action bar assigns params when the view is installed.
        View view = layoutInflater.inflate(R.layout.custom_actionbar, null);

        final TextView title = view.findViewById(R.id.ActionBar_title);
        // The title is set on every call, including screens that hide it afterwards.
        title.setText(app_title);

        // setDisplayOptions replaces the whole flag set, leaving DISPLAY_SHOW_CUSTOM as the only
        // option on. This matches what the four individual calls above already set up.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Installing this view replaces any custom view an earlier apply call put in the bar.
        actionBar.setCustomView(view);

        if (onClickBackListener != null) {
            final LinearLayout back = view.findViewById(R.id.layoutBackButton);
            // The back area is only forced visible here, so screens that pass null never show it
            // unless the layout itself does.
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(onClickBackListener);
        }

        // Returned so the per-screen methods can find and reveal their own icon group in this same
        // view.
        return view;
    }

    /**
     * Title-only bar: no back listener is passed, so no back handler is attached.
     */
    public static void applyActionBar(AppCompatActivity app, String app_title) {

        base(app, app_title, null);
    }

    /**
     * Same as base with a back listener, discarding the returned view; passing null behaves like
     * applyActionBar.
     */
    public static void applyActionBarWithOnlyBack(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener) {

        base(app, app_title, onClickBackListener);
    }

    /**
     * The back listener goes to base and shows layoutBackButton. The back-and-home group is then
     * revealed, and onClickHome is attached to its home icon.
     */
    public static void applyActionBarWithBackAndHome(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickHome) {
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View back = viewActionBar.findViewById(R.id.action_back_and_home);
        // Only the group container is made visible here; its child icons keep their layout
        // visibility until changed below.
        back.setVisibility(View.VISIBLE);

        final ImageView home = viewActionBar.findViewById(R.id.action_back_and_home1);
        // The listener is attached before the visibility check, so it is in place whenever
        // GONE_HOME_ICON is false.
        home.setOnClickListener(onClickHome);

          /* home 감춤, back 상시 출력 */
        if (GONE_HOME_ICON == true) {
            // GONE rather than INVISIBLE, so the hidden home icon also gives up its space and
            // cannot receive clicks.
            home.setVisibility(View.GONE);
        }
    }
    //actionbar start/////////////////////////////////////////////////////////////////////
    //7.AlarmHistoryActivity

    public static void applyActionBarAlarmHistoryActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener) {

        // onClickBackListener feeds the back control in base; the separate onClickListener handles
        // the single icon in the alarm-history group.
        View view = base(app, app_title, onClickBackListener);

        final View template_activity = view.findViewById(R.id.action_alarm_history_Activity);
        template_activity.setVisibility(View.VISIBLE);

        final ImageView action1 = view.findViewById(R.id.action_alarm_history_Activity1);
        action1.setOnClickListener(onClickListener);
    }

    //TemplateActivity에서 기본적으로 장착하는 액션바
    //1.TemplateActivity
    public static void applyActionBarTemplateActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2, View.OnClickListener action3, View.OnClickListener action4, View.OnClickListener action5) {

        // Listeners map to icons by position: action1 goes to action_template_activity1, and so on
        // through action5 to action_template_activity5. A null listener leaves its icon clickable
        // with no handler.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View template_activity = viewActionBar.findViewById(R.id.action_template_activity);
        template_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_template_activity2);
        imageView2.setOnClickListener(action2);

        final ImageView imageView3 = viewActionBar.findViewById(R.id.action_template_activity3);
        imageView3.setOnClickListener(action3);

        final ImageView imageView4 = viewActionBar.findViewById(R.id.action_template_activity4);
        imageView4.setOnClickListener(action4);

        final ImageView imageView5 = viewActionBar.findViewById(R.id.action_template_activity5);
        imageView5.setOnClickListener(action5);

    }

    /**
     * Four-listener overload: same group and icons 1 to 4 as above. Icon 5 gets no listener and
     * keeps the visibility the layout gives it.
     */
    public static void applyActionBarTemplateActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2, View.OnClickListener action3, View.OnClickListener action4) {

        View viewActionBar = base(app, app_title, onClickBackListener);

        final View template_activity = viewActionBar.findViewById(R.id.action_template_activity);
        template_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_template_activity2);
        imageView2.setOnClickListener(action2);

        final ImageView imageView3 = viewActionBar.findViewById(R.id.action_template_activity3);
        imageView3.setOnClickListener(action3);

        final ImageView imageView4 = viewActionBar.findViewById(R.id.action_template_activity4);
        imageView4.setOnClickListener(action4);

    }

    //TemplateTextBoxActivity에서 기본적으로 장착하는 액션바
    //2.TemplateTextBoxActivity
    public static void applyActionBarTemplateTextBoxActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2) {

        // Two-icon text-box group: action1 and action2 go to icons 1 and 2 in order.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View template_textbox_activity = viewActionBar.findViewById(R.id.action_template_textbox_activity);
        template_textbox_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_textbox_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_template_textbox_activity2);
        imageView2.setOnClickListener(action2);
    }

    //DeviceManagementActivity에서 기본적으로 장착하는 액션바
    //3.DeviceManagementActivity
    public static View applyActionBarDeviceManagementActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2) {

        // Wires two device-management icons in order and returns the whole bar view, so the caller
        // can find and change those icons or other children later.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View devicemanage_activity = viewActionBar.findViewById(R.id.action_device_management_activity);
        devicemanage_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_device_management_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_device_management_activity2);
        imageView2.setOnClickListener(action2);

        return viewActionBar;
    }

    /**
     * Shows the device-main group with one icon whose handler is onClickListener.
     */
    public static void applyActionBarDeviceMainActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener) {

        View viewActionBar = base(app, app_title, onClickBackListener);

        final View devicemanage_activity = viewActionBar.findViewById(R.id.action_device_main_activity);
        devicemanage_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_device_main_activity1);
        // INVISIBLE hides the icon but keeps its place in the row. The listener set next takes
        // effect only once something makes the icon visible.
        imageView1.setVisibility(View.INVISIBLE);
        imageView1.setOnClickListener(onClickListener);
    }

    //CheckHistoryActivity에서 기본적으로 장착하는 액션바
    //4.CheckHistoryActivity
    public static void applyActionBarCheckHistoryActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2, View.OnClickListener action3) {

        // Three-icon check-history group, listeners attached to icons 1 to 3 by position.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View checkhistory_activity = viewActionBar.findViewById(R.id.action_check_history_activity);
        checkhistory_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_check_history_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_check_history_activity2);
        imageView2.setOnClickListener(action2);

        final ImageView imageView3 = viewActionBar.findViewById(R.id.action_check_history_activity3);
        imageView3.setOnClickListener(action3);
    }

    //DeviceSettingActivity에서 기본적으로 장착하는 액션바
    //5.DeviceSettingActivity
    public static void applyActionBarDeviceSettingActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {

        // onClickListener1 and onClickListener2 map to icons 1 and 2 of the device-setting group.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View devicesetting_activity = viewActionBar.findViewById(R.id.action_device_setting_activity);
        devicesetting_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_device_setting_activity1);
        imageView1.setOnClickListener(onClickListener1);
        // Icon 1 is removed with GONE right after its listener is set, so only icon 2 is seen and
        // clickable on this screen.
        imageView1.setVisibility(View.GONE);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_device_setting_activity2);
        imageView2.setOnClickListener(onClickListener2);

    }

    //ServiceSettingActivity에서 기본적으로 장착하는 액션바
    //6.ServiceSettingActivity
    public static void applyActionBarServiceSettingActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {

        // Same pattern as the device-setting bar: icon 1 is wired and then removed with GONE,
        // leaving only icon 2 active.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View servicesetting_activity = viewActionBar.findViewById(R.id.action_service_setting_activity);
        servicesetting_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_service_setting_activity1);
        imageView1.setOnClickListener(onClickListener1);
        imageView1.setVisibility(View.GONE);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_service_setting_activity2);
        imageView2.setOnClickListener(onClickListener2);

    }

    //8.UserListActivity.java
    public static void applyActionBarUserListActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener action1, View.OnClickListener action2, View.OnClickListener action3, View.OnClickListener action4) {

        // Four-icon user-list group; action1 to action4 map to icons 1 to 4 in order.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View userlist_activity = viewActionBar.findViewById(R.id.action_user_list_activity);
        userlist_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_user_list_activity1);
        imageView1.setOnClickListener(action1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_user_list_activity2);
        imageView2.setOnClickListener(action2);

        final ImageView imageView3 = viewActionBar.findViewById(R.id.action_user_list_activity3);
        imageView3.setOnClickListener(action3);

        final ImageView imageView4 = viewActionBar.findViewById(R.id.action_user_list_activity4);
        imageView4.setOnClickListener(action4);

    }

    //9)UserEditActivity에서 기본적으로 장착하는 액션바
    public static void applyActionBarUserEditActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        // Reveals the user-edit group and wires its one icon.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View useredit_activity = viewActionBar.findViewById(R.id.action_user_edit_activity);
        useredit_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_user_edit_activity1);
        imageView1.setOnClickListener(onClickListener1);

    }

    //10.UserCreatActivity 에서 기본적으로 장착하는 액션바
    public static void applyActionBarUserCreateActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        // Reveals the user-create group and wires its one icon.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View usercreate_activity = viewActionBar.findViewById(R.id.action_user_creat_activity);
        usercreate_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_user_creat_activity1);
        imageView1.setOnClickListener(onClickListener1);

    }

    //11.TemplateCreateOfferStep1Activity 에서 기본적으로 장착하는 액션바
    public static void applyActionBarTemplateCreateOfferStep1Activity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        // Reveals the offer step-one group and wires its one icon.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View createoffer_activity = viewActionBar.findViewById(R.id.action_template_create_offer_step1_activity);
        createoffer_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_create_offer_step1_activity1);
        imageView1.setOnClickListener(onClickListener1);

    }

    //12.TemplateCreateOStep3Activity 에서 기본적으로 장착하는 액션바
    public static void applyActionBarTemplateCreateStep3Activity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {

        // Step-three group: the two listeners go to icons 1 and 2 in order.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View createstep_activity = viewActionBar.findViewById(R.id.action_template_create_step3_activity);
        createstep_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_create_step3_activity1);
        imageView1.setOnClickListener(onClickListener1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_template_create_step3_activity2);
        imageView2.setOnClickListener(onClickListener2);
    }

    //13.TemplateSModifyActivity 에서 기본적으로 장착하는 액션바
    public static void applyActionBarTemplateModifyActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {

        // Modify group: the two listeners go to icons 1 and 2 in order.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View mpdofy_activity = viewActionBar.findViewById(R.id.action_template_mpdofy_activity);
        mpdofy_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_mpdofy_activity1);
        imageView1.setOnClickListener(onClickListener1);

        final ImageView imageView2 = viewActionBar.findViewById(R.id.action_template_mpdofy_activity2);
        imageView2.setOnClickListener(onClickListener2);
    }

    //14.TemplateCreateOfferActivity  에서 기본적으로 장착하는 액션바
    public static void applyActionBarTemplateCreateOfferActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        // Reveals the create-offer group and wires its one icon.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View create_offer_activity = viewActionBar.findViewById(R.id.action_template_create_offer_activity);
        create_offer_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_create_offer_activity1);
        imageView1.setOnClickListener(onClickListener1);
    }

    //15.CustomizedUserContentRegisterActivity  에서 기본적으로 장착하는 액션바
    public static void applyActionBarCustomizedUserContentRegisterActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        // Reveals the user-content-register group and wires its one icon.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View custom_activity = viewActionBar.findViewById(R.id.action_customized_user_content_register_Activity);
        custom_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_customized_user_content_register_Activity1);
        imageView1.setOnClickListener(onClickListener1);
    }

    //16.ScheduleListActivity  에서 기본적으로 장착하는 액션바
    public static View applyActionBarScheduleListActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener) {

        // Only reveals the schedule-list group and wires none of its children. The returned view
        // is how the caller reaches those children to attach handlers itself.
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View schedule_list_Activity = viewActionBar.findViewById(R.id.action_schedule_list_Activity);
        schedule_list_Activity.setVisibility(View.VISIBLE);
        return viewActionBar;


    }

    /**
     * Back listener to base; onClickListener1 handles the done icon of the schedule-add group.
     */
    public static void applyActionBarScheduleAddActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        View viewActionBar = base(app, app_title, onClickBackListener);

        final View schedule_add_Activity = viewActionBar.findViewById(R.id.action_schedule_add_Activity);
        schedule_add_Activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_schedule_add_done);
        imageView1.setOnClickListener(onClickListener1);
    }

    /**
     * This overload takes its listeners in a different order from the four-argument one: edit-name
     * first, back second, done third. Passing them positionally as for the other overload puts
     * handlers on the wrong controls.
     */
    public static void applyActionBarScheduleAddActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickListener1, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener2) {
        View viewActionBar = base(app, app_title, onClickBackListener);

        if (onClickListener1 != null) {
            final ImageView imageView2 = viewActionBar.findViewById(R.id.ivEditName);
            // findViewById returns null when the id is absent from the inflated layout; the
            // edit-name icon is shown and wired only when it exists and a listener was given.
            if (imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setOnClickListener(onClickListener1);
            }
        }

        // From here on both schedule-add overloads do the same thing: reveal the group and wire
        // the done icon.
        final View schedule_add_Activity = viewActionBar.findViewById(R.id.action_schedule_add_Activity);
        schedule_add_Activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_schedule_add_done);
        imageView1.setOnClickListener(onClickListener2);
    }

    /**
     * Reveals the schedule-detail group and wires its next icon.
     */
    public static void applyActionBarScheduleDetailActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {

        View viewActionBar = base(app, app_title, onClickBackListener);

        final View schedule_detail_Activity = viewActionBar.findViewById(R.id.action_schedule_detail_Activity);
        schedule_detail_Activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_schedule_detail_next);
        imageView1.setOnClickListener(onClickListener1);
    }

    /**
     * Reveals the webpage step-two group and wires its one icon.
     */
    public static void applyActionBarTemplateCreateWebpageStep2Activity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener) {

        View viewActionBar = base(app, app_title, onClickBackListener);

        final View webpage_activity = viewActionBar.findViewById(R.id.action_template_create_webpage_activity);
        webpage_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_template_create_webpage_activity1);
        imageView1.setOnClickListener(onClickListener);

    }

    /**
     * Returns the monitoring icon itself rather than the bar, so the caller can change that icon
     * later without searching the bar view again.
     */
    public static ImageView applyActionBarDeviceMonitoringActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickBackListener, View.OnClickListener onClickListener1) {
        View viewActionBar = base(app, app_title, onClickBackListener);

        final View deviceMonitoringActivity = viewActionBar.findViewById(R.id.action_device_monitoring_activity);
        deviceMonitoringActivity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_device_monitoring_activity1);
        imageView1.setOnClickListener(onClickListener1);

        return imageView1;
    }


    public static void applyActionBarImageModificationActivity(AppCompatActivity app, String app_title, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {

        // onClickListener1 is passed as the back listener, so a non-null value shows the back
        // control; onClickListener2 goes to the image-modification icon.
        View viewActionBar = base(app, app_title, onClickListener1);

        final View custom_activity = viewActionBar.findViewById(R.id.action_image_modification_activity);
        custom_activity.setVisibility(View.VISIBLE);

        final ImageView imageView1 = viewActionBar.findViewById(R.id.action_image_modification_activity1);
        imageView1.setOnClickListener(onClickListener2);

        // Must come after base, which sets the default background; swapping the order would let
        // base overwrite the black one.
        final ActionBar actionBar = app.getSupportActionBar();
        actionBar.setBackgroundDrawable(app.getDrawable(R.drawable.custom_appbar_background_black));

        // title 를 지움
        View backTextView = viewActionBar.findViewById(R.id.ActionBar_txt_back);
        // INVISIBLE keeps the back text's space, so the back area keeps its size and stays
        // clickable while showing no label.
        backTextView.setVisibility(View.INVISIBLE);

        View titleTextView = viewActionBar.findViewById(R.id.ActionBar_title);
        // The title text set in base is kept but not displayed.
        titleTextView.setVisibility(View.INVISIBLE);
    }

}
