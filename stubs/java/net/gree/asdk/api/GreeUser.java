/* Stand-in for the GREE SDK's user (see GreePlatform). */
package net.gree.asdk.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

public class GreeUser {

	public interface GreeUserListener extends GreePlatform.RequestListener {
		void onSuccess(int startIndex, int totalResults, GreeUser[] entry);
	}

	private final String id;
	private final String nickname;
	private final String region;

	GreeUser(String id, String nickname, String region) {
		this.id = id;
		this.nickname = nickname;
		this.region = region;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return nickname;
	}

	public String getRegion() {
		return region;
	}

	public Bitmap getSmallThumbnail() {
		return GreePlatform.placeholder(Color.BLUE);
	}

	/** This user's friends from startIndex, counted from 1. */
	public void loadFriends(final int startIndex, final int count, final GreeUserListener listener) {
		// Any user gets the same seeded friend list here, since this user's id goes unused; the
		// real SDK fetches the friends of the user it is called on.
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				List<GreeUser> page = GreePlatform.page(GreePlatform.friends, startIndex, count);
				listener.onSuccess(startIndex, GreePlatform.friends.size(), page.toArray(new GreeUser[0]));
			}
		});
	}

	public static void loadUserWithId(final String id, final GreeUserListener listener) {
		GreePlatform.answer(listener, new Runnable() {
			public void run() {
				GreeUser user = GreePlatform.users.get(id);
				if (user == null) {
					listener.onFailure(404, null, "unknown user " + id);
				} else {
					listener.onSuccess(1, 1, new GreeUser[] { user });
				}
			}
		});
	}
}
