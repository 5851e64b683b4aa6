/*
 * Lets the user choose which offer categories the step 1 page shows, with an "All" checkbox that
 * excludes the category checkboxes. onCreate restores the boxes from the OfferFilter passed in the
 * "filter" extra. The back button writes the boxes back into that filter and starts step 1 with
 * it. In a Japanese locale only the cafe box can be used.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.template.OfferFilter;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Page5_4_1_TemplateCreateOfferStep1FilterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox mAll, mCafe, mRestaurant, mBeauty;
	private Locale current;
	private OfferFilter mOfferFilter;
	/**
	 * Category boxes that checking All clears; in a Japanese locale only mCafe is added, because
	 * the other two are disabled.
	 */
	private ArrayList<CheckBox> mRadioButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		current = getResources().getConfiguration().locale;

		setContentView(R.layout.page5_4_1_activity_template_create_offer_step1_filter);
		CustomActionbar.applyActionBarWithOnlyBack(this, mContext.getString(R.string.filter), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent step1 = new Intent(Page5_4_1_TemplateCreateOfferStep1FilterActivity.this, Page5_4_1_TemplateCreateOfferStep1Activity.class);
				// All wins over the individual boxes, and the tag list is left unchanged when it
				// is checked. Otherwise the tags are rebuilt from the boxes. If none is checked,
				// all becomes false with an empty list, so step 1 shows nothing outside a Japanese
				// locale.
				if (mAll.isChecked() == true) {
					mOfferFilter.all = true;
				} else {
					mOfferFilter.all = false;
					mOfferFilter.mSelectedTag.clear();

					if (mCafe.isChecked() == true) {
						mOfferFilter.mSelectedTag.add("cafe");
					}

					if (mRestaurant.isChecked() == true) {
						mOfferFilter.mSelectedTag.add("restaurant");
					}

					if (mBeauty.isChecked() == true) {
						mOfferFilter.mSelectedTag.add("beauty");
					}
				}

				step1.putExtra("filter", mOfferFilter);
				RouteActivity.startActivity(mActivityApp, step1, true);
			}
		});

		// Precondition: the caller supplies the filter under "filter", as step 1 does; it is used
		// below without a null check.
		mOfferFilter = (OfferFilter) getIntent().getSerializableExtra("filter");

		mRadioButtons = new ArrayList<CheckBox>();

		mAll = findViewById(R.id.radiobutton_offer_all);
		if (current.getLanguage().equals("ja")) {
			mCafe = (CheckBox) findViewById(R.id.radiobutton_offer_cafe);
			mRadioButtons.add(mCafe);

			// only the cafe filter is available for Japanese
			mRestaurant = (CheckBox) findViewById(R.id.radiobutton_offer_restaurant);
			mBeauty = (CheckBox) findViewById(R.id.radiobutton_offer_beauty);
			mRestaurant.setEnabled(false);
			mBeauty.setEnabled(false);

			findViewById(R.id.layout_restaurant).setAlpha(0.4f);
			findViewById(R.id.layout_beauty).setAlpha(0.4f);

			// Boxes are restored before the listeners are attached, so these setChecked calls
			// don't run the exclusion logic in onCheckedChanged.
			if (mOfferFilter.all) {
				mAll.setChecked(true);
			} else {
				if (mOfferFilter.mSelectedTag.contains("cafe")) {
					mCafe.setChecked(true);
				}
			}

			mAll.setOnCheckedChangeListener(this);

			mCafe.setOnCheckedChangeListener(this);
		} else {
			mCafe = (CheckBox) findViewById(R.id.radiobutton_offer_cafe);
			mRadioButtons.add(mCafe);

			mRestaurant = (CheckBox) findViewById(R.id.radiobutton_offer_restaurant);
			mRadioButtons.add(mRestaurant);

			mBeauty = (CheckBox) findViewById(R.id.radiobutton_offer_beauty);
			mRadioButtons.add(mBeauty);

			if (mOfferFilter.all) {
				mAll.setChecked(true);
			} else {
				if (mOfferFilter.mSelectedTag.contains("cafe")) {
					mCafe.setChecked(true);
				}

				if (mOfferFilter.mSelectedTag.contains("restaurant")) {
					mRestaurant.setChecked(true);
				}

				if (mOfferFilter.mSelectedTag.contains("beauty")) {
					mBeauty.setChecked(true);
				}
			}

			mAll.setOnCheckedChangeListener(this);

			mCafe.setOnCheckedChangeListener(this);
			mRestaurant.setOnCheckedChangeListener(this);
			mBeauty.setOnCheckedChangeListener(this);
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Only checking a box has an effect. Checking All unchecks each category box, and checking
		// a category unchecks All. Those unchecks call back here with b false and do nothing, so
		// the calls don't loop.
		if (b) {
			if (mAll.equals(compoundButton)) {
				for (CheckBox checkBox : mRadioButtons) {
					checkBox.setChecked(false);
				}
			} else {
				mAll.setChecked(false);
			}
		}
	}
}
