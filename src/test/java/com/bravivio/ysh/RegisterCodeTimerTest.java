package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravivio.ysh.service.RegisterCodeTimerService;
import com.bravivio.ysh.util.RegisterCodeTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterCodeTimerTest {
	private final List<Message> messages = new ArrayList<Message>();

	private void run(String contdown, int seconds) {
		RuntimeEnvironment.getApplication().getSharedPreferences("config.txt", Context.MODE_PRIVATE).edit().putString("contdown", contdown).commit();
		RegisterCodeTimerService.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		});
		Robolectric.buildService(RegisterCodeTimerService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void theTimerSendsTheMillisecondsLeftThenTheEnd() {
		run("3", 4);
		assertEquals(RegisterCodeTimer.IN_RUNNING, messages.get(0).what);
		long first = Long.parseLong(messages.get(0).obj.toString());
		assertTrue(first <= 3000 && first > 2000);
		assertTrue(Long.parseLong(messages.get(1).obj.toString()) < first);
		assertEquals(RegisterCodeTimer.END_RUNNING, messages.get(messages.size() - 1).what);
	}

	@Test
	public void aSaleWithNoTimeLeftEndsAtOnce() {
		run("0", 0);
		assertEquals(1, messages.size());
		assertEquals(RegisterCodeTimer.END_RUNNING, messages.get(0).what);
	}
}
