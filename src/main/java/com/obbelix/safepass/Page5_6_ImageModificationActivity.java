/*
 * Lets the user choose how a picked image fills a fixed-aspect preview: fit-center, fit-xy, or
 * center-crop with one-finger drag and two-finger pinch. onCreate reads the source uri, target
 * width and height, scale type ordinal and translation from the launching intent. It then sizes
 * the preview box to that aspect ratio, loads the bitmap and applies its EXIF rotation. The crop
 * touch listener is attached only in crop mode and writes translation and scale straight into the
 * CustomImageView's fields before invalidating it. On confirm, crop mode saves a snapshot of the
 * view and returns its FileProvider uri, while other modes return the original uri, each with the
 * mode and translation for the next launch.
 */
package com.obbelix.safepass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomImageView;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.Preference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Page5_6_ImageModificationActivity extends BaseActivity {
    /**
     * Source image uri from the intent; it is returned unchanged in non-crop modes and always
     * echoed back as "original_uri".
     */
    private Uri original_uri;
    private Bitmap mBitmap = null;
    /**
     * Target aspect ratio from the intent's "width" and "height" extras; a negative value makes
     * onCreate cancel.
     */
    private int width;
    private int height;
    private int preview_width;
    private int preview_height;
    private ImageView image_init;
    private ImageView image_xy;
    private ImageView image_crop;
    private CustomImageView imageView;
    /**
     * Ordinal of an ImageView.ScaleType restored from the intent; -1 (no extra) falls into the
     * final else branch and shows FIT_CENTER.
     */
    private int scale_type = -1;
    /**
     * Raw touch position minus the view's translation at ACTION_DOWN, so that raw position minus
     * this value gives the translation that continues from where the image was.
     */
    private float xCoOrdinate;
    private float yCoOrdinate;
    private Uri uri;
    private float mTranslateX;
    private float mTranslateY;
    /**
     * A third of the display width; the drag handler ignores a move event whose jump is this large
     * or larger on either axis.
     */
    private int move_limit = 0;
    /**
     * Finger distance captured on the first two-finger move, with -1 meaning not yet captured;
     * pinch scaling is measured against it.
     */
    private float distPrec;
    private float anglePrec;
    private View guideView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int bimapSize, viewSize;
        super.onCreate(savedInstanceState);
        // Stops setup when BaseActivity's onCreate leaves mStartedSafely false.
        if (!mStartedSafely) return;

        if(getIntent().hasExtra("original_uri")){
            original_uri = getIntent().getParcelableExtra("original_uri");
        }

        if(getIntent().hasExtra("height")){
            height = getIntent().getIntExtra("height", -1);
        }

        if(getIntent().hasExtra("width")){
            width = getIntent().getIntExtra("width", -1);
        }

        if(getIntent().hasExtra("scale_type")){
            scale_type = getIntent().getIntExtra("scale_type", ImageView.ScaleType.FIT_CENTER.ordinal());
        }

        if(getIntent().hasExtra("translate_x")){
            mTranslateX =  getIntent().getFloatExtra("translate_x", 0);
        }

        if(getIntent().hasExtra("translate_y")){
            mTranslateY = getIntent().getFloatExtra("translate_y", 0);
        }

        setContentView(R.layout.page5_6_image_modification);
        // First listener is cancel: it still reports RESULT_OK, and the caller tells the outcome
        // from the "result" extra being "cancel"; the second listener is confirm.
        CustomActionbar.applyActionBarImageModificationActivity(this, getString(R.string.image_modification), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent data = getIntent();
                data.putExtra("result", "cancel");
                setResult(Activity.RESULT_OK,data);
                finish();
            }
        }, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                File imgFile;
                // Only crop mode writes a new file, because the dragged and scaled framing exists
                // only in the view's rendering; the other modes are reproduced from the original
                // by the scale type alone.
                if(imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    // The FileIO.getRandomName(7) prefix before the original file name gives each
                    // saved snapshot its own name in the app files directory.
                    String imageName = FileIO.getRandomName(7) + FileIO.getFileName(mContext, original_uri);
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    Bitmap bitmap = ImageEditor.compressBitmap(imageView.getDrawingCache());
                    try {
                        FileIO.save(bitmap, mContext.getFilesDir().getPath() + "/" + imageName);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If saving fails, the handler returns without setting a result, so the
                        // activity stays open.
                        return;
                    }
                    imgFile = new File(mContext.getFilesDir(), imageName);
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    uri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", imgFile);
                }
                else{
                    uri = original_uri;
                }

                // Reuses the launching intent, so the input extras are overwritten with the new
                // values; translation is read from the view so a later launch can restore the same
                // crop position.
                final Intent data = getIntent();
                data.putExtra("result", "ok");
                data.putExtra("uri", uri);
                data.putExtra("scale_type", imageView.getScaleType().ordinal());
                data.putExtra("original_uri", original_uri);
                data.putExtra("translate_x", imageView.mTranslateX);
                data.putExtra("translate_y", imageView.mTranslateY);
                setResult(Activity.RESULT_OK,data);
                finish();
            }
        });

        // finish() only schedules closing, so the rest of onCreate still runs after this.
        if(height < 0 || width < 0){
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);

        move_limit = size.x/3;

        try {
            preview_width = size.x;
            // Fits the target aspect into the display using integer math. For a 1080x1920 display
            // with width 3 and height 4, 1080*4/3=1440 fits, giving a 1080x1440 preview. With
            // width 1 and height 4, 4320 exceeds 1920, so preview_width=1920*1/4=480 and
            // preview_height=1920.
            if(size.x * height / width > size.y){
                preview_width = size.y * width / height;
            }
            preview_height = preview_width * height / width;

            LinearLayout layout = findViewById(R.id.Layout_modification_view);
            ViewGroup.LayoutParams params_layout = layout.getLayoutParams();
            params_layout.width = preview_width;
            params_layout.height = preview_height;
            layout.setLayoutParams(params_layout);
            layout.setBackgroundColor(mContext.getColor(R.color.black));
            imageView = findViewById(R.id.Image_modification_view);
            // The decoded bitmap is copied to a mutable ARGB_8888 bitmap, then rotated upright
            // from its EXIF tag, because the decode ignores orientation.
            mBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), original_uri);
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mBitmap = rotateImage(original_uri, mBitmap);
            guideView = findViewById(R.id.Layout_guide_view);

            imageView.setImageBitmap(mBitmap);
            // Touch handling stays off unless crop mode is selected below.
            layout.setOnTouchListener(null);
            image_init = findViewById(R.id.Image_modification_center_fit);
            image_xy = findViewById(R.id.Image_modification_fit);
            image_crop = findViewById(R.id.Image_modification_crop);
            if(scale_type == ImageView.ScaleType.FIT_CENTER.ordinal()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                guideView.setVisibility(View.GONE);
            }
            else if(scale_type == ImageView.ScaleType.FIT_XY.ordinal()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                image_xy.setImageDrawable(getDrawable(R.drawable.image_modi_xy_active));
                guideView.setVisibility(View.GONE);
            }
            else if(scale_type == ImageView.ScaleType.CENTER_CROP.ordinal()){
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image_crop.setImageDrawable(getDrawable(R.drawable.image_modi_crop_active));
                layout.setOnTouchListener(listener);
                // bimapSize holds the bitmap width and viewSize its height. With the width scaled
                // to preview_width, a height taller than the preview means the image overflows
                // vertically, and the allowed shift is half the overflow. Example: bitmap
                // 1000x2000 in a 1080x1440 preview gives 2000*1080/1000=2160 > 1440, so
                // mMaxTranslateY=(2160-1440)/2=360. Otherwise the width overflows and
                // mMaxTranslateX is set the same way.
                bimapSize = mBitmap.getWidth();
                viewSize = mBitmap.getHeight();

                if(viewSize*1.0f*preview_width/bimapSize > preview_height){
                    imageView.mHold = true;
                    imageView.mMaxTranslateY = (viewSize*1.0f*preview_width/bimapSize - preview_height) / 2.0f;
                }
                else {
                    imageView.mHold = false;
                    imageView.mMaxTranslateX = (bimapSize*1.0f*preview_height/viewSize - preview_width) / 2.0f;
                }

                // Restores the crop position passed in by the caller; only crop mode applies it.
                imageView.mTranslateX = mTranslateX;
                imageView.mTranslateY = mTranslateY;

                // The guide overlay is sized to exactly the preview box so it frames the cropped
                // area.
                guideView.setLayoutParams(new LinearLayout.LayoutParams(preview_width, preview_height));
                guideView.setVisibility(View.VISIBLE);
                imageView.invalidate();

            }
            else{
                guideView.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Each mode button resets rotation, translation and scale to identity, so switching
            // modes never carries one mode's adjustments into another.
            image_init.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    layout.setOnTouchListener(null);
                    imageView.mDegrees = 0;
                    imageView.mTranslateX = 0;
                    imageView.mTranslateY = 0;
                    imageView.mScaleX = 1;
                    imageView.mScaleY = 1;

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.invalidate();
                    image_xy.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_xy));
                    image_crop.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_crop));
                }
            });

            image_xy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    layout.setOnTouchListener(null);
                    imageView.mDegrees = 0;
                    imageView.mTranslateX = 0;
                    imageView.mTranslateY = 0;
                    imageView.mScaleX = 1;
                    imageView.mScaleY = 1;

                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.invalidate();
                    image_xy.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_xy_active));
                    image_crop.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_crop));
                }
            });

            // Crop mode recomputes the pan limits from the bitmap and preview sizes each time it
            // is selected, using the same rule as onCreate.
            image_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setOnTouchListener(listener);
                    imageView.mDegrees = 0;
                    imageView.mTranslateX = 0;
                    imageView.mTranslateY = 0;
                    imageView.mScaleX = 1;
                    imageView.mScaleY = 1;

                    int bimapSize = mBitmap.getWidth();
                    int viewSize = mBitmap.getHeight();

                    if(viewSize*1.0f*preview_width/bimapSize > preview_height) {
                        imageView.mHold = true;
                        imageView.mMaxTranslateY = (viewSize*1.0f*preview_width/bimapSize - preview_height) / 2.0f;
                    }
                    else{
                        imageView.mHold = false;
                        imageView.mMaxTranslateX = (bimapSize*1.0f*preview_height/viewSize - preview_width) / 2.0f;
                    }

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.invalidate();
                    image_xy.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_xy));
                    image_crop.setImageDrawable(mContext.getDrawable(R.drawable.image_modi_crop_active));
                    guideView.setLayoutParams(new LinearLayout.LayoutParams(preview_width, preview_height));
                    guideView.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }

        // One-time help overlay: tapping it stores the preference flag, so it is not shown on
        // later launches.
        if(!Preference.getBoolean(this, "IS_SHOWN_IMAGE_EDIT_DESC")){
            FrameLayout layoutImageEditDesc = findViewById(R.id.layoutImageEditDesc);
            layoutImageEditDesc.setVisibility(View.VISIBLE);
            layoutImageEditDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preference.setBoolean(Page5_6_ImageModificationActivity.this, "IS_SHOWN_IMAGE_EDIT_DESC", true);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 이미지를 회전시킨다
     *
     * @param bitmap - 비트맵 이미지
     * @return 회전된 이미지
     */
    private Bitmap rotateImage(Uri bitmap_uri, Bitmap bitmap){
        // Opens a second stream on the uri only to read the EXIF orientation tag. Missing tags
        // default to ORIENTATION_NORMAL. ORIENTATION_ROTATE_90, ORIENTATION_ROTATE_180 and
        // ORIENTATION_ROTATE_270 rotate by 90, 180 or 270 degrees; any other value leaves the
        // matrix at identity, and createBitmap still returns a filtered bitmap built from it.
        Bitmap retVal = bitmap;

        try {
            InputStream in = mContext.getContentResolver().openInputStream(bitmap_uri);
            ExifInterface exif = new ExifInterface(in);
            in.close();
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix mat = new Matrix();
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                mat.postRotate(90);
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                mat.postRotate(180);
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                mat.postRotate(270);
            }

            retVal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the unrotated bitmap when the image stream cannot be opened or read.
        return retVal;
    }

    /**
     * Two pointers drive pinch scaling and one pointer drives panning; it is attached to the
     * preview layout only while crop mode is active.
     */
    private View.OnTouchListener listener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getPointerCount() == 2) {
                // In two-finger mode every event returns true, so the gesture is consumed even for
                // actions that fall to the default branch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        anglePrec = -1;
                        distPrec = -1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float v1 = event.getX(0);
                        float v2 = event.getX(1);

                        float v3 = event.getY(0);
                        float v4 = event.getY(1);

                        // pinch zoom: scale follows the change of distance between the two fingers
                        if(distPrec == -1){
                            // The baseline is taken once per pinch, so t is the growth since the
                            // pinch began, not since the last event. Each move keeps adding
                            // t/10000 while the fingers stay apart. Example: baseline 200 px and
                            // current distance 300 px add 0.01 per move event.
                            distPrec = (float)Math.sqrt((v1 - v2) * (v1 - v2) + (v3 - v4) * (v3 - v4));
                        }
                        float t = (float)Math.sqrt((v1 - v2) * (v1 - v2) + (v3 - v4) * (v3 - v4)) - distPrec;

                        float scaleX = imageView.mScaleX;
                        float scaleY = imageView.mScaleY;

                        scaleX += (t / 10000.0f);
                        scaleY += (t / 10000.0f);

                        // The new scale is kept only while scaleY stays strictly between 0.5 and
                        // 2; otherwise the last accepted scale remains.
                        if(scaleY < 2 && scaleY > 0.5) {
                            imageView.mScaleX = scaleX;
                            imageView.mScaleY = scaleY;
                        }

                        imageView.invalidate();
                        break;

                    default:
                        return true;
                }
                return true;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: with translation 50 and a touch at raw y 400, yCoOrdinate becomes
                    // 350; moving the finger to 420 proposes a translation of 70.
                    yCoOrdinate = event.getRawY() - imageView.mTranslateY;
                    xCoOrdinate = event.getRawX() - imageView.mTranslateX;
                    anglePrec = -1;
                    distPrec = -1;

                    break;

                case MotionEvent.ACTION_MOVE:
                    // translateX and translateY hold the current translation minus the proposed
                    // one, which is the jump this event would make. The update below runs only
                    // when both jumps are within ±move_limit.
                    float translateY = imageView.mTranslateY;
                    translateY -= (event.getRawY() - yCoOrdinate);
                    float translateX = imageView.mTranslateX;
                    translateX -= (event.getRawX() - xCoOrdinate);

                    if(translateY < move_limit && translateY > -1 * move_limit
                            && translateX < move_limit && translateX > -1 * move_limit
                    ) {
                        // Inside the limit (and with a limit other than -1), the proposed
                        // translation is taken as is. At or past the positive or negative edge, it
                        // is taken only when it stays inside the limit on that side. Otherwise the
                        // translation is pinned to +mMaxTranslateY or -mMaxTranslateY. The X block
                        // below follows the same rule.
                        if(imageView.mMaxTranslateY != -1 && imageView.mMaxTranslateY > Math.abs(imageView.mTranslateY)) {
                            imageView.mTranslateY = event.getRawY() - yCoOrdinate;
                        }
                        else if(imageView.mTranslateY > 0 && event.getRawY() - yCoOrdinate < imageView.mMaxTranslateY) {
                            imageView.mTranslateY = event.getRawY() - yCoOrdinate;
                        }
                        else if(imageView.mTranslateY < 0 && event.getRawY() - yCoOrdinate > imageView.mMaxTranslateY * -1) {
                            imageView.mTranslateY = event.getRawY() - yCoOrdinate;
                        }
                        else if(imageView.mTranslateY < 0){
                            imageView.mTranslateY = imageView.mMaxTranslateY * -1;
                        }
                        else{
                            imageView.mTranslateY = imageView.mMaxTranslateY;
                        }

                        if(imageView.mMaxTranslateX != -1 && imageView.mMaxTranslateX > Math.abs(imageView.mTranslateX)) {
                            imageView.mTranslateX = event.getRawX() - xCoOrdinate;
                        }
                        else if(imageView.mTranslateX > 0 && event.getRawX() - xCoOrdinate < imageView.mMaxTranslateX) {
                            imageView.mTranslateX = event.getRawX() - xCoOrdinate;
                        }
                        else if(imageView.mTranslateX < 0 && event.getRawX() - xCoOrdinate > imageView.mMaxTranslateX * -1) {
                            imageView.mTranslateX = event.getRawX() - xCoOrdinate;
                        }
                        else if(imageView.mTranslateX < 0){
                            imageView.mTranslateX = imageView.mMaxTranslateX * -1;
                        }
                        else{
                            imageView.mTranslateX = imageView.mMaxTranslateX;
                        }
                    }

                    imageView.invalidate();
                    break;

                // Other single-pointer actions, such as ACTION_UP, are not consumed.
                default:
                    return false;
            }
            return true;
        }
    };
}
