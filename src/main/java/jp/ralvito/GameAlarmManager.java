/*
 * Schedules, cancels and checks local push alarms, each identified by an integer key. alarmNotify
 * turns a JSON request into an RTC_WAKEUP alarm whose PendingIntent broadcasts the push action to
 * GameBroadcastReceiver, with the notification text in its extras. cancelNotify and hasNotify
 * rebuild an intent with the same component, action and key to find that PendingIntent again.
 */
package jp.ralvito;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.ralvito.hm.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAlarmManager 
{

	
    /**
     * 定时推送：delta 秒后触发；once 为 "once" 时只推送一次，否则每 repeatTime 秒重复
     * @param json              参数
     */ 	
	static public void alarmNotify(Context c, String json)
	{
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);	
		try {
				JSONObject jo = new JSONObject( json );
				String bundleId   = jo.optString( "bundleId", c.getPackageName());
				String title      = jo.optString( "title", "null");
				String content    = jo.optString( "content", "null" );
				String contentTxt = jo.optString( "contentTxt", "null" );
				String once 	  = jo.optString( "once", "noonce" );
				long delta      = jo.optLong( "delta", 0 );
				long repeatTime = jo.optLong( "repeatTime", 0 );				
				long currentTime = System.currentTimeMillis();
				
				long msTrigger = 0;
				// delta and repeatTime arrive in seconds; e.g. delta 60 gives a trigger of now +
				// 60000 ms, while a delta of 0 or below fires at once.
				repeatTime *= 1000;
				delta *=  1000;
				if( delta > 0 )			
					msTrigger = currentTime + delta;
				else
					msTrigger = currentTime;
				// key is both the PendingIntent request code and the notification id, so
				// scheduling the same key again replaces the earlier alarm, with
				// FLAG_UPDATE_CURRENT updating its extras.
				int key = jo.optInt("key",0);		
				Intent intent = new Intent( GameActivity.mGameApp, GameBroadcastReceiver.class );
	            intent.setAction("jp.igames.PushAction");				
				Bundle b = new Bundle();
				b.putString( "bundleId", bundleId );
				b.putString( "title", title );    	
		    	b.putString( "content", content );
		    	b.putString( "contentTxt", contentTxt );    	  	
		    	b.putInt( "key", key );    	    	  	
		    	intent.putExtras(b);
		        PendingIntent pendingIntent = PendingIntent.getBroadcast( c, key, intent, PendingIntent.FLAG_UPDATE_CURRENT );
	
		    	Log.v("pendingIntent", "msTrigger " + msTrigger);
		    	if( once.equals("once") )
		    	{
		    		am.set(AlarmManager.RTC_WAKEUP, msTrigger, pendingIntent );  
		    	}else
		    	{
		    		// Any once value other than "once" repeats every repeatTime ms, which is 0
		    		// when repeatTime is absent.
		    		am.setRepeating(AlarmManager.RTC_WAKEUP, msTrigger, repeatTime, pendingIntent);
		    	}		    	
	        } catch (JSONException e) 
	        {
	        	// Malformed JSON schedules nothing and is not reported to the caller.
	        	return;
	        }
	}
	
	static public void cancelNotify(Context c,int nKey)
	{
        NotificationManager nm =  (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);	
        AlarmManager alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        nm.cancel(nKey);
        Intent intent = new Intent( c, GameBroadcastReceiver.class );
        intent.setAction("jp.igames.PushAction");
        // Extras take no part in intent matching, so this bare intent finds the PendingIntent
        // built by alarmNotify; FLAG_NO_CREATE yields null when none exists.
        PendingIntent sender = PendingIntent.getBroadcast(c, nKey, intent,PendingIntent.FLAG_NO_CREATE );
        if( sender == null )
        	return;
        alarmManager.cancel( sender );
	}
	
	static public boolean hasNotify(Context c,int nKey)
	{
	    //判断是否存在和其Intent匹配的PendingIntent，存在则返回PendingIntent，不存在则返回null                                
		Intent intent = new Intent( c, GameBroadcastReceiver.class );
		intent.setAction("jp.igames.PushAction");
		PendingIntent sender = PendingIntent.getBroadcast(c, nKey, intent,PendingIntent.FLAG_NO_CREATE );
		if( sender == null )
		{	
			Log.v("pendingIntent","hasNotify false");
			return false;
		}
		Log.v("pendingIntent","hasNotify true");
		return true;
	}
	
}
