/*
 * Shows the app's main menu and, on the first visit in a process, runs a chain of network checks
 * that rebuilds the stored gate list. onCreate wires four menu tiles and an alarm icon to other
 * screens; the alarm icon and two of the tiles open only when networkAvailable is true. It then
 * starts UpdateGates, unless mMainScreenDeviceCheck shows that the scan already ran. Each phase
 * sends one request per gate, counts finished callbacks in gateCount against totalGateCount, and
 * posts an Event once that count is reached. handleMessage then starts the next phase in this
 * order: master hello, gate-list collection into newGateList, hello to every candidate,
 * software-version fetch, and finally saving the list and flagging outdated software.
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
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Page3_MainActivity extends BaseActivity {
    private LinearLayout mTemplateManagement = null;
    private LinearLayout mDeviceManagement = null;
    private LinearLayout mAppSetting = null;
    private LinearLayout mCheckHistory = null;
    private LinearLayout mProgress;
    private ProgressBar mProgressBar2;
    private TextView mProgressText;
    private ImageView mAlarm;
    /**
     * Shared by every scan phase: each phase resets both, each finished gate adds one to
     * gateCount, and the phase ends when gateCount reaches totalGateCount. Phases run one after
     * another, so one pair serves them all.
     */
    private int gateCount = 0;
    private int totalGateCount = 0;
    /**
     * Credentials reported by the master that answered last in GetGateInfo; they are copied into
     * that master's new entries in the same callback, before another master's reply can overwrite
     * them.
     */
    private String managerName;
    private String managerPassword;
    /**
     * Candidate gate list built by UpdateMasterGates and GetGateInfo, checked by the later phases
     * and finally installed as the global list; it stays null until a scan reaches
     * UpdateMasterGates.
     */
    ArrayList<ThermalSensingSolution> newGateList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_SafePass_NoActionBar);
        setContentView(R.layout.page3_activity_main);

        // The device set is reloaded unless a scan already ran in this process and the set is
        // still initialized; the empty branch is that skip case.
        if(GlobalDeviceDataSet.getInstance().mMainScreenDeviceCheck && GlobalDeviceDataSet.getInstance().isInitialized()) {
        } else {
            GlobalDeviceDataSet.getInstance().initializeGlobalDevice(mContext);
        }

        // -1 means no gate is selected, so the first entry becomes the default.
        if(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex() == -1) {
            GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(0);
        }

        mAlarm = findViewById(R.id.main_alarm);
        mAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarm history needs the network; without it a dialog is shown instead of
                // navigating.
                if(networkAvailable == false) {
                    CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString());
                    dialog.show();
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page3_MainActivity.this, page4_AlarmHistoryActivity.class), false);
                }
            }
        });

        mTemplateManagement = findViewById(R.id.main_template_management);
        mTemplateManagement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Templates open with no network check, unlike alarm history, device management
                // and check history.
                RouteActivity.startActivity(mActivityApp, new Intent(Page3_MainActivity.this, Page5_3_1_1_TemplateActivity.class), false);
            }
        });

        findViewById(R.id.main_template_management_hint).setSelected(true);

        mDeviceManagement = findViewById(R.id.main_device_management);
        mDeviceManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(networkAvailable == false) {
                    CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString());
                    dialog.show();
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page3_MainActivity.this, Page6_1_DeviceManagementActivity.class), false);
                }
            }
        });
        findViewById(R.id.main_device_management_hint).setSelected(true);

        mAppSetting = findViewById(R.id.main_app_setting);
        mAppSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteActivity.startActivity(mActivityApp, new Intent(Page3_MainActivity.this, Page9_1_AppSettingActivity.class), false);
            }
        });
        findViewById(R.id.main_app_setting_hint).setSelected(true);

        mCheckHistory = findViewById(R.id.main_checkhistory_management);
        mCheckHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(networkAvailable == false) {
                    CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", mContext.getText(R.string.network_fail).toString());
                    dialog.show();
                } else {
                    RouteActivity.startActivity(mActivityApp,new Intent(Page3_MainActivity.this, Page7_1_1_CheckHistoryActivity.class), false);
                }
            }
        });
        findViewById(R.id.main_checkhistory_management_hint).setSelected(true);

        mProgress = findViewById(R.id.progressBar_main);
        mProgressBar2 = findViewById(R.id.progressBar2);
        // The bar and its label start at 0 and move only while UpdateallGates runs and when the
        // scan completes.
        mProgressBar2.setProgress(0);
        mProgressText = findViewById(R.id.progressBarValue);
        mProgressText.setText("0%");

        // A test device skips every network check, so the overlay never appears and the stored
        // list is left as loaded.
        if(GlobalDeviceDataSet.getInstance().isTestDevice()) {
            // For test
            return;
        }

        // After a scan in this process, only the disconnect icon is refreshed from stored
        // availability; one unavailable gate is enough, so the loop stops at the first.
        if(GlobalDeviceDataSet.getInstance().mMainScreenDeviceCheck) {
            Log.d("Read_DB", "skip UpdateGates ");
            for(ThermalSensingSolution tss : GlobalDeviceDataSet.getInstance().getTss()) {
                if(tss.isAvailable() == false) {
                    MarkUnAvailable();
                    break;
                }
            }

        } else {
            UpdateGates();
            // The flag is set as soon as the requests are queued, not when they finish, so
            // creating this screen again during a scan does not start a second one.
            GlobalDeviceDataSet.getInstance().mMainScreenDeviceCheck = true;
        }

    }

    /**
     * val is the fraction of finished gates. For example, 1 of 3 gives 0.333, and the int cast
     * truncates 33.3 to 33 for both the bar and the label. The views are updated through
     * runOnUiThread.
     */
    private void updateProgress(final float  val){
        runOnUiThread(new Runnable() {
            public void run() {
                mProgressBar2.setProgress((int) (val*100));
                mProgressText.setText((int) (val*100) + "%");
        }});
    }
    /**
     * First phase: sends a hello to each Master using the credentials and local key stored for it.
     * Slaves are not contacted here, so totalGateCount counts masters only.
     */
    private void UpdateGates() {
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();

        // With no stored gates or no master, no event is posted, the overlay never appears and the
        // chain stops with the stored list unchanged.
        if(tss == null || tss.size() ==0)  {
            Log.d("Read_DB", "UpdateGates : allList is null or empty");
            return;
        }

        gateCount = 0;
        totalGateCount = 0;
        for(ThermalSensingSolution selectedTss : tss) {
            if(selectedTss.getmRole().equals("Master")) {
                totalGateCount++;
            }
        }

        if(totalGateCount == 0) {
            Log.d("Read_DB", "UpdateGates : no master in list");
            return;
        }

        mProgress.setVisibility(View.VISIBLE);
        // The empty listener makes the overlay consume taps, so the menu underneath cannot be used
        // while the scan runs.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        for(ThermalSensingSolution selectedTss : tss) {
            Log.d("Read_DB", "UpdateGates : " +  selectedTss.getModelType());
            if(selectedTss.getmRole().equals("Master") == false) {
                continue;
            }

            CustomHttpManager.Hello body = new CustomHttpManager.Hello(selectedTss.getUsername(), selectedTss.getPassword());
            // Each callback path raises gateCount exactly once, so whichever answer arrives last
            // posts PAGE3_SCAN_GATE_DONE.
            CustomHttpManager.getApiService(selectedTss.getAddress(),5, selectedTss.getModelType()).postHello(selectedTss.getLocalKey(), body).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    // A reply without a body counts as an unreachable master, the same as a
                    // refused hello.
                    if(response.body() == null) {
                        selectedTss.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status response.body() is null");
                        gateCount++;
                        if(gateCount >= totalGateCount) {
                            mHandle.sendEmptyMessage(Event.PAGE3_SCAN_GATE_DONE);
                        }
                        return;
                    }

                    // The availability set here decides, in UpdateMasterGates, whether this master
                    // is asked for its gate list.
                    if(response.body().getResult() == true) {
                        selectedTss.setAvailable(true);
                    } else {
                        selectedTss.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status false : " + response.body().getMessage());
                        Log.e("Read_DB", "tss failed : " + selectedTss.getmName());
                    }

                    gateCount++;
                    if(gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE3_SCAN_GATE_DONE);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    selectedTss.setAvailable(false);
                    MarkUnAvailable();
                    Log.e("Read_DB", "tss status failed : " + t.toString());
                    gateCount++;
                    if(gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE3_SCAN_GATE_DONE);
                    }
                }
            });


        }
    }

    /**
     * Third phase: sends a hello to every entry of newGateList, including slaves and the gates a
     * master reported, and updates the bar as answers arrive. totalGateCount is the whole list
     * size, so skipped entries must still be counted for the phase to end.
     */
    private void UpdateallGates() {
        final ArrayList<ThermalSensingSolution> tss = newGateList;
        gateCount = 0;
        totalGateCount = tss.size();
        // As in Page6_1: with nothing to check the overlay closes and the stored list is kept.
        if(totalGateCount == 0) {
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);
            return;
        }
        Log.d("Read_DB", "UpdateallGates started : " + totalGateCount);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Log.d("Read_DB", "UpdateallGates started : " + tss.size());
        for(ThermalSensingSolution selectedTss : tss) {
            // Masters already marked unavailable are counted without a request, but their slaves
            // are still contacted. For example, in a list of 4 with one such master, the bar first
            // shows 1/4 = 25%.
            if(selectedTss.getmRole().equals("Master") && !selectedTss.isAvailable()) {
                gateCount++;

                // If every entry is skipped, the last one posts the done event here and no request
                // is sent.
                if(gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE3_SCAN_ALL_GATE_DONE);
                } else {
                    // The final step posts the event instead of drawing the bar;
                    // PAGE3_GET_SW_VERSION_DONE later sets it to 100.
                    updateProgress((float)gateCount/totalGateCount);
                }
                continue;
            }

            CustomHttpManager.Hello body = new CustomHttpManager.Hello(selectedTss.getUsername(), selectedTss.getPassword());
            CustomHttpManager.getApiService(selectedTss.getAddress(),5, selectedTss.getModelType()).postHello(selectedTss.getLocalKey(), body).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    // A null body and a false result both mark the entry unavailable; the count
                    // below still advances for all three outcomes.
                    if(response.body() == null) {
                        selectedTss.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "UpdateallGates response is not good : " + selectedTss.getmName());
                    } else if(response.body().getResult() == true) {
                        selectedTss.setAvailable(true);
                    } else {
                        selectedTss.setAvailable(false);
                        MarkUnAvailable();
                        Log.e("Read_DB", "tss status false 1 : " + response.body().getMessage());
                        Log.e("Read_DB", "tss failed 1 : " + selectedTss.getmName());
                    }

                    gateCount++;
                    if(gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE3_SCAN_ALL_GATE_DONE);
                    } else {
                        updateProgress((float)gateCount/totalGateCount);
                    }
                    Log.d("Read_DB", "UpdateallGates response 1 : " + gateCount);
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    selectedTss.setAvailable(false);
                    MarkUnAvailable();
                    Log.e("Read_DB", "tss status failed 2 : " + t.toString());
                    gateCount++;
                    if(gateCount >= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE3_SCAN_ALL_GATE_DONE);
                    } else {
                        updateProgress((float)gateCount/totalGateCount);
                    }
                    Log.d("Read_DB", "UpdateallGates response 2 : " + gateCount);
                }
            });
        }
    }
    /**
     * Second phase: rebuilds newGateList from the masters. An available master is asked for its
     * gate list, while an unavailable one is copied at once together with its stored slaves.
     * totalGateCount is the master count, which matches one increment per master on either route.
     */
    private void UpdateMasterGates() {
        ArrayList<ThermalSensingSolution> masterList = new ArrayList<ThermalSensingSolution>();

        ArrayList<ThermalSensingSolution> allList = GlobalDeviceDataSet.getInstance().getTss();
        for(ThermalSensingSolution tss : allList) {
            if(tss.getmRole().equals("Master")) {
                masterList.add(tss);
            }
        }
        if(newGateList == null) {
            newGateList = new ArrayList<ThermalSensingSolution>();
        }
        // Emptied in place rather than replaced, so the field keeps the same list object.
        while(newGateList.isEmpty() == false) {
            newGateList.remove(0);
        }

        Log.d("Read_DB", "UpdateMasterGates :" + allList.size() + ", " + masterList.size());
        gateCount = 0;
        totalGateCount = masterList.size();
        for(ThermalSensingSolution selectedTss : masterList) {
            if(selectedTss.isAvailable()) {
                //Get slave list
                GetGateInfo(selectedTss);
            } else {
                // Add current gate itself
                newGateList.add(selectedTss);
                Log.d("Read_DB", "This master is not working : " + selectedTss.getmName());
                // Slaves are matched by comparing their stored master ID with this master's device
                // ID, the same rule addStoredSlaves uses.
                for(ThermalSensingSolution tss : allList) {
                    if(tss.getmRole().equals("Slave") && tss.getMasterID().equals(selectedTss.getDeviceId()))  {
                        newGateList.add(tss);
                    }
                }
                gateCount++;
                // When every master is unavailable, the event is posted from inside this loop.
                if(gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE3_SCAN_MASTER_GATE_DONE);
                }
            }
        }
    }

    /**
     * Asks a master for the gates it knows about and adds one Tsb per reported gate to
     * newGateList. On any error, or a list with no usable gate, the master is added, marked
     * unavailable, so the next pass skips it, together with its stored slaves.
     */
    private void GetGateInfo(ThermalSensingSolution selectedGate) {
        // The request uses the master's address, local key and model type; each outcome below adds
        // exactly one to gateCount.
        CustomHttpManager.getApiService(selectedGate.getAddress(), 5, selectedGate.getModelType()).getGateInfo(selectedGate.getLocalKey()).enqueue(new CustomCallback<InterlockGate>(mContext) {
            @Override
            public void onResponse(Call<InterlockGate> call, Response<InterlockGate> response) {

                if(response.body() == null) {
                    // Add current gate if error
                    Log.e("Read_DB", "Gate info response.body() is null");
                    selectedGate.setAvailable(false);
                    newGateList.add(selectedGate);
                    addStoredSlaves(selectedGate);
                    gateCount++;
                    if(gateCount>= totalGateCount) {
                        mHandle.sendEmptyMessage(Event.PAGE3_SCAN_MASTER_GATE_DONE);
                    }
                    return;
                }

                // Each entry arrives as a generic object and is turned into a JSON tree so its
                // fields can be read by name.
                ArrayList<Object> results = response.body().getMessage();
                managerName = response.body().getName();
                managerPassword = response.body().getPassword();

                ArrayList<InterlockGate> availableGatelist = new ArrayList<InterlockGate>();
                Log.d("Read_DB", selectedGate.getmName() +  " Gate array size = " + results.size());
                for(int i=0; i<results.size(); i++) {
                    try {
                        // A missing or mistyped field throws inside the try, and only that entry
                        // is dropped. For example, 3 entries with one lacking gate_ip give 2
                        // gates.
                        JsonObject object = new Gson().toJsonTree(results.get(i)).getAsJsonObject();
                        InterlockGate toAdd = new InterlockGate(object.get("gate_ip").getAsString(), object.get("gate_name").getAsString(), object.get("gate_role").getAsString());
                        toAdd.setConnect_yn(object.get("connect_yn").getAsInt());
                        toAdd.setCreate_user(object.get("create_user").getAsString());
                        toAdd.setCreated_at(object.get("created_at").getAsString());
                        toAdd.setGate_id(object.get("gate_id").getAsString());
                        toAdd.setHw_model(object.get("hw_model").getAsString());
                        toAdd.setHw_version(object.get("hw_version").getAsString());
                        toAdd.setId(object.get("id").getAsInt());
                        toAdd.setMaster_yn(object.get("master_yn").getAsInt());
                        toAdd.setOperate_state(object.get("operate_state").getAsInt());
                        toAdd.setOrphan(object.get("orphan").getAsInt());
                        toAdd.setSw_model(object.get("sw_model").getAsString());
                        toAdd.setSw_version(object.get("sw_version").getAsString());
                        toAdd.setToBeUpdated(object.get("toBeUpdated").getAsInt());
                        toAdd.setUpdated_at(object.get("updated_at").getAsString());
                        toAdd.setUpdated_user(object.get("updated_user").getAsString());

                        availableGatelist.add(toAdd);
                        Log.d("Read_DB", "Gate added : " + toAdd.getGate_name());
                    } catch (Exception e) {
                        Log.e("Read_DB", "gate error : " + e.toString());
                    }
                }

                // The first entry whose role is Master supplies the master ID written into every
                // new entry; if there is none, all of them get the empty string.
                String masterID = "";
                for(int i=0; i<availableGatelist.size(); i++) {
                    if (availableGatelist.get(i).getGate_role().equals("Master")) {
                        masterID = availableGatelist.get(i).getGate_id();
                        break;
                    }
                }

                for(InterlockGate gate : availableGatelist) {
                    // Every reported gate takes the queried master's local key and model type and
                    // the credentials from this reply, whatever its own role.
                    Tsb toAdd = new Tsb(gate.getGate_name(), gate.getGate_ip(), selectedGate.getLocalKey());
                    toAdd.setDeviceID(gate.getGate_id());
                    toAdd.setmRole(gate.getGate_role());
                    toAdd.setMasterID(masterID);
                    toAdd.setPassword(managerPassword);
                    toAdd.setUsername(managerName);
                    toAdd.setModelType(selectedGate.getModelType());
                    newGateList.add(toAdd);
                }

                // A list with no usable gate is handled as an error, so the master stays listed.
                if(availableGatelist.isEmpty()) {
                    selectedGate.setAvailable(false);
                    newGateList.add(selectedGate);
                    addStoredSlaves(selectedGate);
                }

                Log.d("Read_DB", "Gate info done : " + availableGatelist.size());
                // Reached whether or not any gate parsed, so this master is counted once on this
                // path too.
                gateCount++;
                if(gateCount>= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE3_SCAN_MASTER_GATE_DONE);
                }
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {
                Log.e("Read_DB", "Gate info failed : " + t.toString());
                // Add current gate if error
                selectedGate.setAvailable(false);
                newGateList.add(selectedGate);
                addStoredSlaves(selectedGate);
                gateCount++;
                if(gateCount >= totalGateCount) {
                    mHandle.sendEmptyMessage(Event.PAGE3_SCAN_MASTER_GATE_DONE);
                }
            }
        });
    }

    /**
     * Adds to newGateList each stored Slave whose master ID equals the given master's device ID;
     * it reads the global stored list, not newGateList.
     */
    private void addStoredSlaves(ThermalSensingSolution master) {
        for (ThermalSensingSolution s : GlobalDeviceDataSet.getInstance().getTss()) {
            if (s.getmRole().equals("Slave") && s.getMasterID().equals(master.getDeviceId())) {
                newGateList.add(s);
            }
        }
    }

    /**
     * Only ever shows the disconnect icon; nothing in this class hides it again, so a single
     * failure keeps it visible.
     */
    private void MarkUnAvailable() {
        ImageView disconnect = findViewById(R.id.main_disconnect);
        disconnect.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Each case starts the next phase of the scan begun by UpdateGates, and the cases are
        // reached in the order they are listed.
        switch(msg.what) {

            case Event.PAGE3_SCAN_GATE_DONE: {
                Log.d("Read_DB", "PAGE3_SCAN_GATE_DONE");
                UpdateMasterGates();
            }
                break;
            case Event.PAGE3_SCAN_MASTER_GATE_DONE: {
                // Now we have all candidates, check each gate again
                Log.d("Read_DB", "PAGE3_SCAN_MASTER_GATE_DONE");
                UpdateallGates();
            }
                break;
            case Event.PAGE3_SCAN_ALL_GATE_DONE : {
                Log.d("Read_DB", "PAGE3_SCAN_ALL_GATE_DONE");
                // Fourth phase: fetches the software version of each available candidate. The
                // counters are reset for a new round over newGateList.
                totalGateCount = newGateList.size();
                gateCount = 0;
                // An empty list produces no callback, so the done event is posted directly and the
                // loop below does nothing.
                if(totalGateCount == 0) {
                    mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                }

                for (ThermalSensingSolution selectedTss : newGateList) {

                    // Gates that failed the hello get no request but are still counted.
                    if(selectedTss.isAvailable() == false){
                        ++gateCount;
                        if(gateCount >= totalGateCount) {
                            mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                        }
                        continue;
                    }

                    CustomHttpManager.getApiService(selectedTss.getAddress(), selectedTss.getModelType()).getMobileSetting(selectedTss.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.Settings>(mContext) {
                        @Override
                        public void onResponse(Call<CustomHttpManager.Settings> call, Response<CustomHttpManager.Settings> response) {
                            // A missing body or a false result leaves the gate's stored version as
                            // it was; only the count advances.
                            if (response.body() == null) {
                                gateCount++;
                                if(gateCount >= totalGateCount) {
                                    mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                                }
                                return;
                            }

                            // The result is compared as text here, unlike the boolean result of
                            // the hello replies.
                            if (response.body().getResult().equals("false")) {
                                Log.e("Read_DB", "Wrong key");

                                gateCount++;
                                if(gateCount >= totalGateCount) {
                                    mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                                }
                                return;
                            }

                            JsonObject json = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject();
                            String version = "";
                            // A reply without app_version stores an empty version, which the
                            // version check later skips.
                            if(json.get("app_version") == null) {
                                version = "";
                            } else {
                                version = json.get("app_version").getAsString();
                            }
                            selectedTss.setSoftware_version(version);
                            gateCount++;
                            if(gateCount >= totalGateCount) {
                                mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                            super.onFailure(call, t);
                            gateCount++;
                            if(gateCount >= totalGateCount) {
                                mHandle.sendEmptyMessage(Event.PAGE3_GET_SW_VERSION_DONE);
                            }
                        }
                    });
                }
            }
            break;

            case Event.PAGE3_GET_SW_VERSION_DONE: {
                Log.d("Read_DB", "PAGE3_GET_SW_VERSION_DONE");
                // The candidate list object itself becomes the global list, so changes made to its
                // entries below are also seen through GlobalDeviceDataSet.
                GlobalDeviceDataSet.getInstance().setTss(newGateList);

                // The file is deleted and rewritten with one line per gate; with an empty list it
                // stays deleted. It is written before the version check below, so its lines show
                // each gate as it was before that check.
                FileIO.removeFile(mContext,"deviceList.txt");
                if(newGateList.isEmpty() == false) {
                    for(ThermalSensingSolution tss : newGateList) {
                        FileIO.writeLineOnInternalStorage(mContext,"deviceList.txt", tss.toString());
                    }
                }
                ArrayList<String> oldVersionInvalidatedList = new ArrayList<>();
                ArrayList<ThermalSensingSolution> list  = GlobalDeviceDataSet.getInstance().getTss();
                for(ThermalSensingSolution tss : list) {
                    String version = tss.getSoftware_version();

                    // Only reachable gates with a known version are checked. A version starting
                    // with 1 must reach the code of 1.2.8, and one starting with 2 the code of
                    // 2.0.2, both as computed by FileIO.getVersionCode. A gate below its minimum
                    // is flagged, marked unavailable and named in the dialog. For example, if
                    // 1.2.5 yields a lower code than 1.2.8, that gate is invalidated.
                    if(tss.isAvailable() == true && version.isEmpty() == false) {
                        int versionCode = FileIO.getVersionCode(version);

                        if(version.startsWith("1")) {
                            if(FileIO.getVersionCode("1.2.8") <= versionCode) {
                                tss.old_version_invalid = false;
                            } else {
                                tss.old_version_invalid = true;
                                tss.setAvailable(false);
                                MarkUnAvailable();     // To change gate disconnect icon
                                oldVersionInvalidatedList.add(tss.getmName());
                            }
                        } else if(version.startsWith("2")) {
                            if(FileIO.getVersionCode("2.0.2") <= versionCode) {
                                tss.old_version_invalid = false;
                            } else {
                                tss.old_version_invalid = true;
                                tss.setAvailable(false);
                                MarkUnAvailable();     // To change gate disconnect icon
                                oldVersionInvalidatedList.add(tss.getmName());
                            }
                        }
                    } else {
                        // Unreachable or unversioned gates have the flag cleared.
                        tss.old_version_invalid = false;
                    }
                }

                if(oldVersionInvalidatedList.size() > 0) {
                    CustomBasicAlertDialog dialog;
                    // The body is the first message, then one "- name" line per outdated gate, a
                    // blank line and the second message; the dialog cannot be cancelled.
                    String body = mContext.getString(R.string.old_sw_body1);

                    for(String name : oldVersionInvalidatedList) {
                        body += "- " + name + "\n";
                    }
                    body += "\n";
                    body += mContext.getString(R.string.old_sw_body2);
                    dialog = new CustomBasicAlertDialog(mContext, "", body);
                    dialog.setCancelable(false);
                    dialog.show();
                }


                // Completes the bar and removes the overlay and its tap-catching listener, which
                // ends the scan.
                mProgressBar2.setProgress(100);
                mProgress.setVisibility(View.GONE);
                mProgress.setOnClickListener(null);

            }
            break;
        }
        return false;
    }
}
