package app.privavio.maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/** The shop's server stand-in on the demo data, and the app set up against it as a user does */
final class Shop {
    static ShopServer server;

    static ShopServer serve() throws Exception {
        // a task that the last test left waiting or running ends first, so that it answers no later test
        for (Thread last; (last = MapsCoreService.updateState.thread) != null && last.isAlive(); ) {
            last.join();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        if (server != null) {
            server.stop();
        }
        MapsCoreService.updateState.reset();
        AppStart.outside = null;
        return server = AppStart.serve();
    }

    static File file(String path) {
        return new File(server.root, "supermarket/" + path);
    }

    static void edit(String path, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
        Files.write(file(path).toPath(), text.replaceAll(from, to).getBytes("UTF-8"));
    }

    /** Sets a key of a properties file the app keeps */
    static void set(String path, String key, String value) {
        PropertiesStore file = AppCore.getPrefs(path).load();
        file.setString(key, value);
        file.save();
    }

    /** A new install: the launcher opens the first-time screen, which lists the shops */
    static FirstTimeActivity firstTime() throws Exception {
        AppStart.launch();
        AppStart.waitFor(() -> AppStart.front instanceof FirstTimeActivity && MapsCoreService.updateState.thread == null, 20000);
        return (FirstTimeActivity) AppStart.front;
    }

    /** Chooses the shop at the index and downloads its data; answers the screen then in front */
    static void download(FirstTimeActivity screen, int index) throws Exception {
        RadioGroup shops = screen.findViewById(R.id.radioGroupAccountList);
        shops.check(shops.getChildAt(index).getId());
        screen.findViewById(R.id.buttonDownload).performClick();
        AppStart.waitFor(() -> MapsCoreService.updateState.thread == null, 30000);
    }

    /** The app set up for the first demo shop, its specials screen in front */
    static SpecialActivity install() throws Exception {
        serve();
        download(firstTime(), 0);
        assertTrue(AppStart.front instanceof SpecialActivity);
        return (SpecialActivity) AppStart.front;
    }

    static boolean idle() {
        return MapsCoreService.updateState.thread == null;
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager) app().getSystemService("notification"));
    }
}
