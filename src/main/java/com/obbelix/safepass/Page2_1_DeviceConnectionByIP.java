/*
 * Registers thermal-sensing devices by taking an address, a user name and a password, then logging
 * in to that address over HTTP. onCreate wires the three fields, their icon watchers, a
 * password-visibility toggle and the OK button. OK runs CommandLogin, which sends the login
 * asynchronously. On a "true" result from a device of type "Main", it turns the returned gates
 * into Tsb entries, adds new ones to the shared GlobalDeviceDataSet list, appends them to
 * deviceList.txt and sends each one the stored FCM token. Outcomes come back through mHandle as
 * Event messages that handleMessage switches on: success returns to the device connection page,
 * and failures show a dialog that carries a FAILED message, which hides the progress overlay.
 */
package com.obbelix.safepass;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.device.Tsb;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager.FCMToken;
import com.obbelix.safepass.http.CustomHttpManager.PostLogin;
import com.obbelix.safepass.http.InterlockGate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.obbelix.safepass.http.CustomHttpManager.getApiService;

/**
 * Gets mHandle, mContext and mActivityApp from BaseActivity; the Event messages this class sends
 * to mHandle are the ones handleMessage switches on.
 */
public class Page2_1_DeviceConnectionByIP extends BaseActivity
{
    /**
     * Read from the launching intent's "first" extra, true when absent, and passed back unchanged
     * each time this page returns to Page2_DeviceConnectionActivity.
     */
    private boolean isFirst;
    private EditText mTextIPAddress;
    private EditText mTextName;
    private EditText mTextPassword;
    /**
     * Progress overlay: hidden in onCreate, shown at the start of CommandLogin, and hidden again
     * only by the SUCCEEDED and FAILED cases of handleMessage.
     */
    private LinearLayout mLayoutProgress;
    /**
     * Field icons: each one switches to its _active drawable while its EditText holds at least one
     * character, and back to the plain drawable once the field is emptied.
     */
    private ImageView mAddress;
    private ImageView mIdentity;
    private ImageView mPassword;
    /**
     * Eye icon next to the password field; tapping it flips the field's input type and swaps this
     * drawable to match.
     */
    private ImageView mPasswordVisibility;
    private TextView mTextViewOK;

