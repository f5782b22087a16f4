/*
 * Loads the lorriria native library once per process at startup and hands this application object
 * to native code.
 */
package com.lorriria;

import android.app.Application;

public class LorririaApplication extends Application
{
    @Override 
    public void onCreate()
    {
        super.onCreate();
        System.loadLibrary("lorriria");
        sendRefToNative();
    }
    
    private native void sendRefToNative();
}
