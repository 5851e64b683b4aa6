/*
 * Shows the progress of a counted job as a bar plus "current / total" text. The total is fixed at
 * construction and becomes the bar's maximum in onCreate.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomPdfConversionProgressDialog extends BaseDialog{

    private int currentCount = 0;
    private int totalCount;
    private ProgressBar mProgressBar;
    private TextView tvStatus;

    public CustomPdfConversionProgressDialog(Context context, int totalCount) {
        super(context);
        this.totalCount = totalCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pdf_progress);
        mProgressBar = findViewById(R.id.pdf_dlg_progress);
        tvStatus = findViewById(R.id.pdf_dialog_progress_status);
        mProgressBar.setMax(totalCount);

        setStatus(0);
    }

    /**
     * Needs the views found in onCreate, so call it only after the dialog is created. For example,
     * 3 with a total of 12 shows "3 / 12".
     */
    public void setStatus(int currentCount) {
        this.currentCount = currentCount;
        mProgressBar.setProgress(currentCount);
        tvStatus.setText(currentCount + " / " + totalCount);
    }

}
