/*
 * Exercises the contact screens end to end under Robolectric. Each test seeds records in the
 * in-process CrmServer through the REST helpers, logs in so the app holds a session, then opens
 * one screen and settles its background tasks before checking views or the intents it starts. The
 * list, search and detail checks read what the server returned. The create and edit checks write
 * through the app, then read back through a fresh list screen or from the server itself. Each
 * getNextStartedActivity or startedClass call consumes one queued intent, so the clicks and checks
 * must stay in the order shown.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends CrmTestSupport {

	@Test
	public void listShowsFullNamesAndOpensDetailAndSearch() {
		String ann = record("Contacts", null, "first_name", "Ann", "last_name", "Lee");
		record("Contacts", null, "first_name", "Bob", "last_name", "Stone");
		loggedIn();
		ListContacts list = open(ListContacts.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.mylist);
		assertEquals(2, rows.getAdapter().getCount());
		// Rows are the adapter items' string forms, with the full name after a newline under the
		// person key; row 0 is expected to be the first contact seeded.
		assertTrue(rows(rows).get(0).contains("person=\nAnn Lee"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailContacts.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped record's id as the "id" extra, the same id that
		// record answered when seeding.
		assertEquals(ann, detail.getStringExtra("id"));
		search(list, R.id.searchView1, "Lee");
		// The row tap's intent was consumed above, so the next queued intent is the one the search
		// box started.
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchContacts.class.getName(), search.getComponent().getClassName());
		assertEquals("Lee", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsByLastNameQuoteIncludedAndSaysWhenNoneMatch() {
		String ann = record("Contacts", null, "first_name", "Ann", "last_name", "O'Hara");
		record("Contacts", null, "first_name", "Bob", "last_name", "Stone");
		loggedIn();
		// A lowercase query holding an apostrophe must still match the mixed-case last name, so
		// the quote has to reach the server intact and the match must ignore case.
		SearchContacts search = open(SearchContacts.class, withExtra("name", "o'h"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(rows(rows).get(0).contains("Ann O'Hara"));
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailContacts.class.getName(), detail.getComponent().getClassName());
		assertEquals(ann, detail.getStringExtra("id"));

		// A query that no last name contains leaves the list empty and shows the toast instead.
		open(SearchContacts.class, withExtra("name", "Nobody"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheContactAndOpensEditAndCreate() {
		// The account is made first so the contact can be linked to it; the detail's related-to
		// view shows the account's name through that link.
		String acme = record("Accounts", null, "name", "Acme");
		String ann = record("Contacts", acme, "first_name", "Ann", "last_name", "Lee", "phone_mobile", "555-1234",
				"email1", "ann@acme.test", "description", "Buyer");
		loggedIn();
		DetailContacts detail = open(DetailContacts.class, withExtra("id", ann));
		settle();
		assertEquals("Ann", text(detail, R.id.fname));
		assertEquals("Lee", text(detail, R.id.lname));
		assertEquals("Acme", text(detail, R.id.meet_relateTo));
		assertEquals("555-1234", text(detail, R.id.phone));
		assertEquals("ann@acme.test", text(detail, R.id.email));
		assertEquals("Buyer", text(detail, R.id.desc));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditContact.class.getName(), startedClass(detail));
		// createContact is reached as a field of DetailContacts; each startedClass call takes the
		// next intent, so the edit screen's intent must be consumed before the create screen's.
		detail.createContact.performClick();
		assertEquals(CreateContact.class.getName(), startedClass(detail));
	}

	@Test
	public void createSavesTheContactLinkedToThePickedAccount() {
		record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		loggedIn();
		CreateContact create = open(CreateContact.class, new Intent());
		type(create, R.id.fname, "Cy");
		type(create, R.id.lname, "Young");
		type(create, R.id.phone, "555-0001");
		type(create, R.id.email, "cy@globex.test");
		type(create, R.id.desc, "New lead");
		// pickAccount goes through RelateAccountID and hands its result back, which fills the
		// account name view checked next.
		pickAccount(create, "Globex");
		assertEquals("Globex", text(create, R.id.acc_name));
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		// A successful save leads to MainActivity, not back to the list.
		assertEquals(MainActivity.class.getName(), startedClass(create));

		ListContacts list = open(ListContacts.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.mylist);
		// No other contact exists, so row 0 is the one just saved.
		assertTrue(rows(rows).get(0).contains("person=\nCy Young"));
		tap(rows, 0);
		DetailContacts detail = open(DetailContacts.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("Globex", text(detail, R.id.meet_relateTo));
		assertEquals("555-0001", text(detail, R.id.phone));
	}

	@Test
	public void editSavesTheChangesAndTheNewAccount() {
		String acme = record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		String ann = record("Contacts", acme, "first_name", "Ann", "last_name", "Lee", "email1", "ann@acme.test");
		loggedIn();
		DetailContacts detail = open(DetailContacts.class, withExtra("id", ann));
		settle();
		detail.findViewById(R.id.editBtn).performClick();
		// The edit screen is opened with the exact intent the detail's edit button started, so it
		// gets whatever the detail put there.
		EditContact edit = open(EditContact.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("Ann", text(edit, R.id.fname));
		assertEquals("Acme", text(edit, R.id.eAccName));
		type(edit, R.id.lname, "Lee-Smith");
		pickAccount(edit, "Globex");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		assertEquals(ListContacts.class.getName(), startedClass(edit));

		ListContacts list = open(ListContacts.class, new Intent());
		settle();
		assertTrue(rows((ListView) list.findViewById(R.id.mylist)).get(0).contains("person=\nAnn Lee-Smith"));
		// Read straight from the server: the newly picked account's name is on the contact, and
		// the email the form never touched is kept.
		assertEquals("Globex", field("Contacts", ann, "account_name"));
		assertEquals("ann@acme.test", field("Contacts", ann, "email1"));
	}

}
