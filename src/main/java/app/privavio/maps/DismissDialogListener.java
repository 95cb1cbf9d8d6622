/*
 * Dismisses the dialog on any button press, whatever button was pressed.
 */
package app.privavio.maps;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
   public final void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
