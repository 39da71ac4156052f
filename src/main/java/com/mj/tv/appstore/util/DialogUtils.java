/*
 * Small UI helpers: a long toast raised 300 px above the bottom edge, and an indeterminate
 * progress dialog returned unshown, so the caller must show and dismiss it.
 */
package com.mj.tv.appstore.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DialogUtils {

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 300);
		toast.show();
	}

	public static Dialog createProgressDialog(Context context, String msg, boolean cancelable) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);

		return dialog;
	}
}
