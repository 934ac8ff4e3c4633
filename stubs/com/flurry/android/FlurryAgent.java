// Stand-in for the Flurry analytics SDK: no analytics service is reached here, so each call is
// logged under the tag "FlurryAgent" with the values it was given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static class Builder {
		private boolean mLogEnabled;
		private boolean mCaptureUncaughtExceptions;
		private long mContinueSessionMillis = 10000;
		private int mLogLevel;

		public Builder withLogEnabled(boolean logEnabled) {
			mLogEnabled = logEnabled;
			return this;
		}

		public Builder withCaptureUncaughtExceptions(boolean capture) {
			mCaptureUncaughtExceptions = capture;
			return this;
		}

		public Builder withContinueSessionMillis(long millis) {
			mContinueSessionMillis = millis;
			return this;
		}

		public Builder withLogLevel(int logLevel) {
			mLogLevel = logLevel;
			return this;
		}

		public void build(Context context, String apiKey) {
			Log.i(TAG, "init " + apiKey + " log=" + mLogEnabled + " level=" + mLogLevel
					+ " captureExceptions=" + mCaptureUncaughtExceptions + " continueSessionMillis=" + mContinueSessionMillis);
		}
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	/**
	 * Returns nothing here, while Flurry's logEvent returns a FlurryEventRecordStatus.
	 */
	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " timed=" + timed);
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent " + eventId);
	}
}
