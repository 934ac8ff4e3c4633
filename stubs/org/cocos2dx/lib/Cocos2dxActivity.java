// Stand-in for the Cocos2d-x engine's activity: the engine's native side is not rebuilt, so the views
// handed to it are not used; it declares the jobs that the engine calls on the game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no onCreate here, so no native library is loaded and no GL view is made, unlike the
 * engine's activity, which does both when it is created.
 */
public abstract class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity appActivity;
	public boolean isReallyNeedPause = true;
	protected String mAppDataExternalStorageFullPath;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public void setCocosViewOK() {
	}

	public void initAndroidContext(Cocos2dxGLSurfaceView glSurfaceView, Cocos2dxEditText editText) {
	}

	protected void destroy() {
		finish();
	}

	public abstract boolean askGameStart();
	public abstract void showWaitingViewImp(boolean visible, int leftDisableTime, String strTitle);
	public abstract int isDLSpaceEnouth();
	public abstract void clearDir(String dstDir);
	public abstract void consumeInternal(String[] inSkuArray);
	public abstract String getOldPurchases();
	public abstract void shareFbPhoto(String imgPath);
	public abstract void twitterInit(String consumerKey, String consumerSecret);
	public abstract void twitterShare(String twTitle, String twShareUrl, String imagePath);
	public abstract void copyToClipboard(String text);
	public abstract void addNoticfy(String msg, String contentTxt, int delayTime, String notifyId, int oneTime);
	public abstract void clearSysNotification(String notifyId);
	public abstract boolean hasNotify(String notifyId);
	public abstract void adjustLogEvent(String eventToken);
	public abstract void adjustRechargeEvent(String eventToken, double dollar, String currency);
	public abstract void faceBookLogEvent(String eventToken);
	public abstract void setTopBottomImg(String top, String bottom);
	public abstract void onSizeChanged(int width, int height);
}
