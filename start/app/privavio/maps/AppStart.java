package app.privavio.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/*
 * The app's start, with Robolectric as the host: the shop's server stand-in serves stubs/demo,
 * the app is launched from the launcher, the host creates the services and the activities the app
 * starts, idles the main looper while the app's threads work, and prints the screen in front and
 * the texts it shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static Activity front;
    /** The last intent the app started for another app */
    static Intent outside;

    @Test
    public void start() throws Exception {
        ShopServer server = serve();
        launch();
        waitFor(() -> MapsCoreService.updateState.thread == null, 30000);
        System.out.println("Screen: " + front.getClass().getSimpleName());
        printTexts(front.getWindow().getDecorView());
        server.stop();
    }

    /** The server stand-in on a copy of the demo data, its account file and the app pointed at it */
    static ShopServer serve() throws Exception {
        Path data = Files.createTempDirectory("shop");
        Path demo = new File("stubs/demo").toPath();
        try (Stream<Path> files = Files.walk(demo)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(demo.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ShopServer server = new ShopServer(data.toFile());
        File account = new File(data.toFile(), "supermarket/account");
        String text = new String(Files.readAllBytes(account.toPath()), "UTF-8");
        Files.write(account.toPath(), text.replaceAll("app_host=.*", "app_host=" + server.host()).getBytes("UTF-8"));
        ServerConfig.host = server.host();
        ServerConfig.supermarketPath = "/supermarket";
        return server;
    }

    /** Starts the app as the launcher does */
    static Activity launch() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e1b2d4e6f");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SpecialActivity.class.getName());
        front = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        follow();
        return front;
    }

    /** Creates the services and the activities the app started */
    static void follow() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MapsCoreService.class.getName())) {
                if (MapsCoreService.getInstance() == null) {
                    Robolectric.buildService(MapsCoreService.class, intent).create().startCommand(0, 1);
                }
            } else {
                Robolectric.buildService(GcmMessageHandler.class, intent).create().startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("app.privavio.maps")) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(screen, intent).setup().get();
            } else {
                outside = intent;
            }
        }
    }

    /** Idles the main looper and follows the app until done answers true */
    static void waitFor(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (done.getAsBoolean() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the app did not get there in " + timeoutMs + " ms " + MapsCoreService.updateState.thread + AppCore.getInstance().logger.getRecentLogText());
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
