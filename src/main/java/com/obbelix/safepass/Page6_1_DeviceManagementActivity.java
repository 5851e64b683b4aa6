/*
 * Shows the registered gates as cards of one master and its slaves, refreshes their reachability
 * and details over the network, and from a chosen row opens management, reconnection, deletion or
 * live monitoring. A refresh is a chain of handler events. First come hello checks on masters,
 * then gate-list fetches that rebuild the device list, then hello checks on every resulting entry,
 * then software-version reads. Each phase counts its callbacks in the shared gateCount and
 * totalGateCount before posting the next event. The last phase replaces the global device list,
 * rewrites deviceList.txt, flags outdated software and redraws. Each redraw asks every device
 * whether it is in power-on mode and enables the monitoring icon of each device that answers yes.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialogProgress;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomDialogUnconnectedDevice;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomDeviceLinearLayout;
import com.obbelix.safepass.component.primitive.CustomInflater;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Response;

/**
 * mContext, mHandle, mActivityApp, networkAvailable and mStartedSafely are not declared in this
 * class, so they come from BaseActivity. The events this screen sends to mHandle are read back by
 * code in handleMessage below.
 */
public class Page6_1_DeviceManagementActivity extends BaseActivity {
    private LinearLayout mDeviceLists;
    /**
     * Overlay shown during a refresh. It holds the percentage bar mProgressBar2 and its label
     * mProgressText, which updateProgress keeps in step.
     */
    private LinearLayout mProgress;
    private ProgressBar mProgressBar2;
    private LinearLayout mProgressBar3;
    private TextView mProgressText;

    private TextView tvTitle;
    private ImageView add_device;
    private ImageView update_device;
    private ImageView back_device;

    /**
     * Callback counter and target shared by every refresh phase. Each phase resets both and adds
     * one to gateCount for each device that finishes or is skipped. It posts its done event when
     * the count reaches the target, so two phases running at once would mix their counts.
     */
    private int gateCount;
    private int totalGateCount;
    private View indicator;
    /**
     * Credentials returned with the latest gate list. GetGateInfo copies them onto every entry it
     * builds from that reply.
     */
    private String managerName;
    private String managerPassword;
    /**
     * Entries collected by the current refresh. UpdateMasterGates empties this list in place, and
     * it and GetGateInfo fill it. UpdateallGates and the version phase then check it, and the
     * result is finally copied into the global list.
     */
    ArrayList<ThermalSensingSolution> newGateList;
    /**
     * Device the user last picked. The reconnect, delete and result-dialog events all act on it,
     * so they need a selection made first.
     */
    ThermalSensingSolution mSelectedTss;

    private int mStreamCount=0;
    private int mStreamTotal=0;

    /**
     * One monitoring holder per drawn row, keyed by local key and device id joined with a dash.
     * UpdateDevices rebuilds this list, and PAGE6_1_GET_MONITORING_STATUS searches it by key.
     */
    private ArrayList<CustomDeviceLinearLayout> mMonitoringLayouts = new ArrayList<CustomDeviceLinearLayout>();

    /**
     * True while a scan is pending. It blocks the back button, and the last phase, the skip path
     * or an empty third phase clears it.
     */
    private Boolean isDeviceRefreshResultWait = false;
    CustomBasicAlertDialog dialogMonitoringConnect;
    CustomBasicAlertDialog dialogMonitoringConnectError;
    CustomBasicAlertDialogProgress dialogMonitoringConnecting;

    /**
     * Keys, in the same dash-joined form, of the devices that reported power-on mode in the latest
     * initMonitoring pass. Each pass starts by clearing it.
     */
    private HashSet<String> monitoringAvailableDevices = new HashSet<String>();
    private String monitoringRestartID = "";


