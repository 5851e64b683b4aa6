/*
 * Lets the user send a measurement spreadsheet by email with a progress dialog. Pressing send
 * checks the address, optionally saves it in preferences, writes a header-only .xls file to the
 * app's private files directory and starts a background thread that mails it as an attachment. A
 * Timer started in onCreate ticks every 100 ms and advances the dialog while the isSending flag is
 * set. The mail thread posts a completion message back through mHandle, and handleMessage clears
 * the flag. The timer task and handleMessage both lock on the activity instance so progress
 * updates never interleave.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomProgressDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.GMailSender;
import com.obbelix.safepass.util.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class Page7_3_3_SendQRDataActivity extends BaseActivity {

    private TextView mTextSendQRData;
    private TextView mTextSendQRData1;
    private CheckBox mCheckSaveEmail;
    private EditText mEditEmailAddress;
    private Button mButtonSend;

    private Timer sendMailTimer;
    private int sendMailProgress;
    private CustomProgressDialog customProgressDialog;

    /**
     * Read by the timer thread and written on the UI thread; declared volatile and also guarded by
     * the activity's monitor together with sendMailProgress.
     */
    private volatile boolean isSending;


    @Override
    public boolean handleMessage(Message msg) {
        // Return value is false in every case, so the message is not marked as consumed by this
        // method.
        switch (msg.what) {
            case Event.Page7_3_SEND_QR_DATA_FAILED:
                Log.d("Read_DB", "dlg ok");
                break;

            case Event.PAGE7_3_SEND_EMAIL_COMPLETED:
                String errText = (String)msg.obj;
                Log.d("Read_DB", "Send sent with error = " + errText);
                synchronized (Page7_3_3_SendQRDataActivity.this) {
                    isSending = false;
                    // Passes 101, one past the 100 cap the timer enforces, so the dialog can tell
                    // a finished send from a send still running. Clearing isSending under the same
                    // lock means no later timer tick can overwrite this value.
                    customProgressDialog.SetProgress(101);
                }
                break;
        }
        return false;
    }

    // Send mail progress timer task
    TimerTask sendMailTT = new TimerTask() {
        @Override
        public void run() {
            synchronized (Page7_3_3_SendQRDataActivity.this) {
                // The task runs for the whole life of the screen, so ticks while nothing is being
                // sent return here without touching the dialog.
                if(!isSending) return;
                sendMailProgress++;
                // One step per 100 ms tick reaches the cap after about 10 seconds; a slower send
                // then shows 100 until the completion message arrives.
                if(sendMailProgress >= 100)
                {
                    sendMailProgress = 100;
                }
                customProgressDialog.SetProgress(sendMailProgress);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports an unsafe start, the screen is left without a layout and
        // without the timer.
        if (!mStartedSafely) {
            return;
        }
        setContentView(R.layout.page7_3_3_activity_send_qr_data);

        CustomActionbar.applyActionBarWithBackAndHome(Page7_3_3_SendQRDataActivity.this, getString(R.string.service_setting_send_qr_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page7_3_3_SendQRDataActivity.this.startActivity(new Intent(Page7_3_3_SendQRDataActivity.this, Page7_3_ServiceSettingActivity.class));
                Page7_3_3_SendQRDataActivity.this.overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Page7_3_3_SendQRDataActivity.this.startActivity(new Intent(Page7_3_3_SendQRDataActivity.this, Page3_MainActivity.class));
                Page7_3_3_SendQRDataActivity.this.overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        });

        mTextSendQRData = findViewById(R.id.text_send_qr_data);
        mTextSendQRData1 = findViewById(R.id.text_send_qr_data_des);
        mCheckSaveEmail = findViewById(R.id.check_qr_data_email);
        mEditEmailAddress = findViewById(R.id.edit_qr_data_email_address);
        mButtonSend = findViewById(R.id.button_send_qr_data);

        mTextSendQRData.setText(mContext.getString(R.string.txt_qr_data));
        mTextSendQRData1.setText(mContext.getString(R.string.txt_qr_data_info));
        // The saved address is only pre-filled when the stored value is not the empty string.
        if(!Preference.getString(mContext, "save_qr_email_address").equals(""))
            mEditEmailAddress.setText(Preference.getString(mContext, "save_qr_email_address"));

        // send email button
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendEmail();
            }
        });

        // Created before the timer starts, because the first tick runs with zero delay and would
        // otherwise find no dialog to update.
        customProgressDialog = new CustomProgressDialog(mContext, mHandle);
        // timer and time task start
        sendMailTimer = new Timer();
        sendMailTimer.schedule(sendMailTT, 0, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, and the same TimerTask cannot be scheduled
        // again; the timer is only ever created in onCreate.
        sendMailTimer.cancel();
    }

    private void SendEmail()
    {
        // Only exactly empty text is rejected here; any other text is passed on unchanged and
        // validated later by the mail layer.
        if(mEditEmailAddress.getText().toString().equals(""))
        {
            Message message = mHandle.obtainMessage();
            message.what = Event.Page7_3_SEND_QR_DATA_FAILED;
            new CustomBasicStatusDialog(mContext, mHandle, message, "", "Please enter email address").show();
        }
        else{
            // 이메일 주소 저장이 선택된 경우에만 저장, 전송은 항상
            if(mCheckSaveEmail.isChecked())
            {
                Preference.setString(mContext, "save_qr_email_address", mEditEmailAddress.getText().toString());
            }
            SendMailTo(mEditEmailAddress.getText().toString());
        }
    }
    /**
     * Resets progress and sets isSending before the file is written and the thread starts, so the
     * timer animates while both of these run.
     */
    private void SendMailTo(String yourID)
    {
        // 메일 보낼 파일 정하고 엑셀로 저장해서 전송하도록 하자
        String sendMailFilePathName = mContext.getFilesDir().getPath();
        String sendMailFileName;

        // SendMailProgress 보여야 함
        sendMailProgress = 0;
        customProgressDialog.show();
        isSending = true;

        Date date = new Date();
        // Second resolution, for example measurement_list_yyyy_MM_dd_HH_mm_ss.xls; two sends in
        // the same second produce the same name, and MakeExcelFile deletes the earlier file first.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        sendMailFileName = "measurement_list_" + dateFormat.format(date);
        sendMailFileName += ".xls";

        Log.d("Read_DB", "send file : " + sendMailFilePathName + ", " + sendMailFileName);

        // Runs on the UI thread. Write errors are only logged, so the mail thread is started even
        // if no file was produced.
        MakeExcelFile(sendMailFilePathName, sendMailFileName);
        // Setters below must all run before start(), since the thread reads these fields only
        // inside run().
        SendEmailThread sndMailThread = new SendEmailThread("sender@mail.example", "YOUR_PASSWORD", yourID);
        sndMailThread.setTitle("Measurement data : " +sendMailFileName);
        sndMailThread.setMessage("Please refer to the attached");
        sndMailThread.setFileName(sendMailFileName);
        // Must match the directory and name MakeExcelFile wrote to.
        sndMailThread.setFilePath(sendMailFilePathName + "/" + sendMailFileName);
        sndMailThread.start();
    }

    /**
     * Builds a single-sheet workbook containing only a header row of nine localized column titles.
     */
    private void MakeExcelFile(String filePathName, String filename)
    {
        // 엑셀 파일 여기다 생성
        String[] COLUMNs = {
                getString(R.string.txt_history_excel_id),
                getString(R.string.txt_history_excel_gate_name),
                getString(R.string.txt_history_excel_person_id),
                getString(R.string.txt_history_excel_name),
                getString(R.string.txt_history_excel_temperature),
                getString(R.string.txt_history_excel_mask),
                getString(R.string.txt_history_excel_qr),
                getString(R.string.txt_history_excel_face),
                getString(R.string.txt_history_excel_date)
        };

        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Measurement");

        // 첫번째 라인에 컬럼명을 넣어준다.
        Row row = sheet.createRow(0);
        Cell cell;
        cell = row.createCell(0);
        cell.setCellValue(COLUMNs[0]);

        cell = row.createCell(1);
        cell.setCellValue(COLUMNs[1]);

        cell = row.createCell(2);
        cell.setCellValue(COLUMNs[2]);

        cell = row.createCell(3);
        cell.setCellValue(COLUMNs[3]);

        cell = row.createCell(4);
        cell.setCellValue(COLUMNs[4]);

        cell = row.createCell(5);
        cell.setCellValue(COLUMNs[5]);

        cell = row.createCell(6);
        cell.setCellValue(COLUMNs[6]);

        cell = row.createCell(7);
        cell.setCellValue(COLUMNs[7]);

        cell = row.createCell(8);
        cell.setCellValue(COLUMNs[8]);

        // 파일이 생성되어야 할 경로를 File 객체로 생성한다.
        File xlsFile = new File(filePathName, filename);
        // Removes a same-named file left by a send within the same second.
        if(xlsFile.exists()) xlsFile.delete();

        // 위에서 생성한 File 객체를 참조하며,
        // 기존의 파일이 없는 경우에는 파일을 새로 생성하는 FileOutputStream 객체를 생성한다.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(xlsFile);
            // FileOutputStream 객체를 참조하는 Workbook 객체를 write 한다.
            workbook.write(fos);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Read_DB", "excel file creation error : " + e.toString());
        } finally {
            // The stream is closed before the workbook, and both closes run whether or not the
            // write succeeded.
            try {
                if (fos != null) fos.close();
                workbook.close();
            } catch (IOException e) {
                Log.e("Read_DB", "excel file close error : " + e.toString());
            }
        }
    }

    private class SendEmailThread extends Thread
    {
        private String myID;
        private String myPassword;
        private String yourID;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String filePath) {
            FilePath = filePath;
        }

        private String title;
        private String message;
        private String FilePath;
        private String FileName;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }


        /**
         * Holds the sender account, its password and the recipient; title, body and attachment are
         * set afterwards through the setters.
         */
        public SendEmailThread(String myID, String myPassword, String yourID)
        {
            this.myID = myID;
            this.myPassword = myPassword;
            this.yourID = yourID;
        }
        @Override
        public void run() {
            // Preset to a fixed Korean error text, so an empty string is sent to the handler only
            // when sendMailWithFile returns normally.
            String retStr = "이메일 형식이 잘못되었습니다.";
            try {
                GMailSender gMailSender = new GMailSender(myID, myPassword);
                gMailSender.sendMailWithFile(title, message,yourID,FilePath, FileName);
                Log.d("Read_DB", "Mail sent");
                retStr = "";
            }
            catch (SendFailedException sendFailedException) {
                Log.e("Read_DB","이메일 형식이 잘못되었습니다.");
                retStr = "이메일 형식이 잘못되었습니다.";
            }
            catch (MessagingException e) {
                retStr = e.toString();
                Log.e("Read_DB","인터넷 연결을 확인해주십시오. " +e.toString());
            }
            catch (Exception e) {
                retStr = e.toString();
                e.printStackTrace();
                Log.e("Read_DB", "Send mail error : " + e.toString());
            }

            // The message is posted on every path, which is what clears isSending; skipping it
            // would leave the dialog at 100 and the timer inactive.
            Message message = mHandle.obtainMessage();
            message.obj = retStr;
            message.what = Event.PAGE7_3_SEND_EMAIL_COMPLETED;
            mHandle.sendMessage(message);
        }
    }
}
