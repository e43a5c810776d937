/*
 * Runs a get_entry_list query on Cases whose subject contains the search text, on a background
 * task, and shows the subjects in a list. The session id, HttpPost and HttpClient come from
 * LoginActivity, and the text comes from the intent's name extra. A tap opens DetailCases with the
 * case id, and this screen stays open beneath it.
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
 * Lists the Cases whose subject holds the text of the "name" extra that ListCases' search box
 * sends. Tapping a row opens DetailCases.
 */
public class SearchCases extends Activity {

	String sid, s;
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	ListView yourListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcases);

		sid = LoginActivity.getVal();
		http_request = LoginActivity.gethttpVal();
		client = LoginActivity.gethttpReqClientVal();

		yourListView = (ListView) findViewById(R.id.mysearchlist);
		// getExtras() must not be null here, so the activity has to be started with extras. s must
		// also be set before the task is built on the next lines, because the task's ref field
		// reads s when the task is constructed.
		s = getIntent().getExtras().getString("name");

		searchCases runner = new searchCases();
		runner.execute();
	}

	public class searchCases extends AsyncTask<URL, Void, String> {

		// backslashes and single quotes are doubled so the search text stays inside the SQL string literal
		String ref = "cases.name like '%" + String.valueOf(s).replace("\\", "\\\\").replace("'", "''") + "%'";

		@Override
		protected String doInBackground(URL... params) {
			String read = "";
			try {
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Cases");
				request_c.put("query", ref);
				request_c.put("order_by", "");
				// offset 0 together with max_results 100 caps the list at the first hundred rows
				// returned. The empty strings send no ordering, field selection or links.
				request_c.put("offset", "0");
				request_c.put("select_fields", "");
				request_c.put("link_name_to_fields_array", "");
				request_c.put("max_results", "100");
				request_c.put("deleted", "0");

				List<NameValuePair> nameValuePairs_c = new ArrayList<NameValuePair>(4);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", JSONObject.toJSONString(request_c)));
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);

				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(SearchCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// After cancel(false), onPostExecute is skipped, so its list and its No Records
				// Found toast never appear.
				cancel(false);
			} catch (Exception ex) {
				System.out.println("exeption frm search case class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String read) {
			super.onPostExecute(read);
			try {
				final List<Map<String, String>> caseList = new ArrayList<Map<String, String>>();
				JSONObject jsonObj = (JSONObject) new JSONParser().parse(read);
				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				// A zero result_count only adds the toast. The loop below then runs over an empty
				// entry_list, and an empty adapter is still set.
				if (jsonObj.get("result_count").toString().equals("0")) {
					Toast.makeText(getBaseContext(), "No Records Found", Toast.LENGTH_LONG).show();
				}
				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject entry = (JSONObject) entry_list.get(i);
					JSONObject name = (JSONObject) ((JSONObject) entry.get("name_value_list")).get("name");

					Map<String, String> oneCase = new HashMap<String, String>();
					// The leading newline puts a blank line above each subject in the row's single
					// text view.
					oneCase.put("person", "\n" + (String) name.get("value"));
					oneCase.put("id", (String) entry.get("id"));
					caseList.add(oneCase);
				}
				yourListView.setAdapter(new SimpleAdapter(SearchCases.this, caseList, android.R.layout.simple_list_item_1,
						new String[] { "person" }, new int[] { android.R.id.text1 }));

				yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(view.getContext(), DetailCases.class);
						// caseList is final so that the listener can look up the id at the tapped
						// position.
						intent.putExtra("id", caseList.get(position).get("id"));
						startActivity(intent);
					}
				});
			} catch (NullPointerException e) {
				// A missing entry_list or result_count throws NullPointerException above. The
				// login screen then opens over this one, which is not finished.
				Intent i = new Intent(SearchCases.this, LoginActivity.class);
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i);
			} catch (ParseException e) {
				// An unparsable reply is only logged, and the list stays empty.
				e.printStackTrace();
			}
		}
	}
}
