// Stand-in for Firebase Authentication (not served on Maven Central): a Play Games credential.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
	public static AuthCredential getCredential(String serverAuthCode) {
		return new AuthCredential("playgames.google.com", serverAuthCode);
	}
}
