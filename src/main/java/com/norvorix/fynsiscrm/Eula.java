/*
 * Shows the licence screen. Tapping its accept button opens MainActivity and finishes this screen,
 * so Back from MainActivity does not return to the licence.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/** The end-user licence agreement, shown once the access check has passed. */
public class Eula extends Activity {

	Button accept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula);

		accept = (Button) findViewById(R.id.btnAccept);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Eula.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
}
