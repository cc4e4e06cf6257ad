/*
 * When its broadcast arrives, posts a notification with a custom expanded layout that opens
 * MainActivity when tapped. On Android 8.0 and later it first registers the high-importance
 * channel the builder names, because notifications there must belong to a channel. MyService
 * schedules the daily repeating alarm whose broadcast targets this receiver.
 */
package com.calredex.playit.videoplayer.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.MainActivity;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name",NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder =new NotificationCompat.Builder(context,"channel-01")
                .setAutoCancel(true)
                .setCustomBigContentView(new RemoteViews(context.getPackageName(), R.layout.custom_notification1))
                .setSmallIcon(R.drawable.ic_launcher);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The PendingIntent comes from a task stack holding only MainActivity. With request code 0
        // and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is reused and its extras are
        // replaced.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(mainIntent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Fixed id 1 means each alarm replaces the previous notification instead of adding another
        // one.
        nm.notify(1, builder.build());
    }
}
