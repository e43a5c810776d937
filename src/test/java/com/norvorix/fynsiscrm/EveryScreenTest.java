/*
 * Runs every screen that sends a request under abnormal conditions: Wi-Fi only, server down, no
 * session objects, and sessions dropped by the server. It also checks that no screen prints the
 * session. Each test first builds the screen list with screens(), which needs the server up and a
 * login, and only then changes the device, server or session. Screen.run resets toasts, opens the
 * screen, presses its send button if it has one, and settles, so the latest toast and the started
 * intents checked afterwards belong to that screen alone. There are five screens for each of seven
 * modules plus the main and account-picker screens, 37 in all.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What every screen that talks to the CRM does when the device, the server or the session is not as usual. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest extends CrmTestSupport {

	/** A screen, what opens it, and the button that sends its request, or 0 where opening it does. */
	static class Screen {
		final Class<? extends Activity> type;
		final Intent intent;
		/**
		 * A view id, or 0 when opening the screen sends the request by itself.
		 */
		final int button;

		Screen(Class<? extends Activity> type, Intent intent, int button) {
			this.type = type;
			this.intent = intent;
			this.button = button;
		}

		/** Opens the screen, sends its request as a user does, and lets its tasks finish. */
		Activity run() {
			// Cleared so a toast from an earlier screen cannot pass this screen's check.
			ShadowToast.reset();
			Activity screen = open(type, intent);
			if (button != 0) {
				screen.findViewById(button).performClick();
			}
			settle();
			return screen;
		}
	}

	/**
	 * Logs in, makes a record of each module and opens its detail screen, which its edit screen
	 * takes the record from; answers every screen that sends a request.
	 */
	List<Screen> screens() {
		String acme = record("Accounts", null, "name", "Acme");
		String call = record("Calls", acme, "name", "Call Ann", "date_start", "2026-03-05 09:05:00");
		String broken = record("Cases", acme, "name", "Broken anvil");
		String ann = record("Contacts", acme, "first_name", "Ann", "last_name", "Lee");
		String lead = record("Leads", null, "first_name", "Bob", "last_name", "Stone");
		String meeting = record("Meetings", acme, "name", "Kick-off", "date_start", "2026-03-07 10:00:00");
		String deal = record("Opportunities", acme, "name", "Big deal");
		loggedIn();
		List<Screen> screens = new ArrayList<Screen>(Arrays.asList(new Screen(MainActivity.class, new Intent(), 0),
				new Screen(RelateAccountID.class, new Intent(), 0)));
		// Each row holds the list, search and detail screens, the seeded record's id, the create
		// screen, its create button id and the edit screen; only calls has its own create button
		// id.
		Object[][] modules = { { ListAccounts.class, SearchAccounts.class, DetailAccounts.class, acme, CreateAccount.class, R.id.btnCreate, EditAccount.class },
				{ ListCalls.class, SearchCalls.class, DetailCalls.class, call, CreateCalls.class, R.id.createcall, EditCalls.class },
				{ ListCases.class, SearchCases.class, DetailCases.class, broken, CreateCases.class, R.id.btnCreate, EditCases.class },
				{ ListContacts.class, SearchContacts.class, DetailContacts.class, ann, CreateContact.class, R.id.btnCreate, EditContact.class },
				{ ListLeads.class, SearchLeads.class, DetailLeads.class, lead, CreateLeads.class, R.id.btnCreate, EditLeads.class },
				{ ListMeetings.class, SearchMeetings.class, DetailMeetings.class, meeting, CreateMeetings.class, R.id.btnCreate, EditMeetings.class },
				{ ListOpportunities.class, SearchOpportunities.class, DetailOpportunities.class, deal, CreateOppurtunities.class, R.id.btnCreate, EditOppurtunity.class } };
		for (Object[] m : modules) {
			// The same intent opens the detail now and reruns it later.
			Intent detail = withExtra("id", (String) m[3]);
			open(screenType(m[2]), detail);
			settle();
			screens.add(new Screen(screenType(m[0]), new Intent(), 0));
			// The search screens get the query "A" in the name extra.
			screens.add(new Screen(screenType(m[1]), withExtra("name", "A"), 0));
			screens.add(new Screen(screenType(m[2]), detail, 0));
			screens.add(new Screen(screenType(m[4]), new Intent(), (Integer) m[5]));
			// Edit screens get an empty intent and send with the update button.
			screens.add(new Screen(screenType(m[6]), new Intent(), R.id.UpdateBtn));
		}
		return screens;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> screenType(Object type) {
		return (Class<? extends Activity>) type;
	}

	static boolean isSave(Screen screen) {
		// Judged by the class's simple name, so the create and edit screens of every module count.
		return screen.type.getSimpleName().startsWith("Create") || screen.type.getSimpleName().startsWith("Edit");
	}

	@Test
	public void onAWifiOnlyDeviceEveryScreenSendsItsRequest() {
		List<Screen> screens = screens();
		wifiOnly();
		for (Screen screen : screens) {
			Activity shown = screen.run();
			assertNotEquals(screen.type.getSimpleName(), "Please check Internet Connectivity...", ShadowToast.getTextOfLatestToast());
			// The session must still be accepted, so no screen may send the user back to login.
			assertFalse(screen.type.getSimpleName(), allStarted(shown).contains(LoginActivity.class.getName()));
		}
	}

	@Test
	public void withTheServerOutOfReachEveryScreenSaysSoAndShowsNothingElse() {
		List<Screen> screens = screens();
		// Stopped only after screens(), which needs the server to seed records and log in.
		server.stop();
		for (Screen screen : screens) {
			Activity shown = screen.run();
			assertEquals(screen.type.getSimpleName(), "Please check Internet Connectivity...", ShadowToast.getTextOfLatestToast());
			// Nothing may start at all, not even the login screen.
			assertEquals(screen.type.getSimpleName(), List.of(), allStarted(shown));
		}
	}

	@Test
	public void withoutTheLoginsSessionObjectsEveryScreenSendsTheUserBackToLogin() {
		List<Screen> screens = screens();
		// Cleared after the login in screens(), so the screens open as in a new process with no
		// session.
		withoutSession();
		for (Screen screen : screens) {
			Activity shown = screen.run();
			assertEquals(screen.type.getSimpleName(), "Please re-loggin into the App...", ShadowToast.getTextOfLatestToast());
			// The first started screen must be the login one; others may follow.
			assertEquals(screen.type.getSimpleName(), LoginActivity.class.getName(), allStarted(shown).get(0));
		}
	}

	@Test
	public void aSaveTheServerRefusesForALapsedSessionIsNotReportedAsDone() {
		List<Screen> screens = screens();
		// The app still holds its session but the server no longer knows it, so each save is
		// refused.
		server.dropSessions();
		for (Screen screen : screens) {
			// Only create and edit screens are checked, and the send must start the login screen
			// and nothing more.
			if (isSave(screen)) {
				Activity shown = screen.run();
				assertEquals(screen.type.getSimpleName(), "Please re-loggin into the App...", ShadowToast.getTextOfLatestToast());
				assertEquals(screen.type.getSimpleName(), List.of(LoginActivity.class.getName()), allStarted(shown));
			}
		}
	}

	@Test
	public void noScreenWritesTheSessionIdToTheLog() {
		List<Screen> screens = screens();
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// All screen output goes to a buffer until the finally block restores the old stream, even
		// if a screen throws.
		System.setOut(new PrintStream(log, true));
		try {
			for (Screen screen : screens) {
				screen.run();
			}
		} finally {
			System.setOut(out);
		}
		// The log must be non-empty so the check below has something to search; the value searched
		// for is the one LoginActivity.getVal answers after the login in screens().
		assertTrue(log.size() > 0);
		assertFalse(log.toString().contains(LoginActivity.getVal()));
	}
}
