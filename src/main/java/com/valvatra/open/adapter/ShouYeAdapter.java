package com.valvatra.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.R;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.StringUtil;

import java.util.List;

/**
 * 首页列表：封面、标题、哈过的人数
 */
public class ShouYeAdapter extends SyncAdapter {

	private LayoutInflater mLayoutInflater;
	private BitmapUtils mBitmapUtils;

	public ShouYeAdapter(Context context, List<ShouYeItem> list) {
		super(context, list);
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mBitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	public void setList(List<ShouYeItem> list) {
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shouye_item, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShouYeItem item = (ShouYeItem) getItem(position);
		holder.tv_title.setText(StringUtil.isEmpty(item.getTitle()) ? "" : item.getTitle());
		holder.tv_like.setText(StringUtil.isEmpty(item.getLikeNumber()) ? "0" : item.getLikeNumber());
		if (!StringUtil.isEmpty(item.getCoverImage())) {
			mBitmapUtils.display(holder.iv_cover, item.getCoverImage());
		}
		// 详情浮层打开时，封面由浮层的动画图片代替
		holder.iv_cover.setVisibility(item.isEnableListDetail() ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_title;
		TextView tv_like;
	}
}
