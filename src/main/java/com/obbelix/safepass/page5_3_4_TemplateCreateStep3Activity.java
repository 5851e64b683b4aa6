/*
 * Runs the third step of building a display template. The user picks a region (Content) of the
 * template shown in a CustomOriginalTemplateView, fills it with images or videos from the system
 * picker, orders them by drag and drop, sets a rotation time and edits single images.
 * handleMessage reacts to Event codes: it swaps the edited DisplayTemplate, adds or removes
 * play-list entries, updates the rotation label or writes a screenshot thumbnail. The media being
 * edited lives in mSelectedList, which mAdapter shows in a SlideAndDragListView; it is committed
 * into the selected Content through updateFromMedia when the slide-show panel closes.
 * onActivityResult takes picker and image-editor results, names files to avoid collisions, writes
 * thumbnails into the app files directory and rebuilds the list by calling initData, initMenu and
 * initUiAndListener in that order.
 */
package com.obbelix.safepass;

import android.content.ContentResolver;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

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
import com.obbelix.safepass.template.DisplayTemplate.Content;
import com.obbelix.safepass.template.DisplayTemplate.PlayList;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Of the listener interfaces, only drag-and-drop and item deletion change state. The click,
 * scroll, slide, menu and scroll-back callbacks are empty or return fixed values.
 * initUiAndListener registers this activity for all of them.
 */
