/*
 * Shows the details of one meeting. onCreate sets up a custom action bar and stores the meeting id
 * from the launching intent in the static mid. When a network is up, it then starts the inner
 * AsyncTask. That task's background step posts a get_entry request for the id and leaves the raw
 * JSON in the shared field read instead of returning it. onPostExecute then parses read on the UI
 * thread, copies five fields into the static read* strings and fills the text views, while
 * failures show a toast or send the user to LoginActivity.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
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

public class DetailMeetings extends Activity {

	String[] values;
	TextView content;
	TextView menu;
	public SimpleAdapter simpleAdpt;
	ListView yourListView;
	HttpClient client;
	HttpResponse response;
	HttpPost http_request;
	List<NameValuePair> nameValuePairs_c;

	String sid;
	ListView myListView;
	String resString = "";
	String read1 = ListContacts.read;
	BufferedReader rd;
	String line;
	String read;
	JSONParser parser;
	JSONArray entry_list;
	JSONObject json, jsonObj;
	String[] newArray;
	TextView MySub, MyStatus, MyDate, MyRealtedTo, MyDesc;
	ImageButton back, home, createMeet;
	/**
	 * Static, so these values outlive this activity instance; a field missing from a response
	 * leaves the value from an earlier load in place.
	 */
	static String readSubject, readStatus, readDate, readRelatedTo, readDesc, mid;
	String url, time;
	String s;
	Button MyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailmeetings);
		

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.nav1, null);

		
		// The session id, response text, URL, HTTP request and client come from a new
		// LoginActivity's getters; the background task reuses this request and client, and if
		// either is null its NullPointerException handler sends the user to log in again.
		LoginActivity obj = new LoginActivity();
		sid = obj.getVal();
		read = obj.getReadVal();
		url = obj.getReadUrl();
		http_request = obj.gethttpVal();
		response = obj.gethttpReqVal();
		client = obj.gethttpReqClientVal();

		System.out.println("vale from login thru obj ==> " + (sid != null) + "::" + (read != null));

		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		createMeet = (ImageButton) v.findViewById(R.id.createBtn);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("DETAIL MEETING");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 
		// The inflated nav1 view replaces the title and logo, so the back, home and create buttons
		// wired below live in the action bar, not in the content layout.
		getActionBar().setCustomView(v);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DetailMeetings.this, MainActivity.class);
				startActivity(i);
			}
		});

		createMeet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DetailMeetings.this, CreateMeetings.class);
				startActivity(i);
			}
		});

		// The launching intent must carry extras; without them getExtras returns null and reading
		// "id" throws before anything else is set up.
		Bundle extras = getIntent().getExtras();
		String value = extras.getString("id"); // this value retrieves the value
												// which is passed as intent
		mid = value;

		MySub = (TextView) findViewById(R.id.meet_subject);
		MyStatus = (TextView) findViewById(R.id.meet_direction);
		MyDate = (TextView) findViewById(R.id.meet_date);
		MyRealtedTo = (TextView) findViewById(R.id.meet_relateTo);
		MyDesc = (TextView) findViewById(R.id.meet_desc);

		MyBtn = (Button) findViewById(R.id.editBtn);

		System.out.println("value frm read in detail contact class  :" + mid);

		// When offline no request is made and LoginActivity is started on top, but this activity
		// stays on the stack and the edit button is still wired below.
		if(isInternetOn()){
			
			detailMeetings runner = new detailMeetings();
			runner.execute();
			
		} else{
			
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(DetailMeetings.this,LoginActivity.class);
			startActivity(i);
		}
		
		// Registered after the task starts; the task runs asynchronously, so the button works
		// before the details arrive.
		MyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DetailMeetings.this,EditMeetings.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Reports a connection when mobile or Wi-Fi is connected or still
	 * connecting.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		boolean a = false;

		Context context = getBaseContext();
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {

			// Set when mobile or Wi-Fi reports CONNECTED or CONNECTING; the else-if branch sets
			// nothing, so every other state, and a network type with no info, yields false.
			a = true;

		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {

		}
		return a;

	}

	/**
	 * The URL parameters are not read: the request is built entirely from the activity's sid and
	 * mid fields, and the response travels to onPostExecute through the field read.
	 */
	public class detailMeetings extends AsyncTask<URL, Void, String> {
		@Override
		public String doInBackground(URL... urls) {

			try {

				/********** retrieving list of meetings details ******************/

				// Building post parameters, key and value pair
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();

				// LinkedHashMap keeps insertion order, so the JSON keys come out as session,
				// module_name, id.
				request_c.put("session", sid);
				request_c.put("module_name", "Meetings");
				request_c.put("id", mid);

				String json_data_c = JSONObject.toJSONString(request_c);

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				// The JSON request goes in the rest_data form field, next to the method name and
				// the JSON input and response types, all sent URL-encoded in the POST body.
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));

				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_c));

				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// Reset before reading so that only this response is parsed; lines are joined with
				// no separator, which JSON parsing tolerates.
				read = "";
				while ((line = rd.readLine()) != null) {
					read += line;
				}

				System.out
						.println("4 frm call class..... result = " + read);
				
			} catch (NullPointerException e) {

				// Reached when, for example, the shared client or request is null; the user is
				// sent to log in again and cancel(false) keeps onPostExecute from running.
				Intent i = new Intent(DetailMeetings.this,LoginActivity.class);
		    	AlertDialogManager.showToast(DetailMeetings.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
		    	startActivity(i);
		    	cancel(false);
		
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception e) {
				// Other exceptions are only logged and the task is not cancelled, so onPostExecute
				// still parses whatever read holds at that point.
				System.out.println("exeption frm call class" + e);
			}

			// Always null; the parsed text reaches onPostExecute through read, not through this
			// return value.
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			System.out
					.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = "
							+ read);
			
			  System.out.println("done done done !!!");
			 
			  parser = new JSONParser();
			
			try {
			  // The response must be a JSON object whose entry_list is an array of entries, each
			  // holding a name_value_list object whose fields are objects with a "value" key.
			  jsonObj = (JSONObject) parser.parse(read);
			   
			  entry_list = (JSONArray) jsonObj.get("entry_list");
			  
			  
			  // Every entry writes to the same text views, so with several entries the last one is
			  // what stays on screen.
			  for (int i = 0; i < entry_list.size(); i++) {
			  
				  JSONObject entry = (JSONObject) entry_list.get(i);
			  
				  JSONObject nameValues = (JSONObject) entry .get("name_value_list");
			  
			  
				 // An absent key is only logged and the matching static field keeps its previous
				 // value; the same pattern repeats for each field below.
				 if(nameValues.get("name") == null){
					 System.out.println("hi null vale :( ");
				 } else if(nameValues.get("name") != null){
					  JSONObject name = (JSONObject) nameValues.get("name");
					  System.out.println(" subject  ==> "+ name.get("value")); 
					  readSubject = name.get("value").toString();
				  }
				 
				 if(nameValues.get("status") == null){
					 System.out.println("hi null vale :( ");
				 } else if(nameValues.get("status") != null){
					  JSONObject status = (JSONObject) nameValues.get("status");
					  System.out.println(" status  ==> "+ status.get("value")); 
					  readStatus = status.get("value").toString();
				  }
				 
				 if(nameValues.get("date_start") == null){
					 System.out.println("hi null vale :( ");
				 } else if(nameValues.get("date_start") != null){
					  JSONObject date = (JSONObject) nameValues.get("date_start");
					  System.out.println(" date  ==> "+ date.get("value")); 
					  readDate = date.get("value").toString();
				  }
				 
				 if(nameValues.get("parent_name") == null){
					 System.out.println("hi null vale :( ");
				 } else if(nameValues.get("parent_name") != null){
					  JSONObject relatedTo = (JSONObject) nameValues.get("parent_name");
					  System.out.println(" status  ==> "+ relatedTo.get("value")); 
					  readRelatedTo = relatedTo.get("value").toString();
				  }
				 
				 if(nameValues.get("description") == null){
					 System.out.println("hi null vale :( ");
				 } else if(nameValues.get("description") != null){
					  JSONObject desc = (JSONObject) nameValues.get("description");
					  System.out.println(" desc ==> "+ desc.get("value")); 
					  readDesc = desc.get("value").toString();
				  }
					 // readDate is expected as "YYYY-MM-DD HH:MM:SS"; everything after the first
					 // ten characters is the time. parse reads "H:mm" from the start and ignores
					 // the trailing seconds, so 14:30 becomes a Date that "K:mm aa" prints as
					 // "2:30 PM".
					 time = readDate.substring(10);
					 SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
					 Date dateObj = sdf.parse(time);
					 System.out.println(dateObj);
	
					 System.out.println(new SimpleDateFormat("K:mm aa").format(dateObj));
					 
					 MySub.setText(readSubject);
					 MyStatus.setText(readStatus);
					 // Reorders the date part: characters 8-9 give the day, 4-6 give "-MM", then
					 // "-" and the year, so "YYYY-MM-DD ..." is shown as "DD-MM-YYYY AT 2:30 PM".
					 MyDate.setText(readDate.substring(8,10)+readDate.substring(4, 7)+"-"+readDate.substring(0, 4)+" AT "+new SimpleDateFormat("K:mm aa").format(dateObj));
					 MyRealtedTo.setText(readRelatedTo);
					 MyDesc.setText(readDesc);
				
			  } // FOR LOOP BRACE
			 } catch (NullPointerException e) {

				 
               // Reached when read is not the expected object, entry_list or a field object is
               // missing, or no date_start has ever set readDate.
               Intent i = new Intent(DetailMeetings.this,LoginActivity.class);
			   Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
			   startActivity(i);
			   
            	 
			  } 
			  catch (StringIndexOutOfBoundsException e) {
		      // Thrown by the substring calls when readDate has fewer characters than they take.
		      Toast.makeText(getBaseContext(), "Please Check the Date Fields...", Toast.LENGTH_LONG).show();
		               } 
			    catch (ParseException e) {
					// JSON that cannot be parsed is only logged and the views keep their previous
					// text.
					e.printStackTrace();
			 } catch (java.text.ParseException e) {
					// Thrown when the time part does not match "H:mm"; only logged, and the views
					// set for this entry are skipped.
					e.printStackTrace();
				} 
			  
			  

		}

	}

}
