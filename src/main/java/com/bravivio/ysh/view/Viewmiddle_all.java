/*
 * ListPanel whose options are the caller's category names; each tap forwards the chosen name to
 * the listener.
 */
package com.bravivio.ysh.view;

import android.content.Context;

/**
 * 商户分类面板（一级），用在 ALLhuodongListActivity、CuDaYouActivity。
 */
public class Viewmiddle_all extends ListPanel {

	private OnSelectListener mOnSelectListener;

	public Viewmiddle_all(Context context, String[] items) {
		// The same array serves as codes and labels, so each position's code equals its label.
		super(context, items, items);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/** 当前选中的分类，初始为第一项，没有选项时为“全部” */
	public String getShowText() {
		return selectedText("全部");
	}

	@Override
	void onChosen(String code, String showText) {
		// Called without a null check, so a listener must be set before any tap.
		mOnSelectListener.getValue(code, showText);
	}

	public interface OnSelectListener {
		/** distance：与 showText 相同（分类没有代码）；showText：显示文字 */
		void getValue(String distance, String showText);
	}
}
