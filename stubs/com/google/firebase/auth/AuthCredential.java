// Stand-in for Firebase Authentication (not served on Maven Central): a credential to sign in with.
package com.google.firebase.auth;

public class AuthCredential {
	final String provider;
	final String token;

	AuthCredential(String provider, String token) {
		this.provider = provider;
		this.token = token;
	}
}
