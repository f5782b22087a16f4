/* Stand-in for the RevMob ad SDK's full-screen ad (see RevMob): the placeholder goes up and down on the activity's UI thread. */
package com.revmob.ads.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

	private final Activity activity;
	private final RevMobAdsListener listener;
	private Dialog ad;

	public RevMobFullscreen(Activity activity, RevMobAdsListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("RevMob", "fullscreen ad shown");
				final Dialog shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				TextView word = new TextView(activity);
				word.setText("AD");
				word.setTextSize(64);
				word.setGravity(Gravity.CENTER);
				word.setTextColor(Color.WHITE);
				word.setBackgroundColor(Color.rgb(0, 80, 200));
				// A tap only closes the placeholder and never calls onRevMobAdClicked, unlike the
				// real SDK, which reports clicks on an ad through that method.
				word.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						shown.dismiss();
					}
				});
				shown.setContentView(word);
				shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onRevMobAdDismiss();
						}
					}
				});
				shown.show();
				ad = shown;
				if (listener != null) {
					listener.onRevMobAdDisplayed();
				}
			}
		});
	}

	public void hide() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (ad != null) {
					ad.dismiss();
				}
			}
		});
	}
}
