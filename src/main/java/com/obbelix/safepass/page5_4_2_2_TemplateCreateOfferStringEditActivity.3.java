package com.obbelix.safepass;

import android.text.InputFilter;
import android.widget.EditText;
import com.obbelix.safepass.template.DisplayTemplate;

/**
 * Edit screen for a template's offer strings. The setup below reads mDisplayTemplateClone, so that
 * field must be assigned before the setup runs.
 */
public class page5_4_2_2_TemplateCreateOfferStringEditActivity extends BaseActivity {
    //テンプレートデータ
    private DisplayTemplate mDisplayTemplateClone;

    // Limits width and input length of the offer menu fields for layout types 22, 23 and 24
    private void makeJaEditViewSetting() {

        // The content view must already be inflated and mDisplayTemplateClone must be non-null.
        // findViewById returns null for an id that is absent from the current layout, and the next
        // call on it then throws NullPointerException. Any layout type other than 22, 23 or 24
        // leaves every field with its XML settings.
        if (mDisplayTemplateClone.layout_type == 22) {
            {
                // Type 22 configures menu1 to menu12. Higher-numbered fields are never touched
                // here, so they keep whatever limits the layout XML gives them.
                int maxLength = 20;
                // One filter array is shared by every field below. LengthFilter holds only its
                // limit, so each field gets the same independent 20-character cap.
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                EditText editText = null;
                editText = findViewById(R.id.main_offer1_menu1);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu11);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu12);
                editText.setMaxEms(20);

                // setEms sets both the minimum and the maximum width. After this each field is
                // exactly 20 ems wide, whatever the earlier max-ems call set.
                editText = findViewById(R.id.main_offer1_menu1);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu11);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu12);
                editText.setEms(20);


                // setFilters replaces the whole filter list, which drops any maxLength or other
                // filter declared in XML. The cap counts UTF-16 chars, so pasting 25 characters
                // keeps only the first 20. Text already in a field is not re-checked, so strings
                // loaded before this call keep their full length. Only later setText calls or
                // typing are cut.
                editText = findViewById(R.id.main_offer1_menu1);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu11);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu12);
                editText.setFilters(filterArray);
            }
        } else if (mDisplayTemplateClone.layout_type == 23) {
            {
                // Type 23 applies the same 20-em width and 20-char cap, but only to menu1 through
                // menu8.
                int maxLength = 20;
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                EditText editText = null;
                editText = findViewById(R.id.main_offer1_menu1);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setMaxEms(20);

                editText = findViewById(R.id.main_offer1_menu1);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setEms(20);


                editText = findViewById(R.id.main_offer1_menu1);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setFilters(filterArray);
            }
        } else if (mDisplayTemplateClone.layout_type == 24) {
            {
                // Type 24 applies the same limits to menu1 through menu10.
                int maxLength = 20;
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                EditText editText = null;
                editText = findViewById(R.id.main_offer1_menu1);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setMaxEms(20);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setMaxEms(20);

                editText = findViewById(R.id.main_offer1_menu1);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setEms(20);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setEms(20);


                editText = findViewById(R.id.main_offer1_menu1);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu2);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu3);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu4);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu5);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu6);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu7);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu8);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu9);
                editText.setFilters(filterArray);
                editText = findViewById(R.id.main_offer1_menu10);
                editText.setFilters(filterArray);
            }
        }
    }
}
