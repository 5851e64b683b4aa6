/*
 * Shows the people stored on a device together with the content assigned to each, lets the user
 * filter them by name, and sends new content assignments back to the device. Each read and write
 * goes either straight over HTTP when the device is on the local network, or through a WebRTC
 * client's command manager once its data channel reports CONNECT_DATA_CHANNEL. updateList starts
 * the person read and the user-content read together. Each read posts its own completion message,
 * and handleMessage builds the list adapter only after both have arrived. The progress overlay and
 * the empty-list view are also switched only through handler messages.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.recyclerview.CustomUserSelectAdaptor;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.CustomHttpManager.CommonResponse;
import com.obbelix.safepass.http.CustomHttpManager.Person;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;

public class Page10_3_CustomizedUserContentRegisterActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayout mProgress;
    private SearchView mSearchView;
    private CustomUserSelectAdaptor mAdapter;

    /**
     * The subset of people shown in the list. It is filled only from mTotalPersonList: in full
     * after each person read, or filtered by SearchPerson.
     */
    private ArrayList<Person> mPersonList = new ArrayList<>();
    /**
     * Every person returned by the last successful person read, sorted by name. Each read empties
     * it first, so it never mixes results from two reads.
     */
    private ArrayList<Person> mTotalPersonList = new ArrayList<>();
    /**
     * Content assignments from the last user-content read. Only makeUserContentList clears it, so
     * a reply whose result is not "true" keeps the previous entries.
     */
    private ArrayList<UserContentList> mUserContentLists = new ArrayList<>();

    /**
     * Set by the two completion messages and reset to false by updateList and
     * PAGE10_3_UPDATE_USER. A new load therefore waits for both reads again before the adapter is
     * rebuilt.
     */
    private boolean donePerson = false;
    private boolean doneUserContent = false;

    /**
     * One content assignment for one person, built from a JSON row of the user-content reply and
     * passed to the adapter and back through PAGE10_3_ADD_USER_CONTENT.
     */
    public static class UserContentList {
        public int id;
        public int indexId; //user index
        public int content_id;
        public String content_name;
        public int duration;
        public int group_id;

        /**
         * indexId, content_id and duration arrive as text and go through Integer.parseInt.
         * Non-numeric text throws NumberFormatException, which makeUserContentList catches, so
         * that row is dropped. For example, "12" becomes 12, while "12s" throws.
         */
        public UserContentList(int id, String indexId, String content_id, String content_name, String duration, int group_id){
            this.id = id;
            this.indexId = Integer.parseInt(indexId);
            this.content_id = Integer.parseInt(content_id);
            this.content_name = content_name;
            this.duration = Integer.parseInt(duration);
            this.group_id = group_id;
        }

        @Override
        public String toString() {
            // Used only to log each parsed row.
            String stringContent = "indexId : " + indexId + ", content_id : " + content_id + ", content_name : " + content_name + ", duration : " + duration;
            return String.valueOf(stringContent);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base activity did not start safely, nothing below runs: there is no layout, no
        // listeners and no load.
        if (!mStartedSafely) return;

        setContentView(R.layout.page10_3_activity_customized_user_content_register);

        // The first listener goes back to the Page10_1 main activity. The second toggles the
        // search container between GONE and VISIBLE.
        CustomActionbar.applyActionBarCustomizedUserContentRegisterActivity(this,
                mContext.getString(R.string.txt_user_content_person), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    RouteActivity.startActivity(mActivityApp,
                    new Intent(Page10_3_CustomizedUserContentRegisterActivity.this,
                            Page10_1_CustomizedUserContentMainActivity.class), true);
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.user_content_search).getVisibility() == View.GONE) {
                    findViewById(R.id.user_content_search).setVisibility(View.VISIBLE);
                } else findViewById(R.id.user_content_search).setVisibility(View.GONE);
            }
        });

        mRecyclerView = findViewById(R.id.rcv_user_content);
        findViewById(R.id.user_content_search).setVisibility(View.GONE);
        mSearchView = findViewById(R.id.seach_user_content);
        // The list is filtered on every keystroke as well as on submit. Returning false leaves the
        // SearchView's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchPerson(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SearchPerson(newText);
                return false;
            }
        });


        // On the local network the HTTP reads can start at once. Otherwise both reads are
        // submitted through client.getCommandManager(), so they must wait until the data channel
        // is connected.
        if (mDevice.isLocalNetwork) {
            updateList();
        } else {
            // The argument is evaluated before the assignment, so the listener receives the value
            // the client field held before this new client, not the new client.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String newStatus, final CommandManager cm) {
                    super.onStatusChanged(newStatus, cm);

                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                        updateList();
                    }
                }

            }, mDevice.getDeviceId(), true, false);
        }
    }


    /**
     * Runs the screen's load cycle as a chain of messages: SHOW_PROGRESS, then the two
     * COMPLETE_READ messages, then COMPLETE_READ_ALL, then INVISIBLE_PROGRESS. It returns false
     * for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Event.PAGE10_3_SHOW_PROGRESS: {
                // The overlay view is looked up here. INVISIBLE_PROGRESS uses the stored
                // reference, so it relies on SHOW_PROGRESS having run at least once before it.
                mProgress = findViewById(R.id.progressBar_user_content);
                mProgress.setVisibility(View.VISIBLE);
                // The empty click listener makes the overlay consume taps, so the list underneath
                // cannot be used while a request is running.
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            break;

            case Event.PAGE10_3_INVISIBLE_PROGRESS: {

                mProgress.setVisibility(View.INVISIBLE);
                mProgress.setOnClickListener(null);
                // The empty-state view appears whenever no person is visible. This includes a
                // search that matched no names, not only an empty device.
                if (mPersonList != null && mPersonList.size() > 0)
                    findViewById(R.id.user_content_empty).setVisibility(View.GONE);
                else
                    findViewById(R.id.user_content_empty).setVisibility(View.VISIBLE);

            }break;

            case Event.PAGE10_3_UPDATE_USER: {

                donePerson = false;
                doneUserContent = false;
                if (mDevice.isLocalNetwork) {
                    updateList();
                } else {
                    // The overlay is shown here in the remote case because updateList shows it
                    // again only after the new data channel connects.
                    mHandle.sendEmptyMessage(Event.PAGE10_3_SHOW_PROGRESS);
                    client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                        @Override
                        public void onStatusChanged(final String newStatus, final CommandManager cm) {
                            super.onStatusChanged(newStatus, cm);

                            if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                updateList();
                            }
                        }

                    }, mDevice.getDeviceId(), true, false);
                }
            }
            break;

            case Event.PAGE10_3_COMPLETE_READ_USER_CONTENT: {

                // Whichever read finishes second posts COMPLETE_READ_ALL. For example, if content
                // arrives first, doneUserContent becomes true but donePerson is still false, so
                // nothing is posted; when the person read then arrives, both flags are true and
                // the message goes out.
                doneUserContent = true;
                if (donePerson)
                    mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_ALL);
            }
            break;

            case Event.PAGE10_3_COMPLETE_READ_PERSON: {

                donePerson = true;
                if (doneUserContent)
                    mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_ALL);

            }break;

            case Event.PAGE10_3_COMPLETE_READ_ALL: {

                // This checks the SearchView's own visibility, not the container that the action
                // bar button toggles. SearchPerson with an empty query keeps every name, because
                // String.contains("") is always true.
                if (mSearchView.getVisibility() == View.VISIBLE) {
                    SearchPerson(mSearchView.getQuery().toString());
                } else {
                    // A new adapter is built on every complete load with both lists. No existing
                    // adapter is updated in place.
                    mAdapter = new CustomUserSelectAdaptor(mContext, mDevice, mHandle, mPersonList, mUserContentLists);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(mAdapter);
                }

                mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);

            }break;

            case Event.PAGE10_3_ADD_USER_CONTENT: {
                mHandle.sendEmptyMessage(Event.PAGE10_3_SHOW_PROGRESS);

                // msg.obj must be a UserContentList; any other object makes this cast throw
                // ClassCastException.
                UserContentList list = ((UserContentList) msg.obj);
                // Only id, indexId, content_id, content_name and duration are copied into the
                // request; group_id is not sent.
                final CustomHttpManager.UserContent content = new CustomHttpManager.UserContent(list.id, list.indexId, list.content_id, list.content_name, list.duration);
                //new content
                Log.d("Read_DB", " call postNewUserContent");
                if (mDevice.isLocalNetwork) {
                    postNewUserContent(content);
                } else {
                    client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                        @Override
                        public void onStatusChanged(final String newStatus, final CommandManager cm) {
                            super.onStatusChanged(newStatus, cm);

                            if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                postNewUserContent(content);
                            }

                            // If the stream cannot be set up, the activity's current client is
                            // destroyed, and no request is sent for this message.
                            if ("STREAM_READY_FAIL".equals(newStatus)) {
                                Page10_3_CustomizedUserContentRegisterActivity.this.client.onDestroy();
                                return;
                            }
                        }

                    }, mDevice.getDeviceId(), true, false);
                }
            }
            break;
        }

        return false;
    }
    /**
     * After the device accepts the new content, the whole screen is reloaded through updateList. A
     * null body or a failure hides the overlay from 10301; a missing or false "result" leaves it
     * showing.
     */
    private void postNewUserContent(CustomHttpManager.UserContent content) {
        // On the local network the content is posted over HTTP. Otherwise it becomes a
        // "post_new_user_content" command on the WebRTC command manager.
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postNewUserContent(
                    mDevice.getLocalKey(), content)
                    .enqueue(new CustomCallback<CustomHttpManager.UserContent>(mContext) {
                        @Override
                        public void onResponse(Call<CustomHttpManager.UserContent> call, Response<CustomHttpManager.UserContent> response) {
                            super.onResponse(call, response);
                            CustomHttpManager.UserContent res = response.body();
                            if (res == null) {
                                Log.d("Read_DB", "response from new_UserContent, response.body() is null");
                                mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                            } else {
                                Log.d("Read_DB", "response from new_UserContent");
                                // updateList shows the overlay again and rereads both lists, so
                                // the new assignment appears only after a full reload.
                                updateList();
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.UserContent> call, Throwable t) {
                            super.onFailure(call, t);
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                        }
                    });

        } else {
            CommandManager.EssentialData realTimeData = new CommandManager.EssentialData("post_new_user_content", mDevice.getAddress(),
                    mDevice.getLocalKey(), mDevice.getModelType(),
                    content,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String json) {
                            Log.d("Read_DB", "response from new_UserContent");

                            JsonParser parser = new JsonParser();
                            // The cast assumes the reply is a JSON object; a top-level array or
                            // primitive would throw ClassCastException here.
                            JsonObject jsonObject = (JsonObject) parser.parse(json);
                            if (jsonObject.get("result") != null) {
                              // A true result triggers a full reload. A false or missing result
                              // produces no handler message.
                              if (jsonObject.get("result").getAsBoolean())updateList();
                            }
                        }
                        @Override
                        public void onFailure(String reason) {
                            Log.d("Read_DB", "response from new_UserContent failed : " + reason);
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                        }
                    });

            client.getCommandManager().submit(realTimeData);
        }
    }

    /**
     * Resets both flags, shows the overlay and starts both reads. The reads finish in any order,
     * so the call order here does not decide which completion message arrives first.
     */
    public void updateList() {
        donePerson = false;
        doneUserContent = false;
        mHandle.sendEmptyMessage(Event.PAGE10_3_SHOW_PROGRESS);
        updateUserDB();
        updateUserContentDB();
    }

    /**
     * Appends to mTotalPersonList without clearing it; both callers clear it first. userLength
     * must not exceed message.size(), or message.get throws. That throw is caught per row like any
     * other.
     */
    public void makePerson(int userLength, JsonArray message) {

        for (int i = 0; i < userLength; i++) {
            try {
                JsonElement item = message.get(i);
                Gson gson = new Gson();
                // Round-trips the element through Gson to get a JsonObject. An element that is not
                // an object throws IllegalStateException and is skipped by the catch.
                JsonObject obj = gson.toJsonTree(item).getAsJsonObject();

                // A row missing name, person_id or id makes get return null, and calling getAs on
                // it throws NullPointerException. Only that row is skipped and the loop goes on.
                Person p = new Person(obj.get("name").getAsString(), obj.get("person_id").getAsString(), obj.get("id").getAsInt());
                mTotalPersonList.add(p);
            } catch (Exception e) {
                Log.e("Read_DB", "makePerson failed : " + e.toString());
            }
        }
    }

    public void makeUserContentList(int userLength, JsonArray message) {
        // Cleared before parsing, so each successful read replaces the assignments instead of
        // adding to them.
        mUserContentLists.clear();
        for (int i = 0; i < userLength; i++) {
            try {
                JsonElement item = message.get(i);
                Gson gson = new Gson();
                JsonObject obj = gson.toJsonTree(item).getAsJsonObject();

                // Missing fields fall back to -1, "-1" or "". For example, {"id":5,"content_id":7}
                // yields id 5, indexId -1, content_id 7, name "", duration -1 and group_id -1.
                // getAsString on a JSON number returns its digits, so numeric and quoted values
                // both parse.
                int id = obj.has("id") ? obj.get("id").getAsInt() : -1;
                String indexId = obj.has("person_index_id") ? obj.get("person_index_id").getAsString() : "-1";
                String contentId = obj.has("content_id") ? obj.get("content_id").getAsString() : "-1";
                String contentName = obj.has("content_name") ? obj.get("content_name").getAsString() : "";
                String contentDuration = obj.has("content_duration") ? obj.get("content_duration").getAsString() : "-1";
                int group_id = obj.has("group_id") ? obj.get("group_id").getAsInt() : -1;

                UserContentList list = new UserContentList(id, indexId, contentId, contentName, contentDuration, group_id);

                Log.e("Read_DB", list.toString());
                mUserContentLists.add(list);
            } catch (Exception e) {
                Log.e("Read_DB", "makeUserContentList failed : " + e.toString());
            }
        }
    }

    /**
     * Reads the device's person list into mTotalPersonList and mPersonList, then posts
     * PAGE10_3_COMPLETE_READ_PERSON. On a null body or a request failure it hides the overlay and
     * leaves the screen, unless the device is a test device.
     */
    public void updateUserDB() {
        Log.d("Read_DB", "start updateUser");
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getPerson(mDevice.getLocalKey())
                    .enqueue(new CustomCallback<Person>(mContext) {
                        @Override
                        public void onResponse(Call<Person> call, Response<Person> response) {
                            super.onResponse(call, response);

                            Person p = response.body();
                            // A null body, such as from an error status, is treated like a
                            // failure. The overlay is hidden and, except on a test device, the app
                            // routes back to the Page6_2 device main activity.
                            if (p == null) {
                                mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                                if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                                    RouteActivity.startActivity(mActivityApp,
                                            new Intent(Page10_3_CustomizedUserContentRegisterActivity.this, Page6_2_DeviceMainActivity.class), true);
                                }
                            } else {
                                Log.d("Read_DB", "response from updateUser");
                                //clear first
                                while (!mTotalPersonList.isEmpty())
                                    mTotalPersonList.remove(0);
                                //get total list from people db
                                if ("true".equals(p.getResult())) {
                                    JsonArray message = p.getMessage();
                                    int userLength = message.size();
                                    makePerson(userLength, message);
                                }

                                while (!mPersonList.isEmpty())
                                    mPersonList.remove(0);

                                // String.compareTo compares UTF-16 code units and is
                                // case-sensitive, so "Zoe" sorts before "adam".
                                Collections.sort(mTotalPersonList, new Comparator<Person>() {
                                    @Override
                                    public int compare(Person o1, Person o2) {
                                        return o1.getName().compareTo(o2.getName());
                                    }
                                });
                                //total list to visible list
                                for (Person p1 : mTotalPersonList) {
                                    mPersonList.add(p1);
                                }
                                mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_PERSON);
                            }
                        }

                        @Override
                        public void onFailure(Call<Person> call, Throwable t) {
                            super.onFailure(call, t);
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);

                            if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                                RouteActivity.startActivity(mActivityApp,
                                        new Intent(Page10_3_CustomizedUserContentRegisterActivity.this, Page6_2_DeviceMainActivity.class), true);
                            }
                        }
                    });
        } else {
            // In the remote case there are three outcomes. A missing result hides the overlay. A
            // false result hides it and returns. A true result fills both lists and posts the
            // completion message. Only onFailure leaves the screen.
            CommandManager.EssentialData data = new CommandManager.EssentialData("get_person", mDevice.getAddress(),
                    mDevice.getLocalKey(), mDevice.getModelType(), null,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String json) {
                            Log.d("Read_DB", "response from updateUser");
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = (JsonObject) parser.parse(json);
                            //clear first
                            while (!mTotalPersonList.isEmpty())
                                mTotalPersonList.remove(0);

                            if (jsonObject.get("result") != null) {
                                if (!jsonObject.get("result").getAsBoolean()) {
                                    mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                                    return;
                                }

                                // This assumes "message" exists and is an array. If it is missing,
                                // get returns null and this line throws NullPointerException,
                                // which no code here catches.
                                JsonArray message = jsonObject.get("message").getAsJsonArray();
                                int userLength = message.size();
                                makePerson(userLength, message);

                                while (!mPersonList.isEmpty())
                                    mPersonList.remove(0);

                                Collections.sort(mTotalPersonList, new Comparator<Person>() {
                                    @Override
                                    public int compare(Person o1, Person o2) {
                                        return o1.getName().compareTo(o2.getName());
                                    }
                                });
                                //total list to visible list
                                for (Person p1 : mTotalPersonList) {
                                    mPersonList.add(p1);
                                }

                                mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_PERSON);
                            } else {
                                mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);

                            if (!GlobalDeviceDataSet.getInstance().isTestDevice()) {
                                RouteActivity.startActivity(mActivityApp,
                                        new Intent(Page10_3_CustomizedUserContentRegisterActivity.this, Page6_2_DeviceMainActivity.class), true);
                            }
                        }
                    });

            // The person list is requested with chunkRequest, while every other command here uses
            // submit.
            client.getCommandManager().chunkRequest(data);
        }
    }

    /**
     * Reads the applied content assignments into mUserContentLists and posts
     * PAGE10_3_COMPLETE_READ_USER_CONTENT. A null body or a failure hides the overlay instead.
     */
    public void updateUserContentDB() {
        Log.d("Read_DB", "start updateUserContent");
         if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType())
                    .getAppliedUserContentList(mDevice.getLocalKey())
                    .enqueue(new CustomCallback<CustomHttpManager.UserContents>(mContext) {
                        @Override
                        public void onResponse(Call<CustomHttpManager.UserContents> call, Response<CustomHttpManager.UserContents> response) {
                            super.onResponse(call, response);

                            CustomHttpManager.UserContents u = response.body();
                            if (u == null) {
                                mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                            } else {
                                Log.d("Read_DB", "response from updateUserContentDB");

                                // The result is compared as the string "true". Any other value
                                // skips parsing but still posts the completion message, so the old
                                // assignments stay in the list.
                                if ("true".equals(u.getResult())) {
                                    JsonArray message = u.getMessage();
                                    int userLength = message.size();
                                    makeUserContentList(userLength, message);
                                }
                                mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_USER_CONTENT);
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomHttpManager.UserContents> call, Throwable t) {
                            super.onFailure(call, t);
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                        }
                    });
        } else {
            CommandManager.EssentialData data = new CommandManager.EssentialData("get_user_contents", mDevice.getAddress(),
                    mDevice.getLocalKey(), mDevice.getModelType(), null,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String json) {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = (JsonObject) parser.parse(json);

                            Log.d("Read_DB", "response from updateUserContentDB");
                            // A missing result posts neither a completion nor an
                            // INVISIBLE_PROGRESS message, so that load never reaches
                            // COMPLETE_READ_ALL.
                            if (jsonObject.get("result") != null) {
                                if (jsonObject.get("result").getAsBoolean()) {
                                    JsonArray message = jsonObject.get("message").getAsJsonArray();
                                    int userLength = message.size();
                                    makeUserContentList(userLength, message);
                                }
                                mHandle.sendEmptyMessage(Event.PAGE10_3_COMPLETE_READ_USER_CONTENT);
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            mHandle.sendEmptyMessage(Event.PAGE10_3_INVISIBLE_PROGRESS);
                        }
                    });

            client.getCommandManager().submit(data);

            // setExplicitClose is called right after this second read is submitted, while the
            // person read submitted just before it may still be pending.
            client.getCommandManager().setExplicitClose();
        }
    }

    /**
     * Rebuilds the visible list from mTotalPersonList with a case-sensitive substring match. For
     * example, "an" matches "Hannah" but not "ANNA". The name order is kept because the loop walks
     * the sorted full list, and a new adapter is set on every call.
     */
    private void SearchPerson(String key) {

        while (!mPersonList.isEmpty())
            mPersonList.remove(0);

        for (Person person : mTotalPersonList) {
            if (person.getName().contains(key))
                mPersonList.add(person);
        }

        mAdapter = new CustomUserSelectAdaptor(mContext, mDevice, mHandle, mPersonList, mUserContentLists);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Posts pairs of person index id and group number to the device. Every outcome is only logged:
     * no handler message is sent and the overlay is not changed.
     */
    private void SendUserGroupInfo(ArrayList<CustomHttpManager.CustomContents> mGroupList) {

        Log.d("Read_DB", "SendUserGroupInfo start : " + mGroupList.size());
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postUserGroup(
                    mDevice.getLocalKey(), mGroupList)
                    .enqueue(new CustomCallback<CommonResponse>(mContext) {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            super.onResponse(call, response);
                            CommonResponse commonResponse = response.body();
                            if (commonResponse == null) {
                                Log.d("Read_DB", "response from sendGroupInfo response.body() is null");
                            } else {
                                // getResult is used here as a boolean, unlike the string compare
                                // on the person and content replies.
                                if (!commonResponse.getResult()) {
                                    Log.d("Read_DB", "response from sendGroupInfo failed 1");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + t.toString());
                        }
                    });
        } else {
            CommandManager.EssentialData data = new CommandManager.EssentialData("post_user_group", mDevice.getAddress(),
                    mDevice.getLocalKey(), mDevice.getModelType(),
                    mGroupList,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String json) {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = (JsonObject) parser.parse(json);
                            if (jsonObject.get("result") != null) {
                                if (!jsonObject.get("result").getAsBoolean()) {
                                    Log.d("Read_DB", "response from sendGroupInfo failed 1");
                                }
                            }
                        }
                        @Override
                        public void onFailure(String reason) {
                            Log.d("Read_DB", "response from sendGroupInfo failed 2 :" + reason);
                        }
                    });

            client.getCommandManager().submit(data);
        }
    }

    private void testUserGroup() {
        // Works from mPersonList, so the active search filter decides which people are included.
        ArrayList<CustomHttpManager.CustomContents> mGroupList = new ArrayList<>();
        int group = 1;

        // groups cycle from 1 to 10
        for(Person p : mPersonList) {
            if (p.getUserId().equals("137124")) group = 2;
            mGroupList.add(new CustomHttpManager.CustomContents(p.getIndexId(), group));
            // Group numbers rise by one per person and wrap after 10. With no reset, twelve people
            // get 1 through 10, then 1 and 2. When a person's user id matches the given value,
            // group is set to 2 before that person is added, and counting continues from there.
            group ++;
            if (group > 10) group = 1;
        }
        SendUserGroupInfo(mGroupList);
    }
}
