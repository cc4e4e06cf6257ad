/*
 * Robolectric tests that seed emulated storage with one photo and one video, then check two
 * things. First, the launcher intent resolves to MainActivity, which shows the app title and four
 * tabs in order. Second, the daily notification chain works: MainActivity starts MyService,
 * creating the service schedules an alarm aimed at AlarmNotificationReceiver, and that receiver
 * posts notification 1, whose tap opens MainActivity.
 */
package com.calredex.playit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.notification.AlarmNotificationReceiver;
import com.calredex.playit.videoplayer.notification.MyService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // Media.setUp must come first: it mounts external storage and registers the media provider
        // that scan later fills.
        Media.setUp();
        // Times are epoch milliseconds, so the photo is dated 100 seconds before the video. The
        // video's header records 5000 ms.
        Media.photo("DCIM/Camera", "a.jpg", 1_700_000_000_000L);
        Media.video("Movies", "b.mp4", 1_700_000_100_000L, 5000);
        // Scanning after the files are written makes them visible to MediaStore queries.
        Media.scan();
    }

    @Test
    public void launcherStartsMainActivityWithItsTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent checks the manifest entry, separately from building the
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets background loading and what it posts finish before the view tree is read.
        Media.settle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        String[] expected = {"Timeline", "Albums", "Videos", "Places"};
        // The count is checked before the loop, so a missing tab fails here rather than as a null
        // from getTabAt.
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTabAt(i).getText());
        }
    }

    @Test
    public void dailyNotificationIsScheduledAndOpensMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());

        // Robolectric does not run a started service on its own, so it is built and created here.
        // The alarm is expected only after its onCreate has run.
        Robolectric.buildService(MyService.class).create();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Unwraps the alarm's PendingIntent to the Intent it would broadcast.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // The receiver is called directly with that intent instead of firing the alarm.
        new AlarmNotificationReceiver().onReceive(activity, fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one the receiver is expected to post. Its content intent must
        // open MainActivity.
        Intent opened = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
