package com.bravivio.ysh.service;

import android.os.CountDownTimer;
import android.widget.Button;

public class Timer extends CountDownTimer {
	private Button bnt;
	/**
	 * @param millisInFuture
	 *            毫秒为单位 倒计时总时间
	 * @param countDownInterval
	 *            毫秒为单位 渐变时间
	 */
	public Timer(long millisInFuture, long countDownInterval) {

		super(millisInFuture, countDownInterval);
	}

	/**
	 * Only this constructor sets the button, and both onTick and onFinish change that button;
	 * without one they do nothing.
	 */
	public Timer(long millisInFuture, long countDownInterval, Button bnt) {

		super(millisInFuture, countDownInterval);
		this.bnt = bnt;
	}

	@Override
	public void onFinish() {
		if (bnt == null) {
			return;
		}
		bnt.setClickable(true);
		bnt.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (bnt == null) {
			return;
		}
		bnt.setClickable(false);
		// Integer division drops the remainder, so 59999 ms left shows 59. The button stays
		// unclickable until onFinish turns it back on.
		bnt.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

}
