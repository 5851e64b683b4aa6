/*
 * Lets the user pick which user content a UserContentList entry should show, and for how long,
 * from the user templates stored on a device. onCreate builds a fixed first row for clearing the
 * content and shows a progress bar. It then fetches the list directly over HTTP when the device is
 * on the local network, or through a WebRTC data channel otherwise; each successful reply adds one
 * radio row per template. Three parallel lists keep the button, the name and the content id for
 * each row. The OK handler writes the checked row into the passed UserContentList and posts it to
 * the caller's handler.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

public class CustomUserContentSelectDialog extends BaseDialog {
    private Button mOk;
    private Button mCancel;
    private LinearLayout mProgress;


    NumberPicker mNumberPicker;
    private LinearLayout mLayoutUserContentList;

    private ArrayList<RadioButton> mRadioButtonTemplates = new ArrayList<>();
    private ArrayList<TextView> mTemplateNames = new ArrayList<>();
    /**
     * Content id per row: index 0 holds -1 for the clear row, and later indices hold the ids sent
     * by the device.
     */
    private ArrayList<Integer> mUserContentID = new ArrayList<>();

    private Handler mCallerHandler;

    private Page10_3_CustomizedUserContentRegisterActivity.UserContentList mUserContent;

    protected ThermalSensingSolution mDevice;
    /**
     * Templates parsed from the latest reply; cleared and refilled on each successful reply.
     */
    private ArrayList<CustomHttpManager.UserTemplate> mContentList = new ArrayList<>();

    /**
     * Created only on the remote path, after a delay, and destroyed in onDismiss.
     */
    private WebRtcClient client = null;

    /**
     * Posts to the main looper; used to delay client creation and to drop that pending work when
     * the dialog closes.
     */
    Handler mWorkHandler = new Handler(Looper.getMainLooper());

    public CustomUserContentSelectDialog(Context context, Handler callerHandler, ThermalSensingSolution device, Page10_3_CustomizedUserContentRegisterActivity.UserContentList content) {
        super(context);
        this.mContext = context;
        this.mCallerHandler = callerHandler;
        this.mDialog = this;
        mDevice = device;
        mUserContent = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page8_2_dialog_user_content_select);

        mLayoutUserContentList = findViewById(R.id.layout_device_user_content_list);
        mProgress = findViewById(R.id.progressBar_user_content_select);

        mNumberPicker = findViewById(R.id.user_content_numberPicker);
        mNumberPicker.setMaxValue(30);
        mNumberPicker.setMinValue(1);
        // An id of -1 means a new entry, which starts at 5 within the 1 to 30 range; an existing
        // entry shows its stored duration.
        if(mUserContent.id == -1) {
            mNumberPicker.setValue(5);
        }
        else {
            mNumberPicker.setValue(mUserContent.duration);
        }

        // The clear row is added before any fetch, so it is first and exists even if the device
        // list fails to load.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT);

        TextView templateName = new TextView(mContext);
        LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTxt.setMargins(10, 0, 10, 10);
        templateName.setLayoutParams(paramsTxt);
        templateName.setText(mContext.getText(R.string.user_content_clear));

        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (isChecked) {
                    for(RadioButton button: mRadioButtonTemplates){
                        if(!button.equals(v))
                            button.setChecked(false);
                        }
                    }
            }
        });

        // Registered with id -1, so choosing it sets content_id to -1.
        mRadioButtonTemplates.add(radioButton);
        mTemplateNames.add(templateName);
        mUserContentID.add(-1);
        templateName.setTextColor(mContext.getColor(R.color.black));

        linearLayout.addView(radioButton);
        linearLayout.addView(templateName);
        mLayoutUserContentList.addView(linearLayout);

        mOk =findViewById(R.id.Button_template_list_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Read_DB", "dialog, send PAGE10_3_ADD_USER_CONTENT");
                Message message = mCallerHandler.obtainMessage(Event.PAGE10_3_ADD_USER_CONTENT);
                String selectedTemplateName = null;
                int selectedContentId = -1;
                // Takes the first checked row; the listeners keep at most one row checked.
                for(int i =0; i<mTemplateNames.size();i++){
                    if(mRadioButtonTemplates.get(i).isChecked()){
                        selectedTemplateName = mTemplateNames.get(i).getText().toString();
                        selectedContentId = mUserContentID.get(i);
                        break;
                    }
                }

                if(selectedTemplateName != null) {//직접 선택된 경우
                        mUserContent.content_id = selectedContentId;
                        mUserContent.content_name = selectedTemplateName;
                        // The clear row is recognised by its label text. Choosing it stores the
                        // "none" label as the content name, with content id -1.
                        if(selectedTemplateName.equals(mContext.getText(R.string.user_content_clear).toString()))
                            mUserContent.content_name = mContext.getText(R.string.user_content_none).toString();

                        mUserContent.duration = mNumberPicker.getValue();
                        message.obj = mUserContent;
                        mCallerHandler.sendMessage(message);
                    }

                // With no row checked, the dialog closes without sending anything and leaves
                // mUserContent unchanged.
                onDismiss();
            }
        });


        mCancel = findViewById(R.id.Button_template_list_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        // The progress bar stays up until a reply or a failure hides it.
        mProgress.setVisibility(View.VISIBLE);
        if (mDevice.isLocalNetwork) {
            getUserTemplateList();
        } else {
            // A remote device needs a data channel first; the list is requested only once the
            // client reports CONNECT_DATA_CHANNEL.
            MakeWebRtcClient();
        }

    }

    private void MakeWebRtcClient() {
        // Client creation is put off by 1000 ms on the main looper; onDismiss removes this
        // runnable if it has not run yet.
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
                    @Override
                    public void onStatusChanged(final String newStatus, CommandManager cm) {
                        super.onStatusChanged(newStatus, cm);

                        // Any other status is handled by the base listener only.
                        if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                            getUserTemplateList();
                        }
                    }
                }, mDevice.getDeviceId(), true, true);
            }

        } ,1000);

    }

    /**
     * Fetches the device's user templates and appends a radio row for each one. A local device is
     * queried through the HTTP API service with its local key. Any other device gets a chunked
     * get_user_template_list request through the client's command manager, which needs client to
     * be set already.
     */
    private void getUserTemplateList() {
        if (mDevice.isLocalNetwork) {
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getUserTemplateList(mDevice.getLocalKey()).enqueue(new CustomCallback<CustomHttpManager.UserContents>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.UserContents> call, Response<CustomHttpManager.UserContents> response) {
                    super.onResponse(call, response);
                    // An empty body only hides the progress bar; no rows are added.
                    if (response.body() == null) {
                        mProgress.setVisibility(View.GONE);
                        return;
                    }
                    Log.d("Read_DB", "response from update user contents");
                    mProgress.setVisibility(View.GONE);
                    // The result is compared as the string "true"; any other value adds no rows.
                    if ("true".equals(response.body().getResult())) {
                        mContentList.clear();
                        JsonArray array = response.body().getMessage();
                        for (int i = 0; i < array.size(); i++) {
                            try {
                                // Each element must be an object with an integer id and a string
                                // name. An element that fails to convert is logged and skipped, so
                                // the rest still load.
                                JsonObject jo = new Gson().toJsonTree(array.get(i)).getAsJsonObject();
                                CustomHttpManager.UserTemplate content = new CustomHttpManager.UserTemplate(jo.get("id").getAsInt(), jo.get("name").getAsString());
                                Log.d("Read_DB", "content[" + i + "] : " + content.id + " | " + content.name);
                                mContentList.add(content);
                            } catch (Exception e) {
                                Log.e("Read_DB", "makePerson failed : " + e.toString());
                            }
                        }


                        for (CustomHttpManager.UserTemplate template : mContentList) {

                            LinearLayout linearLayout = new LinearLayout(mContext);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.LEFT);

                            TextView templateName = new TextView(mContext);
                            LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsTxt.setMargins(10, 0, 10, 10);
                            templateName.setLayoutParams(paramsTxt);
                            templateName.setText(template.name);


                            RadioButton radioButton = new RadioButton(mContext);
                            // Pre-checks the row that matches the entry's current content by both
                            // id and name. This happens before the listener is attached, so it
                            // unchecks no other row.
                            if(template.id == mUserContent.content_id && template.name.equals(mUserContent.content_name)) {
                                radioButton.setChecked(true);
                            }
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                                    if (isChecked) {
                                        for(RadioButton button: mRadioButtonTemplates){
                                            if(!button.equals(v))
                                                button.setChecked(false);
                                        }
                                    }
                                }
                            });

                            mRadioButtonTemplates.add(radioButton);
                            mTemplateNames.add(templateName);
                            mUserContentID.add(template.id);
                            templateName.setTextColor(mContext.getColor(R.color.black));

                            linearLayout.addView(radioButton);
                            linearLayout.addView(templateName);
                            mLayoutUserContentList.addView(linearLayout);

                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.UserContents> call, Throwable t) {
                    super.onFailure(call, t);
                    mProgress.setVisibility(View.GONE);
                }
            });

        } else {
            // Same work as the HTTP branch, but the reply arrives as a JSON string whose result
            // field is read as a boolean and whose message field must be an array.
            CommandManager.EssentialData query = new CommandManager.EssentialData(
                    "get_user_template_list",
                    mDevice.getAddress(),
                    mDevice.getLocalKey(),
                    mDevice.getModelType(),
                    null,
                    new CommandManager.ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Log.d("Read_DB", "response from update user contents");
                            mProgress.setVisibility(View.GONE);
                            // The reply must parse to a JSON object; anything else throws on this
                            // cast.
                            JsonObject response = (JsonObject) new JsonParser().parse(data);
                            if (response.get("result") != null && response.get("result").getAsBoolean()) {
                                mContentList.clear();
                                JsonArray array = response.get("message").getAsJsonArray();
                                for (int i = 0; i < array.size(); i++) {
                                    try {
                                        JsonObject jo = new Gson().toJsonTree(array.get(i)).getAsJsonObject();
                                        CustomHttpManager.UserTemplate content = new CustomHttpManager.UserTemplate(jo.get("id").getAsInt(), jo.get("name").getAsString());
                                        Log.d("Read_DB", "content[" + i + "] : " + content.id + " | " + content.name);
                                        mContentList.add(content);
                                    } catch (Exception e) {
                                        Log.e("Read_DB", "makePerson failed : " + e.toString());
                                    }
                                }


                                for (CustomHttpManager.UserTemplate template : mContentList) {

                                    LinearLayout linearLayout = new LinearLayout(mContext);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearLayout.setGravity(Gravity.LEFT);

                                    TextView templateName = new TextView(mContext);
                                    LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    paramsTxt.setMargins(10, 0, 10, 10);
                                    templateName.setLayoutParams(paramsTxt);
                                    templateName.setText(template.name);


                                    RadioButton radioButton = new RadioButton(mContext);
                                    if(template.id == mUserContent.content_id && template.name.equals(mUserContent.content_name)) {
                                        radioButton.setChecked(true);
                                    }
                                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                                            if (isChecked) {
                                                for (RadioButton button : mRadioButtonTemplates) {
                                                    if (!button.equals(v))
                                                        button.setChecked(false);
                                                }
                                            }
                                        }
                                    });

                                    mRadioButtonTemplates.add(radioButton);
                                    mTemplateNames.add(templateName);
                                    mUserContentID.add(template.id);
                                    templateName.setTextColor(mContext.getColor(R.color.black));

                                    linearLayout.addView(radioButton);
                                    linearLayout.addView(templateName);
                                    mLayoutUserContentList.addView(linearLayout);

                                }
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            mProgress.setVisibility(View.GONE);
                        }
                    });

            // Sent over the data channel; onSuccess or onFailure above handles the reply.
            client.getCommandManager().chunkRequest(query);

        }
    }


    /**
     * Both buttons close through here, so leaving by either one also destroys the remote client.
     */
    public void onDismiss() {
        // A remote client not yet made is not made; one already made is closed.
        mWorkHandler.removeCallbacksAndMessages(null);
        if (client != null) client.onDestroy();
        mDialog.dismiss();
    }
}
