package com.valvatra.open.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.valvatra.open.view.UrlTouchImageView;

import java.util.List;

/**
 * 每个 url 一页 UrlTouchImageView。
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setUrl(mResources.get(position));
		collection.addView(iv, 0);
		return iv;
	}
}
