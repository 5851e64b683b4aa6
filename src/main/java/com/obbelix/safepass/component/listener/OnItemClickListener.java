package com.obbelix.safepass.component.listener;

import android.view.View;

/**
 * Click on a row of a RecyclerView adapter, with the row's adapter position.
 */
public interface OnItemClickListener {
	void onItemClick(View v, int position);
}
