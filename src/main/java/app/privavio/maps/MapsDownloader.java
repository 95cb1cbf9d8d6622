/*
 * Downloads HTTP content through HttpUtil into files or strings, and uploads files. File downloads
 * first go to a temporary file written by copyStreamToFile, which reports success only when the
 * bytes received match the reported content length. On success the temporary file takes the
 * target's name; on failure it is deleted. downloadMapsDatabase also opens the result as a
 * database and requires a query on sqlite_master to succeed before it replaces maps.db3.
 */
package app.privavio.maps;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class MapsDownloader {
   private Context context;

   public MapsDownloader(Context context) {
      this.context = context;
   }

   public static boolean uploadFile(String url, File file) {
      boolean success = false;

      try {
         success = HttpUtil.uploadFile(url, file.getAbsolutePath());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return success;
   }

   public static boolean downloadToDirectory(String url, String directory, String fileName) {
      boolean success = false;

      try {
         // Writing to name.tmp means a failed download never takes the target's name.
         File tempFile = new File(directory, fileName + ".tmp");
         if(success = copyStreamToFile(url, tempFile)) {
            File targetFile = new File(directory, fileName);
            // The existing target is removed before the rename; renameTo's result is not checked,
            // so the returned value reflects the download alone.
            targetFile.delete();
            tempFile.renameTo(targetFile);
         } else {
            tempFile.delete();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return success;
   }

   /**
    * Returns null when HttpUtil gives no entity or any step throws.
    */
   public static String fetchContentAsString(String url) {
      String result = null;

      try {
         HttpEntity content;
         if((content = HttpUtil.downloadContent(url)) != null) {
            result = EntityUtils.toString(content);
         }
      } catch (Exception e) {
         ;
      }

      return result;
   }

   private static boolean copyStreamToFile(String url, File file) {
      FileOutputStream output = null;
      InputStream input = null;
      boolean success = false;

      try {
         HttpEntity content = HttpUtil.downloadContent(url);
         if(content != null) {
            // A 2048-byte body reported as 2048 succeeds; without a length header HttpEntity
            // reports a negative length, so the same body fails.
            long expectedLength = content.getContentLength();
            input = content.getContent();
            if(input != null) {
               long total = 0L;
               output = new FileOutputStream(file);
               byte[] buffer = new byte[1024];
               int read;
               while((read = input.read(buffer)) > 0) {
                  output.write(buffer, 0, read);
                  total += read;
               }
               output.flush();
               // only a complete download counts as success
               if(total == expectedLength) {
                  success = true;
               }
            }
         }
      } catch (Exception e) {
         ;
      } finally {
         // Each stream is closed in its own try, so a failure or a null on one still lets the
         // other close.
         try {
            input.close();
         } catch (Exception e) {
            ;
         }

         try {
            output.close();
         } catch (Exception e) {
            ;
         }
      }

      return success;
   }

   public final boolean downloadMapsDatabase(String url) {
      DatabaseHelper helper = null;
      boolean success = false;

      try {
         FileUtils.makeDirs(StoragePaths.languageRoot);
         // Any stale temporary file from an earlier attempt is removed before downloading.
         File tempFile = new File(StoragePaths.languageRoot + "maps.db3.tmp");
         tempFile.delete();
         success = copyStreamToFile(url, tempFile);
         if(success) {
            helper = new DatabaseHelper(this.context, tempFile.getAbsolutePath()).open();
            // open() keeps its failure to itself: a file that is no database has nothing to query
            if(helper.query("sqlite_master", null, null, null, null) == null) {
               // The catch below turns this into a false result, and the next call deletes the
               // leftover temporary file before it downloads.
               throw new IOException("not a database: " + url);
            }
            File dbFile = new File(StoragePaths.languageRoot + "maps.db3");
            dbFile.delete();
            tempFile.renameTo(dbFile);
         } else {
            tempFile.delete();
         }
      } catch (Exception e) {
         e.printStackTrace();
         success = false;
      } finally {
         if(helper != null) {
            helper.close();
         }
      }

      return success;
   }
}
