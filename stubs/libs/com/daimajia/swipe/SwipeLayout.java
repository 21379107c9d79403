/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe, the 1.1.x layout), which no registry serves:
 * a row whose first child is the bottom view (the buttons) and whose last child is the surface (the
 * row content). Dragging the surface to the left reveals the bottom view; dragging it back, or a tap
 * on the open surface, hides it again. A plain tap on the closed surface is passed on as the item
 * click of the enclosing ListView/GridView, and a long press reaches its item long click.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A row that slides its surface to the left to show the buttons beneath it. */
public class SwipeLayout extends FrameLayout {

	/** Told when a row opens or closes. */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private final int touchSlop;
	// 表面向左移开的距离, 0 = 关闭, 底层宽度 = 打开
	private int offset;
	private boolean open;
	private boolean dragging;
	private float downX, downY;
	private int downOffset;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// the row takes the touches itself so that it sees the drag. A tap is handed on in
		// performClick; an unhandled long press asks the parents for a context menu, which a
		// ListView/GridView answers with its item long click
		setClickable(true);
		setLongClickable(true);
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the buttons stay hidden, and take no taps, while the surface covers them
		getBottomView().setVisibility(INVISIBLE);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private int getBottomWidth() {
		return getBottomView().getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 底层靠右放
		View b = getBottomView();
		int r = right - left - getPaddingRight();
		b.layout(r - b.getMeasuredWidth(), b.getTop(), r, b.getBottom());
		if (open) {
			setOffset(b.getWidth());
		}
	}

	private void setOffset(int value) {
		offset = value;
		getSurfaceView().setTranslationX(-value);
		getBottomView().setVisibility(value > 0 ? VISIBLE : INVISIBLE);
	}

	/** Shows the bottom view and tells the listeners. */
	public void open() {
		setOffset(getBottomWidth());
		if (!open) {
			open = true;
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onOpen(this);
			}
		}
	}

	/** Covers the bottom view again and tells the listeners. */
	public void close() {
		setOffset(0);
		if (open) {
			open = false;
			for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
				l.onClose(this);
			}
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downOffset = offset;
		dragging = false;
	}

	private void startDrag() {
		dragging = true;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// a child (a button) took the press: the drag is taken over from it
			if (!dragging && isHorizontalDrag(ev)) {
				startDrag();
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isHorizontalDrag(ev)) {
				startDrag();
				// no click and no long press for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				int value = downOffset - (int) (ev.getX() - downX);
				setOffset(Math.max(0, Math.min(getBottomWidth(), value)));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// 过半就打开, 否则关上
				if (offset * 2 > getBottomWidth()) {
					open();
				} else {
					close();
				}
				return true;
			}
			break;
		}
		super.onTouchEvent(ev);
		return true;
	}

	/** A tap: closes an open row; on a closed row it is the item click of the list holding the row. */
	@Override
	public boolean performClick() {
		if (hasOnClickListeners()) {
			return super.performClick();
		}
		if (open) {
			close();
			return true;
		}
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				return list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}
}
