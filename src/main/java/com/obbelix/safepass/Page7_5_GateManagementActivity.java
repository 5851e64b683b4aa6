/*
 * Shows the gates linked to the current device in a recycler list and turns list and dialog events
 * into HTTP calls against that device. onCreate builds the adapter around mGateList and mHandle,
 * then InitInterlockedGate fills the list from the device. Events posted to mHandle reach
 * handleMessage, which deletes a gate, sends a gate's name and IP, opens user management, or
 * pushes changed gate permissions. UserManagement fills personArrayList, which SendChange later
 * reads, so a user-changed event is expected only after a person list has been loaded. Every
 * request is addressed with mDevice's address, model type and local key.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomGateMgtPersonDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomGateListAdaptor;
import com.obbelix.safepass.component.recyclerview.CustomRecyclerView;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Page7_5_GateManagementActivity extends BaseActivity {
    private CustomRecyclerView mGateListView; // 게이트 리스트 recyclerview
    /**
     * Owned by this activity and handed to the adapter; InitInterlockedGate clears and refills
     * this same list object rather than replacing it.
     */
    private ArrayList<InterlockGate> mGateList; // gate list
    private CustomGateListAdaptor mAdapter;
    /**
     * Persons from the most recent successful UserManagement response; null until one arrives, and
     * replaced, not merged, on each load.
     */
    ArrayList<CustomHttpManager.Person> personArrayList;

    @Override
    public boolean handleMessage(Message msg){
        // Each case casts msg.obj to the type its sender posted, so a sender posting another
        // object type under these event codes gets a ClassCastException here.
        switch (msg.what) {
            case Event.PAGE7_5_DELETE_DEVICE : // gate delete
                InterlockGate gate1 = (InterlockGate) msg.obj; // disconnect된 gate
                Log.d("Read_DB", "delete : " + gate1.getGate_name());
                DisconnectGate(gate1);
                break;
            case Event.PAGE7_5_IP_CHANGE : // gate ip change
                InterlockGate gate2 = (InterlockGate) msg.obj; // ip가 바뀐 gate
                ChangeIPAddress(gate2);
                Log.d("Read_DB", "IP change for : " + gate2.getGate_name());
                break;
            case Event.PAGE7_5_USER_MANAGEMENT : // gate user management
                InterlockGate gate3 = (InterlockGate) msg.obj;
                UserManagement(gate3);
                Log.d("Read_DB", "User management for : " + gate3.getGate_name());
                break;
            case Event.PAGE7_5_USER_CHANGED : // dialog completed
                ArrayList<InterlockGate> gates = (ArrayList<InterlockGate>)msg.obj;
                Log.d("Read_DB", "Dlg completed : ");
                // Works only from personArrayList, sending every person that reports itself
                // modified.
                SendChange();
                break;
            case Event.PAGE7_5_USER_ACCESS_CHANGED : // person changed
                Log.d("Read_DB", "Person changed : ");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class reports an unsafe start, the activity stops here with no layout,
        // adapter or request set up.
        if (!mStartedSafely) {
            return;
        }

        setContentView(R.layout.activity_page75_gate_management);

        // custom action bar
        CustomActionbar.applyActionBarWithBackAndHome(this, getString(R.string.device_information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Page7_5_GateManagementActivity.this, Page6_2_DeviceMainActivity.class);
                RouteActivity.startActivity(mActivityApp, intent, true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter.getRemoveIconStatus()) { // 현재 리스트에 삭제 아이콘이 보이는 상태
                    mAdapter.showRemoveIcon(false);
                } else {
                    mAdapter.showRemoveIcon(true);
                }
            }
        });

        // gate list
        if (mGateList == null) {
            // Created here on a fresh instance so the adapter is handed a real list it can share
            // with this activity.
            mGateList = new ArrayList<>();
        }

        mGateListView = findViewById(R.id.rcv_gate_list);
        // The adapter gets mHandle so row actions can post events that arrive in handleMessage.
        mAdapter = new CustomGateListAdaptor(mContext, mGateList, mHandle);
        mGateListView.setAdapter(mAdapter);


        // Runs last, once mAdapter exists, because the response callback calls mAdapter directly.
        InitInterlockedGate();

    }

    // 해당 디바이스에 연동된 게이트 정보를 받아옴
    private void InitInterlockedGate() {
        Call<InterlockGate> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getAllGates(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<InterlockGate>(mContext) {
            @Override
            public void onResponse(Call<InterlockGate> call, Response<InterlockGate> response) {
                JsonObject obj;
                InterlockGate item;

                // On an empty body the method returns before touching the adapter, so the list
                // keeps whatever it showed before.
                if (response.body() == null) {
                    Log.e("Read_DB", "gate response.body() is null");
                    return;
                } else {
                    ArrayList<Object> gates = response.body().getMessage();
                    if(mGateList == null)
                        mGateList = new ArrayList<>();
                    // Cleared before refilling so a repeated load does not duplicate rows.
                    mGateList.clear();
                    for (int i=0; i<gates.size(); i++) {
                        try {
                            // Each entry is re-serialised with Gson into a JsonObject so fields
                            // can be read by key. A missing key makes obj.get return null and the
                            // next getAs call throw; the catch drops only that gate and the loop
                            // goes on, so a reply of 5 gates with one lacking hw_model shows 4.
                            obj = new Gson().toJsonTree(gates.get(i)).getAsJsonObject();
                            item = new InterlockGate(obj.get("gate_ip").getAsString(), obj.get("gate_name").getAsString(), obj.get("gate_role").getAsString());
                            item.setConnect_yn(obj.get("connect_yn").getAsInt());
                            item.setCreate_user(obj.get("create_user").getAsString());
                            item.setCreated_at(obj.get("created_at").getAsString());
                            item.setGate_id(obj.get("gate_id").getAsString());
                            item.setHw_model(obj.get("hw_model").getAsString());
                            item.setHw_version(obj.get("hw_version").getAsString());
                            item.setId(obj.get("id").getAsInt());
                            item.setMaster_yn(obj.get("master_yn").getAsInt());
                            item.setOperate_state(obj.get("operate_state").getAsInt());
                            item.setOrphan(obj.get("orphan").getAsInt());
                            item.setSw_model(obj.get("sw_model").getAsString());
                            item.setSw_version(obj.get("sw_version").getAsString());
                            item.setToBeUpdated(obj.get("toBeUpdated").getAsInt());
                            item.setUpdated_at(obj.get("updated_at").getAsString());
                            item.setUpdated_user(obj.get("updated_user").getAsString());
                            mGateList.add(item);
                        } catch (Exception e) {
                            Log.e("Read_DB", "gate error : " + e.toString());
                        }
                    }
                }
                mAdapter.setItem(mGateList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "gate error : " + t.toString());
            }
        });
    }

    /**
     * Deletes the gate by its numeric id, not its gate_id string; this method only logs the reply
     * and does not reload the list.
     */
    private void DisconnectGate(InterlockGate gate_){
        int gate_id = gate_.getId();
        String local_key = mDevice.getLocalKey();
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).deleteDevice(local_key, gate_id);
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext){
            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response){
                super.onResponse(call, response);

                if (response.body() == null) {
                    Log.e("Read_DB", "delete response.body() is null ");
                    return;
                }

                Log.d("Read_DB", "delete : " + response.body().getMessage());
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "delete failed : " + t.toString());
            }
        });
    }

    /**
     * Loads every person on the device, then opens the person dialog for the chosen gate; gate_ is
     * used only for its gate_id string.
     */
    private void UserManagement(InterlockGate gate_){
        //Get Person from device
        Call<CustomHttpManager.Person> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getPerson(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<CustomHttpManager.Person>(mContext) {
            @Override
            public void onResponse(Call<CustomHttpManager.Person> call, Response<CustomHttpManager.Person> response) {
                super.onResponse(call, response);

                if (response.body() == null) {
                    Log.d("Read_DB", "Users response.body() is null ");
                    return;
                }

                // The result is compared as the string "true", so any other value skips the dialog
                // without a message.
                if ("true".equals(response.body().getResult())) { // 정상적으로 사용자 정보를 가져옴
                    JsonArray persons = response.body().getMessage();
                    personArrayList = makePerson(persons.size(), persons);
                    Log.d("Read_DB", "Users = " + personArrayList.size());

                    // personArrayList : User list of all
                    // mGateList : Gate list of all

                    //Show gate management dialog
                    CustomGateMgtPersonDialog d = new CustomGateMgtPersonDialog(mContext, mHandle, personArrayList, gate_.getGate_id());
                    d.show();
                }
            }

            @Override
            public void onFailure(Call<CustomHttpManager.Person> call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Turns entries 0 to cnt-1 of member into Person objects from name, person_id, id and
     * gate_allowed. An entry with a missing or mistyped field, or an index past member's end,
     * throws inside the try and is only logged, so the result can be shorter than cnt; cnt 0 gives
     * an empty list.
     */
    public ArrayList<CustomHttpManager.Person> makePerson(int cnt, JsonArray member) {
        JsonObject obj;
        CustomHttpManager.Person item;

        ArrayList<CustomHttpManager.Person> array = new ArrayList<>();
        for (int ix = 0; ix < cnt; ix++) {
            try {
                obj = new Gson().toJsonTree(member.get(ix)).getAsJsonObject();

                item = new CustomHttpManager.Person(
                        obj.get("name").getAsString(),
                        obj.get("person_id").getAsString(),
                        obj.get("id").getAsInt(),
                        obj.get("gate_allowed").getAsString()
                );
                array.add(item);
            } catch (Exception e) {
                Log.e("Read_DB", "makePerson error : " + e.toString());
            }
        }
        return array;
    }

    //Apply person's gate change
    private void SetPersonGateAccess(CustomHttpManager.Person item){
        for(int i=0;i<personArrayList.size();i++){
            if(item.getIndexId() == personArrayList.get(i).getIndexId()){
                Log.d("Read_DB", item.getName() + "'s gate access from " + personArrayList.get(i).getGates_allowed() + " to " + item.getGates_allowed());
                personArrayList.get(i).setGates_allowed(item.getGates_allowed());
                break;
            }
        }
    }

    /**
     * Enqueues one postPersonGates request per modified person without waiting between them, so
     * their replies may come back in any order.
     */
    private void SendChange(){
        for (int i=0;i<personArrayList.size();i++){
            if(personArrayList.get(i).isModified()){
                int index = personArrayList.get(i).getIndexId();
                String gate = personArrayList.get(i).getGates_allowed();
                SendPersonInfo(index, gate);
            }
        }
    }

    /**
     * pid is the person's index id and ga the whole gates_allowed string, wrapped in a
     * GatesAllowed body; the reply is only logged.
     */
    private void SendPersonInfo(int pid, String ga){
        CustomHttpManager.GatesAllowed g = new CustomHttpManager.GatesAllowed(ga);
        // 사용자의 허용 게이트 정보를 전송
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postPersonGates(mDevice.getLocalKey(), pid, g);
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                super.onResponse(call,response);

                if (response.body() == null) {
                    Log.e("Read_DB", "send person info response.body() is null");
                    return;
                }
                Log.d("Read_DB", "send person info : " + response.body().getMessage());
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "send person info failed : " + t.toString());
            }
        });
    }

    /**
     * Sends the gate's current name and IP, both read from gate_, to the gate addressed by its
     * numeric id, so the new IP must already be set on gate_ when the event is posted.
     */
    private void ChangeIPAddress(InterlockGate gate_){
        CustomHttpManager.GateInfo g = new CustomHttpManager.GateInfo(gate_.getGate_name(), gate_.getGate_ip()); // gate name, gate ip
        // 변경된 게이트 정보를 전송
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).putGateInfo(mDevice.getLocalKey(), gate_.getId(), g);
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                super.onResponse(call,response);

                if (response.body() == null) {
                    Log.e("Read_DB", "send person info response.body() is null");
                    return;
                }
                Log.d("Read_DB", "send gate info : " + response.body().getMessage());
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);

                Log.e("Read_DB", "send person info failed : " + t.toString());
            }
        });
    }

}
