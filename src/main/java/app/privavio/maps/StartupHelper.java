/*
 * Runs startup steps, each of which swallows its own failures. One reads limits and modules from
 * the settings file into Config and AccountState, one reads the newest version row for the account
 * into Config, and the others create the data folders. A failed step leaves the values it would
 * have set unchanged.
 */
package app.privavio.maps;

import android.content.Context;
import android.database.Cursor;

final class StartupHelper {
   private Context context;

   public StartupHelper(Context context) {
      this.context = context;
   }

   public static void loadSettings() {
      try {
         PropertiesStore settings = AppCore.getPrefs(LocalPaths.settingsPath).load();
         // Each limit falls back to its current Limits value when the key is missing or cannot be
         // parsed, so an empty settings file keeps the existing limits.
         Config.setLimits(settings.getInt("SPECIAL_ITEMS_IN_ONE_ROW", Limits.columnCount), settings.getInt("UTILITY_BITMAP_TARGETDENSITY", Limits.bitmapTargetDensity), settings.getLong("ADS_DATA_CHECK_INTERVAL", Limits.refreshIntervalMs), settings.getInt("ADS_DATA_CHECK_TIMES", Limits.adsCheckTimes));
         AccountState.modules = settings.getString("MODULES", "");
      } catch (Exception e) {
         ;
      }

   }

   public static void loadVersion() {
      DatabaseHelper helper = null;

      try {
         helper = AppCore.getInstance().createHelper().open();
         Cursor cursor;
         // Rows are sorted newest first, so only the latest version for StringStore.accountId is
         // used; with no matching row Config is left as it was.
         if((cursor = helper.query("maps_version", new String[]{"*"}, "account_id=?", new String[]{StringStore.accountId}, "version_datetime desc")).moveToNext()) {
            String versionDate = DatabaseHelper.getStringColumn(cursor, "version_datetime");
            String versionNote = DatabaseHelper.getStringColumn(cursor, "version_note1");
            Config.setVersion(versionDate, versionNote);
         }

         cursor.close();
      } catch (Exception e) {
         ;
      } finally {
         if(helper != null) {
            helper.close();
         }

      }

   }

   public static void makeDataDirs() {
      try {
         FileUtils.makeDirs(StoragePaths.languageRoot);
         FileUtils.makeDirs(StoragePaths.imagesDir);
         FileUtils.makeDirs(StoragePaths.cacheDir);
      } catch (Exception e) {
         ;
      }

   }

   public final void initFolders() {
      try {
         this.context.getFilesDir().getPath();
         this.context.getCacheDir().getPath();
         Config.initialize();
         FileUtils.makeDirs(StoragePaths.rootDir);
      } catch (Exception e) {
         ;
      }

   }
}
