/*
 * Asks for a template name, checks it, and writes the DisplayTemplate to the database through
 * GlobalDeviceDataSet. On OK, an empty name or one used by another stored template shows a toast
 * and keeps the dialog open. For offer layouts, the offer image is first saved to a new
 * timestamped .bmp in the app files directory, and its FileProvider URI is written into the offer
 * JSON. InsertTemplateDB turns the three content slots and the text box into JSON strings and
 * inserts a new row; in edit mode the old row is deleted after that. CheckApply then asks the
 * caller for a thumbnail, opens the apply dialog and closes this one.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class public class CustomTemplateSaveDialog extends BaseDialog
 * @brief 커스텀 템플릿만들기 저장시 호출
 */
public class CustomTemplateSaveDialog extends BaseDialog{
    private DisplayTemplate mDisplayTemplate;
    private Handler mCallerHandler;
    private Button mOk, mCancel;
    private EditText mTemplateTitle;
    /**
     * True when an existing template is being edited; this decides whether the old row is deleted
     * and whether its own name counts as free.
     */
    private boolean isModify;
    /**
     * Captured in the constructor because the OK handler overwrites template_name with the typed
     * title before validating it, so the old name would otherwise be lost.
     */
    private String previousTemplateName;

    public CustomTemplateSaveDialog(Context context, DisplayTemplate displayTemplate, Handler callerHandler, boolean isModify) {
        super(context);
        // mContext and mDialog are not declared in this class, so they come from BaseDialog;
        // onDismiss depends on mDialog being set to this here.
        mContext = context;
        mDisplayTemplate = displayTemplate;
        mCallerHandler = callerHandler;
        this.mDialog = this;
        this.isModify = isModify;
        if(this.isModify) this.previousTemplateName = displayTemplate.getTemplate_name();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.page5_3_4_dialog_template_save);

        mOk = findViewById(R.id.Button_template_save_ok);

