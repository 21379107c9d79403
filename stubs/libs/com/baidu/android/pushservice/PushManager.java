/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: there
 * is no push cloud here, so it only records whether push work is on. isWorking() reads it.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/** Turns push work on and off. */
public class PushManager {
	private static boolean working;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	/** Whether startWork was called after the last stopWork. */
	public static boolean isWorking() {
		return working;
	}
}
