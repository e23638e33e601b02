// Stand-in for Google's BaseGameUtils sample helper (not served on Maven Central): the sign-in state
// of a BaseGameActivity and the turn-based match that a notification may hand over.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameHelper {
	final GoogleApiClient apiClient = new GoogleApiClient();
	boolean signedIn;
	private TurnBasedMatch turnBasedMatch;

	/**
	 * Always false here, unlike the real helper.
	 */
	public boolean hasTurnBasedMatch() {
		return turnBasedMatch != null;
	}

	public TurnBasedMatch getTurnBasedMatch() {
		return turnBasedMatch;
	}

	public void clearTurnBasedMatch() {
		turnBasedMatch = null;
	}
}
