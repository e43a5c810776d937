/*
 * Runs an opportunity name search against a web service, lists the matching names, and opens a
 * detail screen for a tapped row. onCreate takes the search text from the launching intent and
 * copies a session value and HTTP objects from LoginActivity getters into fields. It then sets up
 * a custom action bar and starts the searchOppurtunities task when a network is reported. The task
 * posts a get_entry_list request in the background and stores the raw reply in the shared read
 * field. onPostExecute parses that field into list rows, and submitting a new query relaunches
 * this same activity with the new text.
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

public class SearchOpportunities extends Activity{

	String sid;
	ListView yourListView;
	String searchName;
	/**
	 * Pairs a display name with a record id; toString returns the name, so a plain adapter holding
	 * these objects would show the name.
	 */
	public class NameObject {
		 
	private String name;
	private String id;

	public NameObject(String name , String myId) {
	this.name = name;
	this.id = myId;
	}

	public String getName() {
	return name;
	}
	public String getMyId(){
	return id;
	}
	public String toString() {
	return name.toString();
	}
	}

	
	String url;
	ImageButton back, home;
	TextView menu;
	String read1=ListContacts.read;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchoppurtunity);
		
		//ATTaching object from LoginActivity.java by login activity success

		LoginActivity ob= new LoginActivity();
		sid=ob.getVal();
		read=ob.getReadVal();
		url=ob.getReadUrl();
		http_request=ob.gethttpVal();
		response=ob.gethttpReqVal();
		client=ob.gethttpReqClientVal();

		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
		yourListView = (ListView) findViewById(R.id.mysearchlist);
		// The launching intent must carry extras with a "name" string; without extras getExtras
		// returns null and this line throws.
		searchName=getIntent().getExtras().getString("name");
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.nav, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("SEARCH OPPORTUNITY");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		getActionBar().setCustomView(v);
		
		//Custom toolbar back button clicked 
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Starts a new ListOpportunities screen rather than finishing this one, so this
				// screen stays on the back stack.
				Intent i = new Intent(SearchOpportunities.this, ListOpportunities.class);
				startActivity(i);
			}
		});

		//Custom toolbar Home button clicked
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SearchOpportunities.this, MainActivity.class);
				startActivity(i);

			}
		});
		// Without a mobile or Wi-Fi connection no request is made and the user is sent to
		// LoginActivity, while the search box below is still set up.
		if(isInternetOn())
		 {
			// The task is created only after searchName is set, because its ref field reads
			// searchName once, at construction; changing searchName later would not alter this
			// request.
			searchOppurtunities runner = new searchOppurtunities();
				runner.execute();
		 }
		 else
		 {
			 Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			 Intent i1=new Intent(this, LoginActivity.class);
			   startActivity(i1);
		 }    
		SearchView search = (SearchView) findViewById(R.id.searchOpp);
		search.setQueryHint("enter opp name");
		search.setIconifiedByDefault(false);
		search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		   }
		});
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
				//search submited

			if(query!=null)
			{
				// Each submitted query opens a fresh instance of this activity with the text under
				// "name", which onCreate reads back; returning false leaves the default submit
				// handling to the SearchView.
				Intent intent1=new Intent(SearchOpportunities.this, SearchOpportunities.class);
				intent1.putExtra("name", query);
				startActivity(intent1);
				
			}
			return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

			// Typing alone starts no search; only a submit does.
			return false;
			}
		});

	}

	/**
	 * Shared between onCreate, the background task and the UI callbacks: http_request and client
	 * come from LoginActivity in onCreate, read holds the raw reply written by doInBackground and
	 * parsed by onPostExecute, and simpleAdpt is the adapter the click listener reads rows from.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	 JSONObject json,jsonObj;
	 JSONArray entry_list;
	List<NameValuePair> nameValuePairs_c;
	 BufferedReader rd;
	 String read="",line,resString="";
	 JSONParser parser;
	 public SimpleAdapter simpleAdpt;
	
	// An asynchronous class for the doInBackground and onPostExecute methods
	public class searchOppurtunities extends AsyncTask<URL, Void ,String> 
 	{	
		// quotes and backslashes are escaped so the search text stays inside the SQL literal
		String ref="opportunities.name like '%"
				+(searchName==null ? null : searchName.replace("\\","\\\\").replace("'","''"))+"%'";
		/**
		 * Builds the request, posts it through the client taken in onCreate, and joins the reply
		 * lines into read with the line breaks dropped; it always returns null, so onPostExecute
		 * works from read rather than from its argument.
		 */
		protected String doInBackground(URL...arg0)
		{

		try{         

	 // A LinkedHashMap keeps insertion order, so toJSONString writes the keys in the order they
	 // are put here.
	 Map<String,Object> request_c=new LinkedHashMap<String,Object>();
	 request_c.put("session",sid);
	 request_c.put("module_name","Opportunities");

	 request_c.put("query",ref);
	 request_c.put("order_by","");

	 request_c.put("offset","0");
	 request_c.put("select_fields","");

	 request_c.put("link_name_to_fields_array","");
	 // At most 100 matches are asked for, starting at offset 0, so results past the first hundred
	 // are never fetched.
	 request_c.put("max_results","100");

	 request_c.put("deleted","0");

	 String json_data_c = JSONObject.toJSONString(request_c);
	 HttpParams httpParameters = new BasicHttpParams();
	 int timeoutConnection = 10000;
	 HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	 int timeoutSocket = 10000;
	 HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);           



	 // The JSON payload travels as the form field rest_data, alongside the method name and the
	 // input and response formats, all sent as a URL-encoded form body.
	 nameValuePairs_c=new ArrayList<NameValuePair>(2);
	 nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
	 nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
	 nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
	 nameValuePairs_c.add(new BasicNameValuePair("response_type","JSON")); 
	 http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));     
	 response=client.execute(http_request);  

	 rd=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	 // read is cleared first so that a reply from an earlier run is not appended to.
	 read="";
	 //read the response from the webService
	 while ((line = rd.readLine()) != null)
	 {
	 read +=line;
	 }
	 System.out.println(" search contact class result..... result = "+read);

	 }catch(NullPointerException e)
	 {
		 // A NullPointerException here, such as from a null session object or client taken in
		 // onCreate, is treated as a lost login; cancel(false) makes AsyncTask call onCancelled
		 // instead of onPostExecute, so no list is built.
		 Intent intent=new Intent(SearchOpportunities.this, LoginActivity.class); 
			AlertDialogManager.showToast(SearchOpportunities.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
			startActivity(intent);
			cancel(false);
	 }
	 catch (IOException ioe) {
	 	// the request failed: say so, and post no result
	 	AlertDialogManager.showToast(SearchOpportunities.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	 	cancel(false);
	 }
	 catch(Exception ex)
	 {
	 // Other failures are only printed; the task is not cancelled, so onPostExecute still runs on
	 // whatever read holds.
	 System.out.println("exeption frm contact class"+ex);
	 }
	 return null;
	 } 
		
		//PostExecute updates the UI threat	
		public void onPostExecute(String result) {					
			super.onPostExecute(result);
			//Parsing the JSOn response
			System.out.println("4 frm contact class,frm post exec..... result = "+read);
			parser = new JSONParser();

		try {
			List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
			jsonObj = (JSONObject) parser.parse(read);
			// The reply must be an object with entry_list and result_count; if either is missing,
			// the resulting null leads to the NullPointerException handler below, which sends the
			// user to LoginActivity.
			entry_list = (JSONArray) jsonObj.get("entry_list");
			System.out.println("number of records found ==> "+jsonObj.get("result_count"));
			//Alert if no records found!
			if(jsonObj.get("result_count").toString().equals("0"))
			{
				// A count of "0" only shows a message; the loop still runs over entry_list, which
				// then adds no rows.
				Toast.makeText(getBaseContext(),"No Records Found", Toast.LENGTH_LONG).show();

			}
			for (int i = 0; i < entry_list.size(); i++) {

			JSONObject obj = (JSONObject) entry_list.get(i);
			System.out.println("account id  :" + obj.get("id"));
			JSONObject obj1 = (JSONObject) obj.get("name_value_list");
			JSONObject name = (JSONObject) obj1.get("name");
			System.out.println("value frm me2  :" + name.get("value"));
			// Each entry's display name is name_value_list.name.value prefixed with a newline, and
			// the entry's top-level id goes into the row map under "id".
			String myName="\n"+(String) name.get("value");
			String myId=(String) obj.get("id");
			fillMaps.add(createPerson(myName,myId));
			// The adapter is rebuilt and reattached on every pass over the growing fillMaps, so
			// after the loop the last adapter holds all rows; for three entries, three adapters
			// are made and the third shows three names.
			simpleAdpt = new SimpleAdapter(SearchOpportunities.this, fillMaps, android.R.layout.simple_list_item_1,
				new String[] {"person"}, new int[] { android.R.id.text1});
				simpleAdpt.notifyDataSetChanged();
				yourListView.setAdapter(simpleAdpt);

			}
			//display list of opportunity names, each row's id is passed on to DetailOpportunities
		yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			// getItem returns the row map at that position as made by createPerson, so its "id"
			// entry is the record id handed to DetailOpportunities.
			Map<String, String> mps= (Map<String, String>) simpleAdpt.getItem(position);

			Intent intent = new Intent(view.getContext(), DetailOpportunities.class);
			intent.putExtra("id",mps.get("id").toString());
			startActivity(intent);

			}
		});


	}catch(NullPointerException e)
	 {
		 Intent intent=new Intent(SearchOpportunities.this, LoginActivity.class); 
			Toast.makeText(getBaseContext(),"Please re-loggin into the App...", Toast.LENGTH_LONG).show();
			startActivity(intent);
	 } catch (ParseException e) {
			e.printStackTrace();
		}

		}
		/**
		 * The "person" key must match the from array given to SimpleAdapter, which shows that
		 * value in text1; "id" is carried along unseen for the click handler.
		 */
		public HashMap<String, String> createPerson(String name, String id) {
		HashMap<String, String> namesList = new HashMap<String, String>();
		namesList.put("person", name);
		namesList.put("id", id);
		return namesList;
		}

		}// asynctask ends
   
	 /**
	  * ArrayAdapter over ClipData.Item objects that inflates contactsitemlistrow rows.
	  */
	 public class ListAdapter extends ArrayAdapter<ClipData.Item> {

		 public List<ClipData.Item> items;

		 public ListAdapter(Context context, int textViewResourceId) {
		 super(context, textViewResourceId);
		 }

		 public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
		 super(context, resource, items);
		 this.items = items;
		 }

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 TextView name=null;
		 // name is looked up only when a new row is inflated, so a recycled convertView is
		 // returned with its text unchanged.
		 if (v == null) {
		 LayoutInflater vi = LayoutInflater.from(getContext());
		 v = vi.inflate(R.layout.contactsitemlistrow, null);
		 name = (TextView) findViewById(R.id.myName);
		 }

		 ClipData.Item p = items.get(position);
		 if (p != null ) {
		 
		 if (name != null) {
		 name.setText(""+((NameValuePair) p).getName());
		 }
		 
		 }
		 return v;
		 }
		 @Override
		 public boolean hasStableIds() {
		 return false;
		 }
		 }


	 //isInternetOn method used to check Internet Connectivity

		public final boolean isInternetOn() {
			// get Connectivity Manager object to check connection
			ConnectivityManager connec = (ConnectivityManager)

					getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
			// Check for network connections
			if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
					== NetworkInfo.State.CONNECTING
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
					== NetworkInfo.State.CONNECTED) {

				// Mobile or Wi-Fi connected or still connecting counts as online.
				return true;

			} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
					|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
					== NetworkInfo.State.DISCONNECTED) {

				// A disconnected mobile or Wi-Fi network, with neither one connected or
				// connecting, gives false.
				return false;
			}
			// Also false when neither network type is reported, that is both getNetworkInfo calls
			// return null, or when both are in some other state.
			return false;
		}

}
