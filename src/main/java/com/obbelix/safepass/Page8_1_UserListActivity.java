/*
 * Shows the people stored on a device as a name-sorted, searchable list and lets the user select
 * and delete them. It talks to the device over HTTP on the local network or over a WebRTC data
 * channel, chosen by mDevice.isLocalNetwork. Most steps run as messages sent to mHandle:
 * updateUser loads and sorts people into mTotalPersonList and copies them into mPersonList, the
 * list handed to the adapter, while SearchPerson rebuilds mPersonList as a filtered view of the
 * same Person objects. Deletion follows a fixed order: leaving delete mode opens a confirm dialog,
 * SendDeleteList posts the selected ids, the gate is polled until its reported count reaches
 * deletePersonCount, then a person database update is requested and the list reloaded a second
 * later.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomUserListAdaptor;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.webrtc.MediaStream;

import retrofit2.Call;
import retrofit2.Response;

/**
 * mHandle, mDevice, mContext, client and mStartedSafely are used here without being declared, so
 * they come from BaseActivity.
 */
public class Page8_1_UserListActivity extends BaseActivity {

    /**
     * Rows currently handed to the adapter, rebuilt in place by updateUser and SearchPerson. Its
     * entries are the same Person objects held in mTotalPersonList, so a selection flag set on a
     * visible row is also set in the full list.
     */
    private ArrayList<CustomHttpManager.Person> mPersonList;
    /**
     * Every person parsed in the last successful load, sorted by name. It is the source
     * SearchPerson filters from and is cleared at the start of each response.
     */
    private ArrayList<CustomHttpManager.Person> mTotalPersonList;
    /**
     * State of the check-all toggle, true after CheckAll ran. Entering delete mode resets it to
     * false, so the next press checks everything.
     */
    private boolean mCheck_all = false;
    private int indexToDelete;
    /**
     * Index ids reported through PAGE8_1_DELETE_SELECTED messages, emptied on entering delete
     * mode. The ids sent for deletion come from the isSelected flags on the rows, not from this
     * list.
     */
    private ArrayList<Integer> mDeleteIndex;
    private Boolean deleteModeEnabled;
    private int indexPersonToDelete;
    private RecyclerView mRecyclerView;
    private CustomUserListAdaptor mAdapter;
    private SearchView mSearchView;
    /**
     * Number of people named by the current delete request. The gate poll compares the gate's
     * reported count against it, and a value of zero stops a delete before anything is sent.
     */
    private int deletePersonCount;
    /**
     * Looked up on the first PAGE8_1_SHOW_PROGRESS, so the hide and failure cases need a show to
     * have been handled first.
     */
    private LinearLayout mProgress;


