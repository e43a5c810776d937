/*
 * Creates a call record on a remote CRM server and then links it to an account, starting from a
 * form with subject, account name, direction, status, date, time and description. The session id,
 * the HTTP client and the reusable POST request all come from a LoginActivity instance in
 * onCreate. Tapping the create button runs createCalls, which posts a "set_entry" request for the
 * Calls module. Its onPostExecute reads the new id into myCallid and only then starts relateCalls,
 * which posts "set_relationship" against the account id in readAccID. Both tasks share the same
 * request, response, reader and read fields, and they do not overlap because the second starts
 * after the first has finished.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreateCalls extends Activity implements OnClickListener {

	/**
	 * Set in createCalls.onPostExecute from the server's reply to "set_entry".
	 */
	JSONObject jsonObj;
	JSONParser parser;
	Calendar c;
	Calendar c1;
	Button btnCalendar;
	Button btnTimePicker;
	ImageButton back;
	ImageButton home;
	TextView menu;
	EditText subject;
	EditText callDescription;
	EditText accountname;
	Button accID;
	int DateandTime_msg;
	/**
	 * Request code for the account picker. Nothing in this class assigns it, so it stays 0 for
	 * both startActivityForResult and the check in onActivityResult.
	 */
	int STATIC_INTEGER_VALUE;

	/**
	 * Holds the "Inbound"/"Outbound" choice from the call_status spinner and is sent as
	 * "direction"; status_msg1 holds "Planned"/"Held"/"Not Held" from the call_direction spinner
	 * and is sent as "status".
	 */
	String status_msg;
	String status_msg1;
	/**
	 * Id of the newly created call, written by createCalls.onPostExecute and read by relateCalls,
	 * so it is only valid once the create task has posted its result.
	 */
	String myCallid;
	/**
	 * Account id that relateCalls sends as module_id; it is filled in the create button handler.
	 */
	String readAccID;

	/**
	 * These HTTP objects are taken from LoginActivity and reused by both tasks, each of which
	 * swaps only the request's entity before executing it.
	 */
	HttpResponse response;
	BufferedReader rd;
	HttpClient client;
	HttpPost http_request;

	String res1;
	EditText txtDate;
	EditText txtTime;

	int mYear;
	int mMonth;
	int mDay;
	int mHour;
	int mMinute;

	JSONArray entry_list;
	/**
	 * Holds the last response body; each task resets it to "" and then overwrites it.
	 */
	String read;
	String my_dateandtime;
	String url;
	String am_pm = "";
	String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createcalls);

		LoginActivity obj1 = new LoginActivity();

		sid = obj1.getVal();
		read = obj1.getReadVal();
		url = obj1.getReadUrl();
		http_request = obj1.gethttpVal();
		response = obj1.gethttpReqVal();
		client = obj1.gethttpReqClientVal();
		// Prints only whether a value arrived from login, not the value itself.
		System.out
				.println("vale from login thru obj ==> " + (read != null));

		LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the action bar's custom view rather than
		// part of the activity layout.
		View nav = layout.inflate(R.layout.nav, null);

		back = (ImageButton) nav.findViewById(R.id.imgBack);
		home = (ImageButton) nav.findViewById(R.id.imgHome);
		menu = (TextView) nav.findViewById(R.id.menu);

		menu.setText("CREATE CALL");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#B41C4F")));
		// A transparent drawable leaves the icon slot empty, so only the custom nav view shows.
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getActionBar().setCustomView(nav);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity without finishing this screen.
				Intent i = new Intent(CreateCalls.this, MainActivity.class);
				startActivity(i);

			}
		});

		subject = (EditText) findViewById(R.id.callSub);
		callDescription = (EditText) findViewById(R.id.callDescription);
		accountname = (EditText) findViewById(R.id.acc_name);
		final Spinner spinner_status = (Spinner) findViewById(R.id.call_status);
		final Spinner spinner_direction = (Spinner) findViewById(R.id.call_direction);

		// Kept final so the spinner listeners can index into them. Note that the "status" array
		// feeds status_msg, which is sent as direction.
		final String[] item_status = { "Inbound", "Outbound" };

		final String[] item_direction = { "Planned", "Held", "Not Held" };

		ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item_status);

		ArrayAdapter<String> adapter_direction = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, item_direction);

		spinner_status.setAdapter(adapter_status);
		spinner_direction.setAdapter(adapter_direction);

		spinner_status.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Inside this callback the selected position equals the position argument, so
				// status_msg follows the visible choice.
				int pos_status = spinner_status.getSelectedItemPosition();

				status_msg = item_status[pos_status];

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spinner_direction
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						int pos_direction = spinner_direction
								.getSelectedItemPosition();

						status_msg1 = item_direction[pos_direction];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		btnCalendar = (Button) findViewById(R.id.btnCalendar);
		btnTimePicker = (Button) findViewById(R.id.btnTimePicker);
		txtDate = (EditText) findViewById(R.id.txtDate);
		txtTime = (EditText) findViewById(R.id.txtTime);

		btnCalendar.setOnClickListener(this);
		btnTimePicker.setOnClickListener(this);

		Button create_call = (Button) findViewById(R.id.createcall);

		create_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the device is offline, no request is sent and the user is sent to
				// LoginActivity instead.
				if (isInternetOn()) {
					// The create task starts the relate task once the new id is known.
					createCalls runner = new createCalls();
					runner.execute();
					// readAccID is set here on the UI thread. The relate task is started from
					// onPostExecute, which cannot run until this handler returns, so it always
					// sees this value.
					RelateAccountID ob1 = new RelateAccountID();
					System.out.println("id frm create Opp" + ob1.getID());
					readAccID = ob1.getID();
				} else {
					Toast.makeText(getBaseContext(),
							"Please check Internet Connectivity...",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(CreateCalls.this, LoginActivity.class);
					startActivity(i);
				}
			}
		});

		accID = (Button) findViewById(R.id.AccountID);
		accID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(CreateCalls.this, RelateAccountID.class);
				// RelateAccountID is expected to return the chosen account's name in the "name"
				// extra.
				startActivityForResult(i, STATIC_INTEGER_VALUE);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than RESULT_OK, leaves the account name field
		// unchanged.
		if (requestCode == STATIC_INTEGER_VALUE) {
			if (resultCode == RESULT_OK) {
				String newText = data.getStringExtra("name");
				accountname.setText(newText);

			}
		}
	}

	// Date and Time Selection

	@Override
	public void onClick(View v) {

		if (v == btnCalendar) {
			// The dialog opens on today's date.
			c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1; parts are
							// zero-padded, so 5 March 2014 shows as "2014-03-05".
							txtDate.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));

							DateandTime_msg = monthOfYear + 1 + dayOfMonth
									+ year;

						}
					}, mYear, mMonth, mDay);
			dpd.show();
		}

		if (v == btnTimePicker) {
			c1 = Calendar.getInstance();
			mHour = c1.get(Calendar.HOUR_OF_DAY);
			mMinute = c1.get(Calendar.MINUTE);

			// The final argument true gives a 24-hour picker, so hourOfDay runs from 0 to 23 and
			// no AM/PM is needed.
			TimePickerDialog tpd = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Zero-padded, so 9:05 shows as "09:05".
							txtTime.setText(String.format("%02d:%02d", hourOfDay, minute));
						}
					}, mHour, mMinute, true);
			tpd.show();
		}
	}

	// Calls Module

	private class createCalls extends AsyncTask<URL, Void, String> {

		/**
		 * Runs off the UI thread and builds the "set_entry" request from the form. It returns the
		 * raw reply body, or null when an exception other than IOException is caught.
		 */
		protected String doInBackground(URL... url) {
			try {
				// Combines the form fields into a server timestamp, for example "2014-03-05" and
				// "09:05" become "2014-03-05 09:05:00".
				my_dateandtime = txtDate.getText().toString() + " "
						+ txtTime.getText().toString() + ":00";

				// A LinkedHashMap keeps the fields in insertion order in the JSON string.
				Map<String, String> nv_ca = new LinkedHashMap<String, String>();

				nv_ca.put("name", subject.getText().toString());

				nv_ca.put("account", accountname.getText().toString());

				nv_ca.put("direction", status_msg);

				nv_ca.put("status", status_msg1);

				nv_ca.put("date_start", my_dateandtime);

				nv_ca.put("description", callDescription.getText().toString());

				System.out.println("1... " + subject.getText().toString());
				System.out.println("2... " + status_msg);
				System.out.println("3... " + status_msg1);
				System.out.println("4... " + my_dateandtime);
				System.out.println("7... "
						+ callDescription.getText().toString());

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
				request_ca.put("session", sid);
				request_ca.put("module_name", "Calls");
				request_ca.put("name_value_list", nv_ca);

				// json-simple serialises the nested maps, giving
				// {"session":...,"module_name":"Calls","name_value_list":{...}}.
				String json_data_ca = JSONObject.toJSONString(request_ca);
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(
						2);
				// The server receives a form post: the JSON goes in rest_data, and the call to
				// perform goes in method.
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data",
						json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method",
						"set_entry"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type",
						"JSON"));
				// Reuses the request prepared at login, so its target and settings come from there
				// and only the body changes.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				read = "";
				String line = "";
				// readLine strips line breaks, so the body is joined into one line, which is
				// enough for JSON parsing.
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				System.out.println("msg frm call class = " + read);
				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so neither
				// the success toast nor the relate task follows.
				cancel(false);
			} catch (Exception ex) {
				// For other failures null is returned, and onPostExecute handles that as a failed
				// login.
				System.out.println("exception frm call class" + ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("4 frm contact class,frm post exec..... result = "
					+ read);
			parser = new JSONParser();
			try {
				// A null result makes json-simple throw NullPointerException, and so does a reply
				// without "id" at the next line; both end in the re-login branch.
				jsonObj = (JSONObject) parser.parse(result);

				myCallid = jsonObj.get("id").toString();
				// relate it to the account only once its id is known
				relateCalls rCalls = new relateCalls();
				rCalls.execute();

				System.out.println("id frm create call class  :" + myCallid);

			} catch (NullPointerException e) {
				Intent i = new Intent(CreateCalls.this, LoginActivity.class);
				Toast.makeText(getBaseContext(),
						"Please re-loggin into the App...", Toast.LENGTH_LONG)
						.show();
				startActivity(i);
				return;
			} catch (ParseException e) {
				// a reply that is not JSON created no call either
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(CreateCalls.this, LoginActivity.class));
				return;
			}
			// Shown as soon as the relate task starts, not after it completes.
			Toast toast = Toast.makeText(getBaseContext(), "Call Created",
					Toast.LENGTH_LONG);
			toast.show();
			Intent i = new Intent(CreateCalls.this, MainActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network is connected or connecting. A null
	 * NetworkInfo, for example on a device without mobile data, counts as not connected.
	 */
	public final boolean isInternetOn() {
		boolean status = false;
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

			return true;

		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

			// Only restates the default, so every state other than connected or connecting returns
			// false.
			status = false;
		}
		return status;

	}

	/**
	 * Links the call in myCallid to the account in readAccID through the account's "calls" link
	 * field. The reply is read but not returned, so onPostExecute always gets null.
	 */
	public class relateCalls extends AsyncTask<URL, Void, String> {

		protected String doInBackground(URL... args) {
			try {

				// related_ids carries one entry: the new call's id under the key "id1".
				Map<String, String> al = new LinkedHashMap<String, String>();
				al.put("id1", myCallid);
				System.out.println("my Acc id frm relate block (array list)"
						+ al);

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
				request_ca.put("session", sid);
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", readAccID);
				request_ca.put("link_field_name", "calls");
				request_ca.put("related_ids", al);

				String json_data_ca = JSONObject.toJSONString(request_ca);
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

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
				http_request
						.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// The body is printed only; success or failure of the relationship is not checked.
				read = "";
				String line = "";
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				System.out.println("msg frm call class = " + read);
				System.out.println("yes alhamdulliah , i am successfull ");

			} catch (NullPointerException e) {
				Intent i = new Intent(CreateCalls.this, LoginActivity.class);
				AlertDialogManager.showToast(CreateCalls.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		/**
		 * Does nothing with the result; the screen has already moved to MainActivity in
		 * createCalls.onPostExecute.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

}
