/*
 * Shows one curated list. The start intent supplies the home-feed items and a position, initView
 * builds the header, footer and listeners, and loadListDetailData then fetches that list's detail
 * over HTTP to fill the rows, header texts, share link and like state. The selected ShouYeItem is
 * shared state: likeList and unlikeList display and rewrite its like count, and setIsLike picks
 * between them from the cached isLiked flag. Tapping a row either reports the tap and opens a
 * Taobao item or buy page, or opens PhotoActivity over the list cover and every item cover. Pull
 * gestures finish at once without reloading.
 */
package com.valvatra.open;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.adapter.ListDetailAdapter;
import com.valvatra.open.base.BaseApplication;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.ListDetail;
import com.valvatra.open.domain.ListDetailInfo;
import com.valvatra.open.domain.ListDetailItem;
import com.valvatra.open.domain.PhotoVo;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.utils.CommonUtils;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.ShareUtils;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UserUtils;
import com.valvatra.open.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面
 * 
 * ListDetailActivity
 * 
 */
public class ListDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private ProgressBar mProgressBar;
	/**
	 * 标记是刷新，还是加载更多
	 */
	private final static int REFRESH_DATA = 1;

	private final static int LOAD_DATA = 2;

	/**
	 * Starting value of mLoadDataType; while the type holds it, a finished request closes neither
	 * the refresh indicator nor the load-more indicator.
	 */
	private final static int INIT_DATA = -1;

	/**
	 * Backing list shared with ListDetailAdapter, which is built over this same instance, so each
	 * load clears and refills it in place and then notifies.
	 */
	private List<ListDetailItem> mListDetailItems = new ArrayList<ListDetailItem>();

	/** 图片查看 */
	private ArrayList<PhotoVo> mPhotoList = new ArrayList<PhotoVo>();

	private PullToRefreshLayout mPullToRefreshLayout;

	private ListView mListView;

	/**
	 * 判断是刷新还是加载更多
	 */
	private int mLoadDataType = INIT_DATA;

	private ListDetailAdapter mListDetailAdapter;

	private ImageView mImageViewHa, mImageViewLike, mImageViewAvatar;

	private TextView mTextViewLike, mTextViewTitle, mHeadTitle;

	/**
	 * ListId
	 */
	private String mListId;

	/**
	 * 用户id
	 */
	private String mUserId;

	/**
	 * Like flag kept as a string: "0" means not liked and any other value means liked; it stays
	 * null until a detail response with info arrives.
	 */
	private String isLiked;

	/**
	 * Cover image of the list info, used for the header image and as the first photo in the
	 * viewer.
	 */
	private String mAvatar;

	/** 分享相关 */
	private ShouYeItem mShouYeItem;

	private String mImageUrl;

	private String mTitle;

	private String mDescription;

	/** 分享的链接 */
	private String mShareUrl;

	/**
	 * Obtained from AlibabaSDK in initView and used for the Taobao item page.
	 */
	private ItemService mItemService;
	private LoginUtil mLoginUtil;

	@Override
	public void initView() {
		setContentView(R.layout.activity_list_detail);
		mListView = (ListView) findViewById(R.id.content_view);
		// The header holds the avatar image and titles, and the footer holds the like image and
		// count; both become list rows, so ListView position 0 is the header.
		View header = View.inflate(this, R.layout.listdetail_header, null);
		View footer = View.inflate(this, R.layout.listdetail_footer, null);
		mImageViewAvatar = (ImageView) header.findViewById(R.id.iv);
		mTextViewTitle = (TextView) header.findViewById(R.id.tv_header_content);
		findViewById(R.id.iv_share).setOnClickListener(this);
		mHeadTitle = (TextView) header.findViewById(R.id.tv_head_title);
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);
		mProgressBar = (ProgressBar) findViewById(R.id.list_detail_pb);

		mListView.setOnItemClickListener(this);
		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

		mPullToRefreshLayout.setOnRefreshListener(this);
		mImageViewLike = (ImageView) footer.findViewById(R.id.iv_like);
		// This like image is looked up in the activity layout, while the other like image comes
		// from the footer.
		mImageViewHa = ((ImageView) findViewById(R.id.iv_like_ha));

		mImageViewHa.setOnClickListener(this);
		mTextViewLike = (TextView) footer.findViewById(R.id.tv_like);
		mUserId = UserUtils.getUserId(this);
		mLoginUtil = new LoginUtil(this);

		// 初始化ItemService
		mItemService = AlibabaSDK.getService(ItemService.class);
		// Extras must carry "item", the serialized ShouYeItem list, and "position", an index into
		// it; a missing bundle or an index out of range throws before any request is made.
		Bundle bundle = getIntent().getExtras();
		mShouYeItems = (ArrayList<ShouYeItem>) bundle.getSerializable("item");
		mCurrentPager = bundle.getInt("position");
		loadListDetailData();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-to-refresh never reloads; it closes immediately with the no-more-detail message.
		mPullToRefreshLayout.refreshFinish(0,
				getString(R.string.lv_no_more_detail));
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more likewise closes at once with the same message and fetches nothing.
		mPullToRefreshLayout.loadmoreFinish(0,
				getString(R.string.lv_no_more_detail));
	}

	private ArrayList<ShouYeItem> mShouYeItems = new ArrayList<ShouYeItem>();
	private int mCurrentPager = -1;

	/**
	 * 加载List详情
	 */
	private void loadListDetailData() {
		// Share title, cover and description come from the home item, with "" for empty values;
		// only the share link comes from the response.
		mShouYeItem = mShouYeItems.get(mCurrentPager);

		mListId = mShouYeItem.getListId();
		// Publishes the current list id in a static field of UserUtils for other code to read.
		UserUtils.mListId = mListId;
		
		if (!StringUtil.isEmpty(mShouYeItem.getTitle())) {
			mTitle = mShouYeItem.getTitle();
		} else {
			mTitle = "";
		}
		
		if (!StringUtil.isEmpty(mShouYeItem.getCoverImage())) {
			mImageUrl = mShouYeItem.getCoverImage();
		} else {
			mImageUrl = "";
		}
		
		if (!StringUtil.isEmpty(mShouYeItem.getDescription())) {
			mDescription = mShouYeItem.getDescription();
		} else {
			mDescription = "";
		}
		
		// Without a network the spinner is hidden and the empty list is shown with a toast. No
		// request is made and isLiked stays null, so like taps do nothing.
		if(!CommonUtils.checkNetState(this)){
			mProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
		}else {
			// Example: userId u1 and listId 42 give BASEURL +
			// "clicklist/?userId=u1&listId=42&come=app".
			String url = UserUtils.BASEURL + "clicklist/?userId="
					+ mUserId + "&listId=" + mListId + "&come=app";
			// Ten-second timeout, and an HTTP cache size of zero for this request.
			HttpUtils http = new HttpUtils(10 * 1000);

			http.configHttpCacheSize(0);

			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					mProgressBar.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (mLoadDataType == REFRESH_DATA) {
						mPullToRefreshLayout
						.refreshFinish(0);
					} else if (mLoadDataType == LOAD_DATA) {
						mPullToRefreshLayout
						.loadmoreFinish(0);
					}
					if (null != responseInfo) {
						// Gson maps the JSON body onto ListDetail; a response with empty or
						// missing content leaves the current rows and header untouched and only
						// logs.
						String result = responseInfo.result.toString();
						Gson gson = new Gson();
						ListDetail listDetail = gson.fromJson(result,
								ListDetail.class);
						if (listDetail != null
								&& listDetail.getContent() != null
								&& listDetail.getContent().size() != 0) {
							// The adapter is created once, on the first non-empty response, and
							// reused afterwards.
							if (mListDetailAdapter == null) {
								mListDetailAdapter = new ListDetailAdapter(
										mListDetailItems, mLoginUtil, ListDetailActivity.this);
								mListView.setAdapter(mListDetailAdapter);
							}
							mListDetailItems.clear();
							mListDetailItems.addAll(listDetail
									.getContent());
							mListDetailAdapter.notifyDataSetChanged();

							// Share link, header texts, like count and like state are set only
							// when info is present; otherwise they keep their earlier values and
							// isLiked may remain null.
							if (listDetail.getInfo() != null) {
								ListDetailInfo info = listDetail.getInfo();
								if (!StringUtil.isEmpty(info.getSharelink())) {
									mShareUrl = info.getSharelink();
								} else {
									mShareUrl = "";
								}
							if (!StringUtil.isEmpty(info.getDescription())) {
								
									
									// The description is rendered as HTML, so markup in it shows
									// as formatted text.
									mTextViewTitle.setText(Html.fromHtml(info
											.getDescription()));
								} else {
									mTextViewTitle.setText("");
								}

								if (!StringUtil.isEmpty(info.getTitle())) {
									mHeadTitle.setText(info.getTitle());
								} else {
									mHeadTitle.setText("");
								}

								// The like count comes from the home item, not from the response:
								// "12" shows as 有12人哈过, and an empty count shows 我哈.
								if (!StringUtil.isEmpty(mShouYeItem
										.getLikeNumber())) {
									mTextViewLike.setText("有"
											+ mShouYeItem.getLikeNumber()
											+ "人哈过");
								} else {
									mTextViewLike.setText("我哈");
								}
								
								// An empty flag counts as not liked: isLiked becomes "0" and both
								// like images show the unliked drawables.
								if(!StringUtil.isEmpty(info.getIsLiked())) {
									isLiked = info.getIsLiked();
								} else {
									isLiked = "0";
								}
								if ("0".equals(isLiked)) {
									mImageViewLike
											.setImageResource(R.drawable.round_unlike);
									mImageViewHa
											.setImageResource(R.drawable.iv_unlike_ha);
								} else {
									mImageViewLike
											.setImageResource(R.drawable.round_like);
									mImageViewHa
											.setImageResource(R.drawable.like_ha);
								}
								// The footer like image gets its click listener only here, after a
								// response with info; the activity-level like image has had one
								// since initView.
								mImageViewLike.setOnClickListener(ListDetailActivity.this);
								mAvatar = info.getCoverImage();
								BitmapUtils bitmapUtils = new BitmapUtils(
										ListDetailActivity.this);
								bitmapUtils.display(
										mImageViewAvatar,
										mAvatar,
										new BitmapLoadCallBack<ImageView>() {

											@Override
											public void onLoadCompleted(
													ImageView container,
													String uri, Bitmap bitmap,
													BitmapDisplayConfig config,
													BitmapLoadFrom from) {
												// Scales the avatar to the full window width,
												// keeping its aspect ratio: a 400x300 bitmap on a
												// 1080-wide window gets height 300*1080/400 = 810,
												// multiplying before dividing so the integer result
												// keeps its precision.
												int width = BaseApplication
														.getWindowWidth();
												int height = bitmap
														.getHeight()
														* width
														/ bitmap.getWidth();
												// Changes the container's existing layout params in
												// place before the bitmap is set.
												ViewGroup.LayoutParams params = container
														.getLayoutParams();
												params.width = width;
												params.height = height;
												container
														.setImageBitmap(bitmap);
											}

											@Override
											public void onLoadFailed(
													ImageView container,
													String uri,
													Drawable drawable) {

											}
										});

							}
						} else {
							Log.i("in", "======notdata=====");
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the spinner is hidden and the list shown as it was, with no
					// message.
					mProgressBar.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (mLoadDataType == REFRESH_DATA) {
						mPullToRefreshLayout.refreshFinish(0);
					} else if (mLoadDataType == LOAD_DATA) {
						mPullToRefreshLayout.loadmoreFinish(0);
					}
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// The flag is raised before the link check, so it is set even when a tap shares
			// nothing.
			BaseConstants.IS_SHARE = true;
			MobclickAgent.onEvent(this, "clickShare");
			// Sharing needs the link from the detail response; the null checks below make sure the
			// share call gets "" instead of null for each text.
			if (!StringUtil.isEmpty(mShareUrl)) {
				if (mTitle == null) {
					mTitle = "";
				}
				if (mDescription == null) {
					mDescription = "";
				}
				if (mImageUrl == null) {
					mImageUrl = "";
				}
				if (mShareUrl == null) {
					mShareUrl = "";
				}
				// ShareUtils.shareMethod runs on a new background thread for each tap.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ShareUtils.shareMethod(ListDetailActivity.this, mTitle,
								mDescription, mImageUrl, mShareUrl);
					}
				}).start();

			}

			break;
		// Both like images go to the same toggle.
		case R.id.iv_like_ha:
			setIsLike();
			break;
		case R.id.iv_like:
			setIsLike();
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles on the cached flag: "0" sends a like and any other non-null value sends an unlike;
	 * while the flag is null the tap is ignored.
	 */
	private void setIsLike() {
		if(isLiked != null) {
			if ("0".equals(isLiked)) {
				likeList();
			} else {
				unlikeList();
			}
		}
	}
	/**
	 * Icons and count change only after the server succeeds, whereas likeList switches the icons
	 * first; a failed unlike changes nothing.
	 */
	private void unlikeList() {
		String url = UserUtils.BASEURL + "unlikelist/?listId=" + mListId
				+ "&userId=" + mUserId;
		HttpUtils http = new HttpUtils(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				/** 设置喜欢哈数量 */
				if (!StringUtil.isEmpty(mShouYeItem.getLikeNumber())) {
					String likeNumber = mShouYeItem.getLikeNumber();
					// "5" becomes 4 and is written back into the shared ShouYeItem, so later
					// toggles build on it; a non-numeric count makes parseInt throw.
					int ln = Integer.parseInt(likeNumber);
					mTextViewLike.setText("有" + (ln - 1) + "人哈过");
					mShouYeItem.setLikeNumber("" + (ln - 1));
				} else {
					mTextViewLike.setText("我哈");
					mShouYeItem.setLikeNumber("0");
				}

				mImageViewLike.setImageResource(R.drawable.round_unlike);
				mImageViewHa.setImageResource(R.drawable.iv_unlike_ha);
				isLiked = "0";

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Reports an item tap to the clickitem endpoint with the current user id; the response and any
	 * failure are ignored.
	 */
	private void count(String itemId) {
		String url = UserUtils.BASEURL + "/clickitem/?userId="
				+ UserUtils.getUserId(ListDetailActivity.this) + "&itemId="
				+ itemId;
		HttpUtils http = new HttpUtils(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * The icons switch to liked as soon as the animation starts, before the server answers. A
	 * failed request puts both images back to unliked, and isLiked stays "0".
	 */
	private void likeList() {
		// Both axes scale from 0.3 to 1 over 800 ms with a strong overshoot, played together as a
		// bounce on the footer like image.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleX", 0.3f, 1f);
		bounceAnimX.setDuration(800);
		bounceAnimX.setInterpolator(new OvershootInterpolator(4));
		ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleY", 0.3f, 1f);
		bounceAnimY.setDuration(800);
		bounceAnimY.setInterpolator(new OvershootInterpolator(4));
		// The listener sits on the Y animation only, so the icons switch once when the pair
		// starts.
		bounceAnimY.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				mImageViewLike.setImageResource(R.drawable.round_like);
				mImageViewHa.setImageResource(R.drawable.like_ha);
			}
		});
		animatorSet.play(bounceAnimX).with(bounceAnimY);
		animatorSet.start();

		String url = UserUtils.BASEURL + "likelist/?listId=" + mListId
				+ "&userId=" + mUserId;
		HttpUtils http = new HttpUtils(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// A successful like raises the count by one, for example "5" becomes 6, or sets it
				// to 1 when no count was stored.
				isLiked = "1";

				/** 设置喜欢哈数量 */
				if (!StringUtil.isEmpty(mShouYeItem.getLikeNumber())) {
					String likeNumber = mShouYeItem.getLikeNumber();
					int ln = Integer.parseInt(likeNumber);
					mTextViewLike.setText("有" + (ln + 1) + "人哈过");
					mShouYeItem.setLikeNumber("" + (ln + 1));
				} else {
					mTextViewLike.setText("有1人哈过");
					mShouYeItem.setLikeNumber("1");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mImageViewLike.setImageResource(R.drawable.round_unlike);
				mImageViewHa.setImageResource(R.drawable.iv_unlike_ha);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// getAdapter returns the adapter that wraps the header and footer, so position counts the
		// header; header and footer rows yield null and are ignored.
		ListDetailItem item = (ListDetailItem) mListView.getAdapter().getItem(position);
		
		if (item != null) {
			String buyLink = item.getBuylink();
			// Items with both a buy link and a tid go to shopping; all others open the photo
			// viewer.
			if (!TextUtils.isEmpty(buyLink) && !TextUtils.isEmpty(item.getTid())) {
				// 统计
				if(item.getType() != null) {
					count(item.getTid());
				}
				
				// Taobao items need a numeric tid, with surrounding spaces trimmed; a parse
				// failure or any exception from the item call shows the shop-gone toast.
				if(!StringUtil.isEmpty(item.getTid()) && "taobao".equals(item.getType())) {
					
					try {
						long itemId = Long.parseLong(item.getTid().trim());
						showTaokeItemDetailByItemId(itemId);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.dear_shop_gone),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// Other types open the buy link in BuyDetailActivity with a custom transition.
					if(item.getBuylink() == null) {
						Toast.makeText(this, getString(R.string.no_data),Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(ListDetailActivity.this, BuyDetailActivity.class);
						intent.putExtra("buylink", item.getBuylink());
						startActivity(intent);
						overridePendingTransition(R.anim.tran_in, R.anim.solid);
					}
				}

			} else {

				// The photo list is rebuilt on each tap: the list cover first, then each item's
				// cover with its title as caption and its description as comments, so item k sits
				// at photo index k+1.
				mPhotoList.clear();
				PhotoVo photoVo1 = new PhotoVo(mAvatar, mAvatar);
				mPhotoList.add(photoVo1);
				for (int k = 0; k < mListDetailItems.size(); k++) {
					ListDetailItem listDetailItem = mListDetailItems.get(k);
					PhotoVo photoVo = new PhotoVo(listDetailItem.getCoverImage(),
							listDetailItem.getCoverImage());
					if (listDetailItem.getDescription() != null) {
						photoVo.setComments(listDetailItem.getDescription());
					}
					if (listDetailItem.getTitle() != null) {
						photoVo.setCaption(listDetailItem.getTitle());
					}
					mPhotoList.add(photoVo);
				}

				Bundle bundle = new Bundle();
				// The ListView position counts the header, so it matches the photo list: the third
				// item, at list position 3, is photo index 3, and the cover sits at 0.
				bundle.putInt("position", position);
				bundle.putParcelableArrayList("photos", mPhotoList);
				Intent intent = new Intent();
				intent.setClass(ListDetailActivity.this, PhotoActivity.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// ShareSDK stops before the superclass teardown; adapter memory is released only if a load
		// ever created the adapter.
		ShareSDK.stopSDK(this);
		super.onDestroy();
		if (mListDetailAdapter != null) {
			mListDetailAdapter.clearMemory();
		}
	}

	public void showTaokeItemDetailByItemId(long itemId) {
		// Opens the item through ItemService. A successful payment shows a toast, and among
		// failures only the order-query error code is shown to the user; other failures pass
		// silently.
		TaokeParams taokeParams = new TaokeParams();
		// 配置淘宝客PID
		taokeParams.pid = "YOUR_TAOKE_PID";
		
		mItemService.showTaokeItemDetailByItemId(this,
				new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						// 交易成功的情况回调
						Toast.makeText(ListDetailActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code, String msg) {
						if(code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
							Toast.makeText(ListDetailActivity.this, "确认交易订单失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, itemId, 1, null, taokeParams);
	}
}
