package com.valvatra.open.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvatra.open.R;
import com.valvatra.open.base.BaseConstants;

public class CommonUtils {

	/**
	 * 是否有可用网络
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 第一次运行时把应用logo存到IMAGE_PATH下
	 */
	public static void saveLogoImg(Context context) {
		if (StorageUtil.sdcardCheck()) {
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.open_logo);
			StorageUtil.saveBitmap(logo, BaseConstants.IMAGE_PATH, "open_logo.png");
		}
	}

	/**
	 * 价格最多保留decimals位小数，多的截掉，如("129.956", 1)得"129.9"
	 */
	public static String getShortPrice(String price, int decimals) {
		int point = price.indexOf('.');
		if (point < 0 || price.length() - point - 1 <= decimals) {
			return price;
		}
		return decimals == 0 ? price.substring(0, point) : price.substring(0, point + decimals + 1);
	}
}
