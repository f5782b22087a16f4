/*
 * Stand-in for the Scoreloop SDK (a social and sign-in service, not rebuilt here), with the members
 * that the app calls. A client opens the session; its user, the local player, is read from
 * scoreloop.properties beside this file.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Client {

	public Client(Context context, String gameSecret, String gameId, Properties properties) {
		Properties player = new Properties();
		try (InputStream in = Client.class.getResourceAsStream("scoreloop.properties")) {
			player.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Session.current = new Session(new User(player.getProperty("identifier"), player.getProperty("displayName"),
				Client.class.getResource(player.getProperty("image")).toString()));
	}
}
