/*
 * Wraps the GREE platform SDK behind synchronous calls. Most public methods start an asynchronous
 * SDK request, block the calling thread until its listener reports success or failure, and return
 * small holder objects or arrays of them. Each blocking method builds its own lock and condition
 * and takes the lock before the request. It then waits on the condition, while the listener takes
 * the same lock, stores results and signals. On failure the listener only logs and signals, so the
 * caller gets the holder's starting values. Bitmaps from the SDK become raw pixel buffers through
 * BitmapToImage, and the dashboard methods launch SDK screens and return at once.
 */
package com.lorriria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.gree.asdk.api.Achievement;
import net.gree.asdk.api.GreePlatform;
import net.gree.asdk.api.GreeUser;
import net.gree.asdk.api.IconDownloadListener;
import net.gree.asdk.api.Leaderboard;
import net.gree.asdk.api.ui.Dashboard;

import org.apache.http.HeaderIterator;

class GreeDelegate {
	/**
	 * Raw pixel image. w and h are in pixels. format is set by BitmapToImage to 1 for ARGB_8888 or
	 * 5 for RGB_565, and stays 0 for a null bitmap. data holds the packed pixel bytes.
	 */
	public class GreeImage {
		public int w = 0;
		public int h = 0;
		public int format = 0;
		public byte[] data;
	}

	public class LeaderboardInfo {
		public String id;
		public String name;
	}

	/**
	 * One leaderboard entry. userId comes from the score's getId, rank and value are the numeric
	 * fields, and strValue is the SDK's formatted score text.
	 */
	public class ScoreInfo {
		public String userId;
		public long rank;
		public long value;
		public String strValue;
	}

	public class TrophyInfo {
		public String id;
		public String name;
		public int points;
		public boolean hidden;
		public boolean unlocked;
	}

	/**
	 * Both fields stay null when the user lookup fails.
	 */
	public class UserDetails {
		String name;
		String nationality;
	}

	private String appID;
	
	// main activity
	private Activity nativeActivity;

	/**
	 * The activity is what the dashboard screens are launched from. The app id is sent as app_id
	 * by the trophy and leaderboard screens.
	 */
	public GreeDelegate(Activity currentActivity, String appid) {
		nativeActivity = currentActivity;
		appID=appid;
	}

	/**
	 * Copies the bitmap into ARGB_8888 form first, so the config check below picks 4 bytes per
	 * pixel. For example, a 48x48 thumbnail yields a 48*48*4 = 9216 byte array. A null bitmap
	 * gives an image with zero size, format 0 and null data.
	 */
	public GreeImage BitmapToImage(Bitmap bb) {
		GreeImage im = new GreeImage();
		if (bb != null) {
			Bitmap b = bb.copy(Bitmap.Config.ARGB_8888, false);
			im.w = b.getWidth();
			im.h = b.getHeight();
			Bitmap.Config cf = b.getConfig();
			int bpp = 4;
			if (cf == Bitmap.Config.ARGB_8888) {
				im.format = 1;
				bpp = 4;
			} else if (cf == Bitmap.Config.RGB_565) {
				im.format = 5;
				bpp = 2;
			}
			// The buffer must hold the copied bitmap's full pixel data, or copyPixelsToBuffer
			// cannot fill it, which is why bpp follows the config.
			ByteBuffer byteBuffer = ByteBuffer.allocate(im.w * im.h * bpp);
			b.copyPixelsToBuffer(byteBuffer);
			im.data = byteBuffer.array();
		} else {
			Log.e("GREE", "empty image " + im.w + " " + im.h);
		}
		return im;
	}

	public void initilize(String appID, String key, String secret) {

		// Replaces the app id given to the constructor; later dashboard calls send this value as
		// app_id.
		this.appID = appID;

	}

	public void showGreeDashboard() {
		Dashboard.launch(nativeActivity);
	}

	public void showGreeTrophies() {
		// The parameters name the app and the local user; which screen opens is chosen by the
		// numeric code passed to launch.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("app_id", appID);
		params.put("user_id", GreePlatform.getLocalUserId());
		Dashboard.launch(nativeActivity, 4, params);
	}