    /**
     * Dispatches loading and deleting steps as messages, which lets network callbacks hand work
     * back through mHandle. It returns false for every message, including those no case handles.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // show progress
            case Event.PAGE8_1_SHOW_PROGRESS: {
                // Setting a click listener makes the overlay clickable, so while it is visible it
                // takes taps that would otherwise reach the rows beneath it.
                mProgress = findViewById(R.id.progressBar_user_list);
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // One action-bar icon is hidden while busy. It is shown again by the hide case and
                // by the delete-failure case.
                getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity3).setVisibility(View.GONE);

                break;
            }

            // hide progress
            case Event.PAGE8_1_INVISIBLE_PROGRESS: {
                mProgress.setVisibility(View.INVISIBLE);
                mProgress.setOnClickListener(null);
                getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity3).setVisibility(View.VISIBLE);
                // After every hide the empty placeholder is re-evaluated: it shows when no rows
                // are displayed, including after a search that matched nobody.
                if(mPersonList != null && mPersonList.size() > 0) {
                    findViewById(R.id.user_list_empty).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.user_list_empty).setVisibility(View.VISIBLE);
                }
                break;
            }
            // open user edit page
            case Event.PAGE8_1_GO_TO_NEXT_PAGE: {
                Intent intent = new Intent(this, Page8_2_UserEditActivity.class);
                // arg1 of the message becomes the "indexID" extra read by the edit page.
                intent.putExtra("indexID", msg.arg1);
                startActivity(intent);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
                break;
            }

            case Event.PAGE8_1_UPDATE_USER:
                updateUser();
                break;
            case Event.PAGE8_1_DELETE_CONFIRM:
                DeleteUsers();
                break;
            // mark / unmark an item for deletion
            case Event.PAGE8_1_DELETE_SELECTED: {
                int pos;
                Integer index;
                pos = msg.arg1;
                index = msg.arg2;

                // arg1 equal to 1 marks the id in arg2, and any other value unmarks it. Because
                // index is a boxed Integer, remove(Object) drops the first equal value rather than
                // the element at that position, so with [7, 2] removing 2 leaves [7].
                if (pos == 1) {
                    mDeleteIndex.add(index);
                } else {
                    mDeleteIndex.remove(index);
                }
                Log.d("Read_DB", "Items to be deleted = " + mDeleteIndex.size());
                break;
            }

            case Event.PAGE8_1_DELETE_USER_END: {
                mAdapter.removeItem(mPersonList.get(indexToDelete).getIndexId());
                Message message;
                message = mHandle.obtainMessage();
                message.what = Event.PAGE8_1_DELETE_USER_CHECK_GATE;
                mHandle.sendMessageDelayed(message,100);
                break;
            }

            // delete failed
            case Event.PAGE8_1_DELETE_USER_FAILED: {
                // Hides the overlay directly instead of sending PAGE8_1_INVISIBLE_PROGRESS, so the
                // empty placeholder is not re-evaluated. It requests the database update without
                // reloading the list, so rows keep their selection flags.
                mProgress.setVisibility(View.INVISIBLE);
                mProgress.setOnClickListener(null);
                getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity3).setVisibility(View.VISIBLE);
                SendUserDBUpdate();
                break;
            }

            // deletion done, refresh the person DB and reload the list
            case Event.PAGE8_1_DELETE_USERS_END:
                SendUserDBUpdate();
                // The reload is delayed 1000 ms after the database update request. That request's
                // result is only logged, so the reload does not wait for it.
                mHandle.sendEmptyMessageDelayed(Event.PAGE8_1_UPDATE_USER, 1000);
                break;

            // poll the gate until it reports all selected users deleted
            case Event.PAGE8_1_DELETE_USER_CHECK_GATE: {
                int deletedUserCount;
                deletedUserCount = msg.arg1;
                Log.d("Read_DB", "Wait device :" + deletedUserCount + ", " + deletePersonCount);

                // The first check sent by the delete step carries arg1 0. With deletePersonCount 3
                // the flow therefore polls first, polls again on a reply of 1, and finishes with
                // PAGE8_1_DELETE_USERS_END on a reply of 3 or more. Each reply is handled at once,
                // with no delay between polls.
                if (deletedUserCount >= deletePersonCount) {
                    Message message;
                    message = mHandle.obtainMessage();
                    message.what = Event.PAGE8_1_DELETE_USERS_END;
                    mHandle.sendMessage(message);
                } else {
                    CheckGateAvailable();
                }
                break;
            }
        }
        return false;
    }

    /**
     * Builds the action bar with five click handlers, wires the search box and starts the first
     * load. When mStartedSafely is false it stops right after super.onCreate, leaving the lists
     * null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mStartedSafely) return;
        setContentView(R.layout.page8_1_activity_user_list);

        CustomActionbar.applyActionBarUserListActivity(this, getString(R.string.user_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Page8_1_UserListActivity.this, Page6_2_DeviceMainActivity.class));
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the box only changes visibility and the icon. The query and the filtered
                // mPersonList stay as they were.
                if(findViewById(R.id.user_list_search).getVisibility() == View.GONE) {
                    findViewById(R.id.user_list_search).setVisibility(View.VISIBLE);
                    ImageView imageVview = getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity1);
                    imageVview.setImageDrawable(mContext.getDrawable(R.drawable.search_48px_active));
                }else{
                    findViewById(R.id.user_list_search).setVisibility(View.GONE);
                    ImageView imageVview = getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity1);
                    imageVview.setImageDrawable(mContext.getDrawable(R.drawable.search_48px));
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Log.d("Read_DB", "Check all");
                ImageView imageVview = getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity2);
                // CheckAll and UncheckAll touch only rows in mPersonList, so while a search is
                // active only the matching people are selected.
                if(mCheck_all) {
                    mCheck_all = false;
                    imageVview.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px));
                    UncheckAll();
                }
                else {
                    mCheck_all = true;
                    imageVview.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px_active));
                    CheckAll();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Read_DB", "Delete function");
                if(mAdapter == null)
                    return;
                // Leaving delete mode hides the check-all icon and restores the other one.
                // CheckDeleteFunction then opens a dialog that is given a PAGE8_1_DELETE_CONFIRM
                // message, and that message is what triggers the actual request.
                if(mAdapter.getRemoveIconStatus()) {
                    mAdapter.showRemoveIcon(false);

                    deleteModeEnabled = false;
                    getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity2).setVisibility(View.GONE);
                    getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity4).setVisibility(View.VISIBLE);

                    // Delete user on server only when exit delete mode.
                    CheckDeleteFunction();
                }else{
                    // Entering delete mode clears earlier marks and selection flags and resets the
                    // check-all icon, so each delete session starts with nothing selected.
                    mAdapter.showRemoveIcon(true);
                    deleteModeEnabled = true;
                    mCheck_all = false;
                    getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity2).setVisibility(View.VISIBLE);
                    getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity4).setVisibility(View.GONE);

                    while(!mDeleteIndex.isEmpty())
                        mDeleteIndex.remove(0);

                    UncheckAll();
                    ImageView imageVview = getSupportActionBar().getCustomView().findViewById(R.id.action_user_list_activity2);
                    imageVview.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px));
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode without deleting anything before opening the create page.
                if(mAdapter != null && mAdapter.getRemoveIconStatus()) {
                    mAdapter.showRemoveIcon(false);
                }
                deleteModeEnabled = false;
                startActivity(new Intent(Page8_1_UserListActivity.this, Page8_3_UserCreateActivity.class));
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });

        // sendEmptyMessage only enqueues the message, so the load runs later from the handler, not
        // inside onCreate.
        mHandle.sendEmptyMessage(Event.PAGE8_1_UPDATE_USER);

        // The search box starts hidden, and the second action-bar handler toggles it.
        findViewById(R.id.user_list_search).setVisibility(View.GONE);

        mSearchView = findViewById(R.id.seach_user_list);
        // Both submitting and every text change refilter the list. Returning false leaves the
        // SearchView's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                SearchPerson(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                SearchPerson(s);
                return false;
            }
        });

        // Created after the load message was queued. Handling that message touches these lists, as
        // do the search and check handlers.
        mPersonList = new ArrayList<>();
        mTotalPersonList = new ArrayList<>();
        mDeleteIndex = new ArrayList<>();
        deleteModeEnabled = false;
    }

    /**
     * Appends one Person per element to mTotalPersonList without clearing it, so callers clear it
     * first. Each element must be an object with "name", "person_id" and "id". An element missing
     * a field or of the wrong type throws inside the try and is logged and skipped, so three
     * elements with the second lacking "name" add two people. length is the count passed by the
     * caller, which is message.size() at both call sites.
     */
    public void makePerson(int length, JsonArray message) {
        for(int i = 0; i < length; i++) {
            try {
                Gson gson = new Gson();

                JsonObject person = gson.toJsonTree(message.get(i)).getAsJsonObject();
                CustomHttpManager.Person new_person = new CustomHttpManager.Person(
                        person.get("name").getAsString(),
                        person.get("person_id").getAsString(),
                        person.get("id").getAsInt());
                mTotalPersonList.add(new_person);


            }catch (Exception e){
                Log.e("Read_DB", "makePerson failed : " + e.toString());
            }
        }
    }

