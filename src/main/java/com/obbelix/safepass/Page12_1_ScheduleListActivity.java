/*
 * Lists the content schedules stored in the local database, marks which of them are applied on the
 * available devices, and lets the user open, delete or apply a schedule. Most steps run on
 * background threads and report back as messages to handleMessage, so both flows are chains of
 * events. On a refresh, every stored schedule's applied state is cleared. Each available device is
 * then asked in turn for its current schedule, and the list is loaded once the replies are
 * counted. Applying a schedule walks each target device's blocks, uploading media for each block,
 * then sends the schedule itself, then moves on to the next device.
 */
package com.obbelix.safepass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomMediaUploadDialog;
import com.obbelix.safepass.component.dialog.CustomScheduleApplyDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnItemClickListener;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.ScheduleListAdapter;
import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.schedule.ContentSchedule;
import com.obbelix.safepass.schedule.ContentScheduleDAO;
import com.obbelix.safepass.schedule.ContentScheduleEntity;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.schedule.SendContentScheduleMediaThread;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Page12_1_ScheduleListActivity extends BaseActivity {

    /**
     * Schedule picked through an item's apply button; every later upload step reads its blocks and
     * name from here.
     */
    ContentSchedule contentSchedule;
    /**
     * The same list object is passed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    ArrayList<ContentSchedule> schedulesList = new ArrayList<>();
    boolean isDeleteMode = false;
    ScheduleListAdapter rvAdapter;
    RecyclerView rvScheduleList;
    ImageView btnAdd, btnDeleteMode, btnClose;
    TextView btnDeleteSchedule;
    private CustomMediaUploadDialog mediaUploadDialog;
    /**
     * A queue that is consumed from the front: each PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE
     * message takes and removes index 0.
     */
    ArrayList<ThermalSensingSolution> mReadableDevices =  new ArrayList<>(); //스케줄을 가져 올 Device List
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 마스터 TSS 목록과 슬레이브 정보를 새로 갱신한다
        updateMasterTSS();

        // Runs after updateMasterTSS, so the master list it stores is already rebuilt when the
        // base setup and anything it starts read it.
        super.onCreate(savedInstanceState);
        // If the base activity did not start normally, the layout, views and refresh are all
        // skipped.
        if (!mStartedSafely) {
            return;
        }
        setContentView(R.layout.page12_1_schedule_list);
        initAppBar();
        mediaUploadDialog = new CustomMediaUploadDialog(mContext, mHandle);

        btnDeleteSchedule = findViewById(R.id.btnDeleteSchedule);
        btnDeleteSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, nothing is deleted. Either way delete mode is left
                // afterwards, so the user must enter it again.
                if (rvAdapter.getSelectedItemCount() <= 0) {
                    showAlarmDialog("", getString(R.string.txt_schedule_not_selected));
                }
                else {
                    // The UI list shrinks right away, while the database rows are removed on a
                    // background thread. The "deleted" alert is therefore shown before the rows
                    // are gone.
                    deleteSelectedScheduleInDB();
                    showAlarmDialog("", getString(R.string.txt_schedule_deleted));
                }
                setDeleteMode(false);
            }
        });

        rvScheduleList = findViewById(R.id.rvScheduleList);
        rvScheduleList.setLayoutManager(new LinearLayoutManager(this));
        rvAdapter = new ScheduleListAdapter(mContext, schedulesList, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Outside delete mode a tap opens the schedule's block editor. Inside delete mode
                // the same tap only toggles the row's selection.
                if (!isDeleteMode) {
                    Intent intent = new Intent(Page12_1_ScheduleListActivity.this, Page12_2_ScheduleBlocksActivity.class);
                    intent.putExtra("CONTENT_SCHEDULE", schedulesList.get(position));
                    RouteActivity.startActivity(mActivityApp, intent, false);
                }
                else {
                    rvAdapter.toggleDeleteSelection(v, position);
                }
            }
        }, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Recorded before the dialog opens, so the upload steps that the dialog sets off
                // work on this schedule.
                contentSchedule = schedulesList.get(position);
                // The flag is set only when the dialog is actually shown and cleared when it is
                // dismissed, so repeated taps while one dialog is open create no second dialog.
                if(isShowCustomScheduleApplyDialog == false) {
                    CustomScheduleApplyDialog scheduleApplyDialog = new CustomScheduleApplyDialog(Page12_1_ScheduleListActivity.this, mHandle, mDevice);
                    scheduleApplyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowCustomScheduleApplyDialog = false;
                        }
                    });
                    scheduleApplyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            isShowCustomScheduleApplyDialog = true;
                        }
                    });

                    scheduleApplyDialog.show();
                }
            }
        });
        rvScheduleList.setAdapter(rvAdapter);

        UpdateScheduleInfo();
    }

    /**
     * Clears the applied marks in the database, then starts the per-device query chain. The chain
     * ends in PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE, which fills the list.
     */
    private void UpdateScheduleInfo()
    {
        // DB update ing! Thread
        // DB 스케줄에 적용 된경우 IP 및 aidName을 기입해 주는 것을 초기화해준다
        schedulesList.clear();
        // The list is emptied and the adapter told at once, so no stale rows show while the
        // background work runs.
        rvAdapter.notifyDataSetChanged();
        mReadableDevices.clear();

        ArrayList<ThermalSensingSolution> devices = GlobalDeviceDataSet.getInstance().getTss();
        for(ThermalSensingSolution device : devices)
        {
            if(device.isAvailable() == true)
            {
                // Adds to the running total that each reply compares against. The total is not
                // reset here, so it accumulates across calls.
                totalMasterCnt++;
                mReadableDevices.add(device);
            }
        }
        findViewById(R.id.progressBar_schedule_list).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                ContentScheduleDAO scheduleDAO = AppDatabase.getInstance(mContext).scheduleDAO();
                List<ContentScheduleEntity> entities = scheduleDAO.getAll();
                for (ContentScheduleEntity entity : entities) {
                    ContentSchedule item = entity.makeContentSchedule();
                    // Every stored schedule starts unapplied with no device names, so only the
                    // replies from this pass can mark it applied again.
                    item.aidNames = "";
                    item.isApplied = false;
                    scheduleDAO.update(item.makeEntity());
                }

                // Without any available device there is nothing to ask, so the chain jumps
                // straight to loading the list.
                if(mReadableDevices.size() != 0)
                {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                }
                else
                {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                }
            };}).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE: // load schedule list
                new Thread(new Runnable() {
                    public void run() {
                        // Runs off the UI thread because it does database reads and thumbnail file
                        // work.
                        ContentScheduleDAO scheduleDAO = AppDatabase.getInstance(mContext).scheduleDAO();
                        List<ContentScheduleEntity> entities = scheduleDAO.getAll();
                        ArrayList<String> fileNames = FileIO.getAllFile(mContext, "schedule_thumbnail_");
                        GlobalDeviceDataSet.getInstance();
                        ArrayList<DisplayTemplate> templates = GlobalDeviceDataSet.getAllDisplayTemplate();
                        ArrayList<ContentSchedule> loadedList = new ArrayList<>();
                        for (ContentScheduleEntity entity : entities) {
                            ContentSchedule contentSchedule = entity.makeContentSchedule();

                            // load items for list UI
                            loadedList.add(contentSchedule);

                            // update thumbnail
                            for (ScheduleBlock item : contentSchedule.scheduleBlocks) {
                                // Each block gets its thumbnail handled with the list of existing
                                // thumbnail files and all templates, which are gathered once
                                // before the loop rather than per block.
                                item.saveScheduleThumbnailImage(Page12_1_ScheduleListActivity.this, fileNames, templates);
                            }
                        }

                        // change sort order (newest first)
                        Collections.sort(loadedList, new Comparator<ContentSchedule>() {
                            @Override
                            public int compare(ContentSchedule o1, ContentSchedule o2) {
                                // The arguments are reversed, so the order is descending by the
                                // string value of create_time.
                                return o2.create_time.compareTo(o1.create_time);
                            }
                        });

                        // The three posted runnables execute in posting order on the main thread.
                        // The list is filled before the delete button checks its size, and the
                        // progress bar is hidden last.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                schedulesList.clear();
                                schedulesList.addAll(loadedList);
                                rvAdapter.notifyDataSetChanged();
                                if (schedulesList.size() > 0) {
                                    findViewById(R.id.txt_schedule_empty).setVisibility(View.GONE);
                                }
                                else {
                                    findViewById(R.id.txt_schedule_empty).setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteButton();
                                rvAdapter.notifyDataSetChanged();
                            }
                        });

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.progressBar_schedule_list).setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
                break;
            case Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE: // read schedule info of next device
                //첫번째 디바이스 정보 가져와서 처리
                getDeviceSchedule(mReadableDevices.get(0));
                //해당 디바이스 삭제
                mReadableDevices.remove(0);
                break;
            case Event.PAGE_12_EVENT_SCHEDULE_START: // apply start
                // msg.obj carries the list of devices chosen for the upload. All failure state is
                // reset, and the upload starts at device 0, block 0.
                uploadTargetTSSList = (ArrayList<ThermalSensingSolution>) msg.obj;
                failedUploadTSSList.clear();
                hasStorageError = false;
                mTssDoneIndex = 0;
                Message startMessage = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD, 0, 0);
                // The first device uses the blocks already held in contentSchedule. Later devices
                // reload them from the database through initScheduleBlockAndStart.
                mHandle.sendMessage(startMessage);
                break;
            case Event.PAGE_12_EVENT_TEMPLATE_UPLOAD: // send upload thread
                // arg1 is the device index and arg2 is the block index. Blocks are handled one
                // message at a time until the index passes the last block.
                int tssIndex = msg.arg1;
                int blockIndex = msg.arg2;
                mBlockIndex = blockIndex;
                if (blockIndex < contentSchedule.scheduleBlocks.size()) {
                    // Power-save blocks have no media to send, so the same event is posted again
                    // for the next block. For example, with 3 blocks where block 1 is power-save,
                    // the sequence is block 0 upload, block 1 skipped, block 2 upload, then index
                    // 3 leads to PAGE_12_EVENT_SCHEDULE_UPLOAD.
                    if(contentSchedule.scheduleBlocks.get(blockIndex).isPowerSaveMode)
                    {
                        Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD);
                        message.arg1 = tssIndex;
                        message.arg2 = blockIndex + 1;
                        mHandle.sendMessage(message);
                    }
                    else {
                        uploadThread = new SendContentScheduleMediaThread(Page12_1_ScheduleListActivity.this, mHandle, uploadTargetTSSList, contentSchedule, tssIndex, blockIndex);
                        uploadThread.start();
                    }
                }
                else {
                    // send schedule with delayed media.
                    Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_UPLOAD);
                    message.arg1 = tssIndex;
                    mHandle.sendMessage(message);
                }
                break;
            case Event.PAGE_12_EVENT_TEMPLATE_UPLOAD_DONE: // upload failed info
                tssIndex = msg.arg1;
                int errCode = msg.arg2;
                // An error code of 0 means success. Any other code marks the device as failed, and
                // -2 also raises the storage-error flag shown in the result dialog.
                if (errCode != 0) {
                    failedUploadTSSList.add(uploadTargetTSSList.get(tssIndex));
                    if (errCode == -2) {
                        hasStorageError = true;
                    }
                }
                break;
            case Event.PAGE_12_EVENT_SCHEDULE_UPLOAD: // send schedule
                tssIndex = msg.arg1;
                boolean mustSkip = false;
                // The match is by address rather than by object. A device whose media failed does
                // not get the schedule and is reported done with arg2 0.
                for (ThermalSensingSolution thermalSensingSolution : failedUploadTSSList) {
                    if (uploadTargetTSSList.get(tssIndex).getAddress().equals(thermalSensingSolution.getAddress())) {
                        mustSkip = true;
                    }
                }
                if (mustSkip) {
                    Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE);
                    message.arg1 = tssIndex;
                    message.arg2 = 0;
                    mHandle.sendMessage(message);
                }
                else {
                    SendContentScheduleMediaThread.sendContentSchedule(Page12_1_ScheduleListActivity.this, mHandle, contentSchedule, uploadTargetTSSList.get(tssIndex), tssIndex);
                }
                break;
            case Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE: // finish sending schedule to one device
                tssIndex = msg.arg1;
                // Only arg2 == 1 counts as success. The failed list is a HashSet, so a device
                // already added during media upload stays in it once, as judged by its equals and
                // hashCode.
                if (msg.arg2 != 1) {
                    failedUploadTSSList.add(uploadTargetTSSList.get(tssIndex));
                }
                tssIndex = tssIndex + 1;
                mTssDoneIndex = tssIndex;
                // The next device starts again from block 0 after its blocks are reloaded. For
                // example, with 2 targets, device 0 finishing leads to index 1, and device 1
                // finishing leads to index 2, which ends the loop.
                if (tssIndex < uploadTargetTSSList.size()) {
                    mBlockIndex = 0;
                    initScheduleBlockAndStart(tssIndex, 0);
                }
                else {
                    // On any failure the result dialog gets a copy of the failed set. This path
                    // does not post PAGE_12_EVENT_SCHEDULE_DONE, so the list is not refreshed
                    // here.
                    if (failedUploadTSSList.size() > 0) {
                        mediaUploadDialog.dismiss();
                        String title = mContext.getString(R.string.txt_schedule_apply_title);
                        CustomTemplateApplyResultDialog customTemplateApplyResultDialog = new CustomTemplateApplyResultDialog(Page12_1_ScheduleListActivity.this, new ArrayList<>(failedUploadTSSList), title, hasStorageError, null);
                        customTemplateApplyResultDialog.show();
                    }
                    else {
                        Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_DONE);
                        // arg1 carries the string resource that the done step shows in its alert.
                        message.arg1 = R.string.txt_schedule_apply_done;
                        mHandle.sendMessage(message);
                    }
                }
                break;
            case Event.PAGE_12_EVENT_SCHEDULE_DONE: // apply done
                mediaUploadDialog.onDismiss();
                int resourceId = msg.arg1;
                CustomBasicAlertDialog alertDialog = new CustomBasicAlertDialog(Page12_1_ScheduleListActivity.this, getString(resourceId), "", null);
                alertDialog.show();
                // Refreshing re-reads the devices, so the newly applied schedule shows as applied.
                UpdateScheduleInfo();
                break;
            case Event.PAGE_12_EVENT_START_SEND_MEDIA: // start sending media
                int totalSize = msg.arg1;
                // The totals come from the block count and the target count. The progress call
                // passes the current device and block indexes kept by the upload steps.
                mediaUploadDialog.setTotalTemplates(contentSchedule.scheduleBlocks.size());
                mediaUploadDialog.setTotalDevices(uploadTargetTSSList.size());
                mediaUploadDialog.setCancelable(false);
                mediaUploadDialog.show();
                mediaUploadDialog.setScheduleProgress(mTssDoneIndex, mBlockIndex, 0);
                break;
            case Event.PAGE_12_EVENT_PERCENT_SEND_MEDIA: // media upload progress
                int currentCount = msg.arg1;
                int totalCount = msg.arg2;
                // arg1 and arg2 come from the sender; only arg2 is passed to the dialog, while
                // both are logged.
                mediaUploadDialog.setScheduleProgress(mTssDoneIndex, mBlockIndex, totalCount);
                Log.d("schedule", "Current Progress = " + currentCount + ", " + totalCount);
                break;
            case Event.PAGE_12_EVENT_END_SEND_MEDIA:
                Log.d("schedule", "PAGE_12_EVENT_END_SEND_MEDIA");
                mediaUploadDialog.onDismiss();
                break;
            case Event.PAGE_12_EVENT_TERMINATE_SEND_MEDIA:
                Log.d("schedule", "PAGE_12_EVENT_TERMINATE_SEND_MEDIA");
                break;
            case Event.EVENT_SEND_CONTENT_TERMINATE: // stop media upload
                // Stops the media upload thread and closes the progress dialog without posting any
                // further upload event.
                uploadThread.stopThread();
                mediaUploadDialog.dismiss();
                break;
        }
        return false;
    }

    /**
     * Replies counted so far, compared with totalMasterCnt to decide whether to ask the next
     * device or finish.
     */
    private int currentReadCnt = 0;
    private int totalMasterCnt = 0;
    private void getDeviceSchedule(ThermalSensingSolution tss)
    {
        // The request is asynchronous. Every outcome below ends by counting the reply and posting
        // either NEXT_DEVICE or DONE, so the chain always moves on. On a reply that carries a
        // schedule, the counting is left to updateScheduleDB.
        CustomHttpManager.getApiService(tss.getAddress(),tss.getModelType()).getSchedule(tss.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.CommonObjectResponse>(mContext) {
            @Override
            public void onResponse(Call<CustomHttpManager.CommonObjectResponse> call, Response<CustomHttpManager.CommonObjectResponse> response) {
                super.onResponse(call, response);
                // An empty body is counted like any other failed reply.
                if(response.body() == null)
                {
                    currentReadCnt++;
                    if(currentReadCnt >= totalMasterCnt) {
                        mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                    }
                    else
                    {
                        mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                    }
                    Log.d("Read_DB", "getDeviceSchedule response.body() is null");
                    return;
                }
                Log.d("Read_DB", "getDeviceSchedule 1");
                if (response.errorBody() != null) {
                    currentReadCnt++;
                    if(currentReadCnt >= totalMasterCnt) {
                        mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                    }
                    else
                    {
                        mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                    }
                    Log.d("Read_DB", "getDeviceSchedule failed errorBody : no data = " + response.raw());
                    return;
                }
                Log.d("Read_DB", "getDeviceSchedule : " + response.body().getMessage().toString());
                try {
                    // If the message is not a JSON object, getAsJsonObject throws. The exception
                    // is caught, and the reply is counted at the end of the method.
                    JsonObject body = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject();
                    // Both name and device_id must be present. create_time is read without a
                    // check; if it is missing, get returns null, the call on it throws, and the
                    // catch counts the reply.
                    if(body.has("name") && body.has("device_id"))
                    {
                        String name = body.get("name").getAsString() == null ? "" : body.get("name").getAsString();
                        String id = body.get("device_id").getAsString() == null ? "" : body.get("device_id").getAsString();
                        String createTime = body.get("create_time").getAsString() == null ? "" : body.get("create_time").getAsString();
                        // Returns without counting, because updateScheduleDB counts after its
                        // database thread finishes.
                        updateScheduleDB(tss.getName(), name, createTime, id);
                        return;
                    }
                    else
                    {
                        currentReadCnt++;
                        if(currentReadCnt >= totalMasterCnt) {
                            mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                        }
                        else
                        {
                            mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                        }
                        return;
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                currentReadCnt++;
                if(currentReadCnt >= totalMasterCnt) {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                }
                else
                {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                }
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonObjectResponse> call, Throwable t) {
                super.onFailure(call, t);
                currentReadCnt++;
                if(currentReadCnt >= totalMasterCnt) {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                }
                else
                {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                }
                Log.d("Read_DB", "getDeviceSchedule onFailure : no data = " + t.toString());
            }
        });
    }

    /**
     * Marks the stored schedule with the same name and create_time as applied on tss_name, then
     * counts the reply and continues the device chain.
     */
    private void updateScheduleDB(String tss_name, String scheduleName, String time, String  UUID)
    {
        Log.d("Read_DB","updateScheduleDB  =   " + tss_name + "  " + scheduleName+ "  " + UUID +" UUID : " + Preference.getUniqueID(mContext));
        // DB update ing! Thread
        new Thread(new Runnable() {
            public void run() {
                // Only a schedule whose device_id equals this app's unique ID is marked. A
                // schedule the device got from elsewhere still counts as a reply but changes
                // nothing.
                if(Preference.getUniqueID(mContext).equals(UUID)) {
                    Log.d("Read_DB","updateScheduleDB = update");
                    ContentScheduleDAO scheduleDAO = AppDatabase.getInstance(mContext).scheduleDAO();
                    List<ContentScheduleEntity> entities = scheduleDAO.getAll();
                    for (ContentScheduleEntity entity : entities) {
                        ContentSchedule item = entity.makeContentSchedule();
                        if (item.name.equals(scheduleName) && item.create_time.equals(time)) {
                            item.isApplied = true;
                            // Names are appended with a trailing comma. A schedule found on
                            // devices A and then B ends as "A,B,".
                            item.aidNames = item.aidNames + tss_name + ",";
                            scheduleDAO.update(item.makeEntity());
                        }
                    }
                }
                // Counted whether or not anything matched, so one reply always advances the chain
                // by one step.
                currentReadCnt++;
                if(currentReadCnt >= totalMasterCnt) {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE);
                }
                else
                {
                    mHandle.sendEmptyMessage(Event.PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE);
                }
           };}).start();
    }



    private void initAppBar() {
        View actionBarView = CustomActionbar.applyActionBarScheduleListActivity(
                this,
                getString(R.string.txt_schedule),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title action opens the template screen and passes true where the add
                        // button passes false.
                        RouteActivity.startActivity(mActivityApp, new Intent(Page12_1_ScheduleListActivity.this, Page5_3_1_1_TemplateActivity.class), true);
                    }
                }
        );

        btnAdd = actionBarView.findViewById(R.id.action_schedule_add);
        btnDeleteMode = actionBarView.findViewById(R.id.action_schedule_delete);
        btnClose = actionBarView.findViewById(R.id.action_schedule_close);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.startActivity(mActivityApp, new Intent(Page12_1_ScheduleListActivity.this, Page12_2_ScheduleBlocksActivity.class), false);
            }
        });

        btnDeleteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteMode(true);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode through close clears every selection, so no row stays marked
                // for the next time.
                for (ContentSchedule item : schedulesList) {
                    item.isSelected = false;
                }
                setDeleteMode(false);
            }
        });
    }

    private void showDeleteButton() {
        // Only ever makes the delete button visible, and only when the list has rows; it does not
        // hide it.
        if (schedulesList.size() > 0) {
            findViewById(R.id.action_schedule_delete).setVisibility(View.VISIBLE);
        }
    }

    private void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        btnAdd.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        btnDeleteMode.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        btnClose.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        btnDeleteSchedule.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        // The adapter keeps its own copy of the mode, so its rows follow the activity's state.
        if (rvAdapter != null) {
            rvAdapter.setDeleteMode(isDeleteMode);
        }
    }

    private void deleteSelectedScheduleInDB() {
        ArrayList<ContentSchedule> removedItems = new ArrayList<>();
        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<ContentSchedule> iterator = schedulesList.iterator();
        while (iterator.hasNext()) {
            ContentSchedule item = iterator.next();
            if (item.isSelected) {
                // delete ui item
                iterator.remove();
                removedItems.add(item);
            }
        }
        rvAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            public void run() {
                ContentScheduleDAO scheduleDAO = AppDatabase.getInstance(mContext).scheduleDAO();
                for (ContentSchedule item : removedItems) {
                    // delete db item
                    scheduleDAO.delete(item.id);
                    Log.d("Read_DB", "del schedule : " + item.name);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty-list text is updated after the database work, based on the
                        // list already trimmed earlier.
                        if (schedulesList.size() > 0) {
                            findViewById(R.id.txt_schedule_empty).setVisibility(View.GONE);
                        }
                        else {
                            findViewById(R.id.txt_schedule_empty).setVisibility(View.VISIBLE);
                        }
                          rvAdapter.notifyDataSetChanged();
                        };});
           };}).start();
    }

    void updateMasterTSS()
    {
        // Rebuilds each master's slave list from scratch and stores the masters as the global
        // master list.
        ArrayList<ThermalSensingSolution> allGate = GlobalDeviceDataSet.getInstance().getTss();
        Log.d("Read_DB","all gates 1 = " + allGate.size());
        ArrayList<ThermalSensingSolution> masterGate = new ArrayList<>();
        for (ThermalSensingSolution tss : allGate) {
            if(tss.getmRole().equals("Master"))
            {
                // Slaves are cleared first, so calling this again does not duplicate entries.
                tss.ClearSlaves();
                for (ThermalSensingSolution slvGate : allGate) {
                    Log.d("Read_DB", "gate role = " + slvGate.getmRole() + ", name = " + slvGate.getmName());
                    if (slvGate.getmRole().equals("Slave")) {
                        Log.d("Read_DB", "slave master ID = " + slvGate.getMasterID() + ", master ID = " + tss.getMasterID());
                        // A slave belongs to every master with an equal master ID. For example, a
                        // master with ID x, a slave with ID x and a slave with ID y gives that
                        // master one slave.
                        if (slvGate.getMasterID().equals(tss.getMasterID())) {
                            tss.SetSlave(slvGate.getmName(),slvGate.getmAddress(),slvGate.getDeviceId(), slvGate.isAvailable());
                        }
                    }
                }
                masterGate.add(tss);
                Log.d("Read_DB", "Gate info : name = " + tss.getmName() + ", slaves = " + tss.GetSlaves().size());
            }
        }
        GlobalDeviceDataSet.getInstance().setMasterTss(masterGate);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Code for applying schedule
    ///////////////////////////////////////////////////////////////////////////////////////////////

    SendContentScheduleMediaThread uploadThread;
    /**
     * Device list for the current apply, indexed by the device index carried in upload messages.
     */
    ArrayList<ThermalSensingSolution> uploadTargetTSSList = new ArrayList<>();
    /**
     * Devices that failed the media upload or the schedule send. A device in this set is skipped
     * for the schedule step and listed in the result dialog.
     */
    HashSet<ThermalSensingSolution> failedUploadTSSList = new HashSet<>();
    boolean hasStorageError = false;
    private boolean isShowCustomScheduleApplyDialog = false;


    /**
     * Static, so these progress positions are shared by all instances of this activity. They are
     * written by the upload steps and read for the progress dialog.
     */
    private static int mTssDoneIndex;
    private static int mBlockIndex;

    /**
     * Reloads the blocks of contentSchedule from the DB by name before the upload starts. If two
     * stored schedules share a name, the last one read wins. The upload is then started through
     * 10491 on the UI thread, which skips power-save blocks.
     */
    void initScheduleBlockAndStart(int _tssIndex, int _blockIndex) {
        // The database read runs off the UI thread. The handler message carrying both indices is
        // posted from there, so the upload step itself runs where the handler processes messages.
        new Thread(new Runnable() {
            public void run() {
                // DB에 저장된 스케줄 블록을 다시 읽어와 contentSchedule에 할당한다
                ContentScheduleDAO scheduleDAO = AppDatabase.getInstance(mContext).scheduleDAO();
                List<ContentScheduleEntity> entities = scheduleDAO.getAll();
                for (ContentScheduleEntity entity : entities) {
                    ContentSchedule item = entity.makeContentSchedule();
                    if (item.name.equals(contentSchedule.name)) {
                        contentSchedule.scheduleBlocks = item.scheduleBlocks;
                    }
                }

                // 초기화한 스케줄을 가지고 전송을 시작한다!
                Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD, _tssIndex, _blockIndex);
                mHandle.sendMessage(message);
            };}).start();
    }
}
