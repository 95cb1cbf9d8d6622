/*
 * Binds item rows by view id. The item image is loaded from its reference, with a launcher-icon
 * fallback. The item text is split on commas into a red first part, a struck-through second part
 * and a plain remainder. A note reading "( )" is blanked. The title is cut and given " ..." so it
 * fits beside the thumbnail. Views that match no case return false and get the adapter's default
 * binding.
 */
package app.privavio.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

final class CategoryItemBinder implements SimpleAdapter.ViewBinder {
	
	private CategoryActivity activity;
	
	CategoryItemBinder(CategoryActivity categoryActivity){
		activity = categoryActivity;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {

		boolean status = false;

		try{
			if ((view instanceof ImageView) && view.getId() == R.id.ItemImage) {

				// The launcher icon id is left for the adapter to bind, the same as in the
				// category image binder.
				if(!data.toString().equals(String.valueOf(R.drawable.ic_launcher))){
					Bitmap bmp = activity.loadImage(data.toString());

					if(bmp != null){
						((ImageView) view).setImageBitmap(bmp);
					}else{
						((ImageView) view).setImageResource(R.drawable.ic_launcher);
					}

					status = true;
				}
			}else if((view instanceof TextView) && (view.getId() == R.id.ItemText)) {
				String valueText = data.toString();
				String[] texts = valueText.split(",");
				
				SpannableStringBuilder str = new SpannableStringBuilder();
			    
				// Blank parts are skipped. For example, "5.99,7.99" puts "5.99" in red at offsets
				// 0 to 4.
				if(texts.length > 0 && texts[0].trim().length() > 0){
				    str.append(texts[0]);
				    str.setSpan(new ForegroundColorSpan(Color.RED), 0, texts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			    
				if(texts.length > 1 && texts[1].trim().length() > 0){
				    str.append(",").append(texts[1]);
				    // The span starts after the first part and its comma. In the same example,
				    // "7.99" is struck through from offset 5 to 9.
				    str.setSpan(new StrikethroughSpan(), texts[0].length()+1, texts[0].length()+1+ texts[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			    
			    // Parts from the third onward are added without styling, and blank ones are
			    // dropped, so "a,b,,c" shows as "a,b,c".
			    for(int i=2; i < texts.length; i++){
			    	if(texts[i].trim().length() > 0){
			    		str.append(",").append(texts[i]);
			    	}
			    }
			    
				((TextView) view).setText(str);					    
				status = true;
				
			}else if((view instanceof TextView) && (view.getId() == R.id.ItemNote2)) {
				
				// Only "( )", ignoring case, is blanked. Any other note returns false and is bound
				// as plain text by the adapter.
				if(data.toString().equalsIgnoreCase("( )")){
					((TextView) view).setText("");
					status = true;
				}	
				
			}else if((view instanceof TextView) && (view.getId() == R.id.ItemTitle)){
				
				int windowSize = activity.getWindowManager().getDefaultDisplay().getWidth();
				
				LinearLayout thumbnailView = (LinearLayout) activity.findViewById(R.id.thumbnail);				
				// measure(0, 0) passes UNSPECIFIED for both dimensions, which gives the
				// thumbnail's natural width even before layout.
				thumbnailView.measure(0, 0);       
				int thumbnailWidth = thumbnailView.getMeasuredWidth();
				
				// Reserves twice the thumbnail width plus 10 pixels. For example, an 80 px
				// thumbnail reserves 170 px, leaving windowSize minus 170 for the title.
				thumbnailWidth = (thumbnailWidth * 2) + 10;				
				TextView t =(TextView) view;
				String title = data.toString();
				// Starts one past the length so the first pass keeps the whole title. Each later
				// pass drops one trailing character until the measured width plus the reserve fits
				// the screen.
				int currentLength = title.length() + 1;
				
				// shorten the title until it fits beside the thumbnail
				do{
					currentLength = currentLength - 1;
					title = title.substring(0, currentLength);
				}while((int) t.getPaint().measureText(title) + thumbnailWidth > windowSize);

				// Comparing against the original tells whether any characters were cut, which
				// decides whether " ..." is added.
				if(title.equals(data.toString())){
					t.setText(data.toString());
				}else{
					t.setText(title + " ...");
				}
				
				status = true;
			}
		}catch(Exception ex){

			AppCore.getInstance().logger.logError(ex);
		}

		return status;
	}
}
