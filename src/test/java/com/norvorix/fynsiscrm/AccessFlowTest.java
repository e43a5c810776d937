/*
 * Drives the step between login and the main screen: ProfileInfo's submit button, the access check
 * it opens, and the licence screen. Each test starts from loggedIn() and checks either the latest
 * toast text or the next activity started.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessFlowTest extends CrmTestSupport {

	@Test
	public void profileWithoutEmailAsksForIt() {
		ProfileInfo profile = loggedIn();
		profile.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please Enter Email ID", ShadowToast.getTextOfLatestToast());
		// A null next activity shows that the empty email stopped the flow before MUAccessManager.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void profileWithEmailOpensTheAccessCheck() {
		ProfileInfo profile = loggedIn();
		type(profile, R.id.Email, "demo@example.com");
		profile.findViewById(R.id.btnSubmit).performClick();
		assertEquals(MUAccessManager.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accessCheckRefusesWithItsServerOutOfReach() {
		ProfileInfo profile = loggedIn();
		type(profile, R.id.Email, "demo@example.com");
		profile.findViewById(R.id.btnSubmit).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the device id are set before the check activity is built, so they are
		// in place while it starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		MUAccessManager check = open(MUAccessManager.class, shadowOf(profile).getNextStartedActivity());
		// settle() lets the check's pending work finish. No started activity means the check did
		// not let the user through.
		settle();
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void acceptingTheEulaOpensMainActivity() {
		loggedIn();
		// The licence screen needs no extras, so an empty intent is enough.
		Eula eula = open(Eula.class, new Intent());
		eula.findViewById(R.id.btnAccept).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
	}
}
