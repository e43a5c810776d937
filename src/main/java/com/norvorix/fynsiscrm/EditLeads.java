/*
 * Lets the user edit a lead and save it to a server that speaks a JSON set_entry protocol. The
 * five text boxes are filled from static values that DetailLeads must have set before this
 * activity is created. The session id and the HTTP client and request are taken from
 * LoginActivity's static getters. A TextWatcher keeps the edited values in fields. The Update
 * button sends them through the detailContacts background task, whose reply decides whether the
 * user goes on to ListLeads or back to LoginActivity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class EditLeads extends Activity
{
/**
 * These initialisers copy the DetailLeads values once, when the activity object is built. The
 * readEdit fields stay null until the watcher or the Update button fills them, and read and line
 * are scratch fields for the background task.
 */
String
myID=DetailLeads.mid ,
readFName=DetailLeads.readFName,
readLName=DetailLeads.readLName,
readAccName=DetailLeads.readLAccName,
readPhone=DetailLeads.readLPhName,
readEmail=DetailLeads.readLEmail,
readDesc=DetailLeads.readLDesc,
readEditFname,
readEditLname,
readEditAccName,
readEditphone,
readEditemail,
readEditdesc,
read,
line,
sid;
EditText EditFname,EditLname,EditPhone,EditEmail,Editdesc;
ImageButton back,home;
TextView menu;
/**
 * The client, request and response are shared with LoginActivity rather than built here, so every
 * save goes out on the login's HTTP objects.
 */
