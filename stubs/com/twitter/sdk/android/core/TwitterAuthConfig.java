// Stand-in for the Twitter SDK's app credentials.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
	public static final int DEFAULT_AUTH_REQUEST_CODE = 140;
	final String consumerKey;
	final String consumerSecret;

	/**
	 * Keeps both strings as given and accepts null, while the Twitter SDK trims them and rejects
	 * null.
	 */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public String getConsumerKey() {
		return consumerKey;
	}
}
