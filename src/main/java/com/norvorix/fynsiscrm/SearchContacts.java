/*
 * Searches remote CRM contacts whose last name contains the text passed in the "name" extra, and
 * lists the matches. onCreate takes the session id, HTTP client and request object from
 * LoginActivity's static getters, checks connectivity, then starts the searchContacts task. That
 * task posts a get_entry_list call in the background and stores the reply in the shared read
 * field. onPostExecute then parses that field into list rows, and tapping a row opens
 * DetailContacts with the record id. Submitting a new query restarts this same activity with the
 * query as its "name" extra.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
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

public class SearchContacts extends Activity {
	
	TextView content;
	JSONParser parser;
	JSONArray entry_list;
	JSONObject jsonObj, json;
	List<NameValuePair> nameValuePairs_c;
	HttpPost http_request;
	/**
	 * Session id from LoginActivity, sent as the "session" value of each request.
	 */
	String sid;

	public SimpleAdapter simpleAdpt;

	ListView myListView;
	ListView yourListView;
	String line;
	/**
	 * Raw response body: written by doInBackground and parsed by onPostExecute.
	 */
	String read;
	/**
	 * Copied from ListContacts.read once, when this activity object is constructed.
	 */
	String read1 = ListContacts.read;
	String resString = "";
	String s;
	HttpResponse response;
	HttpClient client;
	BufferedReader rd;
	String url;
	SearchView search;
	String[] values;
	String[] newArray;
	ImageButton back;
	ImageButton home;
	TextView menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcontact);
		new LoginActivity();
		// These static values must already be set by a login. If the client or request is null,
		// the background call throws NullPointerException, and the task sends the user back to
		// LoginActivity.
		sid = LoginActivity.getVal();
		read = LoginActivity.getReadVal();
		url = LoginActivity.getReadUrl();
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		System.out.println("vale from login thru obj ==> " + (sid != null) + "::" + (read != null));
		yourListView = (ListView) findViewById(R.id.mysearchlist);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The nav layout becomes the action bar's custom view, so its back, home and title widgets
		// are looked up on this inflated view, not on the activity layout.
		View v = inflator.inflate(R.layout.nav, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("SEARCH CONTACT");

		// show the ActionBar and display it as an Up button
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getActionBar().setCustomView(v);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SearchContacts.this, ListContacts.class);
				startActivity(i);
			}

		});
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SearchContacts.this, MainActivity.class);
				startActivity(i);
			}

		});
		// The intent must carry extras, since getExtras() returns null otherwise. s must be set
		// here, before the task is constructed, because the task builds its query string from s at
		// construction time.
		s = getIntent().getExtras().getString("name");
		if (isInternetOn() == true) {

			searchContacts runner = new searchContacts();
			runner.execute();

		} else {

			Toast.makeText(getBaseContext(),
					"Please check Internet Connectivity...", Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);

		}
		search = (SearchView) findViewById(R.id.searchView1);
		search.setQueryHint("enter last name");
		search.setIconifiedByDefault(false);
		// Not focusable, so the keyboard does not open until the user taps the field.
		search.setFocusable(false);

		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
			}

		});
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// Each submitted query opens a new SearchContacts carrying the query, which runs a
			// fresh search. Returning false leaves the default SearchView handling in place.
			public boolean onQueryTextSubmit(String query) {
				Intent i = new Intent(SearchContacts.this, SearchContacts.class);
				i.putExtra("name", query);
				startActivity(i);
				return false;
			}

			public boolean onQueryTextChange(String query) {
				return false;
			}
		});
	}

	@SuppressWarnings("deprecation")
	public class searchContacts extends AsyncTask<URL, Void, String> {
		// quotes and backslashes in the search text are escaped for the SQL condition
		String ref = "contacts.last_name like '%"
				+ String.valueOf(s).replace("\\", "\\\\").replace("'", "''")
				+ "%'";

		protected String doInBackground(URL... arg0) {
			try {
				System.out.println("value fron try block==>" + ref);

				// A LinkedHashMap keeps insertion order, so the keys appear in the JSON text in
				// the order they are put here.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();

				request_c.put("session", sid);

				// Module whose records are listed.
				request_c.put("module_name", "Contacts");

				// SQL condition the listed records must match.
				request_c.put("query", ref);

				// Field and direction to order by; left empty.
				request_c.put("order_by", "");

				// Row offset to start the query from, usable for paging.
				request_c.put("offset", "0");

				// Fields to select; left empty.
				request_c.put("select_fields", "");

				// Fields of linked modules to include; left empty.
				request_c.put("link_name_to_fields_array", "");

				// Maximum number of records returned.
				request_c.put("max_results", "100");

				// Whether deleted records are included: 0 = no, 1 = yes.
				request_c.put("deleted", "0");

				String json_data_c = JSONObject.toJSONString(request_c);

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

				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",
						json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method",
						"get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type",
						"JSON"));
				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_c));

				// The request object is shared and reused. Its form entity is replaced on every
				// call, so the last search's parameters are the ones sent.
				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// Lines are joined with no separator, which leaves the JSON content unchanged.
				read = "";
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				System.out
						.println(" search contact class result..... result = "
								+ read);

			} catch (NullPointerException e) {

				Intent i = new Intent(SearchContacts.this, LoginActivity.class);
				AlertDialogManager.showToast(SearchContacts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);

				startActivity(i);
				// cancel(false) keeps onPostExecute from running for this task.
				cancel(false);

			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(SearchContacts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				// This path does not cancel the task, so onPostExecute still runs and parses
				// whatever read holds at that moment.
				System.out.println("exeption frm contact class" + ex);

			}
			return null;
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out
					.println("4 frm contact class,frm post exec..... result = "
							+ read);

			// Parses the read field, not result, which is always null here.
			parser = new JSONParser();
			try {

				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(read);
				entry_list = (JSONArray) jsonObj.get("entry_list");

				System.out.println("number of records found ==> "
						+ jsonObj.get("result_count"));
				// A missing "result_count" key throws NullPointerException, and that is handled
				// below by sending the user to log in. A count of "0" only shows a toast, and the
				// loop below still runs over entry_list.
				if (jsonObj.get("result_count").toString().equals("0")) {
					Toast.makeText(getBaseContext(), "No Records Found",
							Toast.LENGTH_LONG).show();

				}
				// Example: an entry with id "abc" and name value "Smith" becomes the row
				// {"person": "\nSmith", "id": "abc"}. The leading newline puts an empty line above
				// each name. With no entries, no adapter is set.
				for (int i = 0; i < entry_list.size(); i++) {

					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("account id  :" + mod_name.get("id"));
					JSONObject nameValues = (JSONObject) mod_name.get("name_value_list");
					JSONObject m = (JSONObject) nameValues.get("name");

					System.out.println("value frm me2  :" + m.get("value"));
					String myName = "\n" + (String) m.get("value");

					String myId = (String) mod_name.get("id");
					personList.add(createPerson(myName, myId));

					// A new adapter over the growing personList is built and attached on each
					// pass. After the last pass, the list shows every entry.
					simpleAdpt = new SimpleAdapter(SearchContacts.this,
							personList, android.R.layout.simple_list_item_1,
							new String[] { "person" },
							new int[] { android.R.id.text1 });
					simpleAdpt.notifyDataSetChanged();
					yourListView.setAdapter(simpleAdpt);
				}

				yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The row's map comes from the current adapter. Its "id", put there by
						// createPerson, becomes the "id" extra for DetailContacts.
						Map<String, String> mps = (Map<String, String>) simpleAdpt
								.getItem(position);

						Intent intent = new Intent(view.getContext(),
								DetailContacts.class);

						intent.putExtra("id", mps.get("id").toString()
								.toString());
						startActivity(intent);

					}
				});

			} catch (NullPointerException e) {

				Intent i = new Intent(SearchContacts.this, LoginActivity.class);
				Toast.makeText(getBaseContext(),
						"Please re-loggin into the App...", Toast.LENGTH_LONG)
						.show();

				startActivity(i);

			} catch (ParseException e) {

				e.printStackTrace();
			}

		}

		/**
		 * The "person" key must match the from-array passed to SimpleAdapter so the name is shown.
		 * The "id" key is the one the click handler reads.
		 */
		public HashMap<String, String> createPerson(String name, String id) {
			HashMap<String, String> person = new HashMap<String, String>();
			person.put("person", name);
			person.put("id", id);
			return person;
		}

	}

	/**
	 * Row adapter for ClipData.Item values, inflating contactsitemlistrow for each row.
	 */
	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
		public List<ClipData.Item> items;

		public ListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ListAdapter(Context context, int resource,
				List<ClipData.Item> items) {
			super(context, resource, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			TextView name = null;
			// name is only looked up when no recycled view was passed in. On a reused row it stays
			// null, and the text is left unchanged.
			if (v == null) {

				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.contactsitemlistrow, null);

				name = (TextView) findViewById(R.id.myName);

			}

			ClipData.Item p = items.get(position);

			if (p != null && name != null) {

				name.setText("" + ((NameValuePair) p).getName());

			}

			return v;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

	/**
	 * Holds a display name and an id. toString yields the name, so a default text row bound to
	 * this object shows just the name.
	 */
	public class NameObject {

		private String name;
		private String id;

		public NameObject(String name, String id) {
			this.name = name;
			this.id = id;

		}

		public String getName() {
			return name;
		}

		public String getMyId() {
			return id;
		}

		public String toString() {
			return this.name.toString();
		}

	}

	/**
	 * Checks mobile and Wi-Fi; CONNECTED or CONNECTING on either counts as
	 * online, and any other state returns false.
	 */
	public final boolean isInternetOn() {
		// If neither network is connected or connecting, the result stays false, including when
		// both getNetworkInfo calls return null. The else-if branch only sets the same false
		// again.
		boolean have_connect_ethernet = false;
		ConnectivityManager connec =
		(ConnectivityManager)getBaseContext()
		.getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		android.net.NetworkInfo.State.CONNECTED ||
		connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		android.net.NetworkInfo.State.CONNECTING ||
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		android.net.NetworkInfo.State.CONNECTING ||
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		android.net.NetworkInfo.State.CONNECTED ) {
		have_connect_ethernet = true;
		
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		android.net.NetworkInfo.State.DISCONNECTED ||
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		android.net.NetworkInfo.State.DISCONNECTED ) {
		have_connect_ethernet = false;
		
		}
		return have_connect_ethernet;
	}
}
