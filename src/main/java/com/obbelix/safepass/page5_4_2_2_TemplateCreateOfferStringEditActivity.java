/*
 * Lets the user enter the store name, menu rows, prices and info lines of an offer-style display
 * template, packs them into a JSON string and passes it on to the next screen. onCreate picks the
 * template, inflates the layout matching its layout_type, restores saved values from its offer
 * JSON, sets sample hints and builds mEditTextViews. The template comes from templateId when both
 * offer and templateId extras arrive, and otherwise from the last display template. Later, the
 * action bar back handler reads mEditTextViews by position into mEditTexts, maps each position to
 * a fixed JSON key per layout group, and starts either the modify or the create offer screen.
 * Positions in makeEditViewList and keys in the back handler must stay in step. The restore code
 * reads by key, so its order is free.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
	/**
	 * Template whose layout_type and offer string drive every branch of this screen. It is set
	 * once in onCreate, either from the ID lookup or from the last display template. The back
	 * handler gives it the newly built offer string before navigating away.
	 */
	private DisplayTemplate mDisplayTemplateClone;
	/**
	 * ID read from the templateId extra in edit mode and sent back unchanged as the templateId
	 * extra to the modify screen. It stays 0 in create mode, where it is never read.
	 */
	private int mModifyTemplateID;

	/**
	 * 주문 상품 데이터 담을 공간
	 * */
	private ArrayList<String> mEditTexts = new ArrayList<String>();

	/**
	 * Value written as format_price into the offer JSON and sent as an intent extra in both modes.
	 * It starts true and is overwritten only in onCreate, when the saved offer JSON has a
	 * format_price key. An offer without that key therefore keeps true.
	 */
	private boolean mFormatPrice = true;

	/**
	 * Locale snapshot taken at the start of onCreate. makeHintString (values 22 to 24) and the
	 * language check at the end of onCreate both read it, so both must run after that assignment
	 * or they would read null.
	 */
	private Locale current;


	/**
	 * DATA 입력칸 담을 공간
	 * */
	private ArrayList<EditText> mEditTextViews = new ArrayList<>();

	/**
	 * True only when onCreate found both the offer and templateId extras. It selects the modify
	 * screen as the back-button target and decides which extras travel with the intent.
	 */
	private boolean modify = false;

	/**
	 * Order matters in this method. The template must be chosen before the layout, because
	 * layout_type picks which layout to inflate. The layout must be inflated before any
	 * findViewById that sets input types, restores text or sets hints. makeEditViewList must run
	 * before the user can press back, since the back handler reads that list. The action bar is
	 * set up before the layout, but its click handler runs only on a later tap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before any template lookup or layout inflation when the base activity reports an
		// unsafe start. The screen is then left without content, listeners or a template.
		if (!mStartedSafely) return;
		// The locale is read once here. Every later language check uses this snapshot rather than
		// reading the configuration again.
		current = getResources().getConfiguration().locale;

		// Both extras are required for edit mode; with only one of them present the screen falls
		// through to create mode and uses the last display template. The value of the offer extra
		// is never read in this class; restoring uses the stored template's offer field instead.
		if(getIntent().hasExtra("offer")
				&& getIntent().hasExtra("templateId")) {
			modify = true;
			// The default 0 applies only if the extra is stored under a non-int type, because
			// hasExtra has already confirmed that the key exists.
			mModifyTemplateID = getIntent().getIntExtra("templateId", 0);
			mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
			// The same ID is looked up a second time for the clone. Everything below reads and
			// writes mDisplayTemplateClone only.
			mDisplayTemplateClone = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
		} else {

			modify = false;
            // Create mode edits the last display template. Its layout_type must be one of the
            // offer layout constants for any of the layout branches below to inflate a layout.
            mDisplayTemplateClone = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();
		}

		// The back button also acts as the save action. Its handler gathers the field texts,
		// builds the offer JSON and moves to the next screen. Because it runs on a later click,
		// mEditTextViews has been filled by makeEditViewList by then.
		CustomActionbar.applyActionBarWithOnlyBack(page5_4_2_2_TemplateCreateOfferStringEditActivity.this,
				getString(R.string.create_template), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 데이터 넘길 준비를 함
						//  DATA 입력칸중 visual 이 visible 인 편집뷰의 값을 저장함

						mEditTexts.clear();
						// After the clear above, mEditTexts receives exactly one string for each
						// entry of mEditTextViews, in the same order, so index i here is position
						// i from makeEditViewList. Fields that are GONE contribute an empty string
						// whatever text they hold. Example for LAYOUT_OFFER_7: menu12, sub_menu12
						// and price12 are hidden, so positions 34, 35 and 36 become empty strings
						// even though the restore step may have put text into those fields.
						for (EditText item : mEditTextViews) {
							if (item.getVisibility() == View.VISIBLE) {
								// An empty field and a filled one differ only in the text
								// appended. Either way exactly one string is added, which keeps
								// the positions aligned with the key table below.
								if (item.getText().toString().length() == 0)
									mEditTexts.add("");
								else {

									String letter = item.getText().toString();
									mEditTexts.add(letter);
								}
							} else {
								// Hidden fields still take a slot. Skipping them would shift every
								// later index by one and file values under the wrong JSON keys.
								mEditTexts.add("");
							}
						}


						// Filled below by layout group. If layout_type matches no branch, the
						// object stays empty and its string form is still stored and sent on.
						JSONObject tempJson = new JSONObject();
						try
						{
							// Group with 12 rows of menu, sub_menu and price after store_name: 1 +
							// 12 × 3 = 37 positions, indices 0 to 36. Row n lands at indices 3n −
							// 2, 3n − 1 and 3n; for row 4 that is 10, 11 and 12, matching menu4,
							// sub_menu4 and price4 below. The list built for this group has
							// exactly 37 entries, so every get here is in range.
							if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
								// format_price is put first in every branch, so the flag read at
								// startup is carried back into the saved offer unchanged.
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


							}  else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
								tempJson.put("format_price", mFormatPrice);
								// user_first_uri is taken from mOfferContent rather than from any
								// input, so the saved offer keeps whatever value the template
								// already held.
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

							} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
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
								// sub_title2 sits between row 5 and row 6 because makeEditViewList
								// adds that view at the same place. Moving it in only one of the
								// two lists would misfile every later value.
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

							} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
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
								// This group's single middle line uses the key middle_info.
								// LAYOUT_OFFER_15 instead uses middle_info1 and middle_info2, and
								// the restore step reads each group's own key.
								tempJson.put("middle_info", mEditTexts.get(15));
								tempJson.put("bottom_info1", mEditTexts.get(16));
								tempJson.put("bottom_info2", mEditTexts.get(17));
								tempJson.put("bottom_info3", mEditTexts.get(18));

							} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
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

							} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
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
							// A JSONException is only printed. The handler then carries on and
							// navigates with whatever keys were put before the failure.
							e.printStackTrace();
						}

						// Assigned in exactly one of the two branches below, so it is non-null by
						// the time navigation starts.
						Intent intent = null;

						// Edit mode goes to the modify screen. The offer JSON, the template ID and
						// format_price go as extras, and the same JSON is written onto the clone.
						if (modify) {
							intent = new Intent(page5_4_2_2_TemplateCreateOfferStringEditActivity.this, page5_4_3_TemplateModifyOfferActivity.class);
							// The new JSON replaces the clone's offer string, so any later parse
							// of that field sees the edited values rather than the ones restored
							// at startup.
							mDisplayTemplateClone.offer = tempJson.toString();
							intent.putExtra("offer", mDisplayTemplateClone.offer);
							intent.putExtra("templateId", mModifyTemplateID);
							intent.putExtra("format_price", mFormatPrice);
							// Only layouts 2, 5, 8, 11 and 14, whose JSON carries user_first_uri,
							// pass it as a string extra. The other layouts send no such extra.
							if ( mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14 ) {
								intent.putExtra("user_first_uri", mDisplayTemplateClone.mOfferContent.user_first_uri.toString());
							}
						}
						else {
							// Create mode stores the JSON on the clone only. The intent to the
							// create screen carries format_price but no offer or templateId extra.
							mDisplayTemplateClone.offer = tempJson.toString();
							intent = new Intent(page5_4_2_2_TemplateCreateOfferStringEditActivity.this,
									page5_4_2_1_TemplateCreateOfferActivity.class);
							intent.putExtra("format_price", mFormatPrice);
						}

						// A single navigation call serves both modes, using the intent built in
						// whichever branch ran.
						RouteActivity.startActivity(mActivityApp, intent, true);
					}
				});

		// Inflates one of six layouts chosen from layout_type, using the same groupings as the
		// JSON builder. The view IDs looked up later must exist in the chosen layout, because most
		// lookups below are cast and used without a null check.
		if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
			setContentView(R.layout.page5_4_2_1_activity_template_offer_1);
			// LAYOUT_OFFER_7 shares the twelve-row layout but hides row 12's three inputs and
			// their three labels. The back handler then records that row's slots as empty strings.
			if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7){
				((EditText)findViewById(R.id.main_offer1_menu12)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu12)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu12)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price12)).setVisibility(View.GONE);
			}

			// Taps on this container hide the soft keyboard and drop focus from the focused field,
			// so the user can leave an input by touching outside it. The same listener is repeated
			// in each branch because each branch inflates a different layout, and each must define
			// LinearLayout_create_offer_touch2 for this call to work.
			findViewById(R.id.LinearLayout_create_offer_touch2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Fetched on every tap. The focused view is checked for null because a tap can
					// arrive when no field has focus.
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						// The focused view's window token tells the input method which window's
						// keyboard to hide. Flag 0 requests no extra hide conditions.
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						// Focus is cleared after the keyboard is hidden, so the field no longer
						// holds an active cursor.
						getCurrentFocus().clearFocus();
					}
				}
			});

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
			// Eight-row layout shared by layouts 2, 5, 8 and 11. Their JSON also carries
			// user_first_uri.
			setContentView(R.layout.page5_4_2_1_activity_template_offer_2);
			// LAYOUT_OFFER_8 hides row 8 and its labels. In the 25-slot list that row is indices
			// 22–24, which the back handler then saves as empty strings.
			if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8){
				((EditText)findViewById(R.id.main_offer1_menu8)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu8)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu8)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price8)).setVisibility(View.GONE);
			}

			// Same keyboard-dismiss handling, attached to this layout's own container.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
			// Ten-row layout with two titled sections, shared by layouts 3, 6, 9 and 12.
			setContentView(R.layout.page5_4_2_1_activity_template_offer_3);
			// LAYOUT_OFFER_9 hides row 10 and its labels. In the 33-slot list that row is indices
			// 30–32, saved as empty strings.
			if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9){
				((EditText)findViewById(R.id.main_offer1_menu10)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_sub_menu10)).setVisibility(View.GONE);
				((EditText)findViewById(R.id.main_offer1_price10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_menu10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_sub_menu10)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.txt_main_offer1_price10)).setVisibility(View.GONE);
			}

			// Same keyboard-dismiss handling for the ten-row layout's container.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
			// LAYOUT_OFFER_13 has its own layout with name, sub name, top info, six menu/price
			// pairs, a middle line and three bottom lines. No rows are hidden for it.
			setContentView(R.layout.page5_4_2_1_activity_template_offer_13);

			// Same keyboard-dismiss handling for this layout's container.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
			// LAYOUT_OFFER_14 uses a separate layout. Its field list ends at bottom2, with no
			// bottom3 entry.
			setContentView(R.layout.page5_4_2_1_activity_template_offer_14);

			// Same keyboard-dismiss handling for this layout's container.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
			// LAYOUT_OFFER_15 layout has two titled sections of four menu/price pairs, each
			// followed by a middle line.
			setContentView(R.layout.page5_4_2_1_activity_template_offer_15);

			// Same keyboard-dismiss handling for this layout's container.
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

		// The offer string is parsed here before any field is touched. If parsing or getBoolean
		// throws, the rest of this block is skipped. The price fields then keep their
		// layout-declared input type, and mFormatPrice keeps its previous value.
		try {
			JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
			// When format_price is present, it must be readable as a boolean. Otherwise getBoolean
			// throws and the price input types below are left unchanged.
			if(jsonObject.has("format_price"))
				mFormatPrice = jsonObject.getBoolean("format_price");
			// Every price field of the chosen group is switched to the text class with the
			// person-name variation, replacing whatever input type the layout declared. A
			// text-class field accepts any characters, not only digits. The number of price fields
			// set per group follows the group's row count: 12, 8, 10, 6, 6 and 8.
			if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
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

			} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price7)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price8)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

			} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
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

			} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
				((EditText)findViewById(R.id.main_offer1_price1)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price2)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price3)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price4)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price5)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				((EditText)findViewById(R.id.main_offer1_price6)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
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
			// The exception is only logged. Each restore branch below parses the same string
			// again, so a string that failed here fails there too, and the fields stay empty with
			// their hints showing.
			e.printStackTrace();
		}

		// Restores saved values into the fields by key. Each key is checked with has(), so an
		// offer missing a key leaves that field empty with its hint visible. Unlike the back
		// handler, order here does not matter, because each key names its own view by ID.
		if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
			try {
				// The offer is parsed afresh in each branch. A parse failure skips every field of
				// that branch at once.
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				// store_name always maps to main_offer1_name, in every group.
				if (jsonObject.has("store_name"))
					((EditText) findViewById(R.id.main_offer1_name)).setText(jsonObject.getString("store_name"));
				// Menus 1–12 fill first, then sub menus, then prices. This differs from the
				// row-by-row order of makeEditViewList, which is harmless because each call
				// targets one view by ID.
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
				// menu12 is filled even when LAYOUT_OFFER_7 has hidden that row. The back handler
				// ignores hidden fields, so on the next save this key becomes an empty string.
				if (jsonObject.has("menu12"))
					((EditText) findViewById(R.id.main_offer1_menu12)).setText(jsonObject.getString("menu12"));
				// Sub menu keys sub_menu1 to sub_menu12 go to the main_offer1_sub_menu fields with
				// the same number.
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
				// Price keys are stored as strings by the back handler, so getString reads them
				// back without conversion. The input type set above does not alter text placed
				// with setText.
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
				// A parse failure lands here before any field of this group is set, leaving all of
				// them showing hints.
				e.printStackTrace();
			}

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
			try {
				// Eight-row restore. user_first_uri is not read here because no edit field holds
				// it; the back handler copies it from the template instead.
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
				// menu8 is restored even for LAYOUT_OFFER_8, where that row is hidden. Its saved
				// value becomes an empty string on the next save.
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
				// Prices 1–8 go to main_offer1_price1 to main_offer1_price8, matching the eight
				// price fields whose input type was changed above.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {

			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				// Ten-row restore. It also reads sub_title1 and sub_title2 into their own fields,
				// which only this group and LAYOUT_OFFER_15 have.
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
				// menu10 is filled even when LAYOUT_OFFER_9 hides row 10. That row's slots are
				// saved as empty strings on the next save.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				// LAYOUT_OFFER_13 restore covers the 19-key set. middle_info goes into
				// main_offer1_middle1, and bottom_info1–3 go into bottom1–3.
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
				// The single middle line of this group is stored under middle_info, not
				// middle_info1, matching the key the back handler writes for it.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				// LAYOUT_OFFER_14 restore reads the same keys as LAYOUT_OFFER_13 except
				// bottom_info3, which this group's JSON never contains.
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

		} else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
			try {
				JSONObject jsonObject = new JSONObject(mDisplayTemplateClone.offer);
				// LAYOUT_OFFER_15 restore covers two sub titles, eight menu/price pairs with no
				// sub menus, two middle lines and three bottom lines.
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
				// middle_info1 and middle_info2 go to middle1 and middle2. This group never writes
				// plain middle_info.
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

		// Hints are set after the restored text. A hint shows only while its field is empty, so
		// fields holding restored values still display their text. makeHintString switches on
		// literal layout_type values, and any value without a case sets no hints.
		makeHintString(mDisplayTemplateClone.layout_type);

		// Must run after setContentView, so that every lookup finds a view in the inflated layout.
		// It appends without clearing mEditTextViews, so it is called only once, here.
		makeEditViewList();

		// Japanese locale needs its own edit view settings
		if(current.getLanguage().equals("ja")){
			// Inside, only LAYOUT_OFFER_10, 11 and 12 are changed. Every other layout type passes
			// through untouched even for this language.
			makeJaEditViewSetting();
		}
	}

	// Sets sample hint text on the offer edit fields of the given template layout type.
	private void makeHintString(int layout_type)
	{
		// Each case sets sample hints for a family of layout_type values. Every setHint is guarded
		// by a findViewById null check, so one case can list fields that the inflated layout
		// lacks; missing ones are simply skipped. Hints are display-only and are never saved,
		// because the back handler reads getText, not the hint.
		switch (layout_type)
		{
			// Values 13 to 15 share one hint set. It covers the name, both sub titles, twelve
			// menus, twelve sub menus and twelve prices; fields the current layout lacks are
			// skipped.
			case 13:
			case 14:
			case 15:
				if (findViewById(R.id.main_offer1_name) != null) ((EditText) findViewById(R.id.main_offer1_name)).setHint("\ucc38 \uc88b\uc740 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_title1) != null) ((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("\uae40\ubc25 \uba54\ub274");
				if (findViewById(R.id.main_offer1_sub_title2) != null) ((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("\ubd84\uc2dd \uba54\ub274");
				if (findViewById(R.id.main_offer1_menu1) != null) ((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\uc88b\uc740 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu2) != null) ((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\ucc38\uce58 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu3) != null) ((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\ubd88\uace0\uae30 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu4) != null) ((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\uc9c4\ubbf8\ucc44 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu5) != null) ((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu6) != null) ((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\uc7a5\uc544\ucc0c \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu7) != null) ((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\ub9e4\uc6b4 \uba78\uce58 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu8) != null) ((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\uc81c\uc721 \uc308 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu9) != null) ((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\ub3c8\uac00\uc2a4 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu10) != null) ((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\ud0a4\ud1a0 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu11) != null)
					((EditText) findViewById(R.id.main_offer1_menu11)).setHint("\ud0a4\ud1a0 \uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_menu12) != null)
					((EditText) findViewById(R.id.main_offer1_menu12)).setHint("\ud0a4\ud1a0 \ud06c\ub9bc\uce58\uc988 \ud638\ub450 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu1) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("\ub450 \ubc88 \uad6c\uc6b4 \uae40\uc5d0 \uc2e0\uc120\ud55c \uc7ac\ub8cc\ub97c \ub2f4\uc740 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu2) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("\ucc38\uce58 \uc0d0\ub7ec\ub4dc\uc640 \uae7b\uc78e\uc774 \uc870\ud654\ub85c\uc6b4 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu3) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("\uc22f\ubd88\ud5a5 \uac00\ub4dd\ud55c \ubd88\uace0\uae30\ub97c \ub2f4\uc740 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu4) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("\ub9e4\ucf64\ub2ec\ub2ec\ud55c \uc9c4\ubbf8\ucc44\ub97c \ub2f4\uc740 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu5) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("\uace0\uc18c\ud55c \uc0c8\uc6b0\ud280\uae40\uacfc \uc640\uc0ac\ube44\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu6) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("\uac10\uce60\ub9db \ub098\ub294 \ubb34\uc7a5\uc544\ucc0c\ub85c \uc785\ub9db\uc744 \ub3cb\uc6b0\ub294 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu7) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("\ud2b9\uc81c \uc18c\uc2a4\uc758 \uba78\uce58 \ubcf6\uc74c\uc73c\ub85c \ub9e4\uc6b4 \ub9db \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu8) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("\uc740\uc740\ud55c \uc22f\ubd88 \ud5a5\uc774 \uc5b4\uc6b0\ub7ec\uc9c4 \uc81c\uc721 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu9) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("\uc785\uc548 \ud48d\uc131\ud558\uac8c \ucc44\uc6cc\uc9c0\ub294 \ub4f1\uc2ec \ub3c8\uac00\uc2a4 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu10) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("\ubc25 \ub300\uc2e0 \uacc4\ub780\uc9c0\ub2e8\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu11) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu11)).setHint("\ubc14\uc0ad\ud55c \uc0c8\uc6b0\ud280\uae40\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
				if (findViewById(R.id.main_offer1_sub_menu12) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu12)).setHint("\ud06c\ub9bc\uce58\uc988\uc640 \ud638\ub450\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uc800\ud0c4\uc218 \uae40\ubc25");
				// Price hints here are digit strings. A price field that is left empty is saved as
				// an empty string, not as its hint.
				if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("3000");
				if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("4500");
				if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("4500");
				if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("4500");
				if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("4500");
				if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("4500");
				if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("4500");
				if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("5000");
				if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("5000");
				if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("5000");
				if (findViewById(R.id.main_offer1_price11) != null) ((EditText) findViewById(R.id.main_offer1_price11)).setHint("6000");
				if (findViewById(R.id.main_offer1_price12) != null) ((EditText) findViewById(R.id.main_offer1_price12)).setHint("6000");
				break;
			// Values 16 to 18 use a second hint set with the same field coverage as the previous
			// case.
			case 16:
			case 17:
			case 18:
				if (findViewById(R.id.main_offer1_name) != null) ((EditText) findViewById(R.id.main_offer1_name)).setHint("\uc11c\uc6b8\ud55c\uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_title1) != null) ((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("\uc815\uc2dd \uba54\ub274");
				if (findViewById(R.id.main_offer1_sub_title2) != null)
					((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("\uc21c\ub450\ubd80\ucc0c\uac1c \uba54\ub274");
				if (findViewById(R.id.main_offer1_menu1) != null) ((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\ubc31\ubc18 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu2) != null) ((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu3) != null) ((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\ubd88\uace0\uae30 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu4) != null) ((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\ub5a1\uac08\ube44 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu5) != null) ((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu6) != null) ((EditText) findViewById(R.id.main_offer1_menu6)).setHint("LA\uac08\ube44 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu7) != null) ((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\ube44\ube54\ubc25 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_menu8) != null)
					((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\ud574\ubb3c \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_menu9) != null)
					((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_menu10) != null)
					((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\ub9cc\ub450 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_menu11) != null)
					((EditText) findViewById(R.id.main_offer1_menu11)).setHint("\ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_menu12) != null)
					((EditText) findViewById(R.id.main_offer1_menu12)).setHint("\ud669\ud0dc \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_sub_menu1) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("\uc2e0\uc120\ud55c \uc7ac\ub8cc\ub85c \ud478\uc9d0\ud558\uac8c \uc900\ube44\ud55c \ubc31\ubc18 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu2) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("\ub9e4\ucf64\ud55c \uad6d\ubbfc \ubc18\ucc2c \uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu3) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("\uc804\uc138\uacc4 \uc0ac\ub78c\ub4e4\uc5d0\uac8c \uc0ac\ub791\ubc1b\ub294 \ubd88\uace0\uae30 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu4) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("\ubd80\ub4dc\ub7fd\uace0 \ub2f4\ubc31\ud55c \ub5a1\uac08\ube44\uad6c\uc774 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu5) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("\ucd09\ucd09\ud55c \uc2dd\uac10\uc5d0 \ub9e4\ucf64\ud568\uc774 \uc5b4\ub8e8\ub7ec\uc9c4 \ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu6) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("\ud2b9\uc81c \uac04\uc7a5 \uc591\ub150\uc73c\ub85c \uc870\ub9ac\ud55c LA\uac08\ube44 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu7) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("\uace0\ucd94\uc7a5\uc5d0 \ube44\ubcbc\uba39\ub294 \ud55c\uad6d \uc804\ud1b5 \ube44\ube54\ubc25 \uc815\uc2dd");
				if (findViewById(R.id.main_offer1_sub_menu8) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("\uac01\uc885 \ud574\ubb3c\uc774 \ud478\uc9d0\ud558\uac8c \ub4e4\uc5b4\uac04 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_sub_menu9) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("\uace0\uc18c\ud55c \uad6d\ubb3c \ub9db\uc774 \uc77c\ud488\uc778 \uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_sub_menu10) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("\ucac4\uae43\ud55c \ub9cc\ub450\uc640 \uc2dc\uc6d0\ud55c \uad6d\ubb3c\uc774 \uc77c\ud488\uc778 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_sub_menu11) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu11)).setHint("\uae4a\uc740 \uad6d\ubb3c \ub9db\uc744 \ub290\ub084 \uc218 \uc788\ub294 \ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_sub_menu12) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu12)).setHint("\ud669\ud0dc\uc640 \ubb34\ub97c \ub123\uc5b4 \uc2dc\uc6d0\ud558\uace0 \uae54\ub054\ud55c \ub9db\uc758 \uc21c\ub450\ubd80\ucc0c\uac1c");
				if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("8000");
				if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("9000");
				if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("9000");
				if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("10000");
				if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("10000");
				if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("12000");
				if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("9000");
				if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("9000");
				if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("10000");
				if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("9000");
				if (findViewById(R.id.main_offer1_price11) != null) ((EditText) findViewById(R.id.main_offer1_price11)).setHint("11000");
				if (findViewById(R.id.main_offer1_price12) != null) ((EditText) findViewById(R.id.main_offer1_price12)).setHint("10000");
				break;
			// Values 19 to 21 cover the same fields again, with a different set of sample texts.
			case 19:
			case 20:
			case 21:
				if (findViewById(R.id.main_offer1_name) != null) ((EditText) findViewById(R.id.main_offer1_name)).setHint("\ub3c4\ucfc4 \uc77c\uc2dd");
				if (findViewById(R.id.main_offer1_sub_title1) != null) ((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("\uc138\ud2b8\uba54\ub274");
				if (findViewById(R.id.main_offer1_sub_title2) != null) ((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("\ub2e8\ud488\uba54\ub274");
				if (findViewById(R.id.main_offer1_menu1) != null) ((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\ubaa8\ub4ec\ucd08\ubc25 Set");
				if (findViewById(R.id.main_offer1_menu2) != null) ((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\ud2b9\uc120\ucd08\ubc25 Set");
				if (findViewById(R.id.main_offer1_menu3) != null) ((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\ud2b9\ubaa8\ub4ec\ucd08\ubc25 Set");
				if (findViewById(R.id.main_offer1_menu4) != null) ((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\uc810\uc2ec \ud2b9\uc120 A");
				if (findViewById(R.id.main_offer1_menu5) != null) ((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\uc810\uc2ec \ud2b9\uc120 B");
				if (findViewById(R.id.main_offer1_menu6) != null) ((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\ud65c\uc5b4\ucd08\ubc25");
				if (findViewById(R.id.main_offer1_menu7) != null) ((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\ucc38\uce58\ucd08\ubc25");
				if (findViewById(R.id.main_offer1_menu8) != null) ((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\uc5f0\uc5b4\ucd08\ubc25");
				if (findViewById(R.id.main_offer1_menu9) != null) ((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\uc18c\uace0\uae30\ubd88\ucd08\ubc25");
				if (findViewById(R.id.main_offer1_menu10) != null) ((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\uc7a5\uc5b4\ucd08\ubc25");
				if (findViewById(R.id.main_offer1_menu11) != null) ((EditText) findViewById(R.id.main_offer1_menu11)).setHint("\uacc4\ub780\ucd08\ubc25");
				// Row 12 gets an empty hint here, as do its sub menu and price below. This
				// replaces any hint from the layout, so row 12 shows no placeholder for this
				// family.
				if (findViewById(R.id.main_offer1_menu12) != null) ((EditText) findViewById(R.id.main_offer1_menu12)).setHint("");
				if (findViewById(R.id.main_offer1_sub_menu1) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uacc4\ub780, \uc720\ubd80, \ud6c4\ud1a0\ub9c8\ub07c");
				if (findViewById(R.id.main_offer1_sub_menu2) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
				if (findViewById(R.id.main_offer1_sub_menu3) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uba54\uce74\ud1a0\ub974, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
				if (findViewById(R.id.main_offer1_sub_menu4) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("\ucd08\ubc25 8P + \uba54\ubc00 + \ud280\uae40");
				if (findViewById(R.id.main_offer1_sub_menu5) != null)
					((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("\ucd08\ubc25 10P + \uba54\ubc00 + \ud280\uae40 + \ucc28\uc644\ubb34\uce58");
				if (findViewById(R.id.main_offer1_sub_menu6) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("10P");
				if (findViewById(R.id.main_offer1_sub_menu7) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("10P");
				if (findViewById(R.id.main_offer1_sub_menu8) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("8P");
				if (findViewById(R.id.main_offer1_sub_menu9) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("8P");
				if (findViewById(R.id.main_offer1_sub_menu10) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("8P");
				if (findViewById(R.id.main_offer1_sub_menu11) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu11)).setHint("8P");
				if (findViewById(R.id.main_offer1_sub_menu12) != null) ((EditText) findViewById(R.id.main_offer1_sub_menu12)).setHint("");
				if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("11000");
				if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("15000");
				if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("25000");
				if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("10000");
				if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("13000");
				if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("17000");
				if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("17000");
				if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("13000");
				if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("15000");
				if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("17000");
				if (findViewById(R.id.main_offer1_price11) != null) ((EditText) findViewById(R.id.main_offer1_price11)).setHint("13000");
				if (findViewById(R.id.main_offer1_price12) != null) ((EditText) findViewById(R.id.main_offer1_price12)).setHint("");
				break;
			// Values 22 and 23 choose between two hint sets by the language of the locale snapshot
			// taken in onCreate. That snapshot must be assigned before this method runs.
			case 22:
			case 23:
				// The ja set covers the name, twelve menus, twelve sub menus and twelve prices.
				// Unlike the other branch, it sets no hint on sub_title1 or sub_title2, so those
				// keep any hint the layout declared.
				if (current.getLanguage().equals("ja")) {
					if (findViewById(R.id.main_offer1_name) != null)
						((EditText) findViewById(R.id.main_offer1_name)).setHint("Mama's Dessert");
					if (findViewById(R.id.main_offer1_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\u30ab\u30b9\u30bf\u30fc\u30c9\u30b7\u30e5\u30fc\u30af\u30ea\u30fc\u30e0(\u30c0\u30d6\u30eb\u30af\u30ec\u30fc\u30d7)");
					if (findViewById(R.id.main_offer1_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\u6fc3\u539a\u30ad\u30e3\u30e9\u30e1\u30eb(\u30af\u30ec\u30fc\u30d7)");
					if (findViewById(R.id.main_offer1_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\u30ad\u30e3\u30ed\u30c3\u30c8\u30b1\u30fc\u30ad(1\u30ab\u30c3\u30c8)");
					if (findViewById(R.id.main_offer1_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\u30d5\u30ec\u30f3\u30c1 \u30d6\u30eb\u30fc\u30d9\u30ea\u30fc\u30c1\u30fc\u30ba\u30b1\u30fc\u30ad(1\u30ab\u30c3\u30c8)");
					if (findViewById(R.id.main_offer1_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\u751f\u30a4\u30c1\u30b4 \u30b5\u30f4\u30a9\u30a4\u30c6\u30a3\u30e9\u30df\u30b9");
					if (findViewById(R.id.main_offer1_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\u30c6\u30a3\u30e9\u30df\u30b9\u30af\u30ec\u30fc\u30d7");
					if (findViewById(R.id.main_offer1_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\u751f\u30c1\u30e7\u30b3\u62b9\u8336(\u30c0\u30d6\u30eb\u30af\u30ec\u30fc\u30d7)");
					if (findViewById(R.id.main_offer1_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\u30a4\u30bf\u30ea\u30a2\u30f3 \u30aa\u30ea\u30b8\u30ca\u30eb \u30c6\u30a3\u30e9\u30df\u30b9");
					if (findViewById(R.id.main_offer1_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\u30ec\u30c3\u30c8\u30d9\u30eb\u30d9\u30c3\u30c8\u30c6\u30a3\u30e9\u30df\u30b9");
					if (findViewById(R.id.main_offer1_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\u30df\u30f3\u30c8\u30c1\u30e7\u30b3\u30db\u30fc\u30eb\u30b1\u30fc\u30ad");
					if (findViewById(R.id.main_offer1_menu11) != null)
						((EditText) findViewById(R.id.main_offer1_menu11)).setHint("\u30a2\u30fc\u30eb\u30b0\u30ec\u30a4\u30a4\u30c1\u30b8\u30af\u30b1\u30fc\u30ad");
					if (findViewById(R.id.main_offer1_menu12) != null)
						((EditText) findViewById(R.id.main_offer1_menu12)).setHint("\u30c6\u30a3\u30e9\u30df\u30b9\u30af\u30ec\u30fc\u30d7\u30b1\u30fc\u30ad");
					if (findViewById(R.id.main_offer1_sub_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("Custard Cream (Double Crepe)");
					if (findViewById(R.id.main_offer1_sub_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("Totally Dark Caramel (Crepe)");
					if (findViewById(R.id.main_offer1_sub_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("Carrot Cake (Piece)");
					if (findViewById(R.id.main_offer1_sub_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("Real Soft Blueberry Cheesecake (Piece)");
					if (findViewById(R.id.main_offer1_sub_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("Real Strawberry Savoy Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("Tiramisu Crepe");
					if (findViewById(R.id.main_offer1_sub_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("Real Choco Green Tea (Double Crepe");
					if (findViewById(R.id.main_offer1_sub_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("Italian Original Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("Redvelvet Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("Mint Chocolate Hole Cake");
					if (findViewById(R.id.main_offer1_sub_menu11) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu11)).setHint("Earl Gray Figs Cake");
					if (findViewById(R.id.main_offer1_sub_menu12) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu12)).setHint("Tiramisu Crepe Cake");
					// Price hints follow menu order 1 to 12. They use a different set of digit
					// strings from the non-ja branch below.
					if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("650");
					if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("650");
					if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("630");
					if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("680");
					if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("700");
					if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("720");
					if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("720");
					if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("890");
					if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("3600");
					if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("3500");
					if (findViewById(R.id.main_offer1_price11) != null) ((EditText) findViewById(R.id.main_offer1_price11)).setHint("3500");
					if (findViewById(R.id.main_offer1_price12) != null) ((EditText) findViewById(R.id.main_offer1_price12)).setHint("4800");
				} else {
					// The non-ja branch for 22 and 23 adds the two sub title hints on top of the
					// same name, menu, sub menu and price fields.
					if (findViewById(R.id.main_offer1_name) != null)
						((EditText) findViewById(R.id.main_offer1_name)).setHint("Mama's Dessert");
					if (findViewById(R.id.main_offer1_sub_title1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("\uc138\ud2b8\uba54\ub274");
					if (findViewById(R.id.main_offer1_sub_title2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("\ub2e8\ud488\uba54\ub274");
					if (findViewById(R.id.main_offer1_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\ucee4\uc2a4\ud0c0\ub4dc \uc288\ud06c\ub9bc (\ub354\ube14\ud06c\ub808\uc774\ud504)");
					if (findViewById(R.id.main_offer1_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\uc644\uc804 \uc9c4\ud55c \uce74\ub77c\uba5c (\ud06c\ub808\uc774\ud504)");
					if (findViewById(R.id.main_offer1_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\ub2f9\uadfc \ucf00\uc775 (\uc870\uac01)");
					if (findViewById(R.id.main_offer1_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\ud504\ub80c\uce58 \ube14\ub8e8\ubca0\ub9ac \uce58\uc988\ucf00\uc775 (\uc870\uac01)");
					if (findViewById(R.id.main_offer1_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\uc0dd\ub538\uae30 \uc0ac\ubcf4\uc774 \ud2f0\ub77c\ubbf8\uc218");
					if (findViewById(R.id.main_offer1_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\ud2f0\ub77c\ubbf8\uc218 \ud06c\ub808\uc774\ud504");
					if (findViewById(R.id.main_offer1_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\ub9ac\uc5bc \uc0dd \ucd08\ucf54 \ub179\ucc28 (\ub354\ube14\ud06c\ub808\uc774\ud504)");
					if (findViewById(R.id.main_offer1_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\uc774\ud0c8\ub9ac\uc548 \uc624\ub9ac\uc9c0\ub110 \ud2f0\ub77c\ubbf8\uc218");
					if (findViewById(R.id.main_offer1_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\ub808\ub4dc\ubca8\ubcb3 \ud2f0\ub77c\ubbf8\uc218 2\ud638");
					if (findViewById(R.id.main_offer1_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\ubbfc\ud2b8\ucd08\ucf54 \ud640\ucf00\uc775");
					if (findViewById(R.id.main_offer1_menu11) != null)
						((EditText) findViewById(R.id.main_offer1_menu11)).setHint("\uc5bc\uadf8\ub808\uc774 \ubb34\ud654\uacfc \ucf00\uc775");
					if (findViewById(R.id.main_offer1_menu12) != null)
						((EditText) findViewById(R.id.main_offer1_menu12)).setHint("\ud2f0\ub77c\ubbf8\uc218 \ud06c\ub808\uc774\ud504 \ucf00\uc775");
					if (findViewById(R.id.main_offer1_sub_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("Custard Cream (Double Crepe)");
					if (findViewById(R.id.main_offer1_sub_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("Totally Dark Caramel (Crepe)");
					if (findViewById(R.id.main_offer1_sub_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("Carrot Cake (Piece)");
					if (findViewById(R.id.main_offer1_sub_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("Real Soft Blueberry Cheesecake (Piece)");
					if (findViewById(R.id.main_offer1_sub_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("Real Strawberry Savoy Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("Tiramisu Crepe");
					if (findViewById(R.id.main_offer1_sub_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("Real Choco Green Tea (Double Crepe");
					if (findViewById(R.id.main_offer1_sub_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("Italian Original Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("Redvelvet Tiramisu");
					if (findViewById(R.id.main_offer1_sub_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("Mint Chocolate Hole Cake");
					if (findViewById(R.id.main_offer1_sub_menu11) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu11)).setHint("Earl Gray Figs Cake");
					if (findViewById(R.id.main_offer1_sub_menu12) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu12)).setHint("Tiramisu Crepe Cake");
					if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("6200");
					if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("6200");
					if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("6300");
					if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("6900");
					if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("6900");
					if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("7200");
					if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("7200");
					if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("8900");
					if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("36500");
					if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("35000");
					if (findViewById(R.id.main_offer1_price11) != null) ((EditText) findViewById(R.id.main_offer1_price11)).setHint("35000");
					if (findViewById(R.id.main_offer1_price12) != null) ((EditText) findViewById(R.id.main_offer1_price12)).setHint("48000");
				}
				break;
			// Value 24 sets ten menu rows and, in both language branches, the name and both sub
			// titles. Rows 11 and 12 get no hint here and keep whatever the layout declared.
			case 24:
				// Same locale test as for 22 and 23, read from the same onCreate snapshot.
				if (current.getLanguage().equals("ja")) {
					if (findViewById(R.id.main_offer1_name) != null)
						((EditText) findViewById(R.id.main_offer1_name)).setHint("Mama's Dessert");
					if (findViewById(R.id.main_offer1_sub_title1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("Beverage MENU");
					if (findViewById(R.id.main_offer1_sub_title2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("MACARON & OMELET");
					if (findViewById(R.id.main_offer1_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\u30a2\u30e1\u30ea\u30ab\u30f3\u30b3\u30fc\u30d2\u30fc");
					if (findViewById(R.id.main_offer1_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\u30c9\u30eb\u30c1\u30a7\u30e9\u30c6");
					if (findViewById(R.id.main_offer1_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\u30ad\u30e3\u30e9\u30e1\u30eb\u30de\u30ad\u30a2\u30fc\u30c8");
					if (findViewById(R.id.main_offer1_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\u9ed2\u7cd6\u30dd\u30f3\u30e9\u30c6");
					if (findViewById(R.id.main_offer1_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\u30a2\u30a4\u30f3\u30b7\u30e5\u30d9\u30ca\u30fc");
					if (findViewById(R.id.main_offer1_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\u624b\u4f5c\u308a\u30a4\u30c1\u30b4\u30af\u30ed\u30c3\u30ab\u30f3\u30b7\u30e5\u30fc\u30aa\u30e0\u30ec\u30c4");
					if (findViewById(R.id.main_offer1_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\u624b\u4f5c\u308a\u30a4\u30c1\u30b4\u30c1\u30e7\u30b3\u30aa\u30e0\u30ec\u30c4");
					if (findViewById(R.id.main_offer1_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\u30bd\u30eb\u30c6\u30a3\u30ad\u30e3\u30e9\u30e1\u30eb\u30de\u30ab\u30ed\u30f3");
					if (findViewById(R.id.main_offer1_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\u30c1\u30a7\u30c0\u30fc\u30c1\u30fc\u30ba\u30de\u30ab\u30ed\u30f3");
					if (findViewById(R.id.main_offer1_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\u30aa\u30ec\u30aa\u30af\u30ea\u30fc\u30e0\u30c1\u30fc\u30ba\u30de\u30ab\u30ed\u30f3");
					if (findViewById(R.id.main_offer1_sub_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("Americano");
					if (findViewById(R.id.main_offer1_sub_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("Dolce Latte");
					if (findViewById(R.id.main_offer1_sub_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("Caramel Machiato");
					if (findViewById(R.id.main_offer1_sub_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("Black Sugar Pong Latte");
					if (findViewById(R.id.main_offer1_sub_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("Einspanner");
					if (findViewById(R.id.main_offer1_sub_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("Strawberry Croquant Chou Omelet");
					if (findViewById(R.id.main_offer1_sub_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("Strawberry Choco Omelet");
					if (findViewById(R.id.main_offer1_sub_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("Salty Caramel Macaron");
					if (findViewById(R.id.main_offer1_sub_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("Cheddarcheese Macaron");
					if (findViewById(R.id.main_offer1_sub_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("Oreo Cream Cheese Macaron");
					if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("150");
					if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("290");
					if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("290");
					if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("340");
					if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("480");
					if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("120");
					if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("120");
					if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("250");
					if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("250");
					if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("250");
				} else {
					// The non-ja hints for 24 differ from the ja ones only in menu names and price
					// digits. The name, sub title and sub menu hints are identical in both
					// branches.
					if (findViewById(R.id.main_offer1_name) != null)
						((EditText) findViewById(R.id.main_offer1_name)).setHint("Mama's Dessert");
					if (findViewById(R.id.main_offer1_sub_title1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("Beverage MENU");
					if (findViewById(R.id.main_offer1_sub_title2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("MACARON & OMELET");
					if (findViewById(R.id.main_offer1_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_menu1)).setHint("\uc544\uba54\ub9ac\uce74\ub178");
					if (findViewById(R.id.main_offer1_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\ub3cc\uccb4\ub77c\ub5bc");
					if (findViewById(R.id.main_offer1_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\uce74\ub77c\uba5c \ub9c8\ub07c\uc57c\ub610");
					if (findViewById(R.id.main_offer1_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\ud751\ub2f9 \ud401 \ub77c\ub5bc");
					if (findViewById(R.id.main_offer1_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\uc544\uc778\uc288\ud398\ub108");
					if (findViewById(R.id.main_offer1_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\uc218\uc81c\ub538\uae30 \ud06c\ub85c\uce78\uc288 \uc624\ubbc8\ub81b");
					if (findViewById(R.id.main_offer1_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\uc218\uc81c\ub538\uae30 \ucd08\ucf54 \uc624\ubbc8\ub81b");
					if (findViewById(R.id.main_offer1_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\uc3e0\ud2f0\ub4dc\uce74\ub77c\uba5c \ub9c8\uce74\ub871");
					if (findViewById(R.id.main_offer1_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_menu9)).setHint("\ud669\uce58\uc988 \ub9c8\uce74\ub871");
					if (findViewById(R.id.main_offer1_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_menu10)).setHint("\uc624\ub808\uc624\ud06c\ub9bc\uce58\uc988 \ub9c8\uce74\ub871");
					if (findViewById(R.id.main_offer1_sub_menu1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu1)).setHint("Americano");
					if (findViewById(R.id.main_offer1_sub_menu2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu2)).setHint("Dolce Latte");
					if (findViewById(R.id.main_offer1_sub_menu3) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu3)).setHint("Caramel Machiato");
					if (findViewById(R.id.main_offer1_sub_menu4) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu4)).setHint("Black Sugar Pong Latte");
					if (findViewById(R.id.main_offer1_sub_menu5) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu5)).setHint("Einspanner");
					if (findViewById(R.id.main_offer1_sub_menu6) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu6)).setHint("Strawberry Croquant Chou Omelet");
					if (findViewById(R.id.main_offer1_sub_menu7) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu7)).setHint("Strawberry Choco Omelet");
					if (findViewById(R.id.main_offer1_sub_menu8) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu8)).setHint("Salty Caramel Macaron");
					if (findViewById(R.id.main_offer1_sub_menu9) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu9)).setHint("Cheddarcheese Macaron");
					if (findViewById(R.id.main_offer1_sub_menu10) != null)
						((EditText) findViewById(R.id.main_offer1_sub_menu10)).setHint("Oreo Cream Cheese Macaron");
					if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("1450");
					if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("2900");
					if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("2900");
					if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("3400");
					if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("4800");
					if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("1200");
					if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("1200");
					if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("2500");
					if (findViewById(R.id.main_offer1_price9) != null) ((EditText) findViewById(R.id.main_offer1_price9)).setHint("2500");
					if (findViewById(R.id.main_offer1_price10) != null) ((EditText) findViewById(R.id.main_offer1_price10)).setHint("2500");
				}
				break;
			// Values 25 and 26 target layouts with sub_name, top_info, six menu/price pairs, one
			// middle line and up to three bottom lines. These are the same field IDs that
			// makeEditViewList collects for LAYOUT_OFFER_13 and LAYOUT_OFFER_14.
			case 25:
			case 26:
				if (findViewById(R.id.main_offer1_name) != null) ((EditText) findViewById(R.id.main_offer1_name)).setHint("BEAUTY");
				if (findViewById(R.id.main_offer1_sub_name) != null)
					((EditText) findViewById(R.id.main_offer1_sub_name)).setHint("YOUR SLOGAN HERE");
				if (findViewById(R.id.main_offer1_top_info) != null)
					((EditText) findViewById(R.id.main_offer1_top_info)).setHint("Price List");
				if (findViewById(R.id.main_offer1_menu1) != null)
					((EditText) findViewById(R.id.main_offer1_menu1)).setHint("Director \ud37c\uc2a4\ub110\ucef7");
				if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("30000");
				if (findViewById(R.id.main_offer1_menu2) != null) ((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\uc55e\uba38\ub9ac \ud38c");
				if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("22000");
				if (findViewById(R.id.main_offer1_menu3) != null) ((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\uc77c\ubc18 \ud38c");
				if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("99000");
				if (findViewById(R.id.main_offer1_menu4) != null) ((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\uc14b\ud305(\uc5f4) \ud38c");
				if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("132000");
				if (findViewById(R.id.main_offer1_menu5) != null) ((EditText) findViewById(R.id.main_offer1_menu5)).setHint("\ubfcc\ub9ac \ub9e4\uc9c1");
				if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("140000");
				if (findViewById(R.id.main_offer1_menu6) != null) ((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\ubcfc\ub968 \ub9e4\uc9c1");
				if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("200000");
				// The middle line and the three bottom lines get text hints. bottom3 is skipped by
				// its null check when the inflated layout has no such field.
				if (findViewById(R.id.main_offer1_middle1) != null)
					((EditText) findViewById(R.id.main_offer1_middle1)).setHint("[\uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000]");
				if (findViewById(R.id.main_offer1_bottom1) != null) ((EditText) findViewById(R.id.main_offer1_bottom1)).setHint("070-1234-5678");
				if (findViewById(R.id.main_offer1_bottom2) != null)
					((EditText) findViewById(R.id.main_offer1_bottom2)).setHint("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
				if (findViewById(R.id.main_offer1_bottom3) != null)
					((EditText) findViewById(R.id.main_offer1_bottom3)).setHint("Open 10:00~20:00");
				break;
			// Value 27 covers two titled sections of four menu/price pairs, each followed by a
			// middle line, plus three bottom lines. This is the same field set that
			// makeEditViewList collects for LAYOUT_OFFER_15.
			case 27:
				if (findViewById(R.id.main_offer1_name) != null) ((EditText) findViewById(R.id.main_offer1_name)).setHint("BEAUTY");
				if (findViewById(R.id.main_offer1_sub_name) != null)
					((EditText) findViewById(R.id.main_offer1_sub_name)).setHint("YOUR SLOGAN HERE");
				if (findViewById(R.id.main_offer1_sub_title1) != null) ((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("Women");
				if (findViewById(R.id.main_offer1_menu1) != null)
					((EditText) findViewById(R.id.main_offer1_menu1)).setHint("Director \ud37c\uc2a4\ub110\ucef7");
				if (findViewById(R.id.main_offer1_price1) != null) ((EditText) findViewById(R.id.main_offer1_price1)).setHint("30000");
				if (findViewById(R.id.main_offer1_menu2) != null) ((EditText) findViewById(R.id.main_offer1_menu2)).setHint("\uc55e\uba38\ub9ac \ud38c");
				if (findViewById(R.id.main_offer1_price2) != null) ((EditText) findViewById(R.id.main_offer1_price2)).setHint("22000");
				if (findViewById(R.id.main_offer1_menu3) != null) ((EditText) findViewById(R.id.main_offer1_menu3)).setHint("\uc77c\ubc18 \ud38c");
				if (findViewById(R.id.main_offer1_price3) != null) ((EditText) findViewById(R.id.main_offer1_price3)).setHint("99000");
				if (findViewById(R.id.main_offer1_menu4) != null) ((EditText) findViewById(R.id.main_offer1_menu4)).setHint("\uc14b\ud305(\uc5f4) \ud38c");
				if (findViewById(R.id.main_offer1_price4) != null) ((EditText) findViewById(R.id.main_offer1_price4)).setHint("132000");
				if (findViewById(R.id.main_offer1_middle1) != null)
					((EditText) findViewById(R.id.main_offer1_middle1)).setHint("[\uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000]");
				// The second section's hints start at sub_title2 and continue the numbering with
				// menu5 to menu8.
				if (findViewById(R.id.main_offer1_sub_title2) != null) ((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("Men");
				if (findViewById(R.id.main_offer1_menu5) != null)
					((EditText) findViewById(R.id.main_offer1_menu5)).setHint("Director \ud37c\uc2a4\ub110\ucef7");
				if (findViewById(R.id.main_offer1_price5) != null) ((EditText) findViewById(R.id.main_offer1_price5)).setHint("24000");
				if (findViewById(R.id.main_offer1_menu6) != null) ((EditText) findViewById(R.id.main_offer1_menu6)).setHint("\ub2e4\uc6b4 \ud38c");
				if (findViewById(R.id.main_offer1_price6) != null) ((EditText) findViewById(R.id.main_offer1_price6)).setHint("33000");
				if (findViewById(R.id.main_offer1_menu7) != null) ((EditText) findViewById(R.id.main_offer1_menu7)).setHint("\ubd80\ubd84 \ub514\uc790\uc778 \ud38c");
				if (findViewById(R.id.main_offer1_price7) != null) ((EditText) findViewById(R.id.main_offer1_price7)).setHint("33000");
				if (findViewById(R.id.main_offer1_menu8) != null) ((EditText) findViewById(R.id.main_offer1_menu8)).setHint("\uc77c\ubc18 \ud38c");
				if (findViewById(R.id.main_offer1_price8) != null) ((EditText) findViewById(R.id.main_offer1_price8)).setHint("88000");
				if (findViewById(R.id.main_offer1_middle2) != null)
					((EditText) findViewById(R.id.main_offer1_middle2)).setHint("[\uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000]");
				if (findViewById(R.id.main_offer1_bottom1) != null) ((EditText) findViewById(R.id.main_offer1_bottom1)).setHint("070-1234-5678");
				if (findViewById(R.id.main_offer1_bottom2) != null)
					((EditText) findViewById(R.id.main_offer1_bottom2)).setHint("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
				if (findViewById(R.id.main_offer1_bottom3) != null)
					((EditText) findViewById(R.id.main_offer1_bottom3)).setHint("Open 10:00~20:00");
				break;
			// Any other layout_type sets no hints, so the fields keep whatever hints the layout
			// declared.
			default:
				break;
		}
	}

    // Limits width and input length of the offer menu fields for layout types 22, 23 and 24
    private void makeJaEditViewSetting() {

        // The branches test LAYOUT_OFFER_10, LAYOUT_OFFER_11 and LAYOUT_OFFER_12. Every other
        // layout type, including the remaining members of each group, gets no change. Only the
        // menu fields are touched; sub menus, prices and titles keep their settings.
        if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
            {
                // 20 characters is the cap applied to each menu field of this branch.
                int maxLength = 20;
                // One filter array is shared by all menu fields of the branch. setFilters replaces
                // each field's existing filter list, so a maxLength declared in the layout no
                // longer applies to these fields.
                InputFilter[] filterArray = new InputFilter[1];
                // LengthFilter drops input beyond maxLength. Example: pasting 25 characters into
                // an empty menu field keeps only the first 20.
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                EditText editText = null;
                editText = findViewById(R.id.main_offer1_menu1);
                // The lookups are not null-checked, so the twelve-row layout must contain menu1 to
                // menu12. If one were missing, the method call on it would throw.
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

                // setEms sets both the minimum and the maximum width to 20 ems. After this pass,
                // each menu field is exactly 20 ems wide, and the maximum set in the previous pass
                // is overwritten with the same value.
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


                // Filters are applied last. Width and input length are independent, so their order
                // relative to the width calls has no effect.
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
        } else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
            {
                // Same three passes for the eight-row layout, limited to menu1–menu8. These must
                // all exist in that layout.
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

                // Fixes each of the eight menu fields at exactly 20 ems, overriding the maximum
                // just set.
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


                // Applies the shared 20-character filter to the eight menu fields, replacing their
                // existing filters.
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
        } else if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12) {
            {
                // Same passes for the ten-row layout, menu1–menu10. The two sub title fields are
                // not limited.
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

                // Fixes each of the ten menu fields at exactly 20 ems.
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


                // Applies the shared 20-character filter to the ten menu fields.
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

	// Collects the edit fields of the current layout, in display order, chosen by layout type.
	private void makeEditViewList() {
		// The order of these add calls defines the index each field has in mEditTexts. It must
		// match the key order in the back handler for the same group. Adding, removing or moving a
		// single call here shifts every later key onto the wrong value.
		if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10
				){
			// Index 0 is the store name field in every group, matching store_name in each key
			// table.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu1)); 
			// price1 lands at index 3, the slot the back handler writes as price1.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu9)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu9)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price9)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu11)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu11)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price11)); 
			// Row 12 is added even when LAYOUT_OFFER_7 hides it. Its slots 34–36 still exist and
			// are saved as empty strings.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu12)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu12)); 
			// This entry is index 36, completing the 37 entries the back handler reads for this
			// group.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price12)); 
		}
		
		else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11
				){
			// Eight-row list of 25 entries, indices 0–24. The back handler adds user_first_uri
			// separately, since no field here holds it.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price7)); 
			// Row 8, at indices 22–24, stays in the list for LAYOUT_OFFER_8 even though that
			// layout hides it.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
		}
		
		else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9 
				|| mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12
				){
			// Ten-row list of 33 entries, indices 0–32.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
			// sub_title1 takes index 1, before row 1, which pushes every row one slot later than
			// in the twelve-row group: menu1 is index 2 here but index 1 there.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_title1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			// sub_title2 takes index 17, between rows 5 and 6, where the back handler expects it.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_title2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu9)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu9)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price9)); 
			// Row 10, at indices 30–32, is hidden for LAYOUT_OFFER_9 but still listed, so the slot
			// count stays 33.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price10)); 
		} 
		
		else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13){ 
			// LAYOUT_OFFER_13 list of 19 entries, with no sub menu fields.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_top_info)); 
			// Menu/price pairs start at index 3, with menu n at 2n + 1 and price n at 2n + 2.
			// Example: price6 is index 14.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			// middle1 takes index 15, followed by bottom1–3 at 16–18.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom3));							
		}
		else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14){ 
			// LAYOUT_OFFER_14 mirrors LAYOUT_OFFER_13 but ends at bottom2, for 18 entries in all.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_name)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_top_info)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom2)); 
		}
		else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15){ 
			// LAYOUT_OFFER_15 list of 25 entries, indices 0–24.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name));
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_name));
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_title1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price3)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu4)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price4)); 
			// middle1 at index 11 closes the first section.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle1)); 				
			// sub_title2 at index 12 opens the second section, and menu5 follows at 13.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_title2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
			// middle2 takes index 21, followed by bottom1–3 at 22–24.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom3));
		}

	} 
}
