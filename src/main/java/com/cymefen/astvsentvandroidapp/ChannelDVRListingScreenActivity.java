/*
 * Shows the names of the selected channel's recordings and starts the player for the one tapped.
 * It finds the channel through GlobalSettings' selected index into the active channel list, so
 * that index must be set before this screen starts. The chosen recording goes back to the player
 * the same way.
 */
package com.cymefen.astvsentvandroidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymefen.astvsentvandroidapp.dto.DVRDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;

/**
 * Lists the recordings that ChannelDVRManager stored on the selected channel. A click plays one.
 */
public class ChannelDVRListingScreenActivity extends Activity {

	private static String tagAppClass = "ChannelDVRListingScreenActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tagAppClass, "onCreate():: Called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_dvr_listing_screen);

		// Names are copied in list order, so a row's position is also its index into dvrList.
		ArrayList<DVRDTO> dvrList = GlobalSettings.getArrayActiveChannelsList()
				.get(GlobalSettings.getSelectedChannel()).getDvrList();
		ArrayList<String> dvrNames = new ArrayList<String>();
		for (DVRDTO dvrItem : dvrList) {
			dvrNames.add(dvrItem.getDvrName());
		}

		ListView listViewDVR = (ListView) findViewById(R.id.listViewDVR);
		listViewDVR.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dvrNames));
		listViewDVR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The player's intent carries no extras, so the chosen recording and the DVR flag
				// reach it only through GlobalSettings.
				GlobalSettings.setSelectedDVRItem(position);
				GlobalSettings.setPlayingDVR(true);
				startActivity(new Intent(ChannelDVRListingScreenActivity.this, VideoPlayerActivity.class));
			}
		});
	}
}
