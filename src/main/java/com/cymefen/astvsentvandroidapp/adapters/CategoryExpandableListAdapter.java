/*
 * Drives a two-level expandable menu. Group 0 is a fixed "All Channels" entry and each later group
 * is a country, in sorted order. A country's children are one row for the whole country at child
 * 0, followed by its sorted categories. Country and category data are read from the static
 * ChannelFilterationAndSearchManager, and every position is shifted down by one to index the
 * sorted arrays. The expand listener and the collapse and expand callbacks share
 * lastSelectedPosition to track the open group. Opening or collapsing group 0 reloads the listing
 * activity with the user's subscribed channels.
 */
package com.cymefen.astvsentvandroidapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymefen.astvsentvandroidapp.R;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.manager.ChannelFilterationAndSearchManager;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;
import com.cymefen.astvsentvandroidapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class is responsible for populating the ExpandableList with the data
 */
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter
{
    private Context adapterContext;
    private ExpandableListView refExListView;
    /**
     * Map from country to its category map; this class only reads its size, in getGroupCount.
     */
    private HashMap<String, HashMap<String, ArrayList<ChannelDTO>>> hMapCountries;
    /**
     * Sorted country names; group n reads index n - 1 because group 0 is the All Channels entry.
     */
    private Object[] arraySetCountries;
    /**
     * Rebuilt and re-sorted on every getChildView call for a category row, so it always reflects
     * the manager's current categories for that country.
     */
    private Object[] arraySetCategories;

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * -1 until a group is expanded; onGroupCollapsed does nothing extra while this is 0 or below.
     */
    private int lastSelectedPosition;

    private String tagAppClass = "CategoryExpandableListAdapter";


    public CategoryExpandableListAdapter(Context context, ExpandableListView expandableListRef)
    {
        Log.i(tagAppClass, "CategoryExpandableListAdapter:: Called");
        this.adapterContext = context;
        this.arraySetCategories = null;
        this.refExListView = expandableListRef;
        this.hMapCountries = ChannelFilterationAndSearchManager.gethMapCountries();
        this.arraySetCountries = ChannelFilterationAndSearchManager.getAvailableCountries().toArray();
        // Sorts by natural ordering so group order matches the index arithmetic used in every view
        // and count method.
        Arrays.sort(arraySetCountries, 0 , arraySetCountries.length);

        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lastSelectedPosition = -1;

        refExListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            public void onGroupExpand(int groupPosition)
            {
                Log.i(tagAppClass, "onGroupExpand:: Called groupPosition " +groupPosition+" lastSelectedPosition " +lastSelectedPosition);

                // The guard also ends recursion: expandGroup below fires this listener again with
                // the same position, which now equals lastSelectedPosition.
                if(lastSelectedPosition != groupPosition)
                {
                    // Must be updated before expandGroup runs; with the old value the nested
                    // callback would repeat this whole block.
                    lastSelectedPosition = groupPosition; // Keepit UP-TO-DATE!!!
                    try
                    {
                        View v =  refExListView.getChildAt(0);
                        // Pixel offset of the first visible row, reused so the expanded group
                        // lands at the same distance from the top; with no rows it is 0.
                        int topOfList = (v == null) ? 0 : v.getTop();


                        Log.i(tagAppClass, "onGroupExpand():: groupPosition " +groupPosition+" topOfList " +topOfList);
                        // Assigning the adapter again rebuilds the list's group state before the
                        // group is scrolled to and expanded.
                        refExListView.setAdapter( CategoryExpandableListAdapter.this );
                        refExListView.setSelectionFromTop(groupPosition, topOfList );
                        refExListView.expandGroup(groupPosition);
                    }
                    catch (Throwable t) { t.printStackTrace(); }
                }
            }
        });

        Log.i(tagAppClass, "CategoryExpandableListAdapter:: Exiting");
    }

    public int getLastSelectedPosition()
    {
        return lastSelectedPosition;
    }

    public void setLastSelectedPosition(int lastSelectedPosition)
    {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void setInflater(LayoutInflater inflater, Context context)
    {
        this.inflater = inflater;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // These defaults stay in place for child 0 of a country, so that row reads "All Channels"
        // but shows the country's logo.
        String categoryName = "All Channels";
        String categoryLogoURL="";
        String countrySelected;


        // A recycled row is reused; every field is rewritten below, so old content never shows
        // through.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.category_group_list_item, null);
        }



        if(groupPosition > 0 && childPosition > 0)
        {
            // Group 0 is "All Channels", so countries start at group 1 and categories at child 1
            countrySelected = (String)arraySetCountries[groupPosition-1];
            // Fetched and sorted on each call so that child k maps to the (k-1)th category, in the
            // same order getChildrenCount counts.
            this.arraySetCategories =  ChannelFilterationAndSearchManager.getAvailableCategoriesForCountry(countrySelected).toArray();
            Arrays.sort(arraySetCategories, 0 , arraySetCategories.length);

            // Example: categories {News, Kids, Sports} sort to {Kids, News, Sports}; child 1 shows
            // Kids and child 3 shows Sports.
            categoryName = (String)arraySetCategories[childPosition-1];
            categoryLogoURL = ChannelFilterationAndSearchManager.getCategoryLogoURLForCategory(categoryName);
        }
        else if (groupPosition > 0 && childPosition == 0)
        {
            // Need to display here when not FIRST HEADER (meaning its all channels) and the child expanded IS the first child
            countrySelected = (String)arraySetCountries[groupPosition-1];
            categoryLogoURL = ChannelFilterationAndSearchManager.getCountryLogoURLForCountry(countrySelected);
        }

        TextView categoryNameTxt = (TextView) convertView.findViewById(R.id.category_name);
        ImageView categoryLogoImg = (ImageView) convertView.findViewById(R.id.category_logo);

        categoryNameTxt.setText(categoryName);
        imageLoader.DisplayImage(categoryLogoURL, categoryLogoImg);

        return convertView;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String channelName = " All Channels ";
        String countryLogoURL = "";

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.country_group_item, null);
        }

        // Group 0 keeps the padded " All Channels " label and an empty logo URL.
        if(groupPosition > 0)
        {
            channelName = (String) arraySetCountries[groupPosition - 1];
            countryLogoURL = ChannelFilterationAndSearchManager.getCountryLogoURLForCountry(channelName);
        }



        TextView channelNameTxtView = (TextView) convertView.findViewById(R.id.country_name);
        ImageView channelLogoImgView = (ImageView) convertView.findViewById(R.id.country_logo);
        channelNameTxtView.setText(channelName);
        imageLoader.DisplayImage(countryLogoURL, channelLogoImgView);


        return convertView;
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    /**
     * Every id is 0; hasStableIds returns false, so the list does not rely on them.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    /**
     * Group 0 has no children, so expanding it only fires onGroupExpanded. Example: a country with
     * 3 categories has 4 children, the country row plus one per category.
     */
    public int getChildrenCount(int groupPosition)
    {
        int totalCategories = 0;
        String country;

        if(groupPosition == 0)
            return totalCategories;

        country = (String)arraySetCountries[groupPosition-1];
        totalCategories = ChannelFilterationAndSearchManager.getCategoriesHMapByCountry(country).size() + 1;

        return totalCategories;
    }

    public Object getGroup(int groupPosition)
    {
        return null;
    }

    public int getGroupCount()
    {
        // One extra group for All Channels; assumes the map holds as many countries as
        // arraySetCountries, since group n reads index n - 1.
        return hMapCountries.size() + 1;
    }

    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        super.onGroupCollapsed(groupPosition);


        // First collapse should be ingnored since the user hasn't selected anything yet...
        if(lastSelectedPosition > 0 && groupPosition != lastSelectedPosition)
        {
            Log.i(tagAppClass, "onGroupCollapsed:: COLLAPSING lastSelectedPosition " +lastSelectedPosition);

            int tmpPosition = lastSelectedPosition;

            lastSelectedPosition = groupPosition; // Need to keep Synched with last Host

            refExListView.collapseGroup(tmpPosition);
        }
        //----------------------------------------------------------------------------------------------
        //Group 0 is the "All Channels" entry: show the full list of subscribed channels
        //----------------------------------------------------------------------------------------------
        if(groupPosition == 0)
        {
            Log.i(tagAppClass, "onGroupCollapsed:: SENDING USER TO ALL CHANNELS");
            // Order matters: the active list is set first, categoryChannels then reads it, and
            // only then is the listing reloaded and the channels view selected.
            GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
            GlobalSettings.getRefActivityChListingScreen().categoryChannels = GlobalSettings.getArrayActiveChannelsList();
            GlobalSettings.getRefActivityChListingScreen().reloadChannelsBasedOnCurrentSelection();
            GlobalSettings.getRefActivityChListingScreen().onBtnChannelsClicked(null);
        }
        //----------------------------------------------------------------------------------------------
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);
        //----------------------------------------------------------------------------------------------
        //Group 0 is the "All Channels" entry: show the full list of subscribed channels
        if(groupPosition == 0)
        {
            Log.i(tagAppClass, "onGroupExpanded:: SENDING USER TO ALL CHANNELS");
            // Same steps as on collapse, so both opening and closing All Channels show every
            // subscribed channel.
            GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
            GlobalSettings.getRefActivityChListingScreen().categoryChannels = GlobalSettings.getArrayActiveChannelsList();
            GlobalSettings.getRefActivityChListingScreen().reloadChannelsBasedOnCurrentSelection();
            GlobalSettings.getRefActivityChListingScreen().onBtnChannelsClicked(null);
        }
        //----------------------------------------------------------------------------------------------
    }

    /**
     * Every child row accepts clicks.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public ExpandableListView getRefExListView() {
        return refExListView;
    }

    public void setRefExListView(ExpandableListView refExListView) {
        this.refExListView = refExListView;
    }
}
