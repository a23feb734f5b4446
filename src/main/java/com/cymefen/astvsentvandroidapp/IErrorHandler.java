/*
 * Error callback for server failures: the implementer closes any progress dialog and shows a
 * one-button dialog built in the given context.
 */
package com.cymefen.astvsentvandroidapp;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Implemented by the screens and views that MessagesHandlerManager reports a server error to.
 */
public interface IErrorHandler {

	public void showErrorDialog(String title, String message, String btn1Text,
			DialogInterface.OnClickListener listener, Context context);

	public void successMessage(String message);
}
