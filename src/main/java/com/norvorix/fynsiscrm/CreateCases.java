/*
 * Collects a new case's subject, resolution and four fixed-choice fields, then submits it using
 * the session id, HTTP request and client that LoginActivity exposes through static getters.
 * Pressing Create starts the createCases task, but only when a mobile or Wi‑Fi network is
 * connected or connecting. That task posts a set_entry call for the Cases module. If the reply
 * carries an id, it starts relateCases, which posts a set_relationship call linking that case id
 * to the account id held in readAccID. The spinner listeners, the account picker's result handler
 * and both tasks share data only through the activity's fields, so each field must be set before
 * the task that reads it runs.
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
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreateCases extends Activity{

	JSONParser parser;
	/**
	 * Each res_ field holds the text of its spinner's current choice and stays null until that
	 * spinner's listener first fires; createCases sends whatever value it holds when the task
	 * runs.
	 */
	JSONObject jsonObj; String res_priority,res_state,res_status,res_type;
	
	/**
	 * readAccID is copied from RelateAccountID.getID() when Create is pressed; myCaseid is set
	 * from the set_entry reply and read only afterwards by relateCases.
	 */
	String readAccID,myCaseid;
	
	TextView menu;
	ImageButton back,home;
	
	/**
	 * Not assigned here, so it keeps the int default 0, both when the picker is started and when
	 * onActivityResult compares the returned code.
	 */
	int accountRequestCode;
	
	EditText accountname,subject,resolution;
	Button accID;
    
	/**
	 * read ends up holding the last raw response body; sid is sent as "session" in both calls.
	 */
	String read,sid;
	String url;
	
	/**
	 * One HttpPost is shared by both tasks; each task replaces its entity before executing it, so
	 * both calls go to the same target.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	
	BufferedReader rd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_createcases);
			
			new LoginActivity();
			
			// These come from static state on LoginActivity, so they reflect whatever the login
			// screen last stored; the println reports false for any that is still null.
			sid = LoginActivity.getVal();
			read = LoginActivity.getReadVal();
			url = LoginActivity.getReadUrl();
			
			http_request = LoginActivity.gethttpVal();
			response = LoginActivity.gethttpReqVal();
			client = LoginActivity.gethttpReqClientVal();
			
			System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
			
/*------------------------------------- Navigationbar Begin ------------------------------------*/
			
			LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     	// The back button, home button and title live in this inflated action-bar view and are
	     	// looked up on v, while accountname below comes from the activity's own layout.
	     	View v = inflator.inflate(R.layout.nav, null);
	     	
	     	back = (ImageButton)v.findViewById(R.id.imgBack);
	     	accountname = (EditText)findViewById(R.id.acc_name);
	     	
	     	home = (ImageButton)v.findViewById(R.id.imgHome);
	     	menu = (TextView)v.findViewById(R.id.menu);
	     	menu.setText("CREATE CASE");
	     
	     	getActionBar().setHomeButtonEnabled(true);
	     	getActionBar().setDisplayHomeAsUpEnabled(true);
	     	getActionBar().setDisplayShowTitleEnabled(false);
	     	getActionBar().setDisplayUseLogoEnabled(false);
	     	getActionBar().setDisplayShowCustomEnabled(true);
	     	getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
	     	getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); /* transparent color on action bar icon */
	     	getActionBar().setCustomView(v);
	     	
	     	back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes this screen without submitting anything.
					finish();
				}	
			});
	     	
	     	home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// MainActivity is started on top of this screen; this activity is not
					// finished.
					Intent i = new Intent(CreateCases.this, MainActivity.class);
					startActivity(i);
				}	
			});
	     	
