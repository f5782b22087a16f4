/*
 * Shows a full-screen WebView with JavaScript enabled and a JavaScriptInterface exposed to page
 * scripts as "Android". The WebView loads a fixed page. A static reference to the latest instance
 * lets close() finish it from elsewhere, as NookShopManager does.
 */
package com.lorriria;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class NookMoreGamesActivity extends Activity
{
	
	private static NookMoreGamesActivity m_instance = null;
	
	private WebView webView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		m_instance = this;
		
		webView = new WebView(this);
		// These 200-pixel-high params are replaced by the MATCH_PARENT params passed to
		// addContentView.
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200));
		    		
		// onCreate already runs on the UI thread, so this runnable executes at once.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				
		        webView.getSettings().setJavaScriptEnabled(true);	       
		        
				webView.addJavascriptInterface(new JavaScriptInterface(m_instance),"Android");
		        webView.loadUrl("https://moregames.example/nook/gmg.php?go=pingwiny");
		          
		        m_instance.addContentView(webView, layoutParams);            
			}
		});
    }
	
	/**
	 * Finishes the last instance stored by onCreate, or does nothing if none was ever created.
	 */
	public static void close()
	{
		if(m_instance != null)
		{
			m_instance.finish();
		}
	}
}
