/*
 * Checks GreeDelegate once HelloJni has logged in. Each test first starts the activity, logs in,
 * waits until the activity reports the login, and then takes the delegate from it. Dashboard calls
 * are checked through the lines they leave under the "GREE" log tag. Data queries are made from a
 * separate thread with a time limit, because these calls block. The expected user 1001 and friends
 * 1003 and 1002 are the values these tests rely on after login.
 */
package com.lorriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreeDelegateTest {

	private HelloJni activity;
	private GreeDelegate gree;

	/** Calls as the engine does: from a thread of its own, where the call blocks. */
	private static <T> T fromEngine(Supplier<T> call) throws Exception {
		// supplyAsync runs the call on a thread other than the test's own. get gives up with a
		// TimeoutException after 10 seconds, so a blocked call fails the test instead of hanging
		// it.
		return CompletableFuture.supplyAsync(call).get(10, TimeUnit.SECONDS);
	}

	private boolean isGreeLogged() {
		// isGreeLogged is private on the activity, so it is reached by reflection and its boxed
		// result is unboxed here.
		return (Boolean) Engine.invokePrivate(activity, "isGreeLogged");
	}

	@Before
	public void login() throws Exception {
		activity = Robolectric.buildActivity(HelloJni.class).setup().get();
		activity.GreeLogin("gree-app", "key", "secret");
		// Login finishes asynchronously, so the test polls until the activity reports it before
		// taking the delegate.
		Engine.await(this::isGreeLogged);
		gree = (GreeDelegate) activity.dGreeDelegate;
	}

	@Test
	public void loginGivesTheLocalUserAndLogoutEndsIt() throws Exception {
		assertEquals("1001", gree.getGreeUserId());
		activity.GreeLogout();
		// Logout also completes asynchronously; the user id going back to null marks the end of
		// it.
		Engine.await(() -> gree.getGreeUserId() == null);
		assertTrue(!isGreeLogged());
	}

	@Test
	public void dashboardsOpenWithAppUserAndLeaderboard() {
		gree.showGreeDashboard();
		gree.showGreeTrophies();
		gree.showGreeLeaderBoards();
		// Re-initialising with another app id before the leaderboard is opened is why page 3
		// carries other-app, while pages 4 and 2, opened earlier, carry gree-app.
		gree.initilize("other-app", "key", "secret");
		gree.showGreeLeaderBoard("100", 0);
		assertTrue(Engine.logged("GREE", "Dashboard main"));
		assertTrue(Engine.logged("GREE", "Dashboard page 4 {app_id=gree-app, user_id=1001}"));
		assertTrue(Engine.logged("GREE", "Dashboard page 2 {app_id=gree-app, user_id=1001}"));
		assertTrue(Engine.logged("GREE", "Dashboard page 3 {app_id=other-app, leaderboard_id=100, user_id=1001}"));
	}

	@Test
	public void friendsAndUsers() throws Exception {
		assertEquals(2, (int) fromEngine(gree::getFriendCount));
		assertArrayEquals(new Object[] { "1003", "1002" }, fromEngine(gree::getFriends));
		assertEquals("1002", fromEngine(() -> gree.getFriendID(1)));
		// Index 2 is past the two friends, and the delegate answers with an empty string rather
		// than null or an exception.
		assertEquals("", fromEngine(() -> gree.getFriendID(2)));
		GreeDelegate.UserDetails pingu = (GreeDelegate.UserDetails) fromEngine(() -> gree.getUserInfo("1002"));
		assertEquals("Pingu", pingu.name);
		assertEquals("US", pingu.nationality);
		GreeDelegate.GreeImage image = (GreeDelegate.GreeImage) fromEngine(() -> gree.getPlayerImage("1003"));
		assertEquals(1, image.format);
		// The test expects format 1 to hold four bytes per pixel, so for example a 64 by 64 image
		// must carry 16384 bytes.
		assertEquals(image.w * image.h * 4, image.data.length);

		GreeDelegate.UserDetails unknown = (GreeDelegate.UserDetails) fromEngine(() -> gree.getUserInfo("9999"));
		assertNull(unknown.name);
		// An unknown user still yields a UserDetails, only with a null name, while an unknown
		// image yields the integer 0 rather than null.
		assertEquals(0, fromEngine(() -> gree.getPlayerImage("9999")));
	}

	@Test
	public void leaderboardsAndScores() throws Exception {
		// getLeaderBoards is private, so it is called by reflection, but still from the separate
		// thread like the other queries.
		Object[] list = fromEngine(() -> (Object[]) Engine.invokePrivate(gree, "getLeaderBoards"));
		assertEquals("Most fish", ((GreeDelegate.LeaderboardInfo) list[1]).name);
		assertEquals(0, (int) fromEngine(() -> gree.getScoresCount("101", 2)));
		fromEngine(() -> {
			gree.addScore("101", 500);
			return null;
		});
		// The addScore between the two counts must raise leaderboard 101 in range 2 from no scores
		// to one.
		assertEquals(1, (int) fromEngine(() -> gree.getScoresCount("101", 2)));
		GreeDelegate.ScoreInfo best = (GreeDelegate.ScoreInfo) fromEngine(() -> gree.getScoreByRange(2, "101", 1, 10))[0];
		assertEquals("1001", best.userId);
		assertEquals(1, best.rank);
		assertEquals(500, best.value);
		assertEquals("500", best.strValue);
		// Of the two users asked for, only 1001 has a score, so a single entry comes back.
		assertEquals(1, fromEngine(() -> gree.getScoreByUser("101", 2, new String[] { "1002", "1001" })).length);
		// An unknown leaderboard id gives -1, which keeps it apart from an empty board's 0.
		assertEquals(-1, (int) fromEngine(() -> gree.getScoresCount("999", 2)));
	}

	@Test
	public void trophiesIconsAndUnlock() throws Exception {
		ArrayList<GreeDelegate.TrophyInfo> trophies = fromEngine(gree::GetTrophies);
		assertEquals(3, trophies.size());
		GreeDelegate.TrophyInfo hidden = (GreeDelegate.TrophyInfo) fromEngine(() -> gree.GetTrophyInfo("202"));
		assertEquals("Hidden cave", hidden.name);
		assertEquals(50, hidden.points);
		assertTrue(hidden.hidden);
		assertTrue(fromEngine(() -> gree.getTrophyIcon("200")) instanceof GreeDelegate.GreeImage);
		// An unknown trophy id gives null here, unlike getPlayerImage, which gives 0.
		assertNull(fromEngine(() -> gree.getTrophyIcon("999")));
		gree.unlock("201");
		// The unlock is not reflected at once, so the test polls GetTrophyInfo until the unlocked
		// flag is set.
		Engine.await(() -> ((GreeDelegate.TrophyInfo) gree.GetTrophyInfo("201")).unlocked);
	}
}
