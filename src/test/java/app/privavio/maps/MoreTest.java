/*
 * Robolectric tests of the More screen, reached the way a user reaches it. Each test first calls
 * Shop.install, which serves a fresh copy of the demo data and downloads the first shop, then
 * opens the screen through more(). The helpers drive preferences by key and call the screen's
 * click and change listeners directly. Background work runs on the update thread and is seen
 * through Shop.idle, posted notifications, toasts and the intent AppStart.follow records in
 * AppStart.outside for another app.
 */
package app.privavio.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** The More screen of a set-up app, opened from the bottom bar, its version check done */
    static MoreActivity more() throws Exception {
        // The bottom-bar button starts MoreActivity, which AppStart.follow builds and stores in
        // AppStart.front during the wait below.
        AppStart.front.findViewById(R.id.imageButtonSearch).performClick();
        // Opening the screen starts a version check on the update thread, so the wait lasts until
        // Shop.idle sees no thread; after 20 seconds waitFor throws an AssertionError carrying the
        // recent log.
        AppStart.waitFor(Shop::idle, 20000);
        // The cast holds only if the click opened MoreActivity; any other screen in front throws
        // ClassCastException.
        return (MoreActivity) AppStart.front;
    }

    /**
     * Answers null when the screen left the entry out, which is how the tests check that empty
     * account fields show nothing.
     */
    static String title(MoreActivity screen, String key) {
        Preference entry = screen.findPreference(key);
        return entry == null ? null : entry.getTitle().toString();
    }

    static void click(MoreActivity screen, String key) {
        Preference entry = screen.findPreference(key);
        // Calls the listener the screen installed instead of performing a click, so no laid-out
        // preference list is needed; an entry without a listener throws NullPointerException.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
    }

    static void choose(MoreActivity screen, String languageId) {
        Preference languages = screen.findPreference("listPrefLanguage");
        // The language id goes in as the new value, the same string a ListPreference hands its
        // change listener; the boolean it returns is ignored.
        languages.getOnPreferenceChangeListener().onPreferenceChange(languages, languageId);
    }

    static Notification notification(int id) {
        // Reads Robolectric's shadow notification manager, which answers null when nothing was
        // posted under the id.
        return Shop.notifications().getNotification(id);
    }

    /**
     * Every title checked comes from the demo data's account and version rows; the second half
     * shows that an empty value removes its entry.
     */
    @Test
    public void theMoreScreenShowsTheAccountVersionNotesAndLanguages() throws Exception {
        Shop.install();
        MoreActivity screen = more();
        assertEquals("Address:12 Pier Street & Main", title(screen, "prefAddress"));
        assertEquals("Phone:555-0100", title(screen, "prefPhone"));
        assertEquals("Week of Dec 14", title(screen, "prefVersion"));
        assertEquals("Prices valid until Dec 20", title(screen, "prefVersion1"));
        assertNull(title(screen, "prefApkUpdate"));
        ListPreference languages = (ListPreference) screen.findPreference("listPrefLanguage");
        assertEquals(Arrays.asList("English", "Francais"), Arrays.asList(languages.getEntries()));
        assertEquals("Choose language", languages.getDialogTitle().toString());
        ImageView about = screen.findViewById(R.id.imageButtonSearch);
        assertEquals(R.drawable.ic_about_pressed, shadowOf(about.getDrawable()).getCreatedFromResId());

        // Both statements edit the app's own database, and the next more() builds a new screen
        // from the edited rows; the phone set to a single space shows that blank text counts as
        // empty.
        ScreensTest.sql("update maps_account set address = '', phone_no = ' '");
        ScreensTest.sql("update maps_version set version_note2 = ''");
        // The More screen also has the bottom-bar button, so tapping it again opens a freshly
        // built More screen.
        screen = more();
        assertNull(title(screen, "prefAddress"));
        assertNull(title(screen, "prefPhone"));
        assertNull(title(screen, "prefVersion1"));
    }

    @Test
    public void choosingALanguageDownloadsItsAds() throws Exception {
        Shop.install();
        MoreActivity screen = more();
        // Id "2" picks the second entry; the choice starts a download on the update thread and
        // shows the progress dialog at once, before any looper pass.
        choose(screen, "2");
        assertTrue(screen.progressDialog.isShowing());
        AppStart.waitFor(Shop::idle, 20000);
        // Once the thread ends, the choice is saved in the local settings file under three keys
        // and copied to DbConstants.languageId, and the version title is read from the chosen
        // language's database.
        PropertiesStore local = AppCore.getPrefs(LocalPaths.localSettingsPath).load();
        assertEquals("Francais", local.getString("selected_language", ""));
        assertEquals("maps_fr.db3", local.getString("selected_language_db", ""));
        assertEquals("2", local.getString("selected_language_id", ""));
        assertEquals("2", DbConstants.languageId);
        assertEquals("Semaine du 14 dec", title(screen, "prefVersion"));
        assertEquals("Francais >", ((MoreActivityLanguage) screen.findViewById(R.id.textViewLanguage)).getText().toString());
        // The same notification id 202 reports both the success here and the failure below.
        assertEquals("Oceans Reminder: Language changed!", notification(202).tickerText.toString());
        assertFalse(screen.progressDialog.isShowing());

        // Without the served database the next download fails, and the saved language database
        // must stay the one chosen before.
        Shop.file("10001001/maps.db3").delete();
        choose(screen, "1");
        AppStart.waitFor(Shop::idle, 20000);
        assertEquals("Oceans Reminder: Language change failed!", notification(202).tickerText.toString());
        assertEquals("maps_fr.db3", AppCore.getPrefs(LocalPaths.localSettingsPath).load().getString("selected_language_db", ""));

        // An unstarted thread with a current start time is enough for the screen to treat an
        // update as running and answer with a toast instead of a download; Shop.serve resets this
        // state for the next test.
        MapsCoreService.updateState.thread = new Thread();
        MapsCoreService.updateState.startTime = System.currentTimeMillis();
        choose(screen, "1");
        assertEquals("update sevice is running ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshAdsAsksThenRunsTheWholeUpdate() throws Exception {
        Shop.install();
        MoreActivity screen = more();
        // Null stands in for the clicked View; the method first asks for confirmation in an
        // AlertDialog.
        screen.ImageButtonRefreshAds(null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to refresh ads?", shadowOf(ask).getMessage().toString());
        // A timeout of zero runs one pass of the wait loop; after the negative answer there must
        // be no update thread and the dialog must be gone.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.waitFor(() -> true, 0);
        assertTrue(Shop.idle() && !ask.isShowing());

        screen.ImageButtonRefreshAds(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long pressed = System.currentTimeMillis();
        AppStart.waitFor(() -> true, 0);
        // the update waits out its delay on its own thread, not on the screen's
        assertTrue(System.currentTimeMillis() - pressed < 1000);
        // The progress dialog shows while the update thread works; when it ends, the summary of
        // the refresh entry reports the outcome.
        assertEquals("Refreshing Ads", shadowOf(screen.progressDialog).getTitle().toString());
        AppStart.waitFor(Shop::idle, 30000);
        assertEquals("finished - success", screen.findPreference("prefRefresh").getSummary().toString());

        // The same flow without the served database must end with the failure summary.
        Shop.file("10001001/maps.db3").delete();
        screen.ImageButtonRefreshAds(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(Shop::idle, 30000);
        assertEquals("finished - fail", screen.findPreference("prefRefresh").getSummary().toString());
    }

    @Test
    public void openingTheScreenChecksForANewerVersion() throws Exception {
        Shop.install();
        MoreActivity screen = more();
        assertFalse(screen.findPreference("prefVersion").getSummary().toString().contains("New Version Available"));
        // A later version stamp in the served versions file makes the server report a newer ads
        // version than the one just downloaded.
        Shop.edit("10001001/versions.php", "2026-12-14", "2026-12-21");
        MoreActivity newer = more();
        // The check runs after the screen opens, so the wait polls the summary itself rather than
        // Shop.idle.
        AppStart.waitFor(() -> newer.findPreference("prefVersion").getSummary().toString().contains("New"), 10000);
        assertEquals("Ads version\nNew Version Available", newer.findPreference("prefVersion").getSummary().toString());
    }

    @Test
    public void aNewerAppIsOfferedAndInstalled() throws Exception {
        Shop.install();
        // Raising apk_version in the account file the app keeps makes the screen show the
        // app-update entry that the first test finds absent.
        Shop.set(LocalPaths.accountPath, "apk_version", "2");
        MoreActivity screen = more();
        assertEquals("New version of App is READY!", title(screen, "prefApkUpdate"));
        click(screen, "prefApkUpdate");
        // Clicking downloads the package, then starts an install intent for another app, which
        // AppStart.follow records in AppStart.outside; its data path must point at the downloaded
        // file in the external app folder.
        AppStart.waitFor(() -> AppStart.outside != null, 20000);
        assertEquals("application/vnd.android.package-archive", AppStart.outside.getType());
        assertEquals(new File(FileUtils.resolveExternalPath("/NearbyHub/Maps"), "Maps.apk").getPath(), AppStart.outside.getData().getPath());

        // Without the served package the download fails and the screen says so in a toast.
        Shop.file("Maps.apk").delete();
        screen = more();
        click(screen, "prefApkUpdate");
        AppStart.waitFor(Shop::idle, 20000);
        assertEquals("Failed to get new app, try later...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sevenQuickTapsOnThePhoneOpenTheDebugScreen() throws Exception {
        Shop.install();
        MoreActivity screen = more();
        // peekNextStartedActivity leaves the queue untouched, so each of the first seven taps must
        // start nothing; the eighth tap then starts DebugActivity, which getNextStartedActivity
        // takes from the queue.
        for (int i = 0; i < 7; i++) {
            click(screen, "prefPhone");
            assertNull(shadowOf(screen).peekNextStartedActivity());
        }
        click(screen, "prefPhone");
        Intent debug = shadowOf(screen).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());

        // Debug mode is a static flag, so the finally block turns it off to keep it out of later
        // tests; while it is on, the screen shows the ANDROID_ID set in AppStart.launch as the
        // terminal id, plus a debug message entry.
        Config.debugMode = true;
        try {
            screen = more();
            assertEquals("5f3a9c0e1b2d4e6f", screen.findPreference("prefTerminalId").getSummary().toString());
            click(screen, "prefDebugMessage");
            assertEquals(DebugActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Config.debugMode = false;
        }
    }
}
