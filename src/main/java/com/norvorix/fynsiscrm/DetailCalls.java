/*
 * Shows one call record. onCreate takes the session id and the shared HTTP client and request from
 * LoginActivity, reads the record id from the launching Intent and, if a network is up, starts
 * detailLeads. Its background step posts a get_entry request for the Calls module as a URL-encoded
 * form and collects the reply text into the read field. onPostExecute, back on the UI thread,
 * parses that JSON and fills the TextViews. A NullPointerException in either step sends the user
 * to LoginActivity with a re-login prompt. The bar buttons lead back, home or to CreateCalls, and
 * the Edit button opens EditCalls.
 */
package com.norvorix.fynsiscrm;

import android.app.ActionBar;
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
import android.view.View.OnClickListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class DetailCalls extends Activity{
	
	JSONObject jsonObj,json;
	JSONArray entry_list;
	
	Button MyBtn;
	JSONParser parser;
	TextView MySub,MyStatus,MyDate,MyRelate,MyDesc,MyDirection;
	TextView content;
	HttpClient client;
	HttpPost http_request;
	HttpResponse response;
	TextView menu;
	ImageButton  back,home,createCall;
	ListView yourListView;
	
	BufferedReader rd ; 
	List<NameValuePair> nameValuePairs_c ;	
	String line;
	String read;
    /**
     * Static, so the id is shared by all instances of this class and stays set after the activity
     * finishes; onCreate sets it from the launching Intent.
     */
    static String mid;
	String read1 = ListContacts.read;
	String resString = "";
	/**
	 * Static display values that onPostExecute fills from the last entry in entry_list; timeT
	 * holds the start time on a 12-hour clock.
	 */
	static String readSubject,readStatus,readDate,readRelate,readDesc,readDirection,timeT,time;
	/**
	 * Set only when date_start was found: day is characters 8–9 of its value, month characters
	 * 4–6, and year a dash plus characters 0–3.
	 */
	static String year , month , day; 
	static String dateO ;
	
	ListView myListView;
	String s;
	String[] newArray ;
	String[] values;
	public  SimpleAdapter simpleAdpt;
	
	String sid,url;
	
	@Override
	@SuppressWarnings({ "deprecation", "unused" })
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailcalls);
		LoginActivity loginObj = new LoginActivity();
		// detailLeads reuses the client and request read here, so a login must have set them
		// first; if either is null, the request step throws the NullPointerException handled
		// there.
		sid = LoginActivity.getVal();
		read = LoginActivity.getReadVal();
		url = LoginActivity.getReadUrl();
		http_request =	LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		
		System.out.println("vale from login thru obj ==> "+(sid != null) +"::"+(read != null));
		
		// ...set up custom homeAsUp actionBar
		LayoutInflater inflater =  (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.nav1, null);
	    yourListView = (ListView) findViewById(R.id.mylist);
	   
	    // These buttons live in the inflated nav1 view, not the activity layout, so they are
	    // looked up on v; that view becomes the action bar's custom view below.
	    back = (ImageButton) v.findViewById(R.id.imgBack);
	    home = (ImageButton) v.findViewById(R.id.imgHome);
	    createCall = (ImageButton) v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
	    menu.setText("CALL DETAILS");
        
        //setting the action bar
	    
		ActionBar bar = getActionBar();
		bar.setHomeButtonEnabled ( true );
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 
        getActionBar().setCustomView(v);

		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			finish();
				
			}
		});
		
	    home.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					Intent i = new Intent(DetailCalls.this,MainActivity.class);
					 startActivity(i);
				}
			});	

	    createCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				Intent i = new Intent(DetailCalls.this, CreateCalls.class);
				startActivity(i);	
				
			}
		});

		
		// The launching Intent must carry an "id" extra; with no extras at all, getExtras returns
		// null and this line throws.
		mid = getIntent().getExtras().getString("id");

			MySub = (TextView) findViewById((R.id.name));
			MyStatus = (TextView) findViewById((R.id.status));
			MyDate = (TextView) findViewById((R.id.date));
			MyRelate = (TextView) findViewById((R.id.relateTo));
			MyDesc = (TextView) findViewById((R.id.desc));
			MyDirection = (TextView) findViewById((R.id.direction));
			MyBtn = (Button) findViewById((R.id.editBtn));
		
			System.out.println("value frm read in detail contact class  :"+mid);
	
		  
	// The fetch starts only when isInternetOn reports a mobile or Wi-Fi link; otherwise the user
	// is sent back to LoginActivity.
	if(isInternetOn()){		        	
			detailLeads runner = new detailLeads();
			//Perform the operation asynchronously
			runner.execute();				          
        }
        else
        {
        Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();      
		Intent i = new Intent(DetailCalls.this, LoginActivity.class);
		startActivity(i);		   
        }
        
    MyBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			Intent i = new Intent(DetailCalls.this, EditCalls.class);
			startActivity(i);
		}
	});

		        
  }
  	 /**
  	  * Fetches the call record off the UI thread. The reply reaches onPostExecute through the read
  	  * field rather than the return value, since doInBackground always returns null.
  	  */
  	 public class detailLeads extends AsyncTask<URL, Void, String>{
		
		@Override
		public String doInBackground(URL... urls) {
		
			try {

				// LinkedHashMap keeps insertion order, so the JSON reads
				// {"session":...,"module_name":"Calls","id":...} in that order.
				Map rest_data_c = new LinkedHashMap();
				rest_data_c.put("session", sid);
				rest_data_c.put("module_name", "Calls");
				rest_data_c.put("id", mid);

				String json_data_c = JSONObject.toJSONString(rest_data_c);

				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				nameValuePairs_c = new ArrayList<NameValuePair>(2);

				// Adding all data
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",
						json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method",
						"get_entry"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type",
						"JSON"));
				// Replaces the body of the shared request object, so each run posts these four
				// form fields: rest_data, method=get_entry, and JSON for input and response type.
				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_c));
				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));


				// Cleared so the text left by login is not prefixed to this reply; lines are
				// joined without separators, which the JSON parse does not need.
				read = "";

				while ((line = rd.readLine()) != null) {

					read += line;
				}
				System.out.println("4 frm call class..... result = " + read);

			} 
	catch(NullPointerException e)
	{
		// Toasts must be shown from the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(DetailCalls.this, LoginActivity.class);
				   
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				
				startActivity(i);
			}
		});
		// A cancelled AsyncTask skips onPostExecute, so the old read text is not parsed after this
		// redirect.
		cancel(false);
	}
	    catch (IOException ioe) {
	    	// the request failed: say so, and post no result
	    	AlertDialogManager.showToast(DetailCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	    	// Cancelling here likewise keeps onPostExecute from running after a failed request.
	    	cancel(false);
	    }
	    catch(Exception ex)
			{
	    	// Other failures are only logged; the task is not cancelled, so onPostExecute still
	    	// runs on whatever read holds.
	    	System.out.println("exeption frm call class"+ex);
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
					
				JSONObject subjects = null, dateC = null, directionC = null, statusC = null;
				JSONObject descC = null, relateToC = null;
					
				// Parses the read field, not result. Expected shape: an object whose entry_list
				// array holds objects, each with a name_value_list in which every field is an
				// object carrying a value.
				jsonObj = (JSONObject) parser.parse(read);	
				
				entry_list = (JSONArray) jsonObj.get("entry_list");
				
				
				// Each entry overwrites the views, so with several entries the last one stays
				// shown.
				for (int i = 0; i < entry_list.size(); i++) {
					JSONObject jsonObject = (JSONObject) entry_list.get(i);
					
						JSONObject nameValueArray = (JSONObject) jsonObject.get("name_value_list");
					
						
						// A missing field is only logged; its variable keeps null or the previous
						// entry's object, and a null one makes the value lookups below throw,
						// which ends the loop at the NullPointerException handler.
						if( (JSONObject)nameValueArray.get("name")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("name")) != null){
							subjects = (JSONObject) nameValueArray.get("name");
							String myval=String.valueOf(subjects.get("value"));
							System.out.println(" name  ==> "+myval);
							
						}
						
					
						if( (JSONObject)nameValueArray.get("direction")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("direction")) != null){
							directionC = (JSONObject) nameValueArray.get("direction");
							String myval=String.valueOf(directionC.get("value"));
							System.out.println(" direction  ==> "+myval);
							
						}
					
				
					
						if( (JSONObject)nameValueArray.get("status")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("status")) != null){
							statusC = (JSONObject) nameValueArray.get("status");
							String myval=String.valueOf(statusC.get("value"));
							System.out.println(" status  ==> "+myval);
							
						}
						
						
						if( (JSONObject)nameValueArray.get("date_start")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("date_start")) != null){
							dateC = (JSONObject) nameValueArray.get("date_start");
							String myval=String.valueOf(dateC.get("value"));
							System.out.println(" date  ==> "+myval);
							
						}
						
					
						if( (JSONObject)nameValueArray.get("parent_name")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("parent_name")) != null){
							relateToC = (JSONObject) nameValueArray.get("parent_name");
							String myval=String.valueOf(relateToC.get("value"));
							System.out.println(" relatedTo  ==> "+myval);
							
						}
					
						if( (JSONObject)nameValueArray.get("description")==null){
							System.out.println("hi null vale :( ");
						}	
						else
							if(((JSONObject) nameValueArray.get("description")) != null){
							descC = (JSONObject) nameValueArray.get("description");
							String myval=String.valueOf(descC.get("value"));
							System.out.println(" desc  ==> "+myval);
							
						}
						
						// All six fields must be present with a non-null value, since toString is
						// called on each value directly.
						readSubject = subjects.get("value").toString();
						readStatus = statusC.get("value").toString();
						readDate = dateC.get("value").toString();
						readRelate = relateToC.get("value").toString();
						readDesc = descC.get("value").toString();
						readDirection = directionC.get("value").toString();
						
						 // Takes the text from index 10 of date_start, the part after a
						 // ten-character date. "H:mm" reads its hours and minutes, and "K:mm aa"
						 // reprints them on a 0–11 hour clock, so 14:30 shows as 2:30 PM and 12:05
						 // as 0:05 PM. A value shorter than ten characters throws
						 // StringIndexOutOfBoundsException, which is caught below without any
						 // message.
						 time = readDate.substring(10);
						
						 SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
						 Date dateObj = sdf.parse(time);
						 System.out.println(dateObj);
						 
						 timeT = new SimpleDateFormat("K:mm aa").format(dateObj);

						 System.out.println("myTimeT" +timeT);
						
						
							// onPostExecute runs on the UI thread, so the views can be set
							// directly.
							MySub.setText(readSubject);
							MyStatus.setText(readStatus);

							// Reorders a YYYY-MM-DD value: characters 8–9 (day), 4–6 (dash and
							// month), then a dash and 0–3 (year) give DD-MM-YYYY, shown before "
							// AT " and the 12-hour time.
							dateO = readDate.substring(8, 10) + readDate.substring(4, 7)+"-"+  readDate.substring(0, 4);
							MyDate.setText(dateO + " AT " +timeT);

							MyRelate.setText(readRelate);
							MyDesc.setText(readDesc);
							MyDirection.setText(readDirection);
							
							
							if(dateC != null){
								
							day = readDate.substring(8, 10);
							month =readDate.substring(4, 7);
							year = "-"+readDate.substring(0, 4);
							
							}
						
						
				}// end of for loop
				
			}catch(NullPointerException e){		
				// Reached on a missing reply, a missing entry_list or a missing field; running on
				// the UI thread, the toast needs no runOnUiThread here.
				Intent i = new Intent(DetailCalls.this, LoginActivity.class);
				
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				
				startActivity(i);
			}
				catch(StringIndexOutOfBoundsException e){	
					
				}
				catch (ParseException e) {
				
					// Malformed JSON in read is only logged, and the views stay as they were.
					e.printStackTrace();
				} catch (java.text.ParseException e) {
					
					// Reached when the time text does not start with an H:mm pattern; the views
					// stay unset for this entry.
					e.printStackTrace();
				}
				
				
				
			
			}
	 	 
		 } 	
	
	/**
	 * Mobile or Wi-Fi being connected or connecting counts
	 * as online. getNetworkInfo returns null for a type the device lacks, which counts as offline.
	 */
	public final boolean isInternetOn() {
		
		boolean connected = false;
		Context context = getBaseContext();
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Any one of the four conditions is enough; for example, Wi-Fi CONNECTING on a device with
		// no mobile radio still returns true.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==   NetworkInfo.State.CONNECTED ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==NetworkInfo.State.CONNECTED ) {
 
			connected = true;
		}
		else if (
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED  ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==NetworkInfo.State.DISCONNECTED  )  {
 
			connected = false;
		}
	// Any state not matched above, such as SUSPENDED, also leaves connected false.
	return connected;
	}

}
