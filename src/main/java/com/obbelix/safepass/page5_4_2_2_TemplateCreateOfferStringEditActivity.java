package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.RouteActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// Creation and editing of offer string fields for a display template: reads the entered texts,
// builds the offer JSON, sets up the layout for each template type, and fills the fields from saved data.
public class page5_4_2_2_TemplateCreateOfferStringEditActivity extends BaseActivity {

	private DisplayTemplate mDisplayTemplate;
	private DisplayTemplate mDisplayTemplateClone;
	/**
	 * Holds the templateId extra. It is set only in edit mode and sent back with the offer.
	 */
	private int mModifyTemplateID;

	/**
	 * 주문 상품 데이터 담을 공간
	 * */
	private ArrayList<String> mEditTexts = new ArrayList<String>();

	/**
	 * Stays true unless the saved offer carries format_price. The value read here is written into
	 * the new offer and also sent as an extra.
	 */
	private boolean mFormatPrice = true;

	/**
	 * Captured once at creation; only its language is checked, at the end of onCreate.
	 */
	private Locale current;


	/**
	 * DATA 입력칸 담을 공간
	 * */
	private ArrayList<EditText> mEditTextViews = new ArrayList<>();

	/**
	 * Picks the destination on back: the modify screen when true, the create screen when false.
	 */
	private boolean modify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When mStartedSafely is false, all setup below is skipped: no layout, listeners or field
		// values.
		if (!mStartedSafely) return;
		current = getResources().getConfiguration().locale;

		// Edit mode needs both extras. Only the presence of "offer" is checked; the fields are
		// later filled from the template's own offer field.
		if(getIntent().hasExtra("offer")
				&& getIntent().hasExtra("templateId")) {
			modify = true;
			// The 0 default is not reached because hasExtra was checked above.
			mModifyTemplateID = getIntent().getIntExtra("templateId", 0);
			// Both fields are looked up by the same ID. All later reads and writes go through
			// mDisplayTemplateClone.
			mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
			mDisplayTemplateClone = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
		} else {

			modify = false;
            // Create mode works on the last display template, and mDisplayTemplate stays null in
            // this mode.
            mDisplayTemplateClone = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();
		}

