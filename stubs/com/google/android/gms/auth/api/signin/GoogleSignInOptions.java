// Stand-in for Google sign-in (not served on Maven Central): the options of a sign-in request.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);
	final String serverClientId;

	GoogleSignInOptions(String serverClientId) {
		this.serverClientId = serverClientId;
	}

	/**
	 * One fixed scope whatever was requested; the real class returns the requested ones.
	 */
	public Scope[] getScopeArray() {
		return new Scope[]{new Scope("https://www.googleapis.com/auth/games_lite")};
	}

	public static class Builder {
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
