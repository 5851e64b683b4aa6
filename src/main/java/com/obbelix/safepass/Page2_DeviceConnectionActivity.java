/*
 * Lets the user add thermal sensing devices by scanning a QR code or by moving to an IP entry
 * page, and lists the devices already stored. A scan returns through onActivityResult to
 * ReadGateInfo, which hex-decodes the text and splits it into name, address and key. It then
 * rejects a pair already stored and asks the device over HTTP for its gate list. Gates from the
 * reply become Tsb records that are added to the shared GlobalDeviceDataSet list, appended to
 * deviceList.txt and registered for push messages, and InitDeviceList then redraws the list.
 * Duplicate reports and the first-run exit pass through the activity handler into handleMessage.
 */
package com.obbelix.safepass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceConnectionFailDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomInflater;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Response;

public class Page2_DeviceConnectionActivity extends BaseActivity {

    private LinearLayout mDeviceList, mScanQR, mButtonIP;
    private LinearLayout layoutProgress;
    private TextView mDone, mCancel;

    /**
     * Filled from the QR text in the four-separator layout and from the device's gate-info reply;
     * managerName and managerPassword are copied into every gate record created from that reply.
     */
    private String qr_Username, qr_Password, managerName, managerPassword;

    /**
     * Holds the activity itself because inside the scan listener this refers to the listener, and
     * IntentIntegrator needs the activity so the result comes back to onActivityResult.
     */
    private Page2_DeviceConnectionActivity mDeviceConnection;

    /**
     * Read once in onCreate; decides whether back, cancel and done lead to device management, or
     * to the main screen and an app exit.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A missing extra counts as a first run, so a launch without the flag behaves like initial
        // setup.
        isFirst = getIntent().getBooleanExtra("first", true);
        setContentView(R.layout.page2_activity_deviceconnection);

        if(isFirst) {
            // On the first run the bar has no back action; the only ways out are the cancel and
            // done buttons.
            CustomActionbar.applyActionBar(this, getString(R.string.device_connection));
        } else {
            CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.device_connection), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page2_DeviceConnectionActivity.this, Page6_1_DeviceManagementActivity.class), true);
                }
            });
        }

        GlobalDeviceDataSet.getInstance();
        GlobalDeviceDataSet.mMainScreenDeviceCheck = false;

        layoutProgress = findViewById(R.id.layout_device_connection);
        mDeviceConnection = this;

        mScanQR = findViewById(R.id.linearlayout_device_connection_qr);
        mScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(mDeviceConnection);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setPrompt(getString(R.string.txt_qr_scan_str));
                // The scanner reports back through onActivityResult, which passes the scanned text
                // to ReadGateInfo.
                intentIntegrator.initiateScan();
            }
        });

        mButtonIP = findViewById(R.id.linearlayout_device_connection_ip);
        mButtonIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page2_DeviceConnectionActivity.this, Page2_1_DeviceConnectionByIP.class);
                // Passes the flag on so the IP page receives the same first-run state as this
                // page.
                intent.putExtra("first", isFirst);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });

        mCancel = findViewById(R.id.device_connection1_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFirst) {
                    // On the first run cancelling goes through the handler to PAGE2_DEVICE_EXIT,
                    // which ends the whole app instead of returning to an earlier page.
                    mHandle.sendMessage(mHandle.obtainMessage(Event.PAGE2_DEVICE_EXIT));
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page2_DeviceConnectionActivity.this, Page6_1_DeviceManagementActivity.class), true);
                }
            }
        });

        mDone = findViewById(R.id.device_connection1_ok);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFirst) {
                    // On the first run Done moves on to the main screen through the splash route;
                    // later runs return to device management.
                    RouteActivity.startActivityForSplash(mActivityApp, new Intent(Page2_DeviceConnectionActivity.this, Page3_MainActivity.class));
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(Page2_DeviceConnectionActivity.this, Page6_1_DeviceManagementActivity.class), true);
                }
            }
        });

        mDeviceList = findViewById(R.id.device_connection1_linear3);
        // Draws any devices already stored; a non-empty list also swaps Cancel for Done.
        InitDeviceList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult yields null for results that did not come from the scanner, so those
        // are ignored; null contents mean the scan produced no text, and only a toast is shown.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult == null) {
            return;
        }

        if (intentResult.getContents() == null) {
            Toast.makeText(this, getString(R.string.txt_qr_result_fail_str), Toast.LENGTH_SHORT).show();
        }
        else {
            ReadGateInfo(intentResult.getContents());
        }
    }

    /**
     * Reads the input as pairs of hex digits, each pair giving one byte, and decodes the bytes as
     * UTF-8; for example "4142" becomes bytes 0x41 and 0x42, the text "AB". Odd-length input
     * returns null, which ReadGateInfo reports as an invalid QR.
     */
    private String DecodeQRCode(String str) {
        byte[] tmpBuf;

        if ((str.length() % 2) != 0)
        {
            Log.e("Read_DB", "Invalid Input");
            return null;
        }

        tmpBuf = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2)
        {
            // High digit times 16 plus low digit: the pair 'f','0' gives 15*16+0 = 240, which the
            // cast stores as the signed byte -16.
            tmpBuf[i / 2] = (byte) (16 * GetByteFromString(str.charAt(i)) + GetByteFromString(str.charAt(i + 1)));
        }

