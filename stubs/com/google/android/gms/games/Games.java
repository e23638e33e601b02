// Stand-in for Play Games (not served on Maven Central): the entry points that the project calls.
// Achievements and leaderboards are kept as this stand-in's own record; no games service is reached.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class Games {
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final PlayersApi Players = new PlayersApi();
	public static final TurnBasedMultiplayerApi TurnBasedMultiplayer = new TurnBasedMultiplayerApi();

	public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
		return new PlayersClient(account);
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient(account);
	}

	public static class AchievementsApi {
		public final Set<String> unlocked = new LinkedHashSet<>();

		/**
		 * Only adds to this stub's set; the real call reports the unlock to the games service.
		 */
		public void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}
	}

	public static class LeaderboardsApi {
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(LeaderboardsClient.ACTION_VIEW_LEADERBOARD);
		}
	}

	public static class PlayersApi {
		public Player getCurrentPlayer(GoogleApiClient client) {
			// Here named after the last sign-in, or empty; the real call asks the games service.
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
			return new Player(account == null ? "" : account.getDisplayName());
		}
	}

	public static class TurnBasedMultiplayerApi {
		public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
			return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
					.putExtra("minPlayers", minPlayers).putExtra("maxPlayers", maxPlayers);
		}
	}
}
