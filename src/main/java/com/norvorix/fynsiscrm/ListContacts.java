/*
 * Lists the CRM's contacts by full name and opens a contact's detail on tap. onCreate takes the
 * session id, POST request and HTTP client from a LoginActivity object and puts a custom nav bar
 * in the action bar. If a connection is found, it runs listContacts: doInBackground posts
 * get_entry_list for the Contacts module and returns the reply text, and onPostExecute turns each
 * entry into an id and name map shown through yourListView. Submitting the search box opens
 * SearchContacts, and the nav buttons open MainActivity or CreateContact. No connection, or a
 * reply missing the expected keys, sends the user to LoginActivity.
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

public class ListContacts extends Activity {
	
	ImageButton back;
	ImageButton home;
	ImageButton createContact;
	String url;
	/**
	 * Session id placed under "session" in every request this screen sends.
	 */
	String sid;
	String[] newArray;
	ListView yourListView;
	ListView myListView;
	SearchView search;
	JSONObject json,name1;
	JSONObject jsonObj;
	JSONArray entry_list;
	/**
	 * Static, so it is shared across all ListContacts instances; it keeps the most recent reply
	 * body.
	 */
	static String read;
	String line;
	JSONParser parser;
	HttpResponse response;
	HttpPost http_request; 
	HttpClient client;
	String resString = "";
	List<NameValuePair> nameValuePairs_c;
	/**
	 * Rebuilt on each parsed entry; the click handler looks rows up in the one set last.
	 */
	public SimpleAdapter simpleAdpt;
	TextView menu;
	TextView content;
	String[] values;
	BufferedReader rd;
	/**
	 * myName and myId hold the last parsed contact after onPostExecute has run.
	 */
	String s,myName=null,myId=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listcontacts);
		
		// Session id, URL, POST request, response and client all come from getters on a new
		// LoginActivity object; listContacts posts with this request and client.
		LoginActivity cty=new LoginActivity();
		
		sid = cty.getVal();
		url = cty.getReadUrl();
		http_request = cty.gethttpVal();
		response = cty.gethttpReqVal();
		client = cty.gethttpReqClientVal();
		System.out.println("vale from login thru obj ==> "+(sid != null ? "session set" : "no session"));
		
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent since it is installed as the action bar's custom view, which
		// shows only because custom display is enabled below.
		View v = inflator.inflate(R.layout.nav1, null);		
		// The contact list is found in the activity layout, while the nav buttons are looked up in
		// v.
		yourListView = (ListView)findViewById(R.id.mylist); 
		
		back = (ImageButton)v.findViewById(R.id.imgBack);
		home = (ImageButton)v.findViewById(R.id.imgHome);
		createContact = (ImageButton)v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("CONTACTS");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// With the title and logo off and a transparent icon, the custom view fills the bar.
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
 		getActionBar().setBackgroundDrawable(new
 		ColorDrawable(Color.parseColor("#B41C4F")));
 		getActionBar().setIcon(new
 		 ColorDrawable(getResources().getColor(android.R.color.transparent)));
 		getActionBar().setCustomView(v);

 		//****************************** Back button ******************************
 		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{		
				// call intent to load Main page
				Intent i = new Intent(ListContacts.this,MainActivity.class); 
				startActivity(i);
				
			}
		});
		
 		//****************************** Home button ******************************
 		home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{		
				// call intent to load Main page
				Intent i = new Intent(ListContacts.this,MainActivity.class); 
				startActivity(i);
				
			}
		});
 		
 		//****************************** Create Contact ******************************
 		createContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				
				// call intent to load Create Contact page
				Intent i = new Intent(ListContacts.this,CreateContact.class); 
				startActivity(i);
			}
		});
 		
 		// Only a detected connection starts the fetch; otherwise a toast is shown and
 		// LoginActivity started, yet the search setup below still runs.
 		boolean ck=isInternetOn(); 
 		if(ck==true)
 		{
		   	// A fresh task each time because an AsyncTask runs once; rows appear after onCreate
		   	// returns, when onPostExecute runs on the UI thread.
		   	listContacts runner = new listContacts();
		   	runner.execute();
 		}
 		else
 		{
 			Toast.makeText(getBaseContext(), "please check internet connectivity", Toast.LENGTH_SHORT).show();
 			// call intent to load Login page
 			Intent i = new Intent(this,LoginActivity.class); 
 			startActivity(i);
 		}
 		
 		//*************************************SEARCH*********************************************
 		search = (SearchView)findViewById(R.id.searchView1);
 		
 		search.setQueryHint("enter last name");
 		search.setIconifiedByDefault(false);
 		// The search box is made non-focusable as a view, and the hint asks for a last name, which
 		// SearchContacts receives as "name".
 		search.setFocusable(false);
 		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){	 
 			public void onFocusChange(View v, boolean hasFocus) {
                
            }
        });

 		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
 			
			@Override
			public boolean onQueryTextSubmit(String query){
 	        
 	        	   // Unlike the cases screen, the query is passed with no null check; returning
 	        	   // false also lets the SearchView run its default submit handling.
 	        	   Intent myI = new Intent(ListContacts.this,SearchContacts.class);
 	        	   myI.putExtra("name", query);
 	        	   startActivity(myI);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String query) {
				// Typing alone does nothing; only a submit searches.
				return false;
			}
		});
		
	}
	
	//****************************** Internet Connection ******************************
	 public final boolean isInternetOn() {
		   
	        // Online means CONNECTED or CONNECTING on mobile or Wi-Fi. All other states end as
	        // false, through the else-if or this default.
	        boolean state = false;
	     // get Connectivity Manager object to check connection
			ConnectivityManager connec =
	                                (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
	 
	        // Check for network connections
	        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
	                           
	        		// && binds tighter than ||, so each null check guards only its own state read;
	        		// a missing mobile entry leaves the Wi-Fi tests to decide.
	        		state = true;
	         
	        } else if (
	              connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
	              connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {

	        	// Example: mobile DISCONNECTED with no Wi-Fi info gives false here; a SUSPENDED
	        	// state on both types skips both branches and returns the default false.
	        	return false;
	        }
	        return state;
	        
	    }
	 
	 //*****************************Async Task get invoke url********************************
	 public class listContacts extends AsyncTask<URL,Void, String>{
    	
			@Override
			public String doInBackground(URL... urls) {

				try 
				{	
				    // build the request data
					Map<String,Object> request_c = new LinkedHashMap<String,Object>(); 
					request_c.put("session",sid);
					request_c.put("module_name","Contacts");
					String json_data_c = JSONObject.toJSONString(request_c); 
					
					HttpParams httpParameters = new BasicHttpParams();
	
					HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
	
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				    // form parameters for the request
				    nameValuePairs_c = new ArrayList<NameValuePair>(2);
			    	// Form fields: rest_data holds the JSON arguments, method selects
			    	// get_entry_list, and input_type and response_type request JSON both ways.
			    	nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c)); 
			    	nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));   
			    	nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));   
			    	nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
			    	// Overwrites any body left on this request object by an earlier post.
			    	http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
			    	// Blocks until the server answers, so it must stay off the UI thread.
			    	response = client.execute(http_request);
			    	
			    	/* **************************Checking response **************************** */ 
				    	
					rd = new BufferedReader
							(new InputStreamReader(response.getEntity().getContent()));
					
					// Cleared before reading; the lines are appended with their line breaks
					// dropped.
					read = "";
					
					while ((line = rd.readLine()) != null) {
						// Read each new line of text and append to the String object
						read += line;
					}
					// Returned to onPostExecute, which runs on the UI thread.
					return read;
				}
			    catch (IOException ioe) {
			    	// the request failed: say so, and post no result
			    	AlertDialogManager.showToast(ListContacts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
			    	// Cancelling makes AsyncTask call onCancelled rather than onPostExecute, so no
			    	// rows are built.
			    	cancel(false);
			    }
			    catch (Exception ex)
					{
						// Other errors are printed and swallowed, and onPostExecute gets null.
						System.out.println("exeption frm contact class"+ex);
					}
				// Reached after a non-IO error, so onPostExecute receives null.
				return null;
				}
	 
	            @Override
	            public void onPostExecute(String result) {
	
	 				super.onPostExecute(result);
	 				parser = new JSONParser();
	 				System.out.println("4 frm contact class,frm post exec..... result = " + read);
	 				
	 				try 
	 				{
	 					List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
	 					// Expected shape:
	 					// {"entry_list":[{"id":...,"name_value_list":{"full_name":{"value":...}}},...]};
	 					// a missing entry_list, name_value_list or full_name key gives null and a
	 					// NullPointerException on the next access.
	 					jsonObj = (JSONObject) parser.parse(result);
	 					entry_list = (JSONArray) jsonObj.get("entry_list");

	 					for (int i = 0; i < entry_list.size(); i++) {
							       
	 						   JSONObject mod_name = (JSONObject) entry_list.get(i);
							   System.out.println("id of contact module :"+mod_name.get("id"));
							   JSONObject name = (JSONObject) mod_name.get("name_value_list");
							   // Contacts are shown by full_name, where the cases screen reads
							   // name.
							   name1 = (JSONObject) name.get("full_name");
							   System.out.println("value frm me2  :"+name1.get("value"));

							   	// The "\n" prefix shows the name on the row's second line, e.g.
							   	// "Jane Roe" appears below an empty line.
							   	myName ="\n"+ (String) name1.get("value");
							    myId = (String) mod_name.get("id");
							    personList.add ( createPerson(myName, myId));
							    
							    
							    // Each pass wraps the same growing personList in a new adapter, so
							    // after n entries all n rows show; with none, the list keeps no
							    // new adapter.
							    simpleAdpt = new SimpleAdapter(ListContacts.this, personList,
										android.R.layout.simple_list_item_1, new String[] {"person"},
										new int[] {android.R.id.text1});
			
										simpleAdpt.notifyDataSetChanged();
										yourListView.setAdapter(simpleAdpt);
										yourListView.setTextFilterEnabled(true);
						}
	 					// Set after the loop and reads simpleAdpt at click time, so the final
	 					// adapter decides which row a position maps to.
	 					yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							 	
						    @Override
						    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						    {
						    	
						           @SuppressWarnings("unchecked")
							        Map<String, String> mps = (Map) simpleAdpt.getItem(position);
										Intent intent = new Intent(view.getContext(), DetailContacts.class);
										intent.putExtra("id", mps.get("id").toString());
										startActivity(intent);
						    }
						});
	 				}
	 				
	 				catch(NullPointerException NPE)
	 				{
	 					// A missing key in the reply ends here: the user is told to log in again
	 					// and LoginActivity is started.
	 					Intent i = new Intent(ListContacts.this,LoginActivity.class); 
	 					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
	 					startActivity(i);
	 					
	 				}
	 				catch (ParseException e) {
	 					// Non-JSON replies only print a stack trace; the list is left as it was.
	 					e.printStackTrace();
	 				}
	            	}

	//*******************************To display obj's on list Adapter****************************
		public HashMap<String, String> createPerson(String myName,
				String myId) {
	
			// The "person" key feeds text1 through the SimpleAdapter's mapping, and "id" is
			// carried along for the click handler.
			HashMap<String, String> person = new HashMap<String, String>();
	
			person.put("person", myName);
			person.put("id", myId);
	
			return person;
		}
	 }
	
	 //*****************************create custom Adapter*********************************	    	
	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
	
		/**
		 * Filled only through the three-argument constructor; getView indexes it by position.
		 */
		public List<ClipData.Item> items;
		
		public ListAdapter(Context context,int textViewResourceId) {
			super(context, textViewResourceId);
		}

		
		public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
			super(context, resource, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		TextView name = null;
		        
		// Inflates contactsitemlistrow only when nothing is recycled; on a recycled view name
		// stays null and the view is returned as it was.
		if (v == null) {
		
		      LayoutInflater vi;
		      vi = LayoutInflater.from(getContext());
		      v = vi.inflate(R.layout.contactsitemlistrow, null);
		      name = (TextView) findViewById(R.id.myName);
		}
		        
		ClipData.Item p = items.get(position);
		        
		// The label is written only when both the item and the TextView exist.
		if (p != null && name != null) {
			
			name.setText("" + ((NameValuePair) p).getName());
			}
				            
			        
			return v;
		}

		@Override
		public boolean hasStableIds() {
			// Declares that item ids do not stay stable when the data changes.
			return false;
		}

		
	}
	
		//**********************************To make name obj**************************
		public class NameObject{
	
			private String name;
			private String id;
	
			public NameObject(String name,String id){
	
				this.name = name;
				this.id =id;
	
			}
	
			public String getName(){
	
				return name;
			}
	
			public String getMyId(){
	
				return id;
			}
	
			@Override
			public String toString() {
	
	
				// toString gives the name, which ArrayAdapter-style views display; a null name
				// throws NullPointerException.
				return  name.toString();
			}
	
	
		}

}
