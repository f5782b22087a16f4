/* Stand-in for the GREE SDK's leaderboards (see GreePlatform); a board keeps each user's best score. */
package net.gree.asdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {

	public interface LeaderboardListener extends GreePlatform.RequestListener {
		void onSuccess(int startIndex, int totalResults, Leaderboard[] entry);
	}

	public interface SuccessListener extends GreePlatform.RequestListener {
		void onSuccess();
	}

	public interface ScoreListener extends GreePlatform.RequestListener {
		void onSuccess(Score[] entries);
	}

	public static class Score {
		private final String id;
		private final long rank;
		private final long score;

		Score(String id, long rank, long score) {
			this.id = id;
			this.rank = rank;
			this.score = score;
		}

		public String getId() {
			return id;
		}

		public long getRank() {
			return rank;
		}

		public long getScore() {
			return score;
		}

		public String getScoreAsString() {
			return Long.toString(score);
		}
	}

	private final String id;
	private final String name;
	private final Map<String, Long> scores = new HashMap<String, Long>();

	Leaderboard(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The board with this id, or null once the listener has heard that there is none. */
	private static Leaderboard find(String id, GreePlatform.RequestListener listener) {
		for (Leaderboard board : GreePlatform.leaderboards) {
			if (board.id.equals(id)) {
				return board;
			}
		}
		listener.onFailure(404, null, "unknown leaderboard " + id);
		return null;
	}

	public static void loadLeaderboards(final int startIndex, final int count, final LeaderboardListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				List<Leaderboard> page = GreePlatform.page(GreePlatform.leaderboards, startIndex, count);
				listener.onSuccess(startIndex, GreePlatform.leaderboards.size(), page.toArray(new Leaderboard[0]));
			}
		});
	}

	/** Keeps the local user's score on the board when it beats the one kept before. */
	public static void createScore(final String id, final long score, final SuccessListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				Leaderboard board = find(id, listener);
				if (board == null) {
					return;
				}
				synchronized (board.scores) {
					Long best = board.scores.get(GreePlatform.localUser.getId());
					if (best == null || best < score) {
						board.scores.put(GreePlatform.localUser.getId(), score);
					}
				}
				listener.onSuccess();
			}
		});
	}

	/** The board's scores, highest first and ranked from 1, from startIndex (counted from 1). */
	public static void getScore(final String id, int selector, int period, final int startIndex, final int count,
			final ScoreListener listener) {
		// The selector and period arguments are ignored in this stub, so every score on the board
		// is ranked together, whereas the GREE SDK filters the scores by them.
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				Leaderboard board = find(id, listener);
				if (board == null) {
					return;
				}
				List<Map.Entry<String, Long>> ranked;
				synchronized (board.scores) {
					ranked = new ArrayList<Map.Entry<String, Long>>(board.scores.entrySet());
				}
				Collections.sort(ranked, Map.Entry.<String, Long>comparingByValue().reversed());
				List<Score> all = new ArrayList<Score>();
				for (Map.Entry<String, Long> e : ranked) {
					all.add(new Score(e.getKey(), all.size() + 1, e.getValue()));
				}
				listener.onSuccess(GreePlatform.page(all, startIndex, count).toArray(new Score[0]));
			}
		});
	}
}
