/*
 * Shows a zoomable image loaded from a URL, with a progress bar in its place until the load ends.
 * init builds the two children: the TouchImageView starts GONE and the ProgressBar sits vertically
 * centred above it. setUrl and downloadBitmap both hand the image view to BitmapUtils.display. Its
 * callback then reveals the image and hides the bar, and for downloadBitmap it also passes the
 * bitmap, or null, to a listener. A long-click listener given to a constructor is forwarded from
 * the image view.
 */
package com.valvatra.open.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.valvatra.open.utils.BitmapHelp;

/**
 * 根据url显示图片的imageview
 */
public class UrlTouchImageView extends RelativeLayout {

    protected TouchImageView mImageView;// 自定义imageview
    protected ProgressBar mProgressBar;// 进度条
    protected Context mContext;

    /**
     * Does the actual fetching and decoding for both setUrl and downloadBitmap; each constructor
     * assigns it before any load can start.
     */
    private BitmapUtils mBitmapUtils;
    private MyClickListener myClickListener;


    /**
     * Only this constructor takes its BitmapUtils from BitmapHelp; the other three build a new
     * BitmapUtils. It also sets no long-click listener.
     */
    public UrlTouchImageView(Context context) {
        super(context);
        mBitmapUtils = BitmapHelp.getBitmapUtils(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapUtils = new BitmapUtils(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs, MyClickListener clickListener) {
        super(context, attrs);
        mBitmapUtils = new BitmapUtils(context);
        mContext = context;
        // Must be assigned before init() runs, because init attaches the long-click forwarding
        // only when this field is non-null at that moment.
        myClickListener = clickListener;
        init();
    }

    public UrlTouchImageView(Context context, MyClickListener clickListener) {
        super(context);
        mBitmapUtils = new BitmapUtils(context);
        mContext = context;
        myClickListener = clickListener;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    /**
     * Every constructor calls this once, after mContext is set, since both children are created
     * with that context.
     */
    protected void init() {
        mImageView = new TouchImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);
        // Stays hidden until a load callback fires, so the progress bar is what the user sees
        // while the image is loading.
        mImageView.setVisibility(View.GONE);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_VERTICAL);
        // Pixel margins of 30 on each side, so with MATCH_PARENT width the bar spans the layout's
        // width minus 60 px.
        params1.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params1);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        addView(mProgressBar);
        if (null != myClickListener) {
            mImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's result is returned unchanged, so a listener that returns true
                    // consumes the long press.
                    return myClickListener.onLongClick(v);
                }
            });
        }
    }

    /**
     * Both outcomes end with the image view visible and the bar gone. On failure no bitmap is set
     * here, so the image view keeps whatever it already held.
     */
    public void setUrl(String imageUrl) {
        mBitmapUtils.display(mImageView, imageUrl, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                container.setImageBitmap(bitmap);
                Log.i("urll", "=====IV===onLoadCompleted=======");
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                Log.i("urll", "=====IV===onLoadFailed=======");
            }
        });
    }


    public void downloadBitmap(String imageUrl, final MyBitmapDownloadListerer myBitmapDownloadListerer) {
        mBitmapUtils.display(mImageView, imageUrl, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                // The listener runs before the views are updated. In onLoadFailed it receives null
                // instead of a bitmap, so implementations must handle null.
                if (null != myBitmapDownloadListerer) {
                    myBitmapDownloadListerer.onBitmapDownloadListener(bitmap);
                }
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                container.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                if (null != myBitmapDownloadListerer) {
                    myBitmapDownloadListerer.onBitmapDownloadListener(null);
                }
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);

    }

    /**
     * Only takes effect when passed to one of the constructors that accept it, since init reads it
     * once.
     */
    public interface MyClickListener {
        public boolean onLongClick(View v);
    }

    public interface MyBitmapDownloadListerer {
        public void onBitmapDownloadListener(Bitmap bitmap);
    }


}
