package com.obbelix.safepass;
import android.widget.EditText;
import java.util.Locale;

public class page5_4_2_2_TemplateCreateOfferStringEditActivity extends BaseActivity {
	/**
	 * Read only by the language tests in makeHintString, and only for layout types 22 to 24. It
	 * must hold a non-null Locale before one of those types is handled.
	 */
	private Locale current;

	// Sets sample hint text on the offer edit fields of the given template layout type.
	private void makeHintString(int layout_type)
	{
		// Each case sets hints only on the fields it lists and leaves the rest alone. Calling this
		// again with another layout type on the same views therefore keeps earlier hints wherever
		// the new case is silent. For example, going from type 13 to type 24 leaves menu11, menu12
		// and their sub menu and price fields with the hints type 13 gave them. findViewById
		// searches the activity's content view, so this must run after that layout is in place.
		// Before then every lookup returns null and nothing changes. A hint shows only while its
		// field is empty and never becomes the field's text, so reading the fields back yields
		// only what the user typed.
		switch (layout_type)
		{
			// Layout types 13, 14 and 15 share one hint set, as do the later pairs and triples.
			// Giving one type its own hints means moving it to a separate case.
			case 13:
			case 14:
			case 15:
				// Every field is looked up and null-checked because a layout in a group need not
				// contain every id, and a missing id is skipped without error. An id that exists
				// but is not an EditText would throw ClassCastException at the cast. The same
				// main_offer1 ids are reused by every layout, so an id stands for whatever row
				// that layout puts there.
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
				// Prices are hints in plain digits with no separator or currency sign, numbered to
				// match the menu and sub menu rows above.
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
				// This group fills only eleven rows. The twelfth menu, sub menu and price are
				// given a blank hint, so that row shows no sample text even if the layout defines
				// one.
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
			case 22:
			case 23:
				// Only the language part of the locale is compared. Any Japanese locale takes this
				// branch whatever its country, and every other language falls to the else branch.
				// If current is still null when layout type 22 or 23 arrives, this line throws a
				// NullPointerException. Types 13 to 21 and 25 to 27 never read it.
				if (current.getLanguage().equals("ja")) {
					// This branch sets no hint on sub_title1 or sub_title2. In a Japanese locale
					// those two keep whatever hint the layout gives them, while the else branch
					// sets both.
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
					// The sub menu lines are the same English text in both language branches. Only
					// the menu names and prices depend on the locale.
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
					// These prices are on a different scale from the else branch: price1 is 650
					// here against 6200 there. A change to one list is not carried over to the
					// other.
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
					// Unlike the Japanese branch, this one sets the name, both sub titles and all
					// twelve rows.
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
			case 24:
				// Same language test as types 22 and 23, with the same need for current to be set
				// first. Only the menu names and prices differ between the branches. The name,
				// both sub titles and the English sub menu lines are identical in each.
				if (current.getLanguage().equals("ja")) {
					if (findViewById(R.id.main_offer1_name) != null)
						((EditText) findViewById(R.id.main_offer1_name)).setHint("Mama's Dessert");
					if (findViewById(R.id.main_offer1_sub_title1) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title1)).setHint("Beverage MENU");
					if (findViewById(R.id.main_offer1_sub_title2) != null)
						((EditText) findViewById(R.id.main_offer1_sub_title2)).setHint("MACARON & OMELET");
					// Only ten rows are filled for type 24 in either branch. menu11, menu12 and
					// their sub menu and price fields are not touched.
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
					// Most prices here are a tenth of the else branch (290 against 2900, 480
					// against 4800), but price1 is 150 against 1450, not 145.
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
			// Types 25 and 26 use a different field set: sub_name, top_info, middle1 and bottom1
			// to bottom3, besides six menu and price pairs, with each price set right after its
			// menu. No locale test applies to types 25 to 27.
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
				// The amounts in this hint are written with comma separators inside the text and
				// are not taken from any price field. The price hints stay plain digits.
				if (findViewById(R.id.main_offer1_middle1) != null)
					((EditText) findViewById(R.id.main_offer1_middle1)).setHint("[\uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000]");
				if (findViewById(R.id.main_offer1_bottom1) != null) ((EditText) findViewById(R.id.main_offer1_bottom1)).setHint("070-1234-5678");
				if (findViewById(R.id.main_offer1_bottom2) != null)
					((EditText) findViewById(R.id.main_offer1_bottom2)).setHint("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
				if (findViewById(R.id.main_offer1_bottom3) != null)
					((EditText) findViewById(R.id.main_offer1_bottom3)).setHint("Open 10:00~20:00");
				break;
			// Type 27 splits the list into two groups. sub_title1 heads rows 1 to 4, followed by
			// middle1, and sub_title2 heads rows 5 to 8, followed by middle2. Rows 1 and 5 and
			// rows 3 and 8 carry the same menu hint but different prices, 30000 against 24000 and
			// 99000 against 88000.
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
				// The three bottom hints repeat those of types 25 and 26 word for word.
				if (findViewById(R.id.main_offer1_bottom1) != null) ((EditText) findViewById(R.id.main_offer1_bottom1)).setHint("070-1234-5678");
				if (findViewById(R.id.main_offer1_bottom2) != null)
					((EditText) findViewById(R.id.main_offer1_bottom2)).setHint("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
				if (findViewById(R.id.main_offer1_bottom3) != null)
					((EditText) findViewById(R.id.main_offer1_bottom3)).setHint("Open 10:00~20:00");
				break;
			// Types outside 13 to 27 get no hints from here, so their fields keep only what their
			// layouts define.
			default:
				break;
		}
	}
}
