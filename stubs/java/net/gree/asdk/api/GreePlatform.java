/*
 * Stand-in for the GREE SDK (a social and sign-in service, not rebuilt here), with the members that
 * the app calls. The service's state lives in memory, seeded from gree.properties beside this file;
 * scores and unlocks are what the app sends. Every request answers on a thread of its own, as the
 * network SDK does.
 */
package net.gree.asdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.gree.asdk.api.auth.Authorizer;

import org.apache.http.HeaderIterator;

public class GreePlatform {

	/** The failure half that every request listener shares. */
	public interface RequestListener {
		void onFailure(int statusCode, HeaderIterator headers, String body);
	}

	static final Map<String, GreeUser> users = new LinkedHashMap<String, GreeUser>();
	static final List<GreeUser> friends = new ArrayList<GreeUser>();
	static final List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
	static final List<Achievement> achievements = new ArrayList<Achievement>();
	static GreeUser localUser;

	static {
		Properties seed = new Properties();
		try (InputStream in = GreePlatform.class.getResourceAsStream("gree.properties")) {
			seed.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String[] u : rows(seed, "users")) {
			users.put(u[0], new GreeUser(u[0], u[1], u[2]));
		}
		localUser = users.get(seed.getProperty("local"));
		for (String id : seed.getProperty("friends").split(",")) {
			friends.add(users.get(id));
		}
		for (String[] l : rows(seed, "leaderboards")) {
			leaderboards.add(new Leaderboard(l[0], l[1]));
		}
		for (String[] a : rows(seed, "achievements")) {
			achievements.add(new Achievement(a[0], a[1], Integer.parseInt(a[2]), Boolean.parseBoolean(a[3])));
		}
	}

	private static List<String[]> rows(Properties seed, String key) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String row : seed.getProperty(key).split(";")) {
			rows.add(row.split(","));
		}
		return rows;
	}

	public static void initializeWithUnencryptedConsumerKeyAndSecret(Context context, String appId, String key,
			String secret, Map<String, Object> options, boolean debug) {
		Log.i("GREE", "initialized for app " + appId);
	}

	public static String getLocalUserId() {
		return Authorizer.isAuthorized() ? localUser.getId() : null;
	}

	public static GreeUser getLocalUser() {
		return localUser;
	}

	/** Answers on a thread of its own: the request when the user is authorized, else a failure. */
	static void answer(final RequestListener listener, final Runnable request) {
		new Thread(new Runnable() {
			public void run() {
				if (Authorizer.isAuthorized()) {
					request.run();
				} else {
					listener.onFailure(401, null, "not authorized");
				}
			}
		}).start();
	}

	/** The part of a list from startIndex (counted from 1; less counts as 1), count entries or all when negative. */
	static <T> List<T> page(List<T> all, int startIndex, int count) {
		int from = Math.min(Math.max(startIndex, 1) - 1, all.size());
		int to = count < 0 ? all.size() : Math.min(all.size(), from + count);
		return new ArrayList<T>(all.subList(from, to));
	}

	static Bitmap placeholder(int color) {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
