/*
 * When the service is created, it schedules a daily inexact wake-up alarm near 8:30 local time
 * that broadcasts to AlarmNotificationReceiver. onStartCommand does nothing else and returns
 * START_NOT_STICKY, so the system does not recreate the service after killing it. onBind returns
 * null, so the service cannot be bound.
 */
package com.calredex.playit.videoplayer.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

public class MyService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    private void startAlarm() {
        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);

        // Request code 100 with the same explicit intent yields a matching PendingIntent each
        // time, so scheduling again replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(this,100,new Intent(this, AlarmNotificationReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar =Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute change on today's date; seconds and milliseconds keep their
        // current values. For example, creation at 14:05:20 gives a trigger of 08:30:20 today,
        // which has already passed, so the alarm fires soon rather than waiting until tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY,8);
        calendar.set(Calendar.MINUTE,30);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