    /**
     * Create function of this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited flag is false, none of the layout, listeners or dialogs below are set
        // up.
        if (!mStartedSafely) return;

        setContentView(R.layout.page6_1_activity_device_management);

        // Set action bar of this activity
        indicator = CustomActionbar.applyActionBarDeviceManagementActivity(this,
                getString(R.string.device_management),
                new View.OnClickListener() {        //back button
                    @Override
                    public void onClick(View v) {
                        // Back does nothing while a refresh is pending. Otherwise the selection
                        // resets to index 0 before the main screen opens.
                        if (isDeviceRefreshResultWait == true) return;

                        GlobalDeviceDataSet.getInstance();
                        GlobalDeviceDataSet.setSelectedDeviceIndex(0);
                        RouteActivity.startActivity(mActivityApp, new Intent(Page6_1_DeviceManagementActivity.this, Page3_MainActivity.class), true);
                    }
                },
                new View.OnClickListener() {        //"+" button
                    @Override
                    public void onClick(View v) {
                        GlobalDeviceDataSet.getInstance();
                        GlobalDeviceDataSet.setSelectedDeviceIndex(0);
                        Intent intent = new Intent(Page6_1_DeviceManagementActivity.this, Page2_DeviceConnectionActivity.class);
                        intent.putExtra("first", false);
                        RouteActivity.startActivity(mActivityApp, intent, false);
                    }
                },
                new View.OnClickListener() {        //"Refresh" button
                    @Override
                    public void onClick(View v) {
                        // The refresh button reruns the whole chain, starting again from the hello
                        // checks on masters.
                        UpdateGates();
                    }
                });
        tvTitle = indicator.findViewById(R.id.ActionBar_title);
        add_device = indicator.findViewById(R.id.action_device_management_activity1);
        update_device = indicator.findViewById(R.id.action_device_management_activity2);
        back_device = indicator.findViewById(R.id.ActionBar_txt_back);

        mDeviceLists = findViewById(R.id.device_management_linear1);
        mProgress = findViewById(R.id.progressBar_device_mgt);
        mProgressBar2 = findViewById(R.id.dev_mgt_progressBar2);
        mProgressBar2.setProgress(0);
        mProgressBar3 = findViewById(R.id.dev_mgt_progressBar3);
        mProgressBar3.setOnClickListener(null);
        mProgressText = findViewById(R.id.dev_mgt_progressBarValue);
        mProgressText.setText("0%");

        dialogMonitoringConnect = new CustomBasicAlertDialog(mContext, mContext.getString(R.string.connecting_monitoring), "");
        dialogMonitoringConnect.setCancelable(false);

        dialogMonitoringConnectError = new CustomBasicAlertDialog(mContext, mContext.getString(R.string.failed_connecting_monitoring), "");
        dialogMonitoringConnectError.setCancelable(false);
        dialogMonitoringConnecting = new CustomBasicAlertDialogProgress(mContext, mContext.getString(R.string.connecting_monitoring), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog's button drops any pending delayed monitor start, so the
                // monitor screen is not opened for it.
                if(mHandle.hasMessages(Event.PAGE6_1_MONITORING_START_DELAYED))
                    mHandle.removeMessages(Event.PAGE6_1_MONITORING_START_DELAYED);
            }
        });
        dialogMonitoringConnecting.setCancelable(false);


        //Network check flag (mMainScreenDeviceCheck)
        if (GlobalDeviceDataSet.getInstance().mMainScreenDeviceCheck) {
            Log.d("Read_DB", "skip UpdateGates - flag network check : true");
            mHandle.sendEmptyMessage(Event.PAGE6_1_SKIP_GATE_DONE);
        } else {
            UpdateGates();
            GlobalDeviceDataSet.getInstance().mMainScreenDeviceCheck = true;

        }
    }

    /**
     * The process of each message on this activity
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Master row tapped: arg1 is an index into the master-only list. The loop maps that index
        // to the entry in the full list with the same device id and local key. When several
        // entries match, the last one sets the selection.
        if (msg.what == Event.PAGE6_1_DEVICE_SELECTED) {
            Log.d("Read_DB", "Device mgt goto = " + msg.arg1);

            mSelectedTss = GlobalDeviceDataSet.getMasterTssByIndex(msg.arg1);
            GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(msg.arg1);
            ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();
            for (int x = 0; x < tss.size(); x++) {
                ThermalSensingSolution dev = tss.get(x);
                if (dev.getDeviceId().equals(mSelectedTss.getDeviceId())
                        && dev.getLocalKey().equals(mSelectedTss.getLocalKey())) {
                    mSelectedTss = dev;
                    GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(x);
                }
            }
            Log.e("Read_DB", "Selected Device : " + mSelectedTss.getmName());

            // Only an available device opens its management screen. An unavailable one flagged as
            // outdated gets an explanation dialog, and any other unavailable one gets the
            // unconnected-device dialog. The Master role decides that dialog's last argument.
            if (networkAvailable) {
                if (mSelectedTss.isAvailable() == true) {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page6_1_DeviceManagementActivity.this, Page6_2_DeviceMainActivity.class), false);
                } else {
                    Log.e("Read_DB", "Selected Device not connected : " + mSelectedTss.getmName());

                    // Cannot manage older SW
                    if (mSelectedTss.old_version_invalid) {
                        String txt = mContext.getString(R.string.old_sw_body3);
                        CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, mSelectedTss.getName(), txt);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        String txt = getString(R.string.txt_unconnected_device_warning);
                        CustomDialogUnconnectedDevice dialog =
                                new CustomDialogUnconnectedDevice(mContext, mHandle, mSelectedTss.getmName(),
                                        txt, "Master".equals(mSelectedTss.getmRole()));
                        dialog.show();
                    }
                }
            } else {
                // Without network no device lookup result is used; only the failure notice is
                // shown.
                new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString()).show();
            }
        } else if (msg.what == Event.PAGE6_1_DEVICE_RECONNECT) {
            Log.d("Read_DB", "Retry the gate : " + mSelectedTss.getmName());
            // Reconnect reports back through PAGE6_1_DEVICE_RECONNECT_SUCCEEDED or
            // PAGE6_1_DEVICE_RECONNECT_FAILED.
            Reconnect(mSelectedTss);
        } else if (msg.what == Event.PAGE6_1_DEVICE_DELETE) {
            Log.d("Read_DB", "Delete the gate : " + mSelectedTss.getmName());
            // The buttons are hidden here, and UpdateDevices shows them again at the end of its
            // redraw.
            add_device.setVisibility(View.INVISIBLE);
            update_device.setVisibility(View.INVISIBLE);
            back_device.setVisibility(View.INVISIBLE);
            DeleteDevice(mSelectedTss);
            UpdateDevices();
        } else if (msg.what == Event.PAGE6_1_DEVICE_RECONNECT_SUCCEEDED) {
            Log.d("Read_DB", "Retry the gate : " + mSelectedTss.getmName());
            Message okMsg = mHandle.obtainMessage(6100);
            String txt = getString(R.string.txt_device_reconnect_succeeded);
            CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, okMsg, mSelectedTss.getmName(), txt);
            dialog.show();
            // The list is redrawn only on success, so the device's new availability shows. The
            // failure branch marks the device unavailable but leaves the drawn list as it is.
            UpdateDevices();
        } else if (msg.what == Event.PAGE6_1_DEVICE_RECONNECT_FAILED) {
            String txt = getString(R.string.txt_device_reconnect_failed);
            Message okMsg = mHandle.obtainMessage(6100);
            CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, okMsg, mSelectedTss.getmName(), txt);
            dialog.show();
            Log.d("Read_DB", "Retry the gate : " + mSelectedTss.getmName());
        } else if (msg.what == Event.PAGE6_1_SCAN_GATE_DONE) {
            Log.d("Read_DB", "PAGE6_1_SCAN_GATE_DONE");
            // Phase one, the master hello checks, is done. Phase two fetches each available
            // master's gate list.
            UpdateMasterGates();
        } else if (msg.what == Event.PAGE6_1_SCAN_MASTER_GATE_DONE) {
            Log.d("Read_DB", "PAGE6_1_SCAN_MASTER_GATE_DONE");

            // Phase three re-checks every entry collected in phase two.
            UpdateallGates();
        } else if (msg.what == Event.PAGE6_1_SKIP_GATE_DONE) {
            // Skip path: no scan ran, so the wait state and overlay are cleared before drawing the
            // stored list.
            isDeviceRefreshResultWait = false;
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);

            UpdateDevices();
        } else if (msg.what == Event.PAGE6_1_SCAN_ALL_GATE_DONE) {
            Log.d("Read_DB", "PAGE6_1_SCAN_ALL_GATE_DONE");
            // Phase four reuses the counters for software-version reads. With an empty list the
            // done event is posted at once and the loop below does nothing.
            totalGateCount = newGateList.size();
            gateCount = 0;
            if (totalGateCount == 0) {
                mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
            }


            for (final ThermalSensingSolution dev : newGateList) {
                // Unavailable entries are counted without a request. For example, with three
                // entries of which one is unavailable, the skip brings the count to 1 and the two
                // callbacks bring it to 3, which posts the done event.
                if (!dev.isAvailable()) {
                    //skip the gate with error from checking software version.
                    gateCount++;
                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
                    }
                    continue;
                }

                Call<CustomHttpManager.Settings> c =
                        CustomHttpManager.getApiService(dev.getAddress(), dev.getModelType())
                                .getMobileSetting(dev.getLocalKey());
                c.enqueue(new CustomCallback<CustomHttpManager.Settings>(mContext) {

                    @Override
                    public void onResponse(Call<CustomHttpManager.Settings> call, retrofit2.Response<CustomHttpManager.Settings> response) {
                        // Every outcome counts each entry once: empty body, success, false result
                        // or transport failure. The done event therefore follows the last of
                        // totalGateCount answers or skips.
                        if (response.body() == null) {
                            gateCount++;
                            if (gateCount >= totalGateCount) {
                                mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
                            }
                            return;
                        }

                        // Here the result is compared as the string "false". Any other value
                        // counts as success, and the message's app_version field becomes the
                        // stored version, or an empty string when the field is absent.
                        if (!response.body().getResult().equals("false")) {
                            JsonObject data = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject();
                            String getSoftwareVersion = "";
                            if (data.get("app_version") != null) getSoftwareVersion = data.get("app_version").getAsString();
                            dev.setSoftware_version(getSoftwareVersion);
                            gateCount++;

                            if (gateCount >= totalGateCount) {
                                mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
                            }

                        } else {
                            Log.e("Read_DB", "Wrong key");
                            gateCount++;
                            if (gateCount >= totalGateCount) {
                                mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                        super.onFailure(call, t);
                        gateCount++;
                        if (gateCount >= totalGateCount) {
                            mHandle.sendEmptyMessage(Event.PAGE6_1_GET_SW_VERSION_DONE);
                        }
                    }
                });
            }
        } else if (msg.what == Event.PAGE6_1_GET_SW_VERSION_DONE) {
            Log.d("Read_DB", "PAGE6_1_GET_SW_VERSION_DONE");

            //--- update tss ----
            GlobalDeviceDataSet.getInstance().setTss(new ArrayList<ThermalSensingSolution>(newGateList));

            // The stored file is rewritten with one toString line per entry. With an empty list it
            // is only removed.
            FileIO.removeFile(mContext, "deviceList.txt");
            if (!newGateList.isEmpty()) {
                for (ThermalSensingSolution dev : newGateList) {
                    FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", dev.toString());
                }
            }

            //---- check SW version ----
            ArrayList<String> bannedOldSw = new ArrayList<>();
            ArrayList<ThermalSensingSolution> allGates = GlobalDeviceDataSet.getInstance().getTss();
            for (ThermalSensingSolution tss : allGates) {
                String myver = tss.getSoftware_version();
                // Unreachable entries and entries with no reported version are never flagged, and
                // a flag from an earlier pass is cleared.
                if (!tss.isAvailable() || myver.isEmpty()) {
                    tss.old_version_invalid = false;
                    continue;
                }

                //---- check lowest version ----
                int myver_int = FileIO.getVersionCode(myver);
                // Only versions beginning with the character 1 or 2 are checked, each against its
                // own floor. For example, a version beginning with 1 whose getVersionCode value is
                // below that of 1.2.8 is flagged, marked unavailable and named in the dialog.
                // Versions beginning with any other character keep their previous flag.
                if (myver.startsWith("1")) {
                    int minver_int = FileIO.getVersionCode("1.2.8");
                    tss.old_version_invalid = myver_int < minver_int;
                    bannedOldSw = setDisabledOldDeviceList(bannedOldSw, myver_int < minver_int, tss);
                } else if (myver.startsWith("2")) {
                    int minver_int = FileIO.getVersionCode("2.0.2");
                    tss.old_version_invalid = myver_int < minver_int;
                    bannedOldSw = setDisabledOldDeviceList(bannedOldSw, myver_int < minver_int, tss);
                }
            }

            //---- old SW comments ----
            if (bannedOldSw.size() > 0) {
                String txt = mContext.getString(R.string.old_sw_body1);
                for (String name : bannedOldSw) txt += "- " + name + "\n";
                txt += "\n";
                txt += mContext.getString(R.string.old_sw_body2);

                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", txt);
                dialog.setCancelable(false);
                dialog.show();
            }

            //--- draw tss ----
            UpdateDevices();

            // UpdateDevices has already shown the buttons. This phase then fills the bar and
            // removes the overlay, which ends the refresh.
            add_device.setVisibility(View.VISIBLE);
            update_device.setVisibility(View.VISIBLE);
            back_device.setVisibility(View.VISIBLE);
            mProgressBar2.setProgress(100);
            isDeviceRefreshResultWait = false;
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);
        } else if (msg.what == Event.PAGE6_1_DEVICE_SLAVE_SELECTED) {
            // Slave row tapped: obj carries the device id. The last Slave entry with that id
            // becomes the selection, and the event is dropped if none matches. Unlike the master
            // path, there is no outdated-software dialog here.
            String slaveID = (String) msg.obj;

            Log.d("Read_DB", "Device mgt slave id = " + slaveID);
            boolean bif_found = false;
            ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();
            for (int j = 0; j < tss.size(); j++) {
                ThermalSensingSolution dev = tss.get(j);
                if (dev.getDeviceId().equals(slaveID) && dev.getmRole().equals("Slave")) {
                    mSelectedTss = dev;
                    GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(j);
                    bif_found = true;
                }
            }

            if (bif_found == false) return false;
            Log.e("Read_DB", "Selected Device : " + mSelectedTss.getmName());
            Log.e("Read_DB", "Selected Device : " + GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex());
            Log.e("Read_DB", "Selected Device : " + GlobalDeviceDataSet.getInstance().getTssByIndex(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex()).getName());
            if (networkAvailable) {
                if (mSelectedTss.isAvailable() == true) {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page6_1_DeviceManagementActivity.this, Page6_2_DeviceMainActivity.class), false);
                } else {
                    Log.e("Read_DB", "Selected Device not connected : " + mSelectedTss.getmName());
                    String txt = getString(R.string.txt_unconnected_device_warning);
                    CustomDialogUnconnectedDevice dialog =
                            new CustomDialogUnconnectedDevice(mContext, mHandle, mSelectedTss.getmName(),
                                    txt, "Master".equals(mSelectedTss.getmRole()));
                    dialog.show();
                }
            } else {
                new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString()).show();
            }
        } else if(msg.what == Event.PAGE6_1_GET_MONITORING_STATUS) {
            // A device answered yes to the power-on query. Its row, found by the same dash-joined
            // key, gets the active icon and a click listener. The click selects the first entry
            // with the same device id and role, then goes through
            // PAGE6_1_MONITORING_START_DELAYED. Only the first row with the key is updated.
            final ThermalSensingSolution targetTss = (ThermalSensingSolution) msg.obj;
            String localDeviceKey = targetTss.getLocalKey() + "-" + targetTss.getDeviceId();
            for(CustomDeviceLinearLayout layout : mMonitoringLayouts) {
                if(layout.mLocalKey.equals(localDeviceKey)) {

                    layout.mMonitorIcon.setImageResource(R.drawable.monitoring_icon);

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();
                            for (int x = 0; x < tss.size(); x++) {
                                ThermalSensingSolution dev = tss.get(x);
                                if (dev.getDeviceId().equals(targetTss.getDeviceId())
                                        && targetTss.getmRole().equals(dev.getmRole())) {
                                    GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(x);
                                    break;
                                }
                            }
                            mHandle.sendEmptyMessage(Event.PAGE6_1_MONITORING_START_DELAYED);
                        }
                    });

                    break;
                }
            }
        } else if(msg.what == Event.PAGE6_1_MONITORING_RESTART_REQUEST) {
            // Restart acts on the currently selected device. An empty or false answer, or a
            // transport failure, swaps the connecting dialog for the error dialog. Success waits
            // 5000 ms and then queries power-on mode for all devices again.
            ArrayList<ThermalSensingSolution> allTss = GlobalDeviceDataSet.getInstance().getTss();
            ThermalSensingSolution tss = allTss.get(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex());
            final Call<CustomHttpManager.CommonResponse> call =
                    CustomHttpManager.getApiService(tss.getAddress(), tss.getModelType())
                            .restartMonitoring(tss.getLocalKey());
            call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {

                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> _call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(_call, response);

                    if (response.body() == null || !response.body().getResult()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogMonitoringConnect != null)
                                    dialogMonitoringConnect.dismiss();
                                if (dialogMonitoringConnectError != null)
                                    dialogMonitoringConnectError.show();
                            }
                        });
                    } else {
                        mHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initMonitoring();
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dialogMonitoringConnect != null)
                                dialogMonitoringConnect.dismiss();
                            if(dialogMonitoringConnectError != null)
                                dialogMonitoringConnectError.show();
                        }
                    });
                }
            });
        } else if(msg.what == Event.PAGE6_1_MONITORING_START_DELAYED) {
            // Reached from a monitoring icon click. The connecting dialog is closed if it is
            // showing, and then the monitor screen opens.
            if (dialogMonitoringConnecting != null && dialogMonitoringConnecting.isShowing()){
                dialogMonitoringConnecting.dismiss();
            }
            Intent i = new Intent(this, Page7_6_1_MonitorActivity.class);
            RouteActivity.startActivity(mActivityApp, i, false);
        }
        return false;
    }

    /**
     * Update the list of device with recently scanned data
     */
    private void UpdateDevices() {
        // Rebuilds the whole list view from the global list, discarding every view and monitoring
        // holder from the previous draw first.
        ArrayList<ThermalSensingSolution> allDevList = GlobalDeviceDataSet.getInstance().getTss();
        Log.d("Read_DB", "all gates 1 = " + allDevList.size());
        add_device.setVisibility(View.INVISIBLE);
        update_device.setVisibility(View.INVISIBLE);
        back_device.setVisibility(View.INVISIBLE);
        if (mDeviceLists.getChildCount() > 0) {
            mDeviceLists.removeAllViews();
        }

        mMonitoringLayouts.clear();

        ArrayList<ThermalSensingSolution> masterDevList = new ArrayList<ThermalSensingSolution>();
        // Each master's slave list is rebuilt from the Slave entries that share its master id,
        // then sorted by name. A master without slaves still gets a card.
        for (ThermalSensingSolution dev : allDevList) {
            if (dev.getmRole().equals("Master")) {
                dev.ClearSlaves();

                for (ThermalSensingSolution _dev : allDevList) {
                    Log.d("Read_DB","gate role = " + _dev.getmRole() + ", name = " + _dev.getmName());

                    if (_dev.getmRole().equals("Slave")) {
                        Log.d("Read_DB","slave master ID = " + _dev.getMasterID() + ", master ID = " + dev.getMasterID());
                        if (_dev.getMasterID().equals(dev.getMasterID())) {
                            dev.SetSlave(_dev.getmName(), _dev.getmAddress(), _dev.getDeviceId(), _dev.isAvailable());
                        }
                    }
                }
                masterDevList.add(dev);
                Log.d("Read_DB","Gate info : name = " + dev.getmName() + ", slaves = " + dev.GetSlaves().size());
                Collections.sort(dev.GetSlaves(), new Comparator<ThermalSensingSolution.SlaveGate>() {
                    @Override
                    public int compare(ThermalSensingSolution.SlaveGate slaveGate, ThermalSensingSolution.SlaveGate t1) {
                        return slaveGate.getName().compareTo(t1.getName());
                    }
                });
            }
        }
        // The master-only list is stored globally because the row clicks and
        // PAGE6_1_DEVICE_SELECTED index into it.
        GlobalDeviceDataSet.getInstance().setMasterTss(masterDevList);

        // Masters are drawn from last to first, so with masters A, B and C in the list, the cards
        // read C, B, A from the top.
        for (int i = masterDevList.size()-1; i>=0; i--) {
            ThermalSensingSolution dev = masterDevList.get(i);
            LinearLayout baseLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            baseLayout.setLayoutParams(baseLayoutParams);
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            baseLayout.setBackgroundResource(R.drawable.custom_round_background1);

            if (baseLayout.getChildCount() > 0) {
                baseLayout.addView(CustomInflater.makeDeviceDivider(mContext, baseLayout));
            }

            View masterGate = CustomInflater.makeDeviceListView(mContext, baseLayout, dev.getName(), dev.getAddress(), dev.getmRole().equals("Master"), dev.isAvailable());
            // The click finds its row again by the shown name and address text, searching the
            // master list. The last match wins, and no event is sent when nothing matches.
            masterGate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String deviceName = ((TextView)view.findViewById(R.id.devicelist_name)).getText().toString();
                    String deviceAddress = ((TextView)view.findViewById(R.id.devicelist_subname)).getText().toString();

                    int selectedDeviceIndex = -1;
                    for(int j=0;j<GlobalDeviceDataSet.getInstance().getMasterTss().size(); j++) {
                        if(GlobalDeviceDataSet.getInstance().getMasterTssByIndex(j).getName().equals(deviceName)) {
                            if(GlobalDeviceDataSet.getInstance().getMasterTssByIndex(j).getAddress().equals(deviceAddress)) {
                                selectedDeviceIndex = j;
                            }
                        }
                    }
                    if(selectedDeviceIndex != -1) {
                        Message msg = mHandle.obtainMessage(Event.PAGE6_1_DEVICE_SELECTED);
                        msg.arg1 = selectedDeviceIndex;
                        mHandle.sendMessage(msg);
                    }
                }
            });

            CustomDeviceLinearLayout monitor_icon = masterGate.findViewById(R.id.devicelist_monitoring);
            // initMonitoring and PAGE6_1_GET_MONITORING_STATUS build this same dash-joined string
            // to find the row.
            monitor_icon.mLocalKey = dev.getLocalKey() + "-" + dev.getDeviceId();
            monitor_icon.mMonitorIcon = (ImageView)monitor_icon.findViewById(R.id.monitor_icon);
            monitor_icon.setVisibility(View.VISIBLE);

            String localDeviceKey = dev.getLocalKey() + "-" + dev.getDeviceId();
            mMonitoringLayouts.add(monitor_icon);

            baseLayout.addView(masterGate);

            // The base layout already holds the master row, so each slave row is preceded by a
            // divider.
            for (int j = 0; j < dev.GetSlaves().size(); j++) {
                ThermalSensingSolution.SlaveGate slave = (ThermalSensingSolution.SlaveGate) dev.GetSlaves().get(j);
                if (baseLayout.getChildCount() > 0) {
                    baseLayout.addView(CustomInflater.makeDeviceDivider(mContext, baseLayout));
                }

                View slaveGate = CustomInflater.makeDeviceListView(mContext, baseLayout, slave.getName(), slave.getGateIP(), false, slave.isAvailable());

                CustomDeviceLinearLayout layoutMonitorSlave = slaveGate.findViewById(R.id.devicelist_monitoring);
                layoutMonitorSlave.setVisibility(View.VISIBLE);
                // The slave row's key joins the master's local key with the device id of the first
                // Slave entry at the same address. Entries built by GetGateInfo carry the master's
                // local key, so this matches the key initMonitoring builds. If no address matches,
                // no key is assigned here.
                for(ThermalSensingSolution slaveDev: allDevList) {
                    if(slaveDev.getmRole().equals("Slave") && slaveDev.getAddress().equals(slave.getGateIP())) {
                        layoutMonitorSlave.mLocalKey = dev.getLocalKey() + "-" + slaveDev.getDeviceId();
                        break;
                    }
                }

                layoutMonitorSlave.mMonitorIcon = (ImageView)layoutMonitorSlave.findViewById(R.id.monitor_icon);
                mMonitoringLayouts.add(layoutMonitorSlave);


                baseLayout.addView(slaveGate);

                slaveGate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String deviceName = ((TextView)view.findViewById(R.id.devicelist_name)).getText().toString();
                        String deviceAddress = ((TextView)view.findViewById(R.id.devicelist_subname)).getText().toString();

                        // Like the master row's click, but it searches the full list and sends the
                        // found device id in PAGE6_1_DEVICE_SLAVE_SELECTED.
                        int selectedDeviceIndex = -1;
                        for(int j=0;j<GlobalDeviceDataSet.getInstance().getTss().size(); j++) {
                            if(GlobalDeviceDataSet.getInstance().getTssByIndex(j).getName().equals(deviceName)) {
                                if(GlobalDeviceDataSet.getInstance().getTssByIndex(j).getAddress().equals(deviceAddress)) {
                                    selectedDeviceIndex = j;
                                }
                            }
                        }
                        if(selectedDeviceIndex != -1) {
                            ThermalSensingSolution dev = GlobalDeviceDataSet.getInstance().getTssByIndex(selectedDeviceIndex);
                            Message msg = mHandle.obtainMessage(Event.PAGE6_1_DEVICE_SLAVE_SELECTED);
                            msg.obj = dev.getDeviceId();
                            mHandle.sendMessage(msg);
                        }
                    }
                });
            }

            mDeviceLists.addView(baseLayout);

            LinearLayout baseLayout2 = new LinearLayout(mContext);
            // A 16 dp spacer follows each card, converted to pixels by screen density: at density
            // 2.0 it is 32 px, and at 2.625 it is 42 px after truncation.
            LinearLayout.LayoutParams baseLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(16.0f * mContext.getResources().getDisplayMetrics().density));
            baseLayout2.setLayoutParams(baseLayoutParams2);
            baseLayout2.setOrientation(LinearLayout.VERTICAL);
            mDeviceLists.addView(baseLayout2);
        }

        add_device.setVisibility(View.VISIBLE);
        update_device.setVisibility(View.VISIBLE);
        back_device.setVisibility(View.VISIBLE);
        // Every drawn icon now starts disabled and is enabled one by one as power-on answers
        // arrive.
        initMonitoring();
    }

    private void MarkUnAvailable() {
    }
    /**
     * Marks an outdated device unavailable and adds its name to the list, returning that same list
     * to the caller. A device that is not outdated leaves both unchanged.
     */
    private ArrayList<String> setDisabledOldDeviceList(ArrayList<String> list, boolean invalid, ThermalSensingSolution tss) {
        if (invalid) {
            tss.setAvailable(false);
            MarkUnAvailable();
            list.add(tss.getmName());
        }
        return list;
    }

    /**
     * Removes every entry that shares dev's master id, so deleting a master also removes its
     * slaves. It then rewrites deviceList.txt with the remaining entries, one toString line each.
     */
    private void DeleteDevice(ThermalSensingSolution dev) {
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();
        ArrayList<ThermalSensingSolution> newtss = new ArrayList<ThermalSensingSolution>();

        ArrayList<String> devinfo = new ArrayList<String>();
        for (ThermalSensingSolution t : tss) {
            if (t.getMasterID().equals(dev.getMasterID())) {
                Log.d("Read_DB", "Delete device : " + t.getmName());
            } else {
                devinfo.add(t.toString());
                newtss.add(t);
            }
        }
        GlobalDeviceDataSet.getInstance().setTss(newtss);

        FileIO.removeFile(mContext, "deviceList.txt");

        if (devinfo.size() != 0) {
            for (int i = 0; i < devinfo.size(); i++) {
                Log.d("Read_DB", "Remain device : " + devinfo.get(i));
                FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", devinfo.get(i));
            }
        }
    }


    /**
     * Try to connect the gate
     */
    private void Reconnect(ThermalSensingSolution dev) {
        // Sends a hello with the device's stored credentials. A true result marks the device
        // available. An empty body, a false result or a transport failure marks it unavailable.
        // Each outcome posts the matching event.
        final ThermalSensingSolution tss = dev;
        CustomHttpManager.Hello hello = new CustomHttpManager.Hello(dev.getUsername(), dev.getPassword());
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(dev.getAddress(), dev.getModelType())
                .postHello(dev.getLocalKey(), hello);
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {

            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, retrofit2.Response<CustomHttpManager.CommonResponse> response) {
                super.onResponse(call, response);

                if (response.body() == null) {
                    tss.setAvailable(false);
                    mHandle.sendEmptyMessage(Event.PAGE6_1_DEVICE_RECONNECT_FAILED);
                    return;
                }

                if ((response.body().getResult() == true)) {
                    tss.setAvailable(true);
                    mHandle.sendEmptyMessage(Event.PAGE6_1_DEVICE_RECONNECT_SUCCEEDED);
                } else {
                    tss.setAvailable(false);
                    mHandle.sendEmptyMessage(Event.PAGE6_1_DEVICE_RECONNECT_FAILED);
                }
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);
                tss.setAvailable(false);
                mHandle.sendEmptyMessage(Event.PAGE6_1_DEVICE_RECONNECT_FAILED);
            }
        });

    }


    /**
     * Takes a fraction from 0 to 1: for example, 3 of 8 done gives 0.375, which is shown as 37
     * after truncation.
     */
    private void updateProgress(float f){
        mProgressBar2.setProgress((int)(f * 100.0f));
        mProgressText.setText((int)(f * 100.0f) + "%");
    }
    /**
     * Get registered device list and send request 'hello message' to all of them
     */
    private void UpdateGates() {
        // A test-device setup skips the network and just draws the stored list.
        if (GlobalDeviceDataSet.getInstance().isTestDevice()) {
            UpdateDevices();
            return;
        }

        add_device.setVisibility(View.INVISIBLE);
        update_device.setVisibility(View.INVISIBLE);
        back_device.setVisibility(View.INVISIBLE);

        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();

        // With no devices, or no masters, the chain never starts: no done event is posted, the
        // wait flag stays false and the overlay stays hidden.
        if (tss.size() == 0) {
            add_device.setVisibility(View.VISIBLE);
            update_device.setVisibility(View.VISIBLE);
            back_device.setVisibility(View.VISIBLE);
            return;
        }

        // Phase one counts only masters. Slaves are reached later through their master's gate
        // list.
        gateCount = 0;
        totalGateCount = 0;
        for (final ThermalSensingSolution dev : tss) {
            if (dev.getmRole().equals("Master")) totalGateCount++;
        }
        if (totalGateCount == 0) {
            add_device.setVisibility(View.VISIBLE);
            update_device.setVisibility(View.VISIBLE);
            back_device.setVisibility(View.VISIBLE);
            return;
        }

        isDeviceRefreshResultWait = true;
        mProgress.setVisibility(View.VISIBLE);
        // Swallow clicks while the progress overlay is shown
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mProgressBar2.setProgress(0);
        mProgressText.setText("0%");


        for (final ThermalSensingSolution dev : tss) {
            if (!dev.getmRole().equals("Master")) continue;

            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(dev.getUsername(), dev.getPassword());
            Call<CustomHttpManager.CommonResponse> c = CustomHttpManager.getApiService(dev.getAddress(), 5, dev.getModelType())
                    .postHello(dev.getLocalKey(), hello);

            c.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, retrofit2.Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    // Each master counts once whatever the outcome, and the last one to finish
                    // posts PAGE6_1_SCAN_GATE_DONE. This phase draws no progress.
                    if (response.body() == null) {
                        dev.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status response.body() is null");
                        gateCount++;
                        if (gateCount >= totalGateCount) {
                            mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_GATE_DONE);
                        }
                        return;
                    }

                    if (response.body().getResult() == true) {
                        dev.setAvailable(true);
                    } else {
                        dev.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status false : " + response.body().getMessage());
                        Log.e("Read_DB", "tss failed : " + dev.getmName());
                    }

                    gateCount++;

                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_GATE_DONE);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    dev.setAvailable(false);
                    MarkUnAvailable();
                    Log.e("Read_DB", "tss status failed : " + t.toString());
                    gateCount++;

                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_GATE_DONE);
                    }
                }
            });
        }
    }


    private void UpdateallGates() {
        // Checks every collected entry, masters and slaves alike. An empty list ends the refresh
        // here without PAGE6_1_SCAN_ALL_GATE_DONE, so the version phase and redraw do not run.
        ArrayList<ThermalSensingSolution> tss = newGateList;
        gateCount = 0;
        totalGateCount = tss.size();
        isDeviceRefreshResultWait = true;

        mProgress.setVisibility(View.VISIBLE);
        // Swallow clicks while the progress overlay is shown
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if (totalGateCount == 0) {
            isDeviceRefreshResultWait = false;
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);
            return;
        }

        for (final ThermalSensingSolution dev : tss) {
            // Masters already found unavailable are counted without a request. Slaves are always
            // queried, even when their master is down.
            if (dev.getmRole().equals("Master") && dev.isAvailable() == false) {
                gateCount++;
                if (gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_ALL_GATE_DONE);
                }
                else {
                    updateProgress(((float) gateCount)/totalGateCount);
                }
                continue;
            }

            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(dev.getUsername(), dev.getPassword());
            Call<CustomHttpManager.CommonResponse> c = CustomHttpManager.getApiService(dev.getAddress(), 5, dev.getModelType())
                    .postHello(dev.getLocalKey(), hello);


            c.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, retrofit2.Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    if (response.body() == null) {
                        dev.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "UpdateallGates response is not good : " + dev.getmName());
                    } else if (response.body().getResult() == true) {
                        dev.setAvailable(true);
                    } else {
                        dev.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status false 1 : " + response.body().getMessage());
                        Log.e("Read_DB", "tss failed 1 : " + dev.getmName());
                    }

                    gateCount++;
                    // Progress is drawn for every count except the last, where the done event
                    // takes over. With 4 entries, the bar shows 25%, 50% and 75% before the
                    // version phase starts.
                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_ALL_GATE_DONE);
                    }
                    else {
                        updateProgress(((float) gateCount)/totalGateCount);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    dev.setAvailable(false);
                    MarkUnAvailable();
                    Log.e("Read_DB", "tss status failed 2 : " + t.toString());
                    gateCount++;

                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_ALL_GATE_DONE);
                    }
                    else {
                        updateProgress(((float) gateCount)/totalGateCount);
                    }
                }
            });
        }
    }


    /**
     * Phase two works from the masters in the global list. newGateList is emptied in place rather
     * than replaced, then refilled here and in the gate-info callbacks.
     */
    private void UpdateMasterGates() {
        ArrayList<ThermalSensingSolution> tss = new ArrayList<ThermalSensingSolution>();
        ArrayList<ThermalSensingSolution> alltss = GlobalDeviceDataSet.getInstance().getTss();
        for (ThermalSensingSolution dev : alltss) {
            if (dev.getmRole().equals("Master")) {
                tss.add(dev);
            }
        }
        if (newGateList == null) newGateList = new ArrayList<ThermalSensingSolution>();
        while (!newGateList.isEmpty()) {
            newGateList.remove(0);
        }
        Log.d("Read_DB","UpdateMasterGates :" + alltss.size() + ", " + tss.size());
        gateCount = 0;
        totalGateCount = tss.size();
        // An available master's gate list is fetched. An unavailable master is carried over with
        // its stored slaves and counted at once, using the same slave rule as addStoredSlaves.
        for (final ThermalSensingSolution dev : tss) {
            if (dev.isAvailable()) GetGateInfo(dev);
            else {
                newGateList.add(dev);
                Log.d("Read_DB","This master is not working : " + dev.getmName());
                for (ThermalSensingSolution _dev : alltss) {
                    if (_dev.getmRole().equals("Slave") && _dev.getMasterID().equals(dev.getDeviceId())) {
                        newGateList.add(_dev);
                    }
                }
                gateCount++;
                if (gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_MASTER_GATE_DONE);
                }
            }
        }
    }

    /**
     * Fetches the master's view of its group and turns each listed gate, the master included, into
     * a Tsb entry. Each entry shares the master's local key and model type.
     */
    private void GetGateInfo(ThermalSensingSolution dev) {
        final ThermalSensingSolution _dev = dev;
        Call<InterlockGate> c = CustomHttpManager.getApiService(dev.getAddress(), 5, dev.getModelType())
                .getGateInfo(dev.getLocalKey());
        c.enqueue(new CustomCallback<InterlockGate>(mContext) {

            @Override
            public void onResponse(Call<InterlockGate> call, retrofit2.Response<InterlockGate> response) {
                // A null body keeps the stored master, marked unavailable, together with its
                // stored slaves in the new list.
                if (response.body() == null) {
                    Log.e("Read_DB", "Gate info response.body() is null");
                    _dev.setAvailable(false);
                    newGateList.add(_dev);
                    addStoredSlaves(_dev);
                    gateCount++;
                    if (gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_MASTER_GATE_DONE);
                    }
                    return;
                }
                // The reply's name and password are kept in fields and set as the credentials of
                // every entry built from this reply.
                ArrayList allinfo = response.body().getMessage();
                managerName = response.body().getName();
                managerPassword = response.body().getPassword();

                InterlockGate dev;
                ArrayList<InterlockGate> gate = new ArrayList<InterlockGate>();
                Log.d("Read_DB",_dev.getmName() + " Gate array size = " + allinfo.size());

                // An element that lacks any of the fields read below, or holds one of the wrong
                // type, throws; it is logged and skipped, and the other elements are kept.
                for (int i = 0; i < allinfo.size(); i++) {
                    try {
                        JsonObject info = new Gson().toJsonTree(allinfo.get(i)).getAsJsonObject();
                        dev = new InterlockGate(info.get("gate_ip").getAsString(), info.get("gate_name").getAsString(), info.get("gate_role").getAsString());
                        dev.setConnect_yn(info.get("connect_yn").getAsInt());
                        dev.setCreate_user(info.get("create_user").getAsString());
                        dev.setCreated_at(info.get("created_at").getAsString());
                        dev.setGate_id(info.get("gate_id").getAsString());
                        dev.setHw_model(info.get("hw_model").getAsString());
                        dev.setHw_version(info.get("hw_version").getAsString());
                        dev.setId(info.get("id").getAsInt());
                        dev.setMaster_yn(info.get("master_yn").getAsInt());
                        dev.setOperate_state(info.get("operate_state").getAsInt());
                        dev.setOrphan(info.get("orphan").getAsInt());
                        dev.setSw_model(info.get("sw_model").getAsString());
                        dev.setSw_version(info.get("sw_version").getAsString());
                        dev.setToBeUpdated(info.get("toBeUpdated").getAsInt());
                        dev.setUpdated_at(info.get("updated_at").getAsString());
                        dev.setUpdated_user(info.get("updated_user").getAsString());
                        gate.add(dev);
                        Log.d("Read_DB","Gate added : " + dev.getGate_name());
                    } catch (Exception e) {
                        Log.e("Read_DB", "gate error : " + e.toString());
                    }
                }

                // The gate_id of the first gate with the Master role becomes every entry's master
                // id, or an empty string when no gate has that role. UpdateDevices groups slaves
                // under their master by this id.
                String masterGateID = "";
                for (int i = 0; i < gate.size(); i++) {
                    if (gate.get(i).getGate_role().equals("Master")) {
                        masterGateID = gate.get(i).getGate_id();
                        break;
                    }
                }

                for (InterlockGate gateInfo : gate) {
                    Tsb tsb = new Tsb(gateInfo.getGate_name(), gateInfo.getGate_ip(), _dev.getLocalKey());
                    tsb.setDeviceID(gateInfo.getGate_id());
                    tsb.setmRole(gateInfo.getGate_role());
                    tsb.setMasterID(masterGateID);
                    tsb.setPassword(managerPassword);
                    tsb.setUsername(managerName);
                    tsb.setModelType(_dev.getModelType());
                    newGateList.add(tsb);
                }
                // A list with no usable gate keeps the master as a null body does.
                if (gate.isEmpty()) {
                    _dev.setAvailable(false);
                    newGateList.add(_dev);
                    addStoredSlaves(_dev);
                }
                Log.d("Read_DB","Gate info done : " + gate.size());
                // This reply counts once for its master, whatever number of gates it added.
                gateCount++;
                if (gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_MASTER_GATE_DONE);
                }
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {
                // A transport failure keeps the stored master, marked unavailable, with its stored
                // slaves, and still counts once.
                Log.e("Read_DB", "Gate info failed : " + t.toString());
                _dev.setAvailable(false);
                newGateList.add(_dev);
                addStoredSlaves(_dev);

                gateCount++;
                if (gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE6_1_SCAN_MASTER_GATE_DONE);
                }
            }
        });
    }

    /**
     * Adds the stored Slave entries whose master id equals the master's device id, so a master
     * kept after a failed fetch keeps its known slaves in the new list.
     */
    private void addStoredSlaves(ThermalSensingSolution master) {
        for (ThermalSensingSolution s : GlobalDeviceDataSet.getInstance().getTss()) {
            if (s.getmRole().equals("Slave") && s.getMasterID().equals(master.getDeviceId())) {
                newGateList.add(s);
            }
        }
    }

    /**
     * Resets every icon to disabled with no click listener. It then asks every device in the
     * global list, masters and slaves, whether it is in power-on mode. Each yes posts
     * PAGE6_1_GET_MONITORING_STATUS carrying that device.
     */
    private void initMonitoring() {
        monitoringAvailableDevices.clear();
        for (CustomDeviceLinearLayout layout : mMonitoringLayouts) {
            layout.mMonitorIcon.setImageResource(R.drawable.monitoring_icon_disable);
            layout.setOnClickListener(null);
        }

        ArrayList<ThermalSensingSolution> alltss = GlobalDeviceDataSet.getInstance().getTss();
        for (int x=0; x<alltss.size(); x++) {
            final ThermalSensingSolution tss = alltss.get(x);

            Call<CustomHttpManager.CommonResponse> call =
                    CustomHttpManager.getApiService(tss.getAddress(), tss.getModelType())
                            .isInPowerOnMode(tss.getLocalKey());
            call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> _call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(_call, response);

                    // A failure, an empty body or a false answer leaves that device's row disabled
                    // and its key out of monitoringAvailableDevices.
                    if (response.body() != null && response.body().getResult()) {
                        String localDeviceKey = tss.getLocalKey() + "-" + tss.getDeviceId();

                        Message msg = mHandle.obtainMessage(Event.PAGE6_1_GET_MONITORING_STATUS);
                        msg.obj = tss;
                        mHandle.sendMessage(msg);
                        monitoringAvailableDevices.add(localDeviceKey);
                    }
                }
            });
        }
    }
}
