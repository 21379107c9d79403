/*
 * Backs a category list whose rows come either from a linked list of Son_listInfo, giving a name
 * and an id, or from a string array, giving a name and the code "0". When both are set, the list
 * wins. One selected row is tracked by position and by text, and getView paints every row whose
 * text equals the selected text with the selected drawable and all others with the normal
 * drawable. Each row stores its position as the tag of its code view; a shared click listener
 * reads that tag back, updates the selection, redraws the list and forwards the position to an
 * optional OnItemClickListener.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.domain.Son_listInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：分类text
 */
public class NTextAdapter extends ArrayAdapter<Son_listInfo> {

	/**
	 * Static, so every instance shares it; it records the position of the most recently bound row
	 * and is copied into that row's code-view tag.
	 */
	private static int lastBoundPos = -1;

	private float textSize;

	/**
	 * -1 means nothing selected; setSelectedPosition, setSelectedPositionNoNotify and the click
	 * listener change it.
	 */
	private int selectedPos = -1;

	/**
	 * Row highlighting compares against this text, not against selectedPos.
	 */
	private String selectedText = "";

	private int normalDrawbleId;//普通背景

	private Drawable selectedDrawble;//选中背景

	private Context mContext;//内容容器
	private List<Son_listInfo> mListData;

	private String[] mArrayData; 


	/**
	 * List-backed form: only mListData is set, so getCount and getView read the list. The selected
	 * drawable is resolved once here, while the normal one is resolved from its id on each bind.
	 */
	public NTextAdapter(Context context, LinkedList<Son_listInfo>dataItems, int selectedDrawbleId, int normalDrawbleId) {
		super(context, R.string.no_data);
		mContext = context;
		mListData = dataItems;
		selectedDrawble = mContext.getResources().getDrawable(selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
		// Creates the click listener that getView attaches to every row, so it must run before any
		// row is bound.
		init();
	}

	/**
	 * Array-backed form: only mArrayData is set, and every row's code is "0".
	 */
	public NTextAdapter(Context context, String[] arrays, int selectedDrawbleId, int normalDrawbleId) {
		super(context, R.string.no_data);
		mContext = context;
		mArrayData = arrays;
		selectedDrawble = mContext.getResources().getDrawable(selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
		init();
	}

	/**
	 * OnClickListener初始化
	 */
	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getView set this tag to the row's position as an Integer, which is what the cast
				// expects.
				TextView txt = (TextView) v.findViewById(R.id.fenleiitem_code);
				selectedPos = (Integer) txt.getTag();//得到物理块中的坐标位置

				// Besides storing the position, this records the selected text and calls
				// notifyDataSetChanged, so every visible row repaints its background.
				setSelectedPosition(selectedPos);
				if(mOnItemClickListener != null) {
					//可以将position位置传递回去
					mOnItemClickListener.onItemClick(v, selectedPos );
				}

			}
		};
	}

	/**
	 * Accepts only positions below the size of the active source and ignores larger ones, with the
	 * list checked before the array. Example: with 3 list items, 5 is ignored and the selection
	 * stays as it was. Callers pass a non-negative position.
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(position).getSon_name();
			notifyDataSetChanged();
		} else if (mArrayData != null && position < mArrayData.length) {
			selectedPos = position;
			selectedText = mArrayData[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike setSelectedPosition, it stores the position even when it is out of range, and then
	 * leaves selectedText unchanged. Nothing is redrawn, so the caller must trigger a refresh.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (mListData != null && position < mListData.size()) {
			selectedText = mListData.get(position).getSon_name();
		} else if (mArrayData != null && position < mArrayData.length) {
			selectedText = mArrayData[position];
		}
	}

	/**
	 * Checks the array first and returns selectedPos while it is below the source size, otherwise
	 * -1. Example: an array of 4 with selectedPos 6 gives -1.
	 */
	public int getSelectedPosition() {
		if (mArrayData != null && selectedPos < mArrayData.length) {
			return selectedPos;
		} else if (mListData != null && selectedPos < mListData.size()) {
			return selectedPos;
		} else {
			return -1;
		}
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public int getCount() {
		// The list wins over the array; with neither set the adapter has 0 rows.
		return mListData != null ? mListData.size() : mArrayData != null ? mArrayData.length : 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();

		View rowView = convertView;
		final GdCache viewCache;//块缓存（优化）
		if(rowView==null){
			// Inflated against parent with attachToRoot false, so the row gets layout params from
			// the parent without being added to it.
			rowView =LayoutInflater.from(mContext).inflate(R.layout.fenleilist_item, parent, false);
			viewCache = new GdCache(rowView);// 创建物理块缓存
			rowView.setTag(viewCache);
		}else{
			viewCache = (GdCache) rowView.getTag();//得到物理块缓存
		}

		String mString = "";//定义字符串

		String code = "";//定义字符串
		if (mListData != null) {
			// A position past the end of the list leaves both name and code empty.
			if (position < mListData.size()) {
				mString = mListData.get(position).getSon_name();//服务器获取的二级分类名称
				code = mListData.get(position).getSon_id();//服务器获取的二级分类编号
			}

		} else if (mArrayData != null && position < mArrayData.length) {
			mString = mArrayData[position];
			code = "0";//没有二级分类编号
		}
		// The row's position reaches the click listener through the tag below; it is rewritten on
		// every bind because rows are recycled.
		lastBoundPos = position;
		TextView txt = viewCache.gettxt();//二级按钮
		TextView txtcode = viewCache.getTxtcode();
		txtcode.setTag(lastBoundPos);
		LinearLayout vv = viewCache.getVv();

		// 名称包含该文字时只显示该文字
		if (mString.contains("\ufffd\ufffd\ufffd\ufffd")) {
			txt.setText("\ufffd\ufffd\ufffd\ufffd");
		}else {
			txt.setText(mString);
		}
		txtcode.setText(code);

		// Because matching is by text, rows that share the selected name are all highlighted.
		if(selectedText!=null&&selectedText.equals(mString)){//判断是否选中
			vv.setBackgroundDrawable(selectedDrawble);//设置深色背景

		}else{
			//设置浅色背景
			vv.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));

		}
		// Every row shares the one listener created in init.
		rowView.setOnClickListener(onClickListener);
		return rowView;
	}

	private View.OnClickListener onClickListener;

	/**
	 * OnItemClickListener接口
	 */
	public static interface OnItemClickListener{
		public void onItemClick(View view,int position);
	}

	/**
	 * Optional; when it is null, clicks still change the selection but no one is notified.
	 */
	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}


	/**
	 * 描述：块缓存（快些查找）相当于控件样式的定义（一个物理块）
	 */
	class GdCache {
		private View baseView; 
		private TextView txt; 
		private TextView txtcode;
		private LinearLayout vv;


		/**
		 * Holds the row view; the getters find vv, fenleiitem_code and fenleiitem_name once and
		 * reuse them.
		 */
		public GdCache(View baseView) {
			this.baseView = baseView; 
		}

		public LinearLayout getVv() {
			if (vv == null) {
				vv = (LinearLayout) baseView.findViewById(R.id.vv);
			}
			return vv;
		}

		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.fenleiitem_code);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.fenleiitem_name);
			}
			return txt;
		}
	}


}
