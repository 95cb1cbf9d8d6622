/*
 * Robolectric tests of the background work against a served test shop. They cover the scheduled
 * refresh and notice checks, no schedule before a shop is set up, push messages that become
 * notifications, and the device registration sent to the server. Each test first installs or
 * serves the shop and then drives the scheduler, the main looper or broadcasts, waiting on
 * Shop.idle and on log text before asserting on the posted notifications.
 */
package app.privavio.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Returns the posted notification with this id, or null when none is posted.
     */
    static Notification notification(int id) {
        return Shop.notifications().getNotification(id);
    }

    static Intent opens(Notification notification) {
        // The intent saved in the notification's content PendingIntent, that is, the screen a tap
        // opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static int noticeChecks() {
        // Splitting on the marker gives one more piece than there are matches, so two notice log
        // lines give 3. Only differences between calls are compared.
        return AppCore.getInstance().logger.getRecentLogText().split("core update - notice").length;
    }

    /** One run of the service's schedule: the refresh check, then the notice check, run to their end */
    static void scheduled() throws Exception {
        int checks = noticeChecks();
        // Calling run directly posts the next run and starts the thread that runs the refresh
        // check and then the notice check.
        MapsCoreService.getInstance().scheduler.run();
        AppStart.waitFor(() -> noticeChecks() > checks
                && Shop.idle(), 20000);
        Thread.sleep(300);
        AppStart.waitFor(() -> true, 0);
    }

    @Test
    public void theNoticeCheckPostsEachNewNoticeOnce() throws Exception {
        Shop.install();
        scheduled();
        // The first notice posted takes the base id itself.
        Notification notice = notification(MessageType.ID_NOTIFY_MAPS_BASE.getCode());
        assertEquals("Harbor notice: holiday hours", notice.tickerText.toString());
        assertEquals(1, Shop.notifications().size());
        Intent screen = opens(notice);
        assertEquals(NotifyActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("Holiday hours", screen.getStringExtra("title"));
        assertEquals("2026-12-16", screen.getStringExtra("date"));
        assertTrue(screen.getStringExtra("text").startsWith("On Dec 24 all Harbor Grocers stores open at 10:00"));

        ((android.app.NotificationManager) Shop.app().getSystemService("notification")).cancelAll();
        // With the notice already recorded as shown, a second run posts nothing.
        scheduled();
        assertEquals(0, Shop.notifications().size());

        // The module list now holds only "coupons". Even with the shown record deleted, the test
        // expects no notification.
        Shop.set(LocalPaths.settingsPath, "MODULES", "coupons");
        StartupHelper.loadSettings();
        new File(LocalPaths.shownNoticesPath).delete();
        scheduled();
        assertEquals(0, Shop.notifications().size());
    }

    @Test
    public void theScheduleRunsTheRefreshCheckAndTheNoticeCheck() throws Exception {
        Shop.install();
        scheduled();
        ((android.app.NotificationManager) Shop.app().getSystemService("notification")).cancelAll();
        new File(LocalPaths.shownNoticesPath).delete();
        // The served versions file gets a newer date, so the refresh check finds newer ads.
        Shop.edit("10001001/versions", "2026-12-14", "2026-12-21");
        int checks = noticeChecks();
        Limits.refreshIntervalMs = 60000;
        // RefreshScheduler.start removes the pending run before posting, so two start commands
        // still leave a single run, which the later count confirms.
        MapsCoreService.getInstance().onStartCommand(null, 0, 2);
        MapsCoreService.getInstance().onStartCommand(null, 0, 3);
        // Advancing the main looper by the 60000 ms interval fires the posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        AppStart.waitFor(() -> notification(MessageType.ID_NOTIFY_REFRESH_DB.getCode()) != null
                && notification(MessageType.ID_NOTIFY_MAPS_BASE.getCode()) != null && Shop.idle(), 30000);
        // Gives any second run time to appear before the check that the notice count rose by
        // exactly one.
        Thread.sleep(2000);
        assertEquals(checks + 1, noticeChecks());
        Notification ads = notification(MessageType.ID_NOTIFY_REFRESH_DB.getCode());
        assertEquals("Harbor: fresh ads are in!", ads.tickerText.toString());
        assertEquals(SpecialActivity.class.getName(), opens(ads).getComponent().getClassName());
        assertEquals("This week's ads are ready. Have a look!", opens(ads).getStringExtra("msg"));
    }

    @Test
    public void aNewInstallRunsNoScheduleUntilItsShopIsSetUp() throws Exception {
        Shop.serve();
        // Enables the second notice on the server, so two notices are expected once the schedule
        // runs.
        Shop.edit("10001001/notices", "notice_enabled2=0", "notice_enabled2=1");
        FirstTimeActivity screen = Shop.firstTime();
        // Sixty rounds of idling the looper and sleeping 100 ms each let the first-time account
        // check return before the download starts.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Shop.download(screen, 0);
        assertTrue(AppStart.front instanceof SpecialActivity);
        // Setting up the shop posts nothing by itself.
        assertEquals(0, Shop.notifications().size());

        // An hour of looper time passes. The schedule, started once the local settings exist, runs
        // and posts both notices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600000));
        AppStart.waitFor(() -> Shop.notifications().size() == 2 && Shop.idle(), 30000);
        // The second notice takes the id after the base.
        assertEquals("Draft notice", notification(MessageType.ID_NOTIFY_MAPS_BASE.getCode() + 1).extras.getString("android.title"));
    }

    @Test
    public void aPushMessageBecomesANotification() throws Exception {
        Shop.install();
        // A receive broadcast goes through GcmBroadcastReceiver to GcmMessageHandler, and its
        // price text becomes the notification text.
        Shop.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "Apples now $1.99"));
        AppStart.waitFor(() -> notification(MessageType.ID_NOTIFY_REFRESH_DB.getCode()) != null, 10000);
        Notification push = notification(MessageType.ID_NOTIFY_REFRESH_DB.getCode());
        assertEquals("Harbor Reminder: New ads available!", push.tickerText.toString());
        assertEquals("Apples now $1.99", opens(push).getStringExtra("text"));
        assertEquals(SpecialActivity.class.getName(), opens(push).getComponent().getClassName());
        // The wake lock taken for the push is expected to be released by the time the notification
        // is up.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(lock.isHeld());
    }

    @Test
    public void theDeviceIsRegisteredWithTheServer() throws Exception {
        Shop.install();
        // Installing leads to exactly one registration being posted.
        AppStart.waitFor(() -> Shop.server.registrations.size() == 1, 10000);
        Map<String, String> registration = Shop.server.registrations.get(0);
        // The registration id begins with the package name and the account id.
        assertTrue(registration.get("regId").startsWith("app.privavio.maps:10001001:"));
        assertEquals("5f3a9c0e1b2d4e6f", registration.get("deviceId"));
        assertEquals("10001001", registration.get("store"));
        // The name and phone number are posted empty.
        assertEquals("", registration.get("name"));
        assertEquals("", registration.get("phoneNo"));
    }
}
