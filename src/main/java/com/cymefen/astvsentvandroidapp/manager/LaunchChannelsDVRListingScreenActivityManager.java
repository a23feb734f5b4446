/*
 * Runnable that ChannelDVRManager posts through runOnUiThread. It dismisses the progress dialog,
 * then starts the DVR listing intent from the parent activity. Unlike the channel-listing launcher
 * it never finishes the parent, which stays on the back stack.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

public class LaunchChannelsDVRListingScreenActivityManager implements Runnable {

	private Activity parentActivity;
	private Intent intentActivity;
	private ProgressDialog initializingDialog;
	
	
	public LaunchChannelsDVRListingScreenActivityManager(Activity pActivity) {
			this.parentActivity = pActivity;
			this.intentActivity = null;
			this.initializingDialog = null;
		}
		
	public LaunchChannelsDVRListingScreenActivityManager(Activity pActivity, ProgressDialog dialog ) {
			this.parentActivity = pActivity;
			this.initializingDialog = dialog;
			this.intentActivity = null;
		}
	
	/**
	 * This constructor leaves parentActivity null, so run() only dismisses the dialog.
	 */
	public LaunchChannelsDVRListingScreenActivityManager(ProgressDialog dialog, Intent intArg) {
		this.parentActivity = null;
		this.intentActivity = intArg;
		this.initializingDialog = dialog;
	}
	
	public LaunchChannelsDVRListingScreenActivityManager(Activity pActivity, ProgressDialog dialog, Intent intArg) {
			this.parentActivity = pActivity;
			this.intentActivity = intArg;
			this.initializingDialog = dialog;
		}

	public void run() {
			if(null != this.initializingDialog) {
				this.initializingDialog.dismiss();
				// Cleared after dismissal so later runs skip this step.
				this.initializingDialog = null;
			}
			
			if(null != this.parentActivity) {
				
				if(null != this.intentActivity ) {
					// Initiate new screen
					this.parentActivity.startActivity(this.intentActivity);
				}
			
			}
			
	}
	
	public static LaunchChannelsDVRListingScreenActivityManager getInstance(Activity pActivity, ProgressDialog dialog,Intent intArg) {
		
		return(new LaunchChannelsDVRListingScreenActivityManager(pActivity, dialog, intArg) );
		
	}
	
}
