// Stand-in for the Twitter SDK's authorisation: no sign-in service is reached here. authorize()
// starts an activity for result (TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) with the app's
// consumer key; a result that comes back OK makes an active session and reaches the callback as
// success, anything else as failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
	private Callback<TwitterSession> mCallback;

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		mCallback = callback;
		Intent intent = new Intent("com.twitter.sdk.android.AUTHORIZE");
		intent.putExtra("consumer_key", Twitter.getAuthConfig().getConsumerKey());
		activity.startActivityForResult(intent, TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || mCallback == null) {
			return;
		}
		Callback<TwitterSession> callback = mCallback;
		mCallback = null;
		if (resultCode == Activity.RESULT_OK) {
			// The intent is ignored here; the SDK builds the session from the token it returns.
			TwitterSession session = new TwitterSession();
			TwitterCore.getInstance().getSessionManager().setActiveSession(session);
			callback.success(new Result<TwitterSession>(session));
		} else {
			callback.failure(new TwitterException("Authorize failed."));
		}
	}
}
