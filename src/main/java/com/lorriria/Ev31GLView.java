package com.lorriria;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//
// GL view of the lorriria application; the native engine renders into it
//
public class Ev31GLView extends GLSurfaceView
{
    public Ev31GLView( Context context )
    {
        super( context );
    }
    
    /**
     * Creates the GL context and starts the render thread, which hands each surface event and
     * frame to native code.
     */
    public void startEv31()
    {
        setEGLContextClientVersion( 2 );
        setRenderer( new Renderer()
        {
            public void onSurfaceCreated( GL10 gl, EGLConfig config )
            {
                nativeOnSurfaceCreated();
            }
            
            public void onSurfaceChanged( GL10 gl, int width, int height )
            {
                nativeOnSurfaceChanged( width, height );
            }
            
            public void onDrawFrame( GL10 gl )
            {
                nativeOnDrawFrame();
            }
        } );
    }
    
    //
    // NATIVE FUNCTIONS
    //
    private native void nativeOnSurfaceCreated();
    private native void nativeOnSurfaceChanged( int width, int height );
    private native void nativeOnDrawFrame();
}
