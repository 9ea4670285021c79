/*
 * Shows the signed-in user's profile header above the list of items they have liked, and lets them
 * open an entry, unlike it, or log out. initView reads the saved login type and fills the nickname
 * and avatar from the matching stored user record or from the Alibaba login session. It saves that
 * account's id under USER_ID, then calls initData to fetch the liked items over HTTP into
 * mCollectionItems, which the adapter renders below the header. Because the header is row 0 of the
 * ListView, the tap handlers subtract one from the row position to index mCollectionItems. Each
 * logout path that goes through ends in logout(), which resets the stored login type and closes
 * the screen.
 */
package com.valvatra.open;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.valvatra.open.adapter.MyCollectionAdatper;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.Collection;
import com.valvatra.open.domain.CollectionItem;
import com.valvatra.open.domain.QQUserInfo;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.domain.WeiBoUser;
import com.valvatra.open.domain.WeiXinUser;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.CommonUtils;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UserUtils;
import com.valvatra.open.view.DialogConfig;
import com.valvatra.open.view.DialogNotLike;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's item-click and long-click listener; view clicks from the header's
 * logout button arrive through onClick.
 */
public class UserCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Shared with the adapter: initData appends to it and unlikeList removes from it. Index i here
     * is list row i+1 because of the header.
     */
    private List<CollectionItem> mCollectionItems = new ArrayList<CollectionItem>();
    /**
     * Rebuilt from every "list" entry on each tap of a "list" row, then handed whole to the list
     * detail screen.
     */
    private List<ShouYeItem> mShouYeItems = new ArrayList<ShouYeItem>();
    /**
     * Wraps mCollectionItems itself, so additions and removals appear after notifyDataSetChanged.
     */
    private MyCollectionAdatper mAdapter;
    
    private ImageView mTouXiang;
    private TextView nick;
    private ListView mListView;
    private ImageView mLikePeople;
    private WeiXinUser mWeiXinUser;
    private QQUserInfo mQQUserInfo;
    private WeiBoUser mWeiBoUser;
    private DAOManager mDaoManager;
    private LoginUtil mLoginUtil;
    private BitmapUtils mBitmapUtils;
    private ProgressBar mProgressBar;
    private ItemService mItemService;
    private LoginService mLoginService;
    /**
     * Set once in initView from preferences. The values "WX", "WB", "QQ" and "TB" choose both the
     * profile source and the logout path.
     */
    private String loginType;
    /**
     * Stays null unless the chosen source has a non-empty value; the header then keeps its
     * layout's default text.
     */
    private String nickname;
    /**
     * Stays null unless the chosen source has a non-empty value; the header then shows the app
     * logo instead.
     */
    private String touXiangUrl;

    @Override
    public void initView() {
        setContentView(R.layout.activity_usercollection);
        mBitmapUtils = new BitmapUtils(this);
        
        // The header is inflated on its own and added with addHeaderView before setAdapter runs
        // below, the order older ListView versions require.
        View header = View.inflate(this, R.layout.header_usercollection, null);
        mLikePeople = (ImageView) header.findViewById(R.id.like_people);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.addHeaderView(header);
        
        mLoginUtil = new LoginUtil(this);
        mProgressBar = (ProgressBar) findViewById(R.id.detail_loading);
        mListView.setDivider(null);// 设置divider为null
        mDaoManager = DAOManager.getInstance(this);
        mItemService = AlibabaSDK.getService(ItemService.class);
        mLoginService = AlibabaSDK.getService(LoginService.class);
        
        // The empty default matches none of the branches below, so no profile is loaded and the
        // header keeps its defaults.
        loginType = SharedPreUtil.getString(this, "USER_LOGIN_TYPE", "");
        if ("WX".equals(loginType)) {
            try {
                mWeiXinUser = mDaoManager.queryWeiXinUser();
                // Each provider branch writes its own account id under USER_ID.
                SharedPreUtil.putString(this, "USER_ID", mWeiXinUser.getOpenid());
                if (!StringUtil.isEmpty(mWeiXinUser.getNickname()))
                    nickname = mWeiXinUser.getNickname();
                if (!StringUtil.isEmpty(mWeiXinUser.getHeadimgurl()))
                    touXiangUrl = mWeiXinUser.getHeadimgurl();
            } catch (SQLException e) {
                // A database error is only printed; nickname and avatar stay unset and the header
                // falls back to its defaults.
                e.printStackTrace();
            }
            
        } else if ("WB".equals(loginType)) {
            try {
                mWeiBoUser = mDaoManager.queryWeiBoUser();
                SharedPreUtil.putString(this, "USER_ID", mWeiBoUser.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
            // Nickname and avatar are read only when a Weibo record came back.
            if (mWeiBoUser != null) {
                if (!StringUtil.isEmpty(mWeiBoUser.getScreen_name()))
                    nickname = mWeiBoUser.getScreen_name();
                if (!StringUtil.isEmpty(mWeiBoUser.getProfile_image_url()))
                    touXiangUrl = mWeiBoUser.getProfile_image_url();
            }
            
        } else if ("QQ".equals(loginType)) {
            try {
                mQQUserInfo = mDaoManager.queryQQUser();
                // The QQ id comes from the stored token record, not from the profile record.
                QQUserToken qqUserToken = mDaoManager.queryQQToken();
                String openId = qqUserToken.getOpenid();
                SharedPreUtil.putString(this, "USER_ID", openId);
                
                if (mQQUserInfo != null) {
                    if (!StringUtil.isEmpty(mQQUserInfo.getNickname()))
                        nickname = mQQUserInfo.getNickname();
                    if (!StringUtil.isEmpty(mQQUserInfo.getFigureurl_qq_2()))
                        touXiangUrl = mQQUserInfo.getFigureurl_qq_2();
                } else {
                    LogUtils.i("------mWeiXinUser---no data--");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if ("TB".equals(loginType)) {
            // Taobao login keeps no local record. Name and avatar come from the SDK's current
            // session, which may be null or have no user.
            Session mSession = mLoginService.getSession();
            if(null != mSession && null != mSession.getUser()){
                if (!StringUtil.isEmpty(mSession.getUser().avatarUrl))
                    touXiangUrl = mSession.getUser().avatarUrl;
                if (!StringUtil.isEmpty(mSession.getUser().nick))
                    nickname = mSession.getUser().nick;
            }
        }
        
        mAdapter = new MyCollectionAdatper(this, mCollectionItems);
        mListView.setAdapter(mAdapter);
        mTouXiang = (ImageView) header.findViewById(R.id.riv_touxiang);
        nick = (TextView) header.findViewById(R.id.tv_nick);
        
        // An empty or null nickname leaves the layout's own text in place.
        if (!TextUtils.isEmpty(nickname)) {
            nick.setText(nickname);
        }
        
        if (!TextUtils.isEmpty(touXiangUrl)) {
            // Loads the avatar asynchronously through BitmapUtils.
            mBitmapUtils.display(mTouXiang, touXiangUrl);
        } else {
            mTouXiang.setImageResource(R.drawable.open_logo);
        }
        header.findViewById(R.id.iv_logout).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // With both flags true, image loading pauses while the list is scrolled or flung, and
        // resumes when it stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(mBitmapUtils, true, true));
        // Runs last, so the adapter and header views exist before any response can arrive.
        initData();
    }

    private void initData() {
        String url = UserUtils.BASEURL + "getuserlike/?userId=" + UserUtils.getUserId(this);
        Log.i("url", "url==" + url);
        // The argument sets a 10000 ms timeout.
        HttpUtils http = new HttpUtils(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            
            @Override
            public void onSuccess(ResponseInfo<Object> json) {
                // Both outcomes hide the spinner and show the list, so a failed request leaves
                // only the header and an empty list.
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                
                String str = json.result.toString();
                Gson gson = new Gson();
                // The raw result is turned into a string and parsed by Gson into a Collection.
                Collection collection = gson.fromJson(str, Collection.class);
                // A null collection, null content or empty content all count as no likes. The
                // empty-state view is shown and the header's like-people image is hidden.
                if (collection == null || collection.getContent() == null || collection.getContent().size() == 0) {
                    findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
                    mLikePeople.setVisibility(View.GONE);
                    Log.d("collection", "collection==null");
                } else {
                    // Appends instead of replacing; initData is called once from initView.
                    mCollectionItems.addAll(collection.getContent());
                    mAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onFailure(HttpException e, String s) {
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the logout button id is handled; other ids do nothing.
        switch (v.getId()) {
        case R.id.iv_logout:
            // Nothing is logged out until the user commits in the confirm dialog.
            DialogConfig dialogConfig = new DialogConfig(this, new DialogConfig.OnCommitClickListener() {
                
                @Override
                public void setOnCommitListener() {
                    if ("TB".equals(loginType)) {
                        taoBaoLogout();
                        
                    } else if ("WX".equals(loginType)) {
                        // Only the WeChat path sets the shared refresh flag before logging out.
                        BaseConstants.REFRESH_LIST_DETAIL_DATA = true;
                        logout();
                    } else if ("QQ".equals(loginType)) {
                        // QQ is signed out through LoginUtil, then the local logout runs straight
                        // away.
                        mLoginUtil.QQLogOut();
                        logout();
                    } else if ("WB".equals(loginType)) {
                        // Weibo logs out locally only when the LoginUtil callback reports true.
                        mLoginUtil.WeiBoLogout(new LoginUtil.LoginListener() {
                            
                            @Override
                            public void setOnLoginListener(boolean isLogin) {
                                if (isLogin) {
                                    logout();
                                }
                            }
                        });
                    }
                    
                }
            });
            dialogConfig.show();
            break;
        }
    }

    private void taoBaoLogout() {
        // Local logout runs only after the SDK reports success. On failure a toast shows and the
        // user stays signed in.
        mLoginService.logout(this, new LogoutCallback() {
            
            @Override
            public void onSuccess() {
                logout();
            }
            
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(UserCollectionActivity.this, getString(R.string.quite_fail), Toast.LENGTH_SHORT).show();
            }
        });
        
    }

    private void logout() {
        // Calls UserUtils.generateUserId before the login type is overwritten.
        UserUtils.generateUserId(this);
        // The literal "USER_LOGIN_TYPE" matches none of "WX", "WB", "QQ" or "TB", so the next
        // initView loads no profile.
        SharedPreUtil.putString(this, "USER_LOGIN_TYPE", "USER_LOGIN_TYPE"); // 登出
        Toast.makeText(UserCollectionActivity.this, getResources().getString(R.string.quite_success),
                Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without network only a long toast shows; no item is opened.
        if (CommonUtils.checkNetState(this)) {
        // Row 0 is the header. Tapping row 3, for example, reads mCollectionItems index 2.
        if (position != 0) {
            final CollectionItem mCollectionItem = mCollectionItems.get(position - 1);
            if (mCollectionItem != null) {

                // A missing type gets the server-error toast instead of reaching the string
                // switch.
                if(mCollectionItem.getType() == null){
                    Toast.makeText(this, getString(R.string.server_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Types other than "list" and "listdetail" do nothing.
                switch (mCollectionItem.getType()) {
                case "list":
                    mShouYeItems.clear();
                    // 收藏列表中的位置 -> mShouYeItems 中的位置
                    final HashMap<Integer, Integer> recordPositionMap = new HashMap<>();
                    // Counts only "list" entries, so each value stored is an index into
                    // mShouYeItems.
                    int listPosition = 0;
                    
                    // Example: types [listdetail, list, list] give the map {1→0, 2→1} and two
                    // ShouYeItems.
                    for (int i = 0; i < mCollectionItems.size(); i++) {
                        if ("list".equals(mCollectionItems.get(i).getType())) {
                            CollectionItem itemFor = mCollectionItems.get(i);
                            ShouYeItem mShouYeItem = new ShouYeItem();
                            // Null fields are skipped, leaving the ShouYeItem's defaults.
                            if (itemFor.getId() != null) {
                                mShouYeItem.setListId(itemFor.getId());
                            }
                            if (itemFor.getTitle() != null) {
                                mShouYeItem.setTitle(itemFor.getTitle());
                            }
                            if (itemFor.getLikeNumber() != null) {
                                mShouYeItem.setLikeNumber(itemFor.getLikeNumber());
                            }
                            if (itemFor.getCoverImage() != null) {
                                mShouYeItem.setCoverImage(itemFor.getCoverImage());
                            }
                            if (itemFor.getDescription() != null) {
                                mShouYeItem.setDescription(itemFor.getDescription()); // 专场的描述
                            }
                            recordPositionMap.put(i, listPosition);
                            ++listPosition;
                            mShouYeItems.add(mShouYeItem);
                        }
                    }

                    // A non-empty external link opens in BuyDetailActivity. mShouYeItems is still
                    // rebuilt, but this path does not use it.
                    if (!StringUtil.isEmpty(mCollectionItem.getExternal())) {
                        Intent intent = new Intent(this, BuyDetailActivity.class);
                        intent.putExtra("buylink", mCollectionItem.getExternal());
                        startActivity(intent);
                    } else {
                        
                        // The detail screen starts only once the cover image has loaded into the
                        // tapped row. If the load fails, the tap does nothing. The position is the
                        // one this tap was made at, even if another tap follows before loading ends.
                        BitmapHelp.getBitmapUtils(this).display(view, mCollectionItems.get(position - 1).getCoverImage(),
                                new BitmapLoadCallBack<View>() {
                            
                            // Looks up the tapped entry's index among "list" entries. In the
                            // example above, tapping row 3 gives key 2 and passes position 1 along
                            // with the full mShouYeItems list.
                            @Override
                            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                                Intent intent1 = new Intent(UserCollectionActivity.this, ListDetailActivity.class);
                                Bundle data = new Bundle();
                                // The list is cast to Serializable so the whole list fits in the
                                // Bundle.
                                data.putSerializable("item", (Serializable) mShouYeItems);
                                data.putInt("position", recordPositionMap.get(position - 1));
                                data.putString("PAGE", "ListDetail");
                                intent1.putExtras(data);
                                startActivity(intent1);
                            }
                            
                            @Override
                            public void onLoadFailed(View container, String uri, Drawable drawable) {
                            }
                            
                            });
                        }
                    
                    break;
                
                case "listdetail":// 进入商品详情 分两种 有链接的则直接跳webView 有itemId的(taobao) link可能为空
                    // The click is reported whenever a tid exists, before the item type is checked
                    // or the item is opened.
                    if (mCollectionItem.getTid() != null)
                        count(mCollectionItem.getTid());

                    // A missing itemType gets the server-error toast and stops before any screen
                    // opens.
                    if(mCollectionItem.getItemType() == null){
                        Toast.makeText(this, getString(R.string.server_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String itemType = mCollectionItem.getItemType();   // 进入详情的连接类型 
                    // Only "taobao" items with a tid open through the Alibaba item service;
                    // Long.parseLong needs the tid to be a decimal number. All other items open
                    // their buylink in BuyDetailActivity.
                    if (mCollectionItem.getTid() != null && "taobao".equals(itemType)) {
                        // 说明为taobao 则根据Itemid直接进入详情
                        long itemId = Long.parseLong(mCollectionItem.getTid());
                        showTaokeItemDetailByItemId(itemId);
                    } else { // 直接跳转到webview 显示页面
                        Intent mIntent = new Intent(this, BuyDetailActivity.class);
                        mIntent.putExtra("buylink", mCollectionItem.getBuylink());
                        startActivity(mIntent);
                    }

                    break;
                }
            }
        }
        } else {
            Toast.makeText(this, getResources().getString(R.string.open_network),
                    Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Sends a click report and ignores the result, because both callbacks are empty.
     */
    private void count(String itemId) {
        String url = UserUtils.BASEURL + "/clickitem/?userId=" + UserUtils.getUserId(UserCollectionActivity.this)
                + "&itemId=" + itemId;
        HttpUtils http = new HttpUtils(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> json) {
            }
            
            @Override
            public void onFailure(HttpException e, String arg1) {
            }
        });
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Alibaba SDK's CallbackContext first.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // Only the request and result pair 10100/10101 is passed to Tencent.handleResultData with
        // LoginUtil's listener.
        if (requestCode == 10100 && resultCode == 10101) {
            Tencent.handleResultData(data, mLoginUtil.tencentLoginListener);
            LogUtils.i("-->onActivityResult handle logindata");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // 头部视图不是收藏项
        if (position == 0) {
            return false;
        }
        // The unlike request is sent only after the user commits in the dialog.
        DialogNotLike promptDialog = new DialogNotLike(this, new DialogNotLike.OnCommitClickListener() {
            
            @Override
            public void setOnCommitListener() {
                // getItemAtPosition counts the header, so this is the same entry as
                // mCollectionItems.get(position - 1).
                CollectionItem likeItem = (CollectionItem) mListView.getItemAtPosition(position);
                String type = likeItem.getType();
                unlikeList(position, likeItem.getId(), type);
            }
        });
        promptDialog.show();
        return true;
    }

    /**
     * The endpoint and its id parameter name depend on whether the entry is a "listdetail" or a
     * "list".
     */
    private void unlikeList(final int position, String listId, String type) {
        String url = "";
        switch (type) {
        case "listdetail":
            url = UserUtils.BASEURL + "unlikelistdetail/?listdetailId=" + listId+"&userId="+UserUtils.getUserId(UserCollectionActivity.this);
            break;
        case "list":
            url = UserUtils.BASEURL + "unlikelist/?listId=" + listId+"&userId="+UserUtils.getUserId(UserCollectionActivity.this);
            break;
        }
        Log.i("url", "url==" + url);
        HttpUtils http = new HttpUtils(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            
            @Override
            public void onSuccess(ResponseInfo<Object> json) {
                // The row is removed only after the server answers with success; failures are
                // silent and the row stays.
                mCollectionItems.remove(position - 1);
                mAdapter.notifyDataSetChanged();
                // Removing the last entry switches to the same empty state initData uses.
                if (mCollectionItems.size() == 0) {
                    findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
                    mLikePeople.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    
    private void showTaokeItemDetailByItemId(long itemId) {
        // The Taoke pid and unionId are fixed values set on each call.
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        taokeParams.unionId = "null";
        // Opens the item by itemId through the SDK's item service with these Taoke parameters.
        mItemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(UserCollectionActivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                // A successful payment closes this screen too.
                finish(); // 支付成功 finish 当前页面
            }
            
            @Override
            public void onFailure(int code, String msg) {
                // Only QUERY_ORDER_RESULT_EXCEPTION shows a toast; other failures are silent.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code)
                    Toast.makeText(UserCollectionActivity.this, getString(R.string.confirm_order_fail),
                            Toast.LENGTH_SHORT).show();
            }
        }, null, itemId, 1, null, taokeParams);
    }
}
