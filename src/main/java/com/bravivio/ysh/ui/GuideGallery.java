/*
 * setImageActivity replaces any earlier selection listener with one that maps each Gallery
 * position to the activity's changePointView index by modulo size; for example, position 7 with
 * size 3 gives 1. While size is 0 nothing is passed on, which keeps the modulo from dividing by
 * zero.
 */
package com.bravivio.ysh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.bravivio.ysh.HomepageActivity;

/**
 * 首页广告图: 选中项变化时首页的圆点跟着变
 */
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(final HomepageActivity activity) {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (activity.size > 0) {
					activity.changePointView(position % activity.size);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
