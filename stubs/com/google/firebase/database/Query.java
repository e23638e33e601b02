// Stand-in for the Firebase Realtime Database (not served on Maven Central): a path, optionally
// limited to its last children. Listeners are called on the main thread, posted after the call that
// adds them returns; a value listener is called again on each change under its path until removed.
package com.google.firebase.database;

public class Query {
	final FirebaseDatabase database;
	final String path;
	final int limitToLast;

	Query(FirebaseDatabase database, String path, int limitToLast) {
		this.database = database;
		this.path = path;
		this.limitToLast = limitToLast;
	}

	public Query limitToLast(int limit) {
		// Zero or less means no limit; Firebase throws instead.
		return new Query(database, path, limit);
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		database.listen(this, listener, false);
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		database.listen(this, listener, true);
	}

	public void removeEventListener(ValueEventListener listener) {
		database.unlisten(path, listener);
	}
}
