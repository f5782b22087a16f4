/* Stand-in for the GREE SDK's achievements (see GreePlatform). */
package net.gree.asdk.api;

import android.graphics.Color;

import java.util.List;

public class Achievement {

	public interface AchievementListUpdateListener extends GreePlatform.RequestListener {
		void onSuccess(int startIndex, int totalResults, Achievement[] requestedElements);
	}

	public interface AchievementChangeListener extends GreePlatform.RequestListener {
		void onSuccess();
	}

	private final String id;
	private final String name;
	private final int points;
	private final boolean secret;
	private volatile boolean unlocked;

	Achievement(String id, String name, int points, boolean secret) {
		this.id = id;
		this.name = name;
		this.points = points;
		this.secret = secret;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return points;
	}

	public boolean isSecret() {
		return secret;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public static void loadAchievements(final int startIndex, final int count,
			final AchievementListUpdateListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				List<Achievement> page = GreePlatform.page(GreePlatform.achievements, startIndex, count);
				listener.onSuccess(startIndex, GreePlatform.achievements.size(), page.toArray(new Achievement[0]));
			}
		});
	}

	public void loadIcon(final IconDownloadListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				// Every achievement gets the same 16-by-16 yellow placeholder here, where the GREE
				// SDK downloads the achievement's own icon.
				listener.onSuccess(GreePlatform.placeholder(Color.YELLOW));
			}
		});
	}

	public void unlock(final AchievementChangeListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				unlocked = true;
				listener.onSuccess();
			}
		});
	}
}
