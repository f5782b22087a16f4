/*
 * Checks the ScoreLoop delegate that HelloJni creates. Logging in with the terms required shows a
 * dialog whose answer decides the login, while login(false) logs in without any dialog being
 * answered. The logged-in player's id, details and icon are then read back.
 */
package com.lorriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreLoopTest {

	private static void answerTerms(int button) {
		// The terms dialog is shown through the main looper, so the looper is idled before the
		// latest dialog is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		Engine.click(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	@Test
	public void loginNeedsTheTermsAndThePlayerIsGiven() throws Exception {
		ScoreLoop scoreloop = (ScoreLoop) Robolectric.buildActivity(HelloJni.class).setup().get().dScoreLoopDelegate;
		scoreloop.init("game-secret", "game-id");
		scoreloop.login(true);
		// Declining the terms leaves the player logged out.
		answerTerms(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(scoreloop.isLogged());
		scoreloop.login(true);
		answerTerms(DialogInterface.BUTTON_POSITIVE);
		assertTrue(scoreloop.isLogged());
		scoreloop.logout();
		assertFalse(scoreloop.isLogged());
		// login(false) succeeds without any dialog being answered.
		scoreloop.login(false);
		assertTrue(scoreloop.isLogged());

		assertEquals("b3c1f0de-7a21-4c55-9d1e-2f0e5a6b7c81", scoreloop.getActiveUserId());
		Object[] details = new Object[2];
		// getDetails fills the array it is given, with the name at index 0 and the user id at
		// index 1.
		scoreloop.getDetails(details);
		assertArrayEquals(new Object[] { "Lorri", "b3c1f0de-7a21-4c55-9d1e-2f0e5a6b7c81" }, details);

		assertTrue(scoreloop.getIcon() instanceof Bitmap);
		// The icon is read from the file behind the current user's image URL. Moving that file
		// away must make getIcon return null, and the finally block moves it back.
		File image = new File(new URL(Session.getCurrentSession().getUser().getImageUrl()).toURI());
		File away = new File(image.getPath() + ".away");
		assertTrue(image.renameTo(away));
		try {
			assertNull(scoreloop.getIcon());
		} finally {
			away.renameTo(image);
		}
	}
}
