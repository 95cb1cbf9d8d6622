/*
 * Handler for download messages sent back to the owning activity. Detail messages advance the
 * progress dialog, and return messages dismiss it. A finished APK download either starts the
 * package installer on the saved file or shows a failure toast.
 */
package app.privavio.maps;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class UpdateMessageHandler extends Handler {
	
	private AdBaseActivity owner;
	
	UpdateMessageHandler(AdBaseActivity caller){
		
		owner = caller;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		try{
			switch(MessageType.fromCode(msg.what)){
			case MSG_MORE_DOWNLOAD_DETAIL:
				if(owner.progressDialog != null){
					// Steps 0 to 2 add 8 each, step 3 adds 1, and higher steps add nothing. For
					// example, arg1 values 1, 2 and 3 add 8+8+1 = 17.
					if (msg.arg1 <= 2) {
						owner.progressDialog.incrementProgressBy(8);
					} else  {
						if(msg.arg1 == 3) {
							owner.progressDialog.incrementProgressBy(1);
						}
					}
				}
				break;
			case MSG_MORE_DOWNLOAD_RETURN:
				if(owner.progressDialog != null){
					owner.progressDialog.dismiss();
				}
				break;
			case MSG_MORE_DOWNLOAD_APK_RETURN:
				if(owner.progressDialog != null){
					owner.progressDialog.dismiss();
				}

				// msg.obj carries the result as text. Only "true", ignoring case, counts as
				// success.
				boolean result = Boolean.parseBoolean(msg.obj.toString());

				if(result){
					FileUtils files = AppCore.getInstance().files;
					// The path must match where the download saved Maps.apk.
					String appPath = files.resolveExternalPath("/NearbyHub/Maps");
					File file = new File(appPath,"Maps.apk");
					Intent intent1 = new Intent();
					// NEW_TASK lets the installer activity start in its own task.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setAction(android.content.Intent.ACTION_VIEW);
					intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					owner.startActivity(intent1);
				}else{
					Toast.makeText(owner.context, "Failed to get new app, try later...", Toast.LENGTH_SHORT).show();
				}
				break;				
			default:
				break;				
			}
			
			super.handleMessage(msg);
		
		}catch(Exception ex){
			AppCore.getInstance().logger.logError(ex);
		}
	}	
}
