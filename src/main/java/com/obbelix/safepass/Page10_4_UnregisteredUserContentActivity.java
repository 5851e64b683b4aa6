/*
 * Lets the user choose the content shown to unregistered users on the current device, mDevice, and
 * pushes that content to it. On load, and after every change, it fetches the device's group list
 * and shows the "unregistered" group in a switch and a name label. Turning the switch on opens a
 * content-select dialog and then a duration dialog, and their result reaches handleMessage through
 * mHandle, which swaps in offer content where the layout needs it and starts SendMediaThread. The
 * thread runs a polled state machine per device: a storage check, a lookup of existing media,
 * uploads of missing files, and then the template and group posts, with progress and the final
 * status reported back through mHandle messages. Turning the switch off posts an empty
 * "unregistered" group instead.
 */
package com.obbelix.safepass;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomContentsSelectDialog;
import com.obbelix.safepass.component.dialog.CustomDialogContentTime;
import com.obbelix.safepass.component.dialog.CustomMediaUploadDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnCompleteCallback;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.DialogType;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.CommandManager;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.http.CustomHttpManager.CommonObjectResponse;
import com.obbelix.safepass.http.CustomHttpManager.CommonResponse;
import com.obbelix.safepass.http.CustomHttpManager.Default;
import com.obbelix.safepass.http.CustomHttpManager.GroupInfo;
import com.obbelix.safepass.http.CustomHttpManager.Media;
import com.obbelix.safepass.http.CustomHttpManager.UserTemplate;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ProgressRequestBody;
import com.obbelix.safepass.util.RouteActivity;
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
 * mDevice, mContext, mHandle, mActivityApp, client and mStartedSafely are not declared here, so
 * they come from BaseActivity; SendMediaThread reads and writes several of them from its own
 * thread.
 */
public class Page10_4_UnregisteredUserContentActivity extends BaseActivity {
  /**
   * Shows whether the device's "unregistered" group has a template; every programmatic setChecked
   * detaches the listener first, so only user toggles start an upload or a clear.
   */
  Switch mUnregisteredUserContentSwitch;
  /**
   * Row holding the switch; a tap edits the current content when the switch is on and turns the
   * switch on when it is off.
   */
  LinearLayout mUnregisteredUserSetting;
  TextView unregistered_user_content_name;
  /**
   * Overlay shown for each network round trip and hidden again in the matching response, failure
   * or reload path.
   */
  LinearLayout mProgress;

  /**
   * UPLOAD_STEP0 has no initializer, so it is 0; the steps mark progress through the select dialog
   * (1), the duration dialog (2) and the hand-off to upload (3), and the cancel listeners compare
   * upload_step against them.
   */
  public static int UPLOAD_STEP0;
  public static int UPLOAD_STEP1 = 1;
  public static int UPLOAD_STEP2 = 2;
  public static int UPLOAD_STEP3 = 3;
  private int upload_step = UPLOAD_STEP0;
  /**
   * CREATE means the switch was just turned on, MODIFY means an existing assignment is being
   * edited; only CREATE reverts the switch when a dialog is cancelled before moving on.
   */
  public static int UPLOAD_CREATE = 1;
  public static int UPLOAD_MODIFY = 2;

  /**
   * Last known "unregistered" group, either parsed from the device or a default with template id
   * -1 when the fetch fails or returns no body.
   */
  private GroupInfo mGroupInfo;

  /**
   * Keeps a second content-select dialog from opening while one is already showing.
   */
  private boolean isShowContentSelect = false;

  /**
   * Built once in onCreate and reused for every upload; SendMediaThread's upload-progress callback
   * updates it directly.
   */
  private CustomMediaUploadDialog mediaUploadDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the base class reports an unsafe start, layout and listeners are skipped entirely, so
    // none of the views below exist.
    if (!mStartedSafely) return;

    setContentView(R.layout.page10_4_activity_unregistered_user);

    CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.txt_transfer_content_unregister_title), new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The back action always routes to the transfer-content management screen rather than
        // finishing this one.
        RouteActivity.startActivity(mActivityApp,
                new Intent(Page10_4_UnregisteredUserContentActivity.this, Page10_0_TransferContentManagementActivity.class), true);

      }
    });

    mediaUploadDialog = new CustomMediaUploadDialog(mContext, mHandle);

    mProgress = findViewById(R.id.progressBar_unregistered_user);
    unregistered_user_content_name = findViewById(R.id.txt_unregistered_user_content_name);
    mUnregisteredUserContentSwitch = findViewById(R.id.switch_unregistered_user_content);
    // Uses the shared listener field so the code that restores it after silent setChecked calls
    // reattaches the same instance.
    mUnregisteredUserContentSwitch.setOnCheckedChangeListener(listener);

    mUnregisteredUserSetting = findViewById(R.id.LinearLayout_unregistered_user_switch);
    mUnregisteredUserSetting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When on, the existing group is edited in MODIFY mode; a default group is built only if
        // no fetch has filled mGroupInfo yet.
        if (mUnregisteredUserContentSwitch.isChecked()) {
          if(mGroupInfo == null) {
            mGroupInfo = new GroupInfo("unregistered","", "", -1, 0);
          }
          showSelectContentDialog(mGroupInfo, UPLOAD_MODIFY);
        }else{
          // performClick toggles the switch on, which fires the listener and opens the dialog in
          // CREATE mode with a fresh default group.
          mUnregisteredUserContentSwitch.performClick();
        }
      }
    });

    // The first fetch runs here, so the switch and label reflect the device before the user
    // touches anything.
    initUnregisteredUserValue();
  }

  /**
   * Fires only on user-driven changes, because every programmatic setChecked below runs with this
   * listener detached.
   */
  CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      if(isChecked){
        // A fresh default group (name "unregistered", empty template name and description,
        // template id -1, duration 0) replaces any loaded one before creating.
        mGroupInfo = new GroupInfo("unregistered","", "", -1, 0);
        showSelectContentDialog(mGroupInfo, UPLOAD_CREATE);
      }else{
        // Switching off clears the device's assignment by posting the same default group with
        // template id -1.
        sendEmptyUnregisteredUserContent();
      }
    }
  };

  // 컨텐츠 선택 다이얼로그 표시
  public void showSelectContentDialog(GroupInfo local_group, int type) {

    // A second call while a select dialog is open is ignored; the flag is cleared only through the
    // OnCompleteCallback passed to the dialog below.
    if (isShowContentSelect) {
      return;
    }

    upload_step = UPLOAD_STEP1;

    CustomContentsSelectDialog dialog = new CustomContentsSelectDialog(
            mContext,
            DialogType.CREATE,
            new OnCustomDialogContentBaseCallback() {
              @Override
              public void callback(GroupInfo group) {
                // Advancing to step 2 before the duration dialog opens means a later cancel of
                // this select dialog no longer reverts the switch.
                upload_step = UPLOAD_STEP2;

                showDurationTimeDialog(group, type);
              }
            },
            new OnCompleteCallback() {
              @Override
              public void callback() {
                isShowContentSelect = false;
              }
            }, local_group);
    dialog.setCancelable(true);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // A cancel before any content was chosen leaves upload_step at 1, so in CREATE mode the
        // switch is put back off.
        if (upload_step != UPLOAD_STEP2) {
          if(type == UPLOAD_CREATE) {
            // The listener is detached so setChecked(false) does not fire onCheckedChanged and
            // post an empty group to the device.
            mUnregisteredUserContentSwitch.setOnCheckedChangeListener(null);
            mUnregisteredUserContentSwitch.setChecked(false);
            mUnregisteredUserContentSwitch.setOnCheckedChangeListener(listener);
          }
        }
      }
    });
    // Set just before show so the guard above covers the whole time the dialog is visible.
    isShowContentSelect = true;

    dialog.show();
  }

  // 컨텐츠 재생 시간 설정 다이얼로그 표시
  public void showDurationTimeDialog(GroupInfo local_group, int type) {
    CustomDialogContentTime time = new CustomDialogContentTime(mContext, new OnCustomDialogContentBaseCallback(){
      @Override
      public void callback(GroupInfo group) {
        // Step 3 means the group has been handed to the upload path, so the cancel listener below
        // stops reverting the switch.
        upload_step = UPLOAD_STEP3;
        // The upload is started through mHandle rather than directly, so it continues in
        // handleMessage under PAGE10_UPLOAD_USER_CONTENT with the GroupInfo the dialog returned.
        Message msg = mHandle.obtainMessage(Event.PAGE10_UPLOAD_USER_CONTENT);
        msg.obj = group;
        mHandle.sendMessage(msg);
      }
    }, local_group);

    time.setCancelable(true);
    time.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // A cancel after a content choice but before a duration is set reverts the switch in
        // CREATE mode, the same way as the select dialog does.
        if (upload_step != UPLOAD_STEP3) {
          if(type == UPLOAD_CREATE) {
            mUnregisteredUserContentSwitch.setOnCheckedChangeListener(null);
            mUnregisteredUserContentSwitch.setChecked(false);
            mUnregisteredUserContentSwitch.setOnCheckedChangeListener(listener);
          }
        }
      }
    });
    time.show();
  }

  /**
   * Clears the content for unregistered users by overwriting the device's "unregistered" group
   * with one that has template id -1 and an empty template name.
   */
  public void sendEmptyUnregisteredUserContent(){
    mProgress.setVisibility(View.VISIBLE);
    GroupInfo group_infomation = new GroupInfo("unregistered","", "", -1, 0);

    Call<CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postGroupInfo(mDevice.getLocalKey(), group_infomation);
    call.enqueue(new CustomCallback<CommonResponse>(mContext) {
      @Override
      public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
        super.onResponse(call, response);

        // The reload runs whatever the response result is; it re-reads the device state and hides
        // the progress overlay.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // 디스플레이 정보 재요청
            initUnregisteredUserValue();
          }
        });
      }

      @Override
      public void onFailure(Call<CommonResponse> call, Throwable t) {
        super.onFailure(call, t);
        Log.d("Read_DB","response from sendGroupInfo failed 2 :" + t.toString());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // On a transport failure nothing is reloaded, so the switch stays off while the device
            // may still hold the old assignment.
            mProgress.setVisibility(View.GONE);
          }
        });
      }
    });
  }

  // 디스플레이 정보 요청
  public void initUnregisteredUserValue() {

    // Fetches all groups from the device and applies the "unregistered" one to the switch, the
    // label and mGroupInfo; every completion path hides the progress overlay.
    mProgress.setVisibility(View.VISIBLE);
    Call<CommonObjectResponse> call = CustomHttpManager
            .getApiService(mDevice.getAddress(), mDevice.getModelType())
            .getGroupInfo(mDevice.getLocalKey());

    call.enqueue(new CustomCallback<CommonObjectResponse>(mContext) {
      @Override
      public void onResponse(Call<CommonObjectResponse> call, Response<CommonObjectResponse> response) {
        super.onResponse(call, response);
        // With no body the group falls back to the default, the switch and label are left as they
        // are, and the method stops here.
        if (response.body() == null){
          Log.d("Read_DB","response from updateGroupInfo response.body() is null");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mGroupInfo = new GroupInfo("unregistered","", "", -1, 0);
              mProgress.setVisibility(View.GONE);
            }
          });
          return;
        }

        Log.d("Read_DB","response from updateGroupInfo : " + response.raw());

        if (response.body().getResult()){

          Log.d("Read_DB","response from updateGroupInfo OK : " + response.body().getMessage().toString());

          try {
            // The message is a JSON string with a "groups" array; a key missing from a group falls
            // back to 0 or "", so an entry holding only "name":"unregistered" gives template id 0,
            // an empty template name and duration 0.
            final String message = (String) response.body().getMessage();
            JSONObject app_info2 = new JSONObject(message);
            JSONArray array = app_info2.getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);
              int duration;
              int template_id;
              String template_name;
              String group_name;
              String description;

              if (object.has("duration")) {
                duration = object.getInt("duration");
              } else {
                duration = 0;
              }

              if (object.has("template_id")) {
                template_id = object.getInt("template_id");
              } else {
                template_id = 0;
              }

              if (object.has("template_name")) {
                template_name = object.getString("template_name");
              } else {
                template_name = "";
              }

              if (object.has("name")) {
                group_name = object.getString("name");
              } else {
                group_name = "";
              }

              if (object.has("description")) {
                description = object.getString("description");
              } else {
                description = "";
              }

              GroupInfo info = new GroupInfo(group_name, template_name, description, template_id, duration);
              // Only the "unregistered" group is applied; if several entries carry that name, each
              // is posted to the UI thread in turn and the last one wins.
              if (info.getName().equals("unregistered")){
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // The switch is turned on only when a real template is assigned (id not -1 and
                    // a non-empty name); the label is updated either way, so an empty name blanks
                    // it.
                    if (info.getTemplate_id() != -1 && !info.getTemplate_name().equals("")) {
                      mUnregisteredUserContentSwitch.setOnCheckedChangeListener(null);
                      mUnregisteredUserContentSwitch.setChecked(true);
                      mUnregisteredUserContentSwitch.setOnCheckedChangeListener(listener);
                    }
                    unregistered_user_content_name.setText(info.getTemplate_name());

                    // Assigned on the UI thread, so clicks that read mGroupInfo see the parsed
                    // group once this runnable has run.
                    mGroupInfo = info;
                  }
                });
              }
            }
          } catch (JSONException e) {
            // A parse error stops the loop, leaving earlier groups applied; the overlay is still
            // hidden by the block below.
            e.printStackTrace();
          }
        }else {
          // A false result resets mGroupInfo to the default without touching the switch or label.
          Log.d("Read_DB","response from updateGroupInfo failed 1");
          // 초기 값으로 랜더링
          mGroupInfo = new GroupInfo("unregistered","", "", -1, 0);
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mProgress.setVisibility(View.GONE);
          }
        });
      }

      @Override
      public void onFailure(Call<CommonObjectResponse> call, Throwable t) {
        super.onFailure(call, t);
        Log.d("Read_DB","response from updateGroupInfo failed 2 :" + t.toString());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A transport failure also resets to the default group, so a later edit starts from
            // template id -1.
            mGroupInfo = new GroupInfo("unregistered","", "", -1, 0);
            mProgress.setVisibility(View.GONE);
          }
        });
      }
    });
  }


  /**
   * Handles the upload pipeline: building the template to send, starting SendMediaThread and
   * showing its dialog, progress updates, termination and the final result; every message also
   * reaches super.handleMessage.
   */
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case Event.PAGE10_UPLOAD_USER_CONTENT: {
        // Setting a click listener makes the overlay clickable, so it takes taps and keeps the
        // views underneath from reacting during the upload.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        });

        GroupInfo group_infomation = (GroupInfo) msg.obj;

        // Only the current device is sent to, so the thread sees totalDevices 1 and device index
        // 0.
        ArrayList<ThermalSensingSolution> deviceArrayList = new ArrayList<>();
        deviceArrayList.add(mDevice);

        // The stored template is found by template name and the first match wins; the code after
        // the loop needs a match, since it reads layout_type from the result.
        ArrayList<DisplayTemplate> displayTemplateArrayList = GlobalDeviceDataSet.getInstance().getAllDisplayTemplate();
        // 선택된 템플릿과 관련된 정보 찾음
        DisplayTemplate mDisplayTemplate_selected = null;
        for(DisplayTemplate displayTemplate : displayTemplateArrayList){
          if(displayTemplate.getTemplate_name().equals(group_infomation.getTemplate_name())) {
            mDisplayTemplate_selected = displayTemplate;
            break;
          }
        }
        // 레이아웃 타입에 따라 제공 컨텐츠로 교체
        if (mDisplayTemplate_selected.layout_type >= DisplayTemplate.LAYOUT_OFFER_1){
          switch (mDisplayTemplate_selected.layout_type) {
            // These listed layout types fill two slots: slot 0 gets user_first_uri with slot 0's
            // existing scale type, and slot 1 gets the offer image.
            case 14:
            case 17:
            case 20:
            case 23:
            case 26:
            {
              try {
                // user
                int index = 0;
                DisplayTemplate.Content userContent = mDisplayTemplate_selected.getContentByIndex(index);
                userContent.setSelectedImage(true);
                // The scale type is read from the first entry already in slot 0, so that slot
                // needs at least one entry; otherwise the exception is caught below and nothing in
                // this block is replaced.
                int scaleType = userContent.selectedPlayList.get(0).scale_type;
                userContent.selectedPlayList.clear();
                // FileIO.getSize returns text that is parsed as an int; text that is not a number
                // throws and lands in the catch below.
                userContent.addContent(mDisplayTemplate_selected.mOfferContent.user_first_uri,
                        FileIO.getFileName(mContext, mDisplayTemplate_selected.mOfferContent.user_first_uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate_selected.mOfferContent.user_first_uri)), scaleType);
                userContent.setMediaType(userContent.mMediaType);
                // Slot 0 gets fixed pixel dimensions and rotation time 0, which SendTemplate later
                // writes out as width, height and rotation_time.
                userContent.mWidth = 540;
                userContent.mHeight = 405;
                userContent.setRotationTime(0);

                // full
                index = 1;
                DisplayTemplate.Content fullContent = mDisplayTemplate_selected.getContentByIndex(index);
                fullContent.setSelectedImage(true);
                fullContent.selectedPlayList.clear();
                fullContent.addContent(mDisplayTemplate_selected.mOfferContent.uri,
                        FileIO.getFileName(mContext, mDisplayTemplate_selected.mOfferContent.uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate_selected.mOfferContent.uri)));
                fullContent.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                fullContent.mWidth = 540;
                // The full slot is given a taller fixed height than the user slot, and it is
                // always marked as an image whatever the offer uri holds.
                fullContent.mHeight = 1181;
                fullContent.setRotationTime(0);

              } catch (Exception e) {
                // A failure part way leaves the template partly replaced, and it is still handed
                // to the thread below.
                e.printStackTrace();
              }
            }
            break;
            // Every other offer layout gets a single image slot holding the offer uri, with a
            // fixed 540 by 1586 size.
            default:
            {
              try {
                int index = 0;
                DisplayTemplate.Content userContent = mDisplayTemplate_selected.getContentByIndex(index);
                userContent.setSelectedImage(true);
                userContent.selectedPlayList.clear();
                userContent.addContent(mDisplayTemplate_selected.mOfferContent.uri,
                        FileIO.getFileName(mContext, mDisplayTemplate_selected.mOfferContent.uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate_selected.mOfferContent.uri)));
                userContent.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                userContent.mWidth = 540;
                userContent.mHeight = 1586;
                userContent.setRotationTime(0);

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            break;
          }
        }

        // The thread is created here but started only when PAGE10_EVENT_START_SEND_MEDIA is
        // handled, which also reads its totals for the dialog.
        sendMediaThread = new SendMediaThread(deviceArrayList, mDisplayTemplate_selected, group_infomation);
        mHandle.sendEmptyMessage(Event.PAGE10_EVENT_START_SEND_MEDIA);
      }
      break;
      case Event.PAGE10_EVENT_START_SEND_MEDIA: {
        if (sendMediaThread != null ) {
          // 미디어 전송 스레드 동작 시작
          sendMediaThread.start();
        }

        // The totals were computed in the thread's constructor from the three slot play lists, so
        // they are ready as soon as start has been called.
        mediaUploadDialog.setTotalFiles(sendMediaThread.getTotalFiles());
        mediaUploadDialog.setTotalDevices(sendMediaThread.getTotalDevices());
        mediaUploadDialog.setCancelable(false);
        mediaUploadDialog.show();
        // Seeds the dialog with device 0, file 1 and 0 percent before the first progress message
        // arrives.
        mediaUploadDialog.setProgress(0, 1, 0);
      }
      break;
      case Event.PAGE10_EVENT_TERMINATE_SEND_MEDIA:{
        // Posted only when run() ends with terminate set, which only stopThread does; the thread
        // never sends END_SEND_MEDIA in that case.
        mProgress.setVisibility(View.GONE);

        // The close button of the failure dialog posts message 8305 back to mHandle.
        Message msgBtnClose = mHandle.obtainMessage(8305);
        new CustomBasicStatusDialog(
                mContext,
                mHandle,
                msgBtnClose,
                getString(R.string.txt_create_user_failed),
                getString(R.string.txt_create_user_failed_unknown)).show();
      }
      break;
      case Event.PAGE10_EVENT_END_SEND_MEDIA:{
        // Can arrive twice per upload: once from sendGroupInfo as an empty message (arg1 0, no
        // failed list) and once from state 200 with the combined status and the failed-device
        // list.
        mediaUploadDialog.onDismiss();

        int status = msg.arg1;
        ArrayList<ThermalSensingSolution> failed = (ArrayList<ThermalSensingSolution>) msg.obj;
        // Status -2 comes from the storage check (usage of 80 or more) and tells the result dialog
        // to report a full disk; -1 covers every other failure.
        boolean isDiskFull = (status == -2);

        // A status of 0 shows no dialog, so a successful upload ends with the reload below only.
        if(status == -1 || status == -2) {
          String errorTitle = mContext.getString(R.string.txt_template_apply);
          CustomTemplateApplyResultDialog dialog = new CustomTemplateApplyResultDialog(mContext, failed, errorTitle, isDiskFull, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //Do nothing
            }
          });
          dialog.setCancelable(false);
          dialog.show();
        }

        // Reloading from the device makes the switch and label show what was actually stored, and
        // also hides the overlay.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // 디스플레이 정보 재요청
            initUnregisteredUserValue();
          }
        });

      }
      break;
      case Event.PAGE10_EVENT_PERCENT_SEND_MEDIA:{
        // As sent by the thread, arg1 holds the current file count and arg2 the device index.
        int current_file = msg.arg1;
        int device_index = msg.arg2;
        // The percentage comes from the thread itself and is counted by files on local devices and
        // by WebRTC chunk progress on remote ones.
        int el_progress = sendMediaThread.GetProgress();

        mediaUploadDialog.setProgress(device_index, current_file, el_progress);

        Log.d("Read_DB","Current Progress = " + current_file + ", " + device_index + ", " + el_progress);
      }
    }

    // Every message, handled here or not, is also passed to the base class.
    return super.handleMessage(msg);
  }

  // 미등록 사용자 사진 업데이트 스레드
  private SendMediaThread sendMediaThread;

  /**
   * One file still missing on the device: its play list entry, the media type used as the upload
   * folder, and the slot index it came from.
   */
  private class MediaTransfer{
    private int media_type;
    private int idx;
    DisplayTemplate.PlayList playList;

    public MediaTransfer(DisplayTemplate.PlayList playList, int media_type, int idx){
      this.playList = playList;
      this.media_type = media_type;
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

    public void setPlayList(DisplayTemplate.PlayList playList) {
      this.playList = playList;
    }
  }

  /**
   * Runs the whole upload off the UI thread as a polled state machine; each request method sets
   * processing, its async callback clears it and sets processing_result, and run() sleeps in 10 ms
   * steps until the flag drops.
   */
  private class SendMediaThread extends Thread {
    private ArrayList<ThermalSensingSolution> mDevicesToBeSentMedia;
    private ArrayList<ThermalSensingSolution> mDevicesToFailed;
    private DisplayTemplate mToBeSentDisplayTemplate;
    /**
     * These are the slots' selectedPlayList lists themselves, not copies, so play_id and model_id
     * written on their entries by CheckImage and SendMedia change the template's own entries.
     */
    ArrayList<DisplayTemplate.PlayList> PlayList0;
    ArrayList<DisplayTemplate.PlayList> PlayList1;
    ArrayList<DisplayTemplate.PlayList> PlayList2;

    /**
     * totalFiles and currentFiles drive the local-network percentage; currentFiles is reset per
     * device in state 400 and counts only files actually uploaded.
     */
    private int totalFiles;
    private int totalFilesPerDevice;
    private int currentFiles;
    private int currentFilesPerDevice;
    private int totalDevices;

    /**
     * Byte counts for the current device's uploads, reset in state 5; the multipart progress
     * callback turns them into a percentage.
     */
    private long uploadedSize;
    private long totalSizeToUpload;

    private boolean running;
    /**
     * Volatile because stopThread writes it from another thread while run() checks it on each
     * pass.
     */
    private volatile boolean terminate;
    int deviceIndex = 0;
    /**
     * Files to upload to the current device, cleared in state 1 and filled by CheckImage for each
     * of the three slots.
     */
    ArrayList<MediaTransfer> uriArrayList;
    /**
     * One outcome per device: 0 while pending, the template id after a successful template post,
     * -1 for a failure and -2 for full storage.
     */
    ArrayList<Integer> sentResult;
    /**
     * Set to mDevice in the constructor; sendGroupInfo and GetProgress use it, rather than the
     * current device, to pick the transport.
     */
    ThermalSensingSolution tss = null;
    /**
     * Handshake with run(): each request method sets it true, and its callback sets it false after
     * writing processing_result and, on failure, sentResult.
     */
    volatile boolean processing;
    boolean processing_result;
    /**
     * Percentage worked out from WebRTC keep-alive messages; GetProgress returns it for devices
     * that are not on the local network.
     */
    int sent_progress;
    /**
     * Set to 500 while a WebRTC connection is being made; connection-failure statuses count only
     * while it holds that value.
     */
    int internalState = 0;
    int sent_index = 0;
    /**
     * Bound to the main looper, so the WebRtcClient is built on the UI thread rather than on this
     * worker thread.
     */
    Handler mWorkHandler = new Handler(Looper.getMainLooper());
    /**
     * The group returned by the duration dialog, separate from the activity's field of the same
     * name; SendTemplate writes the new template id into it before posting it.
     */
    private GroupInfo mGroupInfo;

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
     * The template must have contents at indexes 0, 1 and 2, because all three slot play lists are
     * read here.
     */
    public SendMediaThread(final ArrayList<ThermalSensingSolution> devices, DisplayTemplate dt, GroupInfo gp) {
      mDevicesToBeSentMedia = devices;
      mToBeSentDisplayTemplate = dt;
      mGroupInfo = gp;

      PlayList0 = mToBeSentDisplayTemplate.getContentByIndex(0).selectedPlayList;
      PlayList1 = mToBeSentDisplayTemplate.getContentByIndex(1).selectedPlayList;
      PlayList2 = mToBeSentDisplayTemplate.getContentByIndex(2).selectedPlayList;

      mDevicesToFailed = new ArrayList<>();
      uriArrayList = new ArrayList<>();
      sentResult = new ArrayList<>();

      totalDevices = mDevicesToBeSentMedia.size();
      // Two files in slot 0, one in slot 1 and none in slot 2 give 3 files per device, and with
      // the one device totalFiles is 3.
      totalFilesPerDevice = PlayList0.size() + PlayList1.size() + PlayList2.size();
      totalFiles = totalDevices * totalFilesPerDevice;
      currentFiles = 0;
      tss = mDevice;
    }

    /**
     * Asks the device for its storage usage and clears processing with processing_result true only
     * when usage is below 80; otherwise it records -1 or -2 in sentResult for device_index and
     * adds the device to the failed list.
     */
    private void CheckCapacity(final ThermalSensingSolution tss, final int device_index) {

      processing = true;
      processing_result = false;

      if (tss.isLocalNetwork) {
        Call<Default> call2 = CustomHttpManager.getApiService(tss.getAddress(), tss.getModelType()).getStorage(tss.getLocalKey());

        call2.enqueue(new CustomCallback<Default>(mContext) {
          @Override
          public void onResponse(Call<Default> call, Response<Default> response) {
            if (response.body() == null) {
              mDevicesToFailed.add(tss);
              Log.d("Read_DB", "Check storage response.body() is null");
              processing = false;
              sentResult.set(device_index, -1);
              return;
            }

            final Object message = response.body().getMessage();
            JsonObject json_message = new Gson().toJsonTree((message)).getAsJsonObject();
            final String usePerc = json_message.get("use_perc").getAsString();
            // The last character of use_perc is dropped before parsing, so "79%" gives 79 and
            // passes, while "80%" gives 80 and records -2.
            int usePercInt = Integer.parseInt(usePerc.substring(0, usePerc.length() - 1));

            if (usePercInt < 80) {
              processing_result = true;
            } else {
              mDevicesToFailed.add(tss);
              sentResult.set(device_index, -2);
            }

            processing = false;
          }

          @Override
          public void onFailure(Call<Default> call, Throwable t) {
            mDevicesToFailed.add(tss);
            Log.d("Read_DB", "Check storage failed : " + t.toString());
            processing = false;
            sentResult.set(device_index, -1);
          }
        });
      } else {
        // Devices off the local network are reached through the command manager of the current
        // WebRTC client, which state 500 waits to connect first.
        CommandManager.EssentialData essentialData = new CommandManager.EssentialData("get_storage", tss.getAddress(), tss.getLocalKey(), tss.getModelType(),null,
                new CommandManager.ResultCallback() {
                  @Override
                  public void onSuccess(String utf8) {
                    JsonObject json = (JsonObject) new JsonParser().parse(utf8);

                    if (json.get("result") != null) {
                      if (json.get("result").getAsBoolean() == false) {
                        mDevicesToFailed.add(tss);
                        sentResult.set(device_index, -1);
                        processing = false;
                      } else {
                        final String usePerc = json.get("message").getAsJsonObject().get("use_perc").getAsString();
                        int usePercInt = Integer.parseInt(usePerc.substring(0, usePerc.length() - 1));

                        if (usePercInt < 80) {
                          processing_result = true;
                        } else {
                          mDevicesToFailed.add(tss);
                          sentResult.set(device_index, -2);
                        }
                        processing = false;
                      }
                    } else {
                      mDevicesToFailed.add(tss);
                      sentResult.set(device_index, -1);
                      processing = false;
                    }
                  }

                  @Override
                  public void onFailure(String error) {
                    mDevicesToFailed.add(tss);
                    Log.d("Read_DB", "Check storage failed : " + error);
                    processing = false;
                    sentResult.set(device_index, -1);
                  }
                });
        client.getCommandManager().submit(essentialData);
      }
    }

    /**
     * Starts the WebRTC connection one second later on the main looper; processing stays true
     * until the data channel connects or a failure status arrives.
     */
    private void MakeWebRtcClient(final ThermalSensingSolution tss) {
      processing = true;
      processing_result = true;
      internalState = 500;
      mWorkHandler.postDelayed(new Runnable() {
        @Override
        public void run() {

          client = new WebRtcClient(mContext, new RtcListenerImpl(client) {
            @Override
            public void onStatusChanged(final String newStatus, final CommandManager commandManager) {
              super.onStatusChanged(newStatus, commandManager);
              // A connected data channel counts as success, so state 500 moves on to the storage
              // check.
              if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                processing = false;
                processing_result = true;
              }

              if ("STREAM_READY_FAIL".equals(newStatus) ||
                      "JOIN_VIEW_FAIL".equals(newStatus) ||
                      "ALREADY_IN_USE".equals(newStatus)) {
                // Failure statuses count only while internalState is still 500, which this method
                // sets just before posting.
                if (internalState == 500) {
                  processing_result = false;
                  processing = false;
                }
              }
            }
            @Override
            public void onDataChannelMessage(String message, CommandManager commandManager) {
              super.onDataChannelMessage(message, commandManager);
              // Keep-alive messages reset the client's keep-alive and also carry chunk progress
              // for the file being sent.
              if (message.startsWith("keep_alive_webrtc_data_channel")) {
                commandManager.setKeepAlive();

                // The four numbers are read from fixed character ranges of the message, so the
                // message layout must match these offsets exactly.
                double total_size = Double.parseDouble(message.substring(33, 37));
                double total_seq = Double.parseDouble(message.substring(39, 43));
                double current_index = Double.parseDouble(message.substring(44, 48));
                double current_size = Double.parseDouble(message.substring(49, 53));

                // With total_size 4, total_seq 2, current_size 5 and current_index 10 the result
                // is (1/4 + 1/4 × 0.5) × 100 = 37.5, which the int cast cuts to 37.
                sent_progress = (int)((((total_seq - 1) / total_size) + (1 / total_size) * (current_size / current_index)) * 100);

                // The message carries the file count and the device index; handleMessage then
                // reads sent_progress back through GetProgress.
                Message msg = mHandle.obtainMessage();
                msg.what = Event.PAGE10_EVENT_PERCENT_SEND_MEDIA;
                msg.arg1 = currentFiles;
                msg.arg2 = deviceIndex;
                mHandle.sendMessage(msg);
              }
            }
          }, tss.getDeviceId(), true, false);
        }
      }, 1000);
    }

    /**
     * For slot idx, lists the media already on the device and queues a MediaTransfer for each slot
     * entry with no same-name, same-size match; matched entries take over the device's id, name
     * and model id.
     */
    private void CheckImage(final int idx, final ThermalSensingSolution beg_tss, final int thisDeviceIdx) {

      Log.d("Read_DB", "Check Image started : " + idx);
      int mediaType = mToBeSentDisplayTemplate.getContentByIndex(idx).mMediaType;
      // Media type 2 maps to folder "2" and any other type to "3", and the same string is used for
      // the query and later for the upload.
      String media_type_str = (mediaType == 2) ? "2" : "3";
      processing_result = false;
      processing = true;
      // An index outside 0 to 2 has no play list, so the check fails at once and state 3 moves to
      // 400.
      final ArrayList<DisplayTemplate.PlayList> PlayList = (idx == 0) ? PlayList0 : ((idx == 1) ? PlayList1 : ((idx == 2) ? PlayList2 : null));

      if (PlayList == null) {
        processing_result = false;
        processing = false;
        return;
      }

      if (beg_tss.isLocalNetwork) {
        Call<Media> call = CustomHttpManager.getApiService(beg_tss.getAddress(), beg_tss.getModelType()).getMedia(beg_tss.getLocalKey(), media_type_str);

        call.enqueue(new CustomCallback<Media>(mContext) {
          @Override
          public void onResponse(Call<Media> call, Response<Media> response) {
            super.onResponse(call, response);
            if (response.body() == null) {
              mDevicesToFailed.add(beg_tss);
              Log.d("Read_DB", "Check Image0 response.body() is null");
              sentResult.set(thisDeviceIdx, -1);
              processing = false;
              return;
            }

            // The Media result is compared as the text "true"; anything else marks this device as
            // failed.
            if (response.body().getResult().equals("true")) {
              ArrayList<Object> objectList = response.body().getMedias();
              if(objectList != null) {
                try {
                  for (DisplayTemplate.PlayList play : PlayList) {
                    boolean found = false;
                    for (int i = 0; i < objectList.size(); i++) {
                      Gson gson = new Gson();
                      JsonObject json_message = gson.toJsonTree((objectList.get(i))).getAsJsonObject();
                      String played_name = json_message.get("name").getAsString();

                      // An entry counts as present only when both its name and its byte size match
                      // a media item on the device.
                      if (play.play_name.equals(played_name) && play.size == json_message.get("size").getAsInt()) {
                        found = true;
                        // The device's own id and model id replace the local values, so the
                        // template posted later refers to the file already stored.
                        play.play_id = json_message.get("id").getAsInt();
                        play.play_name = json_message.get("name").getAsString();
                        play.model_id = json_message.get("model_id").getAsInt();
                        break;
                      }
                    }

                    // Queued entries keep the slot's media type and index, so state 6 uploads each
                    // one into the right folder.
                    if (found == false) {
                      MediaTransfer ti = new MediaTransfer(play, mediaType, idx);
                      uriArrayList.add(ti);
                    }
                  }
                  processing_result = true;
                } catch (Exception e) {
                  Log.e("Read_DB", "CheckImage0 failed : " + e.toString());
                  mDevicesToFailed.add(mDevice);
                  sentResult.set(thisDeviceIdx, -1);
                }
              }else{
                // A missing media list is treated as success and queues nothing for this slot.
                processing_result = true;
              }
            } else {
              mDevicesToFailed.add(beg_tss);
              sentResult.set(thisDeviceIdx, -1);
              Log.e("Read_DB", "Check Image0 failed 1");
            }
            // Cleared on every path that reaches here, including the caught parse error, which
            // leaves processing_result false.
            processing = false;
          }

          @Override
          public void onFailure(Call<Media> call, Throwable t) {
            super.onFailure(call, t);
            mDevicesToFailed.add(beg_tss);
            Log.d("Read_DB", "Check Image0 failed 2 : " + t.toString());
            sentResult.set(thisDeviceIdx, -1);
            processing = false;
          }
        });
      } else {
        try {
          JSONObject message = new JSONObject();
          // The remote get_media request carries the media type string as "id".
          message.put("id", media_type_str);
          CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                  "get_media",
                  beg_tss.getAddress(), beg_tss.getLocalKey(), beg_tss.getModelType(),
                  null, new CommandManager.ResultCallback() {
            @Override
            public void onSuccess(String utf8) {
              JsonObject json = (JsonObject) new JsonParser().parse(utf8);
              if(json.get("result") != null){
                if (json.get("result").getAsBoolean() == false){
                  mDevicesToFailed.add(beg_tss);
                  sentResult.set(thisDeviceIdx, -1);
                  Log.e("Read_DB", "Check Image0 failed 1");
                } else {
                  JsonArray objectList = json.get("medias").getAsJsonArray();
                  if (objectList != null) {
                    try {
                      for (DisplayTemplate.PlayList play : PlayList) {
                        boolean found = false;
                        for (int i = 0; i < objectList.size(); i++) {
                          Gson gson = new Gson();
                          JsonObject json_message = gson.toJsonTree((objectList.get(i))).getAsJsonObject();
                          String played_name = json_message.get("name").getAsString();

                          if (play.play_name.equals(played_name) && play.size == json_message.get("size").getAsInt()) {
                            found = true;
                            play.play_id = json_message.get("id").getAsInt();
                            play.play_name = json_message.get("name").getAsString();
                            play.model_id = json_message.get("model_id").getAsInt();
                            break;
                          }
                        }

                        if (found == false) {
                          MediaTransfer ti = new MediaTransfer(play, mediaType, idx);
                          uriArrayList.add(ti);
                        }
                      }
                      processing_result = true;
                    } catch (Exception e) {
                      Log.e("Read_DB", "CheckImage0 failed : " + e.toString());
                      mDevicesToFailed.add(mDevice);
                      sentResult.set(thisDeviceIdx, -1);
                      processing = false;
                    }
                  } else {
                    processing_result = true;
                  }
                }
              }
              // Cleared after every handled reply; a reply with no "result" leaves
              // processing_result false, so state 3 moves to 400.
              processing = false;
            }

            @Override
            public void onFailure(String error) {
              mDevicesToFailed.add(beg_tss);
              sentResult.set(thisDeviceIdx, -1);
              Log.d("Read_DB", "Check Image0 failed 2 : " + error);
              processing = false;
            }
          });
          client.getCommandManager().submit(essentialData, message);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Wraps one file as the "files[0]" multipart field; the progress callback adds each reported
     * amount to uploadedSize and shows the share of totalSizeToUpload.
     */
    private MultipartBody.Part createMultiBodyPartData(DisplayTemplate.PlayList play){
      ProgressRequestBody toBeSentMedia = new ProgressRequestBody(play.uri, play.play_name,
              "files[0]", mContext.getContentResolver(), new ProgressRequestBody.UploadCallbacks() {
        @Override
        public void onProgressUpdate(final int el_progress) {
          uploadedSize += el_progress;
          // With totalSizeToUpload 2,000,000 and uploadedSize 500,000 the dialog shows 25.
          int to_be_notified = (int)(uploadedSize * 100. / totalSizeToUpload);
          mediaUploadDialog.setProgress(deviceIndex, currentFiles, to_be_notified);
        }
      });

      return MultipartBody.Part.createFormData("files[0]", play.play_name, toBeSentMedia);
    }

    /**
     * Uploads one file into the folder named by media_type_str, by multipart POST on the local
     * network or as chunks through the WebRTC command manager, and on success stores the returned
     * media_id in the entry.
     */
    private void SendMedia(final ThermalSensingSolution beg_tss, final DisplayTemplate.PlayList play, final String media_type_str, final int device_index) {
      Log.d("Read_DB", "Send media started");
      processing = true;
      processing_result = false;

      if(beg_tss.isLocalNetwork) {
        MultipartBody.Part body = createMultiBodyPartData(play);

        // The target folder is sent as the "thisFolder" form field next to the file part.
        MultipartBody.Part dataBody = MultipartBody.Part.createFormData("thisFolder", media_type_str);
        Call<CommonResponse> call2 = CustomHttpManager.getApiService(beg_tss.getAddress(), 150, beg_tss.getModelType()).postMediaStore(beg_tss.getLocalKey(), dataBody, body);

        call2.enqueue(new CustomCallback<CommonResponse>(mContext) {
          @Override
          public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
           // A null body also enters this branch, only to be turned into a failure just below.
           if(response.body() == null || response.body().getResult() == true) {
             super.onResponse(call, response);
             if (response.body() == null) {
               mDevicesToFailed.add(beg_tss);
               sentResult.set(device_index, -1);
               Log.d("Read_DB", "SendImages response.body() is null");
               processing = false;
               return;
             }
             final String message = response.body().getMessage();
             try {
               JSONObject json = new JSONObject(message);
               // When media_id is present, the entry takes that id and the folder number as its
               // model id, so SendTemplate refers to the stored file.
               if (json.has("media_id")) {
                 int media_id = json.getInt("media_id");
                 play.play_id = media_id;
                 play.model_id = Integer.parseInt(media_type_str);
                 Log.d("Read_DB", "send media success : " + play.play_name + ", " + play.play_id + ", " + play.model_id);

               } else {
                 Log.d("Read_DB", "send media success : " + message);
               }
             } catch (JSONException e) {
               e.printStackTrace();
             }
             // Success is set even when the message has no media_id or is not valid JSON; in that
             // case the entry keeps its earlier ids.
             processing_result = true;
           }else {
             mDevicesToFailed.add(beg_tss);
             sentResult.set(device_index, -1);
             Log.d("Read_DB", "SendImages failed 1");
           }
            processing = false;
          }

          @Override
          public void onFailure(Call<CommonResponse> call, Throwable t) {
            mDevicesToFailed.add(beg_tss);
            sentResult.set(device_index, -1);
            Log.d("Read_DB", "SendImages failed 2 : " + t.toString());
            processing = false;
          }
        });
      } else {
        try {
          CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                  "post_media_store",
                  beg_tss.getAddress(), beg_tss.getLocalKey(), beg_tss.getModelType(),
                  null, new CommandManager.ResultCallback() {
            @Override
            public void onSuccess(String utf8) {
              Log.d("Read_DB","post_media_store :" + utf8);
              JsonObject json = (JsonObject) new JsonParser().parse(utf8);
              if (json.get("result") != null) {
                if (json.get("result").getAsBoolean() == false) {
                  mDevicesToFailed.add(beg_tss);
                  sentResult.set(device_index, -1);
                  Log.d("Read_DB", "SendImages failed 1");
                } else {
                  // The remote reply carries the same media_id JSON as a string in "message".
                  final String message = json.get("message").getAsString();
                  try {
                    JSONObject result = new JSONObject(message);
                    if (result.has("media_id")) {
                      int media_id = result.getInt("media_id");
                      play.play_id = media_id;
                      play.model_id = Integer.parseInt(media_type_str);
                      Log.d("Read_DB", "send media success : " + play.play_name + ", " + play.play_id + ", " + play.model_id);

                    } else {
                      Log.d("Read_DB", "send media success : " + result.toString());
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  processing_result = true;
                }
              }
              processing = false;
            }

            @Override
            public void onFailure(String error) {
              mDevicesToFailed.add(beg_tss);
              sentResult.set(device_index, -1);
              Log.d("Read_DB", "SendImages failed 2 : " + error);
              processing = false;
            }
          });
          // 미디어 파일 전송
          client.getCommandManager().chunkFileSubmit(mContext, essentialData, play.uri, 1);
        } catch (Exception e) {
          // If building or submitting the chunked upload throws, the failure is recorded right
          // away so state 7 does not wait forever.
          e.printStackTrace();
          mDevicesToFailed.add(beg_tss);
          sentResult.set(device_index, -1);
          processing = false;
        }
      }
    }

    /**
     * Serialises the three slots and the optional text box into a new template and posts it; on
     * success the returned template id goes into mGroupInfo and sendGroupInfo runs, and processing
     * stays true until that post completes.
     */
    private void SendTemplate(final ThermalSensingSolution tss, final int device_index) {
      String textBoxStr = "";
      Log.d("Read_DB", "SendTemplate started : ");

      processing = true;
      processing_result = false;

      JSONObject contentJSON0 = null;
      JSONObject contentJSON1 = null;
      JSONObject contentJSON2 = null;
      String content0Str;
      String content1Str;
      String content2Str;
      // Each slot's JSON holds rotation, size, media type and scale type, plus a selected_list of
      // media ids and names taken from the entries updated by CheckImage and SendMedia.
      try {
        contentJSON0 = new JSONObject();
        DisplayTemplate.Content content = mToBeSentDisplayTemplate.contentLists.get(0);
        contentJSON0.put("rotation_time", content.mRotationTime);
        // "url" is written only when the slot has a non-empty URL.
        if (content.mURL != null && !"".equals(content.mURL)) {
          contentJSON0.put("url", content.mURL);
        }
        contentJSON0.put("media_type", content.mMediaType);
        contentJSON0.put("width", content.mWidth);
        contentJSON0.put("height", content.mHeight);
        contentJSON0.put("scale_type", content.scaleType);

        JSONArray selected_list = new JSONArray();
        for (int i = 0, len = content.selectedPlayList.size(); i < len; i++) {
          DisplayTemplate.PlayList playList = content.selectedPlayList.get(i);
          JSONObject list = new JSONObject();
          list.put("media_id", playList.play_id);
          list.put("media_name", playList.play_name);
          list.put("media_model_id", playList.model_id);
          list.put("media_scale_type", playList.scale_type);
          selected_list.put(list);
        }

        contentJSON0.put("selected_list", selected_list);
        content0Str = contentJSON0.toString();

      } catch (JSONException e) {
        e.printStackTrace();
        // A JSON error makes this slot an empty string instead of stopping the template post.
        content0Str = "";
      }
      try {
        contentJSON1 = new JSONObject();
        DisplayTemplate.Content content = mToBeSentDisplayTemplate.contentLists.get(1);
        contentJSON1.put("rotation_time", content.mRotationTime);
        if (content.mURL != null && !"".equals(content.mURL)) {
          contentJSON1.put("url", content.mURL);
        }
        contentJSON1.put("media_type", content.mMediaType);
        contentJSON1.put("width", content.mWidth);
        contentJSON1.put("height", content.mHeight);
        contentJSON1.put("scale_type", content.scaleType);

        JSONArray selected_list = new JSONArray();
        for (int i = 0, len = content.selectedPlayList.size(); i < len; i++) {
          DisplayTemplate.PlayList playList = content.selectedPlayList.get(i);
          JSONObject list = new JSONObject();
          list.put("media_id", playList.play_id);
          list.put("media_name", playList.play_name);
          list.put("media_model_id", playList.model_id);
          list.put("media_scale_type", playList.scale_type);
          selected_list.put(list);
        }

        contentJSON1.put("selected_list", selected_list);
        content1Str = contentJSON1.toString();

      } catch (JSONException e) {
        e.printStackTrace();
        content1Str = "";
      }
      try {
        contentJSON2 = new JSONObject();
        DisplayTemplate.Content content = mToBeSentDisplayTemplate.contentLists.get(2);
        contentJSON2.put("rotation_time", content.mRotationTime);
        if (content.mURL != null && !"".equals(content.mURL)) {
          contentJSON2.put("url", content.mURL);
        }
        contentJSON2.put("media_type", content.mMediaType);
        contentJSON2.put("width", content.mWidth);
        contentJSON2.put("height", content.mHeight);
        contentJSON2.put("scale_type", content.scaleType);

        JSONArray selected_list = new JSONArray();
        for (int i = 0, len = content.selectedPlayList.size(); i < len; i++) {
          DisplayTemplate.PlayList playList = content.selectedPlayList.get(i);
          JSONObject list = new JSONObject();
          list.put("media_id", playList.play_id);
          list.put("media_name", playList.play_name);
          list.put("media_model_id", playList.model_id);
          list.put("media_scale_type", playList.scale_type);
          selected_list.put(list);
        }

        contentJSON2.put("selected_list", selected_list);
        content2Str = contentJSON2.toString();

      } catch (JSONException e) {
        e.printStackTrace();
        content2Str = "";
      }

      // Without a text box, or after a JSON error, textBoxStr stays empty because it is assigned
      // only after every field was put.
      if (mToBeSentDisplayTemplate.mTextBox != null) {
        JSONObject textBoxJSON = new JSONObject();
        DisplayTemplate.TextBox textBox = mToBeSentDisplayTemplate.mTextBox;
        try {
          textBoxJSON.put("text", textBox.mStr);
          textBoxJSON.put("X_coordinate", textBox.mDeviceX);
          textBoxJSON.put("Y_coordinate", textBox.mDeviceY);
          textBoxJSON.put("size", textBox.mSize);
          textBoxJSON.put("color", textBox.mColor);
          textBoxJSON.put("family", textBox.mFamily);
          textBoxStr = textBoxJSON.toString();

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // The template is sent with id 0, and the serialised strings are also written back into the
      // selected template object.
      DisplayTemplate displayTemplate_new = new DisplayTemplate(0, mToBeSentDisplayTemplate.template_name, mToBeSentDisplayTemplate.created_at, mToBeSentDisplayTemplate.layout_type,
              content0Str, content1Str, content2Str,
              textBoxStr, true, mToBeSentDisplayTemplate.face_recognition);
      mToBeSentDisplayTemplate.content0 = content0Str;
      mToBeSentDisplayTemplate.content1 = content1Str;
      mToBeSentDisplayTemplate.content2 = content2Str;
      mToBeSentDisplayTemplate.text_box = textBoxStr;

      if (tss.isLocalNetwork) {
        Call<UserTemplate> call = CustomHttpManager.getApiService(tss.getAddress(), tss.getModelType()).postNewUserTemplate(tss.getLocalKey(), displayTemplate_new);

        call.enqueue(new CustomCallback<UserTemplate>(mContext) {
          @Override
          public void onResponse(Call<UserTemplate> call, Response<UserTemplate> response) {
            // A null body enters this branch and is turned into a failure; a result other than
            // "true" goes to the else branch.
            if(response.body() == null || response.body().getResult().equals("true")) {
              if (response.body() == null) {
                mDevicesToFailed.add(mDevice);
                sentResult.set(device_index, -1);
                Log.d("Read_DB", "SendTemplate response.body() is null");
                processing = false;
                return;
              }

              final Object template = response.body().getMessage();
              Log.d("Read_DB", "Message = " + response.body().getMessage());
              // The message object is converted to JSON to read "template_id".
              JsonObject json = new Gson().toJsonTree(template).getAsJsonObject();
              int templateId = json.get("template_id").getAsInt();
              Log.d("Read_DB", "template ID = " + templateId);
              // processing is deliberately left true: sendGroupInfo's callback clears it, so state
              // 101 waits for both the template post and the group post.
              mGroupInfo.setTemplate_id(templateId);
              sendGroupInfo(mGroupInfo);
              // A template id that is not -1 or -2 makes state 200 treat this device as
              // successful.
              sentResult.set(device_index, templateId);
              return;
            }else{
              mDevicesToFailed.add(mDevice);
              sentResult.set(device_index, -1);
              Log.d("Read_DB", "SendTemplate failed");
            }
            processing = false;
          }

          @Override
          public void onFailure(Call<UserTemplate> call, Throwable t) {
            super.onFailure(call, t);
            mDevicesToFailed.add(mDevice);
            sentResult.set(device_index, -1);
            Log.d("Read_DB", "SendTemplate failed 1 : " + t.toString());
            processing = false;
          }

        });

      } else {
        try {
          JSONObject template = new JSONObject();
          template.put("template_id", displayTemplate_new.template_id);
          // Each string is encoded to UTF-8 and decoded back before it is placed in the JSON sent
          // as post_new_template.
          template.put("template_name", new String(displayTemplate_new.template_name.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("layout_type", displayTemplate_new.layout_type);
          template.put("content0", new String(displayTemplate_new.content0.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("content1", new String(displayTemplate_new.content1.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("content2", new String(displayTemplate_new.content2.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("text_box", new String(displayTemplate_new.text_box.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("created_at", new String(displayTemplate_new.created_at.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("offer", new String(displayTemplate_new.offer.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
          template.put("face_recognition", displayTemplate_new.face_recognition);

          CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                  "post_new_template",
                  tss.getAddress(), tss.getLocalKey(), tss.getModelType(),
                  null, new CommandManager.ResultCallback() {
            @Override
            public void onSuccess(String utf8) {
              JsonObject json = (JsonObject) new JsonParser().parse(utf8);
              if (json.get("result").getAsBoolean() == false) {
                mDevicesToFailed.add(mDevice);
                sentResult.set(device_index, -1);
                Log.d("Read_DB", "SendTemplate failed");
              } else {
                final JsonObject template = json.get("message").getAsJsonObject();
                int templateId = template.get("template_id").getAsInt();
                Log.d("Read_DB", "template ID = " + templateId);
                mGroupInfo.setTemplate_id(templateId);
                // As on the local path, processing stays true until the group post finishes.
                sentResult.set(device_index, templateId);
                sendGroupInfo(mGroupInfo);
                return;
              }
              processing = false;
            }

            @Override
            public void onFailure(String error) {
              mDevicesToFailed.add(mDevice);
              sentResult.set(device_index, -1);
              Log.d("Read_DB", "SendTemplate failed 1");
              processing = false;
            }
          });

          client.getCommandManager().submit(essentialData, template);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Posts the group, which now carries the new template id, and is the last request for a
     * device; its callback clears processing and sets processing_result for state 101.
     */
    private void sendGroupInfo(GroupInfo group_infomation){
      // tss is the thread field holding mDevice, not a parameter, so the transport follows the
      // activity's device and the local call also addresses mDevice.
      if (tss.isLocalNetwork) {
        Call<CommonResponse> call = CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postGroupInfo(mDevice.getLocalKey(), group_infomation);
        call.enqueue(new CustomCallback<CommonResponse>(mContext) {
          @Override
          public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            super.onResponse(call, response);
            if (response.body() == null){
              Log.d("Read_DB","response from sendGroupInfo response.body() is null");
              // Each local outcome posts an empty END_SEND_MEDIA with arg1 0, so handleMessage
              // dismisses the upload dialog and reloads before state 200 reports the combined
              // result.
              mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
              processing_result = false;
              processing = false;
              return;
            }

            Log.d("Read_DB","response from sendGroupInfo : " + response.raw());
            if(response.body().getResult() == true){
              mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
              processing_result = true;
            }else{
              Log.d("Read_DB","response from sendGroupInfo failed 1");
              mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
              processing_result = false;
            }
            processing = false;
          }

          @Override
          public void onFailure(Call<CommonResponse> call, Throwable t) {
            super.onFailure(call, t);
            Log.d("Read_DB","response from sendGroupInfo failed 2 :" + t.toString());
            mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
            processing_result = false;
            processing = false;
          }
        });
      }else{
        // On this path END_SEND_MEDIA is posted only for a true result; a false result or an error
        // just clears processing, leaving processing_result false from SendTemplate, so state 101
        // records a failure.
        CommandManager.EssentialData essentialData = new CommandManager.EssentialData(
                "post_groups",
                tss.getAddress(), tss.getLocalKey(), tss.getModelType(),
                group_infomation, new CommandManager.ResultCallback() {
          @Override
          public void onSuccess(String utf8) {
            JsonObject json = (JsonObject) new JsonParser().parse(utf8);
            if (json.get("result") != null) {
              if (json.get("result").getAsBoolean() == false) {
                Log.d("Read_DB","response from sendGroupInfo failed 1");
              } else {
                mHandle.sendEmptyMessage(Event.PAGE10_EVENT_END_SEND_MEDIA);
                processing_result = true;
              }
            }
            processing = false;
          }

          @Override
          public void onFailure(String error) {
            Log.d("Read_DB","response from sendGroupInfo failed 2 :" + error);
            processing = false;
          }
        });
        client.getCommandManager().submit(essentialData);
      }
    }

    /**
     * Drives each device through the states: 0 picks the transport, 500 waits for WebRTC, 300/301
     * check storage, 1–5 find missing files, 6–8 upload them, 100/101 post the template and group,
     * 400 moves on and 200 reports.
     */
    @Override
    public void run() {
      terminate = false;
      running = true;
      // With no devices the loop never runs, so neither END_SEND_MEDIA nor TERMINATE_SEND_MEDIA is
      // posted.
      boolean working = (totalDevices == 0) ? false : true;
      int state = 0;
      int thisMediaIdx = 0;
      int thisSentIdx = 0;
      int thisDeviceIdx = 0;
      ThermalSensingSolution solution = null;

      // One 0 per device is added first so the callbacks can set results by index.
      for(int i = 0; i < totalDevices; i++){
        sentResult.add(0);
      }

      // The loop has no blocking waits apart from the 10 ms sleeps in the wait states, and
      // stopThread ends it at the next pass.
      while (working == true && terminate == false) {
        switch (state) {
          case 0: { // Start all over again with next device
            solution = mDevicesToBeSentMedia.get(thisDeviceIdx);
            if(solution.isLocalNetwork == true){
              state = 300;
            }else{
              // Without a client, or while the client is in any status other than "DISCONNECTED",
              // the state stays 0 and is checked again on the next pass with no sleep.
              if(client == null || !"DISCONNECTED".equals(client.getStatus())){
                state = 0;
              }else{
                MakeWebRtcClient(solution);
                state = 500;
              }
            }
            // Reset the current media number in the current device
            currentFilesPerDevice = 0;
            Log.d("Read_DB", "SendMediaThread state 0->1");
          }break;
          case 100: {  // Finished sending media to a device successfully
            // Reached after every queued upload succeeded, or straight from state 5 when the
            // device already had every file.
            SendTemplate(solution, thisDeviceIdx);
            state = 101;
          }break;
          case 101: // When on a device sending template
          {
            if (processing == true) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else if (processing_result != true){
              // A group post that fails after a template id was stored leaves, say, 5 in
              // sentResult; it is replaced by -1 and the device is added to the failed list, but
              // only once.
              if (sentResult.get(thisDeviceIdx) != -1) {
                mDevicesToFailed.add(solution);
                sentResult.set(thisDeviceIdx, -1);
              }
              state = 400;
              Log.e("Read_DB", "Send template failed : " + solution.getName());
              Log.d("Read_DB", "SendMediaThread state 101->400");
            } else {
              state = 400;
              Log.d("Read_DB", "SendMediaThread state 101->400");
            }
          }break;
          case 400: { // Prepare to send media to the next device
            // The next device's file count starts at its index times the per-device total, so
            // device 1 with 3 files per device starts at 3.
            thisDeviceIdx++;
            if (thisDeviceIdx >= mDevicesToBeSentMedia.size()) {
              state = 200;
              // After the last device the count is set to the total so the final percentage reads
              // 100.
              currentFiles = totalFiles;
              Log.d("Read_DB", "SendMediaThread state 400->200");
            } else {
              state = 0;
              currentFilesPerDevice = 0;
              currentFiles = thisDeviceIdx * totalFilesPerDevice;
              Log.d("Read_DB", "SendMediaThread state 400->0");
            }

            // A progress message is posted after every device, whatever its outcome.
            Message msg = mHandle.obtainMessage();
            msg.what = Event.PAGE10_EVENT_PERCENT_SEND_MEDIA;
            msg.arg1 = currentFiles;
            msg.arg2 = thisDeviceIdx;
            mHandle.sendMessage(msg);
          }break;
          case 200: { // All media sent to all devices
            // -2 outranks -1: results [5, -1, -2] give -2, [5, -1] give -1, and [5] gives 0.
            int all_result = 0;
            for(int i = 0; i < totalDevices; i++){
              int result = sentResult.get(i);
              if(result == -1 || result == -2){
                if(result == -2){
                  all_result = -2;
                }else if(all_result != -2){
                  all_result = -1;
                }
              }
            }

            Message msg = mHandle.obtainMessage();
            msg.what = Event.PAGE10_EVENT_END_SEND_MEDIA;
            msg.arg1 = all_result;
            // The failed list goes to handleMessage as it is, for the result dialog.
            msg.obj = mDevicesToFailed;
            mHandle.sendMessage(msg);

            working = false;
            Log.d("Read_DB", "All media sent to all devices");
          }break;
          case 300: {  // Check the storage capacity of the device
            // Local devices come here straight from state 0, remote ones after the WebRTC
            // connection in state 500.
            CheckCapacity(solution, thisDeviceIdx);
            state++;
          }break;
          case 301: {
            if (processing == true) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else if (processing_result != true){
              // A full or unreadable storage skips the uploads and the template; CheckCapacity has
              // already set sentResult.
              state = 400;
              Log.e("Read_DB", "Media check failed : " + solution.getName());
              Log.d("Read_DB", "SendMediaThread state 301->400");
            } else {
              // Passing the storage check leads on to building the upload list for this device.
              state = 1;
              Log.d("Read_DB", "SendMediaThread state 301->1");
            }
          }break;
          case 500: {  // WebRTC 연결 대기
            if (processing == true) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else if (processing_result != true){
              // A WebRTC failure skips this device, and its sentResult stays 0 unless a callback
              // set it.
              state = 400;
              Log.e("Read_DB", "WebRTC failed : " + solution.getName());
              Log.d("Read_DB", "SendMediaThread state 500->400");
            } else {
              state = 300;
              Log.d("Read_DB", "SendMediaThread state 500->1");
            }
          }break;

          case 1: { // Before current device can send media
            // Cleared per device so files queued for an earlier device are not uploaded again.
            uriArrayList.clear();
            thisMediaIdx = 0;
            state = 2;
            Log.d("Read_DB", "SendMediaThread state 1->2");
          }break;

          case 2: { // Check if a media is already sent in the current device
            CheckImage(thisMediaIdx, solution, thisDeviceIdx);
            state = 3;
            Log.d("Read_DB", "SendMediaThread state 2->3");
          }break;

          // A failed lookup for any slot skips the remaining slots, the uploads and the template
          // for this device.
          case 3: {  // When checking if media is already sent in a device
            if (processing == true) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else if (processing_result != true){
              state = 400;
              Log.e("Read_DB", "Media check failed : " + solution.getName());
              Log.d("Read_DB", "SendMediaThread state 3->400");
            } else {
              state = 4;
              Log.d("Read_DB", "SendMediaThread state 3->4");
            }
          }break;

          case 4: {  // The media has been just checked in the device
            thisMediaIdx++;
            // Slots 0, 1 and 2 are checked in turn, matching the three play lists read in the
            // constructor.
            if (thisMediaIdx >= 3) {
              state = 5;
              Log.d("Read_DB", "SendMediaThread state 4->5");
            } else {
              state = 2;
              Log.d("Read_DB", "SendMediaThread state 4->2");
            }
          }break;

          case 5: { // The last check media request has been sent
            // Sizes are added up from the content resolver; a file that cannot be opened is left
            // out of the total, so the percentage can pass 100.
            uploadedSize = 0;
            totalSizeToUpload = 0;
            for(MediaTransfer uris : uriArrayList){
              Log.d("Read_DB", "URI to be sent : " + uris.getPlayList().uri.toString());
              Uri uri = uris.getPlayList().uri;

              try{
                AssetFileDescriptor afd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
                totalSizeToUpload += afd.getLength();
                afd.close();
              }catch (Exception e){
                e.printStackTrace();
              }
            }

            // When every file is already on the device, uploading is skipped and the template is
            // posted at once.
            if (uriArrayList.size() > 0) {
              Log.d("Read_DB", "SendMediaThread state 5->6");
              thisSentIdx = 0;
              state = 6;
            } else {
              Log.d("Read_DB", "All is done ");
              state = 100;
              Log.d("Read_DB", "SendMediaThread state 5->100");
            }
          }break;
          case 6: {  // Upload the next media to the current device
            MediaTransfer uris = uriArrayList.get(thisSentIdx);
            // The media type kept in the MediaTransfer becomes the folder string for the upload.
            SendMedia(solution, uris.getPlayList(), String.valueOf(uris.getMedia_type()), thisDeviceIdx);
            state = 7;
            Log.d("Read_DB", "SendMediaThread state 6->7");
          }break;
          case 7: {  // When a media is being uploaded to the current device
            if (processing == true) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            } else if (processing_result != true){
              // One failed upload skips the device's remaining files and its template.
              state = 400;
              Log.e("Read_DB", "Media check failed : " + solution.getName());
              Log.d("Read_DB", "SendMediaThread state 7->400");
            } else {
              state = 8;
              Log.d("Read_DB", "SendMediaThread state 7->8");
            }
          }break;
          case 8: {
            currentFiles++;
            currentFilesPerDevice++;
            // currentFiles counts only files actually sent, which is what the local-network
            // percentage in GetProgress divides by totalFiles.
            if (++thisSentIdx >= uriArrayList.size()) {
              state = 100;
              Log.d("Read_DB", "SendMediaThread state 8->100");
            } else {
              state = 6;
              Log.d("Read_DB", "SendMediaThread state 8->6");
            }
          }break;
          default:
          break;
        }
      }

      running = false;

      // terminate is set only by stopThread, and then the activity is told so it can show the
      // failure dialog.
      if (terminate == true) {
        Message msg = mHandle.obtainMessage();
        msg.what = Event.PAGE10_EVENT_TERMINATE_SEND_MEDIA;
        mHandle.sendMessage(msg);
        Log.d("Read_DB", "Send media terminated Good-bye");
      }
      Log.d("Read_DB", "Send media done Good-bye");
    }

    /**
     * On the local network this is a file ratio, so 1 of 2 files gives 50, and 0 total files gives
     * 100; otherwise it is the last WebRTC keep-alive percentage.
     */
    public int GetProgress(){
      int progress = 0;

    if(tss.isLocalNetwork){
        progress = (totalFiles > 0) ? 100 * currentFiles / totalFiles : 100;
    }else{
      progress = sent_progress;
    }
      return progress;
    }

    /**
     * Only raises the flag: a request already in flight runs on, and run() leaves at its next pass
     * and posts TERMINATE_SEND_MEDIA.
     */
    public void stopThread() {
      terminate = true;
    }
  }
}
