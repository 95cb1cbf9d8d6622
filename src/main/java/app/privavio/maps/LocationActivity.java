/*
 * Builds an HTML page for one account row and shows it in a WebView. onCreate calls
 * refreshContent, which opens a database helper, queries maps_account for the row whose id equals
 * StringStore.accountId, and writes a style block, a fixed map iframe and the row's fields into a
 * buffer. It then loads that buffer into the WebView and closes the helper whether or not a step
 * failed. Every database value passes through htmlText before it joins the markup, so stored text
 * cannot add tags.
 */
package app.privavio.maps;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Shows the account row whose id equals StringStore.accountId as a generated HTML page in a
 * WebView; the page rests on a fixed map embed, then name, address, hours, phone, web and email.
 */
public class LocationActivity extends AdBaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		fromTag = "Location";

		refreshContent();
	}

	@Override
	protected final void refreshContent() {
		try {
			// The layout is inflated again on each refresh, so the WebView is looked up afresh
			// further down rather than kept from an earlier call.
			setContentView(R.layout.activity_location);
			StringBuffer sb = new StringBuffer();
			{
				DatabaseHelper dbHelper = null;
				try {
					dbHelper = AppCore.getInstance().createHelper().open();
					Cursor c = dbHelper.query(
							"maps_account", new String[] { "*" },
							"id=?",
							new String[] { StringStore.accountId }, null);
					// Only the first matching row is rendered; with no match the page falls back
					// to an empty html body.
					if (c.moveToNext()) {
						sb.append("<html>");
						sb.append("<style>");
						sb.append("body{font-size: 16px;}");
						
						sb.append("@media all {");
						sb.append(".map_title{font-size: 160%;}");
						sb.append(".map_content{font-size: 140%;}");
						sb.append("}");
						
						// This block comes after the media all block and uses the same selectors,
						// so on viewports 640px or wider it wins: with the 16px base, content
						// becomes 32px instead of 22.4px and titles 28.8px instead of 25.6px.
						sb.append("@media screen and (min-width: 640px) {");
						sb.append(".map_title{font-size: 180%;}");
						sb.append(".map_content{font-size: 200%;}");
						sb.append("}");

						sb.append("</style>");
						sb.append("<body>");
						sb.append("<div style='width: 100%; height: 60%'>");
						sb.append("<iframe src='https://www.google.com/maps/embed?pb=!1m18!1m12!1m3!1d2889.001998388022!2d-79.64930559999999!3d43.60650000000002!2m3!1f0!2f0!3f0!3m2!1i1024!2i768!4f13.1!3m3!1m2!1s0x0%3A0x0!2zNDPCsDM2JzIzLjQiTiA3OcKwMzgnNTcuNSJX!5e0!3m2!1sen!2sca!4v1438191798051' allowfullscreen style='border:0;width:100%;height:100%'></iframe>");
						sb.append("</div>");
						sb.append("<p><h3>");
						String name_i18n = DatabaseHelper.getStringColumn(c, "name_i18n");
						sb.append(htmlText(DatabaseHelper.getStringColumn(c, "name")));
						// The translated name is added in parentheses only when it is not blank,
						// e.g. name Harbour with name_i18n Port gives Harbour(Port).
						if (name_i18n.trim().length() > 0) {
							sb.append("(").append(htmlText(name_i18n)).append(")");
						}
						sb.append("<br><br>");
						sb.append("</h3></p>");

						sb.append("<p><b class='map_title'>");
						sb.append("Address:<br>");
						sb.append("</b>");
						sb.append("<span class='map_content'>");
						sb.append(htmlText(DatabaseHelper.getStringColumn(c, "address"))).append("<br>")
								.append(htmlText(DatabaseHelper.getStringColumn(c, "postal_code"))).append("<br>");
						sb.append("</span>");
						sb.append("</p>");

						sb.append("<p><b class='map_title'>");
						sb.append("Hours: <br>");
						sb.append("</b>");
						sb.append("<span class='map_content'>");
						sb.append(htmlText(DatabaseHelper.getStringColumn(c, "open_hours"))).append("<br>");
						sb.append("</span>");
						sb.append("</p>");

						sb.append("<p><b class='map_title'>");
						sb.append("Phone: <br>");
						sb.append("</b>");
						sb.append("<span class='map_content'>");
						sb.append(htmlText(c.getString(c.getColumnIndex("phone_no")))).append("<br>");
						sb.append("</span>");
						sb.append("</p>");

						sb.append("<p><b class='map_title'>");
						sb.append("Web: <br>");
						sb.append("</b>");
						sb.append("<span class='map_content'>");
						sb.append(htmlText(DatabaseHelper.getStringColumn(c, "web"))).append("<br>");
						sb.append("</span>");
						sb.append("</p>");

						sb.append("<p><b class='map_title'>");
						sb.append("Email: <br>");
						sb.append("</b>");
						sb.append("<span class='map_content'>");
						sb.append(htmlText(DatabaseHelper.getStringColumn(c, "email")));
						sb.append("</span>");
						sb.append("</p>");
						sb.append("</body>");
						sb.append("</html>");
					} else {
						sb.append("<html><body></body></html>");
					}
					// The cursor is closed before the page is loaded, since only the finished
					// string is needed from here on.
					c.close();
					String sHtml = sb.toString();
					webView = (WebView) findViewById(R.id.webViewLocation);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setBuiltInZoomControls(true);
					// A null base URL gives relative links no base; the iframe uses an absolute
					// URL, so it still loads.
					webView.loadDataWithBaseURL(null, sHtml, "text/html", "UTF-8", null);
				} catch (Exception e) {
					// On any query or page failure the error is logged and the WebView keeps
					// whatever it showed before.
					AppCore.getInstance().logger.logError(e);
				} finally {
					// Releasing the helper in finally covers both the success path and the failure
					// path.
					if (dbHelper != null) {
						dbHelper.close();
					}
				}
			}

			// The outer catch silently absorbs failures from setContentView or adjustButtonLayout.
			adjustButtonLayout();
		} catch (Exception e) {
		}
	}

	private static String htmlText(String s) {
		// String.valueOf turns a null column into the text null, so a missing value shows as that
		// word instead of throwing.
		return TextUtils.htmlEncode(String.valueOf(s));
	}
}
