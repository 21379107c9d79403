/*
 * Thin TwoLevelPanel subclass: the superclass runs both lists, the selection and the initial
 * positions, and onChosen passes the chosen text straight to this panel's listener.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 商圈筛选面板（两级：区域、商圈），用在 BillboardActivity。
 */
public class ViewLeft extends TwoLevelPanel {

	private OnSelectListener mOnSelectListener;

	/**
	 * groups、children 按调用者的引用保存，可以之后再填充；groupPos、childPos 为初始选中项。
	 * 代码列表不用（调用者只要文字）。
	 */
	public ViewLeft(Context context, ArrayList<String> groups,
			SparseArray<LinkedList<String>> children, SparseArray<LinkedList<String>> childCodes,
			int groupPos, int childPos) {
		// childCodes is accepted but not passed on.
		super(context, groups, children, groupPos, childPos);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	void onChosen(String showText) {
		// The listener is called without a null check, so setOnSelectListener must run before the
		// user can choose.
		mOnSelectListener.getValue(showText);
	}

	public interface OnSelectListener {
		/** showText：选中的二级名称，没有二级时为一级名称 */
		void getValue(String showText);
	}
}
