/*
 * Lets the user pick devices from the shared device list and pushes one display template, with its
 * media, to each picked device. It can also rescan the gates behind each master first. The scan is
 * a chain of asynchronous request rounds; each round counts replies in gateCount against
 * totalGateCount and posts the next message code to mHandler when the last reply arrives. Sending
 * runs on a worker thread that steps through a numeric state machine per device, waiting on a
 * volatile flag pair that request callbacks clear. Progress and results reach the screen through
 * mHandler, and the caller hears back through message 5303.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ProgressRequestBody;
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

/**
 * The dialog owns the device rows, the scan state (newGateList and the two counters) and at most
 * one SendMediaThread at a time. mHandler both drives the scan and receives the worker thread's
 * reports, so nearly every screen change after a request or a thread step goes through one of its
 * cases. Once mForceCancel is set, mHandler drops every message, which stops the scan chain and
 * hides any later progress or result.
 */
public class CustomTemplateApplyDialog extends BaseDialog {
    private static final int DELAY = 0;
    private static final int EVENT_CONTENT0_DELAYED = 0;
    private static final int EVENT_CONTENT1_DELAYED = 1;
    private static final int EVENT_CONTENT2_DELAYED = 2;
    private static final int EVENT_CREATE_TEMPLATE_DELAYED = 4;
    private static final int EVENT_DO_NEXT_DEVICE = 6;
    private static final int EVENT_END_SEND_MEDIA = 8;
    private static final int EVENT_NEXT_DEVICE_DELAYED = 5;
    private static final int EVENT_PERCENT_SEND_MEDIA = 9;
    private static final int EVENT_SEND_IMAGE_DELAYED = 3;
    private static final int EVENT_STRAT_SEND_MEDIA = 7;

    private Button mOk, mCancel;
    private ImageView mReload;
    private LinearLayout mApplyDeviceList;
    private LinearLayout mProgress;
    /**
     * The template being applied. The OK button rewrites its content 0 and 1 for offer layouts,
     * and the worker thread reads and updates its playlists and content strings in place.
     */
    private DisplayTemplate mDisplayTemplate;
    private ThermalSensingSolution mDevice;
    /**
     * Devices picked on OK, in checkbox order. The worker thread gets this list and walks it with
     * deviceIndex.
     */
    private ArrayList<ThermalSensingSolution> mDevices;
    private SendMediaThread sendMediaThread;
    private int mCurrentDeviceIndex = -1;
    /**
     * Set only by the Cancel button and never reset, so a cancelled dialog ignores all further
     * handler messages.
     */
    private boolean mForceCancel = false;
    private int mTotalContentSize = 0;

    /**
     * One entry per row built by makeDevice, each tagged "deviceId:role". Index i must match index
     * i of mLocalDeviceStatus, which makeDevice recreates on every call, so this list has to be
     * cleared before makeDevice runs again, as the reload button does.
     */
    private ArrayList<CheckBox> mCheckBoxs;
    /**
     * Handler of the screen that opened the dialog. It only ever receives message 5303, sent on
     * cancel, on an empty selection and from the result dialog's button.
     */
    private Handler mCallerHandler;
    /**
     * Per-row flag copied into device.isLocalNetwork on OK; makeDevice adds true for every row.
     */
    private ArrayList<Boolean> mLocalDeviceStatus;
    /**
     * Progress dialog shown while the worker thread runs. It is built with mHandler, and the
     * worker's upload callback also updates it directly.
     */
    private CustomMediaUploadDialog mediaUploadDialog;

    /**
     * WebRTC client for devices that are not on the local network. It is created in
     * MakeWebRtcClient on the main looper, and the remote branches of the request methods submit
     * commands through its command manager.
     */
    private WebRtcClient client = null;

    /**
     * Only stores references; views are looked up in onCreate, so no method that touches mReload,
     * mProgress or the row list may run before the dialog is created. mDialog points at this
     * dialog so onDismiss can dismiss it.
     */
    public CustomTemplateApplyDialog(Context context, Handler handler, DisplayTemplate displayTemplate) {
        super(context);
        mContext = context;
        mCallerHandler = handler;
        mDialog = this;
        mDisplayTemplate = displayTemplate;
    }

    /**
     * Device list the scan builds. UpdateMasterGates and GetGateInfo fill it, UpdateallGates and
     * case 3003 probe it, and case 3004 hands it to GlobalDeviceDataSet.
     */
    ArrayList<ThermalSensingSolution> newGateList;
    /**
     * Shown after the worker thread stops early, from the EVENT_SEND_CONTENT_TERMINATE case.
     */
    private CustomBasicAlertDialog cancelDlg;
    /**
     * Name and password from the most recent gate-info reply; GetGateInfo copies them into every
     * Tsb it builds from that same reply.
     */
    private String managerName;
    private String managerPassword;
    /**
     * Replies expected and replies counted in the current scan round. Every round resets both
     * before sending, and each reply or failure adds one to gateCount; the round's next message is
     * posted when gateCount reaches totalGateCount. Rounds do not overlap because each one starts
     * only from the previous round's message.
     */
    private int totalGateCount;
    private int gateCount;

