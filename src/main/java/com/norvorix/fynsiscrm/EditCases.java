/*
 * Lets the user edit one case and save it to the server. The shown values are copied from static
 * fields of DetailCases when the activity is created. The four spinners and one TextWatcher on the
 * three text fields then keep the chosen values in instance fields. When the network check passes,
 * pressing Update starts detailContacts, which sends set_entry for the case, and then relateCases,
 * which links the case to the account id that RelateAccountID.getID returns. Both tasks post
 * through the session id, request and client taken from LoginActivity getters. A call that fails
 * with a missing session sends the user back to LoginActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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

public class EditCases extends Activity {
	
	String sid;
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	
	BufferedReader rd;
	String line;
	String read;
	Button accID;
	EditText Editsub,EditAcc,EditRes;
	
	/**
	 * These are copied once, when the instance is built, from the statics DetailCases set. If
	 * DetailCases reassigns them later, this screen does not see it.
	 */
	String myID = DetailCases.mid;
	String readSubject = DetailCases.readSub;
	String readAccount = DetailCases.readAcc;
	String readRes = DetailCases.readResolution;
	
	/**
	 * These start as the case's current values and are overwritten by the spinner listeners.
	 * detailContacts sends whatever they hold when its background thread runs.
	 */
	String res_priority = DetailCases.readPrior;
	String res_state = DetailCases.readState;
	String res_status = DetailCases.readStatus;
	String res_type = DetailCases.readType;
	/**
	 * These stay null until a TextWatcher callback or the Update click fills them. The click
	 * treats null as a field that was never edited.
	 */
	String readEditSub, readEditAcc,readEditRes;
	/**
	 * This field is never assigned, so it stays 0. It serves as the request code that both
	 * startActivityForResult and onActivityResult compare.
	 */
	int STATIC_INTEGER_VALUE;
	/**
	 * Set from RelateAccountID.getID just before relateCases starts, and sent by that task as
	 * module_id.
	 */
	String readAccID;
	ImageButton back, home;
	TextView menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcases);
		// Only the getters of this instance are used. They supply the session id and the HTTP
		// request, response and client that both tasks post through.
		LoginActivity obj = new LoginActivity();
		sid = obj.getVal();
		http_request = obj.gethttpVal();
		response = obj.gethttpReqVal();
		client = obj.gethttpReqClientVal();
		// Prints only whether a session id was obtained, not the id itself.
		System.out.println("vale from login thru obj ==> "+(sid != null));
		
		final Spinner priority = (Spinner)findViewById(R.id.Ecase_priority);
		final Spinner state = (Spinner)findViewById(R.id.Ecase_state);
		final Spinner status = (Spinner)findViewById(R.id.Ecase_status);
		final Spinner type = (Spinner)findViewById(R.id.Ecase_type);
		
		final String prior_items[] = new String[]{"High","Medium","Low"};
		final String state_items[] = new String[]{"Open","Closed"};  
		final String status_items[] = new String[]{"New", "Assigned", "Closed", "Pending Input", "Rejected", "Duplicate"};
		final String type_items[] = new String[]{"Administration","Product","User"};
		
		
		ArrayAdapter<String> prior_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, prior_items);
		ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state_items);
		ArrayAdapter<String> status_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_items);
		ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type_items);
		
		priority.setAdapter(prior_adapter);
		// getPosition looks the stored value up among the items; a value not in the array gives
		// -1.
		priority.setSelection(prior_adapter.getPosition(res_priority));
		
		state.setAdapter(state_adapter);
		state.setSelection(state_adapter.getPosition(res_state));
		
		status.setAdapter(status_adapter);
		status.setSelection(status_adapter.getPosition(res_status));
		
		type.setAdapter(type_adapter);
		type.setSelection(type_adapter.getPosition(res_type));
		
		// Each listener turns the selected position back into its item string, so the request
		// carries the label, not the index. For example, position 2 of priority gives Low.
		priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int prior_pos = priority.getSelectedItemPosition();
				res_priority = prior_items[prior_pos]; 
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int state_pos = state.getSelectedItemPosition();
				res_state = state_items[state_pos];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int status_pos = status.getSelectedItemPosition();
				res_status = status_items[status_pos];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int type_pos = type.getSelectedItemPosition();
				res_type = type_items[type_pos];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		
		// The nav layout supplies the back button, home button and title that are shown as the
		// action bar's custom view.
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 
		View v = inflator.inflate(R.layout.nav, null);
		
		back=(ImageButton)v.findViewById(R.id.imgBack);
		home=(ImageButton)v.findViewById(R.id.imgHome);
		menu=(TextView)v.findViewById(R.id.menu);
		menu.setText("EDIT CASE");
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false); 
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon( new ColorDrawable(getResources().getColor(android.R.color.transparent)));    
		getActionBar().setCustomView(v);
 		
