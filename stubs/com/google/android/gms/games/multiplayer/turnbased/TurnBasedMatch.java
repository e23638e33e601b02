// Stand-in for Play Games (not served on Maven Central): a turn-based match handed over by the games
// service. This project plays its matches through the database, so the stand-in carries only an id.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

public class TurnBasedMatch implements Parcelable {
	public final String matchId;

	public TurnBasedMatch(String matchId) {
		this.matchId = matchId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(matchId);
	}
}
