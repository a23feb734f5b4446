/*
 * Runs a user login and routes the outcome either to the channel listing screen or back to the
 * caller's Handler. run() asks UserSessionManager for a session, treats an empty or
 * "Error"-prefixed session ID as failure, then fetches the subscribed channels and stores the
 * session in GlobalSettings. On success the screen launch is posted to the UI thread through
 * runOnUiThread. Every failure is sent as a Message whose Bundle carries the text under
 * MessagesHandlerManager.ERR_KEY.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.ChannelListingScreenActivity;
import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.UserSession;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;

public class UserLoginManager implements Runnable {
	private Activity parentActivity;
	private Handler handler;
	private String email;
	private String password;
	private String deviceUDID;
	private ProgressDialog initializingDialog;
	
	public UserLoginManager(Activity pActivity, Handler hand,String email, String passwd, String udid, ProgressDialog dialog) {
		this.parentActivity = pActivity;
		this.handler = hand;
		this.email = email;
		this.password = passwd;
		this.initializingDialog = dialog;
		this.deviceUDID = udid;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	public void run() {
		//Authenticate user and then return control to Parent->Activity
		System.out.println("UserLoginManager::run(): logging...");
		// An empty email skips the whole login and nothing is sent to the handler, so the caller
		// receives no message in that case.
		if(!this.email.isEmpty() && !this.email.equals("")) {
		    Log.i("LaunchLoginActivity::run()", " Proceeding with login");
			String sessionId = "";
			UserSessionManager usm = UserSessionManager.getInstance(email, password, deviceUDID);
			UserSession userLoginSession = usm.doUserLogin();
			// When doUserLogin returns null the ID stays "", so the check below fails and the
			// handler receives an empty error string.
			if(userLoginSession != null){
				sessionId = userLoginSession.getSessionID();
			}
			Log.i("LaunchLoginActivity::run()", " sessionId " + sessionId);
			System.out.println("girdi aa aa");
			// A server error arrives as the session ID itself, such as "Error: ...", which the
			// else branch forwards unchanged as the message text.
			if (!sessionId.isEmpty() && !sessionId.equals("") && !sessionId.startsWith("Error")) {
				//Login Successful. Now fetch User Subscribed Channels
				System.out.println("buraya da girdi");
				ArrayList<ChannelDTO> userChannelsList = usm.getUserSubscribedChannels(userLoginSession);
				userLoginSession.setUserSubscribedChannels(userChannelsList);
				// The session is stored globally before the channel list is checked, so it is set
				// even on the logout path below.
				GlobalSettings.setUser(userLoginSession);
				if(userChannelsList != null) {
					//No Errors, go ahead and Launch the Channel List Screen
					GlobalSettings.setLoggingOut(false); //Safety measure. Because this flag is used
					//for light vs heavy cleanup of GlobalSettings
					Intent intentLoc = new Intent(this.parentActivity, ChannelListingScreenActivity.class);
					// The launch is posted with runOnUiThread so that starting the activity
					// happens on the UI thread whatever thread runs this; the dialog is handed
					// along with the intent.
					parentActivity.runOnUiThread(new LaunchChannelListingScreenActivityManager(parentActivity, this.initializingDialog, intentLoc));
				} else {
					//Here we need to logout, or else user will be stuck in this scenario thinking it logged in, 
					//but no session exists on server !!!
					usm.doUserLogout(userLoginSession);
					// The message text is whatever GlobalSettings holds as its error message, not
					// a value produced in this method.
					this.sendServerErrorToParentThreadHandler(GlobalSettings.getErrMessage());
				}
			} else {
			    //Error response from server !!!
				this.sendServerErrorToParentThreadHandler(sessionId);
			}
			System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
		} else {
			System.out.println("LaunchLoginActivity::run(): Exiting after Login Screen Activity Launched...");
		}
	}
	
	/**
	 * Builds a fresh Message with only a data Bundle, so the receiving handler must read the error
	 * text under ERR_KEY.
	 */
	private void sendServerErrorToParentThreadHandler(String messageStr) {
		//Pass the server error message to the parent thread's handler
		Bundle data = new Bundle();
        data.putString(MessagesHandlerManager.ERR_KEY, messageStr); 
        Message errMsg = new Message();
        errMsg.setData(data);
        handler.sendMessage(errMsg);
	}

}
