/*
 * Background loop that keeps a server session alive. Every 60 seconds it sends the session id
 * through UserSessionManager.sendKeepAlive, and it stops once a response contains "Error" or
 * GlobalSettings reports a logout. An empty session id skips the loop and posts an error Message
 * to the handler instead. When the method reaches its end, it clears the keep-alive thread
 * reference in GlobalSettings.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

public class UserKeepAliveManager implements Runnable {

	private Handler handler;
	private Activity parentActivity;
	private String sessionId;
	
	public UserKeepAliveManager(Activity pActivity,Handler hand,String sid) {
		
		 this.parentActivity = pActivity;
		 this.handler = hand;
		 this.sessionId = sid;
		
	}
	
	public void run() {
		        // This starting value reaches the handler only when the session id is empty;
		        // otherwise each keep-alive response replaces it.
		        String serverResponse = "Error:";
	 			UserSessionManager usm = UserSessionManager.getInstance();
	 			
		 		 	System.out.println("UserKeepAliveManager::run(): starting...");
		 			if( (!sessionId.isEmpty()) && (!sessionId.equals("") ) ) {				
		 				
		 				
		 				
		 				// A do-while, so the first keep-alive is sent only after the first
		 				// one-minute sleep.
		 				do{
		 					
		 					try {
		 						// Wait for a minute between keep-alives
								Thread.sleep(60*1000);
								
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interrupt ends the thread only during logout, and this early
								// return skips the GlobalSettings thread reset at the end.
								// Otherwise the interrupt just cuts the wait short and a
								// keep-alive is sent at once.
								if(GlobalSettings.isLoggingOut()) {
									return;
								}
								
							}
		 					
		 					Log.i("UserKeepAliveManager::run()"," Sending/Checking... ");
		 				 serverResponse = usm.sendKeepAlive(sessionId) ;
		 				 
		 				Log.i("UserKeepAliveManager::run()"," serverResponse "+serverResponse);
		 				
		 				} while( !serverResponse.contains("Error") && !GlobalSettings.isLoggingOut() );
		 				
		 			}
		 			else {
		 				sendServerErrorToParentThreadHandler(serverResponse);
		 			}
		         
		 			
		 		// Set thread resources to null on exiting.
		 		GlobalSettings.setUserKeepAliveThread(null);	
		 			
		 			System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
		
	}
	
	
	/**
	 * Puts the text under ERR_KEY and sets no CMD_KEY, which MessagesHandlerManager treats as
	 * ERROR.
	 */
	private void sendServerErrorToParentThreadHandler(String messageStr) {
		
		  Bundle data = new Bundle();
          data.putString(MessagesHandlerManager.ERR_KEY, messageStr );
		  Message errMsg = new Message();
	      errMsg.setData(data);
	      handler.sendMessage(errMsg);
		
	}
	
	
	
}
