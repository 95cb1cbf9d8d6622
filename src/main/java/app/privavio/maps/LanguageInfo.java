/*
 * Holds one language choice: its database name, display text and id.
 */
package app.privavio.maps;

final class LanguageInfo {
   public String dbName;
   public String displayName;
   public String languageId;
}
