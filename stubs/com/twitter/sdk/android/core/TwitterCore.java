// Stand-in for the Twitter SDK's core: holds the active user session.
package com.twitter.sdk.android.core;

public class TwitterCore {
	private static final TwitterCore sInstance = new TwitterCore();
	private final SessionManager<TwitterSession> mSessionManager = new SessionManager<TwitterSession>();

	/**
	 * Works here before Twitter.initialize, while the Twitter SDK's getInstance throws
	 * IllegalStateException if Twitter is not initialised.
	 */
	public static TwitterCore getInstance() {
		return sInstance;
	}

	public SessionManager<TwitterSession> getSessionManager() {
		return mSessionManager;
	}

	public static class SessionManager<T> {
		private T mActiveSession;

		public T getActiveSession() {
			return mActiveSession;
		}

		public void setActiveSession(T session) {
			mActiveSession = session;
		}
	}
}
