/*
 * Shows the check-history records from the selected master devices, with totals for all, passed
 * and stopped entries and an export to a spreadsheet. onCreate takes the filter from the intent,
 * or builds a default one. It then fills mCurrentDevices from the global device set and calls
 * createHistoryRecyclerView, which queues the available devices in mReadableDevices. Each
 * PAGE7_1_READ_NEXT_DEVICE message takes one device and passes it to ReadHistory; the next message
 * is posted only from that read's completion callbacks, so devices are read one after another.
 * Parsed records collect in mainCheckHistory until currentReadCnt reaches totalMasterCnt, and then
 * makeHistoryAdapter sorts them, groups them by day and shows them.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomCheckHistoryAdaptor;
import com.obbelix.safepass.device.CheckHistoryFilter;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import retrofit2.Call;
import retrofit2.Response;

public class Page7_1_1_CheckHistoryActivity extends BaseActivity {
    /**
     * Queue of devices still to be read in the current sequence. handleMessage always takes index
     * 0 and removes it after starting the read, so its order is the read order.
     */
    ArrayList<ThermalSensingSolution> mReadableDevices = new ArrayList<ThermalSensingSolution>();
    /**
     * Masters chosen by the current filter. Its size becomes totalMasterCnt at the start of each
     * read sequence.
     */
    ArrayList<ThermalSensingSolution> mCurrentDevices;
    /**
     * One name/master-ID entry per master in mCurrentDevices, built in the same loop and always
     * created with selected set to true.
     */
    ArrayList<DeviceListforCheckHistory> mDeviceList;
    private RecyclerView mRecyclerView;
    private CustomCheckHistoryAdaptor mAdapter;
    private TextView textTotal, textPass, textStop;
    /**
     * Taken from the "filter" intent extra, or set to a default filter in onCreate. It is also
     * passed back to the filter screen when that screen opens.
     */
    private CheckHistoryFilter mCheckHistoryFilter;

    /**
     * Set to true by the first makeHistoryAdapter call. While it is false, Reload is ignored, and
     * strID is kept so that the first build can highlight it.
     */
    private boolean initialized = false;
    private LinearLayout mProgress;

    // status checkHistory
    private int totalMasterCnt = 0;
    /**
     * Number of devices finished in this sequence: unavailable, failed, empty or parsed. The
     * sequence is complete when this reaches totalMasterCnt, and only then is makeHistoryAdapter
     * called.
     */
    private int currentReadCnt = 0;

    /**
     * Records from every device read in the current sequence. It is cleared at the start of each
     * sequence and filled by makeHistory.
     */
    ArrayList<CustomHttpManager.CheckHistory> mainCheckHistory;

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, including the one it handles, and only
        // PAGE7_1_READ_NEXT_DEVICE is acted on. The message object must be the MeasurementList
        // request that is shared by every device in the sequence.
        switch (msg.what) {
            case Event.PAGE7_1_READ_NEXT_DEVICE:
                // An empty queue means every available device has already been started, so extra
                // "next" messages end here.
                if (mReadableDevices.size() == 0) {
                    return false;
                }

                if (msg.obj == null) {
                    return false;
                }

                CustomHttpManager.MeasurementList request = (CustomHttpManager.MeasurementList) msg.obj;
                ThermalSensingSolution readTss = mReadableDevices.get(0);
                // Forcing isLocalNetwork here sends every read from this handler down
                // ReadHistory's HTTP path.
                readTss.isLocalNetwork = true;

                ReadHistory(readTss, request);
                // The read is asynchronous, so removing the device right after starting it is
                // safe. The next message comes only from that read's callbacks.
                mReadableDevices.remove(readTss);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mStartedSafely) {
            return;
        }

        // This is null when the activity opens without a filter extra. The block below then
        // supplies a default that reads all masters.
        mCheckHistoryFilter = (CheckHistoryFilter) getIntent().getSerializableExtra("filter");

        initialized = false;
        mainCheckHistory = new ArrayList<CustomHttpManager.CheckHistory>();
        setContentView(R.layout.page7_1_activity_check_history);

        textTotal = findViewById(R.id.txt_check_history_total);
        textTotal.setText("0");
        textPass = findViewById(R.id.txt_check_history_pass);
        textPass.setText("0");
        textStop = findViewById(R.id.txt_check_history_stop);
        textStop.setText("0");
        mProgress = findViewById(R.id.progressBar_check_history);

        mCurrentDevices = new ArrayList<ThermalSensingSolution>();
        mDeviceList = new ArrayList<DeviceListforCheckHistory>();
        CustomActionbar.applyActionBarCheckHistoryActivity(this, getString(R.string.check_history),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Page7_1_1_CheckHistoryActivity.this, Page3_MainActivity.class);
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Page7_1_1_CheckHistoryActivity.this, Page7_1_2_CheckHistoryFilterActivity.class);
                        intent.putExtra("filter", mCheckHistoryFilter);
                        RouteActivity.startActivity(mActivityApp, intent, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Reload();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                    }
                });

        // Default filter: all devices, period 0, status 2, no name, date range or highlighted ID,
        // and alarm status -1.
        if (mCheckHistoryFilter == null) {
            mCheckHistoryFilter = new CheckHistoryFilter();
            mCheckHistoryFilter.deviceAll = true;
            mCheckHistoryFilter.mCurrentDeviceIPs = null;
            mCheckHistoryFilter.searchConditionPeriod = 0;
            mCheckHistoryFilter.searchCheckHistoryStatus = 2;
            mCheckHistoryFilter.searchName = null;
            mCheckHistoryFilter.searchConditionEndDate = null;
            mCheckHistoryFilter.searchConditionStartDate = null;
            mCheckHistoryFilter.searchAlarmStatus = -1;
            mCheckHistoryFilter.strID = null;
        }

        // deviceAll takes every master. Otherwise only masters whose address appears in
        // mCurrentDeviceIPs are kept.
        if(mCheckHistoryFilter.deviceAll) {
            MakeMasterTSS();
        } else {
            MakeMasterTSS(mCheckHistoryFilter.mCurrentDeviceIPs);
        }

        createHistoryRecyclerView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds each master's slave list from the global device list. A slave is matched when its
     * master ID equals the master's. The method stores the masters as the global master list and
     * then refills mCurrentDevices and mDeviceList from that list. The nested loop checks every
     * device against every master.
     */
    private void MakeMasterTSS() {
        ArrayList<ThermalSensingSolution> tempTss = GlobalDeviceDataSet.getInstance().getTss();
        ArrayList<ThermalSensingSolution> temp = new ArrayList<ThermalSensingSolution>();
        for (ThermalSensingSolution data : tempTss) {
            if (data.getmRole().equals("Master")) {
                data.ClearSlaves();

                for (ThermalSensingSolution slaveData : tempTss) {
                    if (slaveData.getmRole().equals("Slave")
                            && slaveData.getMasterID().equals(data.getMasterID())) {
                        data.SetSlave(
                                slaveData.getmName(),
                                slaveData.getmAddress(),
                                slaveData.getDeviceId(),
                                slaveData.isAvailable()
                        );
                    }
                }
                temp.add(data);
            }
        }
        // The master list is written globally first and then read back, so other screens see the
        // same slave assignments.
        GlobalDeviceDataSet.getInstance().setMasterTss(temp);

        mMasterDeviceList = GlobalDeviceDataSet.getInstance().getMasterTss();
        // The lists are emptied in place rather than replaced, so any other holder of these list
        // objects sees the new contents.
        while (!mCurrentDevices.isEmpty()) {
            mCurrentDevices.remove(0);
        }
        while (!mDeviceList.isEmpty()) {
            mDeviceList.remove(0);
        }
        for(ThermalSensingSolution data : mMasterDeviceList) {
            if (data.getmRole().equals("Master")) {
                mCurrentDevices.add(data);
                DeviceListforCheckHistory newDevice = new DeviceListforCheckHistory(data.getmName(), data.getMasterID(), true);
                mDeviceList.add(newDevice);
            }
        }
    }

    /**
     * Same as MakeMasterTSS() but keeps only masters whose getAddress() equals an entry in list.
     * The list must be non-null. An IP that appears twice adds the same master twice, and that
     * device is then read twice.
     */
    private void MakeMasterTSS(ArrayList<String> list) {
        ArrayList<ThermalSensingSolution> tempTss = GlobalDeviceDataSet.getInstance().getTss();
        ArrayList<ThermalSensingSolution> temp = new ArrayList<ThermalSensingSolution>();
        for (ThermalSensingSolution data : tempTss) {
            if (data.getmRole().equals("Master")) {
                data.ClearSlaves();
                for (ThermalSensingSolution slaveData : tempTss) {
                    if (slaveData.getmRole().equals("Slave")
                            && slaveData.getMasterID().equals(data.getMasterID())) {
                        data.SetSlave(
                                slaveData.getmName(),
                                slaveData.getmAddress(),
                                slaveData.getDeviceId(),
                                slaveData.isAvailable()
                        );
                    }
                }
                temp.add(data);
            }
        }
        GlobalDeviceDataSet.getInstance().setMasterTss(temp);

        mMasterDeviceList = GlobalDeviceDataSet.getInstance().getMasterTss();
        while (!mCurrentDevices.isEmpty()) {
            mCurrentDevices.remove(0);
        }
        while (!mDeviceList.isEmpty()) {
            mDeviceList.remove(0);
        }
        for(ThermalSensingSolution data : mMasterDeviceList) {
            if (data.getmRole().equals("Master")) {
                for (String ip : list) {
                    if (data.getAddress().equals(ip)) {
                        mCurrentDevices.add(data);
                        DeviceListforCheckHistory newDevice = new DeviceListforCheckHistory(data.getmName(), data.getMasterID(), true);
                        mDeviceList.add(newDevice);
                    }
                }
            }
        }
    }

    private void createHistoryRecyclerView() {
        // A no-op click listener makes the progress overlay clickable, so it absorbs taps while a
        // read is running. Both the listener and the overlay are removed when the list is built.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        CustomHttpManager.MeasurementList request = new CustomHttpManager.MeasurementList();

        // Period 3 selects an explicit date range. Any other value is sent to the device as-is as
        // a time period.
        if(mCheckHistoryFilter.searchConditionPeriod != 3) {
            request.setTimePeriod(mCheckHistoryFilter.searchConditionPeriod);
        } else {
            try {
                // Padding the start date to the start of the day and the end date to the last
                // second makes the range cover both whole days.
                String start = mCheckHistoryFilter.searchConditionStartDate + " 00:00:00";
                String end = mCheckHistoryFilter.searchConditionEndDate + " 23:59:59";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
                Date startDate = formatter.parse(start);
                Date endDate = formatter.parse(end);
                // getTime() gives milliseconds and the request takes seconds; for example,
                // 1,600,000,000,000 ms becomes "1600000000". If either date fails to parse,
                // neither bound is set and the request goes out without a range.
                request.setStartDate(String.valueOf(startDate.getTime() / 1000));
                request.setEndDate(String.valueOf(endDate.getTime() / 1000));
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e("Read_DB", "measurement list error : " + e.toString());
            }
        }
        request.setStatus(mCheckHistoryFilter.searchCheckHistoryStatus);
        request.setSearch_username(mCheckHistoryFilter.searchName);

        // The RecyclerView must be set before the device loop below, because makeHistoryAdapter
        // can run inside that loop when no device is available.
        mRecyclerView = findViewById(R.id.rcv_check_history_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // This placeholder adapter is not attached to the view. It only gives SaveFile an empty
        // list to export until makeHistoryAdapter replaces it.
        mAdapter = new CustomCheckHistoryAdaptor(new ArrayList<CustomHttpManager.CheckHistory>(), mCheckHistoryFilter.temperature_unit);

        // Read data for all devices.
        while(!mainCheckHistory.isEmpty()) {
            mainCheckHistory.remove(0);
        }

        // The total counts every selected master, available or not. Unavailable ones are counted
        // as finished at once, so they still let the sequence reach the total.
        totalMasterCnt = mCurrentDevices.size();
        currentReadCnt = 0;
        mReadableDevices.clear();
        Iterator<ThermalSensingSolution> it = mCurrentDevices.iterator();
        while(it.hasNext()) {
            ThermalSensingSolution tss = it.next();
            if(tss.isAvailable()) {
                mReadableDevices.add(tss);
            } else {
                // For example, with 2 masters that are both unavailable, the count reaches 2 here
                // and the empty list is built without any network read.
                currentReadCnt++;
                if(currentReadCnt >= totalMasterCnt) {
                    makeHistoryAdapter();
                }
            }
        }

        // With no masters there is nothing to read, so the progress overlay is hidden and the
        // empty view is shown directly.
        if(totalMasterCnt == 0) {
            Log.d("Read_DB", "Do nothing");
            mProgress.setVisibility(View.GONE);
            mProgress.setOnClickListener(null);
            findViewById(R.id.history_list_empty).setVisibility(View.VISIBLE);
        } else {
            // Starts the chain by posting the first "next device" message. If every device was
            // unavailable, handleMessage finds the queue empty and does nothing.
            Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
            message.obj = request;
            mHandle.sendMessage(message);
        }
    }

    /**
     * The period comes from the filter inside updateHistoryRecyclerView anyway. Only the status
     * argument is actually used from here.
     */
    private void Reload() {
        updateHistoryRecyclerView(mCheckHistoryFilter.searchConditionPeriod, mCheckHistoryFilter.searchCheckHistoryStatus);
    }

    private void ReadHistory(ThermalSensingSolution rtss, CustomHttpManager.MeasurementList request) {
        Log.d("Read_DB", "ReadHistory address : " + rtss.getAddress() + "  isLocalNetwork : " + rtss.isLocalNetwork);
        Log.d("Read_DB", "ReadHistory currentReadCnt : " + currentReadCnt + "  totalMasterCnt : " + totalMasterCnt);
        // The HTTP path posts the request to the device's API with its local key. Every callback
        // outcome, including no body, an error body or a failure, counts the device as finished
        // and either builds the list or posts the next read.
        if(rtss.isLocalNetwork) {
            CustomHttpManager.getApiService(rtss.getAddress(), rtss.getModelType()).getMeasurementList(rtss.getLocalKey(), request).enqueue(new CustomCallback<CustomHttpManager.MeasurementList>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.MeasurementList> call, Response<CustomHttpManager.MeasurementList> response) {
                    super.onResponse(call, response);

                    // A missing body is treated as "no records" rather than an error. Without this
                    // increment the sequence would never reach totalMasterCnt and the progress
                    // overlay would stay up.
                    if (response.body() == null) {
                        currentReadCnt++;
                        if (currentReadCnt >= totalMasterCnt) {
                            makeHistoryAdapter();
                        } else {
                            Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
                            message.obj = request;
                            mHandle.sendMessage(message);
                        }
                        Log.d("Read_DB", "ReadHistory response.body() is null");
                        return;
                    }

                    Log.d("Read_DB", "ReadHistory 1");
                    // This is checked only after the body is known to be non-null.
                    if (response.errorBody() != null) {
                        currentReadCnt++;
                        if (currentReadCnt >= totalMasterCnt) {
                            makeHistoryAdapter();
                        } else {
                            Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
                            message.obj = request;
                            mHandle.sendMessage(message);
                        }
                        Log.d("Read_DB", "ReadHistory failed : no data = " + response.raw());
                        return;
                    }

                    // The count arrives as a string. "0" skips parsing, and a null or non-numeric
                    // value is logged and the device counts as read with no records.
                    if (!"0".equals(response.body().getTotalCount())) {
                        try {
                            makeHistory(Integer.parseInt(response.body().getTotalCount()), response.body().getMessage());
                        } catch (NumberFormatException e) {
                            Log.e("Read_DB", "ReadHistory invalid total count : " + e.toString());
                        }
                    }

                    // Runs whether or not parsing succeeded, so a bad count cannot stall the
                    // sequence.
                    currentReadCnt++;
                    if (currentReadCnt >= totalMasterCnt) {
                        makeHistoryAdapter();
                    } else {
                        Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
                        message.obj = request;
                        mHandle.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.MeasurementList> call, Throwable t) {
                    super.onFailure(call, t);

                    // A transport failure is counted like an empty device, so one unreachable
                    // master does not block the others.
                    currentReadCnt++;
                    if (currentReadCnt >= totalMasterCnt) {
                        makeHistoryAdapter();
                    } else {
                        Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
                        message.obj = request;
                        mHandle.sendMessage(message);
                    }
                    Log.d("Read_DB", "ReadHistory failed : no data = " + t.toString());

                }
            });
        } else {
            // The peer-to-peer path connects to the device by its device ID. It sends the same
            // request over the data channel once the channel reports CONNECT_DATA_CHANNEL.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);

                    // Results arrive through CommandManager callbacks, and UI work from them is
                    // posted with runOnUiThread. On success this path does not post the next read;
                    // that happens when CLIENT_DISCONNECTED arrives.
                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        cm.chunkRequest(new CommandManager.EssentialData("post_measurement_list", rtss.getAddress(), rtss.getLocalKey(), rtss.getModelType(), request, new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String output) {

                                JsonObject json = (JsonObject) new JsonParser().parse(output);
                                JsonArray msg = null;
                                int totalCount = 0;

                                // The response is used only when "result" is true. A missing
                                // "message" or "totalCount" leaves msg null or the count 0, and
                                // the device then counts as read with no records.
                                if (json.get("result") != null && json.get("result").getAsBoolean()) {
                                    if (json.get("message") != null)
                                        msg = json.get("message").getAsJsonArray();
                                    if (json.get("totalCount") != null)
                                        totalCount = json.get("totalCount").getAsInt();
                                }

                                // For example, {"result":true,"totalCount":0} ends up here. The
                                // device is counted, and the list is built only if it was the last
                                // one.
                                if (msg == null || totalCount <= 0) {
                                    currentReadCnt++;
                                    if (currentReadCnt >= totalMasterCnt) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                makeHistoryAdapter();
                                            }
                                        });
                                    }
                                    return;
                                }

                                // These are effectively-final copies, so the Runnable below can
                                // capture them.
                                int count = totalCount;
                                JsonArray messages = msg;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeHistory(count, messages);
                                        // Parsing and counting happen together on the UI thread,
                                        // so makeHistoryAdapter sees this device's records before
                                        // the completion check.
                                        currentReadCnt++;
                                        if(currentReadCnt >= totalMasterCnt) {
                                            makeHistoryAdapter();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String error) {
                                Log.d("Read_DB", "[Socket.io] onFailure : " + error);
                                currentReadCnt++;
                                if (currentReadCnt >= totalMasterCnt) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            makeHistoryAdapter();
                                        }
                                    });
                                }
                            }
                        }));
                    }

                    // A disconnect moves on to the next queued device. If the queue is empty,
                    // handleMessage ignores the message.
                    if ("CLIENT_DISCONNECTED".equals(newStatus)) {
                        Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
                        message.obj = request;
                        mHandle.sendMessage(message);
                    }

                }
            }, rtss.getDeviceId(), true, true);
        }
    }

    /**
     * Copies mainCheckHistory into a list sorted newest first. It marks the first and last entry
     * of each day, fills in the totals, attaches a new adapter and hides the progress overlay.
     */
    private void makeHistoryAdapter() {

        int stopCnt = 0;

        ArrayList<CustomHttpManager.CheckHistory> items = new ArrayList<CustomHttpManager.CheckHistory>();

        // Please compare to check history and add
        for (int i = 0; i < mainCheckHistory.size(); i++) {
            boolean added = false;

            // A STOP record counts as stopped only when its person ID is not "QR ONLY" or
            // "BYPASS". For example, with 5 records of which 2 are ordinary STOP and 1 is a QR
            // ONLY STOP, stop is 2 and pass is 3.
            if(mainCheckHistory.get(i).getPass().equals("STOP")
                && !mainCheckHistory.get(i).getPerson_id().equals("QR ONLY")
                && !mainCheckHistory.get(i).getPerson_id().equals("BYPASS")) {
                stopCnt++;
            }

            // This is an insertion sort by comparing created_at strings. Each record goes in front
            // of the first item it is greater than, and ties go after existing equal items. For
            // example, "c" inserted into ["d","b"] lands at index 1.
            for (int j = 0; j < items.size(); j++) {
                if (mainCheckHistory.get(i).getCreated_at().compareTo(items.get(j).getCreated_at()) > 0) {
                    items.add(j, mainCheckHistory.get(i));
                    added = true;
                    break;
                }
            }
            if (!added)
                items.add(mainCheckHistory.get(i));
        }

        // This walks the sorted list and gives each date-group boundary display and end flags. For
        // dates A,A,B: item 0 shows its date, item 1 becomes the end of A, and item 2 both shows B
        // and is the final end.
        if (!items.isEmpty()) {
            String compareDate;

            CustomHttpManager.CheckHistory prev = items.get(0);
            CustomHttpManager.CheckHistory cur = items.get(0);
            prev.setDisplayDate(true);
            prev.setEndDate(false);
            compareDate = prev.getCreated_date();
            for (int i = 1; i < items.size(); i++) {
                cur = items.get(i);
                prev = items.get(i - 1);
                String curDate = cur.getCreated_date();

                // A date change starts a new group at cur and closes the previous group at prev.
                if (!compareDate.equals(curDate)) {
                    compareDate = curDate;

                    cur.setDisplayDate(true);
                    prev.setEndDate(true);
                } else {
                    cur.setDisplayDate(false);
                    cur.setEndDate(false);
                }
            }

            // The last item always closes the final group. If there is a single item, that item
            // both shows its date and ends its group.
            cur.setEndDate(true);
        }

        textTotal.setText(Integer.toString(items.size()));
        textStop.setText(Integer.toString(stopCnt));
        // Pass is simply the total minus stop, so the QR ONLY and BYPASS records counted above are
        // shown as passes.
        textPass.setText(Integer.toString(items.size() - stopCnt));

        // A new adapter is created on each build, and SaveFile exports whatever list this adapter
        // holds. setSpecificID receives strID, which is still set only before the first build.
        mAdapter = new CustomCheckHistoryAdaptor(items, mCheckHistoryFilter.temperature_unit);
        mAdapter.setSpecificID(mCheckHistoryFilter.strID);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if(items.size() > 0) {
            findViewById(R.id.history_list_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.history_list_empty).setVisibility(View.VISIBLE);
        }

        mProgress.setVisibility(View.GONE);
        mProgress.setOnClickListener(null);

        // The first build keeps strID so that the highlight can survive. Later builds clear it
        // after use.
        if(initialized) {
            mCheckHistoryFilter.strID = null;
        } else {
            initialized = true;
        }

        Log.d("Read_DB", "Check history initialized");
    }

    private void updateHistoryRecyclerView(int period, int status) {

        // Reload is ignored until the first build has finished and set initialized, and while a
        // read sequence is still running.
        if(initialized == false || currentReadCnt < totalMasterCnt) {
            return;
        }

        // A reload drops any highlighted ID before the new read.
        mCheckHistoryFilter.strID = null;

        CustomHttpManager.MeasurementList request = new CustomHttpManager.MeasurementList();

        if(mCheckHistoryFilter.searchConditionPeriod != 3) {
            request.setTimePeriod(mCheckHistoryFilter.searchConditionPeriod);
        } else {
            try {
                String start = mCheckHistoryFilter.searchConditionStartDate + " 00:00:00";
                String end = mCheckHistoryFilter.searchConditionEndDate + " 23:59:59";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
                Date startDate = formatter.parse(start);
                Date endDate = formatter.parse(end);
                request.setStartDate(String.valueOf(startDate.getTime() / 1000));
                request.setEndDate(String.valueOf(endDate.getTime() / 1000));
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e("Read_DB", "measurement list error : " + e.toString());
            }
        }

        request.setSearch_username(mCheckHistoryFilter.searchName);
        // The status comes from the argument, while the period and name come from the filter.
        request.setStatus(status);

        // Resetting both counters marks a new sequence. The guard above relies on them being equal
        // once the previous one has finished.
        totalMasterCnt = mCurrentDevices.size();
        currentReadCnt = 0;

        while(!mainCheckHistory.isEmpty()) {
            mainCheckHistory.remove(0);
        }

        // With no masters, the totals and list are reset here directly. makeHistoryAdapter is not
        // called, so initialized and the empty view are left as they were.
        if(totalMasterCnt == 0) {
            Log.d("Read_DB", "Do nothing");

            textTotal.setText(Integer.toString(0));
            textStop.setText(Integer.toString(0));
            textPass.setText(Integer.toString(0));

            ArrayList<CustomHttpManager.CheckHistory> items = new ArrayList<CustomHttpManager.CheckHistory>();

            mAdapter = new CustomCheckHistoryAdaptor(items, mCheckHistoryFilter.temperature_unit);
            mAdapter.setTemperatureUnit(mCheckHistoryFilter.temperature_unit);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // The devices are split the same way as in createHistoryRecyclerView: available ones
            // are queued, and unavailable ones are counted as finished at once.
            mReadableDevices.clear();
            Iterator<ThermalSensingSolution> it = mCurrentDevices.iterator();
            while(it.hasNext()) {
                // The overlay is shown inside the loop, so it is shown only when there is at least
                // one device. Repeating it on each pass has no further effect.
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                ThermalSensingSolution tss = it.next();
                if(tss.isAvailable()) {
                    mReadableDevices.add(tss);
                } else {
                    currentReadCnt++;
                    if(currentReadCnt >= totalMasterCnt) {
                        makeHistoryAdapter();
                    }
                }
            }

            // As in the first load, this message starts the one-at-a-time read chain.
            Message message = mHandle.obtainMessage(Event.PAGE7_1_READ_NEXT_DEVICE);
            message.obj = request;
            mHandle.sendMessage(message);
        }

    }

    /**
     * Turns the first totalCount elements of message into CheckHistory records. Missing fields get
     * defaults: an empty string, 0, or the unregistered-name string for name. Each record is
     * appended to mainCheckHistory, and the screen is built from that list rather than from the
     * return value.
     */
    public ArrayList<CustomHttpManager.CheckHistory> makeHistory(int totalCount, JsonArray message) {
        ArrayList<CustomHttpManager.CheckHistory> items = new ArrayList<CustomHttpManager.CheckHistory>();
        Log.d("Read_DB", "Make history : " + totalCount);

        // The loop trusts totalCount, not the array length. For example, a count of 5 with 3
        // elements adds 3 records to mainCheckHistory, then fails at index 3, and the method
        // returns an empty list.
        for (int idx = 0; idx < totalCount; idx++) {
            try {
                JsonElement history = message.get(idx);
                // A non-object element makes getAsJsonObject throw. The catch below then stops
                // parsing the rest of the batch.
                JsonObject object = new Gson().toJsonTree(history).getAsJsonObject();
                Log.d("Read_DB", "history object : " + object.toString());
                CustomHttpManager.CheckHistory checkHistory = new CustomHttpManager.CheckHistory(object.get("created_at") == null ? "" : object.get("created_at").getAsString(),
                        object.get("mask") == null ? 0 : object.get("mask").getAsInt(),
                        object.get("name") == null ? mContext.getString(R.string.txt_unregistered) : object.get("name").getAsString(),
                        object.get("pass") == null ? 0 : object.get("pass").getAsInt(),
                        object.get("qr") == null ? "" : object.get("qr").getAsString(),
                        object.get("temperature") == null ? 0 : (float) object.get("temperature").getAsDouble());
                checkHistory.setGate_name(object.get("gate_name") == null ? "" : object.get("gate_name").getAsString());
                checkHistory.setPerson_id(object.get("person_id") == null ? "" : object.get("person_id").getAsString());
                checkHistory.setId(object.get("id") == null ? 0 : object.get("id").getAsInt());
                checkHistory.setStr_id(object.get("str_id") == null ? "" : object.get("str_id").getAsString());
                checkHistory.setCreated_time(object.get("created_time") == null ? 0 : object.get("created_time").getAsLong());

                // The record stores the IP of the device whose ID equals terminal_serial. If no
                // serial is given or no device matches, it stores the unknown-address string.
                if(object.get("terminal_serial") != null) {

                    String serial = object.get("terminal_serial").getAsString();
                    ArrayList<ThermalSensingSolution> tempTss = GlobalDeviceDataSet.getInstance().getTss();
                    String ip = getString(R.string.txt_check_history_unknown_ip_address);
                    for(ThermalSensingSolution data : tempTss) {
                        if (data.getDeviceId().equals(serial)) {
                            ip = data.getAddress();
                            break;
                        }
                    }
                    checkHistory.setAddress(ip);
                } else {
                    checkHistory.setAddress(getString(R.string.txt_check_history_unknown_ip_address));
                }

                mainCheckHistory.add(checkHistory);
                items.add(checkHistory);
            } catch (Exception e) {
                Log.e("Read_DB", "makeHistory failed : " + e.toString());
                return new ArrayList<CustomHttpManager.CheckHistory>();
            }
        }
        return items;
    }

    /**
     * Exports the adapter's current items to an .xls file in path. A confirmation is shown only if
     * the file exists after writing.
     */
    private void SaveFile(String path) {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String file_name = "measurement_list_" + format.format(date);
        // For example, the name becomes "measurement_list_" followed by the year, month, day,
        // hour, minute and second joined by underscores, then ".xls". Two saves within the same
        // second use the same name.
        String filename = new StringBuilder().append(file_name).append(".xls").toString();

        Log.d("Read_DB", "send file : " + path + ", " + filename);

        MakeExcelFile(path, filename);

        // MakeExcelFile deletes the file when writing fails, so this check skips the dialog on an
        // I/O error.
        if (new File(path, filename).exists()) {
            new CustomBasicAlertDialog(mContext, getString(R.string.txt_save_complete), getString(R.string.txt_save_folder) + " : " + Environment.DIRECTORY_DOWNLOADS + "/\n" + getString(R.string.txt_save_file) + " : " + filename, 5).show();
        }
    }

    /**
     * A name and master ID pair with a selection flag. The constructor takes name before id, and
     * MakeMasterTSS passes the master's name and master ID in that order.
     */
    public class DeviceListforCheckHistory {
        private String id;
        private String name;
        private boolean selected;

        public DeviceListforCheckHistory(String name, String id, boolean selected) {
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Builds a one-sheet HSSF workbook. Row 0 holds the localized headers for columns 0 to 8, and
     * each adapter item takes the next row. Any existing file with the same name is replaced.
     */
    private void MakeExcelFile(String path, String fileName) {
        Workbook workbook = new HSSFWorkbook();

        Sheet sheet = workbook.createSheet("Measurement");

        Row row = sheet.createRow(0);

        Cell cellID = row.createCell(0);
        cellID.setCellValue(getString(R.string.txt_history_excel_id));
        Cell cellGateName = row.createCell(1);
        cellGateName.setCellValue(getString(R.string.txt_history_excel_gate_name));
        Cell cellPersonID = row.createCell(2);
        cellPersonID.setCellValue(getString(R.string.txt_history_excel_person_id));
        Cell cellName = row.createCell(3);
        cellName.setCellValue(getString(R.string.txt_history_excel_name));
        Cell cellTemperature = row.createCell(4);
        cellTemperature.setCellValue(getString(R.string.txt_history_excel_temperature));
        Cell cellMask = row.createCell(5);
        cellMask.setCellValue(getString(R.string.txt_history_excel_mask));
        Cell cellQr = row.createCell(6);
        cellQr.setCellValue(getString(R.string.txt_history_excel_qr));
        Cell cellFace = row.createCell(7);
        cellFace.setCellValue(getString(R.string.txt_history_excel_face));
        Cell cellDate = row.createCell(8);
        cellDate.setCellValue(getString(R.string.txt_history_excel_date));

        // The export uses the adapter's current list, so it matches what is on screen after the
        // last completed build. Before any build it holds an empty list.
        ArrayList<CustomHttpManager.CheckHistory> list = mAdapter.getItem();

        for(int i = 0; i < list.size(); i++) {
            Row rowInfo = sheet.createRow(i + 1);

            Cell cellListID = rowInfo.createCell(0);
            cellListID.setCellValue(list.get(i).getId());
            Cell cellListGateName = rowInfo.createCell(1);
            cellListGateName.setCellValue(list.get(i).getGate_name());
            Cell cellListPersonID = rowInfo.createCell(2);
            cellListPersonID.setCellValue(list.get(i).getPerson_id());
            Cell cellListName = rowInfo.createCell(3);
            cellListName.setCellValue(list.get(i).getName());
            Cell cellListTemperature = rowInfo.createCell(4);

            // QR ONLY and BYPASS records have no temperature and are written as "-". Otherwise,
            // when temperature_unit is true the stored value is written as-is; when it is false,
            // the value is multiplied by 9/5 and 32 is added. For example, 36.5 becomes 97.7, and
            // both use one decimal place.
            String temperature = list.get(i).getPerson_id().equals("QR ONLY") || list.get(i).getPerson_id().equals("BYPASS") ? "-" : String.format("%.1f", mCheckHistoryFilter.temperature_unit ? list.get(i).getTemperature() : (list.get(i).getTemperature() * 9.0f / 5.0f + 32.0f));
            cellListTemperature.setCellValue(temperature);
            Cell cellListMask = rowInfo.createCell(5);

            String mask = "-";
            // Mask value 0 and value 1 map to the two localized labels; any other value stays "-".
            if(list.get(i).getMask() == 0) {
                mask = getString(R.string.txt_history_without_mask);
            } else {
                if(list.get(i).getMask() == 1) {
                    mask = getString(R.string.txt_history_with_mask);
                }
            }
            cellListMask.setCellValue(mask);
            Cell cellListQr = rowInfo.createCell(6);
            String strQr = list.get(i).getQr();
            // An empty QR string is replaced by the "not used" label.
            if(list.get(i).getQr().equals(""))
                strQr = getString(R.string.txt_check_history_qr_not_use);
            cellListQr.setCellValue(strQr);
            Cell cellListDate = rowInfo.createCell(8);
            cellListDate.setCellValue(list.get(i).getCreated_at());

        }

        // Deleting first makes the write start from an empty file rather than appending to an old
        // one.
        File xlsFile = new File(path, fileName);
        if(xlsFile.exists())
        {
            xlsFile.delete();
        }

        // try-with-resources closes the stream even if writing fails. On an IOException the
        // partial file is removed, so SaveFile shows no success dialog.
        try (FileOutputStream os = new FileOutputStream(xlsFile)) {
            workbook.write(os);
        } catch(IOException e) {
            e.printStackTrace();
            Log.e("Read_DB", "excel file creation error : " + e.toString());
            xlsFile.delete();
        }
    }
}
