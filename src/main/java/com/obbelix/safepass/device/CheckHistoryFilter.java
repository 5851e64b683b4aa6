/*
 * Carries the settings for a check-history search (device selection, name, status, date range or
 * period, alarm state and temperature unit) as one Serializable object whose fields are set
 * directly.
 */
package com.obbelix.safepass.device;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckHistoryFilter implements Serializable {

    public boolean deviceAll;
    public ArrayList<String> mCurrentDeviceIPs;
    public String strID;
    public String searchName;
    public int searchCheckHistoryStatus;
    public String searchConditionStartDate;
    public String searchConditionEndDate;
    public int searchConditionPeriod;
    public int searchAlarmStatus;
    public boolean temperature_unit = true;

}
