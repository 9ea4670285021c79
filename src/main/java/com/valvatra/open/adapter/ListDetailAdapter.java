/*
 * Binds ListDetailItem entries into listdetail_item rows: a title, a like badge, an HTML
 * description, a price, a main image scaled to the content width, and a buy section with a
 * divider. A tap on the like badge copies the row's state into shared fields and calls setIsLike.
 * setIsLike sends a GET to likelistdetail or unlikelistdetail with a 5000 ms timeout. On success
 * the callback updates the tapped TextView and the item, so later binds show the new state.
 * mIsFirstItem carries over from one getView call to the next, so some rows' top margins depend on
 * the row bound before them. The width, height and like-count strings are parsed with
 * Integer.parseInt and must hold integers.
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
import com.valvatra.open.ListDetailActivity;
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

public class ListDetailAdapter extends BaseAdapter {

	/**
	 * This Activity supplies resources, the inflater, the image loader and the user id lookup.
	 */
	private final Activity mContext;
	private final List<ListDetailItem> mListDetailItems;
	private BitmapUtils mBitmapUtils;
	private LayoutInflater mLayoutInflater;
	private ListDetailActivity listDetailActivity;
	/**
	 * Content width in pixels, applied to every sized main image.
	 */
	private int mPicWidth;
	/**
	 * Set to true by a bind whose row has no buy link and to false by one that has. It is read
	 * only for a row that has a buy link and an image size but no description and no title.
	 */
	private boolean mIsFirstItem = false;
	private int mLeft = 0;
	private int mMarginTop14 = 0;
	private int mMarginTop11;
	private int mMarginTop13;
	private LoginUtil mLoginUtil;
	/**
	 * Snapshot of the tapped row, written by the click listener and read by setIsLike and the like
	 * requests.
	 */
	private String mIsLiked;
	private String mId;
	private int mPosition;
	private String mBabyCount;
	private TextView mTextViewLike;

	public ListDetailAdapter(List<ListDetailItem> listDetailItems,
			LoginUtil loginUtil, ListDetailActivity context) {
		this.mContext = context;
		this.listDetailActivity = context;
		this.mListDetailItems = listDetailItems;
		mLoginUtil = loginUtil;
		mBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		// Screen width less 40 dp, which matches the 20 dp left and right margins in mLeft. On a
		// 1080 px screen where 40 dp is 120 px this gives 960.
		mPicWidth = BaseApplication.getWindowWidth() - UIUtils.dip2px(40);
		mLeft = UIUtils.dip2px(20);
		mMarginTop14 = UIUtils.dip2px(14);
		mMarginTop11 = UIUtils.dip2px(11);
		mMarginTop13 = UIUtils.dip2px(13);
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, the same as an empty one.
		return mListDetailItems == null || mListDetailItems.size() == 0 ? 0
				: mListDetailItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDetailItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.listdetail_item,
					null);
			holder.ll_buy = (LinearLayout) convertView
					.findViewById(R.id.ll_buy);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_showdetail = (ImageView) convertView
					.findViewById(R.id.iv_showdetail);
			holder.iv_like = (TextView) convertView.findViewById(R.id.iv_like);
			holder.iv_divider = (ImageView) convertView
					.findViewById(R.id.iv_divider);
			holder.iv_middle_line = (ImageView) convertView
					.findViewById(R.id.iv_middle_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field below sets both its content and its visibility, because a recycled row may
		// still show the previous item's state.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getTitle())) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(mListDetailItems.get(position).getTitle());
		} else {
			holder.tv_title.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(mListDetailItems.get(position).getIsLiked())) {
			holder.iv_like.setVisibility(View.VISIBLE);
			// Only "0" and "1" change the badge. Any other value leaves the recycled view's
			// background and text.
			switch (mListDetailItems.get(position).getIsLiked()) {
			case "0":
				holder.iv_like
						.setBackgroundResource(R.drawable.unliked);
				holder.iv_like.setText("");
				break;
			case "1":
				// The count is shown only when logged in and non-empty. It must parse as an int,
				// or NumberFormatException is thrown. A count of zero or less shows the unliked
				// image with no text.
				if (!StringUtil.isEmpty(mListDetailItems.get(position).getLikeNumber()) && mLoginUtil.isLogin()) {
					String likeNumber = mListDetailItems.get(position).getLikeNumber();
					int babyCount = Integer.parseInt(likeNumber.trim());
					if (babyCount > 0) {
						holder.iv_like.setBackgroundResource(R.drawable.liked);
						holder.iv_like.setText(babyCount
								+ mContext.getResources().getString(R.string.baby));
					} else {
						holder.iv_like.setBackgroundResource(R.drawable.unliked);
						holder.iv_like.setText("");
					}
				} else {
					holder.iv_like.setBackgroundResource(R.drawable.unliked);
					holder.iv_like.setText("");
				}
				break;
			default:
				break;
			}
		} else {
			holder.iv_like.setVisibility(View.GONE);
		}

		// The click copies this row's state, null fields included, into fields that setIsLike
		// reads. The requests keep the clicked row's values, so a second click before a response
		// arrives does not redirect that response to the newer row.
		holder.iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsLiked = mListDetailItems.get(position).getIsLiked();
				mId = mListDetailItems.get(position).getId();
				mBabyCount = mListDetailItems.get(position).getLikeNumber();
				mPosition = position;
				mTextViewLike = holder.iv_like;
				setIsLike();
			}
		});

		// The description is rendered as HTML through Html.fromHtml.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getDescription())) {
			holder.tv_desc.setText(Html.fromHtml(mListDetailItems.get(position)
					.getDescription()));
			holder.tv_desc.setVisibility(View.VISIBLE);
		} else {
			holder.tv_desc.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(mListDetailItems.get(position).getPrice())) {
			String price = mListDetailItems.get(position).getPrice();
			holder.tv_price.setVisibility(View.VISIBLE);
			// The price is shortened by CommonUtils.getShortPrice with argument 1, then prefixed
			// with "￥".
			price = CommonUtils.getShortPrice(price, 1);
			holder.tv_price.setText("￥" + price);
		} else {
			holder.tv_price.setVisibility(View.GONE);
		}

		// When both sizes are present, the image box is scaled to mPicWidth and keeps the image's
		// aspect ratio.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getWidth())
				&& !StringUtil.isEmpty(mListDetailItems.get(position).getHigh())) {
			String width = mListDetailItems.get(position).getWidth();
			String high = mListDetailItems.get(position).getHigh();
			// convert to int, 进行运算
			int picWidth = Integer.parseInt(width.trim());
			int picHeight = Integer.parseInt(high.trim());

			LinearLayout.LayoutParams ivMainLayoutParam = new LinearLayout.LayoutParams(
					picWidth, picHeight);
			ivMainLayoutParam.width = mPicWidth;
			// For mPicWidth 960 and an image 600 wide by 400 high, height = 960 * 400 / 600 = 640.
			// Integer division truncates, and a width of "0" throws ArithmeticException.
			int height = mPicWidth * picHeight / picWidth;
			ivMainLayoutParam.height = height;

			// With no buy link, the middle line takes the place of the divider and buy section,
			// and the next row bound sees mIsFirstItem as true.
			if (StringUtil.isEmpty(mListDetailItems.get(position).getBuylink())) {
				mIsFirstItem = true;
				ivMainLayoutParam.setMargins(mLeft, mMarginTop13, mLeft, 0);
				holder.iv_main.setLayoutParams(ivMainLayoutParam);

				holder.iv_middle_line.setVisibility(View.VISIBLE);
				holder.iv_divider.setVisibility(View.GONE);
				holder.ll_buy.setVisibility(View.GONE);
			} else {
				// With a buy link, the top margin is 14 dp when there is a description or a title.
				// Otherwise it is 0 after a row without a buy link and 11 dp after a row with one.
				if (StringUtil.isEmpty(mListDetailItems.get(position)
						.getDescription())) {
					if (!StringUtil.isEmpty(mListDetailItems.get(position)
							.getTitle())) {
						ivMainLayoutParam.setMargins(mLeft, mMarginTop14,
								mLeft, 0);
					} else {
						if (mIsFirstItem == true) {
							ivMainLayoutParam.setMargins(mLeft, 0, mLeft, 0);
						} else {
							ivMainLayoutParam.setMargins(mLeft, mMarginTop11,
									mLeft, 0);
						}

					}
				} else {
					ivMainLayoutParam.setMargins(mLeft, mMarginTop14, mLeft, 0);
				}

				holder.iv_main.setLayoutParams(ivMainLayoutParam);

				holder.iv_middle_line.setVisibility(View.GONE);
				holder.iv_divider.setVisibility(View.VISIBLE);
				holder.ll_buy.setVisibility(View.VISIBLE);
				mIsFirstItem = false;
			}
			// The buy drawable is a placeholder until the cover image load below replaces it.
			holder.iv_main.setImageResource(R.drawable.buy);
		} else {
			// With no image size the main image is hidden, and the line, divider and buy section
			// depend only on the buy link.
			if (!StringUtil.isEmpty(mListDetailItems.get(position).getBuylink())) {
				holder.iv_main.setVisibility(View.GONE);

				holder.iv_middle_line.setVisibility(View.GONE);
				holder.iv_divider.setVisibility(View.VISIBLE);
				holder.ll_buy.setVisibility(View.VISIBLE);
				mIsFirstItem = false;
			} else {
				holder.iv_main.setVisibility(View.GONE);
				holder.iv_middle_line.setVisibility(View.VISIBLE);
				holder.iv_divider.setVisibility(View.GONE);
				holder.ll_buy.setVisibility(View.GONE);
				mIsFirstItem = true;
			}
		}

		// The last row hides its divider with INVISIBLE, so the divider's space stays in the
		// layout.
		if (position + 1 == mListDetailItems.size()) {
			holder.iv_divider.setVisibility(View.INVISIBLE);
		}

		// The cover image decides the final visibility of iv_main. It overrides the GONE set above
		// when the sizes are missing.
		if (!StringUtil.isEmpty(mListDetailItems.get(position).getCoverImage())) {
			holder.iv_main.setVisibility(View.VISIBLE);
			String coverImage = mListDetailItems.get(position).getCoverImage();
			mBitmapUtils.display(holder.iv_main, coverImage,
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {

						}
					});
		} else {
			holder.iv_main.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sends a like for "0" and an unlike for "1". A null state or id, or any other value, does
	 * nothing. It reads the fields written by the click listener.
	 */
	public void setIsLike() {
		if (mIsLiked != null && mId != null) {
			switch (mIsLiked) {
			case "0":
				likeList(mId);
				break;
			case "1":
				unlikeList(mId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests an unlike for listId with the stored user id. Both values go into the query string
	 * as they are.
	 */
	private void unlikeList(String listId) {
		String userId = UserUtils.getUserId(mContext);
		String url = UserUtils.BASEURL + "unlikelistdetail/?"
				+ "listdetailId=" + listId + "&userId=" + userId;
		final int position = mPosition;
		final TextView textViewLike = mTextViewLike;
		final String count = mBabyCount;
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, url,

		new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// A null count counts as 0, and the count does not go below 0. mBabyCount itself
				// is left unchanged.
				int babyCount = 0;
				if (count != null) {
					babyCount = Integer.parseInt(count.trim());
				}
				// A count of "3" becomes 2.
				if (babyCount > 0) {
					babyCount--;
				}
				textViewLike.setBackgroundResource(R.drawable.unliked);
				textViewLike.setText("");
				// Writing back to the item makes the next getView show the unliked state.
				mListDetailItems.get(position).setLikeNumber(babyCount + "");
				mListDetailItems.get(position).setIsLiked("0");
			}

			// On failure nothing changes, so the badge keeps its current look.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Same flow as unlikeList but against likelistdetail, and the count goes up by one.
	 */
	private void likeList(String listId) {
		String userId = UserUtils.getUserId(mContext);
		String url = UserUtils.BASEURL + "likelistdetail/?"
				+ "listdetailId=" + listId + "&userId=" + userId;
		final int position = mPosition;
		final TextView textViewLike = mTextViewLike;
		final String count = mBabyCount;
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, url,

		new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				int babyCount = 0;
				if (count != null) {
					babyCount = Integer.parseInt(count.trim());
				}
				// A count of "3" becomes 4 and is shown as 4 followed by R.string.baby. A null
				// count becomes 1.
				babyCount++;
				// Unlike unlikeList, this also writes the new count into mBabyCount.
				mBabyCount = babyCount + "";
				textViewLike.setBackgroundResource(R.drawable.liked);
				textViewLike.setText(babyCount
						+ mContext.getResources().getString(R.string.baby));
				mListDetailItems.get(position).setLikeNumber(babyCount + "");
				mListDetailItems.get(position).setIsLiked("1");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Empties the list given to the constructor. The same object is held, so the caller's list
	 * empties too and getCount then returns 0.
	 */
	public void clearMemory() {
		mListDetailItems.clear();
	}

	/**
	 * Caches the views of one inflated row in its tag, so findViewById runs only once per row.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_desc;
		ImageView iv_main;
		TextView tv_price;
		ImageView iv_showdetail;
		ImageView iv_divider;
		TextView iv_like;
		LinearLayout ll_buy;
		ImageView iv_middle_line;
	}
}
