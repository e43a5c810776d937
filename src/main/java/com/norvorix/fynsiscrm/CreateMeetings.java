/*
 * Lets a logged-in user create a meeting record on a remote server and link it to an account
 * picked in RelateAccountID, whose name comes back through onActivityResult. onCreate wires the
 * custom action bar, the status spinner, the date and time dialogs and the create and account
 * buttons. When a network is reported, pressing create runs createMeeting, which posts a set_entry
 * form request. Its onPostExecute stores the returned id in myMeetid and starts relateMeet, which
 * posts set_relationship against readAccID. Both tasks reuse the session id, HTTP client, request
 * and response fields taken from LoginActivity, and relateMeet is started only after
 * createMeeting's reply has been read.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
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

public class CreateMeetings extends Activity implements View.OnClickListener {

	
	Button btnCalendar, btnTimePicker;
	EditText txtDate, txtTime;
	/**
	 * Filled from the current date and time just before a dialog opens; they are used only as that
	 * dialog's initial selection.
	 */
	int mYear, mMonth, mDay, mHour, mMinute;
	
	/**
	 * STATIC_INTEGER_VALUE is never assigned here, so it keeps the int default 0 and is both the
	 * request code passed to startActivityForResult and the code matched in onActivityResult.
	 */
	int STATIC_INTEGER_VALUE,DateandTime_msg;
	Button accID;
	EditText accountname;
	ImageButton back, home;
	TextView menu;
	/**
	 * read holds the last server reply body, and each task resets it to "" before appending.
	 * readAccID is filled by the create button handler and read by relateMeet.
	 */
	String sid, read, res1,url,readAccID;
	String myMeetid;
	JSONObject jsonObj;
	JSONParser parser;
	HttpResponse response;
	HttpPost http_request;
	HttpClient client;
	EditText subject, callDescription;
	/**
	 * Static, so the last chosen status outlives this activity instance; it is set by the spinner
	 * listener and sent as the meeting's status.
	 */
	static String status_msg1;
	String status_msg, status_msg2, am_pm = "", my_dateandtime;
	BufferedReader rd;
    Calendar c,c1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createmeetings);
		
		// LoginActivity is constructed directly rather than started, and only its getters are
		// used, to obtain the session id, reply, url and the shared HTTP request, response and
		// client.
		LoginActivity obj = new LoginActivity();
      	sid = obj.getVal();
      	read = obj.getReadVal();
      	url= obj.getReadUrl();
      	http_request=obj.gethttpVal();
      	response = obj.gethttpReqVal();
      	client = obj.gethttpReqClientVal();
      	
    // Prints only whether a login reply is present, not the reply itself.
    System.out.println("vale from login thru obj ==> ****::"+(read != null));
    
    //nav bar code
 	LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        	     // The nav layout is inflated without a parent because it becomes the action bar's
        	     // custom view below, replacing the title and logo that are switched off.
        	     View v = mInflater.inflate(R.layout.nav, null);
        	     
        	     back = (ImageButton) v.findViewById(R.id.imgBack);
        	     home = (ImageButton) v.findViewById(R.id.imgHome);
        	     menu = (TextView) v.findViewById(R.id.menu);
        	     menu.setText("CREATE MEETING");
        	     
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
   				// Back just finishes this screen; nothing entered is kept.
   				finish();
   				
   			}
   		});
    	     
        	     home.setOnClickListener(new View.OnClickListener() {
        		 
        			@Override
        			public void onClick(View v) {
        				// Home opens MainActivity without finishing this activity.
        				Intent i=new Intent(CreateMeetings.this, MainActivity.class);
        				startActivity(i);
        			}
        		});
        	     
				subject = (EditText) findViewById(R.id.meetSub);
				
				accountname = (EditText) findViewById(R.id.acc_name);
				
				callDescription = (EditText) findViewById(R.id.meetDescription);
				
					Spinner spinner_direction = (Spinner) findViewById(R.id.meet_direction);
		       		
		       		final String[] item_status = { "Inbound", "Outbound" };

		       		// Labels for the meet_direction spinner; the chosen label is what gets sent as
		       		// the meeting status.
		       		final String[] item_direction = {"Planned", "Held", "Not Held"};

		       		final String[] item_relate = {"Accounts", "Bugs", "Cases", "Contacts", "Leads", "Opportunities", "Project", "Project Tasks", "Targets", "Tasks"};

		      	
		       		@SuppressWarnings({ "rawtypes", "unchecked" })
					ArrayAdapter adapter1 = new ArrayAdapter(this, 
		            android.R.layout.simple_spinner_item,item_status);
		            
		            
		            ArrayAdapter adapter_direction = new ArrayAdapter(this,
		                    android.R.layout.simple_spinner_item, item_direction);
		          
		            ArrayAdapter adapter2 =new ArrayAdapter(this,
		                    android.R.layout.simple_spinner_item,item_relate);
		            
		            spinner_direction.setAdapter(adapter_direction);
				
		            spinner_direction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    			@Override
		    			public void onItemSelected(AdapterView<?> arg0,
		    					View arg1, int arg2,
		    					long arg3) {
		    				// The position read back from the spinner equals arg2; picking "Held"
		    				// gives 1, so status_msg1 becomes "Held".
		    				int pos_direction = spinner_direction.getSelectedItemPosition();
		    				
		    				status_msg1 = item_direction[pos_direction];
		    				
		    			}

		    			@Override
		    			public void onNothingSelected(AdapterView<?> arg0) {

		    			}

		    		});

					//date picker
					
					// Capture button clicks
			       btnCalendar = (Button) findViewById(R.id.btnCalendar);
			       btnTimePicker = (Button) findViewById(R.id.btnTimePicker);

			       txtDate = (EditText) findViewById(R.id.txtDate);
			       
			       txtTime = (EditText) findViewById(R.id.txtTime);
			       
			       // Both buttons go to this activity's onClick, which tells them apart by
			       // comparing the view with each field.
			       btnCalendar.setOnClickListener(this);
			       btnTimePicker.setOnClickListener(this);
				
				Button create_meeting = (Button) findViewById(R.id.btnCreate);
				create_meeting
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isInternetOn()) {
									// createMeeting starts relateMeet once myMeetid is known.
									createMeeting runner = new createMeeting();
							    	  runner.execute();
							    	  
							    	  // readAccID is set after execute() returns, yet before
							    	  // relateMeet reads it: createMeeting's onPostExecute, which
							    	  // starts relateMeet, runs on the main thread, and that
							    	  // thread is still busy with this handler.
							    	  RelateAccountID objAcc =new RelateAccountID();							    	  
							    	  System.out.println("id frm create Opp"+objAcc.getID());
									 readAccID=objAcc.getID();
								}
								else {
									// Offline, nothing is sent; the user is told and sent to
									// LoginActivity.
									Toast.makeText(getBaseContext(),"Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
									Intent i = new Intent(CreateMeetings.this, LoginActivity.class);
									startActivity(i);
								}
							}
						});
				accID = (Button) findViewById(R.id.AccountID);
				accID
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent i = new Intent(CreateMeetings.this, RelateAccountID.class);
								// The chosen account returns through onActivityResult under
								// request code 0.
								startActivityForResult(i, STATIC_INTEGER_VALUE);

							}
						});
}
	

	/**
	 * Acts only on the matching request code with RESULT_OK, so a cancelled pick leaves the
	 * account name unchanged. On success the "name" extra of the returned intent fills the account
	 * name field.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Call the Activity superclass method
		super.onActivityResult(requestCode, resultCode, data);

		// Search for the right request code
		if (requestCode == STATIC_INTEGER_VALUE) {
			// Check to make sure that the return was
			// executed successfully
			if (resultCode == Activity.RESULT_OK
			)
			{
				// Retrieve the data passed from the secondary Activity
				String newText = data.getStringExtra("name");

				// Now use the data returned
				accountname.setText(newText);
			}
		}
	}
	
		  
		  	/**
		  	 * Linear, case-insensitive search of the spinner's items by their toString text; no
		  	 * match returns 0, the same as a match at the first position. Setting i to the count
		  	 * ends the loop after the first match, so the printed and toasted value is the item
		  	 * count, not the index: with three items and a match at 1, it returns 1 and shows "3".
		  	 */
		  	private int getMyIndex(Spinner spinner, String myString)
		    {
		     int index = 0;
		  
		     for (int i=0;i<spinner.getCount();i++){
		  		 	if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
		  			   index = i;
		  			   i=spinner.getCount();//will stop the loop
						
						  System.out.println("my spinner count "+i);
						  Toast.makeText(getBaseContext(), String.valueOf(i), Toast.LENGTH_LONG).show();
		  		 	}
		     }
		  
		     return index;
		    }

		
		  
		  @Override
		public void onClick(View v) {

				// The date dialog opens on today's date.
				if (v == btnCalendar) {

		               // Process to get Current Date
		               c = Calendar.getInstance();
		               mYear = c.get(Calendar.YEAR);
		               mMonth = c.get(Calendar.MONTH);
		               mDay = c.get(Calendar.DAY_OF_MONTH);


		               // Launch Date Picker Dialog
		               DatePickerDialog dpd = new DatePickerDialog(this,
		            new DatePickerDialog.OnDateSetListener() {

		                  // DatePicker months count from 0, hence the +1: month 0, day 7 is shown
		                  // as "-01-07" after the year, zero-padded to the form year-MM-dd.
		                  @Override
		                  public void onDateSet(DatePicker view, int year,
		            		                          int monthOfYear, int dayOfMonth) {
		                   // Display Selected date in textbox
		                      txtDate.setText(String.format("%d-%02d-%02d", year,
		                      monthOfYear + 1, dayOfMonth));
		                    int month = monthOfYear+1;
		            		 DateandTime_msg = month+dayOfMonth+year;
		                  }
		            		}, mYear, mMonth, mDay);
		               dpd.show();
		         }
		 			
		         if (v == btnTimePicker) {
		           // The time dialog opens on the current hour and minute.
		           c1 = Calendar.getInstance();
		            mHour = c1.get(Calendar.HOUR_OF_DAY);
		            mMinute = c1.get(Calendar.MINUTE);   	 
		            TimePickerDialog tpd = new TimePickerDialog(this,
		            	new TimePickerDialog.OnTimeSetListener() {

		                  @Override
		                  public void onTimeSet(TimePicker view, int hourOfDay,
		            		       int minute) {
		                      // Hours are 24-hour because the dialog is built with is24HourView
		                      // true. Both parts are zero-padded, so 9:05 shows as "09:05".
		                      txtTime.setText(String.format("%02d:%02d", hourOfDay, minute));
		                  }
		              }, mHour, mMinute, true);
		               tpd.show();
		            }
		      }


		
		/**
		 * Returns true when either the mobile or the WiFi network is CONNECTED or CONNECTING. Each
		 * null check covers a device without that network type, and every other combination, both
		 * null included, returns false.
		 */
		public final boolean isInternetOn() {
		    boolean connected = false;
		  	// A network that is still connecting counts as online.
		  	ConnectivityManager connec = (ConnectivityManager)getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
		 // Connection detection for both WiFi and mobile data
		    if( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
		            connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
		            connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
		            connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
		        connected = true;
		        
		    }
		    else if (
		            connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
		            connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {
		    	 connected = false;
		    	  
		    }
		  	
		  return connected;
		}
		
		/**
		 * Sends the form contents as a new meeting record on a background thread; the result
		 * string is the raw reply body, or null on failure.
		 */
		private class createMeeting extends AsyncTask<URL, Void, String>  {

		    @Override
		    protected String doInBackground(URL...urls) {
		    	try {
		 		   
		    		// Joins the date and time boxes and adds seconds, so date text D and time
		    		// "09:05" give "D 09:05:00"; two empty boxes give " :00".
		    		my_dateandtime = txtDate.getText().toString() + " " + txtTime.getText().toString() + ":00";
		    		// LinkedHashMap keeps insertion order, so the fields are serialized in exactly
		    		// this order.
		    		Map<String, String> meetData = new LinkedHashMap<String, String>();
		                meetData.put("name", subject.getText().toString());
		                meetData.put("status", status_msg1);
		                meetData.put("date_start", my_dateandtime);
		                meetData.put("parent_type",  status_msg2);
		                meetData.put("description", callDescription.getText().toString());
		                
		                System.out.println("1... " + subject.getText().toString());
		                System.out.println("2... " + status_msg1);
		                System.out.println("4... " + my_dateandtime);
		                System.out.println("5... " + status_msg2);
		                System.out.println("7... " + callDescription.getText().toString());
		           	
			        Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
			                request_ca.put("session", sid);
			                request_ca.put("module_name", "Meetings");
			                request_ca.put("name_value_list", meetData);
		            
		            // The nested map becomes a JSON object under name_value_list, inside the outer
		            // JSON object with the session and module name.
		            String json_data_ca = JSONObject.toJSONString(request_ca);

				    	HttpParams httpParameters = new BasicHttpParams();
				    	HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				    	HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			    		// The server takes a form post in which rest_data carries the JSON and
			    		// method names the operation; input and response types are both JSON.
			    		List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
		                nameValuePairs_ca.add(new BasicNameValuePair("rest_data",json_data_ca));
		                nameValuePairs_ca.add(new BasicNameValuePair("method","set_entry"));
		                nameValuePairs_ca.add(new BasicNameValuePair("input_type","JSON"));
		                nameValuePairs_ca.add(new BasicNameValuePair("response_type","JSON"));

		                // Replaces the body of the request object shared with LoginActivity, so
		                // the target url is whatever that request was built with.
		                http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));

		                response = client.execute(http_request);
				    	rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				    	 String line = "";
				    	 read="";
				     	    // Lines are joined without separators, which is harmless for a JSON
				     	    // reply.
				     	    while ((line = rd.readLine()) != null) {
				     	    read+=line;
				     	    
				     	  
				     	   }
				     	System.out.println("msg frm meetings class = "+read);
				     	return read;
		    	    
		    	}catch (IOException ioe) {
		    		// the request failed: say so, and post no result
		    		AlertDialogManager.showToast(CreateMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
		    		// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so
		    		// no meeting id is parsed after a network failure.
		    		cancel(false);
		    	} catch(Exception ex) {
		        	// Any other failure is only printed, and onPostExecute gets null, which it
		        	// handles as an expired login.
		        	System.out.println("eception frm meetings class" +ex);
		    	}		
			return null;
		    }	

		    @Override
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		        
		        System.out.println("4 frm contact class,frm post exec..... result = " + read);
		        
		        
		        parser = new JSONParser();
		   	  	try {
		   	  	// A reply such as {"id":"abc"} sets myMeetid to "abc"; a reply without an id makes
		   	  	// get return null, and toString then throws the NullPointerException that leads
		   	  	// back to login.
		   	  	jsonObj = (JSONObject) parser.parse(result);
		   	    myMeetid = jsonObj.get("id").toString();
		   	    // relate it to the account only once its id is known
		   	    relateMeet rCalls = new relateMeet();
		   	    // relateMeet is started before the toast and navigation below and keeps running
		   	    // after MainActivity opens.
		   	    rCalls.execute();
		   	  	
		   	  	System.out.println("id frm create meeting class  :"+myMeetid);
				} catch (NullPointerException e) 
		   	  	{
					Intent i = new Intent(CreateMeetings.this, LoginActivity.class);
					Toast.makeText(getBaseContext(),"Please re-loggin into the App...", Toast.LENGTH_LONG).show();
					startActivity(i);
					return;
					}
		   	  	catch (ParseException e) {
					// a reply that is not JSON created no meeting either
					e.printStackTrace();
					Toast.makeText(getBaseContext(),"Please re-loggin into the App...", Toast.LENGTH_LONG).show();
					startActivity(new Intent(CreateMeetings.this, LoginActivity.class));
					return;
				}
		        // Reached only when the reply carried the new meeting's id.
		        Toast.makeText(getBaseContext(),"Meeting created", Toast.LENGTH_LONG).show();
	        		// Leaves for MainActivity once the meeting exists, whether or not relateMeet
	        		// has finished.
	        		Intent i = new Intent(CreateMeetings.this, MainActivity.class);
	    			startActivity(i);
		     }
		    }
		/**
		 * Links the new meeting to the chosen account; it needs myMeetid from createMeeting and
		 * readAccID from the create button handler.
		 */
		public class relateMeet extends
				AsyncTask<URL, Void, String> {
			@Override
			protected String doInBackground(URL... arg0) {
				
		    	try {
		    		
		            	 // related_ids is serialized as a JSON object with the single key id1, not
		            	 // as an array.
		            	 Map<String, String> al = new LinkedHashMap<String, String>();
		            	 al.put("id1", myMeetid);
		            	 System.out.println("my Acc id frm relate block (array list)"+al);
				    	        	 
				    	Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
				    	request_ca.put("session", sid);
				    	request_ca.put("module_name", "Accounts");
				    	// The account record is the parent side of the link, and "meetings" names
				    	// the account's link field to add the meeting to.
				    	request_ca.put("module_id",readAccID);
				    	request_ca.put("link_field_name", "meetings");
				    	request_ca.put("related_ids",al);

				    	    	  	 
				    	 String json_data_ca = JSONObject.toJSONString(request_ca);

				    	HttpParams httpParameters = new BasicHttpParams();
				    	HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				    	HttpConnectionParams.setSoTimeout(httpParameters, 10000);	    	 

				    	List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				         nameValuePairs_ca.add(new BasicNameValuePair("rest_data",json_data_ca));
				         nameValuePairs_ca.add(new BasicNameValuePair("method","set_relationship"));
				            nameValuePairs_ca.add(new BasicNameValuePair("input_type","JSON"));
				            nameValuePairs_ca.add(new BasicNameValuePair("response_type","JSON"));

				        // Reusing the shared request and client here is possible because
				        // createMeeting's reply was fully read before this task started.
				        http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				        response = client.execute(http_request);
				        rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				    	 String line = "";
				    	 read="";
				     	    while ((line = rd.readLine()) != null) {
				     	    read+=line;
				     	    
				     	   }
				     	System.out.println("msg frm call class = "+read);
				     	 System.out.println("yes alhamdulliah , i am successfull ");
		    	
		    	    
		    	}catch(NullPointerException e) 
		   	  	{
					
					Intent i = new Intent(CreateMeetings.this, LoginActivity.class);
					AlertDialogManager.showToast(CreateMeetings.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
					startActivity(i);
					// After redirecting to login, cancelling skips onPostExecute.
					cancel(false);
					}
		    	catch (IOException ioe) {
		    		// the request failed: say so, and post no result
		    		AlertDialogManager.showToast(CreateMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
		    		cancel(false);
		    	}
		    	catch(Exception ex) {
		    		System.out.println("exception frm Opp class" +ex);
		    	}		
		    
				 // The reply is only printed, never returned, so onPostExecute always gets null
				 // and does nothing beyond its superclass.
				 return null;
			}
			@Override
			protected void onPostExecute(
					String result) {
				
				super.onPostExecute(result);
			}
		}
}
