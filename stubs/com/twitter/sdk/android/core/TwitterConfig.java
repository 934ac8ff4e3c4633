// Stand-in for the Twitter SDK's configuration.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
	final TwitterAuthConfig authConfig;

	private TwitterConfig(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	public static class Builder {
		private TwitterAuthConfig mAuthConfig;

		/**
		 * The context is ignored here, while the Twitter SDK's Builder rejects a null context.
		 */
		public Builder(Context context) {
		}

		public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
			mAuthConfig = authConfig;
			return this;
		}

		public TwitterConfig build() {
			return new TwitterConfig(mAuthConfig);
		}
	}
}
