/*
 * Shows the photos passed in the launching intent as a swipeable full-screen gallery and lets the
 * user save the current one to storage. initView reads the intent extras, finds the views, wires
 * the clicks and then builds the pager, and each step needs the fields set by the one before it.
 * The download button loads the current URL into mIVBitmap through BitmapUtils. The loaded bitmap
 * is kept in mBmpForSave, and a message to mHandler writes it as a JPEG and asks the media scanner
 * to index it. Tapping a page shows or hides the action bar and the download button.
 */
package com.valvatra.open;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.valvatra.open.adapter.BasePagerAdapter;
import com.valvatra.open.adapter.UrlPagerAdapter;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.PhotoVo;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.StorageUtil;
import com.valvatra.open.utils.StringUtil;
import com.valvatra.open.view.GalleryViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示界面
 */
public class PhotoActivity extends BaseActivity {

	/**
	 * Holds the activity itself, so the anonymous callbacks and the handler can reach it for
	 * toasts, broadcasts and the adapter.
	 */
	private Context mContext;
	private ArrayList<PhotoVo> mPhotos;
	private BitmapUtils mBitmapUtils;
	private PopupWindow mSaveImagePopup;

	private GalleryViewPager photoShowGallery;
	private UrlPagerAdapter pgAdapter;
	private TextView photoTitle;
	private ImageView photoBack, photoShare;
	private RelativeLayout mPhotoDesc, mActionBar;
	private TextView mPhotoTitle;
	private TextView mPhotoDate;
	private TextView mPhotoComments;

	private ProgressBar spinner;
	/**
	 * Starts as the index into the intent's photo list, and init shifts it to an index into mUrls;
	 * after a page change it holds the pager's current item.
	 */
	private int mPosition;
	/**
	 * Last bitmap loaded for saving; it is set by the download callback, read by mHandler when
	 * writing the file, and recycled in onDestroy.
	 */
	private Bitmap mBmpForSave;

