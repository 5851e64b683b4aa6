/*
 * Restores a device from a zip backup found in the shared Download folder and shows the progress
 * in a dialog. StartRestoreDevice copies the archive into app storage and starts a worker thread.
 * The worker uploads the archive to the device, waits for the upload callback, and then polls the
 * device's restore status until the restore finishes, fails or is stopped. View changes and
 * dismissals happen only in mInternalHandler, so the worker and the request callbacks report
 * everything as messages. The worker and the callbacks share the stop flag, the upload-done flag
 * and the percent, and a finished restore is reported by sending the caller's message with a
 * completion event code.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.BackupDevice;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CustomDeviceRestoreDialog extends Dialog
{
    //백업 다이얼로그 변수들
    private Activity mApp;
    private Context mContext;
    private Dialog mDialog;
    private Handler mHandler;
    /**
     * This is the Message supplied by the caller. NoticeRestoreCompleted overwrites its what field
     * and sends it back through mHandler.
     */
    private Message mMessage;
    private Button mNegative;
    private ProgressBar mProgress;
    private TextView mTextPercent;
    private TextView mTextNotice;
    private LinearLayout mLayoutProgressBar;
    private LinearLayout mLayoutCircle;
    private ThermalSensingSolution mDevice;
    /**
     * The worker is created in the constructor, so it exists before StartRestoreDevice runs. A
     * Thread can be started only once, so a second StartRestoreDevice on the same dialog that
     * reaches start would throw IllegalThreadStateException.
     */
    private CheckProgress mThread;

    // 메세지 상수들
    private static final int RESTORE_DIALOG_DONE = 0;
    private static final int RESTORE_DIALOG_START = 1;
    private static final int RESTORE_DIALOG_START_SEND = 2;
    private static final int RESTORE_DIALOG_PERCENT = 3;
    private static final int RESTORE_DIALOG_CANCEL = 4;
    private static final int RESTORE_DIALOG_THREAD_DONE = 5;
    private static final int RESTORE_DIALOG_TIME = 6;

    /**
     * This handler is built without a Looper argument, so it runs on the looper of the thread that
     * constructs the dialog. Returning false also lets Handler.handleMessage run, but that method
     * is not overridden here, so it does nothing.
     */
    Handler mInternalHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == RESTORE_DIALOG_DONE) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_DONE");
                NoticeRestoreCompleted();
            }
            else if (msg.what == RESTORE_DIALOG_START) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_START");
                mLayoutCircle.setVisibility(View.GONE);
                mLayoutProgressBar.setVisibility(View.VISIBLE);
                mTextNotice.setText(R.string.txt_dlg_restore_device_status_processing);
                // This resets the bar for the polling phase. The worker sends START only after a
                // successful upload.
                mTextPercent.setText(String.format("0%%"));
                mProgress.setProgress(0);
            }
            else if (msg.what == RESTORE_DIALOG_START_SEND) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_START_SEND");
                // During the upload phase the spinner replaces the bar. The percent text then
                // shows the elapsed time sent by RESTORE_DIALOG_TIME.
                mLayoutCircle.setVisibility(View.VISIBLE);
                mLayoutProgressBar.setVisibility(View.GONE);
                mTextNotice.setText(R.string.txt_dlg_restore_device_status_send_file);
            }
            else if (msg.what == RESTORE_DIALOG_PERCENT) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_PERCENT");
                // arg1 is the percent the device reports. For example, 45 shows "45%" and fills
                // the bar to 45.
                int percent = msg.arg1;
                Log.d("Read_DB", "RESTORE_DIALOG_PERCENT : " + percent);
                mTextPercent.setText(String.format("%d%%", percent));
                mProgress.setProgress(percent);
            }
            else if (msg.what == RESTORE_DIALOG_TIME) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_TIME");
                int time = msg.arg1;
                // arg1 is the total time in milliseconds. For example, 1520 becomes 1.52f and
                // shows "1.5 sec".
                float second = (float)time / 1000;
                mTextPercent.setText(String.format("%.1f sec", second));
            }
            else if (msg.what == RESTORE_DIALOG_CANCEL) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_CANCEL");
                mTextNotice.setText(R.string.txt_dlg_sw_update_cancel);
                mTextPercent.setText(String.format("0%%"));
                mProgress.setProgress(0);
                // While the worker runs this only raises its stop flag. The thread itself then sends
                // THREAD_DONE or DONE, which dismisses the dialog. Without a running worker the
                // dialog is dismissed here.
                TerminateThread();
                if (!mThread.isAlive()) {
                    onDismiss();
                }
            }
            else if (msg.what == RESTORE_DIALOG_THREAD_DONE) {
                Log.d("Read_DB", "message : RESTORE_DIALOG_THREAD_DONE");
                // Stops and failures use this path. Unlike DONE, it sends nothing to the caller.
                onDismiss();
            }
            return false;
        }
    });

    /**
     * The handler and message are where the completion event goes. The device supplies the address
     * and the local key for both requests.
     */
    public CustomDeviceRestoreDialog(Context context, Activity app, Handler handler, Message message, ThermalSensingSolution device)
    {
        super(context);

        mContext = context;
        mApp = app;
        mHandler = handler;
        mMessage = message;
        mDialog = this;
        mDevice = device;

        //배경 반투명
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        // This dims the screen behind the dialog to half strength.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        mThread = new CheckProgress(mContext);
    }

    private void NoticeRestoreCompleted()
    {
        // Only the what field is replaced, so the caller gets back its own arg and obj values.
        mMessage.what = Event.PAGE7_2_DEVICE_RESTORE_COMPLETED;
        mHandler.sendMessage(mMessage);
        onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The views exist only after onCreate runs, which happens on the first show(). The
        // handler's UI branches use these views, so StartRestoreDevice should follow show().
        setContentView(R.layout.page7_2_dialog_device_restore);

        mTextNotice = findViewById(R.id.dialog_restore_device_notice);
        mTextPercent = findViewById(R.id.dialog_restore_device_percent);
        mNegative = findViewById(R.id.buttont_cancel_dlg_restore_device);
        mProgress = findViewById(R.id.progress_dlg_restore_device);

        mLayoutProgressBar = findViewById(R.id.layout_dlg_restore_device_bar);
        mLayoutCircle = findViewById(R.id.layout_dlg_restore_device_circle);

        //Notice(Cancel) 버튼
        mNegative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button uses the same handler path as the failed checks in StartRestoreDevice
                // and the upload callbacks.
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
            }
        });
    }

    public void StartRestoreDevice()
    {
        // The backup is read from a fixed location: backup.zip in the Download folder of the
        // primary external storage. A missing directory or a missing file cancels before anything
        // starts.
        File path = new File(Environment.getExternalStorageDirectory().toString() + "/Download/");

        if (!path.exists())
        {
            Log.e("Read_DB", "No such directory : " + path.toString());
            mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
        }
        else
        {
            File file = new File(path.toString() + "/backup.zip");
            if (!file.exists())
            {
                Log.e("Read_DB", "No such file : " + file.toString());
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
            }
            else
            {
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_START_SEND);
                // This private copy lives in the app's files directory. SendBackupedFile uploads
                // the copy through a FileProvider URI.
                File files = new File(mContext.getFilesDir(), "backup_restore.zip");
                if(files.exists())
                {
                    // Files.copy without REPLACE_EXISTING fails when the target already exists, so
                    // any earlier copy is deleted first.
                    files.delete();
                }

                // Files.copy needs API 26, so nothing is copied on older versions. A failed copy
                // cancels without starting the thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    try {
                        Files.copy(file.toPath(), files.toPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("Read_DB", "No such files");
                        mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
                        return;
                    }
                }

                // The restore continues on the worker, and this method returns at once.
                mThread.start();
            }
        }
    }

    /**
     * This closes the dialog. It is a plain method, not a dismiss-listener callback.
     */
    public void onDismiss()
    {
        mDialog.dismiss();
    }

    /**
     * The worker runs two phases, upload and then status polling, and reports each step as a
     * handler message.
     */
    private class CheckProgress extends Thread
    {
        Context mContext;
        /**
         * This holds the last percent reported by the status callbacks. It starts at 0, so polling
         * goes on until a reply raises it to 90 or more or sets it below 0.
         */
        private volatile int backupPercent = 0;
        private boolean saveFile;
        /**
         * This is true from the start of run until run returns. TerminateThread sets the stop flag
         * only while it is true.
         */
        private volatile boolean isProcessing = false;
        /**
         * The UI thread and the request callbacks write these flags, and the loops in run read
         * them, which is why they are volatile.
         */
        private volatile boolean terminateThread = false;
        private volatile boolean sendDone = false;

        public CheckProgress(Context context)
        {
            mContext = context;
        }

        public void setTerminateThread(boolean b)
        {
            terminateThread = b;
        }

        public boolean isProcessing()
        {
            return isProcessing;
        }

        @Override
        public void run()
        {
            isProcessing = true;
            mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_START_SEND);
            // The stop flag is cleared before the upload starts.
            terminateThread = false;
            //Sending Restore File
            SendBackupedFile();
            // SendBackupedFile returns at once. Its callbacks set sendDone or terminateThread when
            // the upload ends, and that ends this wait loop. Until then the elapsed time is shown.
            long timeStart = System.currentTimeMillis();
            long timeEnd = 0;
            long timeSum = 0;
            while (!terminateThread && !sendDone) {
                // This is the time since the last report. Once it passes 500 ms it is added to the
                // running total and the clock restarts. For example, reports near 600 ms and 1200
                // ms show 0.6 sec and 1.2 sec.
                timeEnd = System.currentTimeMillis() - timeStart;
                if (timeEnd > 500) {
                    timeSum += timeEnd;
                    Message messag = mInternalHandler.obtainMessage();
                    messag.what = RESTORE_DIALOG_TIME;
                    messag.arg1 = (int)timeSum;
                    mInternalHandler.sendMessage(messag);
                    timeStart = System.currentTimeMillis();
                }

                try {
                    // Interrupts are only logged, so the loop ends only through the flags.
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A stop or failure during the upload leaves the flag set, so status polling is
            // skipped and the dialog is dismissed.
            if (!terminateThread) {
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_START);
            }
            while (!terminateThread) {
                // Each pass fires one asynchronous status request without waiting for it, so
                // several requests may be in flight at once. backupPercent holds whichever reply
                // arrived last.
                RestoreStatusCommand();
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 90 or more counts as finished and a negative value counts as failure.
                if (backupPercent >= 90) {
                    Log.d("Read_DB", "restore done");
                    break;
                } else if (backupPercent < 0) {
                    Log.d("Read_DB", "restore failed");
                    break;
                }
            }

            // Only a finished restore notifies the caller; a stop request or a failure only closes
            // the dialog, as the backup dialog does.
            if (terminateThread || backupPercent < 0) {
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_THREAD_DONE);
            } else {
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_DONE);
            }

            // This is cleared after the final message is posted. From then on, TerminateThread has
            // no effect.
            isProcessing = false;
        }

        public void setBackupPercent(int percent)
        {
            backupPercent = percent;
        }

    }

    private void TerminateThread()
    {
        if(null == mThread)
        {
            return;
        }

        // A stop is recorded only while run is in progress. Before start, or after run returns,
        // the call does nothing.
        if(mThread.isProcessing())
        {
            mThread.setTerminateThread(true);
        }

    }

    private void RestoreStatusCommand()
    {
        Call<BackupDevice> req;
        req = CustomHttpManager.getApiService(mDevice.getAddress()).getBackupStatusDevice(mDevice.getLocalKey());
        req.enqueue(new CustomCallback<BackupDevice>(mContext) {
            @Override
            public void onResponse(Call<BackupDevice> call, Response<BackupDevice> response) {
                // An empty reply counts as complete. The callback shows and stores 100, which ends
                // the polling loop through the 90 check.
                if (response.body() == null) {
                    Log.e("Read_DB", "RestoreStatusCommand response.body() is null");
                    Message message = mInternalHandler.obtainMessage();
                    message.arg1 = 100;
                    message.what = RESTORE_DIALOG_PERCENT;
                    mInternalHandler.sendMessage(message);

                    mThread.setBackupPercent(100);
                    return;
                }
                // The result is compared with the string "true". Any other value leaves the
                // percent unchanged, so polling simply continues.
                if (response.body().getResult().equals("true")) {
                    Log.d("Read_DB", "RestoreStatusCommand : " + response.body().getMessage());
                    // The message is turned into a JSON tree and its "percent" member is read as
                    // an int. This requires the message to serialize as an object that has that
                    // member.
                    int percent = new Gson().toJsonTree(response.body().getMessage()).getAsJsonObject().get("percent").getAsInt();
                    Message message = mInternalHandler.obtainMessage();
                    message.arg1 = percent;
                    message.what = RESTORE_DIALOG_PERCENT;
                    mInternalHandler.sendMessage(message);

                    mThread.setBackupPercent(percent);
                }
            }

            @Override
            public void onFailure(Call<BackupDevice> call, Throwable t) {
                super.onFailure(call, t);
                Log.e("Read_DB", "RestoreStatusCommand failed : " + t.toString());
                Message message = mInternalHandler.obtainMessage();
                // A failed status request is also reported as 100, so polling stops and the run
                // ends with RESTORE_DIALOG_DONE.
                message.arg1 = 100;
                message.what = RESTORE_DIALOG_PERCENT;
                mInternalHandler.sendMessage(message);

                mThread.setBackupPercent(100);
            }
        });
    }

    private void SendBackupedFile() {

        // This builds a content URI for the private copy made in StartRestoreDevice. The authority
        // must match the provider declared for the app.
        Uri file = FileProvider.getUriForFile(mContext, "com.obbelix.safepass.fileprovider", new File(mContext.getFilesDir(), "backup_restore.zip"));
        // The multipart part is named "file" and is built from the content behind the URI.
        MultipartBody.Part fileBody = FileIO.uriToMultipart(file, "file", mContext.getContentResolver());
        // A separate form field names the upload backup.zip, whatever the name of the local copy.
        MultipartBody.Part fileToNameBody = MultipartBody.Part.createFormData("file_name", "backup.zip");

        // The upload carries the device's local key, the name field and the file part. enqueue
        // returns at once, and the result arrives in the callbacks below.
        Call<ResponseBody> req = CustomHttpManager.getApiService(mDevice.getAddress()).postRestore(mDevice.getLocalKey(), fileToNameBody, fileBody);
        req.enqueue(new CustomCallback<ResponseBody>(mContext)
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                super.onResponse(call, response);
                // Success sets sendDone and every other outcome sets terminateThread, so the wait
                // loop in run always ends. An empty body or a failure also shows the cancel text.
                if (response.body() == null) {
                    Log.e("Read_DB", "Restore response.body() is null");
                    mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
                    mThread.setTerminateThread(true);
                    return;
                }
                Log.d("Read_DB", "Restore completed");
                // The callback writes the field directly instead of through a setter. Because the
                // field is volatile, the wait loop sees the change.
                mThread.sendDone = true;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                super.onFailure(call, t);
                Log.e("Read_DB", "Restore failed : " + t.toString());
                mInternalHandler.sendEmptyMessage(RESTORE_DIALOG_CANCEL);
                mThread.setTerminateThread(true);
            }
        });
    }
}
