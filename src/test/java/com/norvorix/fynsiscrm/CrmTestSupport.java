/*
 * Gives each test one in-process CrmServer and helpers for both sides of it. rest, record and
 * field call the server's REST endpoint directly to seed and read data; the other helpers drive
 * the app's activities under Robolectric as a user would. JUnit runs startServer before and
 * stopServer after every test, and the port startServer stores is where both rest and the login
 * screen connect. Because the app answers on background AsyncTasks, a test must call settle after
 * any click or open that sends a request, before it reads views, toasts or started intents.
 */
package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import crmstub.CrmServer;

/** Starts the CRM stand-in in-process and drives the app's screens against it. */
abstract class CrmTestSupport {

	/**
	 * The credentials CrmServer is built with; login and rest use the same pair, so both the app
	 * and the test's own REST calls are accepted.
	 */
	static final String USER = "demo";
	static final String PASSWORD = "s3cret";

	CrmServer server;
	int port;

	@Before
	public void startServer() throws Exception {
		server = new CrmServer(USER, PASSWORD);
		// The port that start answers is kept for rest and for the address typed into the login
		// screen.
		port = server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's tasks answer from their threads. */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds. Each pass idles the main looper so posted callbacks can make
		// the condition true, then sleeps 10 ms to give background threads time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs whatever was posted on the same turn the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets every task the app has started finish: the tasks run one after another on AsyncTask's
	 * serial executor, so a marker queued behind them runs once they are done; their
	 * onPostExecute then runs on the main looper, and may start further tasks.
	 */
	static void settle() {
		// At most ten rounds, since each posted result may start more tasks and the marker must
		// then be queued again. After the tenth round it returns without failing, even if work
		// remains.
		for (int round = 0; round < 10; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				if (!done.await(30, TimeUnit.SECONDS)) {
					fail("tasks did not finish");
				}
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// An idle looper right after the marker means no onPostExecute is pending, so nothing
			// can start another task.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the activity to start another one and answers that intent. */
	static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume, so its onCreate work,
		// including any task it starts, has begun on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Calls the stand-in's API as another client of the CRM would, and answers its reply. */
	@SuppressWarnings("unchecked")
	JSONObject rest(String method, Map<String, Object> data) {
		try {
			// Every call but login needs a session. The first such call logs in by itself, passing
			// the password through CrmServer.md5, and keeps the id in apiSession for later calls.
			if (!"login".equals(method)) {
				if (apiSession == null) {
					Map<String, String> auth = new LinkedHashMap<String, String>();
					auth.put("user_name", USER);
					auth.put("password", CrmServer.md5(PASSWORD));
					apiSession = (String) rest("login", Map.of("user_auth", auth)).get("id");
				}
				// Copied so the session can be added even when the caller passed an immutable
				// Map.of.
				data = new LinkedHashMap<String, Object>(data);
				data.put("session", apiSession);
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/service/v4_1/rest.php").openConnection();
			c.setDoOutput(true);
			// The body is form-encoded, with rest_data as URL-encoded JSON. Any I/O or parse
			// failure becomes an AssertionError, so the test fails at the call.
			c.getOutputStream().write(("method=" + method + "&input_type=JSON&response_type=JSON&rest_data="
					+ URLEncoder.encode(JSONValue.toJSONString(data), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Null until the first non-login rest call; JUnit makes a fresh instance for each test, so
	 * each test logs in anew.
	 */
	String apiSession;

	/** Makes a record through the stand-in, linked to the account given unless that is null; answers its id. */
	String record(String module, String account, String... fieldsAndValues) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// Arguments come as name, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			values.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		String id = (String) rest("set_entry", Map.of("module_name", module, "name_value_list", values)).get("id");
		if (account != null) {
			// The link field is the module name lowercased, so a contact is linked through
			// "contacts" on the account.
			rest("set_relationship", Map.of("module_name", "Accounts", "module_id", account,
					"link_field_name", module.toLowerCase(), "related_ids", Map.of("id1", id)));
		}
		return id;
	}

	/** A field of a record, as the stand-in keeps it. */
	String field(String module, String id, String field) {
		// Takes the first entry of entry_list and reads the value under the field's entry in
		// name_value_list; a missing field throws NullPointerException.
		JSONObject entry = (JSONObject) ((JSONArray) rest("get_entry", Map.of("module_name", module, "id", id)).get("entry_list")).get(0);
		return (String) ((JSONObject) ((JSONObject) entry.get("name_value_list")).get(field)).get("value");
	}

	/** The texts of a list's rows, as its adapter gives them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yet answers an empty list rather than throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	static Intent withExtra(String key, String value) {
		return new Intent().putExtra(key, value);
	}

	static String startedClass(Activity activity) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// started screen in turn; with none queued it throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an account with RelateAccountID from the screen's account button, as a user does. */
	static void pickAccount(Activity screen, String account) {
		screen.findViewById(R.id.AccountID).performClick();
		// The button starts the picker for a result, so the intent is taken from the for-result
		// queue.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RelateAccountID.class.getName(), pick.getComponent().getClassName());
		RelateAccountID picker = open(RelateAccountID.class, pick);
		settle();
		ListView accounts = (ListView) picker.findViewById(R.id.listacc);
		int row = 0;
		// A row's text is a map's string form, so the name must be followed by a comma or the
		// closing brace. For account X, a row holding name=Xy, does not match. If no row matches,
		// get throws and the test fails.
		while (!rows(accounts).get(row).contains("name=" + account + ",") && !rows(accounts).get(row).endsWith("name=" + account + "}")) {
			row++;
		}
		tap(accounts, row);
		// Tapping a row must finish the picker; its result code and intent are then delivered to
		// the calling screen through receiveResult.
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Chooses a value in a spinner, as a user does, and lets the screen hear of it. */
	@SuppressWarnings("unchecked")
	static void choose(Activity screen, int id, String value) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		// getPosition answers -1 when the value is not in the adapter, and the assertion then
		// reports the value as its message.
		int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(value);
		assertTrue(value, position >= 0);
		spinner.setSelection(position);
		// Advances the looper 100 ms so the spinner's selection listener runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static String chosen(Activity screen, int id) {
		return String.valueOf(((Spinner) screen.findViewById(id)).getSelectedItem());
	}

	/** Sets a date and a time with a screen's two picker buttons and their dialogs. */
	static void pickDateAndTime(Activity screen, int year, int month, int day, int hour, int minute) {
		screen.findViewById(R.id.btnCalendar).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is one-based here and DatePickerDialog's is zero-based, hence the minus one: month
		// 3 becomes 2.
		date.updateDate(year, month - 1, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screen.findViewById(R.id.btnTimePicker).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the two dialogs posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits a query in a screen's search box. */
	static void search(Activity screen, int id, String query) {
		((SearchView) screen.findViewById(id)).setQuery(query, true);
	}

	/** Taps a row of a list. */
	static void tap(ListView list, int row) {
		// The row's view is built from the adapter so the click listener gets a real view, and the
		// position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Makes this a device without a mobile radio, on Wi-Fi, as a Wi-Fi-only tablet is. */
	static void wifiOnly() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry is how the device is shown to have no mobile network at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Forgets the login's session objects, as a new process of the app has none. */
	static void withoutSession() {
		new LoginActivity().setVal(null, null, null, null, null, null, null);
	}

	/** The classes of the screens an activity has started, in order. */
	static List<String> allStarted(Activity activity) {
		List<String> started = new ArrayList<String>();
		// Drains the queue, so after this call the activity has no started intents left to check.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			started.add(next.getComponent().getClassName());
		}
		return started;
	}

	/** Logs in through LoginActivity with the fields given; answers the login screen. */
	LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtUsername, user);
		type(login, R.id.txtPassword, password);
		// The server field gets host and port only, the port being this test's server.
		type(login, R.id.txtUrl, "127.0.0.1:" + port);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** Logs in as the stand-in's user and opens the profile screen that the login leads to. */
	ProfileInfo loggedIn() {
		Intent profile = nextStarted(login(USER, PASSWORD));
		// A non-null getVal shows the login stored its session before the profile screen opens.
		assertNotNull(LoginActivity.getVal());
		return open(ProfileInfo.class, profile);
	}

	/** Logs in, passes the profile screen and accepts the Eula, which opens MainActivity. */
	MainActivity home() {
		loggedIn();
		// The Eula is opened directly; accepting it starts MainActivity, which is then opened from
		// that intent and settled.
		Eula eula = open(Eula.class, new Intent());
		eula.findViewById(R.id.btnAccept).performClick();
		MainActivity main = open(MainActivity.class, shadowOf(eula).getNextStartedActivity());
		settle();
		return main;
	}
}
