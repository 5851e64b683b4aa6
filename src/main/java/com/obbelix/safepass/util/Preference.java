/*
 * Reads and writes app settings as key/value pairs in the private SharedPreferences file named
 * "internal_preference". The string constants are the keys that callers pass to the typed getters
 * and setters. Each getter returns a fixed default when its key is absent, and each setter writes
 * with commit(), so the value is on disk when the call returns. getUniqueID builds on getString
 * and setString to give a random ID that stays the same from then on.
 */
package com.obbelix.safepass.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Preference {
	/**
	 * Every method here opens this one file in mode 0, which is Context.MODE_PRIVATE.
	 */
	private static final String PREFERENCE_NAME = "internal_preference";

	public static final String VALUE_USERNAME = "value_username";
	public static final String VALUE_PASSWORD = "value_password";
	public static final String VALUE_FIREBASE_ID_SERVICE = "value_firebase_instance_id_service";
	public static final String IS_CHECK_LAYOUT_TYPE = "IS_CHECK_LAYOUT_TYPE";
	public static final String IS_SHOWN_IMAGE_EDIT_DESC = "IS_SHOWN_IMAGE_EDIT_DESC";
	public static final String IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC = "IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC";
	public static final String SAVE_EMAIL_ADDRESS = "save_email_address";
	public static final String SAVE_QR_EMAIL_ADDRESS = "save_qr_email_address";
	public static final String SAVE_PASSWORD = "save_passwd";
	public static final String ORGANIZATION_MAIN = "org_main";
	public static final String ORGANIZATION_SUB = "org_sub";
	public static final String ORGANIZATION_DETAILED = "org_det";
	public static final String ORGANIZATION_CLASSIFICATION = "org_class";

	public static final String ORGANIZATION_CONTROL = "org_control";

	public static final String USER_FACE_AGREEMENT = "user_face_agree";
	public static final String TEMPERATURE_UNIT = "temperature_unit";

	public static final String LAST_ALLOW_CAMERA_TIME = "lat_allow_camera_time";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final String APP_ALARM_SETTING = "app_alarm";

	/**
	 * Boolean 값만 기본값이 true인 상태로 가져옴
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBooleanDefaultTrue(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		// A key that was never stored reads as true here but as false in getBoolean.
		return pref.getBoolean(key, true);
	}

	/**
	 * Boolean 값만 기본값이 false인 상태로 가져옴
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		return pref.getBoolean(key, false);
	}

	/**
	 * Set_Boolean
	 * 
	 * @param context
	 * @param key
	 * @param val
	 */
	public static void setBoolean(Context context, String key, boolean val) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, val);
		// commit() writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		// A missing key gives an empty string, never null.
		return pref.getString(key, "");
	}

	public static void setString(Context context, String key, String val) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		// A missing key reads as 0.
		return pref.getLong(key, 0);
	}

	public static void setLong(Context context, String key, long val) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public static String getUniqueID(Context context) {
		// The ID is generated once and then reused on every later call.
		String getId = Preference.getString(context, Preference.UNIQUE_ID);

		// On a first call the stored value is "", so a new random UUID is made and saved; later
		// calls find it and return it unchanged.
		if(getId == null || getId.isEmpty()){
			getId = UUID.randomUUID().toString();
			Preference.setString(context, Preference.UNIQUE_ID, getId);
		}
		return getId;
	}
}
