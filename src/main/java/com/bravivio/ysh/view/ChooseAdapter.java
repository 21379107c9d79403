/*
 * Package-private adapter whose row count and text come straight from the list reference it holds.
 * mSelected starts at -1, which matches no row. setItems does not reset mSelected, so the old
 * index stays highlighted in the new list. Rows are reused through convertView, and each bind sets
 * the background again, so a recycled row does not keep a stale highlight.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivio.ysh.R;

import java.util.List;

/**
 * 筛选面板的行：直接读传入的列表（不复制），选中行用 choose_item_selected 背景。
 */
class ChooseAdapter extends BaseAdapter {

	private final Context mContext;
	private List<String> mItems;
	private int mSelected = -1;

	ChooseAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	void setItems(List<String> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	void setSelected(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		}
		row.setText(mItems.get(position));
		row.setBackgroundResource(position == mSelected ? R.drawable.choose_item_selected : R.drawable.choose_item);
		return row;
	}
}
