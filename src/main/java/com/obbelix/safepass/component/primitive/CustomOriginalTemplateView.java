/*
 * Builds an on-screen preview of a display template inside weighted margins, then lets the user
 * pick media for each content area and place a single-line caption on top. After the first measure
 * pass, onMeasure posts PAGE5_3_LAYOUT_MEASURE_DONE to mHandle, and handleMessage then builds the
 * preview. It fits a width to a 540-by-1920 reference shape, optionally adds a camera placeholder
 * strip, and stacks one to three CustomContentFrameLayout areas chosen by the template's layout
 * type. Clicks, media refreshes and the delayed caption step all share
 * mDisplayTemplate.mSelectedContentNumber, mScreenshot and mDisplayTemplate.mTextBox, and they
 * report progress to the caller through mCallerHandle. updateScreenImage, clearLayout and the
 * caption methods read mScreenshot, so they depend on the measure-done step having run first.
 */
package com.obbelix.safepass.component.primitive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnUserTextTouchListener;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receives its own delayed build and caption messages, plus content-selection messages that the
 * caller sends, through handleMessage.
 */
public class CustomOriginalTemplateView extends LinearLayout implements Handler.Callback {
    /**
     * Created with this view as its callback, so every message posted here is dispatched to
     * handleMessage on the looper of the thread that built the view.
     */
    private Handler mHandle = new Handler(this);
    private Context mContext;

    private LinearLayout mainLayout;
    private LinearLayout mLinearLayout;
    /**
     * Vertical column that holds the camera placeholder strip, when there is one, followed by the
     * content frames; it stays null until the measure-done message has been handled.
     */
    private LinearLayout mScreenshot;

    public FrameLayout mCameraFrameLayout;
    public FrameLayout mTextTouchEventView;
    public LinearLayout mTextTouchEventLeftView;
    public LinearLayout mTextTouchEventRightView;
    public FrameLayout mTextFrameLayout;
    /**
     * Height in pixels of the camera placeholder strip at the top of mScreenshot, or 0 for
     * full-screen layouts; addText uses it to centre and normalise the caption's vertical
     * position.
     */
    public int mCameraLayoutHeight;

    public DisplayTemplate mDisplayTemplate;

    /**
     * Width in pixels of the preview after it has been fitted to the 540-by-1920 shape; every
     * height in the preview is derived from it.
     */
    public int mPreview_width;

    /**
     * Size of mTextFrameLayout as recorded by the one-shot global layout listener; both values
     * stay 0 until that listener has fired.
     */
    public int mTextFrameLayoutWidth;
    public int mTextFrameLayoutHeight;

    /**
     * Caption view, or null before addText runs or after its remove icon is tapped;
     * mUserTextRemoveIcon and mUserTextSizeSeekBar are expected to be non-null whenever this is
     * non-null.
     */
    public TextView mUserText;
    public ImageView mUserTextRemoveIcon;
    public SeekBar mUserTextSizeSeekBar;
    private Activity mActivity;

    /**
     * Receives the events this view raises, such as opening the gallery, a selected content, URL
     * done and all-media-selected.
     */
    private Handler mCallerHandle;
    /**
     * Values for mStep. STEP2 and STEP3 give content frames their click behaviour, and WEB_STEP2
     * only drops the hint text from new frames.
     */
    public static final int STEP1 = 1;
    public static final int STEP2 = 2;
    public static final int STEP3 = 3;
    public static final int WEB_STEP2 = 4;

    private int mStep;
    /**
     * Holds this same view, for the code below that reads its resources and sizes and for the
     * caption touch listener.
     */
    private CustomOriginalTemplateView mCustomOriginalTemplateView;

    /**
     * All fields are assigned before initView, because initView and the listeners it installs read
     * mContext.
     */
    public CustomOriginalTemplateView(Activity activity, Context context, int step, Handler caller_handler, final DisplayTemplate template) {
        super(context);
        mContext = context;
        mDisplayTemplate = template;
        mCallerHandle = caller_handler;
        mStep = step;
        mCustomOriginalTemplateView = this;

        mActivity = activity;

        setOrientation(VERTICAL);

        initView();
    }

