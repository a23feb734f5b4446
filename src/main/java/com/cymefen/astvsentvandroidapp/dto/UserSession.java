/*
 * Holds one login's credentials, its server session id, the first name and the subscribed
 * channels; managers fill it through the setters and the screens read the session id and channels.
 */
package com.cymefen.astvsentvandroidapp.dto;

import java.util.ArrayList;

//DTO OBJECT CONTAINING THE LOGGED IN USER'S SESSION
public class UserSession {
	/**
	 * sessionID holds the server's session id, or a message starting with "Error" when the login
	 * failed.
	 */
	private String email;
	private String password;
	private String sessionID;
	private String firstName;
	private ArrayList<ChannelDTO> userSubscribedChannels;

	public UserSession() {
		// Every string starts empty; the channel list stays null until setUserSubscribedChannels
		// is called.
		this("", "", "");
	}

	public UserSession(String email, String password, String sessionID) {
		this.email = email;
		this.password = password;
		this.sessionID = sessionID;
		this.firstName = "";
	}

	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public ArrayList<ChannelDTO> getUserSubscribedChannels() {
		// Returns the stored list itself, which the listing screen also uses as its active channel
		// list, so a change through one shows in the other.
		return userSubscribedChannels;
	}
	public void setUserSubscribedChannels(ArrayList<ChannelDTO> userSubscribedChannels) {
		this.userSubscribedChannels = userSubscribedChannels;
	}

	@Override
	public String toString() {
		// Leaves out the password, so the string can go to logs.
		return "UserSession [email=" + email + ", sessionID=" + sessionID
				+ ", firstName=" + firstName + "]";
	}
}
