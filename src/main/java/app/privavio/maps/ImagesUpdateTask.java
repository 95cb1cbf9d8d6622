/*
 * Syncs the current account's image files on a worker thread, first the account logo, then each
 * category image, then each item image, passing each row's URL and status to downloadImage.
 * downloadImage turns the status into an action (N downloads, A downloads only when the file is
 * absent, D deletes) and catches its own exceptions, so a failure on one image does not stop the
 * loops. run sends MSG_UPDATE_BEGIN and MSG_UPDATE_END tagged MSGARG_IMAGES, with MSG_UPDATE_TOTAL
 * progress in between, and the handler starts localTask when END carries true.
 */
package app.privavio.maps;

import android.database.Cursor;

final class ImagesUpdateTask implements Runnable {
	private MapsCoreService service;

	ImagesUpdateTask(MapsCoreService s) {
		service = s;
	}

	/**
	 * Returns true when the chosen action succeeds or the file already exists, and false for an
	 * unknown status, a failed action or any exception. The local file name is the last path
	 * segment, so "/img/cat/12.png" is stored as "12.png", while the download URL is serverUrl
	 * with imageUrl appended unchanged.
	 */
	private static boolean downloadImage(String imageUrl, String status) {
		boolean result = false;
		
		try {
			// A missing status is treated as "A", so such images are fetched only when they are
			// not already on disk.
			if (status == null) {
				status = "A";
			}

			String[] fields = imageUrl.split("\\/");

			// Matching trims and ignores case, so " n " counts as "N"; any other value touches no
			// file and returns false.
			if (status.trim().equalsIgnoreCase("N")) {
				result = AppCore.getInstance().downloader
						.downloadToDirectory(
								(ServerConfig.serverUrl + imageUrl),
								StoragePaths.imagesDir,
								fields[fields.length - 1]);
			} else if (status.trim().equalsIgnoreCase("A")) {
				result = AppCore.getInstance().files.fileExists(
						StoragePaths.imagesDir,
						fields[fields.length - 1]);
				if (!result) {
					result = AppCore.getInstance().downloader
							.downloadToDirectory(
									(ServerConfig.serverUrl + imageUrl),
									StoragePaths.imagesDir,
									fields[fields.length - 1]);
				}
			} else if (status.trim().equalsIgnoreCase("D")) {
				result = AppCore.getInstance().files.deleteFile(
						StoragePaths.imagesDir,
						fields[fields.length - 1]);
			}
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} 
		
		return result;
	}

	@Override
	public final void run() {
		StringBuffer stringBuffer = new StringBuffer();
		// Declared outside the try so the finally block can close it even when a query throws.
		DatabaseHelper dbHelper = null;
		boolean result = false;
		
		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_IMAGES, null);

			// download current account image first
			dbHelper = AppCore.getInstance().createHelper()
					.open();

			Cursor cursor = dbHelper.query("maps_account", new String[] { "*" },
					"id=?", new String[] { StringStore.accountId }, null);
			
			// Only the first matching account row is used, and "account-1" is logged even when no
			// row matched.
			if (cursor.moveToNext()) {
				String url_logoimage = DatabaseHelper.getStringColumn(cursor, "logo_image_url");
				String url_status = DatabaseHelper.getStringColumn(cursor, "status");
				downloadImage(url_logoimage,url_status);
			}
			cursor.close();
			stringBuffer.append("account-1, ");

			// download images for each category
			cursor = dbHelper.query("maps_category", new String[] { "*" },
					"account_id=?", new String[] { StringStore.accountId }, null);
			// Starts at 1, so after n categories it holds n+1; with 39 categories it is 40 and the
			// total sent below is 40/20 = 2.
			int counter = 1;
			while (cursor.moveToNext()) {
				downloadImage(DatabaseHelper.getStringColumn(
						cursor, "category_image_url"),
						DatabaseHelper.getStringColumn(cursor,
								"category_status"));

				counter++;
			}
			cursor.close();
			stringBuffer.append("category-").append(counter).append(", ");

			// Integer division, so fewer than 19 categories send 0.
			MapsCoreService.sendProgress(service,
					MessageType.MSG_UPDATE_TOTAL, (counter / 20), "image");
			
			// download images for each item, reporting progress every 20 images
			cursor = dbHelper.query("maps_item",
					new String[] { "*" }, "account_id=?", new String[] { StringStore.accountId },
					null);
			while (cursor.moveToNext()) {
				String item_status = DatabaseHelper.getStringColumn(cursor, "item_status");
				downloadImage(DatabaseHelper.getStringColumn(cursor,
						"item_image_url"),item_status);

				// The count carries on from the categories, so one tally covers both tables; with
				// 40 after categories, the 20th item makes it 60 and sends 3.
				counter++;

				if ((counter % 20) == 0) {
					MapsCoreService.sendProgress(service,
							MessageType.MSG_UPDATE_TOTAL, (counter / 20), "image");
				}
			}
			cursor.close();
			stringBuffer.append("item-").append(counter);

			// Set once all three queries finish, whatever each download returned, because
			// downloadImage results are ignored.
			result = true;
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - images");
			
			// Null when createHelper or open threw before assignment.
			if (dbHelper != null) {
				dbHelper.close();
			}

			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_IMAGES, result);
		}
	}
}
