/*
 * Exercises the lead screens against the in-process CrmServer as the contact tests do: records are
 * seeded through the REST helpers, the app logs in, and each screen is opened and settled before
 * its views and started intents are checked. Lead views use their own ids, such as listLead and
 * searchLead. The edit screen's name fields are Fname and Lname, not the create screen's fname and
 * lname. Creating a lead leads to MainActivity, while saving an edit leads to ListLeads.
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
public class LeadsTest extends CrmTestSupport {

	@Test
	public void listShowsNamesAndOpensDetailAndSearch() {
		String ann = record("Leads", null, "first_name", "Ann", "last_name", "Lee");
		record("Leads", null, "first_name", "Bob", "last_name", "Stone");
		loggedIn();
		ListLeads list = open(ListLeads.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listLead);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(rows(rows).get(0).contains("Ann Lee"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailLeads.class.getName(), detail.getComponent().getClassName());
		assertEquals(ann, detail.getStringExtra("id"));
		// A lowercase partial query is passed on as typed; the search screen does the lookup
		// itself.
		search(list, R.id.searchLead, "sto");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchLeads.class.getName(), search.getComponent().getClassName());
		assertEquals("sto", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsByLastNameAndSaysWhenNoneMatch() {
		record("Leads", null, "first_name", "Ann", "last_name", "Lee");
		String bob = record("Leads", null, "first_name", "Bob", "last_name", "Stone");
		loggedIn();
		// The query lies inside the second lead's last name only, so exactly one row is expected.
		SearchLeads search = open(SearchLeads.class, withExtra("name", "ton"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(rows(rows).get(0).contains("Bob Stone"));
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailLeads.class.getName(), detail.getComponent().getClassName());
		assertEquals(bob, detail.getStringExtra("id"));

		// A first name matches no lead, since only last names are searched.
		open(SearchLeads.class, withExtra("name", "Ann"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheLeadAndOpensEdit() {
		// The work phone is stored as phone_work and shown in the detail's phone view.
		String ann = record("Leads", null, "first_name", "Ann", "last_name", "Lee", "phone_work", "555-0142",
				"email1", "ann@lee.test", "description", "Met at the fair");
		loggedIn();
		DetailLeads detail = open(DetailLeads.class, withExtra("id", ann));
		settle();
		assertEquals("Ann", text(detail, R.id.fname));
		assertEquals("Lee", text(detail, R.id.lname));
		assertEquals("555-0142", text(detail, R.id.phone));
		assertEquals("ann@lee.test", text(detail, R.id.email));
		assertEquals("Met at the fair", text(detail, R.id.desc));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditLeads.class.getName(), startedClass(detail));
	}

	@Test
	public void createSavesTheLead() {
		loggedIn();
		CreateLeads create = open(CreateLeads.class, new Intent());
		type(create, R.id.fname, "Cy");
		type(create, R.id.lname, "Young");
		type(create, R.id.phone, "555-0001");
		type(create, R.id.email, "cy@young.test");
		type(create, R.id.desc, "Called in");
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		// Unlike an edit, a successful create goes to MainActivity.
		assertEquals(MainActivity.class.getName(), startedClass(create));

		ListLeads list = open(ListLeads.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listLead);
		// No leads were seeded, so row 0 is the one just created.
		assertTrue(rows(rows).get(0).contains("Cy Young"));
		tap(rows, 0);
		DetailLeads detail = open(DetailLeads.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("555-0001", text(detail, R.id.phone));
		assertEquals("cy@young.test", text(detail, R.id.email));
	}

	@Test
	public void editSavesTheChangesAndOpensTheList() {
		String ann = record("Leads", null, "first_name", "Ann", "last_name", "Lee", "email1", "ann@lee.test",
				"account_name", "Acme");
		loggedIn();
		DetailLeads detail = open(DetailLeads.class, withExtra("id", ann));
		settle();
		detail.findViewById(R.id.editBtn).performClick();
		EditLeads edit = open(EditLeads.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("Ann", text(edit, R.id.Fname));
		assertEquals("ann@lee.test", text(edit, R.id.email));
		type(edit, R.id.Lname, "Lee-Smith");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		assertEquals(ListLeads.class.getName(), startedClass(edit));

		ListLeads list = open(ListLeads.class, new Intent());
		settle();
		assertTrue(rows((ListView) list.findViewById(R.id.listLead)).get(0).contains("Ann Lee-Smith"));
		// Read from the server: only the last name was typed, so the email and account name must
		// be unchanged.
		assertEquals("ann@lee.test", field("Leads", ann, "email1"));
		assertEquals("Acme", field("Leads", ann, "account_name"));
	}

}
