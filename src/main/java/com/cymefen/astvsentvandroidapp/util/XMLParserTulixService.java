/*
 * Turns XML server responses, made of key/value dict elements and arrays of dicts, into a
 * UserSession, status strings, channel lists and DVR lists. Every public method parses the whole
 * stream with a new DocumentBuilder from one shared factory. It then takes the first matching
 * element and walks its child nodes by fixed index strides instead of checking element types. The
 * channel parser also rebuilds the ChannelFilterationAndSearchManager tables, and both list
 * parsers report a missing array through GlobalSettings.setErrMessage. No method throws: parse
 * errors are printed or silently caught, and the method returns its default value.
 */
package com.cymefen.astvsentvandroidapp.util;

import android.util.Log;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.DVRDTO;
import com.cymefen.astvsentvandroidapp.dto.UserSession;
import com.cymefen.astvsentvandroidapp.manager.ChannelFilterationAndSearchManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLParserTulixService {
	/**
	 * Key texts looked up in a dict; a key matches only when its whole text content equals one of
	 * these, compared case-sensitively with equals.
	 */
	private static final String keyLoginUserFirstName = "userFirstName";
	private static final String keySessionLoginID = "loginSessionID";
	private static final String keyLogoutUser = "loggedOutUser"; 
	private static final String keyIsUserAlive = "UserIsAlive";
	private static final String keyFavoritesStatus = "favoritesStatus";
	
	private static final String DICT = "dict";
	/**
	 * Both array constants hold the same tag, so the channel and DVR parsers each read the first
	 * array element in document order, whatever that array contains.
	 */
	private static final String CHANNELS_ARRAY = "array";
	private static final String DVRS_ARRAY = "array";
	/**
	 * When this key is found, the string parsers return its value prefixed with "Error: ", while
	 * the list parsers pass the raw value to GlobalSettings.
	 */
	private static final String keyResponseError = "Error";
	
	/**
	 * Created once when the class loads; each call builds its own DocumentBuilder from it, so no
	 * builder is reused between parses.
	 */
	private static final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	/**
	 * Returns a UserSession whose setters run only when the document has a dict and the key loop
	 * completes; with no dict, or an exception before the setters, the object comes back without
	 * either setter having been called.
	 */
	public static UserSession parseUserSessionServerResponse(InputStream xml) {
		String sessionId = "";
		String firstName = "";
		UserSession userObj = new UserSession();
		
	    try {
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        
	        // getElementsByTagName searches the whole document, so item(0) is the first dict in
	        // document order even if it is nested.
	        NodeList dict = doc.getElementsByTagName(DICT);
	        if (null != dict && dict.getLength() > 0) {
	        	Node theDictContainer = dict.item(0);
	            NodeList alldictChilds = theDictContainer.getChildNodes();
	            int total = alldictChilds.getLength();
	            System.out.println("parseUserSessionServerResponse(): totalNodes="+total);
	            // This loop only prints every child's text for debugging and has no effect on the
	            // result.
	            for(int index=0; index<total; index++) {
	            	System.out.println("parseUserSessionServerResponse(): totalNodes="+alldictChilds.item(index).getTextContent());
	            }
	            
	            // The stride of 2, with the value read at count+2, requires the first child to be
	            // a key and every element to be followed by exactly one separator node. For
	            // example, with children key, text, string, text, the key is at 0, its value at 2,
	            // and the next key at 4. Value nodes are also visited at even indices and tested
	            // as keys.
	            for(int count=0; count<total; count+=2){
	            	String key = alldictChilds.item(count).getTextContent();
	            	System.out.println("parseUserSessionServerResponse(): key "+key);
	            	if (null != key){
	            		if (key.equals(keySessionLoginID)){
	            			// user session id found.
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			// If the matched key is the last child, item(count+2) is null, and the
	            			// NullPointerException goes to the final catch, skipping the setters
	            			// below.
	            			sessionId = alldictChilds.item(count+2).getTextContent();
	            			if (null != sessionId) {
	            				Log.i("parseUserSessionServerResponse():", " Found value "+sessionId);
	            			}
	            		} else if (key.equals(keyLoginUserFirstName)){
	            			// first name found.
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			// The stored first name carries a "Hi " prefix, so a value "X" is
	            			// stored as "Hi X".
	            			firstName = "Hi "+ alldictChilds.item(count+2).getTextContent();
	            			
	            			if (null != firstName) {
	            				Log.i("parseUserSessionServerResponse():", " Found value "+firstName);
	            			}
	            		}
	            		// code to handle error message.
	            		else if (key.equals(keyResponseError)) {
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			// An Error entry puts "Error: " plus the message into the session ID,
	            			// so callers must check that prefix. Any later loginSessionID key in
	            			// the same dict overwrites it, because the last match wins.
	            			sessionId = "Error: " + alldictChilds.item(count+2).getTextContent();
	            			if (null != sessionId) {
	            				Log.i("parseUserSessionServerResponse():", " Found value "+sessionId);
	            			}
	            		}
	            	}
	            }
	            // Both fields default to the empty string when their keys are absent from the
	            // dict.
	            userObj.setSessionID(sessionId);
	            userObj.setFirstName(firstName);
	        }
	    }
	    catch (ParserConfigurationException e) {e.printStackTrace();}
	    catch (SAXException e) {e.printStackTrace();}
	    catch (IOException e) {e.printStackTrace();}
	    catch (Exception e) {}
		// Never null: a UserSession is created before parsing starts.
		return userObj;
		
	}
	
	/**
	 * Returns the value under loggedOutUser, or "Error: " plus the value under Error, or the
	 * default "Error:" when neither key is found, no dict exists, or parsing fails. If both keys
	 * are present, the one appearing later in the dict decides the result.
	 */
	public static String parseUserLogoutServerResponse(InputStream xml) {
		String response = "Error:";
		
	    try {
	    	DocumentBuilder db= dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        
	        NodeList dict = doc.getElementsByTagName(DICT);
	        if (null != dict && dict.getLength() > 0) {
	        	Node theDictContainer = dict.item(0);
	            NodeList alldictChilds = theDictContainer.getChildNodes();
	            int total = alldictChilds.getLength();
	            
	            // Same stride rule as the session parser: a key sits at an even index and its
	            // value two children later.
	            for(int count=0; count<total; count+=2){
	            	String key = alldictChilds.item(count).getTextContent();
	            	System.out.println("parseUserLogoutServerResponse(): key "+key);
	            	if (null != key){
	            		if (key.equals(keyLogoutUser)){
	            			// response found.
	            			Log.i("parseUserLogoutServerResponse():", " Found key "+key);
	            			// A server value of "true" is returned as-is; only error cases carry
	            			// the "Error:" prefix, so callers can tell them apart by that prefix.
	            			response = alldictChilds.item(count+2).getTextContent();
	            			
	            			if (null != response) {
	            				Log.i("parseUserLogoutServerResponse():", " Found value "+response);
	            			}
	            		} 
	            		// code to handle error message.
	            		else if (key.equals(keyResponseError)) {
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			response = "Error: " + alldictChilds.item(count+2).getTextContent();
	            			if (null != response) {
	            				Log.i("parseUserLogoutServerResponse():", " Found value "+response);
	            			}
	            		}
	            	}
	            }
	        }
	    }
	    catch (ParserConfigurationException e) {e.printStackTrace();}
	    catch (SAXException e) {e.printStackTrace();}
	    catch (IOException e) {e.printStackTrace();}
	    catch (Exception e) {}
		return response;
	}
	
	/**
	 * Same scheme as the logout parser, keyed on UserIsAlive. It returns that value, "Error: "
	 * plus the Error value, or "Error:" when nothing matched or parsing failed.
	 */
	public static String parseUserKeepAliveServerResponse(InputStream xml) {
		String response = "Error:";
		
	    try {
	    	DocumentBuilder db= dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        
	        NodeList dict = doc.getElementsByTagName(DICT);
	        if (null != dict && dict.getLength() > 0) {
	        	Node theDictContainer = dict.item(0);
	            NodeList alldictChilds = theDictContainer.getChildNodes();
	            int total = alldictChilds.getLength();
	            
	            for(int count=0; count<total; count+=2){
	            	String key = alldictChilds.item(count).getTextContent();
	            	System.out.println("parseUserKeepAliveServerResponse(): key "+key);
	            	if (null != key){
	            		if (key.equals(keyIsUserAlive)){
	            			// response found.
	            			Log.i("parseUserKeepAliveServerResponse():", " Found key "+key);
	            			response = alldictChilds.item(count+2).getTextContent();
	            			
	            			if (null != response) {
	            				Log.i("parseUserKeepAliveServerResponse():", " Found value "+response);
	            			}
	            		} 
	            		// code to handle error message.
	            		else if (key.equals(keyResponseError)) {
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			response = "Error: " + alldictChilds.item(count+2).getTextContent();
	            			if (null != response) {
	            				Log.i("parseUserKeepAliveServerResponse():", " Found value "+response);
	            			}
	            		}
	            	}
	            }
	        }
	    }
	    catch (ParserConfigurationException e) {e.printStackTrace();}
	    catch (SAXException e) {e.printStackTrace();}
	    catch (IOException e) {e.printStackTrace();}
	    catch (Exception e) {}
		return response;
	}
	
	/**
	 * Same scheme again, keyed on favoritesStatus. An empty stream or a missing dict leaves the
	 * default "Error:".
	 */
	public static String parseUserAddRemoveFavoritesServerResponse(InputStream xml) {
		String response = "Error:";
		
	    try {
	    	DocumentBuilder db= dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        
	        NodeList dict = doc.getElementsByTagName(DICT);
	        if (null != dict && dict.getLength() > 0) {
	        	Node theDictContainer = dict.item(0);
	            NodeList alldictChilds = theDictContainer.getChildNodes();
	            int total = alldictChilds.getLength();
	            
	            for(int count=0; count<total; count+=2){
	            	String key = alldictChilds.item(count).getTextContent();
	            	System.out.println("parseUserKeepAliveServerResponse(): key "+key);
	            	if (null != key){
	            		if (key.equals(keyFavoritesStatus)){
	            			// response found.
	            			Log.i("parseUserKeepAliveServerResponse():", " Found key "+key);
	            			response = alldictChilds.item(count+2).getTextContent();
	            			
	            			if (null != response) {
	            				Log.i("parseUserKeepAliveServerResponse():", " Found value "+response);
	            			}
	            		} 
	            		// code to handle error message.
	            		else if (key.equals(keyResponseError)) {
	            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
	            			response = "Error: " + alldictChilds.item(count+2).getTextContent();
	            			if (null != response) {
	            				Log.i("parseUserKeepAliveServerResponse():", " Found value "+response);
	            			}
	            		}
	            	}
	            }
	        }
	    }
	    catch (ParserConfigurationException e) {e.printStackTrace();}
	    catch (SAXException e) {e.printStackTrace();}
	    catch (IOException e) {e.printStackTrace();}
	    catch (Exception e) {}
		return response;
	}
	
	/**
	 * Returns null when parsing fails or the document has no array, recording an error text
	 * through GlobalSettings in the no-array case. An array with no children yields an empty list,
	 * not null.
	 */
	public static ArrayList<ChannelDTO> parseUserSubscribedChanelsServerResponse(InputStream xml){
		ArrayList<ChannelDTO> channelsAList = null;
		
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        NodeList arrays = doc.getElementsByTagName(CHANNELS_ARRAY);

	        // The manager is reset before the array check, so even an error response clears
	        // channels registered by an earlier call.
	        ChannelFilterationAndSearchManager.reInitializeChannelFilterationAndSearchManager();
	        if (arrays != null && arrays.getLength() > 0) {
	        	System.out.println("parseUserSubscribedChanelsServerResponse(): key "+arrays.getLength());
	        	
	        	// The array's children are expected to be channel dicts, each followed by one
	        	// separator node, hence the outer stride of 2.
	        	Node theArray = arrays.item(0);
	        	NodeList allChannelsList = theArray.getChildNodes();
	        	channelsAList = new ArrayList<ChannelDTO>();
	        	
	            int totalChannels= allChannelsList.getLength();
	            for(int channelIndex=0; channelIndex<totalChannels;channelIndex+=2){
	            	Node oneChannel = allChannelsList.item(channelIndex);
	            	NodeList allUniqueChannelDetails = oneChannel.getChildNodes();
	            	int totalChannelProperties = allUniqueChannelDetails.getLength();
	            	ChannelDTO channelObj = new ChannelDTO();
	            	
	            	// Inside a channel dict the stride is 4: key at i, separator, value at i+2,
	            	// separator, next key at i+4. For children key "name", text, string "News",
	            	// text, key "country", the loop visits indices 0 and 4. Every path adds 4, so
	            	// the index always grows and the loop ends.
	            	for(int chPropertyIndex=0; chPropertyIndex<totalChannelProperties;) {
	            		Node oneChannelItem = allUniqueChannelDetails.item(chPropertyIndex);
	            		String chPropertyName = oneChannelItem.getTextContent();
	            		
	            		// Property names are compared ignoring case, so "ID" and "id" both set the
	            		// channel ID.
	            		if (chPropertyName.equalsIgnoreCase("id")) {
	            			channelObj.setChannelId(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("name")) {
							channelObj.setChannelName(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("category")) {
							channelObj.setChannelCategory(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("country")) {
							channelObj.setChannelCountry(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("categoryIcon")) {
							channelObj.setChannelCategoryLogoURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("countryIcon")) {
							channelObj.setChannelCountryLogoURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("isFavorite")) {
							channelObj.setChannelIsFavorite(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("logoUrlHD")) {
							channelObj.setChannelHDLogoURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("logoUrlSD")) {
							channelObj.setChannelSDLogoURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("HlsStreamURL")) {
							channelObj.setChannelHLSStreamURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("RtspStreamURL")) {
							channelObj.setChannelRTSPStreamURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("XMLURL")) {
							channelObj.setChannelDVRListURL(allUniqueChannelDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						// unknown property: skip it
						chPropertyIndex = chPropertyIndex+4;
	            	}
	            	// These calls come after the property loop because they read the country,
	            	// category and logo URLs set above.
	            	ChannelFilterationAndSearchManager.addChannelForCountryBasedOnCategory(channelObj.getChannelCountry(),channelObj);
	            	ChannelFilterationAndSearchManager.addCountryLogoURLForCountry(channelObj.getChannelCountry(),channelObj.getChannelCountryLogoURL());
	            	ChannelFilterationAndSearchManager.addCategoryLogoURLForCategory(channelObj.getChannelCategory(),channelObj.getChannelCategoryLogoURL());
	            	// The list keeps the order of the channels in the array. A dict with no
	            	// recognised keys is still added as a ChannelDTO whose setters were never
	            	// called.
	            	channelsAList.add(channelObj);
	            }
	        } else {
	        	// With no array, the response is treated as an error reply: the first dict is
	        	// searched for an Error key and its value becomes the global error message. Null
	        	// stays the return value.
	        	NodeList dict = doc.getElementsByTagName(DICT);
		        if (null != dict && dict.getLength() > 0) {
		        	Node theDictContainer = dict.item(0);
	                NodeList alldictChilds = theDictContainer.getChildNodes();
	                int total = alldictChilds.getLength();
		            
		            for(int count=0; count<total; count+=2){
		            	String key = alldictChilds.item(count).getTextContent();
		            	System.out.println("parseUserSessionServerResponse(): key "+key);
		            	if (null != key){
		            		// code to handle error message.
		            		if (key.equals(keyResponseError)) {
		            			Log.i("parseUserSessionServerResponse():", " Found key "+key);
		            			String theErr = alldictChilds.item(count+2).getTextContent();
		            			if (null != theErr) {
		            				Log.i("parseUserSessionServerResponse():", " Found value "+theErr);
		            				GlobalSettings.setErrMessage(theErr);
		            			} 
		            		}
		            	}
		            }
		        } else {
		        	// Reached only when the document has neither an array nor a dict.
		        	String errMsg = "Error: In conecting to Server!!!";
		        	GlobalSettings.setErrMessage(errMsg);
		        }
	        }
		}
		catch (ParserConfigurationException e) {e.printStackTrace();}
		catch (SAXException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		catch (Exception e) {}
		// Null in every error path, so callers must null-check before iterating.
		return channelsAList;
	}
	
	/**
	 * Same layout and strides as the channel parser, but fills DVRDTO objects from id, name,
	 * description, logo and HLS keys, and leaves the channel manager untouched. Returns null on a
	 * parse failure or when no array exists.
	 */
	public static ArrayList<DVRDTO> parseChannelsDvrListServerResponse(InputStream xml){
		ArrayList<DVRDTO> channelsDVRAList = null;
		
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(xml);
	        // DVRS_ARRAY equals CHANNELS_ARRAY, so this takes the first array element of the DVR
	        // document.
	        NodeList arrays = doc.getElementsByTagName(DVRS_ARRAY);

	        if (arrays != null && arrays.getLength() > 0) {
	        	System.out.println("parseChannelsDvrListServerResponse(): key "+arrays.getLength());
	        	
	        	Node theArray = arrays.item(0);
	        	NodeList allChannelsDVRList = theArray.getChildNodes();
	        	channelsDVRAList = new ArrayList<DVRDTO>();
	        	
	            int totalDvrs= allChannelsDVRList.getLength();
	            for(int dvrIndex=0; dvrIndex<totalDvrs;dvrIndex+=2){
	            	Node oneDVR = allChannelsDVRList.item(dvrIndex);
	            	NodeList allUniqueDvrDetails = oneDVR.getChildNodes();
	            	int totaldvrProperties = allUniqueDvrDetails.getLength();
	            	DVRDTO dvrObj = new DVRDTO();
	            	
	            	// Same 4-step walk over key/value pairs as the channel properties. The index
	            	// advances by 4 for unknown keys too, so it stays on key positions.
	            	for(int chPropertyIndex=0; chPropertyIndex<totaldvrProperties;) {
	            		Node oneDvrItem = allUniqueDvrDetails.item(chPropertyIndex);
	            		String chPropertyName = oneDvrItem.getTextContent();

	            		if (chPropertyName.equalsIgnoreCase("id")) {
	            			dvrObj.setDvrId(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("name")) {
							dvrObj.setDvrName(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("description")) {
							dvrObj.setDvrDescription(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("logoUrlHD")) {
							dvrObj.setDvrHDLogoURL(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("logoUrlSD")) {
							dvrObj.setDvrSDLogoURL(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						if (chPropertyName.equalsIgnoreCase("HlsStreamURL")) {
							dvrObj.setDvrHLSStreamURL(allUniqueDvrDetails.item(chPropertyIndex+2).getTextContent());
	            			chPropertyIndex = chPropertyIndex+4;
	        				continue;
						}
						// unknown property: skip it
						chPropertyIndex = chPropertyIndex+4;
	            	}
	            	// DVRs are added in array order; one with no recognised keys is added with
	            	// none of its setters called.
	            	channelsDVRAList.add(dvrObj);
	            }
	        } else {
	        	// Error path identical to the channel parser: the first dict's Error value, if
	        	// present, goes to GlobalSettings.
	        	NodeList dict = doc.getElementsByTagName(DICT);
		        if (null != dict && dict.getLength() > 0) {
		        	Node theDictContainer = dict.item(0);
	                NodeList alldictChilds = theDictContainer.getChildNodes();
	                int total = alldictChilds.getLength();
		            
		            for(int count=0; count<total; count+=2){
		            	String key = alldictChilds.item(count).getTextContent();
		            	System.out.println("parseChannelsDvrListServerResponse(): key "+key);
		            	if (null != key){
		            		// code to handle error message.
		            		if (key.equals(keyResponseError)) {
		            			Log.i("parseChannelsDvrListServerResponse():", " Found key "+key);
		            			String theErr = alldictChilds.item(count+2).getTextContent();
		            			if (null != theErr) {
		            				Log.i("parseChannelsDvrListServerResponse():", " Found value "+theErr);
		            				GlobalSettings.setErrMessage(theErr);
		            			} 
		            		}
		            	}
		            }
		        } else {
		        	// Reached only when the document has neither an array nor a dict.
		        	String errMsg = "Error: In conecting to Server!!!";
		        	GlobalSettings.setErrMessage(errMsg);
		        }	
	        }
		}
		catch (ParserConfigurationException e) {e.printStackTrace();}
		catch (SAXException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}
		catch (Exception e) {}
		// Null when no array was found or parsing failed; otherwise a list that may be empty.
		return channelsDVRAList;
	}	
}
