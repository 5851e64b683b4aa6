package com.obbelix.safepass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomContactAlertDialog;
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;

import org.webrtc.MediaStream;

/**
 * 모든 Activity가 상속받는 공용 Activity Class
 */

public class BaseActivity extends AppCompatActivity
        implements Handler.Callback, WebRtcClient.RtcListener {

    /**
     * Time of the first back press in milliseconds. Zero means no exit press is pending.
     */
    private long mPressedTime = 0;
    protected Context mContext;
    protected Activity mActivityApp;
    private Toast mBackPressedToast = null;
    /**
     * Messages go to handleMessage on this class, which returns false here. Subclasses override it
     * to handle them.
     */
    protected Handler mHandle = new Handler(this);
    protected boolean mAutoRemoveFocus = true;

    protected ThermalSensingSolution mDevice;                       // 그 전 화면에서 선택하고 넘어온 ThermalSensingSolution 객체
    protected ThermalSensingSolution mMasterDevice;                 // Master ThermalSensingSolution 객체
    protected ArrayList<ThermalSensingSolution> mMasterDeviceList;  // 전체 Master ThermalSensingSolution List

    /**
     * Set only when onCreate did not redirect to the main screen. Subclasses return early from
     * onCreate while this is false.
     */
    protected boolean mStartedSafely = false;

    protected String mRoomName = "";
    protected WebRtcClient client = null;
    protected boolean networkAvailable;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Once set by closeClient, later closeClient calls return false without touching the client.
     */
    protected Boolean isDisconnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivityApp = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setNavigationBarColor(mContext.getColor(R.color.design_white_bg));

        // Redirect to the main screen when device data exists but display templates are not loaded
        // yet. The entry and connection screens are exempt. They are matched by class name inside
        // toString(), so renaming those classes changes this check.
        if(GlobalDeviceDataSet.getInstance() != null &&
                GlobalDeviceDataSet.getInstance().getDisplayTemplates() == null &&
                mContext.toString().contains("Page3_MainActivity") == false &&
                mContext.toString().contains("Page1_SplashActivity") == false &&
                mContext.toString().contains("Page2_1_DeviceConnectionByIP") == false &&
                mContext.toString().contains("Page2_DeviceConnectionActivity") == false)
        {
            Log.d("Read_DB", "Goto MainActivity  : " + GlobalDeviceDataSet.getInstance().toString() + ", " + GlobalDeviceDataSet.getInstance().getDisplayTemplates());
            startActivity(new Intent(this, Page3_MainActivity.class));
        }
        else
        {
            Log.d("Read_DB", "Goto : " + mContext.toString() + ", " + GlobalDeviceDataSet.getInstance().toString() + ", " + GlobalDeviceDataSet.getInstance().getDisplayTemplates());
            mStartedSafely = true;
        }

        // An index of -1 means no device is selected. A non-empty master list is also required
        // before resolving the device.
        if (GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex() != -1    && GlobalDeviceDataSet.getInstance().getMasterTss() != null &&
                !GlobalDeviceDataSet.getInstance().getMasterTss().isEmpty()
        ) {
            // The index can point past the device list. It is reset to 0 and the main screen is
            // started. Execution continues and reads index 0, e.g. index 3 with 2 devices becomes
            // 0.
            if(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex() >= GlobalDeviceDataSet.getInstance().getTss().size()) {
                GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(0);
                startActivity(new Intent(this, Page3_MainActivity.class));
            }
            mDevice = GlobalDeviceDataSet.getInstance().getTss().get(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex());
            mMasterDevice = null;
            // Finds the master as the device whose ID equals this device's master ID. It stays
            // null when none matches.
            for ( ThermalSensingSolution tss : GlobalDeviceDataSet.getInstance().getTss() )
            {
                if ( tss.getDeviceId().equals(mDevice.getMasterID()) )
                {
                    mMasterDevice = tss;
                    break;
                }
            }
        }

        Log.d("Read_DB", "Goto " + mContext.toString());

        // Read whether or not a device was selected, so it may be null.
        mMasterDeviceList = GlobalDeviceDataSet.getInstance().getMasterTss();

        if ( mDevice != null ) {
            mDevice.isLocalNetwork = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(client != null)
            client.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long gapTime = currentTime - mPressedTime;

        // A second press within 2000 ms exits. A first press, or one after the window, shows the
        // toast and restarts the window. For example, presses at 0 and 1500 ms exit, while presses
        // at 0 and 2500 ms show the toast again.
        if (mPressedTime == 0 || gapTime > 2 * 1000)
        {
            mPressedTime = System.currentTimeMillis();
            mBackPressedToast = CustomToast.makeAndShowText(this, getString(R.string.back_press), Toast.LENGTH_SHORT);
        }
        else
        {
            // Cancels the pending toast, sends the task back, finishes the task and affinity, then
            // ends the process.
            mBackPressedToast.cancel();
            moveTaskToBack(true);
            finishAndRemoveTask();
            finishAffinity();
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause. Alarm dialogs therefore appear only while
        // this activity is in the foreground, and the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("custom-event-alarm")
        );
        // This only marks the network as available. No system callback is registered here.
        registerNetworkCallBack();
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterNetworkCallBack();
    }

    protected void showAlarmDialog(final String title, final String body) {
        new CustomBasicAlertDialog(mContext, title, body).show();
    }

    /**
     * The dialog button opens the contact phone screen, passing the device id and type as extras.
     */
    protected void showContactPhoneDialog(final String title, final String body, final String device_id, final String device_type) {
        View.OnClickListener dialogBtnOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, Page11_ContactPhoneActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("device_type", device_type);
                startActivity(intent);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        };
        new CustomContactAlertDialog(mContext, title, body, dialogBtnOnClickListener, null).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getCurrentFocus();

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // BaseActivity는 직접 구현을 하지 않고 하위에서 override 하여 사용
        return false;
    }


    public void registerNetworkCallBack() {
        this.networkAvailable = true;
    }

    public void unregisterNetworkCallBack() {
    }

    @Override
    public void onDataChannelMessage(String msg, CommandManager cm) {

    }

    @Override
    public void onAddRemoteStream(final MediaStream msg, final int endPoint) {

    }

    @Override
    public void onStatusChanged(final String newStatus, final CommandManager cm) {
        // Tears the client down when stream setup fails. The client must already be set when this
        // status arrives.
        if("STREAM_READY_FAIL".equals(newStatus)) client.onDestroy();
    }

    /**
     * Returns true only for the first call. Later calls return false and leave the client alone.
     */
    public boolean closeClient() {
        if(isDisconnecting) return false;
        isDisconnecting = true;
        if(client != null)
            client.onDestroy();
        return true;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String device_id = intent.getStringExtra("device_id");
            String device_type = intent.getStringExtra("device_type");
            // Only this exact body opens the contact dialog. Any other body, including null, shows
            // a plain alarm.
            if("This is a call from user".equals(body)) showContactPhoneDialog(title, body, device_id, device_type);
            else showAlarmDialog(title, body);
        }
    };
}
