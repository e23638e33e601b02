// Stand-in for Play Games (not served on Maven Central): leaderboards kept in memory for this process.
// A submitted score is what loadCurrentPlayerLeaderboardScore returns next; there is none before.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	static final Map<String, Long> scores = new HashMap<>();
	private final String player;

	LeaderboardsClient(GoogleSignInAccount account) {
		player = account == null ? "" : account.getDisplayName();
	}

	public void submitScore(String leaderboardId, long score) {
		// Overwrites even with a lower score; the real service keeps the player's best.
		scores.put(leaderboardId + "/" + player, score);
	}

	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
		Long score = scores.get(leaderboardId + "/" + player);
		return Tasks.forResult(new AnnotatedData<>(score == null ? null : new LeaderboardScore(score)));
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
	}
}
