/*
 * Pull-to-refresh works by resizing the header's content view. onTouchEvent tracks raw Y between
 * events and grows or shrinks the header while the list shows its first row. On release it either
 * holds the header at mRefreshHeight and calls the listener, or collapses it to 0. mRefreshing
 * blocks further resizing and a second callback until stopRefresh clears it. Every event is still
 * passed to ListView, so normal scrolling keeps working.
 */
package com.bravivio.ysh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivio.ysh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView：唯一的 header 是刷新头（平时高度 0），在顶部下拉超过阈值后松开即进入刷新状态并回调
 * onRefresh()，stopRefresh() 收起。setPullLoadEnable 只控制尾部提示的显示。
 */
public class XListView extends ListView {

	/** 下拉距离与头部高度之比，拉起来有阻尼感 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mRefreshHeight;// 超过这个高度松开就刷新
	private boolean mRefreshing;
	/**
	 * -1 means there is no previous Y; a MOVE that arrives without a preceding DOWN takes its own
	 * Y as the start instead of jumping.
	 */
	private float mLastY = -1;

	private View mFooter;
	private View mFooterContent;
	private boolean mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// 60 dp converted to pixels; for example, 120 px at density 2.0.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);

		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部放在调用者自己的 footer 之后，只加一次
		if (!mFooterAdded) {
			// The false makes the footer row unselectable.
			addFooterView(mFooter, null, false);
			mFooterAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 显示或隐藏尾部提示 */
	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 结束刷新，刷新头收起 */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		setHeaderHeight(0);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so pushing the header back past its start cannot give a negative height.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉（或把拉出的头推回去）时改变刷新头高度
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 damps the pull; for example, a 90 px drag adds 50 px of header.
				setHeaderHeight(getHeaderHeight() + (int) (dy / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing) {
				// A release past the threshold starts one refresh, so a listener must be set
				// before the user can pull this far.
				if (getHeaderHeight() > mRefreshHeight) {
					mRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新回调 */
	public interface IXListViewListener {
		void onRefresh();
	}
}
