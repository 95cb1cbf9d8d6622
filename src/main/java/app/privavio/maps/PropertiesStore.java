/*
 * Wraps a java.util.Properties object tied to one file path. load reads the file into memory and
 * returns the store for chaining, the getters and setString work only in memory, and save writes
 * everything back. Callers must load before reading and save after writing; failures are printed
 * or ignored, never thrown.
 */
package app.privavio.maps;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

final class PropertiesStore {
   Properties properties = new Properties();
   private String path;

   PropertiesStore(String path) {
      this.path = path;
   }

   public final int getInt(String key, int defaultValue) {
      try {
         // The default is passed in as text, so a missing key returns it unchanged, and a stored
         // value that fails to parse, such as "abc", also yields the default.
         defaultValue = Integer.parseInt(this.properties.getProperty(key, String.valueOf(defaultValue)));
      } catch (Exception e) {
         ;
      }

      return defaultValue;
   }

   public final long getLong(String key, long defaultValue) {
      try {
         defaultValue = Long.parseLong(this.properties.getProperty(key, String.valueOf(defaultValue)));
      } catch (Exception e) {
         ;
      }

      return defaultValue;
   }

   public final String getString(String key, String defaultValue) {
      try {
         defaultValue = this.properties.getProperty(key, defaultValue);
      } catch (Exception e) {
         ;
      }

      return defaultValue;
   }

   public final PropertiesStore load() {
      try(FileInputStream input = new FileInputStream(this.path)) {
         this.properties.load(input);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }

   public final void save() {
      try(FileOutputStream output = new FileOutputStream(this.path)) {
         this.properties.store(output, null);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setString(String key, String value) {
      try {
         this.properties.setProperty(key, value);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
