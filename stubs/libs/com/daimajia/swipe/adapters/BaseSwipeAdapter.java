/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe.adapters), which no registry serves: a
 * BaseAdapter whose rows hold a SwipeLayout. Subclasses make a row in generateView and fill it in
 * fillValues; a reused row is closed before it is filled again.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

/** An adapter of swipeable rows; Single mode (the default) keeps at most one row open. */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private final SwipeItemMangerImpl manager = new SwipeItemMangerImpl();

	public BaseSwipeAdapter() {
	}

	/** The id of the SwipeLayout inside the row at this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	public void setMode(SwipeItemMangerImpl.Mode mode) {
		manager.setMode(mode);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			manager.bind((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position)));
		} else {
			// 复用的行可能还开着
			((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, v);
		return v;
	}
}
