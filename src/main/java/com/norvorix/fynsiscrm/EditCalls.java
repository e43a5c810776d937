/*
 * Shows a form for editing an existing call, prefilled from values DetailCalls holds in static
 * fields, and saves the edits as JSON posted in a form body. A shared TextWatcher copies the text
 * fields into the readEdit* fields. The update button fills any readEdit* values that are still
 * null from the originals. If a network is up, it starts detailContacts (set_entry on Calls), then
 * relateCalls (set_relationship linking an account to the call). Both tasks reuse the HttpPost,
 * client and response taken from LoginActivity, so their requests must not overlap.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EditCalls extends Activity implements View.OnClickListener {
	Button btnCalendar, btnTimePicker, accID;
	EditText EditSub, EditDate, EditRelatedTo, EditDesc, EditTime1;
	/**
	 * STATIC_INTEGER_VALUE is never assigned, so it stays 0 and serves as the request code both
	 * for starting the account picker and for the check in onActivityResult.
	 */
	int mYear, mMonth, mDay, mHour, mMinute, STATIC_INTEGER_VALUE;
	Calendar c, c1;

	// myid getting from calls class
	String myID = DetailCalls.mid;
	/**
	 * sid holds the session id; status_msg receives the picked direction and status_msg1 the
	 * picked status, and both stay null until their spinner reports a selection.
	 */
	String sid, DateandTime, status_msg, status_msg1, status_msg2, res1;
	/**
	 * rrDate and rrTime are the date part and the HH:mm part cut from readTimeandDateM in
	 * onCreate.
	 */
	String rrTime, rrDate, am_pm = "";
	int DateandTime_msg;

	// for previous page values
	String readName = DetailCalls.readSubject;
	/**
	 * These copies, like readName and myID, are read from DetailCalls' static fields when this
	 * activity object is constructed, so they hold what that class had at that moment.
	 */
	String readStatus = DetailCalls.readStatus;
	String readDir = DetailCalls.readDirection;
	String readRelate = DetailCalls.readRelate;
	String readDesc = DetailCalls.readDesc;
	String readTimeandDateM = DetailCalls.readDate;

	// for storing edited values
	String readEditname, readEditStatus, readEditTime, readEditdate,
			readEditRelated, readEditdesc, readAccID, my_dateandtime;

	// generic http request
	HttpResponse response;
	/**
	 * response, client and http_request are replaced in onCreate with LoginActivity's objects and
	 * reused by both background tasks, which also share rd, line and read.
	 */
	HttpClient client;
	HttpPost http_request;
	BufferedReader rd;
	String line;
	String read;

	// for nav bar and menu icons

	ImageButton back, home;
	TextView menu;
	ListView yourListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcalls);
		new LoginActivity();

		// get session id from login page
		sid = LoginActivity.getVal();
		// The same HttpPost object serves every request here; each task only swaps its entity
		// before executing it.
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();

		btnCalendar = (Button) findViewById(R.id.btnCalendar);
		btnTimePicker = (Button) findViewById(R.id.btnTimePicker);

		// Both picker buttons route to this activity's onClick, which tells them apart by
		// comparing the view reference.
		btnCalendar.setOnClickListener(this);
		btnTimePicker.setOnClickListener(this);

		System.out.println("vale from login thru obj ==> " + (sid != null));

		// status spinner (calls)
		final Spinner spinner_status = (Spinner) findViewById(R.id.Editcall_status);
		final Spinner spinner_direction = (Spinner) findViewById(R.id.Editcall_direction);
		// The array named item_status holds the directions and item_direction the statuses; the
		// selections below match them to readDir and readStatus respectively.
		final String item_status[] = { "Inbound", "Outbound" };
		final String item_direction[] = { "Planned", "Held", "Not Held" };
		final String item_relate[] = { "Account", "Bug", "Case", "Contact",
				"Lead", "Opportunity", "Project", "Project Task", "Target",
				"Task" };
		ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item_status);
		ArrayAdapter<String> adapter_direction = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item_direction);
		ArrayAdapter<String> adapter_relate = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item_relate);

		spinner_status.setAdapter(adapter_status);

		// for current selected value-previous page
		spinner_status.setSelection(((ArrayAdapter<String>) spinner_status
				.getAdapter()).getPosition(readDir));

		spinner_direction.setAdapter(adapter_direction);
		// for current selected value-previous page
		spinner_direction.setSelection(((ArrayAdapter<String>) spinner_direction
				.getAdapter()).getPosition(readStatus));

		// remember the selected spinner values
		spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is read from the spinner rather than the callback argument; both
				// index item_status, so status_msg becomes "Inbound" or "Outbound".
				int pos_status = spinner_status.getSelectedItemPosition();
				status_msg = item_status[pos_status];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner_direction
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						int pos_direction = spinner_direction
								.getSelectedItemPosition();
						// status_msg1 becomes "Planned", "Held" or "Not Held".
						status_msg1 = item_direction[pos_direction];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// for nav bar
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The nav layout is inflated without a parent and later installed as the action bar's
		// custom view, so its buttons are looked up in v rather than in the activity layout.
		View v = inflator.inflate(R.layout.nav, null);

		yourListView = (ListView) findViewById(R.id.mylist);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("EDIT CALL");

		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setDisplayUseLogoEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true); // enable it to
																// display a
																// custom view
																// in the action
																// bar.
		this.getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		this.getActionBar().setCustomView(v);

		// back to calls list
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back and home start a new activity without finishing this one, so this screen
				// stays on the back stack.
				Intent i = new Intent(EditCalls.this, ListCalls.class);
				startActivity(i);

			}
		});

		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(EditCalls.this, MainActivity.class);
				startActivity(i);

			}
		});

		System.out.println("time and date frm edit" + readTimeandDateM);
		// readTimeandDateM must hold at least 16 characters, the date in characters 0 to 9 and
		// HH:mm in 11 to 15; "YYYY-MM-DD HH:MM:SS" gives rrDate "YYYY-MM-DD" and rrTime "HH:MM",
		// and a shorter string makes substring throw.
		rrDate = readTimeandDateM.substring(0, 10);
		System.out.println("only date =>> " + rrDate);

		// for time
		rrTime = readTimeandDateM.substring(11, 16);
		System.out.println("only time =>> " + rrTime);

		System.out.println("rea arranged date and time => " + rrDate + " "
				+ rrTime);

		// button find id
		final Button updateBtm = (Button) findViewById(R.id.UpdateBtn);

		// edittext find id

		EditSub = (EditText) findViewById(R.id.callSub);
		EditDate = (EditText) findViewById(R.id.txtDate);
		EditTime1 = (EditText) findViewById(R.id.txtTime);
		EditDesc = (EditText) findViewById(R.id.callDesc);
		EditRelatedTo = (EditText) findViewById(R.id.call_Related);

		// The fields are filled before the watcher is attached, so these calls leave every
		// readEdit* field null.
		EditSub.setText(readName);
		EditDate.setText(rrDate);
		EditTime1.setText(rrTime);
		EditDesc.setText(readDesc);
		EditRelatedTo.setText(readRelate);

		// getting changed values
		TextWatcher tw = new TextWatcher() {
			// after text changed
			public void afterTextChanged(Editable s) {
				// Any watched field refreshes all five readEdit* values at once, so they are
				// either all null or all set.
				readEditname = EditSub.getText().toString();
				readEditdate = EditDate.getText().toString();
				readEditTime = EditTime1.getText().toString();
				readEditRelated = EditRelatedTo.getText().toString();
				readEditdesc = EditDesc.getText().toString();

			}

			// before text changed
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Reading before the change gives a snapshot of the old text; afterTextChanged
				// then replaces it with the new text.
				readEditname = EditSub.getText().toString();
				readEditdate = EditDate.getText().toString();
				readEditTime = EditTime1.getText().toString();
				readEditRelated = EditRelatedTo.getText().toString();
				readEditdesc = EditDesc.getText().toString();
			}

			// text change
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		};
		EditSub.addTextChangedListener(tw);
		EditDate.addTextChangedListener(tw);
		EditTime1.addTextChangedListener(tw);
		EditRelatedTo.addTextChangedListener(tw);
		EditDesc.addTextChangedListener(tw);

		updateBtm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Null means no field has changed yet. Because setText fires the shared watcher,
				// this first branch fills all five values, so the checks after it find them set.
				if (readEditname == null) {
					EditSub.setText(readName);
					readEditname = EditSub.getText().toString();
				}
				if (readEditRelated == null) {
					EditRelatedTo.setText(readRelate);
					readEditRelated = EditRelatedTo.getText().toString();
				}
				if (readEditdate == null) {
					EditDate.setText(rrDate);
					readEditdate = EditDate.getText().toString();
				}
				if (readEditTime == null) {
					EditTime1.setText(rrTime);
					readEditTime = EditTime1.getText().toString();
				}
				if (readEditdesc == null) {
					EditDesc.setText(readDesc);
					readEditdesc = EditDesc.getText().toString();
				}

				// Both tasks start from one click: detailContacts saves the fields and relateCalls
				// links the account, which is why readAccID is read here before relateCalls is
				// executed.
				if (isInternetOn() == true) {

					detailContacts runner = new detailContacts();
					runner.execute();

					// to create relationship between the call and the
					// chosen account
					new RelateAccountID();
					System.out.println("id frm create Opp"
							+ RelateAccountID.getID());

					// The account id is whatever RelateAccountID's static getter holds at the
					// moment of the click.
					readAccID = RelateAccountID.getID();

					relateCalls rmeets = new relateCalls();
					rmeets.execute();
				} else {
					Toast.makeText(getBaseContext(),
							"Please check Internet Connectivity...",
							Toast.LENGTH_SHORT).show();
					// With no network the toast is shown and the user is sent to the login screen.
					Intent i = new Intent(EditCalls.this, LoginActivity.class);
					startActivity(i);
				}

			}
		});
		accID = (Button) findViewById(R.id.AccountID);
		accID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditCalls.this, RelateAccountID.class);
				// The request code is 0, matched again in onActivityResult.
				startActivityForResult(i, STATIC_INTEGER_VALUE);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == STATIC_INTEGER_VALUE) {
			if (resultCode == RESULT_OK) {
				// The picker returns its choice in the "name" extra; setting the text fires the
				// watcher, so the readEdit* values pick up the new related name.
				String newText = data.getStringExtra("name");
				EditRelatedTo.setText(newText);
			}
		}
	}

	/**
	 * Mobile or Wi-Fi being connected or still connecting
	 * counts as online.
	 */
	public final boolean isInternetOn() {
		boolean isConnected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		// Returns true when a mobile or Wi-Fi network is CONNECTED or CONNECTING. The null checks
		// cover a device without that network type. The DISCONNECTED branch below does nothing, so
		// every other state returns false.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {
			isConnected = true;

		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {

		}
		return isConnected;
	}

	@Override
	public void onClick(View v) {

		if (v == btnCalendar) {
			// date
			c = Calendar.getInstance();
			// The date picker opens on today's date, not on the call's stored date.
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so 1 is added. Month and day are
							// zero-padded, so the third day of March shows as "-03-03".
							EditDate.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));
							DateandTime_msg = monthOfYear + 1 + dayOfMonth
									+ year;
						}
					}, mYear, mMonth, mDay);
			dpd.show();
		}
		if (v == btnTimePicker) {
			// time
			c1 = Calendar.getInstance();
			// The dialog is 24-hour (last argument true), so hourOfDay runs 0 to 23; 9 and 5
			// format as "09:05", the HH:mm form that doInBackground extends with ":00".
			mHour = c1.get(Calendar.HOUR_OF_DAY);
			mMinute = c1.get(Calendar.MINUTE);

			TimePickerDialog tpd = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							EditTime1.setText(String.format("%02d:%02d", hourOfDay, minute));
						}
					}, mHour, mMinute, true);
			tpd.show();
		}

	}

	/**
	 * Sends the edited fields as a set_entry on Calls keyed by myID; the string result is the raw
	 * response body, judged in onPostExecute.
	 */
	public class detailContacts extends AsyncTask<URL, Void, String> {

		/**
		 * Runs when the server has answered: set_entry answers the call's id, and a reply without
		 * one, such as a lapsed session's error, saved nothing and sends the user to log in again.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result becomes the text "null" through String.valueOf, which JSONValue.parse
			// turns back into null, so a task that returned null from its generic catch also takes
			// the re-login branch.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(EditCalls.this, LoginActivity.class));
				return;
			}
			Toast.makeText(getBaseContext(), "Call Updated", Toast.LENGTH_LONG)
					.show();
			Intent i = new Intent(EditCalls.this, MainActivity.class);
			startActivity(i);

		}

		@Override
		public String doInBackground(URL... urls) {
			try {
				/*date and time*/
				DateandTime=readEditdate+" "+readEditTime+":00";
				// DateandTime joins the date, a space, the HH:mm time and ":00", so a time of
				// "09:05" is sent as "09:05:00" after the date.
				System.out.println("date recorded ==> "+DateandTime);
				
				
				// LinkedHashMap keeps insertion order, so the JSON lists the fields in the order
				// they are put.
				Map<String, String> contactData_u = new LinkedHashMap<String, String>();
				contactData_u.put("id", myID);
				contactData_u.put("name", readEditname);
				// as CreateCalls sends them: the status spinner holds the directions
				contactData_u.put("status", status_msg1);
				contactData_u.put("direction", status_msg);

				contactData_u.put("date_start", DateandTime);
				contactData_u.put("description", readEditdesc);
				
				Map<String, Object> request_cad = new LinkedHashMap<String, Object>();
				request_cad.put("session", sid);
				request_cad.put("module_name", "Calls");
				request_cad.put("name_value_list", contactData_u);
				String json_data_cad = JSONObject.toJSONString(request_cad);

				// Start of set_entry request
				List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(
						2);
				// The JSON travels as the rest_data form field beside the method name and the
				// input and response formats; the list's initial capacity of 2 simply grows to
				// hold four pairs.
				nameValuePairs_cad.add(new BasicNameValuePair("rest_data",
						json_data_cad));
				nameValuePairs_cad.add(new BasicNameValuePair("method",
						"set_entry"));
				nameValuePairs_cad.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_cad.add(new BasicNameValuePair("response_type",
						"JSON"));

				// setEntity replaces the body on the shared HttpPost, overwriting whatever request
				// was set on it before.
				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_cad));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// The response body is read to the end and handed to onPostExecute.
				read = "";
				// readLine drops line breaks, so the body is joined into one string.
				while ((line = rd.readLine()) != null) {
					read = read + line;
				}

				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so
				// neither the success path nor the re-login path runs.
				cancel(false);
				return null;
			} catch (Exception ex) {
				// Other failures return null, which onPostExecute treats as a reply without an id.
				return null;

			}
		}
	}

	/**
	 * Links the call myID to the account readAccID through set_relationship on the Accounts
	 * module's calls link; its result is always null and nothing acts on it.
	 */
	private class relateCalls extends AsyncTask<URL, Void, String> {

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(URL... urls) {

			try {
				// to create relationship between account module and calls
				// module
				Map<String, String> al = new LinkedHashMap<String, String>();
				// related_ids is sent as a JSON object with the single key id1 holding the call
				// id.
				al.put("id1", myID);

				System.out.println("my Acc id frm relate block (array list)"
						+ al);

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
				request_ca.put("session", sid);
				request_ca.put("module_name", "Accounts");
				// module_id is the chosen account, so the relationship is created from the
				// account's side.
				request_ca.put("module_id", readAccID);
				request_ca.put("link_field_name", "calls");
				request_ca.put("related_ids", al);

				String json_data_ca = JSONObject.toJSONString(request_ca);
				HttpParams httpParameters = null;
				String line = "";

				/* 10 sec of timeout */
				httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				/* pass ur data to server */
				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(
						2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data",
						json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method",
						"set_relationship"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type",
						"JSON"));

				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_ca));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				read = "";
				while ((line = rd.readLine()) != null) {
					read = read + line;
				}
				System.out.println("msg frm call class = " + read);
				System.out
						.println("yes alhamdulliah , i am successfull ");

				// The body is printed and null returned whatever its content.
				return null;
			} catch (NullPointerException ex) {
				// toast and navigation must run on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A NullPointerException anywhere in the request leads back to the login
						// screen with a re-login toast, posted to the UI thread.
						Intent intent = new Intent(EditCalls.this, LoginActivity.class);
						Toast.makeText(
								getBaseContext(),
								"Please re-loggin into the App...",
								Toast.LENGTH_LONG).show();
						startActivity(intent);
					}
				});
				return null;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// As in detailContacts, cancel(false) routes completion to onCancelled rather than
				// onPostExecute.
				cancel(false);
				return null;
			} catch (Exception ex) {
				// Any other exception is only printed, and the task ends with a null result.
				System.out.println("exception frm Opp class" + ex);
				return null;
			}

		}

		protected void onPostExecute(String result) {
			// Nothing follows the relationship call; the screen change comes from detailContacts'
			// onPostExecute.
			super.onPostExecute(result);
		}

	}

}
