/*
 * Handler bound to one activity that turns Messages sent from worker threads into calls on that
 * activity. The command code comes from the Bundle under CMD_KEY. SUCCESS, DISMISS and CLEANUP go
 * to the activity as IAsyncCommandHandler; ERROR and any unknown code show an error dialog through
 * IErrorHandler. The activity must implement whichever interface the branches it can reach
 * require.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.IAsyncCommandHandler;
import com.cymefen.astvsentvandroidapp.IErrorHandler;

public class MessagesHandlerManager extends Handler {
		public static final String ERR_KEY = "error_msg";
		
		public static final String CMD_KEY = "CMD_MSG";
		public static final String CMD_RESPONSE = "CMD_RESPONSE";
		
		
		/**
		 * ERROR is also the default when the Bundle has no CMD_KEY. A message carrying only
		 * ERR_KEY, as ChannelDVRManager and UserKeepAliveManager send, therefore reaches the error
		 * dialog.
		 */
		public static final int ERROR =-1;
		public static final int SUCCESS = 1;
		public static final int DISMISS  = 2;
		public static final int CLEANUP = 3;
		
		private Activity parentActivity;
		
		/**
		 * The implicit Handler() constructor binds to the creating thread's Looper, so messages
		 * are handled on the thread that built this object.
		 */
		public MessagesHandlerManager(Activity activity) {
			this.parentActivity = activity;
		}
		
        public void handleMessage(Message msg){
        	if(null != msg) {
        		 Bundle data = msg.getData();
        		 if(null != data) {
        			 	
        			 int cmdCode = data.getInt(CMD_KEY,ERROR);
        			 
        			 switch(cmdCode) {
        			 
        			 	case SUCCESS: IAsyncCommandHandler parent = (IAsyncCommandHandler)this.parentActivity;
        			 				  // If CMD_RESPONSE is absent, getString returns null and null
        			 				  // is passed on.
        			 				  String msgStr = data.getString(CMD_RESPONSE);
        			 				  parent.successMessage(msgStr);
        			 				  break;
        			 				  
        			 	case DISMISS: IAsyncCommandHandler parent1 = (IAsyncCommandHandler)this.parentActivity;
				 				  parent1.dismissDialog();
				 				  break;
				 				  
        			 	case CLEANUP: IAsyncCommandHandler parent2 = (IAsyncCommandHandler)this.parentActivity;
		 				  parent2.activityCleanup();
		 				  break;
		 				  
        			 	case ERROR:  
        			 	default: 
        			 				
								 	// Falls back to an empty message when ERR_KEY is missing.
								 	String errorMsg = data.getString(ERR_KEY,"");
								 	Log.i("MessagesHandlerManager::handleMessage(): ", "ERR_KEY "+errorMsg); 
				 				    IErrorHandler hand =(IErrorHandler)this.parentActivity;
				 					hand.showErrorDialog("Error",errorMsg,"OK",null,this.parentActivity);

				 				  
        			 }
        			
	      			       
        		}
        		
        	}
        	
        	
	      	
        } // end handlemessage()
		
}
