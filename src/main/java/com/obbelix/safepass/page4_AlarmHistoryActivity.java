/*
 * Collects check and alarm history records from the selected master devices, merges them and shows
 * them newest first in a list grouped by day. onCreate takes a CheckHistoryFilter from the intent
 * or builds a default one, rebuilds the master device list with its slaves attached, then
 * createHistoryRecyclerView turns the filter into one AlarmList request and posts
 * PAGE4_READ_NEXT_DEVICE. handleMessage takes the first queued readable device and ReadHistory
 * sends it the request; each reply is parsed by makeHistory into mainCheckHistory and raises
 * currentReadCnt. Devices are read one at a time, and each finished read posts the next message.
 * Once currentReadCnt reaches totalMasterCnt, makeHistoryAdapter sorts the records, marks day
 * boundaries and binds them to the RecyclerView.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomAlarmHistoryAdaptor;
import com.obbelix.safepass.device.CheckHistoryFilter;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class page4_AlarmHistoryActivity extends BaseActivity {
    //-----------------------------------------
    // WIDGET
    //-----------------------------------------
    private LinearLayout mProgress;
    /**
     * Its adapter is replaced on every rebuild, because makeHistoryAdapter and the empty-list
     * branch each create a new CustomAlarmHistoryAdaptor and attach it here.
     */
    private RecyclerView mRecyclerView;
    private CustomAlarmHistoryAdaptor mAdapter;

    //-----------------------------------------
    // DATA
    //-----------------------------------------
    private CheckHistoryFilter mCheckHistoryFilter;

    // AlarmList Data
    ArrayList<DeviceListforAlarmHistory> mDeviceList;
    /**
     * Masters chosen by MakeMasterTSS; its size becomes totalMasterCnt, the number of reads to
     * wait for.
     */
    ArrayList<ThermalSensingSolution> mCurrentDevices;
    /**
     * Records from all devices are appended here across the async replies, so it is cleared before
     * each load and sorted only once every device is counted.
     */
    ArrayList<CustomHttpManager.CheckHistory> mainCheckHistory; // 각 디바이스의 디테일 데이터
    /**
     * Queue of available masters still to be read, consumed from the front by
     * PAGE4_READ_NEXT_DEVICE.
     */
    ArrayList<ThermalSensingSolution> mReadableDevices = new ArrayList<>();

    /**
     * Unavailable devices and every finished read, successful or not, raise currentReadCnt by one;
     * the list is built when it reaches totalMasterCnt.
     */
    private int totalMasterCnt = 0;
    private int currentReadCnt = 0;
    /**
     * Set to true only after makeHistoryAdapter has shown a list.
     */
    private boolean initialized;

    /**
     * Row model for one master: its name, its master id and a selected flag, which MakeMasterTSS
     * always sets to true.
     */
    public class DeviceListforAlarmHistory {

        public DeviceListforAlarmHistory(String name, String id, boolean selected) {
            this.name = name;
            this.id = id;
            this.selected = selected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private boolean selected;
    }

    //-----------------------------------------
    // METHODS
    //-----------------------------------------
    // ** SYSTEM **
    @Override
    public boolean handleMessage(Message msg) {
        // Messages arrive on mHandle, which is also handed to the list adapter, so list rows and
        // the device reads share this switch.
        switch (msg.what) {
            case Event.PAGE4_READ_NEXT_DEVICE: {
                // Read history of the next readable device.
                if (mReadableDevices.size() == 0)   break;

                // The message carries the shared AlarmList request; with no request there is
                // nothing to send.
                if (msg.obj == null) break;

                CustomHttpManager.AlarmList list = (CustomHttpManager.AlarmList)msg.obj;
                ThermalSensingSolution currentTss = mReadableDevices.get(0);
                // Forces ReadHistory onto its HTTP branch for this device.
                currentTss.isLocalNetwork = true;
                ReadHistory(currentTss, list);

                // Removal happens right after the async request is queued, so the message posted
                // when it finishes sees the following device at index 0.
                mReadableDevices.remove(currentTss);

                break;
            }
            // Opens the detail history page for one record id.
            case Event.PAGE4_GO_CHECK_HISTORY: {
                String strId = (String) msg.obj;
                Log.d("Read_DB", "Message PAGE4_GO_CHECK_HISTORY received : " + strId);

                Intent intent = new Intent(this, Page7_1_1_CheckHistoryActivity.class);
                // These writes change the activity's own filter, so the record id and both status
                // values stay in mCheckHistoryFilter and are passed on if the filter page is
                // opened later.
                mCheckHistoryFilter.strID = strId;
                mCheckHistoryFilter.searchCheckHistoryStatus = 2;
                mCheckHistoryFilter.searchAlarmStatus = -1;
                intent.putExtra("filter", mCheckHistoryFilter);
                RouteActivity.startActivity(mActivityApp, intent, false);
                break;
            }
            default: {
                // Any other message id only hides the progress overlay and detaches its click
                // listener.
                mProgress.setVisibility(View.GONE);
                mProgress.setOnClickListener(null);
                break;
            }
        }

        // Returning false in every case reports that the message was not consumed.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 0. Super method.
        super.onCreate(savedInstanceState);

        // When the base activity did not start normally, nothing is built and the page stays
        // empty.
        if (!mStartedSafely)
            return;

        // The filter is null when no filter extra is present, for example on a plain launch; step
        // 4-1 then supplies defaults.
        mCheckHistoryFilter = (CheckHistoryFilter)getIntent().getSerializableExtra("filter");
        initialized = false;

        // 1. Initialize variables.
        mainCheckHistory = new ArrayList<>();

        // 2-1. Set content view.
        setContentView(R.layout.page4_activity_alarm_history);

        // 2-2. Find widgets.
        mProgress = findViewById(R.id.progressBar_alarm_history);

        // 3-1. Create data set.
        mCurrentDevices = new ArrayList<>();
        mDeviceList = new ArrayList<>();

        // 3-2. Apply action bar.
        CustomActionbar.applyActionBarAlarmHistoryActivity(this, getString(R.string.alarm_history),
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back action goes to the main page.
                    Intent goMain = new Intent(page4_AlarmHistoryActivity.this, Page3_MainActivity.class);
                    RouteActivity.startActivity(mActivityApp, goMain, true);
                }
            }
                , new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Go to 7-1-2 page.
                    Intent intent = new Intent(page4_AlarmHistoryActivity.this, Page7_1_2_CheckHistoryFilterActivity.class);
                    // Hands the current filter to the filter page, which can start this activity
                    // again with the edited filter.
                    intent.putExtra("filter", mCheckHistoryFilter);
                    RouteActivity.startActivity(mActivityApp, intent, false);
                }
            });

        // 4-1. Initialize filter if null.
        if (mCheckHistoryFilter == null) {
            // Default filter: all devices, period 0, alarm status 2 (no status criteria sent) and
            // no name, date range or record id.
            mCheckHistoryFilter = new CheckHistoryFilter();

            mCheckHistoryFilter.deviceAll = true;
            mCheckHistoryFilter.mCurrentDeviceIPs = null;
            mCheckHistoryFilter.searchConditionPeriod = 0;
            mCheckHistoryFilter.searchAlarmStatus = 2;
            mCheckHistoryFilter.searchName = null;
            mCheckHistoryFilter.searchConditionEndDate = null;
            mCheckHistoryFilter.searchConditionStartDate = null;
            mCheckHistoryFilter.searchCheckHistoryStatus = -1;
            mCheckHistoryFilter.strID = null;
        }

        // 4-2. Build device list and load history.
        if (mCheckHistoryFilter.deviceAll) MakeMasterTSS();
        else MakeMasterTSS(mCheckHistoryFilter.mCurrentDeviceIPs);

        createHistoryRecyclerView();
    }

    // ** FETCHING **
    private void MakeMasterTSS() {
        // MasterTss gen
        ArrayList<ThermalSensingSolution> allTSS = GlobalDeviceDataSet.getInstance().getTss();
        ArrayList<ThermalSensingSolution> masterTSS = new ArrayList<ThermalSensingSolution>();
        // Each master gets its slave list rebuilt from scratch by a nested scan: every Slave whose
        // master id equals the master's is attached, so n devices cost n×n comparisons.
        for (ThermalSensingSolution mtss : allTSS) {

            if (mtss.getmRole().equals("Master")) {
                mtss.ClearSlaves();
                for (ThermalSensingSolution slave : allTSS) {
                    if (slave.getmRole().equals("Slave")) {
                        if (slave.getMasterID().equals(mtss.getMasterID())) {
                            mtss.SetSlave(
                                    slave.getmName(),
                                    slave.getmAddress(),
                                    slave.getDeviceId(),
                                    slave.isAvailable());
                        }
                    }
                }
                masterTSS.add(mtss);
            }
        }
        // The rebuilt masters replace the global master set, and mMasterDeviceList is read back
        // from it rather than taken from the local list.
        GlobalDeviceDataSet.getInstance().setMasterTss(masterTSS);
        mMasterDeviceList = GlobalDeviceDataSet.getInstance().getMasterTss();

        // Clear all
        while (!mCurrentDevices.isEmpty())  mCurrentDevices.remove(0);
        while (!mDeviceList.isEmpty())      mDeviceList.remove(0);

        // Make new list
        for (ThermalSensingSolution ntss : mMasterDeviceList) {
            // Every master is kept, and each row starts out selected.
            if (ntss.getmRole().equals("Master")) {
                mCurrentDevices.add(ntss);   // Get device list for read history.
                mDeviceList.add(new DeviceListforAlarmHistory(ntss.getmName(), ntss.getMasterID(), true));
            }
        }
    }

    /**
     * Same master rebuild as MakeMasterTSS(), but only masters whose address equals an entry of
     * ips are kept; ips must be non-null.
     */
    private void MakeMasterTSS(ArrayList<String> ips) {
        // MasterTss gen
        ArrayList<ThermalSensingSolution> allTSS = GlobalDeviceDataSet.getInstance().getTss();
        ArrayList<ThermalSensingSolution> masterTSS = new ArrayList<ThermalSensingSolution>();
        for (ThermalSensingSolution mtss : allTSS) {

            if (mtss.getmRole().equals("Master")) {
                mtss.ClearSlaves();
                for (ThermalSensingSolution slave : allTSS) {
                    if (slave.getmRole().equals("Slave")) {
                        if (slave.getMasterID().equals(mtss.getMasterID())) {
                            mtss.SetSlave(
                                    slave.getmName(),
                                    slave.getmAddress(),
                                    slave.getDeviceId(),
                                    slave.isAvailable());
                        }
                    }
                }
                masterTSS.add(mtss);
            }
        }
        GlobalDeviceDataSet.getInstance().setMasterTss(masterTSS);
        mMasterDeviceList = GlobalDeviceDataSet.getInstance().getMasterTss();

        // Clear all
        while (!mCurrentDevices.isEmpty())  mCurrentDevices.remove(0);
        while (!mDeviceList.isEmpty())      mDeviceList.remove(0);

        // Make new list
        for (ThermalSensingSolution ntss : mMasterDeviceList) {
            if (ntss.getmRole().equals("Master")) {
                // A master is added once per matching entry, so an address listed twice in ips
                // puts that device in the lists twice.
                for (String ip : ips) {
                    if (ntss.getAddress().equals(ip)) {
                        mCurrentDevices.add(ntss);   // Get device list for read history.
                        mDeviceList.add(new DeviceListforAlarmHistory(ntss.getmName(), ntss.getMasterID(), true));
                    }
                }
            }
        }
    }

    // ** READ HISTORY **
    // history init
    private void createHistoryRecyclerView() {
        mProgress.setVisibility(View.VISIBLE);
        CustomHttpManager.AlarmList list;
        // Status 2 and any value other than 0, 1 or 2 send all five request fields empty; 1 fills
        // the second and third with "1" and "2", and 0 fills only the third with "0".
        if (mCheckHistoryFilter.searchAlarmStatus == 2)
            list = new CustomHttpManager.AlarmList("", "", "", "", "");
        else if (mCheckHistoryFilter.searchAlarmStatus == 1)
            list = new CustomHttpManager.AlarmList("", "1", "2", "", "");
        else if (mCheckHistoryFilter.searchAlarmStatus == 0)
            list = new CustomHttpManager.AlarmList("", "", "0", "", "");
        else
            list = new CustomHttpManager.AlarmList("", "", "", "", "");

        // 날짜 지정.
        if (mCheckHistoryFilter.searchConditionPeriod != 3)
            list.setTimePeriod(mCheckHistoryFilter.searchConditionPeriod);
        else {
            try {
                // The range covers whole days, from the start of the start date to the last second
                // of the end date.
                String startDate = mCheckHistoryFilter.searchConditionStartDate + " 00:00:00";
                String endDate = mCheckHistoryFilter.searchConditionEndDate + " 23:59:59";

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
                Date start = formatter.parse(startDate);
                Date end = formatter.parse(endDate);

                // getTime is in milliseconds and the request takes whole seconds, so dividing by
                // 1000L drops the fraction; 1,500 ms becomes 1.
                list.setStartDate(String.valueOf(start.getTime() / 1000L));
                list.setEndDate(String.valueOf(end.getTime() / 1000L));
            } catch (ParseException e) {
                // On a parse failure, which a null date also causes since it concatenates to "null
                // 00:00:00", neither bound is set and the request goes out without a date range.
                e.printStackTrace();
                Log.e("Read_DB", "alarm list error : " + e.toString());
            }
        }

        list.setSearch_username(mCheckHistoryFilter.searchName);

        mRecyclerView = findViewById(R.id.rcv_alarm_history_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CustomAlarmHistoryAdaptor(mContext,
                new ArrayList<>(),
                mHandle);

        // Clearing old histories.
        while (!mainCheckHistory.isEmpty())
            mainCheckHistory.remove(0);

        // Counters are reset so a reload on the same activity waits for the current device count.
        totalMasterCnt = mCurrentDevices.size();
        currentReadCnt = 0;

        if (totalMasterCnt != 0) {
            mReadableDevices.clear();
            // Unavailable devices are not queried but are counted as already read, so the total is
            // still reached. Example with three masters, one unavailable: the count starts at 1,
            // and the list is built after the second reply.
            for (ThermalSensingSolution mCurrentDevice : mCurrentDevices) {
                if (mCurrentDevice.isAvailable()) {
                    mReadableDevices.add(mCurrentDevice);
                    continue;
                }

                currentReadCnt++;
                // When no device is available, the list is built here from an empty history, and
                // the message sent below finds the queue empty and does nothing.
                if (currentReadCnt >= totalMasterCnt)
                    makeHistoryAdapter();
            }

            // Starts the first read; the same AlarmList object is reused for every device.
            Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
            msg.obj = list;
            mHandle.sendMessage(msg);
        } else {
            Log.d("Read_DB", "Do nothing");

            // With no devices selected, an empty list and the empty-state view are shown at once.
            ArrayList<CustomHttpManager.CheckHistory> emptyHistory = new ArrayList<>();

            mAdapter = new CustomAlarmHistoryAdaptor(mContext, emptyHistory, mHandle);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            mProgress.setVisibility(View.INVISIBLE);
            findViewById(R.id.alarm_list_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The HTTP branch posts the request with the device's local key; the other branch sends it
     * over a WebRTC data channel. Every outcome counts the device once, and the list is built once
     * the count reaches totalMasterCnt.
     */
    private void ReadHistory(final ThermalSensingSolution thermal_sensing_solution, final CustomHttpManager.AlarmList list) {
        if (thermal_sensing_solution.isLocalNetwork) {
            CustomHttpManager.getApiService(thermal_sensing_solution.getAddress(), thermal_sensing_solution.getModelType())
                    .postAlarmList(thermal_sensing_solution.getLocalKey(), list)
                    .enqueue(new CustomCallback<CustomHttpManager.AlarmList>(mContext){
                        @Override
                        public void onResponse(Call<CustomHttpManager.AlarmList> call, Response<CustomHttpManager.AlarmList> response) {
                            super.onResponse(call, response);
                            CustomHttpManager.AlarmList data = response.body();

                            // A Retrofit response with a non-2xx status has a null body, so it
                            // also ends here: the device is counted and the next one requested.
                            if (data == null) {
                                ++currentReadCnt;

                                if (currentReadCnt >= totalMasterCnt)
                                    makeHistoryAdapter();
                                else {
                                    Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
                                    msg.obj = list;
                                    mHandle.sendMessage(msg);
                                }

                                return;
                            }

                            if (response.errorBody() != null)
                            {
                                Log.d("Read_DB", "ReadHistory 2");

                                ++currentReadCnt;

                                if (currentReadCnt >= totalMasterCnt)
                                    makeHistoryAdapter();
                                else {
                                    Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
                                    msg.obj = list;
                                    mHandle.sendMessage(msg);
                                }

                                return;
                            }

                            // A successful body's message array holds the history records for this
                            // device.
                            JsonArray message = response.body().getMessage();

                            // 6-2. Make history.
                            makeHistory(message);
                            ++currentReadCnt;

                            if (currentReadCnt >= totalMasterCnt)
                                makeHistoryAdapter();
                            else {
                                Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
                                msg.obj = list;
                                mHandle.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.AlarmList> call, Throwable t) {
                            super.onFailure(call, t);

                            // A network failure is counted like an empty answer, so one
                            // unreachable device does not stop the others from being read.
                            ++currentReadCnt;

                            if (currentReadCnt >= totalMasterCnt)
                                makeHistoryAdapter();
                            else {
                                Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
                                msg.obj = list;
                                mHandle.sendMessage(msg);
                            }
                        }
                    });
        } else {
            // The argument `client` is read before the assignment, so the listener receives the
            // value the field held before this new client.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager commandManager) {
                    super.onStatusChanged(newStatus, commandManager);
                    // Once the data channel is open, the same alarm list request is sent as a
                    // chunked "post_alarm_list" command.
                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        commandManager.chunkRequest(new CommandManager.EssentialData(
                                "post_alarm_list",
                                thermal_sensing_solution.getAddress(),
                                thermal_sensing_solution.getLocalKey(),
                                thermal_sensing_solution.getModelType(),
                                list,
                                new CommandManager.ResultCallback() {
                                    @Override
                                    public void onSuccess(String message) {
                                        JsonParser jsonParser = new JsonParser();
                                        JsonObject data = (JsonObject)jsonParser.parse(message);

                                        // A reply counts as data only when "result" is true and
                                        // "message" is present; otherwise the device is counted
                                        // with no records.
                                        Boolean result = (data.get("result") != null) && (data.get("result").getAsBoolean());
                                        JsonArray histories = (!result || data.get("message") == null) ? null : data.get("message").getAsJsonArray();

                                        if (result && (histories != null)) {
                                            final JsonArray finalHistories = histories;
                                            // Record parsing and list building run through
                                            // runOnUiThread because they touch mainCheckHistory
                                            // and views.
                                            page4_AlarmHistoryActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    makeHistory(finalHistories);
                                                    ++currentReadCnt;

                                                    if (currentReadCnt >= totalMasterCnt)
                                                        makeHistoryAdapter();
                                                }
                                            });
                                        } else {
                                            ++currentReadCnt;

                                            if (currentReadCnt >= totalMasterCnt) {
                                                page4_AlarmHistoryActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        makeHistoryAdapter();
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Log.d("Read_DB", "[Socket.io] onFailure : " + msg);
                                        ++currentReadCnt;

                                        if (currentReadCnt >= totalMasterCnt) {
                                            page4_AlarmHistoryActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    makeHistoryAdapter();
                                                }
                                            });
                                        }
                                    }
                                }
                        ));
                    }

                    // On this branch, a finished read does not post the next request itself; the
                    // next device is requested only when the client reports CLIENT_DISCONNECTED.
                    if ("CLIENT_DISCONNECTED".equals(newStatus)) {
                        Message msg = mHandle.obtainMessage(Event.PAGE4_READ_NEXT_DEVICE);
                        msg.obj = list;
                        mHandle.sendMessage(msg);
                    }
                }
            }, thermal_sensing_solution.getDeviceId(), true, true);
        }
    }

    private void makeHistoryAdapter() {
        // 7-1. Sort history.
        Collections.sort(mainCheckHistory, new Comparator<CustomHttpManager.CheckHistory>() {
            @Override
            public int compare(CustomHttpManager.CheckHistory o1, CustomHttpManager.CheckHistory o2) {
                return o2.getCreated_at().compareTo(o1.getCreated_at());
            }
        });

        // 7-1-1. Mark flags for displaying date or not to list of CheckHistory.
        if (mainCheckHistory != null && mainCheckHistory.size() > 0) {
            // The first record always starts a day group.
            CustomHttpManager.CheckHistory item = mainCheckHistory.get(0);
            CustomHttpManager.CheckHistory lastItem = mainCheckHistory.get(0);

            item.setDisplayDate(true);
            item.setEndDate(false);

            String lastDate = item.getCreated_date();
            for (int i = 1; i < mainCheckHistory.size(); i++)
            {
                item = mainCheckHistory.get(i);
                lastItem = mainCheckHistory.get(i - 1);

                String currentDate = item.getCreated_date();
                // A change of created_date starts a new group on this record and closes the group
                // on the record before. Example with dates A, A, B: records 0 and 2 show the date,
                // and record 1 is marked as a group end.
                if (!lastDate.equals(currentDate)) {
                    lastDate = currentDate;
                    item.setDisplayDate(true);
                    lastItem.setEndDate(true);
                }
                else {
                    item.setDisplayDate(false);
                    item.setEndDate(false);
                }
            }

            // After the loop, item holds the last record, which always closes the final group.
            item.setEndDate(true);
        }

        // 7-2. Apply adapter.
        mAdapter = new CustomAlarmHistoryAdaptor(mContext, mainCheckHistory, mHandle);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The empty-state view is shown only when no device returned any record.
        if (mainCheckHistory != null && mainCheckHistory.size() > 0)
            findViewById(R.id.alarm_list_empty).setVisibility(View.GONE);
        else
            findViewById(R.id.alarm_list_empty).setVisibility(View.VISIBLE);

        mProgress.setVisibility(View.INVISIBLE);
        initialized = true;
    }

    /**
     * Appends one CheckHistory per array element to mainCheckHistory; several devices' replies
     * accumulate here before sorting.
     */
    public void makeHistory(JsonArray array) {
        try {
            for (int i=0; i<array.size(); i++) {
                // Each element is turned into a JsonObject, so an element that is not an object
                // throws and ends the loop.
                JsonObject object = new Gson().toJsonTree(array.get(i)).getAsJsonObject();
                Log.d("Read_DB", "history object : " + object.toString());

                // Only absent keys get defaults: "" for text, 0 for numbers and the
                // unregistered-name string for name. A key present with a JSON null value is
                // passed to getAs…, which throws in Gson.
                CustomHttpManager.CheckHistory history = new CustomHttpManager.CheckHistory(
                        ((object.get("created_at") == null) ? "" : object.get("created_at").getAsString()),
                        ((object.get("mask") == null) ? 0 : object.get("mask").getAsInt()),
                        ((object.get("name") == null) ? mContext.getString(R.string.txt_unregistered) : object.get("name").getAsString()),
                        ((object.get("pass") == null) ? 0 : object.get("pass").getAsInt()),
                        ((object.get("qr") == null) ? "" : object.get("qr").getAsString()),
                        ((object.get("temperature") == null) ? 0.0f : (float)object.get("temperature").getAsDouble()));

                history.setGate_name(((object.get("gate_name") == null) ? "" : object.get("gate_name").getAsString()));
                history.setPerson_id(((object.get("person_id") == null) ? "" : object.get("person_id").getAsString()));
                history.setStr_id(((object.get("str_id") == null) ? "" : object.get("str_id").getAsString()));
                history.setId(((object.get("id") == null) ? 0 : object.get("id").getAsInt()));
                history.setCreated_time(((object.get("created_time") == null) ? 0 : object.get("created_time").getAsLong()));

                // The record's address is resolved by matching terminal_serial against the device
                // ids of all known devices, not only the masters being read.
                String terminalSerial = ((object.get("terminal_serial") == null) ? null : object.get("terminal_serial").getAsString());
                if (terminalSerial != null) {
                    // When the serial matches no device, the unknown-address text stays in place.
                    String address = "" + getString(R.string.txt_check_history_unknown_ip_address); // default value.
                    ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();
                    for (ThermalSensingSolution solution : tss) {
                        if (solution.getDeviceId().equals(terminalSerial)) {
                            address = solution.getAddress();
                            break;
                        }
                    }
                    history.setAddress(address);
                }
                else
                    history.setAddress(getString(R.string.txt_check_history_unknown_ip_address));
                mainCheckHistory.add(history);
            }
        }
        catch (Exception e) {
            // An exception stops the rest of this array but keeps the records already added, and
            // the caller still counts the device as read.
            Log.e("Read_DB", "Alarm makeHistory failed : " + e.toString());
        }
    }
}
