/*
 * Builds the left sliding menu of category tiles for MainActivity and keeps its list in step with
 * a local category table and the server. initSlidingMenu must run first: it creates the
 * SlidingMenu, then initView binds the grid and the "all" image and fills mListCategory, from the
 * database when the first stored row is under 12 hours old, otherwise from the getcategorys
 * endpoint, whose reply replaces the stored rows. mListCategory is shared by the adapter and both
 * click handlers. A click closes the menu, and 600 ms later a Handler updates the checked marks
 * and calls MainActivity.initData with the chosen name, or with null for the "all" image.
 */
package com.valvatra.open.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.MainActivity;
import com.valvatra.open.R;
import com.valvatra.open.adapter.LeftMenuAdapter;
import com.valvatra.open.base.BaseApplication;
import com.valvatra.open.domain.Category;
import com.valvatra.open.domain.CategoryItem;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.utils.UIUtils;
import com.valvatra.open.utils.UserUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DrawerView implements AdapterView.OnItemClickListener, View.OnClickListener {
    private SlidingMenu mSlidingMenu;
    private Activity mActivity;
    private GridView mGridView;
    /**
     * Backing list of the grid adapter; this class only appends to it or changes its items'
     * checked flags, and notifies the adapter after each change.
     */
    private List<CategoryItem> mListCategory = new ArrayList<CategoryItem>();
    private LeftMenuAdapter mLeftMenuAdapter;
    /**
     * Starts at 0, so the first click is always accepted.
     */
    private long mLastClickTime;
    private ImageView mLL_ALL;
    /**
     * Shared DAO from DAOManager.getInstance, used for every read and write of the category table.
     */
    private DAOManager mDaoManager;

    public DrawerView(Activity activity) {
        mActivity = activity;
        mDaoManager = DAOManager.getInstance(activity);
    }

    public SlidingMenu initSlidingMenu() {
        // The content stays visible over the window width minus 233 dp, leaving the menu 233 dp
        // wide; if dip2px(233) is 699 px on a 1080 px window, the offset is 381 px.
        int behindOffset = BaseApplication.getWindowWidth() - UIUtils.dip2px(233);
        mSlidingMenu = new SlidingMenu(mActivity);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffset(behindOffset);
        mSlidingMenu.setFadeDegree(0.35F);
        mSlidingMenu.attachToActivity(mActivity, SlidingMenu.SLIDING_CONTENT);
        // initView has to come after setMenu, because it looks up gv_sliding and ll_all inside the
        // left_menu layout.
        mSlidingMenu.setMenu(R.layout.left_menu);
        // This later call replaces TOUCHMODE_MARGIN set above, so full-screen dragging is what
        // takes effect.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        initView();
        return mSlidingMenu;
    }

    private void initView() {
        mGridView = (GridView) mSlidingMenu.findViewById(R.id.gv_sliding);
        mLL_ALL = (ImageView) mSlidingMenu.findViewById(R.id.ll_all);

        // The image is 233 dp wide, with height = width * 198 / 466 in integer maths; a width of
        // 699 px gives 699 * 198 / 466 = 297 px.
        LinearLayout.LayoutParams layoutParamsIV = new LinearLayout.LayoutParams(UIUtils.dip2px(233), 0);
        layoutParamsIV.height = layoutParamsIV.width * 198 / 466;
        mLL_ALL.setLayoutParams(layoutParamsIV);
        mLL_ALL.setOnClickListener(this);

        mGridView.setOnItemClickListener(this);
        // The adapter is created before any loading, so mLeftMenuAdapter exists when the database,
        // network or failure paths call notifyDataSetChanged.
        setAdapter();
        try {
            ArrayList<CategoryItem> arrayList = (ArrayList<CategoryItem>) mDaoManager.queryCategory();
            if (arrayList.size() > 0) {
                // Same pattern loadMenuData uses to write updateTime, so a stored value parses
                // back; precision is one minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m");
                Date updateTime;
                // 12 hours = 43,200,000 ms.
                long intervalTime = 60 * 60 * 1000 * 12;
                try {
                    // Only the first row's time is checked. When it is null, neither branch runs
                    // and the grid stays empty; a ParseException leaves it empty as well.
                    if (arrayList.get(0).getUpdateTime() != null) {
                        updateTime = sdf.parse(arrayList.get(0).getUpdateTime());
                        Date date = new Date();
                        long curTime = date.getTime();
                        // A row written 13 hours ago gives 46,800,000 ms, more than 43,200,000, so
                        // the server is asked; one written 2 hours ago gives 7,200,000 and the
                        // stored rows are shown.
                        if (curTime - updateTime.getTime() > intervalTime) {
                            // 如果现在的时间和数据库中的值相差>12小时，
                            // 则重新从网络加载
                            loadMenuData();
                        } else {
                            Log.i("urll", "======Load category form database===========" + arrayList.size());
                            for (int k = 0; k < arrayList.size(); k++) {
                                mListCategory.add(arrayList.get(k));
                            }
                            mLeftMenuAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty table always goes to the server.
                loadMenuData();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    private void setAdapter() {
        mLeftMenuAdapter = new LeftMenuAdapter(mActivity, mListCategory, mDaoManager);
        mGridView.setAdapter(mLeftMenuAdapter);
    }

    @SuppressWarnings("rawtypes")
    private void loadMenuData() {
        // The user id comes from SharedPreUtil and is empty if generateUserId never ran.
        String url = UserUtils.BASEURL + "getcategorys/?userId=" + UserUtils.getUserId(mActivity);
        Log.i("urll", "======dddddd===========" + url);
        // The xUtils client is built with a 10000 ms timeout.
        HttpUtils http = new HttpUtils(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String s = responseInfo.result.toString();
                Gson gson = new Gson();
                // The response body is read as a Category JSON object whose content list holds the
                // items.
                Category categories = gson.fromJson(s, Category.class);
                if (categories != null) {
                    // A null or empty content list leaves both the table and the grid untouched.
                    if (categories.getContent() != null && categories.getContent().size() != 0) {
                        try {
                            ArrayList<CategoryItem> arrayList = (ArrayList<CategoryItem>) mDaoManager
                                    .queryCategory();
                            // Every stored row is deleted by id before the new items go in, so the
                            // table holds only the latest reply.
                            if (arrayList.size() > 0) {
                                for (int k = 0; k < arrayList.size(); k++) {
                                    mDaoManager.deleteCategory(arrayList.get(k).getId());
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Every item from one reply gets the same minute-level timestamp; initView
                        // compares it with the 12-hour limit on the next start.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m");
                        Date date = new Date();
                        String currentTime = sdf.format(date);
                        Iterator<CategoryItem> itemIterator = categories.getContent().iterator();
                        while (itemIterator.hasNext()) {
                            CategoryItem categoryItem = itemIterator.next();
                            // New items start neither downloaded nor checked, whatever the server
                            // sent.
                            categoryItem.setUpdateTime(currentTime);
                            categoryItem.setIsDownload(false);
                            categoryItem.setIsChecked(false);
                            // The item is shown even if its insert below fails; such failures are
                            // only logged.
                            mListCategory.add(categoryItem);
                            try {
                                mDaoManager.addCategory(categoryItem);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        mLeftMenuAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Offline: the stored categories are shown, however old they are.
                try {
                    // An empty table adds nothing, and the grid stays empty.
                    mListCategory.addAll(mDaoManager.queryCategory());
                    mLeftMenuAdapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Clicks within 1000 ms of the last accepted click are ignored. mLastClickTime is shared
        // with onClick, so this covers both kinds of click.
        if ((System.currentTimeMillis() - mLastClickTime) > 1000) {
            mLastClickTime = System.currentTimeMillis();
            // Guards against clicks that arrive before any category has loaded.
            if (mListCategory.size() != 0) {
                final CategoryItem categoryItem = mListCategory.get(position);
                // Items whose name StringUtil.isEmpty rejects get no response.
                if (!StringUtil.isEmpty(categoryItem.getName())) {
                    ((MainActivity) mActivity).setTitle(categoryItem.getName());
                    ((MainActivity) mActivity).getListView().setEnabled(false);
                    // The menu starts closing at once, while the list changes wait 600 ms in the
                    // Handler below.
                    mSlidingMenu.toggle();
                    // The Handler uses the calling thread's looper, here the UI thread; the
                    // message code 555 is not read in handleMessage.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Picking a category puts the "all" image back to its unchecked
                            // drawable.
                            mLL_ALL.setImageResource(R.drawable.all_menu);
                            // Every flag is cleared before the chosen one is set, so at most one
                            // item is checked; set(k, ...) writes the same object back and leaves
                            // the list unchanged.
                            for (int k = 0; k < mListCategory.size(); k++) {
                                mListCategory.get(k).setIsChecked(false);
                                mListCategory.set(k, mListCategory.get(k));
                            }
                            // position is captured from the click, so it indexes mListCategory as
                            // it was at click time.
                            mListCategory.get(position).setIsChecked(true);
                            mListCategory.set(position, mListCategory.get(position));
                            mLeftMenuAdapter.notifyDataSetChanged();
                            ((MainActivity) mActivity).initData(categoryItem.getName());
                        }
                    }.sendEmptyMessageDelayed(555, 600);
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        if ((System.currentTimeMillis() - mLastClickTime) > 1000) {
            mLastClickTime = System.currentTimeMillis();
            // Only the "all" image is handled; other views only use up the 1000 ms window.
            if (view.equals(mLL_ALL)) {
                ((MainActivity) mActivity).setTitle(mActivity.getResources().getString(R.string.all_title));
                ((MainActivity) mActivity).getListView().setEnabled(false);
                mSlidingMenu.toggle();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Shows the "all" image in its checked drawable.
                        mLL_ALL.setImageResource(R.drawable.category_all_checked);
                        // isCheck records whether any flag was set, so the adapter is refreshed
                        // only when a checked mark actually disappears.
                        boolean isCheck = false;
                        for (int k = 0; k < mListCategory.size(); k++) {
                            if (mListCategory.get(k) != null) {
                                if (mListCategory.get(k).getIsChecked() != null && mListCategory.get(k).getIsChecked()) {
                                    isCheck = true;
                                }
                                mListCategory.get(k).setIsChecked(false);
                                mListCategory.set(k, mListCategory.get(k));
                            } else {
                                // A null entry ends the scan, so items after it keep their flags.
                                break;
                            }
                        }
                        if (isCheck) {
                            mLeftMenuAdapter.notifyDataSetChanged();
                        }

                        ((MainActivity) mActivity).initData(null);
                    }
                }.sendEmptyMessageDelayed(555, 600);
            }
        }

    }
}
