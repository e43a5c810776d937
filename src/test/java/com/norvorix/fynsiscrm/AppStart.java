/*
 * Starts the launcher activity named in the manifest inside Robolectric, then prints the screen's
 * visible text in layout order, one line per text view.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, with Robolectric as its host: opens the manifest's launcher activity and
 * prints what its screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen;
		try {
			// setup() takes the activity through create, start and resume, so the layout is
			// attached before it is printed. A launcher class missing from the classpath fails the
			// run.
			screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown() is false if the view or any of its ancestors is hidden, so hidden fields are
		// skipped. An empty view prints its hint in brackets instead, as an empty EditText does.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			// The walk is depth-first, visiting children in index order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
