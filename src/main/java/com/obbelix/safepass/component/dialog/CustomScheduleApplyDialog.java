/*
 * Shows a dialog listing the known gates with checkboxes and reports the checked ones to the
 * caller's handler, or an empty-selection event on cancel. The reload button refreshes the gate
 * list in four asynchronous phases, chained through mHandler messages: a hello to each master, a
 * gate-list request to each available master, a hello to every gate in the rebuilt list, then a
 * settings request that reads each gate's software version. The phases share one pair of counters,
 * gateCount and totalGateCount, and each phase sends its done message once every request it issued
 * has answered or failed. The last phase stores the list globally, rewrites deviceList.txt, marks
 * gates with old software unavailable and rebuilds the checkbox rows.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dialog that builds one checkbox row per gate, sends the selection to the caller and can refresh
 * the gate list over HTTP.
 */
public class CustomScheduleApplyDialog  extends BaseDialog{

    private Button okButton;
    /**
     * Gates picked when OK is pressed; handed to the caller as the message object.
     */
    private ArrayList<ThermalSensingSolution> mDevices;
    private LinearLayout mApplyDeviceList;
    /**
     * Holds one checkbox per row, in row order, so index i here matches index i in
     * mLocalDeviceStatus.
     */
    private ArrayList<CheckBox> mCheckBoxs = new ArrayList<>();
    private ArrayList<Boolean> mLocalDeviceStatus;
    /**
     * Receives the dialog's result messages (start with devices, or done with no device).
     */
    private Handler mCallerHandler;
    private ThermalSensingSolution mDevice;

    /**
     * Number of callbacks received in the current phase; compared against totalGateCount, and
     * reset at the start of each phase.
     */
    private int gateCount;
    private int totalGateCount;
    /**
     * Name and password taken from the latest gate-list response and given to every Tsb built from
     * it.
     */
    private String managerName;
    private String managerPassword;

    /**
     * Gate list rebuilt during a reload; filled from the masters' replies, then checked and
     * versioned before it replaces the global list.
     */
    ArrayList<ThermalSensingSolution> newGateList;