//if back arrow clicked
		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Opens the case list without calling finish on this activity.
				Intent i = new Intent(EditCases.this,ListCases.class);
    			startActivity(i);
    		
				
			}
		});
		
		// if home image clicked
				
				home.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						Intent i = new Intent(EditCases.this,MainActivity.class);
		    			startActivity(i);
		    		
						
					}
				});
		Button updateBtm = (Button)findViewById(R.id.UpdateBtn);
		Editsub = (EditText)findViewById(R.id.EcaseSub);
		EditAcc = (EditText)findViewById(R.id.Eaccname);
		EditRes = (EditText)findViewById(R.id.Ecase_resolution);
		
		// These fields are filled before the watcher is added, so these setText calls leave the
		// readEdit fields null.
		Editsub.setText(readSubject);
		EditAcc.setText(readAccount);
		EditRes.setText(readRes);
		// One watcher serves all three fields and refreshes all three values on any change.
		// Editing the subject therefore also captures the current account and resolution, and
		// afterTextChanged has the last word after each edit.
		TextWatcher tw = new TextWatcher(){
	        public void  afterTextChanged(Editable s) {
	        	readEditSub = Editsub.getText().toString();
	        	readEditAcc = EditAcc.getText().toString();
	        	readEditRes = EditRes.getText().toString();
	        }
	        public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	readEditSub =Editsub.getText().toString();
	        	readEditAcc = EditAcc.getText().toString();
	        	readEditRes = EditRes.getText().toString();
	      	}
	        public void  onTextChanged(CharSequence s, int start, int before, int count){
	        	// user typed: start is the beginning of the sequence
	            // count is the number of characters added
	        	
	      	}
		};  
		Editsub.addTextChangedListener(tw);
		EditAcc.addTextChangedListener(tw);
		EditRes.addTextChangedListener(tw);
		
updateBtm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// fields never edited: take their current text
				if(readEditSub==null){
					readEditSub=Editsub.getText().toString();
				}
				if(readEditAcc==null){
					readEditAcc = EditAcc.getText().toString();
				}
				if(readEditRes==null){
					readEditRes = EditRes.getText().toString();
			}
				// When offline, the user is sent to LoginActivity instead of anything being saved.
				if(isInternetOn()){	
				// The update and the relate call run as two separate tasks. Only the update's
				// result decides the toast and where the user goes next.
				detailContacts runner = new detailContacts();
				runner.execute();
				
				RelateAccountID gettingid= new RelateAccountID();
				System.out.println("id frm create Opp"+gettingid.getID());
				// This must be set before relateCases starts, because that task's background
				// thread reads readAccID.
				readAccID = gettingid.getID();
				
				relateCases newCalls = new relateCases();
				newCalls.execute();
			}
				else{
					Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(EditCases.this,LoginActivity.class);
					startActivity(i);
				}
			}
	});

