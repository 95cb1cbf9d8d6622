/*
 * Shows the current account's online order page in a WebView each time the activity resumes.
 * onResume takes order_url from the maps_account row for StringStore.accountId, or a fixed
 * fallback host, and adds the device key. It loads that URL only when the network is available;
 * otherwise it shows a static HTML notice. A spinner dialog is shown before the URL load is
 * posted. Back presses move through the WebView history before leaving the activity.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FoodsaleActivity extends AdBaseActivity {
    	
	/**
	 * Assigned only on the online path; while it is null, onBackPressed falls through to the
	 * default behaviour.
	 */
	WebView webView;
	ProgressDialog pageLoadingDialog;
	
	Handler pageLoadedHandler = new FoodsaleHandler(this);
	
	@Override
	final protected void refreshContent() {
	      setContentView(R.layout.activity_foodsale);
	      adjustButtonLayout();
	} 
	@Override
    public void onBackPressed() {
           if(webView != null && webView.canGoBack()) {
              webView.goBack();
           }
           else {
              super.onBackPressed();
           }
    }
	@Override
	   public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = this;
	    fromTag = "Foodsale";
	    refreshContent();
	  }
	@Override
	 public void onResume() {
	    super.onResume();
	    
	    DatabaseHelper dbHelper = null; 
	    
	    try{
	    		    // Fallback when no account row matches accountId; both forms end in
	    		    // "/#/app/ANDROID__" plus the device key.
	    		    String orderURL = "http://harborgrocers.example/#/app/ANDROID__" + AppCore.getInstance().deviceInfo.getDeviceKey(); 
	    		    // get order url from the account record
	    		    dbHelper   = AppCore.getInstance().createHelper().open();
	    		    Cursor  cursor = dbHelper.query("maps_account", new String[]{"*"},"id=?", new String[]{StringStore.accountId}, null);
	      	        // Only the first matching row is read.
	      	        if (cursor.moveToNext()){	
	      	        	// A matching row with an order_url overrides the fallback.
	      	        	String accountURL  =  DatabaseHelper.getStringColumn(cursor, "order_url");
	      	        	// A non-blank order_url U becomes U + "/#/app/ANDROID__" + device key; a
	      	        	// blank value keeps the fallback.
	      	        	if (accountURL.trim().length() > 0)
	      	        		orderURL = accountURL + "/#/app/ANDROID__"  +AppCore.getInstance().deviceInfo.getDeviceKey();
	      	        }
      	        cursor.close();
	    		
		        // has connection?
		        boolean conn =  AppCore.getInstance().network.isNetworkAvailable(context);
	
		        if  (orderURL !=null && orderURL.length()>0 && conn){    	        	
			        webView = (WebView) findViewById(R.id.webViewFoodsale);	
			        
			        webView.getSettings().setJavaScriptEnabled(true);
			        // No cache, so each resume fetches the page fresh.
			        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			        webView.getSettings().setSupportZoom(true);
			        webView.getSettings().setBuiltInZoomControls(true);
			        
			        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			        webView.clearView();
			        
			        webView.setWebChromeClient(new FoodsaleChromeClient(this));  
			        
			        webView.setWebViewClient(new HelpWebViewClient());
			    
			        pageLoadingDialog = new ProgressDialog(this);
			        pageLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			        pageLoadingDialog.setMessage("Loading online order page, please wait…");
		            pageLoadingDialog.show(); 
		             
			        // Posting defers the load to the WebView's message queue, so it runs after
			        // onResume returns and after the dialog is shown.
			        webView.post(new UrlLoader (this, orderURL));
		        }else{
		        	String html = new StringBuffer() .append( "<html><head></head><body>") 
		                                             .append( "<h2>Sorry, the online shopping page is not accessable right now.</h2>" + "<br>") 
		                                             .append( "<h2>This problem could be caused by:</h2>" + "<br>")
		                                             .append( "<h2><font color=#cd3E39>1.  Internet connection of your device is off.</font></h2>" + "<br>")
		                                             .append( "<h2>    Please check your network connection.</h2>" + "<br>")
		                                             .append( "<h2><font color=#cd3E39>2.  Server of Harbor Grocers is upgrading.</font></h2>" + "<br>")
		                                             .append( "<h2>    Please come back our online shopping in 10 minutes.</h2>" + "<br>")
		                                             .append( "</body></html>")
		                                             .toString();
		        	WebView wv = (WebView) findViewById(R.id.webViewFoodsale);	
		        	wv.getSettings().setJavaScriptEnabled(true);
	        		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        		wv.getSettings().setSupportZoom(true);
	        		wv.getSettings().setBuiltInZoomControls(true);
	        		// Empty base and history URLs; the notice is sent as UTF-8 HTML.
	        		wv.loadDataWithBaseURL("",html, "text/html", "utf-8","");
		        }
	    } catch (Exception ex) {           
			AppCore.getInstance().logger.logError(ex);
		}finally{
		    // The helper is closed even when the query or the view setup throws.
		    if (dbHelper!=null) dbHelper.close();
		}
	  }
}
