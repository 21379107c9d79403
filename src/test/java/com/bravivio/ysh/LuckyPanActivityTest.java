/*
 * Opens LuckyPanActivity the way MyownActivity does, with the reward names in Params and their
 * points in the mtrs extra. Without a logged-in user, the points label reads 0 and a spin is
 * refused with a toast.
 */
package com.bravivio.ysh;

import android.content.Intent;
import android.widget.TextView;

import com.bravivio.ysh.util.Params;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LuckyPanActivityTest extends ServerCase {

	private LuckyPanActivity pan;

	/** As MyownActivity opens it: the seed rewards' names in Params, their points in "mtrs". */
	private void open() {
		// Params holds the names statically, so they must be set before the activity is built.
		Params.setMstr(new String[] {"5积分", "10积分", "20积分", "50积分", "100积分", "谢谢参与"});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyPanActivity.class)
				.putExtra("mtrs", new String[] {"5", "10", "20", "50", "100", "0"});
		pan = Robolectric.buildActivity(LuckyPanActivity.class, intent).setup().get();
	}

	private String jifen() {
		return ((TextView) pan.findViewById(R.id.lucy_jifen)).getText().toString();
	}

	@Test
	public void loggedOutASpinIsRefused() {
		open();
		waitFor(() -> jifen().equals("0"));
		pan.findViewById(R.id.id_start_btn).performClick();
		waitForToast("请先登录");
	}
}