    /**
     * http 또는 WebRTC 통신으로 사용자 정보를 요청하고, 이 정보를 Person 객체로 만들어서 이름순으로 mPersonList 에 추가한다.
     * 그리고, mPersonList 로 어댑터를 초기화 한다.
     */
    public void updateUser() {
        Log.d("Read_DB", "start updateUser");
        // The response and failure branches below each send PAGE8_1_INVISIBLE_PROGRESS to take the
        // overlay down.
        mHandle.sendEmptyMessage(Event.PAGE8_1_SHOW_PROGRESS);

        if(mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getPerson(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.Person>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.Person> call, Response<CustomHttpManager.Person> response) {
                    super.onResponse(call, response);
                    // With no body the overlay is hidden and, unless this is a test device, the
                    // user is sent back to the device main page.
                    if(response.body() == null) {
                        mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                        if(GlobalDeviceDataSet.getInstance().isTestDevice())
                            return;
                        startActivity(new Intent(Page8_1_UserListActivity.this, Page6_2_DeviceMainActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                        return;
                    }
                    Log.d("Read_DB", "response from updateUser");
                    // Cleared before parsing so a reload replaces people rather than appending to
                    // the previous set.
                    while(!mTotalPersonList.isEmpty())
                        mTotalPersonList.remove(0);

                    mRecyclerView = findViewById(R.id.rcv_user_list);

                    // The result is compared as the string "true". Any other value leaves
                    // mTotalPersonList empty, so the list ends empty and the placeholder shows.
                    if("true".equals(response.body().getResult())) {
                        JsonArray message = response.body().getMessage();
                        makePerson(message.size(), message);
                    }

                    while(!mPersonList.isEmpty())
                        mPersonList.remove(0);

                    // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zoe"
                    // sorts before "adam". Sorting the full list means search results keep name
                    // order too.
                    Collections.sort(mTotalPersonList, new Comparator<CustomHttpManager.Person>() {
                        @Override
                        public int compare(CustomHttpManager.Person lhs, CustomHttpManager.Person rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    });

                    for(CustomHttpManager.Person person: mTotalPersonList) {
                        mPersonList.add(person);
                    }

                    // A new adapter is built on every load and given mHandle together with the
                    // display list.
                    mAdapter = new CustomUserListAdaptor(mHandle, mPersonList);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(mAdapter);

                    mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                }

                @Override
                public void onFailure(Call<CustomHttpManager.Person> call, Throwable t) {
                    super.onFailure(call, t);
                    mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                    if(GlobalDeviceDataSet.getInstance().isTestDevice())
                        return;
                    startActivity(new Intent(Page8_1_UserListActivity.this, Page6_2_DeviceMainActivity.class));
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
            });

        } else {
            // The remote path opens a new WebRtcClient, replacing the client field, with an
            // anonymous listener that sends "get_person" once the data channel reports connected.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                super.onStatusChanged(newStatus, cm);
                if("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                    cm.chunkRequest(new CommandManager.EssentialData("get_person", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // This callback can arrive off the UI thread, so the list updates
                            // below run on the UI thread.
                            final JsonObject resultJSON = (JsonObject) new JsonParser().parse(message);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            while(!mTotalPersonList.isEmpty())
                                mTotalPersonList.remove(0);

                            // A response without "result" only hides the progress; the rows stay as
                            // they were.
                            if(resultJSON.get("result") != null) {
                                // A true result parses the people. A false result leaves
                                // mTotalPersonList empty, so the copy below empties the display
                                // list as well.
                                if(resultJSON.get("result").getAsBoolean()) {
                                    JsonArray array = resultJSON.get("message").getAsJsonArray();
                                    makePerson(array.size(), array);
                                }

                                Log.d("Read_DB", "response from updateUser");

                                while (!mPersonList.isEmpty())
                                    mPersonList.remove(0);

                                Collections.sort(mTotalPersonList, new Comparator<CustomHttpManager.Person>() {
                                    @Override
                                    public int compare(CustomHttpManager.Person lhs, CustomHttpManager.Person rhs) {
                                        return lhs.getName().compareTo(rhs.getName());
                                    }
                                });

                                for (CustomHttpManager.Person person : mTotalPersonList) {
                                    mPersonList.add(person);
                                }

                                // This Runnable already runs on the UI thread, and
                                // Activity.runOnUiThread runs the action immediately in that case,
                                // so the adapter is set before the hide message below is sent.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter = new CustomUserListAdaptor(mHandle, mPersonList);
                                        mRecyclerView = findViewById(R.id.rcv_user_list);
                                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                                });

                                mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                            } else {
                                mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                            }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message) {
                            // Mirrors the local failure: hide the overlay and, outside a test
                            // device, return to the device main page.
                            mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
                            if(GlobalDeviceDataSet.getInstance().isTestDevice())
                                return;
                            startActivity(new Intent(Page8_1_UserListActivity.this, Page6_2_DeviceMainActivity.class));
                            overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                        }
                    }));
                }
                }
            }, mDevice.getDeviceId(), true,true);
        }
    }

    /**
     * Rebuilds mPersonList from the sorted mTotalPersonList, keeping names that contain query as a
     * case-sensitive substring. An empty query matches every name, so clearing the box restores
     * the full list. Before the first load mRecyclerView is null, and only the list is rebuilt.
     */
    private void SearchPerson(String query) {
        while(!mPersonList.isEmpty())
            mPersonList.remove(0);

        for(CustomHttpManager.Person person: mTotalPersonList) {
            if(person.getName().contains(query))
                mPersonList.add(person);
        }

        if(mRecyclerView == null)
            return;
        mAdapter = new CustomUserListAdaptor(mHandle, mPersonList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Runs when the confirm message reaches the handler.
     */
    private void DeleteUsers() {
        SendDeleteList();
    }

    /**
     * Counts selected rows in mPersonList. Zero shows the status dialog with the no-item warning,
     * otherwise the warning dialog is shown. Both dialogs carry PAGE8_1_DELETE_CONFIRM, and with
     * nothing selected SendDeleteList stops at its zero check, so no request goes out.
     */
    private void CheckDeleteFunction() {
        int count = 0;
        for(CustomHttpManager.Person person: mPersonList) {
            if(person.isSelected())
                count++;
        }
        Log.d("Read_DB", "Now you try to delete : " + count);

        if(count == 0) {
            Message message;
            message = mHandle.obtainMessage();
            message.what = Event.PAGE8_1_DELETE_CONFIRM;
            new CustomBasicStatusDialog(mContext, mHandle, message, "", getString(R.string.txt_user_delete_no_item_warning)).show();
        }
        else {
            Message message;
            message = mHandle.obtainMessage();
            message.what = Event.PAGE8_1_DELETE_CONFIRM;
            new CustomBasicDialog(mContext, mHandle, message, "", getString(R.string.txt_user_delete_warning)).show();
        }
    }

    /**
     * Sets the flag on every displayed row and refreshes the adapter when one exists; before the
     * first load only the flags change.
     */
    private void CheckAll() {
        Log.d("Read_DB", "CheckAll");
        for(CustomHttpManager.Person person: mPersonList)
            person.setSelected(true);

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Counterpart of CheckAll: clears the flag on every displayed row.
     */
    private void UncheckAll() {
        Log.d("Read_DB", "unCheckAll");
        for(CustomHttpManager.Person person: mPersonList)
            person.setSelected(false);

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the device to update its person database, and the outcome is only logged. The remote
     * branch reuses the existing client, so a WebRTC client must already have been created in this
     * activity. It then calls setExplicitClose on that client's command manager after submitting.
     */
    private void SendUserDBUpdate() {
        if(mDevice.isLocalNetwork) {

            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).personDBUpdate(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    if (response.body() == null) {
                        Log.d("Read_DB", "SendUserDBUpdate response.body() is null");
                        return;
                    }
                    Log.d("Read_DB", "SendUserDBUpdate succeed : " + response.body().getMessage());
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    Log.d("Read_DB", "SendUserDBUpdate failed : " + t.toString());
                }
            });

        }else{
            CommandManager.EssentialData essentialData = new CommandManager.EssentialData("post_person_db", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    JsonObject resultJSON = (JsonObject) new JsonParser().parse(message);
                    if(resultJSON.get("result") != null) {
                        if(resultJSON.get("result").getAsBoolean()) {
                            Log.d("Read_DB", "SendUserDBUpdate succeed : " + resultJSON.get("message").getAsString());
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d("Read_DB", "SendUserDBUpdate failed : " + message);
                }
            });
            client.getCommandManager().submit(essentialData);
            client.getCommandManager().setExplicitClose();
        }
    }

    /**
     * Performs one poll of the gate's delete status and turns the reply into a
     * PAGE8_1_DELETE_USER_CHECK_GATE message carrying the deleted count in arg1. A false result
     * sends 0, which polls again. A missing body or a transport failure sends
     * PAGE8_1_DELETE_USER_FAILED instead.
     */
    private void CheckGateAvailable() {
        if(mDevice.isLocalNetwork) {

            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).deleteStatus(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    if (response.body() == null) {
                        Log.d("Read_DB", "Delete user response.body() is null");
                        mHandle.sendEmptyMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                        return;
                    }
                    if (response.body().getResult()) {
                        Log.d("Read_DB", "Delete user succeed : " + response.body().getMessage());
                        Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                        // Integer.parseInt requires the gate's message to be a plain decimal count
                        // such as "2".
                        msg.arg1 = Integer.parseInt(response.body().getMessage().toString());
                        mHandle.sendMessage(msg);
                    } else {
                        Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                        msg.arg1 = 0;
                        mHandle.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    Log.d("Read_DB", "Delete user failed : " + t.toString());
                    mHandle.sendEmptyMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                }
            });

        }else{
            CommandManager.EssentialData essentialData = new CommandManager.EssentialData("get_delete_status", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    JsonObject resultJSON = (JsonObject) new JsonParser().parse(message);
                    if(resultJSON.get("result") != null) {
                        // Over WebRTC, a missing result ends the delete as failed through 8111.
                        if(resultJSON.get("result").getAsBoolean()) {
                            String responseMessage = resultJSON.get("message").getAsString();
                            Log.d("Read_DB", "Delete user succeed : " + responseMessage);
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                            // Same parsing as the local path: the message string must be a decimal
                            // count.
                            msg.arg1 = Integer.parseInt(responseMessage);
                            mHandle.sendMessage(msg);
                        } else {
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                            msg.arg1 = 0;
                            mHandle.sendMessage(msg);
                        }
                    } else {
                        mHandle.sendEmptyMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d("Read_DB", "Delete user failed : " + message);
                    mHandle.sendEmptyMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                }
            });
            client.getCommandManager().submit(essentialData);
        }
    }

    /**
     * Collects the index ids of the selected displayed rows; with ids 4 and 9 selected, deleteList
     * is [4, 9] and deletePersonCount is 2. A count of zero returns before the overlay is shown,
     * so nothing is displayed or sent.
     */
    private void SendDeleteList() {
        ArrayList<Integer> deleteList = new ArrayList<>();
        for(CustomHttpManager.Person person: mPersonList) {
            if (person.isSelected()) {
                deleteList.add(person.getIndexId());
            }
        }

        Log.d("Read_DB", "Delete List : " + deleteList.toString());
        deletePersonCount = deleteList.size();
        if (deletePersonCount == 0)
            return;

        mHandle.sendEmptyMessage(Event.PAGE8_1_SHOW_PROGRESS);
        if(mDevice.isLocalNetwork) {
            // The request body carries both the ids and their count.
            CustomHttpManager.DeleteList deleteListObj = new CustomHttpManager.DeleteList(deleteList, deletePersonCount);

            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postDeleteList(mDevice.getLocalKey(), deleteListObj).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    if (response.body() == null) {
                        Log.d("Read_DB", "SendDeleteList response.body() is null");
                        Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                        mHandle.sendMessageDelayed(msg, 100);
                        return;
                    }
                    if (response.body().getResult()) {
                        Log.d("Read_DB", "SendDeleteList succeed1 : " + response.body().getMessage());
                        // The first gate check goes out after 200 ms with arg1 0, so it always
                        // polls before it can finish.
                        Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                        mHandle.sendMessageDelayed(msg, 200);
                    } else {
                        // While the device is in setup nothing is deleted: the dialog ends the
                        // delete as failed (8111) instead of polling for a count that never comes.
                        if (response.body().getMessage().equals("validate.device_in_setup")) {
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                            new CustomBasicStatusDialog(mContext, mHandle, msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_in_setup)).show();
                        } else {
                            // Any other false result is handled like success and starts polling
                            // the gate.
                            Log.d("Read_DB", "SendDeleteList succeed1 : " + response.body().getMessage());
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                            mHandle.sendMessageDelayed(msg, 200);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    Log.d("Read_DB", "SendDeleteList failed : " + t.toString());
                    // Transport failures end the delete as failed after a 100 ms delay, matching
                    // the null-body case.
                    Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                    mHandle.sendMessageDelayed(msg, 100);
                }
            });

        }else{
            // the delete list is submitted in onStatusChanged once the data channel is up
            client = new WebRtcClient(mContext, this, mDevice.getDeviceId(), true,false);
        }
    }

    /**
     * Remote media streams are ignored.
     */
    @Override
    public void onAddRemoteStream(MediaStream stream, int endPoint) {
        return;
    }

    /**
     * Receives status changes of the client created in SendDeleteList with this activity as
     * listener.
     */
    @Override
    public void onStatusChanged(final String newStatus, final CommandManager cm) {
        Log.d("Read_DB", "[Socket.io] onStatusChanged : " + newStatus);
        // A failed stream setup tears down the client and hides the progress.
        if("STREAM_READY_FAIL".equals(newStatus)) {
            client.onDestroy();
            mHandle.sendEmptyMessage(Event.PAGE8_1_INVISIBLE_PROGRESS);
        }
        if("CONNECT_DATA_CHANNEL".equals(newStatus)) {
            Log.d("Read_DB", "[Socket.io] Start deleteList !!!");
            // Rebuilds the list from the current selection instead of reusing the one built in
            // SendDeleteList, and overwrites deletePersonCount with its size.
            ArrayList<Integer> deleteList = new ArrayList<>();
            for(CustomHttpManager.Person person: mPersonList) {
                if(person.isSelected())
                    deleteList.add(person.getIndexId());
            }

            Log.d("Read_DB", "Delete List : " + deleteList.toString());
            deletePersonCount = deleteList.size();
            if(deletePersonCount == 0)
                return;

            CustomHttpManager.DeleteList deleteListObj = new CustomHttpManager.DeleteList(deleteList, deletePersonCount);

            // Sends "post_delete_list" with the DeleteList as payload. A true result starts
            // polling the gate after 200 ms, just as the local path does.
            cm.submit(new CommandManager.EssentialData("post_delete_list", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), deleteListObj, new CommandManager.ResultCallback() {
                @Override
                public void onSuccess(String message) {
                    JsonObject resultJSON = (JsonObject) new JsonParser().parse(message);
                    if(resultJSON.get("result") != null) {
                        // A false or missing result ends the delete as failed through 8111.
                        if (resultJSON.get("result").getAsBoolean()) {
                            Log.d("Read_DB", "SendDeleteList succeed1 : " + resultJSON.get("message"));
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_CHECK_GATE);
                            mHandle.sendMessageDelayed(msg, 200);
                        } else {
                            Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                            mHandle.sendMessageDelayed(msg, 100);
                        }
                    } else {
                        mHandle.sendEmptyMessageDelayed(Event.PAGE8_1_DELETE_USER_FAILED, 100);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d("Read_DB", "SendDeleteList failed : " + message);
                    Message msg = mHandle.obtainMessage(Event.PAGE8_1_DELETE_USER_FAILED);
                    mHandle.sendMessageDelayed(msg, 100);
                }
            }));
        }

    }

    /**
     * Hands each raw data-channel message to the CommandManager passed in, through setResponse,
     * and logs it together with the current client.
     */
    @Override
    public void onDataChannelMessage(String message, CommandManager cm) {
        Log.d("Read_DB", "[Socket.io] onDataChannelMessage : " + message + " : " + client);
        cm.setResponse(message);
    }
}
