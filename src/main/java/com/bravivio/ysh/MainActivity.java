package com.bravivio.ysh;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.bravivio.ysh.service.LocationApplication;

/**
 * 主界面: 标签页 首页, 找优惠, 关注, 我的, 每页是一个嵌入的activity
 */
public class MainActivity extends ActivityGroup {
	private TabHost tabhost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabhost = (TabHost) findViewById(R.id.tabhost);
		tabhost.setup(getLocalActivityManager());
		addTab(R.string.shouye, HomepageActivity.class);
		addTab(R.string.zhaoyuhui, NewFindSaleActivity.class);
		addTab(R.string.guanzhu, GeRenDingZhiActivity.class);
		addTab(R.string.wode, MoreActivity.class);
		LocationApplication.getInstance().addActivity(this);
	}

	private void addTab(int label, Class<?> cls) {
		tabhost.addTab(tabhost.newTabSpec(getString(label)).setIndicator(getString(label))
				.setContent(new Intent(this, cls)));
	}

	// 返回键交给当前标签页 (退出提示)
	@Override
	public void onBackPressed() {
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
}