    /**
     * First scan round: sends a hello with the stored credentials to each device whose role is
     * "Master" and records the answer with setAvailable. A null body, a false result and a
     * transport failure all mark the master unavailable, and all count toward gateCount. Example:
     * two masters, one replies true and one times out; gateCount reaches 2, 3001 is posted, and
     * case 3001 starts UpdateMasterGates.
     */
    private void UpdateGates() {
        GlobalDeviceDataSet.getInstance();
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getTss();
        gateCount = 0;
        totalGateCount = 0;
        // Masters are counted before any request goes out, so totalGateCount is final before any
        // reply can be compared against it.
        for (ThermalSensingSolution ts : tss)
            if (ts.getmRole().equals("Master"))
                totalGateCount++;
        // With no master there is nothing to probe, so the rows are rebuilt straight from the
        // current list and the progress overlay is never shown.
        if (totalGateCount == 0) {
            makeDevice();
            return;
        }
        // Reload stays hidden and the progress view shown for the whole chain; case 3004 restores
        // both and removes the touch-consuming listener.
        mReload.setEnabled(false);
        mReload.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent touch
            }
        });
        for (ThermalSensingSolution ts : tss) {
            if (!ts.getmRole().equals("Master"))
                continue;
            // Each master is probed at its own address with its own local key and stored
            // credentials.
            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(ts.getUsername(), ts.getPassword());
            Call<CustomHttpManager.CommonResponse> call2 = CustomHttpManager
                    .getApiService(ts.getAddress(), 5)
                    .postHello(ts.getLocalKey(), hello);
            call2.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call,
                                       Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        ts.setAvailable(false);
                        Log.e("Read_DB", "tss status response.body() is null");
                    }
                    else if (response.body().getResult() == true) {
                        ts.setAvailable(true);
                    } else {
                        ts.setAvailable(false);
                        Log.e("Read_DB", "tss status false : " + response.body().getMessage());
                        Log.e("Read_DB", "tss failed : " + ts.getmName());
                    }
                    // Counted after the availability flag is set, so when 3001 is posted every
                    // master already has its flag.
                    gateCount++;
                    if (gateCount >= totalGateCount)
                        mHandler.sendEmptyMessage(3001);
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    ts.setAvailable(false);
                    Log.e("Read_DB", "tss status failed : " + t.toString());
                    gateCount++;
                    if (gateCount >= totalGateCount)
                        mHandler.sendEmptyMessage(3001);
                }
            });
        }
    }

    /**
     * Checks every gate in newGateList with a hello request and records availability. Posts 3003
     * once every gate has answered or failed. An empty list posts 3003 at once, without sending
     * any request.
     */
    private void UpdateallGates() {
        // Local reference to the same list as the field; the loop below enumerates it while the
        // callbacks only change flags on its entries.
        ArrayList<ThermalSensingSolution> newGateList = this.newGateList;
        gateCount = 0;
        totalGateCount = newGateList.size();
        if (totalGateCount == 0) {
            mHandler.sendEmptyMessage(3003);
            return;
        }

        mReload.setEnabled(false);
        mReload.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent touch
            }
        });
        // Unlike UpdateGates, this probes every entry of newGateList, masters and the gates built
        // from gate info alike, so each row later reflects that gate's own answer.
        for (ThermalSensingSolution ts : newGateList) {
            CustomHttpManager.Hello hello = new CustomHttpManager.Hello(ts.getUsername(), ts.getPassword());
            Call<CustomHttpManager.CommonResponse> call2 = CustomHttpManager
                    .getApiService(ts.getAddress(), 5)
                    .postHello(ts.getLocalKey(), hello);
            call2.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call,
                                       Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    if (response.body() == null) {
                        ts.setAvailable(false);
                        Log.e("Read_DB", "tss status response.body() is null");
                        // This early return counts the reply itself, so the count further down is
                        // not reached a second time for the same reply.
                        gateCount++;
                        if (gateCount >= totalGateCount)
                            mHandler.sendEmptyMessage(3003);
                        return;
                    }
                    CustomHttpManager.CommonResponse res = response.body();
                    if (response.body() == null) {
                        ts.setAvailable(false);
                        Log.e("Read_DB", "UpdateallGates response is not good : " + ts.getmName());
                    }
                    else if (res.getResult() == true) {
                        ts.setAvailable(true);
                    } else {
                        ts.setAvailable(false);
                        Log.e("Read_DB", "tss status false 1 : " + res.getMessage());
                        Log.e("Read_DB", "tss failed 1 : " + ts.getmName());
                    }
                    gateCount++;
                    if (gateCount >= totalGateCount)
                        mHandler.sendEmptyMessage(3003);
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    ts.setAvailable(false);
                    Log.e("Read_DB", "tss status failed 2 : " + t.toString());
                    gateCount++;
                    if (gateCount >= totalGateCount)
                        mHandler.sendEmptyMessage(3003);
                }
            });
        }
    }

    /**
     * Rebuilds newGateList from the masters. An available master is replaced by the gates it
     * reports. An unavailable master, or one whose gate info request fails, and the slaves listed
     * under it in the current list, are kept as they were.
     */
    private void UpdateMasterGates() {
        // Masters are taken from the global list as it stood after UpdateGates, carrying the
        // availability that round just set.
        ArrayList<ThermalSensingSolution> masterTssList = new ArrayList<>();
        GlobalDeviceDataSet.getInstance();
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getTss();
        for (ThermalSensingSolution t : tss) {
            if (t.getmRole().equals("Master"))
                masterTssList.add(t);
        }
        if (newGateList == null)
            newGateList = new ArrayList<>();

        // Entries from an earlier scan are removed in place before this round refills the same
        // list object.
        while (!newGateList.isEmpty())
            newGateList.remove(0);
        Log.d("Read_DB", "UpdateMasterGates :" + tss.size() + ", " + masterTssList.size());
        gateCount = 0;
        // Example: three masters, one of them unavailable. The loop counts that one at once
        // (gateCount 1) and the two gate-info replies raise the count to 3, which posts 3002. If
        // the unavailable master comes last while replies are still pending, the count stays below
        // the total and nothing is posted yet.
        totalGateCount = masterTssList.size();
        for (ThermalSensingSolution ms : masterTssList) {
            if (ms.isAvailable())
                GetGateInfo(ms);
            else {
                newGateList.add(ms);
                Log.d("Read_DB", "This master is not working : " + ms.getmName());
                // Slaves are matched to a master by comparing their MasterID with the master's
                // device ID. They are added only on this path, because an available master's reply
                // lists its gates itself.
                for (ThermalSensingSolution ts : tss) {
                    if (ts.getmRole().equals("Slave") && ts.getMasterID().equals(ms.getDeviceId())) {
                        newGateList.add(ts);
                    }
                }

                ++gateCount;
                if (gateCount >= totalGateCount)
                    mHandler.sendEmptyMessage(3002);
            }
        }
    }

    /**
     * Asks one available master for the gates it manages and appends them to newGateList as Tsb
     * devices built from the reply. On a null body, a list with no usable gate or a transport
     * failure, the master and its known slaves are appended unchanged instead. Every path adds one
     * to gateCount, so the round ends with 3002 once each master has been handled.
     */
    private void GetGateInfo(ThermalSensingSolution ms) {
        Call<InterlockGate> call = CustomHttpManager
                .getApiService(ms.getAddress(), 5, ms.getModelType())
                .getGateInfo(ms.getLocalKey());
        call.enqueue(new CustomCallback<InterlockGate>(mContext) {
            @Override
            public void onResponse(Call<InterlockGate> call, Response<InterlockGate> response) {
                if (response.body() == null) {
                    newGateList.add(ms);
                    for (ThermalSensingSolution ts : GlobalDeviceDataSet.getTss()) {
                        if (ts.getmRole().equals("Slave") && ts.getMasterID().equals(ms.getDeviceId()))
                            newGateList.add(ts);
                    }
                    ++gateCount;
                    if (gateCount >= totalGateCount)
                        mHandler.sendEmptyMessage(3002);
                    return;
                }
                // The reply's message is a list of untyped objects; each one is turned back into a
                // JSON tree with Gson and read field by field.
                ArrayList<Object> gates = response.body().getMessage();
                managerName = response.body().getName();
                managerPassword = response.body().getPassword();
                ArrayList<InterlockGate> gateList = new ArrayList<>();
                Log.d("Read_DB", ms.getmName() + " Gate array size = " + gates.size());
                for (int i = 0; i < gates.size(); i++) {
                    // A missing or mistyped field throws inside this try and drops only that gate;
                    // the other gates are still added.
                    try {
                        JsonObject tmp = new Gson().toJsonTree(gates.get(i)).getAsJsonObject();
                        InterlockGate gate = new InterlockGate(tmp.get("gate_ip").getAsString(),
                                tmp.get("gate_name").getAsString(),
                                tmp.get("gate_role").getAsString());
                        gate.setConnect_yn(tmp.get("connect_yn").getAsInt());
                        gate.setCreate_user(tmp.get("create_user").getAsString());
                        gate.setCreated_at(tmp.get("created_at").getAsString());
                        gate.setGate_id(tmp.get("gate_id").getAsString());
                        gate.setHw_model(tmp.get("hw_model").getAsString());
                        gate.setHw_version(tmp.get("hw_version").getAsString());
                        gate.setId(tmp.get("id").getAsInt());
                        gate.setMaster_yn(tmp.get("master_yn").getAsInt());
                        gate.setOperate_state(tmp.get("operate_state").getAsInt());
                        gate.setOrphan(tmp.get("orphan").getAsInt());
                        gate.setSw_model(tmp.get("sw_model").getAsString());
                        gate.setSw_version(tmp.get("sw_version").getAsString());
                        gate.setToBeUpdated(tmp.get("toBeUpdated").getAsInt());
                        gate.setUpdated_at(tmp.get("updated_at").getAsString());
                        gate.setUpdated_user(tmp.get("updated_user").getAsString());
                        gateList.add(gate);
                        Log.d("Read_DB", "Gate added : " + gate.getGate_name());
                    } catch (Exception e) {
                        Log.e("Read_DB", "gate error : " + e.toString());
                    }
                }
                // The first gate whose role is "Master" supplies the master ID stamped on every
                // gate of this reply, the master included; with no such gate the ID stays empty.
                String master_id = "";
                for (int j = 0; j < gateList.size(); ++j) {
                    if (gateList.get(j).getGate_role().equals("Master")) {
                        master_id = gateList.get(j).getGate_id();
                        break;
                    }
                }
                // Each Tsb takes its name, address, ID and role from the gate, but its local key
                // and model type from the queried master and its credentials from the reply, so
                // later requests to the gate reuse the master's key.
                for (InterlockGate gate : gateList) {
                    Tsb device;
                    device = new Tsb(gate.getGate_name(), gate.getGate_ip(), ms.getLocalKey());
                    device.setDeviceID(gate.getGate_id());
                    device.setmRole(gate.getGate_role());
                    device.setMasterID(master_id);
                    device.setPassword(managerPassword);
                    device.setUsername(managerName);
                    device.setModelType(ms.getModelType());
                    newGateList.add(device);
                }
                // A list with no usable gate keeps the master as a null body does.
                if (gateList.isEmpty()) {
                    newGateList.add(ms);
                    for (ThermalSensingSolution ts : GlobalDeviceDataSet.getTss()) {
                        if (ts.getmRole().equals("Slave") && ts.getMasterID().equals(ms.getDeviceId()))
                            newGateList.add(ts);
                    }
                }
                Log.d("Read_DB", "Gate info done : " + gateList.size());
                ++gateCount;
                if (gateCount >= totalGateCount)
                    mHandler.sendEmptyMessage(3002);
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {
                Log.e("Read_DB", "Gate info failed : " + t.toString());
                newGateList.add(ms);
                for (ThermalSensingSolution ts : GlobalDeviceDataSet.getTss()) {
                    if (ts.getmRole().equals("Slave") && ts.getMasterID().equals(ms.getDeviceId()))
                        newGateList.add(ts);
                }
                ++gateCount;
                if (gateCount >= totalGateCount)
                    mHandler.sendEmptyMessage(3002);
            }
        });
    }

    /**
     * Inflates the layout, keeps the screen on while the dialog is up, builds the device rows and
     * wires the three buttons. mProgress, mApplyDeviceList and mCheckBoxs must exist before
     * makeDevice runs, and mediaUploadDialog must exist before OK can start a send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page5_3_4_dialog_template_apply);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProgress = findViewById(R.id.progressBar_apply_content);
        mApplyDeviceList = findViewById(R.id.layout_apply_device_list);
        mCheckBoxs = new ArrayList<>();
        mediaUploadDialog = new CustomMediaUploadDialog(mContext, mHandler);
        cancelDlg = new CustomBasicAlertDialog(mContext, mContext.getString(R.string.txt_template_apply), mContext.getString(R.string.template_apply_canceled));

        makeDevice();

        mOk = findViewById(R.id.Button_template_apply_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At this part, we construct the content and its media again to be sent to every other devices
                if (mDisplayTemplate.layout_type >= DisplayTemplate.LAYOUT_OFFER_1) {
                    // content0 alone carries the offer media
                    if (mDisplayTemplate.layout_type != DisplayTemplate.LAYOUT_OFFER_2 &&
                            mDisplayTemplate.layout_type != DisplayTemplate.LAYOUT_OFFER_5 &&
                            mDisplayTemplate.layout_type != DisplayTemplate.LAYOUT_OFFER_8 &&
                            mDisplayTemplate.layout_type != DisplayTemplate.LAYOUT_OFFER_11 &&
                            mDisplayTemplate.layout_type != DisplayTemplate.LAYOUT_OFFER_14) {
                        // content0 becomes a single-item playlist holding the offer image, 540 by
                        // 1586 with no rotation. FileIO.getSize returns text that is parsed to
                        // int; a lookup or parse failure is printed and leaves content0 changed
                        // only as far as it had got.
                        try {
                            DisplayTemplate.Content content0 = mDisplayTemplate.getContentByIndex(0);
                            String offerName = FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri);
                            int offerSize = Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.uri));
                            content0.setSelectedImage(true);
                            content0.selectedPlayList.clear();
                            content0.addContent(mDisplayTemplate.mOfferContent.uri,
                                    offerName,
                                    offerSize);
                            content0.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                            content0.mWidth = 540;
                            content0.mHeight = 1586;
                            content0.setRotationTime(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else { // reconstruct content0 and content1
                        try {
                            // For the five listed layouts the screen is split. content0 holds the
                            // user's first media at 540 by 405, keeping the scale type of the old
                            // first playlist item, and content1 holds the offer image at 540 by
                            // 1181. 405 plus 1181 gives the 1586 height that the single-offer case
                            // gives content0. The scale type is read before the playlist is
                            // cleared, because the list is empty afterwards.
                            DisplayTemplate.Content content0 = mDisplayTemplate.getContentByIndex(0);
                            int scale_type = content0.selectedPlayList.get(0).scale_type;
                            String firstName = FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.user_first_uri);
                            int firstSize = Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.user_first_uri));
                            String offerName = FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri);
                            int offerSize = Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.uri));
                            content0.setSelectedImage(true);
                            content0.selectedPlayList.clear();

                            DisplayTemplate.Content offerContent = mDisplayTemplate.getContentByIndex(0);

                            content0.addContent(mDisplayTemplate.mOfferContent.user_first_uri,
                                    firstName,
                                    firstSize,
                                    scale_type);
                            content0.setMediaType(content0.mMediaType);
                            content0.mWidth = 540;
                            content0.mHeight = 405;
                            content0.setRotationTime(0);

                            DisplayTemplate.Content content1 = mDisplayTemplate.getContentByIndex(1);
                            content1.setSelectedImage(true);
                            content1.selectedPlayList.clear();
                            content1.addContent(mDisplayTemplate.mOfferContent.uri,
                                    offerName,
                                    offerSize);
                            content1.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                            content1.mWidth = 540;
                            content1.mHeight = 1181;
                            content1.setRotationTime(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // OK and reload stay disabled during the send; the EVENT_END_SEND_MEDIA case turns
                // OK back on.
                mOk.setEnabled(false);
                mReload.setEnabled(false);
                mReload.setVisibility(View.INVISIBLE);

                // New lists on each press, so a second press does not carry over devices from an
                // earlier selection.
                mDevices = new ArrayList<>();
                mTemplateIDs = new ArrayList<Integer>();
                mFailedDevices = new ArrayList<>();
                for (int i = 0; i < mCheckBoxs.size(); i++) {
                    if (!mCheckBoxs.get(i).isChecked()) {
                        continue;
                    }
                    // The tag is "deviceId:role". The role is the part after the last colon and
                    // the ID is everything before it, so IDs that contain colons survive. Example:
                    // "A:B:Master" gives role "Master", and substring(0, 10 - 6 - 1) gives "A:B".
                    String tag = (String) mCheckBoxs.get(i).getTag();
                    String tmp[] = tag.split(":");
                    String role = tmp[tmp.length - 1];
                    String deviceID = tag.substring(0, tag.length() - role.length() - 1);
                    // A device that the global set no longer returns for this ID and role is
                    // skipped without notice.
                    ThermalSensingSolution device = GlobalDeviceDataSet.getDeviceWithId(deviceID, role);
                    if (device != null) {
                        // Index i is shared with mLocalDeviceStatus, which holds one entry per
                        // checkbox.
                        device.isLocalNetwork = mLocalDeviceStatus.get(i);
                        mDevices.add(device);
                    }
                }
                // With nothing selected, the caller gets 5303 and the dialog closes without
                // starting a thread, so a SendMediaThread always gets at least one device.
                if (mDevices.size() <= 0) {
                    Message message = mCallerHandler.obtainMessage();
                    message.what = 5303;
                    mCallerHandler.sendMessage(message);
                    onDismiss();
                }
                else {
                    // The thread is started from the handler case rather than here; that case also
                    // shows the upload dialog with the thread's totals.
                    sendMediaThread = (new SendMediaThread(mDevices, mDisplayTemplate));
                    mHandler.sendEmptyMessage(EVENT_STRAT_SEND_MEDIA);
                }
            }
        });

        mCancel = findViewById(R.id.Button_template_apply_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog is dismissed, so any scan reply or thread message still
                // queued for mHandler is ignored.
                mForceCancel = true;
                Message message = mCallerHandler.obtainMessage();
                message.what = 5303;
                mCallerHandler.sendMessage(message);
                onDismiss();
            }
        });

        mReload = findViewById(R.id.button_custom_apply_template_device_reload);
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload acts only while rows are shown. It clears the views and the checkbox list
                // before the scan, so that makeDevice, called at the end of the chain, rebuilds
                // both with matching indices.
                if (mApplyDeviceList.getChildCount() != 0) {
                    mApplyDeviceList.removeAllViews();
                    mCheckBoxs.clear();
                    UpdateGates();
                }
            }
        });
    }

    /**
     * Adds one row per device of the sorted global list: a checkbox tagged "deviceId:role" and a
     * name label. It appends to the existing views and to mCheckBoxs but recreates
     * mLocalDeviceStatus, so callers clear the rows and checkboxes first. A row is disabled and
     * grayed when the device is unavailable or its model type is "face_tst"; availability comes
     * from the last scan, including the version check in case 3004.
     */
    private void makeDevice() {
        ThermalSensingSolution device;
        ArrayList<ThermalSensingSolution> tssList = GlobalDeviceDataSet.getSortedTssList();
        mLocalDeviceStatus = new ArrayList<>();
        for (int i = 0; i < tssList.size(); i++) {
            device = tssList.get(i);

            LinearLayout deviceRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams linearLayoutParams0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayoutParams0.setMargins(0, 25, 0, 0);
            deviceRow.setLayoutParams(linearLayoutParams0);
            deviceRow.setOrientation(LinearLayout.HORIZONTAL);
            deviceRow.setGravity(Gravity.LEFT);

            TextView text = new TextView(mContext);
            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayoutParams1.setMargins(10, 0, 10, 10);
            text.setLayoutParams(linearLayoutParams1);
            text.setText(device.getName());

            CheckBox cb = new CheckBox(mContext);
            cb.setButtonDrawable(mContext.getDrawable(R.drawable.custom_checkbox));
            String tag = device.getDeviceId() + ":" + device.getmRole();
            cb.setTag(tag);
            mCheckBoxs.add(cb);

            boolean localable = !device.getModelType().equals("face_tst");

            // unavailable devices and face_tst models can't be selected
            if (!device.isAvailable() || !localable) {
                cb.setEnabled(false);
                text.setEnabled(false);
                text.setTextColor(mContext.getColor(R.color.gray_light));
            } else {
                text.setTextColor(mContext.getColor(R.color.black));
            }
            // Tapping the label toggles the checkbox. A disabled label delivers no clicks, so
            // grayed rows cannot be selected this way either.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.performClick();
                }
            });

            deviceRow.addView(cb);
            deviceRow.addView(text);
            mApplyDeviceList.addView(deviceRow);
            // One entry per row, kept in step with mCheckBoxs by index.
            mLocalDeviceStatus.add(true);
        }
    }

    /**
     * Dismisses through mDialog, which the constructor set to this dialog.
     */
    public void onDismiss() {
        mDialog.dismiss();
    }

    private ArrayList<ThermalSensingSolution> mFailedDevices;
    private ArrayList<Integer> mTemplateIDs;

    /**
     * Runs on the looper of the thread that builds the dialog. Codes 3001 to 3004 drive the scan
     * rounds in that order, and the EVENT_ codes, EVENT_SEND_CONTENT_TERMINATE and 5408 deal with
     * the send. Every case returns false, which lets the Handler's own handleMessage run
     * afterwards; that method does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mForceCancel)
                return false;

            switch (msg.what) {
                // Masters have been probed; next, each available master is expanded into its
                // gates.
                case 3001:
                    Log.d("Read_DB", "PAGE3_SCAN_GATE_DONE");
                    UpdateMasterGates();
                    break;
                // The gate list is rebuilt; next, every entry of it is probed.
                case 3002:
                    Log.d("Read_DB", "PAGE3_SCAN_MASTER_GATE_DONE");
                    UpdateallGates();
                    break;
                case 3003:
                    Log.d("Read_DB", "PAGE3_SCAN_ALL_GATE_DONE");
                    // Third round: reads each gate's mobile settings to get its app version. The
                    // counters are reset here for this round; an empty list posts 3004 at once and
                    // the loop below sends nothing.
                    totalGateCount = newGateList.size();
                    gateCount = 0;
                    if (totalGateCount == 0)
                        mHandler.sendEmptyMessage(3004);

                    for (ThermalSensingSolution tss : CustomTemplateApplyDialog.this.newGateList) {
                        CustomHttpManager
                                .getApiService(tss.getAddress(), tss.getModelType())
                                .getMobileSetting(tss.getLocalKey())
                                .enqueue(new CustomCallback<CustomHttpManager.Settings>(mContext) {
                                    @Override
                                    public void onResponse(Call<CustomHttpManager.Settings> call,
                                                           Response<CustomHttpManager.Settings> response) {
                                        // A null body, a string result of "false" or a transport
                                        // failure still counts toward the round, and leaves that
                                        // gate's software version as it was.
                                        if (response.body() == null) {
                                            gateCount++;
                                            if (gateCount >= totalGateCount)
                                                mHandler.sendEmptyMessage(3004);
                                            return;
                                        }
                                        CustomHttpManager.Settings res = response.body();
                                        if (res.getResult().equals("false")) {
                                            Log.e("Read_DB", "Wrong key");
                                            gateCount++;
                                            if (gateCount >= totalGateCount)
                                                mHandler.sendEmptyMessage(3004);
                                            return;
                                        }
                                        // The settings message is read through a Gson tree; a
                                        // missing app_version stores an empty string as the
                                        // version. Example: {"app_version":"2.0.3"} stores
                                        // "2.0.3".
                                        JsonObject res2 = (new Gson().toJsonTree(res.getMessage()).getAsJsonObject());
                                        String version = "";
                                        if (res2.get("app_version") != null)
                                            version = res2.get("app_version").getAsString();

                                        tss.setSoftware_version(version);

                                        gateCount++;
                                        if (gateCount >= totalGateCount)
                                            mHandler.sendEmptyMessage(3004);
                                    }

                                    @Override
                                    public void onFailure(Call<CustomHttpManager.Settings> call, Throwable t) {
                                        super.onFailure(call, t);
                                        gateCount++;
                                        if (gateCount >= totalGateCount)
                                            mHandler.sendEmptyMessage(3004);
                                    }
                                });
                    }
                    break;
                case 3004:
                    Log.d("Read_DB", "PAGE3_GET_SW_VERSION_DONE");
                    // The scanned list becomes the global device list and is saved to
                    // deviceList.txt, one toString line per device, after the old file has been
                    // removed.
                    GlobalDeviceDataSet.getInstance();
                    GlobalDeviceDataSet.setTss(newGateList);
                    FileIO.removeFile(mContext, "deviceList.txt");
                    if (!newGateList.isEmpty())
                        for (ThermalSensingSolution tss : newGateList) {
                            FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", tss.toString());
                        }

                    {
                        GlobalDeviceDataSet.getInstance();
                        ArrayList<ThermalSensingSolution> gateList = GlobalDeviceDataSet.getTss();
                        // Version gate. A version starting with "1" is accepted only when it is
                        // exactly "1.2.8"; one starting with "2" must not rank below "2.0.2" by
                        // FileIO.getVersionCode. A rejected device gets old_version_invalid and is
                        // marked unavailable, so makeDevice grays its row. Any other version, the
                        // empty string included, is left untouched. Example: "1.2.7" and "1.3.0"
                        // are both rejected.
                        for (ThermalSensingSolution tss : gateList) {
                            String version = tss.getSoftware_version();
                            if (version.startsWith("1")) {
                                if ("1.2.8".equals(version))
                                    tss.old_version_invalid = false;
                                else {
                                    tss.old_version_invalid = true;
                                    tss.setAvailable(false);
                                }
                            } else if (version.startsWith("2")) {
                                if(FileIO.getVersionCode(version) < FileIO.getVersionCode("2.0.2")) {
                                    tss.old_version_invalid = true;
                                    tss.setAvailable(false);
                                } else
                                    tss.old_version_invalid = false;
                            }
                        }
                    }

                    // Rows are rebuilt from the updated list; reload cleared the old rows and
                    // checkboxes before the scan began.
                    makeDevice();
                    mReload.setEnabled(true);
                    mReload.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                    mProgress.setOnClickListener(null);
                    break;

                // Starts the worker and shows the upload dialog, set up with the thread's device
                // and file totals and reset to zero progress.
                case EVENT_STRAT_SEND_MEDIA:
                    if (sendMediaThread != null) {
                        sendMediaThread.start();
                    }
                    mediaUploadDialog.setTotalFiles(sendMediaThread.getTotalFiles());
                    mediaUploadDialog.setTotalDevices(sendMediaThread.getTotalDevices());
                    mediaUploadDialog.setCancelable(false);
                    mediaUploadDialog.show();
                    mediaUploadDialog.setProgress(0, 0, 0);
                    break;

                case EVENT_END_SEND_MEDIA:
                    // arg1 carries the run's result code from state 200: 0 when no device was
                    // marked failed, -1 when any device failed, and -2 when any device failed the
                    // storage check. Only -2 is shown as fatal. obj is the thread's list of failed
                    // devices.
                    int result_code = msg.arg1;
                    ArrayList<ThermalSensingSolution> failedDevices = (ArrayList<ThermalSensingSolution>) msg.obj;
                    boolean is_fatal = false;
                    if (result_code == -2)
                        is_fatal = true;

                    mOk.setEnabled(true);
                    mProgress.setVisibility(View.GONE);
                    mediaUploadDialog.onDismiss();
                    String title = mContext.getString(R.string.txt_template_apply);
                    // The result dialog's button, not this dialog, sends 5303 to the caller,
                    // because this dialog is dismissed right after the result dialog is shown.
                    CustomTemplateApplyResultDialog applyResultDialog = new CustomTemplateApplyResultDialog(mContext, failedDevices, title, is_fatal, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = mCallerHandler.obtainMessage();
                            message.what = 5303;
                            mCallerHandler.sendMessage(message);
                        }
                    });
                    applyResultDialog.setCancelable(false);
                    applyResultDialog.show();
                    onDismiss();
                    break;

                // Posted by the worker after it leaves its loop on terminate; this case dismisses
                // the dialog and shows the cancel notice.
                case Event.EVENT_SEND_CONTENT_TERMINATE:
                    sendMediaThread.stopThread();
                    dismiss();
                    if (cancelDlg != null)
                        cancelDlg.show();
                    break;

                // Only asks the worker to stop. It finishes its current step, leaves the loop and
                // posts EVENT_SEND_CONTENT_TERMINATE.
                case 5408:
                    sendMediaThread.stopThread();
                    break;

                // arg1 is the file count so far and arg2 the device index, and the percentage
                // comes from GetProgress. Example: 3 of 10 files on local devices gives 30.
                case EVENT_PERCENT_SEND_MEDIA:
                    int currentFiles = msg.arg1;
                    int currentDevice = msg.arg2;
                    int progress = sendMediaThread.GetProgress();
                    mediaUploadDialog.setProgress(currentDevice, currentFiles, progress);
                    Log.d("Read_DB", "Current Progress = " + currentFiles + ", " + currentDevice + ", " + progress);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Sends media and the template to each device in turn, driven by internalState. 0 picks the
     * transport, 500 waits for a WebRTC data channel, 300 and 301 check storage, 1 to 4 compare
     * the three playlists with media already on the device, and 5 to 8 upload the missing files
     * one by one. 100 to 102 send the template and, for remote devices, apply it; 400 moves to the
     * next device, and 200 applies the template on local devices and reports the result. Each
     * request method sets processing and its callback clears it, while the waiting state polls
     * every 10 ms.
     */
    private class SendMediaThread extends Thread {
        private boolean running;
        private boolean terminate;

        private ArrayList<ThermalSensingSolution> mDevicesToBeSentMedia;
        private DisplayTemplate mToBeSentDisplayTemplate;
        private ArrayList<ThermalSensingSolution> mDevicesToFailed;

        private int totalFiles;
        private int currentFiles;
        private int totalDevices;
        private int totalFilesPerDevice;
        private int currentFilesPerDevice;

        private long totalSizeToUpload;
        private long uploadedSize;

        /**
         * Files missing on the current device, queued by CheckImage and uploaded in states 6 to 8;
         * state 1 clears the queue for each device.
         */
        ArrayList<MediaTransfer> uriArrayList;
        /**
         * One entry per device, filled with 0 at the start of run so that set(index) works. An
         * entry becomes the template ID on success, -1 on failure, or -2 when the device's storage
         * use is 80% or more.
         */
        ArrayList<Integer> sentResult;
        /**
         * The template's own playlists. CheckImage and SendMedia write each device's media IDs
         * into these items, so the template JSON built in state 100 carries the IDs of the device
         * being served at that moment.
         */
        ArrayList<DisplayTemplate.PlayList> PlayList0;
        ArrayList<DisplayTemplate.PlayList> PlayList1;
        ArrayList<DisplayTemplate.PlayList> PlayList2;

        ThermalSensingSolution tss;
        int internalState = 0;
        int deviceIndex = 0;
        int sent_index = 0;
        /**
         * processing is true while a request is outstanding, and processing_result holds its
         * outcome. Callbacks set the result before clearing processing, so once a polling state
         * sees processing false the result is final. Both are volatile, so the worker thread sees
         * writes made by the callbacks.
         */
        volatile boolean processing;
        /**
         * Main-looper handler used only to create the WebRTC client one second after it is
         * requested.
         */
        Handler mWorkHandler = new Handler(Looper.getMainLooper());
        volatile boolean processing_result;
        /**
         * Percentage for remote transfers, parsed from keep-alive messages; GetProgress returns it
         * for devices not on the local network.
         */
        int sent_progress;

        /**
         * Pairs a playlist item with its content's media type and content index; the media type
         * later becomes the upload's "thisFolder" value and the item's model_id.
         */
        private class MediaTransfer{
            DisplayTemplate.PlayList playList;
            private int media_type, idx;
            public MediaTransfer(DisplayTemplate.PlayList list, int type, int idx) {
                this.playList = list;
                this.media_type = type;
                this.idx = idx;
            }
            public int getMedia_type() {
                return media_type;
            }
            public void setMedia_type(int media_type) {
                this.media_type = media_type;
            }
            public int getIdx() {
                return idx;
            }
            public void setIdx(int idx) {
                this.idx = idx;
            }
            public DisplayTemplate.PlayList getPlayList() {
                return playList;
            }
            public void setPlayList(DisplayTemplate.PlayList list) {
                this.playList = list;
            }
        }

        /**
         * Captures the three playlists and computes the totals the upload dialog shows. Example:
         * two devices with playlists of 3, 1 and 0 items give 4 files per device; a URL in
         * content0 makes it 5, and totalFiles becomes 10.
         */
        public SendMediaThread(ArrayList<ThermalSensingSolution> devices, DisplayTemplate displayTemplate) {
            mDevicesToBeSentMedia = devices;
            mToBeSentDisplayTemplate = displayTemplate;
            // every target device is treated as reachable on the local network
            for (ThermalSensingSolution tss : mDevicesToBeSentMedia)
                tss.isLocalNetwork = true;
            PlayList0 = mToBeSentDisplayTemplate.getContentByIndex(0).selectedPlayList;
            PlayList1 = mToBeSentDisplayTemplate.getContentByIndex(1).selectedPlayList;
            PlayList2 = mToBeSentDisplayTemplate.getContentByIndex(2).selectedPlayList;
            mDevicesToFailed = new ArrayList<>();
            uriArrayList = new ArrayList<>();
            sentResult = new ArrayList<>();

            totalDevices = mDevicesToBeSentMedia.size();
            totalFilesPerDevice = PlayList0.size() + PlayList1.size() + PlayList2.size();
            // If content0 has a URL with media type 4, it counts as one more file per device
            if (!mToBeSentDisplayTemplate.getContentByIndex(0).getUrl().equals("") &&
                    mToBeSentDisplayTemplate.getContentByIndex(0).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_URL)
                totalFilesPerDevice++;
            totalFiles = totalDevices * totalFilesPerDevice;
            currentFiles = 0;
        }

        public int getTotalDevices() {
            return totalDevices;
        }
        public int getTotalFilesPerDevice() {
            return totalFilesPerDevice;
        }
        public int getTotalFiles() {
            return totalFiles;
        }

        /**
         * Asks the device which media it stores for this content's media type, and compares each
         * item of playlist playListIdx with them. A match copies the device's ID, name and model
         * ID into the item; no match queues a MediaTransfer. A URL content needs no files and
         * succeeds without a request, leaving processing as the previous callback left it, so
         * state 3 can move on. An index other than 0 to 2 fails without a request.
         */
        private void CheckImage(int playListIdx, ThermalSensingSolution tss, int deviceIndex) {
            Log.d("Read_DB", "Check Image started : " + playListIdx);
            int media_type = this.mToBeSentDisplayTemplate.getContentByIndex(playListIdx).mMediaType;
            if (media_type == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                processing_result = true;
                return;
            }
            String mediaTypeStr = "";
            // Images are queried with "2" and every other non-URL media type with "3".
            if (media_type == DisplayTemplate.Content.CONTENT_TYPE_IMAGE)
                mediaTypeStr = "2";
            else
                mediaTypeStr = "3";

            processing_result = false;
            processing = true;
            ArrayList<DisplayTemplate.PlayList> mediaList;
            if (playListIdx == 0)
                mediaList = PlayList0;
            else if (playListIdx == 1)
                mediaList = PlayList1;
            else if (playListIdx == 2)
                mediaList = PlayList2;
            else {
                processing_result = false;
                processing = false;
                return;
            }
            if (tss.isLocalNetwork) {
                Call<CustomHttpManager.Media> call = CustomHttpManager
                        .getApiService(tss.getAddress(), tss.getModelType())
                        .getMedia(tss.getLocalKey(), mediaTypeStr);
                call.enqueue(new CustomCallback<CustomHttpManager.Media>(CustomTemplateApplyDialog.this.mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.Media> call, Response<CustomHttpManager.Media> response) {
                        super.onResponse(call, response);
                        CustomHttpManager.Media media = response.body();
                        // Each failure path marks the device -1 in sentResult, adds it to
                        // mDevicesToFailed and clears processing while processing_result stays
                        // false, so state 3 moves to 400.
                        if (media == null) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "Check Image0 response.body() is null");
                            processing = false;
                            return;
                        }
                        // media already stored on the device with the same name and size is not sent again
                        if (response.isSuccessful()) {
                            if (response.body().getResult().equals("true")) {
                                ArrayList<Object> medias = response.body().getMedias();
                                if (medias != null) {
                                    try {
                                        for (DisplayTemplate.PlayList playList : mediaList) {
                                            boolean alreadyUploaded = false;
                                            // Example: an item named "a.mp4" of size 1000 matches
                                            // a stored entry with the same name and size 1000; an
                                            // entry of size 999 does not match, so the file is
                                            // uploaded again.
                                            for (int i = 0; i < medias.size(); i++) {
                                                JsonObject medias0 = (new Gson().toJsonTree(medias.get(i)).getAsJsonObject());
                                                if (playList.play_name.equals(medias0.get("name").getAsString()) &&
                                                        (playList.size) == (medias0.get("size").getAsInt())) {
                                                    playList.play_id = medias0.get("id").getAsInt();
                                                    playList.play_name = medias0.get("name").getAsString();
                                                    playList.model_id = medias0.get("model_id").getAsInt();
                                                    alreadyUploaded = true;
                                                    break;
                                                }
                                            }
                                            if (!alreadyUploaded) {
                                                MediaTransfer mediaTransfer = new MediaTransfer(playList, media_type, playListIdx);
                                                uriArrayList.add(mediaTransfer);
                                            }
                                        }
                                        processing_result = true;
                                    } catch (Exception e) {
                                        Log.e("Read_DB", "CheckImage0 failed : " + e.toString());
                                        mDevicesToFailed.add(tss);
                                        sentResult.set(deviceIndex, -1);
                                    }
                                } else {
                                    // A true result without a media list passes the check without
                                    // queueing any file.
                                    processing_result = true;
                                }
                            } else {
                                mDevicesToFailed.add(tss);
                                sentResult.set(deviceIndex, -1);
                                Log.e("Read_DB", "Check Image0 failed 1");
                            }
                        } else {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.e("Read_DB", "Check Image0 failed 2");
                        }
                        processing = false;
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
                // The remote branch sends the same query as a get_media command through the WebRTC
                // command manager and applies the same name-and-size matching to the returned
                // medias array.
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", mediaTypeStr);
                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                            "get_media",
                            tss.getAddress(),
                            tss.getLocalKey(),
                            tss.getModelType(),
                            null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String obj) {
                                    JsonObject rxObj = (JsonObject) new JsonParser().parse(obj);
                                    if (rxObj.get("result") != null) {
                                        if (rxObj.get("result").getAsBoolean() == false) {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -1);
                                            Log.e("Read_DB", "Check Image0 failed 1");
                                        } else {
                                            JsonArray array = rxObj.get("medias").getAsJsonArray();
                                            if (array != null) {
                                                try {
                                                    for (DisplayTemplate.PlayList playList : mediaList) {
                                                        boolean alreadyUploaded = false;
                                                        for (int i = 0; i < array.size(); i++) {
                                                            JsonObject medias0 = (new Gson().toJsonTree(array.get(i)).getAsJsonObject());
                                                            if (playList.play_name.equals(medias0.get("name").getAsString()) &&
                                                                    (playList.size) == (medias0.get("size").getAsInt())) {
                                                                playList.play_id = medias0.get("id").getAsInt();
                                                                playList.play_name = medias0.get("name").getAsString();
                                                                playList.model_id = medias0.get("model_id").getAsInt();
                                                                alreadyUploaded = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!alreadyUploaded) {
                                                            MediaTransfer mediaTransfer = new MediaTransfer(playList, media_type, playListIdx);
                                                            uriArrayList.add(mediaTransfer);
                                                        }
                                                    }
                                                    processing_result = true;
                                                } catch (Exception e) {
                                                    Log.e("Read_DB", "CheckImage0 failed : " + e.toString());
                                                    mDevicesToFailed.add(tss);
                                                    sentResult.set(deviceIndex, -1);
                                                    processing = false;
                                                }
                                            } else {
                                                processing_result = true;
                                            }
                                        }
                                    }
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String obj) {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "Check Image0 failed 2 : " + obj);
                                    processing = false;
                                }
                            });
                    client.getCommandManager().submit(essentialData, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Wraps one playlist item as form field "files[0]" named by play_name, with a
         * ProgressRequestBody that streams it from its URI. Each progress report is added to
         * uploadedSize, and the dialog gets that share of totalSizeToUpload from state 5. Example:
         * 500,000 of 2,000,000 bytes gives 25.
         */
        private MultipartBody.Part createMultiBodyPartData(DisplayTemplate.PlayList playList) {
            String name = playList.play_name;
            return MultipartBody.Part.createFormData("files[0]", name,
                    new ProgressRequestBody(playList.uri,
                            name,
                            "files[0]",
                            mContext.getContentResolver(), new ProgressRequestBody.UploadCallbacks() {
                        @Override
                        public void onProgressUpdate(int progress) {
                            uploadedSize += progress;
                            int progressPer = (int)(100.0 * uploadedSize / totalSizeToUpload);
                            mediaUploadDialog.setProgress(deviceIndex, currentFiles, progressPer);
                        }
                    })
            );
        }

        /**
         * Uploads one file to the device, with model_id sent as the "thisFolder" form part. On
         * success the reply's media_id becomes the item's play_id and model_id is parsed into the
         * item, so the template sent later refers to this upload. A true result whose message
         * lacks media_id, or is not JSON, still counts as success and leaves the item's earlier
         * IDs in place.
         */
        private void SendMedia(ThermalSensingSolution tss, DisplayTemplate.PlayList playList, String model_id, int deviceIndex) {
            Log.d("Read_DB", "Send media started");
            processing = true;
            processing_result = false;
            if (tss.isLocalNetwork) {
                MultipartBody.Part requestBody = createMultiBodyPartData(playList);
                MultipartBody.Part requestBodyStr = MultipartBody.Part.createFormData("thisFolder", model_id);

                Call<CustomHttpManager.CommonResponse> call = CustomHttpManager
                        .getApiService(tss.getAddress(), 150, tss.getModelType())
                        .postMediaStore(tss.getLocalKey(),
                                requestBodyStr,
                                requestBody);
                call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(CustomTemplateApplyDialog.this.mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.CommonResponse> call,
                                           Response<CustomHttpManager.CommonResponse> response) {
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendImages response.body() is null");
                            processing = false;
                            return;
                        }
                        if (response.body().getResult() == true) {
                            super.onResponse(call, response);
                            if (response.body() == null) {
                                mDevicesToFailed.add(tss);
                                sentResult.set(deviceIndex, -1);
                                Log.d("Read_DB", "SendImages response.body() is null");
                                processing = false;
                                return;
                            }
                            String message = response.body().getMessage();
                            try {
                                JSONObject jsonObj = new JSONObject(message);
                                if (jsonObj.has("media_id")) {
                                    int media_id = jsonObj.getInt("media_id");
                                    playList.play_id = media_id;
                                    playList.model_id = Integer.parseInt(model_id);
                                    Log.d("Read_DB", "send media success : " + playList.play_name
                                            + ", " + playList.play_id + ", " + playList.model_id);
                                } else
                                    Log.d("Read_DB", "send media success : " +  message);
                            } catch (org.json.JSONException e ) {
                                e.printStackTrace();
                            }
                            processing_result = true;
                        } else {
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
                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                            "post_media_store",
                            tss.getAddress(),
                            tss.getLocalKey(),
                            tss.getModelType(),
                            null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String obj) {
                                    Log.d("Read_DB", "post_media_store :" + obj);
                                    JsonObject rxObj = (JsonObject) new JsonParser().parse(obj);
                                    if (rxObj.get("result") != null) {
                                        if (rxObj.get("result").getAsBoolean() == false) {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -1);
                                            Log.d("Read_DB", "SendImages failed 1");
                                        } else {
                                            try {
                                                JSONObject jsonObj = new JSONObject(rxObj.get("message").getAsString());
                                                if (jsonObj.has("media_id")) {
                                                    int media_id = jsonObj.getInt("media_id");
                                                    playList.play_id = media_id;
                                                    playList.model_id = Integer.parseInt(model_id);
                                                    Log.d("Read_DB", "send media success : " + playList.play_name
                                                            + ", " + playList.play_id + ", " + playList.model_id);
                                                } else
                                                    Log.d("Read_DB", "send media success : " +  jsonObj.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            processing_result = true;
                                        }
                                    }
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String obj) {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "SendImages failed 2 : " + obj);
                                    processing = false;
                                }
                            });
                    // The remote branch sends the file in chunks through the command manager
                    // instead of as a multipart form.
                    client.getCommandManager().chunkFileSubmit(mContext, essentialData, playList.uri, 1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Reads the device's storage use and lets the device go on only below 80%. use_perc is a
         * percentage string whose last character is dropped before parsing. Example: "75%" gives
         * 75 and passes; "80%" gives 80, marks the device -2 and adds it to mDevicesToFailed,
         * which makes the whole run report a fatal result.
         */
        private void CheckCapacity(ThermalSensingSolution tss, int deviceIndex) {
            processing = true;
            processing_result = false;
            if (tss.isLocalNetwork) {
                Call<CustomHttpManager.Default> call = CustomHttpManager
                        .getApiService(tss.getAddress(), tss.getModelType())
                        .getStorage(tss.getLocalKey());
                call.enqueue(new CustomCallback<CustomHttpManager.Default>(CustomTemplateApplyDialog.this.mContext) {
                    @Override
                    public void onResponse(Call<CustomHttpManager.Default> call,
                                           Response<CustomHttpManager.Default> response) {
                        CustomHttpManager.Default d = response.body();
                        if (d == null) {
                            mDevicesToFailed.add(tss);
                            Log.d("Read_DB", "Check storage response.body() is null");
                            processing = false;
                            sentResult.set(deviceIndex, -1);
                            return;
                        }
                        Object object = d.getMessage();
                        JsonObject jsonObj = (new Gson().toJsonTree(object).getAsJsonObject());
                        String use_perc = jsonObj.get("use_perc").getAsString();
                        int use_perc_int = Integer.parseInt(use_perc.substring(0, use_perc.length() - 1));
                        if (use_perc_int < 80)
                            processing_result = true;
                        else {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -2);
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<CustomHttpManager.Default> call, Throwable t) {
                        mDevicesToFailed.add(tss);
                        Log.d("Read_DB", "Check storage failed : " + t.toString());
                        processing = false;
                        sentResult.set(deviceIndex, -1);
                    }
                });
            } else {
                CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                        "get_storage",
                        tss.getAddress(),
                        tss.getLocalKey(),
                        tss.getModelType(),
                        null,
                        new CommandManager.ResultCallback() {
                            @Override
                            public void onSuccess(String obj) {
                                // The remote reply carries the same use_perc string inside its
                                // message object.
                                JsonObject rxObj = (JsonObject) new JsonParser().parse(obj);
                                if (rxObj.get("result") != null) {
                                    if (rxObj.get("result").getAsBoolean() == false) {
                                        processing = false;
                                    } else {
                                        JsonObject jsonObj = rxObj.get("message").getAsJsonObject();
                                        String use_perc = jsonObj.get("use_perc").getAsString();
                                        int use_perc_int = Integer.parseInt(use_perc.substring(0, use_perc.length() - 1));
                                        if (use_perc_int < 80)
                                            processing_result = true;
                                        else {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -2);
                                        }
                                        processing = false;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String obj) {
                                mDevicesToFailed.add(tss);
                                Log.d("Read_DB", "Check storage failed : " + obj);
                                processing = false;
                                sentResult.set(deviceIndex, -1);
                            }
                        });
                client.getCommandManager().submit(essentialData);
            }
        }

        /**
         * Serialises contents 0 to 2 into JSON strings and adds the optional text box, then posts
         * them as a new template with ID 0. Each content holds rotation_time, an optional url,
         * media_type, width, height, scale_type and a selected_list of media IDs, names, model IDs
         * and scale types. The media IDs come from the playlist items that CheckImage and
         * SendMedia just updated for this device. On success, the reply's template_id is stored in
         * sentResult for this device.
         */
        private void SendTemplate(ThermalSensingSolution tss, int deviceIndex) {
            Log.d("Read_DB", "SendTemplate started : ");
            processing = true;
            processing_result = false;
            JSONObject jsonContent0 = new JSONObject();
            String content0;
            String content1;
            String content2;
            String text_box = "";
            DisplayTemplate.Content c0 = mToBeSentDisplayTemplate.contentLists.get(0);

            try {
                // regarding Content0
                jsonContent0.put("rotation_time", c0.mRotationTime);
                if (c0.mURL != null && !"".equals(c0.mURL))
                    jsonContent0.put("url", c0.mURL);
                jsonContent0.put("media_type", c0.mMediaType);
                jsonContent0.put("width", c0.mWidth);
                jsonContent0.put("height", c0.mHeight);
                jsonContent0.put("scale_type", c0.scaleType);
                JSONArray selected_list = new JSONArray();

                int size = c0.selectedPlayList.size();
                for (int i = 0; i < size; i++) {
                    DisplayTemplate.PlayList mediaPlayList = c0.selectedPlayList.get(i);
                    JSONObject playListJson = new JSONObject();
                    playListJson.put("media_id", mediaPlayList.play_id);
                    playListJson.put("media_name", mediaPlayList.play_name);
                    playListJson.put("media_model_id", mediaPlayList.model_id);
                    playListJson.put("media_scale_type", mediaPlayList.scale_type);
                    mDisplayTemplate.contentLists.get(0).selectedPlayList.get(i);
                    selected_list.put(playListJson);
                }
                jsonContent0.put("selected_list", selected_list);
                content0 = jsonContent0.toString();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                // A content that fails to serialise is sent as an empty string, and the send goes
                // on.
                content0 = "";
            }

            JSONObject jsonContent1 = new JSONObject();
            DisplayTemplate.Content c1 = mToBeSentDisplayTemplate.contentLists.get(1);
            try {
                jsonContent1.put("rotation_time", c1.mRotationTime);
                if (c1.mURL != null && !"".equals(c1.mURL))
                    jsonContent1.put("url", c1.mURL);
                jsonContent1.put("media_type", c1.mMediaType);
                jsonContent1.put("width", c1.mWidth);
                jsonContent1.put("height", c1.mHeight);
                jsonContent1.put("scale_type", c1.scaleType);
                JSONArray selected_list = new JSONArray();
                for (int i = 0; i < c1.selectedPlayList.size(); i++) {
                    DisplayTemplate.PlayList mediaPlayList = c1.selectedPlayList.get(i);
                    JSONObject playListJson = new JSONObject();
                    playListJson.put("media_id", mediaPlayList.play_id);
                    playListJson.put("media_name", mediaPlayList.play_name);
                    playListJson.put("media_model_id", mediaPlayList.model_id);
                    playListJson.put("media_scale_type", mediaPlayList.scale_type);
                    selected_list.put(playListJson);
                }
                jsonContent1.put("selected_list", selected_list);
                content1 = jsonContent1.toString();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                content1 = "";
            }

            JSONObject jsonContent2 = new JSONObject();
            DisplayTemplate.Content c2 = mToBeSentDisplayTemplate.contentLists.get(2);
            try {
                jsonContent2.put("rotation_time", c2.mRotationTime);
                if (c2.mURL != null && !"".equals(c2.mURL))
                    jsonContent2.put("url", c2.mURL);
                jsonContent2.put("media_type", c2.mMediaType);
                jsonContent2.put("width", c2.mWidth);
                jsonContent2.put("height", c2.mHeight);
                jsonContent2.put("scale_type", c2.scaleType);
                JSONArray selected_list = new JSONArray();
                for (int i = 0; i < c2.selectedPlayList.size(); i++) {
                    DisplayTemplate.PlayList mediaPlayList = c2.selectedPlayList.get(i);
                    JSONObject playListJson = new JSONObject();
                    playListJson.put("media_id", mediaPlayList.play_id);
                    playListJson.put("media_name", mediaPlayList.play_name);
                    playListJson.put("media_model_id", mediaPlayList.model_id);
                    playListJson.put("media_scale_type", mediaPlayList.scale_type);
                    selected_list.put(playListJson);
                }
                jsonContent2.put("selected_list", selected_list);
                content2 = jsonContent2.toString();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                content2 = "";
            }

            if (mToBeSentDisplayTemplate.mTextBox != null) {
                JSONObject jsonTextBox = new JSONObject();
                DisplayTemplate.TextBox textBox = mToBeSentDisplayTemplate.mTextBox;
                try {
                    jsonTextBox.put("text", textBox.mStr);
                    jsonTextBox.put("X_coordinate", textBox.mDeviceX);
                    jsonTextBox.put("Y_coordinate", textBox.mDeviceY);
                    jsonTextBox.put("size", textBox.mSize);
                    jsonTextBox.put("color", textBox.mColor);
                    jsonTextBox.put("family", textBox.mFamily);
                    text_box = jsonTextBox.toString();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            // create the template to be sent to another devices
            DisplayTemplate displayTemplate =
                    new DisplayTemplate(0, mToBeSentDisplayTemplate.template_name,
                            mToBeSentDisplayTemplate.created_at,
                            mToBeSentDisplayTemplate.layout_type,
                            content0, content1, content2, text_box, true, mToBeSentDisplayTemplate.face_recognition);
            // need to update the DisplayTemplate information with the above sent contents...
            mToBeSentDisplayTemplate.content0 = content0;
            mToBeSentDisplayTemplate.content1 = content1;
            mToBeSentDisplayTemplate.content2 = content2;
            mToBeSentDisplayTemplate.text_box = text_box;
            if (tss.isLocalNetwork) {
                Call<DisplayTemplate> call = CustomHttpManager
                        .getApiService(tss.getAddress(), tss.getModelType())
                        .postNewTemplate(tss.getLocalKey(), displayTemplate);
                call.enqueue(new CustomCallback<DisplayTemplate>(CustomTemplateApplyDialog.this.mContext) {
                    @Override
                    public void onResponse(Call<DisplayTemplate> call,
                                           Response<DisplayTemplate> response) {
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendTemplate response.body() is null");
                            processing = false;
                            return;
                        }
                        DisplayTemplate res = response.body();
                        if (res.getResult().equals("true")) {
                            // Example: a message of {"template_id":12} stores 12 for this device;
                            // state 101 or state 200 later passes it to SetCurrentTemplate.
                            int template_id = (new Gson().toJsonTree(res.getMessage()).getAsJsonObject().get("template_id").getAsInt());
                            Log.d("Read_DB", "template ID = " + template_id);
                            sentResult.set(deviceIndex, template_id);
                            processing_result = true;
                        } else {
                            mDevicesToFailed.add(tss);
                            sentResult.set(deviceIndex, -1);
                            Log.d("Read_DB", "SendTemplate failed");
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<DisplayTemplate> call, Throwable t) {
                        super.onFailure(call, t);
                        mDevicesToFailed.add(tss);
                        sentResult.set(deviceIndex, -1);
                        Log.d("Read_DB", "SendTemplate failed 1");
                        processing = false;
                    }
                });
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("template_id", displayTemplate.template_id);
                    json.put("template_name",new String(displayTemplate.template_name.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("layout_type",displayTemplate.layout_type);
                    json.put("content0",new String(displayTemplate.content0.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("content1",new String(displayTemplate.content1.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("content2",new String(displayTemplate.content2.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("text_box",new String(displayTemplate.text_box.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("created_at",new String(displayTemplate.created_at.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("offer",new String(displayTemplate.offer.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                    json.put("face_recognition",displayTemplate.face_recognition);
                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                            "post_new_template",
                            tss.getAddress(),
                            tss.getLocalKey(),
                            tss.getModelType(),
                            null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String obj) {
                                    JsonObject rxObj = (JsonObject) new JsonParser().parse(obj);
                                    if (rxObj.get("result") != null) {
                                        if (rxObj.get("result").getAsBoolean() == false) {
                                            mDevicesToFailed.add(tss);
                                            sentResult.set(deviceIndex, -1);
                                            Log.d("Read_DB", "SendTemplate failed");
                                        } else {
                                            JsonObject jsonObj = (rxObj.get("message").getAsJsonObject());
                                            int template_id = jsonObj.get("template_id").getAsInt();
                                            Log.d("Read_DB", "template ID = " + template_id);
                                            sentResult.set(deviceIndex, template_id);
                                            processing_result = true;
                                        }
                                    }
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String obj) {
                                    mDevicesToFailed.add(tss);
                                    sentResult.set(deviceIndex, -1);
                                    Log.d("Read_DB", "SendTemplate failed 1");
                                    processing = false;
                                }
                            });
                    client.getCommandManager().submit(essentialData, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Applies the given template id on the device. Failures are collected in mDevicesToFailed.
         */
        private void SetCurrentTemplate(ThermalSensingSolution tss1, int id) {
            // The apply request needs only the ID, so a DisplayTemplate built from the ID alone is
            // sent.
            DisplayTemplate displayTemplate = new DisplayTemplate(id);
            Log.d("Read_DB", "SetCurrentTemplate started : " +  tss1.getName() + ", " + id + ", " + displayTemplate.getTemplate_id());
            // Both branches clear processing in their callbacks. State 200 polls for that in the
            // local branch, and state 102 in the remote branch.
            if (tss1.isLocalNetwork) {
                processing = true;
                Call<DisplayTemplate> call = CustomHttpManager
                        .getApiService(tss1.getAddress(), tss1.getModelType())
                        .postApplyTemplate(tss1.getLocalKey(), displayTemplate);
                call.enqueue(new CustomCallback<DisplayTemplate>(CustomTemplateApplyDialog.this.mContext) {
                    @Override
                    public void onResponse(Call<DisplayTemplate> call, Response<DisplayTemplate> response) {
                        super.onResponse(call, response);
                        if (response.body() == null) {
                            mDevicesToFailed.add(tss1);
                            Log.e("Read_DB", "SetCurrentTemplate response.body() is null ");
                            processing = false;
                            return;
                        }
                        DisplayTemplate res = response.body();
                        if (res.getResult().equals("true")) {
                            Log.d("Read_DB", "SetCurrentTemplate succeeded");
                        } else {
                            mDevicesToFailed.add(tss1);
                            Log.e("Read_DB", "SetCurrentTemplate failed 1");
                        }
                        processing = false;
                    }

                    @Override
                    public void onFailure(Call<DisplayTemplate> call, Throwable t) {
                        super.onFailure(call, t);
                        mDevicesToFailed.add(tss1);
                        processing = false;
                        Log.e("Read_DB", "SetCurrentTemplate failed 2 : " +  t.toString());
                    }
                });
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("template_id", displayTemplate.template_id);
                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                            "post_apply_template",
                            tss1.getAddress(),
                            tss1.getLocalKey(),
                            tss1.getModelType(),
                            null,
                            new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String obj) {
                                    JsonObject rxObj = (JsonObject) new JsonParser().parse(obj);
                                    if (rxObj.get("result") != null) {
                                        if (rxObj.get("result").getAsBoolean() == false) {
                                            mDevicesToFailed.add(tss1);
                                            processing_result = false;
                                            Log.e("Read_DB", "SetCurrentTemplate failed 1");
                                        } else {
                                            processing_result = true;
                                            Log.d("Read_DB", "SetCurrentTemplate succeeded");
                                        }
                                    } else
                                        processing_result = false;
                                    processing = false;
                                }

                                @Override
                                public void onFailure(String obj) {
                                    mDevicesToFailed.add(tss1);
                                    processing_result = false;
                                    processing = false;
                                    Log.e("Read_DB", "SetCurrentTemplate failed 2 : " + obj);
                                }
                            });
                    client.getCommandManager().submit(essentialData, json);
                    client.getCommandManager().setExplicitClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Local devices report whole-file progress over the run: 100 * currentFiles / totalFiles
         * with integer division, or 100 when there are no files. Remote devices report the last
         * keep-alive figure. tss is first set in state 0 of run.
         */
        public int GetProgress() {
            if (tss.isLocalNetwork) {
                if (totalFiles > 0)
                    return 100 * currentFiles / totalFiles;
                else
                    return 100;
            } else {
                return sent_progress;
            }
        }

        /**
         * Requests a WebRTC connection to the device and keeps state 500 waiting. processing stays
         * true until the listener sees CONNECT_DATA_CHANNEL (success), or STREAM_READY_FAIL while
         * the thread is in state 500 (failure). The client itself is created one second later on
         * the main looper.
         */
        private void MakeWebRtcClient(ThermalSensingSolution device) {
            processing = true;
            processing_result = true;
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    client = new WebRtcClient(
                            mContext,
                            new RtcListenerImpl(client) {
                                @Override
                                public void onStatusChanged(final String newStatus, final CommandManager commandManager) {
                                    super.onStatusChanged(newStatus, commandManager);

                                    if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                                        processing = false;
                                        processing_result = true;
                                    }

                                    if ("STREAM_READY_FAIL".equals(newStatus) && internalState == 500) {
                                        processing = false;
                                        processing_result = false;
                                    }
                                }

                                @Override
                                public void onDataChannelMessage(String obj, CommandManager commandManager) {
                                    super.onDataChannelMessage(obj, commandManager);
                                    if (obj.startsWith("keep_alive_webrtc_data_channel")) {
                                        // progress figures are read from fixed positions of the keep-alive message
                                        double totalFileSize = Double.parseDouble(obj.substring(33, 37));
                                        double sent = Double.parseDouble(obj.substring(39, 43));
                                        double totalImageCount = Double.parseDouble(obj.substring(44, 48));
                                        double sentImg = Double.parseDouble(obj.substring(49, 53));
                                        // Example: sent 2, totalFileSize 4, sentImg 5 and
                                        // totalImageCount 10 give ((2 - 1) / 4 + 1/4 * 5/10) * 100
                                        // = 37.5, stored as 37. The value reaches the upload
                                        // dialog through EVENT_PERCENT_SEND_MEDIA.
                                        sent_progress = (int) (((sent - 1) / totalFileSize + (1 / totalFileSize * (sentImg / totalImageCount))) * 100);
                                        Message message = mHandler.obtainMessage();
                                        message.what = EVENT_PERCENT_SEND_MEDIA;
                                        message.arg1 = currentFiles;
                                        message.arg2 = deviceIndex;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            },
                            device.getDeviceId(),
                            true,
                            false);
                }
            }, 1000);
        }

        /**
         * Only sets the flag. run checks it at the top of each loop pass and in the apply wait of
         * state 200.
         */
        public void stopThread() {
            terminate = true;
        }

        /**
         * Drives the state machine on this worker thread until state 200 finishes or terminate is
         * set. Progress, the final result and termination are reported to the dialog through
         * mHandler messages.
         */
        @Override
        public void run() {
            boolean start_sent = true;
            terminate = false;
            running = true;
            int tobeSentMediaIdx = 0;
            int mediaOrder = 0;
            if (totalDevices == 0)
                start_sent = false;

            // sentResult gets one 0 per device, so callbacks can set entries by index.
            for (int i = 0; i < totalDevices; i++)
                sentResult.add(0);

            while(start_sent && !terminate) {
                switch (internalState) {
                    case 0:
                        tss = mDevicesToBeSentMedia.get(deviceIndex);
                        if (tss.isLocalNetwork) {
                            // Local devices skip the WebRTC setup and go straight to the storage
                            // check.
                            internalState = 300;
                        } else {
                            // A new WebRTC client is made only when none exists or the previous
                            // one reports DISCONNECTED. Otherwise the previous device's client is
                            // closed, and the next pass at state 0 makes the new one.
                            if (client == null || ( client != null && "DISCONNECTED".equals(client.getStatus()))) {
                                MakeWebRtcClient(tss);
                                internalState = 500;
                            } else {
                                Log.d("Read_DB", "SendMediaThread client status : " + (client == null ? "null" : client.getStatus()));
                                client.onDestroy();
                                internalState = 0;
                            }
                        }
                        // The per-device file counter restarts for each device; state 400 also
                        // resets it.
                        currentFilesPerDevice = 0;
                        Log.d("Read_DB", "SendMediaThread state 0->1");
                        break;
                    case 500:
                        // Same wait as the other odd-numbered and 500-range states: poll
                        // processing every 10 ms, then branch on processing_result.
                        if (!processing) {
                            if (!processing_result) {
                                Log.e("Read_DB", "WebRTC failed : " + tss.getName());
                                internalState = 400;
                                Log.d("Read_DB", "SendMediaThread state 500->400");
                            } else {
                                internalState = 300;
                                Log.d("Read_DB", "SendMediaThread state 500->1");
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 300:
                        // Storage is checked before any file is compared or uploaded, so a nearly
                        // full device is skipped and marked -2.
                        CheckCapacity(tss, deviceIndex);
                        internalState = 301;
                        break;
                    case 301:
                        if(!processing) {
                            if(!processing_result) {
                                Log.e("Read_DB", "Media check failed : " + tss.getName());
                                internalState = 400;
                                Log.d("Read_DB", "SendMediaThread state 301->400");
                            } else {
                                internalState = 1;
                                Log.d("Read_DB", "SendMediaThread state 301->1");
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        // Restarts the playlist scan at content 0 and drops the previous device's
                        // queue.
                        tobeSentMediaIdx = 0;
                        uriArrayList.clear();
                        internalState = 2;
                        Log.d("Read_DB", "SendMediaThread state 1->2");
                        break;

                    case 2:
                        CheckImage(tobeSentMediaIdx, tss, deviceIndex);
                        internalState = 3;
                        Log.d("Read_DB", "SendMediaThread state 2->3");
                        break;
                    case 3:
                        if(!processing) {
                            if(!processing_result) {
                                Log.e("Read_DB", "Media check failed : " + tss.getName());
                                internalState = 400;
                                Log.d("Read_DB", "SendMediaThread state 3->400");
                            } else {
                                internalState = 4;
                                Log.d("Read_DB", "SendMediaThread state 3->4");
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // Example: once contents 0, 1 and 2 are checked, the index reaches 3 and
                        // the queue goes to upload.
                        tobeSentMediaIdx++;
                        if (tobeSentMediaIdx >= 3) {
                            internalState = 5;
                            Log.d("Read_DB", "SendMediaThread state 4->5");
                        } else {
                            internalState = 2;
                            Log.d("Read_DB", "SendMediaThread state 4->2");
                        }
                        break;

                    case 5:
                        // Sums the byte lengths of all queued files for the upload percentage; a
                        // file whose descriptor cannot be opened adds nothing to the total.
                        uploadedSize = 0;
                        totalSizeToUpload = 0;
                        for (MediaTransfer mediaTransfer : uriArrayList) {
                            Log.d("Read_DB", "URI to be sent : " + mediaTransfer.getPlayList().uri.toString());
                            Uri uri = mediaTransfer.getPlayList().uri;
                            try {
                                AssetFileDescriptor fileDescriptor = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
                                long l = fileDescriptor.getLength();
                                totalSizeToUpload += l;
                                fileDescriptor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (uriArrayList.size() <= 0) {
                            // Nothing to upload; the device already has all media.
                            Log.d("Read_DB", "All is done ");
                            internalState = 100;
                            Log.d("Read_DB", "SendMediaThread state 5->100");
                        } else {
                            mediaOrder = 0;
                            internalState = 6;
                            Log.d("Read_DB", "SendMediaThread state 5->6");
                        }
                        break;

                    case 6:
                        // mediaOrder walks the queue in order, with one upload outstanding at a
                        // time.
                        MediaTransfer mediaTransfer = uriArrayList.get(mediaOrder);
                        SendMedia(tss, mediaTransfer.getPlayList(), String.valueOf(mediaTransfer.getMedia_type()), deviceIndex);
                        internalState = 7;
                        Log.d("Read_DB", "SendMediaThread state 6->7");
                        break;
                    case 7:
                        if(!processing) {
                            if(!processing_result) {
                                Log.e("Read_DB", "Media check failed : " + tss.getName());
                                internalState = 400;
                                Log.d("Read_DB", "SendMediaThread state 7->400");
                            } else {
                                internalState = 8;
                                Log.d("Read_DB", "SendMediaThread state 7->8");
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 8:
                        // currentFiles counts uploads across the run for GetProgress. Files the
                        // device already had are not counted here, but state 400 sets the counter
                        // to the full share of the devices done so far.
                        currentFiles++;
                        currentFilesPerDevice++;
                        mediaOrder++;
                        if (mediaOrder >= uriArrayList.size()) {
                            internalState = 100;
                            Log.d("Read_DB", "SendMediaThread state 8->100");
                        } else {
                            internalState = 6;
                            Log.d("Read_DB", "SendMediaThread state 8->6");
                        }
                        break;

                    case 100:
                        SendTemplate(tss, deviceIndex);
                        internalState = 101;
                        break;
                    case 101:
                        if (!processing) {
                            if (!processing_result) {
                                internalState = 400;
                                Log.e("Read_DB", "Send template failed : " + tss.getName());
                                Log.d("Read_DB", "SendMediaThread state 101->400");
                            } else {
                                if (tss.isLocalNetwork) {
                                    internalState = 400;   // local devices get the template applied once all devices are done
                                    Log.d("Read_DB", "SendMediaThread state 101->400");
                                } else {
                                    // A remote device gets its template applied right away, while
                                    // its WebRTC connection is open, using the ID just stored in
                                    // sentResult.
                                    SetCurrentTemplate(mDevicesToBeSentMedia.get(deviceIndex), sentResult.get(deviceIndex));
                                    internalState = 102;
                                    Log.d("Read_DB", "SendMediaThread state 101->102");
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 102:
                        // Both outcomes go to 400. An apply failure was already recorded in
                        // mDevicesToFailed by SetCurrentTemplate, and sentResult keeps the
                        // template ID.
                        if (!processing) {
                            if (!processing_result) {
                                internalState = 400;
                                Log.e("Read_DB", "Send template failed : " + tss.getName());
                                Log.d("Read_DB", "SendMediaThread state 101->400");
                            } else {
                                internalState = 400;
                                Log.d("Read_DB", "SendMediaThread state 101->400");
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 400:
                        // Example: with 4 files per device, moving to device 2 sets currentFiles
                        // to 8, whatever was uploaded for devices 0 and 1. After the last device
                        // the counter jumps to totalFiles and the state goes to 200. A progress
                        // message is posted either way.
                        deviceIndex++;
                        if(deviceIndex >= mDevicesToBeSentMedia.size()) {
                            currentFiles = totalFiles;
                            internalState = 200;
                            Log.d("Read_DB", "SendMediaThread state 400->200");
                        } else {
                            currentFiles = deviceIndex * totalFilesPerDevice;
                            currentFilesPerDevice = 0;
                            internalState = 0;
                            Log.d("Read_DB", "SendMediaThread state 400->0");
                        }
                        Message message = mHandler.obtainMessage();
                        message.what = EVENT_PERCENT_SEND_MEDIA;
                        message.arg1 = currentFiles;
                        message.arg2 = deviceIndex;
                        mHandler.sendMessage(message);
                        break;

                    case 200:
                        // Example: results [12, -1, -2] give -2, [12, -1] give -1, and [12, 15]
                        // give 0. Devices marked -1 or -2 are not applied.
                        int result_code = 0;
                        for (int i = 0; i < totalDevices; i++) {
                            int templateID = sentResult.get(i);
                            if (templateID == -1 || templateID == -2) {
                                if (templateID == -2)
                                    result_code = -2;
                                else if (result_code != -2)
                                    result_code = -1;
                                continue;
                            }
                            // Local devices had their apply deferred in state 101. They are
                            // applied here one at a time, each waiting for its reply.
                            if (mDevicesToBeSentMedia.get(i).isLocalNetwork) {
                                SetCurrentTemplate(mDevicesToBeSentMedia.get(i), templateID);
                                // processing is shared by every request, so the next apply may
                                // start only after this one's callback clears it; terminate ends
                                // the wait early.
                                while (processing && !terminate) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        Message message1 = mHandler.obtainMessage();
                        message1.what = EVENT_END_SEND_MEDIA;
                        message1.arg1 = result_code;
                        // The failed list may hold devices that stopped at any step, including
                        // devices whose template was sent but whose apply failed.
                        message1.obj = mDevicesToFailed;
                        mHandler.sendMessage(message1);
                        // Clearing start_sent ends the loop normally, so no terminate message
                        // follows.
                        start_sent = false;
                        Log.d("Read_DB", "All media sent to all devices");
                        break;
                }
            }
            running = false;
            if (terminate) {
                Message message = mHandler.obtainMessage();
                message.what = Event.EVENT_SEND_CONTENT_TERMINATE;
                mHandler.sendMessage(message);
                Log.d("Read_DB", "Send media terminated Good-bye");
            }
            Log.d("Read_DB", "Send media done Good-bye");
        }
    }
}
