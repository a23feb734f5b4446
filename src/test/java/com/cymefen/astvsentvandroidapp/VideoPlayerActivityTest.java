/*
 * Follows the app from login to playback: it logs in as anna, taps a channel or one of its
 * recordings, builds each next activity from the intent the previous one started, and inspects the
 * player's VideoView through its Robolectric shadow. Live streams get no media controller, while
 * recordings get one. Preparing is simulated by calling the registered listeners by hand, since
 * the shadow plays nothing.
 */
package com.cymefen.astvsentvandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends JobTestSupport {

	private ActivityController<VideoPlayerActivity> player;

	@After
	public void closePlayer() {
		if (player != null) {
			// Takes the player through the rest of its lifecycle, since Robolectric ends no
			// activity on its own.
			player.pause().stop().destroy();
		}
	}

	private VideoView startPlayer(Intent intent) {
		player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		// setup runs create, start and resume, so the activity has already set up its VideoView
		// when it is returned.
		return (VideoView) player.get().findViewById(R.id.player);
	}

	private static Object mediaController(VideoView videoView) {
		// VideoView has no public getter for its controller, so the private field is read by
		// reflection; null means none was set.
		return ReflectionHelpers.getField(videoView, "mMediaController");
	}

	private ListView recordingsOf(String channelName) throws InterruptedException {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		clickChannel((ListView) screen.findViewById(R.id.listViewChannels), channelName);
		// Logs in, taps the named channel, then builds the recordings screen from the intent that
		// the tap started and returns its list.
		return (ListView) Robolectric.buildActivity(ChannelDVRListingScreenActivity.class,
				waitForStartedActivity(screen, ChannelDVRListingScreenActivity.class)).setup().get().findViewById(R.id.listViewDVR);
	}

	private VideoView playRecording(ListView recordings, int position) throws InterruptedException {
		// Passes a null view, so the click listener can rely only on the position.
		recordings.performItemClick(null, position, position);
		// The list was found in the recordings activity, so its context is that activity, whose
		// started intent opens the player.
		return startPlayer(waitForStartedActivity((android.app.Activity) recordings.getContext(), VideoPlayerActivity.class));
	}

	@Test
	public void liveChannelPlaysItsStreamWithoutController() throws Exception {
		ChannelListingScreenActivity screen = logIn("anna@example.com", "anna-pass");
		ChannelDTO channel = clickChannel((ListView) screen.findViewById(R.id.listViewChannels), "Naija Beats");

		VideoView videoView = startPlayer(waitForStartedActivity(screen, VideoPlayerActivity.class));
		// A live channel plays the HLS URL carried by its ChannelDTO.
		assertEquals(channel.getChannelHLSStreamURL(), shadowOf(videoView).getVideoURIString());
		assertNull(mediaController(videoView));
	}

	@Test
	public void recordingPlaysWithControllerAndHidesBufferingBarOncePlaying() throws Exception {
		VideoView videoView = playRecording(recordingsOf("Lagos News 24"), 1);
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/stream/1/101.m3u8"));
		assertNotNull(mediaController(videoView));

		View bufferBar = player.get().findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, bufferBar.getVisibility());
		// The shadow never prepares media, so the prepared callback is fired by hand; START shows
		// the callback began playback.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		// The shadow records the seek, so the 12000 is what the activity reads as the playing
		// position.
		videoView.seekTo(12000);
		// The position fetcher posts the hide before it records the position, so wait for both.
		waitFor(() -> bufferBar.getVisibility() == View.INVISIBLE && VideoPlayerActivity.currentPosition == 12000);

		// Turning the device recreates the player, which goes on from the same position
		videoView = (VideoView) player.recreate().get().findViewById(R.id.player);
		// The recreated activity has a fresh VideoView, so 12000 can only come from what the
		// activity keeps across recreation, such as its static currentPosition, applied once
		// prepared.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(12000, videoView.getCurrentPosition());
	}

	@Test
	public void liveRecordingItemPlaysAsLive() throws Exception {
		VideoView videoView = playRecording(recordingsOf("Eko Sports"), 0);
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/stream/3/index.m3u8"));
		assertNull(mediaController(videoView));
	}

	@Test
	public void playbackErrorShowsDialogWhoseOkClosesPlayer() throws Exception {
		VideoView videoView = playRecording(recordingsOf("Cape Headlines"), 1);

		// true means the activity handled the error itself rather than leaving it to VideoView's
		// default handling.
		assertTrue(shadowOf(videoView).getOnErrorListener().onError(null, 1, 0));
		AlertDialog dialog = waitForErrorDialog();
		assertEquals("Playback Error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits, because finishing can follow the click through a posted task.
		waitFor(() -> player.get().isFinishing());
	}

	@Test
	public void backKeyClosesPlayer() throws Exception {
		playRecording(recordingsOf("Karoo Music"), 1);

		// true means the key was handled; the activity is finishing but not yet destroyed, since
		// the destroy happens only in @After.
		assertTrue(player.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(player.get().isFinishing());
		assertFalse(player.get().isDestroyed());
	}
}
