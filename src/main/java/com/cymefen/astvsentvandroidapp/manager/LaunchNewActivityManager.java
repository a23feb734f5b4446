/*
 * Runnable that dismisses a progress dialog and starts the given intent from the parent activity.
 * It then either finishes the parent or asks it to clean up, depending on the global screen level.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cymefen.astvsentvandroidapp.IAsyncCommandHandler;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

public class LaunchNewActivityManager implements Runnable {

	private Intent intent;
	private Activity parentActivity;
	private ProgressDialog initializingDialog;
	
	public LaunchNewActivityManager(Intent intArg,Activity pActivity, ProgressDialog dialog) {
		
		this.intent = intArg;
		this.parentActivity = pActivity;
		this.initializingDialog = dialog;
		
	}

	public void run() {
			if(null != this.initializingDialog) {
				this.initializingDialog.dismiss();
				this.initializingDialog = null;
			}
			int activityScreen = GlobalSettings.getScreenLevel();
			// Initiate new activity screen and cleanup parent thread
			if(null != this.parentActivity) {
				this.parentActivity.startActivity(intent);
				
				// At screen level 3 the parent stays open and its activityCleanup() runs, which
				// needs the parent to implement IAsyncCommandHandler. Any other level, e.g. 2,
				// finishes the parent after the start.
				if(activityScreen == 3 )
				
				// Clean up other activity data 
				{
					IAsyncCommandHandler handler = (IAsyncCommandHandler)this.parentActivity;
					handler.activityCleanup();
				}
				else 
				{
					
					this.parentActivity.finish();
				}
			}
		    
			
	}
	
}
