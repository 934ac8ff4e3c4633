// Stand-in for the Facebook SDK's access token: the current token and when it expires.
package com.facebook;

import java.util.Date;

public class AccessToken {
	private static AccessToken sCurrent;
	private final Date mExpires;

	public AccessToken(Date expires) {
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public boolean isExpired() {
		return !new Date().before(mExpires);
	}
}
