package com.cymefen.astvsentvandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.cymefen.astvsentvandroidapp.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginScreenActivityTest extends JobTestSupport {

	@Test
	public void loginOpensChannelListingWithSubscribedChannels() throws Exception {
		clickLogin("ben@example.com", "ben-pass");
		waitForStartedActivity(loginScreen, ChannelListingScreenActivity.class);

		assertEquals(3, GlobalSettings.getUser().getUserSubscribedChannels().size());
		assertEquals("Lagos News 24", GlobalSettings.getUser().getUserSubscribedChannels().get(0).getChannelName());
	}

	@Test
	public void refusedLoginShowsServiceMessageAndStays() throws Exception {
		clickLogin("ben@example.com", "wrong");

		AlertDialog dialog = waitForErrorDialog();
		assertEquals("Error: Invalid email or password", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(loginScreen).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsConnectionError() throws Exception {
		// Stops the shared server before the click, so nothing listens on the port; the next
		// test's @Before starts a fresh one.
		stopMediaService();
		clickLogin("ben@example.com", "ben-pass");

		AlertDialog dialog = waitForErrorDialog();
		assertEquals("Error: Error in connecting to Server", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void emptyEmailSendsNoRequest() throws Exception {
		clickLogin("", "ben-pass");
		// No event marks that nothing happened, so a fixed pause then an idle gives a request, had
		// one been sent, time to produce a dialog or activity.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(errorDialog());
		assertNull(shadowOf(loginScreen).getNextStartedActivity());
	}
}
