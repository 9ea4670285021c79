/*
 * Runs a slide-in detail panel for one entry of a list of ShouYeItem entries: a cover image
 * animates into place, then the entry's detail rows are fetched over HTTP and shown in a ListView
 * with a text header and a like footer. Pulling down or up on the PullToRefreshLayout moves
 * mCurrentPager back or forward through mShouYeItems. Past the last entry it first asks the server
 * for more entries, and each move ends in loadListDetailData. initView must run before
 * setInitData, which uses the views and adapter built there. closeAnimation reverses the opening
 * slide and empties the rows. Like, share, row clicks and photo preview read state that the latest
 * detail load set: mListId, mShouYeItem, isLiked, mShareUrl and list.
 */
package com.valvatra.open;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.adapter.ListDetailAdapterHelper;
import com.valvatra.open.base.BaseApplication;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.ListDetailInfo;
import com.valvatra.open.domain.ListDetailItem;
import com.valvatra.open.domain.PhotoVo;
import com.valvatra.open.domain.ShouYe;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.ShareUtils;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UserUtils;
import com.valvatra.open.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the share, like and header views, as the row-click listener of
 * the ListView, and as the pull listener of the refresh layout.
 */
public class ListDetail implements View.OnClickListener, AdapterView.OnItemClickListener,
	PullToRefreshLayout.OnRefreshListener {
	private ListView mListView;
	private View mFooterView;
	private ItemService mItemService;
	private TextView mTextViewLike;
	private ImageView mImageViewShare;
	private ImageView mImageViewLike, mImageViewHa, mImageViewHeaderLine;
	private String mUserId;
	private String mImageUrl;
	/**
	 * Rows shown by the adapter. It is the same list object handed to ListDetailAdapterHelper, so
	 * it is only ever cleared and refilled in place, followed by notifyDataSetChanged.
	 */
	private List<ListDetailItem> list = new ArrayList<>();
	private Activity mActivity;
	private ListDetailAdapterHelper mListDetailAdapter;
	private TextView mTextViewHeaderContent, mHeadTitle;
	/**
	 * "0" means not liked and any other value means liked. It stays null until the first detail
	 * load that carries info, and setIsLike does nothing while it is null.
	 */
	private String isLiked;
	private ImageView mImageViewHeader;
	private String mListId;
	private String mCategory = "";
	private String mTitle;
	private String mCoverImage;
	private String mDescription;
	private String mInfoDescription;
	private String mInfoTitle;
	private String mShareUrl;
	private ArrayList<PhotoVo> mPhotoList = new ArrayList<PhotoVo>();
	private boolean flag = false;
	private ShouYeItem mShouYeItem;
	private String mAvatar;
	private ProgressBar mProgressBar;
	/**
	 * Entries the panel pages through, taken from the "item" extra and indexed by mCurrentPager.
	 * loadMore appends to it.
	 */
	private ArrayList<ShouYeItem> mShouYeItems = new ArrayList<ShouYeItem>();
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * These three values record which kind of load is running. loadFinish uses them to choose
	 * which pull gesture to end, and the detail load uses them to choose which slide animation
	 * follows.
	 */
	private static final int INIT_DATA = -1;
	private static final int REFRESH_DATA = 1;
	private static final int LOAD_DATA = 2;
	private int mLoadDataType = INIT_DATA;
	/**
	 * Index in mShouYeItems of the entry on screen. It holds -1 until setInitData reads the
	 * "position" extra.
	 */
	private int mCurrentPager = -1;
	/**
	 * When true, pulling in either direction only ends the gesture and never moves to another
	 * entry.
	 */
	private boolean mIsUserCollection = false;
	/**
	 * Handle of the most recent detail request, kept so the close animation can cancel it.
	 */
	private HttpHandler mHttpHandler;
	/**
	 * mImageViewRevealAvatar and mImageViewMainHeader are looked up with the same id in the same
	 * view, so both fields point to one view. It carries the cover during the open and close
	 * slides.
	 */
	private ImageView mImageViewRevealAvatar;
	private RelativeLayout mRelativeLayoutWindow;
	private ImageView mImageViewMainHeader;
	/**
	 * Starting Y of the cover, from the "topMargin" extra. The open slide starts there and the
	 * close slide returns there.
	 */
	private int mTopMargin;
	private View mView;
	private LoginUtil mLoginUtil;
	public static final int UP_DOWN_ANIMATION_DURATION = 350;
	/**
	 * LOGIN_ACTIVITY is the request code that the like buttons pass to login.
	 */
	public static final int LOGIN_ACTIVITY = 10;
	public static final int LOGIN_ADAPTER = 11;
	public static final int SHARE_ACTIVITY = 12;
	private static final int ANIMATION_DURATION_SHOW_PROFILE_BUTTON = 300;
	public static final int MAX_DURATION_ANIMATION = 700;
	/**
	 * Stays true until the first pull. While it is true, a successful load plays no slide
	 * animation.
	 */
	private boolean mIsFirstEnterListDetail = true;
	/**
	 * Set only when the open animation ends, and read through isStartAnimationEnd.
	 */
	private boolean startAnimationEnd = false;
	private BitmapUtils mBitmapUtils;

	protected void initView(View view, LoginUtil loginUtil, Activity activity) {
		mActivity = activity;
		mView = view;
		mLoginUtil = loginUtil;
		// Finds all views once. Later methods only show, hide and fill them.
		mListView = (ListView) view.findViewById(R.id.content_view);
		View header = View.inflate(mActivity, R.layout.listdetail_header, null);
		mFooterView = View.inflate(mActivity, R.layout.listdetail_footer, null);
		mImageViewHeader = (ImageView) header.findViewById(R.id.iv);
		mImageViewHeaderLine = (ImageView) header.findViewById(R.id.iv_head_line);
		mTextViewHeaderContent = (TextView) header.findViewById(R.id.tv_header_content);
		mHeadTitle = (TextView) header.findViewById(R.id.tv_head_title);// 头部标题
		// The header is added before setAdapter is called, which older ListView versions require.
		// Because of the header, row positions in onItemClick start at 1.
		mListView.addHeaderView(header);
		mImageViewShare = (ImageView) mView.findViewById(R.id.iv_share);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.detail_loading);
		mImageViewShare.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// The like icon and like count live in the footer, which is attached to the list only
		// after the first successful detail load.
		mImageViewLike = (ImageView) mFooterView.findViewById(R.id.iv_like);
		mImageViewMainHeader = (ImageView) view.findViewById(R.id.image_view_reveal_avatar);
		// 添加到主视图-显示图片
		mRelativeLayoutWindow = (RelativeLayout) view.findViewById(R.id.relativeLayoutWindow);
		mImageViewHa = (ImageView) view.findViewById(R.id.iv_like_ha);
		mImageViewRevealAvatar = (ImageView) view.findViewById(R.id.image_view_reveal_avatar);
		mTextViewLike = (TextView) mFooterView.findViewById(R.id.tv_like);
		mUserId = UserUtils.getUserId(mActivity);
		// 初始化商品服务
		mItemService = AlibabaSDK.getService(ItemService.class);
		// The divider under the header stays hidden until a detail load succeeds.
		mImageViewHeaderLine.setVisibility(View.GONE);
		mImageViewHa.setOnClickListener(this);
		mImageViewHeader.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		// The adapter shares the list object and also gets this panel and the login helper.
		mListDetailAdapter = new ListDetailAdapterHelper(mActivity, list, mLoginUtil, this);
		mListView.setAdapter(mListDetailAdapter);
	}

	/**
	 * Resets per-opening state and reads the extras. The extras must hold "item", a list of
	 * entries, and "position", a valid index into it. "category", "user_collection" and
	 * "topMargin" are optional.
	 */
	protected void setInitData(Bundle extras) {
		mIsFirstEnterListDetail = true;
		startAnimationEnd = false;
		mLoadDataType = INIT_DATA;
		if (extras.containsKey("category")) {
			mCategory = extras.getString("category");
		}
		if (extras.containsKey("user_collection")) {
			mIsUserCollection = extras.getBoolean("user_collection");
		}
		if (extras.containsKey("topMargin")) {
			mTopMargin = extras.getInt("topMargin");
		}
		mBitmapUtils = BitmapHelp.getBitmapUtils(mActivity);
		mListView.setOnScrollListener(new PauseOnScrollListener(mBitmapUtils, false, true));// LISTVIEW滑动停止加载图片
		// A missing "item" extra leaves this null, and the get below then throws.
		mShouYeItems = (ArrayList<ShouYeItem>) extras.getSerializable("item");
		mCurrentPager = extras.getInt("position");
		// If the chosen entry has no cover image, the method ends here. No animation starts and no
		// detail request is sent.
		if (!StringUtil.isEmpty(mShouYeItems.get(mCurrentPager).getCoverImage())) {
			mCoverImage = mShouYeItems.get(mCurrentPager).getCoverImage();
			// On a memory-cache hit the panel opens at once. On a miss, opening waits for the
			// download to finish or fail.
			Bitmap bitmap = mBitmapUtils.getBitmapFromMemCache(mCoverImage, null);
			if (bitmap != null) { //有内存缓存bitmap的时候直接加载
				beginInit(bitmap);
			} else {//否则去获取bitmap替换原始bitmap
				BitmapHelp.getBitmapUtils(mActivity).display(mImageViewHeader, mCoverImage,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						                            BitmapDisplayConfig config,
						                            BitmapLoadFrom from) {
							beginInit(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							// The panel still opens, with the app logo in place of the cover.
							beginInit(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.open_logo));
						}
					});
			}
		}
	}

	private void beginInit(Bitmap bitmap) {
		int width = BaseApplication.getWindowWidth();
		// Scales the cover to the full window width and keeps its aspect ratio. Example: a window
		// 1080 wide and a 600x400 bitmap give a height of 1080*400/600 = 720.
		int height = (width * bitmap.getHeight()) / bitmap.getWidth();
		// One LayoutParams object is applied to both the header and the reveal image, so they get
		// the same size and the slide image matches the header it replaces.
		ViewGroup.LayoutParams lp = mImageViewRevealAvatar.getLayoutParams();
		lp.width = width;
		lp.height = height;
		Log.i("test", "width==" + width + "height==" + height);
		mImageViewHeader.setLayoutParams(lp);
		mImageViewRevealAvatar.setLayoutParams(lp);
		mImageViewHeader.setImageBitmap(bitmap);
		mImageViewRevealAvatar.setImageBitmap(bitmap);
		// The open animation ends by starting the first detail request. Nothing loads until it
		// finishes.
		getOpenProfileAnimator().start();
	}

	/***************************** 打开的动画 ******************************/
	private Animator getOpenProfileAnimator() {
		// Slides the reveal image from mTopMargin up to Y 0, so the cover appears to rise into the
		// header slot.
		Animator mHeaderImageShowAnimator = ObjectAnimator.ofFloat(mImageViewRevealAvatar, View.Y,
			mTopMargin, 0);
		long maxDurationTime = (Math.abs(mTopMargin) * MAX_DURATION_ANIMATION) /
			BaseApplication.getWindowHeight();
		long timestamp = maxDurationTime - mImageViewHeader.getHeight() / 3;
		Log.i("info", "========duration=" + timestamp);
		timestamp = ANIMATION_DURATION_SHOW_PROFILE_BUTTON;
		// The duration is the fixed ANIMATION_DURATION_SHOW_PROFILE_BUTTON of 300 ms.
		mHeaderImageShowAnimator.setDuration(timestamp);
		mHeaderImageShowAnimator.setInterpolator(new DecelerateInterpolator());
		mHeaderImageShowAnimator.addListener(new Animator.AnimatorListener() {
			// During the slide only the moving copy is visible. The real header is INVISIBLE, not
			// GONE, so it keeps its space in the list.
			@Override
			public void onAnimationStart(Animator animation) {
				mImageViewShare.setVisibility(View.GONE);
				mTextViewHeaderContent.setVisibility(View.GONE);
				// Puts the list back at X 0, because a previous close slid it one window width to
				// the right.
				mPullToRefreshLayout.setX(0);
				mImageViewRevealAvatar.setVisibility(View.VISIBLE);
				mImageViewHeader.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hands over from the moving copy to the real header, shows the share button with
				// its scale effect, and shows the spinner before the request starts.
				mListView.setVisibility(View.VISIBLE);
				mImageViewRevealAvatar.setVisibility(View.GONE);
				mTextViewHeaderContent.setVisibility(View.VISIBLE);
				mImageViewShare.setVisibility(View.VISIBLE);
				mImageViewHeader.setVisibility(View.VISIBLE);
				startShareProfileButtonAnimation();// 显示动画
				mProgressBar.setVisibility(View.VISIBLE);
				loadListDetailData();
				// Set last, after the detail request has been sent.
				startAnimationEnd = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Do nothing.
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Do nothing.
			}
		});
		mHeaderImageShowAnimator.setDuration(timestamp);
		return mHeaderImageShowAnimator;
	}

	/**
	 * 关闭的动画
	 */
	public void closeAnimation(final CloseAnimaiton closeAnimaiton) {
		/*************** 关闭的时候动画 ***************/
		long maxDurationTime = (Math.abs(mTopMargin) * MAX_DURATION_ANIMATION) /
			BaseApplication.getWindowHeight();
		// Close runs in 300 ms. The list slide has no duration of its own and keeps the animator
		// default, which is also 300 ms, so both parts end together.
		long timestamp = ANIMATION_DURATION_SHOW_PROFILE_BUTTON;

		// The cover returns from Y 0 to mTopMargin while the list slides out to the right by one
		// window width.
		Animator mHeaderImageShowAnimator = ObjectAnimator.ofFloat(mImageViewMainHeader, View.Y, 0,
			mTopMargin);
		Animator mListViewInitPositionAnimator = ObjectAnimator.ofFloat(mPullToRefreshLayout,
			View.X, 0,
			BaseApplication.getWindowWidth());
		mHeaderImageShowAnimator.setDuration(timestamp);
		List<Animator> mProfileAnimators = new ArrayList<Animator>();
		mProfileAnimators.add(mListViewInitPositionAnimator);
		mProfileAnimators.add(mHeaderImageShowAnimator);
		AnimatorSet mCloseProfileAnimatorSet = new AnimatorSet();
		mCloseProfileAnimatorSet.playTogether(mProfileAnimators);
		mCloseProfileAnimatorSet.setInterpolator(new DecelerateInterpolator());
		mCloseProfileAnimatorSet.addListener(new Animator.AnimatorListener() {
			// At the start of the close, any pending detail request is cancelled and the spinner,
			// share button and list are hidden, leaving only the moving cover.
			@Override
			public void onAnimationStart(Animator animation) {
				mImageViewHeader.setVisibility(View.GONE);
				if (mHttpHandler != null) {
					mHttpHandler.cancel();
				}
				mImageViewShare.setVisibility(View.GONE);
				mImageViewMainHeader.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After the slide, the whole window is hidden, the header text is cleared and the
				// caller is told with true. Only then are the rows emptied.
				mRelativeLayoutWindow.setVisibility(View.GONE);
				mImageViewMainHeader.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
				mTextViewHeaderContent.setText("");
				mHeadTitle.setText("");
				mImageViewHeaderLine.setVisibility(View.GONE);
				if (closeAnimaiton != null) {
					closeAnimaiton.setOnCloseAnimation(true);
				}
				if (list.size() > 0) {
					list.clear();
					mListDetailAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		mCloseProfileAnimatorSet.start();
	}

	/**
	 * Callback told when the close animation has finished. It is always called with true.
	 */
	interface CloseAnimaiton {
		/**
		 * 动画关闭执行完成
		 */
		void setOnCloseAnimation(boolean flag);
	}

	/**
	 * Empties the rows only when position names a different entry than the one loaded and rows
	 * exist. Reopening the same entry keeps its rows.
	 */
	public void clearData(int position) {
		if (mCurrentPager != position && list.size() > 0) {
			list.clear();
			mListDetailAdapter.notifyDataSetChanged();
		}

	}

	/*************************** 回弹 ***************************/
	//上拉加载后的动画
	private Animator upAnimation() {
		// After a pull-up, the window slides in from below: Y goes from its own height to 0 in 350
		// ms. The list jumps to the top at both start and end.
		ObjectAnimator windowAnimator = ObjectAnimator.ofFloat(mRelativeLayoutWindow, View.Y,
			mRelativeLayoutWindow.getHeight(), 0);
		windowAnimator.setDuration(UP_DOWN_ANIMATION_DURATION);
		windowAnimator.setInterpolator(new AccelerateInterpolator());
		windowAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// setSelection(0) moves to the first position, which is the header.
				mListView.setSelected(true);// 定位到list最顶端
				mListView.setSelection(0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mListView.setSelected(true);// 定位到list最顶端
				mListView.setSelection(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		return windowAnimator;
	}

	//下拉刷新后的动画
	private Animator downAnimation() {
		// After a pull-down, the window slides in from above: Y goes from minus its height to 0,
		// and the list jumps to the top at the end.
		ObjectAnimator windowAnimator = ObjectAnimator.ofFloat(mRelativeLayoutWindow, View.Y,
			-mRelativeLayoutWindow.getHeight(), 0);
		windowAnimator.setDuration(UP_DOWN_ANIMATION_DURATION);
		windowAnimator.setInterpolator(new AccelerateInterpolator());
		windowAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mListView.setSelected(true);// 定位到list最顶端
				mListView.setSelection(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		return windowAnimator;
	}

	/**
	 * Scales the share button in using the profile_button_scale resource, with its duration set to
	 * 300 ms.
	 */
	private void startShareProfileButtonAnimation() {
		Animation mProfileButtonShowAnimation = AnimationUtils.loadAnimation(mActivity,
			R.anim.profile_button_scale);
		mProfileButtonShowAnimation.setDuration(ANIMATION_DURATION_SHOW_PROFILE_BUTTON);
		mProfileButtonShowAnimation.setInterpolator(new AccelerateInterpolator());
		mImageViewShare.startAnimation(mProfileButtonShowAnimation);
	}

	public boolean isStartAnimationEnd() {
		return startAnimationEnd;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down goes to the previous entry.
		mLoadDataType = REFRESH_DATA;
		mIsFirstEnterListDetail = false;
		mCurrentPager--;
		if (!mIsUserCollection) {
			// Example: on entry 0 the index drops to -1, is set back to 0, and the gesture ends
			// with the no-more message without any request.
			if (mCurrentPager <= -1) {
				mCurrentPager = 0;
				mPullToRefreshLayout.refreshFinish(0,
					mActivity.getString(R.string.lv_no_more_detail));
			} else {
				loadListDetailData();
			}
		} else {
			// In collection mode only the gesture is ended.
			mPullToRefreshLayout.refreshFinish(0, mActivity.getString(R.string.lv_no_more_detail));
		}
	}

	//上拉
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-up goes to the next entry.
		mLoadDataType = LOAD_DATA;
		mIsFirstEnterListDetail = false;
		mCurrentPager++;
		if (!mIsUserCollection) {
			// Example: with 5 entries and index 4, the index becomes 5. It is set back to 4,
			// mListId takes the last entry's id, and loadMore asks for entries after it.
			if (mCurrentPager >= mShouYeItems.size()) {//最后一页
				mCurrentPager = mShouYeItems.size() - 1;
				mListId = mShouYeItems.get(mCurrentPager).getListId();
				loadMore();
			} else {
				loadListDetailData();
			}
		} else {
			mPullToRefreshLayout.loadmoreFinish(0,
				mActivity.getString(R.string.lv_no_more_detail));
		}
	}

	/**
	 * Asks for further entries with a 10000 ms timeout. The URL always carries userId, adds
	 * category when set, and adds listId when set. An empty reply or a failure hides the spinner
	 * and ends the pull, leaving the index on the last entry.
	 */
	private void loadMore() {
		HttpUtils http = new HttpUtils(10000);
		String url;
		if (StringUtil.isEmpty(mCategory)) {
			if (StringUtil.isEmpty(mListId)) {
				url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity);
			} else {
				url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity) + "&listId=" +
					mListId;
			}
		} else {
			if (StringUtil.isEmpty(mListId)) {
				url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity) + "&category=" +
					mCategory;
			} else {
				url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity) + "&category=" +
					mCategory + "&listId=" + mListId;
			}
		}
		Log.i("urll", "url==" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String s = responseInfo.result.toString();
				Gson gson = new Gson();
				ShouYe shouye = gson.fromJson(s, ShouYe.class);
				if (shouye == null || shouye.getContent() == null || shouye.getContent().size() == 0) {
					mProgressBar.setVisibility(View.GONE);
					loadFinish();
				} else {
					Log.i("urll", "=========refresh data=size=" + shouye.getContent().size());
					// Set before addAll, so the index lands on the first new entry. Example: 5 old
					// entries and 3 new ones give index 5 and a size of 8.
					mCurrentPager = mShouYeItems.size();
					mShouYeItems.addAll(shouye.getContent());
					loadListDetailData();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressBar.setVisibility(View.GONE);
				loadFinish();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

		});
	}

	/**
	 * Fetches the first batch of entries for the category, replaces mShouYeItems with them, and
	 * loads the entry at the current index. An empty reply or a failure only ends the pull.
	 */
	private void refreshData() {
		String url;
		if (StringUtil.isEmpty(mCategory)) {
			url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity);
		} else {
			url = UserUtils.BASEURL + "getlistbycategory/?userId=" + UserUtils.getUserId(mActivity) + "&category=" +
				mCategory;
		}
		Log.i("urll", "url==" + url);
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
			boolean isWindowClosed = false;

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if (!isWindowClosed) {
					String s = responseInfo.result.toString();
					Gson gson = new Gson();
					ShouYe shouye = gson.fromJson(s, ShouYe.class);
					if (shouye == null || shouye.getContent() == null || shouye.getContent().size() == 0) {
						loadFinish();
					} else {
						Log.i("urll", "=========refresh data=size=" + shouye.getContent().size());
						// Clears first, then inserts the new batch.
						mShouYeItems.clear();
						mShouYeItems.addAll(0, shouye.getContent());
						loadListDetailData();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadFinish();
			}
		});
	}

	/**
	 * Loads the detail of the entry at mCurrentPager, which must be a valid index. It copies the
	 * entry's title, cover and description, with "" for empty values, for later use by share.
	 */
	private void loadListDetailData() {
		mShouYeItem = mShouYeItems.get(mCurrentPager);
		mListId = mShouYeItem.getListId();
		// Copies the current list id into a static field of UserUtils, where other code can read
		// it.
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
		mUserId = UserUtils.getUserId(mActivity);
		// Requests the detail rows and info for this entry, with come=app in the query.
		String url = UserUtils.BASEURL + "clicklist/?userId=" + mUserId + "&listId=" + mListId + "&come=app";
		HttpUtils http = new HttpUtils(10000);
		http.configHttpCacheSize(0);
		// Kept so closeAnimation can cancel this request.
		mHttpHandler = http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The spinner, list and divider are shown and the pull ends before the body is
				// parsed, so an empty reply still ends the gesture.
				mProgressBar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mImageViewHeaderLine.setVisibility(View.VISIBLE);
				loadFinish();
				if (responseInfo != null) {
					String s = responseInfo.result.toString();
					Gson gson = new Gson();
					com.valvatra.open.domain.ListDetail listDetail = gson.fromJson(s,
						com.valvatra.open.domain.ListDetail.class);
					// An empty reply keeps whatever rows were shown before.
					if (listDetail == null || listDetail.getContent() == null || listDetail.getContent().size() == 0) {
						Log.i("in", "======notdata=====");
					} else {
						list.clear();
						list.addAll(listDetail.getContent());
						mListDetailAdapter.notifyDataSetChanged();
						// The footer is added only once. Later loads just make it visible again,
						// since closing hides it.
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(mFooterView);
						}
						mFooterView.setVisibility(View.VISIBLE);
						// The header text, share link and like state change only when the reply
						// has info. The like count comes from the entry in mShouYeItems, not from
						// info.
						if (listDetail.getInfo() != null) {
							ListDetailInfo info = listDetail.getInfo();
							if (!StringUtil.isEmpty(info.getSharelink())) {
								mShareUrl = info.getSharelink();
							} else {
								mShareUrl = "";
							}
							if (!StringUtil.isEmpty(info.getDescription())) {
								mInfoDescription = info.getDescription();
								mTextViewHeaderContent.setText(Html.fromHtml(mInfoDescription));
							} else {
								mTextViewHeaderContent.setText("");
							}
							if (!StringUtil.isEmpty(info.getTitle())) {
								mInfoTitle = info.getTitle();
								mHeadTitle.setText(mInfoTitle);
							} else {
								mInfoTitle = "";
								mHeadTitle.setText("");
							}
							if (!StringUtil.isEmpty(mShouYeItem.getLikeNumber())) {
								mTextViewLike.setText("有" + mShouYeItem.getLikeNumber() + "人哈过");
							} else {
								mTextViewLike.setText("我哈");
							}
							// A missing isLiked value counts as "0", which means not liked.
							if (!StringUtil.isEmpty(info.getIsLiked())) {
								isLiked = info.getIsLiked();
							} else {
								isLiked = "0";
							}
							if ("0".equals(isLiked)) {
								mImageViewLike.setImageResource(R.drawable.round_unlike);
								mImageViewHa.setImageResource(R.drawable.iv_unlike_ha);
							} else {
								mImageViewLike.setImageResource(R.drawable.round_like);
								mImageViewHa.setImageResource(R.drawable.like_ha);
							}
							// The footer like icon responds to taps only after a load with info.
							mImageViewLike.setOnClickListener(ListDetail.this);
							mAvatar = info.getCoverImage();
							// Shows the cover from the info in the header. Once it arrives, its
							// layout size is set to window width and scaled height, as in
							// beginInit.
							BitmapHelp.getBitmapUtils(mActivity).display(mImageViewHeader, info.getCoverImage(),
								new BitmapLoadCallBack<ImageView>() {
									@Override
									public void onLoadCompleted(ImageView container, String uri,
									                            Bitmap bitmap,
									                            BitmapDisplayConfig config,
									                            BitmapLoadFrom from) {
										int width = BaseApplication.getWindowWidth();
										int height = (width * bitmap.getHeight()) / bitmap.getWidth();
										ViewGroup.LayoutParams lp = container.getLayoutParams();
										lp.width = width;
										lp.height = height;
										Log.i("test", "width==" + width + "height==" + height);
										container.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadFailed(ImageView container, String uri,
									                         Drawable drawable) {
									}
								});
							// A slide animation plays only after a pull, and never for the first
							// load after opening. A load of type INIT_DATA plays none.
							if (mLoadDataType == REFRESH_DATA) {
								if (!mIsFirstEnterListDetail) {
									downAnimation().start();
								}
							} else if (mLoadDataType == LOAD_DATA) {
								if (!mIsFirstEnterListDetail) {
									upAnimation().start();
								}
							}
						}
					}
				}
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			// On failure the list is still shown, so rows from an earlier entry stay visible, and
			// the pull ends.
			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressBar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				loadFinish();
			}
		});
	}

	/**
	 * Ends the gesture that started this load. For a load of type INIT_DATA there is no gesture,
	 * so it does nothing.
	 */
	private void loadFinish() {
		if (mLoadDataType == REFRESH_DATA) {
			mPullToRefreshLayout.refreshFinish(0);
		} else if (mLoadDataType == LOAD_DATA) {
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * Runs only when the login type is "WX" and the static flag is set. It toggles the like state
	 * in both the adapter and this panel, then clears the flag so the toggle happens once.
	 */
	protected void setIsLiked() {
		if (mListDetailAdapter != null) {
			String loginType = mLoginUtil.getLoginType();
			if ("WX".equals(loginType) && BaseConstants.REFRESH_LIST_DETAIL_DATA) {
				mListDetailAdapter.setIsLike();
				setIsLike();
				BaseConstants.REFRESH_LIST_DETAIL_DATA = false;
			}
		}
	}

	/**
	 * Taps on the header cover close the panel through MainActivity, so the hosting activity must
	 * be a MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_share:
				// IS_SHARE is set even when there is no share link and nothing is shared.
				BaseConstants.IS_SHARE = true;
				MobclickAgent.onEvent(mActivity, "clickShare");
				// Share runs only with a non-empty link. Null fields become "" before ShareUtils
				// is called on a new thread.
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
					new Thread(new Runnable() {
						@Override
						public void run() {
							ShareUtils.shareMethod(mActivity, mTitle, mDescription, mImageUrl, mShareUrl);
						}
					}).start();
				}
				break;
			// Both like icons follow the same path. A logged-out user is sent to login with the
			// request code LOGIN_ACTIVITY, and the like is not toggled.
			case R.id.iv_like_ha:
				mUserId = UserUtils.getUserId(mActivity);
				if (mLoginUtil.isLogin()) {
					firstShare();
					setIsLike();
				} else {
					login(LOGIN_ACTIVITY);
				}
				break;
			case R.id.iv_like:
				mUserId = UserUtils.getUserId(mActivity);
				if (mLoginUtil.isLogin()) {
					firstShare();
					setIsLike();
				} else {
					login(LOGIN_ACTIVITY);
				}
				break;
			case R.id.iv:
				((MainActivity) mActivity).closeListDetailHelper();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens LoginActivity for a result, using fromWhere as the request code, with a slide-in
	 * transition.
	 */
	public void login(int fromWhere) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivityForResult(intent, fromWhere);
		mActivity.overridePendingTransition(R.anim.tran_in, R.anim.solid);
	}

	/**
	 * Flips the like state of the current entry: "0" sends a like, and any other value sends an
	 * unlike.
	 */
	public void setIsLike() {
		firstShare();
		mUserId = UserUtils.getUserId(mActivity);
		if (isLiked != null) {
			if ("0".equals(isLiked)) {
				likeList();
			} else {
				unlikeList();
			}
		}
	}

	public void firstShare() {
		SharedPreUtil.getBoolean(mActivity, BaseConstants.mIsFirstShare, true);
	}

	//计算栏目点击次数
	private void count(String itemId) {
		// Reports a click on a purchasable row. The reply is ignored.
		String url = UserUtils.BASEURL + "/clickitem/?userId=" + UserUtils.getUserId(mActivity) + "&itemId=" + itemId;
		HttpUtils http = new HttpUtils(10000);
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
	 * 取消喜欢
	 */
	private void unlikeList() {
		// Sends an unlike for the current entry. On success the icons switch to not liked and the
		// count drops by one, so "12" becomes 11. An empty count shows the plain text and stores
		// "0".
		String url = UserUtils.BASEURL + "unlikelist/?listId=" + mListId + "&userId=" + mUserId;
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				mImageViewLike.setImageResource(R.drawable.round_unlike);
				mImageViewHa.setImageResource(R.drawable.iv_unlike_ha);
				if (!StringUtil.isEmpty(mShouYeItem.getLikeNumber())) {
					String string = mShouYeItem.getLikeNumber();
					// The like number must be a decimal integer, because Integer.parseInt throws
					// otherwise.
					int ln = Integer.parseInt(string) - 1;
					mTextViewLike.setText("有" + ln + "人哈过");
					mShouYeItem.setLikeNumber(ln + "");
				} else {
					mTextViewLike.setText("我哈");
					mShouYeItem.setLikeNumber("0");
				}
				isLiked = "0";
			}

			// On failure the icons go back to liked.
			@Override
			public void onFailure(HttpException error, String msg) {
				mImageViewLike.setImageResource(R.drawable.round_like);
				mImageViewHa.setImageResource(R.drawable.like_ha);
			}
		});
	}

	/**
	 * 喜欢
	 */
	private void likeList() {
		// The icons switch to liked as the bounce starts, before the server answers. Both axes
		// scale from 0.3 to 1 over 800 ms with overshoot tension 4.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(mImageViewLike, "scaleX", 0.3f, 1f);
		bounceAnimX.setDuration(800);
		bounceAnimX.setInterpolator(new OvershootInterpolator(4));
		ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(mImageViewLike, "scaleY", 0.3f, 1f);
		bounceAnimY.setDuration(800);
		bounceAnimY.setInterpolator(new OvershootInterpolator(4));
		bounceAnimY.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mImageViewLike.setImageResource(R.drawable.round_like);
				mImageViewHa.setImageResource(R.drawable.like_ha);
			}
		});
		animatorSet.play(bounceAnimX).with(bounceAnimY);
		animatorSet.start();
		// The like request is sent right away, while the bounce is still running.
		String url = UserUtils.BASEURL + "likelist/?listId=" + mListId + "&userId=" + mUserId;
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				isLiked = "1";
				// On success the count rises by one, so "12" becomes 13. An empty count becomes 1.
				if (!StringUtil.isEmpty(mShouYeItem.getLikeNumber())) {
					String string = mShouYeItem.getLikeNumber();
					int ln = Integer.parseInt(string) + 1;
					mTextViewLike.setText("有" + ln + "人哈过");
					mShouYeItem.setLikeNumber(ln + "");
				} else {
					mTextViewLike.setText("有1人哈过");
					mShouYeItem.setLikeNumber("1");
				}
			}

			// On failure the icons go back to not liked.
			@Override
			public void onFailure(HttpException error, String msg) {
				mImageViewLike.setImageResource(R.drawable.round_unlike);
				mImageViewHa.setImageResource(R.drawable.iv_unlike_ha);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a header attached, the ListView's adapter is a HeaderViewListAdapter, and position
		// 0 returns the header's data. That data is null here, so tapping the header does nothing
		// in this method.
		ListDetailItem mItem = (ListDetailItem) mListView.getAdapter().getItem(position);
		if (mItem != null) {
			String buyLink = mItem.getBuylink();
			// Rows without a buy link or without a tid open the photo viewer instead.
			if (TextUtils.isEmpty(buyLink) || TextUtils.isEmpty(mItem.getTid())) {
				previewPhoto(position);
			} else {
				if (mItem.getType() != null) {
					count(mItem.getTid());
				}
				// A "taobao" row whose tid parses as a long opens in the trade SDK. A tid that
				// does not parse shows a shop-gone toast.
				if (!StringUtil.isEmpty(mItem.getTid()) && "taobao".equals(mItem.getType())) {
					try {
						long itemId = Long.parseLong(mItem.getTid().trim());
						showTaokeItemDetailByItemId(itemId);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mActivity, mActivity.getString(R.string.dear_shop_gone), Toast.LENGTH_SHORT).show();
					}
				} else if (mItem.getBuylink() == null) {
					Toast.makeText(mActivity, mActivity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mActivity, BuyDetailActivity.class);
					intent.putExtra("buylink", mItem.getBuylink());
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.tran_in, R.anim.solid);
				}
			}
		}
	}

	/**
	 * Opens the item in the trade SDK's item service with the given pid. A completed payment shows
	 * a toast. Of the failure codes, only the order-query exception shows a toast.
	 */
	public void showTaokeItemDetailByItemId(long itemId) {
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		mItemService.showTaokeItemDetailByItemId(mActivity, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(mActivity, mActivity.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(mActivity, mActivity.getString(R.string.confirm_deal_fail), Toast.LENGTH_SHORT).show();
				}
			}
		},
			null, itemId, 1, null, taokeParams);
	}

	/**
	 * Builds the list for PhotoActivity, with the header cover at index 0 and each row's cover
	 * after it. This lines up with the row positions, which also count the header as 0.
	 */
	private void previewPhoto(int position) {
		mPhotoList.clear();
		// Example: tapping the first row gives position 1, which opens photo 1, the first row's
		// image, because the info cover takes photo 0.
		PhotoVo photoVo1 = new PhotoVo(mAvatar, mAvatar);
		mPhotoList.add(photoVo1);
		for (int k = 0; k < list.size(); k++) {
			ListDetailItem listDetailItem = list.get(k);
			PhotoVo photoVo = new PhotoVo(listDetailItem.getCoverImage(), listDetailItem.getCoverImage());
			// A description or title is attached to a photo only when it is non-null.
			if (listDetailItem.getDescription() != null) {
				photoVo.setComments(listDetailItem.getDescription());
			}
			if (listDetailItem.getTitle() != null) {
				photoVo.setCaption(listDetailItem.getTitle());
			}
			mPhotoList.add(photoVo);
		}
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putParcelableArrayList("photos", mPhotoList);
		Intent intent = new Intent();
		intent.setClass(mActivity, PhotoActivity.class);
		if (b != null) {
			intent.putExtras(b);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Lets other code reach the adapter that shares this panel's rows.
	 */
	public ListDetailAdapterHelper getAdapter() {
		return mListDetailAdapter;
	}
}
