package com.cymefen.astvsentvandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cymefen.astvsentvandroidapp.dto.ChannelDTO;
import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediaservice.MediaServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts each job at the launcher activity, against the media service stand-in on the address
 * that the tulix.serviceBaseURL setting names.
 */
public abstract class JobTestSupport {

	/**
	 * Static because JUnit makes a new instance for each test, while the server must outlive them;
	 * null means none is running.
	 */
	private static MediaServiceStandIn mediaService;
	protected UserLoginScreenActivity loginScreen;

	@Before
	public void startMediaService() throws Exception {
		// Reuses the running server, since a second HttpServer on the same port would fail to
		// bind; null only after stopMediaService or before the first test.
		if (mediaService == null) {
			mediaService = new MediaServiceStandIn(System.getProperty("tulix.serviceBaseURL"),
					Paths.get(MediaServiceStandIn.DEFAULT_DATA_FILE));
			mediaService.start();
		}
	}

	protected static void stopMediaService() {
		mediaService.stop();
		mediaService = null;
	}

	/** The keep-alive thread that the channel listing started, or null. */
	protected static Thread keepAliveThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches by name only; Thread.getAllStackTraces lists live threads, so a finished
			// keep-alive thread is not returned.
			if (thread.getName().equals("UserKeepAliveManager")) {
				return thread;
			}
		}
		return null;
	}

	@After
	public void stopKeepAlive() throws InterruptedException {
		GlobalSettings.setLoggingOut(true);
		GlobalSettings.stopUserKeepAliveThread();
		// Interrupts and joins until no thread of that name is left, so a second one started late
		// is also ended; join has no time limit.
		for (Thread thread = keepAliveThread(); thread != null; thread = keepAliveThread()) {
			thread.interrupt();
			thread.join();
		}
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 seconds with an AssertionError; a condition already true on the first
		// pass returns without sleeping.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the tasks that background threads posted to the main looper, because
			// Robolectric runs them only when the test idles it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// The pause lets the app's own threads progress between looper runs.
			Thread.sleep(20);
		}
	}

	protected static Intent waitForStartedActivity(final Activity activity, Class<?> expected) throws InterruptedException {
		// peek leaves the intent in place, so waiting does not consume it; the get below removes
		// it, so a later check sees only newer intents.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The intent must name a component, or getComponent gives null.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The latest dialog shown that is not a progress dialog, or null. */
	protected static AlertDialog errorDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog; ProgressDialog extends AlertDialog, so it has to be left
		// out explicitly.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	protected static AlertDialog waitForErrorDialog() throws InterruptedException {
		// Also requires isShowing, so a dismissed earlier dialog keeps the wait going until a
		// newer one shows.
		waitFor(() -> errorDialog() != null && errorDialog().isShowing());
		return errorDialog();
	}

	protected void clickLogin(String email, String password) {
		// A new login activity for each call, taken through create, start and resume; the field
		// lets tests inspect the intents it starts.
		loginScreen = Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
		((EditText) loginScreen.findViewById(R.id.editTextEmail)).setText(email);
		((EditText) loginScreen.findViewById(R.id.editTextPassword)).setText(password);
		loginScreen.findViewById(R.id.btnLogin).performClick();
	}

	protected ChannelListingScreenActivity logIn(String email, String password) throws InterruptedException {
		clickLogin(email, password);
		Intent next = waitForStartedActivity(loginScreen, ChannelListingScreenActivity.class);
		// Robolectric only records started intents, so the listing screen is built here from the
		// same intent and sees whatever extras the login put in it.
		return Robolectric.buildActivity(ChannelListingScreenActivity.class, next).setup().get();
	}

	/** Clicks the row of the named channel in a list, as a tap on it would. */
	protected static ChannelDTO clickChannel(ListView list, String name) {
		for (int position = 0; position < list.getCount(); position++) {
			// Assumes the adapter holds ChannelDTO items; any other item type fails the cast.
			ChannelDTO channel = (ChannelDTO) list.getItemAtPosition(position);
			if (channel.getChannelName().equals(name)) {
				// Builds the row view from the adapter so the listener receives a real view, and
				// passes the position as the row id.
				list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
				return channel;
			}
		}
		// A name that matches no row fails the test, naming the channel.
		throw new AssertionError("no channel " + name);
	}
}
