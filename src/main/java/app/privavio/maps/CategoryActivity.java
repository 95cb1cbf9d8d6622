/*
 * Shows a two-level list: first the current account's categories, then the items of a chosen
 * category, both read from the local database into SimpleAdapter rows. loadCategories and
 * loadItems build the row maps and also refill the shared rowIds list, so each key sits at the
 * same index as its row. refreshContent runs from onCreate and from the category button; it
 * re-inflates the layout and shows the categories. ImageButtonBackToItemList rebuilds the items
 * for the categoryId field. The back-to-categories button is shown only while items are listed.
 */
package app.privavio.maps;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryActivity extends AdBaseActivity{
	
	/**
	 * Category whose items ImageButtonBackToItemList shows again; the showItems parameter of the
	 * same name shadows it and does not assign it.
	 */
	String categoryId = "";	
	String selectedItemCode = "";	
	/**
	 * Keys for the rows now shown, with the same indexes as the adapter's list: category ids after
	 * loadCategories, item codes after loadItems.
	 */
	ArrayList<String> rowIds = new ArrayList<String>();
	
	/**
	 * The map keys must match the from-array given to each SimpleAdapter, so each value lands in
	 * ItemImage, ItemTitle, ItemNote2 and ItemText. The icon is either an image URL or a drawable
	 * id as a string, and the binder set on the adapter draws it.
	 */
	private static  HashMap buildRowMap(String icon , String title , String note2 , String text){
		    HashMap temp = new HashMap();
    		try{
				   temp.put("ItemIcon", icon);  
				   temp.put("ItemTitle", title);
				   temp.put("ItemNote2", note2);
				   temp.put("ItemText", text);
				   
			}catch(Exception e){
			}
    	return temp;
	}
	/**
	 * On a null or empty result only a toast appears, and the current list, its listener and the
	 * back button stay as they were. Any exception is swallowed.
	 */
	final void showItems(String categoryId){
		ArrayList listData ;
		ListView listview;
		 
		try{
		      listData =    loadItems(categoryId);
	          if (listData!=null && listData.size()>0){
	         	  SimpleAdapter simpleAdpt = new SimpleAdapter(this, listData ,R.layout.activity_category_listitem,
	         		new String[] {"ItemIcon","ItemTitle","ItemNote2","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemTitle,R.id.ItemNote2,R.id.ItemText});
	         	      // Item rows use CategoryItemBinder and ItemClickListener, while category
	         	      // rows use CategoryImageBinder and CategoryClickListener; the layout and key
	         	      // mapping are the same.
	         	      simpleAdpt.setViewBinder(new CategoryItemBinder(this));
	         	      listview = (ListView)findViewById(R.id.listViewCategory);
	         	      listview.setAdapter(simpleAdpt);
	               	  listview.setOnItemClickListener(new ItemClickListener(this));
	         	      ImageView backButton = (ImageView) findViewById(R.id.imageButtonBackToCategoryList);
	         	      // The back button is visible only in item mode; showCategories hides it
	         	      // again.
	         	      backButton.setVisibility(View.VISIBLE);
	            }else{
	         	    Toast.makeText(getApplicationContext(),"Sorry. No items now, try later",Toast.LENGTH_SHORT).show();
	            }
		}catch(Exception e){
		}
	}
	/**
	 * Skips rows whose status is 'D' but keeps rows with a NULL status, and orders the rows by id.
	 * On an exception the error is logged and the rows added so far are returned.
	 */
	private ArrayList loadCategories(String  accountId){
		DatabaseHelper dbHelper = null; 
		ArrayList listData = null;
		
		try {
			
	        listData = new ArrayList();
	        // Cleared before the query, so key indexes restart at 0 along with the new listData.
	        rowIds.clear();
	            dbHelper = AppCore.getInstance().createHelper().open();
	            Cursor cursor = dbHelper.query("maps_category", new String[]{ "*"},
	            		"account_id=? and (category_status isnull or category_status<>?)",new String[]{ accountId,"D"} ,"id");
	            
	            while (cursor.moveToNext()){
	    	        	  String categoryTitle = DatabaseHelper.getStringColumn(cursor, "category_name_i18n");
	    	        	  // The localized name wins unless it is blank after trimming: a
	    	        	  // category_name_i18n of "  " trims to length 0, so category_name is
	    	        	  // used.
	    	        	  if (categoryTitle.trim().length()==0)
	    	        	         categoryTitle = DatabaseHelper.getStringColumn(cursor, "category_name");
	    	        	  
	    	        	  String category_note = DatabaseHelper.getStringColumn(cursor, "category_note_i18n");
	    	        	  if (category_note.trim().length()==0)
	    	        	         category_note = DatabaseHelper.getStringColumn(cursor, "category_note");
	    	        	  
	    	        	  String category_image = DatabaseHelper.getStringColumn(cursor, "category_image_url");
	    	        	  
	    	        	  // A row without an image URL carries the launcher icon's resource id as
	    	        	  // a decimal string.
	    	        	  if (category_image.length()==0){
	    	        		  listData.add(buildRowMap(  String.valueOf(R.drawable.ic_launcher), categoryTitle, "", category_note ));
	    	        	  }else{
	    	        		  listData.add(buildRowMap(  category_image,                         categoryTitle, "", category_note ));
	    	        	  }
	    	        	  // Added after the row map, so rowIds.get(i) stays paired with
	    	        	  // listData.get(i).
	    	        	  rowIds.add(DatabaseHelper.getStringColumn(cursor, "id"));
	    	         }  
	            cursor.close();
	      
		}catch (Exception ex) {           
			AppCore.getInstance().logger.logError(ex);
		}finally{
		    if (dbHelper!=null) dbHelper.close();
		}
	            	        
	     return listData;  
	}
	/**
	 * Same status filter as loadCategories, plus category_id, with the account taken from
	 * StringStore.accountId.
	 */
	private ArrayList loadItems(String  categoryId){
		DatabaseHelper dbHelper = null; 
		ArrayList listData = null;
		try {
		
	         listData = new ArrayList();
	      
			    dbHelper = AppCore.getInstance().createHelper().open();
			 		    
	            Cursor cursor = dbHelper.query("maps_item", new String[]{"*"},
	            		"account_id=? and category_id=? and (item_status isnull or item_status<>?)",
	            		new String[]{StringStore.accountId ,categoryId, "D"},
	            		"id");
	            
	            // rowIds is replaced only when at least one item exists. Otherwise the category
	            // keys remain and an empty list goes back to showItems, which only shows its
	            // toast.
	            if (cursor.getCount()>0){
	            	rowIds.clear();
	    	        while (cursor.moveToNext()){
	    	        	  String itemTitle = DatabaseHelper.getStringColumn(cursor, "item_name_i18n");
	    	        	  if (itemTitle.trim().length()==0)
	    	        	         itemTitle = DatabaseHelper.getStringColumn(cursor, "item_name");
	    	        	  
	    	        	  String price = DatabaseHelper.getStringColumn(cursor, "item_ad_price");
	    	        	  String price2 = DatabaseHelper.getStringColumn(cursor, "item_regular_price");
	    	        	  
	    	        	  String item_note = DatabaseHelper.getStringColumn(cursor, "item_note_i18n");
	    	        	  if (item_note.trim().length()==0)
	    	        		  item_note = DatabaseHelper.getStringColumn(cursor, "item_note");
	    	        	  
	    	        	  String item_note2 = DatabaseHelper.getStringColumn(cursor, "item_note2_i18n");
	    	        	  if (item_note2.trim().length()==0)
	    	        		     item_note2 = DatabaseHelper.getStringColumn(cursor, "item_note2");
	    	        	  
	    	        	  String item_image = DatabaseHelper.getStringColumn(cursor, "item_image_url");
	    	        	  
	    	        	  if (item_image.length()==0){
	    	        		  // ItemNote2 gets parentheses only when it is non-empty. ItemText
	    	        		  // joins the ad price, the regular price and the note with commas:
	    	        		  // prices "2.99" and "3.49" with note "each" give "2.99,3.49,each",
	    	        		  // and empty prices still give ",,each".
	    	        		  listData.add(  buildRowMap(  String.valueOf(R.drawable.ic_launcher),  itemTitle, item_note2.length()==0 ? "":"(" + item_note2 + ")" ,  price + "," + price2 + "," + item_note ));
	    	        	   }else{
	    	        		  listData.add(  buildRowMap(  item_image ,                                                                   itemTitle, item_note2.length()==0 ? "":"(" + item_note2 + ")"  ,  price + "," + price2 + "," + item_note  ));
	    	        	   } 
	    	        	  
	    	        	  // Items are keyed by item_code, whereas categories are keyed by their id
	    	        	  // column.
	    	        	  rowIds.add(DatabaseHelper.getStringColumn(cursor, "item_code"));
	    	         }  
	            }
	            cursor.close();
	      
		}catch (Exception ex) {           
			AppCore.getInstance().logger.logError(ex);
		}finally{
		    if (dbHelper!=null) dbHelper.close();
		}
	            	        
	     return listData;  
	}
	/**
	 * Unlike showItems, this sets the adapter even when the list is empty, and it always hides the
	 * back button. Exceptions are swallowed.
	 */
	private void showCategories(){
		ArrayList listData;
		ListView listview;
		try{
			 listData  =  loadCategories(StringStore.accountId);
	         SimpleAdapter simpleAdpt = new SimpleAdapter(this, listData ,R.layout.activity_category_listitem,
	                new String[] {"ItemIcon","ItemTitle","ItemNote2","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemTitle,R.id.ItemNote2,R.id.ItemText});
	         simpleAdpt.setViewBinder(new CategoryImageBinder(this));
	         listview = (ListView) findViewById(R.id.listViewCategory);
	         listview.setAdapter(simpleAdpt);
	         listview.setOnItemClickListener(new CategoryClickListener(this));
	    
	         ImageView backButton = (ImageView) findViewById(R.id.imageButtonBackToCategoryList);
	         backButton.setVisibility(View.GONE);
		}catch(Exception e){
        }
	}
	/**
	 * Returns null for a null or empty URL, and also when the tracker throws; that exception is
	 * only printed.
	 */
	static  Bitmap loadImage(String itemImageURL){
		Bitmap myBitmap = null;
		try{
			if (itemImageURL==null || itemImageURL.length()==0) 
				return null;
			myBitmap = AppCore.getInstance().tracker.loadBitmap(itemImageURL);
		} catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
	}
	/**
	 * Inflates the layout again before rebuilding the category list on the new views, then calls
	 * adjustButtonLayout.
	 */
	public void ImageButtonBackToCategoryList(View v){
		try{
		     setContentView(R.layout.activity_category);
		     showCategories();
		     adjustButtonLayout();
	    }catch(Exception e){
	    		
	    }
	 }
	/**
	 * Same reset as the back-to-categories button, but it lists the items of the stored categoryId
	 * instead.
	 */
	@Override
	public void ImageButtonBackToItemList(View v){
		try{
		    setContentView(R.layout.activity_category);
		    showItems(categoryId);
		    adjustButtonLayout();
		}catch(Exception e){
				
		}
	}
	@Override
	public void ImageButtonCategory(View v){
		refreshContent();
    }
	/**
	 * The browse-category operation is logged only after the list is built, because an earlier
	 * exception skips the log call.
	 */
	@Override
	final protected void refreshContent() {
		try{
	        setContentView(R.layout.activity_category);
	        showCategories();
	        adjustButtonLayout();
	        AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_BROWSE_CATEGORY,   "","", "done");
		}catch(Exception e){
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // context and fromTag are set before refreshContent so they are in place when it runs
	   // inside onCreate.
	   context = this;
	   fromTag = "Category";
	   refreshContent();
    }
}
