package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravivio.ysh.util.Params;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LuckyPanActivityTest extends ServerCase {

	private LuckyPanActivity pan;

	/** As MyownActivity opens it: the seed rewards' names in Params, their points in "mtrs". */
	private void open() {
		Params.setMstr(new String[] {"5积分", "10积分", "20积分", "50积分", "100积分", "谢谢参与"});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyPanActivity.class)
				.putExtra("mtrs", new String[] {"5", "10", "20", "50", "100", "0"});
		pan = Robolectric.buildActivity(LuckyPanActivity.class, intent).setup().get();
	}

	private String jifen() {
		return ((TextView) pan.findViewById(R.id.lucy_jifen)).getText().toString();
	}

	@Test
	public void aSpinStopsOnTheRewardWonAndAddsItsPoints() {
		logIn("1", "张三");
		open();
		waitFor(() -> jifen().equals("100"));
		pan.findViewById(R.id.id_start_btn).performClick();
		// the server's seeded draw is the 100积分 reward; the dialog comes when the wheel stops
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return ShadowDialog.getLatestDialog() != null;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得100积分", ((TextView) dialog.findViewById(R.id.lucky_hjifen)).getText().toString());
		assertEquals("200", jifen());
		dialog.findViewById(R.id.dialog_layout_btn).performClick();
		assertEquals(false, dialog.isShowing());
	}

	@Test
	public void loggedOutASpinIsRefused() {
		open();
		waitFor(() -> jifen().equals("0"));
		pan.findViewById(R.id.id_start_btn).performClick();
		waitForToast("请先登录");
	}
}
