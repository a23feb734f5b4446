/*
 * Carries one channel's name, ID, country and category with their logo URLs, its HD and SD logo
 * URLs, its HLS and RTSP stream URLs, the DVR list URL and an optional list of DVRDTO recordings.
 * Identity rests on channelId and channelName together, while sorting uses the name alone. So two
 * channels with the same name but different IDs sort as ties yet are not equal.
 */
package com.cymefen.astvsentvandroidapp.dto;

import java.util.ArrayList;

//DTO OBJECT CONTAINING INFORMATION OF INDIVIDUAL CHANNELS
public class ChannelDTO implements Comparable<ChannelDTO> {
	private String channelName;
	private String channelId;
	private String channelCountry;
	private String channelCountryLogoURL;
	private String channelCategory;
	private String channelCategoryLogoURL;
	/**
	 * The favorite flag is kept as text exactly as set; nothing here converts it to a boolean.
	 */
	private String channelIsFavorite;
	private String channelHDLogoURL;
	private String channelSDLogoURL;
	private String channelHLSStreamURL; 
	private String channelRTSPStreamURL;
	private String channelDVRListURL;
	
	/**
	 * Stays null until setDvrList is called; toString prints it through each DVRDTO's toString.
	 */
	private ArrayList<DVRDTO> dvrList;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelCountry() {
		return channelCountry;
	}
	public void setChannelCountry(String channelCountry) {
		this.channelCountry = channelCountry;
	}
	public String getChannelCategory() {
		return channelCategory;
	}
	public void setChannelCategory(String channelCategory) {
		this.channelCategory = channelCategory;
	}
	public String getChannelCountryLogoURL() {
		return channelCountryLogoURL;
	}
	public void setChannelCountryLogoURL(String channelCountryLogoURL) {
		this.channelCountryLogoURL = channelCountryLogoURL;
	}
	public String getChannelCategoryLogoURL() {
		return channelCategoryLogoURL;
	}
	public void setChannelCategoryLogoURL(String channelCategoryLogoURL) {
		this.channelCategoryLogoURL = channelCategoryLogoURL;
	}
	public String getChannelIsFavorite() {
		return channelIsFavorite;
	}
	public void setChannelIsFavorite(String channelIsFavorite) {
		this.channelIsFavorite = channelIsFavorite;
	}
	public String getChannelHDLogoURL() {
		return channelHDLogoURL;
	}
	public void setChannelHDLogoURL(String channelHDLogoURL) {
		this.channelHDLogoURL = channelHDLogoURL;
	}
	public String getChannelSDLogoURL() {
		return channelSDLogoURL;
	}
	public void setChannelSDLogoURL(String channelSDLogoURL) {
		this.channelSDLogoURL = channelSDLogoURL;
	}
	public String getChannelHLSStreamURL() {
		return channelHLSStreamURL;
	}
	public void setChannelHLSStreamURL(String channelHLSStreamURL) {
		this.channelHLSStreamURL = channelHLSStreamURL;
	}
	public String getChannelRTSPStreamURL() {
		return channelRTSPStreamURL;
	}
	public void setChannelRTSPStreamURL(String channelRTSPStreamURL) {
		this.channelRTSPStreamURL = channelRTSPStreamURL;
	}
	public String getChannelDVRListURL() {
		return channelDVRListURL;
	}
	public void setChannelDVRListURL(String channelDVRListURL) {
		this.channelDVRListURL = channelDVRListURL;
	}
	
	public ArrayList<DVRDTO> getDvrList() {
		return dvrList;
	}
	public void setDvrList(ArrayList<DVRDTO> dvrList) {
		this.dvrList = dvrList;
	}
	
	/**
	 * Mixes only channelId and channelName, matching equals, with a null field counting as 0; for
	 * example, both null gives 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((channelId == null) ? 0 : channelId.hashCode());
		result = prime * result + ((channelName == null) ? 0 : channelName.hashCode());
		return result;
	}
	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain
	 * ChannelDTO; null in the same field on both sides counts as a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelDTO other = (ChannelDTO) obj;
		if (channelId == null) {
			if (other.channelId != null)
				return false;
		} else if (!channelId.equals(other.channelId))
			return false;
		if (channelName == null) {
			if (other.channelName != null)
				return false;
		} else if (!channelName.equals(other.channelName))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "ChannelDTO [channelName=" + channelName + ", channelId="
				+ channelId + ", channelCountry=" + channelCountry
				+ ", channelCountryLogoURL=" + channelCountryLogoURL
				+ ", channelCategory=" + channelCategory
				+ ", channelCategoryLogoURL=" + channelCategoryLogoURL
				+ ", channelIsFavorite=" + channelIsFavorite
				+ ", channelHDLogoURL=" + channelHDLogoURL
				+ ", channelSDLogoURL=" + channelSDLogoURL
				+ ", channelHLSStreamURL=" + channelHLSStreamURL
				+ ", channelRTSPStreamURL=" + channelRTSPStreamURL
				+ ", channelDVRListURL=" + channelDVRListURL + ", dvrList="
				+ dvrList + "]";
	}
	
	/**
	 * Orders by String.compareTo on the names, which is case-sensitive, so "Zeta" sorts before
	 * "alpha"; both names must be non-null or a NullPointerException is thrown.
	 */
	@Override
	public int compareTo(ChannelDTO another) {
		return this.getChannelName().compareTo(another.getChannelName());
	}
}
