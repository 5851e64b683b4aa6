/*
 * Lists a device's people in two lists, those tied to one group and the rest, and writes changed
 * group assignments back to the device. onCreate starts two loads, people and applied user-content
 * entries. They go over HTTP when the device is on the local network, or otherwise through a
 * WebRTC data channel opened after a one-second delay. Each load fills a shared list and posts a
 * message to mHandle; once both have arrived, the handler sorts people by name, splits them by
 * group membership and binds one adapter per list. OK turns the adapters' checked and unchecked
 * people into assignments and sends them over the same transport as the load.
 */
package com.obbelix.safepass.component.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.Page10_3_CustomizedUserContentRegisterActivity;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.recyclerview.CustomUserContentAdaptor;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;

public class CustomUserGroupSelectDialog extends BaseDialog {
    /**
     * Not read in this class except to be passed to both adapters.
     */
    private ArrayList<CustomHttpManager.GroupInfo> mGroupInfos;
    private ThermalSensingSolution mDevice;

    private Button mOk;
    private Button mCancel;

    private ArrayList<RadioButton> mRadioButtonPerson = new ArrayList<RadioButton>();
    /**
     * Set by messages 10305 and 10304 respectively; nothing here ever sets them back to false.
     */
    private boolean donePerson = false;
    private boolean doneUserContent = false;
    private ArrayList<CustomHttpManager.Person> mServerSelectedPersonList = new ArrayList<>();
    private ArrayList<CustomHttpManager.Person> mSelectedPersonList = new ArrayList<>();
    private ArrayList<CustomHttpManager.Person> mNotSelectedPersonList = new ArrayList<>();
    /**
     * Emptied at the start of every person response and refilled by makePerson; read by message
     * 10306 to build both lists.
     */
    private ArrayList<CustomHttpManager.Person> mTotalPersonList = new ArrayList<>();
    /**
     * Filled by makeUserContentList; used by message 10306 to decide membership and also handed to
     * both adapters.
     */
    private ArrayList<Page10_3_CustomizedUserContentRegisterActivity.UserContentList> mUserContentLists = new ArrayList<>();

    private RecyclerView mRecyclerViewSelected;
    private RecyclerView mRecyclerViewNotSelected;
    private CustomUserContentAdaptor mAdapterSelected;
    private CustomUserContentAdaptor mAdapterNotSelected;

    /**
     * Shown at the start of onCreate and hidden only by message 10302 or at the end of message
     * 10306.
     */
    private LinearLayout mProgress;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * dialog, so the network callbacks that post here have their list building and view updates
     * run on that thread. Message 10305 follows a person load, 10304 a content load, 10302 a
     * failed load, and 10306 is sent once both loads are done.
     */
    private Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10305:
                    donePerson = true;
                    // Whichever of the two completion messages arrives second sends 10306, so the
                    // order in which the loads finish does not matter.
                    if(donePerson && doneUserContent) {
                        mHandle.sendEmptyMessage(10306);
                    }
                    break;
                case 10304: {
                    doneUserContent = true;
                    if (donePerson && doneUserContent) {
                        mHandle.sendEmptyMessage(10306);
                    }
                    break;
                }
                case 10302:
                    // A failure only hides the progress; no lists or adapters are built, so the OK
                    // button stays inert.
                    mProgress.setVisibility(View.INVISIBLE);
                    break;
                case 10306:
                    // Both lists are emptied before they are rebuilt, so a second 10306 does not
                    // add people twice.
                    while (mSelectedPersonList.isEmpty() == false) {
                        mSelectedPersonList.remove(0);
                    }
                    while (mNotSelectedPersonList.isEmpty() == false) {
                        mNotSelectedPersonList.remove(0);
                    }

                    //오름차순정렬
                    Collections.sort(mTotalPersonList, new Comparator<CustomHttpManager.Person>() {
                        // Names are compared with compareTo, so the order is by character code and
                        // is case sensitive; for example "Zoe" sorts before "adam".
                        @Override
                        public int compare(CustomHttpManager.Person p1, CustomHttpManager.Person p2) {
                            //오름차순일경우
                            return (p1.getName().compareTo(p2.getName()));
                        }
                    });

                    // A person goes to the selected list when any content entry has the same index
                    // id and a group_id equal to this dialog's group number. For example, with
                    // group "G 2" the number is 2: an entry with a matching id and group_id 2
                    // selects the person, while one with group_id 5 does not. The inner loop keeps
                    // scanning after a match.
                    for (CustomHttpManager.Person person : mTotalPersonList) {
                        boolean selected = false;

                        for (Page10_3_CustomizedUserContentRegisterActivity.UserContentList list : mUserContentLists) {
                            if (list.indexId == person.getIndexId() && getGroupID(group_info.getName()) == list.group_id) {
                                selected = true;
                            }
                        }

                        if (selected) {
                            mSelectedPersonList.add(person);
                        } else {
                            mNotSelectedPersonList.add(person);
                        }
                    }

