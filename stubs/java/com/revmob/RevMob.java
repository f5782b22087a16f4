/*
 * Stand-in for the RevMob ad SDK (an ad service, not rebuilt here), with the members that the app
 * calls. Its ads are a placeholder: a full-screen dialog of one colour with a word on it, which the
 * user closes with a tap or the back key.
 */
package com.revmob;

import android.app.Activity;
import android.util.Log;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	private static final String TAG = "RevMob";

	private RevMob(String appId) {
		Log.i(TAG, "session started for app " + appId);
	}

	public static RevMob start(Activity activity, String appId) {
		return new RevMob(appId);
	}

	/** Every ad here is the placeholder, so the mode changes nothing. */
	public void setTestingMode(RevMobTestingMode mode) {
	}

	/** Shows an ad at once. */
	public void showFullscreen(Activity activity) {
		Log.i(TAG, "showFullscreen");
		new RevMobFullscreen(activity, null).show();
	}

	/** The ad loads on a thread of its own, then the listener hears onRevMobAdReceived. */
	public RevMobFullscreen createFullscreen(Activity activity, String placementId, final RevMobAdsListener listener) {
		Log.i(TAG, "createFullscreen " + placementId);
		RevMobFullscreen ad = new RevMobFullscreen(activity, listener);
		new Thread(new Runnable() {
			public void run() {
				listener.onRevMobAdReceived();
			}
		}).start();
		return ad;
	}
}