	@Override
	public void initView() {
		setContentView(R.layout.activity_photo);
		mContext = this;
		analyseIntent();
		initWidgetProperty();
		initWidgetEvent();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoBack:
			finish();
			break;
		case R.id.download:
			// Loads the current page's URL into the hidden mIVBitmap view. Only a loaded bitmap
			// is kept and saved; a page that did not load reports the failure.
			downloadBitmap(mUrls.get(mPosition),
					new MyBitmapDownloadListerer() {

						@Override
						public void onBitmapDownloadListener(Bitmap bitmap) {
							if (bitmap != null) {
								mBmpForSave = bitmap;
								mHandler.obtainMessage(DECODE_IMAGE_SUCCESS).sendToTarget();
							} else {
								mHandler.obtainMessage(DECODE_IMAGE_FAIL).sendToTarget();
							}
						}

					});
			break;
		default:
			break;
		}
	}

	/**
	 * Without extras, mPosition stays 0 and mPhotos stays null, which init then iterates.
	 */
	protected void analyseIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPosition = bundle.getInt("position");
			mPhotos = bundle.getParcelableArrayList("photos");
		}
	}

	/**
	 * Must run before init and initWidgetEvent, which use these views; mIVBitmap is the target
	 * that downloadBitmap loads into.
	 */
	protected void initWidgetProperty() {
		spinner = (ProgressBar) findViewById(R.id.loading);
		mPhotoDesc = (RelativeLayout) findViewById(R.id.r_img_desc);
		mActionBar = (RelativeLayout) findViewById(R.id.action_bar);
		photoBack = (ImageView) findViewById(R.id.photoBack);
		photoTitle = (TextView) findViewById(R.id.photoTitle);
		photoShare = (ImageView) findViewById(R.id.photoShare);
		mIVBitmap = (ImageView) findViewById(R.id.bitmap);
		mPhotoTitle = (TextView) findViewById(R.id.t_img_title);
		mPhotoDate = (TextView) findViewById(R.id.t_img_date);
		mPhotoComments = (TextView) findViewById(R.id.t_img_comments);
		photoShowGallery = (GalleryViewPager) findViewById(R.id.gvp_gallery);
	}

	protected void initWidgetEvent() {
		photoBack.setOnClickListener(this);
		photoShare.setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		// The BitmapUtils instance is created here, so downloadBitmap and onDestroy depend on
		// initWidgetEvent having run.
		mBitmapUtils = BitmapHelp.getBitmapUtils(this);
	}

	List<String> mUrls = new ArrayList<String>();

	private void init() {
		// Cleared first so that calling init again does not duplicate URLs. Entries with empty
		// photo URLs are skipped, so page indices refer to mUrls; each one skipped before the
		// start moves the start back by one.
		mUrls.clear();
		// Example: photos with URLs "a", "" and "b" and position 2 give mUrls a and b, and the
		// empty entry at index 1 lies before 2, so mPosition becomes 1 and still points at "b".
		int start = mPosition;
		for (PhotoVo photo : mPhotos) {
			if (!StringUtil.isEmpty(photo.getPhoto())) {
				mUrls.add(photo.getPhoto());
			} else if (mPhotos.indexOf(photo) < start) {
				mPosition--;
			}
		}
		pgAdapter = new UrlPagerAdapter(mContext, mUrls);
		pgAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					@Override
					public void onItemChange(int currentPosition) {
						onChangePhoto();
					}
				});
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.backzoomin);
		photoShowGallery.startAnimation(animation);
		photoShowGallery.setVerticalFadingEdgeEnabled(false);
		photoShowGallery.setHorizontalFadingEdgeEnabled(false);
		photoShowGallery.setAdapter(pgAdapter);
		// Uses the shifted mPosition, so the pager opens on the photo that was tapped even when
		// empty entries were dropped.
		photoShowGallery.setCurrentItem(mPosition);
		photoShowGallery.setOffscreenPageLimit(0);

		photoShowGallery
				.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {

					@Override
					public void onItemClicked(View view, int position) {
						display();
					}
				});

		// On this first call mSaveImagePopup is null, so the popup is built rather than dismissed.
		initSaveImagePopupWindow();
	}

	private void initSaveImagePopupWindow() {
		if (mSaveImagePopup != null && mSaveImagePopup.isShowing()) {
			mSaveImagePopup.dismiss();
		} else {
			getSaveImagePopupWindow();
		}
	}

	/**
	 * Builds the bottom popup with save and cancel buttons but does not show it;
	 * showSaveImagePopupWindow does that.
	 */
	private void getSaveImagePopupWindow() {
		View v = getLayoutInflater()
				.inflate(R.layout.popup_save_image, null);
		Button saveBtn = (Button) v.findViewById(R.id.b_save_image);
		Button cancelBtn = (Button) v.findViewById(R.id.b_cancel);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The save message is posted from a worker thread, but mHandler runs it on the
				// thread that created it, so the file is written there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.obtainMessage(DECODE_IMAGE_SUCCESS)
								.sendToTarget();
					}
				}).start();
				// mHandler's switch has no case for SAVE_IMAGE, so this message falls through to
				// the default branch.
				mHandler.obtainMessage(SAVE_IMAGE, mBmpForSave).sendToTarget();
			}

		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSaveImagePopupWindow();
			}

		});
		mSaveImagePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mSaveImagePopup.setAnimationStyle(R.style.animationSlide);
		mSaveImagePopup.setOutsideTouchable(true);
		// Being focusable and touchable outside lets a tap outside the popup close it; the empty
		// BitmapDrawable gives it the background it needs for that.
		mSaveImagePopup.setFocusable(true);
		mSaveImagePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Callback through which downloadBitmap reports its result: a bitmap when loading succeeded,
	 * null when it failed.
	 */
	public interface MyBitmapDownloadListerer {
		void onBitmapDownloadListener(Bitmap bitmap);
	}

	/**
	 * Shows the image in mIVBitmap and passes the same bitmap on; a null listener means the image
	 * is only displayed.
	 */
	public void downloadBitmap(String imageUrl,
			final MyBitmapDownloadListerer myBitmapDownloadListerer) {
		mBitmapUtils.display(mIVBitmap, imageUrl,
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						if (myBitmapDownloadListerer != null) {
							myBitmapDownloadListerer
									.onBitmapDownloadListener(bitmap);
						}
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						if (myBitmapDownloadListerer != null) {
							myBitmapDownloadListerer
									.onBitmapDownloadListener(null);
						}
					}
				});
	}

	/**
	 * The action bar's visibility decides the direction, so each tap on a page flips the bars
	 * between shown and hidden.
	 */
	private void display() {
		if (mActionBar.getVisibility() == View.VISIBLE) {
			disappear();
		} else {
			appear();
		}
	}

	private void disappear() {
		mPhotoDesc.setVisibility(View.GONE);
		mActionBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.download).setVisibility(View.INVISIBLE);

	}

	/**
	 * The description panel is set to GONE here as well, so it stays hidden whichever way display
	 * toggles.
	 */
	private void appear() {
		mPhotoDesc.setVisibility(View.GONE);
		mActionBar.setVisibility(View.VISIBLE);
		findViewById(R.id.download).setVisibility(View.VISIBLE);
	}

	/** 显示保存图片对话框 */
	public void showSaveImagePopupWindow() {
		mSaveImagePopup.showAtLocation((View) findViewById(R.id.rl_photo_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 取消保存图片对话框 */
	private void dismissSaveImagePopupWindow() {
		if (mSaveImagePopup != null && mSaveImagePopup.isShowing()) {
			mSaveImagePopup.dismiss();
		}
	}

	/**
	 * Message codes that mHandler matches on msg.what.
	 */
	private final int SHARE_SUCCESS = 0;
	private final int SHARE_FAIL = 1;
	private final int DECODE_IMAGE_SUCCESS = 2;
	private final int DECODE_IMAGE_FAIL = 3;
	private final int SAVE_IMAGE = 4;
	private ImageView mIVBitmap;
	/**
	 * It is created when the activity is built on the main thread, so every message is handled
	 * there, including ones sent from worker threads.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SHARE_FAIL:
				Toast.makeText(PhotoActivity.this,
						getResources().getString(R.string.share_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case DECODE_IMAGE_SUCCESS:
				// 保存图片
				if (!StorageUtil.sdcardCheck()) {
					Toast.makeText(PhotoActivity.this,
							getResources().getString(R.string.no_sd_card),
							Toast.LENGTH_SHORT).show();
					// Without an SD card the method returns before dismissDialog, so an open save
					// popup stays on screen.
					return;
				}
				// A millisecond timestamp makes the name unique per save, for example time 123456
				// gives Acme123456.jpg.
				String imageName = "Acme" + System.currentTimeMillis()
						+ ".jpg";
				boolean save2location_flag = StorageUtil.saveBitmap(
						mBmpForSave, BaseConstants.IMAGE_PATH, imageName);

				// 显示图片保存的位置
				if (save2location_flag) {
					// The location shown is the fixed text "/sdcard/Open", not a value derived
					// from BaseConstants.IMAGE_PATH.
					Toast.makeText(
							mContext,
							getResources().getString(R.string.save_image_to)
									+ "/sdcard/Open", Toast.LENGTH_LONG).show();
					// The scan broadcast for the new file lets gallery apps list the saved image.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(BaseConstants.IMAGE_PATH
							+ File.separator + imageName));
					intent.setData(uri);
					mContext.sendBroadcast(intent);
				} else {
					Toast.makeText(mContext, R.string.save_image_fail,
							Toast.LENGTH_LONG).show();
				}
				// Whether or not the save succeeded, the save popup is closed.
				dismissSaveImagePopupWindow();
				break;

			case DECODE_IMAGE_FAIL:
				// 保存图片失败
				Toast.makeText(mContext, R.string.save_image_fail,
						Toast.LENGTH_LONG).show();
				dismissSaveImagePopupWindow();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Recycles the saved bitmap and clears the BitmapUtils caches before the superclass
		// teardown.
		if (mBmpForSave != null) {
			mBmpForSave.recycle();
		}
		mBitmapUtils.clearCache();
		mBitmapUtils.clearMemoryCache();
		super.onDestroy();
	}

	private void onChangePhoto() {
		mPosition = photoShowGallery.getCurrentItem();
		// Shows a 1-based counter over the non-empty URLs, for example item 1 of 5 gives "2/5".
		photoTitle.setText(mPosition + 1 + "/" + mUrls.size());
	}
}
