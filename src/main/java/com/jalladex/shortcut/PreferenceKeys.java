/*
 * Holds the string keys under which shortcut settings (name, action, class, user id and get-data
 * entry) are stored.
 */
package com.jalladex.shortcut;

class PreferenceKeys {

	//======================Shortcut Key Setting===========================
	public static final String KEY_NAME = "shortcut_preference_name";
	public static final String KEY_ACTION = "shortcut_preference_action";
	public static final String KEY_CLASS = "shortcut_preference_class";
	public static final String KEY_USER_ID = "shortcut_preference_userid";
	public static final String KEY_GET_DATA = "shortcut_preference_getdata";

}
