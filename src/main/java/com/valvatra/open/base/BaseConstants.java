/*
 * Holds app-wide constants: network timeouts in milliseconds, image storage paths, login type
 * tags, key strings for stored values and bundles, and a few mutable static flags that any class
 * can read or change.
 */
package com.valvatra.open.base;

import android.os.Environment;

public class BaseConstants {

	/**
	 * Milliseconds: 15 * 1000 = 15000, against 10 * 1000 = 10000 for the general timeout below.
	 */
	public final static int BITMAP_CONNECTION_TIMEOUT = 15 * 1000;

	public final static int CONNECTION_TIMEOUT = 10 * 1000;

	public final static String IMAGE_BUCKET_NAME = "/sdcard/Open";

	/**
	 * Resolved once, when the class loads, from the external storage root; it ends in a slash so a
	 * file name can be appended directly.
	 */
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Open/";

	public static final String LOGIN_TYPE_WX = "WX";
	public static final String LOGIN_TYPE_TB = "TB";
	public static final String LOGIN_TYPE_QQ = "QQ";
	public static final String LOGIN_TYPE_WB = "WB";

	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EMPTY_STRING = "";
	public static final String USER_ID = "USER_ID";

	public static final String USER_NICK = "USER_NICK";

	public static final String USER_AVATAR = "USER_AVATER";

	public static final String USER_LOGIN_TYPE = "USER_LOGIN_TYPE";

	public static final String MAIN_ACTIVITY_PAGE = "MainActivity";

	public static final String LIST_DETAIL_ACTIVITY_PAGE = "ListDetail";

	public static final String PAGE = "PAGE";

	/**
	 * These non-final statics are shared global state; they go back to these starting values
	 * whenever the process restarts.
	 */
	public static boolean IS_SHARE = false;

	public static boolean REFRESH_LIST_DETAIL_DATA = true;

	/**
	 * A static String whose value is its own name, so it can serve as a key.
	 */
	public static String mIsFirstShare = "mIsFirstShare";

	public static final String BUNDLE_GALLERY_PHOTOS = "photos";

	public static final String BUNDLE_GALLERY_POSITION = "position";

	public static boolean isCommitNetwork = false;

}
