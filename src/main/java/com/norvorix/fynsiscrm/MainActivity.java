/*
 * Shows the CRM home screen: an action bar whose two header buttons open left and right navigation
 * drawers, plus lists of Calls and Meetings fetched from a REST endpoint. onCreate sets up the
 * drawers and fills their label lists. When a network is up, it starts background tasks that post
 * JSON form requests through the HTTP client and request taken from LoginActivity, and, when
 * MUrecID is set, it records the user's last activity time. The tasks share the activity's
 * request, response, reader and read fields, and each fills its ListView in onPostExecute on the
 * main thread. Drawer taps open list or create screens chosen by row position.
 */
package com.norvorix.fynsiscrm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class MainActivity extends ActionBarActivity {

	static ListView mDrawerList_Right;
	SearchView search,search1; // Search Plate
	TextView searchResults;
	TextView content;
	ListView callsListView,meetingsListView;
	ListView myListView;
	/**
	 * sid is the session id sent by listCalls and listMeetings in their rest_data.
	 */
	String sid,url;
	HttpClient client;
	HttpPost http_request;
	List<NameValuePair> nameValuePairs_c;
	HttpResponse response;
	JSONParser parser;
	JSONObject jsonObj,json;
	BufferedReader rd;
	/**
	 * read collects each response body line by line; MUsid and MUrecID are the session and record
	 * id that upDateMU sends.
	 */
	String line, read,MUsid,MUrecID;
	JSONArray entry_list;
	String[] newArray;
	String[] values;
	
	public SimpleAdapter simpleAdpt, simpleAdpt1;
	
	
	String s,s1,Fdate;
	Date res;
	
	SessionManager session;
	
	ActionBarDrawerToggle mDrawerToggle;
	static DrawerLayout mDrawerlayout;
	ListView mDrawerList_Left;
	ImageButton imgLeftMenu;
	ImageButton imgRightMenu;
	
	ListItemsAdapter_Right Right_Adapter;
	ListItemsAdapter_Left Left_Adapter;
	
	/**
	 * The right drawer labels; their order sets which create screen each position opens and which
	 * icons_right entry it shows, while objectArray_right only gives the ArrayAdapter one
	 * placeholder per label.
	 */
	ArrayList<String>  dataArray_right = new ArrayList<String>();
	ArrayList<Object>  objectArray_right = new ArrayList<Object>();
	
	/**
	 * The left drawer labels, tied by position to DrawerItemClickListener_Left and icons_left in
	 * the same way as the right-hand pair.
	 */
	ArrayList<String>  dataArray_left = new ArrayList<String>();
	ArrayList<Object>  objectArray_left = new ArrayList<Object>();
	/**
	 * Drawables indexed by row position, so each typed array needs at least as many entries as its
	 * label list, which is seven.
	 */
	TypedArray icons_left, icons_right;

	Context context = null;
	String resString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList_Left = (ListView) findViewById(R.id.drawer_list_left);
		mDrawerList_Right = (ListView) findViewById(R.id.drawer_list_right);
		
		imgLeftMenu = (ImageButton)findViewById(R.id.imgLeftMenu);
		imgRightMenu = (ImageButton)findViewById(R.id.imgRightMenu);
		
		mDrawerlayout.setDrawerListener(mDrawerToggle);
		
		Resources res =getResources();
		icons_left = res.obtainTypedArray(R.array.icons_left);
		icons_right = res.obtainTypedArray(R.array.icons_right);
		
		LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    // The header layout becomes the action bar's custom view, so the button fields are pointed
	    // at the inflated header's buttons, and the listeners below attach to those.
	    View v = mInflater.inflate(R.layout.header, null);
		imgLeftMenu = (ImageButton)v.findViewById(R.id.imgLeftMenu);
		imgRightMenu = (ImageButton)v.findViewById(R.id.imgRightMenu);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// A solid background, a transparent icon and hidden title and logo leave only the custom
		// header visible in the action bar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1281A9")));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setCustomView(v);
		
		
		
		
		imgLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only one drawer is shown at a time: the right one is closed before the left one
				// opens.
				if (mDrawerlayout.isDrawerOpen(mDrawerList_Right)) {
					mDrawerlayout.closeDrawer(mDrawerList_Right);
				}
				
				mDrawerlayout.openDrawer(mDrawerList_Left);
			}
		});
		
		
		imgRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left button: the left drawer is closed before the right one opens.
				if (mDrawerlayout.isDrawerOpen(mDrawerList_Left)) {
					mDrawerlayout.closeDrawer(mDrawerList_Left);
				}
				mDrawerlayout.openDrawer(mDrawerList_Right);
			}
		});
		
				
		mDrawerList_Left.setOnItemClickListener(new DrawerItemClickListener_Left());
		mDrawerList_Right.setOnItemClickListener(new DrawerItemClickListener_Right());

		// Labels must be filled before RefreshListView, which sizes the placeholder lists and
		// builds the adapters from them.
		Fill_LeftList();
		Fill_RightList();
		RefreshListView();

		callsListView = (ListView) findViewById(R.id.listCalls);
		// The session id, HTTP request and client come from getters on a new LoginActivity object;
		// the tasks below post through http_request and client, so both must already hold values
		// from the earlier login.
		LoginActivity login = new LoginActivity();
		sid = login.getVal();
		read = login.getReadVal();
		url = login.getReadUrl();
		http_request = login.gethttpVal();
		response = login.gethttpReqVal();
		client = login.gethttpReqClientVal();
		MUAccessManager MU = new MUAccessManager();
		
		// MUrecID decides below whether the last-activity update runs.
		MUsid = MU.getVal();
		MUrecID = MU.getMUid();
		System.out.println("2 2 2  ==>"+MUrecID);
		
		//get time
		today = new Time(Time.getCurrentTimezone());
		// upDateMU reads today in a field initializer when the task object is created, so today
		// must be set before that construction.
		today.setToNow();

		System.out.println("date ==> " + today.monthDay + " " + today.month
				+ " " + today.year + " " + today.format("%k:%M:%S"));
		// When online, start the Calls and Meetings fetches; when offline, show a toast and open
		// LoginActivity without finishing this activity.
		if (isInternetOn())
		{
			listCalls calls = new listCalls();
			calls.execute();
			
			listMeetings meetings = new listMeetings();
			meetings.execute();
			
			// set_entry needs the record id, so the update is skipped when there is none.
			if(MUrecID != null){
				upDateMU MUC = new upDateMU();
				MUC.execute();
			}
			
		} else {
			Toast.makeText(getBaseContext(), "please check internet connectivity", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(MainActivity.this, LoginActivity.class);
		    
		    startActivity(i);
		}
		// Assigning this after the meetings task starts still works, because onPostExecute is
		// posted to the main thread and can't run until onCreate returns.
		meetingsListView = (ListView) findViewById(R.id.listMeetings);
		

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}
	 
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		boolean status=true;
	    switch (item.getItemId()) {
	       
	    case R.id.action_search:
	    	// The action_search item logs out: it calls SessionManager.logoutUser, then finishes
	    	// this screen, and status stays true to mark the event as handled.
	    	Toast.makeText(getApplicationContext(), "logging out from app", Toast.LENGTH_LONG).show();
					SessionManager session = new SessionManager(getApplicationContext());
					session.logoutUser();
					finish();
	    
	      break;

	    default:
	      // Every other item gets the default handling.
	      status = super.onOptionsItemSelected(item);
	    }

	    return status;
	  }
		
	Time today;
	public static final String TIME_SERVER = "time-a.nist.gov";

	/**
	 * A network that is still connecting also counts
	 * as online.
	 */
	public final boolean isInternetOn() {
		// Each type's NetworkInfo is null-checked first, since getNetworkInfo returns null for a
		// type the device doesn't support; such a type counts as offline, and the result is true
		// only when mobile or wifi is CONNECTED or CONNECTING.
		boolean internetStatus = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				||
				(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
				||
				(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
			// status true if connected
			internetStatus = true;
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.DISCONNECTED
				&& connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			// else false
		}
		return internetStatus;
	}
	
	/**
	 * Posts a set_entry for the MU_MobileUser record MUrecID with session MUsid, writing the time
	 * captured in s; doInBackground always returns null and no onPostExecute is defined.
	 */
	public class upDateMU  extends AsyncTask<URL, Void, String> {
		// Time.month is zero-based
		String s = today.year+"-"+(today.month + 1)+"-"+today.monthDay+" "+today.format("%k:%M:%S");

		/**
		 * s is built once, when the task object is created. For example, month index 2, day 7 and
		 * time 9:05:03 give year-3-7 followed by the time, with no zero padding on month or day
		 * and %k padding the hour with a space.
		 */
		@Override
		protected String doInBackground(URL... params) {
			try{
				// LinkedHashMap keeps insertion order, so id comes before lastactivity_c in the
				// serialized name_value_list.
				Map<String, String> contactData_u = new LinkedHashMap<String, String>();
				contactData_u.put("id", MUrecID );
				contactData_u.put("lastactivity_c", s );
				
				Map<String, Object> request_cad = new LinkedHashMap<String, Object>();
				request_cad.put("session", MUsid);
				request_cad.put("module_name", "MU_MobileUser");
				request_cad.put("name_value_list", contactData_u);
			
				// json-simple serializes the nested maps into one JSON object string.
				String json_data_cad = JSONObject.toJSONString(request_cad);
				
				//Set timeout parameters (values in ms.)
			    HttpParams httpParameters = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				
	            // Form fields posted to the endpoint: the JSON payload, the REST method name, and
	            // JSON as both the input and response type.
	            List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(2);
	            nameValuePairs_cad.add(new BasicNameValuePair("rest_data", json_data_cad));
	            nameValuePairs_cad.add(new BasicNameValuePair("method", "set_entry"));
	            nameValuePairs_cad.add(new BasicNameValuePair("input_type", "JSON"));
	            nameValuePairs_cad.add(new BasicNameValuePair("response_type", "JSON"));
	            // http_request is shared with listCalls and listMeetings; each task sets its own
	            // entity just before calling client.execute.
	            http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_cad));
	            response = client.execute(http_request);
	           
	          //read the response
	            rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            read = "";
	            while ((line = rd.readLine()) != null) 
	            {
	            	read += line;
	            
	            }
				
			}
			catch(IOException | NullPointerException es)
			{
				// failures are ignored
			}
			
			return null;
		}
		
	}

	/**
	 * Rebuilds both drawer adapters. The Object lists only hold one placeholder per label for
	 * ArrayAdapter's constructor; the adapters override getCount and getItem to read the label
	 * lists directly.
	 */
	public void RefreshListView()
	{
		objectArray_left.clear();
		for(int i = 0; i<dataArray_left.size(); i++)
		{
			Object o = new Object();
    		objectArray_left.add(o);
		}
		Log.d("object array",""+objectArray_left.size());
		
		Left_Adapter = new ListItemsAdapter_Left(objectArray_left,1);
		mDrawerList_Left.setAdapter(Left_Adapter);
		
		objectArray_right.clear();
		for(int i = 0; i<dataArray_right.size(); i++)
		{
			Object o = new Object();
    		objectArray_right.add(o);
		}
		Log.d("object array",""+objectArray_right.size());
		
		Right_Adapter = new ListItemsAdapter_Right(objectArray_right,1);
		mDrawerList_Right.setAdapter(Right_Adapter);
	}
	
	public void Fill_LeftList()
	{
		// Clearing first keeps repeated calls from duplicating labels. Positions 0 to 6 map to the
		// cases in DrawerItemClickListener_Left and to icons_left, so reorder all three together.
		dataArray_left.clear();
		dataArray_left.add("CONTACTS");
		dataArray_left.add("ACCOUNTS");
		dataArray_left.add("OPPORTUNITIES");
		dataArray_left.add("LEADS");	
		dataArray_left.add("CASES");
		dataArray_left.add("CALLS");
		dataArray_left.add("MEETING");
	}
	
	public void Fill_RightList()
	{
		// Clearing first keeps repeated calls from duplicating labels. Order must match
		// DrawerItemClickListener_Right and icons_right.
		dataArray_right.clear();
		dataArray_right.add("CREATE CONTACTS");
		dataArray_right.add("CREATE ACCOUNTS");
		dataArray_right.add("CREATE OPPORTUNITIES");
		dataArray_right.add("CREATE LEADS");
		dataArray_right.add("CREATE CASES");
		dataArray_right.add("CREATE CALLS");
		dataArray_right.add("CREATE MEETING");
	}

	// The click listener for ListView in the navigation drawer
	private class DrawerItemClickListener_Left implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// Positions follow Fill_LeftList: 0 (CONTACTS) opens ListContacts, on through 6
			// (MEETING), which opens ListMeetings; any other position does nothing.
			switch (position) {
			case 0:
				Intent i = new Intent(MainActivity.this, ListContacts.class);
				startActivity(i);
				break;
			case 1:
				Intent j = new Intent(MainActivity.this, ListAccounts.class);
				startActivity(j);
				break;
			case 2:
				Intent k = new Intent(MainActivity.this,
						ListOpportunities.class);
				startActivity(k);
				break;
			case 3:
				Intent l = new Intent(MainActivity.this, ListLeads.class);
				startActivity(l);
				break;
			case 4:
				Intent m = new Intent(MainActivity.this, ListCases.class);
				startActivity(m);
				break;
			case 5:
				Intent n = new Intent(MainActivity.this, ListCalls.class);
				startActivity(n);
				break;
			case 6:
				Intent o = new Intent(MainActivity.this, ListMeetings.class);
				startActivity(o);
				break;
			default:
				break;
			}
		}
	}

	public class DrawerItemClickListener_Right implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			// Positions follow Fill_RightList: 0 (CREATE CONTACTS) opens CreateContact, on through
			// 6 (CREATE MEETING), which opens CreateMeetings.
			switch (position) {
			case 0:
				Intent i = new Intent(MainActivity.this, CreateContact.class);
				startActivity(i);
				break;
			case 1:
				Intent j = new Intent(MainActivity.this, CreateAccount.class);
				startActivity(j);
				break;
			case 2:
				Intent k = new Intent(MainActivity.this, CreateOppurtunities.class);
				startActivity(k);
				break;
			case 3:
				Intent l = new Intent(MainActivity.this, CreateLeads.class);
				startActivity(l);
				break;
			case 4:
				Intent m = new Intent(MainActivity.this, CreateCases.class);
				startActivity(m);
				break;
			case 5:
				Intent n = new Intent(MainActivity.this,CreateCalls.class);
				startActivity(n);
				break;
			case 6:
				Intent o = new Intent(MainActivity.this,CreateMeetings.class);
				startActivity(o);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Left drawer adapter whose rows come from dataArray_left and icons_left by position; the
	 * items list only gives the superclass a backing list.
	 */
	private class ListItemsAdapter_Left extends ArrayAdapter<Object> {
		
		ViewHolder holder1;
		
		public ListItemsAdapter_Left( List<Object> items,int x) {
			super(MainActivity.this, android.R.layout.simple_list_item_single_choice, items);
		}
		
		/**
		 * Returns the label rather than the placeholder object; the covariant String return still
		 * overrides ArrayAdapter.getItem.
		 */
		public String getItem(int position)
        {
            return dataArray_left.get(position);
        }
    
        public int getItemInteger(int pos){
            return pos;
        }
        
        
        /**
         * The row count follows the label list, so it tracks Fill_LeftList whatever the
         * placeholder list holds.
         */
        public int getCount()
        {
            return dataArray_left.size();
        }
    
        public long getItemId(int position)
        {
            return position;
        }
    
        /**
         * Inflates a new row from R.layout.data on every call, then sets the label and the icon
         * found at the same index.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View row;
            row = getLayoutInflater().inflate(R.layout.data, null);            
            
            holder1 = new ViewHolder();
            
            holder1.text = (TextView) row.findViewById(R.id.txtData);
            holder1.iv = (ImageView) row.findViewById(R.id.imgView);
            
            row.setTag(holder1);
            
            holder1.text.setText(dataArray_left.get(position));
            Drawable icon=icons_left.getDrawable(position);
            holder1.iv.setImageDrawable(icon);
            
            return row;
        }
	}
	
	/**
	 * Right drawer adapter, built like the left one but over dataArray_right and icons_right.
	 */
	private class ListItemsAdapter_Right extends ArrayAdapter<Object> {
		
		ViewHolder holder1;
		
		public ListItemsAdapter_Right( List<Object> items,int x) {
			super(MainActivity.this, android.R.layout.simple_list_item_single_choice, items);
		}
		
		public String getItem(int position)
        {
            return dataArray_right.get(position);
        }
    
        public int getItemInteger(int pos){
            return pos;
        }
        
        
        public int getCount()
        {
            return dataArray_right.size();
        }
    
        public long getItemId(int position)
        {
            return position;
        }
    
        /**
         * A new row gets a ViewHolder stored in its tag; a recycled convertView returns its holder
         * from the tag, which avoids repeat findViewById calls.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View row;
            if(convertView==null){
                row = getLayoutInflater().inflate(R.layout.data, null);
                
                holder1 = new ViewHolder();
                
                holder1.text = (TextView) row.findViewById(R.id.txtData);
                holder1.iv = (ImageView) row.findViewById(R.id.imgView);
                
                row.setTag(holder1);
            }
            else{
                row = convertView;
                holder1 = (ViewHolder)convertView.getTag();
            }
            // set on a recycled row too, so it shows this position's item
            holder1.text.setText(dataArray_right.get(position));
            Drawable icon=icons_right.getDrawable(position);
            holder1.iv.setImageDrawable(icon);
            return row;
        }
	}
	
	/**
	 * Caches a drawer row's views so a recycled row can be refilled without looking them up again.
	 */
	private class ViewHolder{
        TextView text;
        TextView textcounter;
        ImageView iv;
    }

	/**
	 * Fetches Calls with get_entry_list and fills callsListView with the reply it returns.
	 */
	public class listCalls extends AsyncTask<URL, Void, String> {
		@Override
		public String doInBackground(URL... params) {
			try {
				// Only the session and module are sent, with no query options.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Calls");

				String json_data_c = JSONObject.toJSONString(request_c);

				// Set timeout parameters (values in ms.)
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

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

				// The shared client sends the shared request carrying the entity set just above.
				response = client.execute(http_request);

				// read the response
				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// The reply is returned to this task's onPostExecute.
				read = "";
				while ((line = rd.readLine()) != null) {
					read += line;

				}
				return read;
			}

			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(MainActivity.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception ex) {
				// Any other failure is only printed, and onPostExecute still runs, with a null
				// result.
				System.out
						.println("exeption frm cases class" + ex);
			}

			return null;

		}

		@Override
		public void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out
					.println("4 frm lead list class,frm post exec..... result = "
							+ read);
			parser = new JSONParser();

			try {
				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				// The reply must be a JSON object whose entry_list array holds records with an id
				// and a name_value_list, where each field is an object whose value holds the text.
				jsonObj = (JSONObject) parser.parse(result);
				entry_list = (JSONArray) jsonObj.get("entry_list");

				// A row map is built for every entry, and the list's adapter is rebuilt inside the
				// same pass.
				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject me = (JSONObject) entry_list.get(i);
					System.out.println("value frm me1  :"
							+ me.get("id"));

					JSONObject accounts = (JSONObject) me
							.get("name_value_list");
					JSONObject acc = (JSONObject) accounts.get("name");
					System.out.println("call name  :"
							+ acc.get("value"));
					String myName = (String) acc.get("value");

					JSONObject acc1 = (JSONObject) accounts.get("parent_name");
					String myAccount = (String) acc1.get("value");
					System.out.println("related call acc  :"
							+ acc1.get("value"));

					JSONObject date1 = (JSONObject) accounts
							.get("date_start");
					String myDate = (String) date1.get("value");
					System.out.println("call date :"
							+ date1.get("value"));

					JSONObject status1 = (JSONObject) accounts
							.get("direction");
					String myStatus = (String) status1.get("value");
					System.out.println("call status  :"
							+ status1.get("value"));

					String myId = (String) me.get("id");

					// date_start is expected as YYYY-MM-DD HH:mm:ss, so the fixed offsets below
					// pick out its parts.
					if (myDate.length() > 0) {

						// Everything from index 10 on is the time part after the date.
						String time = myDate.substring(10);

						// H:mm reads the hour and minute; the trailing :ss is left unread, since
						// parse(String) needn't consume the whole string.
						SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
						Date dateObj = sdf.parse(time);
						System.out.println(dateObj);

						System.out.println(new SimpleDateFormat("K:mm aa")
								.format(dateObj));

						// Day, then -MM, then -YYYY, so YYYY-MM-DD with time 14:05 becomes
						// DD-MM-YYYY AT 2:05 PM, K:mm aa giving a 0 to 11 hour with AM or PM.
						Fdate = (myDate.substring(8, 10)) + myDate.substring(4, 7)
								+ "-" + myDate.substring(0, 4) + " AT "
								+ (new SimpleDateFormat("K:mm aa").format(dateObj));

						System.out.println(Fdate);

					}

					personList.add(createPerson(myName, myId, myAccount,
							Fdate, myStatus));

					// Binds the person, account, date and status keys of each map to the row's
					// call, account, date and status views.
					simpleAdpt = new SimpleAdapter(MainActivity.this, personList,
							R.layout.callslistitemsrow, new String[] { "person",
									"account", "date", "status" }, new int[] {
									R.id.call, R.id.account, R.id.date,
									R.id.status });
					simpleAdpt.notifyDataSetChanged();

					callsListView.setAdapter(simpleAdpt);
					// Blocking descendant focus keeps the row's children from taking focus, so the
					// row itself receives item clicks.
					callsListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
					callsListView.setFocusable(false);

					AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View container, int position, long id) {
							// SimpleAdapter.getItem returns the map at that position in
							// personList; its id is passed to DetailCalls as the id extra.
							Map<String, String> mps = (Map<String, String>) simpleAdpt
									.getItem(position);

							Intent intent = new Intent(container.getContext(),
									DetailCalls.class);
							intent.putExtra("id", mps.get("id").toString());
							startActivity(intent);
						}
					};

					callsListView.setOnItemClickListener(itemClickListener);
				}

			} 
			catch(NullPointerException e)
			{
				// A null result, a missing entry_list or a missing field throws
				// NullPointerException while parsing, and the user is sent back to LoginActivity
				// to sign in again.
				Intent i = new Intent(MainActivity.this, LoginActivity.class);
		    	Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i);
			}
			catch (ParseException e) {
				// Malformed JSON is only logged, and the list is left as it was.
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				// An unparsable time is logged; rows already set on the adapter stay shown.
				e.printStackTrace();
			}

		}

		/**
		 * The person, account, date and status keys are bound by the adapter; id is kept for the
		 * click handler.
		 */
		public HashMap<String, String> createPerson(String name, String id,
				String account, String my_date, String myStatus) {
			HashMap<String, String> person = new HashMap<String, String>();
			person.put("person", name);
			person.put("id", id);
			person.put("account", account);
			person.put("date", my_date);
			person.put("status", myStatus);
			return person;

		}
	}

	/**
	 * Fetches Meetings with get_entry_list and fills meetingsListView, reading the same fields as
	 * listCalls.
	 */
	public class listMeetings extends AsyncTask<URL, Void, String> {
		@Override
		public String doInBackground(URL... params) {
			try {
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				// Same request as listCalls except for the module name.
				request_c.put("module_name", "Meetings");

				String json_data_c = JSONObject.toJSONString(request_c);

				// Set timeout parameters (values in ms.)
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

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

				response = client.execute(http_request);

				// read the response
				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// As in listCalls, the reply is returned to this task's onPostExecute.
				read = "";
				while ((line = rd.readLine()) != null) {
					read += line;

				}
				return read;
			}

			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(MainActivity.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception ex) {
				System.out
						.println("exeption frm cases class" + ex);
			}

			return null;

		}

		@Override
		public void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out
					.println("4 frm lead listMeetings class,frm post exec..... result = "
							+ read);
			parser = new JSONParser();

			try {
				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(result);
				entry_list = (JSONArray) jsonObj.get("entry_list");

				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject me = (JSONObject) entry_list.get(i);
					System.out.println("value frm me1  :"
							+ me.get("id"));

					JSONObject accounts = (JSONObject) me
							.get("name_value_list");

					JSONObject acc = (JSONObject) accounts.get("name");
					System.out.println("value frm me2  :"+ acc.get("value"));
					// The leading newline pushes the meeting name onto its own line in the row's
					// meet view.
					String myName = ("\n" + (String) acc.get("value") );

					String myId = (String) me.get("id");

					JSONObject acc1 = (JSONObject) accounts.get("parent_name");
					String myAccount = (String) acc1.get("value");
					System.out.println("related call acc  :"
							+ acc1.get("value"));

					JSONObject date1 = (JSONObject) accounts
							.get("date_start");
					String myDate = (String) date1.get("value");
					System.out.println("call date :"
							+ date1.get("value"));

					// Meetings rows also take their status column from direction.
					JSONObject status1 = (JSONObject) accounts
							.get("direction");
					String myStatus = (String) status1.get("value");
					System.out.println("call status  :"
							+ status1.get("value"));

					if (myDate.length() > 0) {

						String time = myDate.substring(10);

						SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
						Date dateObj = sdf.parse(time);
						System.out.println(dateObj);

						System.out.println(new SimpleDateFormat("K:mm aa")
								.format(dateObj));

						Fdate = (myDate.substring(8, 10)) + myDate.substring(4, 7)
								+ "-" + myDate.substring(0, 4) + " AT "
								+ (new SimpleDateFormat("K:mm aa").format(dateObj));

						System.out.println(Fdate);

					}

					personList.add(createPerson(myName, myId, myAccount,Fdate, myStatus));

					// Uses the meetings row layout, with the name bound to R.id.meet.
					simpleAdpt1 = new SimpleAdapter(MainActivity.this, personList,
							R.layout.meetingslistitemsrow, new String[] { "person",
									"account", "date", "status" }, new int[] {
									R.id.meet, R.id.account, R.id.date, R.id.status });
					simpleAdpt1.notifyDataSetChanged();

					meetingsListView.setAdapter(simpleAdpt1);
					// Lets typed text filter the rows through the adapter's filter.
					meetingsListView.setTextFilterEnabled(true);
				}
				// Attached once after the loop, and reads simpleAdpt1 at click time, so it sees
				// the adapter that was set last.
				AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View container, int position, long id) {
						Map<String, String> mps = (Map<String, String>) simpleAdpt1
								.getItem(position);

						Intent intent = new Intent(container.getContext(),
								DetailMeetings.class);
						intent.putExtra("id", mps.get("id").toString());
						startActivity(intent);
					}
				};

				meetingsListView.setOnItemClickListener(itemClickListener);

			}
			catch(NullPointerException e)
			{
				// As in listCalls, a null result or a missing field sends the user back to
				// LoginActivity.
				Intent i = new Intent(MainActivity.this, LoginActivity.class);
		    	Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i);
			}
			catch (ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Same shape as listCalls.createPerson, so both lists use the same keys.
		 */
		public HashMap<String, String> createPerson(String name, String id,
				String account, String my_date, String myStatus) {
			HashMap<String, String> person = new HashMap<String, String>();
			person.put("person", name);
			person.put("id", id);
			person.put("account", account);
			person.put("date", my_date);
			person.put("status", myStatus);
			return person;

		}
	}

}
