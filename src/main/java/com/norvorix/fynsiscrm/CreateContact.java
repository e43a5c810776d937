/*
 * Shows a form for a new contact and, when online, posts it to the CRM REST endpoint as a
 * set_entry call, then links the new contact to an account with set_relationship. onCreate takes
 * the session id and the shared HttpPost and HttpClient from LoginActivity's getters. Both
 * background tasks reuse these, along with the response and read fields. The order is fixed: the
 * create click stores readAccID, then createContacts' onPostExecute parses the new id into
 * myContactid, and only then starts relateContact, so both values are set before the link request
 * is built. Being offline, or getting a reply without an id, sends the user back to LoginActivity.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreateContact extends Activity{
	/**
	 * read holds the last response body and is reset before each read. myContactid is the id
	 * parsed from the set_entry reply, and readAccID is the account id captured on the create
	 * click; relateContact reads both of these.
	 */
	String sid,read,url,readAccID,myContactid;
	HttpClient client;
	HttpPost http_request;
	HttpResponse response;
	BufferedReader rd;
	EditText fname,lname,phone,email,desc,accountname;
	JSONParser parser;
	JSONObject jsonObj;
	ImageButton back;
	ImageButton home;
	Button accID;
	/**
	 * Request code for the account picker; it is never assigned, so it stays 0, and
	 * onActivityResult matches results against that same value.
	 */
	int STATIC_INTEGER_VALUE;
	TextView menu;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_createcontact);

		// Only sid, http_request and client are used later: sid becomes the session in each
		// request body and every POST goes through client with http_request, while read and
		// response are overwritten by each task.
		LoginActivity obj_login=new LoginActivity();
		sid=obj_login.getVal();
		read=obj_login.getReadVal();
		url=obj_login.getReadUrl();
		http_request=obj_login.gethttpVal();
		response=obj_login.gethttpReqVal();
		client=obj_login.gethttpReqClientVal();

		// Logs only whether the session and read values are non-null, not the values themselves.
		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));

		Button b1 = (Button) findViewById(R.id.btnCreate);
		fname=(EditText)findViewById(R.id.fname);
		lname=(EditText)findViewById(R.id.lname);
		phone=(EditText)findViewById(R.id.phone);
		email=(EditText)findViewById(R.id.email);
		desc=(EditText)findViewById(R.id.desc);
		accountname=(EditText) findViewById(R.id.acc_name);

		// The nav layout is inflated with no parent and becomes the action bar's custom view in
		// place of the title; its back button finishes this screen and its home button opens
		// MainActivity.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.nav, null); 

		back=(ImageButton)v.findViewById(R.id.imgBack);
		home=(ImageButton)v.findViewById(R.id.imgHome);
		menu=(TextView)v.findViewById(R.id.menu);
		menu.setText("CREATE CONTACT");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setCustomView(v); 

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});



		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreateContact.this, MainActivity.class);
				startActivity(i);
			}
		});

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no mobile or Wi-Fi link is up, the form is not sent and the user is taken
				// to LoginActivity instead.
				boolean CONNECTED= isInternetOn();
				if(CONNECTED){
					createContacts runner=new createContacts();
					runner.execute();

					// readAccID is set here on the UI thread right after execute(). relateContact
					// is started only from createContacts.onPostExecute, which runs later on the
					// same thread, so the account id is already in place when the link request is
					// built.
					RelateAccountID ab = new RelateAccountID(); 
					String accid = ab.getID();
					System.out.println("id frm create Opp"+accid);
					readAccID = accid;


				}
				else{
					Toast.makeText(CreateContact.this.getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
					Intent i = new Intent(CreateContact.this, LoginActivity.class);
					startActivity(i);
				}

			}
		});

		accID=(Button)findViewById(R.id.AccountID);
		accID.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(CreateContact.this, RelateAccountID.class);
				startActivityForResult(i,STATIC_INTEGER_VALUE);


			}


		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 	
		super.onActivityResult(requestCode, resultCode,data); 	
		// Only RESULT_OK replies to the picker's request code are used; the "name" extra fills the
		// account field for display, and readAccID is not changed here.
		if (requestCode == STATIC_INTEGER_VALUE) { 
			if (resultCode == RESULT_OK) { 	

				String newText = data.getStringExtra("name"); 
				accountname.setText(newText);

			} 	
		} 
	}


	/**
	 * Returns true when the mobile or Wi-Fi network is CONNECTED or CONNECTING and false in every
	 * other case. For example, Wi-Fi CONNECTING with no mobile network gives true, so a link still
	 * coming up counts as online. Each getNetworkInfo result is null-checked because that call
	 * returns null for a network type the device does not support.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		boolean connectionState=false;
		getBaseContext();
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Check for network connections
		if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
			connectionState=true;
			// if connected with internet
		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED ) {
			// not connected to the internet
			connectionState=false;
		}
		return connectionState;
	}

	/**
	 * Runs the Contacts set_entry call off the UI thread and passes the raw reply text to
	 * onPostExecute.
	 */
	private class createContacts extends AsyncTask<URL, Void, String> {

		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		protected String doInBackground(URL... args) {

			try {
				// LinkedHashMap keeps insertion order, so the JSON keys appear in the order put
				// here; a field left blank is sent as an empty string.
				Map name_value_list = new LinkedHashMap<>();		
				name_value_list.put("first_name", fname.getText().toString());
				name_value_list.put("last_name", lname.getText().toString());
				name_value_list.put("phone_mobile", phone.getText().toString());
				name_value_list.put("email1", email.getText().toString());
				name_value_list.put("description", desc.getText().toString());



				// This is serialised as
				// {"session":sid,"module_name":"Contacts","name_value_list":{...}} and sent as the
				// rest_data form field, with method, input_type and response_type naming the call
				// and the JSON formats.
				Map request_ca = new LinkedHashMap<>();		
				request_ca.put("session", sid);
				request_ca.put("module_name", "Contacts");
				request_ca.put("name_value_list", name_value_list);
				// Convert the Java object to JSON format.
				String json_data_ca = JSONObject.toJSONString(request_ca);

				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);

				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "set_entry"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));

				// The shared http_request gets a fresh url-encoded body here; relateContact
				// replaces that body again, which is why it is started only after this task has
				// finished.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				// Lines are joined with no separator, so a reply split as {"id": and "42"} arrives
				// as {"id":"42"}. read is cleared first because it still holds an earlier value.
				read = "";
				for (String line = null; (line = rd.readLine()) != null;)
				{
					read += line;
				}
				System.out.println("msg frm create contact class = "+read);
				return read;
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateContact.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception ex) {
				// Other failures are only logged and do not cancel the task, so onPostExecute
				// still runs and receives null.
				System.out.println("eception frm contact class"+ex);
			}
			// The response body is returned to onPostExecute; a failed request is cancelled.
			return null;




		}

		/**
		 * Runs on the UI thread. A reply without "id" makes get("id") return null, so toString()
		 * throws NullPointerException; that case is handled as a lapsed session and sends the user
		 * to login.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			parser = new JSONParser();	

			try {

				jsonObj = (JSONObject) parser.parse(result);
				// The new contact's id must be stored before relateContact starts, since that task
				// sends myContactid as the related id.
				myContactid = jsonObj.get("id").toString();
				// relate it to the account only once its id is known
				relateContact rCalls = new relateContact();
				rCalls.execute();
				System.out.println("id frm create meeting class  :"+myContactid);
			}
			catch (NullPointerException e) {
				Intent i = new Intent(CreateContact.this, LoginActivity.class);
				Toast.makeText(CreateContact.this.getBaseContext(),"Please re-loggin into the App...",Toast.LENGTH_LONG).show();
				startActivity(i);
				return;
			}
			catch (ParseException e) {	
				// a reply that is not JSON created no contact either
				e.printStackTrace();	
				Toast.makeText(CreateContact.this.getBaseContext(),"Please re-loggin into the App...",Toast.LENGTH_LONG).show();
				startActivity(new Intent(CreateContact.this, LoginActivity.class));
				return;
			}

			// Reached only when an id was parsed; MainActivity opens without waiting for
			// relateContact, whose reply is not used.
			Toast.makeText(CreateContact.this.getBaseContext(),"contact created",Toast.LENGTH_SHORT).show();
			Intent i = new Intent(CreateContact.this, MainActivity.class);
			startActivity(i);

		}



	}

	/**
	 * Links the contact to the chosen account through set_relationship: the Accounts record
	 * readAccID gets myContactid added on its contacts link.
	 */
	public class relateContact extends AsyncTask<URL, Void, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(URL... args0) {

			try {

				// related_ids is serialised as a JSON object, e.g. {"id1":"42"} for contact id 42,
				// not as an array.
				Map al = new LinkedHashMap<>();		
				al.put("id1", myContactid);


				System.out.println("my Acc id frm relate block (array list)"+al);				

				Map request_ca = new LinkedHashMap<>();		
				request_ca.put("session", sid);
				request_ca.put("module_name", "Accounts");			
				request_ca.put("module_id", readAccID);
				request_ca.put("link_field_name", "contacts");				
				request_ca.put("related_ids", al);

				// Convert the Java object to JSON format.
				String json_data_ca = JSONObject.toJSONString(request_ca);

				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);

				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));

				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";
				for (String line = null; (line = rd.readLine()) != null;)
				{
					read += line;
				}
				System.out.println("msg frm call class = "+read);
				System.out.println("yes alhamdulliah , i am successfull ");

			}catch (NullPointerException e) {
				Intent i = new Intent(CreateContact.this, LoginActivity.class);
				AlertDialogManager.showToast(CreateContact.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateContact.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception ex) {
				System.out.println("exception frm Opp class"+ex);

			}
			return null;



		}
		/**
		 * The relationship reply is not used; doInBackground only logs it.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}
}
