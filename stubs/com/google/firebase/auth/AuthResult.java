// Stand-in for Firebase Authentication (not served on Maven Central): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
