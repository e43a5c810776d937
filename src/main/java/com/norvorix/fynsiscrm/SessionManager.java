/*
 * Stores the login name, password and CRM url in one private preferences file, along with a flag
 * that marks a session as present. The editor is made once in the constructor and reused by every
 * write, and commit() writes synchronously.
 */
package com.norvorix.fynsiscrm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

/**
 * Keeps the login (user name, password and CRM url) in SharedPreferences, so that LoginActivity
 * can fill its fields with it on the next start.
 */
public class SessionManager {

	private static final String PREF_NAME = "FynsisCrmLogin";
	private static final String IS_LOGIN = "IsLoggedIn";

	public static final String KEY_NAME = "userName";
	public static final String KEY_PASSWORD = "passWord";
	public static final String KEY_URL = "url";

	SharedPreferences pref;
	Editor editor;
	Context _context;

	public SessionManager(Context context) {
		_context = context;
		pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void createLoginSession(String name, String password, String url) {
		// IS_LOGIN is set only here, so isLoggedIn() is true only after this method has run and
		// before logoutUser() clears it.
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_PASSWORD, password);
		editor.putString(KEY_URL, url);
		editor.commit();
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// A key that was never stored comes back as a null value, not as a missing map entry.
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
		user.put(KEY_URL, pref.getString(KEY_URL, null));
		return user;
	}

	/** Clears the kept login and opens the login screen. */
	public void logoutUser() {
		// clear() also drops IS_LOGIN, so isLoggedIn() turns false.
		editor.clear();
		editor.commit();

		Intent i = new Intent(_context, LoginActivity.class);
		// NEW_TASK lets a context that is not an activity start the screen. CLEAR_TOP removes the
		// activities above an existing login screen in its task.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(i);
	}
}
