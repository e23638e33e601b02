// Stand-in for Google sign-in (not served on Maven Central): makes the intent of the account picker.
// The host answers it with the chosen account's name under AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId);
	}
}
