package com.obbelix.safepass.component.listener;

import com.obbelix.safepass.http.CustomHttpManager;

/**
 * Receives the content group a dialog has edited (template, description, display time).
 */
public interface OnCustomDialogContentBaseCallback {
	void callback(CustomHttpManager.GroupInfo info);
}
