// Stand-in for the Facebook SDK's CallbackManager: hands the result of an activity that the SDK
// started to the callback registered for its request code: RESULT_OK success, RESULT_CANCELED
// cancel, anything else error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** Makes the value that a successful result hands to the callback. */
	public interface OnOk<T> {
		T result(Intent data);
	}

	private static class Registration<T> {
		final FacebookCallback<T> callback;
		final OnOk<T> onOk;

		Registration(FacebookCallback<T> callback, OnOk<T> onOk) {
			this.callback = callback;
			this.onOk = onOk;
		}

		void handle(int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(onOk.result(data));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCancel();
			} else {
				callback.onError(new FacebookException("activity result " + resultCode));
			}
		}
	}

	private final Map<Integer, Registration<?>> mRegistrations = new HashMap<Integer, Registration<?>>();

	public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, OnOk<T> onOk) {
		mRegistrations.put(requestCode, new Registration<T>(callback, onOk));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = mRegistrations.get(requestCode);
		if (registration == null) {
			return false;
		}
		registration.handle(resultCode, data);
		return true;
	}
}
