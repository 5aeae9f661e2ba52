/*
 * Shows a license text once per app version code and records acceptance in the default shared
 * preferences. The key contains versionCode, so an update with a new code asks again even when an
 * older version was accepted. Accepting stores true; rejecting finishes the activity and stores
 * nothing, so the next launch asks again.
 */
package com.talvenix.android.shapetopia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EulaDialog {

	Activity activity;

	public EulaDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {

		PackageInfo versionInfo = null;
		try {
			versionInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info there is no version key, so the dialog is skipped.
			return;
		}

		final String eulaKey = "eula_" + versionInfo.versionCode;

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);

		if (!hasBeenShown) {
			String title = activity.getString(R.string.app_name) + " V" + versionInfo.versionName;

			StringBuffer message = new StringBuffer();
			try {
				// A read error leaves the message empty or partly filled, but the dialog still
				// shows.
				InputStream is = activity.getAssets().open("eula/eula.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					message.append(line).append('\n');
				}
				is.close();
			} catch (IOException ex) {
				// ignore
			}

			// The dialog is cancelable by default, so back dismisses it without saving and it
			// appears again next time.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message.toString())
					.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK button pressed: save it in preferences
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean(eulaKey, true);
							// commit writes synchronously, so the flag is stored before the dialog
							// closes.
							editor.commit();
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.eula_reject, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
			builder.create().show();
		}
	}

}
