/*
 * Checks that pressing the login button with the username, password and url fields left empty
 * raises an alert dialog instead of going on; this class does not extend CrmTestSupport and starts
 * no server.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginWithEmptyFieldsShowsTheFailedAlert() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.btnLogin).performClick();

		// The shadow hands back the last dialog shown, so the assertions read the one this click
		// raised.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login failed..", org.robolectric.Shadows.shadowOf(alert).getTitle().toString());
		assertEquals("Please enter username ,password and url",
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}
}
