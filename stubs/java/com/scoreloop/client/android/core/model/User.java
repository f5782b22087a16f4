/* Stand-in for the Scoreloop SDK's user (see Client). */
package com.scoreloop.client.android.core.model;

public class User {

	private final String identifier;
	private final String displayName;
	private final String imageUrl;

	User(String identifier, String displayName, String imageUrl) {
		this.identifier = identifier;
		this.displayName = displayName;
		this.imageUrl = imageUrl;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
