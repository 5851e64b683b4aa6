package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.device.ThermalSensingSolution;

import java.util.ArrayList;

/**
 * Result of applying a template or schedule to several gates: lists the gates that failed (name
 * and address), or says that every gate succeeded. storageFull adds the note that a gate's
 * storage is 80% or more used. The optional click listener runs when OK is pressed, before the
 * dialog closes.
 */
public class CustomTemplateApplyResultDialog extends BaseDialog {
    private ArrayList<ThermalSensingSolution> mFailedDevices;
    private String mTitle;
    private boolean mStorageFull;
    private View.OnClickListener mOnClickListener;

    public CustomTemplateApplyResultDialog(Context context, ArrayList<ThermalSensingSolution> failedDevices, String title, boolean storageFull, View.OnClickListener onClickListener) {
        super(context);
        mDialog = this;
        mFailedDevices = failedDevices;
        mTitle = title;
        mStorageFull = storageFull;
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_template_apply_result);

        ((TextView) findViewById(R.id.txt_apply_result_dlg_title)).setText(mTitle);

        TextView body = findViewById(R.id.txt_apply_result_dlg_body);
        TextView gates = findViewById(R.id.txt_apply_result_dlg_gates);
        if (mFailedDevices.isEmpty()) {
            body.setText(R.string.new_dlg_apply_result_all_done);
            gates.setVisibility(View.GONE);
        } else {
            body.setText(R.string.new_dlg_apply_result_failed);
            // one line per failed gate: "name (address)"
            StringBuilder lines = new StringBuilder();
            for (ThermalSensingSolution device : mFailedDevices) {
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(device.getName()).append(" (").append(device.getAddress()).append(')');
            }
            gates.setText(lines.toString());
        }

        findViewById(R.id.txt_apply_result_dlg_storage).setVisibility(mStorageFull ? View.VISIBLE : View.GONE);

        Button ok = findViewById(R.id.bt_apply_result_dlg_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule screens pass no listener.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
