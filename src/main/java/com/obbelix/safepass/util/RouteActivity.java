/*
 * Starts an Activity and sets its transition animation. Variants either slide horizontally or
 * fade, and either finish the caller or keep it.
 */
package com.obbelix.safepass.util;

import android.app.Activity;
import android.content.Intent;

import com.obbelix.safepass.R;

public class RouteActivity {
	public static void startActivity(Activity app, Intent intent, boolean rightOut) {
		app.startActivity(intent);

		if (rightOut) {
			// overridePendingTransition applies to the startActivity call just made, so it must
			// come right after it.
			app.overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
		} else {
			app.overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
		}
		// Finishing removes the caller from the back stack.
		app.finish();
	}

	public static void startActivityNoFinish(Activity app, Intent intent, boolean rightOut) {
		app.startActivity(intent);
		
		if (rightOut) {
			app.overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
		} else {
			app.overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
		}
	}

	/**
	 * Fades instead of sliding, and finishes the caller.
	 */
	public static void startActivityForSplash(Activity app, Intent intent) {
		app.startActivity(intent);
		app.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		app.finish();
	}
}
