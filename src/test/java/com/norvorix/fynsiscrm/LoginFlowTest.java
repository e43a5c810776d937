/*
 * Drives the login screen through the CrmTestSupport helpers, and each test reads where the app
 * went from the intent it started. A right login opens ProfileInfo, also on a device set up by
 * wifiOnly(). A wrong password shows a toast and restarts LoginActivity. A later start of
 * LoginActivity fills its fields from the last good login.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends CrmTestSupport {

	@Test
	public void goodLoginOpensProfileInfo() {
		Intent next = nextStarted(login(USER, PASSWORD));
		assertEquals(ProfileInfo.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void onAWifiOnlyDeviceTheLoginGoesThrough() {
		wifiOnly();
		Intent next = nextStarted(login(USER, PASSWORD));
		assertEquals(ProfileInfo.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordSaysLoginFailedAndOpensLoginAgain() {
		// A refused login does not stay on the screen: a fresh LoginActivity is started, and the
		// toast text is matched exactly, spaces included.
		Intent next = nextStarted(login(USER, "wrong"));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(" Login failed...Please enter correct username ,password and url ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextStartShowsTheKeptLogin() {
		nextStarted(login(USER, PASSWORD));
		LoginActivity again = open(LoginActivity.class, new Intent());
		assertEquals(USER, ((EditText) again.findViewById(R.id.txtUsername)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
		// The url field comes back as host and port only, with no service path added.
		assertEquals("127.0.0.1:" + port, ((EditText) again.findViewById(R.id.txtUrl)).getText().toString());
	}
}
