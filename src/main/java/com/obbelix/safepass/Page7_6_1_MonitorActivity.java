/*
 * Shows a snapshot of the selected device's display on a monitor screen, with a tap-to-reveal
 * cover over the camera area. Once the screenshot frame is laid out, a one-time layout listener
 * sizes and adds the screen image and the cover, then requests the first screenshot. getScreenShot
 * asks the device whether it is in power-on mode and only then calls getScreenShotImage, which
 * decodes a Base64 image into the screen view and re-enables the play button each request
 * disables. getCurrentTemplateInfo hides the cover and its notice when the device's template uses
 * neither face recognition nor a camera layout. Failed steps show a dialog that leads back to
 * device management.
 */
package com.obbelix.safepass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomMonitoringPrivacyDialog;
import com.obbelix.safepass.component.listener.OnCustomDialogMonitorPrivacyCallback;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Page7_6_1_MonitorActivity extends BaseActivity {

    private ImageView ivAIDScreen;
    private ImageView ivCameraCover;
    private TextView tvCameraNoti;
    protected Activity mActivityApp;
    /**
     * Assigned after the layout listener is registered, but that listener runs in a layout pass
     * after onCreate returns, so the cover receives a non-null listener.
     */
    private View.OnClickListener onCameraClickListener;
    private ImageView play_button;
    private TextView tvScreenShotDateTime;
    private ProgressBar progressScreenShotLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page7_6_1_monitor);
        mActivityApp = this;

        // The returned play button starts disabled and is re-enabled only in getScreenShotImage's
        // callbacks, so a new request cannot be started from it while one is loading.
        play_button= CustomActionbar.applyActionBarDeviceMonitoringActivity(this,getString(R.string.txt_device_monitor),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Page7_6_1_MonitorActivity.this, Page6_1_DeviceManagementActivity.class);
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled before the request so repeated taps cannot stack requests.
                        play_button.setImageResource(R.drawable.play_disabled);
                        play_button.setEnabled(false);
                        getScreenShot();
                    }
                });
        play_button.setImageResource(R.drawable.play_disabled);
        play_button.setEnabled(false);

        tvScreenShotDateTime = findViewById(R.id.tvScreenShotDateTime);
        progressScreenShotLoading = findViewById(R.id.progressScreenShotLoading);

        FrameLayout layoutScreenShot = findViewById(R.id.layoutScreenShot);
        // The frame's height exists only after layout, so sizing waits for the first global
        // layout; the listener removes itself first so the views are added exactly once.
        layoutScreenShot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutScreenShot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = layoutScreenShot.getHeight();

                Log.d("layoutScreenShot", "height : " + height);
                // Width keeps a 540:1920 ratio to the frame height: a 1920 px frame gives 540, a
                // 1000 px frame gives 281 after truncation.
                int width=(int) (((float)height) *540f/1920f);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;

                //AID Screen Background
                ivAIDScreen = new ImageView(Page7_6_1_MonitorActivity.this);
                // Black shows until a screenshot bitmap is set.
                ivAIDScreen.setBackgroundColor(Color.BLACK);
                ivAIDScreen.setLayoutParams(layoutParams);
                layoutScreenShot.addView(ivAIDScreen);

                //Camera cover
                height=(int)((float)width*0.61851853f);
                layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                ivCameraCover = new ImageView(Page7_6_1_MonitorActivity.this);
                ivCameraCover.setLayoutParams(layoutParams);
                ivCameraCover.setImageResource(R.mipmap.camera_view);
                ivCameraCover.setOnClickListener(onCameraClickListener);
                layoutScreenShot.addView(ivCameraCover);

                Log.d("camera cover", "width : " + width
                        + " height : " + height);
                // Requested here rather than in onCreate because getScreenShotImage writes into
                // ivAIDScreen, which exists only from this point.
                getScreenShot();
            }
        });
        onCameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ivCameraCover!=null) {
                    // The privacy dialog appears at most once per calendar day, checked with
                    // DateUtils.isToday against the stored time of the last acceptance. Only an
                    // accepted dialog records the time and hides the cover; a declined one leaves
                    // the cover in place.
                    if (!DateUtils.isToday(Preference.getLong(mContext, "lat_allow_camera_time"))) // 하루에 한번만 모달 보기
                    {
                        CustomMonitoringPrivacyDialog d = new CustomMonitoringPrivacyDialog(mContext, new OnCustomDialogMonitorPrivacyCallback() {
                            @Override
                            public void callback(boolean ok) {
                                if (ok) {
                                    ivCameraCover.setVisibility(View.GONE);
                                    Preference.setLong(mContext, "lat_allow_camera_time", System.currentTimeMillis());
                                }
                            }
                        });
                        // Non-cancelable, so the user must answer it before the cover can go away.
                        d.setCancelable(false);
                        d.show();
                    } else {
                        ivCameraCover.setVisibility(View.GONE);
                    }
                }
            }
        };
        tvCameraNoti = findViewById(R.id.tvCameraNoti);
        getCurrentTemplateInfo();
    }

    void getCurrentTemplateInfo() {
        Call<DisplayTemplate> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).getCurrentTemplate(mDevice.getLocalKey());
        // A plain Retrofit Callback rather than CustomCallback, so every failure here is only
        // logged and no dialog appears.
        call.enqueue(new Callback<DisplayTemplate>() {
            @Override
            public void onResponse(Call<DisplayTemplate> call, Response<DisplayTemplate> response) {
                if (response.body() == null) {
                    Log.d("CurrentScreenShot","get template info failed");
                    return;
                }
                else{
                    boolean isInformationPolicySkteonly = false;
                    DisplayTemplate template = response.body();
                    // The result is read as a string here, so only the exact value "false" counts
                    // as failure.
                    if(template.getResult().equals("false")){
                        Log.d("CurrentScreenShot","get template info failed");
                        return;
                    }
                    JsonObject obj = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject();

                    // Missing keys fall back to layout_type -1 and face_recognition 1, and
                    // face_recognition 1 alone keeps the cover, so a template without that key
                    // keeps the cover shown.
                    int layout_type = -1;
                    if(obj.get("layout_type")!=null)
                        layout_type = obj.get("layout_type").getAsInt();

                    int face_recognition = 1;
                    if(obj.get("face_recognition")!=null)
                        face_recognition = obj.get("face_recognition").getAsInt();

                    // The cover and notice stay when face recognition is on or isCameraLayout
                    // accepts the layout; face_recognition 0 with a layout it rejects hides both.
                    if(face_recognition == 1 || DisplayTemplate.isCameraLayout(layout_type))
                        isInformationPolicySkteonly = true;

                    if(!isInformationPolicySkteonly){
                        ivCameraCover.setVisibility(View.GONE);
                        tvCameraNoti.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<DisplayTemplate> call, Throwable t) {
                Log.d("CurrentScreenShot","get template info failed");
            }
        });
    }

    void getScreenShot() {

        // Check power-on mode before requesting the screenshot
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).isInPowerOnMode(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext)
        {
            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call, t);
                showFailedGetScreenShotDialog();
            }

            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                super.onResponse(call, response);
                if(response.body() != null && response.body().getResult())
                {
                    getScreenShotImage();
                }
                else
                {
                    showFailedGetScreenShotDialog();
                }
            }
        });
    }

    void getScreenShotImage() {
        // Old image and time stamp are cleared and the spinner shown before the request, so stale
        // content is not shown while loading.
        ivAIDScreen.setImageBitmap(null);
        progressScreenShotLoading.setVisibility(View.VISIBLE);
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        tvScreenShotDateTime.setText("");
        // The image comes from the device at GlobalDeviceDataSet's selected index, not from
        // mDevice, which the power-on check used.
        ThermalSensingSolution tss = GlobalDeviceDataSet.getInstance().getTss().get(GlobalDeviceDataSet.getInstance().getSelectedDeviceIndex());
        Call<CustomHttpManager.CommonResponse> call = CustomHttpManager.getApiService(tss.getAddress(), tss.getModelType()).currentScreenShot(tss.getLocalKey());

        call.enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {

            @Override
            public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response){
                super.onResponse(call,response);

                // Spinner and play button are restored before the body is checked, so they recover
                // on every reply, successful or not.
                progressScreenShotLoading.setVisibility(View.GONE);
                play_button.setImageResource(R.drawable.play_enabled);
                play_button.setEnabled(true);
                if (response.body() == null) {
                    showFailedGetScreenShotDialog();
                    Log.d("Monitoring","onResponse : body null");
                    return;
                }
                else if(!response.body().getResult()){
                    showFailedGetScreenShotDialog();
                    Log.d("Monitoring","onResponse result false : " +  response.body().getMessage());
                    return;
                }
                else if(null==response.body().getMessage()){
                    showFailedGetScreenShotDialog();
                    return;
                }
                else{
                    // The message is Base64 image data; if BitmapFactory cannot decode the bytes
                    // it returns null, the screen stays blank and no failure dialog appears.
                    byte[] decodedString = Base64.decodeBase64(response.body().getMessage());
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    if(ivAIDScreen!=null)
                        ivAIDScreen.setImageBitmap(decodedByte);

                    // The stamp is the phone's clock when the reply arrived, not a capture time
                    // sent by the device.
                    Date date = new Date(System.currentTimeMillis());
                    tvScreenShotDateTime.setText(dateFormatter.format(date));
                }
            }

            @Override
            public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                super.onFailure(call,t);

                progressScreenShotLoading.setVisibility(View.GONE);
                play_button.setImageResource(R.drawable.play_enabled);
                play_button.setEnabled(true);
                Log.d("Monitoring","onFailure "+call);
                showFailedGetScreenShotDialog();
            }
        });
    }

    /**
     * The dialog's button routes to device management, so confirming any screenshot failure leaves
     * this screen.
     */
    private void showFailedGetScreenShotDialog()
    {
        CustomBasicAlertDialog q = new CustomBasicAlertDialog(this, getString(R.string.failed_get_screenshot), "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Page7_6_1_MonitorActivity.this, Page6_1_DeviceManagementActivity.class);
                        RouteActivity.startActivity(mActivityApp, intent, true);
                    }
                });
        q.show();
    }

}
