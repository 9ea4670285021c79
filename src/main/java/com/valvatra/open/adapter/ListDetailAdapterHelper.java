/*
 * Turns each ListDetailItem into a listdetail_item row and handles the like badge on it. getView
 * binds the title, the like badge, an HTML description, a shortened price and an image that spans
 * the screen width and is scaled from the item's width and height. Each row also gets either a buy
 * strip with a divider or a middle line. A badge click copies the row's id, like flag, count,
 * position and badge view into adapter fields. When logged in, it then calls listDetail.firstShare
 * and setIsLike, which sends a GET to the like or unlike endpoint. A successful response updates
 * the badge and the list item; a failure changes nothing.
 */
package com.valvatra.open.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.ListDetail;
import com.valvatra.open.R;
import com.valvatra.open.base.BaseApplication;
import com.valvatra.open.domain.ListDetailItem;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.CommonUtils;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UIUtils;
import com.valvatra.open.utils.UserUtils;

import java.util.List;

/**
 * Adapter for list detail items. Each row shows a title, a like badge, a description, a price, an
 * image and a buy strip. Image margins depend on the row above, so the layout does not depend on
 * the order getView is called in.
 */
public class ListDetailAdapterHelper extends BaseAdapter {
	private LoginUtil mLoginUtil;
	/**
	 * Snapshot of the last clicked row, written by the badge click listener and read by setIsLike,
	 * likeList and unlikeList. mIsLiked and mId choose the request; the count, position and badge
	 * view say where the result is written.
	 */
	private String mIsLiked;
	private String mId;
	private final List<ListDetailItem> mListDetailItems;
	/**
	 * Image width in pixels: the window width less 40dp, so the image fits between the 20dp mLeft
	 * margins on each side.
	 */
	private int mPicWidth;
	private int mLeft = 0;
	private int mMargin14 = 0;
	private int mMargin11;
	private int mMargin13;
	private int mPosition;
	private String mBabyCount;
	private ListDetail listDetail;
	private TextView mTextViewLike;
	private LayoutInflater mLayoutInflater;
	private final Activity mContext;
	private BitmapUtils mBitmapUtils;

