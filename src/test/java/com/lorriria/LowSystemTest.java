/*
 * Checks the static LowSystem calls while LorririaActivity runs: the language code, opening a
 * link, and two kinds of dialog whose buttons are reported back to the engine.
 */
package com.lorriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LowSystemTest {

	private LorririaActivity activity;

	@Before
	public void start() {
		activity = LorririaActivityTest.launch().setup().get();
		// Clearing drops the start-up engine calls, so only the feedback calls made by the test
		// are counted.
		ShadowLog.clear();
	}

	/**
	 * Always acts on the most recently shown dialog.
	 */
	private static void click(int button) {
		Engine.click(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	@Test
	public void languageAndUrl() {
		Locale.setDefault(Locale.GERMANY);
		// Locale.GERMANY gives the two-letter language code "de".
		assertEquals("de", LowSystem.getLanguage());
		LowSystem.OpenURL("https://example.com/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/help"), view.getData());
	}

	@Test
	public void logAssertButtonsTellTheEngineContinueIgnoreExit() {
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE }) {
			LowSystem.ShowLogAssert("render", "texture missing");
			click(button);
		}
		// The positive, neutral and negative buttons map to 1, 2 and 3.
		assertEquals(Arrays.asList("LowSystem.LogAssertButtonFeedback(1)", "LowSystem.LogAssertButtonFeedback(2)",
				"LowSystem.LogAssertButtonFeedback(3)"), Engine.calls("LowSystem."));
	}

	@Test
	public void messageBoxTellsThePromptOrTheInfoBox() {
		LowSystem.ShowMobileMessageBox("Save progress?", "Save", "Cancel", "OK");
		click(DialogInterface.BUTTON_POSITIVE);
		LowSystem.ShowMobileMessageBox("Save progress?", "Save", "Cancel", "OK");
		click(DialogInterface.BUTTON_NEGATIVE);
		// Passing CANCELButtonNoExist as the cancel label turns the dialog into an info box: the
		// negative button is hidden and the answer goes to the info-box feedback.
		LowSystem.ShowMobileMessageBox("Saved.", "Save", "CANCELButtonNoExist", "OK");
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.getVisibility());
		click(DialogInterface.BUTTON_POSITIVE);
		// In the prompt the positive button gives 1 and the negative gives 0; the info box's
		// positive button gives 1.
		assertEquals(Arrays.asList("LowSystem.MobilePromptButtonFeedback(1)", "LowSystem.MobilePromptButtonFeedback(0)",
				"LowSystem.MobileInfoBoxButtonFeedback(1)"), Engine.calls("LowSystem."));
	}
}
