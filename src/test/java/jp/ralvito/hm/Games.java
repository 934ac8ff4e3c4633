/*
 * Shared helpers that launch GameActivity, answer its storage permission request and read back
 * messages logged under a tag. started chains launch, a granted answer and two seconds of
 * main-looper time, and most tests build their game through it. StartTest uses launch and answer
 * separately so that it can look at each step.
 */
package jp.ralvito.hm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as a player's phone would; on a device each start is a new process, so the static start state is cleared first. */
final class Games {
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	static ActivityController<GameActivity> launch() {
		for (String flag : new String[] {"goStart", "passQX", "after2sec"}) {
			ReflectionHelpers.setStaticField(GameActivity.class, flag, false);
		}
		ReflectionHelpers.setStaticField(GameActivity.class, "rejectTimes", 0);
		// This marks storage mounted for the whole environment.
		// StartTest.unmountedStorageKeepsTheSavedPath overrides it after launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	static void answer(GameActivity game, boolean grant) {
		if (grant) {
			// The grant goes to the app before the callback, so any permission check the game
			// makes afterwards sees it. A refusal only reports DENIED.
			shadowOf(game.getApplication()).grantPermissions(STORAGE);
		}
		// The tests assume request code 1 for the storage request.
		game.onRequestPermissionsResult(1, new String[] {STORAGE},
				new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	/** Launched, storage access granted and the 2 s splash passed. */
	static GameActivity started() {
		GameActivity game = launch().get();
		answer(game, true);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return game;
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String lastLog(String tag) {
		List<String> messages = logs(tag);
		// The result is the newest message under the tag, or null if nothing has been logged under
		// it.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
