/*
 * Renders a preview of a price-list offer poster. The constructor picks a background bitmap and
 * text paints by layout type and device language, scales the bitmap to a 540-pixel-wide design
 * size, and builds an empty container. onMeasure posts a delayed message to this view's own
 * handler, and handleMessage then builds a 540:1920 preview in that container: a camera strip, an
 * optional media slot and the background frame. The updateAllText methods redraw a fresh copy of
 * the clean background, stamping list strings at fixed design coordinates. Texts given before the
 * frame exists are held and drawn once it is built.
 */
package com.obbelix.safepass.component.primitive;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements Handler.Callback so that mHandle, created in the field initializer, delivers the
 * deferred layout message to handleMessage on the looper of the thread that constructs this view.
 */
public class CustomOfferTemplateView extends LinearLayout implements Handler.Callback {
    private static final String LAYOUT_OFFER_14_SAMPLE_IMAGE = "hair_sample.png";
    public static final int OFFER_1_MENU1 = 1;
    public static final int OFFER_1_NAME = 0;
    public static final int OFFER_1_PRICE1 = 2;
    private LinearLayout mCameraLayout;
    /**
     * Height in pixels of the camera strip at the top of the preview, set in handleMessage as
     * width * 334 / 540; it stays 0 until the preview has been built.
     */
    public int mCameraLayoutHeight;
    /**
     * Texts handed to an update method before mImageView exists. handleMessage replays them
     * through the painter for the current layout once the frame is built; null means nothing is
     * pending.
     */
    private ArrayList<String> mContentStrings;
    private Context mContext;
    public DisplayTemplate mDisplayTemplate;
    /**
     * When false, editPriceText returns price strings exactly as given, with no separators and no
     * currency string.
     */
    public boolean mFormatPrice = true;
    /**
     * Internal handler that routes the deferred layout message back to this view; onMeasure is its
     * only user. mHandler below is the caller's handler and receives media-slot taps instead.
     */
    private Handler mHandle = new Handler(this);
    private Handler mHandler;
    /**
     * Current composite bitmap: background plus drawn text. Each setDrawText replaces it with a
     * new bitmap, and every updateAllText method first recycles it and restarts from
     * mOriginalImage.
     */
    public Bitmap mImage;
    private ImageView mImageView;
    private LinearLayout mLinearLayout;
    private FrameLayout mFrameLayout;
    /**
     * Clean scaled background. It is decoded separately from mImage, so recycling mImage never
     * touches it, and every redraw starts from a mutable copy of this bitmap.
     */
    public Bitmap mOriginalImage;
    private LinearLayout mScreenshot;
    /**
     * Preview width in pixels chosen in handleMessage; updateFirstImage derives the media slot
     * height from it, so it is 0 until the preview exists.
     */
    private int mPreview_width;
    private PaintSet mPaintSet;
    /**
     * Locale read once in the constructor. Its language selects the Japanese paint sets and the
     * Japanese title offset, while editPriceText reads Locale.getDefault() instead of this field.
     */
    private Locale current;

    public CustomOfferTemplateView(Context context, DisplayTemplate template) {
        this(context, template, null);
    }

    /**
     * Holds one Paint per text role of the poster. Roles a layout does not configure in the
     * constructor stay null, so each painter method may only draw with the paints that were set
     * for its layout.
     */
    public class PaintSet {
        public Paint top1;
        public Paint middle1;
        public Paint bottom1;
        public Paint bottom2;

        public Paint main_menu;

        public Paint sub_menu;

        public Paint price;
        public Paint main_title;
        public Paint sub_title;
        public Paint main_sub_title;

        /**
         * Role identifiers passed to setPaint to choose which field receives the newly built
         * Paint.
         */
        public static final int PAINT_MAIN_TITLE = 0x00;
        public static final int PAINT_MAIN_MENU = 0x01;
        public static final int PAINT_SUB_MENU = 0x02;
        public static final int PAINT_PRICE = 0x03;
        public static final int PAINT_SUB_TITLE = 0x04;
        public static final int PAINT_SUB_MAIN_TITLE = 0x05;
        public static final int PAINT_TOP_INFO = 0x06;
        public static final int PAINT_MIDDLE_INFO = 0x07;
        public static final int PAINT_BOTTOM_INFO1 = 0x08;
        public static final int PAINT_BOTTOM_INFO2 = 0x09;


        /**
         * Every requested text size is multiplied by this factor, so a size of 40 becomes 44
         * pixels on the 540-wide design bitmap.
         */
        private static final float TEXT_REF = 1.1f;

        public PaintSet() {

        }

        /**
         * Builds a fresh bold Paint from a color resource, a size, an alignment and a font
         * resource, then stores it in the field named by set_id, replacing any earlier Paint for
         * that role. An unknown set_id builds the Paint and drops it. Alignment matters later:
         * drawStringonBitmap moves CENTER text to the bitmap's middle, while LEFT and RIGHT text
         * anchor at the given x.
         */
        public void setPaint(int set_id, int color, float size, Paint.Align align, int font_id, float letterSpace) {
            Paint paint = new Paint(1024);
            paint.setAntiAlias(true);
            // color is a resource id resolved through the outer view's context, so mContext must
            // be set before any setPaint call; the constructor assigns it first.
            paint.setColor(mContext.getColor(color));
            paint.setTextSize(size * TEXT_REF);
            paint.setTextAlign(align);
            // Loads the font resource and requests the bold style on top of it, so every role is
            // drawn bold whatever weight the font file has.
            Typeface tf = ResourcesCompat.getFont(mContext,font_id);
            paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
            // -1 means "keep the default letter spacing"
            if (letterSpace != -1) {
                paint.setLetterSpacing(letterSpace);
            }

            switch (set_id) {
                case PAINT_MAIN_TITLE:
                    main_title = paint;
                    break;

                case PAINT_MAIN_MENU:
                    main_menu = paint;
                    break;
                case PAINT_SUB_MENU:
                    sub_menu = paint;
                    break;
                case PAINT_PRICE:
                    price = paint;
                    break;
                case PAINT_SUB_TITLE:
                    sub_title = paint;
                    break;
                case PAINT_SUB_MAIN_TITLE:
                    main_sub_title = paint;
                    break;
                case PAINT_TOP_INFO:
                    top1 = paint;
                    break;
                case PAINT_MIDDLE_INFO:
                    middle1 = paint;
                    break;
                case PAINT_BOTTOM_INFO1:
                    bottom1 = paint;
                    break;
                case PAINT_BOTTOM_INFO2:
                    bottom2 = paint;
                    break;
            }
        }

        public void setPaint(int set_id, int color, float size, Paint.Align align, int font_id) {
            setPaint(set_id, color, size, align, font_id, -1);
        }
    }

    /**
     * Picks assets by two keys. When the configured language is Japanese, only the
     * LAYOUT_OFFER_10, 11 and 12 types are handled, each with the mplus1 fonts; any other language
     * handles LAYOUT_OFFER_1 through 15. d_height records the design height, 1586 or 1181 pixels,
     * of the chosen background. A branch must assign mImage, mOriginalImage and d_height, because
     * the scaling step after the branches reads all three.
     */
    public CustomOfferTemplateView(Context context, DisplayTemplate template, Handler handler) {
        super(context);
        mContext = context;
        mDisplayTemplate = template;
        mHandler = handler;
        setOrientation(LinearLayout.VERTICAL);

        current = context.getResources().getConfiguration().locale;

        mPaintSet = new PaintSet();

        // Design height kept as a string and parsed once at the scaling step; its two values match
        // the frame heights handleMessage gives the full-height and the split layouts.
        String d_height = "";

        if (current.getLanguage().equals("ja")) {
            if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
                d_height = "1586";
                // Decoding the same drawable twice yields two independent bitmaps: mImage is drawn
                // over and recycled, while mOriginalImage stays clean as the redraw source.
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_10);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_10);

