/*
 * Edits one stored person record on the selected device. onCreate loads the record and face
 * picture, the user changes fields, takes a new face photo and picks allowed gates, and updateData
 * sends everything back. mDevice.isLocalNetwork chooses the transport for both load and save:
 * direct HTTP calls through CustomHttpManager, or commands over a WebRtcClient data channel.
 * Dialogs, network callbacks and the camera result report back through handleMessage on mHandle,
 * using Event codes and bare numbers such as 8302, 8306, 8307, 8315 and 8316. The photo passes
 * through one file, temp.bmp in the app files directory: the camera writes it, onActivityResult
 * rescales it in place and updateData reads it back for upload.
 */
package com.obbelix.safepass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomDeviceSelectionDialog;
import com.obbelix.safepass.component.dialog.CustomFaceAgreeDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.security.AES256Cipher;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Page8_2_UserEditActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in callGallery. onActivityResult processes a
     * result only when it carries this code together with RESULT_OK.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Index of the person being edited, read from the "indexID" extra. It is sent as "id" in every
     * load and save request on both transports.
     */
    private int mId;
    /**
     * Overlay shown while a load or save is in flight. handleMessage hides it on 8316 and on both
     * save outcome codes, and the load and error callbacks also hide it.
     */
    private LinearLayout mProgress;
    private CircleImageView image_face;
    /**
     * Allowed-gate list as the device's string. An empty string means no gates and is displayed as
     * "-". The load reply and the device selection dialog (8302) replace it, and updateData sends
     * it unchanged as gate_list_str.
     */
    private String mGate_list_str = "";
    private LinearLayout mDeviceSelection;
    /**
     * Holds the rotated and rescaled camera photo between displaying it and writing it back over
     * temp.bmp.
     */
    private Bitmap mScaledBitmap;
    /**
     * Set to true only after a new photo has been taken, scaled and written to temp.bmp.
     * updateData attaches image data to the save request only when this is true, so a save without
     * a new photo sends no image.
     */
    private boolean isPicture = false;
    private EditText txt_user_name, txt_company_name, txt_business, txt_team, txt_department, txt_personal_id;
    /**
     * Consent flag as text: "1" when consent was given, "0" when it was refused, and "" when the
     * loaded record had no agreement field. It is sent as "agreement" on save.
     */
    private String mAgreement = "";
    /**
     * Bound only when the device language is "ko". The load callbacks and onActivityResult repeat
     * that language test before touching it.
     */
    private TextView txt_agree;
    /**
     * Content URI of temp.bmp, rebuilt by callGallery and by updateData before each use.
     */
    private Uri mUri;

    /**
     * Drives each step of the screen in response to codes posted by dialogs, network callbacks and
     * this class itself. It returns false for every code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Edit confirmed in the dialog
            case Event.PAGE8_2_EDIT_USER:
                mProgress.setVisibility(View.VISIBLE);
                // The empty listener makes the overlay clickable, so taps on it are consumed and
                // do not reach the form beneath while the save runs.
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                updateData();
                break;

            // Person data loaded; fetch the picture
            case 8315:
                Log.d("Read_DB", "[Socket.io] Start PAGE8_3_USER_DESCRIPTION_DONE : ");
                // Reached only from the WebRTC load path, after the record fields are filled. The
                // picture is then fetched as a second command over the same client, and the
                // overlay stays up until 8316.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("id", String.valueOf(mId));
                    // The reply message goes through AES256Cipher.AES_DecodeByte first, and the
                    // result is then Base64-decoded into image bytes. The HTTP picture load in
                    // onCreate uses the same two steps in the same order.
                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData("get_person_picture", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            JsonObject jo = (JsonObject) new JsonParser().parse(result);
                            String message = jo.get("message").getAsString();

                            // Decoding and display are posted to the UI thread, because the
                            // ImageView must be changed there. A failed decode is only printed, so
                            // the face view keeps whatever it showed before.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        byte[] bytes = Base64.decodeBase64(AES256Cipher.AES_DecodeByte(message));
                                        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        image_face.setImageBitmap(bm);
                                        // The decoded picture is written to temp.bmp, the same
                                        // file the camera later writes to and updateData uploads
                                        // from.
                                        FileIO.save(bm, mContext.getFilesDir().getPath() + "/temp.bmp");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // 8316 is sent right after the runnable is posted, not from inside it,
                            // so the overlay is hidden whether or not the picture decodes.
                            mHandle.sendEmptyMessage(8316);
                        }

                        @Override
                        public void onFailure(String result) {
                            Log.e("Read_DB", "User edit failed : " + result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    // The picture is requested with chunkRequest, while the record itself was
                    // fetched with a plain cm.submit.
                    client.getCommandManager().chunkRequest(essentialData, jo);

                    client.getCommandManager().setExplicitClose();
                } catch (Exception e) {
                }
                break;

            // Final step of the WebRTC load sequence started in onCreate.
            case 8316:
                mProgress.setVisibility(View.GONE);
                break;

            // Both save outcomes end the same way: the overlay is hidden and the user list opens
            // through RouteActivity. The failure code reaches here through the status dialogs
            // built in updateData. The success code comes from the delayed message in the WebRTC
            // save path.
            case Event.PAGE8_2_MODIFIY_USER_FAILED:
            case Event.PAGE8_2_MODIFY_USER_SUCCESS:
                mProgress.setVisibility(View.GONE);
                RouteActivity.startActivity(mActivityApp, new Intent(Page8_2_UserEditActivity.this, Page8_1_UserListActivity.class), true);
                break;

            // Gate list chosen in the device selection dialog
            case 8302:
                mGate_list_str = (String) msg.obj;
                Log.d("Read_DB", "Device selected : " + mGate_list_str);
                // Turns the chosen id string into a colon-separated list of device names for
                // display (see makeDeviceNameByDeviceId). The raw id string stays in
                // mGate_list_str for saving.
                String tempGate_list_str = makeDeviceNameByDeviceId(mGate_list_str);
                TextView txt_user_reg_device = findViewById(R.id.txt_user_reg_device);
                txt_user_reg_device.setText("".equals(mGate_list_str) ? "-" : tempGate_list_str);
                break;

            // Consent refused
            case 8306:
                // Recording "0" means the next tap on the face image opens the consent dialog
                // again, as long as the user_face_agree preference is on.
                mAgreement = "0";
                txt_agree.setText(getString(R.string.txt_no_consent_personal_info));
                CustomBasicAlertDialog alert = new CustomBasicAlertDialog(mContext, mContext.getString(R.string.txt_cancel_consent_personal_info), mContext.getString(R.string.txt_cancel_consent_personal_info_detail), 5);
                alert.setCancelable(false);
                alert.show();
                break;

            // Consent given
            case 8307:
                mAgreement = "1";
                txt_agree.setText(getString(R.string.txt_consent_personal_info));
                // Consent opens the camera at once, so the photo taken next is already covered by
                // mAgreement "1".
                callGallery();
                break;
        }
        return false;
    }

    /**
     * Builds the form, wires its listeners and starts loading the record. The load callbacks
     * update the fields on the main thread, which is busy running this method. The text watchers
     * attached near the end are therefore in place before any loaded text arrives, so the field
     * icons reflect the loaded values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mStartedSafely comes from the base class. When it is false, none of the layout,
        // listeners or loading below runs.
        if (!mStartedSafely) return;

        // Falls back to 0 when the extra is missing.
        mId = getIntent().getIntExtra("indexID", 0);

        setContentView(R.layout.page8_2_activity_user_edit);

        mProgress = findViewById(R.id.progressBar_user_edit);

        // The first listener returns to the user list without saving. The second is the save
        // action, which validates the name and then asks for confirmation.
        CustomActionbar.applyActionBarUserEditActivity(this, getString(R.string.user_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.startActivity(mActivityApp, new Intent(Page8_2_UserEditActivity.this, Page8_1_UserListActivity.class), true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name stops the save with an alert before the confirmation dialog
                // appears. No other field is checked.
                if (txt_user_name.getText().toString().equals("")) {
                    CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_edit_invalid_name));
                    dialog.show();
                    return;
                }
                // Either value of modelType opens the same confirmation dialog, so a save goes
                // ahead whether or not a new photo was taken. Confirming posts PAGE8_2_EDIT_USER
                // to handleMessage, which shows the overlay and calls updateData.
                String modelType = isPicture ? "edit" : "edit_error";
                switch (modelType) {

                    case "edit":
                    case "edit_error":
                        CustomBasicDialog dialog = new CustomBasicDialog(mContext, mHandle, mHandle.obtainMessage(Event.PAGE8_2_EDIT_USER), getString(R.string.txt_user_management_edit_dialog_title), getString(R.string.txt_user_management_edit_dialog_body));
                        dialog.setCancelable(false);
                        dialog.show();
                        break;

                }
            }
        });

        txt_user_name = findViewById(R.id.txt_user_edit_user_name);
        // Tapping the row around a field focuses that field and opens the soft keyboard. The same
        // pattern repeats for the other text rows below.
        findViewById(R.id.lyaout_user_create_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_user_name.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_user_name, 0);
            }
        });

        txt_company_name = (EditText) findViewById(R.id.txt_user_edit_company_name);
        findViewById(R.id.lyaout_user_create_info1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_company_name.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_company_name, 0);
            }
        });

        txt_business = (EditText) findViewById(R.id.txt_user_edit_business);
        findViewById(R.id.lyaout_user_create_info2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_business.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_business, 0);
            }
        });

        txt_department = (EditText) findViewById(R.id.txt_user_edit_department);
        findViewById(R.id.lyaout_user_create_info3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_department.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_department, 0);
            }
        });

        txt_team = (EditText) findViewById(R.id.txt_user_edit_team);
        findViewById(R.id.lyaout_user_create_info4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_team.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_team, 0);
            }
        });

        // Consent rows exist only for the "ko" language. In other languages both rows are hidden,
        // txt_agree stays unbound, and mAgreement keeps whatever the load sets.
        if (Locale.getDefault().getLanguage().equals("ko")) {
            txt_agree = findViewById(R.id.txt_user_text_agree);
            txt_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The consent dialog gets mHandle, and the answer comes back to handleMessage:
                    // 8306 for a refusal, 8307 for consent.
                    CustomFaceAgreeDialog alert = new CustomFaceAgreeDialog(mContext, mHandle);
                    alert.setCancelable(false);
                    alert.show();
                }
            });

            findViewById(R.id.layout_personal_info2_body).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The body row forwards its taps to txt_agree, so both open the consent
                    // dialog. A load that finds consent already "1" removes both listeners.
                    txt_agree.performClick();
                }
            });

        } else {
            findViewById(R.id.layout_personal_info2_body).setVisibility(View.GONE);
            findViewById(R.id.layout_personal_info2_title).setVisibility(View.GONE);
        }

        txt_personal_id = (EditText) findViewById(R.id.txt_user_edit_personal_id);
        // The personal ID is shown greyed out and disabled. Its current text is still sent back
        // unchanged on save.
        txt_personal_id.setEnabled(false);
        txt_personal_id.setTextColor(mContext.getColor(R.color.design_text_gray));

        findViewById(R.id.lyaout_user_create_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_personal_id.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(txt_personal_id, 0);
            }
        });

        image_face = findViewById(R.id.image_user_edit_face);
        image_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    // With the "ko" language, the preference unset (read as true) and mAgreement
                    // "0", a tap opens the consent dialog first. If mAgreement is "1" or the
                    // preference is false, the camera opens directly, and every other language
                    // always goes straight to the camera.
                    if (Preference.getBooleanDefaultTrue(mContext, "user_face_agree") && !mAgreement.equals("1")) {
                        CustomFaceAgreeDialog alert = new CustomFaceAgreeDialog(mContext, mHandle);
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        callGallery();
                    }

                } else {
                    callGallery();
                }
            }
        });

        mDeviceSelection = findViewById(R.id.layout_user_reg_device);
        mDeviceSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gate picker. The chosen list returns as code 8302.
                DeviceSelection();
            }
        });

        // The overlay is shown before either load path starts. Each path hides it on its own
        // completion or error.
        mProgress.setVisibility(View.VISIBLE);
        if (mDevice.isLocalNetwork) {
            // Local branch: the record and the picture are fetched by two independent HTTP calls.
            // Only the record reply hides the overlay, so the picture may appear before or after
            // the overlay goes away.
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getPersonIndex(String.valueOf(mId), mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.PersonIndex>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.PersonIndex> call, Response<CustomHttpManager.PersonIndex> response) {
                    super.onResponse(call, response);

                    try {
                        Log.d("Read_DB", "Users = " + response.body().getMessage());
                        // The reply message is converted to a JsonObject through Gson. Each text
                        // field falls back to "" when its key is missing.
                        JsonObject jo = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject();

                        txt_user_name.setText(jo.get("name") == null ? "" : jo.get("name").getAsString());
                        txt_company_name.setText(jo.get("division1") == null ? "" : jo.get("division1").getAsString());
                        txt_business.setText(jo.get("division2") == null ? "" : jo.get("division2").getAsString());
                        txt_department.setText(jo.get("division3") == null ? "" : jo.get("division3").getAsString());
                        txt_team.setText(jo.get("division4") == null ? "" : jo.get("division4").getAsString());
                        txt_personal_id.setText(jo.get("person_id") == null ? "" : jo.get("person_id").getAsString());
                        mGate_list_str = jo.get("gate_allowed") == null ? "" : jo.get("gate_allowed").getAsString();
                        String tempGate_list_str = makeDeviceNameByDeviceId(mGate_list_str);
                        TextView txt_user_reg_device = findViewById(R.id.txt_user_reg_device);
                        txt_user_reg_device.setText(mGate_list_str.equals("") ? "-" : tempGate_list_str);
                        mAgreement = jo.get("agreement") == null ? "" : jo.get("agreement").getAsString();
                        // If consent is already "1", both consent listeners are removed so it
                        // cannot be withdrawn from this screen. Otherwise the no-consent text is
                        // shown and the dialog stays reachable.
                        if (Locale.getDefault().getLanguage().equals("ko")) {
                            if (mAgreement.equals("1")) {
                                txt_agree.setText(getString(R.string.txt_consent_personal_info));
                                txt_agree.setOnClickListener(null);
                                findViewById(R.id.layout_personal_info2_body).setOnClickListener(null);
                            } else {
                                txt_agree.setText(getString(R.string.txt_no_consent_personal_info));
                            }
                        }

                        mProgress.setVisibility(View.GONE);

                    } catch (Exception e) {
                        // A missing body or an unexpected field type lands here. The overlay is
                        // hidden so the form stays usable with whatever fields were already set.
                        Log.e("Read_DB", "User edit failed : " + e.toString());
                        mProgress.setVisibility(View.GONE);
                    }
                }
            });

            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getPersonPicture(String.valueOf(mId), mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.PersonPicture>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.PersonPicture> call, Response<CustomHttpManager.PersonPicture> response) {
                    super.onResponse(call, response);
                    try {
                        // The picture is decoded with AES_DecodeByte followed by Base64, as in
                        // handleMessage case 8315. It is then saved to temp.bmp, and the inner
                        // catch keeps a failed save from clearing the displayed image.
                        byte[] bytes = Base64.decodeBase64(AES256Cipher.AES_DecodeByte(response.body().getMessage()));
                        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        image_face.setImageBitmap(bm);
                        try {
                            FileIO.save(bm, mContext.getFilesDir().getPath() + "/temp.bmp");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Remote branch: a new WebRtcClient is created, and the get_person_id command is
            // submitted only once its listener reports CONNECT_DATA_CHANNEL.
            client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                @Override
                public void onStatusChanged(final String status, final CommandManager cm) {
                    super.onStatusChanged(status, cm);
                    if ("CONNECT_DATA_CHANNEL".equals(status)) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("id", String.valueOf(mId));
                            CommandManager.EssentialData essentialData = new CommandManager.EssentialData("get_person_id", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonObject jo = (JsonObject) new JsonParser().parse(result);
                                    // Fields are filled only when the reply has result true. Any
                                    // other reply changes nothing and does not start the picture
                                    // fetch.
                                    if (jo.get("result") != null && jo.get("result").getAsBoolean()) {
                                        final JsonObject jsonObject = jo.get("message").getAsJsonObject();
                                        try {

                                            // The result callback's thread is not assumed to be
                                            // the UI thread, so every field update is posted with
                                            // runOnUiThread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    txt_user_name.setText(jsonObject.get("name") == null ? "" : jsonObject.get("name").getAsString());
                                                    txt_company_name.setText(jsonObject.get("division1") == null ? "" : jsonObject.get("division1").getAsString());
                                                    txt_business.setText(jsonObject.get("division2") == null ? "" : jsonObject.get("division2").getAsString());
                                                    txt_department.setText(jsonObject.get("division3") == null ? "" : jsonObject.get("division3").getAsString());
                                                    txt_team.setText(jsonObject.get("division4") == null ? "" : jsonObject.get("division4").getAsString());
                                                    txt_personal_id.setText(jsonObject.get("person_id") == null ? "" : jsonObject.get("person_id").getAsString());
                                                    mGate_list_str = jsonObject.get("gate_allowed") == null ? "" : jsonObject.get("gate_allowed").getAsString();
                                                    String tempGate_list_str = makeDeviceNameByDeviceId(mGate_list_str);
                                                    mAgreement = jsonObject.get("agreement") == null ? "" : jsonObject.get("agreement").getAsString();
                                                    if (Locale.getDefault().getLanguage().equals("ko")) {
                                                        if (mAgreement.equals("1")) {
                                                            txt_agree.setText(getString(R.string.txt_consent_personal_info));
                                                            txt_agree.setOnClickListener(null);
                                                            findViewById(R.id.layout_personal_info2_body).setOnClickListener(null);
                                                        } else {
                                                            txt_agree.setText(getString(R.string.txt_no_consent_personal_info));
                                                        }
                                                    }

                                                    TextView txt_user_reg_device = findViewById(R.id.txt_user_reg_device);
                                                    txt_user_reg_device.setText(mGate_list_str.equals("") ? "-" : tempGate_list_str);
                                                    // Sent only after all fields are filled. It chains
                                                    // to the picture fetch in handleMessage case 8315,
                                                    // which later posts 8316 to hide the overlay.
                                                    mHandle.sendEmptyMessage(8315);
                                                }
                                            });
                                        } catch (Exception e) {
                                            Log.e("Read_DB", "User edit failed : " + e.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgress.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String result) {
                                    Log.e("Read_DB", "User edit failed : " + result);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgress.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                            cm.submit(essentialData, jo);
                        } catch (Exception e) {
                        }
                    }
                }
            }, mDevice.getDeviceId(), true, false);
        }

        txt_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The name icon switches to its active drawable while the field has text, and back
                // when it is emptied. The four watchers below follow the same rule for their own
                // icons.
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_user_edit_name_icon)).setImageDrawable(mContext.getDrawable(R.drawable.user_name_active));
                } else {
                    ((ImageView) findViewById(R.id.img_user_edit_name_icon)).setImageDrawable(mContext.getDrawable(R.drawable.user_name));
                }
            }
        });

        txt_personal_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_user_edit_id_icon)).setImageDrawable(mContext.getDrawable(R.drawable.user_id_active));
                } else {
                    ((ImageView) findViewById(R.id.img_user_edit_id_icon)).setImageDrawable(mContext.getDrawable(R.drawable.user_id));
                }
            }
        });

        txt_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_sort_1_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_1_active));
                } else {
                    ((ImageView) findViewById(R.id.img_sort_1_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_1));
                }
            }
        });

        txt_business.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_sort_2_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_2_active));
                } else {
                    ((ImageView) findViewById(R.id.img_sort_2_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_2));
                }
            }
        });

        txt_department.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_sort_3_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_3_active));
                } else {
                    ((ImageView) findViewById(R.id.img_sort_3_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_3));
                }
            }
        });

        txt_team.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    ((ImageView) findViewById(R.id.img_sort_4_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_4_active));
                } else {
                    ((ImageView) findViewById(R.id.img_sort_4_icon)).setImageDrawable(mContext.getDrawable(R.drawable.sort_4));
                }
            }
        });

        // Tapping the background closes the soft keyboard and clears focus from whichever field
        // had it. Nothing happens when no view is focused.
        findViewById(R.id.LinearLayout_user_edit_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    getCurrentFocus().clearFocus();
                }
            }
        });

    }

    /**
     * Despite its name, this launches camera capture (ACTION_IMAGE_CAPTURE), not a gallery pick.
     * The result is handled in onActivityResult under CAMERA_REQUEST.
     */
    public void callGallery(){
        // Clears the face view, so it stays empty until onActivityResult shows the new photo.
        image_face.setImageURI(null);

        // Because the URI goes in as EXTRA_OUTPUT, the camera app writes the full-size photo into
        // files/temp.bmp. onActivityResult then reads it back from that file path, not from the
        // returned Intent.
        mUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), "temp.bmp"));
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks for the front camera through an extra key. Whether that key is honoured depends on
        // the camera app.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CAMERA_REQUEST);

    }

    /**
     * Turns a successful capture into the 240x320 picture that updateData uploads. A cancelled or
     * failed capture resets consent instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            String file_path = "temp.bmp";
            // Reads the EXIF orientation of the file the camera just wrote, as 0, 90, 180 or 270
            // degrees, or -1 if the file cannot be opened.
            int Orientation = getOrientationOfImage(mContext.getFilesDir() + "/" + file_path);
            try {
                // The photo is rotated upright, then scaled to exactly 240x320 without keeping its
                // aspect ratio. For example, a 4000x3000 photo tagged ROTATE_90 becomes 3000x4000
                // and then 240x320. If decodeFile returns null, getRotatedBitmap passes null
                // through and createScaledBitmap throws, so the catch leaves isPicture false.
                mScaledBitmap = Bitmap.createScaledBitmap(getRotatedBitmap(BitmapFactory.decodeFile(mContext.getFilesDir() + "/" + file_path), Orientation), 240, 320, true);
                image_face.setImageBitmap(mScaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                isPicture = false;
                return;
            }

            try {
                // The scaled image overwrites the camera's full-size file, so the upload sends the
                // 240x320 version. isPicture becomes true only if this write succeeds.
                FileIO.save(mScaledBitmap, mContext.getFilesDir().getPath() + "/temp.bmp");
                isPicture = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // With the "ko" language, a cancelled capture resets consent to "0" and shows the
            // refusal text. isPicture keeps its earlier value.
            if (Locale.getDefault().getLanguage().equals("ko")) {
                mAgreement = "0";
                txt_agree.setText(getString(R.string.txt_no_consent_personal_info));
            }
        }
    }

    /**
     * Sends the edited record, plus the new photo when isPicture is true, over the same transport
     * the load used. Results come back as dialogs or Event codes to handleMessage.
     */
    public void updateData() {
        // Rebuilt here so it points at temp.bmp even if callGallery never ran in this session.
        mUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), "temp.bmp"));

        if (mDevice.isLocalNetwork) {
            MultipartBody.Part file = null;
            // The file part stays null unless a new photo was taken.
            if (isPicture) file = FileIO.uriToMultipart(mUri, "file", mContext.getContentResolver());

            MultipartBody.Part person_id = MultipartBody.Part.createFormData("person_id", txt_personal_id.getText().toString());
            MultipartBody.Part name = MultipartBody.Part.createFormData("name", txt_user_name.getText().toString());
            // Both transports send the password as the fixed "0000". mask_detection is sent as "1"
            // on this HTTP path only.
            MultipartBody.Part password = MultipartBody.Part.createFormData("password", "0000");
            MultipartBody.Part division1 = MultipartBody.Part.createFormData("division1", txt_company_name.getText().toString());
            MultipartBody.Part division2 = MultipartBody.Part.createFormData("division2", txt_business.getText().toString());
            MultipartBody.Part division3 = MultipartBody.Part.createFormData("division3", txt_department.getText().toString());
            MultipartBody.Part division4 = MultipartBody.Part.createFormData("division4", txt_team.getText().toString());
            MultipartBody.Part gate_list = MultipartBody.Part.createFormData("gate_list_str", mGate_list_str);
            MultipartBody.Part agreement = MultipartBody.Part.createFormData("agreement", mAgreement);
            MultipartBody.Part mask_detection = MultipartBody.Part.createFormData("mask_detection", "1");

            // The record index goes along as a string next to the device's local key. The callback
            // maps the reply to navigation or a failure dialog.
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postUserEdit(mDevice.getLocalKey(), String.valueOf(mId), file, person_id, name, password, division1, division2, division3, division4, gate_list, agreement, mask_detection).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);

                    if (response.body() != null) {
                        if (response.body().getResult()) {
                            // On success the list screen is started directly, not through
                            // handleMessage.
                            startActivity(new Intent(Page8_2_UserEditActivity.this, Page8_1_UserListActivity.class));
                            overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);

                        } else {
                            // Each known validation code in the reply message picks a matching
                            // failure text, and unknown codes fall to the generic text. Every
                            // dialog carries a PAGE8_2_MODIFIY_USER_FAILED message, and when that
                            // message reaches handleMessage it hides the overlay and opens the
                            // user list.
                            if (response.body().getMessage().equals("validate.a_person_that_already_exists") || response.body().getMessage().equals("validate.a_person_id_that_already_exists")) {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_duplicated)).show();
                            } else if (response.body().getMessage().equals("validate.please_check_the_picture")) {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_no_face)).show();
                            } else if (response.body().getMessage().equals("validate.unauthorized_access")) {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                            } else if (response.body().getMessage().equals("validate.device_in_setup")) {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_in_setup)).show();
                            } else if (response.body().getMessage().equals("validate.a_person_with_mask")) {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_mask_off)).show();
                            } else {
                                Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                            }
                        }
                    } else {

                        // Retrofit leaves the body null for a non-2xx response, and that case gets
                        // the generic failure dialog.
                        Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                        new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                        Log.d("Read_DB", "postUserEdit response.body() is null");

                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    // Transport errors such as a timeout or a refused connection end here with the
                    // generic failure dialog.
                    Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                    new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                    Log.d("Read_DB", "postUserEdit error : " + t.toString());
                }
            });
        } else {
            // Remote branch: the image bytes are read from mUri only when a new photo exists. A
            // read error is printed and bytes stays null.
            byte[] bytes = null;
            if (isPicture) {
                try {
                    bytes = FileIO.getBytes(mContext, mUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                JSONObject jo = new JSONObject();
                try {
                    // Here the id goes in as a number, whereas the HTTP path sends it as a string.
                    jo.put("id", mId);
                    if (isPicture) {
                        // The photo travels inside the JSON as a Base64 string, with its file name
                        // and MIME type looked up from mUri through the content resolver.
                        jo.put("image", Base64.encodeBase64String(bytes));
                        jo.put("image_name", FileIO.getFileName(mContext, mUri));
                        jo.put("image_type", mContext.getContentResolver().getType(mUri));
                    }
                    jo.put("person_id", txt_personal_id.getText().toString());
                    jo.put("name", txt_user_name.getText().toString());
                    jo.put("password", "0000");
                    jo.put("division1", txt_company_name.getText().toString());
                    jo.put("division2", txt_business.getText().toString());
                    jo.put("division3", txt_department.getText().toString());
                    jo.put("division4", txt_team.getText().toString());
                    jo.put("gate_list_str", mGate_list_str);
                    jo.put("agreement", mAgreement);

                    // Each save opens its own WebRtcClient. put_person is sent only after the data
                    // channel reports CONNECT_DATA_CHANNEL, and the reply's result field decides
                    // the outcome.
                    client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                        @Override
                        public void onStatusChanged(final String status, final CommandManager cm) {
                            super.onStatusChanged(status, cm);
                            if ("CONNECT_DATA_CHANNEL".equals(status)) {
                                    CommandManager.EssentialData essentialData = new CommandManager.EssentialData("put_person", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            final JsonObject jsonGroupObject = (JsonObject) new com.google.gson.JsonParser().parse(result);
                                            // A reply without a result key is ignored.
                                            if(jsonGroupObject.get("result") == null) {
                                            } else if (jsonGroupObject.get("result").getAsBoolean()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Success posts PAGE8_2_MODIFY_USER_SUCCESS with a
                                                        // one-second delay, after which handleMessage hides
                                                        // the overlay and opens the user list.
                                                        mHandle.sendEmptyMessageDelayed(Event.PAGE8_2_MODIFY_USER_SUCCESS, 1000);
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mProgress.setVisibility(View.GONE);
                                                        // This path maps only the duplicate, picture and
                                                        // unauthorized codes. Any other code, including
                                                        // device_in_setup and a_person_with_mask, gets the
                                                        // generic failure text.
                                                        String errorMessage = jsonGroupObject.get("message").getAsString();
                                                        if (errorMessage.equals("validate.a_person_that_already_exists") || errorMessage.equals("validate.a_person_id_that_already_exists")) {
                                                            Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                                            new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_duplicated)).show();
                                                        } else if (errorMessage.equals("validate.please_check_the_picture")) {
                                                            Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                                            new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_no_face)).show();
                                                        } else if (errorMessage.equals("validate.unauthorized_access")) {
                                                            Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                                            new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                                                        } else {
                                                            Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                                            new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(String result) {
                                            Log.e("Read_DB", "postUserEdit error : " + result);
                                            mHandle.sendEmptyMessage(0);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The failure dialog is built on the UI thread.
                                                    // Dismissing it routes through
                                                    // PAGE8_2_MODIFIY_USER_FAILED, like the other
                                                    // failures.
                                                    Message message = mHandle.obtainMessage(Event.PAGE8_2_MODIFIY_USER_FAILED);
                                                    new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown)).show();
                                                }
                                            });
                                        }
                                    });

                                    // The payload, which may include the Base64 image, is sent
                                    // with chunkSubmit.
                                    cm.chunkSubmit(essentialData, jo);
                            }
                        }
                    }, mDevice.getDeviceId(), true, true);
                } catch (Exception e) {
                }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for getRotatedBitmap. Any tag other than
     * the three plain rotations, including normal, flipped and missing tags, gives 0.
     */
    private int getOrientationOfImage(String filepath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns -1 when the file cannot be opened for EXIF reading.
            return -1;
        }

        // A missing tag yields the default -1, which skips the switch and returns 0.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        if (orientation != -1) {
            // We only recognize a subset of orientation tag values.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        return 0;
    }

    /**
     * Rotates by the given degrees around the image centre. A null bitmap is returned as null and
     * 0 degrees returns the same object, so no copy is made in either case.
     */
    private Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) throws Exception {
        if (bitmap == null) return null;
        if (degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        // createBitmap with a rotation matrix sizes the result to the rotated bounds, so a 640x480
        // image at 90 degrees becomes 480x640. The true flag filters the pixels while
        // transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Opens the gate picker with the current mDevice and mGate_list_str. The chosen list comes
     * back as code 8302 with the new string in msg.obj.
     */
    private void DeviceSelection() {
        Log.d("Read_DB", "Device selection : ");
        CustomDeviceSelectionDialog alert = new CustomDeviceSelectionDialog(mContext, mHandle, mDevice, mGate_list_str);
        alert.show();
    }

    /**
     * Builds the display text for a gate id string. Only devices sharing mDevice's master ID are
     * considered, and each one whose id occurs anywhere in device_id adds its name plus ":". For
     * example, ids "D1,D3" with devices D1 "Front" and D3 "Back" give "Front:Back:". No match
     * gives "", which callers replace with "-" only when the id string itself is empty.
     */
    private String makeDeviceNameByDeviceId(String device_id) {

        GlobalDeviceDataSet.getInstance();
        String target = "";
        for (ThermalSensingSolution ts : GlobalDeviceDataSet.getTss()) {
            if (!ts.getMasterID().equals(mDevice.getMasterID())) continue;
            if (device_id.contains(ts.getDeviceId())) {
                target += (ts.getName() + ":");
            }
        }
        return target;
    }

}
