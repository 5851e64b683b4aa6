package com.obbelix.safepass.component.listener;

import com.obbelix.safepass.template.DisplayTemplate;

/**
 * Receives the template the user picked in the contents selection dialog.
 */
public interface OnContentSelected {
	void callback(DisplayTemplate template);
}
