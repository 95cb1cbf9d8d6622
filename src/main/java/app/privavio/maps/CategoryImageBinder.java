/*
 * Binds image cells of a SimpleAdapter row. Any ImageView whose data is not the launcher icon's
 * resource id is treated as an image reference and loaded through the activity; when loading
 * returns null, the launcher icon is shown instead.
 */
package app.privavio.maps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class CategoryImageBinder implements SimpleAdapter.ViewBinder {

	private CategoryActivity activity;
	
	CategoryImageBinder(CategoryActivity categoryActivity){
		activity = categoryActivity;
	}
	
	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		
		boolean status = false;
		
		try{
			// Data equal to the launcher icon id, as text, keeps status false, so the adapter
			// binds it itself. Null data throws here and is caught below.
			if ((view instanceof ImageView) && (!data.toString().equals(String.valueOf(R.drawable.ic_launcher)))) {
				Bitmap bmp = activity.loadImage(data.toString());
				
				if(bmp != null){
					((ImageView) view).setImageBitmap(bmp);
				}else{
					((ImageView) view).setImageResource(R.drawable.ic_launcher);
				}
				
				status = true;
			}
		}catch(Exception ex){
			AppCore.getInstance().logger.logError(ex);
		}
		
		// False tells SimpleAdapter to do its default binding for this view.
		return status;
	}
}
