/*
 * Renders each ChannelDTO in the given list as a channel row with its name, category, HD logo
 * loaded through the shared ImageLoader, and a FavoritesImageView toggle bound to that channel.
 */
package com.cymefen.astvsentvandroidapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymefen.astvsentvandroidapp.R;
import com.cymefen.astvsentvandroidapp.custom_comps.FavoritesImageView;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;
import com.cymefen.astvsentvandroidapp.util.ImageLoader;

import java.util.List;

public class FavoritesListAdapter extends ArrayAdapter<ChannelDTO>
{
    private Context context;
    private LayoutInflater vi;
    private ImageLoader imageLoader;


	public FavoritesListAdapter(Context context, int textViewResourceId, List<ChannelDTO> favoriteChannelList)
    {
		super(context, textViewResourceId, favoriteChannelList);
        this.context = context;
         // Create ImageLoader object to download and show image in list
		imageLoader  =  ImageLoader.getInstance(context); //Create and instance of the downloader helper
		vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChannelDTO channel;
        View view;

        channel = getItem(position);

        // Rows are recycled, so the favorites icon's index, context and channel are reassigned on
        // every call, never only on inflation.
        if (convertView != null)
        {
            view = convertView;
        } else
        {
            view = vi.inflate(R.layout.channel_list_item, null);
        }

        TextView channelName = (TextView) view.findViewById(R.id.channel_name);
        TextView channelCategory = (TextView) view.findViewById(R.id.channel_category);
        ImageView channelLogo = (ImageView) view.findViewById(R.id.channel_logo);
        FavoritesImageView imgFavoritesIcon = (FavoritesImageView) view.findViewById(R.id.imgFavoritesIcon);

        // Stored so the icon can scroll the favorites list to the row above after the server
        // replies.
        imgFavoritesIcon.setMyIndexInList(position);
        channelName.setText(channel.getChannelName());
        channelCategory.setText(channel.getChannelCategory());
        imageLoader.DisplayImage( channel.getChannelHDLogoURL(), channelLogo);
        // Uses the listing activity from GlobalSettings, not this adapter's context; the icon
        // shows its progress dialogs there.
        imgFavoritesIcon.setMyContext(GlobalSettings.getRefActivityChListingScreen());
        imgFavoritesIcon.setAssignedChannel(channel);
        // Called last, after the channel is bound, because rendering reads the channel's favorite
        // flag.
        imgFavoritesIcon.renderIconBasedOnChannelsState();

		return view;
      }
}
