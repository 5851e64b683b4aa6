/*
 * Lets the user change a stored display template: they pick one of its contents in a
 * CustomOriginalTemplateView, edit that content's media play list in a slide-up panel, then save.
 * Gallery picks and image edits come back through onActivityResult, which checks the media, names
 * it, saves thumbnails, adds it to the selected content, and rebinds the list by calling initData,
 * initMenu and initUiAndListener in that order. Dialogs and the template view report back through
 * handleMessage on mHandle. That handler updates the list and the count label, saves the
 * screenshot, and after a save deletes media and screenshot files that only the entry snapshot
 * mDisplayTemplateOld still referred to. mDisplayTemplate and mSelectedList are the shared state
 * that every listener and handler reads and changes.
 */
package com.obbelix.safepass;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomNumberPickerDialog;
import com.obbelix.safepass.component.dialog.CustomTemplatePreviewDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateSaveDialog;
import com.obbelix.safepass.component.dialog.CustomUrlTextDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomImage;
import com.obbelix.safepass.component.primitive.CustomOriginalTemplateView;
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.component.sdlv.Menu;
import com.obbelix.safepass.component.sdlv.MenuItem;
import com.obbelix.safepass.component.sdlv.SlideAndDragListView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.template.DisplayTemplate.PlayList;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.RouteActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class page5_3_5_TemplateModifyActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SlideAndDragListView.OnDragDropListener, SlideAndDragListView.OnSlideListener, SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnItemScrollBackListener{

    /**
     * Request codes that onActivityResult uses to tell a gallery pick apart from a returned image
     * edit.
     */
    private static final int GALLERY_REQUEST = 30;
    private static final int IMAGE_MODIFY_REQUEST = 200;

    private CustomOriginalTemplateView mTemplateView;
    private DisplayTemplate mDisplayTemplate;
    /**
     * Snapshot of the template as it was when the screen opened. getUnusedFiles reads it to decide
     * which media files to delete, and a save compares its name with the current one to decide
     * whether the old screenshot must go.
     */
    private DisplayTemplate mDisplayTemplateOld;
    /**
     * The play list of the content now selected, as returned by getPlayList() in initData. The
     * adapter, the drag handlers and the remove handlers all read and change this list.
     */
    private ArrayList<PlayList> mSelectedList;

    private SlideAndDragListView mSelectedListView;
    /**
     * Entry captured when a drag starts; it is written back at the drop position in
     * onDragViewDown.
     */
    private PlayList mDraggedEntity;

    private Menu mMenu;
    private SeekBar mTextSizeSeekBar;
    private TextView mRotationTime;
    private ImageView mAddImage;
    private FrameLayout mFrameSlideShow;
    private LinearLayout mCloseSlideShow;
    private TextView mImageCount;
    private CustomTemplatePreviewDialog mPreviewDialog;
    private LinearLayout mSlideShow;
    private LinearLayout mTextBox;
    private LinearLayout mSelectLayout;
    private ImageView mFirstImageEdit;
    /**
     * Play list entry being edited. It is set just before Page5_6_ImageModificationActivity is
     * started, and onActivityResult copies the returned uri, scale and offsets into it. It must
     * therefore be set before an IMAGE_MODIFY_REQUEST result arrives.
     */
    private PlayList edit_play_list;
    /**
     * Id of the template being edited, read from the "templateId" extra (0 if absent) and passed
     * on to the text box screen.
     */
    private int mModifyTemplateID;

    /**
     * Adapter for the selected-media list. Each row shows the entry's name, a remove button, an
     * edit button and a thumbnail, all built from mSelectedList.
     */
    public BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mSelectedList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSelectedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the entry's hashCode, so it depends on however PlayList defines
            // hashCode.
            return mSelectedList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final CustomViewHolder holder;
            if(convertView == null){
                holder = new CustomViewHolder();

                // Inflated with a null parent, so the row root's layout params from the XML are
                // not applied here; the list view supplies its own.
                view = LayoutInflater.from(page5_3_5_TemplateModifyActivity.this).inflate(R.layout.page5_2_2_custom_preset_edit_selected_recyclerview,null);
                holder.txtName = (TextView) view.findViewById(R.id.txt_preset_edit_selected_recycler_title);
                holder.removeButton = (CustomImage) view.findViewById(R.id.image_edit_preset);
                holder.editButton = (ImageView) view.findViewById(R.id.image_edit);
                holder.image = (ImageView) view.findViewById(R.id.slideshow_image);

                view.setTag(holder);
            } else {
                view = convertView;
                holder =  (CustomViewHolder) view.getTag();
            }
            final PlayList list = (PlayList) getItem(position);

            holder.txtName.setText(list.play_name);
            // The PlayList is stored on the remove view itself. This lets the click handler read
            // the current entry from the clicked view even after the row has been recycled for
            // another position.
            holder.removeButton.setObject(list);

            final CustomViewHolder cvh = holder;
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes through handleMessage (PAGE5_3_REMOVE_SELECTED_LIST), which
                    // removes the entry from mSelectedList and refreshes the list, the preview and
                    // the count label.
                    mHandle.sendMessage(mHandle.obtainMessage(Event.PAGE5_3_REMOVE_SELECTED_LIST, ((CustomImage)v).getObject()));
                }
            });
            DisplayTemplate.Content mContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);

            // videos cannot be edited
            if(mContent.getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the entry first lets onActivityResult write the edited values back
                    // into this same object in the play list.
                    edit_play_list = list;
                    Intent i = new Intent(page5_3_5_TemplateModifyActivity.this, Page5_6_ImageModificationActivity.class);
                    i.putExtra("original_uri", list.original_uri);
                    i.putExtra("uri", list.uri);
                    i.putExtra("scale_type", list.scale_type);

                    DisplayTemplate.Content mContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                    i.putExtra("height", mContent.getHeight());
                    i.putExtra("width", mContent.getWidth());

                    i.putExtra("translate_x", list.translateX);
                    i.putExtra("translate_y", list.translateY);
                    startActivityForResult(i, IMAGE_MODIFY_REQUEST);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
            });
            // The thumbnail file name follows the naming used when media was added in
            // onActivityResult. Images use "thumbnail_" plus the play name, e.g.
            // "thumbnail_cat.jpg". Other media use an extra ".png", e.g. "thumbnail_clip.mp4.png".
            // Any exception while loading an image thumbnail is swallowed, so the row just keeps
            // whatever image it had.
            if (mContext.getContentResolver().getType(list.uri).contains("image")) {
                try {
                    if (FileIO.existFile(mContext, "thumbnail_" + list.play_name)) {
                        File mFile = new File(mContext.getFilesDir(), "thumbnail_" + list.play_name);
                        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
                        holder.image.setImageBitmap(bitmap);
                    } else {
                        holder.image.setImageURI(list.uri);
                    }
                } catch (Exception e) {
                }
            }
            else {
                if (FileIO.existFile(mContext, "thumbnail_" + list.play_name+".png")) {
                    File mFile = new File(mContext.getFilesDir(), "thumbnail_" + list.play_name+".png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
                    holder.image.setImageBitmap(bitmap);
                }
                else {
                    // With no saved thumbnail, the first frame is decoded from the media itself on
                    // every bind. The retriever is released right after the frame is taken.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(mContext, list.uri);
                    Bitmap bitmap = retriever.getFrameAtTime();
                    releaseRetriever(retriever);
                    holder.image.setImageBitmap(bitmap);
                }
            }

            // Each bind fades the row in over 300 ms, from fully transparent to opaque.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            view.startAnimation(animation);

            return view;
        }

        class CustomViewHolder {
            public TextView txtName;
            public CustomImage removeButton;
            public ImageView editButton;
            public ImageView image;
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // rotation time picked
            case 5502: {
                // The picked value arrives in arg1 and is only shown here. It reaches the
                // content's rotation time when the slide-show panel is closed and the text is
                // parsed back.
                int rotation_time = msg.arg1;
                mRotationTime.setText(String.valueOf(rotation_time));
            }
            break;
            // media added to the play list
            case Event.PAGE5_3_ADD_SELECTED_LIST: {
                PlayList play = (PlayList)msg.obj;

                // Appends to the list the adapter shows. The count label below is rebuilt from the
                // selected content's getPlayList().size(), passed as the single format argument of
                // the image or video count string.
                mSelectedList.add(play);

                mAdapter.notifyDataSetChanged();

                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String mImageCountText = mContext.getResources().getString(R.string.txt_image_count);
                    String mImageCountFinalText = String.format(mImageCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mImageCountFinalText);
                }
                else if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String mVideoCountText = mContext.getResources().getString(R.string.txt_video_count);
                    String mVideoCountFinalText = String.format(mVideoCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mVideoCountFinalText);
                }
            }
            break;
            // play list item removed
            case Event.PAGE5_3_REMOVE_SELECTED_LIST: {
                PlayList play = (PlayList)msg.obj;

                // Removes by equality, so the first entry equal to the one carried in msg.obj is
                // dropped. If nothing matches, the list stays the same but the views are still
                // refreshed.
                mSelectedList.remove(play);

                mAdapter.notifyDataSetChanged();
                mTemplateView.updateScreenImage();

                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String mImageCountText = mContext.getResources().getString(R.string.txt_image_count);
                    String mImageCountFinalText = String.format(mImageCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mImageCountFinalText);
                }
                else if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String mVideoCountText = mContext.getResources().getString(R.string.txt_video_count);
                    String mVideoCountFinalText = String.format(mVideoCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mVideoCountFinalText);
                }
            }
            break;
            // the edit is saved and not applied (5303 from CustomTemplateApplyDialog): the stored
            // template is now the new row, so only media that no stored template uses are removed
            case Event.PAGE5_3_CREATE_TEMPLATE_DELAYED: {
                // Order matters here. Unused media are found from the entry snapshot and deleted
                // first, then the old screenshot is deleted if the name changed, because its file
                // name contains the old template name. For example, renaming "A" to "B" deletes
                // "display_A.bmp". Only then does the screen return to the template list.
                mTemplateView.clearLayout();
                removeMediaFile(getUnusedFiles());
                if(!mDisplayTemplate.template_name.equals(mDisplayTemplateOld.template_name)) {
                    removeTemplateScreenshot();
                }
                RouteActivity.startActivity(mActivityApp, new Intent(page5_3_5_TemplateModifyActivity.this, Page5_3_1_1_TemplateActivity.class), true);
            }
            break;
            // save the template screenshot
            case Event.PAGE5_3_MAKE_THUMB_NAIL_IMAGE: {
                mTemplateView.clearLayout();
                // Renders the template view's screenshot layout through its drawing cache,
                // compresses it, and stores it as "display_<template name>.bmp" in the app files
                // directory. This is the same name removeTemplateScreenshot deletes after a
                // rename. A failed write is only logged.
                View layout = mTemplateView.getScreenshotLayout();
                layout.setDrawingCacheEnabled(true);
                layout.buildDrawingCache();
                Bitmap bitmap = ImageEditor.compressBitmap(layout.getDrawingCache());
                try {
                    FileIO.save(bitmap, mContext.getFilesDir().getPath() + "/display_" + mDisplayTemplate.getTemplate_name() + ".bmp");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            // template content selection changed
            case Event.PAGE5_3_SELECT_CONTENT_TEMPLATE: {
                DisplayTemplate displayTemplate = (DisplayTemplate) msg.obj;
                // The template view sends back the template with its new selection, and it
                // replaces mDisplayTemplate. A selection of -1 changes nothing else.
                mDisplayTemplate = displayTemplate;

                if(mDisplayTemplate.mSelectedContentNumber != -1) {
                    // Rebinds the list to the newly selected content, rebuilding the menu and
                    // listeners, then shows its rotation time. URL content opens the URL dialog.
                    // Image content shows the first-image edit button and video content hides it.
                    initData(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                    initMenu();
                    initUiAndListener();

                    mRotationTime.setText(String.valueOf(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getRotationTime()));
                    if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_URL)
                        new CustomUrlTextDialog(mContext, mHandle, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber), mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mURL).show();
                    if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        String mImageCountText = mContext.getResources().getString(R.string.txt_image_count);
                        String mImageCountFinalText = String.format(mImageCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                        mImageCount.setText(mImageCountFinalText);

                        mFirstImageEdit.setVisibility(View.VISIBLE);
                    }
                    else if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        String mVideoCountText = mContext.getResources().getString(R.string.txt_video_count);
                        String mVideoCountFinalText = String.format(mVideoCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                        mImageCount.setText(mVideoCountFinalText);

                        mFirstImageEdit.setVisibility(View.GONE);
                    }
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Collects the play names held by the template as it was on entry (contents 0 to 2, without
     * duplicates). It returns those that no other template in GlobalDeviceDataSet refers to, and
     * those files are the ones deleted once the edit is saved.
     */
    private ArrayList<String> getUnusedFiles() {
        // playList gathers the distinct play names of the three contents of the entry snapshot.
        // deletedFiles receives those names that no other template uses.
        ArrayList<String> deletedFiles = new ArrayList<>();
        ArrayList<String> playList = new ArrayList<>();
        DisplayTemplate originalDisplayTemplate = mDisplayTemplateOld;

        for (PlayList ps : originalDisplayTemplate.getContentByIndex(0).getPlayList()) {
            if(!playList.contains(ps.play_name)) {
                playList.add(ps.play_name);
            }
        }
        for (PlayList ps : originalDisplayTemplate.getContentByIndex(1).getPlayList()) {
            if(!playList.contains(ps.play_name)) {
                playList.add(ps.play_name);
            }
        }
        for (PlayList ps : originalDisplayTemplate.getContentByIndex(2).getPlayList()) {
            if(!playList.contains(ps.play_name)) {
                playList.add(ps.play_name);
            }
        }

        for (String ps : playList) {
        }

        // a file is unused when no other template refers to it
        for (String ps : playList) {
            boolean isInUse = false;

            for (DisplayTemplate mDisplayTemplate : GlobalDeviceDataSet.getInstance().mDisplayTemplates) {
                // The template being edited is skipped by id, so its own pre-edit references do
                // not count as uses.
                if (originalDisplayTemplate.template_id == mDisplayTemplate.template_id) {
                    continue;
                }

                // A name counts as in use as soon as any of content0, content1 or content2 of
                // another template contains it. The inner loop stops at the first match.
                if (mDisplayTemplate.content0.contains(ps) || mDisplayTemplate.content1.contains(ps) || mDisplayTemplate.content2.contains(ps)) {
                    isInUse = true;
                    break;
                }
            }

            if (!isInUse) {
                deletedFiles.add(ps);
            }
        }

        return deletedFiles;
    }

    private void removeMediaFile(ArrayList<String> mediaFileList) {
        // For each name, deletes the file of that name and the file with ".png" appended, each
        // only if it exists. An empty list deletes nothing.
        for (String fileName : mediaFileList) {
            if (FileIO.existFile(mContext, fileName)) {
                FileIO.removeFile(mContext, fileName);
            }
            if(FileIO.existFile(mContext, fileName+".png")) {
                FileIO.removeFile(mContext, fileName+".png");
            }
        }
    }

    private void removeTemplateScreenshot() {
        FileIO.removeFile(mContext, "display_" + mDisplayTemplateOld.template_name + ".bmp");
    }

    /**
     * Releases the retriever and logs any exception, so a failing release does not stop thumbnail
     * creation or row binding.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BaseActivity leaves mStartedSafely false, none of this screen's views or state are
        // built.
        if (!mStartedSafely) {
            return;
        }

        mModifyTemplateID = getIntent().getIntExtra("templateId", 0);

        mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
        // The snapshot is built from the field values as they are now, before any edit, so later
        // changes to mDisplayTemplate leave its template_name and contents available for cleanup
        // after a save.
        mDisplayTemplateOld = new DisplayTemplate(mDisplayTemplate.template_id, mDisplayTemplate.template_name, mDisplayTemplate.created_at, mDisplayTemplate.layout_type, mDisplayTemplate.content0, mDisplayTemplate.content1, mDisplayTemplate.content2, mDisplayTemplate.text_box, false, mDisplayTemplate.face_recognition);

        setContentView(R.layout.page5_3_5_activity_template_modify);

        // The three listeners handle, in order: back to the template list, a non-cancelable
        // preview dialog, and a save dialog. Saving is refused while the slide-show panel is open,
        // so panel changes must be committed first.
        CustomActionbar.applyActionBarTemplateModifyActivity(this, getString(R.string.modify_template), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteActivity.startActivity(mActivityApp, new Intent(page5_3_5_TemplateModifyActivity.this, Page5_3_1_1_TemplateActivity.class), true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreviewDialog = new CustomTemplatePreviewDialog(mContext, mDisplayTemplate);
                mPreviewDialog.setCancelable(false);
                mPreviewDialog.show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFrameSlideShow.getVisibility() == View.VISIBLE) {
                    Log.d("Read_DB", "mFrameSlideShow is top on the screen");
                    return;
                }

                CustomTemplateSaveDialog customTemplateSaveDialog = new CustomTemplateSaveDialog(mContext, mDisplayTemplate, mHandle, true);
                customTemplateSaveDialog.setCancelable(false);
                customTemplateSaveDialog.show();
            }
        });
        mRotationTime = findViewById(R.id.edit_template_modify_rotation_time);
        mRotationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only image content opens the picker. For video content the view shows the
                // not-available text, which would fail parseInt.
                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    CustomNumberPickerDialog mPickerDialog = new CustomNumberPickerDialog(mContext, mHandle, Integer.parseInt(mRotationTime.getText().toString()));
                    mPickerDialog.show();
                }
            }
        });
        mAddImage = findViewById(R.id.modify_template_add_image);
        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a multi-select gallery pick limited to videos for video content and to
                // images otherwise. onActivityResult handles the result under GALLERY_REQUEST,
                // reading ClipData for several items or getData for one.
                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, GALLERY_REQUEST);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
            }
        });
        mImageCount = findViewById(R.id.txtImageCount);

        mFrameSlideShow = findViewById(R.id.Frame_slide_show_modify);
        mCloseSlideShow = findViewById(R.id.close_slide_show_modify);
        mCloseSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFrameSlideShow.getVisibility() == View.VISIBLE) {
                    Log.d("Read_DB", "1 selected contents when contents = "+mSelectedList.size());
                    // Commits the panel by giving the content a clone of mSelectedList, so later
                    // edits to the list do not reach the content until the next commit. An empty
                    // list is refused with an alert and the panel stays open.
                    if(mSelectedList.size() > 0) {
                        mRotationTime.setEnabled(false);
                        mAddImage.setEnabled(false);

                        mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).updateFromMedia((ArrayList<PlayList>) mSelectedList.clone());
                        // Video content always gets rotation time 0. Image content parses the
                        // text, so "5" gives 5, and any unparsable text falls back to 0.
                        if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO)
                            mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                        else {
                            try {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(Integer.parseInt(mRotationTime.getText().toString()));
                            } catch (Exception e) {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                            }
                        }

                        // Resets the dim background set when the panel opened and removes the
                        // outside-tap listener before sliding the panel down and hiding it. The
                        // preview is then redrawn with the committed media.
                        mFrameSlideShow.setBackgroundColor(Color.parseColor("#00000000"));
                        mFrameSlideShow.setOnClickListener(null);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down);
                        mFrameSlideShow.startAnimation(animation);
                        mFrameSlideShow.setVisibility(View.GONE);
                        mTemplateView.updateScreenImage();
                    } else {
                        String mTitleText = getString(R.string.txt_template_save_no_contents);
                        String mBodyText = getString(R.string.txt_template_save_no_contents_body);
                        CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                        customBasicAlertDialog.show();
                    }
                }
            }
        });

        mSlideShow = findViewById(R.id.linerlayout_slide_show_modify);
        mSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no content selected (index -1) a toast asks for a selection. URL content
                // has no media list, so the panel is not opened for it.
                if(mDisplayTemplate.mSelectedContentNumber == -1) {
                    CustomToast.makeAndShowText(mContext, getString(R.string.txt_create_template_select_noti), Toast.LENGTH_SHORT);
                    return;
                }
                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_URL)
                    return;

                // When the panel is open, this button commits and closes it with the same rules as
                // the close button. Unlike that button, it does not disable the rotation and add
                // controls or reset the background.
                if(mFrameSlideShow.getVisibility() == View.VISIBLE) {
                    Log.d("Read_DB", "2 selected contents when contents = "+mSelectedList.size());

                    if(mSelectedList.size() > 0) {
                        mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).updateFromMedia((ArrayList<PlayList>) mSelectedList.clone());
                        if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO)
                            mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                        else{
                            try {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(Integer.parseInt(mRotationTime.getText().toString()));
                            } catch (Exception e) {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                            }
                        }

                        mFrameSlideShow.setOnClickListener(null);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down);
                        mFrameSlideShow.startAnimation(animation);
                        mFrameSlideShow.setVisibility(View.GONE);
                        mTemplateView.updateScreenImage();
                    } else {
                        String mTitleText = getString(R.string.txt_template_save_no_contents);
                        String mBodyText = getString(R.string.txt_template_save_no_contents_body);
                        CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                        customBasicAlertDialog.show();
                    }
                } else {
                    // Opening the panel: a tap on the frame outside the panel acts like the close
                    // button. The background is dimmed to semi-transparent black only after the
                    // slide-up animation ends.
                    mFrameSlideShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCloseSlideShow.performClick();
                        }
                    });
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_up);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mFrameSlideShow.setBackgroundColor(Color.parseColor("#88000000"));
                        }
                    });
                    mFrameSlideShow.startAnimation(animation);
                    mFrameSlideShow.setVisibility(View.VISIBLE);
                    mAddImage.setEnabled(true);
                    // Video content disables the rotation field and shows the not-available text.
                    // Image content enables it and shows the content's current rotation time.
                    if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        mRotationTime.setEnabled(false);
                        mRotationTime.setText(mContext.getText(R.string.txt_template_slide_show_not_available));
                    } else {
                        mRotationTime.setEnabled(true);
                        mRotationTime.setText(String.valueOf(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getRotationTime()));
                    }
                }
            }
        });

        mTextBox = findViewById(R.id.linerlayout_textbox_modify);
        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text box screen is not opened while the slide-show panel is open. Otherwise
                // it starts in modify mode for this template id.
                if(mFrameSlideShow.getVisibility() == View.VISIBLE) {
                    return;
                }
                Intent intent = new Intent(page5_3_5_TemplateModifyActivity.this, page5_3_6_TemplateTextBoxActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("templateId", mModifyTemplateID);
                RouteActivity.startActivity(mActivityApp, intent, false);
            }
        });

        mSelectLayout = findViewById(R.id.LinearLayout_modify_layout);
        mSelectLayout.removeAllViews();

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        param.gravity = Gravity.CENTER;
        // Margins are given in dp and converted to pixels with the screen density: 22 dp top and
        // 123 dp bottom. At density 2.0 that is 44 px and 246 px.
        param.setMargins(0,(int)(22 * mContext.getResources().getDisplayMetrics().density), 0, (int)(123 * mContext.getResources().getDisplayMetrics().density));

        mTemplateView = new CustomOriginalTemplateView(page5_3_5_TemplateModifyActivity.this, mContext, 3, mHandle, mDisplayTemplate);
        mTemplateView.setLayoutParams(param);

        mSelectLayout.addView(mTemplateView);

        mFirstImageEdit = findViewById(R.id.modify_first_image_edit);
        mFirstImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDisplayTemplate.mSelectedContentNumber == -1) {
                    CustomToast.makeAndShowText(mContext, getString(R.string.txt_create_template_select_noti), Toast.LENGTH_SHORT);
                    return;
                }
                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    return;
                }
                // Always edits the first entry of the selected content's play list, so that list
                // must not be empty. The entry is stored in edit_play_list so the result can be
                // written back into it.
                edit_play_list = (PlayList) mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().get(0);
                Intent i = new Intent(page5_3_5_TemplateModifyActivity.this, Page5_6_ImageModificationActivity.class);
                i.putExtra("original_uri", edit_play_list.original_uri);
                i.putExtra("uri", edit_play_list.uri);
                i.putExtra("scale_type", edit_play_list.scale_type);

                DisplayTemplate.Content mContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                i.putExtra("height", mContent.getHeight());
                i.putExtra("width", mContent.getWidth());

                i.putExtra("translate_x", edit_play_list.translateX);
                i.putExtra("translate_y", edit_play_list.translateY);
                startActivityForResult(i, IMAGE_MODIFY_REQUEST);
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        });

        mTextSizeSeekBar = findViewById(R.id.modify_textbox_size);
        // The seek bar works in hundredths of the text size. A size of 0.5 shows as progress 50,
        // and moving to 75 sets 0.75.
        mTextSizeSeekBar.setProgress((int)(mTemplateView.getUserTextSize() * 100f));
        mTextSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTemplateView.setUserTextSize((float)progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The template view receives the seek bar as well, so it can move it itself when the text
        // size changes from its side.
        mTemplateView.setUserTextSeekBar(mTextSizeSeekBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // An image edit result is accepted only with a non-null intent carrying "result" equal to
        // "ok" and a "uri" extra. The result code is not checked. Missing optional extras keep
        // FIT_CENTER and zero offsets.
        if(requestCode==IMAGE_MODIFY_REQUEST){
            if (i != null) {
                if(!i.hasExtra("result") || !i.hasExtra("uri")) {
                    Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST2");
                    return;
                }
                String result = i.getStringExtra("result");
                if ("ok".equals(result)) {
                    int scaleType = ImageView.ScaleType.FIT_CENTER.ordinal();
                    Uri preset_uri = null;
                    Uri preset_org_uri = null;
                    float translateX = 0;
                    float translateY = 0;

                    if (i.hasExtra("uri")) {
                        preset_uri = i.getParcelableExtra("uri");
                    }
                    if (i.hasExtra("original_uri")) {
                        preset_org_uri = i.getParcelableExtra("original_uri");
                    }
                    if (i.hasExtra("scale_type")) {
                        scaleType = i.getIntExtra("scale_type", ImageView.ScaleType.FIT_CENTER.ordinal());
                    }

                    if (i.hasExtra("translate_x")) {
                        translateX = i.getFloatExtra("translate_x", 0);
                    }
                    if (i.hasExtra("translate_y")) {
                        translateY = i.getFloatExtra("translate_y", 0);
                    }

                    // A null size leaves mSize at 0. Otherwise the size string must parse as an
                    // int or parseInt throws.
                    String name = FileIO.getFileName(mContext,preset_uri);
                    String size = FileIO.getSize(mContext, preset_uri);
                    int mSize = 0;
                    if(size != null) {
                        mSize = Integer.parseInt(size);
                    }

                    PlayList list=new PlayList(preset_uri, name, mSize, scaleType, preset_org_uri, translateX, translateY);
                    String file_name = FileIO.getFileName(mContext,list.uri);

                    // Copies the edited values into the existing entry instead of replacing it.
                    // The entry is the object held in the play list, so the list and the preview
                    // pick up the change in place. play_name becomes the edited file's name.
                    edit_play_list.uri = list.uri;
                    edit_play_list.scale_type = list.scale_type;
                    edit_play_list.original_uri = list.original_uri;
                    edit_play_list.translateX = list.translateX;
                    edit_play_list.translateY = list.translateY;
                    edit_play_list.play_name = file_name;

                    String size2 = FileIO.getSize(mContext,list.uri);
                    if(size2 != null) {
                        edit_play_list.size = Integer.parseInt(size2);
                    }

                    try {
                        // Builds the thumbnail for the edited image: decode, resize, then turn
                        // upright by its EXIF orientation. It is saved only if no thumbnail with
                        // that name exists yet. Decode failures are only logged.
                        Bitmap tempBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), list.uri);
                        tempBitmap = ImageEditor.resizeImage(tempBitmap);
                        tempBitmap = rotateImage(list.uri, tempBitmap);
                        try {
                            if(!FileIO.existFile(mContext,"thumbnail_"+FileIO.getFileName(mContext,list.uri)))
                                FileIO.save(tempBitmap, mContext.getFilesDir().getPath()+"/"+"thumbnail_"+FileIO.getFileName(mContext,list.uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Redraws the preview and rebinds the list so the row shows the new name and
                    // thumbnail.
                    mTemplateView.updateScreenImage();
                    initData(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                    initMenu();
                    initUiAndListener();
                }
                else {
                    Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST1");
                }
            }
        }
        else if(requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            if(i != null) {
                if(i.getClipData() != null) {
                    int mVideoCounter = 0;
                    int mImageCounter = 0;

                    // Each picked item is checked in turn. An unknown MIME type or a failed size
                    // check abandons the whole batch silently. A video the device cannot decode
                    // abandons it after an alert, so a single bad item adds nothing from the
                    // batch.
                    for (int n = 0; n < i.getClipData().getItemCount(); n++) {
                        Uri uri = i.getClipData().getItemAt(n).getUri();
                        ContentResolver cR = mContext.getContentResolver();
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type = mime.getExtensionFromMimeType(cR.getType(uri));

                        type = cR.getType(uri);
                        if(type == null)
                            return;

                        String size = FileIO.getSize(mContext, uri);

                        if(!FileIO.checkMediaSize(mContext, size, type)) {
                            return;
                        }

                        if(type.contains("video")) {
                            if (!FileIO.CheckDecoder(mContext, uri)) {
                                String mTitleText = "";
                                String mBodyText = "" + mContext.getString(R.string.txt_codec_limit);

                                CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                                customBasicAlertDialog.show();
                                return;
                            }
                        }

                        // Video items increment mVideoCounter and all other items increment
                        // mImageCounter. With the check below, this caps videos at 2 and images at
                        // 10. For example, 3 picked videos give mVideoCounter 3, so the batch is
                        // refused.
                        if(type.contains("video"))
                            mVideoCounter++;
                        else
                            mImageCounter++;
                    }

                    int final_video_counter = mVideoCounter;
                    int final_image_counter = mImageCounter;

                    // New items are added to the count of the selected content's matching type.
                    // For example, image content already holding 8 images plus 3 picked images
                    // gives final_image_counter 11. That total is then compared with
                    // DisplayTemplate.MAXIMUM_IMAGE_FILE.
                    DisplayTemplate.Content mSelectedContent =  mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                    if(mSelectedContent.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        final_video_counter = mVideoCounter + mSelectedContent.selectedPlayList.size();
                    }
                    if(mSelectedContent.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        final_image_counter = mImageCounter + mSelectedContent.selectedPlayList.size();
                    }

                    // at most 2 videos and 10 images per content
                    if (final_video_counter <= DisplayTemplate.MAXIMUM_VIDEO_FILE && final_image_counter <= DisplayTemplate.MAXIMUM_IMAGE_FILE) {
                    } else {
                        String mTitleText = "";
                        String mBodyText = "" + mContext.getString(R.string.txt_file_count_over_limit);

                        CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                        customBasicAlertDialog.show();
                        return;
                    }
                } else {
                    // Single pick: the same type, size and decoder checks as for each item of a
                    // batch.
                    Uri uri = i.getData();
                    ContentResolver cR = mContext.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getExtensionFromMimeType(cR.getType(uri));

                    type = cR.getType(uri);
                    if(type == null)
                        return;

                    String size = FileIO.getSize(mContext, uri);

                    if(!FileIO.checkMediaSize(mContext, size, type)) {
                        return;
                    }

                    if(type.contains("video")) {
                        if (!FileIO.CheckDecoder(mContext, uri)) {
                            String mTitleText = "";
                            String mBodyText = "" + mContext.getString(R.string.txt_codec_limit);

                            CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                            customBasicAlertDialog.show();
                            return;
                        }
                    }

                    int final_video_counter = type.contains("video") ? 1 : 0;

                    // Exactly one of the two counters is 1. A video gives 1 for videos and (1+1)%2
                    // = 0 for images; an image gives 0 and (0+1)%2 = 1.
                    int final_image_counter = (final_video_counter+1)%2;

                    DisplayTemplate.Content selectedContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                    if(selectedContent.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        final_video_counter = final_video_counter + selectedContent.selectedPlayList.size();
                    }
                    if(selectedContent.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        final_image_counter = final_image_counter + selectedContent.selectedPlayList.size();
                    }

                    if (final_video_counter <= DisplayTemplate.MAXIMUM_VIDEO_FILE && final_image_counter <= DisplayTemplate.MAXIMUM_IMAGE_FILE) {
                    } else {
                        String mTitleText = "";
                        String mBodyText = "" + mContext.getString(R.string.txt_file_count_over_limit);

                        CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(mContext, mTitleText, mBodyText);
                        customBasicAlertDialog.show();
                        return;
                    }
                }

                DisplayTemplate.Content selectedContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                // Reached only after every check passed. The content is marked as having chosen
                // media before the new items are added.
                selectedContent.setSelectedImage(true);

                if(i.getClipData() != null) {
                    for (int n = 0; n < i.getClipData().getItemCount(); n++) {
                        Uri mImageUri = i.getClipData().getItemAt(n).getUri();

                        // When a file of the same name and size is already stored, or the name is
                        // already used in this template, the play name gets a prefix from
                        // FileIO.getRandomName(7). The file name alone is used otherwise. The item
                        // is added with its own uri as both uri and original uri and zero offsets.
                        boolean isSameFileNameExistInStorage = FileIO.findSameFileNameInStorage(mContext, FileIO.getFileName(mContext, mImageUri), FileIO.getSize(mContext, mImageUri));
                        boolean isSameFileNameExistInTemplate = FileIO.findSameFileNameInContent(mContext, mImageUri, mDisplayTemplate);
                        String play_name = (isSameFileNameExistInStorage || isSameFileNameExistInTemplate) ?FileIO.getRandomName(7)+FileIO.getFileName(mContext, mImageUri) : FileIO.getFileName(mContext,mImageUri);
                        selectedContent.addContent(mImageUri, play_name, Integer.parseInt(FileIO.getSize(mContext, mImageUri)), mImageUri, 0F, 0F);

                        Bitmap bitmap;
                        try {
                            ContentResolver cR = mContext.getContentResolver();
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String type = mime.getExtensionFromMimeType(cR.getType(mImageUri));
                            type = cR.getType(mImageUri);

                            // Video thumbnails come from the first frame, resized when a frame was
                            // returned, and are saved as "thumbnail_<play name>.png". Image
                            // thumbnails are resized and saved as "thumbnail_<play name>". Both
                            // are the names the adapter looks up, and neither is overwritten if it
                            // already exists.
                            if(type.contains("video")) {
                                Bitmap thumbnail;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(mContext, mImageUri);
                                thumbnail = retriever.getFrameAtTime();
                                releaseRetriever(retriever);
                                if(thumbnail != null)
                                    thumbnail = ImageEditor.resizeImage(thumbnail);

                                try {
                                    if(!FileIO.existFile(mContext,"thumbnail_"+play_name + ".png"))
                                        FileIO.save(thumbnail, mContext.getFilesDir().getPath()+"/"+"thumbnail_"+play_name+".png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mImageUri);
                                bitmap = ImageEditor.resizeImage(bitmap);
                                try {
                                    if(!FileIO.existFile(mContext,"thumbnail_"+play_name))
                                        FileIO.save(bitmap, mContext.getFilesDir().getPath()+"/"+"thumbnail_"+play_name);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Uri mImageUri = i.getData();

                    boolean isSameFileNameExistInStorage = FileIO.findSameFileNameInStorage(mContext, FileIO.getFileName(mContext, mImageUri), FileIO.getSize(mContext, mImageUri));
                    boolean isSameFileNameExistInTemplate = FileIO.findSameFileNameInContent(mContext, mImageUri, mDisplayTemplate);
                    String play_name = (isSameFileNameExistInStorage || isSameFileNameExistInTemplate) ?FileIO.getRandomName(7)+FileIO.getFileName(mContext, mImageUri) : FileIO.getFileName(mContext,mImageUri);
                    selectedContent.addContent(mImageUri, play_name, Integer.parseInt(FileIO.getSize(mContext, mImageUri)), mImageUri, 0F, 0F);

                    Bitmap bitmap;
                    try {
                        ContentResolver cR = mContext.getContentResolver();
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String type = mime.getExtensionFromMimeType(cR.getType(mImageUri));
                        type = cR.getType(mImageUri);
                        if(type.contains("video")) {
                            Bitmap thumbnail;
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(mContext, mImageUri);
                            thumbnail = retriever.getFrameAtTime();
                            releaseRetriever(retriever);
                            if(thumbnail != null)
                                thumbnail = ImageEditor.resizeImage(thumbnail);

                            try {
                                if(!FileIO.existFile(mContext,"thumbnail_"+play_name+".png"))
                                    FileIO.save(thumbnail, mContext.getFilesDir().getPath()+"/"+"thumbnail_"+play_name+".png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mImageUri);
                            bitmap = ImageEditor.resizeImage(bitmap);
                            try {
                                if(!FileIO.existFile(mContext,"thumbnail_"+play_name))
                                    FileIO.save(bitmap, mContext.getFilesDir().getPath()+"/"+"thumbnail_"+play_name);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // After adding, the preview is redrawn, the list is rebound to the content's play
                // list, and the image or video count label is refreshed.
                mTemplateView.updateScreenImage();
                initData(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                initMenu();
                initUiAndListener();

                if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String mImageCountText = mContext.getResources().getString(R.string.txt_image_count);
                    String mImageCountFinalText = String.format(mImageCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mImageCountFinalText);
                }
                else if(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String mVideoCountText = mContext.getResources().getString(R.string.txt_video_count);
                    String mVideoCountFinalText = String.format(mVideoCountText, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(mVideoCountFinalText);
                }
            }
        }
    }

    /**
     * Binds mSelectedList to the given content's play list. It must run before initUiAndListener
     * so the adapter and the drag handlers work on that list.
     */
    public void initData(DisplayTemplate.Content content) {
        mSelectedList = content.getPlayList();
    }

    public void initMenu() {
        // Builds a menu with a single item of width 0, which is what the list view is given in
        // initUiAndListener.
        mMenu = new Menu(true);

        MenuItem mDelete = new MenuItem.Builder()
                .setWidth(0)
                .build();

        mMenu.addItem(mDelete);
    }

    /**
     * Called again after every content or media change. Setting the adapter again makes the list
     * view read the current mSelectedList, and this activity is registered as every list listener.
     */
    public void initUiAndListener() {
        mSelectedListView = findViewById(R.id.rcv_template_modify_selected_media_list);
        mSelectedListView.setMenu(mMenu);

        mSelectedListView.setAdapter(mAdapter);
        mSelectedListView.setOnScrollListener(this);
        mSelectedListView.setOnDragDropListener(this);
        mSelectedListView.setOnItemClickListener(this);
        mSelectedListView.setOnSlideListener(this);

        mSelectedListView.setOnMenuItemClickListener(this);
        mSelectedListView.setOnItemDeleteListener(this);
        mSelectedListView.setOnItemLongClickListener(this);

        mSelectedListView.setOnItemScrollBackListener(this);
    }

    @Override
    public void onDragViewStart(int beginPosition) {
        // Keeps the entry under the finger so onDragViewDown can put it at the drop position.
        mDraggedEntity = mSelectedList.get(beginPosition);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Moves the entry live while dragging. For example, [A, B, C] moved from 0 to 2 becomes
        // [B, C] after the remove and [B, C, A] after the insert. The preview follows each move.
        PlayList temp = mSelectedList.remove(fromPosition);
        mSelectedList.add(toPosition, temp);
        mTemplateView.updateScreenImage();
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // Writes the entry captured at drag start into the final slot.
        mSelectedList.set(finalPosition, mDraggedEntity);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes every long click on a row, so nothing further is triggered by
        // it.
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {
    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {

    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        return 0;
    }

    @Override
    public void onItemDeleteAnimationFinished(View view, int position) {
        // List view positions include header rows, so the header count is subtracted to get the
        // data index. With one header, position 3 removes index 2.
        mSelectedList.remove(position - mSelectedListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();
        mTemplateView.updateScreenImage();
    }

    /**
     * Looks up a MediaStore image whose DATA column equals the path and builds a content uri from
     * the first row's _ID on EXTERNAL_CONTENT_URI. It expects the query to match at least one row.
     */
    public Uri getUriFromPath(String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContext.getContentResolver().query(photoUri, null, MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{filePath}, null);
        cursor.moveToNext();

        photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

        Uri uri = ContentUris.withAppendedId(photoUri, photoId);

        return uri;
    }

    @Override
    public void onScrollBackAnimationFinished(View view, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview dialog is paused and resumed along with the activity, but only while it is
        // showing.
        if(mPreviewDialog != null && mPreviewDialog.isShowing())
            mPreviewDialog.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPreviewDialog != null && mPreviewDialog.isShowing())
            mPreviewDialog.onPause();
    }

    private Bitmap rotateImage(Uri imageUri, Bitmap bitmap) {
        try {
            // Only the EXIF orientation tag is read from the stream, defaulting to
            // ORIENTATION_NORMAL when absent. 90, 180 and 270 rotate the bitmap; any other value
            // yields an unrotated copy. A 400x300 bitmap with ROTATE_90 comes back 300x400. An I/O
            // failure returns null.
            InputStream in = mContext.getContentResolver().openInputStream(imageUri);
            ExifInterface ei = new ExifInterface(in);
            in.close();
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Bitmap rotatedBitmap = null;
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
                matrix.postRotate(90);
            }else if (orientation == ExifInterface.ORIENTATION_ROTATE_180){
                matrix.postRotate(180);
            }else if (orientation == ExifInterface.ORIENTATION_ROTATE_270){
                matrix.postRotate(270);
            }
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
            return rotatedBitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