    private void initView() {
        // With a weight sum of 10 and child weights 0.01, 9.8 and 0.01, the middle row gets 98% of
        // the height, each margin gets 0.1%, and the remaining 1.8% stays empty.
        setWeightSum(10);

        //top margin
        LinearLayout topMarginView = addVerticalLinearLayout(this, VERTICAL, (float) 0.01);


        //진짜 화면
        final LinearLayout layout = addVerticalLinearLayout(this, HORIZONTAL, (float) 9.8);


        //bottom margin
        LinearLayout bottomMarginView = addVerticalLinearLayout(this, VERTICAL, (float) 0.01);


        // The child weights 0.01, 2.98 and 0.01 add up to exactly 3, so the centre column gets
        // about 99.3% of the row width.
        layout.setWeightSum(3);

        //left margin
        mTextTouchEventLeftView = addMatchLinearLayout(layout, VERTICAL, (float) 0.01);


        mTextTouchEventView = new FrameLayout(mContext);
        // Despite the helper's name, the result is a LinearLayout with zero width and weight 2.98.
        // It stays empty until the measure-done handler adds mTextFrameLayout, and onMeasure uses
        // that emptiness to decide whether to schedule the build.
        mLinearLayout = addFrameLayout(layout, VERTICAL, (float) 2.98);
        mLinearLayout.setBackgroundColor(mContext.getColor(R.color.design_white_bg));

        // Registering a listener, even an empty one, makes the column clickable, so taps on it are
        // consumed here instead of passing to the views beneath.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //right margin
        mTextTouchEventRightView = addMatchLinearLayout(layout, VERTICAL, (float) 0.01);

        // Container that is captured as the screenshot: it later holds mScreenshot and, layered on
        // top, the translucent camera overlay, the caption and its remove icon.
        mTextFrameLayout = new FrameLayout(mContext);
        mTextFrameLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //FrameLayout 가로,세로 길이 구하기
        ViewTreeObserver vto = mTextFrameLayout.getViewTreeObserver();
        // The listener removes itself on its first call, so the width and height are recorded
        // once, after mTextFrameLayout's first layout, and are not updated on later layouts.
        if (vto.isAlive() == true) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    mTextFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mTextFrameLayoutWidth = mTextFrameLayout.getWidth();
                    mTextFrameLayoutHeight = mTextFrameLayout.getHeight();
                    Logger.e(mContext, "mTextFrameLayout onGlobalLayout");
                    Logger.e(mContext, "mTextFrameLayout mTextFrameLayoutWidth : " + mTextFrameLayoutWidth + "  mTextFrameLayoutHeight : " + mTextFrameLayoutHeight);
                }
            });
        }
    }

    /**
     * Each call with face recognition enabled adds one more translucent camera overlay to
     * mTextFrameLayout, sized from the current mPreview_width. For example, a width of 540 gives a
     * height of 334.
     */
    public void updateCameraImage() {
        if (mDisplayTemplate.face_recognition == 1) {
            int camera_view_height = mPreview_width * 334 / 540;
            addAlphaCameraImageLayout(mTextFrameLayout, mPreview_width, camera_view_height);
        }
    }

    /**
     * Creates the frame for the template content at content_number, sized width by height, appends
     * it to layout, and wires its click behaviour to mStep. In STEP3 it also marks that content as
     * chosen and loads its media right away.
     */
    private FrameLayout addContentLayout(final LinearLayout layout, final int width, final int height, int content_number) {
        CustomContentFrameLayout contentFrameLayout = new CustomContentFrameLayout(mContext);

        DisplayTemplate.Content content = mDisplayTemplate.getContentByIndex(content_number);
        contentFrameLayout.setContent(content);
        // The frame keeps its own pixel size, which updateContentLayout later uses to size the
        // media it shows.
        contentFrameLayout.mWidth = width;
        contentFrameLayout.mHeight = height;

        contentFrameLayout.setLayoutParams(new LayoutParams(width, height));
        contentFrameLayout.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_black));

        contentFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // STEP2: records which content was tapped and asks the caller to open a gallery
                // filtered by that content's media type. Taps in STEP1 and WEB_STEP2 fall through
                // both branches and do nothing.
                if (mStep == STEP2) {
                    CustomContentFrameLayout contentFrameLayout = (CustomContentFrameLayout) v;
                    mDisplayTemplate.mSelectedContentNumber = contentFrameLayout.getContent().getContentNumber();

                    Message message = mCallerHandle.obtainMessage();
                    message.what = Event.PAGE5_3_OPEN_GALLERY;
                    message.arg1 = contentFrameLayout.getContent().getMediaType();
                    mCallerHandle.sendMessage(message);

                } else if (mStep == STEP3) {
                    // STEP3: hides the caption's highlight, remove icon and size bar, so that
                    // selecting a content area takes focus away from the caption.
                    if (mUserText != null) {
                        mUserText.setBackground(null);
                        mUserTextRemoveIcon.setVisibility(INVISIBLE);
                        mUserTextSizeSeekBar.setVisibility(INVISIBLE);
                    }

                    CustomContentFrameLayout frameLayout = (CustomContentFrameLayout) v;
                    frameLayout.toggleClickStatus();

                    // Clears every other clicked frame, so at most one content area is selected at
                    // a time.
                    for (int i = 0; i < mScreenshot.getChildCount(); i++) {
                        if (mScreenshot.getChildAt(i) instanceof CustomContentFrameLayout) {
                            //자기 자신이 아닐 때
                            if ((mScreenshot.getChildAt(i) != v) && ((CustomContentFrameLayout) mScreenshot.getChildAt(i)).isClicked()) {
                                ((CustomContentFrameLayout) mScreenshot.getChildAt(i)).toggleClickStatus();
                            }
                        }
                    }

                    Message message = mCallerHandle.obtainMessage();
                    message.what = Event.PAGE5_3_SELECT_CONTENT_TEMPLATE;
                    message.obj = mDisplayTemplate;

                    // arg1 carries the selected content number, or -1 when the tap toggled the
                    // frame off. The same value is stored in mSelectedContentNumber so that later
                    // calls agree with what was sent.
                    if (frameLayout.isClicked()) {
                        message.arg1 = frameLayout.getContent().getContentNumber();
                    } else {
                        message.arg1 = -1;
                    }
                    mDisplayTemplate.mSelectedContentNumber = message.arg1;
                    mCallerHandle.sendMessage(message);
                }

            }
        });

        // Frames in every step except WEB_STEP2 show a centred hint with the content's own width
        // and height. For example, a content of 540 by 960 shows "(540x960)" under the hint text.
        if(mStep != WEB_STEP2) {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER);

            String widthHeight = "(" + content.getWidth() + "x" + content.getHeight() + ")";
            textView.setText(mContext.getText(R.string.txt_template_create_touch) + "\n" + widthHeight);
            contentFrameLayout.addView(textView);
        }


        // The frame must be attached before the STEP3 branch below, because updateScreenImage
        // looks it up by position among mScreenshot's children.
        layout.addView(contentFrameLayout);

        if (mStep == STEP3) {
            mDisplayTemplate.mSelectedContentNumber = content_number;

            // Passes the frame's own size so the loaded image fills it exactly.
            updateScreenImage(width, height);
        }
        return contentFrameLayout;

    }

    /**
     * Handles four message kinds: the one-time preview build, replacement of an updated content,
     * the delayed caption add, and the caller's type choice for a tapped frame. Returning false
     * lets the Handler also run its own handleMessage, which does nothing on a plain Handler like
     * mHandle.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == Event.PAGE5_3_LAYOUT_MEASURE_DONE) {
            // build the preview once the container has been measured


            int preview_width = mLinearLayout.getMeasuredWidthAndState();
            int preview_height = mLinearLayout.getMeasuredHeightAndState();
            mLinearLayout.setGravity(Gravity.CENTER);

            // Fits a 540:1920 portrait area inside the measured column. For example, a column
            // measured at 600 by 1800 would need 600*1920/540 = 2133 pixels of height, which is
            // more than 1800, so the width becomes 1800*540/1920 = 506 while the height stays as
            // measured.
            if ((preview_width * 1920 / 540) > preview_height) {
                preview_width = preview_height * 540 / 1920;
            }

            mPreview_width = preview_width;

            // Adding this child makes mLinearLayout non-empty, which stops onMeasure from
            // scheduling this build again.
            mLinearLayout.addView(mTextFrameLayout);

            mScreenshot = new LinearLayout(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mScreenshot.setLayoutParams(params);
            mScreenshot.setOrientation(VERTICAL);


            mTextFrameLayout.addView(mScreenshot);


            // For layouts that are not full screen, child 0 of mScreenshot is the camera strip,
            // 334/540 of the width tall. The content lookup in updateScreenImage and the count in
            // checkBitmapDataResult both depend on this position.
            if (!mDisplayTemplate.isFullScreenLayout()) {
                int camera_view_height = preview_width * 334 / 540;
                mCameraLayoutHeight = camera_view_height;
                addCameraImageLayout(mScreenshot, preview_width, camera_view_height);
            } else {
                mCameraLayoutHeight = 0;
            }

            // Each layout type splits the 540-wide reference into fixed heights. Types 1, 7, 8, 9
            // and 10 add up to 1920, and types 2 to 6 add up to 1586, which leaves room for a 334
            // camera strip. Every value is scaled by preview_width/540 using integer division.
            // Unknown types add no frames.
            if (mDisplayTemplate.getLayout_type() == 1) {
                int one_height = preview_width * 1920 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);

            } else if (mDisplayTemplate.getLayout_type() == 2) {
                int one_height = preview_width * 1586 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);

            } else if (mDisplayTemplate.getLayout_type() == 3) {
                int one_height = preview_width * 304 / 540;
                int two_height = preview_width * 1282 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, two_height, 1);

            } else if (mDisplayTemplate.getLayout_type() == 4) {
                int one_height = preview_width * 405 / 540;
                int three_height = preview_width * 1181 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout3 = addContentLayout(mScreenshot, preview_width, three_height, 1);

            } else if (mDisplayTemplate.getLayout_type() == 5) {
                int one_height = preview_width * 960 / 540;
                int one_height2 = preview_width * 626 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, one_height2, 1);

            } else if (mDisplayTemplate.getLayout_type() == 6) {
                int one_height = preview_width * 720 / 540;
                int one_height2 = preview_width * 866 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, one_height2, 1);

            } else if (mDisplayTemplate.getLayout_type() == 7) {
                int one_height = preview_width * 405 / 540;
                int one_height2 = preview_width * 1515 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, one_height2, 1);

            } else if (mDisplayTemplate.getLayout_type() == 8) {
                int one_height = preview_width * 720 / 540;
                int one_height2 = preview_width * 1200 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, one_height2, 1);

            } else if (mDisplayTemplate.getLayout_type() == 9) {
                int one_height = preview_width * 960 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                // Type 9 uses two frames of equal height.
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, one_height, 1);

            } else if (mDisplayTemplate.getLayout_type() == 10) {
                int one_height = preview_width * 334 / 540;
                int two_height = preview_width * 405 / 540;
                int three_height = preview_width * 1181 / 540;
                FrameLayout frameLayout = addContentLayout(mScreenshot, preview_width, one_height, 0);
                FrameLayout frameLayout2 = addContentLayout(mScreenshot, preview_width, two_height, 1);
                FrameLayout frameLayout3 = addContentLayout(mScreenshot, preview_width, three_height, 2);
            }

            // The translucent camera image goes into the FrameLayout rather than the column, so it
            // overlays the top of the content instead of pushing it down.
            if (mDisplayTemplate.face_recognition == 1) {
                int camera_view_height = preview_width * 334 / 540;
                addAlphaCameraImageLayout(mTextFrameLayout, preview_width, camera_view_height);
            }

            // Clears any selection made while frames were created in STEP3, so the preview starts
            // with nothing selected.
            mDisplayTemplate.mSelectedContentNumber = -1; // 초기화

            // addText reads mTextFrameLayoutWidth and mTextFrameLayoutHeight, which stay 0 until
            // the global layout listener has fired after mTextFrameLayout is laid out.
            mHandle.sendEmptyMessageDelayed(Event.PAGE5_3_UPDATE_TEXT_DELAYED, 100);

        } else if (msg.what == Event.PAGE5_3_STEP2_SELECT_ITEM) {
            // replace the content of the matching frame with the updated template
            mDisplayTemplate = (DisplayTemplate) msg.obj;

            // The caller sends a new template, and only frames whose content number equals arg1
            // receive the content from it; the other frames keep their current content objects.
            int content_number = msg.arg1;
            for (int i = 0; i < mScreenshot.getChildCount(); i++) {
                if (mScreenshot.getChildAt(i) instanceof CustomContentFrameLayout) {

                    if (((CustomContentFrameLayout) mScreenshot.getChildAt(i)).getContent().getContentNumber() == content_number) {
                        ((CustomContentFrameLayout) mScreenshot.getChildAt(i)).setContent(mDisplayTemplate.getContentByIndex(content_number));
                    }
                }
            }

        } else if (msg.what == Event.PAGE5_3_UPDATE_TEXT_DELAYED) {
            // Skipped when the template has no text box, which also covers a caption that was
            // removed through its icon.
            if (mDisplayTemplate.mTextBox != null) {
                addText();
            }

        } else if (msg.what == Event.PAGE5_3_STEP2_SELECT_TYPE) {
            // Type 0 asks the caller to open the gallery for the frame passed in obj, type 1
            // reports that the frame is URL content, and any other value is only logged.
            int type = msg.arg1;
            if (type == 0) {
                CustomContentFrameLayout contentFrameLayout = (CustomContentFrameLayout) msg.obj;
                mDisplayTemplate.mSelectedContentNumber = contentFrameLayout.getContent().getContentNumber();

                Message message = mCallerHandle.obtainMessage();
                message.what = Event.PAGE5_3_OPEN_GALLERY;
                message.arg1 = contentFrameLayout.getContent().getMediaType();
                mCallerHandle.sendMessage(message);

            } else if (type == 1) {
                CustomContentFrameLayout contentFrameLayout = (CustomContentFrameLayout) msg.obj;
                mDisplayTemplate.mSelectedContentNumber = contentFrameLayout.getContent().getContentNumber();

                Message message = mCallerHandle.obtainMessage();
                message.what = Event.PAGE5_3_STEP2_URL_DONE;
                mCallerHandle.sendMessage(message);

            } else {
                Logger.e(mContext, "invalid type");
            }
        }
        return false;

    }

    /**
     * Returns the FrameLayout rather than the column, so a capture includes the camera overlay and
     * the caption on top of the content frames.
     */
    public View getScreenshotLayout() {
        return mTextFrameLayout;
    }

    /**
     * Expects mSelectedContentNumber to name an existing content. It marks that content as having
     * media and then rebuilds every frame that has media.
     */
    public void updateScreenImage() {
        int selected_content_number = mDisplayTemplate.mSelectedContentNumber;

        mDisplayTemplate.getContentByIndex(selected_content_number).setSelectedImage(true);

        updateContentLayout();
    }

    /**
     * Loads media only for the selected frame, at the given size. For non-full-screen layouts the
     * frame's child index is the content number plus one, so content 0 is child 1 because the
     * camera strip is child 0.
     */
    public void updateScreenImage(int width, int height) {
        int selected_content_number = mDisplayTemplate.mSelectedContentNumber;

        mDisplayTemplate.getContentByIndex(selected_content_number).setSelectedImage(true);
        CustomContentFrameLayout contentFrameLayout;
        if (!mDisplayTemplate.isFullScreenLayout()) {
            contentFrameLayout = (CustomContentFrameLayout) mScreenshot.getChildAt(selected_content_number + 1);
        } else {
            contentFrameLayout = (CustomContentFrameLayout) mScreenshot.getChildAt(selected_content_number);
        }

        contentFrameLayout.removeAllViews();
        ImageView imageView = new ImageView(mContext);

        int media_type = contentFrameLayout.getContent().getMediaType();

        // Video shows a representative frame chosen by MediaMetadataRetriever, and the retriever
        // is released even if reading fails. URL content shows a web icon and is forced into the
        // clicked state. Anything else is decoded as an image and rotated according to its EXIF
        // orientation.
        if (media_type == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(mContext, contentFrameLayout.getContent().getPlayList().get(0).uri);
                imageView.setImageBitmap(mediaMetadataRetriever.getFrameAtTime());
            } finally {
                releaseRetriever(mediaMetadataRetriever);
            }
        } else if (media_type == DisplayTemplate.Content.CONTENT_TYPE_URL) {
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.web_48px));
            if (contentFrameLayout.isClicked() == false) {
                contentFrameLayout.toggleClickStatus();
            }
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), contentFrameLayout.getContent().getPlayList().get(0).uri);
                bitmap = rotateImage(contentFrameLayout.getContent().getPlayList().get(0).uri, bitmap);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A scale_type of -1 on the first playlist item means the content-wide setting applies,
        // where 0, 1 and 2 map to FIT_CENTER, FIT_XY and CENTER_CROP. Any other value is compared
        // against ScaleType ordinals. A value that matches nothing leaves ImageView's default.
        if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == -1) {
            if (contentFrameLayout.getContent().getScaleType() == 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (contentFrameLayout.getContent().getScaleType() == 1) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (contentFrameLayout.getContent().getScaleType() == 2) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_CENTER.ordinal()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_XY.ordinal()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.CENTER_CROP.ordinal()) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(new LayoutParams(params));

        contentFrameLayout.addView(imageView);
        // The badge counts every playlist item, even though only the first one is shown.
        contentFrameLayout.addView(getSlideShowCountView(contentFrameLayout.getContent().getPlayList().size()));
    }

    /**
     * Builds a strip 50 pixels tall and right-aligned, holding an 80-by-40 badge that reads "1 /
     * size". For example, a playlist of three shows "1 / 3".
     */
    private LinearLayout getSlideShowCountView(int size) {

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.RIGHT);

        TextView countView = new TextView(mContext);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(80, 40);
        textViewParams.setMargins(5, 5, 5, 5);
        countView.setLayoutParams(textViewParams);
        countView.setBackground(mContext.getDrawable(R.drawable.custom_button_negative));
        countView.setGravity(Gravity.CENTER);
        countView.setText("1 / " + size);
        countView.setTextColor(mContext.getColor(R.color.white));
        countView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // On screens denser than 1.75, for example 2.0, the badge text is 7 sp; otherwise it is 10
        // sp.
        if (getResources().getDisplayMetrics().density > 1.75f) {
            countView.setTextSize(7);
        } else {
            countView.setTextSize(10);
        }
        layout.addView(countView);
        return layout;
    }

    /**
     * Returns a copy of bitmap rotated according to the EXIF orientation read from uri, or null if
     * the stream cannot be opened or read.
     */
    private Bitmap rotateImage(Uri uri, Bitmap bitmap) {
        Bitmap out_bitmap = null;
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(uri);
            // The EXIF data is read from its own stream, separate from the decoded bitmap. That
            // stream is closed here and closed again in finally, which also covers the path where
            // reading throws.
            ExifInterface exif = new ExifInterface(is);
            is.close();
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // Orientation values 6, 3 and 8 are ExifInterface's 90, 180 and 270 degree rotations.
            // Any other value, including mirrored ones, keeps the identity matrix.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            out_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null return reaches the callers, which pass it to setImageBitmap and so leave the
            // view without an image.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out_bitmap;
    }

    /**
     * Releases the retriever, logging any exception instead of propagating it, so that a failed
     * release cannot hide the outcome of the try block that called it.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the views inside each frame whose content has media, or inside every frame in
     * STEP3, then checks whether all areas now have media.
     */
    private void updateContentLayout() {
        // A single catch around the whole loop means a failure in one frame stops the rebuild of
        // later frames and skips the completion check.
        try {
            for (int i = 0; i < mScreenshot.getChildCount(); i++) {
                if (mScreenshot.getChildAt(i) instanceof CustomContentFrameLayout) {
                    CustomContentFrameLayout contentFrameLayout = (CustomContentFrameLayout) mScreenshot.getChildAt(i);

                    // In STEP3 every frame is rebuilt, including those whose content has no
                    // selected media.
                    if (contentFrameLayout.getContent().getSelectedImage() || (mStep == STEP3)) {
                        contentFrameLayout.removeAllViews();

                        ImageView imageView = new ImageView(mContext);

                        int media_type = contentFrameLayout.getContent().getMediaType();

                        // Loads media the same way updateScreenImage does, except that URL content
                        // here gets the web_icon drawable.
                        if (media_type == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                mediaMetadataRetriever.setDataSource(mContext, contentFrameLayout.getContent().getPlayList().get(0).uri);
                                imageView.setImageBitmap(mediaMetadataRetriever.getFrameAtTime());
                            } finally {
                                releaseRetriever(mediaMetadataRetriever);
                            }
                        } else if (media_type == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                            imageView.setImageDrawable(mContext.getDrawable(R.drawable.web_icon));
                            if (contentFrameLayout.isClicked() == false) {
                                contentFrameLayout.toggleClickStatus();
                            }
                        } else {
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), contentFrameLayout.getContent().getPlayList().get(0).uri);
                                bitmap = rotateImage(contentFrameLayout.getContent().getPlayList().get(0).uri, bitmap);
                                imageView.setImageBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The scale-type lookup runs only when the first playlist item exists;
                        // otherwise the ImageView keeps its default scale type.
                        if ((contentFrameLayout.getContent() != null) && (contentFrameLayout.getContent().getPlayList() != null) && (contentFrameLayout.getContent().getPlayList().size() > 0) && (contentFrameLayout.getContent().getPlayList().get(0) != null)) {
                            if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == -1) {
                                if (contentFrameLayout.getContent().getScaleType() == 0) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                } else if (contentFrameLayout.getContent().getScaleType() == 1) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else if (contentFrameLayout.getContent().getScaleType() == 2) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            } else {
                                if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_CENTER.ordinal()) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                } else if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_XY.ordinal()) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else if (contentFrameLayout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.CENTER_CROP.ordinal()) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            }
                        }

                        // URL content shows its icon at a quarter of the frame size, centred in a
                        // full-size wrapper, without a slideshow badge. For example, a 540-by-960
                        // frame gets a 135-by-240 icon.
                        if (media_type == DisplayTemplate.Content.CONTENT_TYPE_URL) {
                            LinearLayout linearLayout = new LinearLayout(mContext);
                            LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                            linearLayout.setLayoutParams(params);
                            linearLayout.setGravity(Gravity.CENTER);

                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            params = new LinearLayout.LayoutParams(contentFrameLayout.mWidth / 4, contentFrameLayout.mHeight / 4);
                            params.gravity = Gravity.CENTER;
                            imageView.setForegroundGravity(Gravity.CENTER);

                            imageView.setLayoutParams(new LayoutParams(params));
                            linearLayout.addView(imageView);
                            contentFrameLayout.addView(linearLayout);
                        } else {
                            // Other media fill the frame at the pixel size it recorded in
                            // addContentLayout, with the slideshow count badge on top.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentFrameLayout.mWidth, contentFrameLayout.mHeight);
                            imageView.setLayoutParams(new LayoutParams(params));
                            contentFrameLayout.addView(imageView);
                            contentFrameLayout.addView(getSlideShowCountView(contentFrameLayout.getContent().getPlayList().size()));
                        }

                        contentFrameLayout.updateBackground();
                    }
                }
            }

            checkBitmapDataResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends PAGE5_3_STEP2_SELECT_DONE to the caller once every child of mScreenshot is accounted
     * for. The camera strip counts as one when present, and each frame counts when its content has
     * selected media.
     */
    private void checkBitmapDataResult() {
        // For example, a non-full-screen two-frame layout has three children, the camera strip
        // plus two frames. The count starts at 1 and reaches 3 only when both frames have media.
        int fullscreen_content_count = mDisplayTemplate.isFullScreenLayout() ? 0 : 1;

        for (int i = 0; i < mScreenshot.getChildCount(); i++) {
            if (mScreenshot.getChildAt(i) instanceof CustomContentFrameLayout) {
                CustomContentFrameLayout layout = (CustomContentFrameLayout) mScreenshot.getChildAt(i);
                if (layout.getContent().getSelectedImage()) {
                    fullscreen_content_count++;
                }

            }
        }

        if (mScreenshot.getChildCount() == fullscreen_content_count) {
            Message message = mCallerHandle.obtainMessage();
            message.what = Event.PAGE5_3_STEP2_SELECT_DONE;
            mCallerHandle.sendMessage(message);
        }
    }

    /**
     * Returns the preview to an unselected state. It hides the caption's highlight and controls,
     * unclicks and clears every frame, and resets the selection to -1. It expects the measure-done
     * build to have created mScreenshot.
     */
    public void clearLayout() {

        if (mUserText != null) {
            mUserText.setBackground(null);
            mUserTextRemoveIcon.setVisibility(INVISIBLE);
            mUserTextSizeSeekBar.setVisibility(INVISIBLE);
        }

        for (int i = 0; i < mScreenshot.getChildCount(); i++) {
            if (mScreenshot.getChildAt(i) instanceof CustomContentFrameLayout) {
                if (((CustomContentFrameLayout) mScreenshot.getChildAt(i)).isClicked()) {
                    ((CustomContentFrameLayout) mScreenshot.getChildAt(i)).toggleClickStatus();
                }
                ((CustomContentFrameLayout) mScreenshot.getChildAt(i)).clearBackground();
            }
        }
        mDisplayTemplate.mSelectedContentNumber = -1;
    }

    /**
     * Adds a fully opaque camera placeholder, width by height, as a regular child of the given
     * column, so it takes up space and pushes the following frames down.
     */
    private LinearLayout addCameraImageLayout(final LinearLayout mainLayout, final int width, final int height) {

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LayoutParams(width, height));
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER);

        mainLayout.addView(layout);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.camera_view); //카메라 이미지 넣기
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LayoutParams(width, height));
        layout.addView(imageView);

        return layout;
    }

    /**
     * Differs from addCameraImageLayout only in its container and opacity: it goes into a
     * FrameLayout at 70% alpha, so it overlays whatever is at the top-left.
     */
    private LinearLayout addAlphaCameraImageLayout(final FrameLayout mainLayout, final int width, final int height) {

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LayoutParams(width, height));
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER);

        mainLayout.addView(layout);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.camera_view); //카메라 이미지 넣기
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LayoutParams(width, height));
        imageView.setAlpha(0.7f);
        layout.addView(imageView);

        return layout;
    }

    /**
     * Child with zero width and full height that shares the parent's width by weight; it is used
     * for the side margins of the horizontal row.
     */
    private LinearLayout addMatchLinearLayout(final LinearLayout mainLayout, final int orientation, final float weight) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        layout.setOrientation(orientation);
        mainLayout.addView(layout);
        return layout;
    }

    /**
     * Child with full width and zero height that shares the parent's height by weight; it is used
     * for the top and bottom margins and the main row.
     */
    private LinearLayout addVerticalLinearLayout(final LinearLayout mainLayout, final int orientation, final float weight) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight));
        layout.setOrientation(orientation);
        mainLayout.addView(layout);
        return layout;
    }

    /**
     * Builds the same full-width, weighted-height child as addVerticalLinearLayout.
     */
    private LinearLayout addLinearLayout(final LinearLayout mainLayout, final int orientation, final float weight) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight));
        layout.setOrientation(orientation);
        mainLayout.addView(layout);
        return layout;
    }

    /**
     * Builds the same zero-width, weighted child as addMatchLinearLayout, and returns a
     * LinearLayout.
     */
    private LinearLayout addFrameLayout(final LinearLayout mainLayout, final int orientation, final float weight) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        layout.setOrientation(orientation);
        mainLayout.addView(layout);
        return layout;
    }

    /**
     * Schedules the preview build 200 ms after a measure pass. hasMessages stops duplicate posts
     * while one is pending, and the empty-column check stops any post once the build has added
     * mTextFrameLayout.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // schedule the preview build only once
        if (!mHandle.hasMessages(Event.PAGE5_3_LAYOUT_MEASURE_DONE)) {
            if (mLinearLayout.getChildCount() <= 0) {
                mHandle.sendEmptyMessageDelayed(Event.PAGE5_3_LAYOUT_MEASURE_DONE, 200);
            }
        }
    }

    /**
     * Creates the caption from mDisplayTemplate.mTextBox, places it, and adds it and its remove
     * icon to mTextFrameLayout. It expects a non-null text box, recorded frame sizes, and a seek
     * bar already passed to setUserTextSeekBar.
     */
    public TextView addText() {
        mUserText = new TextView(mContext);
        mUserText.setText(mDisplayTemplate.mTextBox.mStr);
        // The text box size is a fraction of the frame width in pixels, and dividing by density
        // turns it into the sp value setTextSize expects. For example, a size of 0.1 on a
        // 900-pixel frame at density 3 gives 30 sp, which is about 90 pixels at the default font
        // scale.
        mUserText.setTextSize(mDisplayTemplate.mTextBox.mSize * mTextFrameLayoutWidth / mCustomOriginalTemplateView.getResources().getDisplayMetrics().density);
        mUserText.setTextColor(mDisplayTemplate.mTextBox.mColor);


        // A single line that is selected and repeats the marquee without limit, so text too long
        // to fit scrolls continuously instead of wrapping.
        mUserText.setMaxLines(1);
        mUserText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mUserText.setMarqueeRepeatLimit(-1);
        mUserText.setSingleLine(true);
        mUserText.setSelected(true);


        Typeface tf = null;
        String font_family = mDisplayTemplate.mTextBox.mFamily;
        // Maps the stored family name to a bundled font. Any unknown or null name falls back to
        // nanum_gothic.
        if ("nanum_gothic".equals(font_family)) {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
        } else if ("nanum_gothic_bold".equals(font_family)) {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_bold);
        } else if ("nanum_gothic_eco".equals(font_family)) {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_eco);
        } else if ("nanum_brush".equals(font_family)) {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_brush);
        } else if ("nanum_pen".equals(font_family)) {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_pen);
        } else {
            tf = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
        }

        mUserText.setTypeface(tf);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mUserText.setLayoutParams(layoutParams);

        // Measures the rendered text. If it is wider than the preview, the caption is limited to
        // the preview width and its x is reset to 0.
        Rect bounds = new Rect();
        Paint textPaint = mUserText.getPaint();
        textPaint.getTextBounds(mUserText.getText().toString(), 0, mUserText.getText().length(), bounds);

        if (bounds.width() > mPreview_width) {
            Logger.e(mContext, "dev test : " + mPreview_width);
            LayoutParams params = new LayoutParams(mPreview_width, LayoutParams.WRAP_CONTENT);
            mUserText.setLayoutParams(params);
            mDisplayTemplate.mTextBox.mX = 0;
        }

        // When both stored coordinates are 0, as for a new caption, it is centred horizontally.
        // Vertically it sits at the midpoint between the top of the frame and the bottom of the
        // camera strip.
        if ((mDisplayTemplate.mTextBox.mX == 0) && (mDisplayTemplate.mTextBox.mY == 0)) {
            // The difference is halved using integer division before it becomes a float. For
            // example, a 900-pixel frame and a 301-pixel text give 299, and a negative result is
            // clamped to 0.
            float screen_x = (mTextFrameLayoutWidth - bounds.width()) / 2;

            if (screen_x < 0) {
                screen_x = 0;
            }

            mUserText.setX(screen_x);

            mDisplayTemplate.mTextBox.mX = screen_x;
            // mDeviceX stores x as a fraction of the frame width, so the position does not depend
            // on this screen's size. For example, 299 on a 900-pixel frame is about 0.33.
            mDisplayTemplate.mTextBox.mDeviceX = screen_x / mCustomOriginalTemplateView.mTextFrameLayoutWidth;

            float flag = (mTextFrameLayoutHeight + mCameraLayoutHeight) / 2;
            mUserText.setY(flag);
            mDisplayTemplate.mTextBox.mY = flag;
            // mDeviceY stores y as a fraction of the area below the camera strip. For example, a
            // frame 900 tall with a 300-pixel strip gives y = 600 and (600-300)/(900-300) = 0.5.
            // With no strip it is simply y divided by the frame height.
            mDisplayTemplate.mTextBox.mDeviceY = (flag - mCustomOriginalTemplateView.mCameraLayoutHeight) / (mCustomOriginalTemplateView.mTextFrameLayoutHeight - mCustomOriginalTemplateView.mCameraLayoutHeight);
        } else {
            // A caption that was already positioned keeps its stored pixel coordinates, without
            // converting them from the device fractions.
            mUserText.setX(mDisplayTemplate.mTextBox.mX);
            mUserText.setY(mDisplayTemplate.mTextBox.mY);
        }

        // Dragging and selecting the caption are handled by OnUserTextTouchListener, which
        // receives this view.
        mUserText.setOnTouchListener(new OnUserTextTouchListener(mContext, mCustomOriginalTemplateView));

        mTextFrameLayout.addView(mUserText);


        mUserTextRemoveIcon = new ImageView(mContext);
        mUserTextRemoveIcon.setImageDrawable(mCustomOriginalTemplateView.getResources().getDrawable(R.drawable.remove, null));
        // The icon side is a third of the camera strip height. For example, a 506-pixel preview
        // gives 506*334/540 = 312, divided by 3 gives 104 pixels, and the icon is placed that
        // height plus 10 pixels above the caption.
        int image_view_width = mPreview_width * 334 / 540 / 3;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(image_view_width, image_view_width);
        mUserTextRemoveIcon.setLayoutParams(params);
        mUserTextRemoveIcon.setX(mDisplayTemplate.mTextBox.mX);
        mUserTextRemoveIcon.setY(mDisplayTemplate.mTextBox.mY - image_view_width - 10);
        mUserTextRemoveIcon.setVisibility(INVISIBLE);
        // The icon and the size bar stay hidden until the caption is selected.
        mUserTextSizeSeekBar.setVisibility(INVISIBLE);

        // Removing the caption detaches the touch-area listeners and sets mTextBox to null. From
        // then on the delayed caption step skips, getUserTextSize returns 0, and setUserTextSize
        // must not be called.
        mUserTextRemoveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextTouchEventView.setOnTouchListener(null);
                mTextTouchEventLeftView.setOnTouchListener(null);
                mTextTouchEventRightView.setOnTouchListener(null);
                mDisplayTemplate.mTextBox = null;
                mUserText.setBackground(null);
                mTextFrameLayout.removeView(mUserTextRemoveIcon);
                mTextFrameLayout.removeView(mUserText);
                mUserText = null;
                mUserTextSizeSeekBar.setVisibility(INVISIBLE);
            }
        });

        mTextFrameLayout.addView(mUserTextRemoveIcon);

        return mUserText;

    }

    /**
     * Must be called before addText, which hides this bar without checking it.
     */
    public void setUserTextSeekBar(SeekBar sb) {
        mUserTextSizeSeekBar = sb;
    }


    /**
     * Returns 0 when there is no caption, otherwise the stored size fraction.
     */
    public float getUserTextSize() {
        if (mDisplayTemplate.mTextBox == null) {
            return 0;
        }

        return mDisplayTemplate.mTextBox.mSize;
    }

    /**
     * Stores value clamped to the range 0.1 to 1.0, so 1.3 becomes 1.0 and 0.05 becomes 0.1. It
     * copies that into mDeviceSize and resizes the live caption, so it expects a caption to exist.
     */
    public void setUserTextSize(float value) {

        mDisplayTemplate.mTextBox.mSize = value;
        Logger.e(mContext, " getTextSize : " + mDisplayTemplate.mTextBox.mSize + " value : " + value);

        if (mDisplayTemplate.mTextBox.mSize > 1.0f) {
            mDisplayTemplate.mTextBox.mSize = 1.0f;
        } else if (mDisplayTemplate.mTextBox.mSize < 0.1f) {
            mDisplayTemplate.mTextBox.mSize = 0.1f;
        }
        mDisplayTemplate.mTextBox.mDeviceSize = mDisplayTemplate.mTextBox.mSize;

        // Converts the size the same way addText does, as a fraction of the frame width, into sp.
        mUserText.setTextSize(mDisplayTemplate.mTextBox.mSize * mTextFrameLayoutWidth / mCustomOriginalTemplateView.getResources().getDisplayMetrics().density);

        Rect bounds = new Rect();
        Paint textPaint = mUserText.getPaint();
        textPaint.getTextBounds(mUserText.getText().toString(), 0, mUserText.getText().length(), bounds);

        // A caption wider than the preview is limited to its width and moved to x = 0, both in
        // pixels and as a device fraction. Otherwise it returns to wrapping its content and keeps
        // its position.
        if (bounds.width() > mPreview_width) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPreview_width, FrameLayout.LayoutParams.WRAP_CONTENT);
            mUserText.setLayoutParams(params);
            mDisplayTemplate.mTextBox.mX = 0;
            mDisplayTemplate.mTextBox.mDeviceX = 0;
            mUserText.setX(mDisplayTemplate.mTextBox.mX);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mUserText.setLayoutParams(params);
        }
        mUserTextRemoveIcon.setX(mDisplayTemplate.mTextBox.mX);
        // Unlike addText, this uses the icon's current laid-out height rather than the computed
        // icon size to keep it above the caption.
        mUserTextRemoveIcon.setY(mDisplayTemplate.mTextBox.mY - mUserTextRemoveIcon.getHeight() - 10);
    }
}