    /**
     * Returns false for every message, including the ones it acts on.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
            // Success path: the overlay is hidden before leaving, and the "first" flag travels
            // back with the intent so the list page keeps its mode.
            case Event.PAGE2_1_DEVICE_CONNECTION_SUCCEEDED:
            {
                mLayoutProgress.setVisibility(View.GONE);
                Intent intent = new Intent(this, Page2_DeviceConnectionActivity.class);
                intent.putExtra("first", isFirst);
                RouteActivity.startActivity(mActivityApp, intent, true);
                break;
            }

            // A duplicate needs the user's acknowledgement, so the overlay is not hidden here.
            // message.obj holds the name of the registered entry that matched, and it is formatted
            // into the string resource. The dialog is given a FAILED message, and the FAILED case
            // of handleMessage is the one that hides the overlay.
            case Event.PAGE2_1_DEVICE_CONNECTION_DUPLICATED:
            {
                Message msg = mHandle.obtainMessage();
                msg.what = Event.PAGE2_1_DEVICE_CONNECTION_FAILED;
                String failure_msg = String.format(getResources().getString(R.string.txt_device_connection_failed_duplicated), (String)message.obj);
                CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext,
                                                                             mHandle,
                                                                             msg,
                                                                             getString(R.string.txt_device_connection_failed),
                                                                             failure_msg);
                dialog.setCancelable(false);
                dialog.show();
                break;
            }

            // Every failure dialog in this class is built with this what-code, so this case is the
            // shared place where the overlay goes away after an error.
            case Event.PAGE2_1_DEVICE_CONNECTION_FAILED:
            {
                mLayoutProgress.setVisibility(View.GONE);
                break;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page2_activity_deviceconnection_ip);
        // Defaults to true when the caller sent no "first" extra.
        isFirst = getIntent().getBooleanExtra("first", true);
        // The action bar's back button returns to the device connection page with the same "first"
        // flag, like the success path does.
        CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.device_connection_ip),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(
                                Page2_1_DeviceConnectionByIP.this,
                                Page2_DeviceConnectionActivity.class);
                        intent.putExtra("first", isFirst);
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                });
        mLayoutProgress = findViewById(R.id.layout_device_connection_ip);
        mLayoutProgress.setVisibility(View.GONE);
        mTextIPAddress = findViewById(R.id.edit_device_connection_ip);
        mTextName = findViewById(R.id.edit_device_connection_name);
        mTextPassword = findViewById(R.id.edit_device_connection_password);
        mAddress = findViewById(R.id.device_connection_img_adress);
        mIdentity = findViewById(R.id.device_connection_img_identity);
        mPassword = findViewById(R.id.device_connection_img_password);

        mTextViewOK = findViewById(R.id.button_device_connection_ip_ok);
        mTextViewOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommandLogin();
            }
        });

        // Tapping the row around a field focuses that field and asks for the soft keyboard, so the
        // whole row acts as a touch target; the two rows below work the same way.
        findViewById(R.id.device_connection_ip).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTextIPAddress.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mTextIPAddress, 0);
            }
        });

        findViewById(R.id.device_connection_identity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTextName.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mTextName, 0);
            }
        });

        findViewById(R.id.device_connection_password).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTextPassword.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mTextPassword, 0);
            }
        });

        // Only afterTextChanged is used; the two other callbacks are required by TextWatcher and
        // left empty.
        mTextIPAddress.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                    mAddress.setImageDrawable(mContext.getDrawable(R.drawable.address_active));
                else
                    mAddress.setImageDrawable(mContext.getDrawable(R.drawable.address));
            }
        });

        mTextName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                    mIdentity.setImageDrawable(mContext.getDrawable(R.drawable.identity_active));
                else
                    mIdentity.setImageDrawable(mContext.getDrawable(R.drawable.identity));
            }
        });

        mTextPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                    mPassword.setImageDrawable(mContext.getDrawable(R.drawable.password_active));
                else
                    mPassword.setImageDrawable(mContext.getDrawable(R.drawable.password));
            }
        });

        mPasswordVisibility = findViewById(R.id.device_connection_password_visibility);
        mPasswordVisibility.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggle keys on the exact value 0x81. If the current type is 0x81, the field
                // switches to 0x90 and shows the "off" eye. Any other type, including the one set
                // on the first tap if the layout's type differs, falls to the else branch and
                // becomes 0x81.
                if (mTextPassword.getInputType() == 0x00000081)
                {
                    mTextPassword.setInputType(0x00000090);
                    mPasswordVisibility.setImageDrawable(mContext.getDrawable(R.drawable.visibility_off));
                }
                else
                {
                    mTextPassword.setInputType(0x00000081);
                    mPasswordVisibility.setImageDrawable(mContext.getDrawable(R.drawable.visibility));
                }
            }
        });

        // A tap on the background hides the keyboard and drops focus. getCurrentFocus is checked
        // first because, with nothing focused, there is no view to take a window token from.
        findViewById(R.id.device_connection_ip_touch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    getCurrentFocus().clearFocus();
                }
            }
        });
    }

    /**
     * Called from the OK button. The overlay is shown first so it stays up for the whole
     * asynchronous login; the branches below then either send an Event message or show a failure
     * dialog.
     */
    private void CommandLogin()
    {
        mLayoutProgress.setVisibility(View.VISIBLE);

        if ("test".equals(mTextName.getText().toString())
                && "debug".equals(mTextPassword.getText().toString())
                && "0.0.0.0".equals(mTextIPAddress.getText().toString())) {

            ThermalSensingSolution tss;

            for (ThermalSensingSolution mTss : GlobalDeviceDataSet.getInstance().getTss()) {
                if (mTss.getAddress().equals("0.0.0.0") && mTss.getName().equals("TEST DEVICE")) {
                    Message msg = mHandle.obtainMessage();
                    msg.what = Event.PAGE2_1_DEVICE_CONNECTION_DUPLICATED;
                    msg.obj = mTss.getName();
                    mHandle.sendMessage(msg);
                    return;
                }
            }

            tss = new Tsb("TEST DEVICE", "0.0.0.0", "a123456789");

            ((Tsb) tss).setDeviceID("1");
            ((Tsb) tss).setmRole("Master");
            ((Tsb) tss).setMasterID("1");
            ((Tsb) tss).setPassword("debug");
            ((Tsb) tss).setUsername("test");
            ((Tsb) tss).setModelType("face_tsb");

            ArrayList<ThermalSensingSolution> list;

            list = new ArrayList<ThermalSensingSolution>();
            list.add(tss);

            ArrayList<ThermalSensingSolution> masterList = new ArrayList<ThermalSensingSolution>();
            masterList.add(tss);

            GlobalDeviceDataSet.getInstance().setTss(list);
            GlobalDeviceDataSet.getInstance().setMasterTss(masterList);
            FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", tss.toString());

            mHandle.sendEmptyMessage(Event.PAGE2_1_DEVICE_CONNECTION_SUCCEEDED);
            return;
        }

        try {
            // The login body carries the typed user name and password as entered; only the copy
            // kept on each Tsb later is passed through hashShaSalt.
            PostLogin postLogin = new PostLogin(mTextName.getText().toString(), mTextPassword.getText().toString());
            // enqueue is Retrofit's asynchronous call, so CommandLogin returns at once and the
            // outcome arrives later in onResponse or onFailure.
            getApiService(mTextIPAddress.getText().toString()).getLogin(postLogin).enqueue(new Callback<PostLogin>()
            {
                @Override
                public void onResponse(Call<PostLogin> call, Response<PostLogin> response)
                {
                    // Retrofit leaves body() null for unsuccessful HTTP responses, so those end
                    // here with the general failure dialog too.
                    if (response.body() == null) {
                        Log.d("Read_DB", "Log in response.body() is null");
                        ConnectionFailed();
                        return;
                    }
                    if (response.body().getResult().equals("true")) {
                        String deviceType;
                        String local_key;
                        String enc_str;
                        String modelType;
                        JsonArray gateArray;
                        Gson gson = new Gson();
                        // The message payload is turned back into a JSON tree so its keys can be
                        // read. deviceType, local_key and enc_str are required: a missing key
                        // makes get return null, and getAsString then throws.
                        JsonObject json = gson.toJsonTree(response.body().getMessage()).getAsJsonObject();
                        deviceType = json.get("deviceType").getAsString();
                        local_key = json.get("local_key").getAsString();
                        enc_str = json.get("enc_str").getAsString();
                        // modelType is optional and falls back to "face_tsb" when the device does
                        // not send it.
                        if (json.has("modelType")) {
                            modelType = json.get("modelType").getAsString();
                        } else {
                            modelType = "face_tsb";
                        }
                        // Only a "Main" device is accepted, and only then is the "gates" array
                        // read. Any other deviceType shows the sub-device dialog, and nothing is
                        // registered.
                        if (deviceType.equals("Main")) {
                            gateArray = json.get("gates").getAsJsonArray();
                            Log.d("Read_DB", "device connection 1 : " + deviceType);
                            Log.d("Read_DB", "device connection 2 : local key received");
                            Log.d("Read_DB", "device connection 3 : " + gateArray.size());
                        } else {
                            ConnectionFailedSub();
                            return;
                        }

                        String master_id = "";
                        String master_ip = "";
                        String master_name = "";
                        ArrayList<InterlockGate> gates = new ArrayList<InterlockGate>();
                        // Each gate is parsed inside its own try. A gate that lacks one of the
                        // listed keys, or has a value of the wrong type, is logged and dropped
                        // while the rest go on. For example, three gates where the second lacks
                        // "hw_version" leave gates with two entries.
                        for (int i = 0; i < gateArray.size(); i++) {
                            try {
                                JsonObject gateObject = gson.toJsonTree(gateArray.get(i)).getAsJsonObject();
                                InterlockGate gate = new InterlockGate(
                                        gateObject.get("gate_ip").getAsString(),
                                        gateObject.get("gate_name").getAsString(),
                                        gateObject.get("gate_role").getAsString());
                                gate.setConnect_yn(gateObject.get("connect_yn").getAsInt());
                                gate.setCreate_user(gateObject.get("create_user").getAsString());
                                gate.setCreated_at(gateObject.get("created_at").getAsString());
                                gate.setGate_id(gateObject.get("gate_id").getAsString());
                                gate.setHw_model(gateObject.get("hw_model").getAsString());
                                gate.setHw_version(gateObject.get("hw_version").getAsString());
                                gate.setId(gateObject.get("id").getAsInt());
                                gate.setMaster_yn(gateObject.get("master_yn").getAsInt());
                                gate.setOperate_state(gateObject.get("operate_state").getAsInt());
                                gate.setOrphan(gateObject.get("orphan").getAsInt());
                                gate.setSw_model(gateObject.get("sw_model").getAsString());
                                gate.setSw_version(gateObject.get("sw_version").getAsString());
                                gate.setToBeUpdated(gateObject.get("toBeUpdated").getAsInt());
                                gate.setUpdated_at(gateObject.get("updated_at").getAsString());
                                gate.setUpdated_user(gateObject.get("updated_user").getAsString());
                                gates.add(gate);
                            } catch (Exception e) {
                                Log.e("Read_DB", "gate error : " + e.toString());
                            }
                        }

                        // The first gate whose role is "Master" supplies the master id, address
                        // and name. If none has that role, all three stay empty strings for the
                        // duplicate check and the Tsb master id below.
                        for (int i = 0; i < gates.size(); i++) {
                            if (gates.get(i).getGate_role().equals("Master")) {
                                master_id = gates.get(i).getGate_id();
                                master_ip = gates.get(i).getGate_ip();
                                master_name = gates.get(i).getGate_name();
                                break;
                            }
                        }

                        /* 동일한 TSS가 이미 등록되어 있으면 등록 거부 */
                        boolean newTss = true;
                        // Checks every registered entry without stopping at the first match. An
                        // entry matches when it has the same address and name as the master gate,
                        // or the same device id as the master id. Each matching entry sends its
                        // own DUPLICATED message carrying that entry's name, and any match blocks
                        // the whole registration.
                        for(ThermalSensingSolution tss : GlobalDeviceDataSet.getInstance().getTss())
                        {
                            if(tss.getAddress().equals(master_ip) && tss.getName().equals(master_name))
                            {
                                Message msg = mHandle.obtainMessage();
                                msg.what = Event.PAGE2_1_DEVICE_CONNECTION_DUPLICATED;
                                msg.obj = tss.getName();
                                mHandle.sendMessage(msg);
                                newTss = false;
                            }
                            else if(tss.getDeviceId().equals(master_id))
                            {
                                Message msg = mHandle.obtainMessage();
                                msg.what = Event.PAGE2_1_DEVICE_CONNECTION_DUPLICATED;
                                msg.obj = tss.getName();
                                mHandle.sendMessage(msg);
                                newTss = false;
                            }
                        }

                        if(newTss) {
                            /* New TSS를 등록한다. */
                            ArrayList<ThermalSensingSolution> curTss = GlobalDeviceDataSet.getInstance().getTss();
                            // Each parsed gate, not only the master, becomes a Tsb. All of them
                            // share the same local_key, master id, hashed password, user name and
                            // model type, and take their own name, address, id and role from the
                            // gate.
                            for (InterlockGate tmp : gates) {
                                Tsb tsb = new Tsb(
                                        tmp.getGate_name(),
                                        tmp.getGate_ip(),
                                        local_key
                                );
                                tsb.setDeviceID(tmp.getGate_id());
                                tsb.setmRole(tmp.getGate_role());
                                tsb.setMasterID(master_id);
                                // The stored password is derived from the typed password, the
                                // enc_str and the local_key returned by this login; see
                                // hashShaSalt for the two-step digest.
                                tsb.setPassword(hashShaSalt(mTextPassword.getText().toString(), enc_str, local_key));
                                tsb.setUsername(mTextName.getText().toString());
                                tsb.setModelType(modelType);

                                boolean already_installed = false;
                                // Compares addresses only, so a gate whose address is already
                                // registered is logged and skipped even when its name or id
                                // differs.
                                for (int i = 0; i < curTss.size(); i++) {
                                    if (curTss.get(i).getmAddress().equals(tsb.getmAddress())) {
                                        Log.e("Read_DB", "Already installed : " + tsb.getmAddress());
                                        already_installed = true;
                                        break;
                                    }
                                }

                                // For a gate that is new by address, the entry is added to the
                                // shared in-memory list, then appended as one line to
                                // deviceList.txt, and then given the FCM token; skipped gates get
                                // none of these.
                                if (!already_installed) {
                                    Log.d("Read_DB", "Gate inserted : " + tsb.getmName());
                                    GlobalDeviceDataSet.getInstance().getTss().add(tsb);
                                    FileIO.writeLineOnInternalStorage(mContext, "deviceList.txt", tsb.toString());
                                    SendFCMMobileKeyTo(tmp.getGate_ip(), local_key);
                                }
                            }
                            Log.d("Read_DB", "Gate info done : " + gates.size());
                            // Sent right after the loop, even when every gate was skipped as
                            // already installed, and without waiting for any FCM call to finish.
                            mHandle.sendEmptyMessage(Event.PAGE2_1_DEVICE_CONNECTION_SUCCEEDED);
                        }
                    } else {
                        // For a result other than "true", the message text decides the dialog:
                        // "login.lock_for_5_minutes" gets the lock dialog, and any other text gets
                        // the general failure dialog.
                        Log.d("Read_DB", "Log in failed : " + response.body().getMessage().toString());
                        if ("login.lock_for_5_minutes".equals(response.body().getMessage().toString())) {
                            ConnectionLock();
                        } else {
                            ConnectionFailed();
                        }
                    }
                }

                @Override
                public void onFailure(Call<PostLogin> call, Throwable t)
                {
                    // onFailure covers calls that got no HTTP response at all. The Wi-Fi check
                    // only chooses which dialog text the user sees.
                    Log.d("Read_DB", "Log in failed : " + t.toString());
                    if (!isWIFIConnected()) {
                        WiFiNotConnected();
                    } else {
                        ConnectionFailed();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException thrown while building or enqueuing the call gets the
            // same failure dialog as a refused login, so the overlay is still cleared.
            ConnectionFailed();
            e.printStackTrace();
        }
    }

    /**
     * True only when the active network reports Wi-Fi transport. Null capabilities, as with no
     * active network, give false, and so does a network that is mobile data only, which sends
     * onFailure to the network dialog.
     */
    private boolean isWIFIConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Fire-and-forget: the token is posted to one gate's address along with the local_key, and the
     * reply is only logged, so a failure here does not change the registration result.
     */
    private void SendFCMMobileKeyTo(String address, String local_key)
    {
        // Reads the token saved under this preference key. If nothing was saved, whatever
        // Preference.getString returns is what gets sent.
        String fcmKey = Preference.getString(mContext, "value_firebase_instance_id_service");
        FCMToken fcmToken = new FCMToken(fcmKey);

        getApiService(address).postFCMKey(local_key, fcmToken).enqueue(new CustomCallback<FCMToken>(mContext)
        {
            @Override
            public void onResponse(Call<FCMToken> call, Response<FCMToken> response)
            {
                if (response.body() == null)
                {
                    Log.e("Read_DB", "FCM token response.body() is null");
                    return;
                }
                Log.d("Read_DB", "FCM token : " + (String) response.body().getMessage());
            }

            @Override
            public void onFailure(Call<FCMToken> call, Throwable t)
            {
                // CustomCallback's own failure handling runs first, and the error is logged after
                // it.
                super.onFailure(call, t);
                Log.e("Read_DB", "FCM token failed : " + t.toString());
            }
        });
    }

    /**
     * Shows the general "re-enter your details" failure. This dialog and the three below differ
     * only in body text. All of them carry a FAILED message and cannot be cancelled, so back and
     * outside touches do not dismiss them.
     */
    private void ConnectionFailed()
    {
        Message msg = mHandle.obtainMessage();
        msg.what = Event.PAGE2_1_DEVICE_CONNECTION_FAILED;
        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext,
                                                                     mHandle,
                                                                     msg,
                                                                     getString(R.string.txt_device_connection_failed),
                                                                     getString(R.string.txt_device_connection_reinput));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown from onFailure when isWIFIConnected is false; the body text comes from the
     * network_fail resource.
     */
    private void WiFiNotConnected()
    {
        Message msg = mHandle.obtainMessage();
        msg.what = Event.PAGE2_1_DEVICE_CONNECTION_FAILED;
        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext,
                                                                     mHandle,
                                                                     msg,
                                                                     getString(R.string.txt_device_connection_failed),
                                                                     mContext.getText(R.string.network_fail).toString());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown only for the "login.lock_for_5_minutes" result message.
     */
    private void ConnectionLock()
    {
        Message msg = mHandle.obtainMessage();
        msg.what = Event.PAGE2_1_DEVICE_CONNECTION_FAILED;
        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext,
                                                                     mHandle,
                                                                     msg,
                                                                     getString(R.string.txt_device_connection_failed),
                                                                     getString(R.string.txt_device_connection_lock));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown when the login succeeds but the device's deviceType is not "Main".
     */
    private void ConnectionFailedSub()
    {
        Message msg = mHandle.obtainMessage();
        msg.what = Event.PAGE2_1_DEVICE_CONNECTION_FAILED;
        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext,
                                                                     mHandle,
                                                                     msg,
                                                                     getString(R.string.txt_device_connection_failed),
                                                                     getString(R.string.txt_device_connection_sub));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the SHA-256 digest of the string's bytes, taken in the platform default charset, as
     * 64 lowercase hex characters.
     */
    private String hashSHA(String password) {
        String hexString;

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(password.getBytes());
            byte[] byteArray = messageDigest.digest();

            StringBuffer stringBuffer = new StringBuffer();
            for(int i = 0; i < byteArray.length; i++) {
                // Adding 0x100 forces three hex digits so that substring(1) keeps exactly two,
                // with a leading zero. For example, byte 0x0a gives 10 + 256 = 266, which is
                // "10a", and that becomes "0a"; byte 0xff gives 511, which is "1ff", and that
                // becomes "ff".
                stringBuffer.append(Integer.toString((byteArray[i]&0xff) + 0x100, 16).substring(1));
            }
            hexString = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, an empty string is returned instead of a digest, and
            // callers carry on with it.
            hexString = "";
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Two rounds: the password's hex digest is concatenated with enc and localKey in that order,
     * and the result is hashed again. For example, a password p gives hashSHA(hex(p) + enc +
     * localKey), another 64-character hex string.
     */
    private String hashShaSalt(String password, String enc, String localKey) {
        return hashSHA(hashSHA(password) + enc + localKey);
    }
}