                    // Only people in the selected list are flagged; those in the other list keep
                    // whatever flag they already had.
                    for (CustomHttpManager.Person selected : mSelectedPersonList) {
                        selected.setSelected(true);
                    }

                    // Both adapters share the handler, content list and group list and differ only
                    // in their person list; each 10306 replaces the previous adapters.
                    mAdapterSelected = new CustomUserContentAdaptor(mContext, mDevice, mHandle, mSelectedPersonList, mUserContentLists, mGroupInfos);
                    mRecyclerViewSelected.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerViewSelected.setAdapter(mAdapterSelected);

                    mAdapterNotSelected = new CustomUserContentAdaptor(mContext, mDevice, mHandle, mNotSelectedPersonList, mUserContentLists, mGroupInfos);
                    mRecyclerViewNotSelected.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerViewNotSelected.setAdapter(mAdapterNotSelected);
                    // Reached only through 10306. The failure message 10302 hides the progress
                    // view in its own case.
                    mProgress.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    private WebRtcClient client = null;
    Handler mWorkHandler = new Handler(Looper.getMainLooper());

    private CustomHttpManager.GroupInfo group_info;

    /**
     * group decides the group number used for membership and for the assignments sent on OK;
     * setting mDialog to this lets onDismiss close this dialog.
     */
    public CustomUserGroupSelectDialog(Context context, ThermalSensingSolution device, ArrayList<CustomHttpManager.GroupInfo> groups, CustomHttpManager.GroupInfo group) {
        super(context);
        this.mContext = context;
        this.mDialog = this;

        this.mDevice = device;
        this.mGroupInfos = groups;
        this.group_info = group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page8_2_dialog_user_group_select);

        mProgress = findViewById(R.id.progressBar_user_group_select);
        mRecyclerViewSelected = findViewById(R.id.recyceler_selected_group);
        mRecyclerViewNotSelected = findViewById(R.id.recyceler_not_selected_group);

