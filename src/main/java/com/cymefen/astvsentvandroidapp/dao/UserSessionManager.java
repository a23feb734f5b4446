/*
 * Keeps one shared holder for the account's email, password and device ID, and turns each account
 * action into a TulixClient call. The reply stream goes to the matching XMLParserTulixService
 * parser. Actions after login read the session ID from the UserSession they are given and copy it
 * into this object; keep-alive instead takes the ID directly. A null reply stream becomes an
 * "Error: ..." string, an error UserSession or a null list.
 */
package com.cymefen.astvsentvandroidapp.dao;

import android.util.Log;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.DVRDTO;
import com.cymefen.astvsentvandroidapp.dto.UserSession;
import com.cymefen.astvsentvandroidapp.service_access_layer.TulixClient;
import com.cymefen.astvsentvandroidapp.util.XMLParserTulixService;

import java.io.InputStream;
import java.util.ArrayList;

public class UserSessionManager {
	/**
	 * Created lazily by either getInstance overload and then shared by all callers.
	 */
	private static UserSessionManager instance = null;
	private String email;
	private String password;
	/**
	 * Holds the session ID from the most recent call that took a UserSession, which need not be
	 * the login one; keep-alive does not update it.
	 */
	private String sessionId;
	private String deviceUDID;
	
	private UserSessionManager(){
		this.email = "";
		this.password = "";
		this.sessionId = "";
	}
	
	private UserSessionManager(String email, String password){
		this.email = email;
		this.password = password;
		this.sessionId = "";
	}
	
	private UserSessionManager(String email, String password, String deviceUDID){
		this.email = email;
		this.password = password;
		this.sessionId = "";
		this.deviceUDID = deviceUDID;
	}
	
	/**
	 * On first use this builds an instance with empty email, password and session ID but a null
	 * device ID; later calls return the existing instance untouched.
	 */
	public static UserSessionManager getInstance(){
		if (instance == null){
			instance = new UserSessionManager();
		}
		return instance;
	}
	
	/**
	 * If an instance exists, its credentials are overwritten so the latest caller's values win,
	 * and the stored session ID is left as it is.
	 */
	public static UserSessionManager getInstance(String email, String password, String deviceUDID){
		if (instance == null){
			instance = new UserSessionManager(email, password, deviceUDID);
		}
		else{
			instance.setEmail(email);
			instance.setDeviceUDID(deviceUDID);
			instance.setPassword(password);
		}
		return instance;
	}
	
	
	/**
	 * Sends the stored credentials. With a reply, the parsed UserSession gets the email and
	 * password copied in. With no reply stream, an error UserSession carrying the same credentials
	 * is returned instead of null.
	 */
	public UserSession doUserLogin(){
		UserSession usObj;
		InputStream is = TulixClient.loginUser(this.email,this.password,this.deviceUDID);
		if (is!=null){
			usObj = XMLParserTulixService.parseUserSessionServerResponse(is);
			usObj.setEmail(this.email);
			usObj.setPassword(this.password);
			Log.i("UserSessionManager", usObj.toString());
		}
		else {
			usObj = new UserSession(this.email,this.password,"Error: Error in connecting to Server");
		}
		return usObj;
	}
	
	/**
	 * With no UserSession this returns an error string without contacting the server. The session
	 * ID is cleared only after a reply stream arrives, so a failed connection leaves it set.
	 */
	public String doUserLogout(UserSession usObj){
		String sessionLogoutResponse;
		//User has not Logged In
		if (usObj==null){
			return "Error:: No User logged in";
		}
		this.sessionId = usObj.getSessionID();
		InputStream is = TulixClient.logoutUser(this.sessionId);
		if (is!=null){
			sessionLogoutResponse = XMLParserTulixService.parseUserLogoutServerResponse(is);
			usObj.setSessionID("");
			Log.i("UserSessionManager", usObj.toString());
		}
		else {
			sessionLogoutResponse = "Error: Error in connecting to Server";
		}
		return sessionLogoutResponse;
	}
	
	/**
	 * Adding and removing share one parser and differ only in the TulixClient call; the channel is
	 * sent by its ID alone.
	 */
	public String addChannelToFavorites(ChannelDTO channel, UserSession usObj){
		String favoritesResponse;
		
		this.sessionId = usObj.getSessionID();
		InputStream is = TulixClient.addChannelToFavorites(this.sessionId, channel.getChannelId());
		if (is!=null){
			favoritesResponse = XMLParserTulixService.parseUserAddRemoveFavoritesServerResponse(is);
			Log.i("UserSessionManager", usObj.toString());
		}
		else {
			favoritesResponse = "Error: Error in connecting to Server";
		}
		return favoritesResponse;
	}
	
	public String removeChannelFromFavorites(ChannelDTO channel, UserSession usObj){
		String favoritesResponse;
		
		this.sessionId = usObj.getSessionID();
		InputStream is = TulixClient.removeChannelFromFavorites(this.sessionId, channel.getChannelId());
		if (is!=null){
			favoritesResponse = XMLParserTulixService.parseUserAddRemoveFavoritesServerResponse(is);
			Log.i("UserSessionManager", usObj.toString());
		}
		else {
			favoritesResponse = "Error: Error in connecting to Server";
		}
		return favoritesResponse;
	}
	
	/**
	 * Returns null rather than an empty list when there is no reply stream, so callers must check
	 * for null.
	 */
	public ArrayList<ChannelDTO> getUserSubscribedChannels(UserSession usObj){
		System.out.println("aha girdi");
		ArrayList<ChannelDTO> userChannelsList;
		this.sessionId = usObj.getSessionID();
		InputStream is = TulixClient.getUserChannels(this.sessionId);
		if (is!=null){
			userChannelsList = XMLParserTulixService.parseUserSubscribedChanelsServerResponse(is);
		}
		else {
			userChannelsList= null;
		}
		return userChannelsList;
	}
	
	/**
	 * Returns null when there is no reply stream or the reply holds no DVR list. channelURL is
	 * passed to TulixClient unchanged.
	 */
	public ArrayList<DVRDTO> getChannelsDVRList(UserSession usObj, String channelURL){
		ArrayList<DVRDTO> userChannelDVRList;
		this.sessionId = usObj.getSessionID();
		InputStream is = TulixClient.getDVRListForChannel(this.sessionId, channelURL);
		if (is!=null){
			userChannelDVRList = XMLParserTulixService.parseChannelsDvrListServerResponse(is);
			// Logs either the count or a note, so a null list from the parser is not dereferenced
			// here.
			Log.i("UserSessionManager::getChannelsDVRList():", userChannelDVRList == null ? "no DVR list" : String.valueOf(userChannelDVRList.size()));
		}
		else {
			userChannelDVRList= null;
		}
		return userChannelDVRList;
	}
	
	/**
	 * Uses the given session ID directly and does not touch the stored one.
	 */
	public String sendKeepAlive(String sessionId){
		String sessionKeepAliveResponse;
		
		InputStream is = TulixClient.keepAliveUser(sessionId);
		if (is!=null){
			sessionKeepAliveResponse = XMLParserTulixService.parseUserKeepAliveServerResponse(is);
			Log.i("sendKeepAlive(): response", sessionKeepAliveResponse);
		}
		else {
			sessionKeepAliveResponse = "Error: Error in connecting to Server";
		}
		return sessionKeepAliveResponse;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	@Override
	public String toString() {
		return "UserSessionManager [email=" + email + ", password="
				+ password + ", sessionId=" + sessionId + "]";
	}
}
