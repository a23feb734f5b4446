/*
 * Plays one HLS stream in a full-screen VideoView. The URL comes from the channel or DVR item
 * selected in GlobalSettings, and the activity closes when the stream ends, when the user taps OK
 * on the error dialog, or when the user presses back. onCreate takes the single permit of a
 * semaphore and configures the player, onStart requests audio focus, and onResume starts a poller
 * thread that copies the playback position into the static currentPosition. The poller paces
 * itself with a timed wait on that semaphore. onPause and the back key clear the flag and release
 * permits so the poller wakes and exits. The saved position is applied by seeking in onPrepared
 * and again when rendering starts.
 */
package com.cymefen.astvsentvandroidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.dto.DVRDTO;
import com.cymefen.astvsentvandroidapp.util.Dialogs;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the VideoView for prepared, error, completion and info events, so those
 * player callbacks all run on this activity.
 */
public class VideoPlayerActivity extends Activity implements IErrorHandler,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

	private VideoView videoPlayer;
	private MediaController mcontroller;
	private Button mFfwdButton;
	private Button mPauseButton;
	private Button mRewButton;
	private String path;
	/**
	 * Position recorded when the buffering bar was last shown; the poller hides the bar only after
	 * playback reports a different position. Static, like currentPosition, so it outlives this
	 * instance.
	 */
	public static int stopPosition;
	/**
	 * Last positive position read by the poller. It is written on the poller thread and read on
	 * the UI thread when seeking, and onDestroy sets it back to zero.
	 */
	public static int currentPosition;
	private static String tagAppClass = "VideoPlayerActivity";
	private boolean isLive;
	private ArrayList<ChannelDTO> channelsList;
	private ProgressBar bufferProgBar;
	/**
	 * Set by showBufferProgressBar and cleared by the poller before it posts the hide, so each
	 * show posts at most one hide.
	 */
	private static boolean isShowingProgressBar = true;
	private static boolean isStopped = false;
	/**
	 * Volatile so the poller sees at once when onResume replaces it or onPause sets it to null,
	 * either of which ends its loop.
	 */
	private volatile Thread threadCurrPlaybackPositionFetcher;
	/**
	 * Holds one permit, which onCreate takes, so the poller's tryAcquire normally times out and
	 * serves as its sleep; releasing permits cuts that wait short.
	 */
	private final Semaphore binarySemaphore = new Semaphore(1, false);
	private static final int BINARY_SEM_COUNT = 1;
	private static boolean isStarted = false;
	private AudioFocusChangedHandler audioFocusChangeHandler;
	private AudioManager am;
	/**
	 * Loop condition of the poller: set true in onCreate and onResume, and false after onPause,
	 * onDestroy or the back key.
	 */
	private boolean isUserOnPlayer;
	private boolean isShowingPBar;
	private Handler autoPlayBarHider = new Handler();

	private boolean mVideoSizeIsSet = false;
    private boolean mMediaPlayerIsPrepared = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tagAppClass, "onCreate():: Called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);

		isLive = false;
		isUserOnPlayer = true;
		GlobalSettings.setScreenLevel(5);
		isShowingPBar = false;
		channelsList = GlobalSettings.getArrayActiveChannelsList();
		videoPlayer = (VideoView) findViewById(R.id.player);
		bufferProgBar = (ProgressBar) findViewById(R.id.progressBar1);
		audioFocusChangeHandler = new AudioFocusChangedHandler();
		showBufferProgressBar();
		videoPlayer.setOnPreparedListener(this);
		isStopped = false;
		
		// Acquire Binary Semaphore. will be used by CurrentPlaybackTimeFetcher and UI for Synchronization
		try {
			// With the only permit held here, the poller's tryAcquire waits out its full second.
			// If this acquire is interrupted, the permit stays free and the first poll returns
			// without waiting.
			binarySemaphore.acquire();
		} catch (InterruptedException e) {
			Log.i(tagAppClass, "onCreate():: Exception while Acquire binary Semaphore!");
			e.printStackTrace();
		}

		configurePlayer();
		Log.i(tagAppClass, "onCreate():: Exiting");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(tagAppClass, "onError():: Called ");
		showErrorDialog("", "", "", null, this);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion; the activity closes only when the user taps OK.
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		Log.i(tagAppClass, "onCompletion():: Called ");
		finish();
	}

	private void configurePlayer() {

		final int selectedChannelIndex = GlobalSettings.getSelectedChannel();
		final int selectedChannelDVRItem = GlobalSettings.getSelectedDVRItem();

		Log.i("VideoPlayerActivity::configurePlayer()", " selectedChannelIndex " + selectedChannelIndex
				+ " selectedChannelDVRItem " + selectedChannelDVRItem);

		// DVR mode reads the selected DVR item of the selected active channel. An item whose id
		// equals LIVE, ignoring case, plays like a live channel with no transport controls; any
		// other item gets a MediaController anchored to the video view for seeking.
		if (GlobalSettings.isPlayingDVR()) {
			Log.i(tagAppClass, "configurePlayer():: DVR_LISTING_SCREEN ");
			final ChannelDTO channel = GlobalSettings.getArrayActiveChannelsList().get(selectedChannelIndex);
			final DVRDTO dvrItem = channel.getDvrList().get(selectedChannelDVRItem);
			if (dvrItem != null) {
				path = dvrItem.getDvrHLSStreamURL();
			}

			if (dvrItem.getDvrId().equalsIgnoreCase("LIVE")) {
				videoPlayer.setMediaController(null);
				isLive = true;
			} else {
				final MediaController mController = new MediaController(VideoPlayerActivity.this);
				videoPlayer.setMediaController(mController);
				mController.setAnchorView(videoPlayer);
			}
		} else {
			Log.i(tagAppClass, "configurePlayer():: CHANNELS_LISTING_SCREEN ");
			// Channel mode plays the channel's live HLS URL with no MediaController; path keeps
			// its previous value if the selected entry is null.
			final ChannelDTO selectedChannel = channelsList.get(selectedChannelIndex);
			if (selectedChannel != null) {
				path = selectedChannel.getChannelHLSStreamURL();
			}
			videoPlayer.setMediaController(null);
			isLive = true;
		}

		// Setting the URI starts the VideoView's asynchronous preparation, which ends in
		// onPrepared, registered in onCreate before this call.
		videoPlayer.setVideoURI(Uri.parse(path));
		videoPlayer.setOnErrorListener(this);
		videoPlayer.setOnCompletionListener(this);
		videoPlayer.setOnInfoListener(this);

		Log.i(tagAppClass, "configurePlayer():: Exiting...");
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(tagAppClass, "onInfo():: Called with " + what + " " + extra);

		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.i(tagAppClass, "onInfo()::MEDIA_INFO_BUFFERING_START and stopPosition " + stopPosition);
			// Showing the bar also records the current position as stopPosition.
			showBufferProgressBar();
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.i(tagAppClass, "onInfo()::MEDIA_INFO_BUFFERING_END");
			// The bar stays visible here; the poller hides it once the position advances.
			bufferProgBar.setProgress(100);
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.i(tagAppClass, "onInfo()::MEDIA_INFO_VIDEO_RENDERING_START and stopPosition " + stopPosition + " currentPosition " + currentPosition);
			// Repeats the seek from onPrepared when frames start rendering; with currentPosition 0
			// nothing is sought.
			if (currentPosition > 0) {
				Log.i(tagAppClass, "onInfo():: SEEKING TO " + currentPosition);
				videoPlayer.seekTo(currentPosition);
			}
			break;
		}
		return true;
	}

	public void showErrorDialog(final String title, final String message,
			final String btn1Text, final DialogInterface.OnClickListener btn1Listener, final Context context) {
		Log.i("VideoPlayerActivity::showErrorDialog()", " showing Error Dialog");

		// Builds a one-button dialog with fixed title, message and OK text; tapping OK finishes
		// the activity through ServerConnectionDialogListener.
		final AlertDialog dialog = Dialogs
				.errorDialogOneButton("Playback Error",
						"Error in playing video", "OK",
						new ServerConnectionDialogListener(), context);
		dialog.show();
	}

	private class ServerConnectionDialogListener implements
	DialogInterface.OnClickListener {

		public void onClick(final DialogInterface dialog, final int which) {
			Log.i("VideoPlayerActivity:ServerConnectionDialogListener::onClick()",
			" Exiting App...");

			VideoPlayerActivity.this.finish();
		}
	}

	public void successMessage(final String msg) {
		Log.i(tagAppClass, "successMessage():: Called with message " + msg);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.i(tagAppClass, "successMessage():: Called with " + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(tagAppClass, "successMessage():: Handling KEY_CODE_BACK");
			
			// When isShowingPBar is set, back only clears it and cancels callbacks pending on
			// autoPlayBarHider, leaving the player open; otherwise back stops the poller and
			// closes the activity.
			if(isShowingPBar) {
				isShowingPBar = false;
				autoPlayBarHider.removeCallbacksAndMessages(null);
			} else {
				isUserOnPlayer = false;
				// Releasing permits wakes a poller blocked in tryAcquire so it can see
				// isUserOnPlayer false at once.
				binarySemaphore.release(BINARY_SEM_COUNT + 2); // Release captured
																// Semaphore.
				finish();
			}
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	        Log.i(tagAppClass, "onVideoSizeChanged called  and stopPosition " + stopPosition);

	        // A zero width or height leaves mVideoSizeIsSet unchanged.
	        if (width != 0 && height != 0) {
	            mVideoSizeIsSet = true;
	        } else {
	            Log.i(tagAppClass, "invalid video width(" + width + ") or height(" + height + ")");
	        }
	    }

	public void hideBufferProgressBar() {
		Log.i(tagAppClass, "hideBufferProgressBar():: Called");
		
		bufferProgBar.setVisibility(View.INVISIBLE);
		bufferProgBar.setEnabled(false);
		
		Log.i(tagAppClass, "hideBufferProgressBar():: Exiting");
	}

	public void showBufferProgressBar() {
		Log.i(tagAppClass, "showBufferProgressBar():: Called");

		// Example: if the bar is shown while currentPosition is 42000, it stays while polls return
		// 42000 and is hidden at the first poll returning another value, such as 43000.
		stopPosition = currentPosition;
		isShowingProgressBar = true;
		bufferProgBar.bringToFront();
		bufferProgBar.setVisibility(View.VISIBLE);
		bufferProgBar.setEnabled(true);

		Log.i(tagAppClass, "showBufferProgressBar():: Exiting");
	}

	public void onPrepared(final MediaPlayer mp) {
		Log.i(tagAppClass, "onPrepared():: Called and stopPosition " + stopPosition + " currentPosition " + currentPosition);

		final int fileDuration = videoPlayer.getDuration();
		Log.i(tagAppClass, "onPrepared():: fileDuration " + fileDuration);

		mMediaPlayerIsPrepared = true;
		
		videoPlayer.requestFocus();
		
		// Resumes from the saved position before starting; a position of 0 plays from the
		// beginning.
		if (currentPosition > 0) {
			Log.i(tagAppClass, "onInfo():: SEEKING TO " + currentPosition);
			videoPlayer.seekTo(currentPosition);
		}
		
		videoPlayer.start();

		Log.i(tagAppClass, "onPrepared()::Exiting");
	}

	private class AudioFocusChangedHandler implements
	AudioManager.OnAudioFocusChangeListener {

		public void onAudioFocusChange(int focusChange) {
			// Transient loss only pauses, and regaining focus starts playback again.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.i(tagAppClass, "onAudioFocusChange():: AUDIOFOCUS_LOSS_TRANSIENT");
				videoPlayer.pause();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Log.i(tagAppClass, "onAudioFocusChange():: AUDIOFOCUS_GAIN");
				videoPlayer.start();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Permanent loss gives up focus and stops playback instead of pausing.
				am.abandonAudioFocus(audioFocusChangeHandler);
				Log.i(tagAppClass, "onAudioFocusChange():: AUDIOFOCUS_LOSS");
				if (videoPlayer.isPlaying()) {
					Log.i(tagAppClass, "onAudioFocusChange():: STOPPING VIDEO PLAYBACK");
					videoPlayer.stopPlayback();
				}
			}
		}
	}

	/**
	 * Background loop, one per onResume, that copies the playing position into currentPosition
	 * about once a second. It also hides the buffering bar once playback has moved off the
	 * position where buffering began. It ends when isUserOnPlayer turns false or a newer fetcher
	 * has replaced it.
	 */
	private class CurrentPlaybackTimeFetcher implements Runnable {

		private static final String tagAppClass = "CurrentPlaybackTimeFetcher";
		
		public void run() {
			Log.i(tagAppClass, "run():: Called");
			
			while (isUserOnPlayer && threadCurrPlaybackPositionFetcher == Thread.currentThread()) {
				Log.i(tagAppClass, "run():: Loop Start");
				try {
					if (videoPlayer != null && videoPlayer.isPlaying()) {
						final int position = videoPlayer.getCurrentPosition();
						// Non-positive readings are skipped, so currentPosition keeps the last
						// real position.
						if (position > 0) {
							if (position != stopPosition && isShowingProgressBar) {
								isShowingProgressBar = false;
								// The hide runs on the UI thread because views may only be changed
								// there. Clearing the flag first keeps later loops from posting it
								// again.
								runOnUiThread(new Runnable() {
									public void run() {
										hideBufferProgressBar();
									}
								});
							}

							Log.i(tagAppClass, "run():: Setting Current Position to " + position);
							currentPosition = position;
						}
					}

					Log.i(tagAppClass, "run():: Looping with Current Position" + currentPosition);
					// The result is ignored: a timeout is the normal one-second pause, and a
					// released permit only ends the wait early.
					binarySemaphore.tryAcquire(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.i(tagAppClass, "run():: Exiting and Current Position" + currentPosition);
		}
	}

	@Override
	protected void onResume() {
		Log.i(tagAppClass, "onResume():: Called and stopPosition " + stopPosition + " currentPosition " + currentPosition);

		super.onResume();

		// Records stopPosition as the resumed position, so the bar stays until playback moves on
		// from there.
		showBufferProgressBar();
		
		isUserOnPlayer = true;
		// onPause gives up the audio focus, so it is asked for again here
		am.requestAudioFocus(audioFocusChangeHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		videoPlayer.resume();

		// Each resume starts a fresh poller; overwriting the field makes any earlier poller still
		// running leave its loop.
		threadCurrPlaybackPositionFetcher = new Thread(new CurrentPlaybackTimeFetcher());
		threadCurrPlaybackPositionFetcher.start();

		Log.i(tagAppClass, "onResume():: Exiting");
	}

	@Override
	protected void onPause() {
		Log.i(tagAppClass, "onPause():: Called");

		isUserOnPlayer = false;
		// Three permits are released. The leftovers are taken by the next poller, so after one
		// pause a poller started by onResume runs its first three loops without waiting, then
		// falls back to one-second waits.
		binarySemaphore.release(BINARY_SEM_COUNT + 2); /*
														 * Release captured
														 * Semaphore.
														 */
		am.abandonAudioFocus(audioFocusChangeHandler);
		super.onPause();

		// Clearing the reference also fails the poller's thread check, ending its loop.
		threadCurrPlaybackPositionFetcher = null;
		videoPlayer.pause();

		Log.i(tagAppClass, "onPause():: Exiting with currentPosition " + currentPosition);
	}

	@Override
	protected void onStop() {
		Log.i(tagAppClass, "onStop():: Called currentPosition " + currentPosition);

		super.onStop();
		isStopped = true;
		
		Log.i(tagAppClass, "onStop():: Exiting currentPosition " + currentPosition);
	}

	@Override
	protected void onStart() {
		Log.i(tagAppClass, "onStart():: Called currentPosition " + currentPosition);
		
		super.onStart();
		isStarted = true;

		// am is obtained here, before onResume and the focus handler use it; the request result is
		// only logged.
		am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		final int result = am.requestAudioFocus(audioFocusChangeHandler, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.i(tagAppClass, "onStart():: AUDIO FOCUS RECEIVED, STARTING PLAYBACK");
		}

		Log.i(tagAppClass, "onStart():: Exiting currentPosition " + currentPosition);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(tagAppClass, "onRestoreInstanceState():: Called");

		if (savedInstanceState != null) {
			// getInt returns 0 when no position was saved, which means playing from the start.
			currentPosition = savedInstanceState.getInt("position");

			Log.i(tagAppClass, "onRestoreInstanceState():: currentPosition " + currentPosition);
		}

		Log.i(tagAppClass, "onRestoreInstanceState():: Exiting with currentPosition " + currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(tagAppClass, "onSaveInstanceState():: Called");

		super.onSaveInstanceState(outState);
		// Saves currentPosition, which onDestroy resets, so that a recreated player resumes from it.
		outState.putInt("position", currentPosition);

		Log.i(tagAppClass, "onSaveInstanceState():: Exiting with currentPosition " + currentPosition);
	}

	@Override
	protected void onDestroy() {
		Log.i(tagAppClass, "onDestroy():: Called");

		isUserOnPlayer = false;
		// The poller, if still running, sees isUserOnPlayer false on its next loop and exits.
		videoPlayer.stopPlayback();
		videoPlayer.suspend();
		// Reset so that the next player opened starts from the beginning instead of this video's
		// position; a recreated player gets it back from its saved state.
		currentPosition = 0;
		super.onDestroy();

		Log.i(tagAppClass, "onDestroy():: Exiting");
	}
}
