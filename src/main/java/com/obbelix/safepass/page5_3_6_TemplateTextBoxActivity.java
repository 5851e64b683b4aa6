/*
 * Lets the user edit a display template's text box: its string, its text colour and one of five
 * fonts. onCreate chooses the template from the global device data set, by id when the "modify"
 * extra is true and otherwise the last display template. It then wires three action bar listeners,
 * fills the font spinner, restores any stored text, colour and font, and attaches a colour picker.
 * The EditText's current text colour is the shared state: the picker and the reset listener write
 * it, and the save listener reads it back into the template's TextBox. Both the first and the save
 * listener then leave for the modify screen or create step 3, chosen by the same flag.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.res.ResourcesCompat;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.RouteActivity;
import com.skydoves.colorpickerview.ActionMode;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.util.ArrayList;

public class page5_3_6_TemplateTextBoxActivity extends BaseActivity {

    private LinearLayout mColorPicker;
    private ColorPickerView mPiker;
    private EditText mEditTextBox;
    private Spinner mFamily;
    private DisplayTemplate mDisplayTemplate;
    private boolean isModify;
    private int templateId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base activity did not start safely, onCreate stops here, before the layout, the
        // template lookup or any view is set up.
        if (!mStartedSafely)
            return;

        final Intent intent = getIntent();
        isModify = intent.getBooleanExtra("modify", false);
        // Defaults to 0 when the extra is absent; it is only read when isModify is true.
        templateId = getIntent().getIntExtra("templateId", 0);
        setContentView(R.layout.page5_3_6_activity_template_text_box);

        // Modify mode edits a stored template by id, while create mode keeps working on the last
        // display template from the creation flow.
        if (isModify) {
            mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(templateId);
        } else {
            mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();
        }

        // Three listeners are passed in order: the first leaves without writing anything, the
        // second resets the field and the third saves into the template.
        CustomActionbar.applyActionBarTemplateTextBoxActivity(this, getString(R.string.txt_text_box), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The modify screen gets the same templateId back, so it can show the template
                // that was being edited.
                if (isModify) {
                    final Intent subIntent = new Intent(page5_3_6_TemplateTextBoxActivity.this, page5_3_5_TemplateModifyActivity.class);
                    subIntent.putExtra("templateId", templateId);
                    RouteActivity.startActivity(mActivityApp, subIntent, true);
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(page5_3_6_TemplateTextBoxActivity.this, page5_3_4_TemplateCreateStep3Activity.class), true);
                }
            }
        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset clears the text and sets both the field colour and the picker
                        // colour back to R.color.main; the selected font is left unchanged.
                        mEditTextBox.setText("");
                        mEditTextBox.setTextColor(getColor(R.color.main));
                        mPiker.setInitialColor(getColor(R.color.main));
                    }
                },
                new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An existing TextBox is updated in place, so fields not set here, such as its
                // size, are kept; a new one is built only when the template has none.
                if (mDisplayTemplate.mTextBox != null) {
                    mDisplayTemplate.mTextBox.mStr = mEditTextBox.getText().toString();
                    mDisplayTemplate.mTextBox.mColor = mEditTextBox.getCurrentTextColor();
                } else {
                    mDisplayTemplate.mTextBox = new DisplayTemplate.TextBox(mEditTextBox.getText().toString(), mEditTextBox.getCurrentTextColor());
                }

                // Spinner positions follow the list order built below (0 is nanum_gothic to 4 is
                // nanum_pen); any other position, such as no selection, falls back to
                // nanum_gothic.
                String fontFamily = "nanum_gothic";
                if (mFamily.getSelectedItemPosition() == 0) {
                    fontFamily = "nanum_gothic";
                } else if (mFamily.getSelectedItemPosition() == 1) {
                    fontFamily = "nanum_gothic_bold";
                } else if (mFamily.getSelectedItemPosition() == 2) {
                    fontFamily = "nanum_gothic_eco";
                } else if (mFamily.getSelectedItemPosition() == 3) {
                    fontFamily = "nanum_brush";
                } else if (mFamily.getSelectedItemPosition() == 4) {
                    fontFamily = "nanum_pen";
                }
                mDisplayTemplate.mTextBox.mFamily = fontFamily;
                // A size of 0 is replaced by 0.2 for both mSize and mDeviceSize; a nonzero size,
                // for example 0.35 on an existing box, is left alone.
                if (mDisplayTemplate.mTextBox.mSize == 0) {
                    mDisplayTemplate.mTextBox.mSize = 0.2f;
                    mDisplayTemplate.mTextBox.mDeviceSize = 0.2f;
                }

                // After saving, navigation matches the first listener, so the caller screen sees
                // the updated template object.
                if (isModify) {
                    final Intent subIntent = new Intent(page5_3_6_TemplateTextBoxActivity.this, page5_3_5_TemplateModifyActivity.class);
                    subIntent.putExtra("templateId", templateId);
                    RouteActivity.startActivity(mActivityApp, subIntent, true);
                } else {
                    RouteActivity.startActivity(mActivityApp, new Intent(page5_3_6_TemplateTextBoxActivity.this, page5_3_4_TemplateCreateStep3Activity.class), true);
                }
            }
        });

        // The action bar listeners above read this field only when clicked, which happens after
        // onCreate has assigned it here.
        mEditTextBox = findViewById(R.id.edit_text_box);

        mFamily = findViewById(R.id.text_family);
        final ArrayList<String> fontFamilyList = new ArrayList<String>();
        final ArrayAdapter<String> fontFamilyAdater = new ArrayAdapter<String>(mContext, R.layout.custom_spinner_item, fontFamilyList);
        // The insertion order fixes the spinner positions that the save mapping, the restore block
        // and the selection listener all rely on, so all four must change together.
        fontFamilyList.add("nanum_gothic");
        fontFamilyList.add("nanum_gothic_bold");
        fontFamilyList.add("nanum_gothic_eco");
        fontFamilyList.add("nanum_brush");
        fontFamilyList.add("nanum_pen");
        fontFamilyAdater.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        mFamily.setAdapter(fontFamilyAdater);

        // Tapping anywhere on the font row opens the spinner's dropdown.
        findViewById(R.id.layout_text_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFamily.performClick();
            }
        });

        // Restores the stored font. Example: a family of "nanum_brush" gives position 3 and the
        // brush typeface. A missing TextBox or an unknown family gives position 0 and
        // nanum_gothic.
        Typeface typeface = null;
        int selected = 0;
        if (mDisplayTemplate.mTextBox == null) {
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
        } else if ("nanum_gothic".equals(mDisplayTemplate.mTextBox.mFamily)) {
            selected = 0;
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
        } else if ("nanum_gothic_bold".equals(mDisplayTemplate.mTextBox.mFamily)) {
            selected = 1;
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_bold);
        } else if ("nanum_gothic_eco".equals(mDisplayTemplate.mTextBox.mFamily)) {
            selected = 2;
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_eco);
        } else if ("nanum_brush".equals(mDisplayTemplate.mTextBox.mFamily)) {
            selected = 3;
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_brush);
        } else if ("nanum_pen".equals(mDisplayTemplate.mTextBox.mFamily)) {
            selected = 4;
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_pen);
        } else {
            typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
        }

        mEditTextBox.setTypeface(typeface);
        // The spinner position is set before its listener is attached below, so the initial font
        // comes from this restore block.
        mFamily.setSelection(selected);

        // Changing the font only updates the preview typeface; the family name reaches the
        // template only when the save listener runs.
        mFamily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Typeface typeface = null;
                if (position == 0) {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
                } else if (position == 1) {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_bold);
                } else if (position == 2) {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic_eco);
                } else if (position == 3) {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_brush);
                } else if (position == 4) {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_pen);
                } else {
                    typeface = ResourcesCompat.getFont(mContext, R.font.nanum_gothic);
                }

                // An unknown position falls back to nanum_gothic, matching the default used when
                // saving.
                mEditTextBox.setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the stored string and colour, or an empty field in R.color.main for a template
        // without a text box.
        if (mDisplayTemplate.mTextBox != null) {
            mEditTextBox.setText(mDisplayTemplate.mTextBox.mStr);
            mEditTextBox.setTextColor(mDisplayTemplate.mTextBox.mColor);
        } else {
            mEditTextBox.setTextColor(getColor(R.color.main));
        }

        mColorPicker = findViewById(R.id.layout_color_picker);
        final AlphaSlideBar mAlphaSlideBar = findViewById(R.id.alphaSlideBar);
        final BrightnessSlideBar mBrightnessSlide = findViewById(R.id.brightnessSlide);
        // Built after the field colour is set, so the picker starts on the stored colour.
        // ActionMode.LAST makes it report a colour when the touch ends, not on every move.
        mPiker = new ColorPickerView.Builder(mContext).setActionMode(ActionMode.LAST)
                .setAlphaSlideBar(mAlphaSlideBar)
                .setInitialColor(mEditTextBox.getCurrentTextColor())
                .setBrightnessSlideBar(mBrightnessSlide).build();
        // Each chosen colour goes straight into the EditText, where the save listener later reads
        // it with getCurrentTextColor.
        mPiker.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                // we can get the current selected color as an ARGB int value, and the fromUser which means if the user has selected the color or code set the color.

                mEditTextBox.setTextColor(color);
            }
        });

        // The picker is built in code rather than in the layout, so it is given full-size
        // parameters and added to its container here.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPiker.setLayoutParams(layout);
        mColorPicker.addView(mPiker);
    }
}
