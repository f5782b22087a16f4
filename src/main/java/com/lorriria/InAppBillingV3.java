/*
 * Keeps the last constructed instance and its activity in static fields, with getMethodName
 * labelling log lines by class and calling method.
 */
package com.lorriria;

import android.app.Activity;

public class InAppBillingV3 {

	private static final String TAG = "Lorriria Social System";

	private static InAppBillingV3 s_instance = null;
	private static Activity m_activity = null;

	public InAppBillingV3(Activity activity) {
		s_instance = this;
		m_activity = activity;
	}

	private Activity GetActivity() {
		return m_activity;
	}

	/**
	 * Needs an instance to have been constructed first; it names the stack frame at index 3 of the
	 * current thread's trace.
	 */
	public static String getMethodName() {
		return s_instance.getClass().getName() + "::"
				+ Thread.currentThread().getStackTrace()[3].getMethodName();
	}
}
