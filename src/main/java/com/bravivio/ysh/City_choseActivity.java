package com.bravivio.ysh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravivio.ysh.service.LocationApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 籍贯选择: 省, 市, 区三列 (市跟随省, 区跟随市), 确认后以 resultCode 2 返回省市区名称和邮编
 */
public class City_choseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mViewProvince, mViewCity, mViewDistrict;
	/** 省 -> 市 -> 区 -> 邮编, 来自 res/raw/province_data.txt */
	private Map<String, Map<String, Map<String, String>>> mProvinceDatas = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName;
	private String mCurrentZipCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_city);
		LocationApplication.getInstance().addActivity(this);
		mViewProvince = (ListView) findViewById(R.id.id_province);
		mViewCity = (ListView) findViewById(R.id.id_city);
		mViewDistrict = (ListView) findViewById(R.id.id_district);
		mViewProvince.setOnItemClickListener(this);
		mViewCity.setOnItemClickListener(this);
		mViewDistrict.setOnItemClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		initProvinceDatas();
		show(mViewProvince, mProvinceDatas);
		choseProvince(0);
	}

	/** 每行 "省 市 区 邮编" */
	private void initProvinceDatas() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.province_data), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || line.trim().length() == 0) {
					continue;
				}
				String[] s = line.trim().split("\\s+");
				Map<String, Map<String, String>> cities = mProvinceDatas.get(s[0]);
				if (cities == null) {
					cities = new LinkedHashMap<String, Map<String, String>>();
					mProvinceDatas.put(s[0], cities);
				}
				Map<String, String> districts = cities.get(s[1]);
				if (districts == null) {
					districts = new LinkedHashMap<String, String>();
					cities.put(s[1], districts);
				}
				districts.put(s[2], s[3]);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 列出名称, 选中第一项 */
	private void show(ListView list, Map<String, ?> datas) {
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>(datas.keySet())));
		list.setItemChecked(0, true);
	}

	private void choseProvince(int position) {
		mCurrentProviceName = (String) mViewProvince.getItemAtPosition(position);
		show(mViewCity, mProvinceDatas.get(mCurrentProviceName));
		choseCity(0);
	}

	private void choseCity(int position) {
		mCurrentCityName = (String) mViewCity.getItemAtPosition(position);
		show(mViewDistrict, mProvinceDatas.get(mCurrentProviceName).get(mCurrentCityName));
		choseDistrict(0);
	}

	private void choseDistrict(int position) {
		mCurrentDistrictName = (String) mViewDistrict.getItemAtPosition(position);
		mCurrentZipCode = mProvinceDatas.get(mCurrentProviceName).get(mCurrentCityName).get(mCurrentDistrictName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mViewProvince) {
			choseProvince(position);
		} else if (parent == mViewCity) {
			choseCity(position);
		} else {
			choseDistrict(position);
		}
	}

	/** 确认 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("mCurrentProviceName", mCurrentProviceName);
		intent.putExtra("mCurrentCityName", mCurrentCityName);
		intent.putExtra("mCurrentDistrictName", mCurrentDistrictName);
		intent.putExtra("mCurrentZipCode", mCurrentZipCode);
		setResult(2, intent);
		finish();
	}
}
