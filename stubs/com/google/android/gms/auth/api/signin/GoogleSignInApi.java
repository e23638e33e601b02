// Stand-in for Google sign-in (not served on Maven Central): turns the account picker's answer into a result,
// or null when the picker gave no answer at all.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		return data == null ? null : GoogleSignIn.resultOf(data);
	}
}