        mOk = findViewById(R.id.Button_template_list_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapters exist only after message 10306, so OK does nothing while loading or
                // after a failed load.
                if (mAdapterSelected == null || mAdapterNotSelected == null) {
                    return;
                }
                // On the local network the dialog closes right after the request is queued,
                // without waiting for the reply. Otherwise a new WebRTC connection is opened, and
                // the send and the dismiss happen in its callbacks.
                if (mDevice.isLocalNetwork) {
                    ArrayList<CustomHttpManager.CustomContents> temp = getCustomContents() ;
                    SendUserGroupInfo(temp);
                    onDismiss();
                } else {
                    MakeSettingWebRtcClient();
                }
            }
        });
        mCancel = findViewById(R.id.Button_template_list_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        // Both local requests run at once; in the remote case they wait until the data channel
        // connects.
        mProgress.setVisibility(View.VISIBLE);
        if (mDevice.isLocalNetwork) {
            updateUserDB();
            updateUserContentDB();
        } else {
            MakeLoadingWebRtcClient();
        }
    }

    /**
     * Builds the assignments from the adapters' current state. For example, with group "G 3", a
     * person still checked in the selected list gives (id, 3), a person checked in the
     * not-selected list also gives (id, 3), and a person unchecked in the selected list gives (id,
     * -1). People left unchecked in the not-selected list are not included.
     */
    private ArrayList<CustomHttpManager.CustomContents> getCustomContents() {

        ArrayList<CustomHttpManager.Person> selectedList = mAdapterSelected.getSelectedItem();
        ArrayList<CustomHttpManager.Person> selectedNewList = mAdapterNotSelected.getSelectedItem();
        ArrayList<CustomHttpManager.Person> notSelectedList = mAdapterSelected.getUnSelectedItem();

        ArrayList<CustomHttpManager.CustomContents> list = new ArrayList<>();

        for(CustomHttpManager.Person person : selectedList){
            list.add(new CustomHttpManager.CustomContents( person.getIndexId(), getGroupID(group_info.getName()) ));
        }

        for (CustomHttpManager.Person person : selectedNewList){
            list.add(new CustomHttpManager.CustomContents( person.getIndexId(), getGroupID(group_info.getName()) ));
        }

        for(CustomHttpManager.Person person : notSelectedList){
            list.add(new CustomHttpManager.CustomContents( person.getIndexId(), -1));
        }

        return list;
    }

    /**
     * After 1000 ms on the main looper this creates the client that the remote branches of both
     * update methods use. Those branches read client, so they are only reached from this callback
     * once the data channel is connected.
     */
    private void MakeLoadingWebRtcClient() {
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                    @Override
                    public void onStatusChanged(final String newStatus, final CommandManager cm) {
                        super.onStatusChanged(newStatus, cm);

                        if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                            updateUserDB();
                            updateUserContentDB();
                        }
                    }
                }, mDevice.getDeviceId(), true, false);
            }
        }, 1000);
    }

    /**
     * Opens its own client, separate from the loading one, and sends the assignments computed at
     * the moment the data channel connects.
     */
    private void MakeSettingWebRtcClient() {
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                    @Override
                    public void onStatusChanged(final String newStatus, final CommandManager cm) {
                        super.onStatusChanged(newStatus, cm);

                        if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                            SendUserGroupInfo(getCustomContents());
                        }
                    }
                }, mDevice.getDeviceId(), true, true);
            }
        }, 1000);
    }

    /**
     * Maps the names "G 1" through "G 10" to 1 through 10; any other name gives -1. A null name
     * throws NullPointerException, because switch on a String dereferences it.
     */
    @SuppressLint("LongLogTag")
    private int getGroupID(String name) {
        int id = -1;

        switch (name) {
            case "G 1":
                id = 1;
                break;
            case "G 2":
                id = 2;
                break;
            case "G 3":
                id = 3;
                break;
            case "G 4":
                id = 4;
                break;
            case "G 5":
                id = 5;
                break;
            case "G 6":
                id = 6;
                break;
            case "G 7":
                id = 7;
                break;
            case "G 8":
                id = 8;
                break;
            case "G 9":
                id = 9;
                break;
            case "G 10":
                id = 10;
                break;
        }

        return id;
    }

    @SuppressLint("LongLogTag")
    private void SendUserGroupInfo(ArrayList<CustomHttpManager.CustomContents> list) {
        Log.d("Read_DB", "SendUserGroupInfo start : " + list.size());

        // The local branch only logs the result and does not dismiss; the OK handler dismisses the
        // dialog itself.
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).
                    postUserGroup(mDevice.getLocalKey(), list).
                    enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                        @Override
                        public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                            super.onResponse(call, response);
                            if (response.body() == null) {
                                Log.d("Read_DB", "response from sendGroupInfo response.body() is null ");
                                return;
                            }

                            if (response.body().getResult() == false) {
                                Log.d("Read_DB", "response from sendGroupInfo failed 1");
                                return;
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + t.toString());
                        }
                    });
            return;
        }

        // p2p case
        try {
            // In the remote case the dialog is dismissed after either outcome, and a false result
            // is only logged. An exception while building or submitting the request is caught
            // below, and the dialog then stays open.
            CommandManager.EssentialData data = new CommandManager.EssentialData("post_user_group", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), list, new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = (JsonObject) parser.parse(response);

                    if (object.get("result") != null) {
                        if (object.get("result").getAsBoolean() == false) {
                            Log.d("Read_DB", "response from sendGroupInfo failed 1");
                        }
                    }
                    onDismiss();
                }

                @Override
                public void onFailure(String msg) {
                    Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + msg);
                    onDismiss();
                }
            });
            client.getCommandManager().submit(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    @SuppressLint("LongLogTag")
    public void updateUserDB() {
        Log.d("Read_DB", "start updateUser");

        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).
                    getPerson(mDevice.getLocalKey()).
                    enqueue(new CustomCallback<CustomHttpManager.Person>(mContext) {
                        @Override
                        public void onResponse(Call<CustomHttpManager.Person> call, Response<CustomHttpManager.Person> response) {
                            super.onResponse(call, response);
                            if (response.body() == null) {
                                mHandle.sendEmptyMessage(10302);
                                return;
                            }
                            Log.d("Read_DB", "response from updateUser");

                            // The list is emptied before the result is checked, so a result other
                            // than "true" still sends 10305 and leaves the person lists empty.
                            while (mTotalPersonList.isEmpty() == false) {
                                mTotalPersonList.remove(0);
                            }

                            if ("true".equals(response.body().getResult())) {
                                JsonArray array = response.body().getMessage();
                                makePerson(array.size(), array);
                            }
                            mHandle.sendEmptyMessage(10305);
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.Person> call, Throwable t) {
                            super.onFailure(call, t);
                            mHandle.sendEmptyMessage(10302);
                        }
                    });
            return;
        }

        // p2p case
        CommandManager.EssentialData data = new CommandManager.EssentialData("get_person", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                JsonParser parser = new JsonParser();
                JsonObject object = (JsonObject) parser.parse(response);

                while (mTotalPersonList.isEmpty() == false) {
                    mTotalPersonList.remove(0);
                }

                // A reply without a "result" field sends neither 10305 nor 10302, so the lists are
                // not built and the progress view stays visible.
                if (object.get("result") != null) {
                    if (object.get("result").getAsBoolean()) {
                        JsonArray array = object.get("message").getAsJsonArray();
                        makePerson(array.size(), array);
                    }
                    mHandle.sendEmptyMessage(10305);
                }
            }

            @Override
            public void onFailure(String msg) {
                mHandle.sendEmptyMessage(10302);
            }
        });

        // The result arrives later through the callback above, not through this call.
        client.getCommandManager().chunkRequest(data);
    }

    @SuppressLint("LongLogTag")
    public void updateUserContentDB() {
        Log.d("Read_DB", "start updateUserContent");
        // Loads the content entries that link people to groups, reporting 10304 on completion or
        // 10302 on failure.
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).
                    getAppliedUserContentList(mDevice.getLocalKey()).
                    enqueue(new CustomCallback<CustomHttpManager.UserContents>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.UserContents> call, Response<CustomHttpManager.UserContents> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        mHandle.sendEmptyMessage(10302);
                        return;
                    }

                    Log.d("Read_DB", "response from updateUserContentDB");

                    // Entries are appended to mUserContentLists; that list is not emptied here.
                    if ("true".equals(response.body().getResult())) {
                        JsonArray array = response.body().getMessage();
                        makeUserContentList(array.size(), array);
                    }
                    mHandle.sendEmptyMessage(10304);
                }

                @Override
                public void onFailure(Call<CustomHttpManager.UserContents> call, Throwable t) {
                    super.onFailure(call, t);
                    mHandle.sendEmptyMessage(10302);
                }
            });
            return;
        }

        // p2p case
        CommandManager.EssentialData data = new CommandManager.EssentialData("get_user_contents", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                JsonParser parser = new JsonParser();
                JsonObject object = (JsonObject) parser.parse(response);

                Log.d("Read_DB", "response from updateUserContentDB");

                if (object.get("result") != null) {
                    if (object.get("result").getAsBoolean()) {
                        JsonArray array = object.get("message").getAsJsonArray();
                        makeUserContentList(array.size(), array);
                    }
                    mHandle.sendEmptyMessage(10304);
                }
            }

            @Override
            public void onFailure(String msg) {
                mHandle.sendEmptyMessage(10302);
            }
        });
        client.getCommandManager().chunkRequest(data);
        // Called after the content request is queued; both callers run updateUserDB first, so both
        // load requests are queued before this call.
        client.getCommandManager().setExplicitClose();
    }

    @SuppressLint("LongLogTag")
    public void makePerson(int count, JsonArray array) {

        // Each element is read on its own; a missing name, person_id or id field makes get return
        // null and the access throws. The exception is caught and logged, so only that element is
        // skipped and the rest are kept.
        for (int i = 0; i < count; i++) {
            try {
                JsonElement element = new Gson().toJsonTree(array.get(i));
                JsonObject object = element.getAsJsonObject();
                CustomHttpManager.Person person =
                        new CustomHttpManager.Person(
                                object.get("name").getAsString(),
                                object.get("person_id").getAsString(),
                                object.get("id").getAsInt()
                        );

                mTotalPersonList.add(person);
            } catch (Exception e) {
                Log.e("Read_DB", "makePerson failed : " + e.toString());
            }
        }
    }

    @SuppressLint("LongLogTag")
    public void makeUserContentList(int count, JsonArray array) {
        // Missing fields fall back to -1, "-1" or an empty name, so only a field of the wrong type
        // makes an element fail; that element is logged and skipped.
        for (int i = 0; i < count; i++) {
            try {
                JsonElement element = new Gson().toJsonTree(array.get(i));
                JsonObject object = element.getAsJsonObject();

                Page10_3_CustomizedUserContentRegisterActivity.UserContentList list =
                        new Page10_3_CustomizedUserContentRegisterActivity.UserContentList(
                                object.has("id") ? object.get("id").getAsInt() : -1, // id
                                object.has("person_index_id") ? object.get("person_index_id").getAsString() : "-1", // person_index_id
                                object.has("content_id") ? object.get("content_id").getAsString() : "-1", // content_id
                                object.has("content_name") ? object.get("content_name").getAsString() : "", // content_name
                                object.has("content_duration") ? object.get("content_duration").getAsString() : "-1", // content_duration
                                object.has("group_id") ? object.get("group_id").getAsInt() : -1);

                // Every parsed entry is logged at error level.
                Log.e("Read_DB", list.toString());
                mUserContentLists.add(list);
            } catch (Exception e) {
                Log.e("Read_DB", "makeUserContentList failed : " + e.toString());
            }
        }
    }

}