        return new String(tmpBuf, StandardCharsets.UTF_8);
    }

    /**
     * Validates and parses one scanned text, then starts the asynchronous connection. The progress
     * layout shown here is hidden again when parsing fails, when a duplicate is found (directly or
     * through the duplicate dialog's dismiss listener) and when the HTTP call ends.
     */
    private void ReadGateInfo(String strInput) {
        int stidx = 0;
        StringTokenizer st;
        String ip = "", key = "", str, name = "";
        str = strInput;
        // Starts as the TSB/TSS model code; only a text containing "|TST" switches it. This value
        // selects the API service and is stored on every new record.
        String modelType = "face_tsb";

        layoutProgress.setVisibility(View.VISIBLE);

        // One fixed plain-text value is turned away before hex decoding, with the same invalid-QR
        // dialog used below.
        if (true == strInput.equals("https://play.google.com/store/apps/details?id=com.obbelix.safepass"))
        {
            Log.e("Read_DB", "Invalid QR 3");
            layoutProgress.setVisibility(View.GONE);
            CustomBasicAlertDialog alertDialog = new CustomBasicAlertDialog(mContext,"", mContext.getText(R.string.txt_qr_result_invalid).toString());
            alertDialog.setCancelable(false);
            alertDialog.show();
            return;
        }

        str = DecodeQRCode(str);

        if (str == null) {
            Log.e("Read_DB", "Invalid QR 1");
            layoutProgress.setVisibility(View.GONE);
            CustomBasicAlertDialog alertDialog = new CustomBasicAlertDialog(mContext,"", mContext.getText(R.string.txt_qr_result_invalid).toString());
            alertDialog.setCancelable(false);
            alertDialog.show();
            return;
        }

        // The decoded text must hold one of the three product prefixes right after a separator, or
        // it is rejected.
        if (false == str.contains("|TSS") && false == str.contains("|TSB") && false == str.contains("|TST"))
        {
            Log.e("Read_DB", "Invalid QR 2");
            layoutProgress.setVisibility(View.GONE);
            CustomBasicAlertDialog alertDialog = new CustomBasicAlertDialog(mContext,"", mContext.getText(R.string.txt_qr_result_invalid).toString());
            alertDialog.setCancelable(false);
            alertDialog.show();
            return;
        }

        // TST 제품 구분
        if (true == str.contains("|TST"))
        {
            Log.d("Read_DB", "This is TST");
            modelType = "face_tst";
        }

        Log.d("Read_DB", "str = " + str);

        // With exactly four separators the tokens are read in order as a logged first field, name,
        // address, key and QR username.
        if (this.countChar(str, '|') == 4) {
            st = new StringTokenizer(str, "|");
            while (st.hasMoreTokens()) {

                if (stidx == 0) {
                    Log.d("Read_DB", "Prefix = " + st.nextToken());
                } else if (stidx == 1) {
                    name = st.nextToken();
                } else if (stidx == 2) {
                    ip = st.nextToken();
                } else if (stidx == 3) {
                    key = st.nextToken();
                } else if (stidx == 4) {
                    qr_Username = st.nextToken();
                } else if (stidx == 5) {
                    qr_Password = st.nextToken();
                    break;
                }

                stidx++;
            }
        }
        else {
            // 문자열 거꾸로 뒤집기
            String reversed = new StringBuilder(str).reverse().toString();
            String token;

            st = new StringTokenizer(reversed, "|");
            while (st.hasMoreTokens()) {
                if (stidx == 0) {
                    token = st.nextToken();
                    key = new StringBuilder(token).reverse().toString();
                } else if (stidx == 1) {
                    token = st.nextToken();
                    ip = new StringBuilder(token).reverse().toString();
                } else if (stidx >= 2) {
                    token = st.nextToken();
                    token = new StringBuilder(token).reverse().toString();
                    if (token.equals("TSS") || token.equals("TSB") || token.equals("TST")) {
                        // Reaching the prefix ends the name: the leading "|" added by the last
                        // join is dropped, and a name with no tokens becomes "|".
                        if (name.equals(""))
                            name = "|";
                        else
                            name = name.substring(1);
                        Log.d("Read_DB", "Prefix = " + token);
                    } else {
                        // Tokens arrive last-first, so prepending restores their order. For name
                        // tokens a and b before the address and key, name grows to "|b", then
                        // "|a|b", and reaching the prefix trims it to "a|b".
                        name = "|" + token + name;
                    }
                }
                stidx++;
            }
            Log.d("Read_DB", "name = " + name);
            Log.d("Read_DB", "ip = " + ip);
            Log.d("Read_DB", "key = " + key);
        }

        Log.d("Read_DB", str);

        // This record serves the duplicate check and the request; its local key is reused for
        // every gate record created from the reply.
        Tsb tsb = new Tsb(name, ip, key);

        /* 이미 연결된 기기인지 확인 */
        for (ThermalSensingSolution tss : GlobalDeviceDataSet.getInstance().getTss()) {
            // A match needs both address and name; message 2006 carries the stored name to
            // handleMessage, which shows the duplicated-device dialog.
            if (tsb.getAddress().equals(tss.getAddress()) &&
                    tsb.getName().equals(tss.getName())) {
                Message message = mHandle.obtainMessage();
                message.what = 2006;
                message.obj = tss.getName();
                mHandle.sendMessage(message);
                Log.d("Read_DB", "PAGE2_1_DEVICE_CONNECTION_DUPLICATED 1");
                layoutProgress.setVisibility(View.GONE);
                return;
            }
        }

        tsb.setmRole("Master");



        /**
         * Thermal Sensing Device get TSB data
         */

        TextView tv = new TextView(mContext);
        tv.setText(tsb.getName());
        tv.setTextColor(mContext.getColor(R.color.main));
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Copied into an effectively final local so the anonymous callback can read it.
        String finalModelType = modelType;
        // The request goes to the scanned address with the scanned key; enqueue returns at once,
        // and the callback methods below run later when the call completes.
        CustomHttpManager.getApiService(tsb.getAddress(), modelType).getGateInfo(tsb.getLocalKey()).enqueue(new CustomCallback<InterlockGate>(mContext) {
            @Override
            public void onResponse(Call<InterlockGate> call, Response<InterlockGate> response) {
                // A reply without a body counts as a failure. The dialog uses the network_fail
                // text when the active network is not Wi-Fi and the reinput text when it is.
                if (response.body() == null) {
                    if (!isWIFIConnected()) {
                        Message message = mHandle.obtainMessage();
                        message.what = Event.PAGE2_EMPTY_MESSAGE;
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_device_connection_failed), mContext.getText(R.string.network_fail).toString());
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    else {
                        Message message = mHandle.obtainMessage();
                        message.what = Event.PAGE2_EMPTY_MESSAGE;
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_device_connection_failed), getString(R.string.txt_device_connection_reinput));
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    layoutProgress.setVisibility(View.GONE);
                    return;
                }

                // TSS 로부터 정보를 받아왔을 경우 데이터를 저장한다.
                List<Object> gatesinfo = response.body().getMessage();
                List<InterlockGate> gates;
                String masterID = "";
                String gateIP = "";
                String gateName = "";
                boolean isNewDevice = true;

                // Stored later as the username and password of each new record.
                managerName = response.body().getName();
                managerPassword = response.body().getPassword();

                gates = new ArrayList<>();

                Log.d("Read_DB", "Gate array size = " + gates.size());
                Log.d("Read_DB", "Gate Info Body = " + gatesinfo);
                Log.d("Read_DB", "Gate Info Name = " + managerName);
                Log.d("Read_DB", "Gate Info Password = " + (managerPassword == null ? "null" : "****"));



                /**
                 * Convert 'Object' to 'InterlockGate' data type in Gson
                 */
                for (int i = 0; i < gatesinfo.size(); i++) {
                    // Each message entry is an untyped object, so it is turned into a JSON tree
                    // and copied field by field. An entry that lacks any of these fields or holds
                    // a wrong type throws, is logged and is skipped, and the other gates are still
                    // kept.
                    try {
                        JsonObject gson = new Gson().toJsonTree(gatesinfo.get(i)).getAsJsonObject();
                        InterlockGate gate = new InterlockGate(gson.get("gate_ip").getAsString(), gson.get("gate_name").getAsString(), gson.get("gate_role").getAsString());
                        gate.setConnect_yn(gson.get("connect_yn").getAsInt());
                        gate.setCreate_user(gson.get("create_user").getAsString());
                        gate.setCreated_at(gson.get("created_at").getAsString());
                        gate.setGate_id(gson.get("gate_id").getAsString());
                        gate.setHw_model(gson.get("hw_model").getAsString());
                        gate.setHw_version(gson.get("hw_version").getAsString());
                        gate.setId(gson.get("id").getAsInt());
                        gate.setMaster_yn(gson.get("master_yn").getAsInt());
                        gate.setOperate_state(gson.get("operate_state").getAsInt());
                        gate.setOrphan(gson.get("orphan").getAsInt());
                        gate.setSw_model(gson.get("sw_model").getAsString());
                        gate.setSw_version(gson.get("sw_version").getAsString());
                        gate.setToBeUpdated(gson.get("toBeUpdated").getAsInt());
                        gate.setUpdated_at(gson.get("updated_at").getAsString());
                        gate.setUpdated_user(gson.get("updated_user").getAsString());
                        gates.add(gate);

                    } catch (Exception e) {
                        Log.e("Read_DB", "gate error : " + e.toString());
                    }
                }


                /**
                 * 등록하려는 기기의 masterID, IP, Name
                 */

                for (int i = 0; i < gates.size(); i++) {
                    // Only the first gate with role Master supplies the master ID, address and
                    // name; with no master, all three stay empty strings.
                    if (gates.get(i).getGate_role().equals("Master")) {
                        masterID = gates.get(i).getGate_id(); // 등록하려는 기기의 마스터ID
                        gateIP = gates.get(i).getGate_ip(); // 등록하려는 기기의 IP
                        gateName = gates.get(i).getGate_name(); // 등록하려는 기기의 이름
                        break;
                    }
                }

                // A stored entry with the master's address and name is a duplicate: the dialog is
                // requested, nothing is added, and the loop goes on. An entry whose device ID
                // equals the master ID instead triggers deleteExistingGates, so that master's
                // stored gates are replaced by the fresh reply. The break then ends the loop over
                // the list that was just swapped out.
                for (ThermalSensingSolution tss : GlobalDeviceDataSet.getInstance().getTss()) {
                    if (tss.getAddress().equals(gateIP) && tss.getName().equals(gateName)) {
                        Message message = mHandle.obtainMessage();
                        message.what = 2006;
                        message.obj = tss.getName();
                        mHandle.sendMessage(message);
                        isNewDevice = false;
                    } else if (tss.getDeviceId().equals(masterID)) {
                        deleteExistingGates(masterID);
                        break;
                    }
                }

                // 새 기기를 등록하는 중이라면
                if (true == isNewDevice) {
                    // Every parsed gate, master or not, becomes its own record that shares the
                    // scanned key, the master ID, the manager credentials and the model code.
                    for (int i = 0; i < gates.size(); i++) {
                        InterlockGate gate = gates.get(i);
                        Tsb t = new Tsb(gate.getGate_name(), gate.getGate_ip(), tsb.getLocalKey());
                        t.setDeviceID(gate.getGate_id());
                        t.setmRole(gate.getGate_role());
                        t.setMasterID(masterID);
                        t.setPassword(managerPassword);
                        t.setUsername(managerName);
                        t.setModelType(finalModelType);

                        Log.d("Read_DB", "new TSB : " + t.getName() + ", " + t.getModelType());

                        // InitDeviceList walks masters from the end of this list, so masters added
                        // here are drawn first.
                        GlobalDeviceDataSet.getInstance().getTss().add(t);
                        // FCM 토큰값 - server에 전송
                        SendFCMMobileKeyTo(gate.getGate_ip(), tsb.getLocalKey(), finalModelType);

                        // Each record's toString text becomes one line of deviceList.txt, the same
                        // form deleteExistingGates writes back.
                        FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", t.toString());
                    }
                    // Runs once all gates are stored; the push-key posts started in the loop may
                    // still be pending.
                    InitDeviceList();
                    Log.d("Read_DB", "Gate info done : " + gates.size());
                    layoutProgress.setVisibility(View.GONE);
                    mHandle.sendEmptyMessage(Event.PAGE2_DEVICE_CONNECTED);
                    mDone.setVisibility(View.VISIBLE);
                    mCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<InterlockGate> call, Throwable t) {
                Log.e("Read_DB", "Gate info failed : " + t.toString());

                // Same Wi-Fi check and dialog choice as for a reply without a body.
                if (!isWIFIConnected()) {
                    Message message = mHandle.obtainMessage();
                    message.what = Event.PAGE2_EMPTY_MESSAGE;
                    CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_device_connection_failed), mContext.getText(R.string.network_fail).toString());
                    dialog.setCancelable(false);
                    dialog.show();
                }
                else {
                    Message message = mHandle.obtainMessage();
                    message.what = Event.PAGE2_EMPTY_MESSAGE;
                    CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_device_connection_failed), getString(R.string.txt_device_connection_reinput));
                    dialog.setCancelable(false);
                    dialog.show();
                }
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    // 서버에 FCM mKey값 보내는 함수
    private void SendFCMMobileKeyTo(String deviceIP, String key, String modelCode) {

        // Reads the stored push token under this preference key and posts it to the gate at
        // deviceIP. The outcome is only logged, so a failed post leaves the stored record in
        // place.
        String pushKey = Preference.getString(mContext, "value_firebase_instance_id_service");
        CustomHttpManager.FCMToken fcmToken = new CustomHttpManager.FCMToken(pushKey);

        CustomHttpManager.getApiService(deviceIP, modelCode).postFCMKey(key, fcmToken).enqueue(new CustomCallback<CustomHttpManager.FCMToken>(mContext) {
            @Override
            public void onResponse(Call<CustomHttpManager.FCMToken> call, Response<CustomHttpManager.FCMToken> response) {
                if (response.body() == null) {
                    Log.e("Read_DB", "FCM token response.body() is null");
                    return;
                }
                String message = (String) response.body().getMessage();
                Log.d("Read_DB", "FCM token : " + message);
            }

            @Override
            public void onFailure(Call<CustomHttpManager.FCMToken> call, Throwable t) {
                super.onFailure(call, t);
                Log.e("Read_DB", "FCM token failed : " + t.toString());
            }
        });


    }

    /**
     * 장비 목록 그리기
     */
    private void InitDeviceList() {
        // Draws masters from the newest stored entry back to the oldest. Each master is followed
        // by every non-master whose master ID equals that master's device ID, in list order, with
        // a divider before any row that is not the first. For example, the list [M1, S1 of M1, M2]
        // gives rows M2, divider, M1, divider, S1. A non-master whose master is not stored is
        // never drawn.
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();

        // Only a non-empty list clears the view and swaps Cancel for Done; an empty list leaves
        // the layout's existing children as they are.
        if (tss.size() > 0) {
            mDone.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mDeviceList.removeAllViews();
        }

        for (int i = tss.size() - 1; i >= 0; i--) {
            ThermalSensingSolution tsb = tss.get(i);
            if (tsb.getmRole().equals("Master")) {
                if (mDeviceList.getChildCount() > 0) {
                    mDeviceList.addView(CustomInflater.makeDeviceDivider(mContext, mDeviceList));
                }
                mDeviceList.addView(CustomInflater.makeDeviceListView(mContext, mDeviceList, tsb.getName(), tsb.getAddress(), tsb.getmRole().equals("Master")));
                for (ThermalSensingSolution tss_ : tss) {
                    if (!tss_.getmRole().equals("Master") && tss_.getMasterID().equals(tsb.getDeviceId())) {
                        if (mDeviceList.getChildCount() > 0) {
                            mDeviceList.addView(CustomInflater.makeDeviceDivider(mContext, mDeviceList));
                        }
                        mDeviceList.addView(CustomInflater.makeDeviceListView(mContext, mDeviceList, tss_.getName(), tss_.getAddress(), tss_.getmRole().equals("Master")));
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Event.PAGE2_DEVICE_EXIT :
                // Leaving on the first run sends the task to the background, finishes this
                // activity and those below it in the task, then ends the process.
                moveTaskToBack(true);	// 태스크를 백그라운드로 이동
                finishAndRemoveTask();	// 액티비티 종료 + 태스크 리스트에서 지우기
                finishAffinity();
                System.exit(0);
                break;
            case 2006:
                // msgOK, with what set to 0, is handed to the dialog. The dismiss listener hides
                // the progress layout, which the duplicate path inside the HTTP reply leaves
                // visible.
                Message msgOK = mHandle.obtainMessage();
                msgOK.what = 0;
                String deviceName = (String) msg.obj;
                // The format string receives the device name carried in msg.obj.
                String msgDuplicated = String.format(getResources().getString(R.string.txt_device_connection_failed_duplicated), deviceName);
                CustomDeviceConnectionFailDialog dlg = new CustomDeviceConnectionFailDialog(
                        mContext,
                        mHandle,
                        msgOK,
                        getString(R.string.txt_device_connection_failed),
                        msgDuplicated);
                dlg.setCancelable(false);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        layoutProgress.setVisibility(View.GONE);
                    }
                });

                dlg.show();
                break;
        }
        return false;
    }

    /**
     * True only when the active network's capabilities report Wi-Fi transport; a null capabilities
     * result gives false.
     */
    private boolean isWIFIConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network mNetwork = mConnectivityManager.getActiveNetwork();
        NetworkCapabilities mNetworkCapabilities = mConnectivityManager.getNetworkCapabilities(mNetwork);

        if (mNetworkCapabilities != null && mNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
        }
        else
            return false;
    }

    /*
    * 저장된 기기 목록에서 같은 Master의 gate 지우기
    * */
    private void deleteExistingGates(String masterID) {
        // Keeps, in order, every stored entry whose master ID differs and swaps the shared list
        // for the kept entries. It then rebuilds deviceList.txt from scratch with their toString
        // lines so that file and memory match. When nothing remains, the selected index becomes
        // -1.
        ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getInstance().getTss();

        // 새로 저장할 리스트 생성
        ArrayList<ThermalSensingSolution> newTss = new ArrayList<>();
        // 삭제되지 않을 아이템 기록할 리스트 준비
        ArrayList<String> remainReadableItems = new ArrayList<>();

        // 기존 리스트의 모든 아이템을 확인
        for (ThermalSensingSolution gate : tss) {
            // masterID가 주어진 값과 같은 아이템을 거른다
            if (!gate.getMasterID().equals(masterID)) {
                remainReadableItems.add(gate.toString());
                newTss.add(gate);
            }
            else {
                Log.d("Read_DB", "Delete device : " + gate.getmName());
            }
        }

        // 새 리스트를 globalDeviceDataSet에 저장
        GlobalDeviceDataSet.getInstance().setTss(newTss);

        // deviceList.txt 삭제
        FileIO.removeFile(mContext, "deviceList.txt");

        // deviceList.txt 재생성
        if (remainReadableItems.size() != 0) {
            for (int i = 0; i < remainReadableItems.size(); i++) {
                Log.d("Read_DB", "Remain device : " + remainReadableItems.get(i));
                FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", remainReadableItems.get(i));
            }
        }
        else {
            GlobalDeviceDataSet.getInstance().setSelectedDeviceIndex(-1);
        }
    }

    public long countChar(String str, char c)
    {
        // Counts the chars equal to c; ReadGateInfo uses the count of '|' to choose between its
        // two parsing layouts.
        return str.chars().filter(ch -> ch == c).count();
    }
    /**
     * Gives the value 0 to 15 of one hex digit in either case, so 'b' and 'B' both give 11; any
     * other character gives -1.
     */
    private int GetByteFromString(char str)
    {
        if ((str >= '0') && (str <= '9'))
        {
            return (str - '0');
        }
        else if ((str >= 'a') && (str <= 'f'))
        {
            return (str - 'a' + 10);
        }
        else if ((str >= 'A') && (str <= 'F'))
        {
            return (str - 'A' + 10);
        }

        return -1;
    }
}
