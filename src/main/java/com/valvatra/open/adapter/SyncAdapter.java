package com.valvatra.open.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以一个列表为数据的Adapter，子类只需实现getView
 */
public abstract class SyncAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<?> mList;

	public SyncAdapter(Context context, List<?> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
