/*
 * Two UI helpers: a modal alert with a title, a message and a single OK button, and a toast that
 * any thread can raise because the toast is handed to the activity's UI thread.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AlertDialogManager {

	/** Shows an alert with an OK button; status picks an info (true) or a warning (false) icon. */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status sets no icon, so the dialog shows only the title and the message.
		if (status != null) {
			alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		}
		// The button's listener only dismisses the dialog, so the caller gets nothing back from
		// the user's tap.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/** Shows a toast on the activity's UI thread, so that a task's background step can show one too. */
	public static void showToast(final Activity activity, final String text, final int duration) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity.getBaseContext(), text, duration).show();
			}
		});
	}
}
