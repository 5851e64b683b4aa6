/*
 * Lets the user put one person into one of ten content groups, or into none, and sends that choice
 * to a device. The selected spinner position becomes a group id. If the device is on the local
 * network, the id goes out as an HTTP POST. Otherwise it goes out as a command on a WebRTC data
 * channel once that channel connects. A successful HTTP reply, or the remote client disconnecting,
 * sends Event.PAGE10_3_UPDATE_USER to the caller's handler. In the HTTP branch, every reply or
 * failure closes the dialog.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.Page10_3_CustomizedUserContentRegisterActivity;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CustomPersonGroupDialog extends BaseDialog {

    /**
     * Spinner positions 0 to 9 are groups 1 to 10. Position 10 is the no-content entry, so this
     * constant is also that entry's index.
     */
    private final int MAX_CONTENTS_GROUP = 10; // 그룹수

    private Handler mHandler;
    private Context mContext;
    private Button mConfirm; //확인
    private Button mCancel;
    private CustomHttpManager.Person mPerson;
    private Page10_3_CustomizedUserContentRegisterActivity.UserContentList mContent;
    private ThermalSensingSolution mDevice;
    private TextView mTxtName; //이름

    private WebRtcClient client = null;
    /**
     * Bound to the main looper, so the delayed WebRTC setup below runs on the UI thread.
     */
    Handler mWorkHandler = new Handler(Looper.getMainLooper());

    public CustomPersonGroupDialog(Handler handler, Context context, CustomHttpManager.Person person,
                                   Page10_3_CustomizedUserContentRegisterActivity.UserContentList content,
                                   ThermalSensingSolution device) {
        super(context);

        mPerson = person;
        mContent = content;
        mDevice = device;
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_person_group);

        mTxtName = findViewById(R.id.person_group_name);
        mTxtName.setText(mPerson.getName());

        Spinner content_group = findViewById(R.id.user_group_spinner);
        ArrayList<String> group = new ArrayList<>();
        // The adapter is built over this list and attached only after all eleven entries have been
        // added.
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner_item, group);

        group.add("G 1");
        group.add("G 2");
        group.add("G 3");
        group.add("G 4");
        group.add("G 5");
        group.add("G 6");
        group.add("G 7");
        group.add("G 8");
        group.add("G 9");
        group.add("G 10");
        // The eleventh entry, at index 10, means no group and is sent as -1.
        group.add(mContext.getString(R.string.txt_no_custom_content));

        groupAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        content_group.setAdapter(groupAdapter);

        // A person with no content record starts on G 1. A group_id of -1 selects the no-group
        // entry. Any other id selects the position one below it, so group 3 selects index 2.
        if (mContent == null) {
            // 컨텐츠 그룹이 없는 사람
            content_group.setSelection(0);
        } else {
            if (mContent.group_id == -1) {
                content_group.setSelection(MAX_CONTENTS_GROUP);
            } else {
                content_group.setSelection(mContent.group_id - 1);
            }
        }

        mCancel = findViewById(R.id.bt_device_name_cancel);
        mConfirm = findViewById(R.id.bt_device_name_ok);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CustomHttpManager.CustomContents> custom_content = new ArrayList<>();
                // Converts the position back to an id: index 2 gives 3. Index 10 gives 11, which
                // is over the maximum and becomes -1.
                int i = content_group.getSelectedItemPosition()+1;
                if(i > MAX_CONTENTS_GROUP){
                    i = -1;
                }
                // A one-entry list pairing this person's index id with the chosen group id.
                custom_content.add(new CustomHttpManager.CustomContents(mPerson.getIndexId(), i)); // group_id or -1

                // Local devices are sent the update over HTTP right away; other devices first need
                // a WebRTC session.
                if (mDevice.isLocalNetwork) {
                    SendUserGroupInfo(custom_content);
                } else {
                    // The client is created one second later on the main looper. Sending waits
                    // until its data channel connects.
                    mWorkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                                @Override
                                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                                    super.onStatusChanged(newStatus, cm);

                                    // The command is submitted only once the data channel is up,
                                    // because SendUserGroupInfo submits through client's command
                                    // manager.
                                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                        SendUserGroupInfo(custom_content);
                                    }

                                    // In the remote path, the caller is notified and the dialog
                                    // closed only when the client reports a disconnect, not when
                                    // the command result arrives.
                                    if ("CLIENT_DISCONNECTED".equals(newStatus)) {
                                        // 처리완료처리 !!!
                                        mHandler.sendEmptyMessage(Event.PAGE10_3_UPDATE_USER);
                                        onDismiss();
                                    }


                                }
                            }, mDevice.getDeviceId(), true, true);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Sends the group list in one of two ways: as an HTTP POST with the device's local key, or as
     * a "post_user_group" command through the WebRTC client. The second way needs client to have
     * been created first.
     */
    private void SendUserGroupInfo(ArrayList<CustomHttpManager.CustomContents> customContents) {

        Log.d("Read_DB", "SendUserGroupInfo start : " + customContents.size());

        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postUserGroup(mDevice.getLocalKey(), customContents).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    // A missing body counts as an error: the dialog closes without notifying the
                    // handler.
                    if (response.body() == null) {
                        // error
                        Log.d("Read_DB", "response from sendGroupInfo response.body() is null");

                        onDismiss();
                        return;
                    }

                    // Only a true result notifies the handler. A false result is only logged, and
                    // both cases close the dialog below.
                    if (response.body().getResult()) {
                        // 처리완료처리 !!!
                        mHandler.sendEmptyMessage(Event.PAGE10_3_UPDATE_USER);

                    } else {
                        // error
                        Log.d("Read_DB", "response from sendGroupInfo failed 1");
                    }

                    onDismiss();

                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    super.onFailure(call, t);

                    Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + t.toString());
                    onDismiss();
                }
            });


        } else {

            try {
                CommandManager.EssentialData p = new CommandManager.EssentialData("post_user_group", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), customContents, new CommandManager.ResultCallback() {
                    @Override
                    public void onSuccess(String resultData) {
                        // The reply is parsed as a JSON object. Whatever the "result" field holds,
                        // this callback neither notifies the handler nor closes the dialog; that
                        // waits for the disconnect status.
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = (JsonObject) parser.parse(resultData);
                        if (jsonObject.get("result") != null) {
                            if (!jsonObject.get("result").getAsBoolean()) {
                                // error
                                Log.d("Read_DB", "response from sendGroupInfo failed 1");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultData) {
                        Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + resultData);
                    }
                });
                // Any exception thrown while building or submitting the command is caught and
                // printed here, and the dialog stays open.
                client.getCommandManager().submit(p);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    /**
     * Maps a spinner label back to its id. Any other label, including the no-content text, returns
     * -1.
     */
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

    // id 에 해당하는 그룹명 리턴
    public String getGroupName(int id){
        // Ids outside 1 to 10, including -1, leave the name empty.
        String name = "";

        switch (id){
            case 1:
                name = "G 1";
                break;
            case 2:
                name = "G 2";
                break;
            case 3:
                name = "G 3";
                break;
            case 4:
                name = "G 4";
                break;
            case 5:
                name = "G 5";
                break;
            case 6:
                name = "G 6";
                break;
            case 7:
                name = "G 7";
                break;
            case 8:
                name = "G 8";
                break;
            case 9:
                name = "G 9";
                break;
            case 10:
                name = "G 10";
                break;
        }

        return name;
    }
}
