/*
 * Shows the home feed as a paged list fetched from the getlistbycategory endpoint, optionally
 * filtered by category, and opens a detail overlay over it when an item is clicked. initData
 * appends one page at a time, using listId as a cursor that holds the last item's id from the
 * previous page, while refreshData replaces the list with the first page. Both fill mShouYeItems,
 * which the adapter shows and which is handed to the overlay when it opens. mLoadFinish, hasMore
 * and mTouchScrolled decide when the scroll listener may load more. The static mIsMainActivity and
 * mIsClosed track whether the overlay is open, and back-key handling, resume and activity results
 * check them; on a first run a user id is generated and registered as the push alias through
 * mHandler.
 */
package com.valvatra.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.adapter.ShouYeAdapter;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.ShouYe;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.CommonUtils;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.NetWorkUtil;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UIUtils;
import com.valvatra.open.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 首页
 *
 */
public class MainActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ShouYeAdapter mMainAdapter;
	/**
	 * Request code whose result carries an updated like count for the item at mPosition.
	 */
	public static final int LIKE = 0x10;
	/**
	 * Request codes whose OK result refreshes like state in the overlay (LOGIN_ACTIVITY) or in its
	 * adapter (LOGIN_ADAPTER).
	 */
	public static final int LOGIN_ACTIVITY = 0xA;
	public static final int LOGIN_ADAPTER = 0xB;
	/**
	 * Static, so every instance shares it: false while the detail overlay is open, and set back to
	 * true when the close animation ends.
	 */
	public static boolean mIsMainActivity = true;
	private ListView mListView;
	private View mMainView;
	private List<ShouYeItem> mShouYeItems = new ArrayList<ShouYeItem>();
	/**
	 * Paging cursor: the list id of the last loaded item, sent as listId with the next request;
	 * empty means the first page.
	 */
	private String listId = "";
	private String mCategory = "";
	private TextView mTextViewHeader;
	private ListDetail mListDetail;
	/**
	 * PAGE extra from the launching intent; the value "ListDetail" makes back finish the activity.
	 */
	private String mPage;
	private Bundle mBundle;
	/**
	 * Position and item of the last click, kept so onActivityResult can write the returned like
	 * count back.
	 */
	private int mPosition;
	private boolean hasMore = true;
	private boolean mTouchScrolled = false;
	private boolean mIsCategory = false;
	/**
	 * False from startListDetail until the close callback reports closed; item clicks are ignored
	 * meanwhile.
	 */
	private boolean mIsClosed = true;
	private LoginUtil mLoginUtil;
	/**
	 * False while a load-more request is in flight, so onScroll does not start a second one.
	 */
	private boolean mLoadFinish = true;
	private static final int MSG_SET_ALIAS = 0x38;
	private View mFooterView;
	private ShouYeItem mItem;
	private Aliastags aliastags;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated and set before super.onCreate, and the setup that follows looks
		// its views up through mMainView.
		mMainView = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(mMainView);
		super.onCreate(savedInstanceState);
		initWidgetProperty();
		initWidgetEvent();
	}

	@Override
	protected void analyseIntent() {
		if (getIntent().getStringExtra("category") != null) {
			mCategory = getIntent().getStringExtra("category");
		}

		if (getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			if (mBundle.containsKey("PAGE")) {
				mPage = mBundle.getString("PAGE");
			}
		}
	}

	protected void initWidgetProperty() {
		// Runs before initWidgetEvent sends the first request, so on a first run generateUserId
		// has already been called when the URL is built.
		checkFirstRun();
		mListView = (ListView) mMainView.findViewById(R.id.lv_list);
		// Pauses image loading while the list scrolls; the list's scroll listener below passes
		// each scroll state on to it.
		final PauseOnScrollListener pauseOnScroll = new PauseOnScrollListener(BitmapHelp
				.getBitmapUtils(this), true, true);
		mTextViewHeader = (TextView) mMainView.findViewById(R.id.tv_header);
		mMainView.findViewById(R.id.left_menu).setOnClickListener(this);
		mMainView.findViewById(R.id.iv_login).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mSwipeLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mMainView.findViewById(R.id.main_header).setOnClickListener(this);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		mFooterView = View.inflate(this, R.layout.loadmore_progress, null);
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				pauseOnScroll.onScrollStateChanged(view, scrollState);
				// mTouchScrolled turns true only after a touch scroll, so a short first page that
				// already shows its last row does not start load-more by itself. refreshData sets it
				// back to false.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					mTouchScrolled = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 20 items plus the footer give totalItemCount 21, so load-more starts
				// once the footer at index 20 is visible and lastIndex + 1 equals 21.
				int lastIndex = mListView.getLastVisiblePosition();
				// 滚到最后一行
				// hasMore turns false on an empty page, so the end of the data is not asked for again.
				if (totalItemCount == (lastIndex + 1) && mLoadFinish && mTouchScrolled && hasMore) {
					// Cleared before the request, so further scroll events skip this block until a
					// callback sets it true again.
					mLoadFinish = false;
					mListView.addFooterView(mFooterView);
					initData();
				}
			}
		});
		mLoginUtil = new LoginUtil(this);
	}

	/**
	 * The adapter is attached before the first initData, which fills mShouYeItems and notifies the
	 * adapter.
	 */
	protected void initWidgetEvent() {
		mSwipeLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mMainAdapter = new ShouYeAdapter(this, mShouYeItems);
		mListView.setAdapter(mMainAdapter);
		initData();
	}

	/**
	 * 设置标题
	 * 
	 * @param category
	 */
	public void setTitle(String category) {
		// An empty category leaves the header as it is; the all-categories title swaps the text
		// header for the image header.
		if (!StringUtil.isEmpty(category)) {
			if (getResources().getString(R.string.all_title).equals(category)) {
				mTextViewHeader.setVisibility(View.GONE);
				mMainView.findViewById(R.id.iv_header).setVisibility(
						View.VISIBLE);
			} else {
				mTextViewHeader.setText(category);
				mMainView.findViewById(R.id.iv_header).setVisibility(View.GONE);
				mTextViewHeader.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches to a category, where empty means all, and restarts paging: hasMore and listId are
	 * reset, the list is cleared, and mIsCategory is set so the first page scrolls the list to the
	 * top.
	 */
	public void initData(String category) {
		this.hasMore = true;
		this.mIsCategory = true;
		if (!StringUtil.isEmpty(category)) {
			mCategory = category;
		} else {
			mCategory = "";
		}
		listId = "";
		if (this.mShouYeItems.size() > 0) {
			this.mShouYeItems.clear();
			this.mMainAdapter.notifyDataSetChanged();
		}
		String type = NetWorkUtil.getCurrentNetworkType(this);
		if ("Wi-Fi".equals(type)) {
		} else if ((getString(R.string.dear_current_is) + "4G").equals(type)) {
		} else if ((getString(R.string.dear_current_is) + "3G").equals(type)) {
		}
		initData();
	}

	/**
	 * 初始化刷新数据
	 */
	private void refreshData() {
		// Fetches the first page without a listId, so the list starts over from the top; resetting
		// mTouchScrolled makes load-more wait for a new touch scroll.
		this.hasMore = true;
		this.mTouchScrolled = false;
		String url;
		if (StringUtil.isEmpty(this.mCategory)) {
			url = UserUtils.BASEURL + "getlistbycategory/?userId="
					+ UserUtils.getUserId(this);
		} else {
			url = UserUtils.BASEURL + "getlistbycategory/?userId="
					+ UserUtils.getUserId(this) + "&category=" + mCategory;
		}
		Log.i("urll", "url==" + url);
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						mLoadFinish = true;
						mListView.setEnabled(true);
						String s = responseInfo.result.toString();
						Gson gson = new Gson();
						ShouYe shouye = gson.fromJson(s, ShouYe.class);
						// A null or empty page empties the feed rather than keeping the old items.
						if (shouye == null || shouye.getContent() == null
								|| shouye.getContent().size() == 0) {
							if (mShouYeItems.size() > 0) {
								mShouYeItems.clear();
								mMainAdapter.notifyDataSetChanged();
							}
						} else {
							Log.i("urll", "=========refresh data=size="
									+ shouye.getContent().size());
							mListView.setVisibility(View.VISIBLE);
							mShouYeItems.clear();
							// After clear, adding at index 0 is the same as appending.
							mShouYeItems.addAll(0, shouye.getContent());
							mMainAdapter.setList(mShouYeItems);
							mMainAdapter.notifyDataSetChanged();
							mListView.setSelected(true);
							mListView.setSelection(0);
							// The cursor moves to the last item, so the next load-more continues
							// after this page.
							listId = mShouYeItems.get(mShouYeItems.size() - 1)
									.getListId();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed refresh empties the feed too and removes the footer.
						mLoadFinish = true;
						if (mListView.getFooterViewsCount() > 0) {
							mListView.removeFooterView(mFooterView);
						}
						mListView.setEnabled(true);
						if (mShouYeItems.size() > 0) {
							mShouYeItems.clear();
							mMainAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Loads one page and appends it. The URL always has userId, adds category when mCategory is
	 * set and listId when a cursor exists; for example, category "A" with listId "42" gives
	 * getlistbycategory/?userId=<id>&category=A&listId=42.
	 */
	private void initData() {
		if (CommonUtils.checkNetState(this)) {
			String netType = NetWorkUtil.getCurrentNetworkType(this);
			// The network type is toasted only while BaseConstants.isCommitNetwork is false and
			// the type is not Wi-Fi; the flag is then set true, so later calls stay silent.
			if (!BaseConstants.isCommitNetwork && !"Wi-Fi".equals(netType)) {
				Toast.makeText(this, netType, Toast.LENGTH_SHORT).show();
			}
			BaseConstants.isCommitNetwork = true;

			HttpUtils http = new HttpUtils(10000);
			String url;
			if (StringUtil.isEmpty(mCategory)) {
				if (StringUtil.isEmpty(listId)) {
					url = UserUtils.BASEURL + "getlistbycategory/?userId="
							+ UserUtils.getUserId(this);
				} else {
					url = UserUtils.BASEURL + "getlistbycategory/?userId="
							+ UserUtils.getUserId(this) + "&listId=" + listId;
				}
			} else {
				if (StringUtil.isEmpty(listId)) {
					url = UserUtils.BASEURL + "getlistbycategory/?userId="
							+ UserUtils.getUserId(this) + "&category="
							+ mCategory;
				} else {
					url = UserUtils.BASEURL + "getlistbycategory/?userId="
							+ UserUtils.getUserId(this) + "&category="
							+ mCategory + "&listId=" + listId;
				}
			}
			Log.i("urll", "url==" + url);

			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							mLoadFinish = true;
							// The footer is removed on both outcomes; onScroll adds it back before
							// the next request.
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mFooterView);
							}
							String s = responseInfo.result.toString();
							Gson gson = new Gson();
							ShouYe shouye = gson.fromJson(s, ShouYe.class);
							mListView.setEnabled(true);
							if (shouye == null || shouye.getContent() == null
									|| shouye.getContent().size() == 0) {
								// An empty page stops paging until initData(String) or refreshData
								// sets hasMore back to true.
								hasMore = false;
							} else {
								mShouYeItems.addAll(shouye.getContent());
								mMainAdapter.setList(mShouYeItems);
								mMainAdapter.notifyDataSetChanged();
								int size = shouye.getContent().size();
								// Only the first page after a category switch jumps to the top;
								// later pages keep the scroll position.
								if (mIsCategory) {
									mListView.setSelected(true);
									mListView.setSelection(0);
									mIsCategory = false;
								}
								listId = shouye.getContent().get(size - 1)
										.getListId();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mLoadFinish = true;
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mFooterView);
							}
							mIsCategory = false;
							mListView.setEnabled(true);
						}
					});

		} else {
			// No request is sent without a network; mIsCategory is cleared so a later page does
			// not jump to the top.
			mIsCategory = false;
			Toast.makeText(this, getResources().getString(R.string.open_network),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the activity resumes with the overlay open, the overlay's like state is refreshed.
		if (!mIsMainActivity && null != mListDetail) {
			mListDetail.setIsLiked();
		}
	}

	/**
	 * 第一次启动
	 */
	private void checkFirstRun() {
		// The "first" preference defaults to true, so a missing value counts as a first run; it is
		// set to false right away, so this branch runs once for the stored preferences.
		boolean firstRun = SharedPreUtil.getBoolean(this, "first", true);
		if (firstRun) {
			UserUtils.generateUserId(this);
			SharedPreUtil.putBoolean(this, "first", false);
			aliastags = new Aliastags();
			aliastags.setAlias(SharedPreUtil.getString(this, "USER_ID", ""));
			// The alias is set through mHandler; a 6002 result in tagAliasCallback sends the same
			// message again after a minute.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
		}
	}

	/**
	 * Holder for the push alias; only alias is set and read in this class, and tags are sent as
	 * null.
	 */
	public static class Aliastags {
		private String alias;

		public String getAlias() {
			return alias;
		}

		public void setAlias(String value) {
			alias = value;
		}

		private Set<String> tags;

		public Set<String> getTags() {
			return tags;
		}

		public void setTags(Set<String> value) {
			tags = value;
		}

		private String username;

		public String getUsername() {
			return username;
		}

		public void setUsername(String value) {
			username = value;
		}

	}

	private void initListDetail() {
		// Created on the first item click and reused after that; until then mListDetail stays
		// null, which onResume and onKeyDown check.
		if (mListDetail == null) {
			mListDetail = new ListDetail();
			mListDetail.initView(mMainView, mLoginUtil, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Clicks are ignored while the list is empty, on the load-more footer, or while the detail
		// overlay is open or closing.
		if (mShouYeItems.size() == 0 || position >= mShouYeItems.size() || !mIsClosed) {
			return;
		}
		initListDetail();
		mItem = mShouYeItems.get(position);
		mPosition = position;
		if (mItem == null) {
			Log.e("info", "=============Program Wrong==========");
			Toast.makeText(this, "Program Wrong=======", Toast.LENGTH_LONG)
					.show();
			return;
		}
		String listId = "";
		if (!StringUtil.isEmpty(mItem.getListId())) {
			listId = mItem.getListId();
		}
		String title = "";
		if (!StringUtil.isEmpty(mItem.getTitle())) {
			title = mItem.getTitle();
		}
		Log.i("url", "==view.getTop()=" + view.getTop()
				+ "===view.getBottom=" + view.getBottom() + "==="
				+ (view.getBottom() - mListView.getHeight()));
		//点击跳转购买地址
		if (!StringUtil.isEmpty(mItem.getExternal())) {
			Intent intent = new Intent(this, BuyDetailActivity.class);
			intent.putExtra("buylink", mItem.getExternal());
			startActivity(intent);
			overridePendingTransition(R.anim.tran_in, R.anim.solid);
		} else if (!CommonUtils.checkNetState(this)) {
			Toast.makeText(this, getResources().getString(R.string.open_network),
					Toast.LENGTH_SHORT).show();
		} else {
			// An item with no cover image opens nothing. Otherwise the overlay opens only once the
			// cover is in memory: at once on a cache hit, or after display loads it into the
			// clicked row; a failed load does nothing.
			if (!StringUtil.isEmpty(mShouYeItems.get(position).getCoverImage())) {
				final String coverImage = mShouYeItems.get(position)
						.getCoverImage();
				Bitmap bitmap = BitmapHelp.getBitmapUtils(this)
						.getBitmapFromMemCache(coverImage, null);
				if (null != bitmap) {
					startListDetail(view, position);
				} else {
					BitmapHelp.getBitmapUtils(MainActivity.this).display(view,
							coverImage, new BitmapLoadCallBack<View>() {

								@Override
								public void onLoadCompleted(View container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									startListDetail(view, position);
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {
								}
							});
				}
			}
		}
	}

	private void startListDetail(View view, int position) {
		// Marks the overlay as open and locks the side drawer until the close callback runs.
		mIsClosed = false;
		mSlidingDrawer.setSlidingEnabled(false);
		mListDetail.clearData(position);
		mMainView.findViewById(R.id.main_header).setVisibility(View.GONE);
		mMainView.findViewById(R.id.main_body).setVisibility(View.GONE);
		mMainView.findViewById(R.id.relativeLayoutWindow).setVisibility(
				View.VISIBLE);
		// Only one item carries the detail flag: the previous one is cleared before the clicked
		// one is set.
		for (int i = 0; i < mShouYeItems.size(); i++) {
			if (mShouYeItems.get(i).isEnableListDetail()) {
				mShouYeItems.get(i).setIsEnableListDetail(false);
				mShouYeItems.set(i, mShouYeItems.get(i));
				break;
			}
		}
		mShouYeItems.get(position).setIsEnableListDetail(true);
		mShouYeItems.set(position, mShouYeItems.get(position));
		mIsMainActivity = false;
		mMainAdapter.notifyDataSetChanged();
		Bundle bundle = new Bundle();
		// The whole list goes into the bundle, together with the clicked position and the current
		// category.
		bundle.putSerializable("item", (Serializable) mShouYeItems);
		bundle.putInt("position", position);
		bundle.putString("category",mCategory);
		// The top margin is the row's top inside the list plus 50 dp, converted to pixels by
		// UIUtils.dip2px.
		bundle.putInt("topMargin", view.getTop() +  UIUtils.dip2px(50));
		mListDetail.setInitData(bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header:
			// Tapping the header jumps to the first row and logs an analytics event.
			mListView.setSelection(0);
			MobclickAgent.onEvent(this, "clickShouYeTop");
			break;
		case R.id.left_menu:
			if (mSlidingDrawer.isMenuShowing()) {
				mSlidingDrawer.showContent();
			} else {
				mSlidingDrawer.showMenu();
			}
			break;
		case R.id.iv_login:
			// isLogin reports through the listener; login then opens the login screen with the
			// extra "main", or the user's collection.
			mLoginUtil.isLogin(new LoginUtil.LoginListener() {

				@Override
				public void setOnLoginListener(boolean isLogin) {
					login(isLogin);
				}

			});
			break;
		}
	}

	private void login(boolean isLogin) {

		Intent intent;
		if (!isLogin) {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("main", "main");
		} else {
			intent = new Intent(this, UserCollectionActivity.class);
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the callback context and LoginUtil first, whatever the request code.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		mLoginUtil.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LIKE) {
			if (resultCode == Activity.RESULT_OK) {
				if (null != data && null != data.getStringExtra("like")) {
					String like = data.getStringExtra("like");
					if (null != mItem && mShouYeItems.size() != 0) {
						// The new like count goes into mItem and into its slot at mPosition, the
						// last clicked item.
						mItem.setLikeNumber(like);
						mShouYeItems.set(mPosition, mItem);
						mMainAdapter.notifyDataSetChanged();
					} else {
						Log.e("info", "=============Program Wrong==========");
					}
				}
			}
		} else if (requestCode == LOGIN_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				mListDetail.setIsLike();
			}
		} else if (requestCode == LOGIN_ADAPTER) {
			if (resultCode == Activity.RESULT_OK) {
				mListDetail.getAdapter().setIsLike();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the detail open, back either finishes the activity, when it was opened with PAGE
		// "ListDetail", or closes the overlay. An instance that never opened the detail has none.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mIsMainActivity && null != mListDetail) {
			if (!StringUtil.isEmpty(mPage)
					&& "ListDetail".equals(mPage)) {
				finish();
				return false;
			} else {
				if (closeListDetailHelper()) {
					return true;
				}
				return false;
			}

		} else if (!StringUtil.isEmpty(mPage)
				&& "ListDetail".equals(mPage)) {
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}

	/**
	 * Returns true while the overlay's opening animation is still running, and onKeyDown passes
	 * that on so the back press is consumed; otherwise it starts the close and returns false.
	 */
	public boolean closeListDetailHelper() {
		if (!mListDetail.isStartAnimationEnd()) {
			return true;
		}
		if (!StringUtil.isEmpty(mShouYeItems.get(mPosition).getCoverImage())) {
			// The cover is requested again through the shared bitmap loader into a detached View
			// with empty callbacks, so nothing is shown.
			BitmapHelp.getBitmapUtils(this).display(
					new View(getApplicationContext()),
					mShouYeItems.get(mPosition).getCoverImage(),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
						}
					});
		}

		// The overlay may have appended lists to mShouYeItems: tell the feed and move its cursor.
		mMainAdapter.notifyDataSetChanged();
		listId = mShouYeItems.get(mShouYeItems.size() - 1).getListId();
		mMainView.findViewById(R.id.main_header).setVisibility(View.VISIBLE);
		mMainView.findViewById(R.id.main_body).setVisibility(View.VISIBLE);
		mListDetail
				.closeAnimation(new ListDetail.CloseAnimaiton() {

					@Override
					public void setOnCloseAnimation(boolean isClosed) {
						// Runs when the close animation ends. It clears the detail flag and
						// re-enables the drawer. Item clicks work again only if isClosed is true.
						mIsMainActivity = true;
						for (int i = 0; i < mShouYeItems.size(); i++) {
							if (mShouYeItems.get(i).isEnableListDetail()) {
								mShouYeItems.get(i).setIsEnableListDetail(
										false);
								mShouYeItems.set(i, mShouYeItems.get(i));
								mMainAdapter.notifyDataSetChanged();
								break;
							}
						}
						mSlidingDrawer.setSlidingEnabled(true);
						mIsClosed = isClosed;
					}
				});
		return false;
	}

	@Override
	public void onRefresh() {
		// Without a network the spinner stops at once and the list is left as it is.
		if (!CommonUtils.checkNetState(this)) {
			mIsCategory = false;
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mFooterView);
			}
			mSwipeLayout.setRefreshing(false);
			Toast.makeText(this, getResources().getString(R.string.open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(mFooterView);
			}
			// After 500 ms the spinner is hidden and refreshData starts, so the spinner does not
			// wait for the response.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mSwipeLayout.setRefreshing(false);
					refreshData();
				}

			}, 500);
		}
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	protected void onDestroy() {
		// Stops ShareSDK before the activity is destroyed.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Codes other than 0 and 6002 are ignored; 6002 retries with no limit on attempts.
	 */
	private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			switch (responseCode) {
			case 0:
				Log.d("设置别名", "成功");
				break;
			case 6002:
				// 设置失败，一分钟后重试
				Log.d("设置别名", "重试");
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS), 60000);
				break;
			}
		}

	};

	/**
	 * Built with the looper of the thread that constructs the activity. MSG_SET_ALIAS registers
	 * aliastags' alias with JPush, with null tags, and any exception is only printed.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_ALIAS:
				try {
					JPushInterface.setAliasAndTags(mContext, aliastags.getAlias(), null,
							tagAliasCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	};

}
