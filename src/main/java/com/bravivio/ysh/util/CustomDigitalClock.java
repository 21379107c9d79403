/*
 * setEndTime converts a wall-clock end time into the elapsedRealtime base, cancels any pending
 * tick and runs the ticker at once. Each tick shows the remaining time and reposts itself for the
 * next whole-second boundary until the deadline passes.
 */
package com.bravivio.ysh.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时时钟: 每秒显示距离结束时间的剩余时间 "HH:mm:ss", 到 "00:00:00" 停止.
 * 设置结束时间之前不显示任何内容 (由布局决定).
 */
public class CustomDigitalClock extends TextView {
	// 结束时刻, 按 SystemClock.elapsedRealtime() 计 (不受修改系统时间影响)
	private long mDeadline;

	private final Runnable mTicker = new Runnable() {
		public void run() {
			long left = mDeadline - SystemClock.elapsedRealtime();
			if (left <= 0) {
				setText("00:00:00");
				return;
			}
			// 向上取整到秒, 正好在结束时刻变成 00:00:00
			setText(format((left + 999) / 1000));
			// Waits until the next second boundary; for example, with 2500 ms left the clock shows
			// 00:00:03 and waits 500 ms.
			long delay = left % 1000;
			postDelayed(this, delay == 0 ? 1000 : delay);
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置结束时间 (毫秒, System.currentTimeMillis() 的时间); 只保留一个计时器 */
	public void setEndTime(long endTime) {
		mDeadline = SystemClock.elapsedRealtime() + (endTime - System.currentTimeMillis());
		removeCallbacks(mTicker);
		mTicker.run();
	}

	private static String format(long seconds) {
		long h = seconds / 3600;
		long m = seconds / 60 % 60;
		long s = seconds % 60;
		return two(h) + ":" + two(m) + ":" + two(s);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
