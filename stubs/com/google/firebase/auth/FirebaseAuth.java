// Stand-in for Firebase Authentication (not served on Maven Central): signs in every credential that
// carries a token, in this process. No Firebase server is reached.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		// Any token signs in; Firebase would verify it.
		if (credential.token == null) return Tasks.forException(new IllegalArgumentException("no token"));
		currentUser = new FirebaseUser(credential.provider + ":" + credential.token);
		return Tasks.<AuthResult>forResult(new AuthResult() {
		});
	}
}
