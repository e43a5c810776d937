package com.norvorix.fynsiscrm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import crmstub.CrmServer;

/** Starts the CRM stand-in in-process and drives the app's screens against it. */
abstract class CrmTestSupport {

	static final String USER = "demo";
	static final String PASSWORD = "s3cret";

	CrmServer server;
	int port;

	@Before
	public void startServer() throws Exception {
		server = new CrmServer(USER, PASSWORD);
		port = server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's tasks answer from their threads. */
	static void waitFor(BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets every task the app has started finish: the tasks run one after another on AsyncTask's
	 * serial executor, so a marker queued behind them runs once they are done; their
	 * onPostExecute then runs on the main looper, and may start further tasks.
	 */
	static void settle() {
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
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity with the fields given; answers the login screen. */
	LoginActivity login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtUsername, user);
		type(login, R.id.txtPassword, password);
		type(login, R.id.txtUrl, "127.0.0.1:" + port);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** Logs in as the stand-in's user and waits for the session that the screens use. */
	void loggedIn() {
		Intent profile = nextStarted(login(USER, PASSWORD));
		assertNotNull(LoginActivity.getVal());
		assertNotNull(profile);
	}
}
