// Stand-in for the Twitter SDK's user session, made by a successful authorisation.
package com.twitter.sdk.android.core;

/**
 * Empty, unlike the SDK's session, which holds token and user.
 */
public class TwitterSession {
}
