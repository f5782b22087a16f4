/* Stand-in for the GREE SDK's dashboard (see GreePlatform): logs the page asked for and its parameters. */
package net.gree.asdk.api.ui;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Dashboard {

	public static void launch(Context context) {
		Log.i("GREE", "Dashboard main");
	}

	public static void launch(Context context, int type, Map<String, Object> params) {
		Log.i("GREE", "Dashboard page " + type + " " + params);
	}
}
