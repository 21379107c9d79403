/*
 * Each start replaces any running countdown. The old timer is cancelled first, then a new one is
 * built from the stored seconds and the static handler, so two timers never tick at once.
 * onDestroy cancels the current timer so it stops sending messages.
 */
package com.bravivio.ysh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bravivio.ysh.util.RegisterCodeTimer;

/**
 * 秒杀倒计时服务: 倒计时秒数取自 config.txt 里的 "contdown" (首页打开秒杀前、活动详情收到倒计时时写入),
 * 计时消息发给 setHandler 设置的 Handler.
 */
public class RegisterCodeTimerService extends Service {
	private static Handler mHandler;
	private RegisterCodeTimer mCodeTimer;

	/** 在 startService 之前调用, 以最后一次设置的为准 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		// Copied to a local so that a later setHandler cannot change the target between the null
		// check and its use. With no handler, the start does nothing further.
		Handler handler = mHandler;
		if (handler == null) {
			return START_NOT_STICKY;
		}
		String contdown = getSharedPreferences("config.txt", MODE_PRIVATE).getString("contdown", "");
		long seconds;
		try {
			seconds = Long.parseLong(contdown.trim());
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		if (seconds > 0) {
			// Seconds become milliseconds with one tick per second; for example, a stored "90"
			// gives a 90000 ms timer.
			mCodeTimer = new RegisterCodeTimer(seconds * 1000, 1000, handler);
			mCodeTimer.start();
		} else {
			// 没有倒计时或值不对: 直接结束
			handler.sendEmptyMessage(RegisterCodeTimer.END_RUNNING);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		super.onDestroy();
	}
}
