/*
 * Wraps the RevMob full-screen ad library behind static methods. The constructor records the
 * instance and activity in static fields, init starts the session, cache prepares a full-screen ad
 * and showModal displays one. Because all state is static, init must have run before cache or
 * showModal do more than log. Ad creation and display run on newly started threads, and the shared
 * listener moves the download status as ads arrive or fail. Event tracking is passed to two native
 * instance methods through the stored instance.
 */
package com.lorriria;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.RevMobTestingMode;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevmobImpl
{
    public RevmobImpl( Activity activity )
    {
        // Each new instance replaces the stored instance and activity, so the most recently
        // constructed one is used by every static method.
        RevmobImpl.s_instance = this;
        RevmobImpl.m_activity = activity;
    }
    
    
    //
    // GETTERS
    //
    private Activity GetActivity() { return m_activity; }
    
    
    //
    // VARIABLES
    //
	private static       RevmobImpl                 s_instance = null;
	private static       Activity                   m_activity = null;
	public static        RevMob                     revmob;
	public static        RevMobFullscreen           rm_fs_ad;
	
	//
    // PUBLIC VARIABLES
	//
	public enum RM_STATUS
    {
        NONE,
        INITIALIZED,
    }
	/**
	 * NONE until init sets INITIALIZED; nothing here sets it back.
	 */
	public static        RM_STATUS                  rm_status             = RM_STATUS.NONE;
	
	public enum AD_STATUS
    {
        NONE,
        CACHING,
        CACHED,
    }
    /**
     * Set to CACHING by cache, then to CACHED or NONE by the listener; showModal chooses how to
     * display from it.
     */
    public static        AD_STATUS                  rm_fs_download_status = AD_STATUS.NONE;
    
    
	//
	// CONSTANTS
	//
	private static final String                     TAG = "Lorriria Social System";
    
    
    //
    // FUNCTIONS
    //
	public static String getMethodName()
	{
	    // Takes the method name at fixed depth 3 of the current thread's stack trace, so the
	    // result depends on being called directly from the method being logged; s_instance must
	    // already be set.
	    return s_instance.getClass().getName() + "::" + Thread.currentThread().getStackTrace()[3].getMethodName();
	}
	
	/**
	 * 1 lets showModal display ads, 0 makes it return early; starts at 1.
	 */
	public static int m_act = 1;
	
	public static void enable()
    {
        Log.d( TAG, getMethodName() );
        m_act = 1;
    }
    public static void disable()
    {
        Log.d( TAG, getMethodName() );
        m_act = 0;
        // rm_fs_ad is assigned only in cache(), so there is nothing to hide before cache has run.
        RevmobImpl.runOnAnotherThread( new Runnable() {
            public void run()
            {
                if( RevmobImpl.rm_fs_ad != null )
                    RevmobImpl.rm_fs_ad.hide();
            }
        } );
    }
    
    //
    // FUNCTIONS
    //
	public static void init( String s_app_id )
    {
        Log.d(TAG, RevmobImpl.getMethodName() );
        // Starts the session with the activity stored by the constructor, so a RevmobImpl must
        // exist first.
        revmob = RevMob.start( m_activity, s_app_id );
        revmob.setTestingMode( RevMobTestingMode.WITH_ADS );
        rm_status = RM_STATUS.INITIALIZED;
	}
    
	/**
	 * Shared by every ad made in cache: a received ad marks the status CACHED, a failed one resets
	 * it to NONE so the next showModal uses showFullscreen. Clicks, dismissals and displays change
	 * nothing.
	 */
	public static RevMobAdsListener revmobListener = new RevMobAdsListener()
	{
        @Override
        public void onRevMobAdClicked()
        {}
        
        @Override
        public void onRevMobAdDismiss()
        {}
        
        @Override
        public void onRevMobAdDisplayed()
        {}
        
        @Override
        public void onRevMobAdNotReceived( String err_msg )
        {
            rm_fs_download_status = AD_STATUS.NONE;
        }
        
        @Override
        public void onRevMobAdReceived()
        {
            rm_fs_download_status = AD_STATUS.CACHED;
        }
    };
	
	public static void showModal( String s_placement_id )
    {
	    Log.d( TAG, RevmobImpl.getMethodName() );
        // Checks run in order and the first failing one only logs, so a call before init shows
        // nothing.
        if( rm_status != RM_STATUS.INITIALIZED )
        {
            Log.e( TAG, "RevMob is not yet initialized!" );
        }
        else if( RevmobImpl.s_instance == null )
        {
            Log.e( TAG, "s_instance == null" );
        }
        else if( RevmobImpl.s_instance.m_activity == null )
        {
            Log.e( TAG, "m_activity == null" );
        }
        else if( RevmobImpl.s_instance.revmob == null )
        {
            Log.e( TAG, "revmob == null" );
        }
        else if( RevmobImpl.m_act == 0 )
        {
            // advertisements are disabled, nothing is shown
            return;
        }
        else
        {
            RevmobImpl.runOnAnotherThread( new Runnable() {
                public void run()
                {
                    // NONE asks the library to fetch and show an ad directly; CACHING and CACHED
                    // both show the ad made by cache, whether or not it has finished loading.
                    switch( rm_fs_download_status )
                    {
                        case NONE:
                            revmob.showFullscreen( RevmobImpl.m_activity );
                            break;
                            
                        case CACHING:
                            rm_fs_ad.show();
                            break;
                            
                        case CACHED:
                            rm_fs_ad.show();
                            break;
                            
                        default:
                            break;
                    }
                }
            } );
        }
    }
	
	public static void cache( String s_placement_id )
    {
	    Log.d( TAG, RevmobImpl.getMethodName() );
        if( rm_status != RM_STATUS.INITIALIZED )
        {
            Log.e( TAG, "RevMob is not yet initialized!" );
        }
        else if( RevmobImpl.s_instance == null )
        {
            Log.e( TAG, "s_instance == null" );
        }
        else if( RevmobImpl.s_instance.m_activity == null )
        {
            Log.e( TAG, "m_activity == null" );
        }
        else if( RevmobImpl.s_instance.revmob == null )
        {
            Log.e( TAG, "revmob == null" );
        }
        else
        {
            RevmobImpl.runOnAnotherThread( new Runnable() {
                public void run()
                {
                    // Created with the shared listener, which later moves the status on from
                    // CACHING.
                    rm_fs_ad = s_instance.revmob.createFullscreen( m_activity, null, revmobListener );
                    rm_fs_download_status = AD_STATUS.CACHING;
                }
            } );
		}
	}

	
    public native void socialTrackEventMap( String object, String paramName , String paramValue, Integer id );
	/**
	 * Walks the arrays from the last index down and sends each name-value pair with its index; the
	 * value array needs at least as many entries as the name array. Example: names {a, b} send b
	 * with 1, then a with 0.
	 */
	public static void trackEvent( String object, String[] paramNameArray, String[] paramValueArray )
	{
	    Log.d( TAG, RevmobImpl.getMethodName() );
        for(int i=paramNameArray.length-1; i>=0;--i)
        {
            RevmobImpl.s_instance.socialTrackEventMap( object, paramNameArray[i], paramValueArray[i] , i );
        }
	}
	
	
    public native void socialTrackEvent( String event );
    public static void trackEvent( String event)
	{
	    Log.d( TAG, RevmobImpl.getMethodName() );
	    // Needs a constructed instance because the native method is an instance method.
	    RevmobImpl.s_instance.socialTrackEvent( event );
	}
    

	//
	// HELPERS
	//
	public static void runOnAnotherThread( Runnable runnable )
    {
        // Each call starts a separate thread that nothing waits for.
        new Thread( runnable ).start();
    }
	
	public static void toastOnUiThread( final String message )
    {
        // Toasts must be shown on the UI thread, so the work is posted to the stored activity.
        RevmobImpl.s_instance.GetActivity().runOnUiThread( new Runnable()
        {
            public void run()
            {
                Toast.makeText( m_activity, message, Toast.LENGTH_SHORT ).show();
            }
        } );
    }
}
