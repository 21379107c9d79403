package com.bravivio.ysh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bravivio.ysh.service.LocationApplication;

/**
 * 商户位置: 在 merchant_latitude, merchant_longitude 处标出商户并居中
 */
public class HuodongMapActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay);
		((TextView) findViewById(R.id.title_middle_text)).setText(R.string.shangjiaweizhi);
		findViewById(R.id.middle_btnback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap map = mMapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		try {
			LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("merchant_latitude")),
					Double.parseDouble(getIntent().getStringExtra("merchant_longitude")));
			map.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_merchant)));
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} catch (Exception e) {
			// 详情还没有加载出位置
		}
		LocationApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
