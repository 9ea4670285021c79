/*
 * Shows the ShareSDK one-key share panel for one item, initialising the SDK again on every call.
 * The same url serves as the title link, the site link and the shared link, and the app name from
 * resources is used as the site name. Outcomes are only logged under the tag share......, and
 * nothing is returned to the caller.
 */
package com.valvatra.open.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valvatra.open.R;

import java.util.HashMap;

public class ShareUtils {
	public static void shareMethod(Context context,String title,String text,String imgUrl,String url) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// The body text is shortened with a limit of 120 before it reaches the panel; title and
		// url are passed as given.
		text = StringUtil.subStringByLength(text, 120);
		
		oks.setText(text);
		oks.setImageUrl(imgUrl);
		oks.setComment("");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setUrl(url);
		oks.setSilent(true);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				Log.i("share......", arg2.toString());
			}
			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				Log.i("share......", "成功");
			}
			@Override
			public void onCancel(Platform platform, int arg1) {
				Log.i("share......", "取消");
			}
		});
		// 启动分享
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

}
