/*
 * Handles a tap on an item row. It stores the item code for the tapped position, logs the view
 * under the current category and loads that item's detail.
 */
package app.privavio.maps;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	private CategoryActivity activity;
	
	ItemClickListener(CategoryActivity caller) {
		
		activity = caller;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
		// Reads the same rowIds list as category taps, so rowIds must hold item codes while items
		// are listed.
		activity.selectedItemCode = activity.rowIds.get(position);		
		AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_SHOW_ITEM, activity.categoryId, activity.selectedItemCode, "done");
		
		activity.loadItemDetail(activity.categoryId, activity.selectedItemCode);
	}
}
