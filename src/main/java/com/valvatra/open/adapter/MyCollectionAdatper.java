/*
 * Binds CollectionItem rows into collection_item views. For rows with a type, the main image is
 * sized to the window width less 77dp, and the vertical line beside it is made 49dp taller than
 * the image. The date, title and cover image are then set, and a top line is shown on the first
 * row only. mType and mTitle hold only the last bound row's values and are read within the same
 * getView call.
 */
package com.valvatra.open.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.valvatra.open.R;
import com.valvatra.open.base.BaseApplication;
import com.valvatra.open.domain.CollectionItem;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UIUtils;

import java.util.List;

public class MyCollectionAdatper extends BaseAdapter {
	private Context context;
	private List<CollectionItem> data ;
	private String mTitle = null;
	private String mType = null;
	private BitmapUtils mBitmapUtils;

	public MyCollectionAdatper(Context context,List<CollectionItem> data) {
		this.context = context;
		this.data = data;
		mBitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.collection_item, null);
			viewHolder.iv_main = (ImageView) convertView
					.findViewById(R.id.iv_main);
			viewHolder.line_suit = (ImageView) convertView.findViewById(R.id.line_suit);
			viewHolder.line_1 = (ImageView) convertView.findViewById(R.id.line_1);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_theme = (TextView) convertView
					.findViewById(R.id.tv_theme);
			viewHolder.ll_title = (LinearLayout) convertView
					.findViewById(R.id.ll_title);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Rows with no type set no layout params, so a recycled view keeps the sizes of the row it
		// showed before.
		if(!StringUtil.isEmpty(data.get(position).getType())){
			// These are copies of the current params. A type other than "list" or "listdetail", or
			// a parse failure, keeps the existing sizes apart from the line width.
			LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(viewHolder.line_suit.getLayoutParams());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewHolder.iv_main.getLayoutParams());
			mType = data.get(position).getType();
			switch(mType){
			case "list":
				// The image is the window width less 77dp, with a fixed 356:640 ratio. For a 640
				// px width the height is 640 * 356 / 640 = 356, and the line is that plus 49dp.
				layoutParams.width = UIUtils.dip2px(UIUtils.px2dip(BaseApplication.getWindowWidth())-77);				
				layoutParams.height=layoutParams.width*356/640;				
				lineLayoutParam.height = layoutParams.height + UIUtils.dip2px(49);				
				break;
				
			case "listdetail":
				String width = data.get(position).getWidth();
				String high = data.get(position).getHigh();
				// A null or non-numeric width or height, or a zero width, keeps the heights copied
				// from the current views.
				try {
					int picWidth = Integer.parseInt(width);
					int picHeight = Integer.parseInt(high);
					layoutParams.width = UIUtils.dip2px(UIUtils.px2dip(BaseApplication.getWindowWidth())-77);				
					// Scales the item's height to the display width: with an item of 800 by 400
					// and a width of 600, the height is 600 * 400 / 800 = 300.
					picHeight = layoutParams.width * picHeight / picWidth;				
					layoutParams.height = picHeight;				
					lineLayoutParam.height= picHeight;
					lineLayoutParam.height=lineLayoutParam.height + UIUtils.dip2px(49);
				} catch (NumberFormatException | ArithmeticException e) {
				}
				break;
			}
			// The line is 2 pixels wide for every typed row.
			lineLayoutParam.width = 2;
			viewHolder.line_suit.setLayoutParams(lineLayoutParam);
			viewHolder.iv_main.setLayoutParams(layoutParams);
		}
		if (!StringUtil.isEmpty(data.get(position).getInsertTime())) {
			viewHolder.tv_date.setText(data.get(position).getInsertTime());
		} else {
			// Clearing the text stops a recycled view from showing the previous row's date.
			viewHolder.tv_date.setText("");
		}
		// Only the first row shows line_1.
		if(position!=0){
			viewHolder.line_1.setVisibility(View.GONE);
		}else{
			viewHolder.line_1.setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isEmpty(data.get(position).getTitle())) {
			mTitle = data.get(position).getTitle();
			viewHolder.ll_title.setVisibility(View.VISIBLE);
			viewHolder.tv_theme.setText(mTitle);
		} else {
			viewHolder.tv_theme.setText("");
			viewHolder.ll_title.setVisibility(View.GONE);
		}

		// A null cover image clears the recycled row's earlier image.
		if (data.get(position).getCoverImage() == null) {
			viewHolder.iv_main.setImageDrawable(null);
		} else {
			// A failed load leaves the image the view already had.
			mBitmapUtils.display(viewHolder.iv_main,
					data.get(position).getCoverImage(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadFailed(ImageView container, String uri,
								Drawable drawable) {
						}

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}
					});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_main;
		TextView tv_date;
		TextView tv_desc;
		TextView tv_theme;
		LinearLayout ll_title;
		ImageView line_suit;
		ImageView line_1;
		RelativeLayout relativeLayout;
	}

}