	/**
	 * The list is kept by reference: getView reads it, and the like callbacks write the new count
	 * and flag back into its items. Pixel sizes are worked out once here from dp values.
	 */
	public ListDetailAdapterHelper(Activity context, List<ListDetailItem> listDetailItems, LoginUtil loginUtil,
			ListDetail listDetail) {
		this.mContext = context;
		this.listDetail = listDetail;
		this.mListDetailItems = listDetailItems;
		this.mLoginUtil = loginUtil;
		mBitmapUtils = BitmapHelp.getBitmapUtils(context);
		mPicWidth = BaseApplication.getWindowWidth() - UIUtils.dip2px(40);
		mLeft = UIUtils.dip2px(20);
		mMargin14 = UIUtils.dip2px(14);
		mMargin11 = UIUtils.dip2px(11);
		mMargin13 = UIUtils.dip2px(13);
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so no rows are asked for.
		return mListDetailItems != null && mListDetailItems.size() != 0 ? mListDetailItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListDetailItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not anything taken from the item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, the row is inflated and its views are looked up once. The holder
		// rides in the view's tag, so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.listdetail_item, null);
			holder.ll_buy = (LinearLayout) convertView.findViewById(R.id.ll_buy);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_showdetail = (ImageView) convertView.findViewById(R.id.iv_showdetail);
			holder.iv_like = (TextView) convertView.findViewById(R.id.iv_like);
			holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
			holder.iv_middle_line = (ImageView) convertView.findViewById(R.id.iv_middle_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getTitle())) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(mListDetailItems.get(position).getTitle());
		} else {
			holder.tv_title.setVisibility(View.GONE);
		}

		// Both cases below set the background and the text. A flag other than "0" or "1" leaves
		// whatever the recycled view showed.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getIsLiked())) {
			holder.iv_like.setVisibility(View.VISIBLE);
			switch (mListDetailItems.get(position).getIsLiked()) {
			case "0":
				holder.iv_like.setBackgroundResource(R.drawable.unliked);
				holder.iv_like.setText("");
				break;
			case "1":
				// A liked item shows a count only when there is one and the user is logged in. For
				// example, a count of " 3 " is trimmed and parsed to 3, giving the liked image
				// with "3" followed by the baby string.
				if (StringUtil.isEmpty(mListDetailItems.get(position).getLikeNumber()) || !mLoginUtil.isLogin()) {
					holder.iv_like.setBackgroundResource(R.drawable.unliked);
					holder.iv_like.setText("");
				} else {
					String likeNumber = mListDetailItems.get(position).getLikeNumber();
					// Non-numeric text throws NumberFormatException here. A count of 0 or less
					// shows the unliked image with no text.
					int babyCount = Integer.parseInt(likeNumber.trim());
					if (babyCount > 0) {
						holder.iv_like.setBackgroundResource(R.drawable.liked);
						holder.iv_like.setText(babyCount + mContext.getResources().getString(R.string.baby));
					} else {
						holder.iv_like.setBackgroundResource(R.drawable.unliked);
						holder.iv_like.setText("");
					}
				}
				break;
			}

		} else {
			holder.iv_like.setVisibility(View.GONE);
		}
		// The listener is set on every bind, so a recycled view's badge acts for its current
		// position and holder.
		holder.iv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click copies the item's state into adapter fields, which setIsLike reads when
				// it sends the request. A null item field is copied too, so nothing of an earlier
				// click is kept.
				mIsLiked = mListDetailItems.get(position).getIsLiked();
				mId = mListDetailItems.get(position).getId();
				mBabyCount=mListDetailItems.get(position).getLikeNumber();
				mPosition=position;
				mTextViewLike=holder.iv_like;
				
				// When logged out, login is requested with LOGIN_ADAPTER and no like request is sent.
				if (mLoginUtil.isLogin()) {
					// firstShare is called before the like request is sent.
					listDetail.firstShare();
					setIsLike();
				} else {
					listDetail.login(ListDetail.LOGIN_ADAPTER);
				}
			}
		});

		if (!StringUtil.isEmpty(mListDetailItems.get(position).getDescription())) {
			holder.tv_desc.setText(Html.fromHtml(mListDetailItems.get(position).getDescription()));
			holder.tv_desc.setVisibility(View.VISIBLE);
		} else {
			holder.tv_desc.setVisibility(View.GONE);
		}
		// The price goes through CommonUtils.getShortPrice with 1 and is shown after a yen sign.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getPrice())) {
			String price = mListDetailItems.get(position).getPrice();
			holder.tv_price.setVisibility(View.VISIBLE);
			price = CommonUtils.getShortPrice(price, 1);
			holder.tv_price.setText("￥" + price);
		} else {
			holder.tv_price.setVisibility(View.GONE);
		}
		// 设置是否有图片
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getWidth())
				&& !StringUtil.isEmpty(mListDetailItems.get(position).getHigh())) {
			String width = mListDetailItems.get(position).getWidth();
			String high = mListDetailItems.get(position).getHigh();
			// Both strings are trimmed and parsed; non-numeric text throws NumberFormatException.
			int picWidth = Integer.parseInt(width.trim());
			int picHeight = Integer.parseInt(high.trim());
			// 购买的图标是否显示
			LinearLayout.LayoutParams ivMainLayoutParam = new LinearLayout.LayoutParams(picWidth, picHeight);
			ivMainLayoutParam.width = mPicWidth;
			// Multiplying before dividing keeps precision in integer math. With mPicWidth 960 and
			// an item of 640 by 356, the height is 960 * 356 / 640 = 534.
			int height = mPicWidth * picHeight / picWidth;
			ivMainLayoutParam.height = height;
			// With no buy link, the image sits 13dp down and the buy strip is hidden. The next
			// buy-link row with no title or description then gets no top margin.
			if (StringUtil.isEmpty(mListDetailItems.get(position).getBuylink())) {
				ivMainLayoutParam.setMargins(mLeft, mMargin13, mLeft, 0);
				holder.iv_main.setLayoutParams(ivMainLayoutParam);
				// The middle line separates this row from the next, so it is hidden on the last
				// row.
				if (!(mListDetailItems.size() - 1 == position)) {
					holder.iv_middle_line.setVisibility(View.VISIBLE);
				} else {
					holder.iv_middle_line.setVisibility(View.GONE);
				}
				holder.iv_divider.setVisibility(View.GONE);
				holder.ll_buy.setVisibility(View.GONE);
			} else {
				//判断是否描述
				if (StringUtil.isEmpty(mListDetailItems.get(position).getDescription())) {
					//判断是否有标题
					if (!StringUtil.isEmpty(mListDetailItems.get(position).getTitle())) {
						// A title with no description gets 14dp above the image, the same as a row
						// with a description.
						ivMainLayoutParam.setMargins(mLeft, mMargin14, mLeft, 0);
					} else {
						// The top margin is 11dp on the first row and after a row with a buy link,
						// and 0 after one without.
						if (position == 0 || !StringUtil.isEmpty(mListDetailItems.get(position - 1).getBuylink())) {
							ivMainLayoutParam.setMargins(mLeft, mMargin11, mLeft, 0);
						}else{
							ivMainLayoutParam.setMargins(mLeft, 0, mLeft, 0);
						}
					}
				}else{
					ivMainLayoutParam.setMargins(mLeft, mMargin14, mLeft, 0);
				}
				holder.iv_main.setLayoutParams(ivMainLayoutParam);
				holder.iv_middle_line.setVisibility(View.GONE);
				holder.iv_divider.setVisibility(View.VISIBLE);
				holder.ll_buy.setVisibility(View.VISIBLE);
			}
			// The buy drawable fills the image until the cover bitmap load below completes.
			holder.iv_main.setImageResource(R.drawable.buy);
		} else {
			// Without a size, the image is hidden here. A cover image below shows it again with
			// whatever layout params the view already had.
			if (!StringUtil.isEmpty(mListDetailItems.get(position).getBuylink())) {
				holder.iv_main.setVisibility(View.GONE);
				holder.iv_middle_line.setVisibility(View.GONE);
				holder.iv_divider.setVisibility(View.VISIBLE);
				holder.ll_buy.setVisibility(View.VISIBLE);
			} else {
				holder.iv_main.setVisibility(View.GONE);
				holder.iv_middle_line.setVisibility(View.VISIBLE);
				holder.iv_divider.setVisibility(View.GONE);
				holder.ll_buy.setVisibility(View.GONE);
			}
		}
		// 设置分割线
		if (position + 1 == mListDetailItems.size()) {
			// INVISIBLE overrides any VISIBLE set above and keeps the divider's space on the last
			// row.
			holder.iv_divider.setVisibility(View.INVISIBLE);
		}
		// 加载图片
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getCoverImage())) {
			holder.iv_main.setVisibility(View.VISIBLE);
			String coverImage = mListDetailItems.get(position).getCoverImage();
			// A failed load leaves the drawable that was set before it.
			mBitmapUtils.display(holder.iv_main, coverImage, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}
			});
		} else {
			holder.iv_main.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_buy;
		TextView tv_title;
		TextView tv_desc;
		ImageView iv_main;
		TextView tv_price;
		ImageView iv_showdetail;
		TextView iv_like;
		ImageView iv_divider;
		ImageView iv_middle_line;
	}
	/**
	 * Uses the fields the badge click set: flag "0" likes and "1" unlikes. A null id or flag, or
	 * any other flag value, sends nothing. The responses do not change mIsLiked, so a second call
	 * without a new click repeats the same request.
	 */
	public void setIsLike() {
		if(mIsLiked!=null && mId!=null){
			switch (mIsLiked) {
			case "0":
				likeList(mId);
				break;
			case "1":
				unlikeList(mId);
				break;
			}
		}
	}

	private void unlikeList(String listId) {
		String userId = UserUtils.getUserId(mContext);
		// The list id and the stored user id are joined into the query as they are. The 5 * 1000
		// ms timeout is handed to HttpUtils.
		String URL = UserUtils.BASEURL + "unlikelistdetail/?listdetailId=" + listId + "&userId=" + userId;
		// The clicked row's position, badge and count are kept for the response, so a later click
		// on another row does not redirect it.
		final int position = mPosition;
		final TextView textViewLike = mTextViewLike;
		final String count = mBabyCount;
		HttpUtils http = new HttpUtils(5 * 1000);
		http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// A null count counts as 0, and the count does not go below 0. Non-numeric text
				// throws NumberFormatException. mBabyCount itself is not updated here.
				int babyCount = 0;
				if (count != null) {
					babyCount = Integer.parseInt(count.trim());
				}
				if (babyCount > 0) {
					babyCount--;
				}
				// Any successful response counts, and its body is not read. For example, a count
				// of "5" becomes 4, the badge turns unliked, and the item stores "4" and "0".
				textViewLike.setBackgroundResource(R.drawable.unliked);
				textViewLike.setText("");
				mListDetailItems.get(position).setLikeNumber(babyCount+"");
				mListDetailItems.get(position).setIsLiked("0");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Works like unlikeList but against the like endpoint. The row's position, badge and count are
	 * captured the same way before the request.
	 */
	private void likeList(String listId) {
		String userId = UserUtils.getUserId(mContext);
		String URL = UserUtils.BASEURL + "likelistdetail/?listdetailId=" + listId + "&userId=" + userId;
		final int position = mPosition;
		final TextView textViewLike = mTextViewLike;
		final String count = mBabyCount;
		HttpUtils http = new HttpUtils(5 * 1000);
		http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// A null count starts at 0, so the first like shows 1. A count of "4" becomes 5,
				// shown as "5" and the baby string. Unlike unlikeList, this also updates
				// mBabyCount.
				int babyCount = 0;
				if(count != null){
					babyCount = Integer.parseInt(count.trim());
				}
				babyCount++;
				mBabyCount = babyCount + "";
				textViewLike.setBackgroundResource(R.drawable.liked);
				textViewLike.setText(babyCount + mContext.getResources().getString(R.string.baby));
				mListDetailItems.get(position).setLikeNumber(babyCount+"");
				mListDetailItems.get(position).setIsLiked("1");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
