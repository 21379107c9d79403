/*
 * Two-list chooser: the left ListView shows groups, the right shows the children of the group held
 * in mGroup. Tapping a group with children only shows them; tapping a childless group or a child
 * records the choice and calls onChosen with its text. Two positions are kept apart: mGroup is
 * what is being browsed, mChosenGroup and mChosenChild are what was picked, and a child is
 * highlighted only while its own group is browsed. refresh runs from the constructor and on every
 * attach, and applies the initial positions once data exists.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravivio.ysh.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 两级筛选面板（左边一级、右边二级）：ViewLeft、ViewMiddle、Viewright_all 共用。
 * 直接读调用者的列表（调用者可能先传空列表、之后原地填充），每次显示时重新读取；
 * 初始选中项等有数据后才套用，越界时取最近的一项。
 */
abstract class TwoLevelPanel extends LinearLayout {

	private final List<String> mGroups;
	private final SparseArray<LinkedList<String>> mChildren;
	private final int mInitGroup;
	private final int mInitChild;
	private boolean mInited;
	private int mGroup;// 左边高亮、右边正在显示其二级的一级
	private int mChosenGroup;// 选中的一级
	private int mChosenChild = -1;// 选中的二级，-1 表示选的是一级本身
	private final ChooseAdapter mGroupAdapter;
	private final ChooseAdapter mChildAdapter;

	TwoLevelPanel(Context context, List<String> groups, SparseArray<LinkedList<String>> children,
			int groupPos, int childPos) {
		super(context);
		mGroups = groups;
		mChildren = children;
		mInitGroup = groupPos;
		mInitChild = childPos;
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView groupList = (ListView) findViewById(R.id.listView);
		ListView childList = (ListView) findViewById(R.id.listView2);
		mGroupAdapter = new ChooseAdapter(context, groups);
		// Starts empty; refresh fills it with the children of the group to show.
		mChildAdapter = new ChooseAdapter(context, Collections.<String>emptyList());
		groupList.setAdapter(mGroupAdapter);
		childList.setAdapter(mChildAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showGroup(position);
				// 没有二级的一级直接算选中
				if (childrenOf(position).isEmpty()) {
					choose(position, -1);
				}
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A child always belongs to the group currently browsed, which is the one
				// highlighted on the left.
				choose(mGroup, position);
			}
		});
		refresh();
	}

	/** 选中一项后调用，showText 为二级名称（没有二级时为一级名称） */
	abstract void onChosen(String showText);

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();// 面板弹出时重新读取数据
	}

	/** 选中项的文字；还没有数据时返回 none */
	String chosenText(String none) {
		if (!mInited) {
			return none;
		}
		// -1 means the group itself was chosen, so its own name is returned.
		return mChosenChild < 0 ? mGroups.get(mChosenGroup) : childrenOf(mChosenGroup).get(mChosenChild);
	}

	private void refresh() {
		if (mGroups.isEmpty()) {
			// mInited stays false here, so the initial positions wait until groups arrive; showing
			// group 0 still resets both adapters.
			showGroup(0);
			return;
		}
		if (!mInited) {
			// clamp keeps positions in range: with 3 groups an initial 5 becomes 2 and -1 becomes
			// 0.
			mChosenGroup = clamp(mInitGroup, mGroups.size());
			List<String> children = childrenOf(mChosenGroup);
			mChosenChild = children.isEmpty() ? -1 : clamp(mInitChild, children.size());
			mGroup = mChosenGroup;
			mInited = true;
		}
		// Clamped again because the caller's list may have been refilled with fewer groups since
		// the last show.
		showGroup(clamp(mGroup, mGroups.size()));
	}

	private void showGroup(int group) {
		mGroup = group;
		mGroupAdapter.setSelected(group);
		mChildAdapter.setItems(childrenOf(group));
		// -1 clears the child highlight when browsing a group other than the chosen one.
		mChildAdapter.setSelected(group == mChosenGroup ? mChosenChild : -1);
	}

	private void choose(int group, int child) {
		mChosenGroup = group;
		mChosenChild = child;
		// Set here too, so a later refresh never replaces the user's choice with the initial
		// positions.
		mInited = true;
		showGroup(group);
		onChosen(chosenText(""));
	}

	private List<String> childrenOf(int group) {
		List<String> children = mChildren.get(group);
		// A group with no entry in the sparse array is treated as having no children.
		return children != null ? children : Collections.<String>emptyList();
	}

	private static int clamp(int pos, int size) {
		// An empty size would give 0 here, which refresh avoids by returning early on no groups.
		return Math.max(0, Math.min(pos, size - 1));
	}
}
