/*
 * Long-press handler for a special item's image. It logs a share using the two values in the
 * view's tag, then shares the item map given at construction.
 */
package app.privavio.maps;

import android.view.View;
import android.widget.ImageView;

import java.util.Map;

final class ShareLongClickListener implements View.OnLongClickListener {

	private SpecialActivity activity;
	private final Map lookup;
	
	ShareLongClickListener(SpecialActivity specialActivity, Map specialItems) {
		activity = specialActivity;
		lookup = specialItems;
	}

	@Override
	public final boolean onLongClick(View v) {
		
		// The tag must read "first,second"; with fewer parts, args[1] throws. Returning true
		// consumes the long press.
		String tagValue = ((ImageView) v).getTag().toString();
		String[] args = tagValue.split("\\,");
		
		AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_SHARE_ITEM, args[0], args[1], "done");
		AppCore.getInstance().shareHelper.shareItemMessage(lookup);
		
		return true;
	}

}
