/*
 * Click handler for special items. It splits the view's tag, opens that item's detail and logs the
 * view afterwards.
 */
package app.privavio.maps;

import android.view.View;

final class ShowItemClickListener implements View.OnClickListener {

	private SpecialActivity activity;
	
	ShowItemClickListener(SpecialActivity specialActivity) {
		activity = specialActivity;
	}
	
	@Override
	public final void onClick(View v) {

		String tagValue = v.getTag().toString();
		// The tag holds category and item code as "cat,code". For example, "12,A7" loads item A7
		// of category 12.
		String[] args = tagValue.split("\\,");
		
		activity.loadItemDetail(args[0], args[1]);
		
		AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_SHOW_ITEM_SPECIAL, args[0], args[1], "done");
	}
}
