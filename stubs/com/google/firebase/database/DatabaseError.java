// Stand-in for the Firebase Realtime Database (not served on Maven Central): a failed read.
package com.google.firebase.database;

public class DatabaseError {
}