        //저장 확인
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty title is rejected; a title of spaces has a length above zero and
                // passes.
                if(mTemplateTitle.getText().toString().length()<=0) {
                    CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_template_empty_title));
                    return;
                } else {
                    // The typed name is stored on the template before the duplicate check, so a
                    // rejected name stays in template_name until the next attempt replaces it.
                    mDisplayTemplate.template_name = mTemplateTitle.getText().toString();
                    boolean check = ValidateTemplateName(mDisplayTemplate.getTemplate_name());
                    if (!check) {
                        CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_template_registered_name));
                        return;
                    }
                }
                // Every layout code at or above LAYOUT_OFFER_1 is treated as an offer layout that
                // carries an offer image.
                if(mDisplayTemplate.layout_type >= DisplayTemplate.LAYOUT_OFFER_1) {

                    // The file behind the previous offer URI is removed first, so re-saving an
                    // edited template does not leave its earlier image in the files directory.
                    if(mDisplayTemplate.mOfferContent.uri != null && FileIO.existFile(mContext, FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri))) {
                        FileIO.removeFile(mContext, FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri));
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    // The name uses the hh pattern, which is the 12-hour clock field, and the
                    // Korean locale for the digits, followed by a .bmp suffix.
                    String fileName = "Image-" + new SimpleDateFormat("yyyyMMddhhmmss", Locale.KOREA).format(cal.getTime()) + ".bmp";

                    try {
                        // The image is written straight into getFilesDir, which is the same
                        // directory the FileProvider URI on the next line is built from.
                        FileIO.save(mDisplayTemplate.mOfferContent.mOfferTemplateImage, mContext.getFilesDir().getPath() + "/" + fileName);

                        mDisplayTemplate.mOfferContent.uri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), fileName));
                        JSONObject offerObject = null;
                        // The offer string is parsed, the new uri key is replaced, and the string
                        // is rebuilt, so any other keys in the offer JSON are kept.
                        offerObject = new JSONObject(mDisplayTemplate.offer);
                        offerObject.put("uri", mDisplayTemplate.mOfferContent.uri);
                        mDisplayTemplate.offer = offerObject.toString();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    // These five offer layouts also carry a user image, whose URI is rebuilt from
                    // its file name inside the files directory.
                    if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 ||
                            mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 ||
                            mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 ||
                            mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11 ||
                            mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {

                        // When no user image was chosen the offer JSON keeps its previous
                        // user_first_uri entry, if it has one.
                        if(mDisplayTemplate.mOfferContent.user_first_uri !=null) {
                            try {
                                mDisplayTemplate.mOfferContent.user_first_uri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.user_first_uri)));
                                JSONObject offerObject = null;
                                offerObject = new JSONObject(mDisplayTemplate.offer);
                                offerObject.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);
                                mDisplayTemplate.offer = offerObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // When editing, the new row is inserted first and the old one deleted after.
                // InsertTemplateDB never changes template_id, so the delete still finds the
                // original record by that id. A template that could not be written stays as stored,
                // and the dialog stays open.
                if(isModify) {
                    if(!InsertTemplateDB()) return;
                    DeleteTemplateDB();
                } else {
                    if(!InsertTemplateDB()) return;
                }
                CheckApply();

            }
        });

        mCancel = findViewById(R.id.Button_template_save_cancel);

        //저장 취소
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDismiss();
            }
        });

        //템플릿 이름 선언
        mTemplateTitle = findViewById(R.id.edit_template_title);

        if(isModify) {
            mTemplateTitle.setText(mDisplayTemplate.template_name);
        }
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    /**
     * @fn private void CheckApply()
     * @brief 저장된 템플릿 적용 여부 선택 화면 호출하고 본 다이얼로그는 종료
     */
    private void CheckApply() {
        // The thumbnail request goes to the caller before the apply dialog is shown.
        mCallerHandler.sendEmptyMessage(Event.PAGE5_3_MAKE_THUMB_NAIL_IMAGE);

        CustomTemplateApplyDialog pAgreetment = new CustomTemplateApplyDialog(mContext, mCallerHandler, mDisplayTemplate);
        // Not cancelable, so back or an outside touch cannot close the apply dialog; the user has
        // to choose there.
        pAgreetment.setCancelable(false);
        pAgreetment.show();

        // This dialog closes only after the apply dialog is shown, so one of them is always on
        // screen.
        onDismiss();
    }

    /**
     * The stored record is found by template_id and then passed to deleteDisplayTemplate.
     */
    private void DeleteTemplateDB() {
        GlobalDeviceDataSet.getInstance().deleteDisplayTemplate(GlobalDeviceDataSet.getInstance().getTemplateDbByID(mDisplayTemplate.template_id));
    }

    /**
     * Returns false, before any insert, if any content slot could not be serialized; otherwise it
     * inserts one new row and returns true. A text box failure does not stop the insert.
     */
    private boolean InsertTemplateDB() {
        String content0_params = "";
        String content1_params = "";
        String content2_params = "";

        //content
        JSONObject ContentJson0 = new JSONObject();
        // contentLists must hold at least three entries, or get(0), get(1) or get(2) throws. If
        // any put or file call fails, that content's params stay empty and nothing is inserted.
        DisplayTemplate.Content content0 = mDisplayTemplate.contentLists.get(0);
        try {
            ContentJson0.put("rotation_time", content0.mRotationTime);

            // The url key is written only for a non-empty URL, so code that reads this JSON must
            // allow it to be absent.
            if(content0.mURL != null && !"".equals(content0.mURL)) {
                ContentJson0.put("url", content0.mURL);
            }
            ContentJson0.put("media_type", content0.mMediaType);
            ContentJson0.put("width", content0.mWidth);
            ContentJson0.put("height", content0.mHeight);
            ContentJson0.put("scale_type", content0.scaleType);
            JSONArray selectedList_array = new JSONArray();
            // An empty play list gives an empty selected_list array rather than a missing key.
            for (int j = 0; j < content0.selectedPlayList.size(); j++) {
                DisplayTemplate.PlayList selectedPlayList = content0.selectedPlayList.get(j);

                JSONObject selectedList_obj = new JSONObject();
                selectedList_obj.put("media_name", selectedPlayList.play_name);
                selectedList_obj.put("size", selectedPlayList.size);
                selectedList_obj.put("media_scale_type", selectedPlayList.scale_type);
                // FileIO.getFile is given the item's source uri and its play_name, and the stored
                // uri is then built for that name in the files directory.
                FileIO.getFile(mContext, selectedPlayList.uri, selectedPlayList.play_name);
                Uri playlistUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), selectedPlayList.play_name));

                // The original media is handled the same way under its own file name, so each item
                // stores two provider URIs: uri and original_uri.
                String originalUriName = FileIO.getFileName(mContext, selectedPlayList.original_uri);
                FileIO.getFile(mContext, selectedPlayList.original_uri, originalUriName);
                Uri originalUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), originalUriName));

                selectedList_obj.put("uri", playlistUri);
                selectedList_obj.put("original_uri", originalUri);
                selectedList_obj.put("translateX", selectedPlayList.translateX);
                selectedList_obj.put("translateY", selectedPlayList.translateY);
                selectedList_array.put(selectedList_obj);
            }
            ContentJson0.put("selected_list", selectedList_array);
            content0_params = ContentJson0.toString();
            Log.d("Read_DB", "content 0 = " + content0_params);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        // The second slot is built with exactly the same keys as the first.
        JSONObject ContentJson1 = new JSONObject();
        DisplayTemplate.Content content1 = mDisplayTemplate.contentLists.get(1);
        try {
            ContentJson1.put("rotation_time", content1.mRotationTime);

            if(content1.mURL != null && !"".equals(content1.mURL)) {
                ContentJson1.put("url", content1.mURL);
            }
            ContentJson1.put("media_type", content1.mMediaType);
            ContentJson1.put("width", content1.mWidth);
            ContentJson1.put("height", content1.mHeight);
            ContentJson1.put("scale_type", content1.scaleType);
            JSONArray selectedList_array = new JSONArray();
            for (int j = 0; j < content1.selectedPlayList.size(); j++) {
                DisplayTemplate.PlayList selectedPlayList = content1.selectedPlayList.get(j);

                JSONObject selectedList_obj = new JSONObject();
                selectedList_obj.put("media_name", selectedPlayList.play_name);
                selectedList_obj.put("size", selectedPlayList.size);
                selectedList_obj.put("media_scale_type", selectedPlayList.scale_type);
                FileIO.getFile(mContext, selectedPlayList.uri, selectedPlayList.play_name);
                Uri playlistUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), selectedPlayList.play_name));


                String originalUriName = FileIO.getFileName(mContext, selectedPlayList.original_uri);
                FileIO.getFile(mContext, selectedPlayList.original_uri, originalUriName);
                Uri originalUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), originalUriName));

                selectedList_obj.put("uri", playlistUri);
                selectedList_obj.put("original_uri", originalUri);
                selectedList_obj.put("translateX", selectedPlayList.translateX);
                selectedList_obj.put("translateY", selectedPlayList.translateY);
                selectedList_array.put(selectedList_obj);
            }
            ContentJson1.put("selected_list", selectedList_array);
            content1_params = ContentJson1.toString();
            Log.d("Read_DB", "content 1 = " + content1_params);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        // The third slot repeats the same schema; all three must succeed for the row to be
        // written.
        JSONObject ContentJson2 = new JSONObject();
        DisplayTemplate.Content content2 = mDisplayTemplate.contentLists.get(2);
        try {
            ContentJson2.put("rotation_time", content2.mRotationTime);

            if(content2.mURL != null && !"".equals(content2.mURL)) {
                ContentJson2.put("url", content2.mURL);
            }
            ContentJson2.put("media_type", content2.mMediaType);
            ContentJson2.put("width", content2.mWidth);
            ContentJson2.put("height", content2.mHeight);
            ContentJson2.put("scale_type", content2.scaleType);
            JSONArray selectedList_array = new JSONArray();
            for (int j = 0; j < content2.selectedPlayList.size(); j++) {
                DisplayTemplate.PlayList selectedPlayList = content2.selectedPlayList.get(j);

                JSONObject selectedList_obj = new JSONObject();
                selectedList_obj.put("media_name", selectedPlayList.play_name);
                selectedList_obj.put("size", selectedPlayList.size);
                selectedList_obj.put("media_scale_type", selectedPlayList.scale_type);
                FileIO.getFile(mContext, selectedPlayList.uri, selectedPlayList.play_name);
                Uri playlistUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), selectedPlayList.play_name));


                String originalUriName = FileIO.getFileName(mContext, selectedPlayList.original_uri);
                FileIO.getFile(mContext, selectedPlayList.original_uri, originalUriName);
                Uri originalUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), originalUriName));

                selectedList_obj.put("uri", playlistUri);
                selectedList_obj.put("original_uri", originalUri);
                selectedList_obj.put("translateX", selectedPlayList.translateX);
                selectedList_obj.put("translateY", selectedPlayList.translateY);
                selectedList_array.put(selectedList_obj);
            }
            ContentJson2.put("selected_list", selectedList_array);
            content2_params = ContentJson2.toString();
            Log.d("Read_DB", "content 2 = " + content2_params);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        if (content0_params.isEmpty() || content1_params.isEmpty() || content2_params.isEmpty()) {
            return false;
        }

        // Stays an empty string when there is no text box or when a put fails; the row is inserted
        // with that empty value.
        String textbox_params = "";
        if(mDisplayTemplate.mTextBox != null) {
            JSONObject textBoxJson = new JSONObject();
            DisplayTemplate.TextBox textBox = mDisplayTemplate.mTextBox;

            try {
                textBoxJson.put("text", textBox.mStr);
                // Keys ending in _preview hold the on-screen preview position and size, and the
                // plain keys hold the device values.
                textBoxJson.put("X_coordinate_preview", textBox.mX);
                textBoxJson.put("Y_coordinate_preview", textBox.mY);
                textBoxJson.put("X_coordinate", textBox.mDeviceX);
                textBoxJson.put("Y_coordinate", textBox.mDeviceY);
                textBoxJson.put("size_preview", textBox.mSize);
                textBoxJson.put("size", textBox.mDeviceSize);
                textBoxJson.put("color", textBox.mColor);
                textBoxJson.put("family", textBox.mFamily);
                textbox_params = textBoxJson.toString();
                Log.d("Read_DB", "text box = " + textbox_params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // created_at uses the 24-hour HH pattern and the default locale, and it is also set on the
        // template object, which is later passed to the apply dialog.
        SimpleDateFormat fmTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        long unixDate = System.currentTimeMillis();
        Date date = new Date(unixDate);
        mDisplayTemplate.created_at =  fmTime.format(date);

        // A new row is always inserted, even in edit mode; the old row is removed by the caller
        // only after this returns true.
        GlobalDeviceDataSet.getInstance().insertDisplayTemplate(new DisplayTemplateForDB(
                mDisplayTemplate.created_at,
                mDisplayTemplate.template_name,
                mDisplayTemplate.layout_type,
                content0_params,
                content1_params,
                content2_params,
                textbox_params,
                mDisplayTemplate.offer,
                mDisplayTemplate.face_recognition
        ));
        return true;
    }

    /**
     * In edit mode an unchanged name is accepted at once, so a template does not clash with its
     * own stored row. Otherwise the name is compared with exact, case-sensitive equals against
     * every stored template, so "Menu" and "menu" can both exist. Renaming to another template's
     * name returns false.
     */
    private boolean ValidateTemplateName(String new_name) {
        if (isModify && new_name.equals(previousTemplateName)) {
            return true;
        }
        // An empty list means no clashes, so any non-empty name is accepted.
        List<DisplayTemplate> mlistTemplate = GlobalDeviceDataSet.getInstance().getAllDisplayTemplate();

        for(DisplayTemplate _template : mlistTemplate) {
            if (_template.getTemplate_name().equals(new_name)) {
                return false;
            }
        }

        return true;
    }

}
