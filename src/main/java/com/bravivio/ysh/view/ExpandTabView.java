/*
 * Horizontal bar of toggle tabs, each paired with a panel view; clicking tab i puts panel i into
 * one shared frame and shows that frame in a full-width popup anchored below the bar. mOpen is the
 * single record of which tab is open: onTabClick opens, switches or closes, and onPressBack
 * closes, so at most one tab is checked at a time. setValue must run before setTitle or getTitle,
 * which index into the tabs it built.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.bravivio.ysh.R;

import java.util.ArrayList;

/**
 * 筛选栏：一排标签（ToggleButton），点第 i 个标签在栏下方弹出第 i 个面板，再点一次或按返回键收起。
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<ToggleButton> mTabs = new ArrayList<ToggleButton>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private final FrameLayout mPanel;// 弹出窗口的内容，放当前打开的面板
	private final PopupWindow mPopup;
	private int mOpen = -1;// 打开的标签，-1 表示没有

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mPanel = new FrameLayout(context);
		// The popup always holds the same frame; only the frame's child changes as tabs switch.
		mPopup = new PopupWindow(mPanel, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 标签 i 显示 titles 第 i 项，打开 views 第 i 项。可重复调用：先收起并去掉旧的标签和面板。
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		onPressBack();// 面板只挂在 mPanel 上，收起时已取下
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			// Inflated without attaching so the layout params come from this bar; addView below
			// attaches it once.
			ToggleButton tab = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
			setTabText(tab, titles.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			addView(tab);
			mTabs.add(tab);
			// views is read at the same index as titles, so it needs at least as many items or
			// this throws.
			mViews.add(views.get(i));
		}
	}

	public void setTitle(String title, int position) {
		setTabText(mTabs.get(position), title);
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	/**
	 * 收起打开的面板并返回 true；没有打开的面板时返回 false。
	 */
	public boolean onPressBack() {
		if (mOpen < 0) {
			return false;
		}
		mPopup.dismiss();
		mPanel.removeAllViews();
		// Set explicitly because a ToggleButton flips itself on click; this keeps the button in
		// step with mOpen.
		mTabs.get(mOpen).setChecked(false);
		mOpen = -1;
		return true;
	}

	private void onTabClick(int position) {
		if (mOpen == position) {
			onPressBack();
			return;
		}
		if (mOpen >= 0) {
			mTabs.get(mOpen).setChecked(false);
		}
		// The old panel is removed first because a view can have only one parent.
		mPanel.removeAllViews();
		mPanel.addView(mViews.get(position));
		mTabs.get(position).setChecked(true);
		mOpen = position;
		// When switching tabs the popup is already showing, so only its content changes.
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(this);
		}
	}

	/** ToggleButton 切换状态时会换成 textOn/textOff，三者都设成标题 */
	private static void setTabText(ToggleButton tab, String text) {
		tab.setTextOn(text);
		tab.setTextOff(text);
		tab.setText(text);
	}
}
