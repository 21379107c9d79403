/*
 * Owns the pull-to-refresh header and maps the four state codes to what it shows. A container adds
 * getElasticLayout() to its layout, uses getElasticHeight() to hide it, and calls
 * changeElasticState as the pull moves on. The state constants are package-level so container and
 * header share the same codes.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivio.ysh.R;

/** 下拉刷新的头部: builds the header view (arrow, progress, hint, last-refresh time) and shows its states. */
public class PullDownElasticImp {

	static final int STATE_PULL = 0;		// 下拉刷新
	static final int STATE_RELEASE = 1;		// 松开刷新
	static final int STATE_REFRESHING = 2;	// 正在刷新
	static final int STATE_DONE = 3;		// 刷新完成

	private final View header;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView hint;
	private final TextView time;

	public PullDownElasticImp(Context context) {
		// Inflated with no parent, so its layout params come from whichever container adds it.
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		arrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		progress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		hint = (TextView) header.findViewById(R.id.refresh_hint);
		time = (TextView) header.findViewById(R.id.refresh_time);
	}

	View getElasticLayout() {
		return header;
	}

	/** The header's full height, measured without a parent. */
	int getElasticHeight() {
		// UNSPECIFIED lets the header take its natural height even before it has a parent or a
		// layout pass.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		return header.getMeasuredHeight();
	}

	void changeElasticState(int state) {
		boolean refreshing = state == STATE_REFRESHING;
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the arrow's space while the progress bar shows, so the
		// other views keep their place.
		arrow.setVisibility(state == STATE_PULL || state == STATE_RELEASE ? View.VISIBLE : View.INVISIBLE);
		// The arrow is turned upside down only in the release state, flipping back if the finger
		// moves up again.
		arrow.setRotation(state == STATE_RELEASE ? 180f : 0f);
		switch (state) {
		case STATE_PULL:
			hint.setText(R.string.refresh_pull);
			break;
		case STATE_RELEASE:
			hint.setText(R.string.refresh_release);
			break;
		case STATE_REFRESHING:
			hint.setText(R.string.refresh_loading);
			break;
		// Covers STATE_DONE and any other code.
		default:
			hint.setText(R.string.refresh_done);
			break;
		}
	}

	void setLastUpdateText(String label) {
		time.setText(label);
	}
}
