/*
 * Stand-in for ShareSDK's one-key share (the service is not rebuilt here): keeps what it is given;
 * show() shows nothing and never answers. Public static fields a test uses:
 *   lastShown - the last OnekeyShare shown (set from any thread); its public fields hold the values
 *               set, and a test answers through lastShown.callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	public static volatile OnekeyShare lastShown;

	public String title;
	public String titleUrl;
	public String text;
	public String imageUrl;
	public String comment;
	public String site;
	public String siteUrl;
	public String url;
	public boolean silent;
	public boolean ssoDisabled;
	public PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
