// Stand-in for Google sign-in (not served on Maven Central): keeps the last account that signed in
// in this process. No Google account service is reached.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public class GoogleSignIn {
	private static GoogleSignInAccount lastAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastAccount;
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		// Scopes are ignored here; the real method checks that the account was granted them.
		return account != null;
	}

	/** Reads the account picker's answer: the chosen account's name, or none for a failed sign-in. */
	static GoogleSignInResult resultOf(Intent data) {
		String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (name == null || name.isEmpty()) {
			return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
		}
		lastAccount = new GoogleSignInAccount(name, "code-" + name);
		return new GoogleSignInResult(lastAccount, Status.RESULT_SUCCESS);
	}
}
