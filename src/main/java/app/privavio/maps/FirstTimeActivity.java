/*
 * Runs first-launch setup. onCreate asks MapsCoreService for an account-only check.
 * showAccountList turns the stored account list into radio buttons and keeps the host, path,
 * database and language settings. buttonDownload applies the chosen account and language, then
 * requests the full data update. Both requests pass the same FirstTimeHandler. onUpdateResult
 * either restores the chooser for a retry or moves on to SpecialActivity. A progress dialog
 * appears only when the service accepts a request.
 */
package app.privavio.maps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FirstTimeActivity extends Activity  {
	
	Context context;
	/**
	 * Created only when requestUpdate returns true, so it can remain null.
	 */
	ProgressDialog progressDialog = null;
	 
	private Handler handler = new FirstTimeHandler(this);
	
	/**
	 * Read by buttonDownload. host, path, dbName and languageId are filled by showAccountList;
	 * accountId is not assigned within this class.
	 */
	String host;
    String path;
    String accountId ;
    String dbName;
    String languageId;

    // result of the data download: retry screen on failure, otherwise continue to the specials
    static void onUpdateResult(FirstTimeActivity activity, Object result){
    	try{
    		// result must be a non-null Boolean, because the cast in the finally block runs
    		// outside the catch. A false result turns the screen back into the chooser with a "Try
    		// again" button.
    		if (!(Boolean) result){
    			TextView title = (TextView)activity.findViewById(R.id.textViewProgressTitle);
    			title.setText("Please choose the account");
    			title.setVisibility(View.VISIBLE);
    			
    			// The radio buttons already added are kept, so the user can choose again without
    			// the list being rebuilt.
    			RadioGroup listGroup = (RadioGroup)activity.findViewById(R.id.radioGroupAccountList);
    			listGroup.setVisibility(View.VISIBLE);
    			
    			TextView detail = (TextView)activity.findViewById(R.id.textViewProgressDetail);
    			detail.setText("");
    			detail.setVisibility(View.GONE);
    			
    			Button button = (Button)activity.findViewById(R.id.buttonDownload);
    			button.setText("Try again");
    			button.setVisibility(View.VISIBLE);
    			
    			ProgressBar bar = (ProgressBar)activity.findViewById(R.id.progressBarDownload);
    			bar.setVisibility(View.GONE);
    		}else{
    			// On success SpecialActivity opens tagged "FirstTime", and this activity finishes
    			// so Back does not return to setup.
    			Intent intent = new Intent();
    			intent.setClass(activity.context, SpecialActivity.class);
    			intent.putExtra("fromTag", "FirstTime");
    			activity.startActivity(intent);
    			activity.finish();
    		}
    	}catch(Exception e){
    		
    	}finally{
    		AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_UPDATE_DATA, "", "", ((Boolean) result).toString());
    	}
    }

    // fill the account list from the stored account settings
    static void showAccountList(FirstTimeActivity activity){
    	try{
    		TextView text = (TextView)activity.findViewById(R.id.textViewProgressTitle);
    		PropertiesStore settings = AppCore.getPrefs(LocalPaths.accountPath).load();
    		// account_total counts the numbered entries, starting at 1. With a total of 2, the
    		// keys account_name1, account_id1, account_name2 and account_id2 are read, and a
    		// missing name shows as "account2".
    		int accountTotal = settings.getInt("account_total", 0);
    		if (accountTotal > 0){
    			text.setText("Please choose a shop: ");
    			text.setVisibility(View.VISIBLE);
    			
    			// These defaults apply when the preferences lack the keys.
    			activity.host = settings.getString("app_host", "www.app-host.example");
    			activity.path = settings.getString("app_path", "/supermarket");
    			activity.dbName = settings.getString("default_account_db", "maps.db3");
    			activity.languageId = settings.getString("default_account_language_id", "1");
    			
    			RadioGroup listGroup = (RadioGroup)activity.findViewById(R.id.radioGroupAccountList);
    			listGroup.setOnCheckedChangeListener(new AccountCheckedListener(activity));
    			for (int i = 1; i <= accountTotal; i++){
    				RadioButton radio = new RadioButton(activity.context);
    				radio.setText(settings.getString("account_name" + i, "account" + i));
    				radio.setTag(settings.getString("account_id" + i, ""));
    				listGroup.addView(radio);
    				// With exactly one account it is preselected; check() also fires the
    				// checked-change listener set above.
    				if (accountTotal == 1)
    					listGroup.check(radio.getId());
    			}
    			listGroup.setVisibility(View.VISIBLE);
    			
    			Button button = (Button)activity.findViewById(R.id.buttonDownload);
    			button.setVisibility(View.VISIBLE);
    			// The early return skips the "no valid shop" message used when account_total is 0
    			// or negative.
    			return;
    		}
    		text.setText("Sorry, no valid shop is available now, try later");
    		text.setVisibility(View.VISIBLE);
    	}catch(Exception e){
    		AppCore.getInstance().logger.logError(e);
    	}
    }

    /**
     * Hides the chooser, applies account and language, makes the data folders and clears forceAdsdbCheck
     * before requesting the full update.
     */
    public void buttonDownload(View v){
    	try{
    		RadioGroup listGroup = (RadioGroup)findViewById(R.id.radioGroupAccountList);
    		listGroup.setVisibility(View.GONE);
    		
    		Button button = (Button)findViewById(R.id.buttonDownload);
	    	button.setVisibility(View.GONE);
	    	
	    	TextView text = (TextView)findViewById(R.id.textViewProgressDetail);
	    	text.setText("");
	    	text.setVisibility(View.VISIBLE);
	    	
	    	text = (TextView)findViewById(R.id.textViewProgressTitle);
	    	text.setVisibility(View.GONE);
	    	
	        // Account, language and data folders are set up before requestUpdate, since the update
	        // starts immediately after.
	        Config.setAccount(accountId, host, path);
	        Config.setLanguage(dbName, languageId);
	    	AppCore.getInstance().startup.makeDataDirs();
	    	
	    	Config.forceAdsdbCheck = false;
		      
		    if    ( MapsCoreService.getInstance().requestUpdate(this.handler,MessageType.MSG_CHECK_FROM_SV,null)){
		           progressDialog = new ProgressDialog(context);
		           progressDialog.setMax(100);
		           progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		           progressDialog.setTitle("Downloading Ads");
		           progressDialog.setMessage("Please wait ... ");    	  	           
		           // Adding the negated current progress resets the horizontal 0–100 bar to 0
		           // before the dialog is shown.
		           progressDialog.incrementProgressBy(-progressDialog.getProgress());
		           progressDialog.setCancelable(true);
		           progressDialog.setIndeterminate(false);
		           progressDialog.show();
		    }
    	}catch(Exception e){
    		
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           context = this;
           setContentView(R.layout.activity_first_time);
           
           // The first request only checks the account; the spinner is shown only if the service
           // accepts it.
           if  (MapsCoreService.getInstance().requestUpdate(handler, MessageType.MSG_CHECK_ACCOUNT_ONLY,null)){              
	           progressDialog = new ProgressDialog(context);
	           progressDialog.setMax(100);
	           progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	           progressDialog.setTitle("Loading Shop");
	           progressDialog.setMessage("Please wait ..."); 
	           progressDialog.incrementProgressBy(-progressDialog.getProgress());
	           progressDialog.setCancelable(true);
	           progressDialog.setIndeterminate(false);
	           progressDialog.show();
           }
    }
}
