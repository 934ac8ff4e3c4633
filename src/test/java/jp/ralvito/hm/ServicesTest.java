/*
 * Robolectric tests of the game's service bridges: in-app billing through a bound
 * IInAppBillingService, photo sharing through the Facebook and Twitter SDKs, and analytics calls.
 * Results go back to the engine as messages logged under Cocos2dxHelper, which the tests read with
 * Games.lastLog, and the analytics calls are checked by the messages logged under their own tags.
 * The billing test registers a resolvable service and its binder before Games.started, so the
 * service can be found when the game looks for it.
 */
package jp.ralvito.hm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/** A billing service that knows one sku and owns one purchase; bound only by this test's own call. */
	static class Billing extends IInAppBillingService.Stub {
		/**
		 * The list is guarded by its own lock, and the latch is counted down once per token. Its
		 * count of 2 matches the two tokens the test consumes, and the test waits on it because
		 * consumption can finish after consumeInternal returns.
		 */
		final List<String> consumed = new ArrayList<String>();
		final CountDownLatch consumedAll = new CountDownLatch(2);

		/**
		 * Code 0 means success. A nonzero code, 4 here, makes product return false, as the last
		 * assertion of the bound-store test shows.
		 */
		static Bundle response(int code) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", code);
			return bundle;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			Bundle details = response(0);
			details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList("{\"productId\":\"gem_100\",\"price\":\"¥120\"}")));
			return details;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			if (!"gem_100".equals(sku)) {
				return response(4);
			}
			Bundle buy = response(0);
			// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy").putExtra("payload", payload), PendingIntent.FLAG_IMMUTABLE));
			return buy;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle owned = response(0);
			// The three lists run in parallel and hold one entry each, so getOldPurchases pairs
			// the data and the signature by index.
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList("{\"orderId\":\"o1\"}")));
			owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList("c2ln")));
			owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("gem_100")));
			return owned;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (consumed) {
				consumed.add(purchaseToken);
			}
			consumedAll.countDown();
			return 0;
		}
	}

	@Test
	public void withoutAStorePurchasesAnswerUnpaid() {
		GameActivity game = Games.started();
		// No billing service resolves, so buying fails, the list of owned purchases is the empty
		// string and consuming launches nothing.
		assertFalse(game.product("gem_100", "p"));
		assertEquals("", game.getOldPurchases());
		game.consumeInternal(new String[] {"t1"});
		assertEquals(null, shadowOf(game).getLastIntentSenderRequest());
	}

	@Test
	public void boundStoreBuysListsAndConsumesButTheSignatureCheckRefuses() throws Exception {
		Billing billing = new Billing();
		// The bind intent has to resolve to a service, and binding to that component hands back
		// the Billing binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo store = new ResolveInfo();
		store.serviceInfo = new ServiceInfo();
		store.serviceInfo.packageName = "com.android.vending";
		store.serviceInfo.name = "BillingService";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, store);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "BillingService"), billing);
		GameActivity game = Games.started();

		assertTrue(game.product("gem_100", "payload-1"));
		ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
		// The buy flow launches the PendingIntent from getBuyIntent with request code 10001.
		assertEquals(10001, buy.requestCode);
		game.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"o2\"}").putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
		// The purchase is reported false even though RESPONSE_CODE is 0.
		assertEquals("PurchaseResult false  ", Games.lastLog("Cocos2dxHelper"));

		// Owned purchases come back as a JSON array of objects keyed INAPP_PURCHASE_DATA and
		// INAPP_DATA_SIGNATURE.
		JSONArray owned = new JSONArray(game.getOldPurchases());
		assertEquals(1, owned.length());
		assertEquals("{\"orderId\":\"o1\"}", owned.getJSONObject(0).getString("INAPP_PURCHASE_DATA"));
		assertEquals("c2ln", owned.getJSONObject(0).getString("INAPP_DATA_SIGNATURE"));

		game.consumeInternal(new String[] {"t1", "t2"});
		// The tokens are consumed in the order they were given.
		assertTrue(billing.consumedAll.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("t1", "t2"), billing.consumed);

		// For an unknown sku getBuyIntent returns code 4, so product returns false.
		assertFalse(game.product("unknown_sku", "payload-2"));
	}

	/**
	 * Writes a 4 x 3 PNG to the files directory and returns its path. Each call overwrites the
	 * same file.
	 */
	static String png(GameActivity game) throws IOException {
		File file = new File(game.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void facebookShareLogsInFirstThenReportsEachResult() throws IOException {
		// With no current token, sharing starts with a login.
		AccessToken.setCurrentAccessToken(null);
		GameActivity game = Games.started();
		game.shareFbPhoto(png(game));
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		// The login is started for a result with request code 64206.
		assertEquals(64206, login.requestCode);
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertFalse(AccessToken.getCurrentAccessToken().isExpired());

		// After the login succeeds, sharing starts by itself with code 64207 and carries the photo
		// as a bitmap list. Its width of 4 comes from png.
		ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(64207, share.requestCode);
		ArrayList<Bitmap> photos = share.intent.getParcelableArrayListExtra("photos");
		assertEquals(4, photos.get(0).getWidth());
		shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("fbShareResult 1", Games.lastLog("Cocos2dxHelper"));

		// Cancelled maps to 2 and RESULT_FIRST_USER maps to 3. A token is already present, so each
		// share starts with no login first.
		int[][] results = {{Activity.RESULT_CANCELED, 2}, {Activity.RESULT_FIRST_USER, 3}};
		for (int[] result : results) {
			game.shareFbPhoto(png(game));
			share = shadowOf(game).getNextStartedActivityForResult();
			shadowOf(game).receiveResult(share.intent, result[0], null);
			assertEquals("fbShareResult " + result[1], Games.lastLog("Cocos2dxHelper"));
		}

		AccessToken.setCurrentAccessToken(null);
		game.shareFbPhoto(png(game));
		login = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		// A cancelled login is reported as 2, the same as a cancelled share.
		assertEquals("fbShareResult 2", Games.lastLog("Cocos2dxHelper"));

		game.faceBookLogEvent("tutorial_done");
		assertEquals("logEvent tutorial_done", Games.lastLog("AppEventsLogger"));
	}

	@Test
	public void twitterShareAuthorisesThenComposesWithTheCachedImage() throws IOException {
		TwitterCore.getInstance().getSessionManager().setActiveSession(null);
		GameActivity game = Games.started();
		game.twitterInit("consumer-key", "consumer-secret");
		game.twitterShare("Cleared stage 3", "hime", png(game));
		ShadowActivity.IntentForResult authorise = shadowOf(game).getNextStartedActivityForResult();
		// Authorisation is started for a result with code 140 and carries the consumer key given
		// to twitterInit.
		assertEquals(140, authorise.requestCode);
		assertEquals("consumer-key", authorise.intent.getStringExtra("consumer_key"));
		// The image shows up as the single file in the cache directory before authorisation ends.
		assertEquals(1, game.getCacheDir().list().length);

		shadowOf(game).receiveResult(authorise.intent, Activity.RESULT_CANCELED, null);
		// A cancelled authorisation is reported as 3.
		assertEquals("twitterResult 3", Games.lastLog("Cocos2dxHelper"));

		game.twitterShare("Cleared stage 3", "hime", png(game));
		authorise = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(authorise.intent, Activity.RESULT_OK, null);
		Intent composer = shadowOf(game).getNextStartedActivity();
		assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
		// The composer text is the message followed by " #" and the tag.
		assertEquals("Cleared stage 3 #hime", composer.getStringExtra("EXTRA_TEXT"));
		Uri image = composer.getParcelableExtra("EXTRA_IMAGE_URI");
		assertEquals(game.getCacheDir().getPath(), new File(image.getPath()).getParent());

		// The session is active now, so the composer opens directly with no authorisation.
		game.twitterShare("Cleared stage 4", "hime", png(game));
		assertEquals("Cleared stage 4 #hime", shadowOf(game).getNextStartedActivity().getStringExtra("EXTRA_TEXT"));

		File notImage = new File(game.getFilesDir(), "note.png");
		Files.write(notImage.toPath(), "not an image".getBytes());
		// Invalid image data is no longer tolerated, so decoding fails and the composer opens
		// without an image URI.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		game.twitterShare("Cleared stage 5", "hime", notImage.getPath());
		assertNull(shadowOf(game).getNextStartedActivity().getParcelableExtra("EXTRA_IMAGE_URI"));
	}

	@Test
	public void analyticsReachFlurryAndAdjustWithTheGivenValues() {
		GameActivity game = Games.started();
		// Adjust is set up during start-up with the production environment and VERBOSE logging.
		assertTrue(Games.logs("Adjust").contains("onCreate YOUR_ADJUST_APP_TOKEN production VERBOSE"));
		game.initAnalytics("ignored");
		game.initAnalyticsUserID("player-1");
		game.analyticsLogEvent("stage_clear");
		game.analyticsLogMapParamsEvent("battle", true);
		game.analyticsLogEndTimeEvent("battle");
		// The init line carries a key other than the one passed to initAnalytics, so that argument
		// never reaches the log. Passing true to the map-params event makes it timed.
		assertArrayEquals(new String[] {
				"init YOUR_FLURRY_API_KEY log=true level=0 captureExceptions=true continueSessionMillis=10000",
				"setUserId player-1", "logEvent stage_clear", "logEvent battle timed=true", "endTimedEvent battle"},
				Games.logs("FlurryAgent").toArray());
		game.adjustLogEvent("ev01");
		assertEquals("trackEvent ev01", Games.lastLog("Adjust"));
		game.adjustRechargeEvent("ev02", 1.99, "USD");
		// A revenue event logs the amount and the currency, while a plain event logs only its
		// token.
		assertEquals("trackEvent ev02 1.99 USD", Games.lastLog("Adjust"));
	}
}
