/*
 * Shows the content groups stored on one device and pushes a group's display template and media to
 * that device. The group list is loaded over local HTTP, or for a remote device as a command on a
 * WebRTC data channel, and each successful load rebuilds the RecyclerView adapter. An upload
 * request arriving on the activity handler first fills the template's offer areas with the offer
 * media. SendMediaThread then runs a polling state machine that checks storage, compares the
 * device's existing media, uploads missing files, and posts the template and then the group.
 * Asynchronous callbacks and the thread share the processing and processing_result flags and a
 * per-device result list, and they report progress and the final outcome back through handler
 * messages.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomMediaUploadDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomUserContentListAdaptor;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ProgressRequestBody;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/*
 * UI를 통해서 들어온 이벤트에 대한 처리와 전체적인 프로세스 진행을 제어
 * 그 외 공통 데이터(Member 변수)는 BaseActivity에서 관리됨.
 * */


public class Page10_2_CustomizedUserContentGroupActivity extends BaseActivity {
    private Boolean deleteModeEnabled = false;

    /**
     * Rebuilt from scratch after every successful group load; each instance is given the same
     * groupInfos list, the handler and the current device.
     */
    private CustomUserContentListAdaptor mAdapter;
    /**
     * Created once in onCreate and reused for every upload. It receives progress from the handler
     * and from the multipart upload callback, and END_SEND_MEDIA dismisses it.
     */
    private CustomMediaUploadDialog mediaUploadDialog;
    /**
     * Bound to the same view id as mUserContentEmpty; the loading code shows it when a group
     * request fails and hides it when loading starts.
     */
    private LinearLayout mEmpty;

    private RecyclerView mRecyclerView;
    private ArrayList<CustomHttpManager.UserTemplate> mContentList;
    private ArrayList<Integer> mDeleteIndex;
    /**
     * Created on the first load and then reused; every load clears and refills this one list,
     * which each adapter holds by reference.
     */
    private ArrayList<CustomHttpManager.GroupInfo> groupInfos;
    private LinearLayout mUserContentEmpty;
    /**
     * Progress overlay. During an upload it gets a do-nothing click listener, which makes the view
     * clickable so it swallows taps meant for the controls under it.
     */
    private LinearLayout mProgress;
    /**
     * Replaced on each upload request and started by the START_SEND_MEDIA event; the PERCENT event
     * reads the current progress back from it.
     */
    private SendMediaThread sendMediaThread;

