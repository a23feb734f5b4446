/*
 * Static fields with plain getters and setters hold the login, the channel choice and the thread
 * handles. Nothing here resets them, so each value lasts until it is overwritten. The listing
 * screen sets the active list and selected index before the player or recording screen reads them.
 * Ending the keep-alive loop needs loggingOut set first and stopUserKeepAliveThread called after.
 */
package com.cymefen.astvsentvandroidapp.util;

import com.cymefen.astvsentvandroidapp.ChannelListingScreenActivity;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.UserSession;

import java.util.ArrayList;

/**
 * The app's shared state, read and written by the screens and the background managers.
 * Screen levels: 3 is the channel listing, 5 the video player.
 */
public class GlobalSettings {

	private static int screenLevel;
	/**
	 * The channel list the screens currently show. selectedChannel is an index into it, and
	 * selectedDVRItem an index into that channel's DVR list.
	 */
	private static ArrayList<ChannelDTO> arrayActiveChannelsList;
	private static int selectedChannel;
	private static int selectedDVRItem;
	private static boolean playingDVR;
	/**
	 * volatile makes a write on one thread visible to later reads on any other without locking;
	 * the other fields have no such guarantee across threads.
	 */
	private static volatile UserSession user;
	/**
	 * A static reference keeps the last listing screen reachable even after it finishes, until
	 * another one replaces it.
	 */
	private static ChannelListingScreenActivity refActivityChListingScreen;
	private static volatile String errMessage;
	/**
	 * Must already be true when stopUserKeepAliveThread runs, or the woken thread carries on.
	 */
	private static volatile boolean loggingOut;
	private static volatile Thread userKeepAliveThread;

	public static int getScreenLevel() {
		return screenLevel;
	}
	public static void setScreenLevel(int screenLevel) {
		GlobalSettings.screenLevel = screenLevel;
	}
	public static ArrayList<ChannelDTO> getArrayActiveChannelsList() {
		return arrayActiveChannelsList;
	}
	public static void setArrayActiveChannelsList(ArrayList<ChannelDTO> arrayActiveChannelsList) {
		GlobalSettings.arrayActiveChannelsList = arrayActiveChannelsList;
	}
	public static int getSelectedChannel() {
		return selectedChannel;
	}
	public static void setSelectedChannel(int selectedChannel) {
		GlobalSettings.selectedChannel = selectedChannel;
	}
	public static int getSelectedDVRItem() {
		return selectedDVRItem;
	}
	public static void setSelectedDVRItem(int selectedDVRItem) {
		GlobalSettings.selectedDVRItem = selectedDVRItem;
	}
	public static boolean isPlayingDVR() {
		return playingDVR;
	}
	public static void setPlayingDVR(boolean playingDVR) {
		GlobalSettings.playingDVR = playingDVR;
	}
	public static UserSession getUser() {
		return user;
	}
	public static void setUser(UserSession user) {
		GlobalSettings.user = user;
	}
	public static ChannelListingScreenActivity getRefActivityChListingScreen() {
		return refActivityChListingScreen;
	}
	public static void setRefActivityChListingScreen(ChannelListingScreenActivity refActivityChListingScreen) {
		GlobalSettings.refActivityChListingScreen = refActivityChListingScreen;
	}
	public static String getErrMessage() {
		return errMessage;
	}
	public static void setErrMessage(String errMessage) {
		GlobalSettings.errMessage = errMessage;
	}
	public static boolean isLoggingOut() {
		return loggingOut;
	}
	public static void setLoggingOut(boolean loggingOut) {
		GlobalSettings.loggingOut = loggingOut;
	}
	public static void setUserKeepAliveThread(Thread userKeepAliveThread) {
		GlobalSettings.userKeepAliveThread = userKeepAliveThread;
	}

	/**
	 * Interrupts the keep-alive thread's sleep. UserKeepAliveManager then returns when a logout is
	 * in progress.
	 */
	public static void stopUserKeepAliveThread() {
		// Reading into a local and clearing the field first means a second call finds null and
		// does nothing.
		Thread keepAliveThread = userKeepAliveThread;
		userKeepAliveThread = null;
		if (keepAliveThread != null) {
			keepAliveThread.interrupt();
		}
	}

	/**
	 * No splash screen loads the channel listing: it is always started by the login screen.
	 */
	public static boolean isChannelListingLoadedFromSplashScreen() {
		return false;
	}
}
