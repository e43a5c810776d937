/*
 * Lets the user edit an opportunity and save it to a CRM web service. Field initializers copy the
 * record's current values from static fields of DetailOpportunities, and onCreate fills the form
 * with them. It also tracks edits through one shared TextWatcher and wires a sales-stage spinner
 * and an account picker. The update button starts detailContacts, which posts a set_entry call,
 * and then relateOpps, which posts a set_relationship call linking the opportunity to an account.
 * Both tasks reuse the session id, HttpPost and HttpClient read from LoginActivity, and both write
 * into the same response, reader and text fields.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class EditOppurtunity extends Activity {
	
	EditText EditOppname,EditOppAmt,EditAccName,Editdesc;
	Button accID;
	/**
	 * sales_stage is set only by the spinner listener and stays null until it fires; read holds
	 * the last response body and is shared by both tasks.
	 */
	String sales_stage,read;
	/**
	 * These are copied once, when the activity object is constructed, so later changes to the
	 * DetailOpportunities statics are not seen here.
	 */
	String myID=DetailOpportunities.mid;
	String readOppName = DetailOpportunities.readName;
	String readOppAmt = DetailOpportunities.readOppAmt;
	String readSalestage = DetailOpportunities.readSalesStage;
	String readDesc = DetailOpportunities.readDesc;
	String readAccName = DetailOpportunities.readAccName;
	String readAccId = DetailOpportunities.readAccId;
	
	/**
	 * The readEdit values stay null until a watched field changes; the update button treats null
	 * as "untouched" and falls back to the originals.
	 */
	String readEditOppname,readEditAmt,readEditSalestage,readEditdesc,readAccID,readEditAccName;
	String sid;
	
	/**
	 * Never assigned, so it is 0; the same value is the request code for RelateAccountID and the
	 * code onActivityResult matches against.
	 */
	int STATIC_INTEGER_VALUE;
	TextView menu;
	ImageButton back, home;
	/**
	 * These come from LoginActivity and are shared by both tasks; each task replaces the request
	 * entity before executing, so the tasks overwrite each other's response and reader.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	BufferedReader rd;
	String line;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editoppurtunity);
		
		// This LoginActivity instance is created only to read the session and HTTP objects through
		// its getters.
		LoginActivity log = new LoginActivity();

		sid = log.getVal();
		http_request = log.gethttpVal();
		response = log.gethttpReqVal();
		client = log.gethttpReqClientVal();
		
		System.out.println("vale from login thru obj ==> " +(sid != null));
		
		Button updateBtm = (Button)findViewById(R.id.UpdateBtn);
		
		
		
		// Navigation bar-------------
				LayoutInflater inflator = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflator.inflate(R.layout.nav, null);
				Spinner spinner = (Spinner) findViewById(R.id.editSpin);
				
			String items[] = { "Prospecting", "Qualification", "Needs Analysis",
					"Value Proposition", "Id. Decision makers",
					"Perception Analysis", "Proposal/Price Quote",
					"Negotiaition/Review", "Closed Won", "Closed Lost" };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
			spinner.setAdapter(adapter);
			// getPosition looks up the stored stage's index in items, for example "Closed Won"
			// gives 8, so the spinner opens on the record's current stage.
			spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(readSalestage));
			
    		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view,
    					int position, long id) {
    				// The index is read back from the spinner and mapped through the same items
    				// array, so the name sent is one of the ten labels above.
    				position = spinner.getSelectedItemPosition();
    				sales_stage = items[position];
    				
    			}

    			
    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {

    			}
    		});
    		
			
			// These views are looked up in the inflated nav layout, not the activity layout,
			// because they live in the custom action bar view.
			back = (ImageButton) v.findViewById(R.id.imgBack);
			
			home = (ImageButton) v.findViewById(R.id.imgHome);
			
			menu=(TextView)v.findViewById(R.id.menu);
			menu.setText("EDIT OPPORTUNITY");
			
			
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setBackgroundDrawable(	new ColorDrawable(Color.parseColor("#B41C4F")));
			getActionBar().setIcon(	new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			// The custom nav view only shows because setDisplayShowCustomEnabled(true) was called
			// above.
			getActionBar().setCustomView(v);

			back.setOnClickListener(new OnClickListener() {
			
				public void onClick(View v) {
					Intent i = new Intent(EditOppurtunity.this, ListOpportunities.class);
					
					startActivity(i);

				}

			});
			
			home.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(EditOppurtunity.this, MainActivity.class);
					
					startActivity(i);

				}

			});			
		

			
			
		EditOppname = (EditText)findViewById(R.id.eOppname);
		EditOppAmt = (EditText)findViewById(R.id.eOppAmt);
		EditAccName = (EditText)findViewById(R.id.eAccName);
		Editdesc = (EditText)findViewById(R.id.eOppDesc);

		
		// These setText calls run before the watcher is attached, so they leave every readEdit
		// value null.
		EditOppname.setText(readOppName);
		EditOppAmt.setText(readOppAmt);
		EditAccName.setText(readAccName);
		Editdesc.setText(readDesc);
		
        // One watcher serves all four fields, and any change in any field snapshots all four, so
        // the readEdit values become non-null together.
        final	TextWatcher tw = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            		        	
            	readEditOppname = EditOppname.getText().toString();
            	readEditAmt = EditOppAmt.getText().toString();
            	readEditAccName = EditAccName.getText().toString();
            	readEditdesc = Editdesc.getText().toString();
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
            	// Capturing here as well as after the change means the values are already set
            	// while the text is changing; afterTextChanged then overwrites them with the final
            	// text.
            	readEditOppname = EditOppname.getText().toString();
            	readEditAmt = EditOppAmt.getText().toString();
            	readEditAccName = EditAccName.getText().toString();
            	readEditdesc = Editdesc.getText().toString();
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        };
		
        EditOppname.addTextChangedListener(tw);
    	EditOppAmt.addTextChangedListener(tw);
    	EditAccName.addTextChangedListener(tw);
    	Editdesc.addTextChangedListener(tw);
        
		
		accID = (Button) findViewById(R.id.AccountID);
		
		accID.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				Intent i = new Intent(EditOppurtunity.this,RelateAccountID.class);
				// The chosen account name comes back through onActivityResult with this request
				// code.
				startActivityForResult(i, STATIC_INTEGER_VALUE);
			}
		});	
		

	updateBtm.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			
			// If nothing was edited, all four values are null. setText notifies attached
			// TextWatchers, so the first branch taken here fills all four, and the later checks
			// then find values.
			if(readEditOppname==null){
				EditOppname.setText(readOppName);
				readEditOppname = EditOppname.getText().toString();
			}
			if(readEditAmt==null){
				EditOppAmt.setText(readOppAmt);
				readEditAmt = EditOppAmt.getText().toString();
			}
			
			if(readEditAccName==null){
				EditAccName.setText(readAccName);
				readEditAccName = EditAccName.getText().toString();
			}
			
			if(readEditdesc==null){
				Editdesc.setText(readDesc);
				readEditdesc= Editdesc.getText().toString();
			}
	       // With no network neither request is sent; the user is sent to LoginActivity instead.
	       if (isInternetOn()) {
			detailContacts runner = new detailContacts();
			runner.execute();
			
			// readAccID must be set before rCalls.execute, because relateOpps reads it in the
			// background; it comes from a fresh RelateAccountID instance's getID, not from the
			// picker's result.
			RelateAccountID raid = new RelateAccountID();
			System.out.println("id frm create Opp"+raid.getID());
			readAccID = raid.getID();
			
			relateOpps rCalls = new relateOpps();
			rCalls.execute();
	       }else{
				Toast.makeText(getBaseContext(),"Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();

				Intent i = new Intent(EditOppurtunity.this, LoginActivity.class);//if no internet-->start new activity i.e LoginActivity
				startActivity(i);

			}
			
		}
	});		

	  
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data); 

	    // The returned name only updates the form, and setText fires the watcher so
	    // readEditAccName follows it; the set_entry map has no account field.
	    if (requestCode == STATIC_INTEGER_VALUE && resultCode == Activity.RESULT_OK) { 

	            String newText=data.getStringExtra("name");
	            EditAccName.setText(newText);

	    } 
	}
	
	public class detailContacts extends AsyncTask<URL, Void, String> {
		
		public String doInBackground(URL... detailC) {
			try {

				/////////////////Edit Opportunity//////////////////
				Map<String, String> contactData_u = new LinkedHashMap<String, String>();//declare the contactData LinkedHashMap object
				// LinkedHashMap keeps insertion order, so the JSON lists id, name, amount,
				// sales_stage and description in that order; null values are written as JSON null.
				contactData_u.put("id",myID);
				contactData_u.put("name",readEditOppname);
				contactData_u.put("amount",readEditAmt);
				contactData_u.put("sales_stage",sales_stage );
				contactData_u.put("description",readEditdesc);
				

				/**
				 * using Map object to pass the session, module_name and the edited values to set_entry
				 */
				Map<String, Object> request_cad = new LinkedHashMap<String, Object>();//declare the request_cad LinkedHashMap object
				// The request is nested as session, module_name and then name_value_list holding
				// the edited fields.
				request_cad.put("session", sid);
				request_cad.put("module_name", "Opportunities");
				request_cad.put("name_value_list", contactData_u);
				
				//convert all the request_cad to string using the json-simple lib
				String json_data_cad = (String)JSONObject.toJSONString(request_cad);
				
				HttpParams httpParameters = new BasicHttpParams();
				
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 10000;
				
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// The constructor argument is only an initial capacity; the list grows to hold all
				// four parameters.
				List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(2);
				nameValuePairs_cad.add(new BasicNameValuePair("rest_data", json_data_cad));
				nameValuePairs_cad.add(new BasicNameValuePair("method", "set_entry"));
				nameValuePairs_cad.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_cad.add(new BasicNameValuePair("response_type", "JSON"));
		
				// The shared request's entity is replaced here, so this body is what the next
				// execute sends.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_cad));
				response= client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				read = "";

				// readLine drops line breaks, so read is every body line joined with no separator.
				while ((line = rd.readLine()) != null) {
					read += line;
				}
				return read;
			} catch(NullPointerException ne){
				Intent intent=new Intent(EditOppurtunity.this,LoginActivity.class);
				AlertDialogManager.showToast(EditOppurtunity.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(intent);
				cancel(false);
			}catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditOppurtunity.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception e) {

			}

			// Any other exception falls through to null. onPostExecute then turns null into the
			// text "null", JSONValue.parse of that yields null, and the re-login branch runs.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// set_entry replies with the opportunity's id; a reply without one saved nothing.
			super.onPostExecute(result);
			// set_entry answers the opportunity's id; a reply without one, such as a lapsed
			// session's error, saved nothing.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			// A null reply or one whose id key is missing or null is treated as a failed save, and
			// the user is sent to log in again.
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(EditOppurtunity.this, LoginActivity.class));
				return;
			}
			// Only a reply carrying an id reaches the success toast and the return to the
			// opportunity list.
			Toast.makeText(getBaseContext(), "Opportunity Updated", Toast.LENGTH_LONG).show();
			Intent i = new Intent(EditOppurtunity.this, ListOpportunities.class);
			startActivity(i);
		}
	}
	
	private class relateOpps extends AsyncTask<URL, Void, String> {//relating the opportunity to the selected account

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(URL... urls) {
			try {
				Map<String, String> al = new LinkedHashMap<String, String>();//declare the hashmap object
				// related_ids is written as a JSON object such as {"id1": "<opportunity id>"}; the
				// key name id1 is fixed, so only this one opportunity is linked.
				al.put("id1" ,myID);//storing the opportunity id in the map
				System.out.println("my Acc id frm relate block (array list)" + al);
				
				
				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();//decalre the map object
				request_ca.put("session", sid);//pass the session id to the Map object
				request_ca.put("module_name", "Accounts");//pass the module name to the Map object
				// readAccID was assigned before this task started; if getID gave null, module_id
				// is sent as JSON null.
				request_ca.put("module_id" ,readAccID);//pass the account id to the Map object
				// Together with module_name Accounts, this asks for the opportunity to be added to
				// that account's opportunities link.
				request_ca.put("link_field_name" ,"opportunities");
				request_ca.put("related_ids" ,al);
				

				String json_data_ca = (String)JSONObject.toJSONString(request_ca);
				
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
				
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response= client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				read = "";

				while ((line = rd.readLine()) != null) {
					read += line;
				}
				// The reply is only printed; every path in this method returns null, so nothing
				// reaches onPostExecute.
				System.out.println("msg frm call class = " + read);
				System.out.println("yes alhamdulliah , i am successfull ");
				
			} catch(NullPointerException ne){
				Intent intent=new Intent(EditOppurtunity.this,LoginActivity.class);
				AlertDialogManager.showToast(EditOppurtunity.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(intent);
				cancel(false);
			}catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(EditOppurtunity.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				// Unlike the two handled failures, this only prints the exception, and the task
				// still finishes normally.
				System.out.println("exception frm Opp class"+ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// No result handling happens here; the opportunity list is opened by detailContacts,
			// not by this task.
			super.onPostExecute(result);
		}
	}

	/**
	 * The method returns true if mobile or Wi-Fi is connected or connecting;
	 * every other case returns false.
	 */
	public final boolean isInternetOn() {
	    // get Connectivity Manager object to check connection
	    ConnectivityManager connec =(ConnectivityManager)getBaseContext()
	    	      .getSystemService(Context.CONNECTIVITY_SERVICE);
	     
	       //Check for network connections
	    if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	       connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
	          connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
	          connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
	         // getNetworkInfo returns null for a network type the device lacks, so each state
	         // check is guarded; mobile or Wi-Fi that is connected or connecting returns true.
	         return true;
	     
	    }else if (
	       connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
	       connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {
	      // A disconnected mobile or Wi-Fi network returns false here, the same as any other state
	      // below, so the two branches give the same result.
	      return false;
	    }
	    // Reached when neither network is connected, connecting or disconnected, including when
	    // both lookups return null.
	    return false;
	   }

}
