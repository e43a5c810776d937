/*
 * Loads every Accounts record on a background task through the CRM's REST get_entry_list call,
 * then fills a list with the account names. It borrows the session id, the HttpPost and the
 * HttpClient that LoginActivity holds, so login must have run first. A tapped row stores the
 * account id in a static field that getID() reads. It then finishes with RESULT_OK and carries the
 * name back to the caller.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Account picker started for a result by the Create and Edit screens. It lists the CRM's Accounts,
 * and a tap returns the account's name in the "name" extra and keeps its id for getID().
 */
public class RelateAccountID extends Activity {

	/**
	 * The field is static so that the calling screen can still read it after this activity has
	 * finished. It is null until a row is tapped, and it keeps the last pick across later
	 * openings.
	 */
	static String myAccID;

	String sid;
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	ListView accountsListView;
	SimpleAdapter simpleAdpt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relateaccount);

		// All three come from LoginActivity. The HttpPost is shared, so each request made with it
		// replaces its entity.
		sid = LoginActivity.getVal();
		http_request = LoginActivity.gethttpVal();
		client = LoginActivity.gethttpReqClientVal();

		accountsListView = (ListView) findViewById(R.id.listacc);

		listAccounts runner = new listAccounts();
		runner.execute();
	}

	public static String getID() {
		return myAccID;
	}

	public class listAccounts extends AsyncTask<URL, Void, String> {

		@Override
		protected String doInBackground(URL... params) {
			String read = "";
			try {
				// LinkedHashMap keeps the keys in insertion order in the encoded JSON.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Accounts");

				// Four form fields go into the POST body: the JSON arguments, the method name, and
				// the input and response encodings.
				List<NameValuePair> nameValuePairs_c = new ArrayList<NameValuePair>(4);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", JSONObject.toJSONString(request_c)));
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);

				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				// readLine drops the line breaks, so the body is joined into one string without
				// them.
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(RelateAccountID.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// After cancel(false), AsyncTask calls onCancelled instead of onPostExecute, so
				// the list stays empty.
				cancel(false);
			} catch (Exception ex) {
				System.out.println("exeption frm relate account class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String read) {
			super.onPostExecute(read);
			try {
				final List<Map<String, String>> accountList = new ArrayList<Map<String, String>>();
				JSONObject jsonObj = (JSONObject) new JSONParser().parse(read);
				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				// A reply without entry_list leaves entry_list null, and size() then throws
				// NullPointerException, which the handler below answers by sending the user to
				// login.
				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject entry = (JSONObject) entry_list.get(i);
					// Each entry holds id at its top level and the name under
					// name_value_list.name.value. The row map keeps both, but only name is bound
					// to the row's text view.
					JSONObject name = (JSONObject) ((JSONObject) entry.get("name_value_list")).get("name");

					Map<String, String> account = new HashMap<String, String>();
					account.put("name", (String) name.get("value"));
					account.put("id", (String) entry.get("id"));
					accountList.add(account);
				}
				simpleAdpt = new SimpleAdapter(RelateAccountID.this, accountList, android.R.layout.simple_list_item_1,
						new String[] { "name" }, new int[] { android.R.id.text1 });
				accountsListView.setAdapter(simpleAdpt);

				// accountList is final so that the listener can map a tapped position back to its
				// row map.
				accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Map<String, String> account = accountList.get(position);
						myAccID = account.get("id");

						Intent data = new Intent();
						data.putExtra("name", account.get("name"));
						// Only the name travels in the result intent; the caller reads the id
						// through getID().
						setResult(RESULT_OK, data);
						finish();
					}
				});
			} catch (NullPointerException e) {
				// Any NullPointerException in the parsing opens the login screen over this one,
				// which is not finished.
				Intent i = new Intent(RelateAccountID.this, LoginActivity.class);
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
