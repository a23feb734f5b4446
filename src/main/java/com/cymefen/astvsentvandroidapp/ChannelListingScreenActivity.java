/*
 * Lets a logged-in user pick a channel from one of three lists that the buttons switch between:
 * the channel list with its search box, a country and category tree, and the favorites. A tree
 * pick or a search replaces categoryChannels and rebuilds the channel list's adapter. A channel
 * pick writes its index into GlobalSettings, then either loads its recordings on a background
 * thread or starts the player. Background work reports back through the handler and the
 * IErrorHandler and IAsyncCommandHandler callbacks; logout ends in activityCleanup.
 */
package com.cymefen.astvsentvandroidapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cymefen.astvsentvandroidapp.adapters.CategoryExpandableListAdapter;
import com.cymefen.astvsentvandroidapp.adapters.FavoritesListAdapter;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.manager.ChannelDVRManager;
import com.cymefen.astvsentvandroidapp.manager.ChannelFilterationAndSearchManager;
import com.cymefen.astvsentvandroidapp.manager.MessagesHandlerManager;
import com.cymefen.astvsentvandroidapp.manager.UserKeepAliveManager;
import com.cymefen.astvsentvandroidapp.manager.UserLogoutManager;
import com.cymefen.astvsentvandroidapp.util.Dialogs;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the subscribed channels, their countries and categories, and the favorites, one list at a
 * time. A channel with a DVR list opens its recordings, one without plays live.
 */
public class ChannelListingScreenActivity extends Activity implements IErrorHandler, IAsyncCommandHandler {

	public enum EFilterType {
		FILTER_TYPE_CHANNELS, FILTER_TYPE_CATEGORIES, FILTER_TYPE_FAVORITES
	}

	private static String tagAppClass = "ChannelListingScreenActivity";
	/**
	 * Static, so the last list shown outlives this instance and can be read without one; onCreate
	 * sets it back by showing the channel list.
	 */
	private static EFilterType selectedFilter = EFilterType.FILTER_TYPE_CHANNELS;

	/** The channels the channel list shows: all, a country's, a category's or a search's. */
	public ArrayList<ChannelDTO> categoryChannels;

	private MessagesHandlerManager handler;
	private ListView listViewChannels;
	private ListView listViewFavorites;
	private ExpandableListView expandableListCategories;
	private EditText editTextSearch;
	private FavoritesListAdapter chAdapter;
	/**
	 * Built once over the favorites array itself, so onBtnFavoritesClicked only has to notify it,
	 * whereas chAdapter is replaced on every reload.
	 */
	private FavoritesListAdapter favoritesAdapter;
	/**
	 * The progress dialog of the background task now running, or null when there is none.
	 */
	protected ProgressDialog initializingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tagAppClass, "onCreate():: Called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_listing_screen);