    /**
     * Done messages of the reload chain, in order: masters greeted, master gate lists read, all
     * gates greeted, versions read.
     */
    private static final int PAGE3_SCAN_GATE_DONE = 3001;
    private static final int PAGE3_SCAN_MASTER_GATE_DONE = 3002;
    private static final int PAGE3_SCAN_ALL_GATE_DONE = 3003;
    private static final int PAGE3_GET_SW_VERSION_DONE = 3004;
    /**
     * Runs each reload phase when the previous one reports done; the Handler is bound to the
     * looper of the thread that constructs the dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                // Masters have answered the hello, so their availability is known and their gate
                // lists can be requested.
                case PAGE3_SCAN_GATE_DONE:
                    Log.d("Read_DB","PAGE3_SCAN_GATE_DONE");
                    UpdateMasterGates();
                    break;
                // newGateList now holds the rebuilt gates, which are greeted next to learn their
                // availability.
                case PAGE3_SCAN_MASTER_GATE_DONE:
                    Log.d("Read_DB","PAGE3_SCAN_MASTER_GATE_DONE");
                    UpdateallGates();
                    break;
                // Starts the version phase, one settings request per gate in newGateList.
                case PAGE3_SCAN_ALL_GATE_DONE:
                    Log.d("Read_DB","PAGE3_SCAN_ALL_GATE_DONE");
                    /* get sw version*/
                    totalGateCount = newGateList.size();
                    gateCount = 0;
                    // With no gates the loop below sends nothing, so the done message is sent here
                    // or the chain would stall with the progress bar shown.
                    if (totalGateCount == 0)
                    {
                        mHandler.sendEmptyMessage(PAGE3_GET_SW_VERSION_DONE);
                    }
                    for (ThermalSensingSolution tss: newGateList) {
                        // Each of the three outcomes (null body, rejected, success) and a failure
                        // counts the gate exactly once, so the done message fires after the last
                        // reply.
                        CustomHttpManager.getApiService(tss.getAddress(),tss.getModelType()).getMobileSetting(tss.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.Settings>(mContext){
                            @Override
                            public void onResponse(Call<CustomHttpManager.Settings> call, Response<CustomHttpManager.Settings> response) {
                                if (response.body() == null) {
                                    gateCount++;
                                    if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                                    {
                                        mHandler.sendEmptyMessage(PAGE3_GET_SW_VERSION_DONE);
                                    }
                                }
                                else
                                {
                                    // Here the result is a string; "false" is treated as a
                                    // rejected key and the gate keeps whatever version it had.
                                    if (response.body().getResult().equals("false"))
                                    {
                                        Log.e("Read_DB", "Wrong key");
                                        gateCount++;
                                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                                        {
                                            mHandler.sendEmptyMessage(PAGE3_GET_SW_VERSION_DONE);
                                        }
                                    }
                                    else
                                        {
                                        // The settings message is turned into a JSON object; a
                                        // missing app_version becomes an empty version.
                                        Gson gson = new Gson();
                                        JsonElement jsonElement = gson.toJsonTree(response.body().getMessage());
                                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                                        String version = "";
                                        if (jsonObject.get("app_version") == null)
                                            version = "";
                                        else
                                            version = jsonObject.get("app_version").getAsString();
                                        // Written on the gate object itself, which is the same
                                        // object later read through the global list.
                                        tss.setSoftware_version(version);
                                        gateCount++;
                                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                                        {
                                            mHandler.sendEmptyMessage(PAGE3_GET_SW_VERSION_DONE);
                                        }
                                    }
                                }
                            }
                            // A failed request still counts so the phase can finish.
                            @Override
                            public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                                super.onFailure(call, t);
                                gateCount++;
                                if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                                {
                                    mHandler.sendEmptyMessage(PAGE3_GET_SW_VERSION_DONE);
                                }
                            }
                        });
                    }
                    break;
                // Final phase: publish the list, persist it, apply the version rules and show the
                // new rows.
                case PAGE3_GET_SW_VERSION_DONE:
                    Log.d("Read_DB","PAGE3_GET_SW_VERSION_DONE");
                    // The global list is replaced before the file write and the version loop,
                    // which both work from the new list.
                    GlobalDeviceDataSet.getInstance().setTss(newGateList);
                    // The file is removed and written again from scratch, one toString line per
                    // gate; with an empty list nothing is written after the removal.
                    FileIO.removeFile(mContext,"deviceList.txt");
                    if (!newGateList.isEmpty())
                    {
                        for (ThermalSensingSolution tss : newGateList)
                        {
                            FileIO.writeLineOnInternalStorage(mContext,
                                    "deviceList.txt",
                                    tss.toString());
                        }
                    }

                    // Only versions starting with 1 or 2 are judged; an empty version or any other
                    // major leaves old_version_invalid and availability as they were.
                    for (ThermalSensingSolution device : GlobalDeviceDataSet.getInstance().getTss()) {
                        String version = device.getSoftware_version();
                        // For example "1.2.8" stays valid, while "1.2.7" is marked invalid and
                        // unavailable, so its row is drawn disabled.
                        if (version.startsWith("1")) {
                            if ("1.2.8".equals(version)) {
                                device.old_version_invalid = false;
                            } else {
                                device.old_version_invalid = true;
                                device.setAvailable(false);
                            }
                        } else if (version.startsWith("2")) {
                            // For example "2.0.1" ranks below "2.0.2" and is disabled, while
                            // "2.1.0" is kept.
                            if (FileIO.getVersionCode(version) < FileIO.getVersionCode("2.0.2")) {
                                device.old_version_invalid = true;
                                device.setAvailable(false);
                            } else {
                                device.old_version_invalid = false;
                            }
                        }
                    }
                    // The old rows were removed when reload was pressed, so this builds the list
                    // afresh from the updated global data.
                    makeDevice();

                    /* enable reload button */
                    findViewById(R.id.button_custom_apply_template_device_reload).setEnabled(true);
                    findViewById(R.id.button_custom_apply_template_device_reload).setVisibility(View.VISIBLE);
                    // Hiding the progress bar and dropping its listener ends the blocking overlay
                    // set up when the reload started.
                    findViewById(R.id.progressBar_apply_content).setVisibility(View.GONE);
                    findViewById(R.id.progressBar_apply_content).setOnClickListener(null);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }
    });


    /**
     * The caller's handler gets every result message; the device argument is only stored.
     */
    public CustomScheduleApplyDialog(Context context, Handler caller, ThermalSensingSolution device) {
        super(context);
        mCallerHandler = caller;
        mDevice = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page5_3_4_dialog_template_apply);
        // Keeps the screen on while the dialog is open, as a reload can wait on several network
        // round trips.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView title = findViewById(R.id.apply_title);
        title.setText(getContext().getText(R.string.select_settings_device));
        TextView body = findViewById(R.id.apply_body);
        body.setText(getContext().getText(R.string.txt_dialog_schedule_apply_subtitle));
        mApplyDeviceList = findViewById(R.id.layout_apply_device_list);
        // Emptied before the rows are built so checkbox indices line up with mLocalDeviceStatus,
        // which makeDevice recreates.
        mCheckBoxs.clear();
        // The checkbox listeners touch okButton only when a box changes, so building rows before
        // initOkButton has set it is fine.
        makeDevice();

        initCancelButton();
        initOkButton();

        initReloadButton();
    }

    /**
     * Sets up OK, disabled and grayed until at least one box is checked.
     */
    void initOkButton() {
        okButton = findViewById(R.id.Button_template_apply_ok);
        okButton.setEnabled(false);
        okButton.setTextColor(mContext.getColor(R.color.gray_light));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list for each press, so the one sent to the caller is not changed by a
                // later press.
                mDevices = new ArrayList<>();
                String[] temp;
                String tempId;
                for (int i = 0; i< mCheckBoxs.size(); i++) {
                    if (mCheckBoxs.get(i).isChecked()) {
                        String tag = (String)mCheckBoxs.get(i).getTag();
                        temp = tag.split(":");
                        // For a tag "AB:CD:01:Master" the role is "Master" and the id is the text
                        // before the last colon, "AB:CD:01", so colons in the id survive.
                        tempId = temp[temp.length-1];
                        // tag = deviceId:role; the device id is everything before the last ':'
                        ThermalSensingSolution selectedDevice
                                = GlobalDeviceDataSet.getDeviceWithId(tag.substring(0, tag.length() - tempId.length() - 1), tempId);
                        // A checked row whose gate is no longer found by id and role is skipped
                        // silently.
                        if (selectedDevice != null) {
                            // Uses the same index i as the checkbox, which depends on both lists
                            // being filled row by row in makeDevice.
                            selectedDevice.isLocalNetwork = mLocalDeviceStatus.get(i);
                            mDevices.add(selectedDevice);
                        }
                    }
                }
                // If every checked row failed the lookup, the caller gets the same empty-selection
                // event that cancel sends.
                if (mDevices.size() <= 0) {
                    Message message = mCallerHandler.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_DONE_WITH_EMPTY_DEVICE);
                    message.arg1 = R.string.txt_schedule_save_done;

                    mCallerHandler.sendMessage(message);
                } else {
                    // arg1 is set to 0 here; the caller's reading of it is outside this dialog.
                    Message message = mCallerHandler.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_START);
                    message.obj = mDevices;
                    message.arg1 = 0;

                    mCallerHandler.sendMessage(message);
                }
                dismiss();
            }
        });
    }

    /**
     * Cancel always reports that no device was chosen, with the save-done text as arg1, then
     * closes.
     */
    void initCancelButton() {
        findViewById(R.id.Button_template_apply_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = mCallerHandler.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_DONE_WITH_EMPTY_DEVICE);
                message.arg1 = R.string.txt_schedule_save_done;

                mCallerHandler.sendMessage(message);
                dismiss();
            }
        });
    }

    /**
     * Appends one horizontal row (checkbox, then name) per gate from the sorted global list; it
     * does not clear existing rows, so callers must remove them first.
     */
    void makeDevice() {
        mLocalDeviceStatus = new ArrayList<>();
        // Row order, and so checkbox index, follows this sorted list.
        ArrayList<ThermalSensingSolution> tssList = GlobalDeviceDataSet.getSortedTssList();
        for (int i=0; i<tssList.size(); i++) {
            ThermalSensingSolution tss = tssList.get(i);
            LinearLayout device = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            device.setLayoutParams(layoutParams);
            device.setOrientation(LinearLayout.HORIZONTAL);
            device.setGravity(Gravity.LEFT);

            TextView deviceName = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = ImageEditor.ConvertDPtoPX(mContext, 8.0f);
            deviceName.setPadding(padding, padding, padding, padding);
            deviceName.setLayoutParams(params);
            deviceName.setText(tss.getName());

            CheckBox checkBox = new CheckBox(mContext);
            // The tag carries device id and role so OK can find the gate again; see the split in
            // initOkButton.
            checkBox.setTag(tss.getDeviceId() + ":" + tss.getmRole());
            checkBox.setButtonDrawable(mContext.getDrawable(R.drawable.custom_checkbox));
            // Checking any box enables OK; unchecking enables it only if some other box is still
            // checked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        okButton.setEnabled(true);
                        okButton.setTextColor(mContext.getColor(R.color.black));
                    } else {
                        // Counts the checked boxes; for example with two boxes checked and one
                        // unchecked the count is 1, so OK stays enabled.
                        okButton.setEnabled(mCheckBoxs.stream().filter(allCheckBoxs->allCheckBoxs.isChecked()).count() > 0 ? true : false);
                        okButton.setTextColor(mContext.getColor(okButton.isEnabled() ? R.color.black : R.color.gray_light));
                    }
                }
            });

            // Disabled rows are added too, keeping the index match with mLocalDeviceStatus.
            mCheckBoxs.add(checkBox);

            // Unavailable gates and model type "face_tst" get a disabled checkbox and grayed name.
            if (!tss.isAvailable() || tss.getModelType().equals("face_tst")) {
                checkBox.setEnabled(false);
                deviceName.setEnabled(false);
                deviceName.setTextColor(mContext.getColor(R.color.gray_light));
            } else {
                deviceName.setTextColor(mContext.getColor(R.color.black));
            }
            // Tapping the name toggles the box; a disabled name view does not receive touch
            // clicks, so disabled rows can't be toggled this way.
            deviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.performClick();
                }
            });

            device.addView(checkBox);
            device.addView(deviceName);

            mApplyDeviceList.addView(device);

            // Every row is marked as local network; OK copies this flag onto the chosen gate.
            mLocalDeviceStatus.add(true);
        }
    }

    /**
     * Reload clears the rows and the selection, disables OK, then starts the first phase.
     */
    void initReloadButton() {
        findViewById(R.id.button_custom_apply_template_device_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApplyDeviceList.removeAllViews();
                mCheckBoxs.clear();
                okButton.setEnabled(false);
                okButton.setTextColor(mContext.getColor(R.color.gray_light));
                // The rows stay empty until the chain finishes, or at once if there is no master.
                UpdateGates();
            }
        });
    }


    /**
     * First phase: sends a hello to each master and records whether it answered successfully.
     */
    private void UpdateGates() {

        ArrayList<ThermalSensingSolution> tssList = GlobalDeviceDataSet.getInstance().getTss();
        // With an empty global list it returns before any request and no rows are rebuilt.
        if (tssList.size() == 0)
            return;

        // Counters are reset here because every phase reuses the same pair.
        gateCount = 0;
        totalGateCount = 0;

        for (ThermalSensingSolution tss: tssList) { // master gate만 카운트해 봄
            if (tss.getmRole().equals("Master")) {
                totalGateCount++;
            }
        }
        // With no masters no request is sent, so the rows are rebuilt from the current list.
        if (totalGateCount == 0) {
            makeDevice();
            return;
        }

        // Hides reload and shows the progress bar so a second reload can't start over a running
        // one.
        findViewById(R.id.button_custom_apply_template_device_reload).setEnabled(false);
        findViewById(R.id.button_custom_apply_template_device_reload).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar_apply_content).setVisibility(View.VISIBLE);
        // An empty listener makes the progress bar clickable, so taps on it are consumed and don't
        // reach the views beneath.
        findViewById(R.id.progressBar_apply_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        for (ThermalSensingSolution tss: tssList) {
            if ( !tss.getmRole().equals("Master")) { // master gate만 처리됨.
                continue;
            }
            // The hello carries the credentials stored on the master.
            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(tss.getUsername(), tss.getPassword());

            // Masters are counted in totalGateCount above, so each callback here must add one to
            // gateCount exactly once.
            CustomHttpManager.getApiService(tss.getAddress(),5).postHello(tss.getLocalKey(), hello).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    // A reply with no body marks the master unavailable, which makes the next
                    // phase keep it without asking for its gate list.
                    if (response.body() == null) {
                        tss.setAvailable(false);
                        Log.e("Read_DB","tss status response.body() is null ");
                        gateCount++;
                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                        {
                            mHandler.sendEmptyMessage(PAGE3_SCAN_GATE_DONE);
                        }
                    } else {
                        // Here the result is a boolean; true marks the master available for the
                        // gate-list request.
                        if (response.body().getResult()) {
                            tss.setAvailable(true);
                        } else {
                            tss.setAvailable(false);
                            Log.e("Read_DB","tss status false : "+response.body().getMessage());
                            Log.e("Read_DB","tss failed : "+tss.getmName());
                        }
                        gateCount++;
                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                        {
                            mHandler.sendEmptyMessage(PAGE3_SCAN_GATE_DONE);
                        }
                    }
                }

                // A connection failure is treated like a refusal: unavailable, and counted.
                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) { //connection_failed
                    tss.setAvailable(false);
                    Log.e("Read_DB","tss status failed : "+t.toString());
                    gateCount++;
                    if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                    {
                        mHandler.sendEmptyMessage(PAGE3_SCAN_GATE_DONE);
                    }
                }
            });
        }
    }


    /**
     * Third phase: greets every gate in the rebuilt list, slaves and new Tsb objects included, and
     * records each one's availability.
     */
    private void UpdateallGates() {
        // This is the list rebuilt in the second phase, not the global one, which is replaced only
        // in the last phase.
        ArrayList<ThermalSensingSolution> tssList =  newGateList; /*Whole gate*/

        gateCount = 0;
        totalGateCount = tssList.size();

        // An empty list moves straight on so the chain still completes.
        if (totalGateCount == 0) {
            mHandler.sendEmptyMessage(PAGE3_SCAN_ALL_GATE_DONE);
            return;
        }

        findViewById(R.id.button_custom_apply_template_device_reload).setEnabled(false);
        findViewById(R.id.button_custom_apply_template_device_reload).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar_apply_content).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar_apply_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        for (ThermalSensingSolution tss: tssList) {
            // New Tsb objects carry the manager credentials from the gate-list reply, so they are
            // greeted with those.
            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(tss.getUsername(), tss.getPassword());

            CustomHttpManager.getApiService(tss.getAddress(),5).postHello(tss.getLocalKey(), hello).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        tss.setAvailable(false);
                        Log.e("Read_DB","tss status response.body() is null");
                        gateCount++;
                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                        {
                            mHandler.sendEmptyMessage(PAGE3_SCAN_ALL_GATE_DONE);
                        }
                    } else {
                        if (response.body() == null) {
                            tss.setAvailable(false);
                            Log.e("Read_DB","UpdateallGates response is not good : "+tss.getmName());
                        } else if (response.body().getResult()) {
                            tss.setAvailable(true);
                        } else {
                            tss.setAvailable(false);
                            Log.e("Read_DB","tss status false 1 : "+response.body().getMessage());
                            Log.e("Read_DB","tss failed 1 : "+tss.getmName());
                        }
                        gateCount++;
                        if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                        {
                            mHandler.sendEmptyMessage(PAGE3_SCAN_ALL_GATE_DONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) { //connection_failed
                    tss.setAvailable(false);
                    Log.e("Read_DB","tss status failed 2 : "+t.toString());
                    gateCount++;
                    if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                    {
                        mHandler.sendEmptyMessage(PAGE3_SCAN_ALL_GATE_DONE);
                    }
                }
            });
        }
    }

    /**
     * Second phase: rebuilds newGateList from the masters. An available master is replaced by the
     * gate list it reports. An unavailable master, or one whose gate list cannot be read, is kept
     * as is, together with the slaves linked to it by master id.
     */
    private void UpdateMasterGates() {
        // Collects the masters of the current global list; totalGateCount below is their number.
        ArrayList<ThermalSensingSolution> tsbArrList =  new ArrayList<>();
        ArrayList<ThermalSensingSolution> tssList = GlobalDeviceDataSet.getInstance().getTss();

        for (ThermalSensingSolution tss : tssList) {
            if (tss.getmRole().equals("Master")) {
                tsbArrList.add(tss);
            }
        }
        // Created on the first reload; on later reloads the same list object is emptied and
        // refilled.
        if (newGateList == null) {
            newGateList = new ArrayList<>();
        }
        //clearing list
        while(newGateList.isEmpty() == false){
            newGateList.remove(0);
        }

        Log.d("Read_DB","UpdateMasterGates :"+tssList.size()+", "+tsbArrList.size());

        // Unavailable masters are counted synchronously in the loop, available ones when their
        // gate-list reply arrives, so entries are added in reply order rather than master order.
        gateCount = 0;
        totalGateCount = tsbArrList.size();

        for (ThermalSensingSolution tss : tsbArrList) {
            if (tss.isAvailable())
                GetGateInfo(tss);
            else { /*master is not working by anyreason*/
                // The master is kept with the slaves whose master id equals its device id, so its
                // gates still appear after a reload.
                newGateList.add(tss);
                Log.d("Read_DB","This master is not working : " + tss.getmName());
                for (ThermalSensingSolution slave : tssList) {
                    if (slave.getmRole().equals("Slave") && slave.getMasterID().equals(tss.getDeviceId())) {
                        newGateList.add(slave);
                    }
                }
                // If every master is unavailable, the done message is sent from inside this loop,
                // before the method returns.
                gateCount++;
                if (gateCount >= totalGateCount) {
                    mHandler.sendEmptyMessage(PAGE3_SCAN_MASTER_GATE_DONE);
                }
            }
        }
    }

    /**
     * Keeps a master whose gate list could not be read, with the slaves listed under it.
     */
    private void keepMaster(ThermalSensingSolution master) {
        newGateList.add(master);
        // Reads the global list, which still holds the gates from before the reload at this point.
        for (ThermalSensingSolution slave : GlobalDeviceDataSet.getInstance().getTss()) {
            if (slave.getmRole().equals("Slave") && slave.getMasterID().equals(master.getDeviceId()))
                newGateList.add(slave);
        }
    }

    /**
     * Asks an available master for its gate list and appends one Tsb per gate to newGateList. On a
     * null body, a list with no usable gate or failure the master and its slaves are kept as they
     * were.
     */
    private void GetGateInfo(ThermalSensingSolution tss) {
        // The reply body carries the gate list plus a manager name and password shared by all its
        // gates.
        CustomHttpManager.getApiService(tss.getAddress(),5,tss.getModelType()).getGateInfo(tss.getLocalKey()).enqueue(new CustomCallback<InterlockGate>(mContext) {
            @Override
            public void onResponse(Call<InterlockGate> call, Response<InterlockGate> response) {
                // No body: the master and its slaves are kept as they were and the reply still
                // counts.
                if (response.body() == null) {
                    Log.e("Read_DB", "Gate info response.body() is null");
                    keepMaster(tss);
                    gateCount++;
                    if (gateCount >= totalGateCount) { // 전부 끝났다면 load 끝났다는 핸들러 호출
                        mHandler.sendEmptyMessage(PAGE3_SCAN_MASTER_GATE_DONE);
                    }
                } else {
                    // Items arrive untyped, so each is converted to a JSON object and read field
                    // by field.
                    ArrayList<?> arrayList = response.body().getMessage();
                    managerName = response.body().getName();
                    managerPassword = response.body().getPassword();

                    ArrayList<InterlockGate> gateArrayList = new ArrayList<>();
                    Log.d("Read_DB",tss.getmName()+" Gate array size = "+arrayList.size());
                    // A missing field makes its get call return null and the read throw; the catch
                    // skips only that item, so one malformed gate does not drop the others.
                    for (int i = 0; i < arrayList.size(); i++) {
                        try {
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(arrayList.get(i));
                            JsonObject jsonObject = jsonElement.getAsJsonObject();

                            InterlockGate gate = new InterlockGate(
                                    jsonObject.get("gate_ip").getAsString(),
                                    jsonObject.get("gate_name").getAsString(),
                                    jsonObject.get("gate_role").getAsString()
                            );
                            gate.setConnect_yn(jsonObject.get("connect_yn").getAsInt());
                            gate.setCreate_user(jsonObject.get("create_user").getAsString());
                            gate.setCreated_at(jsonObject.get("created_at").getAsString());
                            gate.setGate_id(jsonObject.get("gate_id").getAsString());
                            gate.setHw_model(jsonObject.get("hw_model").getAsString());
                            gate.setHw_version(jsonObject.get("hw_version").getAsString());
                            gate.setId(jsonObject.get("id").getAsInt());
                            gate.setMaster_yn(jsonObject.get("master_yn").getAsInt());
                            gate.setOperate_state(jsonObject.get("operate_state").getAsInt());
                            gate.setOrphan(jsonObject.get("orphan").getAsInt());
                            gate.setSw_model(jsonObject.get("sw_model").getAsString());
                            gate.setSw_version(jsonObject.get("sw_version").getAsString());
                            gate.setToBeUpdated(jsonObject.get("toBeUpdated").getAsInt());
                            gate.setUpdated_at(jsonObject.get("updated_at").getAsString());
                            gate.setUpdated_user(jsonObject.get("updated_user").getAsString());
                            gateArrayList.add(gate);
                            Log.d("Read_DB","Gate added : "+gate.getGate_name());
                        } catch (Exception e) {
                            /* Skip this item*/
                            Log.e("Read_DB","gate error : "+e.toString());
                        }
                    }
                    // The id of the first gate with role "Master" becomes the master id of every
                    // gate from this reply; if none has that role it stays empty.
                    String masterId = "";
                    for (int i = 0; i < gateArrayList.size(); i++) {
                        if (gateArrayList.get(i).getGate_role().equals("Master")) {
                            masterId = gateArrayList.get(i).getGate_id();
                            break;
                        }
                    }
                    for (InterlockGate interlockGate : gateArrayList) {
                        // Each gate becomes a Tsb addressed by its own IP, reusing the master's
                        // local key and model type.
                        Tsb tsb = new Tsb(interlockGate.getGate_name(), interlockGate.getGate_ip(), tss.getLocalKey());
                        tsb.setDeviceID(interlockGate.getGate_id());
                        tsb.setmRole(interlockGate.getGate_role());
                        tsb.setMasterID(masterId);
                        // All gates from one reply share the credentials read at the start of this
                        // callback.
                        tsb.setPassword(managerPassword);
                        tsb.setUsername(managerName);
                        tsb.setModelType(tss.getModelType());
                        newGateList.add(tsb);
                    }
                    // A list with no usable gate keeps the master as a null body does.
                    if (gateArrayList.isEmpty()) {
                        keepMaster(tss);
                    }
                    Log.d("Read_DB","Gate info done : "+gateArrayList.size());

                    // Counted once per master whatever the number of gates, since totalGateCount
                    // counts masters in this phase.
                    gateCount++;
                    if (gateCount >= totalGateCount) { // 전부 끝났다면 load 끝났다는 핸들러 호출
                        mHandler.sendEmptyMessage(PAGE3_SCAN_MASTER_GATE_DONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {//connection_failed
                Log.e("Read_DB","Gate info failed : "+t.toString());
                // On failure the master and its slaves are kept, and the master counts, so the
                // phase still completes.
                keepMaster(tss);
                gateCount++;
                if (gateCount >= totalGateCount) // 전부 끝났다면 load 끝났다는 핸들러 호출
                {
                    mHandler.sendEmptyMessage(PAGE3_SCAN_MASTER_GATE_DONE);
                }
            }
        });
    }

}
