/*
 * Reads the email and password from the form and hands them, with the device's Android ID and a
 * progress dialog, to UserLoginManager on a new thread. The manager answers through the
 * MessagesHandlerManager made in onCreate and through this screen's callbacks, which close the
 * dialog and show any error.
 */
package com.cymefen.astvsentvandroidapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cymefen.astvsentvandroidapp.manager.MessagesHandlerManager;
import com.cymefen.astvsentvandroidapp.manager.UserLoginManager;
import com.cymefen.astvsentvandroidapp.util.Dialogs;

/**
 * The launcher. It logs the user in through UserLoginManager on a background thread, which opens
 * the channel listing or reports the server's error back through the handler.
 */
public class UserLoginScreenActivity extends Activity implements IErrorHandler, IAsyncCommandHandler {

	private static String tagAppClass = "UserLoginScreenActivity";
	private MessagesHandlerManager handler;
	private EditText editTextEmail;
	private EditText editTextPassword;
	/**
	 * The dialog of the login in progress, or null once it is closed.
	 */
	protected ProgressDialog initializingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tagAppClass, "onCreate():: Called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_screen);

		handler = new MessagesHandlerManager(this);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
	}

	public void onBtnLoginClicked(View view) {
		// ANDROID_ID identifies this device to the login along with the credentials.
		String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Cancelable, since UserLoginManager sends nothing and closes nothing for an empty email.
		initializingDialog = ProgressDialog.show(this, "Logging In", "Attempting to Login...", true, true);
		// The fields are read here on the UI thread, so the thread only gets plain strings.
		new Thread(new UserLoginManager(this, handler,
				editTextEmail.getText().toString(),
				editTextPassword.getText().toString(),
				udid, initializingDialog)).start();
	}

	public void showErrorDialog(String title, String message, String btn1Text,
			DialogInterface.OnClickListener listener, Context context) {
		Log.i("UserLoginScreenActivity::showErrorDialog()", " showing Error Dialog");
		// The progress dialog is closed first so the error shows on its own.
		dismissDialog();
		Dialogs.errorDialogOneButton(title, message, btn1Text, listener, context).show();
	}

	public void successMessage(String message) {
		Log.i(tagAppClass, "successMessage():: Called with message " + message);
	}

	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	/**
	 * Only closes the dialog: this screen stays open beneath the channel listing, so finishing
	 * that screen at logout brings the user back here.
	 */
	public void activityCleanup() {
		dismissDialog();
	}
}
