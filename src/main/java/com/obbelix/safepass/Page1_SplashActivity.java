/*
 * Splash screen that gathers runtime permissions and then routes to the main page through a chain
 * of Handler messages. Once permissions are granted, PAGE1_PERMISSION_CHECK_DONE passes on to
 * PAGE1_PERMISSION_NETWORK_CHECK_DONE and then to PAGE1_GO_TO_MAIN_PAGE. A Wi-Fi check with a
 * gateway address from DHCP can re-post itself. On Android 10 and later, it also opens the system
 * Wi-Fi panel, and the panel's result re-enters the check through onActivityResult. Notification
 * permission is requested on the side and does not hold up the chain.
 */
package com.obbelix.safepass;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.util.PermissionSupport;
import com.obbelix.safepass.util.RouteActivity;

public class Page1_SplashActivity extends BaseActivity {

	private PermissionSupport permission;
	/**
	 * Set once permissions are granted; onResume uses it to restart the chain.
	 */
	private boolean mPermissionDone;
	/**
	 * Counts failed Wi-Fi checks on Android 10 and later, to decide when to reopen the Wi-Fi
	 * panel.
	 */
	private int mWiFiCheckCount = 0;

	@Override
	public boolean handleMessage(Message msg) {
		// Each case posts the next event instead of acting directly, so every step runs later on
		// the handler's queue.
		switch(msg.what){
			case Event.PAGE1_PERMISSION_CHECK_DONE:		// permission 끝났을 때 -> activity 이동을 위한 message send
				mPermissionDone = true;
				mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_NETWORK_CHECK_DONE);
				break;

			case Event.PAGE1_PERMISSION_NETWORK_CHECK_DONE:
				mHandle.sendEmptyMessage(Event.PAGE1_GO_TO_MAIN_PAGE);
				break;

			case Event.PAGE1_GO_TO_MAIN_PAGE:	// 페이지 이동
				// The splash hands the start of the next screen to RouteActivity.
				RouteActivity.startActivityForSplash(mActivityApp, new Intent(this, Page3_MainActivity.class));
				break;

			case Event.PAGE1_NEED_TO_ADD_DEVICE:
				// 처음 실행
				Intent i = new Intent(this, Page2_DeviceConnectionActivity.class);
				// The "first" extra marks a first-run launch for the device connection screen.
				i.putExtra("first", true);
				RouteActivity.startActivityForSplash(mActivityApp, i);
				break;

			case Event.PAGE1_PERMISSION_MOVE_TO_WIFI_SETTING:
				// Opens the full Wi-Fi settings screen, used below Android 10 where the Wi-Fi
				// panel does not exist.
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;

			case Event.PAGE1_NETWORK_CHECK_DELAYED:
				// Re-runs the Wi-Fi check after the one-second delay posted by networkCheck.
				networkCheck();
				break;

			default:
		}
		// Returns false for every message, including ones with no case.
		return false;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash theme is set before the content view so the layout inflates with it.
		setTheme(R.style.Theme_SafePass_Slash_NoActionBar);
		setContentView(R.layout.page1_activity_splash);

		permissionCheck();
		// 다음 activity는 permission check가 완료된 후에 start 를 시작하도록 한다.
	}

	@Override
	protected void onResume() {
		super.onResume();

		// activity에 다시 복귀했을 경우 handleMessage 1001 을 호출해 줌
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Below Android 10, returning from the Wi-Fi settings screen restarts the chain after
			// 3 seconds. This does not happen while a move to settings is still queued, or before
			// permissions are done.
			if (!mHandle.hasMessages(Event.PAGE1_PERMISSION_MOVE_TO_WIFI_SETTING)) {
				if (mPermissionDone) {
					mHandle.sendEmptyMessageDelayed(Event.PAGE1_PERMISSION_CHECK_DONE, 3000);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 종료
		moveTaskToBack(true);

		finishAndRemoveTask();

		// Ends the whole process after the task is removed, so nothing stays running in the
		// background.
		System.exit(0);
	}

    /* check required permission */
    private void permissionCheck(){
        // Runtime permissions exist only from Android 6 on, so older versions go straight to the
        // done event.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permission = new PermissionSupport(this, this);
            // When permissions are missing, the request's result arrives in
            // onRequestPermissionsResult, which continues the flow from there.
            if(!permission.checkPermission()){
                permission.requestPermission();
            }else{	// 다음 activity 진행
				askNotificationPermission();
				mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_CHECK_DONE);
            }

        }else{	// 다음 activity 진행
			askNotificationPermission();
			mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_CHECK_DONE);
        }
    }

	/* permission 결과 callback */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Asks again after every refusal; the chain moves on only once PermissionSupport reports
		// success.
		if(!permission.permissionResult(requestCode, permissions, grantResults)) {
			permission.requestPermission();
		} else {
			mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_CHECK_DONE);
		}
	}

	private boolean getWiFiStatus() {
		Context context = mContext;
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi counts as usable only when it is enabled and DHCP has supplied a non-zero gateway
		// address.
		String ipAddress = Formatter.formatIpAddress(wifiMgr.getDhcpInfo().gateway);
		return wifiMgr.isWifiEnabled() && !"0.0.0.0".equals(ipAddress);
	}

	private void networkCheck(){
		if(getWiFiStatus()){
			mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_NETWORK_CHECK_DONE);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				mWiFiCheckCount++;

				// Shows the Wi-Fi panel on the 1st failure and on every 10th one. Failures in
				// between poll again one second later, so failures 2 to 9 only re-check, and the
				// 10th and 20th reopen the panel.
				if (mWiFiCheckCount == 1 || mWiFiCheckCount % 10 == 0) {
					Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
					// The 999 request code links this panel to the check in onActivityResult.
					startActivityForResult(panelIntent, 999);
				} else {
					if (!mHandle.hasMessages(Event.PAGE1_NETWORK_CHECK_DELAYED)) {
						// The hasMessages guard keeps at most one delayed re-check in the queue.
						mHandle.sendEmptyMessageDelayed(Event.PAGE1_NETWORK_CHECK_DELAYED, 1000);
					}
				}
			} else {
				// Below Android 10, the user sees a toast, and Wi-Fi settings open 3 seconds
				// later, with no more than one such move queued.
				CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_wifi_turn_on), Toast.LENGTH_SHORT);
				if (!mHandle.hasMessages(Event.PAGE1_PERMISSION_MOVE_TO_WIFI_SETTING)) {
					mHandle.sendEmptyMessageDelayed(Event.PAGE1_PERMISSION_MOVE_TO_WIFI_SETTING, 3000);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the Wi-Fi panel closes, a working connection goes on to the main-page step;
		// otherwise, networkCheck counts another failure.
		if (requestCode == 999) {
			if(getWiFiStatus()){
				mHandle.sendEmptyMessage(Event.PAGE1_PERMISSION_NETWORK_CHECK_DONE);
			}else{
				networkCheck();
			}
		}
	}

	/* 노티를 띄우기 때문에 먼저 Notification 권한을 먼저 요청해야 함 */
	private void askNotificationPermission() {
		// POST_NOTIFICATIONS is a runtime permission only from Android 13. It is requested
		// directly only when not yet granted and no rationale is due. The launcher's empty
		// callback means the answer never changes the splash flow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
					&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
				// Directly ask for the permission
				requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			}
		}
	}

	/* Request for Notification permission */
	private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
	});
}
