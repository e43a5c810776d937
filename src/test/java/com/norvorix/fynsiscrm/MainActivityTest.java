/*
 * Tests the home screen. It covers the calls and meetings lists built from server records, the
 * left drawer of list screens and the right drawer of create screens with their icons, the logout
 * menu item, and the return to login once the server no longer knows the session. Records are made
 * with record() before home() opens the screen, and each tap is checked through the intent read
 * from the activity's shadow.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CrmTestSupport {

	@Test
	public void homeListsShowTheCallsAndMeetingsAndOpenTheirDetails() {
		// record() answers the new record's id. Passing acme as the second argument links the call
		// and the meeting to that account, which their rows show as account=Acme.
		String acme = record("Accounts", null, "name", "Acme");
		// The date "2026-3-5 14:30:00", with month and day not padded, must still show as
		// 05-03-2026 AT 2:30 PM: day-month-year with a 12-hour clock.
		String call = record("Calls", acme, "name", "Call Bob", "date_start", "2026-3-5 14:30:00", "direction", "Outbound");
		record("Calls", null, "name", "Call Eve", "date_start", "2026-03-06 09:05:00", "direction", "Inbound");
		String meeting = record("Meetings", acme, "name", "Kick-off", "date_start", "2026-03-07 10:00:00", "direction", "Inbound");
		record("Meetings", null, "name", "Review", "date_start", "2026-03-08 11:00:00", "direction", "Outbound");

		MainActivity main = home();
		List<String> calls = rows(main.callsListView);
		assertEquals(2, calls.size());
		// In call rows, status= shows the direction field, and the first row is the first call
		// made.
		assertTrue(calls.get(0), calls.get(0).contains("person=Call Bob") && calls.get(0).contains("account=Acme")
				&& calls.get(0).contains("date=05-03-2026 AT 2:30 PM") && calls.get(0).contains("status=Outbound"));
		List<String> meetings = rows(main.meetingsListView);
		assertEquals(2, meetings.size());
		// Meeting rows put a line break before the name, and here too status= shows the direction,
		// because these records have no status field.
		assertTrue(meetings.get(0), meetings.get(0).contains("person=\nKick-off") && meetings.get(0).contains("account=Acme")
				&& meetings.get(0).contains("status=Inbound"));

		// Tapping a row starts the matching detail screen, with the record id as the "id" extra.
		tap(main.callsListView, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailCalls.class.getName(), detail.getComponent().getClassName());
		assertEquals(call, detail.getStringExtra("id"));
		tap(main.meetingsListView, 0);
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailMeetings.class.getName(), detail.getComponent().getClassName());
		assertEquals(meeting, detail.getStringExtra("id"));
	}

	@Test
	public void drawersOpenTheListAndCreateScreensWithTheirOwnIcons() {
		MainActivity main = home();
		main.imgLeftMenu.performClick();
		slide(main);
		assertTrue(MainActivity.mDrawerlayout.isDrawerOpen(main.mDrawerList_Left));
		main.imgRightMenu.performClick();
		slide(main);
		assertTrue(MainActivity.mDrawerlayout.isDrawerOpen(main.mDrawerList_Right));

		Class<?>[] lists = { ListContacts.class, ListAccounts.class, ListOpportunities.class, ListLeads.class,
				ListCases.class, ListCalls.class, ListMeetings.class };
		Class<?>[] creates = { CreateContact.class, CreateAccount.class, CreateOppurtunities.class, CreateLeads.class,
				CreateCases.class, CreateCalls.class, CreateMeetings.class };
		int[] listIcons = { R.drawable.ic_list_contacts, R.drawable.ic_list_accounts, R.drawable.ic_list_opportunities,
				R.drawable.ic_list_leads, R.drawable.ic_list_cases, R.drawable.ic_list_calls, R.drawable.ic_list_meetings };
		int[] createIcons = { R.drawable.ic_create_contacts, R.drawable.ic_create_accounts, R.drawable.ic_create_opportunities,
				R.drawable.ic_create_leads, R.drawable.ic_create_cases, R.drawable.ic_create_calls, R.drawable.ic_create_meetings };
		// Row i of the left drawer must open lists[i] and show listIcons[i], and the same row of
		// the right drawer must open creates[i] with createIcons[i], so the four arrays have to
		// keep one order.
		for (int i = 0; i < 7; i++) {
			checkRow(main, main.mDrawerList_Left, i, lists[i], listIcons[i]);
			checkRow(main, MainActivity.mDrawerList_Right, i, creates[i], createIcons[i]);
		}
	}

	/** Lets a drawer's slide run to its end: it moves as the screen is drawn. */
	private static void slide(MainActivity main) {
		View screen = main.getWindow().getDecorView();
		for (int frame = 0; frame < 3; frame++) {
			// Three rounds of 500 ms idling, each followed by a full draw, give the drawer 1.5 s
			// to finish its slide.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private static void checkRow(MainActivity main, ListView drawer, int row, Class<?> opens, int icon) {
		ImageView image = (ImageView) drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.imgView);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		// a row scrolled back into view reuses another row's view, and shows this row's item all the same
		View recycled = drawer.getAdapter().getView(row, drawer.getAdapter().getView((row + 1) % 7, null, drawer), drawer);
		assertEquals(drawer.getAdapter().getItem(row), ((TextView) recycled.findViewById(R.id.txtData)).getText().toString());
		assertEquals(icon, shadowOf(((ImageView) recycled.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
		tap(drawer, row);
		assertEquals(opens.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheKeptLoginAndOpensLogin() {
		MainActivity main = home();
		// The menu item with id action_search is the one that logs out. The login screen is
		// started from the application context, so its intent is read from the application's
		// shadow.
		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = open(LoginActivity.class, next);
		// Opening that intent shows empty username and url fields, so the kept login was cleared.
		assertEquals("", ((EditText) login.findViewById(R.id.txtUsername)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.txtUrl)).getText().toString());
	}

	@Test
	public void aLapsedSessionSendsTheUserBackToLogin() {
		loggedIn();
		// dropSessions() empties the server's session set, so the session kept from loggedIn() is
		// refused on the next request.
		server.dropSessions();
		MainActivity main = open(MainActivity.class, new Intent());
		settle();
		assertEquals("Please re-loggin into the App...", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
