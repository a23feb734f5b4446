/*
 * Holds one DVR recording of a channel as kept in ChannelDTO's dvrList: its ID, name, HD and SD
 * logo URLs, description and HLS stream URL, all plain strings set without checks. No equals or
 * hashCode is defined, so two DVRDTO objects are equal only when they are the same instance.
 */
package com.cymefen.astvsentvandroidapp.dto;

//DTO OBJECT CONTAINING INFORMATION ABOUT A SINGLE CHANNEL DVR ITEM
public class DVRDTO {
	private String dvrId;
	private String dvrName;
	private String dvrHDLogoURL;
	private String dvrSDLogoURL;
	private String dvrDescription;
	private String dvrHLSStreamURL;
	
	public String getDvrId() {
		return dvrId;
	}
	public void setDvrId(String dvrId) {
		this.dvrId = dvrId;
	}
	public String getDvrName() {
		return dvrName;
	}
	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}
	public String getDvrHDLogoURL() {
		return dvrHDLogoURL;
	}
	public void setDvrHDLogoURL(String dvrHDLogoURL) {
		this.dvrHDLogoURL = dvrHDLogoURL;
	}
	public String getDvrSDLogoURL() {
		return dvrSDLogoURL;
	}
	public void setDvrSDLogoURL(String dvrSDLogoURL) {
		this.dvrSDLogoURL = dvrSDLogoURL;
	}
	public String getDvrDescription() {
		return dvrDescription;
	}
	public void setDvrDescription(String dvrDescription) {
		this.dvrDescription = dvrDescription;
	}
	public String getDvrHLSStreamURL() {
		return dvrHLSStreamURL;
	}
	public void setDvrHLSStreamURL(String dvrHLSStreamURL) {
		this.dvrHLSStreamURL = dvrHLSStreamURL;
	}
	
	/**
	 * Prints all six fields; ChannelDTO.toString embeds this text for each entry of its DVR list.
	 */
	@Override
	public String toString() {
		return "DVRDTO [dvrId=" + dvrId + ", dvrName=" + dvrName
				+ ", dvrHDLogoURL=" + dvrHDLogoURL + ", dvrSDLogoURL="
				+ dvrSDLogoURL + ", dvrDescription=" + dvrDescription
				+ ", dvrHLSStreamURL=" + dvrHLSStreamURL + "]";
	}
}
