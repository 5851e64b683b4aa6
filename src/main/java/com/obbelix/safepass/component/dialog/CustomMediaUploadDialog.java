/*
 * Progress dialog for pushing media files or schedule templates to several devices. The caller
 * sets the totals, then repeatedly calls setProgress or setScheduleProgress with zero-based
 * indexes and a percent. Those calls fill in the text lines and the progress bar. The screen stays
 * on while it is open. Cancel sends EVENT_SEND_CONTENT_TERMINATE to the handler and closes.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomMediaUploadDialog extends BaseDialog {
    private TextView mTextDeviceProgress;
    private TextView mTextFileProgress;
    private TextView mTextPercent;
    private Button mNegative;
    private ProgressBar mProgress;
    private Handler mHandler;

    private int totalDevices;
    private int totalFiles;
    private int totalTemplates;

    public CustomMediaUploadDialog(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
        mDialog = this;
    }

    /**
     * The totals are read on each progress call, so they should be set before the first one,
     * otherwise the labels show 0 totals.
     */
    public void setTotalDevices(int totalDevices) {
        this.totalDevices = totalDevices;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public void setTotalTemplates(int totalTemplates) {
        this.totalTemplates = totalTemplates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_media_upload);
        // Keeps the screen awake while the dialog is showing so the display does not sleep during
        // a long upload.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mTextDeviceProgress = findViewById(R.id.dialog_media_upload_devices);
        mTextFileProgress = findViewById(R.id.dialog_media_upload_files);
        mTextPercent = findViewById(R.id.dialog_media_upload_percent);
        mNegative = findViewById(R.id.buttont_cancel_dlg_media_upload);
        mProgress = findViewById(R.id.progress_dlg_media_upload);

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(Event.EVENT_SEND_CONTENT_TERMINATE);
                onDismiss();
            }
        });
    }


    /**
     * Indexes are zero-based and shown one-based, capped at the total. For example, with
     * totalDevices 3, deviceIndex 1 shows 2 of 3 and deviceIndex 5 shows 3 of 3, and file numbers
     * are capped the same way.
     */
    public void setProgress(int deviceIndex, int fileIndex, int percent) {

        String devicesProgress = String.format(mContext.getResources().getString(R.string.txt_media_upload_status_device), this.totalDevices >= deviceIndex+1 ? (deviceIndex+1) : this.totalDevices, this.totalDevices);
        String filesProgress = String.format(mContext.getResources().getString(R.string.txt_media_upload_status_file), fileIndex+1 > this.totalFiles ? this.totalFiles : (fileIndex+1), this.totalFiles);
        // "%d%%" prints the percent with a literal percent sign, so 42 becomes "42%".
        String percentProgress = String.format("%d%%",percent);

        // The views are null until onCreate runs, so progress calls made before the dialog is
        // shown are quietly dropped.
        if (mTextDeviceProgress != null && mTextFileProgress != null && mTextPercent != null && mProgress != null) {
            mTextDeviceProgress.setText(devicesProgress);
            mTextFileProgress.setText(filesProgress);
            mTextPercent.setText(percentProgress);
            mProgress.setProgress(percent);
        }
    }

    /**
     * Reuses the file line for the schedule text. Unlike setProgress, the device number here is
     * not capped, so a deviceIndex at or past totalDevices shows more than the total.
     */
    public void setScheduleProgress(int deviceIndex, int blockIndex, int percent) {

        String devicesProgress = String.format(mContext.getResources().getString(R.string.txt_media_upload_status_device), (deviceIndex+1), this.totalDevices);
        // The template number is capped at totalTemplates; for example, blockIndex 9 with 4
        // templates shows 4 of 4.
        String schedulesProgress = String.format(mContext.getResources().getString(R.string.txt_media_upload_status_schedule), blockIndex+1 > this.totalTemplates ? this.totalTemplates : (blockIndex+1), this.totalTemplates);
        String percentProgress = String.format("%d%%",percent);

        if (mTextDeviceProgress != null && mTextFileProgress != null && mTextPercent != null && mProgress != null) {
            mTextDeviceProgress.setText(devicesProgress);
            mTextFileProgress.setText(schedulesProgress);
            mTextPercent.setText(percentProgress);
            mProgress.setProgress(percent);
        }
    }

    public void onDismiss() { mDialog.dismiss(); }
}
