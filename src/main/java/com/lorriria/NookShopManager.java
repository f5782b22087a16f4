/*
 * Gives native code static calls that open and close the more-games activity, using the activity
 * passed to the last constructed instance. Both calls return silently when no instance or activity
 * is set, and both switch to that activity's UI thread.
 */
package com.lorriria;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class NookShopManager 
{
	private static final String TAG = "Lorriria Social System";
	
	private static NookShopManager s_instance = null;
	
	private Activity m_activity = null;
	
	public NookShopManager(Activity activity)
	{
		s_instance = this;
		m_activity = activity;
	}
	
	private Activity GetActivity() 
	{
		return m_activity;
	}
	
	/**
	 * Uses the class literal, so unlike the other helpers it works before any instance exists.
	 */
	public static String getMethodName() 
	{
		return NookShopManager.class.getName() + "::" + Thread.currentThread().getStackTrace()[3].getMethodName();
	}
	
	public static void ShowMoreGamesWebView() 
	{
		Log.d(TAG, getMethodName());
		
		if(s_instance == null || s_instance.GetActivity() == null)
			return;
		
		s_instance.GetActivity().runOnUiThread(new Runnable() 
		{		    	          
			@Override
	    	public void run() 
			{
				Intent intent = new Intent(s_instance.GetActivity(), NookMoreGamesActivity.class);
	    		s_instance.GetActivity().startActivity(intent);
			}
	    });
		
	}
	
	/**
	 * Unlike the show call, this logs which precondition failed before returning.
	 */
	public static void HideMoreGamesWebView() 
	{
		Log.d(TAG, getMethodName());

		if(s_instance == null)
		{
			Log.d(TAG, "Warning !! NookShopManager not initialized! ");
			return;
		}
		
		if(s_instance.GetActivity() == null)
		{
			Log.d(TAG, "Warning !! Activity not set! ");
			return;
		}
		
		s_instance.GetActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				NookMoreGamesActivity.close();
			}
		});
	}
}
