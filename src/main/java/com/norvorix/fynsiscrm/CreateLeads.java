/*
 * Shows a form for a new lead and, when online, posts it as a set_entry call for the Leads module,
 * using the HttpPost, HttpClient and session id taken from LoginActivity's getters. The create
 * button checks connectivity and then starts the createLeads task. Its doInBackground builds and
 * sends the request and returns the raw reply, and its onPostExecute checks that reply for an id.
 * A reply with an id opens MainActivity; no id, or being offline, sends the user to LoginActivity.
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
import org.json.simple.JSONValue;

public class CreateLeads extends Activity {
	/**
	 * sid is sent as the session in the request body; read is reset and refilled with each reply.
	 */
	String sid,read,url;
	HttpClient client;
	HttpPost http_request;
	HttpResponse response;
	EditText fname,lname,phone,email,desc,accName;
	BufferedReader rd;
	ImageButton back;
	ImageButton home;
	TextView menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createleads);

		fname=(EditText)findViewById(R.id.fname);
		lname=(EditText)findViewById(R.id.lname);
		phone=(EditText)findViewById(R.id.phone);
		email=(EditText)findViewById(R.id.email);
		desc=(EditText)findViewById(R.id.desc);
		
		
		
		// http_request and client carry the POST, and sid fills the session entry of rest_data.
		LoginActivity obj_login=new LoginActivity();
		sid=obj_login.getVal();
		read=obj_login.getReadVal();
		url=obj_login.getReadUrl();
		http_request=obj_login.gethttpVal();
		response=obj_login.gethttpReqVal();
		client=obj_login.gethttpReqClientVal();
		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
		
		// The nav layout becomes the action bar's custom view in place of the title, with back
		// finishing this screen and home opening MainActivity.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    final View v = inflater.inflate(R.layout.nav, null); 
 
        back=(ImageButton)v.findViewById(R.id.imgBack);
        home=(ImageButton)v.findViewById(R.id.imgHome);
        menu=(TextView)v.findViewById(R.id.menu);
        menu.setText("CREATE LEAD");
        
       
 
         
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
				Intent i = new Intent(CreateLeads.this, MainActivity.class);
				startActivity(i);
			}
		});
		
		Button b1 = (Button) findViewById(R.id.btnCreate);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, nothing is sent and the user is taken to LoginActivity.
				boolean CONNECTED= isInternetOn();
				if(CONNECTED){
					createLeads runner=new createLeads();
					runner.execute();
				}
				else{
					Toast.makeText(CreateLeads.this.getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
					Intent i = new Intent(CreateLeads.this, LoginActivity.class);
					startActivity(i);
				}
				
			}
		});
	}
	/**
	 * True only when the mobile or Wi-Fi network is CONNECTED or CONNECTING. Each type is
	 * null-checked because getNetworkInfo returns null for a network type the device does not
	 * support.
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
	 * Sends the Leads set_entry call off the UI thread and passes the raw reply text to
	 * onPostExecute.
	 */
	private class createLeads extends AsyncTask<URL, Void, String> {
		
		
		@SuppressWarnings({ "unchecked" })
		@Override
		protected String doInBackground(URL... args) {
			
			try {
				
				Map name_value_list = new LinkedHashMap<>();		
				name_value_list.put("first_name", fname.getText().toString());
				name_value_list.put("last_name", lname.getText().toString());
				// The phone field is saved as phone_work here, whereas the contact form uses
				// phone_mobile.
				name_value_list.put("phone_work", phone.getText().toString());
				name_value_list.put("email1", email.getText().toString());
				name_value_list.put("description", desc.getText().toString());

					
				// This is serialised as
				// {"session":sid,"module_name":"Leads","name_value_list":{...}} and sent as the
				// rest_data form field alongside the method and format fields.
				Map request_ca = new LinkedHashMap<>();		
				request_ca.put("session", sid);
				request_ca.put("module_name", "Leads");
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
				
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				
				response = client.execute(http_request);
				
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				// read is cleared before the lines are joined with no separator, so the result is
				// the reply body on one line.
				read = "";
				for (String line = null; (line = rd.readLine()) != null;)				
				{
				read += line;
				}
				System.out.println("msg frm lead class = "+read);
				return read;
}catch (NullPointerException e) {
			Intent i = new Intent(CreateLeads.this, LoginActivity.class);
			AlertDialogManager.showToast(CreateLeads.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
			startActivity(i);
			cancel(false);
		}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateLeads.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception ex) {
			// Unlike the branches above, other errors are only logged and do not cancel the task,
			// so onPostExecute runs with null.
			System.out.println("eception frm lead class"+ex);
}
// A request that failed or sent the user to login is cancelled, so onPostExecute does not run
// for it.
return null;



}

		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// set_entry answers the new lead's id; a reply without one, such as a lapsed session's
			// error, created nothing.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			// String.valueOf turns a null result into "null", which JSONValue.parse reads as JSON
			// null, and json-simple's JSONValue.parse also returns null for text it cannot parse.
			// Both cases reach the reply == null check instead of throwing.
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(CreateLeads.this.getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(CreateLeads.this, LoginActivity.class));
				return;
			}
			// Reached only when the reply carried an id.
			Toast.makeText(CreateLeads.this.getBaseContext(),"lead created",Toast.LENGTH_LONG).show();
			Intent i = new Intent(CreateLeads.this, MainActivity.class);
			startActivity(i);
			
		}

		
		
}

	
	
}