public class page5_3_4_TemplateCreateStep3Activity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        SlideAndDragListView.OnDragDropListener,
        SlideAndDragListView.OnSlideListener,
        SlideAndDragListView.OnMenuItemClickListener,
        SlideAndDragListView.OnItemDeleteListener,
        SlideAndDragListView.OnItemScrollBackListener {

    /**
     * Request codes for startActivityForResult. onActivityResult branches on them, so the two must
     * stay distinct: GALLERY_REQUEST for the system media picker, IMAGE_MODIFY_REQUEST for
     * Page5_6_ImageModificationActivity.
     */
    private final static int GALLERY_REQUEST = 0x1e;
    private final static int IMAGE_MODIFY_REQUEST = 0xc8;

    AppCompatActivity activity;

    // 화면 미리보기 다이얼로그
    private CustomTemplatePreviewDialog mPreviewDialog;

    /**
     * mSlideShow toggles the slide-show panel, mTextBox opens the long-text screen, and
     * mSelectLayout hosts the template view built in onCreate.
     */
    private LinearLayout mSlideShow, mTextBox, mSelectLayout;
    /**
     * Slide-show panel. Its visibility serves as the open/closed flag, checked by the save button,
     * the text-box button and both toggle handlers.
     */
    private FrameLayout mFrameSlideShow;
    /**
     * Close button of the panel. While the panel is open, a tap on the dimmed panel background is
     * also routed here through performClick.
     */
    private LinearLayout mCloseSlideShow;

    // 편집 중인 DisplayTemplate
    private DisplayTemplate mDisplayTemplate;

    // 템플릿
    private CustomOriginalTemplateView mTemplateView;

    // 선택된 리스트 항목
    private ArrayList<DisplayTemplate.PlayList> mSelectedList;

    // 선택된 리스트 어뎁터
    private SlideAndDragListView mSelectedListView;

    // Menu
    private Menu mMenu;

    // Drag&Drop
    private PlayList mDraggedEntity;

    /**
     * Shortcut that edits the first entry of the selected image content. handleMessage shows it
     * for image content and hides it for video.
     */
    private ImageView mFirstImageEdit;

    // SeekBar, 장문 텍스트 입력
    private SeekBar mTextSizeSeekBar;

    /**
     * 수정할 파일
     */
    private PlayList edit_play_list;

    // ##################################################################################################

    @Override
    public boolean handleMessage(Message msg) {
        // Cases that touch the list or the labels look up the Content at
        // mDisplayTemplate.mSelectedContentNumber each time instead of caching it. That way they
        // follow a content switch made by PAGE5_3_SELECT_CONTENT_TEMPLATE.
        switch (msg.what) {
            // 재생 목록에 추가
            case Event.PAGE5_3_ADD_SELECTED_LIST: {
                // msg.obj must hold a PlayList, or the cast throws ClassCastException.
                // notifyDataSetChanged makes the list view call getView again for the new row.
                PlayList playList = (PlayList) msg.obj;
                mSelectedList.add(playList);
                mAdapter.notifyDataSetChanged();

                // The count label is filled from the content's own play list, not from
                // mSelectedList, using the image or video format string with the list size as its
                // one argument. URL and other media types leave the label as it was.
                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String str = mContext.getResources().getString(R.string.txt_image_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                } else if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String str = mContext.getResources().getString(R.string.txt_video_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                }
            }
            break;
            // 선택된 리스트에서 제거
            case Event.PAGE5_3_REMOVE_SELECTED_LIST: {
                // List.remove(Object) matches by equals and removes only the first match. The
                // PlayList comes from the row's remove button, which stores it with setObject in
                // getView. After removal the template view is asked to update its screen image.
                PlayList playList = (PlayList) msg.obj;
                mSelectedList.remove(playList);
                mAdapter.notifyDataSetChanged();
                mTemplateView.updateScreenImage();

                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String str = mContext.getResources().getString(R.string.txt_image_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                } else if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String str = mContext.getResources().getString(R.string.txt_video_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                }
            }
            break;
            // Content 편집 종료
            case Event.PAGE5_3_CREATE_TEMPLATE_DELAYED: {
                // The template view's layout is cleared before switching to
                // Page5_3_1_1_TemplateActivity with the right-slide transition.
                mTemplateView.clearLayout();

                Intent intent = new Intent(this, Page5_3_1_1_TemplateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
            break;
            // DisplayTemplate 변경
            case Event.PAGE5_3_SELECT_CONTENT_TEMPLATE: {
                // Replaces the edited template with the one in msg.obj. When
                // mSelectedContentNumber is -1 (no region chosen), nothing else runs, so the
                // previous list and labels stay on screen.
                mDisplayTemplate = (DisplayTemplate) msg.obj;

                if (mDisplayTemplate.mSelectedContentNumber != -1) {
                    // Order matters. initData points mSelectedList at the chosen content's play
                    // list, and initMenu builds mMenu. initUiAndListener then hands both the menu
                    // and mAdapter, which reads mSelectedList, to the list view.
                    initData(mDisplayTemplate
                            .getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                    initMenu();
                    initUiAndListener();

                    // Shows the stored rotation time as plain digits. The rotation click handler
                    // and the panel-close code later parse this text back with Integer.parseInt.
                    mRotationTime.setText(
                            String.valueOf(mDisplayTemplate
                                    .getContentByIndex(mDisplayTemplate.mSelectedContentNumber)
                                    .getRotationTime()));

                    // URL content opens CustomUrlTextDialog with the content and its current mURL
                    // for editing; it has no media list.
                    if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                        new CustomUrlTextDialog(mContext, mHandle, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber), mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mURL).show();
                    }

                    if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        String str = mContext.getResources().getString(R.string.txt_image_count);
                        String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                        mImageCount.setText(result);
                        // Only image content gets the first-image edit shortcut. Video hides it
                        // with GONE so it takes no layout space, and URL content leaves its
                        // visibility unchanged.
                        mFirstImageEdit.setVisibility(View.VISIBLE);
                    } else if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        String str = mContext.getResources().getString(R.string.txt_video_count);
                        String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                        mImageCount.setText(result);
                        mFirstImageEdit.setVisibility(View.GONE);
                    }
                }
            }
            break;
            // Text 입력 (장문)
            case Event.PAGE5_3_4_SAVE_TEMPLATE: {
                String text = (String) msg.obj;


            }
            break;
            // 회전 시간 결정
            case Event.PAGE5_3_4_UPDATE_ROTATION: {
                // arg1 carries the chosen time. Only the label changes here; the value reaches the
                // Content when the slide-show panel closes and parses this text.
                int time = msg.arg1;
                mRotationTime.setText(String.valueOf(time));
            }
            break;
            // 화면 정보 변경
            case Event.PAGE5_3_MAKE_THUMB_NAIL_IMAGE: {
                // Builds the template thumbnail. It clears the view's layout, captures the
                // screenshot layout through its drawing cache, compresses it with ImageEditor and
                // writes it as display_<template name>.bmp in the app files directory. A failed
                // write is only printed.
                mTemplateView.clearLayout();

                View sl = mTemplateView.getScreenshotLayout();
                // The drawing cache has to be enabled and built before getDrawingCache returns a
                // bitmap of the layout.
                sl.setDrawingCacheEnabled(true);
                sl.buildDrawingCache();
                Bitmap setImage = ImageEditor.compressBitmap(sl.getDrawingCache());
                try {
                    FileIO.save(setImage, mContext.getFilesDir().getPath()
                            + "/display_" + mDisplayTemplate.getTemplate_name()
                            + ".bmp");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        return false;
    }

    /**
     * 회전 시간
     */
    private TextView mRotationTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When mStartedSafely is false, setup stops right after super.onCreate. No layout is set
        // and no view field of this class is assigned.
        if (!mStartedSafely) return;

        activity = this;
        // The template being built starts as GlobalDeviceDataSet's last display template. A
        // PAGE5_3_SELECT_CONTENT_TEMPLATE message can later replace mDisplayTemplate.
        mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();
        setContentView(R.layout.page5_3_4_activity_template_create_step3);

        /*
         * Set actionbar
         */
        CustomActionbar.applyActionBarTemplateCreateStep3Activity(
                this,
                getString(R.string.create_template),
                new View.OnClickListener() {
                    // The back action starts Page5_3_2_TemplateCreateStep1Activity with the
                    // right-slide transition.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(page5_3_4_TemplateCreateStep3Activity.this, Page5_3_2_TemplateCreateStep1Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 화면 미리보기
                        mPreviewDialog = new CustomTemplatePreviewDialog(mContext, mDisplayTemplate);
                        // The preview dialog is kept in mPreviewDialog so onResume and onPause can
                        // forward lifecycle calls to it. setCancelable(false) stops the back key
                        // and outside taps from cancelling it.
                        mPreviewDialog.setCancelable(false);
                        mPreviewDialog.show();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 장문 텍스트의 배경을 지운다.
                        if ( mTemplateView.mUserText != null ) {
                            mTemplateView.mUserText.setBackground(null);
                        }

                        // 슬라이드 쇼 목록이 열려 있으면 저장하지 않는다.
                        if ( mFrameSlideShow.getVisibility() == View.VISIBLE ) {
                            Log.d("Read_DB", "mFrameSlideShow is top on the screen");
                            return;
                        }

                        // CustomTemplateSaveDialog receives the context, the template, mHandle and
                        // false, passed as-is.
                        CustomTemplateSaveDialog dialog = new CustomTemplateSaveDialog(
                                mContext, mDisplayTemplate, mHandle, false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });

        // 회전 시간
        mRotationTime = findViewById(R.id.edit_template_rotation_time);
        mRotationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number picker opens only for image content. Its starting value is parsed
                // from the label, which holds digits for image content because the open panel
                // shows the stored rotation time then.
                if ( mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_IMAGE ) {
                    CustomNumberPickerDialog dialog = new CustomNumberPickerDialog(mContext, mHandle, Integer.parseInt(mRotationTime.getText().toString()));
                    dialog.show();
                }
            }
        });

        // 이미지 추가
        mAddImage = findViewById(R.id.create_template_add_image);
        mAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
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

        mFrameSlideShow = findViewById(R.id.Frame_slide_show);
        mCloseSlideShow = findViewById(R.id.close_slide_show);

        // 슬라이드 쇼 선택
        mCloseSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button acts only while the panel is visible. An empty list is refused
                // with an alert and the panel stays open, so this path never commits a content
                // with zero media.
                if (mFrameSlideShow.getVisibility() == View.VISIBLE) {

                    if (mSelectedList.isEmpty() == true) {
                        Log.d("Read_DB", "There is no contents 2");

                        String dialogHead = getString(R.string.txt_template_save_no_contents);
                        String dialogBody = getString(R.string.txt_template_save_no_contents_body);
                        CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, dialogHead, dialogBody);
                        dialog.show();
                    } else {
                        // Closing disables rotation editing and adding media. It then commits a
                        // shallow clone of mSelectedList through updateFromMedia; the clone shares
                        // the PlayList objects but not the list structure.
                        mRotationTime.setEnabled(false);
                        mAddImage.setEnabled(false);

                        /**
                         * mDisplayTemplate 선택된 Template에 resource 저장하기.
                         * 1. 사용자에게 선택받은 resource들
                         * 2. 한 resource에 대한 회전 시간.
                         */
                        mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).updateFromMedia((ArrayList<PlayList>) mSelectedList.clone());
                        // Video content gets rotation time 0. For images the label is parsed, so
                        // "5" stores 5. Non-numeric text such as "abc" makes parseInt throw, and
                        // the time falls back to 0.
                        if ( mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO ) {
                            mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                        } else {
                            try {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(Integer.parseInt(mRotationTime.getText().toString()));
                            } catch(Exception e) {
                                mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                            }
                        }

                        // The semi-transparent backdrop and the tap-to-close listener are removed
                        // before the panel slides down and is set GONE.
                        mFrameSlideShow.setBackgroundColor(Color.parseColor("#00000000"));
                        mFrameSlideShow.setOnClickListener(null);

                        final Animation animation = AnimationUtils.loadAnimation(mContext,
                                R.anim.bottom_down);
                        mFrameSlideShow.startAnimation(animation);
                        mFrameSlideShow.setVisibility(View.GONE);

                        // The template view is asked to refresh its screen image once the list and
                        // rotation time are committed.
                        mTemplateView.updateScreenImage();
                    }
                }
            }
        });

        // 포함된 이미지 보기
        mSlideShow = findViewById(R.id.linerlayout_slide_show);
        mSlideShow.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // With no region selected (index -1), a toast is shown and the panel
                              // does not open. URL content also never opens the panel.
                              if (mDisplayTemplate.mSelectedContentNumber == -1) {
                                  CustomToast.makeAndShowText(mContext,
                                          getString(R.string.txt_create_template_select_noti), 0);
                                  return;
                              }
                              if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                                  return;     // URL인 경우에는 포함된 이미지를 수정할 수 없음.
                              }

                              // If the panel is visible, this toggle closes it with the same
                              // commit as the close button, in a different order: here the panel
                              // is hidden before the list and rotation time are written.
                              if (mFrameSlideShow.getVisibility() == View.VISIBLE) {

                                  if (mSelectedList.isEmpty() == true) {
                                      Log.d("Read_DB", "There is no contents 1");

                                      String dialogHead = getString(R.string.txt_template_save_no_contents);
                                      String dialogBody = getString(R.string.txt_template_save_no_contents_body);
                                      CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, dialogHead, dialogBody);
                                      dialog.show();
                                  } else {
                                      mRotationTime.setEnabled(false);
                                      mAddImage.setEnabled(false);
                                      mFrameSlideShow.setBackgroundColor(Color.parseColor("#00000000"));
                                      mFrameSlideShow.setOnClickListener(null);

                                      final Animation animation = AnimationUtils.loadAnimation(mContext,
                                              R.anim.bottom_down);
                                      mFrameSlideShow.startAnimation(animation);
                                      mFrameSlideShow.setVisibility(View.GONE);

                                      /**
                                       * mDisplayTemplate 선택된 Template에 resource 저장하기.
                                       * 1. 사용자에게 선택받은 resource들
                                       * 2. 한 resource에 대한 회전 시간.
                                       */
                                      mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).updateFromMedia((ArrayList<PlayList>) mSelectedList.clone());
                                      if ( mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO ) {
                                          mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                                      } else {
                                          try {
                                              mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(Integer.parseInt(mRotationTime.getText().toString()));
                                          } catch (Exception e) {
                                              mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).setRotationTime(0);
                                          }
                                      }

                                      mTemplateView.updateScreenImage();
                                  }
                              } else {
                                  // Opening path. A tap on the panel background is forwarded to
                                  // the close button, so closing that way runs the same commit
                                  // code.
                                  mFrameSlideShow.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {
                                          mCloseSlideShow.performClick();
                                      }
                                  });

                                  // Animation
                                  final Animation animation = AnimationUtils.loadAnimation(
                                          mContext, R.anim.bottom_up);
                                  // The semi-transparent black backdrop is applied only when the
                                  // slide-up animation ends, so the panel slides in over the
                                  // unchanged screen.
                                  animation.setAnimationListener(new Animation.AnimationListener() {

                                      @Override
                                      public void onAnimationStart(Animation arg0) {
                                      }

                                      @Override
                                      public void onAnimationRepeat(Animation arg0) {
                                      }

                                      @Override
                                      public void onAnimationEnd(Animation arg0) {
                                          mFrameSlideShow.setBackgroundColor(Color.parseColor("#88000000"));
                                      }
                                  });
                                  mFrameSlideShow.startAnimation(animation);
                                  mFrameSlideShow.setVisibility(View.VISIBLE);


                                  // While the panel is open, adding media is enabled. Rotation
                                  // editing is enabled only for image content. For video the label
                                  // shows a not-available string instead of digits, which is why
                                  // the rotation click handler checks the media type before
                                  // parsing.
                                  mAddImage.setEnabled(true);
                                  if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                                      mRotationTime.setEnabled(false);
                                      mRotationTime.setText(mContext.getText(R.string.txt_template_slide_show_not_available));
                                  } else {
                                      mRotationTime.setEnabled(true);
                                      mRotationTime.setText(String.valueOf(mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getRotationTime()));
                                  }
                              }
                          }
                      }
        );

        // 장문 문자를 입력한다.
        mTextBox = (LinearLayout) findViewById(R.id.linerlayout_textbox);
        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long-text screen stays closed while the slide-show panel is open. Otherwise
                // page5_3_6_TemplateTextBoxActivity is started with startActivity, with no result
                // requested.
                if (mFrameSlideShow.getVisibility() == View.VISIBLE) {
                    return;
                }

                Intent intent = new Intent(page5_3_4_TemplateCreateStep3Activity.this, page5_3_6_TemplateTextBoxActivity.class);

                intent.getBooleanExtra("modify", false);

                startActivity(intent);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });

        // 선택된 템플릿
        mSelectLayout = (LinearLayout) findViewById(R.id.LinearLayout_create_step3_layout);
        // Views from the layout file are removed so the container holds only the template view
        // added below.
        mSelectLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = android.view.Gravity.CENTER;

        // Margins are given in dp, converted to pixels with the display density and truncated by
        // the int cast. At density 2.0 this gives 44 px top and 246 px bottom; at 1.5 it gives 33
        // and 184 (from 184.5).
        int topMargin = (int) (22 * mContext.getResources().getDisplayMetrics().density);
        int bottomMargin = (int) (123 * mContext.getResources().getDisplayMetrics().density);
        params.setMargins(0, topMargin, 0, bottomMargin);

        // The template view receives this activity and mContext, the value 3 as-is, mHandle and
        // the template loaded above.
        mTemplateView = new CustomOriginalTemplateView(this, mContext, 3,
                mHandle,
                mDisplayTemplate
        );
        mTemplateView.setLayoutParams(params);
        mSelectLayout.addView(mTemplateView);


        mFirstImageEdit = findViewById(R.id.first_image_edit);
        mFirstImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards run in order. No region selected shows a toast; video content or an empty
                // play list returns silently. Only after that is the first entry edited.
                if (mDisplayTemplate.mSelectedContentNumber == -1) {
                    CustomToast.makeAndShowText(mContext,
                            getString(R.string.txt_create_template_select_noti), 0);
                    return;
                }

                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    return;
                }

                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().isEmpty()) {
                    return;
                }

                // The chosen entry is remembered in edit_play_list. onActivityResult writes the
                // edited values back into this same object, so it must be set before
                // IMAGE_MODIFY_REQUEST starts.
                edit_play_list = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().get(0);

                // The editor receives the original and current URIs, the scale type, the region's
                // height and width, and the current translation of the entry.
                Intent intent = new Intent(page5_3_4_TemplateCreateStep3Activity.this, Page5_6_ImageModificationActivity.class);
                intent.putExtra("original_uri", edit_play_list.original_uri);
                intent.putExtra("uri", edit_play_list.uri);
                intent.putExtra("scale_type", edit_play_list.scale_type);

                intent.putExtra("height", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                intent.putExtra("width", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                intent.putExtra("translate_x", edit_play_list.translateX);
                intent.putExtra("translate_y", edit_play_list.translateY);

                startActivityForResult(intent, IMAGE_MODIFY_REQUEST);
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        });


        // 장문 글자 사이즈
        mTextSizeSeekBar = findViewById(R.id.textbox_size);
        // SeekBar progress is the text size times 100, truncated to int. Size 0.5 maps to progress
        // 50, and progress 150 sets size 1.5f in the listener below.
        mTextSizeSeekBar.setProgress((int) (mTemplateView.getUserTextSize() * 100));

        mTextSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTemplateView.setUserTextSize((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The template view gets a reference to the SeekBar after its listener is installed.
        mTemplateView.setUserTextSeekBar(mTextSizeSeekBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image-editor results do not check resultCode. When data is present, they are accepted
        // only if it carries both result and uri and result equals "ok"; otherwise they are logged
        // and dropped.
        if (requestCode == IMAGE_MODIFY_REQUEST) {
            if (data != null) {
                if (data.hasExtra("result")
                        && data.hasExtra("uri")) {
                    if ("ok".equals(data.getStringExtra("result"))) {
                        int scale_int_type = ImageView.ScaleType.FIT_CENTER.ordinal();
                        PlayList play_list;
                        Uri uri = null;
                        if (data.hasExtra("uri")) {
                            uri = data.getParcelableExtra("uri");
                        }

                        Uri original_uri = null;
                        if (data.hasExtra("original_uri")) {
                            original_uri = data.getParcelableExtra("original_uri");
                        }

                        // Defaults: FIT_CENTER's ordinal for a missing scale_type, and 0 for a
                        // missing translate_x or translate_y.
                        int scale_type = data.hasExtra("scale_type") ?
                                data.getIntExtra("scale_type", ImageView.ScaleType.FIT_CENTER.ordinal()) : scale_int_type;

                        float translate_x = 0;
                        if (data.hasExtra("translate_x")) {
                            translate_x = data.getFloatExtra("translate_x", 0);
                        }

                        float translate_y = 0;
                        if (data.hasExtra("translate_y")) {
                            translate_y = data.getFloatExtra("translate_y", 0);
                        }

                        // A PlayList is built from the returned values only to carry them. Its
                        // name is the plain file name, and a null size string becomes size 0.
                        String play_name = FileIO.getFileName(mContext, uri);
                        String size_str = FileIO.getSize(mContext, uri);
                        int size_int = size_str != null ? Integer.parseInt(size_str) : 0;
                        play_list = new PlayList(uri, play_name, size_int, scale_type, original_uri, translate_x, translate_y);

                        // If either FileIO check reports a match in storage or in this template,
                        // the stored name is the getRandomName(7) result followed by the file
                        // name. Otherwise the plain file name is kept, so photo.jpg stays
                        // photo.jpg unless it collides.
                        boolean sameInStorage = FileIO.findSameFileNameInStorage(mContext, FileIO.getFileName(mContext, uri), FileIO.getSize(mContext, uri));
                        boolean sameInContent = FileIO.findSameFileNameInContent(mContext, uri, mDisplayTemplate);
                        play_name = sameInStorage || sameInContent ?
                                FileIO.getRandomName(7) + FileIO.getFileName(mContext, uri) : FileIO.getFileName(mContext, uri);
                        // The edited values are copied into edit_play_list in place, so the entry
                        // keeps its position in the content's play list. edit_play_list is
                        // whichever entry was recorded when the editor was launched.
                        edit_play_list.uri = play_list.uri;
                        edit_play_list.scale_type = play_list.scale_type;
                        edit_play_list.original_uri = play_list.original_uri;
                        edit_play_list.translateX = play_list.translateX;
                        edit_play_list.translateY = play_list.translateY;
                        edit_play_list.play_name = play_name;
                        // Requires getSize to return a numeric string for the edited URI;
                        // Integer.parseInt throws otherwise.
                        edit_play_list.size = Integer.parseInt(FileIO.getSize(mContext, play_list.uri));

                        // Thumbnail for the edited image: the bitmap is loaded from the new URI,
                        // resized with ImageEditor and turned upright from its EXIF orientation.
                        // It is saved as thumbnail_<name> only if no such file exists yet, and
                        // getView reads it back under that name. An IOException is printed, and
                        // the refresh below still runs.
                        Bitmap image = null;
                        try {
                            image = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), play_list.uri);
                            image = ImageEditor.resizeImage(image);
                            image = rotateImage(play_list.uri, image);

                            try {
                                if (!FileIO.existFile(mContext, "thumbnail_" + play_name)) {
                                    FileIO.save(image, mContext.getFilesDir().getPath() + "/thumbnail_"
                                            + play_name);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mTemplateView.updateScreenImage();

                        // The list is rebuilt from the content after the edit. initData runs
                        // first, then initMenu, then initUiAndListener, which installs the adapter
                        // again.
                        initData(mDisplayTemplate
                                .getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                        initMenu();
                        initUiAndListener();
                    } else {
                        Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST1");
                    }
                } else {
                    Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST2");
                }
            }
        }
        // 이미지, 비디오 추가
        else if (requestCode == GALLERY_REQUEST) {
            // Gallery results are handled in two passes. First every picked item is validated and
            // counted. Only if nothing failed is each item named, added to the content and given a
            // thumbnail.
            if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    int nImageCount = 0;
                    int nVideoCount = 0;
                    // Any item with no MIME type, a size rejected by FileIO.checkMediaSize, or
                    // (for video) a failing FileIO.CheckDecoder ends the whole result with return.
                    // No item from that selection is added.
                    for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                        Uri uri = data.getClipData().getItemAt(index).getUri();
                        ContentResolver cr = mContext.getContentResolver();
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String extension = mime.getExtensionFromMimeType(cr.getType(uri));
                        String mimeType = cr.getType(uri);
                        if (mimeType == null)
                            return;

                        if (!FileIO.checkMediaSize(mContext, FileIO.getSize(mContext, uri), mimeType)) {
                            return;
                        }

                        if (mimeType.contains("video") && !FileIO.CheckDecoder(mContext, uri)) {
                            CustomBasicAlertDialog customDialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_codec_limit));
                            customDialog.show();
                            return;
                        }

                        // Any MIME type that does not contain "video" is counted as an image.
                        if (mimeType.contains("video")) {
                            nVideoCount += 1;
                        } else { // image
                            nImageCount += 1;
                        }
                    }

                    // The content's existing selectedPlayList size is added to the count matching
                    // the content's own type. For example, an image content holding 9 entries plus
                    // 2 picked images gives nImageCount 11, which is refused if MAXIMUM_IMAGE_FILE
                    // is 10.
                    Content sel_content = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                    if (sel_content.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        nVideoCount += sel_content.selectedPlayList.size();
                    }
                    if (sel_content.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        nImageCount += sel_content.selectedPlayList.size();
                    }

                    // 비디오는 최대 2개, 이미지는 최대 10개
                    if (nVideoCount > DisplayTemplate.MAXIMUM_VIDEO_FILE || nImageCount > DisplayTemplate.MAXIMUM_IMAGE_FILE) {
                        // Exceeding either limit shows an alert, and nothing is added.
                        CustomBasicAlertDialog customDialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_file_count_over_limit));
                        customDialog.show();
                        return;
                    }
                } else {
                    // Single-item result without ClipData. It runs the same checks and the limit
                    // test, with a count of one for the picked item.
                    Uri uri = data.getData();
                    ContentResolver cr = mContext.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String extension = mime.getExtensionFromMimeType(cr.getType(uri));
                    String mimeType = cr.getType(uri);
                    if (mimeType == null)
                        return;

                    if (!FileIO.checkMediaSize(mContext, FileIO.getSize(mContext, uri), mimeType)) {
                        return;
                    }

                    if (mimeType.contains("video") && !FileIO.CheckDecoder(mContext, uri)) {
                        CustomBasicAlertDialog customDialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_codec_limit));
                        customDialog.show();
                        return;
                    }

                    int nImageCount = 0, nVideoCount = 0;
                    if (mimeType.contains("video")) {
                        nVideoCount = 1;
                    } else {
                        nImageCount = 1;
                    }

                    Content sel_content = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                    if (sel_content.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                        nVideoCount += sel_content.selectedPlayList.size();
                    }
                    if (sel_content.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                        nImageCount += sel_content.selectedPlayList.size();
                    }

                    if (nVideoCount > DisplayTemplate.MAXIMUM_VIDEO_FILE || nImageCount > DisplayTemplate.MAXIMUM_IMAGE_FILE) {
                        CustomBasicAlertDialog customDialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_file_count_over_limit));
                        customDialog.show();
                        return;
                    }
                }

                // setSelectedImage(true) is set on the content before any item is added.
                Content sel_content = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
                sel_content.setSelectedImage(true);

                if (data.getClipData() != null) {
                    for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                        Uri uri = data.getClipData().getItemAt(index).getUri();

                        boolean sameInStorage = FileIO
                                .findSameFileNameInStorage(mContext, FileIO.getFileName(mContext, uri), FileIO.getSize(mContext, uri));
                        boolean sameInContent = FileIO.findSameFileNameInContent(mContext, uri, mDisplayTemplate);
                        // Duplicate names are handled as in the editor path. A match in storage or
                        // in this template prefixes the getRandomName(7) result; otherwise the
                        // plain file name is used.
                        String play_name = sameInStorage || sameInContent ?
                                FileIO.getRandomName(7)
                                        + FileIO.getFileName(mContext, uri) : FileIO.getFileName(mContext,
                                uri);

                        // addContent receives the URI twice and 0f, 0f. Integer.parseInt requires
                        // getSize to return digits for this URI.
                        sel_content.addContent(uri,
                                play_name,
                                Integer.parseInt(FileIO.getSize(mContext, uri)),
                                uri,
                                0f, 0f
                        );

                        // make and save thumbnail
                        try {
                            ContentResolver cr = mContext.getContentResolver();
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String extension = mime.getExtensionFromMimeType(cr.getType(uri));
                            String mimeType = cr.getType(uri);

                            // Video thumbnails come from MediaMetadataRetriever.getFrameAtTime()
                            // and are saved as thumbnail_<name>.png. Image thumbnails are resized,
                            // EXIF-rotated and saved as thumbnail_<name> with no extra extension.
                            // getView looks for exactly these two names.
                            if (mimeType.contains("video")) {
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                media.setDataSource(mContext, uri);
                                Bitmap image = media.getFrameAtTime();
                                media.release();
                                // Resizing is skipped when no frame was returned.
                                if (image != null) {
                                    image = ImageEditor.resizeImage(image);
                                }
                                try {
                                    if (!FileIO.existFile(mContext, "thumbnail_" + play_name
                                            + ".png")) {
                                        FileIO.save(image, mContext.getFilesDir().getPath() + "/thumbnail_"
                                                + play_name + ".png");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Bitmap image = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                                image = ImageEditor.resizeImage(image);
                                image = rotateImage(uri, image);

                                try {
                                    if (!FileIO.existFile(mContext, "thumbnail_" + play_name)) {
                                        FileIO.save(image, mContext.getFilesDir().getPath() + "/thumbnail_" + play_name);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The single-URI path repeats the naming, adding and thumbnail steps of the
                    // loop above for data.getData().
                    Uri uri = data.getData();

                    boolean sameInStorage = FileIO
                            .findSameFileNameInStorage(mContext, FileIO.getFileName(mContext, uri), FileIO.getSize(mContext, uri));
                    boolean sameInContent = FileIO.findSameFileNameInContent(mContext, uri, mDisplayTemplate);
                    String play_name = sameInStorage || sameInContent ?
                            FileIO.getRandomName(7)
                                    + FileIO.getFileName(mContext, uri) : FileIO.getFileName(mContext, uri);

                    sel_content.addContent(uri,
                            play_name,
                            Integer.parseInt(FileIO.getSize(mContext, uri)),
                            uri,
                            0f, 0f
                    );

                    // make and save thumbnail
                    try {
                        ContentResolver cr = mContext.getContentResolver();
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String extension = mime.getExtensionFromMimeType(cr.getType(uri));
                        String mimeType = cr.getType(uri);

                        if (mimeType.contains("video")) {
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            media.setDataSource(mContext, uri);
                            Bitmap image = media.getFrameAtTime();
                            media.release();
                            if (image != null) {
                                image = ImageEditor.resizeImage(image);
                            }
                            try {
                                if (!FileIO.existFile(mContext, "thumbnail_" + play_name
                                        + ".png")) {
                                    FileIO.save(image, mContext.getFilesDir().getPath() + "/thumbnail_"
                                            + play_name + ".png");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Bitmap image = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                            image = ImageEditor.resizeImage(image);
                            image = rotateImage(uri, image);

                            try {
                                if (!FileIO.existFile(mContext, "thumbnail_" + play_name)) {
                                    FileIO.save(image, mContext.getFilesDir().getPath() + "/thumbnail_" + play_name);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // After adding, the template view refreshes and the list is rebuilt in the
                // initData, initMenu, initUiAndListener order. The count label is then updated
                // from the content's play list.
                mTemplateView.updateScreenImage();

                initData(mDisplayTemplate
                        .getContentByIndex(mDisplayTemplate.mSelectedContentNumber));
                initMenu();
                initUiAndListener();

                if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    String str = mContext.getResources().getString(R.string.txt_image_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                } else if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    String str = mContext.getResources().getString(R.string.txt_video_count);
                    String result = String.format(str, mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().size());
                    mImageCount.setText(result);
                }
            }
        }
    }

    private TextView mImageCount;
    private ImageView mAddImage;

    /**
     * ListView Base Adapter 구현
     */
    public BaseAdapter mAdapter = new BaseAdapter() {

        // Every adapter method reads mSelectedList at call time, so the adapter follows the list
        // swapped in by initData. It must not be queried before initData has run once.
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
            // Item ids are PlayList hash codes, so entries with equal hashes share an id.
            return mSelectedList.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CustomViewHolder holder;
            // View-holder pattern. A new row inflates the layout and caches its four child views
            // in the tag; a recycled row reuses them. The name, remove target and image are bound
            // again for each position.
            if (convertView == null) {
                holder = new CustomViewHolder();

                LayoutInflater inflater = LayoutInflater.from(page5_3_4_TemplateCreateStep3Activity.this);
                convertView = inflater.inflate(R.layout.page5_2_2_custom_preset_edit_selected_recyclerview, null);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_preset_edit_selected_recycler_title);
                holder.removeButton = (CustomImage) convertView.findViewById(R.id.image_edit_preset);
                holder.editButton = (ImageView) convertView.findViewById(R.id.image_edit);
                holder.image = (ImageView) convertView.findViewById(R.id.slideshow_image);
                convertView.setTag(holder);
            } else {
                holder = (CustomViewHolder) convertView.getTag();
            }

            final PlayList playList = (PlayList) getItem(position);
            holder.txtName.setText(playList.play_name);
            // The remove button carries its PlayList through setObject. The click posts
            // PAGE5_3_REMOVE_SELECTED_LIST with it, so the removal itself happens in
            // handleMessage.
            holder.removeButton.setObject(playList);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandle.sendMessage(mHandle.obtainMessage(
                            Event.PAGE5_3_REMOVE_SELECTED_LIST, ((CustomImage) v).getObject()));
                }
            });

            // Video rows hide the edit button. In image content, the button records the row's
            // PlayList in edit_play_list and opens the editor with the same extras as the
            // first-image shortcut.
            if (mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getMediaType() == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                holder.editButton.setVisibility(View.INVISIBLE);
            }

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    edit_play_list = playList;
                    Intent intent = new Intent(page5_3_4_TemplateCreateStep3Activity.this, Page5_6_ImageModificationActivity.class);
                    intent.putExtra("original_uri", playList.original_uri);
                    intent.putExtra("uri", playList.uri);
                    intent.putExtra("scale_type", playList.scale_type);

                    intent.putExtra("height", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                    intent.putExtra("width", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                    intent.putExtra("translate_x", playList.translateX);
                    intent.putExtra("translate_y", playList.translateY);

                    startActivityForResult(intent, IMAGE_MODIFY_REQUEST);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
            });

            ContentResolver cr = mContext.getContentResolver();
            String mimeType = cr.getType(playList.uri);
            // Row thumbnails prefer the files written in onActivityResult. Images use
            // thumbnail_<name> and fall back to the URI itself, and any exception there is
            // swallowed. Videos use thumbnail_<name>.png and fall back to a frame from
            // getFrameAtTime() taken here.
            if (mimeType.contains("image")) {
                try {
                    if (FileIO.existFile(mContext, "thumbnail_" + playList.play_name)) {
                        File file = new File(mContext.getFilesDir(), "thumbnail_" + playList.play_name);
                        String filePath = file.getPath(); // 파일명까지 포함함 경로의 String을 꺼냄
                        Bitmap bm = BitmapFactory.decodeFile(filePath);

                        holder.image.setImageBitmap(bm);
                    } else {
                        holder.image.setImageURI(playList.uri);
                    }
                } catch (Exception e) {
                }
            } else {
                if (FileIO.existFile(mContext, "thumbnail_" + playList.play_name
                        + ".png")) {
                    File file = new File(mContext.getFilesDir(), "thumbnail_"
                            + playList.play_name + ".png");
                    String filePath = file.getPath(); // 파일명까지 포함함 경로의 String을 꺼냄
                    Bitmap bm = BitmapFactory.decodeFile(filePath);

                    holder.image.setImageBitmap(bm);
                } else {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(mContext, playList.uri);
                    Bitmap bitmap = media.getFrameAtTime();
                    try {
                        media.release();
                    } catch (Exception e) {
                    }
                    holder.image.setImageBitmap(bitmap);
                }
            }

            // Each getView call fades the row in over 300 ms, including recycled rows bound again
            // after notifyDataSetChanged.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            convertView.startAnimation(anim);

            return convertView;
        }

        class CustomViewHolder {
            public TextView txtName;
            public CustomImage removeButton;
            public ImageView editButton;
            public ImageView image;
        }
    };

    /**
     * initialize Data of listview and slide image list
     */
    public void initData(Content content) {
        // Setting Available Image List
        mSelectedList = content.getPlayList();
    }

    // Setting Menu
    public void initMenu() {
        // Builds a Menu(true) with one item of width 0. initUiAndListener installs mMenu on the
        // list view, so this must run first.
        mMenu = new Menu(true);
        mMenu.addItem(new MenuItem.Builder().setWidth(0).build());
    }

    /**
     * initialize ListView and SlideAndDragListView
     */
    public void initUiAndListener() {

        // Setting ListView
        mSelectedListView = findViewById(R.id.rcv_template_selected_media_list);
        // Runs after every content change. It looks the list view up again and registers mMenu,
        // mAdapter and this activity as the listener for each of the eight callback types the
        // class implements.
        mSelectedListView.setMenu(mMenu);
        mSelectedListView.setAdapter(mAdapter);
        mSelectedListView.setOnScrollListener(this);
        mSelectedListView.setOnDragDropListener(this);
        mSelectedListView.setOnItemClickListener(this);
        mSelectedListView.setOnSlideListener(this);
        mSelectedListView.setOnMenuItemClickListener(this);
        mSelectedListView.setOnItemDeleteListener(this);
        mSelectedListView.setOnItemLongClickListener(this);
        mSelectedListView.setOnItemScrollBackListener(page5_3_4_TemplateCreateStep3Activity.this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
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
    public void onDragViewStart(int beginPosition) {
        // Drag start remembers the entry at the start position. onDragDropViewMoved then shifts
        // entries step by step, and onDragViewDown writes the remembered entry into the final
        // slot.
        mDraggedEntity = mSelectedList.get(beginPosition);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Each move is remove-then-insert: on [A, B, C], moving 0 to 2 gives [B, C, A]. The
        // template view refreshes after every move.
        PlayList draggedEntity = mSelectedList.remove(fromPosition);
        mSelectedList.add(toPosition, draggedEntity);

        mTemplateView.updateScreenImage();
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // set replaces whatever is at finalPosition with the remembered entry. When the moves
        // above already placed it there, this changes nothing.
        mSelectedList.set(finalPosition, mDraggedEntity);
    }

    @Override
    public void onItemDeleteAnimationFinished(View view, int position) {
        // Positions from the list view count header views, so the header count is subtracted. With
        // one header, position 3 removes index 2.
        mSelectedList.remove(position - mSelectedListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();

        mTemplateView.updateScreenImage();
    }

    @Override
    public void onScrollBackAnimationFinished(View view, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preview dialog gets resume calls only while it is showing; a dismissed dialog still
        // held in mPreviewDialog is skipped.
        if( mPreviewDialog != null ) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // As in onResume, only a showing preview dialog is paused.
        if( mPreviewDialog != null ) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.onPause();
            }
        }
    }

    /**
     * EXIF 방향 정보에 맞춰 비트맵을 회전한다.
     * 읽기에 실패하면 null을 돌려준다.
     */
    private Bitmap rotateImage(Uri selectedImage, Bitmap bitmap) {
        try {
            // EXIF data is read from a new stream on the URI. The stream is closed in finally,
            // even when ExifInterface fails to parse.
            InputStream is = mContext.getContentResolver().openInputStream(selectedImage);
            ExifInterface ei;
            try {
                ei = new ExifInterface(is);
            } finally {
                is.close();
            }

            // A missing orientation tag counts as ORIENTATION_NORMAL, which leaves the matrix as
            // identity. Only the 90, 180 and 270 rotation tags change it; mirrored orientations
            // are handled like normal.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // createBitmap applies the matrix to the whole bitmap with filtering on. A 4000x3000
            // bitmap tagged ROTATE_90 comes out 3000x4000.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            bitmap = rotatedBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }
}
