// Stand-in for the Facebook SDK's login: no sign-in service is reached here. Login starts an
// activity for result (request code 64206); a result that comes back OK sets a current access
// token valid for 60 days and reaches the registered callback as success.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
	static final int REQUEST_CODE = 64206;
	private static final long TOKEN_LIFE_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.OnOk<LoginResult>() {
			@Override
			public LoginResult result(Intent data) {
				// The returned intent is ignored here; the SDK reads the token from it.
				AccessToken token = new AccessToken(new Date(System.currentTimeMillis() + TOKEN_LIFE_MILLIS));
				AccessToken.setCurrentAccessToken(token);
				return new LoginResult(token);
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
