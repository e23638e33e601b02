// Stand-in for the Firebase Realtime Database (not served on Maven Central): a writable path. Writes
// apply at once to the process's in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {
	DatabaseReference(FirebaseDatabase database, String path) {
		super(database, path, 0);
	}

	public DatabaseReference child(String childPath) {
		return new DatabaseReference(database, path + "/" + childPath);
	}

	public Task<Void> setValue(Object value) {
		// Task completes at once; no server acknowledgement.
		database.write(path, value);
		return Tasks.forResult(null);
	}

	public Task<Void> removeValue() {
		return setValue(null);
	}
}
