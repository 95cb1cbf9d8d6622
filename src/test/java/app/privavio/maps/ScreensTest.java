/*
 * Robolectric tests of the specials grid, the catalog list, the order, store and help web pages,
 * and the notice and debug screens. Each test starts from Shop.install, which leaves the specials
 * screen of the first demo shop in front, then edits the app's database with sql and moves between
 * screens with tap or direct clicks. The checks read views through Robolectric shadows: the
 * descriptions of bitmaps drawn into cells, the HTML or URL a web view last loaded, the resource a
 * button's drawable came from, and intents recorded in AppStart.outside. The helpers assume the
 * view types the screens build, so a cast fails if a layout changes.
 */
package app.privavio.maps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static ImageView cell(Activity screen, int row, int column) {
        // Each row of the specials table holds cells that are LinearLayouts with the item's image
        // as their first child; an index past the end gives null and a NullPointerException.
        TableRow cells = (TableRow) ((TableLayout) screen.findViewById(R.id.tableLayoutSpecial)).getChildAt(row);
        return (ImageView) ((LinearLayout) cells.getChildAt(column)).getChildAt(0);
    }

    static String bitmap(ImageView view) {
        // Robolectric's bitmap shadow describes how a bitmap was made, naming the source image and
        // each drawing step, so tests search that text instead of pixels.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    static String page(Activity screen, int webView) {
        // Only content passed to loadDataWithBaseURL shows here, not a page opened with loadUrl.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    static int pressed(Activity screen, int button) {
        // The resource id the drawable was created from tells which icon a bottom button shows,
        // such as the pressed icon of the current screen.
        return shadowOf(((ImageView) screen.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    static void sql(String statement) {
        // Opens its own helper on the app's database and closes it after the one statement;
        // screens see the change only when they next read.
        DatabaseHelper db = AppCore.getInstance().createHelper().open();
        db.execSql(statement);
        db.close();
    }

    /** Taps the view and follows the app to the screen it opens */
    static Activity tap(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        // With a timeout of zero, waitFor runs its loop once: it idles the main looper and follows
        // any activity the click started into AppStart.front, and it throws if the looper is still
        // busy after that pass.
        AppStart.waitFor(() -> true, 0);
        // If the click started no screen, this answers the screen that was already in front.
        return AppStart.front;
    }

    static TextView row(ListView list, int position, int text) {
        // Builds a fresh row view from the adapter with no recycled view, so it shows the
        // adapter's current data even for rows not on screen.
        return list.getAdapter().getView(position, null, list).findViewById(text);
    }

    static void click(ListView list, int position) {
        // The position serves as the row id too, and the listener receives the freshly built row
        // as its view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void specialsShowTheSpecialItemsInRowsWithTheirPrices() throws Exception {
        SpecialActivity screen = Shop.install();
        TableLayout table = screen.findViewById(R.id.tableLayoutSpecial);
        // The demo specials fill the first row with two cells and leave one cell in the second
        // row.
        assertEquals(2, table.getChildCount());
        assertEquals(1, ((TableRow) table.getChildAt(1)).getChildCount());
        assertEquals("1,A100", cell(screen, 0, 0).getTag());
        assertEquals("2,B200", cell(screen, 1, 0).getTag());
        // the price is drawn over the image at (x, y) unless the item says N
        assertTrue(bitmap(cell(screen, 0, 0)).contains("apple.png") && bitmap(cell(screen, 0, 0)).contains(") at ("));
        // This item's image is left without a price, so no drawing step appears in its
        // description.
        assertTrue(bitmap(cell(screen, 0, 1)).contains("banana.png") && !bitmap(cell(screen, 0, 1)).contains(") at ("));
        // An item without an image file gets a new 100 x 100 bitmap with its price drawn on it.
        assertTrue(bitmap(cell(screen, 1, 0)).startsWith("Bitmap (100 x 100)") && bitmap(cell(screen, 1, 0)).contains(") at ("));

        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // The logo takes 60% of the screen width, truncated by the int cast: a 320-pixel display
        // gives 192, and the sale button a quarter, 80.
        assertEquals((int) (width * 0.6), screen.findViewById(R.id.imageViewAccountLogo).getLayoutParams().width);
        ImageView sale = screen.findViewById(R.id.imageButtonSpecial);
        assertEquals(width / 4, sale.getLayoutParams().width);
        assertEquals(R.drawable.ic_sale_pressed, pressed(screen, R.id.imageButtonSpecial));

        // sized by height, an image keeps its aspect: 400 x 300 at height 150 is 200 wide
        ImageView image = new ImageView(screen);
        image.setImageBitmap(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888));
        // The tracker wraps the image in a layout sized by height; this call sets the image's
        // layout parameters.
        AppCore.getInstance().tracker.wrapInLayout(image, 150, LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
        assertEquals(200, image.getLayoutParams().width);
        assertEquals(150, image.getLayoutParams().height);
    }

    @Test
    public void aSpecialOpensItsDetailOrIsSharedBySms() throws Exception {
        SpecialActivity screen = Shop.install();
        // A click loads the item's detail into the web view with HTML special characters escaped,
        // as the expected text shows.
        cell(screen, 1, 0).performClick();
        assertTrue(page(screen, R.id.webViewItemDetail).contains("Bread &lt;rye&gt;"));

        // The grid is rebuilt before the long click.
        screen.refreshContent();
        // A long click shares the item by SMS; the intent is for another app, so AppStart.follow
        // records it in AppStart.outside.
        cell(screen, 0, 1).performLongClick();
        AppStart.waitFor(() -> AppStart.outside != null, 1000);
        assertEquals("Look: Bananas for $0.59 (was $0.79) at Harbor Grocers Downtown - Week of Dec 14",
                AppStart.outside.getStringExtra("sms_body"));

        // With the localized share message empty, the shared text comes from a different template,
        // filled with the item's name and price and a shop name.
        sql("update maps_account set share_message_i18n = ''");
        cell(screen, 0, 0).performLongClick();
        AppStart.waitFor(() -> true, 0);
        assertEquals("Hi, I'd like to give you this great promotion of Apples with incredible price $1.99 at"
                + " Bluefield. Go and download mobile app, you will get more", AppStart.outside.getStringExtra("sms_body"));
    }

    @Test
    public void refreshHotRedrawsTheSpecialsOnlyInFront() throws Exception {
        SpecialActivity screen = Shop.install();
        // Position 0 takes the item off the specials; while the screen is resumed, the refresh_hot
        // broadcast redraws the grid, which then has a single row.
        sql("update maps_item set item_special_pos = 0 where item_code = 'B200'");
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("refresh_hot"));
        AppStart.waitFor(() -> true, 0);
        assertEquals(1, ((TableLayout) screen.findViewById(R.id.tableLayoutSpecial)).getChildCount());

        // After onPause the screen ignores the broadcast, so the first row keeps both cells
        // although a second item left the specials.
        screen.onPause();
        sql("update maps_item set item_special_pos = 0 where item_code = 'A101'");
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("refresh_hot"));
        AppStart.waitFor(() -> true, 0);
        assertEquals(2, ((TableRow) ((TableLayout) screen.findViewById(R.id.tableLayoutSpecial)).getChildAt(0)).getChildCount());
    }

    @Test
    public void theCatalogListsCategoriesItemsAndTheirDetail() throws Exception {
        Shop.install();
        // The localized category name, when set, replaces the plain one in the list.
        sql("update maps_category set category_name_i18n = 'Boulangerie' where id = 2");
        Activity screen = tap(AppStart.front, R.id.imageButtonCategory);
        ListView list = screen.findViewById(R.id.listViewCategory);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Boulangerie", row(list, 1, R.id.ItemTitle).getText().toString());
        // At category level the back-to-categories button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.imageButtonBackToCategoryList).getVisibility());
        assertEquals(R.drawable.ic_catalog_pressed, pressed(screen, R.id.imageButtonCategory));

        // A category without items shows a toast and leaves the category list in place, as the
        // next check reads its third row.
        click(list, 2);
        assertEquals("Sorry. No items now, try later", ShadowToast.getTextOfLatestToast());
        assertEquals("Dairy", row(list, 2, R.id.ItemTitle).getText().toString());

        // The first category's item list replaces the categories in the same ListView.
        click(list, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("(Ontario)", row(list, 0, R.id.ItemNote2).getText().toString());
        // In "$1.99,$2.49,per lb" the sale price takes offsets 0 to 4 and shows in red, the comma
        // is at 5, and the struck-through old price starts at 6.
        Spanned prices = (Spanned) row(list, 0, R.id.ItemText).getText();
        assertEquals("$1.99,$2.49,per lb", prices.toString());
        assertEquals(0xFFFF0000, prices.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(6, prices.getSpanStart(prices.getSpans(0, prices.length(), StrikethroughSpan.class)[0]));

        // An item opens its detail in the web view of the same screen, with a share button that
        // sends it by SMS.
        click(list, 1);
        assertTrue(page(screen, R.id.webViewItemDetail).contains("Bananas"));
        screen.findViewById(R.id.imageButtonShareItem).performClick();
        AppStart.waitFor(() -> true, 0);
        assertTrue(AppStart.outside.getStringExtra("sms_body").startsWith("Look: Bananas for $0.59"));

        // Each back button steps up one level: from the detail to the item list, then to the
        // categories.
        screen.findViewById(R.id.imageButtonBackToItemList).performClick();
        assertEquals("Pears", row((ListView) screen.findViewById(R.id.listViewCategory), 2, R.id.ItemTitle).getText().toString());
        screen.findViewById(R.id.imageButtonBackToCategoryList).performClick();
        assertEquals("Fruit", row((ListView) screen.findViewById(R.id.listViewCategory), 0, R.id.ItemTitle).getText().toString());
    }

    @Test
    public void theOrderPageLoadsTheAccountsShopWithTheDeviceKey() throws Exception {
        Shop.install();
        FoodsaleActivity screen = (FoodsaleActivity) tap(AppStart.front, R.id.imageButtonLocation);
        WebView web = screen.findViewById(R.id.webViewFoodsale);
        assertEquals(R.drawable.ic_address_pressed, pressed(screen, R.id.imageButtonLocation));
        // The URL joins the account's order page with the ANDROID_ID set in AppStart.launch.
        assertEquals("http://order.harborgrocers.example/#/app/ANDROID__5f3a9c0e1b2d4e6f", shadowOf(web).getLastLoadedUrl());
        // The loading dialog stays up until the page reports progress 100.
        assertTrue(screen.pageLoadingDialog.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        AppStart.waitFor(() -> true, 0);
        assertFalse(screen.pageLoadingDialog.isShowing());

        // With history to go back through, the back key goes back in the web view and does not
        // finish the screen.
        shadowOf(web).pushEntryToHistory("http://order.harborgrocers.example/cart");
        shadowOf(web).pushEntryToHistory("http://order.harborgrocers.example/pay");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Without an account row the order page is built on a different host with the same device
        // key.
        sql("delete from maps_account");
        screen = Robolectric.buildActivity(FoodsaleActivity.class).setup().get();
        assertEquals("http://harborgrocers.example/#/app/ANDROID__5f3a9c0e1b2d4e6f",
                shadowOf((WebView) screen.findViewById(R.id.webViewFoodsale)).getLastLoadedUrl());

        // Null network info means offline, so the screen loads an apology page instead of a URL.
        shadowOf((ConnectivityManager) Shop.app().getSystemService("connectivity")).setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(FoodsaleActivity.class).setup().get();
        assertTrue(page(screen, R.id.webViewFoodsale).contains("Sorry, the online shopping page is not accessable right now."));
    }

    @Test
    public void theStoreAndHelpPagesShowTheAccount() throws Exception {
        Shop.install();
        MoreActivity more = (MoreActivity) tap(AppStart.front, R.id.imageButtonSearch);
        // The store page opens through the screen's map handler; its HTML escapes the ampersand of
        // the address.
        more.ImageButtonShowMap(null);
        AppStart.waitFor(() -> true, 0);
        String store = page(AppStart.front, R.id.webViewLocation);
        assertTrue(store.contains("Harbor Grocers Downtown<br>"));
        assertTrue(store.contains("12 Pier Street &amp; Main<br>H0H 0H0<br>"));
        assertTrue(store.contains("Mon-Sun 8:00-21:00") && store.contains("555-0100") && store.contains("downtown@harborgrocers.example"));

        MoreActivityHelp help = (MoreActivityHelp) tap(more, R.id.imageButtonMoreHelp);
        // The help URL is polled because it may be loaded only after the screen is set up.
        AppStart.waitFor(() -> shadowOf(help.webView).getLastLoadedUrl() != null, 2000);
        assertEquals("http://help.harborgrocers.example/help.htm", shadowOf(help.webView).getLastLoadedUrl());
        assertTrue(help.pageLoadingDialog.isShowing());
        shadowOf(help.webView).getWebChromeClient().onProgressChanged(help.webView, 100);
        AppStart.waitFor(() -> true, 0);
        assertFalse(help.pageLoadingDialog.isShowing());

        // An empty help_url leaves the screen without a web view; with no account row at all it
        // loads a default help address.
        sql("update maps_account set help_url = ''");
        assertNull(Robolectric.buildActivity(MoreActivityHelp.class).setup().get().webView);
        sql("delete from maps_account");
        MoreActivityHelp builtIn = Robolectric.buildActivity(MoreActivityHelp.class).setup().get();
        AppStart.waitFor(() -> shadowOf(builtIn.webView).getLastLoadedUrl() != null, 2000);
        assertEquals("http://www.helpdesk.example/docs/help.htm", shadowOf(builtIn.webView).getLastLoadedUrl());
    }

    @Test
    public void theNoticeAndDebugScreensShowWhatTheyAreGiven() throws Exception {
        Shop.install();
        // The notice screen takes its title, date and text from the intent's extras.
        Intent notice = new Intent().putExtra("title", "Holiday hours").putExtra("date", "2026-12-16").putExtra("text", "Open at 10");
        Activity screen = Robolectric.buildActivity(NotifyActivity.class, notice).setup().get();
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.textViewNotify)).getText();
        // The parts are joined with newlines, with a blank line before the text.
        assertEquals("Holiday hours\n2026-12-16\n\nOpen at 10", text.toString());
        // The title starts in red; it takes 13 characters plus a newline, so the date line starts
        // at offset 14 and the span read at 15 shows it is italic.
        assertEquals(0xFFFF0000, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(android.graphics.Typeface.ITALIC,
                text.getSpans(15, 16, android.text.style.StyleSpan.class)[0].getStyle());

        // The debug screen lists the log with the newest message on its first line, then the
        // content extra after an info separator.
        AppCore.getInstance().logger.logMessage("Test", "last message");
        Intent debug = new Intent().putExtra("debugaction", "show").putExtra("content", "extra content");
        String log = ((TextView) Robolectric.buildActivity(DebugActivity.class, debug).setup().get()
                .findViewById(R.id.textViewDebug)).getText().toString();
        assertTrue(log.split("\n")[0].endsWith("[Test] last message"));
        assertTrue(log.endsWith("\n--------info--------\nextra content"));
    }
}
