/*
 * Confirm handler for the app download dialog. It asks the core service to start the APK download,
 * with replies going to the owner's handler. If the request is accepted, it replaces any open
 * progress dialog with a new cancelable spinner. The confirm dialog closes either way.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	private AdBaseActivity owner;
	
	DownloadConfirmListener(AdBaseActivity caller) {
		owner = caller;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		boolean downloadStatus = MapsCoreService.getInstance().requestUpdate(owner.handler, MessageType.MSG_APK_DOWNLOAD,null);	
		
		if(downloadStatus){
			if(owner.progressDialog != null)
				owner.progressDialog.dismiss();
			
			owner.progressDialog = new ProgressDialog(owner.context);
			owner.progressDialog.setMax(100);
			owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			owner.progressDialog.setTitle("Downloading App");
			owner.progressDialog.setMessage("Please wait ...");
			// Adding the negative of the current progress resets it to zero.
			owner.progressDialog.incrementProgressBy( - owner.progressDialog.getProgress()); 
			owner.progressDialog.setCancelable(true);
			owner.progressDialog.setIndeterminate(false);
			owner.progressDialog.show();
		}
		
		dialog.dismiss();
	}

}
