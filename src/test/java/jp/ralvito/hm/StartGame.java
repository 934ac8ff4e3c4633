/*
 * Prints, rather than asserts, what a game launched by the launcher intent shows and answers at
 * each start-up step: the permission request, the grant, and two seconds of main-looper time. Each
 * line pairs a label with the observed value, so the output reads as a trace of start-up.
 * StartTest asserts the same steps.
 */
package jp.ralvito.hm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as Android launches it on a player's phone, and prints what the player and the engine see. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		// Storage is marked mounted before building, so that a storage path can be saved after the
		// grant.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
		System.out.println("asked for storage access: " + shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		// This runs before the grant, when StartTest expects false.
		System.out.println("engine asks to start before the grant: " + game.askGameStart());

		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Request code 1 matches the code Games.answer uses.
		game.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		System.out.println("splash shown during the first 2 s: " + shown(game, R.id.GameApp_LogoRelativeLayout));
		System.out.println("loading image shown during the first 2 s: " + shown(game, R.id.GameApp_waitingView));
		// 2000 ms runs the delayed splash work.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

		System.out.println("splash shown after 2 s: " + shown(game, R.id.GameApp_LogoRelativeLayout));
		System.out.println("loading image shown after 2 s: " + shown(game, R.id.GameApp_waitingView));
		// The call is made twice because StartTest expects true and then false, so the start is
		// handed out only once.
		System.out.println("engine asks to start: " + game.askGameStart() + ", and again: " + game.askGameStart());
		System.out.println("storage path saved: " + game.getSharedPreferences("ResourcesInfo", 0).getString("StorageFullPath", ""));
		System.out.println("device: " + game.getDeviceInfo());
	}

	private static boolean shown(GameActivity game, int id) {
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
