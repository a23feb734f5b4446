/*
 * Fetches a channel's DVR list on a background thread, then either opens the DVR listing screen or
 * reports an error. run() reads the channel's DVR list URL, asks UserSessionManager for the list
 * for the current GlobalSettings user, and stores the result on the ChannelDTO. On success it
 * hands a LaunchChannelsDVRListingScreenActivityManager to the parent activity's UI thread, which
 * dismisses the progress dialog and starts the screen. A null list or a missing URL instead posts
 * an error Message to the handler.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.ChannelDVRListingScreenActivity;
import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.DVRDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;

public class ChannelDVRManager implements Runnable {

	private Handler handler;
	private Activity parentActivity;
	private ProgressDialog initializingDialog;
	private ChannelDTO channel;
	
	public ChannelDVRManager(Activity pActivity,Handler hand,ChannelDTO ch,ProgressDialog dialog) {
		
		 this.parentActivity = pActivity;
		 this.handler = hand;
		 this.channel = ch;
		 this.initializingDialog = dialog;
		
	}
	
	public void run() {
		
		 System.out.println("ChannelDVRManager::run(): Pulling DVR list...");
		 			// Request the channel's DVR list via UserSessionManager
		 			
		 			if( (null != this.channel ) && (null != this.channel.getChannelDVRListURL() ) && (!this.channel.getChannelDVRListURL().isEmpty() ) ) {				
		 				
		 				Log.i("ChannelDVRManager::run()", " Proceeding with pulling DVR & URL "+ this.channel.getChannelDVRListURL());
						 UserSessionManager usm = UserSessionManager.getInstance();
						 // Blocking call. A null return is the only failure this method checks
						 // for, and it sends the global error text to the handler instead of
						 // launching.
						 ArrayList<DVRDTO> dvrList = usm.getChannelsDVRList(GlobalSettings.getUser(), this.channel.getChannelDVRListURL() );
						   if(null != dvrList ) {
							   Log.i("ChannelDVRManager::run()"," dvrList size is "+dvrList.size() );
							   // The list is stored on the shared ChannelDTO before the launch is
							   // posted, so it is already set when the UI-thread runnable runs.
							   this.channel.setDvrList(dvrList);
							   
							    // Initiate new screen (ChannelDVRListingScreenActivity) from within the parent activity thread. 
							   Intent intentLoc = new Intent(this.parentActivity, ChannelDVRListingScreenActivity.class );
							   // Starting an activity and dismissing the dialog must happen on the
							   // UI thread, so they are posted from this worker thread rather than
							   // called here.
							   this.parentActivity.runOnUiThread(new LaunchChannelsDVRListingScreenActivityManager(this.parentActivity, this.initializingDialog, intentLoc));
							   Log.i("ChannelDVRManager::run()"," Exiting after launch attempt");
							   
						   }
						   else {
							   sendServerErrorToParentThreadHandler(GlobalSettings.getErrMessage());
						   }
						   System.out.println("ChannelDVRManager::run(): Exiting after pulling DVR list...");
		 				
		 			}
		 			else {
		 				// If the channel or its DVR URL is missing, the error dialog closes the progress dialog.
		 				System.out.println("ChannelDVRManager::run(): Exiting after Login Screen Activity Launched...");
		 				sendServerErrorToParentThreadHandler("Error: No DVR list for this channel");
		 				
		 			}
	 			
		 			
		 			
		
	}
	
	/**
	 * Puts the text under MessagesHandlerManager.ERR_KEY and sets no CMD_KEY. A
	 * MessagesHandlerManager reads the missing code as ERROR and shows the text in an error
	 * dialog.
	 */
	private void sendServerErrorToParentThreadHandler(String messageStr) {
		
		  Bundle data = new Bundle();
          data.putString(MessagesHandlerManager.ERR_KEY, messageStr );
		  Message errMsg = new Message();
	      errMsg.setData(data);
	      handler.sendMessage(errMsg);
		
	}
	

}
