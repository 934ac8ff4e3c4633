// Stand-in for the Facebook SDK's app events logger: no analytics service is reached here, so each
// event is logged under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i("AppEventsLogger", "logEvent " + eventName);
	}
}
