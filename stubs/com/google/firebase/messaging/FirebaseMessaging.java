// Stand-in for Firebase Cloud Messaging (not served on Maven Central): no push service runs here, so
// the token request ends unsuccessful.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
	private static final FirebaseMessaging instance = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public Task<String> getToken() {
		return Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
	}
}
