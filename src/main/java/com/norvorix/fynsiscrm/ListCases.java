/*
 * Lists the CRM's cases and opens a case's detail when its row is tapped. onCreate takes the
 * session id, POST request and HTTP client from a LoginActivity object and puts a custom nav bar
 * in the action bar. If isInternetOn reports a connection, it starts listLeads: doInBackground
 * posts a get_entry_list call and returns the raw reply, and onPostExecute parses it into id and
 * name maps behind a SimpleAdapter on casesListView. Submitting a search opens SearchCases, and
 * the nav buttons open MainActivity or CreateCases. With no connection, or when the reply lacks
 * the expected fields, the user is sent to LoginActivity.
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

public class ListCases extends Activity {
	
	ImageButton back;
	ImageButton home;
	ImageButton createCase;
	String url;
	/**
	 * Session id sent as the "session" value in the request built by listLeads.
	 */
	String sid;
	String[] newArray;
	ListView casesListView;
	ListView myListView;
	SearchView search;
	JSONObject json,jsonObj;
	JSONArray entry_list;
	/**
	 * Static, so one value is shared by every ListCases instance; it holds the last reply body
	 * read.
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
	 * Replaced on every pass of the parse loop; the row click handler reads whichever adapter was
	 * set last.
	 */
	public SimpleAdapter simpleAdpt;
	TextView menu;
	TextView content;
	String[] values;
	BufferedReader rd;
	String s;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listcases);
		casesListView = (ListView)findViewById(R.id.listCase);
		
		// Every piece of session state comes from getters on a new LoginActivity object; the
		// request and client kept here are the ones listLeads posts with.
		LoginActivity cty=new LoginActivity();
		
		sid = cty.getVal();
		url = cty.getReadUrl();
		http_request = cty.gethttpVal();
		response = cty.gethttpReqVal();
		client = cty.gethttpReqClientVal();
		System.out.println("vale from login thru obj ==> "+(sid != null ? "session set" : "no session"));
		
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it becomes the action bar's custom view below, which is
		// shown only because setDisplayShowCustomEnabled(true) is set.
		View v = inflator.inflate(R.layout.nav1, null);		
		
		// The nav buttons and the title are looked up in the inflated nav view v, not in the
		// activity layout.
		back = (ImageButton)v.findViewById(R.id.imgBack);
		home = (ImageButton)v.findViewById(R.id.imgHome);
		createCase = (ImageButton)v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("CASES");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Title and logo are hidden, and the icon is later set to a transparent drawable, so the
		// custom view is all the bar shows.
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
				Intent i = new Intent(ListCases.this,MainActivity.class); 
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
				Intent i = new Intent(ListCases.this,MainActivity.class); 
				startActivity(i);
				
			}
		});
 		
 		//****************************** Create Case ******************************
 		createCase.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				
				// call intent to load Create Case page
				Intent i = new Intent(ListCases.this,CreateCases.class); 
				startActivity(i);
			}
		});
 		
 		// The fetch runs only when a connection is found; otherwise a toast is shown and
 		// LoginActivity started, but onCreate still goes on to set up the search box.
 		boolean ck=isInternetOn(); 
 		if(ck==true)
 		{
		   	// A new task object each time, since an AsyncTask can execute only once; the list
		   	// fills later on the UI thread in onPostExecute, after onCreate has returned.
		   	listLeads runner = new listLeads();
		   	runner.execute();
 		}
 		else
 		{
 			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
 			// call intent to load Login page
 			Intent i = new Intent(this,LoginActivity.class); 
 			startActivity(i);
 		}
 		
 		//*************************************SEARCH*********************************************
 		search = (SearchView)findViewById(R.id.searchCase);
 		
 		search.setQueryHint("enter case name");
 		search.setIconifiedByDefault(false);
 		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){	 
 			public void onFocusChange(View v, boolean hasFocus) {
                
            }
        });

 		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
 			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false below lets the SearchView also run its default submit handling
				// after SearchCases is started with the query as "name".
				if(query != null)
				{
 	        	   Intent myI = new Intent(ListCases.this,SearchCases.class);
 	        	   myI.putExtra("name", query);
 	        	   startActivity(myI);
 	           }
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing alone does nothing; searching happens only on submit.
				return false;
			}
		});
 		
		
	}
	
	//****************************** Internet Connection ******************************
	 public final boolean isInternetOn() {
		   
	        // CONNECTED or CONNECTING on mobile or Wi-Fi counts as online. Every other state
	        // yields false, either through the else-if or through this initial value.
	        boolean state = false;
	     // get Connectivity Manager object to check connection
			ConnectivityManager connec =
	                                (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
	 
	        // Check for network connections
	        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
	           connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
	                           
	        		// Since && binds tighter than ||, each null check guards only its own getState
	        		// call, so a device with no mobile network info still lets Wi-Fi decide.
	        		state = true;
	         
	        } else if (
	              connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
	              connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {

	        	// Example: Wi-Fi DISCONNECTED and no mobile info lands here with false; states
	        	// such as SUSPENDED on both types skip both branches and return the initial false.
	        	return false;
	        }
	        return state;
	        
	    }
	 
	 //*****************************Async Task get invoke url********************************
	 public class listLeads extends AsyncTask<URL,Void, String>{
    	
			/**
			 * Posts a get_entry_list call for the Cases module and fills casesListView from the
			 * reply. The URL arguments are ignored.
			 */
			@Override
			public String doInBackground(URL... urls) {

				try 
				{	
				    // build the request data
					Map<String,Object> request_c = new LinkedHashMap<String,Object>(); 
					request_c.put("session",sid);
					request_c.put("module_name","Cases");
					String json_data_c = JSONObject.toJSONString(request_c); 
					
					HttpParams httpParameters = new BasicHttpParams();
	
					HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
	
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				    // form parameters for the request
				    nameValuePairs_c = new ArrayList<NameValuePair>(2);
			    	// The body is form-encoded: rest_data carries the JSON arguments, method names
			    	// the remote call, and input_type and response_type ask for JSON both ways.
			    	nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c)); 
			    	nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));   
			    	nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));   
			    	nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
			    	// Replaces any earlier body on this request object before it is sent.
			    	http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
			    	// A blocking network call, which is why it runs in doInBackground and not on
			    	// the UI thread.
			    	response = client.execute(http_request);
			    	
			    	/* **************************Checking response **************************** */ 
				    	
					rd = new BufferedReader
							(new InputStreamReader(response.getEntity().getContent()));
					
					// readLine strips line breaks and they are not added back, so a reply split
					// over lines is joined into one string.
					read = "";
					
					while ((line = rd.readLine()) != null) {
						// Read each new line of text and append to the String object
						read += line;
					}
					// The body is handed to onPostExecute on the UI thread.
					return read;
				}
			    catch (IOException ioe) {
			    	// the request failed: say so, and post no result
			    	AlertDialogManager.showToast(ListCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
			    	// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
			    	// list is left empty.
			    	cancel(false);
			    }
			    catch (Exception ex)
					{
						// Any other failure is only printed, and onPostExecute gets null.
						System.out.println("exeption frm cases class"+ex);
					}
				return null;
				}
	 
	            @Override
	            public void onPostExecute(String result) {
	
	 				super.onPostExecute(result);
	 				// Logs the static read, which equals result after a successful read.
	 				System.out.println("4 frm lead list class,frm post exec..... result = " + read);
	 				parser = new JSONParser();
	 				try 
	 				{
	 					List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
	 					
	 					// Expected shape:
	 					// {"entry_list":[{"id":...,"name_value_list":{"name":{"value":...}}},...]};
	 					// an absent entry_list, name_value_list or name key yields null and the
	 					// next dereference throws NullPointerException, caught below.
	 					jsonObj = (JSONObject) parser.parse(result);
	 					entry_list = (JSONArray) jsonObj.get("entry_list");

						// Rows keep the reply's order, so list position i is entry i.
						for (int i = 0; i < entry_list.size(); i++) {
							
							   JSONObject mod_name = (JSONObject) entry_list.get(i);
							   System.out.println("value frm me1  :"+mod_name.get("id"));
							   JSONObject name = (JSONObject) mod_name.get("name_value_list");
							   JSONObject name1 = (JSONObject) name.get("name");
							   System.out.println("value frm me2  :"+name1.get("value"));
							   
							   // The leading newline pushes the name to a second line in the row:
							   // a value of "Printer jam" shows as an empty line, then "Printer
							   // jam".
							   String myName ="\n"+ (String) name1.get("value");
							   String myId = (String) mod_name.get("id");
							   
							   personList.add ( createPerson(myName, myId));
							   
							   // Each pass wraps the same growing personList in a new adapter, so
							   // after the last of n entries the list shows all n rows; with zero
							   // entries no adapter is set.
							   simpleAdpt = new SimpleAdapter(ListCases.this, personList,
										android.R.layout.simple_list_item_1, new String[] {"person"},
										new int[] {android.R.id.text1});

								simpleAdpt.notifyDataSetChanged();
								casesListView.setAdapter(simpleAdpt);
 								casesListView.setTextFilterEnabled(true);
						}
						
						// Attached after the loop, and it reads simpleAdpt when a row is clicked,
						// so it always uses the final adapter.
						casesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							 
						    @Override
						    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						    {
						    	
						           @SuppressWarnings("unchecked")
							        Map<String, String> mps = (Map) simpleAdpt.getItem(position);
										Intent intent = new Intent(view.getContext(), DetailCases.class);
										intent.putExtra("id", mps.get("id").toString());
										startActivity(intent);
						    }
						});
 						
	 				}
	 				
	 				catch(NullPointerException NPE)
	 				{
	 					// A missing field in the reply is taken as a lost session: the toast asks
	 					// the user to log in again and LoginActivity is started.
	 					Intent i = new Intent(ListCases.this,LoginActivity.class); 
	 					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
	 					startActivity(i);
	 				}
	 				
	 				catch (ParseException e) {
	 					// A reply that is not JSON only prints a stack trace and leaves the list
	 					// unchanged.
	 					e.printStackTrace();
	 				}
					
	            	}
	
	//*******************************To display obj on list Adapter****************************
		public HashMap<String, String> createPerson(String myName,
				String myId) {
	
			// "person" is the key the SimpleAdapter maps to text1, so it is the shown text; "id"
			// only rides along for the click handler.
			HashMap<String, String> person = new HashMap<String, String>();
	
			person.put("person", myName);
			person.put("id", myId);
	
			return person;
		}
	 }
	
	 //*****************************Class custom Adapter********************************* 	    	
	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
	
	/**
	 * Set only by the three-argument constructor; getView reads rows from it by position.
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
	        
	// A view is inflated from contactsitemlistrow only when there is none to recycle; name stays
	// null for a recycled view, so that view is returned without new text.
	if (v == null) {
	
	      LayoutInflater vi;
	      vi = LayoutInflater.from(getContext());
	      v = vi.inflate(R.layout.contactsitemlistrow, null);
	      name = (TextView) findViewById(R.id.myName);
	}
	        
	ClipData.Item p = items.get(position);
	        
	// Text is set only when both the item and the TextView are present.
	if (p != null && name != null) {
		
		name.setText("" + ((NameValuePair) p).getName());
	}
	            
	        
	return v;
}

	@Override
	public boolean hasStableIds() {
		// Item ids are reported as not stable across changes to the data.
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
	
	
				// Returns the name, which is what ArrayAdapter-based views display; a null name
				// throws NullPointerException here.
				return  name.toString();
			}
	
	
		}
		
}
