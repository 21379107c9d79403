/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry serves: a listener that
 * does nothing, for callers that override only what they need.
 */
package com.daimajia.swipe;

/** A SwipeLayout.SwipeListener whose methods do nothing. */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
