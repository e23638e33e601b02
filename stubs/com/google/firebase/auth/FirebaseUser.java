// Stand-in for Firebase Authentication (not served on Maven Central): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
	final String uid;

	FirebaseUser(String uid) {
		this.uid = uid;
	}
}
