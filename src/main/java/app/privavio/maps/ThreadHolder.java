/*
 * Pairs a thread with a start time; reset clears them to null and zero.
 */
package app.privavio.maps;

final class ThreadHolder {
   Thread thread = null;
   long startTime = 0L;

   public final void reset() {
      this.thread = null;
      this.startTime = 0L;
   }
}
