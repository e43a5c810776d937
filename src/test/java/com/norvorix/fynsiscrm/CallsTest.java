/*
 * Covers the Calls screens against the CrmTestSupport server. It checks list rows with their
 * account, formatted date and status, search by subject, create with a picked date, time and
 * account, and edit with preselected spinners. Values are checked both on screen and, through
 * field(), on the stored record.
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
public class CallsTest extends CrmTestSupport {

	@Test
	public void listShowsCallsAndOpensDetailAndSearch() {
		String acme = record("Accounts", null, "name", "Acme");
		String call = record("Calls", acme, "name", "Call Ann", "date_start", "2026-03-05 09:05:00", "direction", "Inbound");
		record("Calls", null, "name", "Call Bob", "date_start", "2026-03-06 16:45:00", "direction", "Outbound");
		loggedIn();
		ListCalls list = open(ListCalls.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listCalls);
		assertEquals(2, rows.getAdapter().getCount());
		String first = rows(rows).get(0);
		// The list shows date_start as day-month-year, then AT, then a 12-hour clock with no
		// leading zero on the hour, so 09:05:00 becomes 9:05 AM. The status label shows the
		// direction field.
		assertTrue(first, first.contains("Call Ann") && first.contains("account=Acme")
				&& first.contains("date=05-03-2026 AT 9:05 AM") && first.contains("status=Inbound"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailCalls.class.getName(), detail.getComponent().getClassName());
		assertEquals(call, detail.getStringExtra("id"));
		search(list, R.id.searchCall, "bob");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchCalls.class.getName(), search.getComponent().getClassName());
		assertEquals("bob", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsBySubjectAndSaysWhenNoneMatch() {
		record("Calls", null, "name", "Call Ann", "date_start", "2026-03-05 09:05:00");
		String bob = record("Calls", null, "name", "Call Bob", "date_start", "2026-03-06 16:45:00");
		loggedIn();
		// bob finds only Call Bob, even though the subject is capitalised differently.
		SearchCalls search = open(SearchCalls.class, withExtra("name", "bob"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailCalls.class.getName(), detail.getComponent().getClassName());
		assertEquals(bob, detail.getStringExtra("id"));

		open(SearchCalls.class, withExtra("name", "Nobody"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createSavesTheCallWithItsPickedDateAndAccount() {
		record("Accounts", null, "name", "Acme");
		loggedIn();
		CreateCalls create = open(CreateCalls.class, new Intent());
		type(create, R.id.callSub, "Call Cy");
		type(create, R.id.callDescription, "About the anvils");
		// The call_status spinner feeds the stored direction and call_direction feeds the stored
		// status, as the detail checks below show.
		choose(create, R.id.call_status, "Outbound");
		choose(create, R.id.call_direction, "Held");
		pickDateAndTime(create, 2026, 3, 5, 14, 7);
		// The picked values show as a zero-padded year-month-day and a 24-hour time.
		assertEquals("2026-03-05", text(create, R.id.txtDate));
		assertEquals("14:07", text(create, R.id.txtTime));
		// pickAccount() fills the related account by name through the account picker.
		pickAccount(create, "Acme");
		create.findViewById(R.id.createcall).performClick();
		settle();

		ListCalls list = open(ListCalls.class, new Intent());
		settle();
		// The new call is the only call, so it sits at row 0.
		tap((ListView) list.findViewById(R.id.listCalls), 0);
		DetailCalls detail = open(DetailCalls.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("Call Cy", text(detail, R.id.name));
		assertEquals("Held", text(detail, R.id.status));
		assertEquals("Outbound", text(detail, R.id.direction));
		// 14:07 shows as 2:07 PM in the detail's 12-hour format.
		assertEquals("05-03-2026 AT 2:07 PM", text(detail, R.id.date));
		assertEquals("Acme", text(detail, R.id.relateTo));
		assertEquals("About the anvils", text(detail, R.id.desc));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditCalls.class.getName(), startedClass(detail));
	}

	@Test
	public void editPreselectsStatusAndDirectionAndSavesThem() {
		String acme = record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		String call = record("Calls", acme, "name", "Call Ann", "status", "Held", "direction", "Outbound",
				"date_start", "2026-03-05 09:05:00", "description", "First");
		loggedIn();
		DetailCalls detail = open(DetailCalls.class, withExtra("id", call));
		settle();
		detail.findViewById(R.id.editBtn).performClick();
		EditCalls edit = open(EditCalls.class, shadowOf(detail).getNextStartedActivity());
		// Idling the main looper lets posted UI work run, so the spinners hold their preselected
		// values before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Call Ann", text(edit, R.id.callSub));
		// The same swap holds in edit: the status spinner shows the stored direction and the
		// direction spinner shows the stored status.
		assertEquals("Outbound", chosen(edit, R.id.Editcall_status));
		assertEquals("Held", chosen(edit, R.id.Editcall_direction));
		type(edit, R.id.callDesc, "Second");
		choose(edit, R.id.Editcall_status, "Inbound");
		choose(edit, R.id.Editcall_direction, "Not Held");
		pickDateAndTime(edit, 2026, 3, 6, 9, 5);
		assertEquals("2026-03-06", text(edit, R.id.txtDate));
		assertEquals("09:05", text(edit, R.id.txtTime));
		// Picking Globex must replace Acme as the call's parent.
		pickAccount(edit, "Globex");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();

		// The record keeps the swapped mapping, date_start gains :00 seconds, and parent_name
		// takes the picked account's name.
		assertEquals("Second", field("Calls", call, "description"));
		assertEquals("Not Held", field("Calls", call, "status"));
		assertEquals("Inbound", field("Calls", call, "direction"));
		assertEquals("2026-03-06 09:05:00", field("Calls", call, "date_start"));
		assertEquals("Globex", field("Calls", call, "parent_name"));
	}

}
