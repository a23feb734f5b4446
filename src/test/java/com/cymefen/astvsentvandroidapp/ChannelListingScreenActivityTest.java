/*
 * Robolectric tests that log a user in and then drive the channel listing screen: list contents,
 * country and category narrowing, search, favorites, recordings, keep-alive and logout. Favorites
 * and sessions live on a service that outlives each test, so a test that changes a favorite
 * changes it back at the end. Names and counts come from that service's data for the two users.
 */
package com.cymefen.astvsentvandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymefen.astvsentvandroidapp.dao.UserSessionManager;
import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.UserSession;
import com.cymefen.astvsentvandroidapp.manager.ChannelFilterationAndSearchManager;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelListingScreenActivityTest extends JobTestSupport {

	/**
	 * Reads the channel names in row order through the adapter, which holds ChannelDTO items.
	 */
	private static ArrayList<String> names(ListView list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int position = 0; position < list.getCount(); position++) {
			names.add(((ChannelDTO) list.getItemAtPosition(position)).getChannelName());
		}
		return names;
	}

	private static ListView channelList(ChannelListingScreenActivity screen) {
		return (ListView) screen.findViewById(R.id.listViewChannels);
	}

	@Test
	public void listsEverySubscribedChannelWithNameCategoryAndLogo() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		ListView list = channelList(screen);

		assertEquals(6, list.getCount());
		// Row 0 is built directly from the adapter; its logo comes from a later download, so the
		// check waits for a bitmap to be set.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lagos News 24", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
		assertEquals("News", ((TextView) row.findViewById(R.id.channel_category)).getText().toString());
		ImageView logo = (ImageView) row.findViewById(R.id.channel_logo);
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
	}

	@Test
	public void countryAndCategoryNarrowTheListAndAllChannelsBringsAllBack() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		screen.findViewById(R.id.btnCategories).performClick();
		ExpandableListView categories = (ExpandableListView) screen.findViewById(R.id.expandableListCategories);
		assertEquals(3, categories.getExpandableListAdapter().getGroupCount());

		// NG is group 1; its children are All Channels, then Music, News and Sports
		categories.performItemClick(null, 1, 0);
		View musicRow = categories.getExpandableListAdapter().getChildView(1, 1, false, null, categories);
		assertEquals("Music", ((TextView) musicRow.findViewById(R.id.category_name)).getText().toString());
		// With NG expanded the flat positions run 0 first group, 1 NG, 2 All Channels, 3 Music, so
		// position 3 picks Music.
		categories.performItemClick(null, 3, 0);
		assertEquals(ChannelListingScreenActivity.EFilterType.FILTER_TYPE_CHANNELS, ChannelListingScreenActivity.getSelectedFilter());
		assertEquals("[Naija Beats]", names(channelList(screen)).toString());
		// The active list is the same list that is shown, so a selected index matches a row.
		assertEquals(GlobalSettings.getArrayActiveChannelsList(), screen.categoryChannels);

		// ZA is group 2, below NG's four children; expanding it collapses NG, so its child 0 follows it
		categories.performItemClick(null, 6, 0);
		// With NG collapsed, flat 2 is ZA and flat 3 is its All Channels child.
		categories.performItemClick(null, 3, 0);
		assertEquals("[Cape Headlines, Highveld Movies, Karoo Music]", names(channelList(screen)).toString());

		// Position 0, the first group, brings all six channels back.
		categories.performItemClick(null, 0, 0);
		assertEquals(6, channelList(screen).getCount());
	}

	@Test
	public void searchListsOnlyMatchingNames() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		EditText search = (EditText) screen.findViewById(R.id.editTextSearch);

		// Neither expected name contains "EA" in capitals, so matching ignores case; Lagos News 24
		// has no "ea" at all.
		search.setText("EA");
		assertEquals("[Naija Beats, Cape Headlines]", names(channelList(screen)).toString());
		search.setText("");
		assertEquals(6, channelList(screen).getCount());
	}

	private static ChannelDTO channelOnService(String email, String password, String id) {
		// A fresh login reads the channels as the service now stores them, not as the screen holds
		// them.
		UserSessionManager usm = UserSessionManager.getInstance(email, password, "test");
		UserSession session = usm.doUserLogin();
		for (ChannelDTO channel : usm.getUserSubscribedChannels(session)) {
			if (channel.getChannelId().equals(id)) {
				return channel;
			}
		}
		throw new AssertionError("no channel " + id);
	}

	private static void clickFavoriteIcon(ListView list, int position) throws InterruptedException {
		list.getAdapter().getView(position, null, list).findViewById(R.id.imgFavoritesIcon).performClick();
		// The latest dialog is the progress dialog that the click opened; waiting for it to close
		// waits for the service's reply.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void favoriteIconAddsChannelOnServiceAndToFavorites() throws Exception {
		ChannelListingScreenActivity screen = logIn("ben@example.com", "ben-pass");

		clickFavoriteIcon(channelList(screen), 0);
		screen.findViewById(R.id.btnFavorites).performClick();
		ListView favorites = screen.getListViewFavorites();
		assertEquals(View.VISIBLE, favorites.getVisibility());
		assertEquals("[Lagos News 24]", names(favorites).toString());

		ChannelDTO onService = channelOnService("ben@example.com", "ben-pass", "1");
		assertEquals("true", onService.getChannelIsFavorite());
		// Undoes the change so that later tests find the favorites as before.
		UserSessionManager.getInstance().removeChannelFromFavorites(onService, GlobalSettings.getUser());
	}

	@Test
	public void favoriteIconInFavoritesListRemovesChannel() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		screen.findViewById(R.id.btnFavorites).performClick();
		ListView favorites = screen.getListViewFavorites();
		assertEquals("[Cape Headlines]", names(favorites).toString());

		clickFavoriteIcon(favorites, 0);
		assertEquals(0, favorites.getCount());
		ChannelDTO onService = channelOnService("anna@example.com", "anna-pass", "4");
		assertEquals("false", onService.getChannelIsFavorite());
		// Adds it back, restoring Cape Headlines as the only favorite.
		UserSessionManager.getInstance().addChannelToFavorites(onService, GlobalSettings.getUser());
	}

	@Test
	public void favoriteRefusedByServiceShowsItsMessageAndUndoesTheChange() throws Exception {
		ChannelListingScreenActivity screen = logIn("ben@example.com", "ben-pass");
		// The service closes the session, so it refuses the change
		UserSessionManager.getInstance().doUserLogout(new UserSession("", "", GlobalSettings.getUser().getSessionID()));

		clickFavoriteIcon(channelList(screen), 0);
		assertEquals("Error: Invalid or expired session", shadowOf(waitForErrorDialog()).getMessage().toString());
		// After the refusal the row's favorite flag and the favorites array are both back as they
		// were.
		assertEquals("false", ((ChannelDTO) channelList(screen).getItemAtPosition(0)).getChannelIsFavorite());
		assertEquals(0, ChannelFilterationAndSearchManager.getArrayFavorites().size());
	}

	@Test
	public void channelWithRecordingsOpensItsRecordingList() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");

		clickChannel(channelList(screen), "Eko Sports");
		ChannelDVRListingScreenActivity recordings = Robolectric.buildActivity(ChannelDVRListingScreenActivity.class,
				waitForStartedActivity(screen, ChannelDVRListingScreenActivity.class)).setup().get();
		ListView list = (ListView) recordings.findViewById(R.id.listViewDVR);
		assertEquals(2, list.getCount());
		assertEquals("Weekend Football", list.getItemAtPosition(1));
	}

	@Test
	public void recordingListErrorShowsErrorDialog() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		// Pointing channel 0's recording URL at 99.xml, which the service does not know, makes it
		// answer with an error.
		GlobalSettings.getUser().getUserSubscribedChannels().get(0).setChannelDVRListURL(
				GlobalSettings.getUser().getUserSubscribedChannels().get(0).getChannelDVRListURL().replace("/1.xml", "/99.xml"));

		clickChannel(channelList(screen), "Lagos News 24");
		assertEquals("Unknown channel", shadowOf(waitForErrorDialog()).getMessage().toString());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void keepAliveRunsWhileLoggedInAndStopsOnErrorReply() throws Exception {
		logIn("anna@example.com", "anna-pass");
		Thread keepAlive = keepAliveThread();
		assertTrue(keepAlive.isAlive());

		// The service closes the session; the next keep-alive gets an error reply
		UserSessionManager.getInstance().doUserLogout(new UserSession("", "", GlobalSettings.getUser().getSessionID()));
		// Interrupting cuts the keep-alive thread's wait short, so it sends its next request at
		// once, gets the error reply and ends.
		keepAlive.interrupt();
		keepAlive.join(10000);
		assertFalse(keepAlive.isAlive());
	}

	@Test
	public void keepAliveGoesOnWhileARecordingListIsStillLoading() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		Thread keepAlive = keepAliveThread();
		// A recording list server that takes the request but answers only when it closes
		try (ServerSocket slowServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Bounds accept, so the test fails rather than hangs if no request comes.
			slowServer.setSoTimeout(20000);
			GlobalSettings.getUser().getUserSubscribedChannels().get(0).setChannelDVRListURL(
					"http://" + slowServer.getInetAddress().getHostAddress() + ":" + slowServer.getLocalPort() + "/dvr/1.xml");
			clickChannel(channelList(screen), "Lagos News 24");
			try (Socket pending = slowServer.accept()) {
				// An interrupt with no logout in progress does not end the keep-alive thread, and
				// the held recording request does not stop it either.
				keepAlive.interrupt();
				keepAlive.join(3000);
				assertTrue(keepAlive.isAlive());
			}
		}
		// Closing the socket and the server ends the held request, which the screen reports as an
		// error.
		waitForErrorDialog();
	}

	@Test
	public void logoutClosesSessionStopsKeepAliveAndReturnsToLogin() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		String sessionId = GlobalSettings.getUser().getSessionID();
		Thread keepAlive = keepAliveThread();

		screen.findViewById(R.id.btnLogout).performClick();
		waitFor(() -> screen.isFinishing());
		keepAlive.join(10000);
		assertFalse(keepAlive.isAlive());
		// The login screen beneath the listing stays open, so the user lands back on it.
		assertFalse(loginScreen.isFinishing());
		// The old session id is now closed on the service.
		assertTrue(UserSessionManager.getInstance().sendKeepAlive(sessionId).startsWith("Error"));
		// Logout leaves the user object in GlobalSettings.
		assertNotNull(GlobalSettings.getUser());
	}
}
