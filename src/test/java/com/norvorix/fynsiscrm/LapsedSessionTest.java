/*
 * Logs in, then has the server forget every session so the app holds one the server no longer
 * accepts, and opens each list screen in turn. Toasts are reset for each screen, and each screen's
 * first started intent must be the login screen.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reply without entry_list, as when the CRM server restarted, sends each list screen back to login. */
@RunWith(RobolectricTestRunner.class)
public class LapsedSessionTest extends CrmTestSupport {

	@Test
	public void everyListScreenSendsTheUserBackToLogin() {
		loggedIn();
		server.dropSessions();
		Class<?>[] screens = { ListContacts.class, ListAccounts.class, ListOpportunities.class, ListLeads.class,
				ListCases.class, ListCalls.class, ListMeetings.class };
		for (Class<?> screen : screens) {
			ShadowToast.reset();
			// Each list asks for records on opening, so settle alone is enough to get the refused
			// reply.
			Activity list = open(screen.asSubclass(Activity.class), new Intent());
			settle();
			assertEquals(screen.getSimpleName(), "Please re-loggin into the App...", ShadowToast.getTextOfLatestToast());
			assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), startedClass(list));
		}
	}
}
