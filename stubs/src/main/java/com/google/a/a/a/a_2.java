// Stand-in for the Play Games sign-in helper (obfuscated name kept): sign-in can't be reached
// here. Signing in succeeds when the device has a Google account.
package com.google.a.a.a;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.c;

public class a_2 {
	private final Activity activity;
	private final c.Client client;
	private boolean connectOnStart = true;
	private b listener;
	private boolean signedIn;

	/** clients: 1 requests the games client. */
	public a_2(Activity activity, int clients) {
		this.activity = activity;
		this.client = (clients & 1) != 0 ? new c.Client() : null;
	}

	/** Whether to sign in when started. */
	public void a(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void a(b listener) {
		this.listener = listener;
	}

	/** Start: signs in if asked to. */
	public void a(Activity activity) {
		if (connectOnStart) {
			e();
		}
	}

	/** Stop: signs out. */
	public void d() {
		signedIn = false;
	}

	/** The user's sign-in. */
	public void e() {
		signedIn = AccountManager.get(activity).getAccountsByType("com.google").length > 0;
		if (signedIn) {
			listener.b();
		} else {
			listener.a();
		}
	}

	public boolean c() {
		return signedIn;
	}

	public c.Client b() {
		return client;
	}

	/** The activity result: this stand-in starts no sign-in screens, so there is none to take. */
	public void a(int requestCode, int responseCode, Intent intent) {
	}
}