accID =(Button)findViewById(R.id.AccountID);
		
		accID.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				

				Intent i = new Intent(EditCases.this,RelateAccountID.class);
				// Request code 0, the unset field, ties the picker's reply to onActivityResult.
				startActivityForResult(i,STATIC_INTEGER_VALUE);
			
				
			}
		});   
	}

	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // For example, the picker finishing with RESULT_OK and the extra name Acme puts Acme into
	    // the account field. A cancelled pick leaves the field unchanged.
	    if (requestCode == STATIC_INTEGER_VALUE) {
	         if (resultCode == Activity.RESULT_OK) {
	             String newText = data.getStringExtra("name");
	             // setText fires the TextWatcher, so readEditAcc picks up the chosen name before
	             // the next Update.
	             EditAcc.setText(newText);
	         }

	    }
	}//onActivityResult

	/**
	 * CONNECTING is counted as online, so a
	 * connection that is still coming up passes this check.
	 */
	public final boolean isInternetOn() {

		 // get Connectivity Manager object to check connection
		boolean connected = false;
		 // Example: mobile DISCONNECTED with Wi-Fi CONNECTED matches the first branch and gives
		 // true. Each getNetworkInfo result is null-checked first, so a device with no mobile
		 // network type is tested on Wi-Fi alone.
		 ConnectivityManager connec =    
		 (ConnectivityManager) getBaseContext()   
		 .getSystemService(Context.CONNECTIVITY_SERVICE);

		 // Check for network connections    
		 if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||    
		 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||  
		 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||    
		 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
		  connected = true; 

		 } else if (   
		 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
		 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED   ) {
		  // This gives false, just as the fall-through does, so every case not matched by the
		  // first branch ends false.
		  return false;
		 }
		return connected;  
		}

	/**
	 * Updates the case with id myID through the set_entry call, sending the edited subject,
	 * account name and resolution and the spinners' choices, under CreateCases' field names.
	 */
	public class detailContacts extends AsyncTask <URL, Void, String> {
		

		@Override
		public String doInBackground(URL... urls) {
			try
	      {
		
		// LinkedHashMap keeps insertion order, so the JSON lists the fields in the order they are
		// put here.
		Map<String ,String> contactData_u =new LinkedHashMap<String ,String>();
		contactData_u.put("id",myID);
		contactData_u.put("name",readEditSub);
		contactData_u.put("account_name",readEditAcc);
		contactData_u.put("resolution",readEditRes);
		contactData_u.put("priority",res_priority);
		contactData_u.put("state",res_state);
		contactData_u.put("status",res_status);
		contactData_u.put("type",res_type);
		
		Map<String ,Object> request_cad =new LinkedHashMap<String ,Object>();
		// The session id comes from LoginActivity; a null sid is written as JSON null.
		request_cad.put("session",sid);
		request_cad.put("module_name","Cases");
		request_cad.put("name_value_list",contactData_u);
		
		//converting to json_data_cad
		String json_data_cad = JSONObject.toJSONString(request_cad);
		
		HttpParams httpParameters = new BasicHttpParams();
		//  Set the timeout in milliseconds until a connection is established.
		//  The default value is zero, that means the timeout is not used.
		int timeoutConnection = 10*1000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10*1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		//http post
		
		List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(2);
	 	nameValuePairs_cad.add(new BasicNameValuePair("rest_data", json_data_cad));
	 	nameValuePairs_cad.add(new BasicNameValuePair("method", "set_entry"));
	 	nameValuePairs_cad.add(new BasicNameValuePair("input_type", "JSON"));
	 	nameValuePairs_cad.add(new BasicNameValuePair("response_type", "JSON"));
	 	// This reuses the request object shared with LoginActivity and replaces its entity, so
	 	// only one call may use it at a time. UTF-8 keeps a subject or resolution outside
	 	// Latin-1 as typed.
	 	http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_cad, "UTF-8"));
	 	// Blocks this background thread until the server answers or the client gives up.
	 	response = client.execute(http_request);  
		
		//get response
		rd = new BufferedReader
				  (new InputStreamReader(response.getEntity().getContent()));

				 // Lines are joined with no separator, so a reply that spans several lines becomes
				 // one string before it is parsed.
				 read ="";
				 line=""; 
				 while ((line = rd.readLine()) != null)
				 {
				 read =read+line;
				 }
				 return read;
	      }
	      catch (NullPointerException e)
	      {
	       // A NullPointerException, such as one from a null client or request, sends the user to
	       // login. The toast and the startActivity call are posted to the UI thread.
	       runOnUiThread(new Runnable() {
	        public void run() {
	         Intent i = new Intent(EditCases.this,LoginActivity.class);
	         Toast.makeText(EditCases.this.getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG ).show();
	         startActivity(i);
	        }
	       });
	       cancel(false);
	      }
	      catch (IOException ioe) {
	      	// the request failed: say so, and post no result
	      	AlertDialogManager.showToast(EditCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	      	cancel(false);
	      }
	      catch (Exception e)
	      {
	       
	      
	      }
	      // A request that failed or sent the user to login is cancelled, so onPostExecute does
	      // not run for it.
	      return null;
	     }
	     
	     @Override
	 	protected void onPostExecute(String result) {
	 		super.onPostExecute(result);
	 		// set_entry answers the case's id; a reply without one, such as a lapsed session's
	 		// error, saved nothing.
	 		JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
	 		if (reply == null || reply.get("id") == null) {
	 			Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
	 			startActivity(new Intent(EditCases.this, LoginActivity.class));
	 			return;
	 		}
	 		Toast.makeText(getBaseContext(), "Case Updated", Toast.LENGTH_LONG).show();
	 
				// On success the user returns to the case list.
				Intent i = new Intent(EditCases.this,ListCases.class);
				startActivity(i);
	 	}
	     
	    }
	
	private class relateCases extends AsyncTask<URL, Void, String>{
		@Override
		protected String doInBackground(URL... urls) {
			try
	      {
				
				//related ids keyed for the request
				Map <String,String> al=new LinkedHashMap<String,String>();
				// related_ids is written as a JSON object under the key id1, holding the one case
				// id to link.
				al.put("id1", myID);
				System.out.println("my Acc id frm relate block (array list)"+al);
				// fro request_ca
				Map <String ,Object> request_ca =new LinkedHashMap<String ,Object>();
				request_ca.put("session",sid);
				// The link is made from the Accounts side: the account readAccID gains this case
				// through its cases link field.
				request_ca.put("module_name","Accounts");
				request_ca.put("module_id",readAccID);
				request_ca.put("link_field_name", "cases");
				request_ca.put("related_ids",al);
				
				//converting to json_data_ca
				String json_data_ca = JSONObject.toJSONString(request_ca);
				
				HttpParams httpParameters = new BasicHttpParams();
				//  Set the timeout in milliseconds until a connection is established.
				//  The default value is zero, that means the timeout is not used.
				int timeoutConnection = 10*1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10*1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		 		
				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
			 	nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
			 	nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
			 	nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
			 	nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
			 	
			 	// Replaces the entity that detailContacts set on the same shared request object.
			 	http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
			 	response = client.execute(http_request);
			 	
			 	rd = new BufferedReader
						  (new InputStreamReader(response.getEntity().getContent()));
		
						 read ="";
						 // This local variable shadows the line field, so this task leaves the
						 // shared field untouched.
						 String line;
						 while ((line = rd.readLine()) != null)
						 {
						 read =read+line;
						 }
						 // The reply is only logged; its content is never checked.
						 System.out.println("msg frm call class = "+read);
					
						 
				 System.out.println("yes alhamdulliah , i am successfull ");
					
	      }
	      catch (NullPointerException e)
	      {
	       runOnUiThread(new Runnable() {
	        public void run() {
	         Intent i = new Intent(EditCases.this,LoginActivity.class);
	         Toast.makeText(EditCases.this.getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG ).show();
	         startActivity(i);
	        }
	       });
	       cancel(false);
	      }
	      catch (IOException ioe) {
	      	// the request failed: say so, and post no result
	      	AlertDialogManager.showToast(EditCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	      	cancel(false);
	      }
	      catch (Exception ex)
	      {
	    	  System.out.println("exception frm Opp class"+ex);
	      }
	      // The try block has no return, so this task always yields null.
	      return null;
	     }
	     
	     /**
	      * Does nothing beyond the superclass, so the relate call's outcome never reaches the
	      * user.
	      */
	     @Override
	     protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		
	    	}
	}
}
