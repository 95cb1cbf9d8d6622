/*
 * Robolectric tests of the first run and of later launches. They cover the first-time screen's
 * shop list and download chain, a failed step, the upgrade offer and start-up refresh, the
 * service's one-task rule and restart, and the operation log's upload and limits. Each test serves
 * or installs the test shop, drives the screens or the service, and checks the files, local
 * settings, dialogs and log rows that result.
 */
package app.privavio.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void newInstallDownloadsTheChosenShopAndOpensItsSpecials() throws Exception {
        Shop.serve();
        FirstTimeActivity screen = Shop.firstTime();
        // Two shops are listed and none is checked; RadioGroup reports -1 when no button is
        // checked.
        RadioGroup shops = screen.findViewById(R.id.radioGroupAccountList);
        assertEquals(2, shops.getChildCount());
        assertEquals("Harbor Grocers Uptown", ((TextView) shops.getChildAt(1)).getText().toString());
        assertEquals(-1, shops.getCheckedRadioButtonId());

        Shop.download(screen, 0);
        // Progress above zero shows that the FirstTimeHandler received detail messages.
        assertTrue(screen.progressDialog.getProgress() > 0);
        assertTrue(((TextView) screen.findViewById(R.id.textViewProgressDetail)).getText().toString().contains("updating ["));
        assertTrue(AppStart.front instanceof SpecialActivity);
        // The chain leaves the settings file, the cached versions file, the language database and
        // the images the test expects, with croissant.png not downloaded.
        assertTrue(new File(LocalPaths.settingsPath).exists());
        assertTrue(new File(StoragePaths.cacheDir, "versions").exists());
        assertTrue(new File(StoragePaths.languageRoot + "maps.db3").exists());
        assertTrue(new File(StoragePaths.imagesDir, "apple.png").exists());
        assertFalse(new File(StoragePaths.imagesDir, "croissant.png").exists());
        // These are the keys refreshSettings reads on later launches to restore the account, host
        // and path.
        PropertiesStore local = AppCore.getPrefs(LocalPaths.localSettingsPath).load();
        assertEquals("10001001", local.getString("selected_account", ""));
        assertEquals(Shop.server.host(), local.getString("app_host", ""));
        assertEquals("/supermarket", local.getString("app_path", ""));
        assertTrue(local.properties.containsKey("current_version"));
        assertNotEquals("", local.getString("last_update_datetime", ""));
    }

    @Test
    public void oneShopIsPreselectedAndNoShopSaysSorry() throws Exception {
        Shop.serve();
        // With one shop, its radio is preselected, and AccountCheckedListener copies the tag into
        // accountId.
        Shop.edit("account", "account_total=2", "account_total=1");
        FirstTimeActivity screen = Shop.firstTime();
        RadioGroup shops = screen.findViewById(R.id.radioGroupAccountList);
        assertEquals(1, shops.getChildCount());
        assertNotEquals(-1, shops.getCheckedRadioButtonId());
        assertEquals("10001001", screen.accountId);

        Shop.serve();
        // With zero shops, the title shows the sorry text instead of a list.
        Shop.edit("account", "account_total=2", "account_total=0");
        TextView title = Shop.firstTime().findViewById(R.id.textViewProgressTitle);
        assertEquals("Sorry, no valid shop is available now, try later", title.getText().toString());
    }

    @Test
    public void aFailedStepEndsTheChainWithTryAgain() throws Exception {
        Shop.serve();
        // Deleting the second shop's database makes that download step fail.
        Shop.file("10001002/maps.db3").delete();
        FirstTimeActivity screen = Shop.firstTime();
        Shop.download(screen, 1);
        assertSame(screen, AppStart.front);
        assertEquals("Try again", ((TextView) screen.findViewById(R.id.buttonDownload)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radioGroupAccountList).getVisibility());
        // The chain ends with the update thread cleared, so a new request can start.
        assertNull(MapsCoreService.updateState.thread);
    }

    @Test
    public void aSetUpAppOpensItsSpecialsAndOffersANewerApp() throws Exception {
        Shop.install();
        // apk_version 2 is read by getApkVersion, and the test expects it to count as newer than
        // the installed build.
        Shop.set(LocalPaths.accountPath, "apk_version", "2");
        AppStart.launch();
        AppStart.waitFor(() -> "Upgrading App".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
        assertTrue(AppStart.front instanceof SpecialActivity);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();

        // Confirming the dialog downloads the package. An outside intent then views the downloaded
        // file as a package archive.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> AppStart.outside != null, 20000);
        assertEquals(Intent.ACTION_VIEW, AppStart.outside.getAction());
        assertEquals("application/vnd.android.package-archive", AppStart.outside.getType());
        assertTrue(new File(AppStart.outside.getData().getPath()).exists());
    }

    @Test
    public void aSetUpAppRefreshesNewerAdsOnStart() throws Exception {
        Shop.install();
        // The local versions file is given a different creation time. After launch it matches the
        // server's again, which shows the start-up update replaced it.
        Shop.set(StoragePaths.cacheDir + "versions", "create_datetime", "2026-12-21 08:00:00");
        AppStart.launch();
        // First waits for the update to begin, then for it to finish.
        AppStart.waitFor(() -> !Shop.idle(), 10000);
        AppStart.waitFor(Shop::idle, 30000);
        assertTrue(AppStart.front instanceof SpecialActivity);
        assertEquals("2026-12-14 08:00:00", AppCore.getPrefs(StoragePaths.cacheDir + "versions").load()
                .getString("create_datetime", ""));
    }

    @Test
    public void theServiceRunsOneTaskAtATimeAndRestartsItself() throws Exception {
        Shop.install();
        MapsCoreService service = MapsCoreService.getInstance();
        // A running thread with a fresh start time makes a second request return false.
        Thread running = new Thread();
        MapsCoreService.updateState.thread = running;
        MapsCoreService.updateState.startTime = System.currentTimeMillis();
        assertFalse(service.requestUpdate(null, MessageType.MSG_CHECK_VERSION_ONLY, null));
        // Backdating the start by 600000 ms lets the request replace the thread, so the service's
        // staleness limit lies within that span.
        MapsCoreService.updateState.startTime = System.currentTimeMillis() - 600000L;
        assertTrue(service.requestUpdate(null, MessageType.MSG_CHECK_VERSION_ONLY, null));
        assertNotSame(running, MapsCoreService.updateState.thread);

        // onDestroy starts the service again.
        service.onDestroy();
        Intent restart = shadowOf(Shop.app()).getNextStartedService();
        assertEquals(MapsCoreService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theOperationLogIsUploadedAndThenCleared() throws Exception {
        Shop.install();
        // After install, one upload is received and the local log table is empty.
        AppStart.waitFor(() -> Shop.server.uploads.size() == 1 && logRows() == 0, 20000);
        android.database.sqlite.SQLiteDatabase uploaded = android.database.sqlite.SQLiteDatabase.openDatabase(
                Shop.server.uploads.get(0).getPath(), null, 0);
        Cursor actions = uploaded.rawQuery("select log_action from maps_operation_log where log_action = ?",
                new String[] { "UPDATE_ADSDB" });
        assertEquals(1, actions.getCount());
        uploaded.close();

        OperationLogger logger = AppCore.getInstance().logger;
        // A browse-special entry is not stored, while a share-item entry is.
        logger.logOperation(LogAction.LOG_ACTION_BROWSE_SPECIAL, "", "", "done");
        assertEquals(0, logRows());
        logger.logOperation(LogAction.LOG_ACTION_SHARE_ITEM, "1", "A100", "done");
        assertEquals(1, logRows());

        // With the server stopped, the upload fails and the rows stay; the test expects 2.
        Shop.server.stop();
        MapsCoreService.uploadLog();
        Thread.sleep(1000);
        assertEquals(2, logRows());

        // Of 60 messages, the recent text keeps 50 lines, the first being "49> " followed by the
        // newest message.
        for (int i = 0; i < 60; i++) {
            logger.logMessage("Test", "message " + i);
        }
        String[] recent = logger.getRecentLogText().split("\n");
        assertEquals(50, recent.length);
        assertTrue(recent[0].startsWith("49> ") && recent[0].endsWith("message 59"));
    }

    /**
     * Counts every row of the operation-log table by reopening the log database file.
     */
    static int logRows() {
        DatabaseHelper log = new DatabaseHelper(Shop.app(), LocalPaths.logDbPath).reopen();
        Cursor rows = log.query("maps_operation_log", new String[] { "*" }, null, null, null);
        int count = rows.getCount();
        log.close();
        return count;
    }
}
