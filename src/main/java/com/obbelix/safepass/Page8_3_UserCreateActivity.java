/*
 * Builds a screen for registering a new person: a name, a numeric personal id, four organisation
 * fields, an optional device selection and a face photo taken with the camera. The save button in
 * the action bar checks the inputs and opens a confirmation dialog that carries a
 * PAGE8_3_CREATE_USER message. handleMessage then shows the progress bar and calls createData.
 * createData reads the photo back from temp.bmp and sends it with the form either as a multipart
 * HTTP request, when the device is on the local network, or as JSON over a WebRTC data channel.
 * Result dialogs carry SUCCESS or FAILED events, and handleMessage uses those events to hide the
 * progress bar and, on success, move to the user list.
 */
package com.obbelix.safepass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.webrtc.RtcListenerImpl;
import com.obbelix.safepass.webrtc.WebRtcClient;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Page8_3_UserCreateActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult in callGallery; onActivityResult only handles
     * results that carry this code.
     */
    private static final int CAMERA_REQUEST = 1888;

    private EditText txt_user_name;

    /**
     * Set to true only after a captured photo has been decoded, rotated, scaled and saved to
     * temp.bmp; the save button refuses to submit while it is false.
     */
    private boolean isPicture;

    private EditText txt_company_name;
    private EditText txt_business;
    private EditText txt_department;
    private EditText txt_team;

    private EditText txt_personal_id;

    private ImageView image_face;
    private LinearLayout mProgress;
    /**
     * Scaled 240x320 copy of the last captured photo, shown in image_face and written back over
     * temp.bmp.
     */
    private Bitmap mScaledBitmap;
    /**
     * Content URI for temp.bmp in the app's files directory; callGallery and createData both
     * assign it from the same file, so it always names the file the camera writes and the upload
     * reads.
     */
    private Uri mUri;

    private LinearLayout mDeviceSelection;
    /**
     * Selected device list as received from the device selection event; an empty string means
     * nothing is selected and is shown as "-".
     */
    private String mGate_list_str = "";

    /**
     * Whether the face data agreement was accepted in this activity instance; it is sent as
     * agreement "1" or "0" and lets later photo taps skip the agreement dialog.
     */
    private boolean mFaceAgree = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base activity did not start safely, this returns before the layout is inflated,
        // so no view fields are assigned and no listeners are attached.
        if (!mStartedSafely) {
            return;
        }

        setContentView(R.layout.page8_3_activity_user_create);

        // 액션바 설정
        CustomActionbar.applyActionBarUserCreateActivity(this,
                getString(R.string.user_list),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 사용자 목록으로 이동
                        startActivity(new Intent(Page8_3_UserCreateActivity.this, Page8_1_UserListActivity.class));
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in a fixed order (photo, name, id present, id digits only);
                        // the first failure shows its alert and returns, so only one error appears
                        // at a time and nothing is sent.
                        if (isPicture == false) {
                            // 사진이 없으면 오류
                            CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_create_no_picture));
                            dialog.show();

                            return;
                        }

                        // 이름이 입력되지 않으면 오류
                        if (txt_user_name.getText().toString().equals("")) {
                            CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_edit_invalid_name));
                            dialog.show();

                            return;
                        }

                        // ID 가 입력되지 않으면 오류
                        if (txt_personal_id.getText().toString().equals("")) {
                            CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_edit_invalid_id));
                            dialog.show();

                            return;
                        }

                        // 숫자만 입력받기
                        boolean only_int = true;
                        // Every byte of the id must lie in 48..57, the ASCII digits 0 to 9. "0123"
                        // passes; "12a" fails at 'a' (97); any non-ASCII character encodes to
                        // bytes that are negative as Java bytes, which are below 48 and fail.
                        for (byte item : txt_personal_id.getText().toString().getBytes()) {
                            if (item < 48 || item > 57) {
                                only_int = false;
                                break;
                            }
                        }

                        if (only_int == false) {
                            CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_edit_invalid_id));
                            dialog.show();

                            return;
                        }

                        // 등록하시겠습니까?
                        CustomBasicDialog dialog = new CustomBasicDialog(mContext
                                , mHandle
                                , mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER)
                                , getString(R.string.txt_user_management_create_dialog_title)
                                , getString(R.string.txt_user_management_create_dialog_body)
                        );
                        // Not cancelable, so back or an outside touch cannot dismiss it without a
                        // choice.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
        );

        // 이름 입력 창
        txt_user_name = findViewById(R.id.txt_user_create_user_name);
        // 리니어 레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_user_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_user_name, 0);
            }
        });

        // 그룹 1 입력 창
        txt_company_name = findViewById(R.id.txt_user_create_company_name);
        // The four organisation fields start with values stored under org_main, org_class, org_sub
        // and org_det; the user may edit them, and they are sent as division1 to division4.
        txt_company_name.setText(Preference.getString(mContext, "org_main"));

        // 리니어 레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_info1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_company_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_company_name, 0);
            }
        });

        // 그룹 2
        txt_business = findViewById(R.id.txt_user_create_business);
        txt_business.setText(Preference.getString(mContext, "org_class"));

        // 리니어 레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_info2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_business.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_business, 0);
            }
        });

        // 그룹 3
        txt_department = findViewById(R.id.txt_user_create_department);
        txt_department.setText(Preference.getString(mContext, "org_sub"));

        // 리니어레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_info3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_department.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_department, 0);
            }
        });

        // 그룹 4
        txt_team = findViewById(R.id.txt_user_create_team);
        txt_team.setText(Preference.getString(mContext, "org_det"));

        // 리니어레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_info4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_team.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_team, 0);
            }
        });

        // 개인 ID
        txt_personal_id = findViewById(R.id.txt_user_create_personal_id);
        // 리니어 레이아웃 터치 시 editText 에 키보드 오픈
        findViewById(R.id.lyaout_user_create_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_personal_id.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_personal_id, 0);
            }
        });

        // 카메라로 얼굴 사진 촬영
        image_face = findViewById(R.id.create_image_user_face);
        image_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 얼굴데이터 활용동의가 필요한 경우 동의서 팝업 표시
                String lang = Locale.getDefault().getLanguage();
                // The agreement dialog is considered only when the default language is Korean; in
                // any other locale the camera opens at once.
                if (lang.equals("ko")) {
                    // The agreement is required while the user_face_agree preference is true and
                    // not yet accepted here; handleMessage's PAGE8_3_CREATE_USER_AGREE case sets
                    // mFaceAgree and opens the camera, and the DISAGREE case only shows an alert.
                    if (Preference.getBooleanDefaultTrue(mContext, "user_face_agree") && mFaceAgree == false) {
                        CustomFaceAgreeDialog customFaceAgreeDialog = new CustomFaceAgreeDialog(mContext, mHandle);
                        customFaceAgreeDialog.setCancelable(false);
                        customFaceAgreeDialog.show();
                    }
                    else
                        callGallery();
                }
                else
                    callGallery();
            }
        });

        // 기기 선택
        mDeviceSelection = findViewById(R.id.layout_user_reg_device);
        mDeviceSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 디바이스 선택 팝업 표시
                DeviceSelection();
            }
        });

        // Starts false on every creation of the screen; only a successful capture in
        // onActivityResult sets it.
        isPicture = false;

        // 입력 여부에 따라 아이콘 변경
        txt_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_user_name_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.user_name_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_user_name_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.user_name));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        txt_personal_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_user_id_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.user_id_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_user_id_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.user_id));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // These watchers are attached after setText filled the organisation fields, so the
        // prefilled text did not trigger them and the icons change only on later edits.
        txt_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_sort_1_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_1_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_sort_1_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        txt_business.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_sort_2_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_2_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_sort_2_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        txt_department.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_sort_3_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_3_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_sort_3_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_3));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        txt_team.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ImageView imageView = findViewById(R.id.img_sort_4_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_4_active));
                }
                else {
                    ImageView imageView = findViewById(R.id.img_sort_4_icon);
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.sort_4));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 액티비티 터치 처리
        findViewById(R.id.LinearLayout_user_edit_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background hides the keyboard and drops focus; the null check
                // covers the case where no view has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    getCurrentFocus().clearFocus();
                }
            }}
        );
    }

    /**
     * Starts the camera and makes it write its image to temp.bmp through a FileProvider URI; the
     * result arrives in onActivityResult with CAMERA_REQUEST.
     */
    public void callGallery() {
        // Clears the old preview before the capture starts.
        image_face.setImageURI(null);
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException.
        mUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), "temp.bmp"));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks for the camera with facing value 1 through an extra that the camera app may honour
        // or ignore.
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT the camera writes the full image to the given URI instead of returning
        // it in the result intent, which is why onActivityResult reads the file and ignores data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves the preview, mScaledBitmap and
        // isPicture as they were.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            String filePath = mContext.getFilesDir() + "/temp.bmp";
            // Pick Orientation of the image. Rotation can be 90, 180, or 270 degrees unless it's not needed.
            int orientationDegrees = getOrientationOfImage(filePath);

            try {
                // Rotated Bitmap and resized to 240 x 320 image
                mScaledBitmap = Bitmap.createScaledBitmap(getRotatedBitmap(BitmapFactory.decodeFile(filePath), orientationDegrees), 240, 320, true);

                image_face.setImageBitmap(mScaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                isPicture = false;
                return;
            }

            // 이미지 파일 저장
            try {
                // Overwrites temp.bmp with the scaled bitmap so that createData uploads the
                // 240x320 image; if the save throws, isPicture keeps its earlier value.
                FileIO.save(mScaledBitmap, mContext.getFilesDir().getPath() + "/temp.bmp");
                isPicture = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the form and the photo in temp.bmp to mDevice over one of two transports and reports
     * the outcome through status dialogs that carry PAGE8_3_CREATE_USER_SUCCESS or _FAILED
     * messages for mHandle.
     */
    public void createData() {
        mUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), "temp.bmp"));
        // Local devices get a multipart HTTP request; other devices get the same fields as JSON
        // over a WebRTC data channel.
        if (mDevice.isLocalNetwork) {
            // The photo is sent as the multipart part named "file"; each text field becomes its
            // own form-data part.
            MultipartBody.Part body = FileIO.uriToMultipart(mUri, "file", mContext.getContentResolver());
            MultipartBody.Part person_id = MultipartBody.Part.createFormData("person_id", txt_personal_id.getText().toString());
            MultipartBody.Part name = MultipartBody.Part.createFormData("name", txt_user_name.getText().toString());
            // Both transports send the fixed password "0000" with every new person.
            MultipartBody.Part password = MultipartBody.Part.createFormData("password", "0000");
            MultipartBody.Part division1 = MultipartBody.Part.createFormData("division1", txt_company_name.getText().toString());
            MultipartBody.Part division2 = MultipartBody.Part.createFormData("division2", txt_business.getText().toString());
            MultipartBody.Part division3 = MultipartBody.Part.createFormData("division3", txt_department.getText().toString());
            MultipartBody.Part division4 = MultipartBody.Part.createFormData("division4", txt_team.getText().toString());
            MultipartBody.Part gate_list_id = MultipartBody.Part.createFormData("gate_list_str", mGate_list_str);
            MultipartBody.Part agreement = MultipartBody.Part.createFormData("agreement", mFaceAgree == true ? "1" : "0");
            MultipartBody.Part mask_detection = MultipartBody.Part.createFormData("mask_detection", "1"); // 마스크 검출 여부 on

            // Retrofit's enqueue on Android delivers these callbacks on the main thread, so the
            // views and dialogs are touched here without runOnUiThread.
            CustomHttpManager.getApiService(mDevice.getAddress(), mDevice.getModelType()).postUserCreate(mDevice.getLocalKey(), body, person_id, name, password, division1, division2, division3, division4, gate_list_id, agreement, mask_detection).enqueue(new CustomCallback<CustomHttpManager.CommonResponse>(mContext) {
                @Override
                public void onResponse(Call<CustomHttpManager.CommonResponse> call, Response<CustomHttpManager.CommonResponse> response) {
                    super.onResponse(call, response);
                    // The progress bar is hidden directly here, and the dialogs below also carry
                    // an event for handleMessage.
                    mProgress.setVisibility(View.GONE);

                    // Retrofit leaves body() null for non-2xx responses, which is treated the same
                    // as a network failure.
                    if (response.body() == null) {
                        Log.d("Read_DB", "Create response.body() is null");
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.network_fail));
                        dialog.show();

                        return;
                    }

                    Log.d("Read_DB", "Create user : " + response.body().getMessage());

                    // A true result means success; otherwise each known message code picks its own
                    // localized text, and any other code gets the generic failure text.
                    if (response.body().getResult() == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_SUCCESS);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_success), getString(R.string.txt_create_user_success_body));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.a_person_that_already_exists") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_duplicated));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.a_person_id_that_already_exists") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_id_duplicated));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.please_check_the_picture") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_no_face));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.unauthorized_access") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.device_in_setup") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_in_setup));
                        dialog.show();
                    }
                    else if (response.body().getMessage().equals("validate.a_person_with_mask") == true) {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_mask_off));
                        dialog.show();
                    }
                    else {
                        Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                        CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown));
                        dialog.show();
                    }
                }

                @Override
                public void onFailure(Call<CustomHttpManager.CommonResponse> call, Throwable t) {
                    // The dialog carries PAGE8_3_CREATE_USER_FAILED; handleMessage's case for that
                    // event hides the progress bar.
                    Log.d("Read_DB", "Create failed : " + t.toString());

                    Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                    CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.network_fail));
                    dialog.show();
                }
            });
        }
        else {
            // Remote path: the photo is read as raw bytes and embedded in JSON as a Base64 string.
            byte[] photo_bytes = null;
            try {
                // If reading fails, photo_bytes stays null and the exception is only printed.
                photo_bytes = FileIO.getBytes(mContext, mUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject http_data = new JSONObject();
            try {
                // Image fields are added only when a picture was captured: the Base64 bytes, the
                // file name and the MIME type resolved for mUri.
                if (isPicture == true) {
                    http_data.put("image", Base64.encodeBase64String(photo_bytes));
                    http_data.put("image_name", FileIO.getFileName(mContext, mUri));
                    http_data.put("image_type", mContext.getContentResolver().getType(mUri));
                }
                http_data.put("person_id", txt_personal_id.getText().toString());
                http_data.put("name", txt_user_name.getText().toString());
                http_data.put("password", "0000");
                http_data.put("division1", txt_company_name.getText().toString());
                http_data.put("division2", txt_business.getText().toString());
                http_data.put("division3", txt_department.getText().toString());
                http_data.put("division4", txt_team.getText().toString());
                http_data.put("gate_list_str", mGate_list_str);
                http_data.put("agreement", mFaceAgree == true ? "1" : "0");

                // Each submission builds a new WebRtcClient for mDevice's device id; nothing is
                // sent until the listener sees the data channel connect.
                client = new WebRtcClient(mContext,new RtcListenerImpl(client) {
                    @Override
                    public void onStatusChanged(final String newStatus, final CommandManager cm) {
                        super.onStatusChanged(newStatus, cm);
                        // Only the CONNECT_DATA_CHANNEL status triggers the send; chunkSubmit
                        // posts http_data under the "post_person" command, using the device
                        // address, local key and model type.
                        if ("CONNECT_DATA_CHANNEL".equals(newStatus)) {
                            cm.chunkSubmit(new CommandManager.EssentialData("post_person", mDevice.getAddress(), mDevice.getLocalKey(), mDevice.getModelType(), null, new CommandManager.ResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // The reply is parsed with Gson, and only a reply that has a
                                    // "result" key leads to a dialog; all UI work is posted with
                                    // runOnUiThread so it runs on the main thread whatever thread
                                    // delivers the result.
                                    JsonObject jsonGroupObject = (JsonObject) new JsonParser().parse(result);
                                    if (jsonGroupObject.get("result") != null) {
                                        if (jsonGroupObject.get("result").getAsBoolean() == false) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The progress bar is hidden only on failure here;
                                                    // on success the SUCCESS event's handler makes it
                                                    // invisible.
                                                    mProgress.setVisibility(View.GONE);

                                                    String message = jsonGroupObject.get("message").getAsString();

                                                    // This path maps four message codes;
                                                    // device_in_setup, a_person_with_mask and any other
                                                    // code get the generic failure text.
                                                    if (message.equals("validate.a_person_that_already_exists")) {
                                                        Message dialog_msg = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                                        CustomBasicStatusDialog set_dialog = new CustomBasicStatusDialog(mContext, mHandle, dialog_msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_duplicated));
                                                        set_dialog.show();
                                                    }
                                                    else if (message.equals("validate.a_person_id_that_already_exists")) {
                                                        Message dialog_msg = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                                        CustomBasicStatusDialog set_dialog = new CustomBasicStatusDialog(mContext, mHandle, dialog_msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_id_duplicated));
                                                        set_dialog.show();
                                                    }
                                                    else if (message.equals("validate.please_check_the_picture")) {
                                                        Message dialog_msg = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                                        CustomBasicStatusDialog set_dialog = new CustomBasicStatusDialog(mContext, mHandle, dialog_msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_user_picture_register_no_face));
                                                        set_dialog.show();
                                                    }
                                                    else if (message.equals("validate.unauthorized_access")) {
                                                        Message dialog_msg = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                                        CustomBasicStatusDialog set_dialog = new CustomBasicStatusDialog(mContext, mHandle, dialog_msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown));
                                                        set_dialog.show();
                                                    }
                                                    else {
                                                        Message dialog_msg = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                                        CustomBasicStatusDialog set_dialog = new CustomBasicStatusDialog(mContext, mHandle, dialog_msg, getString(R.string.txt_create_user_failed), getString(R.string.txt_create_user_failed_unknown));
                                                        set_dialog.show();
                                                    }
                                                }
                                            });
                                        }
                                        else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The success dialog carries
                                                    // PAGE8_3_CREATE_USER_SUCCESS, whose handler hides
                                                    // the progress bar and opens the user list.
                                                    Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_SUCCESS);
                                                    CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_success), getString(R.string.txt_create_user_success_body));
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String result) {
                                    // A transport or device failure is shown as a network failure.
                                    Log.e("Read_DB", "postUserEdit error : " + result);
                                    mHandle.sendEmptyMessage(0);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = mHandle.obtainMessage(Event.PAGE8_3_CREATE_USER_FAILED);
                                            CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, getString(R.string.txt_create_user_failed), getString(R.string.network_fail));
                                            dialog.show();
                                        }
                                    });
                                }
                            }), http_data);
                        }
                    }
                }, mDevice.getDeviceId(), true, true);
            } catch (Exception e) {}
        }
    }

    /**
     * Converts the EXIF orientation of the file at filepath into clockwise degrees: 90, 180 or 270
     * for the matching rotate tags, 0 for any other tag or a missing tag, and -1 when the file
     * cannot be opened.
     */
    private int getOrientationOfImage(String filepath) {

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        // -1 is the default when the file has no orientation tag, which falls through to 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        if (orientation != -1) {
            // We only recognize a subset of orientation tag values.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:

                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:

                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    return 270;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns the input unchanged for null or 0 degrees; otherwise it returns a new rotated bitmap
     * and leaves the input as it is.
     */
    private Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) throws Exception {
        if (bitmap == null) return null;
        if (degrees == 0) return bitmap;

        Matrix m = new Matrix();
        // The rotation is about the bitmap's centre, and createBitmap with a matrix sizes the
        // result to the rotated bounds, so 90 degrees turns a 4000x3000 photo into 3000x4000.
        m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Opens the device selection dialog with the current selection string; handleMessage's
     * PAGE8_3_DEVICE_SELECTION case reads the new string from msg.obj.
     */
    private void DeviceSelection() {
        Log.d("Read_DB", "Device selection : ");
        CustomDeviceSelectionDialog dialog = new CustomDeviceSelectionDialog(mContext, mHandle, mDevice, mGate_list_str);
        dialog.show();
    }

    /**
     * Builds a display label from the global device list by taking each device that has mDevice's
     * master id and whose id occurs in device_id, joining their names with a trailing colon after
     * each. If the string contains the ids of devices named A and B, in that list order, the
     * result is "A:B:"; no match gives "".
     */
    private String makeDeviceNameByDeviceId(String device_id) {
        String device_name = "";
        GlobalDeviceDataSet mGlobalDataSet = GlobalDeviceDataSet.getInstance();
        List<ThermalSensingSolution> tss =  mGlobalDataSet.getTss();

        for (ThermalSensingSolution solution : tss) {
            // contains is a plain substring test, so a device whose id is part of another id in
            // the string also matches.
            if (solution.getMasterID().equals(mDevice.getMasterID()) && device_id.contains(solution.getDeviceId())) {
                device_name += solution.getName() + ":";
            }
        }

        return device_name;
    }

    /**
     * Runs the screen's event flow: creation starts the upload, success and failure end the
     * progress, device selection updates the label, and the agreement events set mFaceAgree.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Event.PAGE8_3_CREATE_USER:
                // The progress bar is looked up here rather than in onCreate; the HTTP callback in
                // createData uses mProgress, so this assignment must happen before createData is
                // called, as it does below.
                mProgress = findViewById(R.id.progressBar_user_create);
                mProgress.setVisibility(View.VISIBLE);

                // 프로그레스바 클릭 방지
                mProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                createData();
                break;
            case Event.PAGE8_3_CREATE_USER_SUCCESS:
                mProgress = findViewById(R.id.progressBar_user_create);
                mProgress.setVisibility(View.INVISIBLE);
                // Success returns to the user list with the same slide animation as the action
                // bar's list button.
                startActivity(new Intent(Page8_3_UserCreateActivity.this, Page8_1_UserListActivity.class));
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                break;
            case Event.PAGE8_3_CREATE_USER_FAILED:
                mProgress = findViewById(R.id.progressBar_user_create);
                mProgress.setVisibility(View.INVISIBLE);
                break;
            case Event.PAGE8_3_DEVICE_SELECTION:
                // msg.obj must be a String, or the cast throws ClassCastException; the value
                // replaces the selection that createData will send as gate_list_str.
                mGate_list_str = (String) msg.obj;
                Log.d("Read_DB", "Device selected : " + mGate_list_str);
                String device_name = makeDeviceNameByDeviceId(mGate_list_str);
                TextView device_txt = findViewById(R.id.txt_user_reg_device);
                // An empty selection shows "-"; otherwise the label built by
                // makeDeviceNameByDeviceId is shown, which may itself be empty when no device
                // matches.
                if ("".equals(mGate_list_str)) {
                    device_txt.setText("-");
                }
                else
                    device_txt.setText(device_name);
                break;
            case Event.PAGE8_3_CREATE_USER_DISAGREE:
                // Declining resets the flag and shows a non-cancelable alert; the camera is not
                // opened, so the next photo tap asks for agreement again.
                mFaceAgree = false;

                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext,
                        "\uac1c\uc778\uc815\ubcf4\ud65c\uc6a9 \ub3d9\uc758 \ucde8\uc18c",
                        "\uac1c\uc778\uc815\ubcf4\ud65c\uc6a9 \ub3d9\uc758\ub97c \ud574\uc57c \uce74\uba54\ub77c\uac00 \ucf1c\uc9d1\ub2c8\ub2e4.",
                        5);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case Event.PAGE8_3_CREATE_USER_AGREE:
                // Accepting records the agreement for this screen and goes straight to the camera.
                mFaceAgree = true;

                callGallery();
                break;
        }
        // Returns false for every event, including ones not handled here.
        return false;
    }
}
