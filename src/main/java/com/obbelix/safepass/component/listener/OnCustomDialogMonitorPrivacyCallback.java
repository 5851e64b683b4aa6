package com.obbelix.safepass.component.listener;

/**
 * Receives the user's answer to the monitoring privacy dialog.
 */
public interface OnCustomDialogMonitorPrivacyCallback {
	void callback(boolean ok);
}
