/*
 * Shows the merchant detail screen: onCreate inflates mer_xiangxi, sets the title and makes the
 * title-bar back area finish the activity, then registers with LocationApplication.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivio.ysh.service.LocationApplication;

public class Mer_xiangxiActivity extends Activity {
	
	private Mer_xiangxiActivity context;
	/** 标题栏相关 **/
	// 中间标题
	private TextView title_middle_text;
	// 返回按钮
	private RelativeLayout title_middle_btnback;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.mer_xiangxi);
		init();
		LocationApplication.getInstance().addActivity(this);
		
		
	}
	/** 初始化 */
	void init() {
		
			// init() must run after setContentView, because findViewById looks these views up in
			// the inflated layout.
			title_middle_text = (TextView) findViewById(R.id.title_middle_text);
			title_middle_text.setText(R.string.shanghuxiangqing);
			title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
			title_middle_btnback.setOnClickListener(new View.OnClickListener() {
				// 返回
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		
	}

}
