package com.obbelix.safepass.component.listener;

/**
 * Receives the name the user typed into a name input dialog.
 */
public interface OnNameInputListener {
	void onNameInput(String name);
}
