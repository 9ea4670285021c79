/*
 * Binds each CategoryItem of the left menu grid to an image cell and a checked overlay, and keeps
 * a local copy of each category logo. getView picks the image source from the item's isDownload
 * flag. When the flag is false it loads the remote logo URL, shows it, saves it under
 * BaseConstants.IMAGE_PATH and marks the item downloaded through DAOManager. When the flag is true
 * it loads the saved file and retries the remote URL if that fails. The file name is the part of
 * the logo URL after the last "/", so the save and the later local load must derive it the same
 * way.
 */
package com.valvatra.open.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.valvatra.open.R;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.CategoryItem;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.BitmapHelp;
import com.valvatra.open.utils.StorageUtil;

import java.sql.SQLException;
import java.util.List;

public class LeftMenuAdapter extends SyncAdapter {

	/**
	 * The same list object is handed to the superclass. Positions passed to getView index into it,
	 * and the load callbacks read and change its items' flags.
	 */
	private List<CategoryItem> mCategorys;
	private BitmapUtils mBitmapUtils;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the most recently bound row and is reassigned on every getView call.
	 */
	private ViewHolder viewHolder = null;
	private DAOManager mDaoManager;

	public LeftMenuAdapter(Context context, List<CategoryItem> data, DAOManager daoManager) {
		super(context, data);
		this.mCategorys = data;
		this.mBitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mDaoManager = daoManager;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its two views are looked up once and kept in the tag; a
		// recycled row reuses them.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.grid_left_menu_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.left_menu_image = (ImageView) convertView
					.findViewById(R.id.left_menu_image);
			viewHolder.zhezhao = convertView.findViewById(R.id.zhezhao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CategoryItem categoryItem = mCategorys.get(position);
		if (!categoryItem.getIsDownload()) {
			// The logo is not yet saved locally, so it comes from its remote URL.
			mBitmapUtils.display(viewHolder.left_menu_image,
					categoryItem.getLogo(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
							// The flag is read again when the bitmap arrives, because the item may
							// have been marked downloaded after the request was made.
							if (!categoryItem.getIsDownload()) {
								// Without storage the bitmap is shown but the flag stays false, so
								// the next bind fetches the remote logo again.
								if(StorageUtil.sdcardCheck()){
									try {
										// For a logo of ".../img/menu1.png" the saved name is
										// "menu1.png". A logo with no "/" gives lastIndexOf -1, so
										// the whole string is used.
										StorageUtil.saveBitmap(bitmap, BaseConstants.IMAGE_PATH, categoryItem.getLogo().substring(categoryItem.getLogo().lastIndexOf("/")+1));
										categoryItem.setIsDownload(true);
										// The flag is persisted only after saveBitmap returns. An
										// SQLException is printed, and the in-memory flag stays
										// true.
										mDaoManager.updateCategory(categoryItem);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
						}
					});
		} else {
			// Load the cached logo from local storage; fall back to the remote URL on failure
			mBitmapUtils.display(
					viewHolder.left_menu_image,
					BaseConstants.IMAGE_PATH
							+ categoryItem.getLogo().substring(
									categoryItem.getLogo().lastIndexOf("/") + 1),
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
							// The local file could not be loaded. Clear the flag in memory only,
							// without a database update, and retry from the remote URL into this
							// row's image view.
							mCategorys.get(position).setIsDownload(false);
							mCategorys.set(position, mCategorys.get(position));
							mBitmapUtils.display(container,
									categoryItem.getLogo(),
									new BitmapLoadCallBack<ImageView>() {
										@Override
										public void onLoadCompleted(
												ImageView container,
												String uri, Bitmap bitmap,
												BitmapDisplayConfig config,
												BitmapLoadFrom from) {
											mCategorys.get(position)
													.setIsDownload(true);
											container.setImageBitmap(bitmap);
											if (!categoryItem.getIsDownload()) {
												if (StorageUtil.sdcardCheck()) {
													StorageUtil.saveBitmap(
															bitmap,
															BaseConstants.IMAGE_PATH,
															categoryItem
																	.getLogo()
																	.substring(
																			categoryItem
																					.getLogo()
																					.lastIndexOf(
																							"/") + 1));
													mCategorys.get(position)
															.setIsDownload(true);
													mCategorys.set(position,
															mCategorys
																	.get(position));
												}
											}
										}

										@Override
										public void onLoadFailed(
												ImageView container,
												String uri, Drawable drawable) {

										}
									});

						}
					});
			// Logs the local path built for this item on every bind of a downloaded item.
			Log.i("info", BaseConstants.IMAGE_PATH
							+ categoryItem.getLogo().substring(
									categoryItem.getLogo().lastIndexOf("/") + 1));
		}

		// A null isChecked leaves the overlay's visibility as the recycled view last had it.
		if (categoryItem.getIsChecked() != null) {
			if (categoryItem.getIsChecked()) {
				viewHolder.zhezhao.setVisibility(View.VISIBLE);
			} else {
				viewHolder.zhezhao.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView left_menu_image;
		View zhezhao;
	}

}
