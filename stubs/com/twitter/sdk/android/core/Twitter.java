// Stand-in for the Twitter SDK's entry point: keeps the configuration that initialize() is given.
package com.twitter.sdk.android.core;

public class Twitter {
	private static TwitterConfig sConfig;

	public static void initialize(TwitterConfig config) {
		sConfig = config;
	}

	public static TwitterAuthConfig getAuthConfig() {
		if (sConfig == null) {
			throw new IllegalStateException("Must initialize Twitter before using it");
		}
		return sConfig.authConfig;
	}
}