/*------------------------------------- Navigationbar End ------------------------------------*/		
			
			subject = (EditText)findViewById(R.id.sub);
			resolution = (EditText)findViewById(R.id.case_resolution);
			
			Spinner priority; 
			
			priority= (Spinner) findViewById(R.id.case_priority);
			Spinner state = (Spinner) findViewById(R.id.case_state);
			Spinner status = (Spinner) findViewById(R.id.case_status);
			Spinner type = (Spinner) findViewById(R.id.case_type);
			
			// Each spinner position indexes the array its adapter was built from; for example,
			// priority position 1 gives res_priority "Medium". Reordering an array reorders both
			// the list and the sent value together.
			final String[] prior_items = new String[] {"High", "Medium", "Low"};
			final String[] state_items = new String[] {"Open", "Closed"};
			final String[] status_items = new String[] {"New", "Assigned", "Closed", "Pending Input", "Rejected", "Duplicate"};
			final String[] type_items = new String[]{"Administration", "Product", "User"};
			
			ArrayAdapter<String> prior_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, prior_items);
			ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state_items);
			ArrayAdapter<String> status_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_items);
			ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type_items);
			
			priority.setAdapter(prior_adapter);
			state.setAdapter(state_adapter);
			status.setAdapter(status_adapter);
			type.setAdapter(type_adapter);
		
			priority.setOnItemSelectedListener(new OnItemSelectedListener() {
			     
				@Override
			    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// getSelectedItemPosition names the same item as arg2 here, so it is always a
					// valid index into prior_items.
					int prior_pos = priority.getSelectedItemPosition();
					res_priority = prior_items[prior_pos];
			    }
			     
			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
			     
			    }
			  });
			
			state.setOnItemSelectedListener(new OnItemSelectedListener() {
			     
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	int state_pos = state.getSelectedItemPosition();
					res_state = state_items[state_pos];
		        }
			     
		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
			     
		        }
		    });
			
			status.setOnItemSelectedListener(new OnItemSelectedListener() {
			     
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	int status_pos = status.getSelectedItemPosition();
					res_status = status_items[status_pos];
		        }
			     
		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
			     
		        }
		    });
			type.setOnItemSelectedListener(new OnItemSelectedListener() {
			     
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        	int type_pos = type.getSelectedItemPosition();
					res_type = type_items[type_pos];
		        }
			     
		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
			    }
			});
			
			Button b1 = (Button) findViewById(R.id.btnCreate);
			 
			b1.setOnClickListener(new OnClickListener() {
     
            	@Override
            	public void onClick(View v) {
            		
            		// Without a network, no request is built; the user gets a toast and is sent to
            		// login instead.
            		if (isInternetOn() == true) {
	                	       		
            			// execute only queues the task, and doInBackground reads the form fields
            			// and res_ values later, on a worker thread.
            			createCases runner = new createCases();
    		        	runner.execute();
    					
    		        	new RelateAccountID();
    		        	
    		        	System.out.println("id frm create Opp"+RelateAccountID.getID());
    		        	
    		        	// This runs as soon as the task is queued, not when it finishes;
    		        	// relateCases reads readAccID only after createCases reaches
    		        	// onPostExecute.
    		        	readAccID = RelateAccountID.getID();
	            		
            		} else {
            			
            			 Toast.makeText(getBaseContext(), "Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();					        	    
			        	 
				         // LoginActivity is started on top, and this screen stays on the back
				         // stack.
				         Intent i = new Intent(CreateCases.this,LoginActivity.class);
			        	 startActivity(i);
            		}
            	}
            });
			
			accID = (Button) findViewById(R.id.AccountID);
			 
			accID.setOnClickListener(new OnClickListener() {
     
            	@Override
            	public void onClick(View arg0) {
            		
            		Intent i = new Intent(CreateCases.this, RelateAccountID.class);
		        	// The request code ties the picker's reply to onActivityResult.
		        	startActivityForResult(i, accountRequestCode);  
          
            	}
	        });
     }
		     @Override 
		     public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		         super.onActivityResult(requestCode, resultCode, data);
		         
		         // Only a RESULT_OK reply with the matching code touches data. Its "name" extra
		         // sets just the shown account name; the id used for linking comes from
		         // RelateAccountID.getID().
		         if(requestCode == accountRequestCode && resultCode == RESULT_OK){ 
		            String newText = data.getStringExtra("name"); 
		            accountname.setText(newText);
		         } 
		     }
		      
     /**
      * Returns true if either the mobile or the Wi‑Fi NetworkInfo exists and is CONNECTED or
      * CONNECTING; for example, mobile absent and Wi‑Fi CONNECTING gives true. The null checks
      * cover devices without one of the radios. The else-if only re-sets the starting value, so
      * any unmatched state, such as both SUSPENDED, also returns false.
      */
     public final boolean isInternetOn() {
		    	
		    	boolean connected = false;
		        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
		        		connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
		                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
		                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
		             
		        	connected=true;
		        
		        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
		                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {
		            //not connected
		        	connected=false;
		        }
		        
		        return connected;
				
			}

/**
 * Sends the set_entry request that creates the case, then hands the raw reply to onPostExecute.
 */
private class createCases extends AsyncTask<URL, Void, String> {

