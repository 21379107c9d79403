/*
 * Checks that City_choseActivity's province, city and district lists are linked: a province pick
 * refills the cities, a city pick the districts, and confirm finishes with result code 2 and the
 * chosen names and zip code as extras.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChoseAndUpdateTest extends ServerCase {

	@Test
	public void theCityFollowsTheProvinceAndConfirmReturnsThePick() {
		City_choseActivity chose = Robolectric.buildActivity(City_choseActivity.class).setup().get();
		// Province 1 is 浙江省, whose city list starts with 杭州市; city 1 is then 宁波市 and district 1
		// 江北区.
		shadowOf((ListView) chose.findViewById(R.id.id_province)).performItemClick(1);
		ListView city = chose.findViewById(R.id.id_city);
		assertEquals("杭州市", city.getItemAtPosition(0));
		shadowOf(city).performItemClick(1);
		shadowOf((ListView) chose.findViewById(R.id.id_district)).performItemClick(1);
		chose.findViewById(R.id.btn_confirm).performClick();

		assertTrue(chose.isFinishing());
		assertEquals(2, shadowOf(chose).getResultCode());
		Intent data = shadowOf(chose).getResultIntent();
		assertEquals("浙江省", data.getStringExtra("mCurrentProviceName"));
		assertEquals("宁波市", data.getStringExtra("mCurrentCityName"));
		assertEquals("江北区", data.getStringExtra("mCurrentDistrictName"));
		assertEquals("315020", data.getStringExtra("mCurrentZipCode"));
	}

}
