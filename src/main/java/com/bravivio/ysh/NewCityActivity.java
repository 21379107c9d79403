package com.bravivio.ysh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.city.PinyinComparator;
import com.bravivio.ysh.city.SortModel;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.Params;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市: 按首字母分组的城市列表, 右侧字母栏, 搜索框和当前定位城市.
 * 选中城市后 setResult(1), 用 "cityselec" 带回城市名 (首页 onActivityResult 读取).
 */
public class NewCityActivity extends Activity {
	private ListView country_lvcountry;
	// 触摸字母栏时中间显示的字母
	private TextView dialog;
	// 右侧字母栏
	private LinearLayout sidrbar;
	private EditText filter_edit;
	private TextView city_now_gps;
	// 全部城市, 按 PinyinComparator 排序
	private List<SortModel> citylist = new ArrayList<SortModel>();
	// 列表显示的城市 (过滤后)
	private List<SortModel> showlist = new ArrayList<SortModel>();
	private CityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylistnew);
		LocationApplication.getInstance().addActivity(this);

		readCities();
		Collections.sort(citylist, new PinyinComparator());
		showlist.addAll(citylist);

		findViewById(R.id.city_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 当前定位城市, 点击即选中
		city_now_gps = (TextView) findViewById(R.id.city_now_gps);
		city_now_gps.setText(PreferenceManager.getDefaultSharedPreferences(this).getString(Params.CityLocation, ""));
		city_now_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = city_now_gps.getText().toString();
				if (!city.equals("")) {
					xuanze(city);
				}
			}
		});

		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new CityAdapter();
		country_lvcountry.setAdapter(adapter);
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				xuanze(showlist.get(position).getName());
			}
		});

		filter_edit = (EditText) findViewById(R.id.filter_edit);
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int count, int before) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				guolv(s.toString().trim());
			}
		});

		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar = (LinearLayout) findViewById(R.id.sidrbar);
		initSidebar();
	}

	/** 读取 raw/china_city_name: 每行 "城市名,首字母" */
	private void readCities() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] s = line.split(",");
				citylist.add(new SortModel(s[0], s[1]));
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 字母栏: 每个分组一个字母, 按下或滑动时跳到该分组并在中间显示字母, 松开后隐藏 */
	private void initSidebar() {
		for (int i = 0; i < citylist.size(); i++) {
			if (i == 0 || !citylist.get(i).getNameSort().equals(citylist.get(i - 1).getNameSort())) {
				TextView letter = new TextView(this);
				letter.setText(citylist.get(i).getNameSort());
				letter.setGravity(Gravity.CENTER);
				letter.setTextColor(getResources().getColor(R.color.graytxt));
				sidrbar.addView(letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
		sidrbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					dialog.setVisibility(View.GONE);
					return true;
				}
				int count = sidrbar.getChildCount();
				int index = (int) (event.getY() / v.getHeight() * count);
				index = Math.max(0, Math.min(count - 1, index));
				String letter = ((TextView) sidrbar.getChildAt(index)).getText().toString();
				dialog.setText(letter);
				dialog.setVisibility(View.VISIBLE);
				for (int i = 0; i < showlist.size(); i++) {
					if (showlist.get(i).getNameSort().equals(letter)) {
						country_lvcountry.setSelection(i);
						break;
					}
				}
				return true;
			}
		});
	}

	/** 过滤: 城市名包含输入, 或首字母等于输入 (不分大小写); 输入为空时显示全部 */
	private void guolv(String text) {
		showlist.clear();
		for (SortModel city : citylist) {
			if (text.equals("") || city.getName().contains(text) || city.getNameSort().equalsIgnoreCase(text)) {
				showlist.add(city);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 选中城市, 带回首页 */
	private void xuanze(String city) {
		Intent intent = new Intent();
		intent.putExtra("cityselec", city);
		setResult(1, intent);
		finish();
	}

	/** 城市列表: 每个字母的第一行显示分组标题 catalog */
	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showlist.size();
		}

		@Override
		public Object getItem(int position) {
			return showlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.citynewitem, parent, false);
			}
			TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			SortModel city = showlist.get(position);
			String letter = city.getNameSort();
			if (position == 0 || !letter.equals(showlist.get(position - 1).getNameSort())) {
				catalog.setText(letter);
				catalog.setVisibility(View.VISIBLE);
			} else {
				catalog.setVisibility(View.GONE);
			}
			title.setText(city.getName());
			return convertView;
		}
	}
}
