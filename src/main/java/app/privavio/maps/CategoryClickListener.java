/*
 * Handles a tap on a category row. It looks up the row id for the tapped position, records it on
 * the activity, logs the browse and then shows that category's items.
 */
package app.privavio.maps;

import android.view.View;
import android.widget.AdapterView;

final class CategoryClickListener implements AdapterView.OnItemClickListener {
	
	private CategoryActivity activity; 
	
	CategoryClickListener(CategoryActivity caller){
		
		activity = caller;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
		
		// Position indexes rowIds, so rowIds must stay in the same order as the list rows;
		// categoryId is set first so the log and showItems use the tapped id.
		activity.categoryId = activity.rowIds.get(position);									
		AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_BROWSE_CATEGORY, activity.categoryId, "", "done");
		
		activity.showItems(activity.categoryId);
	}
}
