/*
 * Posts a local notification that reopens GameActivity when tapped.
 */
package jp.ralvito;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.ralvito.hm.GameActivity;
import jp.ralvito.hm.R;

public class GameNotification 
{
	static public void doNotify( Context c,String bundleId,String content,String title, String contentTxt,int nKey )
	{
		NotificationManager nm =  (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
		
		builder.setSmallIcon(R.drawable.icon);
		// content serves only as ticker text; contentTxt is the visible body.
		builder.setTicker(content);
		
		builder.setContentTitle(title);
		builder.setContentText(contentTxt);
		builder.setAutoCancel(true);
		
		Intent intent = new Intent(c, GameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		// Together with CLEAR_TOP this brings an existing GameActivity forward instead of stacking
		// a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_ONE_SHOT means the tap intent can be sent only once.
		PendingIntent pe = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);	
		
		builder.setContentIntent(pe);
		

		Notification notification = builder.build();		
    	notification.defaults = Notification.DEFAULT_SOUND;
    	notification.defaults |= Notification.DEFAULT_VIBRATE;
    	notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Reusing nKey replaces a notification already shown under that key, and
		// GameAlarmManager.cancelNotify removes it by the same id.
		nm.notify(nKey, notification);
	}
	

}
