/*
 * Handles the push broadcast scheduled by GameAlarmManager: it reads the notification fields
 * placed in the extras and passes them to GameNotification.doNotify, which posts under the same
 * key.
 */
package jp.ralvito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if( intent.getAction().equals("jp.igames.PushAction"))
		{
			Log.v("GameBroadcastReceiver","GameBroadcastReceiver onReceive");
			Bundle extras = intent.getExtras();
			String bundleId = extras.getString("bundleId");
			String title = extras.getString("title");
			String content = extras.getString("content");
			String contentTxt = extras.getString("contentTxt");
			// getInt yields 0 when the key extra is absent.
			int nKey = extras.getInt("key");
			Log.v("GameBroadcastReceiver","GameBroadcastReceiver onReceive ok " + bundleId );
			GameNotification.doNotify(context,bundleId,content,title, contentTxt,nKey);
		}
	}

}
