/*
 * Lists the accounts whose name contains a search term passed in the "name" extra, fetched through
 * the server's get_entry_list method. onCreate takes the session id, HTTP client and POST request
 * from LoginActivity and sets up the action bar. It then starts the searchAccounts task, which
 * posts the query in the background and leaves the raw reply in the shared field read.
 * onPostExecute parses that reply into a SimpleAdapter of name/id maps, and tapping a row opens
 * DetailAccounts with that row's id. Submitting a new query starts a fresh SearchAccounts rather
 * than refreshing this one.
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

public class SearchAccounts extends Activity {
	String[] newArray;
	SearchView search;
	ListView yourListView;
	HttpResponse response;
	HttpClient client;
	HttpPost http_request;
	BufferedReader rd;
	ListView myListView ;
	
	String line ;
	String read ;
	/**
	 * Copied from ListContacts.read once, when this activity instance is constructed.
	 */
	String read1 = ListContacts.read ;
	String resString = "" ;
	List<NameValuePair> nameValuePairs_c  ;
	JSONParser parser  ;
	JSONObject jsonObj ;
	JSONArray entry_list ;
	JSONObject json;
	String url;
	String sid;
	ImageButton back,home;
	TextView content,menu;
	String[] values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchaccounts);
		// The session id, last reply, URL and the shared HTTP post and client all come from
		// LoginActivity's getters, and the search task reuses the same post and client objects.
		LoginActivity obj = new LoginActivity();
		sid = obj.getVal();
		read = obj.getReadVal();
		url = obj.getReadUrl();
		http_request = obj.gethttpVal();
		response = obj.gethttpReqVal();
		client = obj.gethttpReqClientVal();
		// Prints only whether the session id and reply are present, not their values.
		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
		yourListView = (ListView)findViewById(R.id.mysearchlist);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.nav, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("SEARCH ACCOUNT");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);		
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		// The custom nav view replaces the title, logo and icon, so only its back and home buttons
		// and the "SEARCH ACCOUNT" label show in the bar.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setCustomView(v);
		
		back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchAccounts.this,ListAccounts.class);
					startActivity(i);
				}
			});
		
		 home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchAccounts.this,MainActivity.class);
					startActivity(i);
				}
			});
		
		  s = getIntent().getExtras().getString("name");

		  // The search runs only when mobile or Wi-Fi is connected or connecting; otherwise the
		  // user is sent back to the login screen.
		  if (isInternetOn()) {	    	 
			  searchAccounts runner = new searchAccounts();
			  runner.execute(new URL[0]);	  			
		  } else {
		  
			  Toast.makeText(getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
			  Intent i = new Intent(SearchAccounts.this,LoginActivity.class);
			  startActivity(i);
		  }
		  
		  search = (SearchView) findViewById(R.id.searchAcc);
			search.setQueryHint("enter Account name");
			search.setIconifiedByDefault(false);		
			search.setOnQueryTextFocusChangeListener(new SearchView.OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					
				}
			});
			search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {			
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Each submit starts a new SearchAccounts with the query as its "name" extra,
					// so every search adds another screen to the back stack; returning false
					// leaves the SearchView's default handling in place.
					if (query != null) {
						Intent i = new Intent(SearchAccounts.this,SearchAccounts.class);
						i.putExtra("name", query);
						startActivity(i);	
					}
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String query) {
					return false;
				}
			});	  
	}

	/**
	 * The method answers true if mobile or Wi-Fi is
	 * connected or connecting, and false otherwise.
	 */
	public final boolean isInternetOn() {
		boolean val = false ;
		ConnectivityManager connec =
        (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		 // Mobile is checked before Wi-Fi, and any other state, including no network info for
		 // either type, leaves val at its false default.
		 if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
			  connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
			  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
			  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
			  
			   val = true ;
		 } else if (
				 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
				 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {
			  
			  val = false ;
		 }
		return val;
	}
	
	String s;
	
	/**
	 * Posts one search for s and hands the reply on through the activity's read field. For
	 * example, s = O'Brien gives the query accounts.name like '%O''Brien%'.
	 */
	public class searchAccounts extends AsyncTask<URL, Void, String>{
		
		// backslashes and single quotes are doubled so the search text stays inside the SQL string literal
		String ref = "accounts.name like '%"+String.valueOf(s).replace("\\", "\\\\").replace("'", "''")+"%'";
		
		@Override
		protected String doInBackground(URL... arg0) {
			try {
				System.out.println("value searchAcc try block==>"+ref);
				// LinkedHashMap keeps the keys in the order they are put, so the serialized JSON
				// lists them in this order.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Accounts");
				request_c.put("query", ref);
				request_c.put("order_by", "");
				request_c.put("offset", "0");
				request_c.put("select_fields", "");
				request_c.put("link_name_to_fields_array", "");
				// Asks for at most 100 entries starting at offset 0, so a search matching more
				// accounts shows only the first 100.
				request_c.put("max_results", "100");
				request_c.put("deleted", "0");
				
				String json_data_c = JSONObject.toJSONString(request_c);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;		
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method","get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type","JSON"));
				
				// Replaces the body of the POST object shared from LoginActivity, so its URL and
				// headers are reused with this search's form data.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				 // Cleared first so the reply is not appended to the value copied from
				 // LoginActivity; joining lines drops the line breaks, which the JSON parser does
				 // not need.
				 read = "";
				 
				 while ((line = rd.readLine()) != null) { 
					 read += line; 
				 }
				
				 System.out.println(" search contact class result..... result = "+read);
			}catch (NullPointerException e) {
				Intent i = new Intent(SearchAccounts.this,LoginActivity.class);
	        	  AlertDialogManager.showToast(SearchAccounts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
	        	  startActivity(i);
	        	  cancel(false);
			}catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(SearchAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex)   {		
				System.out.println( "exeption frm contact class"+ex);		
			} 
			// The result is always null; onPostExecute works from the read field instead.
			return null;
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			
			 System.out.println("4 frm contact class,frm post exec..... result = "+read);	
			 
			 parser = new JSONParser();
			    
			try {
				 
				    List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				    String myName,myId;
	 			    // A request that failed posts no result, so read holds this search's reply. A
	 			    // parse failure is only printed, and the list keeps its old adapter.
	 			    jsonObj = (JSONObject) parser.parse(read);
					entry_list = (JSONArray) jsonObj.get("entry_list");
					System.out.println("number of records found ==> "+jsonObj.get("result_count"));
					
					// toString makes the check work whether result_count arrives as a number or a
					// string, for example 0 or "0".
					if(jsonObj.get("result_count").toString().equals("0")){
		    			Toast.makeText(getBaseContext(),"No Records Found",Toast.LENGTH_LONG).show();
		    		}
					
					// The adapter is rebuilt over the growing list on every pass, so after the
					// last entry it holds all rows; with no entries no adapter is set.
					for(int i =0;i<entry_list.size();i++){	
						JSONObject json = (JSONObject)entry_list.get(i);//one account entry
						System.out.println("account id  :"+json.get("id"));//gives id
						JSONObject nameValues =(JSONObject)json.get("name_value_list");
						JSONObject name = (JSONObject)nameValues.get("name");
						System.out.println("value frm me2  :"+name.get("value"));
						
						// The leading newline puts a blank line above each name in its row, so
						// "Acme" is shown as "\nAcme".
						myName = "\n"+(String)name.get("value");
						myId=(String) json.get("id");
						
						  
						  personList.add( createPerson( myName, myId ) );
						   // Kept in the activity field so the click listener reads the adapter
						   // from the last pass.
						   simpleAdpt = new SimpleAdapter( SearchAccounts.this, 
			                       personList, 
			                       android.R.layout.simple_list_item_1,
			                       new String[] { "person" }, 
			                       new int[] { android.R.id.text1 } 
			                      );
			   			   
			   simpleAdpt.notifyDataSetChanged();
			   		yourListView.setAdapter(simpleAdpt);	   		
					}
				
				yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Each item is a map built by createPerson, so its "id" key gives the
						// account id handed to DetailAccounts.
						Map<String, String> mps = (Map<String, String>)simpleAdpt.getItem(position);
	                     Intent intent = new Intent(view.getContext(), DetailAccounts.class);
	                     intent.putExtra("id", mps.get("id").toString());
	                     startActivity(intent);	
					}
				});
				
			}catch (NullPointerException e) { 
		    	  // A reply without entry_list, result_count, name_value_list or name ends here
		    	  // and sends the user back to log in.
		    	  Intent i = new Intent(SearchAccounts.this,LoginActivity.class);
		    	  Toast.makeText(getBaseContext(),"Please re-loggin into the App...",Toast.LENGTH_LONG).show();
	    		  startActivity(i); 
	      }catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The "person" key matches the from-array given to SimpleAdapter, which shows that value
		 * in text1; "id" is carried along for the click handler.
		 */
		public HashMap<String, String> createPerson(String name, String id) {

		    HashMap<String, String> person  = new HashMap<String, String>();
		    person.put("person",name);
		    person.put("id",id);
		    return person;
		}	
	}
	public SimpleAdapter simpleAdpt;
	
	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
	    public List<ClipData.Item> items;
	 
	    public ListAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	    }

	    /**
	     * Only this form stores the list in items, which getView reads by position.
	     */
	    public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
	        super(context, resource,items);
	        this.items = items;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        TextView name = null; 
        if (v == null) {
	            LayoutInflater vi;
	            vi = LayoutInflater.from(getContext());
	            v = vi.inflate(R.layout.contactsitemlistrow, null);
	           
	            name=(TextView)findViewById(R.id.myName);
	          
	        }
	        ClipData.Item p = items.get(position);
	        if (p != null) {
	           
	            if(name != null){
	                    name.setText(""+((NameValuePair) (Object) p).getName());
	            }   
	          
	        }
	        return v;
	    }

		@Override
        public boolean hasStableIds() {
            // Row ids are not tied to items, so the list may not keep an id for the same item
            // across data changes.
            return false;
        }
	}

	  
    /**
     * Pairs a display name with an id; toString returns the name, so a list adapter that shows
     * items by toString shows just the name.
     */
    public class NameObject
    {

            private String name;
            private String id ;

            public NameObject(String name,String id)
            {
                    this.name = name;
                    this.id = id ;
            }

            public String getName()
            {
                    return name;
            }
            
            public  String getMyId(){
            	return id ;
            }

            @Override
            public String toString()
            {
                return name.toString();
            }
    }
}
