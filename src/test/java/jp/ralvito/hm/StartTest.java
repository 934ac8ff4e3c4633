/*
 * Tests the start-up gate of GameActivity: the storage request at launch, the rationale dialog and
 * the settings fallback after a refusal, saving the storage path after a grant, and passing
 * lifecycle events to the engine view and to Adjust. askGameStart is the engine's probe. It stays
 * false until storage is granted, answers true once, and then answers false again. Each test
 * begins from Games.launch, so the permission has not been answered yet.
 */
package jp.ralvito.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsSplashAndAsksForStorageWithoutStarting() {
		GameActivity game = Games.launch().get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.GameApp_LogoRelativeLayout).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.GameApp_waitingView).getVisibility());
		assertEquals(Games.STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After 2 s without an answer the waiting view hides but the splash stays, and the engine
		// is not started.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.GameApp_waitingView).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.GameApp_LogoRelativeLayout).getVisibility());
		assertFalse(game.askGameStart());
	}

	@Test
	public void refusalAsksAgainThroughTheDialog() {
		GameActivity game = Games.launch().get();
		ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
		// The rationale flag makes the game explain itself in a dialog.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Games.STORAGE, true);
		Games.answer(game, false);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The refusal alone makes no new request. Only the dialog's OK button asks again.
		assertSame(first, shadowOf(game).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
		assertNotSame(first, again);
		assertEquals(Games.STORAGE, again.requestedPermissions[0]);
		assertFalse(game.askGameStart());

		// "Don't ask again": the request is refused at once, so OK opens the app's settings instead.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Games.STORAGE, false);
		Games.answer(game, false);
		// The list of started activities is cleared, so the next activity started for a result is
		// the settings screen.
		shadowOf(game).clearNextStartedActivities();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:jp.ralvito.hm", settings.intent.getDataString());
		shadowOf(game.getApplication()).grantPermissions(Games.STORAGE);
		shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		// Returning from settings, even as CANCELED, rechecks the permission, so granting it there
		// lets the game start.
		assertTrue(game.askGameStart());
	}

	@Test
	public void grantSavesPathHidesSplashAndStartsOnce() {
		GameActivity game = Games.launch().get();
		Games.answer(game, true);
		// The splash stays up right after the grant and hides only after 2 s.
		assertEquals(View.VISIBLE, game.findViewById(R.id.GameApp_LogoRelativeLayout).getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.GameApp_LogoRelativeLayout).getVisibility());
		String saved = game.getSharedPreferences("ResourcesInfo", 0).getString("StorageFullPath", "");
		// The saved path is the app's own files directory on external storage, and it is created.
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/jp.ralvito.hm/files", saved);
		assertTrue(new java.io.File(saved).isDirectory());
		assertTrue(game.askGameStart());
		assertFalse(game.askGameStart());
	}

	@Test
	public void unmountedStorageKeepsTheSavedPath() {
		ActivityController<GameActivity> controller = Games.launch();
		GameActivity game = controller.get();
		game.getSharedPreferences("ResourcesInfo", 0).edit().putString("StorageFullPath", "/saved/path").commit();
		// With storage removed, the grant leaves the path that was saved before unchanged.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Games.answer(game, true);
		assertEquals("/saved/path", game.getSharedPreferences("ResourcesInfo", 0).getString("StorageFullPath", ""));
	}

	@Test
	public void lifecycleResumesAndPausesTheEngineAndDestroyEndsTheProcess() {
		ActivityController<GameActivity> controller = Games.launch();
		// setup already resumed the engine view.
		assertEquals("onResume", Games.lastLog("Cocos2dxGLSurfaceView"));
		controller.pause();
		assertEquals("onPause", Games.lastLog("Cocos2dxGLSurfaceView"));
		// Pausing reaches both the engine view and Adjust.
		assertEquals("onPause", Games.lastLog("Adjust"));
		controller.resume();
		assertEquals("onResume", Games.lastLog("Cocos2dxGLSurfaceView"));
		assertEquals("onResume", Games.lastLog("Adjust"));
		controller.pause().stop().destroy();
		// Destroying the activity kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