HttpClient client;
BufferedReader rd;
HttpResponse response;
HttpPost http_request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_editleads);
		
		new LoginActivity();
		// This session id is sent as "session" in each set_entry request.
		sid=LoginActivity.getVal();
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		
		
		Button updateBtm=(Button) findViewById(R.id.UpdateBtn);
		
		
		EditFname=(EditText) findViewById(R.id.Fname);
		EditLname=(EditText) findViewById(R.id.Lname);
		EditPhone=(EditText) findViewById(R.id.phone);
		EditEmail=(EditText) findViewById(R.id.email);
		Editdesc=(EditText) findViewById(R.id.desc);
		
		// The boxes are filled before the watcher is attached, so this pre-fill does not fire it
		// and the readEdit fields remain null.
		EditFname.setText(readFName);
		EditLname.setText(readLName);
		EditPhone.setText(readPhone);
		EditEmail.setText(readEmail);
		Editdesc.setText(readDesc);
		
		
		
		 // Inflating with a null parent gives a detached view, which becomes the action bar's
		 // custom view further down.
		 LayoutInflater ll=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 View v=ll.inflate(R.layout.nav, null);
		 
		 back=(ImageButton)v.findViewById(R.id.imgBack);
			
			home=(ImageButton)v.findViewById(R.id.imgHome);
			
			menu=(TextView)v.findViewById(R.id.menu);
			menu.setText("EDIT LEAD");
			
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(false);
	    getActionBar().setDisplayShowCustomEnabled(true);
		
		// The action bar gets a solid colour background and a transparent icon, so only the custom
		// nav view shows.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
        getActionBar().setIcon(
           new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setCustomView(v);
		
		
		
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// This starts a new ListLeads screen; the edit screen is not finished and stays on
				// the back stack.
				Intent i=new Intent(EditLeads.this,ListLeads.class);
				startActivity(i);
				
			}
		});
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				Intent i=new Intent(EditLeads.this,MainActivity.class);
				startActivity(i);
			}
		});
		

		
		
		
		
	
		
		
		// One watcher serves all five boxes, and any change to any box re-reads every box. So
		// after the first edit in any field, all five readEdit fields hold the current text.
		TextWatcher tw=new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				// Before the change is applied, these reads give the old text; afterTextChanged
				// overwrites them with the new text.
				readEditFname=EditFname.getText().toString();
				 readEditLname=EditLname.getText().toString();
				 readEditphone=EditPhone.getText().toString();
				 readEditemail=EditEmail.getText().toString();
				readEditdesc=Editdesc.getText().toString();
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
				
				
				readEditFname=EditFname.getText().toString();
				 readEditLname=EditLname.getText().toString();
				 readEditphone=EditPhone.getText().toString();
				 readEditemail=EditEmail.getText().toString();
				readEditdesc=Editdesc.getText().toString();
				
				
			}
		};
		
		
		EditFname.addTextChangedListener(tw);
		 EditLname.addTextChangedListener(tw);
		 EditPhone.addTextChangedListener(tw);
		EditEmail.addTextChangedListener(tw);
		Editdesc.addTextChangedListener(tw);
		
		
		updateBtm.setOnClickListener(new OnClickListener() {
			
			
			

				@Override
				public void onClick(View v) {
					
					
					
					
					// A null here means no box has changed since the watcher was attached. With no
					// edits, the setText below fires the watcher, which fills all five fields at
					// once, so the later null checks find values and skip their branches.
					if(readEditFname==null)
					{
						
						EditFname.setText(readFName);
						readEditFname=EditFname.getText().toString();
						
						
						
					}
					if(readEditLname==null)
					{
						
						EditLname.setText(readLName);
					readEditLname=EditLname.getText().toString();	
						
						
					}
					if(readEditphone==null)
					{
						
						EditPhone.setText(readPhone);
						readEditphone=EditPhone.getText().toString();
						
						
						
				    }
					if(readEditemail==null)
					{
						
						EditEmail.setText(readEmail);
						readEditemail=EditEmail.getText().toString();
						
						
						
					}
					if(readEditdesc==null)
					{
						
						Editdesc.setText(readDesc);
						readEditdesc=Editdesc.getText().toString();
						
				    }
					
					
					
					
					
					// The request only starts when mobile or Wi-Fi is connected or connecting.
					if(isInternetOn()) 
					   {
					   		 detailContacts runner = new detailContacts();
					   		    
							 runner.execute();
							
					    }
					   
					   else  
					   {
						   // When offline, the user is sent to the login screen as well as shown
						   // the toast.
						   Toast.makeText(getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
						   Intent i = new Intent(EditLeads.this,LoginActivity.class);
						    startActivity(i);
					   }
				}
			});
		
		
	}
	
	
	/****************************************************
	 *  Methods definition to check Internet Connectivity 
	 ***************************************************/
	 
	 public final boolean isInternetOn() 
	  {
		 // Only mobile and Wi-Fi are checked, and CONNECTING also counts as
		 // online. The result is false unless one of them is connected or connecting. The else-if
		 // branch leaves it false.
		 boolean connected=false;
		// get Connectivity Manager object to check connection
		  ConnectivityManager connec =
                 (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		  
		// Check for network connections
		  if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
			  connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) 
		  {
			 connected=true;
			
		  }  
		  else if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED )  
		  {
			 connected=false;
		  }
		  return connected;
	  }
	
	
	/**
	 * Each press of Update creates a new task, because an AsyncTask instance can be executed only
	 * once. No URL is passed in; it works from the activity's fields.
	 */
	public class detailContacts extends AsyncTask<URL, Void, String> {
		 
		

	    /**
	     * Sends the edited lead to the server via set_entry.
	     */
		@Override
		public String doInBackground(URL... params) {
			
			
			
			
			 try {
				 
				 
				 
				 // A LinkedHashMap keeps insertion order, so the JSON keys come out in the order
				 // they are put.
				 Map<String, String> myContact=new LinkedHashMap<String, String>();
					
					
					myContact.put("id",myID);
					myContact.put("first_name",readEditFname);
					myContact.put("last_name",readEditLname);
					// no box edits the account name, so the loaded one is sent back
					myContact.put("account_name",readAccName);
					myContact.put("phone_work",readEditphone);
					myContact.put("email1",readEditemail);
					myContact.put("description",readEditdesc);
					// The payload takes the shape
					// {"session":sid,"module_name":"Leads","name_value_list":{id, first_name,
					// ...}}, and the id is what picks the record to update.
					Map<String, Object> request2 = new LinkedHashMap<String, Object>();
					request2.put("session", sid);
					request2.put("module_name", "Leads");
					request2.put("name_value_list",myContact);
					String json = JSONObject.toJSONString(request2);
						
					// Both values are in milliseconds, so 10000 is ten seconds.
					int timeoutConnection = 10000;
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams
							.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					
					// The 2 is only an initial capacity; the list grows to hold the four form
					// fields.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					// The JSON travels as the form field rest_data, next to the method name and
					// the input and response formats.
					nameValuePairs.add(new BasicNameValuePair("rest_data", json));
					nameValuePairs.add(new BasicNameValuePair("method", "set_entry"));
					nameValuePairs.add(new BasicNameValuePair("input_type", "JSON"));
					nameValuePairs.add(new BasicNameValuePair("response_type", "JSON"));
							
					// The shared request object gets its body replaced, so only the latest form
					// entity is sent.
					http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					/* executing http post request */
				    response = client.execute(http_request);
				    // The body is read line by line and joined without newlines; the JSON reply is
				    // unaffected by the missing line breaks.
				    rd= new  BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				    read = "";
				    while ((line = rd.readLine()) != null) 
				    {
				    	read += line;
				    }
				    
				  // The reply goes to onPostExecute; a failed request is cancelled instead.
				  return read;  
			 }catch(NullPointerException e){
		 			
		 			// A NullPointerException is treated as a lost login and routes to
		 			// LoginActivity. A failed request is reported below; any other exception is
		 			// ignored, and onPostExecute still runs.
		 			Intent intent = new Intent(EditLeads.this, LoginActivity.class);
					AlertDialogManager.showToast(EditLeads.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
		 			startActivity(intent);
		 			// With cancel(false), AsyncTask runs onCancelled instead of onPostExecute
		 			// after this method returns.
		 			cancel(false);
	 			
	 		}catch (IOException ioe) {
	 			// the request failed: say so, and post no result
	 			AlertDialogManager.showToast(EditLeads.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	 			cancel(false);
	 		} catch(Exception e){
	 			
	 		}
		
	// This is reached only after a caught exception, so onPostExecute receives null unless the
	// task was cancelled.
	return null;
		}
	     
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// set_entry answers the lead's id; a reply without one, such as a lapsed session's
			// error, saved nothing.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			// String.valueOf turns a null result into the text "null", which parses to no object,
			// so a swallowed exception also leads to the login screen.
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(EditLeads.this.getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(EditLeads.this, LoginActivity.class));
				return;
			}
			// On success the user gets a toast and is taken to a new ListLeads screen.
			Toast.makeText(EditLeads.this.getBaseContext(),"Lead Updated",Toast.LENGTH_LONG).show();
			
			Intent intent = new Intent(EditLeads.this, ListLeads.class);
			startActivity(intent);
			
			
		}

}

	
	}
