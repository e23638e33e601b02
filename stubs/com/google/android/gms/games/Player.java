// Stand-in for Play Games (not served on Maven Central): a player, named after the signed-in account.
package com.google.android.gms.games;

public class Player {
	private final String displayName;

	Player(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
