/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe, package "implments" as the library spells
 * it), which no registry serves: keeps the rows of one adapter in the chosen mode. In Single mode
 * opening a row closes the row that was open; in Multiple mode rows open and close on their own.
 */
package com.daimajia.swipe.implments;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

/** Watches the SwipeLayouts of an adapter's rows and, in Single mode, keeps at most one open. */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	private SwipeLayout openLayout;

	private final SwipeLayout.SwipeListener watcher = new SimpleSwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Single && openLayout != null && openLayout != layout) {
				openLayout.close();
			}
			openLayout = layout;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (openLayout == layout) {
				openLayout = null;
			}
		}
	};

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Watches the SwipeLayout of a newly made row. */
	public void bind(SwipeLayout layout) {
		layout.addSwipeListener(watcher);
	}
}
