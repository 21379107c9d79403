/*
 * Builds and shows a centered, full-width popup holding delete, personalize, follow and close
 * buttons. initPopupWindow inflates the layout, keeps the popup in a field and publishes the three
 * buttons through static fields, so each call replaces what earlier calls set. dismis closes that
 * popup and needs initPopupWindow to have run first, or the field is still null.
 */
package com.bravivio.ysh.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bravivio.ysh.R;
import com.bravivio.ysh.util.HEAD;

public class Popuwindowone {
	
	HEAD hd=new HEAD();
	PopupWindow popuWindow;
	PopupWindow popuWindow2;
	public static Button del;//删除
	public static Button gexinghua;//个性化
	public static Button guanzhu;//关注
	public void initPopupWindow(Activity context, String activityflag,
			final String user_id) {
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.popwindow_listview_layout,
				null);
		popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);
		// 得到子控件
		del = (Button) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		Button popuclose=(Button)view.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
			}
		});
		// The follow button gets one of two fixed labels: "1" picks the first, any other flag the
		// second, and a null flag throws here.
		if (activityflag.equals("1")) {
			guanzhu.setText("\ufffd\ufffd\u05e2\ufffd\u033b\ufffd");
		} else {
			guanzhu.setText("\u0221\ufffd\ufffd\ufffd\u05e2");
		}
		guanzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		gexinghua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow.dismiss();

			}
		});

		// 显示PopupWindow
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Focus is set after the popup is shown, so update() is needed to apply it to the window
		// already on screen.
		popuWindow.setFocusable(true);
		popuWindow.update();
	}

	public void dismis() {
		popuWindow.dismiss();
	}
}
