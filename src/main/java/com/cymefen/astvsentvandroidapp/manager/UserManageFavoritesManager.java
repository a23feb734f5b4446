/*
 * Adds a channel to, or removes it from, the user's favorites through UserSessionManager, using
 * the session kept in GlobalSettings. The server reply decides the follow-up on the command
 * handler: a reply starting with "Error" shows an error dialog, and anything else dismisses the
 * progress dialog. The command handler therefore has to implement IErrorHandler as well as
 * IAsyncCommandHandler.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.app.ProgressDialog;
import android.util.Log;

import com.cymefen.astvsentvandroidapp.IAsyncCommandHandler;
import com.cymefen.astvsentvandroidapp.IErrorHandler;
import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

public class UserManageFavoritesManager implements Runnable {
	private IAsyncCommandHandler commandHandler;
	private String sessionId;
	private ProgressDialog initializingDialog;
	private boolean isAdding;
	private ChannelDTO channel;
	
	public UserManageFavoritesManager(IAsyncCommandHandler cmdHandler,String sessionId, ProgressDialog dialog, boolean isAddingFav, ChannelDTO passedChannel) {
		this.commandHandler = cmdHandler;
		this.sessionId = sessionId;
		this.initializingDialog = dialog;
		this.isAdding = isAddingFav;
		this.channel = passedChannel;
	}


	public void run() {
		//Add or remove the channel from favorites, then dismiss the dialog, or show the server's error
		System.out.println("UserManageFavoritesManager::run(): Called for isAdding " + this.isAdding);
		String serverResponse;
		// The flag chosen at construction picks the operation; both branches assign
		// serverResponse, so it is always set before the check below.
		if(this.isAdding) {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Adding to Favorites");
			UserSessionManager usm = UserSessionManager.getInstance();
			serverResponse = usm.addChannelToFavorites(this.channel, GlobalSettings.getUser());
			Log.i("UserManageFavoritesManager::run()", " addToFavServerResponse " + serverResponse);
			System.out.println("UserManageFavoritesManager::run(): Exiting after Adding to Favorites...");
		} else {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Removal from Favorites");
			UserSessionManager usm = UserSessionManager.getInstance();
			serverResponse = usm.removeChannelFromFavorites(this.channel, GlobalSettings.getUser());
			Log.i("UserManageFavoritesManager::run()", " removeFromFavServerResponse " + serverResponse);
			System.out.println("UserManageFavoritesManager::run(): Exiting after Removal From Favorites...");
		}
		if(serverResponse.startsWith("Error")) {
			// The handler also undoes the change it made before the call
			((IErrorHandler) this.commandHandler).showErrorDialog("Error", serverResponse, "OK", null, null);
		} else {
			// Any reply not starting with "Error" counts as success, including an empty one.
			this.commandHandler.dismissDialog();
		}
		System.out.println("UserManageFavoritesManager::run(): Exiting...");
	}

}
