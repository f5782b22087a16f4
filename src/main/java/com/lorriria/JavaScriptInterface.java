package com.lorriria;

import android.app.Activity;

/**
 * Handed to the more-games page as "Android".
 */
public class JavaScriptInterface
{
	private Activity m_activity;
	
	public JavaScriptInterface(Activity activity)
	{
		m_activity = activity;
	}
}
