/*
 * Builds the one-button alert dialogs that the screens show for server errors; callers call show
 * on what it returns.
 */
package com.cymefen.astvsentvandroidapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {

	/**
	 * Builds, without showing it, a dialog with one button. A null listener just closes it.
	 */
	public static AlertDialog errorDialogOneButton(String title, String message, String btn1Text,
			DialogInterface.OnClickListener btn1Listener, Context context) {
		// The builder leaves the dialog cancelable, so the back key closes it as well.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(btn1Text, btn1Listener)
				.create();
	}
}
