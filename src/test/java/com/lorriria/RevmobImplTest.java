/*
 * Checks the static ad state of RevmobImpl: refusal before init, caching and then showing a
 * fullscreen ad, and hiding and blocking ads with disable until enable. The state is static, so
 * each test resets it before launching LorririaActivity and clearing the log. Ads appear
 * asynchronously, so the tests poll until a dialog shows.
 */
package com.lorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RevmobImplTest {

	private static final String TAG = "Lorriria Social System";

	@Before
	public void start() {
		RevmobImpl.rm_status = RevmobImpl.RM_STATUS.NONE;
		RevmobImpl.rm_fs_download_status = RevmobImpl.AD_STATUS.NONE;
		RevmobImpl.rm_fs_ad = null;
		RevmobImpl.m_act = 1;
		LorririaActivityTest.launch().setup();
		ShadowLog.clear();
	}

	private static Dialog awaitAd() {
		// Engine.await idles the main looper on each try, so the dialog gets a chance to be shown
		// between checks.
		Engine.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void beforeInitAdsAreOnlyRefusedAndDisableHidesNothing() throws Exception {
		// Calling disable before init must not crash any thread: for half a second the default
		// handler collects uncaught exceptions, and afterwards the previous handler is put back.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			RevmobImpl.disable();
			Thread.sleep(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(Collections.emptyList(), crashes);
		RevmobImpl.cache("menu");
		RevmobImpl.showModal("menu");
		// Both cache and showModal log the refusal once each, and neither loads an ad nor shows a
		// dialog.
		assertEquals(2, ShadowLog.getLogsForTag(TAG).stream()
				.filter(item -> item.msg.equals("RevMob is not yet initialized!")).count());
		assertNull(RevmobImpl.rm_fs_ad);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cachedAdShowsAndDisableHidesIt() {
		RevmobImpl.init("revmob-app");
		RevmobImpl.cache("menu");
		// Caching completes on its own, so the test waits until an ad object exists and its
		// download status has moved off NONE.
		Engine.await(() -> RevmobImpl.rm_fs_ad != null && RevmobImpl.rm_fs_download_status != RevmobImpl.AD_STATUS.NONE);
		RevmobImpl.showModal("menu");
		Dialog ad = awaitAd();
		assertTrue(Engine.logged("RevMob", "fullscreen ad shown"));
		// A cached ad is shown directly, without the showFullscreen request.
		assertFalse(Engine.logged("RevMob", "showFullscreen"));

		RevmobImpl.disable();
		Engine.await(() -> !ad.isShowing());
		RevmobImpl.showModal("menu");
		// While ads are disabled, showModal shows nothing new, so the latest dialog is still the
		// hidden one.
		assertTrue(ShadowDialog.getLatestDialog() == ad);

		RevmobImpl.enable();
		RevmobImpl.showModal("menu");
		// After enable, a new dialog appears instead of the old one.
		assertTrue(awaitAd() != ad);
	}

	@Test
	public void withoutCacheShowModalAsksRevMob() {
		RevmobImpl.init("revmob-app");
		RevmobImpl.showModal("menu");
		awaitAd();
		// With nothing cached, showModal goes through showFullscreen.
		assertTrue(Engine.logged("RevMob", "showFullscreen"));
	}

	@Test
	public void trackedEventsReachTheEngineLastPairFirst() {
		RevmobImpl.trackEvent("level_up");
		RevmobImpl.trackEvent("shop", new String[] { "item", "price" }, new String[] { "sword", "10" });
		// The map pairs are sent from the last index down, each with its index: price at 1 first,
		// then item at 0.
		assertEquals(Arrays.asList("RevmobImpl.socialTrackEvent(level_up)",
				"RevmobImpl.socialTrackEventMap(shop, price, 10, 1)", "RevmobImpl.socialTrackEventMap(shop, item, sword, 0)"),
				Engine.calls("RevmobImpl."));
		RevmobImpl.toastOnUiThread("Saved");
		// The toast is posted to the UI thread, so the test keeps idling the looper until it
		// shows.
		Engine.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
	}
}
