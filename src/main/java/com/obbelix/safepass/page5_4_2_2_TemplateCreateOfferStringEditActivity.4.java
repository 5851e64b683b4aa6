package com.obbelix.safepass;
import android.widget.EditText;
import com.obbelix.safepass.template.DisplayTemplate;

import java.util.ArrayList;

public class page5_4_2_2_TemplateCreateOfferStringEditActivity extends BaseActivity {
	/**
	 * Only layout_type is read here. Its value picks the branch, and with it how many fields are
	 * collected and in which order.
	 */
	private DisplayTemplate mDisplayTemplateClone;

	/**
	 * List order is the only link from an index to a field. It depends on layout_type and on how
	 * many times makeEditViewList has run, since entries are never removed here.
	 */
	private ArrayList<EditText> mEditTextViews = new ArrayList<EditText>();

	// Collects the edit fields of the current layout, in display order, chosen by layout type.
	private void makeEditViewList() {
		// Appends without clearing, so each call adds a full set again and earlier entries shift
		// nothing but remain at the front. A layout_type outside 13–27 matches no branch and
		// leaves the list as it was. mDisplayTemplateClone must be set first, or reading
		// layout_type throws NullPointerException.
		if(mDisplayTemplateClone.layout_type == 13 
				|| mDisplayTemplateClone.layout_type == 16 
				|| mDisplayTemplateClone.layout_type == 19 
				|| mDisplayTemplateClone.layout_type == 22
				){
			// The content view holding these ids must already be set. findViewById returns null
			// for an id not in it, and the cast lets that null into the list. A view of another
			// type throws ClassCastException here.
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
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu12)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu12)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price12)); 
		}
		
		else if(mDisplayTemplateClone.layout_type == 14 
				|| mDisplayTemplateClone.layout_type == 17 
				|| mDisplayTemplateClone.layout_type == 20 
				|| mDisplayTemplateClone.layout_type == 23
				){
			// This gives 25 entries: the first branch cut after row 8. Indexes 0–24 name the same
			// fields in both branches, so row 8's price is at 24 in each.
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
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
		}
		
		else if(mDisplayTemplateClone.layout_type == 15 
				|| mDisplayTemplateClone.layout_type == 18 
				|| mDisplayTemplateClone.layout_type == 21 
				|| mDisplayTemplateClone.layout_type == 24
				){
			// This gives 33 entries. sub_title1 at index 1 pushes row 1 to indexes 2–4. sub_title2
			// at 17 splits rows 1–5 (2–16) from rows 6–10 (18–32). Row n's menu is at 3n-1 before
			// the split and 3n after it.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_name)); 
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
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_menu10)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price10)); 
		} 
		
		else if(mDisplayTemplateClone.layout_type == 25){ 
			// This gives 19 entries. There is no sub_menu, so rows are menu and price pairs. menu1
			// is at index 3 and price6 at 14. Then come middle1 at 15 and bottom1–bottom3 at
			// 16–18.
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
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom3));							
		}
		else if(mDisplayTemplateClone.layout_type == 26){ 
			// This gives 18 entries. It is the same order as layout 25 without bottom3, so indexes
			// 0–17 hold the same fields in both.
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
		else if(mDisplayTemplateClone.layout_type == 27){ 
			// This gives 25 entries in two blocks of four pairs. It starts with name, sub_name and
			// sub_title1 at 0–2, then menu1–price4 at 3–10.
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
			// In this layout middle1 closes the first block, at index 11. In layouts 25 and 26 it
			// follows row 6. sub_title2 at 12 then opens rows 5–8 at 13–20.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle1)); 				
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_sub_title2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price5)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price6)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price7)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_menu8)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_price8)); 
			// middle2 at index 21 closes the second block, and bottom1–bottom3 follow at 22–24.
			// Any line added or moved in a branch shifts every later index of that branch.
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_middle2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom1)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom2)); 
			mEditTextViews.add((EditText)findViewById(R.id.main_offer1_bottom3));
		}

	} 
}
