/*
 * The view's size is the on-background's intrinsic size, resolved against the parent's
 * constraints, and it draws nothing until setImageResource has supplied the drawables. The state
 * lives in switchOn. setSwitchState changes it without notifying anyone. A completed touch goes
 * through performClick, which flips the state, redraws, notifies the listener and then lets View
 * run any click listener.
 */
package com.bravivio.ysh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 滑动开关: an on/off switch drawn from an on background, an off background and a knob; a tap flips it. */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Drawable onBg, offBg, knob;
	private boolean switchOn;
	private OnSwitchListener listener;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the on background, the off background and the knob (drawable resource ids). */
	public void setImageResource(int onBgId, int offBgId, int knobId) {
		onBg = getContext().getDrawable(onBgId);
		offBg = getContext().getDrawable(offBgId);
		knob = getContext().getDrawable(knobId);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean on) {
		switchOn = on;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no drawables, or with a drawable that reports -1 for no intrinsic size, the wanted
		// size is 0, and the measure spec decides.
		int w = onBg == null ? 0 : Math.max(onBg.getIntrinsicWidth(), 0);
		int h = onBg == null ? 0 : Math.max(onBg.getIntrinsicHeight(), 0);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (onBg == null) {
			return;
		}
		Drawable bg = switchOn ? onBg : offBg;
		bg.setBounds(0, 0, getWidth(), getHeight());
		bg.draw(canvas);
		// 滑块: 开时在右边, 关时在左边; 无固有尺寸时取视图高度的正方形
		int kw = knob.getIntrinsicWidth() > 0 ? knob.getIntrinsicWidth() : getHeight();
		int kh = knob.getIntrinsicHeight() > 0 ? knob.getIntrinsicHeight() : getHeight();
		// For example, a width of 100 and a knob width of 40 place the knob at 60 to 100 when on,
		// and at 0 to 40 when off.
		int left = switchOn ? getWidth() - kw : 0;
		int top = (getHeight() - kh) / 2;
		knob.setBounds(left, top, left + kw, top + kh);
		knob.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving the gesture. Any ACTION_UP counts as
		// a tap, even one that ends a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		switchOn = !switchOn;
		invalidate();
		if (listener != null) {
			listener.onSwitched(switchOn);
		}
		return super.performClick();
	}
}
