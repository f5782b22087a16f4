/*
 * Checks that NookShopManager opens the more-games page in NookMoreGamesActivity with scripting
 * and its bridge enabled and then closes it, and that hiding the page before any manager exists
 * only logs a warning.
 */
package com.lorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NookShopManagerTest {

	@Test
	public void moreGamesPageOpensWithItsBridgeAndCloses() {
		LorririaActivity activity = LorririaActivityTest.launch().setup().get();
		NookShopManager.ShowMoreGamesWebView();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NookMoreGamesActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds the page activity from
		// that intent itself.
		NookMoreGamesActivity page = Robolectric.buildActivity(NookMoreGamesActivity.class, intent).setup().get();
		// The web view is expected as the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://moregames.example/nook/gmg.php?go=pingwiny", shadow.getLastLoadedUrl());
		assertTrue(shadow.getJavascriptInterface("Android") instanceof JavaScriptInterface);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		NookShopManager.HideMoreGamesWebView();
		// Hiding the page finishes its activity.
		assertTrue(page.isFinishing());
	}

	@Test
	public void hidingBeforeAnyManagerOnlyWarns() throws Exception {
		Field instance = NookShopManager.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		// s_instance is private and static, so reflection clears it to reach the case where no
		// manager has been made.
		instance.set(null, null);
		NookShopManager.HideMoreGamesWebView();
		assertTrue(Engine.logged("Lorriria Social System", "Warning !! NookShopManager not initialized! "));
	}
}
