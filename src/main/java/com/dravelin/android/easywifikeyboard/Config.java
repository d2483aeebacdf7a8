package com.dravelin.android.easywifikeyboard;

/**
 * Config class.
 * This class contains some configurable variables in preference.
 */
public class Config {
	/**
	 * debug mode config
	 */
	public static final boolean DEBUG_MODE = false;
	/**
	 * this application's package name 
	 */
	public static final String PACKAGE_NAME = "com.dravelin.android.easywifikeyboard";
	/* preference variables */
	public static final String PREFERENCES_KEY_URL_MAIL = "notifyUrl";
	/**
	 * The spelling is the stored file name. Any other name would open a different preferences
	 * file, and the saved port would no longer be read.
	 */
	public static final String PREFERRENCES_FILE_NAME = "PrefrencesFile";
	/**
	 * file scheme to support mail function.
	 */
	public static final String MAIL = "mailto";
	/**
	 * REPLACE_KEY Key to communicate by intent 
	 * about replacing key between IME and FINE setting.
	 */
	public static final String REPLACE_KEY = "replace_key";
	private final String TAG = "Config";
	/**
	 * Used both to turn socket bytes into text and for URL decoding of that text.
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 * Intent action to call wifi settings activity.
	 */
	public static final String INTENT_WIFI_SETTINGS = "android.settings.WIFI_SETTINGS";
	
	public Config() {
		
	}
}
