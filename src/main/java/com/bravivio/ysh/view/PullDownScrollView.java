package com.bravivio.ysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器: a vertical layout around a scroll view. Pulling down while the scroll view is at its top shows
 * the header; letting go once it is fully shown starts a refresh, which finishRefresh(label) ends.
 */
public class PullDownScrollView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private RefreshListener refreshListener;
	private PullDownElasticImp elastic;
	private View header;
	private int headerHeight;
	private int state = PullDownElasticImp.STATE_DONE;
	private boolean dragging;
	private float downX, downY;
	private final int touchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** Adds the header above the content, hidden by a negative top margin. */
	public void setPullDownElastic(PullDownElasticImp elastic) {
		this.elastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	/** Ends a refresh: hides the header and shows the label as the last-refresh text. */
	public void finishRefresh(String lastUpdateLabel) {
		elastic.setLastUpdateText(lastUpdateLabel);
		setState(PullDownElasticImp.STATE_DONE);
		setHeaderMargin(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || startDrag(ev)) {
				// 阻尼: 头部只随手指移动一半
				int margin = Math.max(-headerHeight, -headerHeight + (int) ((ev.getY() - downY) / 2));
				setHeaderMargin(margin);
				setState(margin >= 0 ? PullDownElasticImp.STATE_RELEASE : PullDownElasticImp.STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (state == PullDownElasticImp.STATE_RELEASE) {
					setState(PullDownElasticImp.STATE_REFRESHING);
					setHeaderMargin(0);
					if (refreshListener != null) {
						refreshListener.onRefresh(this);
					}
				} else {
					setState(PullDownElasticImp.STATE_DONE);
					setHeaderMargin(-headerHeight);
				}
			}
			return true;
		}
		return true;
	}

	/** Starts a pull when the move is downward, mostly vertical, and the content is at its top. */
	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (elastic == null || state == PullDownElasticImp.STATE_REFRESHING || dy <= touchSlop
				|| dy <= Math.abs(dx) || getChildAt(getChildCount() - 1).canScrollVertically(-1)) {
			return false;
		}
		dragging = true;
		setState(PullDownElasticImp.STATE_PULL);
		return true;
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			elastic.changeElasticState(newState);
		}
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}
}