		// The listener given here runs on the back button and does all of the saving. It collects
		// the field texts, builds the offer JSON for this layout type and moves on to the next
		// screen.
		CustomActionbar.applyActionBarWithOnlyBack(page5_4_2_2_TemplateCreateOfferStringEditActivity.this,
				getString(R.string.create_template), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 데이터 넘길 준비를 함
						//  DATA 입력칸중 visual 이 visible 인 편집뷰의 값을 저장함

						mEditTexts.clear();
						// Every edit view adds exactly one entry, and a hidden view adds an empty
						// string. So position i in mEditTexts is always the view at position i in
						// mEditTextViews, and the fixed indices below stay aligned. Rows hidden
						// for types 19, 20 and 21 are therefore always saved as empty strings.
						for (EditText item : mEditTextViews) {
							if (item.getVisibility() == View.VISIBLE) {
								// An empty field adds "", the same value the other branch would
								// add, so the saved entry is the field text either way.
								if (item.getText().toString().length() == 0)
									mEditTexts.add("");
								else {

									String letter = item.getText().toString();
									mEditTexts.add(letter);
								}
							} else {
								mEditTexts.add("");
							}
						}


						// A fresh object is built, so only the keys written for the current type
						// survive and any other key in the previous offer is dropped. For example,
						// type 26 never writes bottom_info3. A layout_type outside these groups
						// writes nothing and the offer becomes "{}".
						JSONObject tempJson = new JSONObject();
						try
						{
							// Positions run store_name at 0, then one menu, sub_menu and price
							// triple per row: menuN at 3N-2, sub_menuN at 3N-1, priceN at 3N, so
							// row 12 takes 34, 35 and 36. The list must hold at least 37 entries.
							// A shorter list throws IndexOutOfBoundsException, which the
							// JSONException handler below does not catch.
							if (mDisplayTemplateClone.layout_type == 13 || mDisplayTemplateClone.layout_type == 16 || mDisplayTemplateClone.layout_type == 19 || mDisplayTemplateClone.layout_type == 22) {
								tempJson.put("format_price", mFormatPrice);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("menu1", mEditTexts.get(1));
								tempJson.put("sub_menu1", mEditTexts.get(2));
								tempJson.put("price1", mEditTexts.get(3));
								tempJson.put("menu2", mEditTexts.get(4));
								tempJson.put("sub_menu2", mEditTexts.get(5));
								tempJson.put("price2", mEditTexts.get(6));
								tempJson.put("menu3", mEditTexts.get(7));
								tempJson.put("sub_menu3", mEditTexts.get(8));
								tempJson.put("price3", mEditTexts.get(9));
								tempJson.put("menu4", mEditTexts.get(10));
								tempJson.put("sub_menu4", mEditTexts.get(11));
								tempJson.put("price4", mEditTexts.get(12));
								tempJson.put("menu5", mEditTexts.get(13));
								tempJson.put("sub_menu5", mEditTexts.get(14));
								tempJson.put("price5", mEditTexts.get(15));
								tempJson.put("menu6", mEditTexts.get(16));
								tempJson.put("sub_menu6", mEditTexts.get(17));
								tempJson.put("price6", mEditTexts.get(18));
								tempJson.put("menu7", mEditTexts.get(19));
								tempJson.put("sub_menu7", mEditTexts.get(20));
								tempJson.put("price7", mEditTexts.get(21));
								tempJson.put("menu8", mEditTexts.get(22));
								tempJson.put("sub_menu8", mEditTexts.get(23));
								tempJson.put("price8", mEditTexts.get(24));
								tempJson.put("menu9", mEditTexts.get(25));
								tempJson.put("sub_menu9", mEditTexts.get(26));
								tempJson.put("price9", mEditTexts.get(27));
								tempJson.put("menu10", mEditTexts.get(28));
								tempJson.put("sub_menu10", mEditTexts.get(29));
								tempJson.put("price10", mEditTexts.get(30));
								tempJson.put("menu11", mEditTexts.get(31));
								tempJson.put("sub_menu11", mEditTexts.get(32));
								tempJson.put("price11", mEditTexts.get(33));
								tempJson.put("menu12", mEditTexts.get(34));
								tempJson.put("sub_menu12", mEditTexts.get(35));
								tempJson.put("price12", mEditTexts.get(36));


							}  else if (mDisplayTemplateClone.layout_type == 14 || mDisplayTemplateClone.layout_type == 17 || mDisplayTemplateClone.layout_type == 20 || mDisplayTemplateClone.layout_type == 23) {
								// Same triple layout as the first group but with 8 rows, so 25
								// entries at positions 0 to 24; price8 is at 24.
								tempJson.put("format_price", mFormatPrice);
								// user_first_uri is copied from the template's offer content, not
								// from any edit view, so the edit carries it over unchanged.
								tempJson.put("user_first_uri", mDisplayTemplateClone.mOfferContent.user_first_uri);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("menu1", mEditTexts.get(1));
								tempJson.put("sub_menu1", mEditTexts.get(2));
								tempJson.put("price1", mEditTexts.get(3));
								tempJson.put("menu2", mEditTexts.get(4));
								tempJson.put("sub_menu2", mEditTexts.get(5));
								tempJson.put("price2",mEditTexts.get(6));
								tempJson.put("menu3", mEditTexts.get(7));
								tempJson.put("sub_menu3", mEditTexts.get(8));
								tempJson.put("price3", mEditTexts.get(9));
								tempJson.put("menu4", mEditTexts.get(10));
								tempJson.put("sub_menu4", mEditTexts.get(11));
								tempJson.put("price4", mEditTexts.get(12));
								tempJson.put("menu5", mEditTexts.get(13));
								tempJson.put("sub_menu5", mEditTexts.get(14));
								tempJson.put("price5", mEditTexts.get(15));
								tempJson.put("menu6", mEditTexts.get(16));
								tempJson.put("sub_menu6", mEditTexts.get(17));
								tempJson.put("price6", mEditTexts.get(18));
								tempJson.put("menu7", mEditTexts.get(19));
								tempJson.put("sub_menu7", mEditTexts.get(20));
								tempJson.put("price7", mEditTexts.get(21));
								tempJson.put("menu8", mEditTexts.get(22));
								tempJson.put("sub_menu8", mEditTexts.get(23));
								tempJson.put("price8", mEditTexts.get(24));

							} else if (mDisplayTemplateClone.layout_type == 15 || mDisplayTemplateClone.layout_type == 18 || mDisplayTemplateClone.layout_type == 21 || mDisplayTemplateClone.layout_type == 24) {
								// sub_title1 sits at 1 and sub_title2 at 17, splitting rows 1 to 5
								// from rows 6 to 10. Rows 1 to 5 put menuN at 3N-1 and rows 6 to
								// 10 at 3N, e.g. menu5 at 14 and menu6 at 18. That is 33 entries,
								// positions 0 to 32.
								tempJson.put("format_price", mFormatPrice);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("sub_title1", mEditTexts.get(1));
								tempJson.put("menu1", mEditTexts.get(2));
								tempJson.put("sub_menu1", mEditTexts.get(3));
								tempJson.put("price1", mEditTexts.get(4));
								tempJson.put("menu2", mEditTexts.get(5));
								tempJson.put("sub_menu2", mEditTexts.get(6));
								tempJson.put("price2", mEditTexts.get(7));
								tempJson.put("menu3", mEditTexts.get(8));
								tempJson.put("sub_menu3", mEditTexts.get(9));
								tempJson.put("price3", mEditTexts.get(10));
								tempJson.put("menu4", mEditTexts.get(11));
								tempJson.put("sub_menu4", mEditTexts.get(12));
								tempJson.put("price4", mEditTexts.get(13));
								tempJson.put("menu5", mEditTexts.get(14));
								tempJson.put("sub_menu5", mEditTexts.get(15));
								tempJson.put("price5", mEditTexts.get(16));
								tempJson.put("sub_title2", mEditTexts.get(17));
								tempJson.put("menu6", mEditTexts.get(18));
								tempJson.put("sub_menu6", mEditTexts.get(19));
								tempJson.put("price6", mEditTexts.get(20));
								tempJson.put("menu7", mEditTexts.get(21));
								tempJson.put("sub_menu7", mEditTexts.get(22));
								tempJson.put("price7", mEditTexts.get(23));
								tempJson.put("menu8", mEditTexts.get(24));
								tempJson.put("sub_menu8", mEditTexts.get(25));
								tempJson.put("price8", mEditTexts.get(26));
								tempJson.put("menu9", mEditTexts.get(27));
								tempJson.put("sub_menu9", mEditTexts.get(28));
								tempJson.put("price9", mEditTexts.get(29));
								tempJson.put("menu10", mEditTexts.get(30));
								tempJson.put("sub_menu10", mEditTexts.get(31));
								tempJson.put("price10", mEditTexts.get(32));

							} else if (mDisplayTemplateClone.layout_type == 25) {
								// Menu rows here are pairs with no sub_menu: menuN at 2N+1 and
								// priceN at 2N+2, so menu6 and price6 take 13 and 14. That is 19
								// entries, positions 0 to 18.
								tempJson.put("format_price", mFormatPrice);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("store_sub_name", mEditTexts.get(1));
								tempJson.put("top_info", mEditTexts.get(2));
								tempJson.put("menu1", mEditTexts.get(3));
								tempJson.put("price1", mEditTexts.get(4));
								tempJson.put("menu2", mEditTexts.get(5));
								tempJson.put("price2", mEditTexts.get(6));
								tempJson.put("menu3", mEditTexts.get(7));
								tempJson.put("price3", mEditTexts.get(8));
								tempJson.put("menu4", mEditTexts.get(9));
								tempJson.put("price4", mEditTexts.get(10));
								tempJson.put("menu5", mEditTexts.get(11));
								tempJson.put("price5", mEditTexts.get(12));
								tempJson.put("menu6", mEditTexts.get(13));
								tempJson.put("price6", mEditTexts.get(14));
								tempJson.put("middle_info", mEditTexts.get(15));
								tempJson.put("bottom_info1", mEditTexts.get(16));
								tempJson.put("bottom_info2", mEditTexts.get(17));
								tempJson.put("bottom_info3", mEditTexts.get(18));

							} else if (mDisplayTemplateClone.layout_type == 26) {
								// Same positions as type 25 up to bottom_info2 at 17. There is no
								// bottom_info3, so 18 entries. The image URI is carried over as
								// for the 14, 17, 20 and 23 group.
								tempJson.put("format_price", mFormatPrice);
								tempJson.put("user_first_uri", mDisplayTemplateClone.mOfferContent.user_first_uri);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("store_sub_name", mEditTexts.get(1));
								tempJson.put("top_info", mEditTexts.get(2));
								tempJson.put("menu1", mEditTexts.get(3));
								tempJson.put("price1", mEditTexts.get(4));
								tempJson.put("menu2", mEditTexts.get(5));
								tempJson.put("price2", mEditTexts.get(6));
								tempJson.put("menu3", mEditTexts.get(7));
								tempJson.put("price3", mEditTexts.get(8));
								tempJson.put("menu4", mEditTexts.get(9));
								tempJson.put("price4", mEditTexts.get(10));
								tempJson.put("menu5", mEditTexts.get(11));
								tempJson.put("price5", mEditTexts.get(12));
								tempJson.put("menu6", mEditTexts.get(13));
								tempJson.put("price6", mEditTexts.get(14));
								tempJson.put("middle_info", mEditTexts.get(15));
								tempJson.put("bottom_info1", mEditTexts.get(16));
								tempJson.put("bottom_info2", mEditTexts.get(17));

							} else if (mDisplayTemplateClone.layout_type == 27) {
								// middle_info1 at 11 and sub_title2 at 12 sit between rows 4 and
								// 5. So menu1 to menu4 are at 2N+1 and menu5 to menu8 at 2N+3,
								// e.g. menu5 at 13 and menu8 at 19. That is 25 entries, positions
								// 0 to 24.
								tempJson.put("format_price", mFormatPrice);
								tempJson.put("store_name", mEditTexts.get(0));
								tempJson.put("store_sub_name", mEditTexts.get(1));
								tempJson.put("sub_title1", mEditTexts.get(2));
								tempJson.put("menu1", mEditTexts.get(3));
								tempJson.put("price1", mEditTexts.get(4));
								tempJson.put("menu2", mEditTexts.get(5));
								tempJson.put("price2", mEditTexts.get(6));
								tempJson.put("menu3", mEditTexts.get(7));
								tempJson.put("price3", mEditTexts.get(8));
								tempJson.put("menu4", mEditTexts.get(9));
								tempJson.put("price4", mEditTexts.get(10));
								tempJson.put("middle_info1", mEditTexts.get(11));
								tempJson.put("sub_title2", mEditTexts.get(12));
								tempJson.put("menu5", mEditTexts.get(13));
								tempJson.put("price5", mEditTexts.get(14));
								tempJson.put("menu6", mEditTexts.get(15));
								tempJson.put("price6", mEditTexts.get(16));
								tempJson.put("menu7", mEditTexts.get(17));
								tempJson.put("price7", mEditTexts.get(18));
								tempJson.put("menu8", mEditTexts.get(19));
								tempJson.put("price8", mEditTexts.get(20));
								tempJson.put("middle_info2", mEditTexts.get(21));
								tempJson.put("bottom_info1", mEditTexts.get(22));
								tempJson.put("bottom_info2", mEditTexts.get(23));
								tempJson.put("bottom_info3", mEditTexts.get(24));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						Intent intent = null;

						// Edit mode sends the offer back as an extra along with the template ID.
						// Create mode below only writes it into the template object's offer field
						// and passes format_price.
						if (modify) {
							intent = new Intent(page5_4_2_2_TemplateCreateOfferStringEditActivity.this, page5_4_3_TemplateModifyOfferActivity.class);
							// This writes into the template object obtained from
							// GlobalDeviceDataSet at start.
							mDisplayTemplateClone.offer = tempJson.toString();
							intent.putExtra("offer", mDisplayTemplateClone.offer);
							intent.putExtra("templateId", mModifyTemplateID);
							// format_price travels both inside the offer JSON and as a separate
							// extra.
							intent.putExtra("format_price", mFormatPrice);
							// Only the image types 14, 17, 20, 23 and 26 send the URI as a string
							// extra. The toString() call requires it to be non-null for them.
							if ( mDisplayTemplateClone.layout_type == 14 || mDisplayTemplateClone.layout_type == 17 || mDisplayTemplateClone.layout_type == 20 || mDisplayTemplateClone.layout_type == 23 || mDisplayTemplateClone.layout_type == 26 ) {
								intent.putExtra("user_first_uri", mDisplayTemplateClone.mOfferContent.user_first_uri.toString());
							}
						}
						else {
							mDisplayTemplateClone.offer = tempJson.toString();
							intent = new Intent(page5_4_2_2_TemplateCreateOfferStringEditActivity.this,
									page5_4_2_1_TemplateCreateOfferActivity.class);
							intent.putExtra("format_price", mFormatPrice);
						}

						RouteActivity.startActivity(mActivityApp, intent, true);
					}
				});

