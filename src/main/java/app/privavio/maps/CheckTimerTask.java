/*
 * Timer job that runs on the timer thread. It asks the owning activity whether to offer an upgrade
 * and checks for ad updates only when no upgrade was offered.
 */
package app.privavio.maps;

import android.os.Looper;

import java.util.TimerTask;

final class CheckTimerTask extends TimerTask {
	
	private AdBaseActivity owner;
	
	CheckTimerTask(AdBaseActivity base) {
		owner = base;
	}
	
	@Override
	public final void run() { 
		
		try{			
			// The timer thread needs a Looper before work that uses handlers or toasts. loop()
			// then keeps this thread processing messages. Any exception is swallowed.
			Looper.prepare();
			
			boolean upgradeOffered = owner.checkForUpgrade();
			if(!upgradeOffered){
				AdBaseActivity.checkAdsUpdate(owner);
			}
			
			Looper.loop();
		}catch(Exception ex){
		}		
	}
}
