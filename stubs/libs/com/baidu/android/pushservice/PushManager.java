/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves: there
 * is no push cloud here, so starting and stopping push work do nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/** Turns push work on and off. */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
