/*
 * Asks a device to build a backup, polls its progress, then downloads the finished archive to
 * Download/backup.zip while showing progress in the dialog. StartBackupDevice posts the backup
 * request; on a non-null reply it starts the CheckProgress worker, which calls BackupStatusCommand
 * about every 200 ms. Each status reply is posted to mInternalHandler as PERCENT, and the handler
 * writes the value back into the worker, so the UI thread and the worker share state through
 * volatile fields. At 100% the worker calls SaveBackupFile and reports elapsed time until that
 * download raises the terminate flag. Success ends in DONE, which forwards the caller's Message;
 * cancel or failure ends in THREAD_DONE, which only dismisses.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.http.BackupDevice;
import com.obbelix.safepass.http.CustomCallback;
import com.obbelix.safepass.http.CustomHttpManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import retrofit2.Call;
import retrofit2.Response;

public class CustomDeviceBackupDialog extends Dialog {

    /**
     * Message codes for mInternalHandler. DONE notifies the caller and closes the dialog, while
     * THREAD_DONE only closes it.
     */
    private static final int BACKUP_DIALOG_DONE = 0;
    private static final int BACKUP_DIALOG_START = 1;
    private static final int BACKUP_DIALOG_PERCENT = 2;
    private static final int BACKUP_DIALOG_CANCEL = 3;
    private static final int BACKUP_DIALOG_THREAD_DONE = 4;
    private static final int BACKUP_DIALOG_START_FILE = 5;
    private static final int BACKUP_DIALOG_TIME = 6;

    private Context mContext;
    private Activity mApp;
    private Button mNegative;
    private Handler mHandler;

    private CheckProgress mThread;
    /**
     * Supplied by the caller. Its what field is overwritten with the completion event before it is
     * sent to mHandler.
     */
    private Message mMessage;
    private Dialog mDialog;
    private ProgressBar mProgress;
    private TextView mTextNotice;
    private TextView mTextPercent;
    private LinearLayout mLayoutProgressBar;
    private LinearLayout mLayoutCircle;
    private ThermalSensingSolution mDevice;

    public CustomDeviceBackupDialog(Context context, Activity app, Handler handler, Message msg, ThermalSensingSolution device) {
        super(context);
        mContext = context;
        mApp = app;
        mHandler = handler;
        mMessage = msg;
        mDialog = this;
        mDevice = device;

        // Dims the content behind the dialog to 50%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        // file check
        final File baseDirectory = Environment.getExternalStorageDirectory();
        // If Download or Download/tsb_app.apk is missing, this only logs and calls dismiss();
        // construction goes on and the worker is still created.
        File file = new File(baseDirectory.toString() + "/Download/");
        if (file.exists() == false) {
            Log.e("Read_DB", "No such directory : " + file.toString());
            dismiss();
        }

        file = new File(file.toString() + "/tsb_app.apk");
        if (file.exists() == false) {
            Log.e("Read_DB", "No such file : " + file.toString());
            dismiss();
        }

        // Passing true makes the worker download the archive once the device reports 100%. A
        // Thread can be started only once, so StartBackupDevice can start it successfully only
        // once per dialog.
        mThread = new CheckProgress(mContext, true);
    }

    private void NoticeBackupCompleted() {
        mMessage.what = Event.PAGE7_2_DEVICE_BACKUP_COMPLETED;
        mHandler.sendMessage(mMessage);
        onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page7_2_dialog_device_backup);
        mTextNotice = findViewById(R.id.dialog_backup_device_notice);
        mTextPercent = findViewById(R.id.dialog_backup_device_percent);
        mNegative = findViewById(R.id.buttont_cancel_dlg_backup_device);
        mProgress = findViewById(R.id.progress_dlg_backup_device);
        mLayoutProgressBar = findViewById(R.id.layout_dlg_backup_device_bar);
        mLayoutCircle = findViewById(R.id.layout_dlg_backup_device_circle);

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is posted through the handler rather than handled inline, so it runs on
                // the same thread and in the same queue as the worker's progress messages.
                mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_CANCEL);
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    public void StartBackupDevice() {
        Call<BackupDevice> call;
        // The request is authenticated with the device's local key. Only a reply with a non-null
        // body starts the worker; a null body or a failure hides the progress bar and leaves the
        // dialog open.
        call = CustomHttpManager.getApiService(mDevice.getAddress()).postBackupDevice(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<BackupDevice>(mContext) {
            @Override
            public void onResponse(Call<BackupDevice> call, Response<BackupDevice> response) {
                if (response.body() == null) {
                    Log.e("Read_DB", "Backup response.body() is null");
                    mProgress.setVisibility(View.INVISIBLE);
                    return;
                }

                Log.d("Read_DB", "Backup Done : " + response.body().getMessage());
                mThread.start();
            }

            @Override
            public void onFailure(Call<BackupDevice> call, Throwable t) {
                super.onFailure(call, t);
                Log.e("Read_DB", "Backup failed : " + t.toString());
                mProgress.setVisibility(View.INVISIBLE);
                return;
            }
        });
    }

    private void TerminateInternalThread()
    {
        // Acts only while the worker's run() is in progress. Setting cancelled as well as the
        // terminate flag makes the worker end with THREAD_DONE rather than DONE.
        if (mThread == null) {
            return;
        }

        if (mThread.isProcessing() == true) {
            mThread.cancelled = true;
            mThread.setTerminateThread(true);
        }
    }

    /*
    1. 백업 파일 save 요청
      - 백업 파일(*.zip) 다운로드
     */
    private void SaveBackupFile() {
        // Switches the dialog from the percent bar to the spinner before the download request goes
        // out.
        mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_START_FILE);
        Call<BackupDevice> call;
        call = CustomHttpManager.getApiService(mDevice.getAddress()).getBackupFileDevice(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<BackupDevice>(mContext) {
            @Override
            public void onResponse(Call<BackupDevice> call, Response<BackupDevice> response) {
                if (response.body() == null) {
                    Log.e("Read_DB", "SaveBackupFile response.body() is null");
                    mThread.saveFailed = true;
                    mThread.setTerminateThread(true);
                    return;
                }

                // mkdir creates only the Download level itself. Any earlier backup.zip is deleted,
                // so each run replaces the previous archive.
                final File baseDirectory = Environment.getExternalStorageDirectory();
                File file = new File(baseDirectory.toString() + "/Download/");
                if (file.exists() == false)
                    file.mkdir();

                file = new File(file.toString() + "/backup.zip");
                if (file.exists() == true)
                    file.delete();

                // The reply's message is expected to be the archive as Base64 text. It is decoded
                // in one go, so the whole file is held in memory before writing.
                byte[] buffer = Base64.decode(((String) response.body().getMessage()).getBytes(), Base64.DEFAULT);
                Log.d("Read_DB", "save size = " + buffer.length);

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        bos.write(buffer);
                    } finally {
                        bos.close();
                        fos.close();
                    }
                } catch (java.io.FileNotFoundException e) {
                    e.printStackTrace();
                    mThread.saveFailed = true;
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                    mThread.saveFailed = true;
                }
                // Set whether or not the write succeeded. This ends the worker's timing loop,
                // which sends DONE only after a successful save. The null-body and failure paths
                // end it the same way.
                mThread.setTerminateThread(true);
            }

            @Override
            public void onFailure(Call<BackupDevice> call, Throwable t) {
                super.onFailure(call, t);
                Log.e("Read_DB", "SaveBackupFile failed : " + t.toString());
                mThread.saveFailed = true;
                mThread.setTerminateThread(true);
            }
        });
    }

    /**
     * Each call sends one independent status request. Only replies whose result is the string
     * "true" produce a PERCENT message; other replies and failures are dropped, and polling simply
     * continues.
     */
    private void BackupStatusCommand() {
        Call<BackupDevice> call;
        call = CustomHttpManager.getApiService(mDevice.getAddress()).getBackupStatusDevice(mDevice.getLocalKey());
        call.enqueue(new CustomCallback<BackupDevice>(mContext) {
            @Override
            public void onResponse(Call<BackupDevice> call, Response<BackupDevice> response) {
                if (response.body() == null) {
                    Log.e("Read_DB", "Backup response.body() is null");
                    return;
                }

                if (response.body().getResult().equals("true") == true) {
                    Gson gson = new Gson();
                    // Gson converts the message object into a JSON tree, which must be an object
                    // with an integer "percent" member.
                    JsonObject json = gson.toJsonTree(response.body().getMessage()).getAsJsonObject();
                    int percent = json.get("percent").getAsInt();
                    Message msg = mInternalHandler.obtainMessage();
                    msg.arg1 = percent;
                    msg.what = BACKUP_DIALOG_PERCENT;
                    mInternalHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<BackupDevice> call, Throwable t) {
                super.onFailure(call, t);
                Log.e("Read_DB", "Backup failed : " + t.toString());
                return;
            }
        });
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the dialog, so all view
     * updates below run there even when messages come from the worker thread.
     */
    Handler mInternalHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == BACKUP_DIALOG_DONE) {
                NoticeBackupCompleted();
            }
            else if (msg.what == BACKUP_DIALOG_START) {
                mLayoutProgressBar.setVisibility(View.VISIBLE);
                mLayoutCircle.setVisibility(View.GONE);
                mTextNotice.setText(R.string.txt_dlg_backup_device_status_make_file);
                mTextPercent.setText(String.format("0%%"));
                mProgress.setProgress(0);
            }
            else if (msg.what == BACKUP_DIALOG_START_FILE) {
                mLayoutProgressBar.setVisibility(View.GONE);
                mLayoutCircle.setVisibility(View.VISIBLE);
                mTextNotice.setText(R.string.txt_dlg_backup_device_status_receive_file);
            }
            else if (msg.what == BACKUP_DIALOG_PERCENT) {
                // Writing the value into the worker is what lets its loop see 100 or a negative
                // value. Example: arg1 37 shows "37%" and sets the bar to 37.
                int percent = msg.arg1;
                mThread.setBackupPercent(percent);
                mTextPercent.setText(String.format("%d%%", percent));
                mProgress.setProgress(percent);
            }
            else if (msg.what == BACKUP_DIALOG_TIME) {
                // arg1 holds milliseconds. Example: 1507 becomes 1.507f and shows as "1.5 sec".
                int time = msg.arg1;
                float fTime = (float)time / 1000.0f;
                mTextPercent.setText(String.format("%.1f sec", fTime));
            }
            else if (msg.what == BACKUP_DIALOG_CANCEL) {
                mTextNotice.setText(R.string.txt_dlg_sw_update_cancel);
                mTextPercent.setText(String.format("0%%"));
                mProgress.setProgress(0);

                // The worker then sends THREAD_DONE, which dismisses without notifying the caller.
                // Without a running worker the dialog is dismissed here, and a worker started
                // later ends at once.
                TerminateInternalThread();
                if (!mThread.isAlive()) {
                    mThread.cancelled = true;
                    mThread.setTerminateThread(true);
                    onDismiss();
                }
                mLayoutProgressBar.setVisibility(View.GONE);
                mLayoutCircle.setVisibility(View.GONE);
            }
            else if (msg.what == BACKUP_DIALOG_THREAD_DONE) {
                onDismiss();
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private class CheckProgress extends Thread
    {
        /**
         * Written on the handler's thread by PERCENT messages and read by the polling loop;
         * volatile makes each new value visible to the worker.
         */
        private volatile int backupPercent = 0;
        private volatile boolean isProcessing = false;
        /**
         * The single stop signal for both loops in run(). It is raised by cancel and by the
         * download callbacks.
         */
        private volatile boolean terminateThread = false;
        /**
         * Set by any download failure path and checked after the download loop, so a failed save
         * ends in THREAD_DONE rather than DONE.
         */
        private volatile boolean saveFailed = false;
        private volatile boolean cancelled = false;
        private boolean saveFile;

        Context mContext;

        public void setBackupPercent(int percent) {
            backupPercent = percent;
        }

        public CheckProgress(Context context, boolean use) {
            mContext = context;
            saveFile = use;
        }

        public void setTerminateThread(boolean flag) {
            terminateThread = flag;
        }

        public boolean isProcessing() {
            return isProcessing;
        }

        @Override
        public void run() {
            long startTimeInMs;
            long endTimeInMs;
            long diffTimeInMs;

            long diffTimeDown;

            // Marked before START is sent, so a cancel that arrives during polling finds the
            // worker active and can stop it.
            isProcessing = true;
            mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_START);

            while (terminateThread == false) {
                // Each pass sends one status request and then sleeps 200 ms. backupPercent
                // reflects the last reply the handler has processed, which may lag by a poll or
                // more.
                BackupStatusCommand();

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A negative percent leaves the loop as well, and the download step below is
                // skipped.
                if (backupPercent >= 100) {
                    Log.d("Read_DB", "file done");
                    break;
                }
                else if (backupPercent < 0) {
                    Log.d("Read_DB", "file failed");
                    break;
                }
            }

            // True here when the flag was raised during polling, which is the cancel path, or
            // when the device reported a failure.
            if (terminateThread == true || backupPercent < 0)
            {
                mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_THREAD_DONE);
            }
            else
            {
                if (saveFile == true) {
                    // The flag is reset because the download loop reuses it as its end signal, and
                    // the SaveBackupFile callbacks raise it again when they finish.
                    terminateThread = false;
                    SaveBackupFile();

                    // calculate receiving time
                    startTimeInMs = System.currentTimeMillis();
                    diffTimeDown = 0L;
                    while (terminateThread == false) {
                        endTimeInMs = System.currentTimeMillis();
                        diffTimeInMs = (endTimeInMs - startTimeInMs);
                        // Elapsed time is added in slices longer than 500 ms. Example: slices of
                        // 503 ms and 504 ms give 1007, which shows as "1.0 sec".
                        if (diffTimeInMs > 500) {
                            diffTimeDown += diffTimeInMs;
                            Message msg = mInternalHandler.obtainMessage();
                            msg.what = BACKUP_DIALOG_TIME;
                            msg.arg1 = (int)diffTimeDown;
                            mInternalHandler.sendMessage(msg);
                            startTimeInMs = System.currentTimeMillis();
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (saveFailed || cancelled)
                        mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_THREAD_DONE);
                    else
                        mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_DONE);
                }
                else
                    mInternalHandler.sendEmptyMessage(BACKUP_DIALOG_DONE);
            }

            // After this, TerminateInternalThread does nothing, and the cancel handler takes its
            // own dismiss branch once the thread is no longer alive.
            isProcessing = false;
        }
    }
}
