/*
 * Robolectric tests of the jobs the engine hands to GameActivity once start-up is done. Every test
 * except the storage-volume one builds a fresh game through Games.started(), so storage is granted
 * and the splash has passed before the call under test. The tests read results back through
 * Robolectric shadows: the alarm and notification managers, started intents, the package manager,
 * the clipboard and drawables. Each call is driven only by its arguments.
 */
package jp.ralvito.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.ralvito.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
	@Test
	public void waitingViewStartsAndStopsTheAnimationOnce() {
		GameActivity game = Games.started();
		ImageView waiting = (ImageView) game.findViewById(R.id.GameApp_waitingView);
		AnimationDrawable animation = (AnimationDrawable) waiting.getBackground();
		// Showing makes the view visible and starts its frame animation.
		game.showWaitingViewImp(true, 0, "");
		assertEquals(View.VISIBLE, waiting.getVisibility());
		assertTrue(animation.isRunning());
		// The view is hidden by hand, so a second show while the view is already shown leaves it
		// hidden: the call does not reapply visibility.
		waiting.setVisibility(View.INVISIBLE);
		game.showWaitingViewImp(true, 0, "");
		assertEquals(View.INVISIBLE, waiting.getVisibility());
		waiting.setVisibility(View.VISIBLE);
		game.showWaitingViewImp(false, 0, "");
		assertEquals(View.INVISIBLE, waiting.getVisibility());
		assertFalse(animation.isRunning());
		// Likewise, a second hide changes nothing, so the view that was made visible by hand stays
		// visible.
		waiting.setVisibility(View.VISIBLE);
		game.showWaitingViewImp(false, 0, "");
		assertEquals(View.VISIBLE, waiting.getVisibility());
	}

	@Test
	public void deviceIdIsTheMd5OfThePhoneIdAndIsKept() {
		GameActivity game = Games.started();
		// Without this permission the phone ID cannot be read, and the next test shows the
		// fallback.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		// The 32-hex value is fixed for this phone ID.
		assertEquals("af2d48f2495881aed1737bb21017f9b6", game.getDeviceID());
		// Besides being returned, the ID is written to himecolle/sys.dat on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "himecolle/sys.dat").isFile());
		// A different phone ID still yields the first value, so the saved ID wins over a fresh
		// read.
		shadowOf(phone).setDeviceId("490154203237518");
		assertEquals("af2d48f2495881aed1737bb21017f9b6", game.getDeviceID());
		assertEquals(Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE, game.getDeviceInfo());
	}

	@Test
	public void deviceIdWithoutPhoneIdIsAKeptRandomUuid() {
		GameActivity game = Games.started();
		String id = game.getDeviceID();
		// Without a readable phone ID the result is still 32 lowercase hex characters, and it
		// stays the same on the next call.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertEquals(id, game.getDeviceID());
	}

	@Test
	public void downloadSpaceAndClearDir() throws IOException {
		GameActivity game = Games.started();
		// isDLSpaceEnouth answers 1 while the chosen storage path has room.
		assertEquals(1, game.isDLSpaceEnouth());
		// Pointing the storage path at a volume that does not exist turns the answer to 0.
		game.initStoragePath("/proc/no-such-volume");
		assertEquals(0, game.isDLSpaceEnouth());

		File dir = new File(game.getCacheDir(), "dl");
		new File(dir, "sub/deeper").mkdirs();
		assertTrue(new File(dir, "sub/deeper/a.bin").createNewFile());
		assertTrue(new File(dir, "b.bin").createNewFile());
		// Files two levels deep are removed along with the subdirectories, but the directory
		// passed in remains and is empty.
		game.clearDir(dir.getPath());
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void pathSpaceNeedsAMountedVolumeWithRoom() {
		// No volume has been marked mounted, so no candidate qualifies and the result is null.
		assertNull(StorageUtil.getPathSpace2(1));
		ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
		// With 1 byte asked for, the mounted primary volume fits.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), StorageUtil.getPathSpace2(1));
		// Long.MAX_VALUE bytes exceeds any usable space, so the result is null again.
		assertNull(StorageUtil.getPathSpace2(Long.MAX_VALUE));
	}

	@Test
	public void notificationIsScheduledPostedAndCleared() {
		GameActivity game = Games.started();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// The delay is given in seconds and the last argument is the repeat period, where 0 means
		// the alarm fires once.
		game.addNoticfy("Stamina", "Your stamina is full", 60, "7", 0);
		assertTrue(game.hasNotify("7"));
		assertFalse(game.hasNotify("8"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 60 s becomes 60000 ms added to the wall clock, so the trigger time falls between before
		// + 60000 and now + 60000.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		assertEquals(0, alarm.interval);

		// Firing the alarm and idling the main looper lets its receiver post the notification, and
		// the string ID "7" becomes notification ID 7.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("Stamina", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your stamina is full", posted.extras.getString(Notification.EXTRA_TEXT));

		// Clearing by ID cancels both the posted notification and the pending alarm.
		game.clearSysNotification("7");
		assertNull(shadowOf(notifications).getNotification(7));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void repeatingNotificationRepeatsEveryGivenSeconds() {
		GameActivity game = Games.started();
		game.addNoticfy("Event", "It starts", 10, "9", 3600);
		AlarmManager alarmManager = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// A repeat of 3600 s becomes an interval of 3,600,000 ms.
		assertEquals(3600 * 1000L, shadowOf(alarmManager).peekNextScheduledAlarm().interval);
	}

	@Test
	public void openLobiUsesTheLobiUrlOnlyWithTheAppAndInnerMode() {
		GameActivity game = Games.started();
		// The app is not installed yet, so even inner mode opens the web URL with %s replaced by
		// "42".
		game.openLobi("https://web/%s", "nakamap://app/%s", "42", true);
		assertEquals("https://web/42", shadowOf(game).getNextStartedActivity().getDataString());

		// Registering an activity with a MAIN/LAUNCHER filter makes the package manager report the
		// app as installed.
		ComponentName lobi = new ComponentName("com.kayac.nakamap", "com.kayac.nakamap.Main");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(lobi);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(lobi, launcher);
		// The app is installed, but inner mode is false, so the web URL is still used.
		game.openLobi("https://web/%s", "nakamap://app/%s", "42", false);
		assertEquals("https://web/42", shadowOf(game).getNextStartedActivity().getDataString());
		// Only with the app installed and inner mode on is the app URI opened with ACTION_VIEW.
		game.openLobi("https://web/%s", "nakamap://app/%s", "42", true);
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("nakamap://app/42", opened.getDataString());
	}

	@Test
	public void copyToClipboardPutsTheText() {
		GameActivity game = Games.started();
		game.copyToClipboard("PURCHASE-123");
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("PURCHASE-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void barsShowOnlyOnScreensTallerThan16By9() {
		// 1080 x 2160 dp is 2:1, taller than 16:9 (about 1.78), and at mdpi one dp is one pixel.
		RuntimeEnvironment.setQualifiers("w1080dp-h2160dp-mdpi");
		GameActivity game = Games.started();
		game.setTopBottomImg("flowerUp.png", "flowerDown.png");
		// Running the main looper for 1.5 s lets the delayed placement of the bars finish.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		View top = game.findViewById(R.id.GameApp_top_bg);
		View bottom = game.findViewById(R.id.GameApp_bottom_bg);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// The image names map to lowercase drawable resources without the extension, so
		// "flowerUp.png" becomes R.drawable.flowerup.
		assertEquals(R.drawable.flowerup, shadowOf(((ImageView) game.findViewById(R.id.game_top_bg)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.flowerdown, shadowOf(((ImageView) game.findViewById(R.id.game_bottom_bg)).getDrawable()).getCreatedFromResId());
		// After translation the top bar ends at pixel 121 and the bottom bar starts 120 pixels
		// above the 2160-pixel bottom edge.
		assertEquals(121, (int) (top.getBottom() + top.getTranslationY()));
		assertEquals(2160 - 120, (int) (bottom.getTop() + bottom.getTranslationY()));

		// 720 x 1280 is exactly 16:9, so the bars stay invisible, although the images are still
		// set (the bottom one is checked next).
		RuntimeEnvironment.setQualifiers("w720dp-h1280dp-mdpi");
		game = Games.started();
		game.setTopBottomImg("borderUp.png", "borderDown.png");
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.GameApp_top_bg).getVisibility());
		assertEquals(R.drawable.borderdown, shadowOf(((ImageView) game.findViewById(R.id.game_bottom_bg)).getDrawable()).getCreatedFromResId());
	}
}
