/*
 * ListPanel over the shared sort options; each tap forwards the sort code and label to the
 * listener.
 */
package com.bravivio.ysh.view;

import android.content.Context;

/**
 * 排序面板，用在 BillboardActivity。
 */
public class ViewRight extends ListPanel {

	private OnSelectListener mOnSelectListener;

	public ViewRight(Context context) {
		super(context, SORT_CODES, SORT_LABELS);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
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
