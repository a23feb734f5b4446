/*
 * Runnable that dismisses an optional progress dialog, starts an optional intent from the parent
 * activity, and finishes the parent when GlobalSettings reports that channel listing was loaded
 * from the splash screen. The constructors differ only in which of the three values they set; the
 * rest stay null and run() skips their steps.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

public class LaunchChannelListingScreenActivityManager implements Runnable {

	private Activity parentActivity;
	private Intent intentActivity;
	private ProgressDialog initializingDialog;
	
	
	public LaunchChannelListingScreenActivityManager(Activity pActivity) {
			this.parentActivity = pActivity;
			this.intentActivity = null;
			this.initializingDialog = null;
		}
		
	public LaunchChannelListingScreenActivityManager(Activity pActivity, ProgressDialog dialog ) {
			this.parentActivity = pActivity;
			this.initializingDialog = dialog;
			this.intentActivity = null;
		}
	
	public LaunchChannelListingScreenActivityManager(ProgressDialog dialog, Intent intArg) {
		this.parentActivity = null;
		this.intentActivity = intArg;
		this.initializingDialog = dialog;
	}
	
	public LaunchChannelListingScreenActivityManager(Activity pActivity, ProgressDialog dialog, Intent intArg) {
			this.parentActivity = pActivity;
			this.intentActivity = intArg;
			this.initializingDialog = dialog;
		}

	public void run() {
			if(null != this.initializingDialog) {
				this.initializingDialog.dismiss();
				// Set to null so a second run does not dismiss the same dialog again.
				this.initializingDialog = null;
			}
			
			// With the dialog-and-intent constructor there is no parent, so only the dialog is
			// dismissed and the intent is never started.
			if(null != this.parentActivity) {
				
				if(null != this.intentActivity ) {
					// Initiate new screen
					this.parentActivity.startActivity(this.intentActivity);
				}
				
				// Checked even when no intent was given, so the parent can be finished without a
				// new screen starting.
				if(GlobalSettings.isChannelListingLoadedFromSplashScreen() ) {
					// Get rid of Splash Screen to avoid returning there!
					Log.i("LaunchChannelListingScreenActivityManager::run()","Finishing parent as started by Splash..");
					this.parentActivity.finish();
					}
			
			}
			
	}
	
	public static LaunchChannelListingScreenActivityManager getInstance(Activity pActivity, ProgressDialog dialog,Intent intArg) {
		
		return(new LaunchChannelListingScreenActivityManager(pActivity, dialog, intArg) );
		
	}
	
}
