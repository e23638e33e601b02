// Stand-in for Google's BaseGameUtils sample activity (not served on Maven Central): signed out until
// beginUserInitiatedSignIn(), which signs in and calls onSignInSucceeded(). No games service is reached.
package com.google.example.games.basegameutils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {
	protected GameHelper mHelper = new GameHelper();

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	protected GoogleApiClient getApiClient() {
		return mHelper.apiClient;
	}

	protected boolean isSignedIn() {
		return mHelper.signedIn;
	}

	protected void beginUserInitiatedSignIn() {
		// Always succeeds here; real sign-in can fail.
		mHelper.signedIn = true;
		mHelper.apiClient.connect();
		onSignInSucceeded();
	}
}
