/*
 * Tests the meeting screens against records made on the server: the list and its search button,
 * the search screen with a quote in the text, creating a meeting with a picked date, time and
 * account, and editing one. A save is checked on the screens that load the record afterwards, and
 * after an edit also through field().
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest extends CrmTestSupport {

	@Test
	public void listShowsMeetingsAndOpensDetailAndSearch() {
		String acme = record("Accounts", null, "name", "Acme");
		String kickoff = record("Meetings", acme, "name", "Kick-off", "date_start", "2026-03-07 10:00:00", "status", "Held");
		record("Meetings", null, "name", "Review", "date_start", "2026-03-08 11:00:00", "status", "Planned");
		loggedIn();
		ListMeetings list = open(ListMeetings.class, new Intent());
		// settle() follows each screen that loads from the server, before its rows or fields are
		// read.
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listMeetings);
		assertEquals(2, rows.getAdapter().getCount());
		String first = rows(rows).get(0);
		// Unlike in the home list, status= here comes from the record's status field.
		assertTrue(first, first.contains("Kick-off") && first.contains("account=Acme") && first.contains("2026")
				&& first.contains("status=Held"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailMeetings.class.getName(), detail.getComponent().getClassName());
		assertEquals(kickoff, detail.getStringExtra("id"));
		// The search button only starts SearchMeetings with the typed text as the "name" extra;
		// the search itself runs on that screen.
		search(list, R.id.searchMeeting, "rev");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchMeetings.class.getName(), search.getComponent().getClassName());
		assertEquals("rev", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsBySubjectQuoteIncludedAndSaysWhenNoneMatch() {
		String visit = record("Meetings", null, "name", "Visit O'Brien", "date_start", "2026-03-07 10:00:00");
		record("Meetings", null, "name", "Review", "date_start", "2026-03-08 11:00:00");
		loggedIn();
		// The lowercase "o'b" has to match "Visit O'Brien". The match ignores case, and the quote
		// has to be escaped in the query, because a lone quote inside the quoted text would end
		// it.
		SearchMeetings search = open(SearchMeetings.class, withExtra("name", "o'b"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailMeetings.class.getName(), detail.getComponent().getClassName());
		assertEquals(visit, detail.getStringExtra("id"));

		open(SearchMeetings.class, withExtra("name", "Nothing"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createSavesTheMeetingWithItsPickedDateAndAccount() {
		record("Accounts", null, "name", "Acme");
		loggedIn();
		CreateMeetings create = open(CreateMeetings.class, new Intent());
		type(create, R.id.meetSub, "Planning");
		type(create, R.id.meetDescription, "Next quarter");
		choose(create, R.id.meet_direction, "Held");
		// The picked 2026, 4, 9 shows as 2026-04-09 and 8, 30 as 08:30, both zero-padded.
		pickDateAndTime(create, 2026, 4, 9, 8, 30);
		assertEquals("2026-04-09", text(create, R.id.txtDate));
		assertEquals("08:30", text(create, R.id.txtTime));
		pickAccount(create, "Acme");
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		// A saved create goes to MainActivity, not back to the meetings list.
		assertEquals(MainActivity.class.getName(), startedClass(create));

		ListMeetings list = open(ListMeetings.class, new Intent());
		settle();
		tap((ListView) list.findViewById(R.id.listMeetings), 0);
		DetailMeetings detail = open(DetailMeetings.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("Planning", text(detail, R.id.meet_subject));
		// The meet_direction spinner sets what the detail shows here and, as the edit test shows,
		// the stored status field.
		assertEquals("Held", text(detail, R.id.meet_direction));
		// The picked 2026-04-09 08:30 shows day first with a 12-hour clock: 09-04-2026 AT 8:30 AM.
		assertEquals("09-04-2026 AT 8:30 AM", text(detail, R.id.meet_date));
		assertEquals("Acme", text(detail, R.id.meet_relateTo));
		assertEquals("Next quarter", text(detail, R.id.meet_desc));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditMeetings.class.getName(), startedClass(detail));
	}

	@Test
	public void editPreselectsTheStatusAndSavesTheChangesAndTheNewAccount() {
		String acme = record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		String meeting = record("Meetings", acme, "name", "Kick-off", "status", "Held", "date_start", "2026-03-07 10:00:00");
		loggedIn();
		DetailMeetings detail = open(DetailMeetings.class, withExtra("id", meeting));
		settle();
		detail.findViewById(R.id.editBtn).performClick();
		EditMeetings edit = open(EditMeetings.class, shadowOf(detail).getNextStartedActivity());
		// Idling the main looper lets the edit screen fill its fields before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Kick-off", text(edit, R.id.meet_Sub));
		// The status spinner starts on the record's stored status, Held.
		assertEquals("Held", chosen(edit, R.id.meet_direction));
		type(edit, R.id.meet_Sub, "Kick-off call");
		choose(edit, R.id.meet_direction, "Not Held");
		pickDateAndTime(edit, 2026, 3, 8, 9, 5);
		assertEquals("2026-03-08", text(edit, R.id.txtDateM));
		assertEquals("09:05", text(edit, R.id.txtTimeM));
		pickAccount(edit, "Globex");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		// the update opens the home screen, whose meetings list shows the change
		MainActivity home = open(MainActivity.class, shadowOf(edit).getNextStartedActivity());
		settle();
		assertTrue(rows(home.meetingsListView).get(0).contains("Kick-off call"));
		assertEquals("Not Held", field("Meetings", meeting, "status"));
		// The picked 9:05 on 2026-03-08 is stored as 2026-03-08 09:05:00, with the seconds added.
		assertEquals("2026-03-08 09:05:00", field("Meetings", meeting, "date_start"));
		// The new account is checked by name through parent_name, the field meetings use for their
		// account.
		assertEquals("Globex", field("Meetings", meeting, "parent_name"));
	}

}
