/* Stand-in for the RevMob ad SDK's listener (see RevMob). */
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobAdClicked();

	void onRevMobAdDismiss();

	void onRevMobAdDisplayed();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdReceived();
}
