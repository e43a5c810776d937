/*
 * Fetches one contact's record from the server by id and fills the detail screen with its names,
 * phone, email, description and account. onCreate borrows the session id, request, response and
 * client from LoginActivity getters. It sets up the custom action bar and stores the "id" extra in
 * the static mid, then starts detailContacts if a network looks available. The task posts a
 * get_entry call, leaves the raw reply in the field read rather than returning it, and
 * onPostExecute parses read and writes each entry's values into the text views on the main thread.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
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

public class DetailContacts extends Activity {
	
	/**
	 * read carries the raw server reply from doInBackground to onPostExecute, and starts with
	 * LoginActivity's read value; of these fields, only resString starts as the empty string, the
	 * others start null.
	 */
	String read,sid,s,line,resString = "";
	JSONObject json,jsonObj;
	JSONArray entry_list;
	TextView myFname, myLname, Myphone, Myemail, Mydesc, MyRealtedTo;
	List<NameValuePair> nameValuePairs_c;
	
	//for action bar
	ImageButton back,home,createContact;
	TextView menu;	//contacts : 	Menu
	
	/**
	 * These are static, so they outlive this activity. Each entry clears them first, so a field
	 * missing from a response is shown empty, not as the previously shown contact's value.
	 */
	static String fname, lname, readAccName, readPhone,readEmail, readDesc,mid;
	JSONParser parser;
	Button MyEditBtn;
	
	//from mylogin Activity-----Session continues
		String url;
		BufferedReader rd;
		HttpResponse response;
		HttpPost http_request;
		HttpClient client;	
		
		public SimpleAdapter simpleAdpt;
		ListView yourListView, myListView;
	    String[] newArray,values;
	    String read1 = ListContacts.read;
		//-----Session continues
	/** Called when the activity is first created. */

		@Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_detailcontacts);
	        
	        // The caller must put the contact id under "id"; getExtras returns null for an intent
	        // with no extras, and the lookup further down would then throw.
	        Bundle intent = getIntent().getExtras();
	        
	        
	        //----------------------Session continues--------------------
	        LoginActivity msa =new LoginActivity(); //create the object of your class. 
	        // The request and client borrowed here are reused by the background task, so they must
	        // already be set when it runs, or its call fails inside the task.
	        sid = msa.getVal();
	        read = msa.getReadVal();
	        url = msa.getReadUrl();
	        http_request = msa.gethttpVal();
	        response = msa.gethttpReqVal();
	        client = msa.gethttpReqClientVal();
	        // Prints only whether sid and read are set, not their values.
	        System.out.println("vale from login thru obj ==> " + (sid != null) +"::" + (read != null));
	        
	        //-----------------------Session continues----------------------
	        
	     //Action Bar
	        LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The inflated bar view has no parent; its buttons are found through v, not through
	        // the activity's own layout.
	        final View v = mInflater.inflate(R.layout.nav1, null);
	        
	        yourListView = (ListView) findViewById(R.id.mylist);
	        
	        back = (ImageButton) v.findViewById(R.id.imgBack);
	        home = (ImageButton) v.findViewById(R.id.imgHome);
	        createContact = (ImageButton) v.findViewById(R.id.createBtn);
	   	 	menu = (TextView) v.findViewById(R.id.menu);
			menu.setText("CONTACT DETAILS");
	   
			//*************************************************Action Bar Buttons********************************************
			getActionBar().setHomeButtonEnabled(true);
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setDisplayShowTitleEnabled(false);
	        getActionBar().setDisplayUseLogoEnabled(false);
	        getActionBar().setDisplayShowCustomEnabled(true);
	        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));

	        // A transparent drawable as icon keeps the home slot from showing a logo.
	        getActionBar().setIcon(
	  	        new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	        getActionBar().setCustomView(v);

	        //---set listener on image button-----------Back Button
	        back.setOnClickListener(new View.OnClickListener() { 		
	  			
	  			@Override
	  			public void onClick(View v) {
	  				// Closing this activity returns to whichever screen started it.
	  				finish();
	  			}
	  		});
	        
	        //---set listener on image button-----------Home-- Button
	  		home.setOnClickListener(new View.OnClickListener() { 		
	  			
	  			@Override
	  			public void onClick(View v) {
	  				// Home opens MainActivity on top of this one and does not finish it.
	  				Intent i = new Intent(DetailContacts.this, MainActivity.class);
  					DetailContacts.this.startActivity(i);
	  			}
	  		});
	        
	  		
	  		//---set listener on image button-----------Create Button
	        createContact.setOnClickListener(new View.OnClickListener() { 		
	  			
	  			@Override
	  			public void onClick(View arg0) {
	  				Intent i = new Intent(DetailContacts.this, CreateContact.class);
  					DetailContacts.this.startActivity(i);
	  			}
	  		});
	  		//***************************************************Action Bar Buttons************************************** 
	        
	        mid = intent.getString("id");
	        myFname =(TextView) findViewById(R.id.fname);
	        myLname =(TextView) findViewById(R.id.lname);
	        MyRealtedTo =(TextView) findViewById(R.id.meet_relateTo);//relate to
	        MyEditBtn =(Button) findViewById(R.id.editBtn);//edit button
	        
	        Myphone =(TextView) findViewById(R.id.phone);
	        Myemail =(TextView) findViewById(R.id.email);
	        Mydesc =(TextView) findViewById(R.id.desc);

	        System.out.println("value frm read in detail contact class  :" + mid);
	        
	        // The fetch only starts when isInternetOn reports a connected or connecting network;
	        // otherwise a toast shows and LoginActivity opens while this screen stays on the
	        // stack.
	        if (isInternetOn()){			//Network connectivity
	        	detailContacts runner = new detailContacts();
	        	runner.execute();
	        	}
	        	else{
	        		Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
	    				Intent i = new Intent(this, LoginActivity.class);
	        			startActivity(i);
	    		}
	        
	        // Starts EditContact with no extras attached.
	        MyEditBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					Toast.makeText(getBaseContext(),"contact will be edited soon", Toast.LENGTH_LONG).show();
					Intent i = new Intent(DetailContacts.this, EditContact.class);
					startActivity(i);
				}
			});
	        
	        
	        
	        
	    }	
		
		/**
		 * Returns true when the mobile or Wi-Fi network is CONNECTED or CONNECTING; a null
		 * NetworkInfo for either type is skipped. For mobile CONNECTING and Wi-Fi DISCONNECTED the
		 * first test already matches, so the result is true; the else-if only sets false, which
		 * val already holds.
		 */
		public final boolean isInternetOn()
		{
			boolean val=false;
			
			//----------------------Network connectivity--------------------
			final ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// ARE WE CONNECTED TO THE NET
			if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
					connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			{ val = true; }
			else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED)
			{	val = false; }
			
			return val;
		}
		
	//----------------------------------------------------------- detailContacts-------------------------------------------------------------------------------
	public class detailContacts extends AsyncTask<URL, Void, String> {

		/**
		 * Takes no URLs in practice, as it is run with no arguments; it always returns null and
		 * hands its result over through the outer field read.
		 */
		public String doInBackground(URL... params) {

			
			try {
				// Create your data
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				// Create Map then convert it into json object
				request_c.put("session", sid);
				request_c.put("module_name", "Contacts");
				request_c.put("id", mid);
				// A LinkedHashMap keeps the keys in insertion order, so the JSON text lists
				// session, module_name and id in that order.
				String json_data_c = JSONObject.toJSONString(request_c);
				
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established
				// The default value is zero, that means the timeout is not used. 
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				//Send it to server
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry"));
				
				nameValuePairs_c .add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c .add(new BasicNameValuePair("response_type", "JSON"));

				// The entity is set on the shared request object, replacing any body a previous
				// call left there.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);
				rd = new BufferedReader(
						
				new InputStreamReader(response.getEntity().getContent()));
				// read is cleared first so a reply never adds to an older value; lines are joined
				// with no separator, which leaves JSON text intact.
				read = "";
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				System.out.println("4 frm contact class..... result = " + read);
				
				
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailContacts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so nothing
				// tries to parse a failed reply.
				cancel(false);
			} catch (Exception ex) {
				// Other failures are only printed; onPostExecute still runs and parses whatever
				// read holds at that point, which may be the value taken from LoginActivity if the
				// failure came before read was reset.
				System.out.println("exeption frm contact class" + ex);				
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result); 
			System.out.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = " + read);
			System.out.println("done done done !!!");
			
			parser = new JSONParser();
			
			try {
				
				// A null read makes the parser throw NullPointerException, and a reply without
				// entry_list leaves entry_list null so size() throws it; both cases reach the
				// catch that sends the user to login.
				jsonObj = (JSONObject) parser.parse(read);
				entry_list = (JSONArray)jsonObj .get("entry_list");
				
				// Views are set inside the loop, so with several entries the last one stays shown;
				// an empty list leaves the views as the layout defined them.
				for(int i = 0; i< entry_list.size();i++){
				
					JSONObject list = (JSONObject)entry_list.get(i);
					fname = lname = readAccName = readPhone = readEmail = readDesc = "";

					// Each field under name_value_list is itself an object whose text sits under
					// "value".
					JSONObject name =  (JSONObject)list.get("name_value_list");
					System.out.println("name values ==> " + name);
					
					//------------------------------------------------------------------------------first name
					if (name.get("first_name") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("first_name") != null){
							JSONObject fnam =  (JSONObject)name.get("first_name");
							System.out.println("first name  ==> " + fnam.get("value"));
							// For {"first_name":{"value":"Ann"}} fname becomes "Ann"; a field
							// whose value is null makes toString throw NullPointerException, which
							// also ends at the login screen.
							fname =fnam.get("value").toString();
							
							}
						}
					//------------------------------------------------------------------------------last name	
					if (name.get("last_name") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("last_name") != null){
							JSONObject lnam =  (JSONObject)name.get("last_name");
							System.out.println("last name  ==> " + lnam.get("value"));
							lname =lnam.get("value").toString();
							}
						}
					//------------------------------------------------------------------------------related to
					System.out.println("FOUND");
					if (name.get("account_name") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("account_name") != null){
							JSONObject relatedTo =  (JSONObject)name.get("account_name");
							System.out.println(" related to acc  ==> " + relatedTo.get("value"));
							readAccName =relatedTo.get("value").toString();
							}
						}
					
					System.out.println("NOT FOUND");
					//------------------------------------------------------------------------------Phone
					if (name.get("phone_mobile") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("phone_mobile") != null){
							JSONObject mobile =  (JSONObject)name.get("phone_mobile");
							System.out.println(" mobile ==> " + mobile.get("value"));
							readPhone =mobile.get("value").toString();
							}
						}
					
					//------------------------------------------------------------------------------Email1
					if (name.get("email1") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("email1") != null){
							JSONObject email1 =  (JSONObject)name.get("email1");
							System.out.println(" email1 ==> " + email1.get("value"));
							readEmail =email1.get("value").toString();
							}
					}
					//------------------------------------------------------------------------------Desc
					if (name.get("description") == null){System.out.println("hi null vale :( ");}
					else{
						if (name.get("description") != null){
							JSONObject desc =  (JSONObject)name.get("description");
							System.out.println(" desc ==> " + desc.get("value"));
							readDesc =desc.get("value").toString();
							}
					}
					
					// onPostExecute runs on the main thread, so the views can be written here
					// directly.
					myFname.setText(fname);
					myLname.setText(lname);
					Myphone.setText(readPhone);
					Myemail.setText(readEmail);
					Mydesc.setText(readDesc);
					MyRealtedTo.setText(readAccName);
				

				}//for
			}
			
			catch (NullPointerException e) {
				// missing session or response: send the user back to login
				Intent i = new Intent(DetailContacts.this, LoginActivity.class);
				// The message and redirect also cover null fields or a missing entry_list, not
				// only an expired session.
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				DetailContacts.this.startActivity(i);
				
			} catch (ParseException e) {
				// A reply that is not valid JSON is only logged; the views keep their previous
				// text.
				e.printStackTrace();
			}
					
		}
	}
}