		protected String doInBackground(URL... params) {
			
			try{
										
				// LinkedHashMap keeps the fields in insertion order in the JSON. A spinner value
				// that was never set is written as JSON null.
				Map<String, String> name_value_pairs_case = new LinkedHashMap<String,String>();
	            
	            name_value_pairs_case.put("name",subject.getText().toString());
	            name_value_pairs_case.put("resolution",resolution.getText().toString());
	            name_value_pairs_case.put("priority",res_priority);
	            name_value_pairs_case.put("state",res_state);
	            name_value_pairs_case.put("status",res_status);
	            name_value_pairs_case.put("type",res_type);
	            
	            Map<String, Object> request_ca = new LinkedHashMap<String,Object>();
	            
	            // The result serializes as one object, for example
	            // {"session":…,"module_name":"Cases","name_value_list":{"name":…,"resolution":…,…}},
	            // with the nested map becoming a JSON object.
	            request_ca.put("session",sid);
	            request_ca.put("module_name","Cases");
	            request_ca.put("name_value_list",name_value_pairs_case);
	            
	            String json_data_ca = null;
	            
	            json_data_ca = JSONObject.toJSONString(request_ca);
				               
	            HttpParams httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000 );
	            HttpConnectionParams.setSoTimeout(httpParameters, 10000 );
	            
	            List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
	            
	            // rest_data carries the JSON, method picks the server operation, and the two type
	            // fields ask for JSON in and out.
	            nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
	            nameValuePairs_ca.add(new BasicNameValuePair("method", "set_entry"));
	            nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
	            nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
	            // UTF-8, so that a subject or resolution outside Latin-1 arrives as typed
	            http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca, "UTF-8"));

	            // Blocking call, allowed here because doInBackground runs off the UI thread.
	            response = client.execute(http_request);
	            // The whole body is read line by line and concatenated without separators, so read
	            // holds the reply with its line breaks removed.
	            rd =new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            read="";
	            
	            String line = "";
		        while ((line = rd.readLine()) != null) {
		                   read += line;
		        }
		         
		        System.out.println("msg frm case class = "+read);
		        return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				// cancel(false) marks the task cancelled, so onPostExecute is skipped for the null
				// returned below.
				cancel(false);
			} catch(Exception ex) {
				// Any other exception is only logged; the method then returns null without
				// cancelling, so onPostExecute runs with null.
				System.out.println("exception frm case class"+ex);
				}
			// The response body is returned to onPostExecute; a failed request is cancelled.
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			parser = new JSONParser();
			
			try {
				// A null result makes parse throw NullPointerException, which is handled below as
				// an expired session.
				jsonObj = (JSONObject) parser.parse(result);
				
				// A reply without "id" makes get return null and toString throw
				// NullPointerException, which takes the re-login branch.
				myCaseid = jsonObj.get("id").toString();	
						    		
				System.out.println("id frm create Opp class  :"+myCaseid);
				
				// relate the case to the account only once its id is known
				relateCases rCalls = new relateCases();
				// Started from the UI thread after myCaseid is set, so relateCases sees this id;
				// it runs while this method goes on to show the toast and navigate.
				rCalls.execute(); 
								
			} catch (NullPointerException npee) {
		        	  
		        	  // Covers both a null result and a reply with no "id".
		        	  Intent i = new Intent(CreateCases.this,LoginActivity.class);
		        	  Toast.makeText(getBaseContext(), "Please re-loggin into the App...",Toast.LENGTH_LONG).show();
		        	  startActivity(i);					        	    
		        	  return;
		          } catch (ParseException e) {
		        	  // a reply that is not JSON created no case either
		        	  e.printStackTrace();
		        	  Toast.makeText(getBaseContext(), "Please re-loggin into the App...",Toast.LENGTH_LONG).show();
		        	  startActivity(new Intent(CreateCases.this,LoginActivity.class));
		        	  return;
		          }
			
		    // Reached only when the reply carried the new case's id.
		    Toast.makeText(getBaseContext(), "Case Created",Toast.LENGTH_LONG).show();
					        	    
	        // The toast and navigation happen without waiting for relateCases, so "Case Created"
	        // says nothing about the account link.
	        Intent i = new Intent(CreateCases.this,MainActivity.class);
        	startActivity(i);
			
		}
			
	}

/**
 * Posts set_relationship on the Accounts module, linking account readAccID through its "cases"
 * link field to the new case id.
 */
public class relateCases extends AsyncTask<URL, Void, String>
{

		@Override
		protected String doInBackground(URL... arg0) {
			
			try{
				
				// Serializes as {"id1":<case id>} under related_ids.
				Map<String, String> al = new LinkedHashMap<String,String>();
	            
	            al.put("id1", myCaseid);
	            
	            System.out.println("my Acc id frm relate block (array list)"+al);
	            
	            Map<String, Object> request_ca = new LinkedHashMap<String,Object>();
	            
	            request_ca.put("session",sid);
	            request_ca.put("module_name","Accounts");
	            // If no account id was obtained, this is null and is written as JSON null.
	            request_ca.put("module_id", readAccID);
	            request_ca.put("link_field_name","cases");
	            request_ca.put("related_ids",al);
	            
	            String json_data_ca = null;
	            
	            json_data_ca = JSONObject.toJSONString(request_ca);
				               
	            HttpParams httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000 );
	            HttpConnectionParams.setSoTimeout(httpParameters, 10000 );
	            
	            List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
	            
	            nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
	            nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
	            nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
	            nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
	            http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

	            response = client.execute(http_request);    
	            rd =new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            read="";
	            
	            String line = "";
		        while ((line = rd.readLine()) != null) {
		                   read += line;
		        }
		         
		        System.out.println("msg frm call class = "+read);
		        System.out.println("yes alhamdulliah , i am successfull "); 
		        
			} 
			catch(NullPointerException npe)
			{
				// This branch starts LoginActivity and shows a toast from the worker thread;
				// cancel(false) then keeps onPostExecute from running.
				Intent i = new Intent(CreateCases.this,LoginActivity.class);
	        	  AlertDialogManager.showToast(CreateCases.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
	        	  startActivity(i);					        	    
	        	  cancel(false);
			}
			
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(CreateCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex) 
			{
				// Other exceptions are only logged, and the task still completes normally.
				System.out.println("exception frm Opp class"+ex);
			}
						    
			
			// Always null; the response body is left in read and never passed on.
			return null;
		}

		/**
		 * Nothing is done with the relationship reply beyond the superclass call.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
	}

}}
