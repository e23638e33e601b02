// Stand-in for Google sign-in (not served on Maven Central): a signed-in account, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String name;
	private final String serverAuthCode;

	GoogleSignInAccount(String name, String serverAuthCode) {
		this.name = name;
		this.serverAuthCode = serverAuthCode;
	}

	public String getDisplayName() {
		return name;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