                // The six-argument form sets letter spacing to -0.05, tightening the Japanese
                // title and menu lines; the five-argument calls leave the Paint's default spacing.
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 40, Paint.Align.CENTER, R.font.mplus1_bold, (float) -0.05);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.mplus1_bold, (float) -0.05);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 14, Paint.Align.LEFT, R.font.mplus1_medium);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.mplus1_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_11);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_11);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 40, Paint.Align.CENTER, R.font.mplus1_bold, (float) -0.05);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.mplus1_bold, (float) -0.05);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 14, Paint.Align.LEFT, R.font.mplus1_medium);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.mplus1_bold);

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_12);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_12);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 40, Paint.Align.CENTER, R.font.mplus1_bold, (float) -0.05);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.mplus1_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 14, Paint.Align.LEFT, R.font.mplus1_medium);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.mplus1_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_brown, 25, Paint.Align.LEFT, R.font.mplus1_extrabold);

                // This later assignment overrides the 1181 above, so this background is scaled to
                // 540 x 1586.
                d_height = "1586";
            }
        } else {
            if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_1);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_1);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_2);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_2);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_3);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_3);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);

                // sub_title is configured only for the layouts whose painters draw section
                // headings (3, 6, 9, 12 and 15). It is CENTER-aligned here and for layout 6, so
                // those headings ignore their x.
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_black, (float) 20, Paint.Align.CENTER, R.font.nanum_myeongjo_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_4);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_4);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_grayish_orange, (float) 40, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_square_b);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_5);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_5);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_grayish_orange, (float) 40, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_square_b);

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_6);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_6);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_grayish_orange, (float) 40, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_black, (float) 20, Paint.Align.CENTER, R.font.nanum_square_b);
                // As in the Japanese layout 12 branch, this later value overrides the 1181 above,
                // so layout 6 is scaled to 540 x 1586.
                d_height = "1586";

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_7);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_7);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_8);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_8);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_9);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_9);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_black, (float) 40, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, (float) 20, Paint.Align.LEFT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_black, (float) 15, Paint.Align.LEFT, R.font.nanum_myeongjo);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, (float) 20, Paint.Align.RIGHT, R.font.nanum_myeongjo_bold);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_strong_red, (float) 20, Paint.Align.CENTER, R.font.nanum_myeongjo_bold);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_10);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_10);

                // The non-Japanese 10 to 12 designs use a 45-pixel nanum_pen title and 20/16-pixel
                // menu lines, larger than the 40/16/14 Japanese set for the same backgrounds.
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 45, Paint.Align.CENTER, R.font.nanum_pen);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.nanum_square_b);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_11);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_11);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 45, Paint.Align.CENTER, R.font.nanum_pen);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.nanum_square_b);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_12);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_12);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_brown, 45, Paint.Align.CENTER, R.font.nanum_pen);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_brown2, 20, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MENU, R.color.offer_brown2, 16, Paint.Align.LEFT, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_red1, 20, Paint.Align.RIGHT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_brown, 25, Paint.Align.LEFT, R.font.nanum_square_eb);
            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_13);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_13);

                // Layouts 13 to 15 add the four info paints and a 0.2 letter spacing on the title.
                // They set no sub_menu paint, and none of their painters draws sub-menu lines.
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_type13, 60, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold, (float) 0.2);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MAIN_TITLE, R.color.offer_black, 20, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, 25, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, 25, Paint.Align.RIGHT, R.font.nanum_square_b);

                mPaintSet.setPaint(PaintSet.PAINT_TOP_INFO, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_MIDDLE_INFO, R.color.offer_black, 23, Paint.Align.CENTER, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO1, R.color.offer_black, 35, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO2, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
                d_height = "1181";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_14);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_14);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_type13, 60, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold, (float) 0.2);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MAIN_TITLE, R.color.offer_black, 20, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, 25, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, 25, Paint.Align.RIGHT, R.font.nanum_square_b);

                mPaintSet.setPaint(PaintSet.PAINT_TOP_INFO, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_MIDDLE_INFO, R.color.offer_black, 23, Paint.Align.CENTER, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO1, R.color.offer_black, 35, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO2, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);

            } else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
                d_height = "1586";
                mImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_15);
                mOriginalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.offer_15);

                mPaintSet.setPaint(PaintSet.PAINT_MAIN_TITLE, R.color.offer_type13, 60, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold, (float) 0.2);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_TITLE, R.color.offer_black, 30, Paint.Align.LEFT, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_SUB_MAIN_TITLE, R.color.offer_black, 20, Paint.Align.CENTER, R.font.nanum_myeongjo_extra_bold);
                mPaintSet.setPaint(PaintSet.PAINT_MAIN_MENU, R.color.offer_black, 25, Paint.Align.LEFT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_PRICE, R.color.offer_black, 25, Paint.Align.RIGHT, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_TOP_INFO, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);
                mPaintSet.setPaint(PaintSet.PAINT_MIDDLE_INFO, R.color.offer_black, 23, Paint.Align.CENTER, R.font.nanum_square_l);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO1, R.color.offer_black, 35, Paint.Align.CENTER, R.font.nanum_square_eb);
                mPaintSet.setPaint(PaintSet.PAINT_BOTTOM_INFO2, R.color.offer_black, 30, Paint.Align.CENTER, R.font.nanum_square_b);

            }
        }

        // Scale the background to a 540 px wide design size; the view width is only known in handleMessage
        Matrix matrix = new Matrix();

        // The scale factors map the decoded size exactly onto 540 x d_height, whatever density
        // scaling decodeResource applied; for example a 1080 x 3172 decode gets factors 0.5 and
        // 0.5. All text coordinates in the painters are in this 540-wide space.
        matrix.postScale((float) 540 / mImage.getWidth(), (float) Integer.parseInt(d_height) / mImage.getHeight());


        // createBitmap with a matrix returns a new bitmap, so both fields are replaced by their
        // scaled versions, sampled without bitmap filtering.
        mImage = Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, false);
        mOriginalImage = Bitmap.createBitmap(mOriginalImage, 0, 0, mOriginalImage.getWidth(), mOriginalImage.getHeight(), matrix, false);
        // initView builds only the empty container; the preview inside it waits for the first
        // measure pass.
        initView();
    }

    /**
     * Builds the whole preview from the container's measured size. Adding mScreenshot to
     * mLinearLayout gives it a child, which stops onMeasure from posting this message again. Every
     * message returns false; the plain Handler built around this callback does nothing further
     * with it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == Event.PAGE5_4_LAYOUT_MEASURE_DONE) {
            // The container's measured size is available here because the message is delayed until
            // after a measure pass has run.
            int width = mLinearLayout.getMeasuredWidthAndState();
            int height = mLinearLayout.getMeasuredHeightAndState();

            // keep a 540:1920 preview inside the available area
            if ((width * 1920 / 540) > height) {
                int t = 540;
                width = height * t / 1920;
            }
            // Worked example of the fit above: a 1080 x 1920 container gives 1080 * 1920 / 540 =
            // 3840 > 1920, so width becomes 1920 * 540 / 1920 = 540; a 400 x 1920 container keeps
            // width 400. Integer division truncates, so derived heights can fall a pixel short.
            mPreview_width = width;
            mScreenshot = new LinearLayout(mContext);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mScreenshot.setLayoutParams(params);
            mScreenshot.setOrientation(LinearLayout.VERTICAL);

            mLinearLayout.addView(mScreenshot);
            // 334 of the 1920 design rows form the camera strip. The frames below take the
            // remaining 1586, either as one background frame or as a 405-row media slot plus an
            // 1181-row background, since 334 + 405 + 1181 = 1920.
            mCameraLayoutHeight = width * 334 / 540;
            mCameraLayout = addCameraImageLayout(mScreenshot, width, mCameraLayoutHeight);

            // The branches differ in frame structure and in which painter replays pending texts;
            // this group gets one full-height background frame drawn by updateAllTextOffer1.
            if (mDisplayTemplate.getLayout_type() == 13
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
                // Full-height frame of width * 1586 / 540 pixels, e.g. 1586 at width 540. The
                // 540-wide bitmap sits in an ImageView with its default FIT_CENTER scaling, so it
                // fills this frame at any preview width.
                int c_height = width * 1586 / 540;
                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);

                // Replays texts that arrived before mImageView existed; without this step, earlier
                // updateAllText calls would never appear on the poster.
                if (mContentStrings != null)
                    updateAllTextOffer1(mContentStrings);
            } else if (mDisplayTemplate.getLayout_type() == 14
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {

                // Split layouts put a 405-row media slot above an 1181-row background. Content 0
                // is sized to 540 x 405 before addContentLayout so the slot's hint text shows that
                // size.
                int contentHeight = width * 405 / 540;
                int c_height = width * 1181 / 540;

                mDisplayTemplate.getContentByIndex(0).setSize(540, 405);
                addContentLayout(mScreenshot, width, contentHeight, 0);

                // The frame is added after the slot, so mScreenshot's children are camera strip
                // (0), media slot (1) and frame (2); updateScreenImage and updateImageScaleType
                // depend on the slot being child 1.
                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);

                if (mContentStrings != null)
                    updateAllTextOffer2(mContentStrings);


                // Restores a previously chosen media item: updateFirstImage re-adds playlist entry
                // 0 to content 0, re-reads its media type and draws it into the slot. Content 0's
                // playlist must hold an entry whenever user_first_uri is set.
                if (mDisplayTemplate.mOfferContent.user_first_uri != null)
                    updateFirstImage((DisplayTemplate.PlayList) mDisplayTemplate.getContentByIndex(0).getPlayList().get(0));


            } else if (mDisplayTemplate.getLayout_type() == 15
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9
                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12
                    ) {
                int c_height = width * 1586 / 540;
                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);
                if (mContentStrings != null) {
                    // Layouts 9 and 12 get their own painters because their heading and row
                    // positions differ from the other layouts in this group.
                    if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9) {
                        updateAllTextOffer3_type9(mContentStrings);
                    } else {
                        if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
                            updateAllTextOffer3_type12(mContentStrings);
                        } else {
                            updateAllTextOffer3(mContentStrings);
                        }
                    }
                }
            }
            else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
                // Layout 13 uses the full-height frame but its own painter with centered info
                // lines and name/price rows only.
                int c_height = width * 1586 / 540;
                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);

                if (mContentStrings != null)
                    updateAllTextOffer1_type13(mContentStrings);
            }
            else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
                // Same split structure as the second group, but stored media is redrawn directly
                // with updateScreenImage, which reuses the playlist and media type already on
                // content 0 instead of re-adding them.
                int contentHeight = width * 405 / 540;
                int c_height = width * 1181 / 540;

                mDisplayTemplate.getContentByIndex(0).setSize(540, 405);
                addContentLayout(mScreenshot, width, contentHeight, 0);

                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);

                if (mContentStrings != null)
                    updateAllTextOffer2_type14(mContentStrings);


                if (mDisplayTemplate.mOfferContent.user_first_uri != null)
                    updateScreenImage(width, contentHeight, 0);

            }
            else if (mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
                int c_height = width * 1586 / 540;
                mFrameLayout = addFrameLayout(mScreenshot, width, c_height);
                mImageView = new ImageView(mContext);
                mImageView.setImageBitmap(mImage);
                mFrameLayout.addView(mImageView);

                if (mContentStrings != null)
                    updateAllTextOffer3_type15(mContentStrings);
            }
        }
        return false;
    }

    /**
     * Creates the tappable media slot bound to template content content_number, sized in pixels
     * and outlined. A tap stores that content's number as the template's selected content and
     * sends the caller's handler a message whose arg1 is the content's media type. mHandler must
     * be non-null when the slot is tapped. The hint shows the content's design size, e.g.
     * (540x405).
     */
    private LinearLayout addContentLayout(LinearLayout parent, int width, int height, int content_number) {
        CustomConentLinearLayout view = new CustomConentLinearLayout(mContext);
        DisplayTemplate.Content c = mDisplayTemplate.getContentByIndex(content_number);

        view.setContent(c);

        // The pixel size is also recorded on the slot view itself, next to its layout params.
        view.mWidth = width;
        view.mHeight = height;

        ViewGroup.LayoutParams params = new LayoutParams(
                width, height);

        view.setLayoutParams(params);
        view.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_black));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomConentLinearLayout current_view = (CustomConentLinearLayout) v;
                mDisplayTemplate.mSelectedContentNumber = current_view.getContent().getContentNumber();
                Message msg = mHandler.obtainMessage();
                msg.what = 5305;
                msg.arg1 = current_view.getContent().getMediaType();

                mHandler.sendMessage(msg);
            }
        });
        // hint text with the content size
        TextView textView = new TextView(mContext);
        // The hint TextView fills the slot; updateScreenImage removes it with removeAllViews once
        // media is shown.
        ViewGroup.LayoutParams text_params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(text_params);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER);
        String temp = "(" + String.valueOf(c.getWidth()) + "x" + String.valueOf(c.getHeight()) + ")";
        textView.setText(mContext.getText(R.string.txt_template_create_touch) + "\n" + temp);
        view.addView(textView);

        parent.addView(view);
        return view;
    }


    /**
     * Builds the static shell: a row weighted 10 with 22 dp top and 123 dp bottom margins, which,
     * as this view's only child, takes all remaining height. It holds mLinearLayout, weighted 3 of
     * the row's weightSum 3 and therefore the full row width, centering the preview built later.
     * Tapping empty container space hides the soft keyboard and clears focus. This casts mContext
     * to Activity, so the view must be created with an Activity context.
     */
    private void initView() {
        LinearLayout llHorizontal = addLinearLayout(this, HORIZONTAL, (float) 10);
        llHorizontal.setWeightSum((float) 3);

        mLinearLayout = addFrameLayout(llHorizontal, VERTICAL, (float) 3);
        mLinearLayout.setBackground(mContext.getDrawable(R.color.design_white_bg));
        mLinearLayout.setGravity(Gravity.CENTER);

        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when some view holds focus, since that view supplies the window token
                // for hideSoftInputFromWindow and is the one whose focus is cleared.
                if (((Activity) mContext).getWindow().getCurrentFocus() != null) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
                    ((Activity) mContext).getCurrentFocus().clearFocus();
                }
            }
        });
    }

    /**
     * After the normal measure, posts PAGE5_4_LAYOUT_MEASURE_DONE to this view's own handler 200
     * ms later, unless one is already queued or the preview already exists (mLinearLayout has a
     * child). Repeated measure passes therefore lead to a single build, and the delay gives the
     * container time to be measured before handleMessage reads its size.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHandle.hasMessages(Event.PAGE5_4_LAYOUT_MEASURE_DONE) == false && mLinearLayout.getChildCount() <= 0)
            mHandle.sendEmptyMessageDelayed(Event.PAGE5_4_LAYOUT_MEASURE_DONE, 200);
    }

    /**
     * Draws in design pixels of the 540-wide bitmap with no density scaling; x is ignored for
     * CENTER paints. Each call replaces mImage with a new bitmap and shows it, so mImageView must
     * already exist, which the painters check before drawing.
     */
    public void setDrawText(int offx, int offy, String content, Paint paint) {
        mImage = drawStringonBitmap(mImage, content, new Point(offx, offy), paint);
        mImageView.setImageBitmap(mImage);

    }
    /**
     * These overloads multiply offsets by display density, truncating through the int compound
     * assignment: at density 2.75 an offset of 100 becomes 275. They build a plain Paint at the
     * given pixel size with the default typeface, unlike the PaintSet overload.
     */
    public void setDrawText(int offx, int offy, int text_size, String content, int color, boolean align_center) {
        offx *= getResources().getDisplayMetrics().density;
        offy *= getResources().getDisplayMetrics().density;
        mImage = drawStringonBitmap(mImage, content, new Point(offx, offy), color, 255, text_size, false, align_center);
        mImageView.setImageBitmap(mImage);

    }

    /**
     * nAlign is passed straight to drawStringonBitmap, which maps it to right, center or left
     * alignment.
     */
    public void setDrawText(int offx, int offy, int text_size, String content, int color, int nAlign) {
        offx *= getResources().getDisplayMetrics().density;
        offy *= getResources().getDisplayMetrics().density;
        mImage = drawStringonBitmap(mImage, content, new Point(offx, offy), color, 255, text_size, false, nAlign);
        mImageView.setImageBitmap(mImage);

    }

    /**
     * Same as the overloads above with the text color fixed to the black color resource.
     */
    public void setDrawText(int offx, int offy, int text_size, String content, boolean align_center) {
        offx *= getResources().getDisplayMetrics().density;
        offy *= getResources().getDisplayMetrics().density;
        mImage = drawStringonBitmap(mImage, content, new Point(offx, offy), mContext.getColor(R.color.black), 255, text_size, false, align_center);
        mImageView.setImageBitmap(mImage);

    }
    public void setDrawText(int offx, int offy, int text_size, String content, int nAlign) {
        offx *= getResources().getDisplayMetrics().density;
        offy *= getResources().getDisplayMetrics().density;
        mImage = drawStringonBitmap(mImage, content, new Point(offx, offy), mContext.getColor(R.color.black), 255, text_size, false, nAlign);
        mImageView.setImageBitmap(mImage);

    }

    /**
     * Accepts strings of ASCII digits with at most one '.', anywhere: "1234", ".5" and "12." pass,
     * while "1,000", "-5" and "1.2.3" fail. An empty string passes because the loop never runs;
     * editPriceText returns before calling it on empty input.
     */
    private boolean checkDigit(String num) {
        boolean chk = true;
        boolean flag = false;
        for (int i = 0; i < num.length(); i++) {
            if (num.charAt(i) == '.') {
                if (flag == false) {
                    flag = true;
                    continue;
                } else {
                    chk = false;
                    break;
                }
            }

            if (!(num.charAt(i) >= '0' && num.charAt(i) <= '9')) {
                chk = false;
                break;
            }
        }
        return chk;
    }

    /**
     * Formats a price for display. With formatting off it returns the input unchanged, empty input
     * gives an empty result with no currency, and anything checkDigit rejects comes back raw.
     * Otherwise it inserts commas into the integer part and adds the currency string: after the
     * number when the default locale language is Korean, before it otherwise.
     */
    private String editPriceText(String text) {

        if (mFormatPrice == false)
            return text;
        String ins = "";
        if ("".equals(text)) {
            return ins;
        }

        if (!checkDigit(text))
            return text;

        // dotPos is the last '.'; after checkDigit passes there is at most one, and -1 means the
        // whole string is integer part.
        int dotPos = -1;
        for (int i = text.length() - 1; i >= 0; i--) {
            if (text.charAt(i) == '.') {
                dotPos = i;
                break;
            }
        }

        // insert a thousands separator every three digits of the integer part
        int nCount = 0;

        // Walks right to left, prepending each character and counting only positions left of the
        // dot; each third counted digit gets a comma unless it is the first character. For
        // "1234567.89" (dotPos 7) digits 7, 6, 5 give ",567.89", then 4, 3, 2 give ",234,567.89",
        // and 1 gives "1,234,567.89". For "123" the third digit is at index 0, so no leading comma
        // appears.
        for (int i = text.length() - 1; i >= 0; i--) {
            ins = text.charAt(i) + ins;

            if (dotPos == -1 || dotPos > i) {
                nCount++;
                if (nCount % 3 == 0) {
                    if (i != 0)
                        ins = "," + ins;
                }
            }
        }
        // The currency side follows Locale.getDefault(), not the current field, so it tracks the
        // process default locale.
        return "ko".equals(Locale.getDefault().getLanguage()) ?
                ins + mContext.getString(R.string.txt_template_offer_price_currency) :
                mContext.getString(R.string.txt_template_offer_price_currency)+ ins;
    }

    /**
     * Full-height painter for the first group in handleMessage. texts needs at least 37 entries:
     * index 0 is the title, then twelve rows of menu, sub-menu and price, so row k (1 to 12) uses
     * indices 3k-2, 3k-1 and 3k. Before the frame exists the list is only stored for handleMessage
     * to replay. Otherwise mImage is recycled and replaced by a mutable copy of the clean
     * background, so earlier text never accumulates.
     */
    public void updateAllTextOffer1(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        // The Japanese title baseline sits 10 pixels lower, at 180 instead of 170.
        if (current.getLanguage().equals("ja")) {
            setDrawText(0, 180, texts.get(0), mPaintSet.main_title);
        } else {
            setDrawText(0, 170, texts.get(0), mPaintSet.main_title);
        }
        setDrawText(70, 275, texts.get(1), mPaintSet.main_menu);
        setDrawText(70, 310, texts.get(2), mPaintSet.sub_menu);
        setDrawText(470, 275, editPriceText(texts.get(3)), mPaintSet.price);

        setDrawText(70, 381, texts.get(4), mPaintSet.main_menu);
        setDrawText(70, 416, texts.get(5), mPaintSet.sub_menu);
        setDrawText(470, 381, editPriceText(texts.get(6)), mPaintSet.price);

        setDrawText(70, 487, texts.get(7), mPaintSet.main_menu);
        setDrawText(70, 522, texts.get(8), mPaintSet.sub_menu);
        setDrawText(470, 487, editPriceText(texts.get(9)), mPaintSet.price);

        setDrawText(70, 593, texts.get(10), mPaintSet.main_menu);
        setDrawText(70, 628, texts.get(11), mPaintSet.sub_menu);
        setDrawText(470, 593, editPriceText(texts.get(12)), mPaintSet.price);

        setDrawText(70, 699, texts.get(13), mPaintSet.main_menu);
        setDrawText(70, 734, texts.get(14), mPaintSet.sub_menu);
        setDrawText(470, 699, editPriceText(texts.get(15)), mPaintSet.price);

        setDrawText(70, 805, texts.get(16), mPaintSet.main_menu);
        setDrawText(70, 840, texts.get(17), mPaintSet.sub_menu);
        setDrawText(470, 805, editPriceText(texts.get(18)), mPaintSet.price);

        setDrawText(70, 911, texts.get(19), mPaintSet.main_menu);
        setDrawText(70, 946, texts.get(20), mPaintSet.sub_menu);
        setDrawText(470, 911, editPriceText(texts.get(21)), mPaintSet.price);

        setDrawText(70, 1017, texts.get(22), mPaintSet.main_menu);
        setDrawText(70, 1052, texts.get(23), mPaintSet.sub_menu);
        setDrawText(470, 1017, editPriceText(texts.get(24)), mPaintSet.price);

        setDrawText(70, 1123, texts.get(25), mPaintSet.main_menu);
        setDrawText(70, 1158, texts.get(26), mPaintSet.sub_menu);
        setDrawText(470, 1123, editPriceText(texts.get(27)), mPaintSet.price);

        setDrawText(70, 1229, texts.get(28), mPaintSet.main_menu);
        setDrawText(70, 1264, texts.get(29), mPaintSet.sub_menu);
        setDrawText(470, 1229, editPriceText(texts.get(30)), mPaintSet.price);

        setDrawText(70, 1335, texts.get(31), mPaintSet.main_menu);
        setDrawText(70, 1370, texts.get(32), mPaintSet.sub_menu);
        setDrawText(470, 1335, editPriceText(texts.get(33)), mPaintSet.price);

        setDrawText(70, 1441, texts.get(34), mPaintSet.main_menu);
        setDrawText(70, 1476, texts.get(35), mPaintSet.sub_menu);
        setDrawText(470, 1441, editPriceText(texts.get(36)), mPaintSet.price);

    }

    /**
     * Layout 13 painter; needs at least 19 entries: title, subtitle, a top info line, six
     * name/price rows 106 pixels apart from y 490 (names at odd indices 3 to 13, prices at the
     * following even ones), a middle line and three bottom lines. Every line drawn at x 0 uses a
     * CENTER paint and is centered on the bitmap.
     */
    public void updateAllTextOffer1_type13(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        setDrawText(0, 200, texts.get(0), mPaintSet.main_title);

        setDrawText(0, 245, texts.get(1), mPaintSet.main_sub_title);

        setDrawText(0, 375, texts.get(2), mPaintSet.top1);


        setDrawText(70, 490, texts.get(3), mPaintSet.main_menu);
        setDrawText(470, 490, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(70, 596, texts.get(5), mPaintSet.main_menu);
        setDrawText(470, 596, editPriceText(texts.get(6)), mPaintSet.price);

        setDrawText(70, 702, texts.get(7), mPaintSet.main_menu);
        setDrawText(470, 702, editPriceText(texts.get(8)), mPaintSet.price);

        setDrawText(70, 808, texts.get(9), mPaintSet.main_menu);
        setDrawText(470, 808, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(70, 914, texts.get(11), mPaintSet.main_menu);
        setDrawText(470, 914, editPriceText(texts.get(12)), mPaintSet.price);

        setDrawText(70, 1020, texts.get(13), mPaintSet.main_menu);
        setDrawText(470, 1020, editPriceText(texts.get(14)), mPaintSet.price);

        setDrawText(0, 1126, texts.get(15), mPaintSet.middle1);

        setDrawText(0, 1292, texts.get(16), mPaintSet.bottom1);
        setDrawText(0, 1352, texts.get(17), mPaintSet.bottom2);
        setDrawText(0, 1437, texts.get(18), mPaintSet.bottom2);
    }

    /**
     * Split-layout painter for the 1181-row background; needs at least 25 entries: the title plus
     * eight rows starting at y 290 with the same 106-pixel step, so row k uses indices 3k-2, 3k-1
     * and 3k as name, sub line and price.
     */
    public void updateAllTextOffer2(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        if (current.getLanguage().equals("ja")) {
            setDrawText(0, 180, texts.get(0), mPaintSet.main_title);
        } else {
            setDrawText(0, 170, texts.get(0), mPaintSet.main_title);
        }
        setDrawText(70, 290, texts.get(1), mPaintSet.main_menu);
        setDrawText(70, 325, texts.get(2), mPaintSet.sub_menu);
        setDrawText(470, 290, editPriceText(texts.get(3)), mPaintSet.price);

        setDrawText(70, 396, texts.get(4), mPaintSet.main_menu);
        setDrawText(70, 431, texts.get(5), mPaintSet.sub_menu);
        setDrawText(470, 396, editPriceText(texts.get(6)), mPaintSet.price);

        setDrawText(70, 502, texts.get(7), mPaintSet.main_menu);
        setDrawText(70, 537, texts.get(8), mPaintSet.sub_menu);
        setDrawText(470, 502, editPriceText(texts.get(9)), mPaintSet.price);

        setDrawText(70, 608, texts.get(10), mPaintSet.main_menu);
        setDrawText(70, 643, texts.get(11), mPaintSet.sub_menu);
        setDrawText(470, 608, editPriceText(texts.get(12)), mPaintSet.price);

        setDrawText(70, 714, texts.get(13), mPaintSet.main_menu);
        setDrawText(70, 749, texts.get(14), mPaintSet.sub_menu);
        setDrawText(470, 714, editPriceText(texts.get(15)), mPaintSet.price);

        setDrawText(70, 820, texts.get(16), mPaintSet.main_menu);
        setDrawText(70, 855, texts.get(17), mPaintSet.sub_menu);
        setDrawText(470, 820, editPriceText(texts.get(18)), mPaintSet.price);

        setDrawText(70, 926, texts.get(19), mPaintSet.main_menu);
        setDrawText(70, 961, texts.get(20), mPaintSet.sub_menu);
        setDrawText(470, 926, editPriceText(texts.get(21)), mPaintSet.price);

        setDrawText(70, 1032, texts.get(22), mPaintSet.main_menu);
        setDrawText(70, 1067, texts.get(23), mPaintSet.sub_menu);
        setDrawText(470, 1032, editPriceText(texts.get(24)), mPaintSet.price);
    }

    /**
     * Layout 14 painter on the 1181-row background; needs at least 18 entries. Its six name/price
     * rows (indices 3 to 14) sit 73 pixels apart from y 430, tighter than the 106-pixel rows of
     * the full-height designs, followed by a middle line (15) and two bottom lines (16 and 17).
     */
    public void updateAllTextOffer2_type14(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);

        setDrawText(0, 200, texts.get(0), mPaintSet.main_title);

        setDrawText(0, 245, texts.get(1), mPaintSet.main_sub_title);

        setDrawText(0, 340, texts.get(2), mPaintSet.top1);


        setDrawText(70, 430, texts.get(3), mPaintSet.main_menu);
        setDrawText(470, 430, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(70, 503, texts.get(5), mPaintSet.main_menu);
        setDrawText(470, 503, editPriceText(texts.get(6)), mPaintSet.price);

        setDrawText(70, 576, texts.get(7), mPaintSet.main_menu);
        setDrawText(470, 576, editPriceText(texts.get(8)), mPaintSet.price);

        setDrawText(70, 649, texts.get(9), mPaintSet.main_menu);
        setDrawText(470, 649, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(70, 722, texts.get(11), mPaintSet.main_menu);
        setDrawText(470, 722, editPriceText(texts.get(12)), mPaintSet.price);

        setDrawText(70, 795, texts.get(13), mPaintSet.main_menu);
        setDrawText(470, 795, editPriceText(texts.get(14)), mPaintSet.price);

        setDrawText(0, 868, texts.get(15), mPaintSet.middle1);

        setDrawText(0, 1001, texts.get(16), mPaintSet.bottom1);
        setDrawText(0, 1061, texts.get(17), mPaintSet.bottom2);
    }

    /**
     * Section painter; needs at least 33 entries: title, a heading (1), five rows from y 346
     * (indices 2 to 16), a second heading (17) at y 941, then five rows from y 1012 (indices 18 to
     * 32). Each row is name, sub line and price in that order, 106 pixels apart.
     */
    public void updateAllTextOffer3(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        setDrawText(0, 170, texts.get(0), mPaintSet.main_title);

        setDrawText(0, 275, texts.get(1), mPaintSet.sub_title);

        setDrawText(70, 346, texts.get(2), mPaintSet.main_menu);
        setDrawText(70, 381, texts.get(3), mPaintSet.sub_menu);
        setDrawText(470, 346, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(70, 452, texts.get(5), mPaintSet.main_menu);
        setDrawText(70, 487, texts.get(6), mPaintSet.sub_menu);
        setDrawText(470, 452, editPriceText(texts.get(7)), mPaintSet.price);

        setDrawText(70, 558, texts.get(8), mPaintSet.main_menu);
        setDrawText(70, 593, texts.get(9), mPaintSet.sub_menu);
        setDrawText(470, 558, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(70, 664, texts.get(11), mPaintSet.main_menu);
        setDrawText(70, 699, texts.get(12), mPaintSet.sub_menu);
        setDrawText(470, 664, editPriceText(texts.get(13)), mPaintSet.price);

        setDrawText(70, 770, texts.get(14), mPaintSet.main_menu);
        setDrawText(70, 805, texts.get(15), mPaintSet.sub_menu);
        setDrawText(470, 770, editPriceText(texts.get(16)), mPaintSet.price);

        setDrawText(0, 941, texts.get(17), mPaintSet.sub_title);

        setDrawText(70, 1012, texts.get(18), mPaintSet.main_menu);
        setDrawText(70, 1047, texts.get(19), mPaintSet.sub_menu);
        setDrawText(470, 1012, editPriceText(texts.get(20)), mPaintSet.price);

        setDrawText(70, 1118, texts.get(21), mPaintSet.main_menu);
        setDrawText(70, 1153, texts.get(22), mPaintSet.sub_menu);
        setDrawText(470, 1118, editPriceText(texts.get(23)), mPaintSet.price);

        setDrawText(70, 1224, texts.get(24), mPaintSet.main_menu);
        setDrawText(70, 1259, texts.get(25), mPaintSet.sub_menu);
        setDrawText(470, 1224, editPriceText(texts.get(26)), mPaintSet.price);

        setDrawText(70, 1330, texts.get(27), mPaintSet.main_menu);
        setDrawText(70, 1365, texts.get(28), mPaintSet.sub_menu);
        setDrawText(470, 1330, editPriceText(texts.get(29)), mPaintSet.price);

        setDrawText(70, 1436, texts.get(30), mPaintSet.main_menu);
        setDrawText(70, 1471, texts.get(31), mPaintSet.sub_menu);
        setDrawText(470, 1436, editPriceText(texts.get(32)), mPaintSet.price);
    }

    /**
     * Same indices as updateAllTextOffer3, but the first section's rows start at 381 instead of
     * 346, and the second heading and its rows sit 5 pixels lower, at 946 and from 1017.
     */
    public void updateAllTextOffer3_type9(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        setDrawText(0, 170, texts.get(0), mPaintSet.main_title);

        setDrawText(0, 275, texts.get(1), mPaintSet.sub_title);

        setDrawText(70, 381, texts.get(2), mPaintSet.main_menu);
        setDrawText(70, 416, texts.get(3), mPaintSet.sub_menu);
        setDrawText(470, 381, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(70, 487, texts.get(5), mPaintSet.main_menu);
        setDrawText(70, 522, texts.get(6), mPaintSet.sub_menu);
        setDrawText(470, 487, editPriceText(texts.get(7)), mPaintSet.price);

        setDrawText(70, 593, texts.get(8), mPaintSet.main_menu);
        setDrawText(70, 628, texts.get(9), mPaintSet.sub_menu);
        setDrawText(470, 593, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(70, 699, texts.get(11), mPaintSet.main_menu);
        setDrawText(70, 734, texts.get(12), mPaintSet.sub_menu);
        setDrawText(470, 699, editPriceText(texts.get(13)), mPaintSet.price);

        setDrawText(70, 805, texts.get(14), mPaintSet.main_menu);
        setDrawText(70, 840, texts.get(15), mPaintSet.sub_menu);
        setDrawText(470, 805, editPriceText(texts.get(16)), mPaintSet.price);

        setDrawText(0, 946, texts.get(17), mPaintSet.sub_title);

        setDrawText(70, 1017, texts.get(18), mPaintSet.main_menu);
        setDrawText(70, 1052, texts.get(19), mPaintSet.sub_menu);
        setDrawText(470, 1017, editPriceText(texts.get(20)), mPaintSet.price);

        setDrawText(70, 1123, texts.get(21), mPaintSet.main_menu);
        setDrawText(70, 1158, texts.get(22), mPaintSet.sub_menu);
        setDrawText(470, 1123, editPriceText(texts.get(23)), mPaintSet.price);

        setDrawText(70, 1229, texts.get(24), mPaintSet.main_menu);
        setDrawText(70, 1264, texts.get(25), mPaintSet.sub_menu);
        setDrawText(470, 1229, editPriceText(texts.get(26)), mPaintSet.price);

        setDrawText(70, 1335, texts.get(27), mPaintSet.main_menu);
        setDrawText(70, 1370, texts.get(28), mPaintSet.sub_menu);
        setDrawText(470, 1335, editPriceText(texts.get(29)), mPaintSet.price);

        setDrawText(70, 1441, texts.get(30), mPaintSet.main_menu);
        setDrawText(70, 1476, texts.get(31), mPaintSet.sub_menu);
        setDrawText(470, 1441, editPriceText(texts.get(32)), mPaintSet.price);
    }

    /**
     * Same indices and row positions as updateAllTextOffer3, plus the Japanese title offset.
     * Headings are drawn at x 70 because layout 12's sub_title paint is LEFT-aligned, so they
     * start there instead of being centered.
     */
    public void updateAllTextOffer3_type12(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        if (current.getLanguage().equals("ja")) {
            setDrawText(0, 180, texts.get(0), mPaintSet.main_title);
        } else {
            setDrawText(0, 170, texts.get(0), mPaintSet.main_title);
        }
        setDrawText(70, 275, texts.get(1), mPaintSet.sub_title);

        setDrawText(70, 346, texts.get(2), mPaintSet.main_menu);
        setDrawText(70, 381, texts.get(3), mPaintSet.sub_menu);
        setDrawText(470, 346, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(70, 452, texts.get(5), mPaintSet.main_menu);
        setDrawText(70, 487, texts.get(6), mPaintSet.sub_menu);
        setDrawText(470, 452, editPriceText(texts.get(7)), mPaintSet.price);

        setDrawText(70, 558, texts.get(8), mPaintSet.main_menu);
        setDrawText(70, 593, texts.get(9), mPaintSet.sub_menu);
        setDrawText(470, 558, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(70, 664, texts.get(11), mPaintSet.main_menu);
        setDrawText(70, 699, texts.get(12), mPaintSet.sub_menu);
        setDrawText(470, 664, editPriceText(texts.get(13)), mPaintSet.price);

        setDrawText(70, 770, texts.get(14), mPaintSet.main_menu);
        setDrawText(70, 805, texts.get(15), mPaintSet.sub_menu);
        setDrawText(470, 770, editPriceText(texts.get(16)), mPaintSet.price);

        setDrawText(70, 941, texts.get(17), mPaintSet.sub_title);

        setDrawText(70, 1012, texts.get(18), mPaintSet.main_menu);
        setDrawText(70, 1047, texts.get(19), mPaintSet.sub_menu);
        setDrawText(470, 1012, editPriceText(texts.get(20)), mPaintSet.price);

        setDrawText(70, 1118, texts.get(21), mPaintSet.main_menu);
        setDrawText(70, 1153, texts.get(22), mPaintSet.sub_menu);
        setDrawText(470, 1118, editPriceText(texts.get(23)), mPaintSet.price);

        setDrawText(70, 1224, texts.get(24), mPaintSet.main_menu);
        setDrawText(70, 1259, texts.get(25), mPaintSet.sub_menu);
        setDrawText(470, 1224, editPriceText(texts.get(26)), mPaintSet.price);

        setDrawText(70, 1330, texts.get(27), mPaintSet.main_menu);
        setDrawText(70, 1365, texts.get(28), mPaintSet.sub_menu);
        setDrawText(470, 1330, editPriceText(texts.get(29)), mPaintSet.price);

        setDrawText(70, 1436, texts.get(30), mPaintSet.main_menu);
        setDrawText(70, 1471, texts.get(31), mPaintSet.sub_menu);
        setDrawText(470, 1436, editPriceText(texts.get(32)), mPaintSet.price);
    }

    /**
     * Layout 15 painter; needs at least 25 entries in two sections. Each section has a
     * left-aligned heading at x 85 (indices 2 and 12), then four name/price rows 70 pixels apart
     * with prices ending at x 460 (indices 3 to 10 and 13 to 20), then a centered middle line (11
     * and 21); three bottom lines (22 to 24) follow.
     */
    public void updateAllTextOffer3_type15(ArrayList<String> texts) {
        if (mImageView == null) {
            mContentStrings = texts;
            return;
        }


        // set texts
        mImage.recycle();
        mImage = null;
        mImage = mOriginalImage.copy(mOriginalImage.getConfig(), true);
        setDrawText(0, 200, texts.get(0), mPaintSet.main_title);

        setDrawText(0, 245, texts.get(1), mPaintSet.main_sub_title);

        setDrawText(85, 365, texts.get(2), mPaintSet.sub_title);

        setDrawText(85, 440, texts.get(3), mPaintSet.main_menu);
        setDrawText(460, 440, editPriceText(texts.get(4)), mPaintSet.price);

        setDrawText(85, 510, texts.get(5), mPaintSet.main_menu);
        setDrawText(460, 510, editPriceText(texts.get(6)), mPaintSet.price);

        setDrawText(85, 580, texts.get(7), mPaintSet.main_menu);
        setDrawText(460, 580, editPriceText(texts.get(8)), mPaintSet.price);

        setDrawText(85, 650, texts.get(9), mPaintSet.main_menu);
        setDrawText(460, 650, editPriceText(texts.get(10)), mPaintSet.price);

        setDrawText(0, 720, texts.get(11), mPaintSet.middle1);

        setDrawText(85, 790, texts.get(12), mPaintSet.sub_title);

        setDrawText(85, 865, texts.get(13), mPaintSet.main_menu);
        setDrawText(460, 865, editPriceText(texts.get(14)), mPaintSet.price);

        setDrawText(85, 935, texts.get(15), mPaintSet.main_menu);
        setDrawText(460, 935, editPriceText(texts.get(16)), mPaintSet.price);

        setDrawText(85, 1005, texts.get(17), mPaintSet.main_menu);
        setDrawText(460, 1005, editPriceText(texts.get(18)), mPaintSet.price);

        setDrawText(85, 1075, texts.get(19), mPaintSet.main_menu);
        setDrawText(460, 1075, editPriceText(texts.get(20)), mPaintSet.price);

        setDrawText(0, 1145, texts.get(21), mPaintSet.middle1);

        setDrawText(0, 1285, texts.get(22), mPaintSet.bottom1);
        setDrawText(0, 1345, texts.get(23), mPaintSet.bottom2);
        setDrawText(0, 1435, texts.get(24), mPaintSet.bottom2);
    }


    /**
     * Returns the current composite; the next updateAllText call recycles the bitmap returned
     * here, so a held reference becomes unusable after that call.
     */
    public Bitmap getBitmap() {
        return mImage;
    }

    /**
     * Copies src into a new bitmap of the same size and config and draws on the copy, leaving src
     * untouched. A CENTER paint overrides location.x with half the width (270 on the 540-wide
     * design bitmap) and writes it back into the caller's Point. y is the text baseline, as with
     * Canvas.drawText.
     */
    public Bitmap drawStringonBitmap(Bitmap src, String string, Point location,
                                     Paint paint) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        if (paint.getTextAlign() == Paint.Align.CENTER)
            location.x = canvas.getWidth() / 2;

        canvas.drawText(string, location.x, location.y, paint);

        return result;
    }

    public Bitmap drawStringonBitmap(Bitmap src, String string, Point location,
                                     int color, int alpha, int size, boolean underline, boolean align_center) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        // Alpha is applied after the color, so it overrides any alpha the color carried; the
        // callers here always pass 255.
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);

        if (align_center) {
            paint.setTextAlign(Paint.Align.CENTER);
            location.x = canvas.getWidth() / 2;
        }

        canvas.drawText(string, location.x, location.y, paint);

        return result;
    }

    /**
     * Right alignment anchors the text's right edge at x, center ignores x and uses the bitmap's
     * middle, and left anchors the left edge; any other value keeps Paint's default LEFT
     * alignment.
     */
    public Bitmap drawStringonBitmap(Bitmap src, String string, Point location,
                                     int color, int alpha, int size, boolean underline, int nAlign) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);

        // 0: right, 1: center, 2: left
        if (nAlign == 0) {
            paint.setTextAlign(Paint.Align.RIGHT);

        } else if (nAlign == 1) {
            paint.setTextAlign(Paint.Align.CENTER);
            location.x = canvas.getWidth() / 2;
        } else if (nAlign == 2) {
            paint.setTextAlign(Paint.Align.LEFT);

        }


        canvas.drawText(string, location.x, location.y, paint);

        return result;
    }

    /**
     * Adds a child whose height comes from weight (height 0), with 22 dp top and 123 dp bottom
     * margins converted to pixels with the display density.
     */
    private LinearLayout addLinearLayout(LinearLayout parent, int orientation, float weight) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weight);
        ((LinearLayout.LayoutParams) params).setMargins(0, (int) (22 * (mContext.getResources().getDisplayMetrics().density)), 0, (int) (123 * (mContext.getResources().getDisplayMetrics().density)));
        ll.setLayoutParams(params);
        ll.setOrientation(orientation);
        parent.addView(ll);
        return ll;
    }

    /**
     * Width-weighted child: zero width, full parent height, in the given orientation.
     */
    private LinearLayout addLinearLayoutHorizontal(LinearLayout parent, int orientation, float weight) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        ll.setLayoutParams(params);
        ll.setOrientation(orientation);
        parent.addView(ll);
        return ll;
    }

    /**
     * Height-weighted child with a caller-given bottom margin in pixels.
     */
    private LinearLayout addLinearLayout(LinearLayout parent, int orientation, float weight, int margin) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weight);
        ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, margin);
        ll.setLayoutParams(params);
        ll.setOrientation(orientation);
        parent.addView(ll);
        return ll;
    }

    /**
     * Fixed-size FrameLayout in pixels, holding the background ImageView so it fills the computed
     * width x height.
     */
    private FrameLayout addFrameLayout(LinearLayout parent, int width, int height) {
        FrameLayout ll = new FrameLayout(mContext);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        ll.setLayoutParams(params);
        parent.addView(ll);
        return ll;
    }

    /**
     * Returns a LinearLayout weighted across the parent's width (zero width, full height) with a
     * white background; initView builds mLinearLayout with it.
     */
    private LinearLayout addFrameLayout(LinearLayout parent, int orientation, float weight) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        ll.setLayoutParams(params);
        ll.setOrientation(orientation);
        ll.setBackgroundColor(mContext.getColor(R.color.white));
        parent.addView(ll);
        return ll;
    }

    /**
     * Weighted LinearLayout matching its parent in both directions, white, with a bottom margin in
     * pixels.
     */
    private LinearLayout addFrameLayout(LinearLayout parent, int orientation, float weight, int margin) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, weight);
        ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, margin);
        ll.setLayoutParams(params);
        ll.setOrientation(orientation);
        ll.setBackgroundColor(mContext.getColor(R.color.white));
        parent.addView(ll);
        return ll;
    }

    /**
     * Returns the preview root holding the camera strip, the optional media slot and the
     * background frame; it is null until handleMessage has run.
     */
    public View getScreenshotLayout() {
        return mScreenshot;
    }

    public void clearLayout() {
    }

    /**
     * Takes the picked item's URI from the result Intent and forwards it to the Uri overload.
     */
    public void updateFirstImage(Intent data) {

        Uri uri = data.getData();
        updateFirstImage(uri);
    }

    /**
     * Acts only for the split layouts named in the condition; other layouts ignore the call. It
     * sets the template's first-media URI, replaces content 0's playlist with this single entry,
     * derives the media type from the resolver, then redraws the slot at mPreview_width x
     * mPreview_width * 405 / 540, e.g. 540 x 405. The preview must already be built.
     */
    public void updateFirstImage(DisplayTemplate.PlayList data) {

        if (mDisplayTemplate.getLayout_type() == 14
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14
                ) {
            DisplayTemplate.Content c = mDisplayTemplate.getContentByIndex(0);
            mDisplayTemplate.mOfferContent.user_first_uri = data.uri;
            c.selectedPlayList.clear();
            c.addContent(data);
            // A MIME type containing "video" marks the content as video, any other as image. When
            // the resolver reports no type, getType returns null, the contains call throws inside
            // this try, and the media type keeps its previous value.
            try {
                ContentResolver cr = mContext.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mime.getExtensionFromMimeType(cr.getType(data.uri));
                // 3: video, 2: image
                if (cr.getType(data.uri).contains("video") == true) {
                    c.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_VIDEO);
                } else {
                    c.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                }

            } catch (Exception e) {

            }
            // The slot height uses the same 405/540 ratio as handleMessage, so the redraw matches
            // the slot's actual size.
            int wh = mPreview_width * 405 / 540;
            updateScreenImage(mPreview_width, wh, 0);
        }

    }

    /**
     * Same as the PlayList overload, but builds the playlist entry from the URI, its file name and
     * its size.
     */
    public void updateFirstImage(Uri uri) {

        if (mDisplayTemplate.getLayout_type() == 14
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14
                ) {
            DisplayTemplate.Content c = mDisplayTemplate.getContentByIndex(0);
            mDisplayTemplate.mOfferContent.user_first_uri = uri;
            c.selectedPlayList.clear();
            // FileIO returns the size as a string, parsed here outside the try, so a size string
            // that is not an int throws to the caller before the media type is set.
            c.addContent(uri, FileIO.getFileName(mContext, uri), Integer.parseInt(FileIO.getSize(mContext, uri)));
            try {
                ContentResolver cr = mContext.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mime.getExtensionFromMimeType(cr.getType(uri));
                // 3: video, 2: image
                if (cr.getType(uri).contains("video") == true) {
                    c.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_VIDEO);
                } else {
                    c.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                }

            } catch (Exception e) {

            }
            int wh = mPreview_width * 405 / 540;
            updateScreenImage(mPreview_width, wh, 0);
        }

    }

    /**
     * Replaces the slot's contents, whether hint text or an older preview, with one ImageView for
     * playlist entry 0 of the slot's content: a frame from MediaMetadataRetriever for video, a
     * fixed web icon for URL content, and setImageURI otherwise. The slot must be a
     * CustomConentLinearLayout, so only layouts that added one may call this. Loading errors are
     * printed and leave the slot empty, since removeAllViews already ran.
     */
    public void updateScreenImage(int width, int height, int content_number) {
        // Marks the content as having a chosen image before the preview is drawn, even if loading
        // below fails.
        mDisplayTemplate.getContentByIndex(content_number).setSelectedImage(true);
        // child 0 of the screenshot layout is the camera image
        CustomConentLinearLayout content_layout = (CustomConentLinearLayout) mScreenshot.getChildAt(content_number + 1);
        content_layout.removeAllViews();
        try {
            ImageView iv = new ImageView(mContext);

            int temp_media_type = content_layout.getContent().getMediaType();

            // 3: video, 4: web
            if (temp_media_type == DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(mContext, content_layout.getContent().getPlayList().get(0).uri);
                    // getFrameAtTime() with no time picks a representative frame; the retriever is
                    // released in finally even when setDataSource throws.
                    iv.setImageBitmap(mediaMetadataRetriever.getFrameAtTime());
                } finally {
                    mediaMetadataRetriever.release();
                }
            } else if (temp_media_type == DisplayTemplate.Content.CONTENT_TYPE_URL){
                iv.setImageDrawable(mContext.getDrawable(R.drawable.web_48px));
            }
            else {
                iv.setImageURI(content_layout.getContent().getPlayList().get(0).uri);
            }
            //scale type
            if (content_layout.getContent().getPlayList().get(0).scale_type == -1) {

                // A playlist scale_type of -1 means the entry has no setting of its own, so the
                // content's scale type applies: 0 fit center, 1 fit XY, 2 center crop.
                if (content_layout.getContent().getScaleType() == 0) {
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (content_layout.getContent().getScaleType() == 1) {
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (content_layout.getContent().getScaleType() == 2) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {

                // Otherwise the entry's value is compared with ImageView.ScaleType ordinals.
                // Values matching none of the cases leave ImageView's default FIT_CENTER.
                if (content_layout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_CENTER.ordinal()) {
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (content_layout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.FIT_XY.ordinal()) {
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (content_layout.getContent().getPlayList().get(0).scale_type == ImageView.ScaleType.CENTER_CROP.ordinal()) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }


            // The image is five pixels smaller than the slot in each direction, leaving a margin
            // inside the slot's outline background.
            ViewGroup.LayoutParams textparams = new LayoutParams(width - 5, height - 5);


            iv.setLayoutParams(new LinearLayout.LayoutParams(textparams));

            content_layout.addView(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the content-level scale type on content 0 and applies it at once to the ImageView
     * already in the slot (child 1 of mScreenshot), with the same 0/1/2 mapping as
     * updateScreenImage. A slot still showing hint text has a TextView first and is only updated
     * in the template. The preview must already be built with a media slot.
     */
    public void updateImageScaleType(int scale_type) {
        mDisplayTemplate.getContentByIndex(0).setScaleType(scale_type);
        CustomConentLinearLayout content_layout = (CustomConentLinearLayout) mScreenshot.getChildAt(1);
        if (content_layout.getChildAt(0) != null) {
            if (content_layout.getChildAt(0) instanceof ImageView) {

                ImageView iv = (ImageView) content_layout.getChildAt(0);
                if (content_layout.getContent().getScaleType() == 0) {
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (content_layout.getContent().getScaleType() == 1) {
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (content_layout.getContent().getScaleType() == 2) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }

    /**
     * Camera strip: a centered container of the given pixel size holding the camera_view image
     * scaled to fit; handleMessage adds it first, making it child 0 of mScreenshot.
     */
    private LinearLayout addCameraImageLayout(LinearLayout parent, int width, int height) {
        LinearLayout ll = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        parent.addView(ll);

        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.mipmap.camera_view);

        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        ll.addView(iv);

        return ll;
    }

}
