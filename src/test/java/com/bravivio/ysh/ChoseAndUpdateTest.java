package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bravivio.ysh.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class ChoseAndUpdateTest extends ServerCase {

	@Test
	public void theCityFollowsTheProvinceAndConfirmReturnsThePick() {
		City_choseActivity chose = Robolectric.buildActivity(City_choseActivity.class).setup().get();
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

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		prefs().edit().putString("sp_Updata", server.address() + "/apk/ysh.apk").commit();
		UpdateService service = Robolectric.buildService(UpdateService.class, new Intent().putExtra("app_name", "ysh")).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/apk/ysh.apk").toPath())),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}
}
