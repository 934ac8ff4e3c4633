// Stand-in for the Cocos2d-x engine's helper, whose natives hand results to the game's scripts;
// here each result is logged under the tag "Cocos2dxHelper", which is where the engine would read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void PurchaseResult(boolean success, String purchaseData, String dataSignature) {
		Log.i(TAG, "PurchaseResult " + success + " " + purchaseData + " " + dataSignature);
	}

	public static void fbShareResult(int result) {
		Log.i(TAG, "fbShareResult " + result);
	}

	public static void twitterResult(int result) {
		Log.i(TAG, "twitterResult " + result);
	}
}
