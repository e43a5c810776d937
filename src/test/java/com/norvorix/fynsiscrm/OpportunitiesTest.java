/*
 * Tests the opportunity screens against server records: the list and its search button, the search
 * screen, the detail, creating with a picked account, and editing. Each test makes its records,
 * calls loggedIn(), opens a screen with an intent and calls settle() before reading what the
 * server sent.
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
public class OpportunitiesTest extends CrmTestSupport {

	@Test
	public void listShowsNamesAndOpensDetailAndSearch() {
		String deal = record("Opportunities", null, "name", "Big deal");
		record("Opportunities", null, "name", "Small deal");
		loggedIn();
		ListOpportunities list = open(ListOpportunities.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listopp);
		assertEquals(2, rows.getAdapter().getCount());
		// Rows follow the order the records were made in, so Big deal comes first.
		assertTrue(rows(rows).get(0).contains("Big deal"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailOpportunities.class.getName(), detail.getComponent().getClassName());
		assertEquals(deal, detail.getStringExtra("id"));
		// The search button only passes the typed text on, as the "name" extra of
		// SearchOpportunities.
		search(list, R.id.searchOpp, "small");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchOpportunities.class.getName(), search.getComponent().getClassName());
		assertEquals("small", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsByNameAndSaysWhenNoneMatch() {
		record("Opportunities", null, "name", "Big deal");
		String small = record("Opportunities", null, "name", "Small deal");
		loggedIn();
		// "mall" matches inside "Small deal" but not "Big deal", so the search finds names that
		// contain the text, not only names that start with it.
		SearchOpportunities search = open(SearchOpportunities.class, withExtra("name", "mall"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailOpportunities.class.getName(), detail.getComponent().getClassName());
		assertEquals(small, detail.getStringExtra("id"));

		open(SearchOpportunities.class, withExtra("name", "Nothing"));
		settle();
		// When nothing matches, a toast appears instead of a list.
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheOpportunityAndOpensEdit() {
		String acme = record("Accounts", null, "name", "Acme");
		// Linking the opportunity to acme makes the detail show the account's name, Acme, not its
		// id.
		String deal = record("Opportunities", acme, "name", "Big deal", "amount", "5000", "sales_stage", "Closed Won",
				"description", "Anvils");
		loggedIn();
		DetailOpportunities detail = open(DetailOpportunities.class, withExtra("id", deal));
		settle();
		assertEquals("Big deal", text(detail, R.id.oppname));
		assertEquals("Acme", text(detail, R.id.oppacc));
		assertEquals("5000", text(detail, R.id.oppamt));
		assertEquals("Closed Won", text(detail, R.id.salestage));
		assertEquals("Anvils", text(detail, R.id.desc));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditOppurtunity.class.getName(), startedClass(detail));
	}

	@Test
	public void createSavesTheOpportunityLinkedToThePickedAccount() {
		record("Accounts", null, "name", "Acme");
		loggedIn();
		CreateOppurtunities create = open(CreateOppurtunities.class, new Intent());
		type(create, R.id.opp_name, "New deal");
		type(create, R.id.opp_amt, "750");
		type(create, R.id.opp_desc, "Rockets");
		choose(create, R.id.spinner1, "Qualification");
		pickAccount(create, "Acme");
		// Picking an account fills acc_name with its name before anything is saved.
		assertEquals("Acme", text(create, R.id.acc_name));
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		// As with meetings, a saved create goes to MainActivity.
		assertEquals(MainActivity.class.getName(), startedClass(create));

		ListOpportunities list = open(ListOpportunities.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listopp);
		// The new opportunity is the only one, so it is row 0.
		tap(rows, 0);
		DetailOpportunities detail = open(DetailOpportunities.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("New deal", text(detail, R.id.oppname));
		assertEquals("Acme", text(detail, R.id.oppacc));
		// The amount typed as "750" comes back as the same text.
		assertEquals("750", text(detail, R.id.oppamt));
		assertEquals("Qualification", text(detail, R.id.salestage));
	}

	@Test
	public void editPreselectsTheStageAndSavesTheChangesAndTheNewAccount() {
		String acme = record("Accounts", null, "name", "Acme");
		record("Accounts", null, "name", "Globex");
		String deal = record("Opportunities", acme, "name", "Big deal", "amount", "5000", "sales_stage", "Needs Analysis");
		loggedIn();
		DetailOpportunities detail = open(DetailOpportunities.class, withExtra("id", deal));
		settle();
		detail.findViewById(R.id.editBtn).performClick();
		EditOppurtunity edit = open(EditOppurtunity.class, shadowOf(detail).getNextStartedActivity());
		// Idling the main looper lets the edit screen fill its fields and preselect the stage
		// before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Big deal", text(edit, R.id.eOppname));
		// The stage spinner starts on the stored sales_stage, Needs Analysis.
		assertEquals("Needs Analysis", chosen(edit, R.id.editSpin));
		type(edit, R.id.eOppAmt, "6000");
		choose(edit, R.id.editSpin, "Closed Won");
		pickAccount(edit, "Globex");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		// Unlike meetings, a saved edit goes back to ListOpportunities.
		assertEquals(ListOpportunities.class.getName(), startedClass(edit));

		ListOpportunities list = open(ListOpportunities.class, new Intent());
		settle();
		assertTrue(rows((ListView) list.findViewById(R.id.listopp)).get(0).contains("Big deal"));
		assertEquals("6000", field("Opportunities", deal, "amount"));
		assertEquals("Closed Won", field("Opportunities", deal, "sales_stage"));
		// The stored link is checked by the account's name, Globex, under account_name.
		assertEquals("Globex", field("Opportunities", deal, "account_name"));
	}

}
