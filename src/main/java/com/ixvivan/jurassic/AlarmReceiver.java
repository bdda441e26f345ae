/*
 * Schedules, cancels and delivers local notifications for the app. startAlarm sets a one-shot
 * RTC_WAKEUP alarm that targets this receiver and carries a title and label as extras, and
 * cancelAlarm removes a pending one by its index. Both use UnityPlayer.currentActivity as their
 * context, so they need a live Unity activity. When an alarm fires, onReceive posts a notification
 * with those extras that opens Main when tapped.
 */
package com.ixvivan.jurassic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver{
	
    /**
     * The trigger time comes from the device clock. A zero or negative seconds value gives a time
     * already past, which AlarmManager fires at once.
     */
    public void startAlarm(String nName, String nTitle, String nMsg, int seconds, int nIndex){// nIndex: 唯一代码，标识
    	Activity activity = UnityPlayer.currentActivity;

	    // 获取当前时间，加上给定的秒数
		Calendar cal = Calendar.getInstance();
		// 60 fires the alarm one minute from now, in device time.
		cal.add(Calendar.SECOND, seconds);
		long triggerTime = cal.getTimeInMillis();

	    // Each call builds its own AlarmManager and intent, so the instance holds no state and any
	    // new AlarmReceiver can schedule or cancel.
	    AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(activity, AlarmReceiver.class);
	    intent.putExtra("name", nName);
	    intent.putExtra("title", nTitle);
	    intent.putExtra("label", nMsg);
	    

	    // nIndex is the request code, and it is what keeps alarms apart, since extras play no part
	    // in matching intents. FLAG_UPDATE_CURRENT gives an existing PendingIntent for this nIndex
	    // the new extras, and set() then replaces that alarm.
	    PendingIntent sender = PendingIntent.getBroadcast(activity, nIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // 设置闹钟
	    manager.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
    }
    
    public void cancelAlarm(int nIndex){// nIndex: 唯一代码，标识
    	Activity activity = UnityPlayer.currentActivity;

	    AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(activity, AlarmReceiver.class);
	    
	    // FLAG_NO_CREATE returns null when nothing exists for this nIndex, so cancelling an index
	    // that was never scheduled does nothing. This intent needs no extras, because extras are
	    // not used to match it.
	    PendingIntent sender = PendingIntent.getBroadcast(activity, nIndex, intent, PendingIntent.FLAG_NO_CREATE);
	    // 取消鬧鐘	         
        if (sender != null) {  
            manager.cancel(sender);  	        
            // Cancelling the PendingIntent as well as the alarm means a later lookup for this
            // nIndex returns null.
            sender.cancel();
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Bundle bundle = intent.getExtras();
		try {
			// If Main cannot be loaded, no notification is posted.
			context.getClassLoader().loadClass("com.ixvivan.jurassic.Main");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		// 点击去哪里 
		Intent mainIntent = new Intent(context, Main.class); 
		PendingIntent pdIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);
		
		Notification n = new Notification();
		// The icon is looked up by name at runtime, and getIdentifier returns 0 when no such
		// drawable exists.
		n.icon = context.getResources().getIdentifier("notification_icon", "drawable", "com.ixvivan.jurassic");
		n.when = System.currentTimeMillis();
		n.defaults = Notification.DEFAULT_VIBRATE;
		n.defaults |= Notification.DEFAULT_SOUND;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context, (String) bundle.get("title"), (String) bundle.get("label"), pdIntent);		
		// The notification id is fixed at 0, so each alarm's notification replaces the one already
		// shown.
		nm.notify(0, n);
	}
	

	
}
