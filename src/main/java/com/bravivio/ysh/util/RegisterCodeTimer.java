package com.bravivio.ysh.util;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 倒计时: 每次计时 (interval) 给 handler 发 IN_RUNNING, obj 为剩余毫秒数 (Long); 结束时发 END_RUNNING.
 */
public class RegisterCodeTimer extends CountDownTimer {
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	private final Handler mHandler;

	/**
	 * @param millisInFuture 倒计时总时间 (毫秒)
	 * @param countDownInterval 计时间隔 (毫秒)
	 */
	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mHandler.obtainMessage(IN_RUNNING, Long.valueOf(millisUntilFinished)).sendToTarget();
	}

	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(END_RUNNING);
	}
}
