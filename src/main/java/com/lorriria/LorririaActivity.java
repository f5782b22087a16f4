/*
 * Hosts a native game in a full-screen window. On creation it loads the native library named in
 * its manifest metadata, hands itself to native code, sets an Ev31GLView as its content and starts
 * it. Each lifecycle callback, key, touch, accelerometer and gyroscope reading, orientation change
 * and keyboard-visibility estimate is passed to a matching native method, in the order the
 * framework delivers them. Sensors are registered in onResume and removed in onPause, and the GL
 * view is resumed and paused in step. A static flag set through handleBackButton decides whether
 * back key events are consumed after native code has seen them.
 */
package com.lorriria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

//
// Main class for lorriria application
//
public class LorririaActivity extends Activity implements SensorEventListener, ViewTreeObserver.OnGlobalLayoutListener
{
	private static final String TAG = "LorririaActivity";
	
    private GPSLocationListener mGPSLocationListener = null;
	/**
	 * Created when the framework constructs the activity on the main thread, so runnables posted
	 * to it run on that thread.
	 */
	public  Handler             handler              = new Handler();
    
    /**
     * Creates the listener on the first call and returns the same one afterwards; onDestroy stops
     * it only if this was called at least once.
     */
    public GPSLocationListener GetGPSLocationListener()
    {
        if ( mGPSLocationListener == null )
        {
            mGPSLocationListener = new GPSLocationListener( this );
        }
        return mGPSLocationListener;
    }
    
    
    //
    // SDK INTEGRATION
    //
    public Object dNookShopManager;
    public Object dChartBoostImpl;
    public Object dRevmobImpl;
    public  Object    dLowSystem;
    /**
     * Builds each SDK helper with this activity. RevmobImpl's constructor stores the activity in
     * static fields, so its static methods depend on this having run; it runs before the native
     * library is loaded.
     */
    private void initDelegates()
    {
        dNookShopManager = new NookShopManager(this);
        dChartBoostImpl  = new ChartBoostImpl(this);
        dRevmobImpl      = new RevmobImpl(this);
        dLowSystem       = new LowSystem(this);
    }
    
    
    // Own view for lorriria
    Ev31GLView  mGLView;

    // Sensor
    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorGyroscope;
    // Constant for getting the libary name from the manifest file
    public static final String META_DATA_LIB_NAME = "android.app.lib_name";
    
    //
    // ACTIVITY FUNCTIONS
    //
    @Override 
    protected void  onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The no-title feature has to be requested before any content is set, which happens later
        // in this method.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        initDelegates();
        
        // Search for native library
        ActivityInfo ai;
        try
        {
            // Reads this activity's own manifest entry with its metadata bundle; a library named
            // under android.app.lib_name is loaded here, before any native method below is called.
            ai = getPackageManager().getActivityInfo( getIntent().getComponent(), PackageManager.GET_META_DATA );
            if ( ai.metaData != null )
            {
                String ln = ai.metaData.getString( META_DATA_LIB_NAME );
                if ( ln != null )
                {
                    System.loadLibrary( ln );
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing entry for this activity's own component is treated as fatal rather than
            // skipped.
            throw new RuntimeException("Error getting activity info", e);
        }
        // Set game package-name;
        if( (ai != null) && (ai.packageName != null) ) {
            // The package name from the activity info is the game name given to native code.
            setGameName( ai.packageName );
        }
        
        // Get sensor manager
        mSensorManager = (SensorManager) getSystemService( SENSOR_SERVICE );
        // Get accelerometer sensor
        mSensorAccelerometer = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        // Get gyroscope sensor
        mSensorGyroscope = mSensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
        
        // Registers onGlobalLayout, so each layout pass re-estimates whether the soft keyboard is
        // showing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener( this );
        
        // Native code receives the activity before the view exists and before nativeOnCreate, so
        // the reference is available when the renderer starts.
        sendRefToNative();
        // Create our own view
        mGLView = new Ev31GLView(this);
        setContentView(mGLView);
        // start nativ renderer
        mGLView.startEv31();
        
        // Native creation is reported only after the view is set as content and its renderer has
        // started.
        nativeOnCreate();
    }
    
    @Override
    public final void onAccuracyChanged( Sensor sensor, int accuracy )
    {
        nativeOnAccuracyChanged( accuracy );
    }
    
    /**
     * Dispatches by sensor type: accelerometer x, y and z go to the accelerometer method,
     * gyroscope values to the orientation method, and any other type is dropped.
     */
    @Override
    public final void onSensorChanged( SensorEvent event )
    {
        // New sensor data available
        if ( event.sensor.getType() == mSensorAccelerometer.getType() )
        {
            // Accelerometer sensor
            nativeOnAccelerometerSensorChanged(event.values[0], event.values[1], event.values[2]);
        }
        else if( event.sensor.getType() == mSensorGyroscope.getType() )
        {
            // Gyroscope sensor
            nativeOnOrientationSensorChanged( event.values[0], event.values[ 1 ], event.values[ 2 ] );
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Native teardown runs last, after the framework's onDestroy and after any GPS listener
        // has been stopped.
        if (mGPSLocationListener != null)
        {
            mGPSLocationListener.gpsStop();
        }
        nativeOnDestroy();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        nativeOnStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        nativeOnStop();
    }
    
    @Override
    public void onBackPressed()
    {
        // Back opens the home screen in a new task rather than finishing this activity, so it
        // stays in the background.
        Intent startMain = new Intent( Intent.ACTION_MAIN );
        startMain.addCategory( Intent.CATEGORY_HOME );
        startMain.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( startMain );
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Register accelerometer sensor for the application
        mSensorManager.registerListener( this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL );
        // Register gyroscope sensor for the application
        mSensorManager.registerListener( this, mSensorGyroscope, SensorManager.SENSOR_DELAY_NORMAL );
        // Native code resumes before the GL view; onPause keeps the same order.
        nativeOnResume();
        mGLView.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregister all sensors for the application
        mSensorManager.unregisterListener( this );
        nativeOnPause();
        mGLView.onPause();
    }
    
    @Override
    public void onLowMemory()
    {
        // Native code is told of low memory before the framework handles it.
        nativeOnLowMemory();
        super.onLowMemory();
    }
    
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        nativeOnWindowFocusChanged( hasFocus );
        super.onWindowFocusChanged( hasFocus );
    }

    //
    // BACK KEY HANDLING
    //
    private static boolean lock_back_button = false;
    /**
     * Only stores the flag read by dispatchKeyEvent; being static, it stays set for later activity
     * instances in the same process.
     */
    @SuppressWarnings( "unused" )
    public static void handleBackButton( boolean bBlockBackButton )
    {
        lock_back_button = bBlockBackButton;
    }
    
    //
    // USER INTERACTION EVENTS
    //
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Every key event reaches native here. Locked back keys are sent a second time below.
        sendNativeKeyEvent( event.getKeyCode(), event.getAction(), event.getMetaState() );
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
        {
            if( lock_back_button )
            {
                // if back-button is locked, send it to native again and consume it
                sendNativeKeyEvent( event.getKeyCode(), event.getAction(), event.getMetaState() );
                return true;
            }
        }
        return super.dispatchKeyEvent( event );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        for ( int i = 0; i < event.getPointerCount(); i++ )
        {
            // One native call per pointer, each with the event's masked action: a two-finger move
            // gives two calls with the same action and different ids and coordinates.
            sendNativeMotionEvent( event.getPointerId(i), event.getActionMasked(), event.getX(i), event.getY(i) );
        }
        return super.onTouchEvent( event );
    }
    