		// findViewById returns null until setContentView has run, so the layout must be chosen
		// before any field is hidden, typed or filled below. Each group of four types shares one
		// layout, and 25, 26 and 27 each have their own. A layout_type outside 13 to 27 sets no
		// content view, and every block below skips it.
		if (mDisplayTemplateClone.layout_type == 13 || mDisplayTemplateClone.layout_type == 16 || mDisplayTemplateClone.layout_type == 19 || mDisplayTemplateClone.layout_type == 22) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_1);
			// Type 19 shows 11 rows. Row 12 and its labels are hidden, so menu12, sub_menu12 and
			// price12 are always saved empty.
			if(mDisplayTemplateClone.layout_type == 19){
				((EditText)findViewById(R.id.main_offer1_menu12)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu12)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price12)).setVisibility(View.GONE);
			}

			// Tapping the background container hides the soft keyboard and drops focus. Nothing
			// happens when no view has focus.
			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == 14 || mDisplayTemplateClone.layout_type == 17 || mDisplayTemplateClone.layout_type == 20 || mDisplayTemplateClone.layout_type == 23) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_2);
			// Type 20 shows 7 rows. Row 8 and its labels are hidden, so its three values are
			// always saved empty.
			if(mDisplayTemplateClone.layout_type == 20){
				((EditText)findViewById(R.id.main_offer1_menu8)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu8)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price8)).setVisibility(View.GONE);
			}

			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == 15 || mDisplayTemplateClone.layout_type == 18 || mDisplayTemplateClone.layout_type == 21 || mDisplayTemplateClone.layout_type == 24) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_3);
			// Type 21 shows 9 rows. Row 10 and its labels are hidden, so its three values are
			// always saved empty.
			if(mDisplayTemplateClone.layout_type == 21){
				((EditText)findViewById(R.id.main_offer1_menu10)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu10)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price10)).setVisibility(View.GONE);
			}

			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == 25) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_13);

			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == 26) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_14);

			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == 27) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_15);

			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						getCurrentFocus().clearFocus();
					}
				}
			});

		}

		// The input-type setup lives inside this try. If the saved offer does not parse, or
		// format_price is not a boolean, the price fields keep the input type from the layout and
		// mFormatPrice stays true.
		try {
			JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
			if(jsonObject.has("format_price"))
				mFormatPrice = jsonObject.getBoolean("format_price");
			// Price fields take ordinary text with the person-name variation rather than a number
			// class. A price is therefore stored as whatever text was typed, not as digits only.
			if (mDisplayTemplateClone.layout_type == 13 || mDisplayTemplateClone.layout_type == 16 || mDisplayTemplateClone.layout_type == 19 || mDisplayTemplateClone.layout_type == 22) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price7)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price8)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price9)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price10)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price11)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price12)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

			} else if (mDisplayTemplateClone.layout_type == 14 || mDisplayTemplateClone.layout_type == 17 || mDisplayTemplateClone.layout_type == 20 || mDisplayTemplateClone.layout_type == 23) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price7)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price8)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

			} else if (mDisplayTemplateClone.layout_type == 15 || mDisplayTemplateClone.layout_type == 18 || mDisplayTemplateClone.layout_type == 21 || mDisplayTemplateClone.layout_type == 24) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price7)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price8)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price9)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price10)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

			} else if (mDisplayTemplateClone.layout_type == 25) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			} else if (mDisplayTemplateClone.layout_type == 26) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			} else if (mDisplayTemplateClone.layout_type == 27) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price7)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price8)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each group parses the offer again and fills only the keys that are present; a missing
		// key leaves the field as the layout defines it. getString turns a non-string value into
		// its text, so a numeric price still fills the field. Rows hidden for types 19, 20 and 21
		// are filled too, but the back handler saves them as empty.
		if (mDisplayTemplateClone.layout_type == 13 || mDisplayTemplateClone.layout_type == 16 || mDisplayTemplateClone.layout_type == 19 || mDisplayTemplateClone.layout_type == 22) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("menu7"))
					((EditText) findViewById(R.id.main_offer1_menu7)).setText(jsonObject.getString("menu7"));
				if (jsonObject.has("menu8"))
					((EditText) findViewById(R.id.main_offer1_menu8)).setText(jsonObject.getString("menu8"));
				if (jsonObject.has("menu9"))
					((EditText) findViewById(R.id.main_offer1_menu9)).setText(jsonObject.getString("menu9"));
				if (jsonObject.has("menu10"))
					((EditText) findViewById(R.id.main_offer1_menu10)).setText(jsonObject.getString("menu10"));
				if (jsonObject.has("menu11"))
					((EditText) findViewById(R.id.main_offer1_menu11)).setText(jsonObject.getString("menu11"));
				if (jsonObject.has("menu12"))
					((EditText) findViewById(R.id.main_offer1_menu12)).setText(jsonObject.getString("menu12"));
				if (jsonObject.has("sub_menu1"))
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setText(jsonObject.getString("sub_menu1"));
				if (jsonObject.has("sub_menu2"))
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setText(jsonObject.getString("sub_menu2"));
				if (jsonObject.has("sub_menu3"))
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setText(jsonObject.getString("sub_menu3"));
				if (jsonObject.has("sub_menu4"))
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setText(jsonObject.getString("sub_menu4"));
				if (jsonObject.has("sub_menu5"))
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setText(jsonObject.getString("sub_menu5"));
				if (jsonObject.has("sub_menu6"))
					((EditText) findViewById(R.id.main_offer1_sub_menu6)).setText(jsonObject.getString("sub_menu6"));
				if (jsonObject.has("sub_menu7"))
					((EditText) findViewById(R.id.main_offer1_sub_menu7)).setText(jsonObject.getString("sub_menu7"));
				if (jsonObject.has("sub_menu8"))
					((EditText) findViewById(R.id.main_offer1_sub_menu8)).setText(jsonObject.getString("sub_menu8"));
				if (jsonObject.has("sub_menu9"))
					((EditText) findViewById(R.id.main_offer1_sub_menu9)).setText(jsonObject.getString("sub_menu9"));
				if (jsonObject.has("sub_menu10"))
					((EditText) findViewById(R.id.main_offer1_sub_menu10)).setText(jsonObject.getString("sub_menu10"));
				if (jsonObject.has("sub_menu11"))
					((EditText) findViewById(R.id.main_offer1_sub_menu11)).setText(jsonObject.getString("sub_menu11"));
				if (jsonObject.has("sub_menu12"))
					((EditText) findViewById(R.id.main_offer1_sub_menu12)).setText(jsonObject.getString("sub_menu12"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				if (jsonObject.has("price7"))
					((EditText) findViewById(R.id.main_offer1_price7)).setText(jsonObject.getString("price7"));
				if (jsonObject.has("price8"))
					((EditText) findViewById(R.id.main_offer1_price8)).setText(jsonObject.getString("price8"));
				if (jsonObject.has("price9"))
					((EditText) findViewById(R.id.main_offer1_price9)).setText(jsonObject.getString("price9"));
				if (jsonObject.has("price10"))
					((EditText) findViewById(R.id.main_offer1_price10)).setText(jsonObject.getString("price10"));
				if (jsonObject.has("price11"))
					((EditText) findViewById(R.id.main_offer1_price11)).setText(jsonObject.getString("price11"));
				if (jsonObject.has("price12"))
					((EditText) findViewById(R.id.main_offer1_price12)).setText(jsonObject.getString("price12"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == 14 || mDisplayTemplateClone.layout_type == 17 || mDisplayTemplateClone.layout_type == 20 || mDisplayTemplateClone.layout_type == 23) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("menu7"))
					((EditText) findViewById(R.id.main_offer1_menu7)).setText(jsonObject.getString("menu7"));
				if (jsonObject.has("menu8"))
					((EditText) findViewById(R.id.main_offer1_menu8)).setText(jsonObject.getString("menu8"));
				if (jsonObject.has("sub_menu1"))
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setText(jsonObject.getString("sub_menu1"));
				if (jsonObject.has("sub_menu2"))
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setText(jsonObject.getString("sub_menu2"));
				if (jsonObject.has("sub_menu3"))
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setText(jsonObject.getString("sub_menu3"));
				if (jsonObject.has("sub_menu4"))
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setText(jsonObject.getString("sub_menu4"));
				if (jsonObject.has("sub_menu5"))
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setText(jsonObject.getString("sub_menu5"));
				if (jsonObject.has("sub_menu6"))
					((EditText) findViewById(R.id.main_offer1_sub_menu6)).setText(jsonObject.getString("sub_menu6"));
				if (jsonObject.has("sub_menu7"))
					((EditText) findViewById(R.id.main_offer1_sub_menu7)).setText(jsonObject.getString("sub_menu7"));
				if (jsonObject.has("sub_menu8"))
					((EditText) findViewById(R.id.main_offer1_sub_menu8)).setText(jsonObject.getString("sub_menu8"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				if (jsonObject.has("price7"))
					((EditText) findViewById(R.id.main_offer1_price7)).setText(jsonObject.getString("price7"));
				if (jsonObject.has("price8"))
					((EditText) findViewById(R.id.main_offer1_price8)).setText(jsonObject.getString("price8"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == 15 || mDisplayTemplateClone.layout_type == 18 || mDisplayTemplateClone.layout_type == 21 || mDisplayTemplateClone.layout_type == 24) {

			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("sub_title1"))
					((EditText) findViewById(R.id.main_offer1_sub_title1)).setText(jsonObject.getString("sub_title1"));
				if (jsonObject.has("sub_title2"))
					((EditText) findViewById(R.id.main_offer1_sub_title2)).setText(jsonObject.getString("sub_title2"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("menu7"))
					((EditText) findViewById(R.id.main_offer1_menu7)).setText(jsonObject.getString("menu7"));
				if (jsonObject.has("menu8"))
					((EditText) findViewById(R.id.main_offer1_menu8)).setText(jsonObject.getString("menu8"));
				if (jsonObject.has("menu9"))
					((EditText) findViewById(R.id.main_offer1_menu9)).setText(jsonObject.getString("menu9"));
				if (jsonObject.has("menu10"))
					((EditText) findViewById(R.id.main_offer1_menu10)).setText(jsonObject.getString("menu10"));
				if (jsonObject.has("sub_menu1"))
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setText(jsonObject.getString("sub_menu1"));
				if (jsonObject.has("sub_menu2"))
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setText(jsonObject.getString("sub_menu2"));
				if (jsonObject.has("sub_menu3"))
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setText(jsonObject.getString("sub_menu3"));
				if (jsonObject.has("sub_menu4"))
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setText(jsonObject.getString("sub_menu4"));
				if (jsonObject.has("sub_menu5"))
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setText(jsonObject.getString("sub_menu5"));
				if (jsonObject.has("sub_menu6"))
					((EditText) findViewById(R.id.main_offer1_sub_menu6)).setText(jsonObject.getString("sub_menu6"));
				if (jsonObject.has("sub_menu7"))
					((EditText) findViewById(R.id.main_offer1_sub_menu7)).setText(jsonObject.getString("sub_menu7"));
				if (jsonObject.has("sub_menu8"))
					((EditText) findViewById(R.id.main_offer1_sub_menu8)).setText(jsonObject.getString("sub_menu8"));
				if (jsonObject.has("sub_menu9"))
					((EditText) findViewById(R.id.main_offer1_sub_menu9)).setText(jsonObject.getString("sub_menu9"));
				if (jsonObject.has("sub_menu10"))
					((EditText) findViewById(R.id.main_offer1_sub_menu10)).setText(jsonObject.getString("sub_menu10"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				if (jsonObject.has("price7"))
					((EditText) findViewById(R.id.main_offer1_price7)).setText(jsonObject.getString("price7"));
				if (jsonObject.has("price8"))
					((EditText) findViewById(R.id.main_offer1_price8)).setText(jsonObject.getString("price8"));
				if (jsonObject.has("price9"))
					((EditText) findViewById(R.id.main_offer1_price9)).setText(jsonObject.getString("price9"));
				if (jsonObject.has("price10"))
					((EditText) findViewById(R.id.main_offer1_price10)).setText(jsonObject.getString("price10"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == 25) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("store_sub_name"))
					((EditText) findViewById(R.id.main_offer1_sub_name)).setText(jsonObject.getString("store_sub_name"));
				if (jsonObject.has("top_info"))
					((EditText) findViewById(R.id.main_offer1_top_info)).setText(jsonObject.getString("top_info"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				// In types 25 and 26 the single key middle_info goes to the middle1 view. Type 27
				// uses middle_info1 and middle_info2 instead.
				if (jsonObject.has("middle_info"))
					((EditText) findViewById(R.id.main_offer1_middle1)).setText(jsonObject.getString("middle_info"));
				if (jsonObject.has("bottom_info1"))
					((EditText) findViewById(R.id.main_offer1_bottom1)).setText(jsonObject.getString("bottom_info1"));
				if (jsonObject.has("bottom_info2"))
					((EditText) findViewById(R.id.main_offer1_bottom2)).setText(jsonObject.getString("bottom_info2"));
				if (jsonObject.has("bottom_info3"))
					((EditText) findViewById(R.id.main_offer1_bottom3)).setText(jsonObject.getString("bottom_info3"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == 26) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("store_sub_name"))
					((EditText) findViewById(R.id.main_offer1_sub_name)).setText(jsonObject.getString("store_sub_name"));
				if (jsonObject.has("top_info"))
					((EditText) findViewById(R.id.main_offer1_top_info)).setText(jsonObject.getString("top_info"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				if (jsonObject.has("middle_info"))
					((EditText) findViewById(R.id.main_offer1_middle1)).setText(jsonObject.getString("middle_info"));
				if (jsonObject.has("bottom_info1"))
					((EditText) findViewById(R.id.main_offer1_bottom1)).setText(jsonObject.getString("bottom_info1"));
				if (jsonObject.has("bottom_info2"))
					((EditText) findViewById(R.id.main_offer1_bottom2)).setText(jsonObject.getString("bottom_info2"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == 27) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				if (jsonObject.has("store_sub_name"))
					((EditText) findViewById(R.id.main_offer1_sub_name)).setText(jsonObject.getString("store_sub_name"));
				if (jsonObject.has("sub_title1"))
					((EditText) findViewById(R.id.main_offer1_sub_title1)).setText(jsonObject.getString("sub_title1"));
				if (jsonObject.has("sub_title2"))
					((EditText) findViewById(R.id.main_offer1_sub_title2)).setText(jsonObject.getString("sub_title2"));
				if (jsonObject.has("menu1"))
					((EditText) findViewById(R.id.main_offer1_menu1)).setText(jsonObject.getString("menu1"));
				if (jsonObject.has("menu2"))
					((EditText) findViewById(R.id.main_offer1_menu2)).setText(jsonObject.getString("menu2"));
				if (jsonObject.has("menu3"))
					((EditText) findViewById(R.id.main_offer1_menu3)).setText(jsonObject.getString("menu3"));
				if (jsonObject.has("menu4"))
					((EditText) findViewById(R.id.main_offer1_menu4)).setText(jsonObject.getString("menu4"));
				if (jsonObject.has("menu5"))
					((EditText) findViewById(R.id.main_offer1_menu5)).setText(jsonObject.getString("menu5"));
				if (jsonObject.has("menu6"))
					((EditText) findViewById(R.id.main_offer1_menu6)).setText(jsonObject.getString("menu6"));
				if (jsonObject.has("menu7"))
					((EditText) findViewById(R.id.main_offer1_menu7)).setText(jsonObject.getString("menu7"));
				if (jsonObject.has("menu8"))
					((EditText) findViewById(R.id.main_offer1_menu8)).setText(jsonObject.getString("menu8"));
				if (jsonObject.has("price1"))
					((EditText) findViewById(R.id.main_offer1_price1)).setText(jsonObject.getString("price1"));
				if (jsonObject.has("price2"))
					((EditText) findViewById(R.id.main_offer1_price2)).setText(jsonObject.getString("price2"));
				if (jsonObject.has("price3"))
					((EditText) findViewById(R.id.main_offer1_price3)).setText(jsonObject.getString("price3"));
				if (jsonObject.has("price4"))
					((EditText) findViewById(R.id.main_offer1_price4)).setText(jsonObject.getString("price4"));
				if (jsonObject.has("price5"))
					((EditText) findViewById(R.id.main_offer1_price5)).setText(jsonObject.getString("price5"));
				if (jsonObject.has("price6"))
					((EditText) findViewById(R.id.main_offer1_price6)).setText(jsonObject.getString("price6"));
				if (jsonObject.has("price7"))
					((EditText) findViewById(R.id.main_offer1_price7)).setText(jsonObject.getString("price7"));
				if (jsonObject.has("price8"))
					((EditText) findViewById(R.id.main_offer1_price8)).setText(jsonObject.getString("price8"));
				if (jsonObject.has("middle_info1"))
					((EditText) findViewById(R.id.main_offer1_middle1)).setText(jsonObject.getString("middle_info1"));
				if (jsonObject.has("middle_info2"))
					((EditText) findViewById(R.id.main_offer1_middle2)).setText(jsonObject.getString("middle_info2"));
				if (jsonObject.has("bottom_info1"))
					((EditText) findViewById(R.id.main_offer1_bottom1)).setText(jsonObject.getString("bottom_info1"));
				if (jsonObject.has("bottom_info2"))
					((EditText) findViewById(R.id.main_offer1_bottom2)).setText(jsonObject.getString("bottom_info2"));
				if (jsonObject.has("bottom_info3"))
					((EditText) findViewById(R.id.main_offer1_bottom3)).setText(jsonObject.getString("bottom_info3"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		makeHintString(mDisplayTemplateClone.layout_type);

		// mEditTextViews is empty until this call, and the back handler reads its entries by
		// position. The views must be added in the order the key mapping assumes, starting with
		// the store name at 0.
		makeEditViewList();

		// Japanese locale needs its own edit view settings
		if(current.getLanguage().equals("ja")){
			// Runs last, after the fields are filled and the view list is built.
			makeJaEditViewSetting();
		}
	}
}
