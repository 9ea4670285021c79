package com.valvatra.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valvatra.open.R;

public class NetWorkUtil {

	/**
	 * 当前网络类型：Wi-Fi为"Wi-Fi"，移动网络为"亲，当前是"加2G/3G/4G，无网络为空串
	 */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "Wi-Fi";
		}
		String generation;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			generation = "4G";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			generation = "3G";
			break;
		default:
			generation = "2G";
			break;
		}
		return context.getString(R.string.dear_current_is) + generation;
	}
}
