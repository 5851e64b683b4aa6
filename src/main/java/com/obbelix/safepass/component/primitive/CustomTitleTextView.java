/*
 * A text view whose three constructors all set the text size to 15 sp after the superclass is
 * built, so this size replaces any textSize given in XML attributes or a style.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTitleTextView extends AppCompatTextView {

    public CustomTitleTextView(Context context) {
        super(context);
        setDefaultSetting();
    }

    public CustomTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultSetting();
    }

    public CustomTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultSetting();
    }

    private void setDefaultSetting(){
        setTextSize(15);
    }
}
