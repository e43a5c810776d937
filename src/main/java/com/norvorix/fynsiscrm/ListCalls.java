/*
 * Shows the user's Calls records as a list. onCreate sets up an action-bar header with navigation
 * buttons and a search box, then starts the listCalls task if a network is up. That task posts a
 * get_entry_list form for module Calls, using the session id, HTTP request and client taken from a
 * LoginActivity object, and reads the JSON reply into a string. onPostExecute takes the name,
 * parent name, start date, direction and id from each entry, turns them into maps through
 * createPerson, and binds them to callsListView with a SimpleAdapter. Tapping a row opens
 * DetailCalls with that row's id; submitting a search opens SearchCalls.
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
import android.util.SparseBooleanArray;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class ListCalls extends Activity {
	HttpClient client;
	BufferedReader rd;
	HttpPost http_request;
	HttpResponse response;
	
	/**
	 * Session id sent as "session" in each request; copied from LoginActivity in onCreate.
	 */
	String sid;
	TextView content , menu;
	
	JSONParser parser;
	JSONObject json, jsonObj;
	ListView callsListView;
	
	public SimpleAdapter simpleAdpt;
			
	JSONArray entry_list ;
	List<NameValuePair> nameValuePairs_c;
	/**
	 * Formatted start date of the entry being processed; being a field, not a local, it keeps its
	 * value from one entry to the next.
	 */
	String url, Fdate;	
	String line, s;
	ImageButton back, home, createCall;
	String resString = "";
	/**
	 * Static, so the last response body is shared across instances; doInBackground rebuilds it on
	 * each run.
	 */
	static String read;
	String[] newArray;
	String[] values;
	
	ListView myListView, yourListView;
	
	SearchView search; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listcalls);
		
		callsListView = (ListView) findViewById(R.id.listCalls);
		
		LayoutInflater mInflater;
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The nav1 view becomes the action bar's custom view below, so its buttons are looked up
		// in v rather than in the activity layout.
		View v = mInflater.inflate(R.layout.nav1, null);
		// The request objects come from getters on a new LoginActivity object, not from an intent.
		// If http_request or client is null, doInBackground fails with a caught exception and
		// returns null, and onPostExecute then sends the user to LoginActivity.
		LoginActivity obj = new LoginActivity();
		this.sid = obj.getVal();
		this.url = obj.getReadUrl();
		this.http_request = obj.gethttpVal();
		this.response = obj.gethttpReqVal();
		this.client = obj.gethttpReqClientVal();
		
		System.out.println("vale from login thru obj");
			
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		createCall = (ImageButton) v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("CALLS");
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setCustomView(v);
			
		// Back and home both start a new MainActivity rather than finishing this one.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override 
		    public void onClick(View v) {			 
				Intent i = new Intent(ListCalls.this, MainActivity.class);
				startActivity(i);	 
		    }    
		});
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override 
		    public void onClick(View v) {			 
				Intent i = new Intent(ListCalls.this, MainActivity.class);
				startActivity(i);	 
		    }    
		});
		
		createCall.setOnClickListener(new View.OnClickListener() {
			
			@Override 
		    public void onClick(View arg0) {			 
				Intent i = new Intent(ListCalls.this, CreateCalls.class);
				startActivity(i);	 
		    }    
		});
		
		// The list loads only when isInternetOn reports a mobile or Wi-Fi link; otherwise the user
		// gets a notice and is sent to LoginActivity, while the search box below is still set up.
		if (isInternetOn()) {
		   	listCalls runner = new listCalls();
		    	runner.execute();
	      } else{
	      	Toast.makeText(this.getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
	      	Intent i = new Intent(this, LoginActivity.class);
	      	startActivity(i);
	      }
		
		search = (SearchView) findViewById(R.id.searchCall);
		search.setIconifiedByDefault(false);
		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        
		    }
		});		
		// A submitted query goes to SearchCalls under the extra "name". Returning false leaves the
		// SearchView's default submit handling in place, and typing alone does nothing.
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				Intent i = new Intent(ListCalls.this, SearchCalls.class);
				i.putExtra("name", query);
				startActivity(i);
				return false;
			}
	    	public boolean onQueryTextChange(String newText) {
	    		return false;
	    	}
	    });

		
	}
	
	public final boolean isInternetOn() {
		boolean connected = false;
	    ConnectivityManager connec;
	    connec =  (ConnectivityManager)this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Mobile or Wi-Fi connected or connecting counts as
	    // online; every other state yields false.
	    connected = (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ? true
						    	:(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) ? true
			    				:(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) ? true
			    						 :(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ? true
			    				                 :(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED) ? false
			    				                         :(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) ? false : false;
	    
	    return connected;    
	}
	
	/**
	 * Caches the four row TextViews so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView name;
		TextView account;
		TextView date;
		TextView status;
    }
	/**
	 * ArrayAdapter whose rows use the callslistitemsrow layout together with the ViewHolder cache.
	 */
	public class ListAdapter extends ArrayAdapter<ClipData.Item> {
	    	Context context;
	    	public List<ClipData.Item> items;
	    	LayoutInflater inflater;
	    	// Constructor
	    	public ListAdapter(Context ctx, int resourceId, List<ClipData.Item> objects) {
	    		super(ctx, resourceId, objects);
	    		this.context = ctx;
	    		this.items = objects;
	    		inflater = LayoutInflater.from(ctx);
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;           
		ViewHolder holder;           
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// stored as the view's tag; otherwise the holder saved on the recycled view is reused.
		if (convertView == null) 
		{       
			holder = new ViewHolder();       
			view = inflater.inflate(R.layout.callslistitemsrow, null);
			Toast.makeText(getBaseContext(), "hi i m here", Toast.LENGTH_LONG).show();
   
		   	holder.name = (TextView) view.findViewById(R.id.myName);
		   	holder.account = (TextView) view.findViewById(R.id.account);
		   	holder.date = (TextView) view.findViewById(R.id.date);
		   	holder.status = (TextView) view.findViewById(R.id.status);
		   	view.setTag(holder); 
		   }
		   else           
		   {               
			   holder = (ViewHolder) view.getTag();          
		   }                     
		   holder.name.setText(((NameValuePair) items.get(position)).getName());         
		   holder.account.setText(((NameValuePair) items.get(position)).getName());             
		   holder.date.setText(((NameValuePair) items.get(position)).getName()); 
		   holder.status.setText(((NameValuePair) items.get(position)).getName());		   

		  return view; 
		}
	    public List<ClipData.Item> getItems() {
	    	return items;
	    }
	    /**
	     * Per-position selection flags, handed out by getSelectedIds for callers to read or
	     * change.
	     */
	    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	    @Override
	    public boolean hasStableIds() {
	    	return false;
	    }
	    public SparseBooleanArray getSelectedIds() {
	    	return mSelectedItemsIds;
	    }
	    
	    }
	/**
	 * Holder for one call row's fields; toString returns the name, so a null name makes it throw
	 * NullPointerException.
	 */
	public class NameObject {
	    private String name;
	    private String id;
	    private String account;
	    private String date;
	    private String status;

	    public NameObject(String name, String id, String account, String date, String status) {
	        this.name = name;
	        this.id = id;
	        this.account = account;
	        this.date = date;
	        this.status = status;
	    }
	    public void setName(String name) {
	        this.name = name;
	    }
	    public String getName() {
	        return name;
	    }
	    public void setMyId(String id) {
	        this.id = id;
	    }
	    public String getMyId() {
	        return id;
	    }
	    public void setMyAccount(String account) {
	    	this.account = account;
	    }
	    public String getMyAccount() {
	        return account;
	    }
	    public void setMyDate(String date) {
	    	this.date = date;
	    }
	    public String getMyDate() {
	        return date;
	    }
	    public void setMyStatus(String status) {
	    	this.status = status;
	    }
	    public String getMyStatus() {
	        return status;
	    }
	    @Override
	    public String toString() {
	        return name.toString();
	    }
	}

	/**
	 * Fetches the Calls entry list in the background and fills callsListView on the UI thread.
	 */
	public class listCalls extends AsyncTask<URL, Void, String> {
        @SuppressWarnings("unchecked")
		public String doInBackground(URL ...params) {
        	   try {
        		   // A LinkedHashMap keeps session before module_name in the serialized JSON.
        		   Map<String, Object> request_c = new LinkedHashMap<String, Object>();
        		   request_c.put("session", sid);
        		   request_c.put("module_name", "Calls");
        		   String json_data_c = JSONObject.toJSONString(request_c);
        		   
        		   HttpParams httpParameters = new BasicHttpParams();
        		   // Set the timeout in milliseconds until a connection is established.
        		   int timeoutConnection = 10000;
        		   HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        		   // Set the default socket timeout (SO_TIMEOUT) 
        		   // in milliseconds which is the timeout for waiting for data.
        		   int timeoutSocket = 10000;
        		   HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        		   
        		   // The form carries four fields: the JSON arguments as rest_data, the method
        		   // name, and JSON as both input and response type.
        		   nameValuePairs_c = new ArrayList<NameValuePair>(2);
        		   // Add name value pair the entry 
        		   nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
        		   nameValuePairs_c.add(new BasicNameValuePair("method","get_entry_list"));
        		   nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
        		   nameValuePairs_c.add(new BasicNameValuePair("response_type","JSON"));
        		   		   
        		   // The shared http_request is reused, so its entity is replaced on each run
        		   // before the shared client executes it.
        		   http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
        		   response = client.execute(http_request);   
        		     
        		   rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        		   read="";
        		   // Lines are joined without separators, which the JSON parser tolerates; the
        		   // body ends up in the static read.
        		   while ((line = rd.readLine()) != null) {
        			   read+=line;
        		   }
        		   return read;
        	   } catch (IOException ioe) {
        	   	// the request failed: say so, and post no result
        	   	AlertDialogManager.showToast(ListCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
        	   	// cancel(false) marks the task cancelled, so AsyncTask calls onCancelled instead
        	   	// of onPostExecute and the list stays empty.
        	   	cancel(false);
        	   } catch (Exception e) {
        	    	   // Any other failure falls through to return null; onPostExecute then passes
        	    	   // that null to the parser, whose NullPointerException is caught there and
        	    	   // sends the user to log in again.
        	    	   System.out.println("exeption frm cases class"+e);
        	   }
        	   return null;

        }

        @Override
        public void onPostExecute(String result) {  
                super.onPostExecute(result);
                
                System.out.println("4 frm lead list class,frm post exec..... result = "+read);
                parser = new JSONParser();
                try {
                	List<Map<String, String>> personList = new ArrayList<Map<String, String>>();               	
                    // The body is this task's result, null when the request did not complete.
                    jsonObj = (JSONObject) parser.parse(result);
                	
                	// A reply without entry_list, or an entry missing any of the four fields read
                	// below, yields a null that ends in the NullPointerException handler.
                	entry_list = (JSONArray) jsonObj.get("entry_list");
                	for(int i=0; i < entry_list.size(); i++){
                		JSONObject mod = (JSONObject) entry_list.get(i);	
                		System.out.println("value frm me1  :" + mod.get("id"));                		
                		JSONObject nv = (JSONObject) mod.get("name_value_list");
                		
                		JSONObject name = (JSONObject) nv.get("name");
                		System.out.println("call name  :" + name.get("value"));
                		String myName = (String) name.get("value");
                		JSONObject acc = (JSONObject) nv.get("parent_name");
                		String myAccount = (String) acc.get("value");
                		System.out.println("related call acc  :" + acc.get("value"));
                		
                		JSONObject date = (JSONObject) nv.get("date_start");
                		String myDate = (String) date.get("value");
                		System.out.println("call date :" + date.get("value"));
                		
                		JSONObject status = (JSONObject) nv.get("direction");
                		String myStatus = (String) status.get("value");
                		System.out.println("call status  :" + status.get("value"));
                		
                		String myId = (String) mod.get("id");

                		// For a value laid out as yyyy-MM-dd HH:mm:ss, the text from index 10 on
                		// is the time, read as H:mm and rewritten with K:mm aa in 12-hour form, so
                		// 14:30 becomes 2:30 PM and 12:05 becomes 0:05 PM. An empty date skips
                		// this block, leaving Fdate with the previous entry's value, or null on
                		// the first entry.
                		if(myDate.length() > 0){
                			String time = myDate.substring(10);//your input

                			SimpleDateFormat sdf = new SimpleDateFormat("H:mm");//input format, the one you specify for your string
                			Date dateObj = sdf.parse(time);
                			System.out.println(dateObj);
                			System.out.println(new SimpleDateFormat("K:mm aa").format(dateObj)); 
                			// Takes the day from chars 8-9, then chars 4-6, which are the dash and
                			// the month, then a dash and the year, so yyyy-MM-dd becomes
                			// dd-MM-yyyy, followed by AT and the 12-hour time. A date shorter than
                			// ten characters throws StringIndexOutOfBoundsException, which is
                			// caught silently below; that ends the loop, and the rows already
                			// added stay shown.
                			Fdate = myDate.substring(8,10) + myDate.substring(4,7) + "-" +  myDate.substring(0,4) + " AT " + (new SimpleDateFormat("K:mm aa").format(dateObj)); 
                			System.out.println("mt formatted date ==> " + Fdate);
                		}
                		System.out.println("my date ==> " + myDate);
				          personList.add(createPerson(myName, myId, myAccount, Fdate, myStatus)); 
				          // A new SimpleAdapter over the growing personList is built and set for
				          // every entry, so after a full loop the list shows all rows. The keys
				          // person, account, date and status fill the views call, account, date
				          // and status, while id is not displayed.
				          simpleAdpt = new SimpleAdapter(ListCalls.this, personList, 
				          R.layout.callslistitemsrow, new String[] { "person","account","date","status"}, 
				          new int[] { R.id.call, R.id.account, R.id.date, R.id.status});
					
				             simpleAdpt.notifyDataSetChanged();
				             callsListView.setAdapter(simpleAdpt);            
				             // Blocking descendant focus lets row taps reach the list's item click
				             // listener instead of being taken by child views.
				             callsListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				             callsListView.setFocusable(false);
				           		     
				            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				            @Override
				            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				            {              	
				                // The simpleAdpt field is read at click time, so the listener sees
				                // the latest adapter; the row map's id, set by createPerson, is
				                // passed to DetailCalls.
				                Map<String,String> mps = (Map<String,String>)simpleAdpt.getItem(position);
				                Intent intent = new Intent(view.getContext(), DetailCalls.class);  
				                intent.putExtra("id", mps.get("id").toString());
				           		startActivity(intent);
				            	}
				           };
				           callsListView.setOnItemClickListener(itemClickListener);
                	}

				} catch (NullPointerException ex) {
					 // Reached for a null result or a missing field: the user is asked to log in
					 // again.
					 Intent intent = new Intent(ListCalls.this, LoginActivity.class);
				         Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
			        	 startActivity(intent);
			        	
				} catch (org.json.simple.parser.ParseException e) {
					// Malformed JSON is only logged, and the list stays as it was.
					e.printStackTrace();
				}
		         catch (StringIndexOutOfBoundsException ex) {
	            	
	        }
	              catch 
	        	(java.text.ParseException e) {
	        	    // A time part that does not match H:mm is only logged; rows added before it
	        	    // remain.
	        	    e.printStackTrace();
	                }
        	
        }
        	/**
        	 * Keys must match the SimpleAdapter's from array; id is carried only for the click
        	 * handler.
        	 */
        	public HashMap<String, String> createPerson(String name, String id, String myAccount, String my_date, String myStatus)                  
            {
				HashMap<String, String> person = new HashMap<String, String>();
		        person.put("person", name);
		        person.put("id", id);
		        person.put("account", myAccount);
		        System.out.println("my date frm create person class" + my_date);
		        person.put("date", my_date);
		        person.put("status", myStatus);

		return person;
        }
	}
}
