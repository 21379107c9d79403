/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib), which no registry serves: a left menu behind the
 * activity's content. attachToActivity puts this view in place of the content view and holds the
 * content above the menu; toggle() slides the content right by the menu's width to show the menu,
 * or back to hide it. A tap on the content beside a shown menu hides it. There is no dragging and
 * no fading.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The activity's content above a menu that toggle() shows and hides. */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	// 菜单在下, 内容在上
	private final FrameLayout menuFrame;
	private View content;
	private int behindWidth;
	private Drawable shadow;
	private int shadowWidth;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(INVISIBLE);
		behindWidth = context.getResources().getDisplayMetrics().widthPixels;
		addView(menuFrame, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT: the menu is at the left. */
	public void setMode(int mode) {
	}

	/** Only TOUCHMODE_FULLSCREEN, which the stand-in takes as: a tap on the content hides a shown menu. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
	}

	/** The menu is as wide as the screen less this offset. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		menuFrame.getLayoutParams().width = width;
		menuFrame.requestLayout();
	}

	/** The stand-in does not darken the menu. */
	public void setFadeDegree(float degree) {
	}

	/** Takes the activity's content view out of android.R.id.content and puts itself there, holding it. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu, so findViewById finds its views. */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	/** Shows the menu when it is hidden, hides it when it is shown. */
	public void toggle() {
		showing = !showing;
		menuFrame.setVisibility(showing ? VISIBLE : INVISIBLE);
		content.setTranslationX(showing ? behindWidth : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (showing && shadow != null) {
			int left = (int) content.getX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= behindWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 菜单开着时点在内容上: 抬起时关上菜单
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			return showing && ev.getX() >= behindWidth;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return true;
	}
}
