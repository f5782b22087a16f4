/*
 * Drives HelloJni through Robolectric and checks what it passes to the engine, read back from the
 * log through Engine, along with the dialogs, intents and files it handles. Each test starts from
 * a fully set-up activity. Dialog buttons are clicked through Engine.click, which idles the main
 * looper so the click handlers have run before anything is checked.
 */
package com.lorriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelloJniTest {

	private ActivityController<HelloJni> controller;
	private HelloJni activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(HelloJni.class).setup();
		activity = controller.get();
	}

	@Test
	public void startMakesTheDelegatesAndLoadsTheEngineAndItsModule() {
		assertEquals(Arrays.asList("HelloJni.getARMv7() = 1", "HelloJni.getVFPv3() = 2", "HelloJni.getNEON() = 4"),
				Engine.calls("HelloJni.get"));
		// The three feature values reported at start, 1, 2 and 4, each take their own bit and
		// together make 7.
		assertEquals(7, activity.g_cpuFeatures);
		assertEquals(Collections.singletonList("HelloJni.setGameName(com.lorriria)"), Engine.calls("HelloJni.setGameName"));
		assertTrue(activity.dInAppBillingDelegate instanceof InAppBillingV3);
		assertTrue(activity.dChartBoostDelegate instanceof ChartBoostImpl);
		assertTrue(activity.dDownloaderDelegate instanceof Downloader);
		assertTrue(activity.dNookShopManager instanceof NookShopManager);
		assertTrue(activity.dScoreLoopDelegate instanceof ScoreLoop);
		// The exit dialog exists from start-up but must not be showing yet.
		assertFalse(activity.alertDialog.isShowing());
	}

	@Test
	public void exitDialogYesExitsNoAndCloseJustClose() {
		activity.showExitDialog();
		assertTrue(activity.isDialogShown && activity.alertDialog.isShowing());
		Engine.click(activity.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		// The negative button dismisses the dialog and clears isDialogShown without reaching
		// exitApplication; only the positive button leads to exitApplication(false).
		assertFalse(activity.isDialogShown || activity.alertDialog.isShowing());
		activity.showExitDialog();
		Engine.click(activity.alertDialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isDialogShown);
		assertEquals(Collections.singletonList("HelloJni.exitApplication(false)"), Engine.calls("HelloJni.exit"));

		activity.closeExitDialog();
		// Closing when the dialog has already been dismissed is expected to log under the empty
		// tag rather than fail.
		assertTrue(Engine.logged("", "dialog has been closed"));
		activity.showExitDialog();
		activity.closeExitDialog();
		assertFalse(activity.alertDialog.isShowing());
		// A single ignoreFocusGained is expected across all the shows, clicks and closes in this
		// test.
		assertEquals(Collections.singletonList("HelloJni.ignoreFocusGained()"), Engine.calls("HelloJni.ignore"));
	}

	@Test
	public void assertDialogOkIgnoreAndCancelTellTheEngine() {
		activity.showAssertDialog("assert", "index out of range");
		Engine.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		activity.showAssertDialog("assert", "index out of range");
		Engine.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		activity.showAssertDialog("assert", "index out of range");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button gives result 2 and the negative button gives 1, and cancelling the
		// dialog is reported like the negative button, also 1.
		assertEquals(Arrays.asList("HelloJni.dialogResult(2)", "HelloJni.dialogResult(1)", "HelloJni.dialogResult(1)"),
				Engine.calls("HelloJni.dialog"));
	}

	@Test
	public void expansionFileIsFoundOnlyWhenPresent() throws Exception {
		// The file is placed at Android/obb/<package>/main.<version>.<package>.obb on external
		// storage, here with version 1 and package com.lorriria.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.lorriria");
		File main = new File(folder, "main.1.com.lorriria.obb");
		assertTrue(folder.mkdirs() && main.createNewFile());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage reported as removed, the existing file must be ignored.
		assertNull(activity.getAPKExpansionFiles());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(main.getPath(), activity.getAPKExpansionFiles());
		assertTrue(main.delete());
		// Null is expected both after the file is deleted and after the folder is deleted, so a
		// missing folder must not cause a failure.
		assertNull(activity.getAPKExpansionFiles());
		assertTrue(folder.delete());
		assertNull(activity.getAPKExpansionFiles());
	}

	@Test
	public void urlConsoleResumeAndDestroy() {
		activity.OpenURL("https://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		activity.javaConsoleThread();
		assertEquals(Collections.singletonList("HelloJni.consoleThread() = true"), Engine.calls("HelloJni.console"));
		// The log is cleared so that the resume line checked next can only come from this pause
		// and resume.
		ShadowLog.clear();
		controller.pause().resume();
		assertTrue(Engine.logged("Lorriria Social System", "ChartBoostImpl::onResume"));
		// Pausing and stopping first means destroy follows the normal lifecycle order.
		controller.pause().stop();
		// As the framework checks after onDestroy: the activity called through to super.
		ReflectionHelpers.setField(activity, "mCalled", false);
		controller.destroy();
		assertTrue(ReflectionHelpers.<Boolean>getField(activity, "mCalled"));
	}

	@Test
	public void whilePausedAnEglErrorInTheLogExitsTheGame() {
		controller.pause();
		// Waits for the "lines skipped" entry under the empty tag, which pausing is expected to
		// bring about, before the EGL error is written, so the error enters the log only after
		// that point.
		Engine.await(() -> ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.startsWith("lines skipped")));
		Log.e("EGL", "eglSwapBuffers failed: error 300d (EGL_BAD_SURFACE)");
		// The eglSwapBuffers failure logged while paused must lead to exactly one exitApplication
		// call.
		Engine.await(() -> Engine.calls("HelloJni.exitApplication").size() == 1);
		controller.resume();
	}
}
