/*
 * Lets the user fill the selected content slot of the shared display template with an image, a
 * video or the pages of a PDF, as step two of template creation. The template view and dialogs
 * post events to handleMessage, and a gallery pick comes back in onActivityResult, which routes by
 * MIME type. Images go to the image-modification screen and come back as one play item. PDFs are
 * rendered to JPEG files on a worker thread, with progress posted to the handler. Videos are
 * checked and posted straight to the handler, which fills the slot's play list, saves a thumbnail
 * and refreshes the view.
 */
package com.obbelix.safepass;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomFullScreenFaceRecognitionDialog;
import com.obbelix.safepass.component.dialog.CustomPdfConversionProgressDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateInformationDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomOriginalTemplateView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.RouteActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class page5_3_3_TemplateCreateStep2Activity extends BaseActivity {
    /**
     * Request code for the image-modification screen; its result is handled first in
     * onActivityResult.
     */
    private static final int IMAGE_MODIFY_REQUEST = 200;
    /**
     * Request code for the content picker opened on PAGE5_3_OPEN_GALLERY.
     */
    private static final int GALLERY_REQUEST      = 30;
    /**
     * Limit on video contents across the template's slots, counting the one being picked; checked
     * in onActivityResult.
     */
    private static final int MAX_VIDEO_COUNT      = 1;

    private LinearLayout mSelectLayout;
    private DisplayTemplate mDisplayTemplate;
    private CustomOriginalTemplateView mTemplateView;

    private Button mNextButton;

    @Override
    public boolean handleMessage(Message msg){
        // The Next button starts disabled in onCreate and is enabled only by this event.
        if( msg.what == Event.PAGE5_3_STEP2_SELECT_DONE ){
            // enable the next button
            mNextButton.setEnabled(true);
        }else if( msg.what == Event.PAGE5_3_STEP2_URL_DONE ){
            // Redraws the template preview after a URL has been set for a slot.
            mTemplateView.updateScreenImage();
        }else if( msg.what == Event.PAGE5_3_OPEN_GALLERY){
            // pick an image, video or pdf for the selected content
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT );
                intent.setType("*/*");
                startActivityForResult( intent, GALLERY_REQUEST);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "application/pdf"});
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        }else if(msg.what == Event.PAGE5_3_FULL_SCREEN_FACE_RECOGNITION){
            // Stores the face-recognition choice; onCreate's dismiss listener treats 1 as "show
            // the camera image".
            mDisplayTemplate.face_recognition = msg.arg1;
        }else if( msg.what == Event.PAGE5_3_UPDATE_EDIT_IMAGE_FILE_LIST){
            // edited image returned from the image modification screen
            final DisplayTemplate.PlayList content = (DisplayTemplate.PlayList) msg.obj;
            // The edited image replaces whatever the selected slot held, so the play list ends
            // with exactly this one item.
            DisplayTemplate.Content displayedContent = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
            if( displayedContent.selectedPlayList.size() != 0 )
                displayedContent.selectedPlayList.clear();

            displayedContent.setSelectedImage(true);

            displayedContent.addContent(content);

            ContentResolver cr = mContext.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is only logged; the branch below is chosen from the raw MIME type
            // string.
            String type = mime.getExtensionFromMimeType(cr.getType(content.uri));
            String mTemplateMediaType = cr.getType(content.uri);
            Log.d("Read_DB","Media type : "+type);
            try {
                Bitmap source = null;
                Bitmap bit = null;
                if(mTemplateMediaType.contains("video"))
                {
                    displayedContent.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_VIDEO);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap frame;
                    try {
                        media.setDataSource(mContext,content.uri);
                        frame = media.getFrameAtTime();
                    } finally {
                        media.release();
                    }

                    // Video thumbnails are the first frame saved as "thumbnail_" plus the picked
                    // file's name plus ".png", e.g. clip.mp4 gives thumbnail_clip.mp4.png, and an
                    // existing one is kept.
                    if(!FileIO.existFile(mContext,"thumbnail_"+FileIO.getFileName(mContext,content.uri)+".png"))
                        FileIO.save(frame,mContext.getFilesDir().getPath()+"/thumbnail_"+FileIO.getFileName(mContext,content.uri)+".png");
                }else{
                    displayedContent.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                    // The image thumbnail is decoded, resized, then turned upright by its EXIF
                    // orientation before being saved under "thumbnail_" plus the file name.
                    source = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), content.uri);
                    bit = ImageEditor.resizeImage(source);
                    bit = rotateImage(content.uri,bit);
                    if(!FileIO.existFile(mContext,"thumbnail_"+FileIO.getFileName(mContext,content.uri)))
                        FileIO.save(bit,mContext.getFilesDir().getPath()+"/thumbnail_"+FileIO.getFileName(mContext,content.uri));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mTemplateView.updateScreenImage();
        }else if( msg.what == Event.PAGE5_3_UPDATE_MEDIA_FILE_LIST ) {
            // media picked from the gallery or images converted from a pdf
            if(pdfProgressDialog != null) {
                // This list ends any PDF conversion, so the progress dialog is closed whether the
                // list came from a PDF or from a single pick.
                pdfProgressDialog.dismiss();
                Log.d("pdf", "dialog dismiss");
            }
            final ArrayList<Uri> uris = (ArrayList<Uri>) msg.obj;

            // arg2 carries the PDF's full page count while only 10 pages are converted; e.g. a
            // 14-page file yields 10 images and this warning.
            if(msg.arg1 == DisplayTemplate.PDF_NOTI && msg.arg2 > 10) {
                new CustomBasicAlertDialog(this, "", getString(R.string.pdf_conversion_dialog_desc2)).show();
            }
            DisplayTemplate.Content content = mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber);
            if( content.selectedPlayList.size() != 0 )
                content.selectedPlayList.clear();

            content.setSelectedImage(true);

            // Every URI is appended to the cleared play list, but only the first one sets the
            // slot's media type and gets a thumbnail.
            for( int i=0; i<uris.size(); i++ ) {
                Uri uri = uris.get(i);
                boolean isExistName = FileIO.findSameFileNameInStorage(mContext, FileIO.getFileName(mContext,uri), FileIO.getSize(mContext,uri));
                boolean isExistContentName = FileIO.findSameFileNameInContent(mContext,uri, mDisplayTemplate);

                // A name already used in storage or in the template gets a 7-character random
                // prefix, so "a.jpg" becomes that prefix followed by "a.jpg".
                String fileName = isExistName||isExistContentName ? FileIO.getRandomName(7)+FileIO.getFileName(mContext, uri) : FileIO.getFileName(mContext, uri);
                // The size string from FileIO is parsed as an int and stored with the item.
                content.addContent(uri,fileName,Integer.parseInt(FileIO.getSize(mContext, uri)));

                ContentResolver cr = mContext.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = mime.getExtensionFromMimeType(cr.getType(uri));
                String mTemplateMediaType = cr.getType(uri);
                Log.d("Read_DB", "Media type : " + type);

                if (i == 0) {
                    try {
                        Bitmap source = null;
                        Bitmap bit = null;
                        // Converted PDF pages arrive as .jpg FileProvider URIs, so in practice
                        // they take the image branch here.
                        if (!mTemplateMediaType.contains("pdf")) {
                            if (mTemplateMediaType.contains("video")) {
                                content.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_VIDEO);
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                Bitmap frame;
                                try {
                                    media.setDataSource(mContext, uri);
                                    frame = media.getFrameAtTime();
                                } finally {
                                    media.release();
                                }
                                // Thumbnails are named after the play name (fileName), video
                                // ones plus ".png", and neither is rewritten once it exists.
                                if (!FileIO.existFile(mContext, "thumbnail_" + fileName + ".png"))
                                    FileIO.save(frame, mContext.getFilesDir().getPath() + "/thumbnail_" + fileName + ".png");
                            } else {
                                content.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                                source = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                                bit = ImageEditor.resizeImage(source);
                                bit = rotateImage(uri,bit);
                                if (!FileIO.existFile(mContext, "thumbnail_" + fileName))
                                    FileIO.save(bit, mContext.getFilesDir().getPath() + "/thumbnail_" + fileName);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mTemplateView.updateScreenImage();
        } else if( msg.what == Event.PAGE5_3_PDF_PAGE_IMAGE_PROGRESS) {
            // pdf conversion progress: arg1 0 opens the dialog, otherwise it is the page count done
            int status = msg.arg1;
            Log.d("pdf dialog", "0 dialog count " + status);
            // arg1 0 opens a new dialog sized to arg2 pages; any other arg1 is the number of pages
            // rendered so far.
            if(status == 0) {
                int totalPages = msg.arg2;
                pdfProgressDialog = new CustomPdfConversionProgressDialog(this, totalPages);
                pdfProgressDialog.show();
                Log.d("pdf", "dialog show");
            } else {
                Log.d("pdf dialog", "1 dialog count " + status);
                if(pdfProgressDialog != null) {
                    Log.d("pdf dialog", "2 dialog count " + status);
                    pdfProgressDialog.setStatus(status);
                }
            }
        }
        return false;
    }

    /**
     * Opens the PDF only to count pages, capped at 10, and posts a status-0 progress event so the
     * dialog exists before the worker thread's per-page updates. Nothing is posted for a file with
     * no pages.
     */
    private void showPdfProgressDialog(Uri uri) {
        try {
            File file = FileIO.getFile(mContext, uri);
            PdfRenderer mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

            int totalPages = Math.min(mRenderer.getPageCount(), 10);

            if(totalPages > 0) {
                Message m = mHandle.obtainMessage(Event.PAGE5_3_PDF_PAGE_IMAGE_PROGRESS, 0, totalPages);
                mHandle.sendMessage(m);
            }

            mRenderer.close();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the uncapped page count, or 0 if the file cannot be opened as a PDF;
     * convertPdfToImages sends this in arg2 for the over-10 warning.
     */
    private int pdfTotalPageCount(File file) {
        int totalPages = 0;
        try {
            PdfRenderer mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            totalPages = mRenderer.getPageCount();
            mRenderer.close();
        } catch (Exception e) {

        }
        return totalPages;
    }

    /**
     * Renders up to the first 10 pages into separate bitmaps and posts a progress event after each
     * one. On an exception it closes what is open and returns the pages rendered so far, possibly
     * none.
     */
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        PdfRenderer mRenderer = null;
        PdfRenderer.Page mPage = null;
        try {
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));

            // The same cap of 10 as in showPdfProgressDialog, so the dialog's total matches the
            // number of progress events.
            int totalPages = Math.min(mRenderer.getPageCount(), 10);

            for (int i = 0; i < totalPages; i++) {
                mPage = mRenderer.openPage(i);

                // The bitmap takes the page's width and height as PdfRenderer reports them, so its
                // pixel size follows the page size.
                Bitmap bitmap = Bitmap.createBitmap(mPage.getWidth(), mPage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Fills the bitmap with white first, so areas the page leaves transparent are
                // stored as white.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);

                mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmaps.add(bitmap);
                mPage.close();
                // Cleared after closing, so the catch block closes only a page that is still open.
                mPage = null;

                // arg1 is the 1-based count of pages done, e.g. 3 after the third page, and the
                // handler passes it to the dialog.
                Message m = mHandle.obtainMessage(Event.PAGE5_3_PDF_PAGE_IMAGE_PROGRESS, i+1, 0);
                mHandle.sendMessage(m);
                Log.d("pdf dialog", "send dialog count " + (i+1));
            }

            mRenderer.close();

        } catch(Exception e) {
            e.printStackTrace();
            if (mPage != null)
                mPage.close();
            if (mRenderer != null)
                mRenderer.close();
        }

        if(pdfProgressDialog != null) {
            pdfProgressDialog.dismiss();
        }
        return bitmaps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (!mStartedSafely)
            return;
        setContentView(R.layout.page5_3_3_activity_template_create_step2);

        CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.create_template), new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Back returns to step one.
                RouteActivity.startActivity(mActivityApp, new Intent(page5_3_3_TemplateCreateStep2Activity.this, Page5_3_2_TemplateCreateStep1Activity.class), true);
            }
        });

        // The same template object is shared with the other creation steps, so edits made here are
        // seen by them.
        mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();

        mSelectLayout = findViewById(R.id.LinearLayout_create_step2_layout);
        mSelectLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.CENTER;

        // The view gets the activity's handler, which is how slot selection, gallery requests and
        // URL updates reach handleMessage.
        mTemplateView = new CustomOriginalTemplateView(this, mContext, 2,mHandle, mDisplayTemplate);
        mSelectLayout.addView(mTemplateView, params);

        // Full-screen layouts first ask about face recognition; the answer comes back as
        // PAGE5_3_FULL_SCREEN_FACE_RECOGNITION.
        if (mDisplayTemplate.isFullScreenLayout()){
            CustomFullScreenFaceRecognitionDialog fullScreenFaceRecognitionDialog = new CustomFullScreenFaceRecognitionDialog(mContext, mHandle);
            fullScreenFaceRecognitionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDisplayTemplate.face_recognition == 1)
                        mTemplateView.updateCameraImage();
                }
            });
            fullScreenFaceRecognitionDialog.show();
        }

        mNextButton = findViewById(R.id.Button_step2_next);
        // Kept disabled until the template view reports PAGE5_3_STEP2_SELECT_DONE.
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Step three is opened without finishing this screen.
                RouteActivity.startActivityNoFinish(mActivityApp, new Intent(page5_3_3_TemplateCreateStep2Activity.this, page5_3_4_TemplateCreateStep3Activity.class), false);
            }
        });

        findViewById(R.id.template_create_step2_information).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                CustomTemplateInformationDialog templateInformationDialog = new CustomTemplateInformationDialog(mContext);
                // The information dialog can only be closed by its own controls.
                templateInformationDialog.setCancelable(false);
                templateInformationDialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent _data) {
        super.onActivityResult(requestCode, resultCode, _data);
        if(requestCode == IMAGE_MODIFY_REQUEST){
            if( _data == null )
                return;

            // The editor result must carry both "result" and "uri", and "result" must equal "ok";
            // otherwise it is dropped with only a log line.
            if( !_data.hasExtra("result") || !_data.hasExtra("uri"))
            {
                Log.d("Read_DB","failed IMAGE_MODIFY_REQUEST2");
                return;
            }

            String result = _data.getStringExtra("result");
            if(!"ok".equals(result)) {
                Log.d("Read_DB","failed IMAGE_MODIFY_REQUEST1");
                return;
            }

            // Defaults used when the editor omits placement: FIT_CENTER as an ordinal and no
            // translation.
            int oScaleType = ImageView.ScaleType.FIT_CENTER.ordinal();
            int scaleType;
            float translate_x, translate_y;

            Message m = mHandle.obtainMessage(Event.PAGE5_3_UPDATE_EDIT_IMAGE_FILE_LIST);

            Uri uri = null;
            Uri originalUri = null;
            if(_data.hasExtra("uri"))
                uri = _data.getParcelableExtra("uri");
            if(_data.hasExtra("original_uri"))
                originalUri = _data.getParcelableExtra("original_uri");

            scaleType = _data.hasExtra("scale_type") ? _data.getIntExtra("scale_type", oScaleType) : oScaleType;
            translate_x = _data.hasExtra("translate_x") ? _data.getFloatExtra("translate_x", 0.0f) : 0.0f;
            translate_y = _data.hasExtra("translate_y") ? _data.getFloatExtra("translate_y", 0.0f) : 0.0f;

            String label = FileIO.getFileName(mContext, uri);
            String sizeStr = FileIO.getSize(mContext, uri);
            // A null size string from FileIO leaves the size at 0.
            int size = 0;
            if(sizeStr != null)
                size = Integer.parseInt(sizeStr);

            // The play item keeps the edited URI together with the original and its scale and
            // offset, then goes to PAGE5_3_UPDATE_EDIT_IMAGE_FILE_LIST.
            m.obj = new DisplayTemplate.PlayList(uri, label, size, scaleType, originalUri, translate_x, translate_y);
            mHandle.sendMessage(m);
        }

        if(requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK && _data != null) {
            Uri dataUri = _data.getData();
            ContentResolver cr = mContext.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = cr.getType(dataUri);
            // A pick whose MIME type the resolver cannot report is ignored.
            if (type == null)
                return;

            if (type.contains("pdf")) {
                Uri uri = _data.getData();
                // The progress dialog is requested through the handler before the worker starts,
                // and rendering then runs off the main thread, reporting back only by messages.
                showPdfProgressDialog(uri);
                Log.d("pdf", "start");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        convertPdfToImages(uri);
                    }
                }).start();

            } else if(type.contains("image")) {
                // Images go to the editor with the selected slot's width and height; its result
                // comes back under IMAGE_MODIFY_REQUEST.
                Intent intent = new Intent(this, Page5_6_ImageModificationActivity.class);

                intent.putExtra("original_uri", _data.getData());
                intent.putExtra("height", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                intent.putExtra("width", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                startActivityForResult(intent, IMAGE_MODIFY_REQUEST);
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            } else {
                // Image and PDF types are handled above, so in this branch only video types pass
                // this test.
                if (type.contains("image") || type.contains("video")) {
                    // Videos the device cannot decode are refused with the codec-limit alert.
                    if (type.contains("video") && !FileIO.CheckDecoder(mContext, dataUri)) {
                        new CustomBasicAlertDialog(mContext,"",mContext.getString(R.string.txt_codec_limit)).show();
                        return;
                    }

                    // count videos already used by the other contents
                    int video_count = 0;
                    // Counts videos in slots 0 to 2, skipping the selected slot because its
                    // content is about to be replaced.
                    for (int i = 0; i < 3; i++) {
                        DisplayTemplate.Content content = mDisplayTemplate.getContentByIndex(i);
                        if (mDisplayTemplate.mSelectedContentNumber == i)
                            continue;
                        if (content.mMediaType == DisplayTemplate.Content.CONTENT_TYPE_VIDEO)
                            video_count++;
                    }
                    try {
                        if (type.contains("video"))
                            video_count++;
                    } catch (Exception e) {
                    }

                    // E.g. one other slot already holds a video and a new video is picked: the
                    // count is 2, above the limit of 1, so the pick is refused.
                    if (video_count > MAX_VIDEO_COUNT){
                        new CustomBasicAlertDialog(mContext,"",mContext.getString(R.string.txt_video_noti)).show();
                        return;
                    }

                    // A file that fails the size check for its type is dropped here.
                    if(!FileIO.checkMediaSize(mContext, FileIO.getSize(mContext, dataUri), type))
                        return;

                    // A single pick travels as a one-item list, the same message shape the PDF
                    // path uses.
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(_data.getData());
                    Message m = mHandle.obtainMessage(Event.PAGE5_3_UPDATE_MEDIA_FILE_LIST);
                    m.obj = uris;
                    mHandle.sendMessage(m);
                }else {
                    // Types that are neither image, video nor PDF get the codec-limit alert.
                    new CustomBasicAlertDialog(mContext,"",mContext.getString(R.string.txt_codec_limit)).show();
                }
            }
        }
    }


    /**
     * Runs on the worker thread: gets a File for the URI, renders the pages and saves each as a
     * JPEG in the app's files directory, sharing it through the app's FileProvider authority. Page
     * files are named from the file name with dots turned into underscores, a two-digit page
     * number and a random suffix, e.g. report.pdf page 3 gives report_pdf_03_ plus 7 random
     * characters and ".jpg".
     */
    private void convertPdfToImages(Uri uri) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            File file = FileIO.getFile(mContext, uri);
            ArrayList<Bitmap> bitmaps = pdfToBitmap(file);

            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                String path = mContext.getFilesDir().getPath() + "/" + file.getName().replace(".", "_") + String.format("_%02d_", i+1) + FileIO.getRandomName(7) + ".jpg";
                FileIO.saveJpg(bitmap, path);
                Uri convertUri = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(path));
                uris.add(convertUri);
            }

            Message m = mHandle.obtainMessage(Event.PAGE5_3_UPDATE_MEDIA_FILE_LIST);
            m.obj = uris;
            m.arg1 = DisplayTemplate.PDF_NOTI;
            // Sends PDF_NOTI with the uncapped page count so the handler can warn about pages past
            // the tenth.
            m.arg2 = pdfTotalPageCount(file);
            mHandle.sendMessage(m);
        } catch(IOException e) {
            e.printStackTrace();
            // On an I/O failure the URIs saved so far are still posted, without PDF_NOTI, so the
            // handler closes the dialog and gives no page warning.
            Message m = mHandle.obtainMessage(Event.PAGE5_3_UPDATE_MEDIA_FILE_LIST);
            m.obj = uris;
            mHandle.sendMessage(m);
        }

        Log.d("pdf", "end");
    }

    /**
     * The progress dialog, created by the status-0 event in handleMessage and closed when the
     * media list arrives or at the end of pdfToBitmap.
     */
    CustomPdfConversionProgressDialog pdfProgressDialog;

    /**
     * Reads the EXIF orientation from the content stream and returns a rotated copy of the bitmap.
     * Returns null if the stream cannot be opened or read.
     */
    private Bitmap rotateImage(Uri uri, Bitmap bitmap) {
        int orientation;
        try {
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(is);
            is.close();
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // Only the 90, 180 and 270 degree tags rotate; normal, flipped or missing tags give an
            // unrotated copy.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                matrix.postRotate(270);
            // The matrix is applied over the whole bitmap with filtering on, so a 90 or 270 degree
            // turn swaps its width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }
}
