/*
 * Each test builds an activity with setup, which runs it through create, start and resume to
 * visible, and prints it. moreGames follows the launcher's more-games call to the intent it fires,
 * starts that page from the intent and prints the URL its WebView last loaded.
 */
package com.lorriria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts each activity under Robolectric and prints what the engine stand-in received
 * (README: mvn -q test -Dtest=Start#launcher, Start#helloJni, Start#moreGames).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@After
	public void printEngineCalls() {
		for (String call : Engine.calls("")) {
			System.out.println("engine <- " + call);
		}
	}

	@Test
	public void launcher() {
		System.out.println("started " + LorririaActivityTest.launch().setup().get());
	}

	@Test
	public void helloJni() {
		System.out.println("started " + Robolectric.buildActivity(HelloJni.class).setup().get());
	}

	@Test
	public void moreGames() {
		LorririaActivity activity = LorririaActivityTest.launch().setup().get();
		NookShopManager.ShowMoreGamesWebView();
		// This is null unless the call above started an activity from this launcher, and the page
		// built next would then get no intent from it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		NookMoreGamesActivity page = Robolectric.buildActivity(NookMoreGamesActivity.class, intent).setup().get();
		// The cast holds only while the page's first content view is its WebView.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("started " + page + " showing " + shadowOf(web).getLastLoadedUrl());
	}
}
