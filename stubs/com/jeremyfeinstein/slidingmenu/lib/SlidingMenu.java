/*
 * Working replacement for SlidingMenu (not the vendor's code), written for this app from how DrawerView and
 * MainActivity call it: a left menu beside the activity's content. attachToActivity moves the activity's views
 * into this view's content frame; setMenu inflates the menu into a frame behind it (screen width - behindOffset
 * wide, at the left). showMenu shifts the content right by the menu width; showContent puts it back and hides the
 * menu. With sliding enabled a horizontal swipe opens (right) or closes (left) it; a tap on the shifted content
 * closes it. Changes are immediate (no animation); fadeDegree and mode are kept only (left menu alone).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final View shadow;
    private final FrameLayout above;
    private final int touchSlop;
    private final int touchMargin;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private boolean tracking;
    private float downX;
    private float downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        shadow = new View(activity);
        shadow.setVisibility(INVISIBLE);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        touchMargin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        shadow.getLayoutParams().width = shadowWidth;
        shadow.requestLayout();
    }

    public void setShadowDrawable(int drawableRes) {
        shadow.setBackgroundResource(drawableRes);
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        if (behind.getChildCount() > 0) {
            behind.getChildAt(0).getLayoutParams().width = menuWidth();
            behind.requestLayout();
        }
        if (menuShowing) {
            showMenu();
        }
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Moves the activity's content views into this menu's content frame and puts this menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < content.getChildCount(); i++) {
            views.add(content.getChildAt(i));
        }
        content.removeAllViews();
        for (View view : views) {
            above.addView(view, view.getLayoutParams());
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        View menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        behind.addView(menu, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void showMenu() {
        int width = menuWidth();
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        above.setTranslationX(width);
        shadow.setTranslationX(width - shadowWidth);
        shadow.setVisibility(shadowWidth > 0 ? VISIBLE : INVISIBLE);
    }

    public void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(INVISIBLE);
        shadow.setVisibility(INVISIBLE);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Turns the swipe gestures on or off; showMenu/showContent/toggle still work. */
    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (menuShowing) {
                    // a touch on the shifted content is ours: a tap or a swipe left closes the menu
                    tracking = downX >= menuWidth();
                    return tracking;
                }
                tracking = touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= touchMargin;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return tracking && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || !tracking) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            float dx = ev.getX() - downX;
            int threshold = Math.max(touchSlop, menuWidth() / 4);
            if (dx > threshold && !menuShowing) {
                showMenu();
            } else if (menuShowing && (dx < -threshold
                    || (action == MotionEvent.ACTION_UP && Math.abs(dx) <= touchSlop))) {
                showContent();
            }
        }
        return true;
    }

    private int menuWidth() {
        return Math.max(0, getResources().getDisplayMetrics().widthPixels - behindOffset);
    }
}
