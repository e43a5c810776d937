/*
 * Fetches the signed-in user's leads from a REST endpoint and shows their names in a list, with
 * links to related screens. onCreate takes the session id, the prepared POST request and the HTTP
 * client from a LoginActivity object, checks connectivity, and starts the listLeads task. That
 * task posts a get_entry_list request for the Leads module off the UI thread and passes the raw
 * JSON text to onPostExecute. onPostExecute turns each entry into a map with "person" and "id"
 * keys, binds the maps to the list, and opens DetailLeads with the tapped entry's id. The
 * action-bar buttons open MainActivity or CreateLeads, and submitting a search opens SearchLeads
 * with the query.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.ClipData;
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

@SuppressWarnings("unused")
public class ListLeads extends Activity {

	/**
	 * These fields are shared by onCreate, the background task and the UI-thread callback; sid,
	 * http_request and client must be set in onCreate before the task starts, because
	 * doInBackground reads them.
	 */
	String sid, url, line, resString = "", s;
	ImageButton back, home, createLead;
	BufferedReader rd;
	HttpPost http_request;
	HttpClient client;
	/**
	 * Because read is static, one buffer is shared by every instance of this activity and every
	 * task it starts.
	 */
	static String read;
	JSONParser parser;
	JSONObject json, jsonObj;
	HttpResponse response;
	JSONArray entry_list;
	List<NameValuePair> nameValuePairs_c;
	TextView content, menu;
	SearchView search;
	ListView leadsListView, myListView;
	String[] newArray, values;
	public SimpleAdapter simpleAdpt;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listleads);

		leadsListView = (ListView) findViewById(R.id.listLead);

		// The session id, read URL, POST request, response and client are all taken from this
		// LoginActivity object; the task later reuses that same request and client rather than
		// building new ones.
		LoginActivity a = new LoginActivity();
		sid = a.getVal();
		url = a.getReadUrl();
		http_request = a.gethttpVal();
		response = a.gethttpReqVal();
		client = a.gethttpReqClientVal();
		// This logs only whether a session id was found, never the id itself.
		System.out.println("vale from login thru obj ==> " + (sid != null));

		// The request starts only when a network is up or coming up. Otherwise a toast is shown
		// and LoginActivity is opened, while the rest of onCreate still builds the action bar and
		// the search view.
		if (isInternetOn()) {
			listLeads runner = new listLeads();
			runner.execute();
		} else {
			Toast.makeText(getBaseContext(),
					"Please check Internet Connectivity...", Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}

		// The custom action-bar view is inflated from nav1 and supplies the back, home and create
		// buttons plus a title label, which is set to LEADS.
		LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lf.inflate(R.layout.nav1, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		createLead = (ImageButton) v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("LEADS");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent))); // set icon
		getActionBar().setCustomView(v); // set custom view

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back and home both start MainActivity.
				Intent i = new Intent(ListLeads.this, MainActivity.class);
				startActivity(i);

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ListLeads.this, MainActivity.class);
				startActivity(i);
			}
		});

		createLead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The create button opens the CreateLeads screen.
				Intent i = new Intent(ListLeads.this, CreateLeads.class);
				startActivity(i);
			}
		});

		search = (SearchView) findViewById(R.id.searchLead);
		search.setQueryHint("enter lead name");
		search.setIconifiedByDefault(false);
		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting a query opens SearchLeads with the text under the "name" extra;
				// returning false lets the SearchView also run its default submit handling.
				String name = query;
				Intent i = new Intent(ListLeads.this, SearchLeads.class);
				i.putExtra("name", name);
				startActivity(i);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Typing by itself does nothing; only a submitted query starts a search.
				return false;
			}
		});

	}

	/**
	 * The first matching branch decides the result. For example, with Wi-Fi CONNECTING and mobile
	 * DISCONNECTED the first condition already holds, so the result is true. With no mobile
	 * network info (null) and Wi-Fi DISCONNECTED, the result is false.
	 */
	public final boolean isInternetOn() {
		boolean val = false;
		ConnectivityManager connec = (ConnectivityManager) getBaseContext()
				.getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		// Connected or connecting on mobile or Wi-Fi counts as
		// online. The else branches leave val false, as it starts.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			val = true;
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED) {
			val = false;
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			val = false;
		}
		return val;
	}

	/**
	 * The task is started with no URL arguments and ignores any it gets; its String result is the
	 * whole response body.
	 */
	public class listLeads extends AsyncTask<URL, Void, String> {

		@Override
		public String doInBackground(URL... params) {
			try {
				// A LinkedHashMap keeps the keys in insertion order, so the JSON text puts session
				// before module_name, as in {"session":…,"module_name":"Leads"}.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Leads");
				String json_data_c = JSONObject.toJSONString(request_c);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				// Four form fields are sent: rest_data carries the JSON built above, and method,
				// input_type and response_type choose the call and the formats. The list grows
				// past its initial capacity of 2 as needed.
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",
						json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method",
						"get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type",
						"JSON"));
				// Each run replaces the body of the shared request object before executing it.
				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_c));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// read is static and is reset here before each response is appended; it is returned
				// to onPostExecute.
				read = "";
				// readLine drops line breaks, so a multi-line body is joined into one string; the
				// JSON still parses because line breaks between tokens are only whitespace.
				while ((line = rd.readLine()) != null) {
					read += line;
				}

				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(ListLeads.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so the
				// list stays empty and no login redirect happens.
				cancel(false);
			} catch (Exception ex) {
				// Any other failure is only logged, and the task then delivers null to
				// onPostExecute.
				System.out.println("exeption frm contact class" + ex);
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out
					.println("4 frm lead list class,frm post exec..... result = "
							+ read);
			parser = new JSONParser();
			try {
				String myName, myId;
				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				// The reply is expected to look like
				// {"entry_list":[{"id":…,"name_value_list":{"name":{"value":…}}}]}. If entry_list
				// is missing, entry_list.size() throws NullPointerException, which leads to the
				// re-login branch.
				jsonObj = (JSONObject) parser.parse(result);
				entry_list = (JSONArray) jsonObj.get("entry_list");
				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("value frm me1  :" + mod_name.get("id"));
					JSONObject name_val_list = (JSONObject) mod_name
							.get("name_value_list");
					JSONObject name1 = (JSONObject) name_val_list.get("name");
					System.out.println("value frm me2  :"
							+ name1.get("value"));
					// The leading newline pushes each name down one line within its row.
					myName = "\n" + (String) name1.get("value");
					myId = (String) mod_name.get("id");
					// createPerson stores the name under "person", which the adapter maps to
					// text1, and the id under "id", which the click handler reads.
					personList.add(createPerson(myName, myId));
					simpleAdpt = new SimpleAdapter(ListLeads.this, personList,
							android.R.layout.simple_list_item_1,
							new String[] { "person" },
							new int[] { android.R.id.text1 });
					simpleAdpt.notifyDataSetChanged();
					leadsListView.setAdapter(simpleAdpt);
					leadsListView.setTextFilterEnabled(true);
				}
				// The listener is attached once, after the loop. Its position indexes personList
				// through getItem, so tapping row 0 sends the first entry's id to DetailLeads.
				leadsListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Map<String, String> mps = (Map<String, String>) simpleAdpt
										.getItem(position);
								Intent intent = new Intent(view.getContext(),
										DetailLeads.class);
								intent.putExtra("id", mps.get("id").toString()
										.toString());
								startActivity(intent);

							}
						});

			} catch (NullPointerException e) {
				Intent i = new Intent(ListLeads.this, LoginActivity.class);
				Toast.makeText(getBaseContext(),
						"Please re-loggin into the App...", Toast.LENGTH_LONG)
						.show();
				startActivity(i);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Each row's data is a fresh HashMap holding the two keys that the adapter and the click
		 * handler rely on.
		 */
		public HashMap<String, String> createPerson(String name, String id) {
			HashMap<String, String> person = new HashMap<String, String>();
			person.put("person", name);
			person.put("id", id);
			return person;
		}
	}

	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
		/**
		 * items holds the list given to the three-argument constructor; the two-argument
		 * constructor leaves it null.
		 */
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
	 * NameObject holds a name and an id. toString returns only the name, so an ArrayAdapter shows
	 * just the label, and a null name throws when the object is displayed.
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

		// Need this so ArrayAdapter can display the type (Label)
		@Override
		public String toString() {
			return name.toString();
		}
	}
}
