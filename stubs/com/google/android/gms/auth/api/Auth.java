// Stand-in for Google sign-in (not served on Maven Central): entry point of the sign-in API.
package com.google.android.gms.auth.api;


import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
