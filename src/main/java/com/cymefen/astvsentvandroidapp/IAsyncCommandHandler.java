/*
 * Callbacks through which a background manager reports success, closes its progress dialog and
 * ends the screen.
 */
package com.cymefen.astvsentvandroidapp;

/**
 * Implemented by the screens and views that a background manager hands its result back to.
 */
public interface IAsyncCommandHandler {

	public void successMessage(String message);

	public void dismissDialog();

	public void activityCleanup();
}
