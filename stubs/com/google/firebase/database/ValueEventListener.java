// Stand-in for the Firebase Realtime Database (not served on Maven Central): receives the value at a path.
package com.google.firebase.database;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
