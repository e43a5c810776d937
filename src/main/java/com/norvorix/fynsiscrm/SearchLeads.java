/*
 * Shows a screen that searches leads by last name and lists the matches. onCreate reuses the
 * session id, endpoint request and HTTP client obtained through LoginActivity getters, reads the
 * search term from the "name" intent extra and, when a network is up, starts the searchLeads task.
 * That task posts a JSON query in the background, stores the raw reply in the shared read field,
 * then parses it on the UI thread into a list whose rows open DetailLeads with the lead id.
 * Submitting a new term relaunches this activity with that term instead of refreshing the current
 * list.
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

public class SearchLeads extends Activity 
{
	/**
	 * Shared with the login step; the search task sets a new body on this request and runs it
	 * through this client.
	 */
	HttpClient client;
	HttpPost http_request;
	HttpResponse response;
	SearchView search;
	/**
	 * read starts as the login value and is then replaced by the raw search reply, which
	 * onPostExecute parses.
	 */
	String sid,read;
	String url;
	List <NameValuePair> nameValuePairs_c;
	JSONParser parser;
	JSONObject jsonObj;
	JSONArray entry_list;
	ListView myListView;
	String line,resString = "";
	BufferedReader rd;
	TextView menu;
	TextView content;
	JSONObject json;
	ListView yourListView ;
	ImageButton  back;
	ImageButton  home;
	String[] values;
	String[] newArray;
	/**
	 * The search term from the intent; it must be set before a searchLeads object is built,
	 * because that object's query string is made from it.
	 */
	String s;
	public SimpleAdapter simpleAdpt;
	/**
	 * Copied once, when this activity object is created, so later changes to ListContacts.read are
	 * not seen here.
	 */
	String read1 = ListContacts.read ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchleads);
		//////////////////// cached objects /////////////////////////
		
				LoginActivity login = new LoginActivity();
				 sid = login.getVal();
				 read = login.getReadVal();
				url=login.getReadUrl();
				http_request=login.gethttpVal();
				response=login.gethttpReqVal();
				client=login.gethttpReqClientVal();
				// Logs only whether the session id and read value are present, not the values
				// themselves.
				System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
				//////////////// cached objects end //////////////////////
		
		
		 yourListView = (ListView) findViewById(R.id.mysearchlist);
		 LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The nav layout becomes the action bar's custom view, giving back, home and the
			// "SEARCH LEAD" title.
			View v = inflator.inflate(R.layout.nav, null);
			 back = (ImageButton)v.findViewById(R.id.imgBack);
			 home = (ImageButton)v.findViewById(R.id.imgHome);
			 menu = (TextView)v.findViewById(R.id.menu);
			 menu.setText("SEARCH LEAD");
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
			// Back goes to the lead list and home to the main screen, each by starting a new
			// activity.
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(SearchLeads.this,
							ListLeads.class);
					startActivity(i);
				}
			});
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(SearchLeads.this,
							MainActivity.class);
					startActivity(i);
				}
			});
			 s = getIntent().getExtras().getString("name");
			
			// Offline, the user gets a toast and the login screen, and no search is run; the
			// search box below is still set up either way.
			if (isInternetOn()) 
			
			{searchLeads runner = new searchLeads();
					runner.execute();
			
			
		} else {
			Toast.makeText(getBaseContext(),
					"Please check Internet Connectivity...", Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent(SearchLeads.this, LoginActivity.class);
			startActivity(i);
		}
		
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
			public boolean onQueryTextChange(String query) {

				// Returning false leaves typing to the SearchView's default handling; the search
				// runs only on submit.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// restart this screen with the new search term
				Intent i = new Intent(SearchLeads.this,
						SearchLeads.class);
				i.putExtra("name", query);
				startActivity(i);
				return false;
			}
		});
	}
	
	/////////////////////////////////////////////////
		public final boolean isInternetOn() {
			
			// get Connectivity Manager object to check connection
			ConnectivityManager connec = (ConnectivityManager) getBaseContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Check for network connections
			if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net
					.NetworkInfo.State.CONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net
					.NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net
					.NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net
					.NetworkInfo.State.CONNECTED) {

				// Either mobile or Wi-Fi in the connected or connecting state counts as online;
				// each type is null-checked before its state is read.
				return true;

			} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net
					.NetworkInfo.State.DISCONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net
					.NetworkInfo.State.DISCONNECTED) {
				// Both remaining paths return false, so any state other than connected or
				// connecting on mobile or Wi-Fi counts as offline.
				return false;
			}
			return false;
		}
		/**
		 * Array adapter over ClipData items that inflates the contactsitemlistrow layout for a row
		 * only when no recycled view is passed in.
		 */
		public class ListAdapter extends ArrayAdapter<ClipData.Item>
		{
								
	   		        public List<ClipData.Item> items;
	   		        
	   		        public ListAdapter(Context context, int textViewResourceId) {
	   		                super(context, textViewResourceId); 
	   		        }
	   		        
	   		        public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
	   		        	super(context, resource, items);
	   		                this.items = items;
	   		        }
	   		        @Override
	   		        public View getView(int position, View convertView, ViewGroup parent) 
	   		        {
	   		                View v = convertView;
	   		                TextView tt = null;
	   		        	if ( v == null ) 
	   		        	{
	   		                        LayoutInflater vi = LayoutInflater.from(getContext());
	   		                        v = vi.inflate(R.layout.contactsitemlistrow, null);
	   		                        tt = (TextView) findViewById(R.id.myName);
	   		                }
	   		        	ClipData.Item p = items.get(position);
	   		                if (p != null) 
	   		                {
	   		                        if(tt!=null) tt.setText("" + ((NameValuePair) p).getName());
	   		                }
	   		                return v;
	   		        
	   		        }
	   		    
	   		        @Override
	   		        public boolean hasStableIds() {
	   		            // Reporting unstable ids means the list does not rely on ids to track rows
	   		            // across data changes.
	   		            return false;
	   		        }
	   	}
		/**
		 * Pairs a display name with its id; toString returns the name, so an ArrayAdapter would
		 * show only the name.
		 */
		public class NameObject 
		{
			private String name,id;
			
			public NameObject(String myName, String myId) 
			{
				this.name = myName;
				this.id = myId;
			}
			public String getName() 
			{
				return this.name;
			}
			public String getMyId()
			{
				return this.id;
			}
			public String toString()
			{
				return name.toString();
			}
		}
	///////////////////////////////////////////////////////class for search leads///////////////////////
		
		public class searchLeads  extends AsyncTask<URL, Void, String> 
		{
			// quotes and backslashes in the search term are escaped for the SQL where clause
			String ref ="leads.last_name like '%"+(s == null ? s : s.replace("\\", "\\\\").replace("'", "''"))+"%'";


			/**
			 * Returns null whatever happens; the reply is passed to onPostExecute through the read
			 * field instead.
			 */
			@Override
			protected String doInBackground(URL... arg0) {
				try 
				{
					// create json
					Map <String,Object> request_c = new LinkedHashMap <String,Object>();
			        // The map keeps insertion order, so the JSON is written in this key order; the
			        // search asks for at most 100 records from offset 0, excluding deleted ones.
			        request_c.put("session", sid);
			        request_c.put("module_name", "Leads");
			        request_c.put("query", ref);
			        request_c.put("order_by", "");
			        request_c.put("offset", "0");
			        request_c.put("select_fields","");
			        request_c.put("link_name_to_fields_array", "");
			        request_c.put("max_results", "100");
			        request_c.put("deleted", "0");
					// For the term O'Brien the query is leads.last_name like '%O''Brien%', which
					// matches any last name containing it.
					String json_data_c = JSONObject.toJSONString(request_c);

					/** Posting search parameters */
					 HttpParams httpParameters = new BasicHttpParams();
				        // Set the timeout in milliseconds until a connection is
				        // established.
				        int timeoutConnection = 10000;
				        HttpConnectionParams.setConnectionTimeout(httpParameters,
				                                                  timeoutConnection);
				        // Set the default socket timeout (SO_TIMEOUT) //
				        // in milliseconds which is the timeout for waiting for
				        // data.
				        int timeoutSocket = 10000;
				        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					
					
					nameValuePairs_c = new ArrayList <NameValuePair>(2);
					// The JSON goes in the rest_data form field, and method names the server call;
					// both input and response are JSON.
					nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
					nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
					nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
					nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
					
					
					// The four pairs are URL-encoded as the POST body of the shared request.
					http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
					response = client.execute(http_request);
					rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					// Cleared first so that the value left over from login is not joined to the
					// new reply.
					read="";

					while ((line = rd.readLine()) != null) 
					{
						// Lines are joined without separators, which leaves a one-line JSON reply
						// intact.
						read+=line;
					}
					System.out.println(" search contact class result..... result = " + read);	
				}//try ends
				
				catch(NullPointerException n)
				{
					 // A null here, for example a shared client or request that is null, sends the
					 // user back to login; cancelling means onPostExecute is not called.
					 Intent i = new Intent (SearchLeads.this, LoginActivity.class);
		        	  AlertDialogManager.showToast(SearchLeads.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
		        	  startActivity(i);
		        	  cancel(false);
				}
				
				
				
				
				catch (IOException ioe) {
					// the request failed: say so, and post no result
					AlertDialogManager.showToast(SearchLeads.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
					// Cancelled tasks skip onPostExecute, so no stale reply is parsed.
					cancel(false);
				}
				catch (Exception e) 
				{
					// Other errors only log and do not cancel, so onPostExecute still runs on
					// whatever read holds.
					System.out.println("exeption frm contact class" + e);
				}
				
				return null;
			}// do in background ends
			
			
			
		 //post execute starts
			@Override
			public void onPostExecute(String result) 
			{

				super.onPostExecute(result);
				System.out.println("4 frm lead class,frm post exec..... result = "+read);
				parser = new JSONParser();

				//		json parser

				try
				{ 
					List<Map<String, String>> personList = new ArrayList<Map<String, String>>();

					// Parses the reply kept in read rather than the null result argument.
					jsonObj = (JSONObject) parser.parse(read);
					entry_list=(JSONArray)jsonObj.get("entry_list");	

					// The toast is only a notice; the loop below still runs and adds nothing for
					// an empty entry_list.
					if(jsonObj.get("result_count").toString().equals( "0"))
					{

						Toast.makeText(getBaseContext(), "No Records Found", Toast.LENGTH_LONG).show();
					}

					for(int i=0;i<entry_list.size();i++)
					{
						JSONObject mod_name = (JSONObject)entry_list.get(i);
						System.out.println("account id  :"+mod_name.get("id"));

						System.out.println("number of records found ==> "+jsonObj.get("result_count"));


						// The display name comes from name_value_list.name.value and the id from
						// the entry's top level;
						// {"id":"a1","name_value_list":{"name":{"value":"Smith"}}} becomes person
						// "\nSmith", id "a1".
						JSONObject name1 = (JSONObject) ((JSONObject)mod_name.get("name_value_list")).get("name");

						System.out.println("value frm me2  :"+name1.get("value"));


						String myName = "\n"+(String) name1.get("value");
						String myId = (String) mod_name.get("id") ;
						personList.add(createPerson(myName,myId));

						// A new adapter is built on each pass over the shared personList, so the
						// one set after the last pass holds every entry.
						simpleAdpt = new SimpleAdapter(SearchLeads.this, personList, android.R.layout.simple_list_item_1,
								new String[] {"person"}, new int[] {android.R.id.text1});

						simpleAdpt.notifyDataSetChanged();
						yourListView.setAdapter(simpleAdpt);

					}//for loop ends

					yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?>l,View v,int position,long id) {

							// Reads the simpleAdpt field when the click happens, so it uses the
							// adapter from the loop's last pass; the row's map supplies the id
							// sent to DetailLeads.
							Map<String,String> mps = (Map<String,String>) simpleAdpt.getItem(position);
							Intent intent = new Intent(v.getContext(),DetailLeads.class);
							intent.putExtra("id", mps.get("id").toString());
							startActivity(intent);
						}
					});
					//list view init ends here

				}// try ends here
				catch(NullPointerException n)
				{
					// A missing key in the reply, such as result_count, raises a null pointer and
					// sends the user to login.
					Intent i = new Intent (SearchLeads.this, LoginActivity.class);
		        	  Toast.makeText(getBaseContext(),"Please re-loggin into the App...", Toast.LENGTH_LONG).show();
		        	  startActivity(i);
				}
				catch (ParseException m) 
				{
					// A reply that is not valid JSON is only logged, and the list stays as it was.
					m.printStackTrace();
				} 

			}//post execute ends here


			/**
			 * The "person" key is what the adapter shows in text1, and "id" is what a click sends
			 * on.
			 */
			public HashMap<String, String> createPerson(String myName,
					String myId) {
				HashMap<String, String> namePair = new HashMap<String, String>();

				namePair.put("person", myName);
				namePair.put("id", myId);


				return namePair;
			}
			

	
		
	}//search leads class ends 
////////////////////////////////////
}
