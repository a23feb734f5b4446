/*
 * Holds the channel catalogue in static state shared across the process: a
 * country-to-category-to-channels map, country and category logo URLs, a favorites list and some
 * counters. reInitialize...() must run before any add or lookup, because those methods use the
 * maps directly; deInitialize...() clears them and sets them to null. Channels are loaded through
 * addChannelForCountryBasedOnCategory and read back by country and category. The single-argument
 * channel lookup and the name search instead scan the user's subscribed channels from
 * GlobalSettings.
 */
package com.cymefen.astvsentvandroidapp.manager;

import android.util.Log;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ChannelFilterationAndSearchManager {

	/**
	 * Only their setters change these three counts; none of the add methods below updates them.
	 */
	private static int totalCategories;
	private static int totalCountries;
	private static int totalChannels;
	/**
	 * Kept in step with arrayFavorites by the add and remove methods below.
	 */
	private static int totalFavorites;
	
	private static ArrayList<ChannelDTO> arrayFavorites;
	
	private static HashMap<String,String> hMapCountryLogoURL;
	private static HashMap<String,String> hMapCategoryLogoURL;
	
	/**
	 * Keyed by country, then by category, with the channels in that category as values, e.g.
	 * {"France": {"News": [a, b]}}.
	 */
	private static HashMap<String,HashMap<String, ArrayList<ChannelDTO>>> hMapCountries;
	
    /**
     * Assigns new empty collections instead of clearing the old ones, so collections handed out
     * earlier keep their contents.
     */
    public static void reInitializeChannelFilterationAndSearchManager() {
    	System.out.println("ChannelFilterationAndSearchManager::reInitializeChannelFilterationAndSearchManager(): Called...");
    	
    	totalCategories = 0;
    	totalCountries = 0;
    	totalChannels = 0;
    	totalFavorites = 0;
    	arrayFavorites = new ArrayList<ChannelDTO>();
    	hMapCountryLogoURL = new HashMap<String, String>();
    	hMapCategoryLogoURL = new HashMap<String, String>();
    	hMapCountries = new HashMap<String, HashMap<String,ArrayList<ChannelDTO>>>();
    	System.out.println("ChannelFilterationAndSearchManager::reInitializeChannelFilterationAndSearchManager(): Exiting...");
    }
    
   /**
    * Leaves every collection null, so any add or lookup made before the next reInitialize call
    * throws NullPointerException.
    */
   public static void deInitializeChannelFilterationAndSearchManager() {
    	System.out.println("ChannelFilterationAndSearchManager::deInitializeChannelFilterationAndSearchManager(): Called...");
    	
    	totalCategories = 0;
    	totalCountries = 0;
    	totalChannels = 0;
    	totalFavorites = 0;
    	
    	if(null != arrayFavorites) {
    		arrayFavorites.clear();
    		arrayFavorites = null;
    	}
    	if(null != hMapCountryLogoURL) {
    		hMapCountryLogoURL.clear();
    		hMapCountryLogoURL = null;
    	}
    	if(null != hMapCategoryLogoURL) {
    		hMapCategoryLogoURL.clear();
    		hMapCategoryLogoURL = null;
    	}
    	if(null != hMapCountries) {
    		hMapCountries.clear();
    		hMapCountries = null;
    	}
    	
    	System.out.println("ChannelFilterationAndSearchManager::deInitializeChannelFilterationAndSearchManager(): Exiting...");
    }
    
    
    
   public static  int getTotalCategories() {
		return totalCategories;
	}
	public static  void setTotalCategories(int totalCategories) {
		ChannelFilterationAndSearchManager.totalCategories = totalCategories;
	}
	public static  int getTotalCountries() {
		return totalCountries;
	}
	public static  void setTotalCountries(int totalCountries) {
		ChannelFilterationAndSearchManager.totalCountries = totalCountries;
	}
	public static  int getTotalChannels() {
		return totalChannels;
	}
	public static  void setTotalChannels(int totalChannels) {
		ChannelFilterationAndSearchManager.totalChannels = totalChannels;
	}
	public static  int getTotalFavorites() {
		return ChannelFilterationAndSearchManager.totalFavorites;
	}
	public static  void setTotalFavorites(int totalFavorites) {
		ChannelFilterationAndSearchManager.totalFavorites = totalFavorites;
	}
	public static  ArrayList<ChannelDTO> getArrayFavorites() {
		return arrayFavorites;
	}
	public static  void setArrayFavorites(ArrayList<ChannelDTO> arrayFavorites) {
		ChannelFilterationAndSearchManager.arrayFavorites = arrayFavorites;
	}

	public static  HashMap<String, HashMap<String, ArrayList<ChannelDTO>>> gethMapCountries() {
		return hMapCountries;
	}

	public static  void sethMapCountries(
			HashMap<String, HashMap<String, ArrayList<ChannelDTO>>> hMapCountries) {
		ChannelFilterationAndSearchManager.hMapCountries = hMapCountries;
	}
	
	public static  Set<String> getAvailableCountries() {
		   // Returns the map's live key view, which grows as channels are added.
		   return(hMapCountries.keySet() );
	}
	
	public static  Set<String> getAvailableCategoriesForCountry(String country) {
		   HashMap<String, ArrayList<ChannelDTO>> mapCategories = hMapCountries.get(country);
		   Set<String> arrayCategories = null;
		   
		   if(mapCategories != null) {
			   arrayCategories = mapCategories.keySet();
		   }
		   // Returns null, not an empty set, when the country has no entry.
		   return(arrayCategories);
	}
	
	public static  HashMap<String, ArrayList<ChannelDTO>> getCategoriesHMapByCountry(String country) {
		   HashMap<String, ArrayList<ChannelDTO>> mapCategories = hMapCountries.get(country);
		   return(mapCategories);
	}
	
	
	

	public static  ArrayList<ChannelDTO> getChannelsForCategoryInCountry(
			String country, String category) {
		  HashMap<String, ArrayList<ChannelDTO>> mapCategories = hMapCountries.get(country);
		  ArrayList<ChannelDTO> channels = mapCategories.get(category);
		  
		  // Sorts the stored list in place by ChannelDTO's natural ordering, so the order inside
		  // the map changes as well.
		  Collections.sort(channels);
		  
		  return(channels);
	
	}
	
	
	/**
	 * Ignores the category map. It keeps the user's subscribed channels whose country matches
	 * without regard to case and returns them in a new sorted list; e.g. "france" matches a
	 * channel whose country is "France".
	 */
	public static  ArrayList<ChannelDTO> getChannelsForCategoryInCountry(
			String country) {
		  ArrayList<ChannelDTO> channels = new ArrayList<ChannelDTO>();
		  ArrayList<ChannelDTO> arrayChannels = GlobalSettings.getUser().getUserSubscribedChannels();

		  Iterator<ChannelDTO> iterator = arrayChannels.iterator();
		  while(iterator.hasNext() ) 
		  {
			   ChannelDTO channel = iterator.next();
			   // Filter Channels based on country selected
			   if(channel.getChannelCountry().equalsIgnoreCase(country) ) {
				    channels.add(channel);
				    Log.i("ChannelFilterationAndSearchManager::getChannelsForCategoryInCountry",country+"="+channel.getChannelCountry());
			   }
			   else {
				   
				   Log.i("ChannelFilterationAndSearchManager::getChannelsForCategoryInCountry",country+"<>"+channel.getChannelCountry());
			   }
		   }
		  
		  Collections.sort(channels);
		  
		  return(channels);
	
	}
	
	
	public static  String getCountryLogoURLForCountry(String country) {
		return(hMapCountryLogoURL.get(country));
	}
	
	
	public static  String getCategoryLogoURLForCategory(String category) {
			return(hMapCategoryLogoURL.get(category));
		}
	
	
	public static  void addCountryLogoURLForCountry(String country, String logoURL) {
		   hMapCountryLogoURL.put(country,logoURL);
	}
	
	public static  void addCategoryLogoURLForCategory(String category, String logoURL) {
		     hMapCategoryLogoURL.put(category,logoURL);
	}

	 /**
	  * Creates the inner map and list when they are missing and writes them back only if the
	  * channel is not already in the list by equals. Adding the same channel again leaves the map
	  * unchanged.
	  */
	 public static  void addChannelForCountryBasedOnCategory(String country, ChannelDTO channel) {
		     HashMap<String, ArrayList<ChannelDTO>> mapCategories = hMapCountries.get(country);
		     
		     if(mapCategories == null) {
		    	 mapCategories = new HashMap<String, ArrayList<ChannelDTO>>();
		     }
		     
		     String category = channel.getChannelCategory();
		     ArrayList<ChannelDTO> arrayCategorizedChannels = mapCategories.get(category);
		     
		     if(arrayCategorizedChannels == null) {
		    	 arrayCategorizedChannels = new ArrayList<ChannelDTO>();
		     }
		     
		    if( !arrayCategorizedChannels.contains(channel) ) {
			     arrayCategorizedChannels.add(channel);
			   
			     mapCategories.put(category,arrayCategorizedChannels);
			     
			     hMapCountries.put(country,mapCategories);
		    }
		    
		    // This check runs whether or not the channel was new to its category, and unlike
		    // addChannelToFavorites there is no contains check. The flag must be exactly the
		    // string "true", so "True" does not count.
		    if(channel.getChannelIsFavorite().equals("true") ) {
		    	arrayFavorites.add(channel);
		    	totalFavorites++;
		    }
	}

	
	public static  void addChannelToFavorites(ChannelDTO channel) {
		if( !arrayFavorites.contains(channel) ) {
			arrayFavorites.add(channel);
			totalFavorites++;
		}
	}
	
	
	public static void removeChannelFromFavorites(ChannelDTO channel) {
		
		// ArrayList.remove(Object) drops only the first equal element, and the counter goes down
		// only when one was found.
		boolean isRemoved = arrayFavorites.remove(channel);
		if(isRemoved)  {
			totalFavorites--;
		}
		
	}
	
	/**
	 * Matches strSearch as a substring of the channel name only, ignoring case; e.g. "news"
	 * matches "World News", and an empty string matches every channel.
	 */
	public static  ArrayList<ChannelDTO>  getChannelsMatchingTitleOrDescription(String strSearch) {
		
		ArrayList<ChannelDTO> arraySearchedChannels = new ArrayList<ChannelDTO>();
		ChannelDTO channel;
		
		System.out.println("ChannelFilterationAndSearchManager::addChannelToFavorites(): Called...");
		
		ArrayList<ChannelDTO> arrayChannels = GlobalSettings.getUser().getUserSubscribedChannels();
		Iterator<ChannelDTO> iterator = arrayChannels.iterator();
		
		// Iterate on all Channels and filter ones against search text..
		while(iterator.hasNext() ) {
			
			channel = iterator.next();
			
			 if(channel.getChannelName().toLowerCase().contains(strSearch.toLowerCase() ) ) {
				  arraySearchedChannels.add(channel);
			 }
			
		}
		
		System.out.println("ChannelFilterationAndSearchManager::addChannelToFavorites(): Exiting with count"+arraySearchedChannels.size() );
		
		return(arraySearchedChannels);
	}
	
	
	
}
