/*
 * Loads one lead record from a CRM web service and shows it. onCreate takes the lead id from the
 * launching intent and borrows the session id, request object and HTTP client from LoginActivity
 * getters. If a network is up, it starts the detailLeads task, which posts a get_entry call in the
 * background and leaves the raw reply in the field read. onPostExecute then parses that text on
 * the UI thread, fills the text views and copies each value into static fields. A reply missing
 * expected parts sends the user back to login. The action bar's custom buttons lead back, home, to
 * lead creation and to editing.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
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

public class DetailLeads extends Activity {
	String read1 = ListContacts.read, resString = "";
	ImageButton back, home, createLead;
	TextView content, menu;
	/**
	 * Static and overwritten by each onCreate from the "id" extra; the task sends it as the record
	 * id.
	 */
	static String mid;
	String url, read, sid;
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	Button MyBtn;
	List<NameValuePair> nameValuePairs_c;
	String line;
	BufferedReader rd;

	TextView MyLeadfname, MyLeadlname, MyLeadPhone, MyLeadEmail, MyLeadDesc, MyLeadAccName;
	String[] values, newArray;
	String s;

	JSONParser parser;
	JSONObject jsonObj, json;
	JSONArray entry_list;
	/**
	 * Static, so they stay reachable from other classes after this screen closes; every successful
	 * parse overwrites them with the last entry's values.
	 */
	static String readFName, readLName, readLPhName, readLEmail, readLDesc, readLAccName;
	ListView yourListView;

	public SimpleAdapter simpleAdpt;
	ListView myListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailleads);
		// getExtras() is null when the intent carries no extras, so starting this screen without
		// any extra throws here; an intent without "id" leaves mid null and sends that in the
		// request.
		mid = getIntent().getExtras().getString("id");
		MyLeadfname = (TextView) findViewById(R.id.fname);
		MyLeadlname = (TextView) findViewById(R.id.lname);
		MyLeadPhone = (TextView) findViewById(R.id.phone);
		MyLeadEmail = (TextView) findViewById(R.id.email);
		MyLeadDesc = (TextView) findViewById(R.id.desc);

		// Session id, reply text, URL, request and client all come from getters on a fresh
		// LoginActivity instance. The task reuses http_request and client, so it posts to whatever
		// endpoint is already set on that request object.
		LoginActivity obj = new LoginActivity();
		sid = obj.getVal();

		read = obj.getReadVal();
		url = obj.getReadUrl();
		http_request = obj.gethttpVal();
		response = obj.gethttpReqVal();
		client = obj.gethttpReqClientVal();

		System.out.println("vale from login thru obj ==> " + (sid != null) + "::" + (read != null));
		MyBtn = (Button) findViewById(R.id.editBtn);

		System.out.println("value frm read in detail contact class  :" + mid);

		// The task starts only when isInternetOn reports a connected or connecting network.
		// Otherwise the user is sent to login, but the setup below still runs and this activity is
		// not finished, so it remains on the back stack.
		if (isInternetOn() == true) {
			detailLeads runner = new detailLeads();
			runner.execute();
		} else {
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(DetailLeads.this, LoginActivity.class);
			startActivity(i);

		}

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent; it becomes the action bar's custom view below, and with the
		// title hidden its buttons take the title's place.
		View v = inflater.inflate(R.layout.nav1, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		createLead = (ImageButton) v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);

		menu.setText("LEAD DETAILS");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		getActionBar().setCustomView(v);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so it stays beneath MainActivity.
				Intent i = new Intent(DetailLeads.this, MainActivity.class);
				startActivity(i);
			}

		});
		
		createLead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(DetailLeads.this, CreateLeads.class);
				startActivity(i);

			}

		});

		MyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getBaseContext(), "Lead will be edited soon", Toast.LENGTH_LONG).show();
				// The intent passes no extras; after loading, the lead's values are held only in
				// the static fields.
				Intent i = new Intent(DetailLeads.this, EditLeads.class);
				startActivity(i);

			}

		});

	}

	/**
	 * Returns true when mobile or Wi-Fi is CONNECTED or CONNECTING. Any other state, or no info
	 * for a type (null), counts as offline. For example, Wi-Fi CONNECTING with no mobile info
	 * returns true.
	 */
	public final boolean isInternetOn() {
		boolean connected = false;

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Check for network connections Mobile and WIFI
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			// if connected with internet
			connected = true;
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			connected = false;
		}
		return connected;
	}

	/**
	 * The background step does only the network call. The reply reaches onPostExecute through the
	 * outer field read, not through the result parameter.
	 */
	public class detailLeads extends AsyncTask<URL, Void, String> {
		@Override
		public String doInBackground(URL... urls) {

			try {
				// LinkedHashMap keeps insertion order, so rest_data serialises as
				// {"session":sid,"module_name":"Leads","id":mid}.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();

				request_c.put("session", sid);
				request_c.put("module_name", "Leads");
				request_c.put("id", mid);

				String json_data_c = JSONObject.toJSONString(request_c);

				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				nameValuePairs_c = new ArrayList<NameValuePair>(2);

				// Form-encoded body: rest_data carries the JSON above, and the other three fields
				// name the remote method and JSON as both input and output format.
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));

				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				// Blocks the worker thread until the reply arrives. A null request or client from
				// the login getters throws NullPointerException here, which is handled as an
				// expired login.
				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				// Reset only after a reply arrives, then filled line by line. Line breaks are
				// dropped, which JSON parsing does not need.
				read = "";
				while ((line = rd.readLine()) != null) {
					read = read + line;
				}

				System.out.println("4 frm contact class..... result = " + read);
			} catch (NullPointerException e) {
				// Toast and navigation must run on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(DetailLeads.this, LoginActivity.class);
						Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
						startActivity(i);
					}
				});
				cancel(false);
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailLeads.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				System.out.println("exeption frm lead class" + ex);
			}
			// Returns null on every path.
			return null;

		}

		@Override
		public void onPostExecute(String result) {
			// result is always null here; the reply text is taken from the field read.
			super.onPostExecute(result);
			System.out.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = " + read);
			System.out.println("done done done !!!");

			parser = new JSONParser();
			try {

				// These are declared outside the loop, so a field missing from a later entry keeps
				// the earlier entry's object. A field missing from the first entry stays null and
				// is shown empty.
				JSONObject fName = null, lName = null, phone = null, email = null, desc = null;
				// Expects an object with an entry_list array, and each entry with a
				// name_value_list whose fields are objects holding a "value".
				jsonObj = (JSONObject) parser.parse(read);
				entry_list = (JSONArray) jsonObj.get("entry_list");

				// Each pass rewrites all the text views. With two entries, the second entry's
				// values end up on screen and in the static fields.
				for (int i = 0; i < entry_list.size(); i++) {

					JSONObject name = (JSONObject) ((JSONObject) entry_list.get(i)).get("name_value_list");

					if (name.get("first_name") == null) {
						System.out.println("hi null vale :( ");
					} else if (name.get("first_name") != null) {
						fName = (JSONObject) name.get("first_name");
						System.out.println("lead fname  ==> " + fName.get("value"));
					}

					if (name.get("last_name") == null) {
						System.out.println("hi null vale :( ");
					} else if (name.get("last_name") != null) {
						lName = (JSONObject) name.get("last_name");
						System.out.println(" lead lname ==> " + lName.get("value"));
					}

					if (name.get("phone_work") == null) {
						System.out.println("hi null vale :( ");
					} else if (name.get("phone_work") != null) {
						phone = (JSONObject) name.get("phone_work");
						System.out.println(" lead phone ==> " + phone.get("value"));
					}

					if (name.get("email1") == null) {
						System.out.println("hi null vale :( ");
					} else if (name.get("email1") != null) {
						email = (JSONObject) name.get("email1");
						System.out.println(" lead email ==> " + email.get("value"));
					}

					if (name.get("description") == null) {
						System.out.println("hi null vale :( ");
					} else if (name.get("description") != null) {
						desc = (JSONObject) name.get("description");
						System.out.println(" lead Desc ==> " + desc.get("value"));
					}

					// A field object that is present but whose "value" is null throws
					// NullPointerException here, which leads to the login redirect.
					readFName = fName == null ? "" : fName.get("value").toString();
					readLName = lName == null ? "" : lName.get("value").toString();
					readLPhName = phone == null ? "" : phone.get("value").toString();
					readLEmail = email == null ? "" : email.get("value").toString();
					readLDesc = desc == null ? "" : desc.get("value").toString();
					// not shown here; EditLeads sends it back with the update
					JSONObject accName = (JSONObject) name.get("account_name");
					// Read the same way as the shown fields. An absent account_name gives an empty
					// string.
					readLAccName = accName == null ? "" : accName.get("value").toString();

					MyLeadfname.setText(readFName);
					MyLeadlname.setText(readLName);
					MyLeadPhone.setText(readLPhName);
					MyLeadEmail.setText(readLEmail);
					MyLeadDesc.setText(readLDesc);

				}
			} catch (NullPointerException e) {
				Intent i = new Intent(DetailLeads.this, LoginActivity.class);
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}
}
