/*
 * Keeps the most recently built instance, its activity and its handler in static fields shared by
 * every instance, so each construction replaces all three. onResume only logs.
 */
package com.lorriria;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class ChartBoostImpl {

	private static final String TAG = "Lorriria Social System";

	private static ChartBoostImpl s_instance = null;
	private static Activity m_activity = null;
	private static Handler m_handler = null;

	public ChartBoostImpl(Activity activity) {
		this(activity, null);
	}

	public ChartBoostImpl(Activity activity, Handler handler) {
		s_instance = this;
		m_activity = activity;
		m_handler = handler;
	}

	public void onResume() {
		Log.d(TAG, "ChartBoostImpl::onResume");
	}
}
