/*
 * Shows the account's help page in a WebView. onCreate builds the layout through refreshContent
 * and reads help_url from the account row, using a fixed address when no row matches. When the URL
 * is non-empty, it turns JavaScript on and caching off, attaches HelpChromeClient and
 * HelpWebViewClient, shows a spinner, and starts UrlLoadThread with the URL. The chrome client and
 * the thread are both given this activity, which holds webView and pageLoadingDialog as fields.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MoreActivityHelp extends AdBaseActivity {

	WebView webView;

	ProgressDialog pageLoadingDialog;

	Handler pageLoadedHandler = new HelpHandler(this);

	@Override
	protected final void refreshContent() {
		setContentView(R.layout.activity_more_activity_help);
		// Runs after setContentView, so the button views from this layout exist when it is called.
		adjustButtonLayout();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		fromTag = "MoreHelp";
		refreshContent();

		DatabaseHelper base = null;
		String helpUrl = null;
		try {
			base = AppCore.getInstance().createHelper().open();

			Cursor cursor = base.query("maps_account", new String[] { "*" },
					"id=?", new String[] { StringStore.accountId }, null);

			// A row with an empty help_url skips all WebView setup, while a missing row uses the
			// fallback address.
			if (cursor.moveToNext()) {
				helpUrl = DatabaseHelper
						.getStringColumn(cursor, "help_url");
			}else{
				helpUrl = "http://www.helpdesk.example/docs/help.htm";
			}

			cursor.close();

			if (helpUrl != null && helpUrl.length() > 0) {

				webView = (WebView) findViewById(R.id.webViewHelp);

				webView.getSettings().setJavaScriptEnabled(true);
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				WebSettings webSettings = webView.getSettings();
				// Turning off the cache and clearing it means each visit fetches the page again
				// rather than showing a stored copy.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

				webView.clearCache(true);
				webView.clearView();

				webView.setWebChromeClient(new HelpChromeClient(this));

				webView.setWebViewClient(new HelpWebViewClient());

				pageLoadingDialog = new ProgressDialog(this);

				pageLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pageLoadingDialog.setMessage("Loading help, plase wait ...");
				// The spinner is shown before the load thread starts.
				pageLoadingDialog.show();

				new UrlLoadThread(this,helpUrl).start();
			}

		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			if (base != null)
				base.close();
		}
	}

}