		GlobalSettings.setRefActivityChListingScreen(this);
		handler = new MessagesHandlerManager(this);
		listViewChannels = (ListView) findViewById(R.id.listViewChannels);
		listViewFavorites = (ListView) findViewById(R.id.listViewFavorites);
		expandableListCategories = (ExpandableListView) findViewById(R.id.expandableListCategories);
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);

		// Both names refer to the same list object until a tree pick or a search replaces
		// categoryChannels.
		GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
		categoryChannels = GlobalSettings.getArrayActiveChannelsList();
		reloadChannelsBasedOnCurrentSelection();

		favoritesAdapter = new FavoritesListAdapter(this, R.layout.channel_list_item,
				ChannelFilterationAndSearchManager.getArrayFavorites());
		listViewFavorites.setAdapter(favoritesAdapter);
		expandableListCategories.setAdapter(new CategoryExpandableListAdapter(this, expandableListCategories));

		// Both lists' adapters hold ChannelDTO items, so one listener serves both.
		AdapterView.OnItemClickListener channelClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onChannelClicked((ChannelDTO) parent.getItemAtPosition(position));
			}
		};
		listViewChannels.setOnItemClickListener(channelClickListener);
		listViewFavorites.setOnItemClickListener(channelClickListener);

		expandableListCategories.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				onCategoryClicked(groupPosition, childPosition);
				return true;
			}
		});

		editTextSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			// The search result becomes the list shown, but the active list is left as it was;
			// onChannelClicked handles a clicked result that is not in it.
			public void afterTextChanged(Editable s) {
				categoryChannels = ChannelFilterationAndSearchManager.getChannelsMatchingTitleOrDescription(s.toString());
				reloadChannelsBasedOnCurrentSelection();
			}
		});
		// Starts on the channel list; the view argument is never read, so null will do.
		onBtnChannelsClicked(null);

		// Started last, once the UI and user are in place; registering the thread lets
		// GlobalSettings.stopUserKeepAliveThread interrupt it at logout.
		Thread keepAliveThread = new Thread(new UserKeepAliveManager(this, handler,
				GlobalSettings.getUser().getSessionID()), "UserKeepAliveManager");
		GlobalSettings.setUserKeepAliveThread(keepAliveThread);
		keepAliveThread.start();
		Log.i(tagAppClass, "onCreate():: Exiting");
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalSettings.setScreenLevel(3);
	}

	public static EFilterType getSelectedFilter() {
		return selectedFilter;
	}

	public void reloadChannelsBasedOnCurrentSelection() {
		// A new adapter per reload instead of a change to the old one's data, so getChAdapter
		// returns whichever adapter is current.
		chAdapter = new FavoritesListAdapter(this, R.layout.channel_list_item, categoryChannels);
		listViewChannels.setAdapter(chAdapter);
	}

	/**
	 * Child 0 of a country lists all its channels, child n its n-th category, both in the
	 * adapter's sorted order.
	 */
	private void onCategoryClicked(int groupPosition, int childPosition) {
		// Group n shows the n-th country in sorted order: with countries ZA and NG the sorted
		// array is [NG, ZA], so group 2 gives ZA.
		Object[] countries = ChannelFilterationAndSearchManager.getAvailableCountries().toArray();
		Arrays.sort(countries);
		String country = (String) countries[groupPosition - 1];
		if (childPosition == 0) {
			categoryChannels = ChannelFilterationAndSearchManager.getChannelsForCategoryInCountry(country);
		} else {
			// With NG's categories Sports, Music and News the sorted array is [Music, News,
			// Sports], so child 1 picks Music; child 0 never reaches this branch.
			Object[] categories = ChannelFilterationAndSearchManager.getAvailableCategoriesForCountry(country).toArray();
			Arrays.sort(categories);
			categoryChannels = ChannelFilterationAndSearchManager.getChannelsForCategoryInCountry(country,
					(String) categories[childPosition - 1]);
		}
		// The narrowed list becomes the active one so that a later selected index points into it.
		// The view then switches back to the channel list to show it.
		GlobalSettings.setArrayActiveChannelsList(categoryChannels);
		reloadChannelsBasedOnCurrentSelection();
		onBtnChannelsClicked(null);
	}

	/**
	 * The channel is selected as an index into the active list. A favorite or a search result
	 * outside it selects from all the subscribed channels.
	 */
	private void onChannelClicked(ChannelDTO channel) {
		// Example: after the NG Music pick the active list is [Naija Beats]. Clicking the favorite
		// Cape Headlines finds it missing, so the active list becomes all subscribed channels and
		// the index is taken there. Both contains and indexOf compare with ChannelDTO.equals.
		if (!GlobalSettings.getArrayActiveChannelsList().contains(channel)) {
			GlobalSettings.setArrayActiveChannelsList(GlobalSettings.getUser().getUserSubscribedChannels());
		}
		GlobalSettings.setSelectedChannel(GlobalSettings.getArrayActiveChannelsList().indexOf(channel));

		String dvrListURL = channel.getChannelDVRListURL();
		if (dvrListURL != null && !dvrListURL.isEmpty()) {
			initializingDialog = ProgressDialog.show(this, "Loading Recordings",
					"Attempting to load the channel's recordings...", true);
			// The manager gets the dialog so it can close it when done; the tap itself returns at
			// once.
			new Thread(new ChannelDVRManager(this, handler, channel, initializingDialog)).start();
		} else {
			// Cleared so that a true left by an earlier recording pick does not carry over to a
			// live channel.
			GlobalSettings.setPlayingDVR(false);
			startActivity(new Intent(this, VideoPlayerActivity.class));
		}
	}

	private void showList(EFilterType filter) {
		selectedFilter = filter;
		listViewChannels.setVisibility(filter == EFilterType.FILTER_TYPE_CHANNELS ? View.VISIBLE : View.GONE);
		editTextSearch.setVisibility(filter == EFilterType.FILTER_TYPE_CHANNELS ? View.VISIBLE : View.GONE);
		expandableListCategories.setVisibility(filter == EFilterType.FILTER_TYPE_CATEGORIES ? View.VISIBLE : View.GONE);
		listViewFavorites.setVisibility(filter == EFilterType.FILTER_TYPE_FAVORITES ? View.VISIBLE : View.GONE);
	}

	public void onBtnChannelsClicked(View view) {
		showList(EFilterType.FILTER_TYPE_CHANNELS);
	}

	public void onBtnCategoriesClicked(View view) {
		showList(EFilterType.FILTER_TYPE_CATEGORIES);
	}

	public void onBtnFavoritesClicked(View view) {
		// The favorites array may have changed while another list was shown, so the adapter is
		// refreshed before it appears.
		favoritesAdapter.notifyDataSetChanged();
		showList(EFilterType.FILTER_TYPE_FAVORITES);
	}

	public void onBtnLogoutClicked(View view) {
		// Unlike the login dialog this one cannot be cancelled, so it stays up until the logout
		// reports back.
		initializingDialog = ProgressDialog.show(this, "Logging Out", "Attempting to Logout...", true);
		new Thread(new UserLogoutManager(this, handler, GlobalSettings.getUser().getSessionID(),
				initializingDialog)).start();
	}

	public FavoritesListAdapter getFavoritesAdapter() {
		return favoritesAdapter;
	}

	public FavoritesListAdapter getChAdapter() {
		return chAdapter;
	}

	public ListView getListViewFavorites() {
		return listViewFavorites;
	}

	public void showErrorDialog(String title, String message, String btn1Text,
			DialogInterface.OnClickListener listener, Context context) {
		Log.i("ChannelListingScreenActivity::showErrorDialog()", " showing Error Dialog");
		// The progress dialog is closed first so that the error is not left behind it.
		dismissDialog();
		Dialogs.errorDialogOneButton(title, message, btn1Text, listener, context).show();
	}

	public void successMessage(String message) {
		Log.i(tagAppClass, "successMessage():: Called with message " + message);
	}

	public void dismissDialog() {
		// Clearing the field makes a second call do nothing.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	/**
	 * Called by UserLogoutManager off the UI thread once the user is logged out: closing this
	 * screen goes back to the login screen.
	 */
	public void activityCleanup() {
		// The caller runs on a background thread, and the dialog and finish must be handled on the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissDialog();
				finish();
			}
		});
	}
}
