/*
 * Edits the gate part of a ServiceSetting that arrives in the "service_setting" intent extra.
 * onCreate reads the object, InitSetting copies its six gate flags onto switches, and click
 * handlers keep the switches consistent while the user edits. Only the back button writes the
 * switches back through SaveSetting and hands the object to Page7_3_ServiceSettingActivity. The
 * gate-control switch excludes the open and close switches, and the three inhibit switches follow
 * it.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.http.ServiceSetting;
import com.obbelix.safepass.util.RouteActivity;

public class Page7_3_1_GateControlActivity extends BaseActivity {
    /**
     * Received from the calling screen, read by InitSetting without a null check and changed in
     * place by SaveSetting, so the extra must be supplied before this screen is shown.
     */
    private ServiceSetting serviceSetting;

    private Switch mSwGateControl;
    private Switch mSwGateUnregistered;
    private Switch mSwGateFever;
    private Switch mSwGateNoMask;
    private Switch mSwGateOpen;
    private Switch mSwGateClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout or view lookup when the base class reports an unsafe start, so
        // every switch field stays null.
        if(mStartedSafely == false){
            return;
        }

        Intent prevIntent = getIntent();
        serviceSetting = (ServiceSetting) prevIntent.getSerializableExtra("service_setting");
        if(serviceSetting != null) {
            Log.d("Read_DB", "Get service settings");
        }

        setContentView(R.layout.page7_3_1_activity_gate_control);
        CustomActionbar.applyActionBarWithBackAndHome(this,getString(R.string.service_setting_gate_control),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the switch states into serviceSetting before it goes into the
                        // intent, so the returned object carries this screen's edits.
                        SaveSetting();

                        Intent intent = new Intent(Page7_3_1_GateControlActivity.this,Page7_3_ServiceSettingActivity.class);
                        intent.putExtra("service_setting",serviceSetting);
                        RouteActivity.startActivity(mActivityApp,intent,true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home neither saves nor passes the setting, so edits made here are
                        // dropped on this route.
                        Intent intent = new Intent(Page7_3_1_GateControlActivity.this,Page3_MainActivity.class);
                        RouteActivity.startActivity(mActivityApp,intent,true);
                    }
                }
        );

        mSwGateControl = findViewById(R.id.sw_service_setting_gate_control);
        mSwGateUnregistered = findViewById(R.id.sw_service_setting_inhibit_unreg);
        mSwGateFever = findViewById(R.id.sw_service_setting_inhibit_fever);
        mSwGateNoMask = findViewById(R.id.sw_service_setting_inhibit_unmask);
        mSwGateOpen = findViewById(R.id.sw_service_setting_gate_open);
        mSwGateClose = findViewById(R.id.sw_service_setting_gate_close);

        // Only these three switches get handlers; the unregistered, fever and no-mask switches
        // toggle freely and are read only on save.
        mSwGateControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GateControl();
            }
        });

        mSwGateOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GateOpenControl();
            }
        });

        mSwGateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GateCloseControl();
            }
        });

        // 초기데이터 설정
        InitSetting();
    }

    /**
     * Sets checked states only; the inhibit switches keep the enabled state the layout gives them
     * until the gate-control switch is clicked.
     */
    private void InitSetting(){
        mSwGateControl.setChecked(serviceSetting.isGate_control());
        mSwGateFever.setChecked(serviceSetting.isGate_control_fever());
        mSwGateUnregistered.setChecked(serviceSetting.isGate_control_unreg());
        mSwGateNoMask.setChecked(serviceSetting.isGate_control_unmask());
        mSwGateOpen.setChecked(serviceSetting.isGate_control_open());
        mSwGateClose.setChecked(serviceSetting.isGate_control_close());
    }

    private void SaveSetting(){
        serviceSetting.setGate_control(mSwGateControl.isChecked());
        serviceSetting.setGate_control_fever(mSwGateFever.isChecked());
        serviceSetting.setGate_control_unmask(mSwGateNoMask.isChecked());
        serviceSetting.setGate_control_unreg(mSwGateUnregistered.isChecked());
        serviceSetting.setGate_control_open(mSwGateOpen.isChecked());
        serviceSetting.setGate_control_close(mSwGateClose.isChecked());
    }

    /**
     * Turning open on clears every other gate switch, and turning it off changes nothing.
     * setChecked is not a click, so clearing the gate-control switch here does not run
     * GateControl, and the inhibit switches are unchecked but keep their enabled state.
     */
    private void GateOpenControl(){
        if(mSwGateOpen.isChecked()) {
            mSwGateControl.setChecked(false);
            mSwGateUnregistered.setChecked(false);
            mSwGateFever.setChecked(false);
            mSwGateNoMask.setChecked(false);
            mSwGateClose.setChecked(false);
        }
    }

    /**
     * Mirror of GateOpenControl for the close switch; it also clears open, so after a click open
     * and close are never both on.
     */
    private void GateCloseControl(){
        if(mSwGateClose.isChecked()) {
            mSwGateControl.setChecked(false);
            mSwGateUnregistered.setChecked(false);
            mSwGateFever.setChecked(false);
            mSwGateNoMask.setChecked(false);
            mSwGateOpen.setChecked(false);
        }
    }

    /**
     * The inhibit switches follow the gate-control switch in both checked and enabled state; for
     * example, turning it on checks and enables all three. Both branches clear open and close.
     */
    private void GateControl(){
        if(mSwGateControl.isChecked()){
            mSwGateUnregistered.setChecked(true);
            mSwGateFever.setChecked(true);
            mSwGateNoMask.setChecked(true);
            mSwGateUnregistered.setEnabled(true);
            mSwGateFever.setEnabled(true);
            mSwGateNoMask.setEnabled(true);
            mSwGateOpen.setChecked(false);
            mSwGateClose.setChecked(false);
        }
        else{
            mSwGateUnregistered.setChecked(false);
            mSwGateFever.setChecked(false);
            mSwGateNoMask.setChecked(false);
            mSwGateUnregistered.setEnabled(false);
            mSwGateFever.setEnabled(false);
            mSwGateNoMask.setEnabled(false);
            mSwGateOpen.setChecked(false);
            mSwGateClose.setChecked(false);
        }
    }

    /**
     * No message type is handled, and returning false reports each one as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what)
        {
            default:
                return false;
        }
    }
}
