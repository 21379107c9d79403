/*
 * ListPanel over the shared sort options; each tap forwards the sort code and label to the
 * listener.
 */
package com.bravivio.ysh.view;

import android.content.Context;

/**
 * 排序面板，用在 ALLhuodongListActivity、CuDaYouActivity。
 */
public class Viewleft_all extends ListPanel {

	private OnSelectListener mOnSelectListener;

	public Viewleft_all(Context context) {
		super(context, SORT_CODES, SORT_LABELS);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/** 当前选中的排序文字，初始为“智能排序” */
	public String getShowText() {
		// The empty fallback can't appear here, since SORT_LABELS always has items.
		return selectedText("");
	}

	@Override
	void onChosen(String code, String showText) {
		// Called without a null check, so a listener must be set before any tap.
		mOnSelectListener.getValue(code, showText);
	}

	public interface OnSelectListener {
		/** distance：排序代码（serchOrder）；showText：显示文字 */
		void getValue(String distance, String showText);
	}
}
