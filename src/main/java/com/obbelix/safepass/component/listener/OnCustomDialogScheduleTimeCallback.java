package com.obbelix.safepass.component.listener;

/**
 * Receives the time picked in the schedule time dialog and whether it falls on the next day.
 */
public interface OnCustomDialogScheduleTimeCallback {
	void callback(int hour, int minute, boolean nextDay);
}
