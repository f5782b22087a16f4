/* Stand-in for the Scoreloop SDK's session (see Client). */
package com.scoreloop.client.android.core.model;

public class Session {

	static Session current;

	private final User user;

	Session(User user) {
		this.user = user;
	}

	public static Session getCurrentSession() {
		return current;
	}

	public User getUser() {
		return user;
	}
}
