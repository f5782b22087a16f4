/*
 * Only holds the activity and handler passed to its constructor, in package-visible fields.
 */
package com.lorriria;

import android.app.Activity;
import android.os.Handler;

class Downloader
{
	Activity     activity;
	Handler      handler;
	
	public Downloader( Activity _activity, Handler _handler ) { activity = _activity; handler = _handler; }
}
