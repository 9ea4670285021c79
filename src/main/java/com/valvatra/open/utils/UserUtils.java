/*
 * Creates and stores per-install identifiers through SharedPreUtil and holds app-wide values,
 * among them BASEURL, which comes from the open.baseurl system property when it is set.
 * generateUserId writes USER_ID, which getUserId reads back, giving an empty string until then.
 * generateUserId and getDeviceId both clear and refill the single static buffer UserId, and each
 * stores at most the first 39 characters of its result.
 */
package com.valvatra.open.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

public class UserUtils {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEI_XI_APP_ID = "YOUR_WEIXIN_APP_ID";
	protected static final String TAG = "UseridCenter";
	private static StringBuffer UserId = new StringBuffer();
	private static String userId = "";
	private static String deviceId = "";
	public static String mListId = "";
	// 设置open.baseurl指向本机的服务
	public static String BASEURL = System.getProperty("open.baseurl", "http://203.0.113.10:10000/version_1_2/");
	public static String getUserId(Context activity) {
		return SharedPreUtil.getString(activity, "USER_ID", "");
	}

	/**
	 * Builds six random characters, an underscore, the ANDROID_ID (or the current time in ms when
	 * it is null), an underscore and six more random characters. A 16-character ANDROID_ID gives
	 * 6+1+16+1+6 = 30 characters, under 39, so it is stored whole.
	 */
	public static void generateUserId(Context activity) {

		UserId.delete(0, UserId.length());
		
		UserId.append(getRoundChar(6));
		if (Settings.System.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID) == null) {
			UserId.append("_");
			UserId.append(String.valueOf(System.currentTimeMillis()));
			UserId.append("_");
			UserId.append(getRoundChar(6));

		} else {
			UserId.append("_");
			UserId.append(Settings.System.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID));
			UserId.append("_");
			UserId.append(getRoundChar(6));
		}
		
		userId = UserId.toString();
		// Only the stored copy is cut to 39 characters; the static userId keeps the full string.
		if(userId.length()>39){
			SharedPreUtil.putString(activity, "USER_ID", userId.substring(0, 39));
		}
		else{
			SharedPreUtil.putString(activity, "USER_ID", userId);
		}
	}

	/**
	 * Returns ANDROID_ID when set, otherwise the telephony device id, otherwise an empty string;
	 * DEVICE_ID gets at most 39 characters, but the full value is returned.
	 */
	public static String getDeviceId(Context activity) {
		UserId.delete(0, UserId.length());
		if (Settings.System.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID) == null) {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm.getDeviceId() != null) {
				String imeistring = tm.getDeviceId();
				UserId.append(imeistring);
			}
		} else {
			UserId.append(Settings.System.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		deviceId = UserId.toString();
		if(deviceId.length()>39){
			SharedPreUtil.putString(activity, "DEVICE_ID", deviceId.substring(0, 39));
		}
		else{
			SharedPreUtil.putString(activity, "DEVICE_ID", deviceId);
		}
		return	deviceId;
	}

	/**
	 * 产生给定位数的随即字符串，包含数字和字母
	 * 
	 * @param num
	 *            产生位数
	 * @return 随即字符串
	 */
	public static String getRoundChar(int num) {
		StringBuffer buffer = new StringBuffer();
		Random random = new Random();
		// A num of 0 or less skips the loop and returns an empty string.
		for (int i = 0; i < num; i++) {
			// About half the characters are digits 0-9; the rest are letters, base 65 giving A-Z
			// and base 97 giving a-z with equal chance.
			int type = random.nextBoolean() ? 0 : 1;
			int choice = random.nextBoolean() ? 65 : 97;
			switch (type) {
			case 0:
				buffer.append((char) (random.nextInt(26) + choice));
				break;
			default:
				buffer.append(String.valueOf(random.nextInt(10)));
				break;
			}
		}
		return buffer.toString();
	}
}