    /**
     * Returning true marks these events handled, so the framework's default processing is skipped.
     */
    @Override
    public boolean onGenericMotionEvent( MotionEvent event )
    {
        // Consume all generic motion events
        return true;
    }

    //
    // ORIENTATION CHANGE
    //
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        // Anything other than landscape, including portrait and undefined, is reported as false.
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            sendOrientation( true );
        }
        else
        {
            sendOrientation( false );
        }
        super.onConfigurationChanged(newConfig);
    }

    //
    // FUNCTIONS FOR SHOWING KEYBOARD
    //
    @Override
    public void onGlobalLayout()
    {
        // Compares the decor view's height with the visible display frame; a gap of 128 pixels or
        // more counts as an open soft keyboard. Example: 1920 minus a 1200-pixel frame gives 720,
        // reported visible; 1920 minus 1856 gives 64, reported hidden.
        Window win = getWindow(); 
        Rect localRect = new Rect();
        
        // Get the visible size of the window
        win.getDecorView().getWindowVisibleDisplayFrame( localRect );
        
        // Get the total size of the window
        int heightRoot = win.getDecorView().getHeight(); 
        // Calc the differences
        int heightDiff = heightRoot - localRect.height();
        
        // Evaluate the size and let know the native code with a call
        if ( heightDiff < 128 )
        {
             SetNativeKeyboardVisibilityFlag( false );
        }
        else
        {        
             SetNativeKeyboardVisibilityFlag( true );     
        }
    }
    
    //
    // NATIVE FUNCTIONS
    //
    private native void setGameName( String gameName );
    /**
     * These resolve against libraries loaded by System.loadLibrary, here in onCreate or in
     * LorririaApplication.
     */
    private native void sendRefToNative();
    private native void SetNativeKeyboardVisibilityFlag( boolean paramFlag );
    private native void nativeOnResume();
    private native void nativeOnPause();
    private native void nativeOnDestroy();
    private native void nativeOnStart();
    private native void nativeOnStop();
    private native void nativeOnCreate();
    private native void nativeOnLowMemory();
    private native void nativeOnWindowFocusChanged( boolean hasFocus );
    private native void sendNativeMotionEvent( int pointer_id, int action, float x, float y );
    private native void sendNativeKeyEvent( int key, int action, int metastate );
    private native void sendOrientation( boolean flag );
    private native void nativeOnAccelerometerSensorChanged( float x, float y, float z );
    private native void nativeOnAccuracyChanged( int accuracy );
    private native void nativeOnOrientationSensorChanged( float x, float y, float z );
}
