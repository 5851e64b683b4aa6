/*
 * Lists offer layout images in a scroll view. When one is tapped, it records a new DisplayTemplate
 * with that layout number in the shared GlobalDeviceDataSet and opens the offer creation page.
 * onCreate reads an OfferFilter from the "filter" extra, or builds one that allows every category.
 * showLayoutList then picks which category lists to add from the locale and that filter. The
 * action bar's second button hands the current filter to the filter page, which sends it back
 * under the same key when it starts this page again.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomVerticalScrollView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.template.OfferFilter;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Page5_4_1_TemplateCreateOfferStep1Activity extends BaseActivity {

	private LinearLayout mSelectLayout;
	private CustomVerticalScrollView mCustomVerticalScrollView;
	/**
	 * Device locale, read once in onCreate; a "ja" language makes both showLayoutList and
	 * showCafeLayoutList take their Japanese branches.
	 */
	private Locale current;
	/**
	 * Category selection: all=true shows every category; otherwise mSelectedTag names the
	 * categories as the strings "cafe", "restaurant" and "beauty".
	 */
	private OfferFilter mOfferFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the base class flag is false, the method returns before the content view is set, so
		// none of the fields below are initialised.
		if (mStartedSafely == false) {
			return;
		}

		current = getResources().getConfiguration().locale;

		mOfferFilter = (OfferFilter) getIntent().getSerializableExtra("filter");
		// With no incoming filter, it defaults to showing every category with an empty tag list,
		// so the later contains() calls never see a null list.
		if (mOfferFilter == null) {
			mOfferFilter = new OfferFilter();
			mOfferFilter.mSelectedTag = new ArrayList<String>();
			mOfferFilter.all = true;
		}

		setContentView(R.layout.page5_4_1_activity_template_create_offer_step1);
		CustomActionbar.applyActionBarTemplateCreateOfferStep1Activity(this, getString(R.string.create_template), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent templateselect = new Intent(Page5_4_1_TemplateCreateOfferStep1Activity.this, Page5_3_1_2_TemplateSelectActivity.class);
				RouteActivity.startActivity(mActivityApp, templateselect, true);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent filter = new Intent(Page5_4_1_TemplateCreateOfferStep1Activity.this, Page5_4_1_TemplateCreateOfferStep1FilterActivity.class);
				// The filter page reads this extra to preselect its checkboxes.
				filter.putExtra("filter", mOfferFilter);
				RouteActivity.startActivity(mActivityApp, filter, false);
			}
		});

		mSelectLayout = findViewById(R.id.LinearLayout_select_layout);
		mSelectLayout.setBackgroundColor(getColor(R.color.design_white_bg));

		showLayoutList();
	}

	private void showLayoutList() {
		// The content is rebuilt from scratch: earlier views are removed and a fresh scroll view
		// is added before the lists are filled.
		mSelectLayout.removeAllViews();

		mCustomVerticalScrollView = new CustomVerticalScrollView(mContext);
		mSelectLayout.addView(mCustomVerticalScrollView);

		mCustomVerticalScrollView.clear();

		// A Japanese locale ignores the filter and shows only the cafe list; for example, a filter
		// holding only "beauty" still shows the three cafe layouts.
		if (current.getLanguage().equals("ja")) {
			showCafeLayoutList();

		} else if (mOfferFilter.all) {
			showToggleLayoutList();
		} else {
			if (mOfferFilter.mSelectedTag.contains("cafe")) {
				showCafeLayoutList();
			}

			if (mOfferFilter.mSelectedTag.contains("restaurant")) {
				showRestaurantLayoutList();
			}

			if (mOfferFilter.mSelectedTag.contains("beauty")) {
				showBeautyLayoutList();
			}
		}
	}

	private void showCafeLayoutList() {
		// The two branches show different images but pass the same layout numbers, 22 to 24, to
		// goToTheOfferPage.
		if (current.getLanguage().equals("ja")) {
			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_j_10_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(22);
				}
			});

			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_j_11_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(23);
				}
			});

			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_j_12_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(24);
				}
			});
		} else {
			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_10_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(22);
				}
			});

			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_11_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(23);
				}
			});

			mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_12_layout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToTheOfferPage(24);
				}
			});
		}
	}

	/**
	 * Nine restaurant layouts; their taps pass the numbers 13 up to 21 in order.
	 */
	private void showRestaurantLayoutList() {
		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_01_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(13);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_02_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(14);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_03_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(15);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_04_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(16);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_05_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(17);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_06_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(18);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_07_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(19);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_08_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(20);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_09_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(21);
			}
		});
	}

	/**
	 * Three beauty layouts; their taps pass the numbers 25 to 27.
	 */
	private void showBeautyLayoutList() {
		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_13_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(25);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_14_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(26);
			}
		});

		mCustomVerticalScrollView.addCustomViewWithMargin(R.mipmap.offer_15_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTheOfferPage(27);
			}
		});
	}

	/**
	 * Used when all is true outside a Japanese locale; the order here is restaurant, cafe, beauty,
	 * unlike the filtered branch in showLayoutList.
	 */
	private void showToggleLayoutList() {
		showRestaurantLayoutList();

		showCafeLayoutList();

		showBeautyLayoutList();
	}

	/**
	 * Each tap appends a new template carrying the given number to the shared list in
	 * GlobalDeviceDataSet and then opens the creation page. Nothing here removes earlier entries,
	 * so repeated taps leave several templates in the list.
	 */
	private void goToTheOfferPage(int layout_type) {
		DisplayTemplate template = new DisplayTemplate();
		template.setLayoutType(layout_type);
		GlobalDeviceDataSet.getInstance().mDisplayTemplates.add(template);

		Intent showoffer = new Intent(this, page5_4_2_1_TemplateCreateOfferActivity.class);
		RouteActivity.startActivity(mActivityApp, showoffer, false);

	}
}
