/*
 * Ends the user's server session and then either returns to the login screen or lets the calling
 * activity tidy up. Constructing it already sets the GlobalSettings logging-out flag, which the
 * login path resets to false. run stops the keep-alive thread before calling logout, and it
 * reports an empty session ID to the Handler as a fixed error message.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.IAsyncCommandHandler;
import com.cymefen.astvsentvandroidapp.UserLoginScreenActivity;
import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

public class UserLogoutManager implements Runnable {
	private Activity parentActivity;
	private Handler handler;
	private String sessionId;
	private ProgressDialog initializingDialog;
	
	public UserLogoutManager(Activity pActivity, Handler hand,String sessionId, ProgressDialog dialog) {
		this.parentActivity = pActivity;
		this.handler = hand;
		this.sessionId = sessionId;
		this.initializingDialog = dialog;
		// Set at construction rather than in run, so the flag holds from the moment the runnable
		// is created, before it is scheduled.
		GlobalSettings.setLoggingOut(true);
	}

	public void run() {
		//Log the user out and then return control to Parent->Activity
		System.out.println("UserLogoutManager::run(): logging out... " + this.sessionId);
		// The stored session ID only gates the logout; the request itself uses the session held by
		// GlobalSettings.getUser().
		if(!this.sessionId.isEmpty() && !this.sessionId.equals("")) {
			Log.i("UserLogoutManager::run()", " Proceeding with logout/");
			//Halt KeepAlive Thread
			GlobalSettings.stopUserKeepAliveThread();
			UserSessionManager usm = UserSessionManager.getInstance();
			String logoutServerResponse = usm.doUserLogout(GlobalSettings.getUser());
			Log.i("UserLogoutManager::run()", " logoutServerResponse " + logoutServerResponse);
			//TODO: JUST INTERCEPT ANY POSSIBLE ERRORS RETURNED FROM SERVER AND HANDLE THEM PROPERLY
			//When the channel listing was loaded from the splash screen, launch the Login Screen.
			if(GlobalSettings.isChannelListingLoadedFromSplashScreen()) {
				Intent intentLoc = new Intent(this.parentActivity, UserLoginScreenActivity.class);
				parentActivity.runOnUiThread(new LaunchNewActivityManager(intentLoc, this.parentActivity, this.initializingDialog));
			} else {
				//Otherwise let the calling activity clean up its pending async calls and threads
				IAsyncCommandHandler handler = (IAsyncCommandHandler)parentActivity;
				handler.activityCleanup();
			}
			System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
		} else {
			//Send Error Message to UI
			Bundle data = new Bundle();
	        data.putString(MessagesHandlerManager.ERR_KEY, "Error in logging user out!!!"); 
	        Message errMsg = new Message();
	        errMsg.setData(data);
	        // This is the Handler field, and the error text sent is fixed rather than taken from
	        // the server.
	        handler.sendMessage(errMsg);
			System.out.println("LaunchLoginActivity::run(): Exiting after Login Screen Activity Launched...");
		}
	}

}
