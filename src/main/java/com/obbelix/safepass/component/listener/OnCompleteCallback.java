package com.obbelix.safepass.component.listener;

/**
 * Told that a dialog's work is over (e.g. the contents selection dialog was dismissed).
 */
public interface OnCompleteCallback {
	void callback();
}