    /**
     * Handles events posted to mHandle by the upload thread, its callbacks, the dialogs and other
     * senders. Whatever the case, including codes no case matches, the message is then passed to
     * BaseActivity.handleMessage, and that call's return value is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Event.PAGE10_DELETE_USER_CONTENT_END:
                // A finished deletion reloads the group list from the device, so the removed group
                // disappears from the screen.
                updateUserContentRecyclerView();
                break;
            case Event.PAGE10_DELETE_USER_CONTENT_FAILED:
                // On a failed deletion, the overlay is hidden and released, and the action bar
                // hides its first custom item and shows the third.
                mProgress.setVisibility(View.GONE);
                mProgress.setOnClickListener(null);
                getSupportActionBar().getCustomView().findViewById(R.id.action_customized_user_content_management_Activity1).setVisibility(View.GONE);
                getSupportActionBar().getCustomView().findViewById(R.id.action_customized_user_content_management_Activity3).setVisibility(View.VISIBLE);
                break;
            case Event.PAGE10_UPLOAD_USER_CONTENT:
                mProgress.setVisibility(View.VISIBLE);
                // The empty listener keeps the overlay consuming taps until the upload dialog
                // covers the screen.
                mProgress.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                DisplayTemplate ts = null;

                // For this event, msg.obj carries the group whose template is being applied.
                CustomHttpManager.GroupInfo gp = (CustomHttpManager.GroupInfo) msg.obj;

                // Only the current device is targeted, so the thread's per-device loop runs once
                // and its totals describe this one device.
                ArrayList<ThermalSensingSolution> devices = new ArrayList<>();
                devices.add(mDevice);
                // The singleton accessor's return value is discarded; the template list is read
                // through the static getter on the next line.
                GlobalDeviceDataSet.getInstance();
                // Linear search by template name: the first template whose name equals the group's
                // template name is used, and the loop stops there.
                for(DisplayTemplate t : GlobalDeviceDataSet.getAllDisplayTemplate())
                {
                    if(t.getTemplate_name().equals(gp.getTemplate_name()))
                    {
                        ts = t;
                        break;
                    }
                }

                // Only layouts numbered at or above LAYOUT_OFFER_1 get their areas rewritten with
                // offer media; other layouts are sent with the play lists they already hold.
                if (ts.layout_type >= DisplayTemplate.LAYOUT_OFFER_1 )
                {
                    // These five offer layouts split the screen in two: area 0 gets the user's
                    // first media and area 1 the offer image. Every other offer layout puts the
                    // offer image alone in area 0.
                    if(ts.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || ts.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || ts.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || ts.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || ts.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
                        // 첫 번째 영역은 사용자 콘텐츠, 두 번째 영역은 offer 이미지
                        try {
                            DisplayTemplate.Content content = ts.getContentByIndex(0);
                            content.setSelectedImage(true);
                            // The scale type of the first existing entry is saved before the list
                            // is cleared, so the replacement entry keeps it. An empty play list
                            // throws here, and the catch below skips the rest of this setup.
                            DisplayTemplate.PlayList pl = content.selectedPlayList.get(0);
                            int viewType = pl.scale_type;
                            content.selectedPlayList.clear();
                            // FileIO.getSize returns text that is parsed to int; a value that is
                            // not a number throws NumberFormatException, which lands in the catch
                            // below.
                            content.addContent(ts.mOfferContent.user_first_uri, FileIO.getFileName(mContext, ts.mOfferContent.user_first_uri)
                                    , Integer.parseInt(FileIO.getSize(mContext, ts.mOfferContent.user_first_uri)), viewType);
                            // The content's own current media type is passed back through its
                            // setter, so area 0 keeps whatever type it already had.
                            content.setMediaType(content.mMediaType);
                            // Fixed device pixel sizes: both areas are 540 wide. The two-area
                            // heights 405 and 1181 add up to 1586, the height used when the offer
                            // image fills area 0 alone.
                            content.mWidth = 540;
                            content.mHeight = 405;
                            // Each rewritten area gets a rotation time of 0.
                            content.setRotationTime(0);

                            content = ts.getContentByIndex(1);
                            content.setSelectedImage(true);
                            content.selectedPlayList.clear();
                            // After this, area 1 holds exactly one entry, the offer image, typed
                            // as an image.
                            content.addContent(ts.mOfferContent.uri, FileIO.getFileName(mContext, ts.mOfferContent.uri)
                                    ,  Integer.parseInt(FileIO.getSize(mContext, ts.mOfferContent.uri)));
                            content.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                            content.mWidth = 540;
                            content.mHeight = 1181;
                            content.setRotationTime(0);
                        } catch (Exception ex) {
                            // Failures are only logged; the thread is still built from the
                            // template in whatever state this setup reached.
                            ex.printStackTrace();
                        }
                    }
                    else {
                        try {
                            DisplayTemplate.Content content = ts.getContentByIndex(0);
                            content.setSelectedImage(true);
                            content.selectedPlayList.clear();
                            content.addContent(ts.mOfferContent.uri, FileIO.getFileName(mContext, ts.mOfferContent.uri)
                                    ,  Integer.parseInt(FileIO.getSize(mContext, ts.mOfferContent.uri)));
                            content.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                            content.mWidth = 540;
                            content.mHeight = 1586;
                            content.setRotationTime(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // The thread only captures its inputs here; starting it is left to the
                // START_SEND_MEDIA event posted next.
                sendMediaThread = new SendMediaThread(devices, ts, gp);
                mHandle.sendEmptyMessage(Event.PAGE10_EVENT_START_SEND_MEDIA);
                break;

            case Event.PAGE10_EVENT_START_SEND_MEDIA:
                //쓰레드 돌리고
                if(sendMediaThread != null) sendMediaThread.start();
                //Dialog 보여주고 진행율 나타내준다.
                mediaUploadDialog.setTotalFiles(sendMediaThread.getTotalFiles());
                // The totals come from values fixed in the thread's constructor. For example, one
                // device with play lists of sizes 2, 1 and 0 gives 1 device and 3 files.
                mediaUploadDialog.setTotalDevices(sendMediaThread.getTotalDevices());
                // The user cannot dismiss the dialog while the upload runs; only END_SEND_MEDIA
                // closes it.
                mediaUploadDialog.setCancelable(false);
                mediaUploadDialog.show();
                // The arguments follow the PERCENT case's order: device index 0, file 1, 0
                // percent.
                mediaUploadDialog.setProgress(0, 1, 0);
                break;

            // The thread posts this only when its loop stopped because stopThread set terminate;
            // the overlay is hidden and a status dialog reports the failure.
            case Event.PAGE10_EVENT_TERMINATE_SEND_MEDIA:
                mProgress.setVisibility(View.GONE);
                //실패가 났음을 알린다.
                Message exitConfirmMessage = mHandle.obtainMessage(8305);
                CustomBasicStatusDialog exitBasicStatusDialog = new CustomBasicStatusDialog(mContext,
                        mHandle,
                        exitConfirmMessage,
                        getString(R.string.txt_create_user_failed),getString(R.string.txt_create_user_failed_unknown));
                exitBasicStatusDialog.show();
                break;

            case Event.PAGE10_EVENT_END_SEND_MEDIA:
                // END_SEND_MEDIA can arrive twice per upload. sendGroupInfo posts it on success
                // with arg1 0 and no obj, and the thread's final state posts it with the combined
                // result and the failed-device list. Each arrival dismisses the dialog and reloads
                // the list.
                mediaUploadDialog.onDismiss();

                //완료되었음을 알린다.
                updateUserContentRecyclerView();
                int res = msg.arg1;
                ArrayList<ThermalSensingSolution> tss = (ArrayList<ThermalSensingSolution>) msg.obj;
                // The result values mean: 0 when every device succeeded, -1 when at least one
                // failed in an ordinary way, and -2 when at least one was refused for storage. The
                // result dialog appears only for -1 and -2, and full is set only for -2.
                boolean full = false;
                if(res == -2) full = true;
                if(res == -1 || res == -2) {
                    String title = mContext.getString(R.string.txt_template_apply);
                    CustomTemplateApplyResultDialog dialog = new CustomTemplateApplyResultDialog(mContext,
                            tss,
                            title,
                            full,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;

            case Event.PAGE10_EVENT_PERCENT_SEND_MEDIA:
                // arg1 is the count of finished files and arg2 the device index. The percentage
                // comes from the thread: the file ratio for a local device, or the chunk ratio for
                // a WebRTC one.
                int current_file = msg.arg1;
                int device_index = msg.arg2;
                int progress_of_current_file = sendMediaThread.GetProgress();
                mediaUploadDialog.setProgress(device_index, current_file, progress_of_current_file);
                Log.d("Read_DB", "Current Progress = " + current_file +", "+device_index+", "+ progress_of_current_file);
                break;
        }

        return super.handleMessage(msg);
    }

    /**
     * Binds the views, builds the upload dialog and starts the first group load. A local device
     * loads at once; for a remote device a WebRtcClient is created, and the load waits for its
     * data channel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If BaseActivity did not finish its startup, nothing else is set up, not even the layout.
        if (!mStartedSafely ) { return; }
        setContentView(R.layout.page10_2_activity_cotomized_user_content_management);

        CustomActionbar.applyActionBarWithOnlyBack(this,
                mContext.getString(R.string.txt_user_content_group),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back routes to the content main page through RouteActivity.
                        RouteActivity.startActivity(mActivityApp,new Intent(Page10_2_CustomizedUserContentGroupActivity.this, Page10_1_CustomizedUserContentMainActivity.class), true);
                    }
                });

        mEmpty = findViewById(R.id.user_content_list_empty);
        // The dialog gets mHandle, so its own events come back to handleMessage.
        mediaUploadDialog = new CustomMediaUploadDialog(mContext, mHandle);
        mUserContentEmpty = findViewById(R.id.user_content_list_empty);
        mProgress = findViewById(R.id.progressBar_user_content);

        mContentList = new ArrayList<>();
        mDeleteIndex = new ArrayList<>();

        mRecyclerView = findViewById(R.id.rcv_user_content_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        if(mDevice.isLocalNetwork) {

            updateUserContentRecyclerView();
        } else {
            // Loading waits for the CONNECT_DATA_CHANNEL status, and it runs again on every later
            // report of that status.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);

                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {

                        updateUserContentRecyclerView();
                    }
                }
            }, mDevice.getDeviceId(), true, false);
        }

    }


    /**
     * Fetches the device's groups and rebuilds the adapter. It can be called from callbacks off
     * the UI thread, so every view change is posted with runOnUiThread. Both transports read name,
     * template_name, description, template_id and duration from each entry, defaulting missing
     * ones to empty text or 0.
     */
    private void updateUserContentRecyclerView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // While the request runs, the list container is shown and the empty view is
                // hidden.
                mProgress.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);

                findViewById(R.id.linearlayout_rcv_user_content).setVisibility(View.VISIBLE);
            }
        });

        if(groupInfos == null) {
            groupInfos = new ArrayList<>();
        }
        // The list is reused and cleared before each request and again when a response is read,
        // so entries from a previous load never survive a reload.
        groupInfos.clear();
        // The transport is chosen by the activity's device: Retrofit over the local network,
        // otherwise a get_group_info command on the WebRTC client built in onCreate.
        if(mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(),mDevice.getModelType()).getGroupInfo(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.CommonObjectResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonObjectResponse> call, Response<CustomHttpManager.CommonObjectResponse> response) {
                    super.onResponse(call, response);
                    // With no body, the empty view is shown and, unless this is a test device, the
                    // app leaves for the device main page.
                    if(response.body() == null) {
                        Log.d("Read_DB", "response from updateGroupInfo response.body() is null");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEmpty.setVisibility(View.VISIBLE);
                                findViewById(R.id.linearlayout_rcv_user_content).setVisibility(View.INVISIBLE);
                                mProgress.setVisibility(View.GONE);
                                GlobalDeviceDataSet.getInstance();
                                if(GlobalDeviceDataSet.isTestDevice()) return;
                                RouteActivity.startActivity(mActivityApp,new Intent(Page10_2_CustomizedUserContentGroupActivity.this, Page6_2_DeviceMainActivity.class), true);
                            }
                        });
                    } else {
                        Log.d("Read_DB", "response from updateGroupInfo : " + response.raw());
                        // On this path, getResult is a boolean and the message is a JSON string
                        // that holds a groups array.
                        if(response.body().getResult() == true) {
                            Log.d("Read_DB", "response from updateGroupInfo OK : " + response.body().getMessage().toString());

                            try {
                                JSONArray jsonGroupsArray = new JSONObject((String) response.body().getMessage()).getJSONArray("groups");
                                // The list is cleared again right before refilling, so only this
                                // response's groups remain.
                                groupInfos.clear();
                                for(int i=0; i < jsonGroupsArray.length(); i++) {
                                    JSONObject jsonObject = jsonGroupsArray.getJSONObject(i);

                                    int duration = jsonObject.has("duration") ? jsonObject.getInt("duration") : 0;
                                    int template_id = jsonObject.has("template_id") ? jsonObject.getInt("template_id") : 0;
                                    String template_name = jsonObject.has("template_name") ? jsonObject.getString("template_name") : "";
                                    String name = jsonObject.has("name") ? jsonObject.getString("name") : "";
                                    String description = jsonObject.has("description") ? jsonObject.getString("description") : "";
                                    // Groups named unregistered are left out of the local listing;
                                    // the WebRTC path below keeps them.
                                    if(!name.equals("unregistered")) {
                                        CustomHttpManager.GroupInfo userTemplate = new CustomHttpManager.GroupInfo(name, template_name, description, template_id, duration);
                                        groupInfos.add(userTemplate);
                                    }
                                }

                                // A new adapter is built on the UI thread over the same list,
                                // instead of notifying the old one.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter = new CustomUserContentListAdaptor(mContext, mHandle, groupInfos, mDevice);
                                        mRecyclerView.setAdapter(mAdapter);
                                        mProgress.setVisibility(View.GONE);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("Read_DB", "response from updateGroupInfo failed 1");
                        }

                        // This runs for success, a false result and parse errors alike, so the
                        // overlay is hidden after any reply.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);
                            }
                        });

                    }
                }

                // A transport failure is handled like a missing body: the empty view is shown,
                // then the device main page unless this is a test device.
                @Override
                public void onFailure(Call<CustomHttpManager.CommonObjectResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    Log.d("Read_DB", "response from updateGroupInfo failed 2 :" + t.toString());


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEmpty.setVisibility(View.VISIBLE);
                            findViewById(R.id.linearlayout_rcv_user_content).setVisibility(View.INVISIBLE);
                            mProgress.setVisibility(View.GONE);
                            GlobalDeviceDataSet.getInstance();
                            if(GlobalDeviceDataSet.isTestDevice()) return;
                            RouteActivity.startActivity(mActivityApp,new Intent(Page10_2_CustomizedUserContentGroupActivity.this, Page6_2_DeviceMainActivity.class), true);
                        }
                    });


                }
            });
        } else {
            // The command name, device address, key and model type identify the request; the null
            // slot means no payload object is sent.
            CommandManager.EssentialData ed = new CommandManager.EssentialData("get_group_info", mDevice.getAddress(), mDevice.getLocalKey(),mDevice.getModelType(), null,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String data) {

                            JsonParser parser = new JsonParser();
                            // Here the message is already a JSON object, not a string as on the
                            // local path.
                            JsonObject jsonGroupObject = (JsonObject) parser.parse(data);
                            Log.d("Read_DB", "jsonGroupObject :" + jsonGroupObject.toString());
                            // A reply without a result field is only logged; the overlay is still
                            // hidden below.
                            if(jsonGroupObject.get("result") != null) {
                                try {
                                    if (jsonGroupObject.get("result").getAsBoolean()) {
                                        JsonArray jsonGroupsArray = jsonGroupObject.get("message").getAsJsonObject().get("groups").getAsJsonArray();
                                        groupInfos.clear();
                                        for (int i = 0; i < jsonGroupsArray.size(); i++) {
                                            JsonObject jsonObject = jsonGroupsArray.get(i).getAsJsonObject();

                                            int duration = jsonObject.has("duration") ? jsonObject.get("duration").getAsInt() : 0;
                                            int template_id = jsonObject.has("template_id") ? jsonObject.get("template_id").getAsInt() : 0;
                                            String template_name = jsonObject.has("template_name") ? jsonObject.get("template_name").getAsString() : "";
                                            String name = jsonObject.has("name") ? jsonObject.get("name").getAsString() : "";
                                            String description = jsonObject.has("description") ? jsonObject.get("description").getAsString() : "";
                                            CustomHttpManager.GroupInfo userTemplate = new CustomHttpManager.GroupInfo(name, template_name, description, template_id, duration);
                                            groupInfos.add(userTemplate);
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter = new CustomUserContentListAdaptor(mContext, mHandle, groupInfos, mDevice);
                                                mRecyclerView.setAdapter(mAdapter);
                                                mProgress.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // Any error from a missing message, a missing groups array or
                                    // a field of the wrong type is logged here, and the adapter is
                                    // not rebuilt.
                                    e.printStackTrace();
                                    Log.d("Read_DB", "response from updateGroupInfo failed 3 : " + e.toString());
                                }
                            } else {
                                Log.d("Read_DB", "response from updateGroupInfo failed 1");
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setVisibility(View.GONE);
                                }
                            });

                        }

                        // A failed command takes the same route as a local failure: the empty view
                        // is shown and, unless on a test device, the app moves to the device main
                        // page.
                        @Override
                        public void onFailure(String data) {
                            Log.d("Read_DB", "response from updateGroupInfo failed 2 :" + data);


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEmpty.setVisibility(View.VISIBLE);
                                    findViewById(R.id.linearlayout_rcv_user_content).setVisibility(View.INVISIBLE);
                                    mProgress.setVisibility(View.GONE);
                                    GlobalDeviceDataSet.getInstance();
                                    if(GlobalDeviceDataSet.isTestDevice()) return;
                                    RouteActivity.startActivity(mActivityApp,new Intent(Page10_2_CustomizedUserContentGroupActivity.this, Page6_2_DeviceMainActivity.class), true);
                                }
                            });
                        }
                    });
            client.getCommandManager().submit(ed);
            client.getCommandManager().setExplicitClose();
        }
    }


    /**
     * Worker that applies one template to a list of devices. run is a state machine: each network
     * step starts asynchronously, and the loop then sleeps in 10 ms steps until the step's
     * callback clears processing, reading processing_result for the outcome. Per-device outcomes
     * go into sentResult and mDevicesToFailed, and all reporting returns to the activity through
     * mHandle.
     */
    private class SendMediaThread extends Thread
    {
        private ArrayList<ThermalSensingSolution> mDevicesToBeSentMedia;
        /**
         * Failing callbacks append a device here; the whole list becomes msg.obj of the final
         * END_SEND_MEDIA, for the result dialog.
         */
        private ArrayList<ThermalSensingSolution> mDevicesToFailed;
        private CustomHttpManager.GroupInfo mGroupInfo;
        private DisplayTemplate mToBeSentDisplayTemplate;

        private boolean running;
        /**
         * Set by stopThread from another thread; it is volatile so the loop sees the change at its
         * next check.
         */
        private volatile boolean terminate;

        /**
         * These are the template's own selectedPlayList objects, not copies. Ids that CheckImage
         * and SendMedia write into the entries therefore show up when SendTemplate serializes the
         * areas.
         */
        ArrayList<DisplayTemplate.PlayList> PlayList0, PlayList1, PlayList2;

        /**
         * Count of finished uploads over all devices, read by GetProgress and sent in progress
         * messages.
         */
        private int currentFiles;
        private int totalFiles;                  //total files for all devices
        private int totalFilesPerDevice;         //total files per each device
        private int currentFilesPerDevice;

        private int totalDevices;


        /**
         * Handshake between the callbacks and the loop: a step sets processing true and
         * processing_result false, and its callback writes the result first and clears processing
         * last. The loop reads processing_result as soon as processing turns false, so writing
         * them in the other order could let it read a stale result. Both are volatile because the
         * callbacks run on other threads.
         */
        volatile boolean processing;
        volatile boolean processing_result;

        /**
         * Play list entries missing on the device, gathered over all three areas by CheckImage and
         * emptied in state 1 before each device.
         */
        ArrayList<MediaTransfer> uriArrayList;
        /**
         * run prefills this with 0 for each device; a successful template post overwrites the
         * entry with the new template id.
         */
        ArrayList<Integer> sentResult; // -1 = failed normal, -2=failed due to capacity

        /**
         * Byte totals for the local multipart upload. Both are reset in state 5, and uploadedSize
         * grows across every file sent to the device.
         */
        private long uploadedSize;      //uploaded size in bytes
        private long totalSizeToUpload; //total size in bytes
        /**
         * Percentage parsed from WebRTC keep-alive messages; GetProgress returns it for remote
         * devices.
         */
        int sent_progress;


        /**
         * Fixed to mDevice in the constructor. GetProgress and sendGroupInfo choose their
         * transport by this field, while the other steps use the device passed to them, which
         * shadows it.
         */
        ThermalSensingSolution tss = null;
        int internalState = 0;
        int deviceIndex = 0;
        int sent_index = 0;

        /**
         * Posts to the main looper, where MakeWebRtcClient creates its client.
         */
        Handler mWorkHandler = new Handler(Looper.getMainLooper());

        /**
         * Captures the devices, the template and the group, and fixes the totals. The template
         * must have content areas 0, 1 and 2. For example, two devices with play lists of 2, 1 and
         * 0 entries give 3 files per device and 6 files in all.
         */
        public SendMediaThread(ArrayList<ThermalSensingSolution> devices, DisplayTemplate displayTemplate, CustomHttpManager.GroupInfo group_info)
        {
            mDevicesToBeSentMedia = devices;
            mToBeSentDisplayTemplate = displayTemplate;
            mGroupInfo = group_info;

            PlayList0 = displayTemplate.getContentByIndex(0).selectedPlayList;
            PlayList1 = mToBeSentDisplayTemplate.getContentByIndex(1).selectedPlayList;
            PlayList2 = mToBeSentDisplayTemplate.getContentByIndex(2).selectedPlayList;

            mDevicesToFailed = new ArrayList<>();
            uriArrayList = new ArrayList<>();
            sentResult = new ArrayList<>();

            totalDevices = mDevicesToBeSentMedia.size();
            totalFilesPerDevice =  PlayList0.size() +  PlayList1.size() + PlayList2.size();
            totalFiles =  totalDevices * totalFilesPerDevice;

            currentFiles = 0;

            tss = mDevice;

        }

        public int getTotalDevices() { return totalDevices; }
        public int getTotalFilesPerDevice() { return totalFilesPerDevice; }
        public int getTotalFiles() { return totalFiles; }

        //전송해야 할 미디어파일들을 저장해 놓는다.
        //기기에 같은 이름과 크기의 파일이 없는 항목만 uriArrayList에 넣는다.
        private void CheckImage(int image_num, final ThermalSensingSolution tss, final int deviceIndex) {

            // Asks the device for its media list of the area's type and matches each entry of that
            // area's play list against it. The result comes back only through the shared flags and
            // lists, so the caller must poll processing afterwards.
            Log.d("Read_DB", "Check Image started : "+ image_num);
            // Image areas ask for listing "2", and all other media types ask for listing "3".
            final int media_type = mToBeSentDisplayTemplate.getContentByIndex(image_num).mMediaType;
            String mediaType;
            if(media_type == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                mediaType = "2";
            } else {
                mediaType = "3";
            }
            // The flags are reset before the request, so a success left over from the previous
            // step cannot be read.
            processing_result = false;
            processing = true;
            final ArrayList<DisplayTemplate.PlayList> slotPlayList;
            // An area index outside 0 to 2 returns at once with both flags false, which the loop
            // treats as a failed check.
            if(image_num == 0) {
                slotPlayList = PlayList0 ;
            } else if(image_num == 1) {
                slotPlayList = PlayList1 ;
            } else if(image_num ==2){
                slotPlayList = PlayList2 ;
            } else {
                processing_result = false;
                processing = false;
                return;
            }

            if(tss.isLocalNetwork) {
                CustomHttpManager.getApiService(tss.getAddress(),tss.getModelType()).getMedia(tss.getLocalKey(), mediaType).enqueue(new CustomCallback<CustomHttpManager.Media>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.Media> call, Response<CustomHttpManager.Media> response) {
                        super.onResponse(call, response);
                        // A missing body records the device as failed with -1 and ends the step
                        // without a result.
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "Check Image0 response.body() is null");
                            processing = false;
                        } else {
                            // This response type reports its result as text, so it is compared
                            // with "true".
                            if (response.body().getResult().equals("true")) {

                                ArrayList<Object> mediaList = response.body().getMedias();

                                // A null media list counts as a successful check that queues
                                // nothing for this area.
                                if (mediaList != null) {

                                    try {

                                        // An entry counts as present only when both its name and
                                        // its size match a device item. It then takes the device's
                                        // id, name and model_id, so the template points at the
                                        // stored file; otherwise the entry is queued for upload.
                                        // For example, a local a.jpg of 1000 bytes against a
                                        // device a.jpg of 1200 bytes is queued.
                                        for(DisplayTemplate.PlayList playList : slotPlayList) {
                                            boolean same = false;

                                            for (int i = 0; i < mediaList.size(); i++) {

                                                // The list items are untyped objects, so each one is
                                                // turned into a Gson tree to read its fields.
                                                Gson gson = new Gson();
                                                JsonObject jsonPlayArray = gson.toJsonTree(mediaList.get(i)).getAsJsonObject();
                                                if(playList.play_name.equals(jsonPlayArray.get("name").getAsString())) {
                                                    if(playList.size == jsonPlayArray.get("size").getAsInt()) {
                                                        playList.play_id = jsonPlayArray.get("id").getAsInt();
                                                        playList.play_name = jsonPlayArray.get("name").getAsString();
                                                        playList.model_id = jsonPlayArray.get("model_id").getAsInt();
                                                        same = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!same) {
                                                MediaTransfer ii = new MediaTransfer(playList, media_type, image_num);
                                                uriArrayList.add(ii);
                                            }
                                        }
                                        processing_result = true;
                                    } catch (Exception ex) {
                                        Log.e("Read_DB", "CheckImage0 failed : " + ex.toString());
                                        mDevicesToFailed.add(mDevice);
                                        sentResult.set(deviceIndex, -1);
                                    }
                                } else {
                                    processing_result = true;
                                }
                            } else {
                                mDevicesToFailed.add(tss);
                                sentResult.set(deviceIndex, -1);
                                Log.e("Read_DB", "Check Image0 failed 1");
                            }
                            // Cleared only after the result and any failure record are written, as
                            // the loop requires.
                            processing = false;
                        }

                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.Media> call, Throwable t) {
                        super.onFailure(call, t);
                        mDevicesToFailed.add(tss);
                        sentResult.set(deviceIndex, -1);
                        Log.d("Read_DB", "Check Image0 failed 2 : " + t.toString());

                        processing = false;
                    }
                });
            } else {
                // Remote path: a get_media command whose payload names the listing in its id
                // field.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", mediaType);
                    CommandManager.EssentialData ed = new CommandManager.EssentialData("get_media", tss.getAddress(),
                            tss.getLocalKey(),tss.getModelType(), null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    JsonParser parser = new JsonParser();
                                    JsonObject jsonArrayObject = (JsonObject) parser.parse(data);

                                    // A reply with no result field records no failure, but the
                                    // check still fails because processing_result stays false.
                                    if (jsonArrayObject.get("result") != null) {
                                        boolean result = jsonArrayObject.get("result").getAsBoolean();

                                        if (result == false) {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -1);
                                            Log.e("Read_DB", "Check Image0 failed 1");
                                        } else {

                                            // Same name-and-size matching as on the local path,
                                            // reading the medias array from the command reply.
                                            JsonArray mediaList = jsonArrayObject.get("medias").getAsJsonArray();
                                            if (mediaList != null) {

                                                try {

                                                    for(DisplayTemplate.PlayList playList : slotPlayList) {
                                                        boolean same = false;

                                                        for (int i = 0; i < mediaList.size(); i++) {

                                                            Gson gson = new Gson();
                                                            JsonObject jsonPlayArray = gson.toJsonTree(mediaList.get(i)).getAsJsonObject();
                                                            if(playList.play_name.equals(jsonPlayArray.get("name").getAsString()))
                                                            {
                                                                if(playList.size == jsonPlayArray.get("size").getAsInt()) {
                                                                    playList.play_id = jsonPlayArray.get("id").getAsInt();
                                                                    playList.play_name = jsonPlayArray.get("name").getAsString();
                                                                    playList.model_id = jsonPlayArray.get("model_id").getAsInt();
                                                                    same = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if (!same) {
                                                            MediaTransfer ii = new MediaTransfer(playList, media_type, image_num);
                                                            uriArrayList.add(ii);
                                                        }
                                                    }
                                                    processing_result = true;
                                                } catch (Exception ex) {
                                                    Log.e("Read_DB", "CheckImage0 failed : " + ex.toString());
                                                    mDevicesToFailed.add(mDevice);
                                                    sentResult.set(deviceIndex, -1);
                                                    processing = false;
                                                }
                                            } else {
                                                processing_result = true;
                                            }
                                        }
                                    }
                                    // Reached for every parsed reply, so the loop resumes whatever
                                    // the outcome.
                                    processing = false;
                                }


                                @Override
                                public void onFailure(String data) {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "Check Image0 failed 2 : " + data);
                                    processing = false;
                                }
                            });
                    client.getCommandManager().submit(ed, jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Builds the files[0] form part, named after the entry's play_name; ProgressRequestBody
         * reads the entry's uri through the content resolver. Each progress report adds its bytes
         * to uploadedSize and shows them as a share of totalSizeToUpload, so the dialog tracks all
         * of this device's files, not just this one.
         */
        private MultipartBody.Part createMultiBodyPartData(DisplayTemplate.PlayList pl) {
            String filePath = pl.play_name;
            return MultipartBody.Part.createFormData("files[0]", filePath, new ProgressRequestBody(pl.uri, filePath, "files[0]", mContext.getContentResolver(), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int readed) {

                    uploadedSize += readed;
                    // Example: 2,500,000 bytes sent of 10,000,000 gives 25.
                    int ratioOfCurrentFiles = (int) (uploadedSize * 100.0 / totalSizeToUpload);
                    mediaUploadDialog.setProgress(deviceIndex, currentFiles, ratioOfCurrentFiles);
                }
            }));
        }

        /**
         * Uploads one play list entry into the device folder named by model_id, which state 6
         * fills with the entry's media type. On success, the entry takes the returned media_id and
         * the folder value as its model_id, so the later template references the uploaded file.
         */
        private void SendMedia(final ThermalSensingSolution tss, final DisplayTemplate.PlayList PlayList, final String model_id, final int deviceIndex)
        {
            Log.d("Read_DB", "Send media started");

            processing=true;
            processing_result = false;

            if(tss.isLocalNetwork) {
                // Local path: a multipart post of the file plus a thisFolder field.
                MultipartBody.Part mediaFile = createMultiBodyPartData(PlayList);
                MultipartBody.Part thisFolder = MultipartBody.Part.createFormData("thisFolder", model_id);

                CustomHttpManager.
                        getApiService(tss.getAddress(), 150, tss.getModelType())
                        .postMediaStore(tss.getLocalKey(), thisFolder, mediaFile)
                        .enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                        // The body is checked before super.onResponse is called, so the base
                        // callback only sees successful posts.
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendImages response.body() is null");
                            processing = false;
                            return;
                        }
                        boolean result = response.body().getResult();
                        if(result)
                        {
                            super.onResponse(call, response);

                            String message = response.body().getMessage();
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                if(jsonObject.has("media_id")) {
                                    int newMediaId = jsonObject.getInt("media_id");
                                    PlayList.play_id = newMediaId;
                                    // model_id is parsed from the folder text, which is always
                                    // numeric because state 6 builds it from an int.
                                    PlayList.model_id = Integer.parseInt(model_id);
                                    Log.d("Read_DB", "send media success : " + PlayList.play_name +", "+PlayList.play_id+ ", "+PlayList.model_id);
                                } else {
                                    Log.d("Read_DB", "send media success : " + message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A reply without media_id, or a message that is not JSON, still
                            // counts as a successful upload.
                            processing_result = true;
                        }
                        else
                        {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendImages failed 1");
                        }
                        processing = false;

                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                        mDevicesToFailed.add(tss);
                        sentResult.set(deviceIndex, -1);
                        Log.d("Read_DB", "SendImages failed 2 : " + t.toString());
                        processing = false;
                    }
                });
            } else {
                try {
                    // Remote path: the file goes through chunkFileSubmit as a post_media_store
                    // command, and its progress arrives as keep-alive messages handled in
                    // MakeWebRtcClient.
                    CommandManager.EssentialData ed = new CommandManager.EssentialData("post_media_store", tss.getAddress(),
                            tss.getLocalKey(),tss.getModelType(), null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    Log.d("Read_DB", "post_media_store :" + data);
                                    JsonParser parser = new JsonParser();
                                    JsonObject jsonFileInfo = (JsonObject) parser.parse(data);
                                    if(jsonFileInfo.get("result") != null) {
                                        boolean result = jsonFileInfo.get("result").getAsBoolean();

                                        if (result == false) {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -1);
                                            Log.d("Read_DB", "SendImages failed 1");
                                        } else {

                                            try {
                                                // Here the message is a JSON string inside the
                                                // reply, so it is parsed a second time.
                                                JSONObject jsonResponse = new JSONObject(jsonFileInfo.get("message").getAsString());
                                                if (jsonResponse.has("media_id")) {
                                                    int newMediaId = jsonResponse.getInt("media_id");
                                                    PlayList.play_id = newMediaId;
                                                    PlayList.model_id = Integer.parseInt(model_id);
                                                    Log.d("Read_DB", "send media success : " + PlayList.play_name +", "+PlayList.play_id+ ", "+PlayList.model_id);
                                                } else {
                                                    Log.d("Read_DB", "send media success : " + jsonResponse.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            processing_result = true;
                                        }
                                    }
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String data) {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "SendImages failed 2 : " + data);
                                    processing = false;
                                }
                            });
                    client.getCommandManager().chunkFileSubmit(mContext, ed, PlayList.uri, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Reads the device's storage use and lets the upload continue only when use_perc is below
         * 80. The last character of use_perc is dropped before parsing, so a value such as "85%"
         * becomes 85, which is not below 80. The device is then recorded with -2 and the step
         * fails.
         */
        private void CheckCapacity(final ThermalSensingSolution tss, final int deviceIndex) {
            processing=true;
            processing_result = false;

            if(tss.isLocalNetwork) {
                CustomHttpManager.getApiService(tss.getAddress(),tss.getModelType()).getStorage(tss.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.Default>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.Default> call, Response<CustomHttpManager.Default> response) {
                        // A missing body is an ordinary failure (-1), not a capacity refusal.
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss);
                            Log.d("Read_DB", "Check storage response.body() is null");
                            processing = false;

                            sentResult.set(deviceIndex, -1);

                            return;
                        }
                        Object res = response.body().getMessage();
                        Gson g = new Gson();
                        // The untyped message is turned into a Gson tree to reach use_perc.
                        JsonObject storage = g.toJsonTree(res).getAsJsonObject();
                        String ss = storage.get("use_perc").getAsString();
                        ss = ss.substring(0, ss.length() - 1);
                        int remain_capacity = Integer.parseInt(ss);

                        if (remain_capacity < 80) {

                            //capacity가 80% 이상이면 전송 불가
                            processing_result = true;
                        } else {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -2);
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure (Call<CustomHttpManager.Default> call, Throwable t){
                        mDevicesToFailed.add(tss);
                        Log.d("Read_DB", "Check storage failed : " + t.toString());
                        processing = false;

                        sentResult.set(deviceIndex, -1);
                    }
                });
            } else {
                // Remote path: get_storage with no payload. A reply that lacks result, or has
                // result false, is an ordinary failure.
                CommandManager.EssentialData ed = new CommandManager.EssentialData("get_storage", tss.getAddress(),
                        tss.getLocalKey(),tss.getModelType(), null,
                        new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                JsonParser parser = new JsonParser();
                                JsonObject jsonStorageObject = (JsonObject) parser.parse(data);
                                if(jsonStorageObject.get("result") != null) {
                                    boolean result = jsonStorageObject.get("result").getAsBoolean();

                                    if (result == false) {
                                        mDevicesToFailed.add(tss);
                                        sentResult.set(deviceIndex, -1);
                                        processing = false;
                                    } else {
                                        // Here use_perc sits inside the message object; parsing
                                        // then follows the local path.
                                        String ss = jsonStorageObject.get("message").getAsJsonObject().get("use_perc").getAsString();
                                        ss = ss.substring(0, ss.length() - 1);
                                        int remain_capacity = Integer.parseInt(ss );

                                        if( remain_capacity < 80 )
                                        {
                                            //capacity가 80% 이상이면 전송 불가
                                            processing_result = true;
                                        }
                                        else
                                        {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -2);
                                        }
                                        processing = false;
                                    }
                                } else {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    processing = false;
                                }
                            }

                            @Override
                            public void onFailure(String data) {
                                mDevicesToFailed.add(tss);
                                Log.d("Read_DB", "Check storage failed : " + data);
                                processing = false;

                                sentResult.set(deviceIndex, -1);
                            }
                        });
                client.getCommandManager().submit(ed);
            }
        }

        /**
         * Posts the group with its updated template id. Success posts 10007 to the handler. On a
         * local device the run loop waits on this call, and a failure marks the device failed.
         */
        private void sendGroupInfo(final CustomHttpManager.GroupInfo groupInfo, final int deviceIndex) {

            // Both the transport choice and the local request address come from mDevice, not from
            // a device passed in.
            if(tss.isLocalNetwork) {
                CustomHttpManager.getApiService(mDevice.getAddress(),mDevice.getModelType()).postGroupInfo(mDevice.getLocalKey(), groupInfo).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                        super.onResponse(call, response);
                        if(response.body() == null) {
                            Log.d("Read_DB", "response from sendGroupInfo response.body() is null");
                        } else {
                            Log.d("Read_DB", "response from sendGroupInfo : " + response.raw());
                            // This early END_SEND_MEDIA carries no result and no device list, so
                            // for it the activity only dismisses the dialog and reloads the group
                            // list.
                            if(response.body().getResult() == true) {

                                mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
                                processing_result = true;
                            } else {
                                Log.d("Read_DB", "response from sendGroupInfo failed 1");
                            }
                        }
                        // SendTemplate cleared processing_result beforehand, so a null body and a
                        // false result both end here as a failure.
                        if(!processing_result) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + t.toString());
                        mDevicesToFailed.add(tss);
                        sentResult.set(deviceIndex, -1);
                        processing = false;
                    }
                });
            } else {
                // Remote path: post_groups carries the group object itself as the command's data.
                // Its callbacks set processing_result on success and only log otherwise.
                CommandManager.EssentialData ed = new CommandManager.EssentialData("post_groups", tss.getAddress(),
                        tss.getLocalKey(),tss.getModelType(), groupInfo,
                        new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                JsonParser parser = new JsonParser();
                                JsonObject jsonTemplateResponse = (JsonObject) parser.parse(data);
                                if(jsonTemplateResponse.get("result") != null) {
                                    boolean result = jsonTemplateResponse.get("result").getAsBoolean();

                                    if (result == false) {
                                        Log.d("Read_DB", "response from sendGroupInfo failed 1");
                                    } else {
                                        mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
                                        processing_result=true;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String data) {

                                Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + data);

                            }
                        });
                client.getCommandManager().submit(ed);
            }
        }


        /**
         * Serializes the three content areas and the optional text box to JSON strings and posts
         * them as a new template. On success it chains sendGroupInfo with the id the device
         * returns. It must run after all uploads, because the media ids it writes come from
         * CheckImage matches and SendMedia replies.
         */
        private void SendTemplate(ThermalSensingSolution tss, final int deviceIndex)
        {
            Log.d("Read_DB", "SendTemplate started : ");
            processing=true;
            processing_result = false;

            String content0Json = "";
            String content1Json = "";
            String content2Json = "";
            String textBoxJson = "";


            // Each area becomes rotation_time, an optional url, media_type, width, height,
            // scale_type and a selected_list holding each entry's media id, name, model id and
            // scale type. Areas 1 and 2 below repeat this for their own content.
            JSONObject jsonContentObject0 = new JSONObject();
            DisplayTemplate.Content cnt = mToBeSentDisplayTemplate.contentLists.get(0);
            try {
                jsonContentObject0.put("rotation_time", cnt.mRotationTime);
                // url is written only when it is set and not empty.
                if( cnt.mURL != null && ! "".equals(cnt.mURL) ) {
                    jsonContentObject0.put("url", cnt.mURL);
                }

                jsonContentObject0.put("media_type", cnt.mMediaType);
                jsonContentObject0.put("width", cnt.mWidth);
                jsonContentObject0.put("height", cnt.mHeight);
                jsonContentObject0.put("scale_type", cnt.scaleType);

                JSONArray jsonContentArray0 = new JSONArray();
                int listCount = cnt.selectedPlayList.size();
                for(int j=0; j<listCount; j++) {
                    DisplayTemplate.PlayList pl = cnt.selectedPlayList.get(j);
                    JSONObject plObject = new JSONObject();
                    plObject.put("media_id", pl.play_id);
                    plObject.put("media_name", pl.play_name);
                    plObject.put("media_model_id", pl.model_id);
                    plObject.put("media_scale_type", pl.scale_type);
                    jsonContentArray0.put(plObject);
                }
                jsonContentObject0.put("selected_list", jsonContentArray0);
                // If any put fails, the area's text stays an empty string and is still sent.
                content0Json = jsonContentObject0.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonContentObject1 = new JSONObject();
            cnt = mToBeSentDisplayTemplate.contentLists.get(1);
            try {
                jsonContentObject1.put("rotation_time", cnt.mRotationTime);
                if( cnt.mURL != null && ! "".equals(cnt.mURL) ) {
                    jsonContentObject1.put("url", cnt.mURL);
                }

                jsonContentObject1.put("media_type", cnt.mMediaType);
                jsonContentObject1.put("width", cnt.mWidth);
                jsonContentObject1.put("height", cnt.mHeight);
                jsonContentObject1.put("scale_type", cnt.scaleType);

                JSONArray jsonContentArray1 = new JSONArray();
                int listCount = cnt.selectedPlayList.size();
                for(int j=0; j<listCount; j++) {
                    DisplayTemplate.PlayList pl = cnt.selectedPlayList.get(j);
                    JSONObject plObject = new JSONObject();
                    plObject.put("media_id", pl.play_id);
                    plObject.put("media_name", pl.play_name);
                    plObject.put("media_model_id", pl.model_id);
                    plObject.put("media_scale_type", pl.scale_type);
                    jsonContentArray1.put(plObject);
                }
                jsonContentObject1.put("selected_list", jsonContentArray1);
                content1Json = jsonContentObject1.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonContentObject2 = new JSONObject();
            cnt = mToBeSentDisplayTemplate.contentLists.get(2);
            try {
                jsonContentObject2.put("rotation_time", cnt.mRotationTime);
                if( cnt.mURL != null && ! "".equals(cnt.mURL) ) {
                    jsonContentObject2.put("url", cnt.mURL);
                }

                jsonContentObject2.put("media_type", cnt.mMediaType);
                jsonContentObject2.put("width", cnt.mWidth);
                jsonContentObject2.put("height", cnt.mHeight);
                jsonContentObject2.put("scale_type", cnt.scaleType);

                JSONArray jsonContentArray2 = new JSONArray();
                int listCount = cnt.selectedPlayList.size();
                for(int j=0; j<listCount; j++) {
                    DisplayTemplate.PlayList pl = cnt.selectedPlayList.get(j);
                    JSONObject plObject = new JSONObject();
                    plObject.put("media_id", pl.play_id);
                    plObject.put("media_name", pl.play_name);
                    plObject.put("media_model_id", pl.model_id);
                    plObject.put("media_scale_type", pl.scale_type);
                    jsonContentArray2.put(plObject);
                }
                jsonContentObject2.put("selected_list", jsonContentArray2);
                content2Json = jsonContentObject2.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without a text box, textBoxJson stays an empty string and is sent as such.
            if( mToBeSentDisplayTemplate.mTextBox != null ) {
                JSONObject jsonTextBoxObject = new JSONObject();
                DisplayTemplate.TextBox tb = mToBeSentDisplayTemplate.mTextBox;
                try {
                    jsonTextBoxObject.put("text", tb.mStr);
                    jsonTextBoxObject.put("X_coordinate", tb.mDeviceX);
                    jsonTextBoxObject.put("Y_coordinate", tb.mDeviceY);
                    jsonTextBoxObject.put("size", tb.mSize);
                    jsonTextBoxObject.put("color", tb.mColor);
                    jsonTextBoxObject.put("family", tb.mFamily);
                    textBoxJson = jsonTextBoxObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The request template has id 0; the id used afterwards is the one in the device's
            // reply.
            final DisplayTemplate template = new DisplayTemplate(0,
                    mToBeSentDisplayTemplate.template_name,
                    mToBeSentDisplayTemplate.created_at,
                    mToBeSentDisplayTemplate.layout_type,
                    content0Json,
                    content1Json,
                    content2Json,
                    textBoxJson,
                    true,
                    mToBeSentDisplayTemplate.face_recognition);

            // The same JSON strings are stored back on the source template, so it holds exactly
            // what was sent.
            mToBeSentDisplayTemplate.content0 = content0Json;
            mToBeSentDisplayTemplate.content1 = content1Json;
            mToBeSentDisplayTemplate.content2 = content2Json;
            mToBeSentDisplayTemplate.text_box = textBoxJson;

            if(tss.isLocalNetwork) {
                CustomHttpManager.getApiService(tss.getAddress(),tss.getModelType()).postNewUserTemplate(tss.getLocalKey(), template).enqueue(new CustomCallback<CustomHttpManager.UserTemplate>(mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.UserTemplate> call, Response<CustomHttpManager.UserTemplate> response) {
                        // A missing body is recorded as a -1 failure.
                        if(response.body() == null) {
                            mDevicesToFailed.add(mDevice);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendTemplate response.body() is null");
                            processing = false;
                            return;
                        }
                        // Here result is text, compared with "true"; the message is an object
                        // whose template_id is read through a Gson tree.
                        if(response.body().getResult().equals("true")) {
                            Log.d("Read_DB", "Message = " + response.body().getMessage());
                            Gson g = new Gson();
                            JsonObject vv = g.toJsonTree(response.body().getMessage()).getAsJsonObject();
                            int template_id = vv.get("template_id").getAsInt();
                            Log.d("Read_DB", "template ID = " + template_id);
                            mGroupInfo.setTemplate_id(template_id);
                            // processing stays set until the group post answers; sendGroupInfo
                            // clears it and marks the device failed if the post fails.
                            sentResult.set(deviceIndex, template_id);
                            sendGroupInfo(mGroupInfo, deviceIndex);
                            return;
                        } else {
                            mDevicesToFailed.add(mDevice);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendTemplate failed");
                        }
                        // Reached only on a false result; the success branch returned above and
                        // left processing to sendGroupInfo.
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.UserTemplate> call, Throwable t) {
                        super.onFailure(call, t);
                        mDevicesToFailed.add(mDevice);
                        sentResult.set(deviceIndex, -1);
                        Log.d("Read_DB", "SendTemplate failed 1 : " + t.toString());
                        processing = false;
                    }
                });
            } else {
                try {
                    // Remote path: the template is flattened into a JSON payload with its id,
                    // name, layout, three content strings, text box, creation time, offer and face
                    // recognition flag.
                    JSONObject templateObject = new JSONObject();
                    templateObject.put("template_id", template.template_id);
                    templateObject.put("template_name", new String(template.template_name.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("layout_type", template.layout_type);
                    templateObject.put("content0", new String(template.content0.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("content1", new String(template.content1.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("content2", new String(template.content2.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("text_box", new String(template.text_box.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("created_at", new String(template.created_at.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("offer", new String(template.offer.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    templateObject.put("face_recognition", template.face_recognition);

                    CommandManager.EssentialData ed = new CommandManager.EssentialData("post_new_template", tss.getAddress(),
                            tss.getLocalKey(),tss.getModelType(), null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    JsonParser parser = new JsonParser();
                                    JsonObject jsonTemplateResponse = (JsonObject) parser.parse(data);
                                    boolean result = jsonTemplateResponse.get("result").getAsBoolean();
                                    if (result == false) {
                                        mDevicesToFailed.add(mDevice);
                                        sentResult.set(deviceIndex, -1);
                                        Log.d("Read_DB", "SendTemplate failed");
                                    } else {
                                        int template_id = jsonTemplateResponse.get("message").getAsJsonObject().get("template_id").getAsInt();
                                        Log.d("Read_DB", "template ID = " + template_id);
                                        mGroupInfo.setTemplate_id(template_id);
                                        // sendGroupInfo only submits the group command and
                                        // returns. The template id is stored after that call, and
                                        // processing is cleared at the end of this callback
                                        // without waiting for the group reply.
                                        sendGroupInfo(mGroupInfo, deviceIndex);
                                        sentResult.set(deviceIndex, template_id);
                                    }
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String d) {
                                    mDevicesToFailed.add(mDevice);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "SendTemplate failed 1");
                                    processing = false;
                                }
                            });
                    client.getCommandManager().submit(ed, templateObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * For a local device this is finished files over all files; for example, 3 of 6 gives 50.
         * For a WebRTC device, judged by the tss field, the last keep-alive percentage is
         * returned.
         */
        public int GetProgress() {
            if(tss.isLocalNetwork) {
                //전체 파일 수가 0이면 0으로 나누게 되므로 100을 돌려준다.
                return totalFiles > 0 ? currentFiles * 100 / totalFiles : 100;
            } else {
                return sent_progress;
            }
        }

        /**
         * Only raises the flag; the loop exits at its next check, and run then posts
         * TERMINATE_SEND_MEDIA.
         */
        public void stopThread()
        {
            terminate = true;
        }

        /**
         * Replaces the activity's client with a new WebRtcClient for the given device, one second
         * later on the main thread. processing stays true until a status arrives.
         * CONNECT_DATA_CHANNEL ends the wait with success, and the three failure statuses end it
         * with failure only while internalState equals 500.
         */
        private void  MakeWebRtcClient(final ThermalSensingSolution tss){
            processing = true;
            // processing_result is preset to true, so the success status only has to clear
            // processing.
            processing_result = true;
            mWorkHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                        @Override
                        public void onStatusChanged(final String newStatus, final CommandManager cm) {
                            super.onStatusChanged(newStatus, cm);

                            if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                processing = false;
                                processing_result = true;
                            }
                            if(("STREAM_READY_FAIL".equals(newStatus) || "JOIN_VIEW_FAIL".equals(newStatus) || "ALREADY_IN_USE".equals(newStatus))
                                    && internalState == 500) {
                                processing = false;
                                processing_result = false;
                            }
                        }

                        @Override
                        public void onDataChannelMessage(String data, CommandManager cm) {
                            super.onDataChannelMessage(data, cm);
                            // Keep-alive messages both refresh the channel and carry chunk
                            // progress as four numbers at fixed character positions. Going by the
                            // variable names, these are file count, file index, chunk total and
                            // chunk index.
                            if (data.startsWith("keep_alive_webrtc_data_channel")) {
                                cm.setKeepAlive();
                                // 가운데 부분의 숫자값 데이터를 추출하시면 됩니다.
                                double fileCount = Double.parseDouble(data.substring(33,37));
                                double fileIndex = Double.parseDouble(data.substring(39,43));
                                double chunkTotal = Double.parseDouble(data.substring(44,48));
                                double chunkIndex = Double.parseDouble(data.substring(49,53));

                                // The percentage combines the finished files with the current
                                // file's share of chunks. For example, file 2 of 4 at chunk 5 of
                                // 10 gives (1/4 + 1/4 × 5/10) × 100 = 37.5, stored as 37.
                                sent_progress = (int)(((fileIndex - 1.0) / fileCount + 1.0 / fileCount * (chunkIndex / chunkTotal)) * 100.0);

                                Message msg = mHandle.obtainMessage();
                                msg.what = Event.PAGE10_EVENT_PERCENT_SEND_MEDIA;

                                // arg2 is the thread's deviceIndex field, not the loop's sending
                                // index.
                                msg.arg1 = currentFiles;
                                msg.arg2 = deviceIndex;
                                mHandle.sendMessage(msg);
                            }
                        }

                    }, tss.getDeviceId(), true, false);
                }
            }, 1000);



        }

        /**
         * States: 0 picks the device and transport, 500 waits for a WebRTC connection, 300 and 301
         * check storage, 1 to 4 check the three areas, 5 sums the bytes to send, 6 to 8 upload
         * each queued entry, 100 and 101 post the template, 400 moves to the next device, and 200
         * reports the overall result. Every waiting state sleeps 10 ms while processing is true.
         */
        public void run()
        {

            terminate = false;
            running = true;
            // With no devices the loop never runs, so no END_SEND_MEDIA is posted.
            boolean keep_running = totalDevices == 0 ? false : true;
            int state = 0;
            int folderIndex = 0;
            int sendingDeviceIndex = 0;
            ThermalSensingSolution solution = null;


            // One 0 per device is added first because the callbacks write results with set, which
            // needs the index to exist already.
            for(int i=0; i < totalDevices; i++) {
                sentResult.add(0);
            }

            //state machine
            while(keep_running == true && terminate == false ) {
                switch(state)
                {
                    case 0:
                        solution = mDevicesToBeSentMedia.get(sendingDeviceIndex);
                        // A local device goes straight to the storage check.
                        if(solution.isLocalNetwork) {
                            state = 300;
                        } else {
                            if (client != null) {
                                // A WebRTC device moves on only when the current client reports
                                // DISCONNECTED, in which case a new client is requested. With a
                                // null client, or any other status, the state stays 0 and this
                                // step runs again at once.
                                if ("DISCONNECTED".equals(client.getStatus())) {
                                    MakeWebRtcClient(solution);
                                    state = 500;
                                } else {
                                    state = 0;
                                }
                            } else {
                                state = 0;
                            }
                        }

                        currentFilesPerDevice = 0;
                        Log.d("Read_DB", "SendMediaThread state 0->1");
                        break;
                    case 1:
                        // Each device starts with an empty upload queue, at area 0.
                        uriArrayList.clear();
                        Log.d("Read_DB", "SendMediaThread state 1->2");
                        state = 2;
                        folderIndex = 0;
                        break;
                    case 2:
                        // Starts the check for one area; state 3 then waits for its callback.
                        CheckImage(folderIndex, solution, sendingDeviceIndex);
                        Log.d("Read_DB", "SendMediaThread state 2->3");
                        state = 3;
                        break;
                    case 3:
                        // Polls the handshake. A failed check skips the device's uploads and
                        // template and goes to state 400.
                        if(processing) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            if(processing_result)
                            {
                                state = 4;
                                Log.d("Read_DB", "SendMediaThread state 3->4");
                            } else {
                                Log.e("Read_DB", "Media check failed : "+solution.getName());
                                state = 400;
                                Log.d("Read_DB", "SendMediaThread state 3->400");
                            }
                        }
                        break;
                    case 4:
                        // Areas 0, 1 and 2 are checked in turn before any upload starts.
                        folderIndex++;
                        if(folderIndex < 3) {
                            state = 2;
                            Log.d("Read_DB", "SendMediaThread state 4->2");
                        } else {
                            state = 5;
                            Log.d("Read_DB", "SendMediaThread state 4->5");
                        }
                        break;
                    case 5:
                        // Sums the byte length of every queued file for the multipart progress
                        // ratio; a file that cannot be opened is logged and adds nothing. For
                        // example, files of 2 MB and 3 MB give a total of 5 MB.
                        uploadedSize = 0;
                        totalSizeToUpload = 0;
                        for(MediaTransfer mt : uriArrayList)
                        {
                            Log.d("Read_DB", "URI to be sent : " + mt.getPlayList().uri.toString());
                            Uri uri = mt.getPlayList().uri;
                            try {
                                AssetFileDescriptor fd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
                                long imagesize = fd.getLength();
                                totalSizeToUpload += imagesize;
                                fd.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // With nothing to upload, the device goes straight to the template post.
                        if(uriArrayList.size() > 0) {
                            Log.d("Read_DB", "SendMediaThread state 5->6");
                            state = 6;
                            // folderIndex is reused as the position in the upload queue.
                            folderIndex = 0;
                        } else {
                            Log.d("Read_DB", "All is done ");
                            state = 100;
                            Log.d("Read_DB", "SendMediaThread state 5->100");
                        }
                        break;
                    case 6:
                        MediaTransfer mt = uriArrayList.get(folderIndex);
                        // The entry's media type becomes the folder value sent with the file.
                        String type = String.valueOf(mt.getMedia_type());
                        SendMedia(solution, mt.getPlayList(), type, sendingDeviceIndex);
                        state = 7;
                        Log.d("Read_DB", "SendMediaThread state 6->7");
                        break;
                    case 7:
                        // A failed upload abandons the remaining files and the template for this
                        // device.
                        if(processing) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            if(processing_result)
                            {
                                state = 8;
                                Log.d("Read_DB", "SendMediaThread state 7->8");
                            } else {
                                Log.e("Read_DB", "Media check failed : "+solution.getName());
                                state = 400;
                                Log.d("Read_DB", "SendMediaThread state 7->400");
                            }
                        }
                        break;
                    case 8:
                        // After the last queued file, the template is posted.
                        currentFiles++;
                        currentFilesPerDevice++;
                        folderIndex++;
                        if(folderIndex < uriArrayList.size()) {
                            state = 6;
                            Log.d("Read_DB", "SendMediaThread state 8->6");
                        } else {
                            state = 100;
                            Log.d("Read_DB", "SendMediaThread state 8->100");
                        }
                        break;
                    case 100:
                        SendTemplate(solution, sendingDeviceIndex);
                        state = 101;
                        break;
                    case 101:


                        // Both outcomes lead to state 400, since the callbacks have already
                        // recorded any failure.
                        if(processing) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {

                            if(processing_result) {
                                Log.d("Read_DB", "SendMediaThread state 101->400");
                            } else {
                                Log.e("Read_DB", "Send template failed : "+solution.getName());
                                Log.d("Read_DB", "SendMediaThread state 101->400");
                            }
                        }

                        state = 400;
                        break;
                    //다음 기기로 넘어간다.
                    case 400:
                        // Progress jumps to the start of the next device's share, or to the total
                        // after the last device. For example, with 3 files per device, moving to
                        // device index 2 sets currentFiles to 6, however many files the previous
                        // device finished.
                        sendingDeviceIndex++;
                        if(sendingDeviceIndex>=mDevicesToBeSentMedia.size()) {
                            currentFiles = totalFiles;
                            state = 200;
                            Log.d("Read_DB", "SendMediaThread state 400->200");
                        } else {
                            currentFiles = totalFilesPerDevice * sendingDeviceIndex;
                            currentFilesPerDevice = 0;
                            state = 0;
                            Log.d("Read_DB", "SendMediaThread state 400->0");
                        }

                        // A progress message is posted on every device change, so the dialog
                        // catches up even when a device failed early.
                        Message msg = mHandle.obtainMessage();
                        msg.what = Event.PAGE10_EVENT_PERCENT_SEND_MEDIA;
                        msg.arg1 = currentFiles;
                        msg.arg2 = sendingDeviceIndex;
                        mHandle.sendMessage(msg);
                        break;
                    case 200:
                        // Device results are combined so that -2 wins over -1 and either wins over
                        // success. For example, results 0, -1, -2, -1 give -1, then -2, and the
                        // last -1 keeps -2 because overall_result is already -2.
                        int overall_result = 0;

                        for(int k=0; k < totalDevices; k++) {
                            int deviceResult = sentResult.get(k);
                            if(deviceResult == -1 || deviceResult == -2) {
                                overall_result = deviceResult == -2 ? -2 : ( overall_result == -2 ? -2 : -1);
                            }
                        }

                        Message msg2 = mHandle.obtainMessage();
                        msg2.what = Event.PAGE10_EVENT_END_SEND_MEDIA;
                        msg2.arg1 = overall_result;
                        // The failed-device list object itself is handed to the activity for the
                        // result dialog.
                        msg2.obj = mDevicesToFailed;
                        mHandle.sendMessage(msg2);

                        Log.d("Read_DB", "All media sent to all devices");
                        keep_running = false;
                        break;
                    case 300:
                        CheckCapacity(solution, sendingDeviceIndex);
                        state = 301;
                        break;
                    case 301:

                        // Enough storage leads to the area checks in state 1; otherwise the device
                        // is skipped.
                        if(processing) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {

                            if(processing_result ) {
                                state = 1;
                                Log.d("Read_DB", "SendMediaThread state 301->1");
                            } else {

                                Log.e("Read_DB", "Media check failed : "+solution.getName());
                                state = 400;
                                Log.d("Read_DB", "SendMediaThread state 301->400");

                            }
                        }
                        break;

                    case 500:
                        // A connected client goes on to the storage check, and a failed connection
                        // skips the device.
                        if(processing) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {

                            if(processing_result ) {
                                state = 300;
                                Log.d("Read_DB", "SendMediaThread state 500->1");
                            } else {

                                Log.e("Read_DB", "WebRTC failed : "+solution.getName());
                                state = 400;
                                Log.d("Read_DB", "SendMediaThread state 500->400");

                            }
                        }
                        break;
                }
            }

            running = false;

            // Only a stopped run posts TERMINATE_SEND_MEDIA; such a run never reaches state 200
            // and so sends no END_SEND_MEDIA.
            if(terminate)
            {
                Message msg4 = mHandle.obtainMessage();
                msg4.what = Event.PAGE10_EVENT_TERMINATE_SEND_MEDIA;
                mHandle.sendMessage(msg4);
                Log.d("Read_DB", "Send media terminated Good-bye");
            }
            Log.d("Read_DB", "Send media done Good-bye");
        }


        /**
         * Queue item that pairs a play list entry with its area's media type and area index; state
         * 6 uploads the entry and sends the media type as its folder value.
         */
        private class MediaTransfer {
            DisplayTemplate.PlayList playList;
            private int media_type;

            public MediaTransfer(DisplayTemplate.PlayList playList, int media_type, int idx) {
                this.playList = playList;
                this.media_type = media_type;
                this.idx = idx;
            }

            public int getMedia_type() {
                return media_type;
            }

            public void setMedia_type(int media_type) {
                this.media_type = media_type;
            }

            private int idx;

            public int getIdx() {
                return idx;
            }

            public void setIdx(int idx) {
                this.idx = idx;
            }
            public DisplayTemplate.PlayList getPlayList() {
                return playList;
            }

            public void setPlayList(DisplayTemplate.PlayList playList) {
                this.playList = playList;
            }
        }
    }
}
