/*
 * Exercises the Accounts screens against the test CRM server from CrmTestSupport: the list,
 * search, the detail with its related lists, create, edit and the lapsed-session path. record()
 * adds a server record with an optional parent account and returns the id that the screens are
 * expected to pass on. settle() lets the pending background work run before the views are read.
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
public class AccountsTest extends CrmTestSupport {

	@Test
	public void listShowsNamesAndOpensDetailAndSearch() {
		String acme = record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		loggedIn();
		ListAccounts list = open(ListAccounts.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listacc);
		assertEquals(2, rows.getAdapter().getCount());
		// Row maps print as key=value text, and the list keys the shown name as person with a
		// leading newline, which gives the expected fragment.
		assertTrue(rows(rows).get(0).contains("person=\nAcme"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailAccounts.class.getName(), detail.getComponent().getClassName());
		assertEquals(acme, detail.getStringExtra("id"));
		// search() types into the list's search box. The list must then open SearchAccounts with
		// the typed text as the name extra.
		search(list, R.id.searchAcc, "glo");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchAccounts.class.getName(), search.getComponent().getClassName());
		assertEquals("glo", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsByNameAndSaysWhenNoneMatch() {
		record("Accounts", null, "name", "Acme");
		String globex = record("Accounts", null, "name", "Globex Corp");
		loggedIn();
		// bex matches only Globex Corp, so exactly one row shows, which proves the match works on
		// part of the name.
		SearchAccounts search = open(SearchAccounts.class, withExtra("name", "bex"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailAccounts.class.getName(), detail.getComponent().getClassName());
		assertEquals(globex, detail.getStringExtra("id"));

		// A second search that matches nothing must end in the No Records Found toast.
		open(SearchAccounts.class, withExtra("name", "Initech"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheAccountAndEachSectionItsOwnRecords() {
		String acme = record("Accounts", null, "name", "Acme", "phone_office", "555-0100", "website", "acme.test",
				"email1", "info@acme.test", "description", "Anvils", "shipping_address_street", "1 Main St",
				"shipping_address_city", "Springfield", "shipping_address_postalcode", "12345",
				"shipping_address_state", "IL", "shipping_address_country", "USA");
		String ann = record("Contacts", acme, "first_name", "Ann", "last_name", "Lee");
		String deal = record("Opportunities", acme, "name", "Big deal");
		String call = record("Calls", acme, "name", "Call Ann");
		String meeting = record("Meetings", acme, "name", "Kick-off");
		String broken = record("Cases", acme, "name", "Broken anvil");
		// This contact has no parent account and must not appear, which is why each section below
		// expects exactly one row.
		record("Contacts", null, "first_name", "Bob", "last_name", "Other");
		loggedIn();
		DetailAccounts detail = open(DetailAccounts.class, withExtra("id", acme));
		settle();
		assertEquals("Acme", text(detail, R.id.name));
		assertEquals("555-0100", text(detail, R.id.phone));
		assertEquals("acme.test", text(detail, R.id.website));
		assertEquals("info@acme.test", text(detail, R.id.email));
		// The shipping street, city, postal code, state and country are joined with single spaces
		// into one address line.
		assertEquals("1 Main St Springfield 12345 IL USA", text(detail, R.id.addr));
		assertEquals("Anvils", text(detail, R.id.desc));

		// Each row holds the list's view id, the fullName text its one row must show, the detail
		// screen a tap opens, and the id that tap must pass.
		Object[][] sections = { { R.id.myContactslist, "Ann Lee", DetailContacts.class, ann },
				{ R.id.myOpplist, "Big deal", DetailOpportunities.class, deal },
				{ R.id.myCallist, "Call Ann", DetailCalls.class, call },
				{ R.id.myMeetList, "Kick-off", DetailMeetings.class, meeting },
				{ R.id.myCaselist, "Broken anvil", DetailCases.class, broken } };
		for (Object[] section : sections) {
			ListView rows = (ListView) detail.findViewById((Integer) section[0]);
			assertEquals(1, rows.getAdapter().getCount());
			assertTrue(rows(rows).get(0), rows(rows).get(0).contains("fullName=" + section[1]));
			tap(rows, 0);
			Intent opened = shadowOf(detail).getNextStartedActivity();
			assertEquals(((Class<?>) section[2]).getName(), opened.getComponent().getClassName());
			assertEquals(section[3], opened.getStringExtra("id"));
		}
	}

	@Test
	public void createSavesTheAccount() {
		loggedIn();
		CreateAccount create = open(CreateAccount.class, new Intent());
		type(create, R.id.acc_name, "Initech");
		type(create, R.id.acc_phone, "555-0199");
		type(create, R.id.acc_website, "initech.test");
		type(create, R.id.acc_email, "hi@initech.test");
		type(create, R.id.acc_desc, "Software");
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		assertEquals(MainActivity.class.getName(), startedClass(create));

		// Initech is the only account, so it sits at row 0. The row map's id then opens its detail
		// to check the saved phone and description.
		ListAccounts list = open(ListAccounts.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listacc);
		assertTrue(rows(rows).get(0).contains("person=\nInitech"));
		DetailAccounts detail = open(DetailAccounts.class, withExtra("id", (String) ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("id")));
		settle();
		assertEquals("555-0199", text(detail, R.id.phone));
		assertEquals("Software", text(detail, R.id.desc));
	}

	@Test
	public void editSavesTheChangesAndOpensTheList() {
		String acme = record("Accounts", null, "name", "Acme", "phone_office", "555-0100", "email1", "info@acme.test");
		loggedIn();
		DetailAccounts detail = open(DetailAccounts.class, withExtra("id", acme));
		settle();
		// The edit button's intent is replayed into a built EditAccount, which must arrive
		// prefilled from the detail.
		detail.findViewById(R.id.editBtn).performClick();
		EditAccount edit = open(EditAccount.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("Acme", text(edit, R.id.name));
		assertEquals("555-0100", text(edit, R.id.phone));
		type(edit, R.id.name, "Acme Anvils");
		type(edit, R.id.phone, "555-0111");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		// Saving an edit opens the account list, while saving a new account opens the main screen.
		assertEquals(ListAccounts.class.getName(), startedClass(edit));

		ListAccounts list = open(ListAccounts.class, new Intent());
		settle();
		assertTrue(rows((ListView) list.findViewById(R.id.listacc)).get(0).contains("person=\nAcme Anvils"));
		assertEquals("555-0111", field("Accounts", acme, "phone_office"));
		// email1 was not edited, so it must survive the update unchanged.
		assertEquals("info@acme.test", field("Accounts", acme, "email1"));
	}

	@Test
	public void anEditedAddressIsSavedAsTheStreet() {
		String acme = record("Accounts", null, "name", "Acme", "shipping_address_street", "1 Main St",
				"shipping_address_city", "Springfield");
		loggedIn();
		open(DetailAccounts.class, withExtra("id", acme));
		settle();
		// EditAccount is opened with an empty intent yet still shows the address. Its fields
		// therefore come from what the opened detail left behind, not from extras.
		EditAccount edit = open(EditAccount.class, new Intent());
		// The edit box shows the street and the city run together. Saving puts the whole text into
		// the street and leaves the city empty.
		assertEquals("1 Main StSpringfield", text(edit, R.id.addr));
		type(edit, R.id.addr, "2 Side St, Shelbyville");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		assertEquals("2 Side St, Shelbyville", field("Accounts", acme, "shipping_address_street"));
		assertEquals("", field("Accounts", acme, "shipping_address_city"));
	}

	@Test
	public void aLapsedSessionSendsTheDetailBackToLogin() {
		String acme = record("Accounts", null, "name", "Acme");
		loggedIn();
		// dropSessions() makes the server forget the session. The detail's next request then gets
		// a reply it answers with the re-login toast and the login screen.
		server.dropSessions();
		DetailAccounts detail = open(DetailAccounts.class, withExtra("id", acme));
		settle();
		assertEquals("Please re-loggin into the App...", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), startedClass(detail));
	}
}