	public void showGreeLeaderBoards() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("app_id", appID);
		params.put("user_id", GreePlatform.getLocalUserId());
		Dashboard.launch(nativeActivity, 2, params);
	}

	public void showGreeLeaderBoard(String id, int timescope) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("app_id", appID);
		params.put("user_id", GreePlatform.getLocalUserId());
		// Adds leaderboard_id to the same app and user parameters, so the screen is given one
		// board.
		params.put("leaderboard_id", id);
		Dashboard.launch(nativeActivity, 3,
				params);
	}

	// GreeUser
	public String getGreeUserId() {
		return GreePlatform.getLocalUserId();
	}

	/**
	 * Returns the total the SDK reports in its reply, not the length of the returned array; it
	 * stays 0 if the request fails.
	 */
	public int getFriendCount() {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final AtomicInteger result = new AtomicInteger(0);
		// The lock is held from before the request until await releases it, so the listener cannot
		// signal before this thread is waiting. A signal sent earlier would be lost and the wait
		// would not end. Every blocking method below follows the same order.
		lock.lock();
		GreePlatform.getLocalUser().loadFriends(0, 4095,
				new GreeUser.GreeUserListener() {
					@Override
					public void onSuccess(int startIndex, int totalResults,
							GreeUser[] entry) {
						lock.lock();
						// The AtomicInteger is written on the listener's thread and read here only
						// after await returns.
						result.set(totalResults);
						requestFinished.signal();
						lock.unlock();
					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "getFriendCount failure " + body);
						requestFinished.signal();
						lock.unlock();
					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return result.get();
	}

	/**
	 * Returns the ids of the friends in the reply, in the SDK's order, or an empty array on
	 * failure.
	 */
	public Object[] getFriends() {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<String> result = new ArrayList<String>();
		lock.lock();
		GreePlatform.getLocalUser().loadFriends(0, 4095,
				new GreeUser.GreeUserListener() {
					public void onSuccess(int startIndex,
							int totalResults,
							GreeUser[] users) {
						lock.lock();
						for (int i = 0; i < users.length; i++) {
							result.add(users[i].getId());
						}
						requestFinished.signal();
						lock.unlock();

					}

					public void onFailure(int statusCode,
							HeaderIterator headers, String body) {
						lock.lock();
						Log.e("GREE", "getFriends failure " + body);
						requestFinished.signal();
						lock.unlock();
					}

				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return result.toArray();
	}

	public String getFriendID(int idx) {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final StringBuffer sb = new StringBuffer();
		// Friends are loaded one at a time from start index idx + 1, so idx 0 asks for start index
		// 1. On failure, or past the last friend, the result is an empty string.
		lock.lock();
		GreePlatform.getLocalUser().loadFriends(idx + 1, 1,
				new GreeUser.GreeUserListener() {

					@Override
					public void onSuccess(int startIndex, int totalResults,
							GreeUser[] entry) {
						lock.lock();
						if (entry.length > 0)
							sb.append(entry[0].getId());
						requestFinished.signal();
						lock.unlock();

					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "getFriendCount failure " + body);
						requestFinished.signal();
						lock.unlock();

					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

		return sb.toString();
	}

	/**
	 * Fills name from the display name and nationality from the region of the first user returned;
	 * on failure both stay null.
	 */
	public Object getUserInfo(String userID) {
		final UserDetails d = new UserDetails();
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		lock.lock();
		GreeUser.loadUserWithId(userID, new GreeUser.GreeUserListener() {

			@Override
			public void onSuccess(int startIndex, int totalResults,
					GreeUser[] entry) {
				lock.lock();
				d.name = entry[0].getDisplayName();
				d.nationality = entry[0].getRegion();
				requestFinished.signal();
				lock.unlock();

			}

			@Override
			public void onFailure(int statusCode, HeaderIterator headers,
					String body) {
				lock.lock();
				Log.e("GREE", "getUserInfo failure " + body);
				requestFinished.signal();
				lock.unlock();

			}
		});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

		return d;
	}

	/**
	 * Returns a GreeImage built from the user's small thumbnail, or the boxed Integer 0 when the
	 * lookup fails, so callers must check the returned type. If the thumbnail itself is null, the
	 * list still holds one entry and BitmapToImage returns an empty image.
	 */
	public Object getPlayerImage(String id) {
		final ArrayList<Bitmap> arrList = new ArrayList<Bitmap>();
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		lock.lock();
		GreeUser.loadUserWithId(id, new GreeUser.GreeUserListener() {
			@Override
			public void onSuccess(int startIndex, int totalResults,
					GreeUser[] entry) {
				lock.lock();
				arrList.add(entry[0].getSmallThumbnail());
				requestFinished.signal();
				lock.unlock();

			}

			@Override
			public void onFailure(int statusCode, HeaderIterator headers,
					String body) {
				lock.lock();
				Log.e("GREE", "getUserInfo failure " + body);
				requestFinished.signal();
				lock.unlock();

			}
		});

		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return arrList.size() > 0 ? BitmapToImage(arrList.get(0)) : 0;

	}

	/**
	 * Returns one LeaderboardInfo per board in the reply, with id and name copied, or an empty
	 * array on failure.
	 */
	private Object[] getLeaderBoards() {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<LeaderboardInfo> arrList = new ArrayList<LeaderboardInfo>();
		lock.lock();
		Leaderboard.loadLeaderboards(-1, -1,
				new Leaderboard.LeaderboardListener() {

					@Override
					public void onSuccess(int startIndex, int totalResults,
							Leaderboard[] entry) {
						lock.lock();
						for (int i = 0; i < entry.length; i++) {
							Leaderboard l = entry[i];
							LeaderboardInfo li = new LeaderboardInfo();
							li.name = l.getName();
							li.id = l.getId();
							arrList.add(li);
							Log.d("GREE", l.getId() + " " + l.getName());
						}
						requestFinished.signal();
						lock.unlock();

					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "failure " + body);
						requestFinished.signal();
						lock.unlock();
					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return arrList.toArray();
	}

	/**
	 * Blocks until the submission reports back; both outcomes are only logged. It then makes a
	 * second blocking request through getScoresCount just to log the count, so one call waits on
	 * two round trips.
	 */
	public void addScore(String lid, int score) {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();

		lock.lock();
		Leaderboard.createScore(lid, score,
				new Leaderboard.SuccessListener() {

					@Override
					public void onSuccess() {
						lock.lock();
						Log.d("GREE", "setScoreSuccess");
						requestFinished.signal();
						lock.unlock();
					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "failure2" + body);
						requestFinished.signal();
						lock.unlock();
					}

				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		Log.e("GREE", "Scores count" + getScoresCount(lid, 2));
	}

	/**
	 * Passes start, count and the caller's time period straight to the SDK and turns each returned
	 * score into a ScoreInfo in the SDK's order; on failure the array is empty.
	 */
	public Object[] getScoreByRange(int timePeriod, String lid, int start,
			int count) {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<ScoreInfo> scores = new ArrayList<ScoreInfo>();
		lock.lock();
		Leaderboard.getScore(lid, 2, timePeriod, start, count,
				new Leaderboard.ScoreListener() {

					@Override
					public void onSuccess(Leaderboard.Score[] entries) {
						lock.lock();
						Log.e("GREE", "scores " + entries.length);
						for (int i = 0; i < entries.length; i++) {
							Leaderboard.Score s = entries[i];
							ScoreInfo si = new ScoreInfo();
							si.userId = s.getId();
							si.rank = s.getRank();
							si.value = s.getScore();
							si.strValue = s.getScoreAsString();
							scores.add(si);
						}
						requestFinished.signal();
						lock.unlock();

					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "scores fails " + body);
						requestFinished.signal();
						lock.unlock();

					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return scores.toArray();
	}

	/**
	 * Requests positions from 0 with a count of 65535 and then keeps the scores whose id matches
	 * any entry of userIds. Because of the nested loop, a user listed twice yields two entries:
	 * with userIds {"a","a"} and one score for "a", two ScoreInfo objects are returned.
	 */
	public Object[] getScoreByUser(String lid, int timescope, String[] userIds) {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<ScoreInfo> scores = new ArrayList<ScoreInfo>();
		lock.lock();
		Leaderboard.getScore(lid, 2, timescope, 0, 65535,
				new Leaderboard.ScoreListener() {

					@Override
					public void onSuccess(Leaderboard.Score[] entries) {
						lock.lock();
						Log.e("GREE", "scores  ");
						for (int i = 0; i < entries.length; i++) {
							Leaderboard.Score s = entries[i];

							for (int j = 0; j < userIds.length; j++) {

								if (s.getId().equals(userIds[j])) {
									ScoreInfo si = new ScoreInfo();
									si.userId = s.getId();
									si.rank = s.getRank();
									si.value = s.getScore();
									si.strValue = s.getScoreAsString();
									scores.add(si);
								}
							}
						}

						requestFinished.signal();
						lock.unlock();

					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "scores fails " + body);
						requestFinished.signal();
						lock.unlock();

					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return scores.toArray();
	}

	/**
	 * Returns the number of entries in a reply that asks for at most 65535 positions from 0. A
	 * failure gives -1, so callers can tell a failed request from an empty board, which gives 0.
	 */
	public int getScoresCount(String lid, int timescope) {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final AtomicInteger totalCount = new AtomicInteger(0);
		lock.lock();
		Leaderboard.getScore(lid, 2, timescope, 0, 65535,
				new Leaderboard.ScoreListener() {

					@Override
					public void onSuccess(Leaderboard.Score[] entries) {
						lock.lock();
						Log.e("GREE", "scores " + entries.length);
						totalCount.set(entries.length);
						requestFinished.signal();
						lock.unlock();

					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						totalCount.set(-1);
						Log.e("GREE", "scores fails " + body);
						requestFinished.signal();
						lock.unlock();

					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return totalCount.get();
	}

	/**
	 * Maps each achievement to a TrophyInfo: isSecret becomes hidden, isUnlocked becomes unlocked
	 * and getScore becomes points. The list is empty on failure.
	 */
	public ArrayList<TrophyInfo> GetTrophies() {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<TrophyInfo> arrList = new ArrayList<TrophyInfo>();
		lock.lock();
		Achievement.loadAchievements(1, -1,
				new Achievement.AchievementListUpdateListener() {

					@Override
					public void onSuccess(int startIndex, int totalResults,
							Achievement[] requestedElements) {
						lock.lock();
						for (int i = 0; i < requestedElements.length; i++) {
							TrophyInfo ti = new TrophyInfo();
							ti.id = requestedElements[i].getId();
							ti.name = requestedElements[i].getName();
							ti.hidden = requestedElements[i].isSecret();
							ti.unlocked = requestedElements[i].isUnlocked();
							ti.points = requestedElements[i].getScore();
							arrList.add(ti);
						}
						requestFinished.signal();
						lock.unlock();
					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "getTrophies failure " + body);
						requestFinished.signal();
						lock.unlock();
					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return arrList;
	}

	/**
	 * Each call reloads the whole list through a blocking request, then returns the first
	 * TrophyInfo whose id matches, or null.
	 */
	public Object GetTrophyInfo(String id) {
		final ArrayList<TrophyInfo> arrList = GetTrophies();
		for (int i = 0; i < arrList.size(); i++) {
			if (arrList.get(i).id.equals(id))
				return arrList.get(i);
		}
		return null;
	}

	/**
	 * Keeps the SDK objects themselves, because getTrophyIcon and unlock need to call loadIcon and
	 * unlock on them.
	 */
	private ArrayList<Achievement> getAchievements() {
		final Lock lock = new ReentrantLock();
		final Condition requestFinished = lock.newCondition();
		final ArrayList<Achievement> arrList = new ArrayList<Achievement>();
		lock.lock();
		Achievement.loadAchievements(-1, -1,
				new Achievement.AchievementListUpdateListener() {
					@Override
					public void onSuccess(int startIndex, int totalResults,
							Achievement[] requestedElements) {
						lock.lock();
						for (int i = 0; i < requestedElements.length; i++) {
							arrList.add(requestedElements[i]);
						}
						requestFinished.signal();
						lock.unlock();
					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "getTrophies failure " + body);
						requestFinished.signal();
						lock.unlock();
					}
				});
		try {
			requestFinished.await();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return arrList;
	}

	/**
	 * For each achievement whose id matches, waits for its icon download and returns the first one
	 * that succeeds, converted by BitmapToImage. A failed download moves on to later matches. The
	 * method returns null when nothing matches or no download succeeds.
	 */
	public Object getTrophyIcon(String id) {
		final ArrayList<Achievement> arrList = getAchievements();
		final int len = arrList.size();
		for (int i = 0; i < len; i++) {
			if (arrList.get(i).getId().equals(id)) {
				// A new lock and condition are made for each match, so one download's signal
				// cannot wake the wait of another.
				final Lock lock = new ReentrantLock();
				final Condition requestFinished = lock.newCondition();
				final ArrayList<Bitmap> blist = new ArrayList<Bitmap>();
				lock.lock();
				arrList.get(i).loadIcon(new IconDownloadListener() {
					@Override
					public void onSuccess(Bitmap image) {
						lock.lock();
						blist.add(image);
						requestFinished.signal();
						lock.unlock();
					}

					@Override
					public void onFailure(int statusCode, HeaderIterator headers,
							String body) {
						lock.lock();
						Log.e("GREE", "icon failure " + body);
						requestFinished.signal();
						lock.unlock();
					}
				});
				try {
					requestFinished.await();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					lock.unlock();
				}
				if (blist.size() > 0) {
					return BitmapToImage(blist.get(0));
				}
			}
		}
		return null;
	}

	/**
	 * Sends an unlock request to every achievement whose id matches and returns without waiting.
	 * The listeners only log the outcome, so the caller is never told whether the unlock
	 * succeeded.
	 */
	public void unlock(String id) {

		final ArrayList<Achievement> arrList = getAchievements();
		final int l = arrList.size();
		for (int i = 0; i < l; i++) {
			if (arrList.get(i).getId().equals(id)) {
				arrList.get(i).unlock(new Achievement.AchievementChangeListener() {
					@Override
					public void onSuccess() {
						Log.e("GREE", "Trophy unlock");
					}

					@Override
					public void onFailure(int statusCode,
							HeaderIterator headers, String body) {
						Log.e("GREE", "Unlock failure " + body);
					}
				});
			}
		}
	}

}
