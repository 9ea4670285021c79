/*
 * Shows a full-screen, swipeable gallery of photo URLs from the launching intent, starting at a
 * given index. initView runs analyseIntent, initWidgetProperty, initWidgetEvent and init in that
 * order. The extras must be read before init builds the UrlPagerAdapter from mPhotos, and views
 * must be found before their listeners and adapter are attached. Paging keeps position in step,
 * and a tap on the last photo toggles the action bar and download button.
 */
package com.valvatra.open;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatra.open.adapter.BasePagerAdapter;
import com.valvatra.open.adapter.UrlPagerAdapter;
import com.valvatra.open.domain.PhotoVo;
import com.valvatra.open.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity{
	private RelativeLayout mPhotoDesc;
	private RelativeLayout mActionBar;
	private ImageView photoBack;
	private TextView photoTitle;
	private GalleryViewPager photoShowGallery;
	private final int SHARE_SUCCESS = 0;
	private final int SHARE_FAIL = 1;
	private final int DECODE_IMAGE_SUCCESS = 2;
	private final int DECODE_IMAGE_FAIL = 3;
	private final int SAVE_IMAGE = 4;
	private ArrayList<PhotoVo> mPhotos;
	private Context mContext;
	private UrlPagerAdapter pgAdapter;
	/**
	 * Starts as the index from the intent, then follows the pager through onChangePhoto.
	 */
	private int position;
	private TextView mPhotoTitle;
	private TextView mPhotoDate;
	private TextView mPhotoComments;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_photo);
		
		mContext = this;
		analyseIntent();
		initWidgetProperty();
		initWidgetEvent();
		init();
	}
	protected void analyseIntent() {
		Bundle data = this.getIntent().getExtras();
		// Without extras, mPhotos stays null and position 0; init needs the "photos" list to be
		// supplied.
		if (data != null) {
			position = data.getInt("position");
			mPhotos = data.getParcelableArrayList("photos");
		}
	}

	protected void initWidgetProperty() {
		mPhotoDesc = (RelativeLayout) findViewById(R.id.r_img_desc);
		mActionBar = (RelativeLayout) findViewById(R.id.action_bar);
		photoBack = (ImageView) findViewById(R.id.photoBack);
		photoTitle = (TextView) findViewById(R.id.photoTitle);
		mPhotoTitle = (TextView) findViewById(R.id.t_img_title);
		mPhotoDate = (TextView) findViewById(R.id.t_img_date);
		mPhotoComments = (TextView) findViewById(R.id.t_img_comments);
		photoShowGallery = (GalleryViewPager) findViewById(R.id.gvp_gallery);
	}

	protected void initWidgetEvent() {
		photoBack.setOnClickListener(this);
	}
	
	private void init() {
		List<String> items = new ArrayList<String>();
		for(PhotoVo photo : mPhotos){
			// Only each photo's URL string reaches the adapter.
			items.add(photo.getPhoto());
		}
		pgAdapter = new UrlPagerAdapter(mContext, items);
		pgAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				onChangePhoto();
			}
		});
		Animation action = AnimationUtils.loadAnimation(mContext,
				R.anim.backzoomin);
		photoShowGallery.startAnimation(action);
		photoShowGallery.setVerticalFadingEdgeEnabled(false);
		photoShowGallery.setHorizontalFadingEdgeEnabled(false);
		photoShowGallery.setAdapter(pgAdapter);
		// Called after setAdapter so the starting index applies to a populated pager.
		photoShowGallery.setCurrentItem(position);
		photoShowGallery.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {

			@Override
			public void onItemClicked(View item, int position) {
				// This position is the listener's parameter, not the field. With 5 photos, only a
				// tap on index 4 toggles the bars.
				if (position + 1 == mPhotos.size()) {
					display();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoBack:
			finish();
			break;
		}
	}
	
	private void display() {
		// 与PhotoActivity相同：点击切换标题栏和下载按钮的显示
		int visibility = mActionBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
		// The description panel is hidden on every toggle and is never shown again here.
		mPhotoDesc.setVisibility(View.GONE);
		mActionBar.setVisibility(visibility);
		findViewById(R.id.download).setVisibility(visibility);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void onChangePhoto() {
		// Keeps the field in step with the page the user swiped to.
		position = photoShowGallery.getCurrentItem();

	}
	
}
