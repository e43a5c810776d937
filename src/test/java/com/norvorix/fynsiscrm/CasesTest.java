/*
 * Covers the Cases screens against the CrmTestSupport server: the list, search by subject, create
 * with numbering and a picked account, and edit with preselected spinners. Each test seeds records
 * with record() and reads the views only after settle() has let the background requests finish.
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
public class CasesTest extends CrmTestSupport {

	@Test
	public void listShowsSubjectsAndOpensDetailAndSearch() {
		String broken = record("Cases", null, "name", "Broken anvil");
		record("Cases", null, "name", "Late rocket");
		loggedIn();
		ListCases list = open(ListCases.class, new Intent());
		settle();
		ListView rows = (ListView) list.findViewById(R.id.listCase);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 0 holds the first seeded case, and its row text carries the subject.
		assertTrue(rows(rows).get(0).contains("Broken anvil"));
		tap(rows, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailCases.class.getName(), detail.getComponent().getClassName());
		assertEquals(broken, detail.getStringExtra("id"));
		search(list, R.id.searchCase, "rocket");
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchCases.class.getName(), search.getComponent().getClassName());
		assertEquals("rocket", search.getStringExtra("name"));
	}

	@Test
	public void searchFindsBySubjectAndSaysWhenNoneMatch() {
		record("Cases", null, "name", "Broken anvil");
		String late = record("Cases", null, "name", "Late rocket");
		loggedIn();
		// ROCK finds Late rocket, so the subject match ignores case, and Broken anvil must not
		// show.
		SearchCases search = open(SearchCases.class, withExtra("name", "ROCK"));
		settle();
		ListView rows = (ListView) search.findViewById(R.id.mysearchlist);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(rows(rows).get(0).contains("Late rocket"));
		tap(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailCases.class.getName(), detail.getComponent().getClassName());
		assertEquals(late, detail.getStringExtra("id"));

		open(SearchCases.class, withExtra("name", "Nothing"));
		settle();
		assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createSavesTheCaseWithItsNumberAndThePickedAccount() {
		// One older case exists first, so the new case is expected at row index 1 of the list and
		// with case number 2.
		record("Cases", null, "name", "Older case");
		record("Accounts", null, "name", "Acme");
		loggedIn();
		CreateCases create = open(CreateCases.class, new Intent());
		type(create, R.id.sub, "Broken anvil");
		// The resolution includes non-ASCII letters, which must come back unchanged from the
		// server.
		type(create, R.id.case_resolution, "Send a new one: новый");
		choose(create, R.id.case_priority, "Low");
		choose(create, R.id.case_state, "Closed");
		// Each choose() selects a spinner entry by its text, and the detail later shows each
		// choice in its own field.
		choose(create, R.id.case_status, "Assigned");
		choose(create, R.id.case_type, "Product");
		pickAccount(create, "Acme");
		create.findViewById(R.id.btnCreate).performClick();
		settle();
		assertEquals(MainActivity.class.getName(), startedClass(create));

		ListCases list = open(ListCases.class, new Intent());
		settle();
		tap((ListView) list.findViewById(R.id.listCase), 1);
		DetailCases detail = open(DetailCases.class, shadowOf(list).getNextStartedActivity());
		settle();
		assertEquals("2", text(detail, R.id.caseno));
		assertEquals("Broken anvil", text(detail, R.id.sub));
		assertEquals("Low", text(detail, R.id.detailPrior));
		assertEquals("Closed", text(detail, R.id.detailState));
		assertEquals("Assigned", text(detail, R.id.detailStatus));
		assertEquals("Product", text(detail, R.id.detailType));
		assertEquals("Acme", text(detail, R.id.detailAccname));
		assertEquals("Send a new one: новый", text(detail, R.id.detailRes));
		detail.findViewById(R.id.editBtn).performClick();
		assertEquals(EditCases.class.getName(), startedClass(detail));
	}

	@Test
	public void editPreselectsTheSpinnersAndSavesTheirChoices() {
		String acme = record("Accounts", null, "name", "Acme");
		// Globex is seeded only as the account to switch to.
		record("Accounts", null, "name", "Globex");
		String broken = record("Cases", acme, "name", "Broken anvil", "priority", "Medium", "state", "Open",
				"status", "New", "type", "User", "description", "Anvil cracked", "resolution", "None yet");
		loggedIn();
		DetailCases detail = open(DetailCases.class, withExtra("id", broken));
		settle();
		// The detail must show the seeded type before editing starts.
		assertEquals("User", text(detail, R.id.detailType));
		detail.findViewById(R.id.editBtn).performClick();
		EditCases edit = open(EditCases.class, shadowOf(detail).getNextStartedActivity());
		// Idling the main looper lets posted work select the spinners' stored values before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Broken anvil", text(edit, R.id.EcaseSub));
		assertEquals("Medium", chosen(edit, R.id.Ecase_priority));
		assertEquals("Open", chosen(edit, R.id.Ecase_state));
		assertEquals("New", chosen(edit, R.id.Ecase_status));
		assertEquals("User", chosen(edit, R.id.Ecase_type));
		type(edit, R.id.Ecase_resolution, "Replaced");
		choose(edit, R.id.Ecase_priority, "High");
		// State and status both take Closed, and each is saved to its own field.
		choose(edit, R.id.Ecase_state, "Closed");
		choose(edit, R.id.Ecase_status, "Closed");
		choose(edit, R.id.Ecase_type, "Administration");
		pickAccount(edit, "Globex");
		edit.findViewById(R.id.UpdateBtn).performClick();
		settle();
		// Saving an edit opens the case list, while saving a new case opens the main screen.
		assertEquals(ListCases.class.getName(), startedClass(edit));

		// A fresh DetailCases reloads the case from the server, so its views prove the saved
		// values.
		DetailCases again = open(DetailCases.class, withExtra("id", broken));
		settle();
		assertEquals("Replaced", text(again, R.id.detailRes));
		assertEquals("High", text(again, R.id.detailPrior));
		assertEquals("Closed", text(again, R.id.detailState));
		assertEquals("Closed", text(again, R.id.detailStatus));
		assertEquals("Administration", text(again, R.id.detailType));
		assertEquals("Globex", text(again, R.id.detailAccname));
		// No text was typed into the description, so it must keep its seeded value.
		assertEquals("Anvil cracked", field("Cases", broken, "description"));
	}

}
