/*
 * A LinearLayout with two public fields that callers fill in for each device row. Its four
 * constructors only forward to LinearLayout, so it can be built in code or inflated from XML.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CustomDeviceLinearLayout extends LinearLayout {

    public String mLocalKey;
    public ImageView mMonitorIcon;

    public CustomDeviceLinearLayout(Context context) {
        super(context);
    }

    public CustomDeviceLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDeviceLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public CustomDeviceLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
