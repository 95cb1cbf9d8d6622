/*
 * Shows the logger's recent log text in one TextView. When the launching intent's "debugaction"
 * extra equals "show" in any letter case, a separator line and the intent's "content" extra are
 * added below it.
 */
package app.privavio.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DebugActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_debug);
	    
	    TextView text = (TextView)findViewById(R.id.textViewDebug);
	    
	    Intent intent   = getIntent();
	    String debugAction = intent.getStringExtra("debugaction");
	    // A missing debugaction takes the plain-log branch. A missing content extra appends the
	    // text "null" through string concatenation.
	    if (debugAction!=null && debugAction.equalsIgnoreCase("show")){
	    	String debugInfo = AppCore.getInstance().logger.getRecentLogText( );
	    	debugInfo = debugInfo + "\n" + "--------info--------" + "\n";
	    	debugInfo = debugInfo + intent.getStringExtra("content");
	    	text.setText(debugInfo);
	    }else{
	    	text.setText(AppCore.getInstance().logger.getRecentLogText( ));
	    }
	}
}
