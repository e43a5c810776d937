/*
 * Lets the user change a contact's name, phone, email, description and linked account, then saves
 * the contact to a CRM REST endpoint. The original values come from static fields on
 * DetailContacts, prefill the form, and a shared TextWatcher copies all six fields into the
 * readEdit* strings whenever any of them changes. The update button fills any values never
 * captured, then, when a network is up, starts detailContacts to post a set_entry call for the
 * Contacts module and relateContact to post a set_relationship call linking the chosen account to
 * the contact. Both tasks reuse the session id, HttpPost and HttpClient taken from LoginActivity
 * in onCreate.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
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

public class EditContact extends Activity {

	EditText EditFname, EditLname, Editphone, Editemail,Editdesc,EditAccName;
	/**
	 * The originals are read from DetailContacts' static fields once, when this activity instance
	 * is built, so they hold whatever was stored there before the screen opened. The readEdit*
	 * values stay null until the watcher or the update button first fills them, and readAccID is
	 * set only on update.
	 */
	String  myID = DetailContacts.mid,readfName = DetailContacts.fname, readlName =DetailContacts.lname,
			readAccName = DetailContacts.readAccName , readPhone =DetailContacts.readPhone,readEmail=DetailContacts.readEmail, readDesc =DetailContacts.readDesc,
			readEditFname,readEditLname,readEditAccName,readEditphone,readEditemail,readEditdesc,readAccID,sid;
	/**
	 * The request, response and client come from LoginActivity in onCreate and are shared by both
	 * background tasks, each of which replaces the request entity and the response on every call.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	BufferedReader rd;
	String read,line;
	TextView menu;
	ImageButton back;ImageButton home;
	Boolean flag = false;
	Button accID;
	/**
	 * Never assigned, so its value is 0; it is the request code for opening RelateAccountID and is
	 * checked again in onActivityResult.
	 */
	int STATIC_INTEGER_VALUE;
	
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcontact);
		
		Button updateBtm = (Button)findViewById(R.id.UpdateBtn);
		
		// The session id and HTTP objects are read through a newly built LoginActivity instance;
		// if the request or client is null, the tasks' NullPointerException handler sends the user
		// back to login.
		LoginActivity LR = new LoginActivity();
		sid=LR.getVal();
		http_request=LR.gethttpVal();
		response=LR.gethttpReqVal();
		client = LR.gethttpReqClientVal();
		
		// Logs only whether a session id exists and masks its value.
		System.out.println("vale from login thru obj ==> "+(sid == null ? "null" : "****"));
		
		//creates custom action bar view & sets background color for action bar
				 	LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View v = mInflater.inflate(R.layout.nav, null);
					back =  (ImageButton) v.findViewById(R.id.imgBack);
					home = (ImageButton) v.findViewById(R.id.imgHome);
					menu = (TextView) v.findViewById(R.id.menu);
					menu.setText("EDIT CONTACT");
					getActionBar().setHomeButtonEnabled(true);
					getActionBar().setDisplayHomeAsUpEnabled(true);
					getActionBar().setDisplayShowTitleEnabled(false);
					getActionBar().setDisplayUseLogoEnabled(false);
					getActionBar().setDisplayShowCustomEnabled(true);
					getActionBar().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#B41C4F")));
					getActionBar().setIcon(
							new ColorDrawable(getResources().getColor(
									android.R.color.transparent)));
					getActionBar().setCustomView(v);
					
					// Back goes to the contact list and home goes to the main screen; neither
					// listener finishes this activity.
					back.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(EditContact.this, ListContacts.class);
							startActivity(i);

						}
					});
					
					home.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(EditContact.this,MainActivity.class);
							startActivity(i);

						}
					});
					
		
					EditFname = (EditText) findViewById(R.id.fname);
					EditLname = (EditText) findViewById(R.id.lname);
					Editphone = (EditText) findViewById(R.id.phone);
					Editemail = (EditText) findViewById(R.id.email);
					Editdesc = (EditText) findViewById(R.id.desc);
					EditAccName = (EditText) findViewById(R.id.eAccName);
					
					
					// The form is prefilled with the originals before the watcher is attached, so
					// these setText calls capture nothing.
					EditFname.setText(readfName);
					EditLname.setText(readlName);
					EditAccName.setText(readAccName);
					Editphone.setText(readPhone);
					Editemail.setText(readEmail);
					Editdesc.setText(readDesc);
				

					
		
		// One watcher serves all six fields and, on any change, snapshots every field, not only
		// the one edited. beforeTextChanged stores the text from before the edit and
		// afterTextChanged then overwrites it with the text from after, so once an edit completes
		// the snapshots match the form.
		TextWatcher tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				readEditFname = EditFname.getText().toString();
				readEditLname = EditLname.getText().toString();		
				readEditAccName = EditAccName.getText().toString();
				readEditphone = Editphone.getText().toString();
				readEditemail = Editemail.getText().toString();
				readEditdesc = Editdesc.getText().toString();
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				readEditFname = EditFname.getText().toString();
				readEditLname = EditLname.getText().toString();
				readEditAccName = EditAccName.getText().toString();
				readEditphone = Editphone.getText().toString();
				readEditemail = Editemail.getText().toString();
				readEditdesc = Editdesc.getText().toString();
				
			}
		};
		
		EditFname.addTextChangedListener(tw);
		EditLname.addTextChangedListener(tw);
		EditAccName.addTextChangedListener(tw);
		Editphone.addTextChangedListener(tw);
		Editemail.addTextChangedListener(tw);
		Editdesc.addTextChangedListener(tw);
		
		updateBtm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
						
						// The snapshots are null only if no field has changed yet. setText here
						// notifies the watcher, which captures all six fields at once, so after
						// this first branch the later null checks find values. In every case each
						// readEdit* ends up equal to its field's current text.
						if (readEditFname == null) {
							EditFname.setText(readfName);
							readEditFname = EditFname.getText().toString();

						}
						
						if (readEditLname == null) {
							EditLname.setText(readlName);
							readEditLname = EditLname.getText().toString();;
						}
						
						if (readEditAccName == null) {
							EditAccName.setText(readAccName);
							readEditAccName= EditAccName.getText().toString();
						}
						
						if (readEditphone == null) {
							Editphone.setText(readPhone);
							readEditphone = Editphone.getText().toString();
						}
						
						if (readEditemail == null) {
							Editemail.setText(readEmail);
							readEditemail = Editemail.getText().toString();
						}
								
						if (readEditdesc == null) {
							Editdesc.setText(readDesc);
							readEditdesc = Editdesc.getText().toString();

						}
	
						// When offline, the user is told so and sent to login instead of saving.
						if (isInternetOn()) {
							
							// Both tasks start from this click. The account id is read after the
							// first task starts but before the second one, and only the second
							// task uses it.
							detailContacts runner = new detailContacts();
							runner.execute();
							

							 // The account id comes from the getID method of a new RelateAccountID
							 // instance, not from the picker's result intent, which carries only
							 // the displayed name.
							 RelateAccountID rAc = new RelateAccountID();
							 System.out.println("id frm create Opp"+rAc.getID());
							 readAccID = rAc.getID();
									
							 relateContact rCalls = new relateContact();
							 rCalls.execute();
							
							
						} else {
							Toast.makeText(getBaseContext(), "Please check Internet Connectivity...",
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent(EditContact.this, LoginActivity.class);
							startActivity(i);
						}
					}
				});
		
		accID = (Button) findViewById(R.id.AccountID);
		// Opens the account picker; its result comes back through onActivityResult with request
		// code 0.
		accID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				Intent i = new Intent(EditContact.this, RelateAccountID.class);
				startActivityForResult(i, STATIC_INTEGER_VALUE);
				
			}
		});

			
	}
	
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Only an OK result from the picker is used. Its "name" extra replaces the account name
	   // field, and that setText also refreshes the watcher's snapshots.
	   if (requestCode == STATIC_INTEGER_VALUE && resultCode == RESULT_OK) {
	    String newText=data.getStringExtra("name");
	    EditAccName.setText(newText);
	   }
	  }
	
	/**
	 * Reports true while mobile or Wi-Fi is connected or still connecting, so a
	 * link that has not finished coming up also counts as online.
	 */
	public final boolean isInternetOn() {

		boolean connected = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

		// Check for network connections
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

			connected = true;

		}
		return connected;

	}
	
	/**
	 * Saves the edited contact with the CRM set_entry call, then on the UI thread reports the
	 * outcome and moves to the contact list or to login.
	 */
	public class detailContacts extends AsyncTask<URL, Void, String> {

		
		@SuppressWarnings("unchecked")
		@Override
		public String doInBackground(URL... urls) {
						
			try {

				
				// Defining a map object to contact data
				Map<String, String> contactData_u = new LinkedHashMap();
				// Because the id names an existing record, set_entry updates that record. The
				// account name is not sent here; relateContact links the account instead.
				// LinkedHashMap keeps this key order in the JSON.
				contactData_u.put("id", myID);
				contactData_u.put("first_name", readEditFname);
				contactData_u.put("last_name", readEditLname);
				contactData_u.put("phone_mobile", readEditphone);
				contactData_u.put("email1", readEditemail);
				contactData_u.put("description", readEditdesc);

				// Define a map for all call data
				Map<String, Object> request_cad = new LinkedHashMap();
				request_cad.put("session", sid);
				request_cad.put("module_name", "Contacts");
				request_cad.put("name_value_list", contactData_u);

				// Produces JSON shaped as
				// {"session":sid,"module_name":"Contacts","name_value_list":{"id":myID,"first_name":...}}.
				String json_data_cad = JSONObject.toJSONString(request_cad);

				// now send data to sugar crm thru rest API
				// wait time
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(
						2);
				// The endpoint reads four form fields: the JSON-encoded arguments, the method
				// name, and JSON as both the input and the response format.
				nameValuePairs_cad.add(new BasicNameValuePair("rest_data",
						json_data_cad));
				nameValuePairs_cad.add(new BasicNameValuePair("method",
						"set_entry"));
				nameValuePairs_cad.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_cad.add(new BasicNameValuePair("response_type",
						"JSON"));
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_cad));
				// Sends the shared request, whose entity was just replaced for this call.
				response = client.execute(http_request);

				// receive response from sugar crm
				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// read the raw response received from server
				read = "";

				// Lines are joined with no separators; the JSON parser in onPostExecute does not
				// need them.
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				return read;
			} catch (NullPointerException e) {
				// A null request, client or response ends up here, so the user is sent to login
				// and the task is cancelled.
				Intent i = new Intent(EditContact.this, LoginActivity.class);
				AlertDialogManager.showToast(EditContact.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			}  catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditContact.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception e) {
			}
			// A request that failed or sent the user to login is cancelled, so onPostExecute
			// does not run for it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// set_entry answers the contact's id; a reply without one, such as a lapsed
			// session's error, saved nothing.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			// Any other exception is swallowed above without cancelling, so this method gets a
			// null result. String.valueOf turns it into the text "null", which JSONValue.parse
			// returns as null, so the user is sent to login rather than told the save worked.
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(EditContact.this, LoginActivity.class));
				return;
			}
			Toast.makeText(getBaseContext(),"contact Updated" , Toast.LENGTH_LONG).show();
			Intent i = new Intent(EditContact.this,ListContacts.class);
			startActivity(i);

		}

	}
	
	
	/**
	 * Links the contact to the picked account through set_relationship on the Accounts module's
	 * "contacts" link. The reply is only logged, and nothing happens when the task completes.
	 */
	private class relateContact extends AsyncTask<URL, Void, String> {
		
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(URL... arg0) {
			
			try{
				/*Create IDs Map for the relationship method*/
				
				Map<String, String> al = new LinkedHashMap();
				// related_ids is sent as the JSON object {"id1": myID}, which holds the single
				// contact id.
				al.put("id1", myID);
				System.out.println("my Acc id frm relate block (array list)"+al);
				
				/*Define Map for set_relationship params*/
				
				Map<String, Object> request_ca = new LinkedHashMap();
				request_ca.put("session", sid);
				request_ca.put("module_name", "Accounts");
				// readAccID was set on the UI thread just before this task started; if it is null,
				// it is serialized as JSON null.
				request_ca.put("module_id", readAccID);
				request_ca.put("link_field_name", "contacts");
				request_ca.put("related_ids", al);
								
				String json_data_ca = JSONObject.toJSONString(request_ca);
				
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data",json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method","set_relationship"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type","JSON"));
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				
				// Uses the same shared request and client as detailContacts, so the entity set
				// just above is the one sent.
				response = client.execute(http_request);
				
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				read = "";
				
				String line;
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				System.out.println("msg frm call class = "+read);
				
				System.out.println("yes alhamdulliah , i am successfull ");
				
			}catch (NullPointerException e) {
				// As in detailContacts, a null request, client or response sends the user to login
				// and cancels the task.
				Intent i = new Intent(EditContact.this, LoginActivity.class);
				AlertDialogManager.showToast(EditContact.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditContact.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				System.out.println("exception frm Opp class"+ ex);

			}

			// The result is always null because the reply is logged, not returned, so
			// onPostExecute has nothing to handle.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}
	}
}
