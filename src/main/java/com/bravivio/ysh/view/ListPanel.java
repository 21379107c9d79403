/*
 * Single-level choice list: inflates a ListView, highlights the tapped row and hands the matching
 * code and label to the subclass's onChosen. codes and labels are parallel arrays indexed by list
 * position, so they must be the same length; mSelected starts at 0, matching the adapter's initial
 * highlight.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivio.ysh.R;

import java.util.Arrays;

/**
 * 一级筛选面板：ViewRight、Viewleft_all（排序）和 Viewmiddle_all 共用。每项有一个代码和一个显示文字，
 * 初始选中第一项。
 */
abstract class ListPanel extends LinearLayout {

	/** 排序方式：serchOrder 代码和显示文字，"1" 智能排序为默认 */
	static final String[] SORT_CODES = { "1", "2", "3", "4" };
	/**
	 * Parallel to SORT_CODES by index: 离我最近 pairs with "2".
	 */
	static final String[] SORT_LABELS = { "智能排序", "离我最近", "最新发布", "人气最高" };

	private final String[] mCodes;
	private final String[] mLabels;
	private int mSelected;

	ListPanel(Context context, String[] codes, String[] labels) {
		super(context);
		mCodes = codes;
		mLabels = labels;
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		ListView list = (ListView) findViewById(R.id.listView);
		final ChooseAdapter adapter = new ChooseAdapter(context, Arrays.asList(labels));
		adapter.setSelected(0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the callback so selectedText called from onChosen already returns
				// the new choice.
				mSelected = position;
				adapter.setSelected(position);
				onChosen(mCodes[position], mLabels[position]);
			}
		});
	}

	/** 选中一项后调用 */
	abstract void onChosen(String code, String showText);

	/** 选中项的文字；没有选项时返回 none */
	String selectedText(String none) {
		// mSelected is 0 until a row is tapped, so this gives the first label by default.
		return mLabels.length > 0 ? mLabels[mSelected] : none;
	}
}
