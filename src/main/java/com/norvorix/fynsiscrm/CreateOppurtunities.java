/*
 * Lets the user fill in a new sales opportunity and sends it to the CRM server in two chained
 * background requests. onCreate wires up the form, a sales-stage spinner, an account picker and a
 * custom action bar. It also copies the session id, the HTTP request and the client from a
 * LoginActivity instance into fields. The create button starts createOppurtunity, which posts a
 * set_entry call. Its onPostExecute stores the new id in myOppid and only then starts relateOpps,
 * which posts set_relationship linking that id to readAccID. Having no connection, hitting a
 * NullPointerException, or getting an unparsable or id-less reply sends the user back to
 * LoginActivity.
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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreateOppurtunities extends Activity implements AdapterView.OnItemSelectedListener{

	EditText name,accountname,desc,amount;
	TextView menu;
	ImageButton home,back;
	/**
	 * sid is the session id sent with every request; read holds the last reply body as text and is
	 * overwritten by each task.
	 */
	String sid,read,url;
	JSONArray entry_list;
	JSONParser parser;
	JSONObject jsonObj;
	/**
	 * The request, response and client are taken from LoginActivity in onCreate; each task
	 * replaces the request's entity before executing it.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	BufferedReader rd;
	
	/**
	 * Stays null until the spinner's listener first fires, and is put into the request exactly as
	 * it is.
	 */
	String sales_stage;
	
	/**
	 * Request code for the account picker; onActivityResult accepts a result only when it comes
	 * back with this code and RESULT_OK.
	 */
	int STATIC_INTEGER_VALUE = 0;
	String PUBLIC_STATIC_STRING_IDENTIFIER ;
	Button accID;
	/**
	 * Account id read in the create click handler and sent as module_id by relateOpps.
	 */
	String readAccID;
	String [] myOppAccId = new String[3];
	/**
	 * Id of the created opportunity, set in createOppurtunity's onPostExecute before relateOpps
	 * starts, and sent as the related id.
	 */
	String myOppid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createopportunity);
		
		
		name = (EditText)findViewById(R.id.opp_name);
		accountname = (EditText)findViewById(R.id.acc_name);
		amount = (EditText)findViewById(R.id.opp_amt);
		desc = (EditText)findViewById(R.id.opp_desc);
		
		
		// for adding an image to the action bar 
		
		LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes the action bar's custom view below; back,
        // home and menu are looked up in this view, not in the activity layout.
        final View v = mInflater.inflate(R.layout.nav, null);
        
        
        // A fresh LoginActivity instance is used only to read values through its getters; if the
        // request or client comes back null, the tasks below hit a NullPointerException and send
        // the user to log in.
        LoginActivity obj = new LoginActivity();
       	sid = obj.getVal();
       	read = obj.getReadVal();
       	url = obj.getReadUrl();
       	http_request = obj.gethttpVal();
       	response = obj.gethttpReqVal();
       	client = obj.gethttpReqClientVal();
       	
       	// Logs only whether the session id and the reply are present, not their values.
       	System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
       	
        back = (ImageButton)v.findViewById(R.id.imgBack);
        home = (ImageButton)v.findViewById(R.id.imgHome);
        menu = (TextView)v.findViewById(R.id.menu);
        
        menu.setText("CREATE OPPORTUNITY");
        
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		// Shown only because setDisplayShowCustomEnabled(true) was called above.
		getActionBar().setCustomView(v);
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				 finish();
			}
		});
		
		// Opens MainActivity on top without finishing this screen, unlike back, which just closes
		// it.
		home.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(CreateOppurtunities.this,MainActivity.class);
				startActivity(i);
			}
		});
		
		
		
		// drop down list for sales stage 
		final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		// The array order fixes the mapping from spinner position to stage: position 0 is
		// "Prospecting" and position 2 is "Needs Analysis".
		final String[] items = new String[]{"Prospecting", "Qualification", "Needs Analysis", "Value Proposition", "Id. Decision makers","Perception Analysis", "Proposal/Price Quote","Negotiaition/Review","Closed Won","Closed Lost"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, items);
		spinner.setAdapter(adapter);
		
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reads the position from the spinner rather than from arg2; both name the
				// selected row, so selecting the ninth row gives index 8 and "Closed Won".
				int selected = spinner.getSelectedItemPosition();
				sales_stage = items[selected];
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
				});
		
		
		
		Button b1 = (Button)findViewById(R.id.btnCreate);
		b1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The relate task is started by the create task once the new id is known.
				if (isInternetOn() == true) 
				{
					createOppurtunity runner = new createOppurtunity();
					runner.execute();

					RelateAccountID acIDObj = new RelateAccountID();
					System.out.println("id frm create Opp"+acIDObj.getID());
					// Set here on the main thread, in the same click, before createOppurtunity's
					// onPostExecute can run on that thread, so relateOpps sees this value. The id
					// comes from a new RelateAccountID object, not from the picker's result.
					readAccID = acIDObj.getID();
					
					
				} 
				else 
				{
					Toast.makeText(getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
					// Without a connection no task is started, and the user is sent to the login
					// screen after the toast.
					Intent i = new Intent(CreateOppurtunities.this,LoginActivity.class);
					startActivity(i);
				}

			}
		});
		
		
		accID = (Button)findViewById(R.id.AccountID);
		accID.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(CreateOppurtunities.this, RelateAccountID.class);
				// The picked account's name comes back in onActivityResult, and only the name
				// field is filled from it.
				startActivityForResult(i, STATIC_INTEGER_VALUE);
				
			}
		});
			
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    if(requestCode == STATIC_INTEGER_VALUE && resultCode == RESULT_OK)
	    {
	        // The "name" extra fills only the visible account-name field, which createOppurtunity
	        // sends as "account".
	        String newText = data.getStringExtra("name");
	        accountname.setText(newText);
	    }
	}
	
	/**
	 * Checks mobile and Wi-Fi separately through getNetworkInfo, testing each for null before
	 * getState, since a device may lack one of those network types.
	 */
	public final boolean isInternetOn() {
		boolean stat = false;
		ConnectivityManager connec =
		                               (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

		      // Returns true if mobile or Wi-Fi is connected or connecting. stat starts false, so
		      // any other state also yields false.
		      if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		                                NetworkInfo.State.CONNECTED ||
		      connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		                                NetworkInfo.State.CONNECTING ||
		      connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		                                NetworkInfo.State.CONNECTING ||
		      connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		                                NetworkInfo.State.CONNECTED ) {    

		        stat = true;

		    } else if (
		        connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
		                                  NetworkInfo.State.DISCONNECTED ||
		        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
		                                  NetworkInfo.State.DISCONNECTED )  {

		        stat = false;
		        
		    }

		    return stat;

	}
	
	/**
	 * First of the two chained tasks: builds the set_entry call from the form and returns the
	 * server's reply text to onPostExecute.
	 */
	private class createOppurtunity extends AsyncTask<URL, Void, String> 
	{
		
		@Override
		protected String doInBackground(URL... params)
		{
			try
			{

                // LinkedHashMap keeps insertion order, so the JSON fields come out as name,
                // account, amount, sales_stage, description; each value is the raw field text, so
                // an empty amount is sent as an empty string.
                Map accountData = new LinkedHashMap();
                
                accountData.put("name", name.getText().toString());
                accountData.put("account", accountname.getText().toString());
                accountData.put("amount", amount.getText().toString());
                accountData.put("sales_stage", sales_stage);
                accountData.put("description", desc.getText().toString());
                
                System.out.println("account name:"+accountname.getText().toString());
                System.out.println("sales stage:"+sales_stage);
                
                Map request_ca = new LinkedHashMap();
                request_ca.put("session", sid);
                request_ca.put("module_name", "Opportunities");
                // Nesting the form map gives rest_data such as
                // {"session":sid,"module_name":"Opportunities","name_value_list":{"name":...}}.
                request_ca.put("name_value_list", accountData);

                //JSONify the data
                String json_data_ca = JSONObject.toJSONString(request_ca);

                HttpParams httpParameters = null;
    			
                httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                
             // Add your data
                List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
                // The form body carries the JSON as rest_data, plus method, input_type and
                // response_type, all URL-encoded by UrlEncodedFormEntity.
                nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
                nameValuePairs_ca.add(new BasicNameValuePair("method", "set_entry"));
                nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
                nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
                http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
                // Runs on the task's background thread; an IOException from here or from reading
                // the body lands in the catch below.
                response = client.execute(http_request);
                
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                                    
                String line = "";
                // Both tasks write the shared read, response and rd fields and reuse one request
                // and client; the relate task starts only after onPostExecute has parsed this
                // reply, which is returned to it.
                read = "";
                
                // Lines are joined without separators, so a reply spread over several lines
                // becomes one string before parsing.
                while ((line = rd.readLine()) != null) {
                    read = read + line;
                }                
                //Print response 
                System.out.println("msg frm oppurtunity class = "+read);
                return read;
				
			}catch(NullPointerException e)
			{
				// A NullPointerException anywhere in the request sends the user to LoginActivity
				// with a prompt to log in again. A failed request is reported below; any other
				// exception is only printed.
				Intent i = new Intent(CreateOppurtunities.this,LoginActivity.class);
				AlertDialogManager.showToast(CreateOppurtunities.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateOppurtunities.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex)
			{
				// Exceptions other than NullPointerException and IOException do not cancel the
				// task, so onPostExecute still runs, with a null result.
				System.out.println("eception frm contact class"+ex);
			}
			
			// A request that failed or sent the user to login is cancelled, so onPostExecute does
			// not run for it.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
		    super.onPostExecute(result);
		    
		    // jsonObj and myOppid are fields, so the parsed id stays available to relateOpps after
		    // this method returns.
		    parser = new JSONParser();
		    try 
		    {
				jsonObj =   (JSONObject) parser.parse(result);
				// get returns null when the reply has no "id" key, and calling toString on that
				// throws the NullPointerException handled below.
				myOppid = jsonObj.get("id").toString();
				// relate it to the account only once its id is known
				relateOpps rCalls = new relateOpps();
				// execute queues relateOpps without waiting, so the toast and MainActivity below
				// follow at once and do not depend on the link succeeding.
				rCalls.execute();
				System.out.println("id frm create Opp class  :"+myOppid);
			} catch (ParseException e) 
			{
				e.printStackTrace();
				Toast.makeText(getBaseContext(),"Please re-loggin into the App...",Toast.LENGTH_LONG).show();
				startActivity(new Intent(CreateOppurtunities.this,LoginActivity.class));
				return;
			} catch (NullPointerException e)
			{
				// a reply without an "id", such as a lapsed session's error, created nothing
				Toast.makeText(getBaseContext(),"Please re-loggin into the App...",Toast.LENGTH_LONG).show();
				startActivity(new Intent(CreateOppurtunities.this,LoginActivity.class));
				return;
			}
		    
		    // Reached only when the reply carried the new opportunity's id.
		    Toast.makeText(getBaseContext(),"Opportunity Created",Toast.LENGTH_LONG).show();
		    Intent i = new Intent(CreateOppurtunities.this,MainActivity.class);
		    startActivity(i);
		}
	}
	
	
	/**
	 * Second task: links the new opportunity to the account by posting set_relationship with the
	 * Accounts module, readAccID as module_id and the opportunities link field.
	 */
	public class relateOpps extends AsyncTask<URL, Void, String> 
	{
		
		@Override
		protected String doInBackground(URL... params)
		{
			try
			{
				
				Map relatedIds = new LinkedHashMap();
				
				// A single entry, so related_ids goes out as {"id1":myOppid}.
				relatedIds.put( "id1", myOppid );
				
	
				System.out.println("my Acc id frm relate block (array list)" +relatedIds);
		
				
				Map request_ca = new LinkedHashMap();
	            request_ca.put("session", sid);
	            request_ca.put("module_name", "Accounts");
	            request_ca.put("module_id", readAccID);
	            request_ca.put("link_field_name", "opportunities");
	            request_ca.put("related_ids", relatedIds);
	            
	
	            //JSONify the data
	            String json_data_ca = JSONObject.toJSONString(request_ca);
	
	            HttpParams httpParameters = null;
				
	            httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
	            
	         // Add your data
	            List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
	            nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
	            nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
	            nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
	            nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
	            http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
	            response = client.execute(http_request);
	            
	            rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	                                
	            String line = "";
	            // The link reply replaces whatever the create task left in read; it is logged, and
	            // nothing else in this class reads it.
	            read = "";
	            
	            while ((line = rd.readLine()) != null) {
	                read = read + line;
	            }                
	            //Print response 
	            System.out.println("msg frm call class = "+read);
	            System.out.println("yes alhamdulliah , i am successfull ");
		            
			}catch(NullPointerException e)
			{
				Intent i = new Intent(CreateOppurtunities.this,LoginActivity.class);
				AlertDialogManager.showToast(CreateOppurtunities.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateOppurtunities.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex)
			{
				System.out.println("exception frm Opp class"+ex);
			}
			
			// Returns null even on success, and onPostExecute below does nothing with the result.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
		    super.onPostExecute(result);
		    
		}
	}

	/**
	 * The activity is not passed as a listener anywhere in this class; the spinner uses its own
	 * anonymous listener, which sets sales_stage.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		
	}
	
	
	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
