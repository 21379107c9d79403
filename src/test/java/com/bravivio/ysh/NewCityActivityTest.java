/*
 * Checks the city picker, which needs no server. Cities are sorted by their letter, and a catalog
 * header shows only on the first row of each letter. The filter narrows the list either by a
 * Chinese character the name contains or by a Latin letter. Tapping a row, or the located city
 * read from the citylocation preference, finishes the screen with result code 1 and the city in
 * the extra "cityselec".
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.city.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewCityActivityTest {

	/**
	 * Reads each adapter item as a SortModel, so a header or footer row in the adapter would throw
	 * ClassCastException.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void theCitiesComeInLetterSectionsAndATappedOneGoesBack() {
		NewCityActivity city = Robolectric.buildActivity(NewCityActivity.class).setup().get();
		ListView list = city.findViewById(R.id.country_lvcountry);
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter.getCount() > 30);
		// Starting from the empty string makes the first row compare as a new letter, so its
		// header must be visible.
		String before = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			String letter = ((SortModel) adapter.getItem(i)).getNameSort();
			assertTrue(letter.compareTo(before) >= 0);
			TextView catalog = adapter.getView(i, null, list).findViewById(R.id.catalog);
			// A header shows exactly where the letter changes; e.g. 鞍山 (A) then 北京 gives row 1 the
			// header "B".
			assertEquals(letter.equals(before) ? View.GONE : View.VISIBLE, catalog.getVisibility());
			before = letter;
		}
		assertEquals(Arrays.asList("鞍山", "北京", "保定", "重庆"), names(list).subList(0, 4));
		assertEquals("B", ((TextView) adapter.getView(1, null, list).findViewById(R.id.catalog)).getText().toString());

		shadowOf(list).performItemClick(1);
		assertTrue(city.isFinishing());
		assertEquals(1, shadowOf(city).getResultCode());
		assertEquals("北京", shadowOf(city).getResultIntent().getExtras().getString("cityselec"));
	}

	@Test
	public void theFilterNarrowsTheListAndTheLocatedCityIsPickedFromTheTop() {
		// The located city is read when the screen is created, so the preference has to be written
		// before building it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("citylocation", "杭州").commit();
		NewCityActivity city = Robolectric.buildActivity(NewCityActivity.class).setup().get();
		ListView list = city.findViewById(R.id.country_lvcountry);
		TextView filter = city.findViewById(R.id.filter_edit);
		filter.setText("州");
		assertEquals(Arrays.asList("常州", "福州", "广州", "杭州", "兰州", "泉州", "苏州", "温州", "郑州"), names(list));
		// A Latin letter matches by the name's spelling: "x" keeps 西安, 厦门 and 西宁.
		filter.setText("x");
		assertEquals(Arrays.asList("西安", "厦门", "西宁"), names(list));

		TextView located = city.findViewById(R.id.city_now_gps);
		assertEquals("杭州", located.getText().toString());
		located.performClick();
		assertEquals(1, shadowOf(city).getResultCode());
		assertEquals("杭州", shadowOf(city).getResultIntent().getExtras().getString("cityselec"));
	}
}
