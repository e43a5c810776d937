/*
 * Edits an existing meeting: the form is prefilled from values held in DetailMeetings' static
 * fields, a shared text watcher copies the edited text into fields, and the update button sends it
 * all to the server with a set_entry call and then a set_relationship call that links the meeting
 * to an account. The session id, HTTP client, request and response come from a LoginActivity
 * object in onCreate. Both background tasks reuse them, along with the shared reader and
 * reply-text fields. The related account name comes back from RelateAccountID through
 * onActivityResult, and the date and time buttons fill their text fields through picker dialogs.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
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
import org.json.simple.JSONValue;

/**
 * The activity itself is the click listener for the date and time buttons; every other button gets
 * an anonymous listener in onCreate.
 */
public class EditMeetings extends Activity implements OnClickListener{

	EditText EditSubject,EditDate,EditTime1,EditRelatedTo,EditDesc,EditStatus;
	/**
	 * Copied once, when the activity object is created, so it holds whatever DetailMeetings held
	 * at that moment; both server calls use it to name the meeting record.
	 */
	String myID = DetailMeetings.mid;
	String DateandTime;
	
	/**
	 * These stay null until the first text change in any of the five fields; the watcher then
	 * fills all five together, and the update button falls back to the prefilled values for any
	 * that are still null.
	 */
	String readEditSub,readEditdate,readEditTime,readEditRelate,readEditDesc;
	/**
	 * These hold the original values shown on the form; status_msg2 starts as the old status and
	 * chooses the spinner's first selection.
	 */
	String readSub=DetailMeetings.readSubject,readStatus=DetailMeetings.readStatus,readDate=DetailMeetings.readDate,readRelateTo=DetailMeetings.readRelatedTo,
			readDesc=DetailMeetings.readDesc,status_msg2=readStatus;
	
	/**
	 * onCreate splits this by position: characters 0 to 9 become the date and 11 to 15 the time,
	 * so the value must be at least 16 characters long or substring throws.
	 */
	String readAccID,readTimeandDateM=DetailMeetings.readDate;
	
	int mYear, mMonth, mDay,mHour, mMinute,STATIC_INTEGER_VALUE,DateandTime_msg;
	BufferedReader rd = null;
	/**
	 * Both AsyncTasks share these: each one overwrites response, rd and read when it runs.
	 */
	HttpResponse response;String res1,sid,read,line;
	HttpClient client;
	HttpPost http_request;
	Button btnCalendar,accID,btnTimePicker;
	/**
	 * status_msg1 is the status that detailMeets sends, and the spinner's selection listener sets
	 * it.
	 */
	String rrTime,rrDate,am_pm="";String status_msg1;
	ImageButton back,home;	
	TextView menu;
	Calendar c,c1;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmeetings);

		
		Button updateBtm = (Button)findViewById(R.id.UpdateBtn);
		
		 // The session id and the HTTP objects come from getters on a new LoginActivity object; if
		 // the request or client is null, the network calls below throw inside the tasks and land
		 // in their NullPointerException handlers, which send the user back to log in.
		 LoginActivity getLoginVal = new LoginActivity();  
		  sid =getLoginVal.getVal();
		  http_request = getLoginVal.gethttpVal();
		  response = getLoginVal.gethttpReqVal();
		  client = getLoginVal.gethttpReqClientVal();
		  System.out.println("vale from login thru obj ==> "+(sid != null));
		  // The nav layout is inflated on its own and installed below as the action bar's custom
		  // view, so back, home and menu are looked up in it rather than in the activity layout.
		  LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  View v = mInflater.inflate(R.layout.nav, null);
			  btnCalendar = (Button) findViewById(R.id.btnCalendar);
			  btnTimePicker = (Button) findViewById(R.id.btnTimePicker);
				 btnCalendar.setOnClickListener(this);
					btnTimePicker.setOnClickListener(this);
			  back = (ImageButton)v.findViewById(R.id.imgBack);
			  home = (ImageButton)v.findViewById(R.id.imgHome);
			  menu =(TextView)v.findViewById(R.id.menu);
			  menu.setText("EDIT MEETING");
			 
			  
			Spinner spinner_direction = (Spinner)findViewById(R.id.meet_direction);
			String []item_direction = {"Planned","Held","Not Held"};
			ArrayAdapter<String> adapter_direction = new ArrayAdapter<String>(this,
				    						android.R.layout.simple_spinner_item,item_direction);
			spinner_direction.setAdapter(adapter_direction);
			
			// getPosition looks for the old status among the three labels, so the spinner opens on
			// it when the text matches one of them exactly.
			spinner_direction.setSelection(((ArrayAdapter<String>)spinner_direction.getAdapter()).getPosition(status_msg2));
			
			spinner_direction.setOnItemSelectedListener(new OnItemSelectedListener() {

			 @Override
			 public void onItemSelected(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
			 // Turns the chosen position back into its label, which detailMeets sends as the
			 // status.
			 int pos_direction = spinner_direction.getSelectedItemPosition();
			status_msg1 = item_direction[pos_direction];
		 }

		 @Override
		 public void onNothingSelected(AdapterView<?> arg0) {
		 }
			});	  

			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setDisplayShowCustomEnabled(true);
			
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
			getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		
			getActionBar().setCustomView(v);

			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent i =new Intent(EditMeetings.this,ListMeetings.class);
				startActivity(i);
				}
			});

			home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent i =new Intent(EditMeetings.this,MainActivity.class);
			startActivity(i);
			}
			});
			
			//parsing time from frm other class
			System.out.println("time and date frm edit"+readTimeandDateM);
			// For a value laid out as "YYYY-MM-DD HH:MM:SS", substring(0, 10) keeps the date part
			// and substring(11, 16) keeps HH:MM, dropping the seconds, which detailMeets later
			// puts back as ":00".
			rrDate = readTimeandDateM.substring(0, 10);
			System.out.println("only date =>> "+rrDate);
			
			rrTime = readTimeandDateM.substring(11, 16);
			System.out.println("only time =>> "+rrTime);
			
			System.out.println("rea arranged date and time => "+rrDate+" "+rrTime);
			
		EditSubject = (EditText) findViewById(R.id.meet_Sub);
		EditRelatedTo = (EditText) findViewById(R.id.meet_Related);
		EditDesc = (EditText) findViewById(R.id.meet_Desc);

		EditDate = (EditText) findViewById(R.id.txtDateM);
		EditTime1 = (EditText) findViewById(R.id.txtTimeM);
			
		// These fields are filled before the watcher is attached further down, so these setText
		// calls leave the readEdit fields null.
		EditSubject.setText(readSub);
		EditDate.setText(rrDate);
		EditTime1.setText(rrTime);
		EditRelatedTo.setText(readRelateTo);
		EditDesc.setText(readDesc);

		//text watcher listner to change
		
		TextWatcher tw = new TextWatcher(){
			  // A change in any one of the five fields reads all five again, so after a single
			  // edit none of the readEdit fields is null.
			  public void afterTextChanged(Editable s) {
			  
			        	readEditSub = EditSubject.getText().toString();
			        	readEditdate = EditDate.getText().toString();
			        	readEditTime = EditTime1.getText().toString();
			        	readEditRelate = EditRelatedTo.getText().toString();
			        	readEditDesc = EditDesc.getText().toString();
			      
			    }
			  
			    // This captures the text as it stands before the change; afterTextChanged then
			    // overwrites it with the new text.
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			        
			    
			    	readEditSub = EditSubject.getText().toString();
			    	readEditdate = EditDate.getText().toString();
			    	readEditTime = EditTime1.getText().toString();
		        	readEditRelate = EditRelatedTo.getText().toString();
		        	readEditDesc = EditDesc.getText().toString();
			    }
			  
			    public void onTextChanged(CharSequence s, int start, int before, int count)
			    {
			    	
			    	
			    }

			

			};
			
			EditSubject.addTextChangedListener(tw);
			EditDate.addTextChangedListener(tw);
			EditTime1.addTextChangedListener(tw);
			EditRelatedTo.addTextChangedListener(tw);
			EditDesc.addTextChangedListener(tw);
			
			updateBtm.setOnClickListener(new OnClickListener() { 
			
				   public void onClick(View v) {
					   
					  // Each untouched field is refilled with its original value and read back, so
					  // the request never carries null for these five values.
					  if(readEditSub==null)
					    	{
					    		EditSubject.setText(readSub);
					    		readEditSub = EditSubject.getText().toString();
					    	}
					  	if(readEditdate==null)
					    	{
						  EditDate.setText(rrDate);
						  		readEditdate = EditDate.getText().toString();
					    	}
					  if(readEditTime==null)
					    	{
						  EditTime1.setText(rrTime);
						  		readEditTime = EditTime1.getText().toString();
					    	}
					  if(readEditRelate==null)
					    	{
						  EditRelatedTo.setText(readRelateTo);
						  		readEditRelate = EditRelatedTo.getText().toString();
					    	}
					  if(readEditDesc==null)
					    	{
						  EditDesc.setText(readDesc);
						  		readEditDesc = EditDesc.getText().toString();
					    	}
					   
						  // detailMeets and relateMeet start one after the other without waiting
						  // for each other; each reads the shared fields at the moment it runs,
						  // and both post through the same http_request and client.
						  if (isInternetOn())
							  {
								
								  detailMeets runner=new detailMeets();
								    runner.execute();
								    // The account id comes from a static getter on
								    // RelateAccountID; the new object created on this line is not
								    // used.
								    new RelateAccountID();
									System.out.println("id frm create Opp"+RelateAccountID.getID());
								    // readAccID must be set before relateMeet starts, because that
								    // task sends it as module_id.
								    readAccID = RelateAccountID.getID();
								  relateMeet rmeets=new relateMeet();
								    rmeets.execute();
									  
						
							}
						else
							{
								// When offline, nothing is sent and the user is taken to the login
								// screen.
								Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
								Intent i = new Intent(EditMeetings.this, LoginActivity.class);
								startActivity(i);
							}
					
					   
					}
					
				
			    });
			
			accID = (Button)findViewById(R.id.AccountID);
			accID.setOnClickListener(new OnClickListener() {
				 
				   public void onClick(View arg0) {
					   
					   Intent i = new Intent(EditMeetings.this, RelateAccountID.class);
					   // The same field is passed here and checked in onActivityResult, so the
					   // request codes match as long as it does not change in between.
					   startActivityForResult(i,STATIC_INTEGER_VALUE);
					   
						}
					
				
			    });
	}
	
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 	   super.onActivityResult(requestCode, resultCode, data);

 	   if (requestCode == STATIC_INTEGER_VALUE) {

 	      if (resultCode == RESULT_OK) {

 	         // Setting this text fires the watcher, which reads all five fields again, so the
 	         // chosen name becomes readEditRelate.
 	         String newText = data.getStringExtra("name");
		EditRelatedTo.setText(newText);
 	         
 	      }
 	   }       
 	  

 	}
	
	
	//checking Internet 
			public final boolean isInternetOn() {

		    	// It returns true when mobile or Wi-Fi is CONNECTED or CONNECTING; every other
		    	// state, including null network info for both types, ends in false, so the
		    	// DISCONNECTED branch gives the same answer as falling through.
		    	ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        // Mobile or Wi-Fi being connected or still
		        // connecting counts as online.
		        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
		        	 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
		        	 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
		        	 connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) { 
		        	return true; 
		        	} else if ( 
		        			connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED || 
		        			connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {
		        	          return false; 
		        }
		        return false;
		    }
			
			
			
			/**
			 * It returns the position of the first item whose text equals myString, ignoring case,
			 * or 0 when nothing matches, so an unknown value gives the same result as the first
			 * entry.
			 */
			private int getMyIndex(Spinner myspinner, String myString){
				int myreturnIndex = 0;
				for(int i= 0;i<myspinner.getCount()  ;i++){
					
					if(myspinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
						myreturnIndex =i;
						// Setting i to the count ends the loop after the first match.
						i = myspinner.getCount();
						System.out.println("my spinner count "+i);
						
						Toast.makeText(getBaseContext(),i, Toast.LENGTH_LONG).show();
					}
				}
				return myreturnIndex;
			}
		
			
			//Calendar and time picker
			
			@Override
			public void onClick(View v) {
		 
				// Both pickers open on the current date or time, not on the value already in the
				// field.
				if (v == btnCalendar) {
		 
					// Get Current Date
					
					c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
		 
		 
					DatePickerDialog dpd = new DatePickerDialog(this,
							new DatePickerDialog.OnDateSetListener() {
		 
								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
		 
									// DatePicker months are zero-based, hence the +1. Day and
									// month are zero-padded, so a date in March reads "-03-".
									EditDate.setText(String.format("%d-%02d-%02d", year,
											monthOfYear + 1, dayOfMonth));
									DateandTime_msg = (monthOfYear + 1) + dayOfMonth + year;	
									
								}
							}, mYear, mMonth, mDay);
					dpd.show();
					
				}
		 
				if (v == btnTimePicker) {
		 
					// Get Current Time
					c1 = Calendar.getInstance();
					// Passing true to the dialog below selects 24-hour mode, which fits the HH:mm
					// text the field is given; for example, hour 14 and minute 30 become "14:30".
					mHour =c1.get(Calendar.HOUR_OF_DAY);
					mMinute = c1.get(Calendar.MINUTE);

					// Launch Time Picker Dialog
					TimePickerDialog tpd = new TimePickerDialog(this,
						new TimePickerDialog.OnTimeSetListener() {
		 
							
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay,
											int minute) {
		 
										EditTime1.setText(String.format("%02d:%02d", hourOfDay, minute));
									
									}
								}, mHour, mMinute,true);
					tpd.show();
			
				}
				
			
			}
			
	
			
	/**
	 * Sends the edited meeting with set_entry; when the reply carries an id, it confirms and opens
	 * MainActivity.
	 */
	public class detailMeets extends AsyncTask<URL, Void, String> {

	  @Override
	  public String doInBackground(URL... params) {
		  // Runs at execute time, so it uses whatever the fields hold then. A time picked as 9:05
		  // was written as "09:05" and goes out as "09:05:00".
		  DateandTime = readEditdate +" "+ readEditTime+":00";		
		  
	   try {

		// LinkedHashMap keeps insertion order, so the JSON keys are written in the order they are
		// put here.
		Map<String,String> meetingData_u = new LinkedHashMap<String,String>();
	   		meetingData_u.put("id", myID);
	   		meetingData_u.put("name", readEditSub);
	   		meetingData_u.put("status", status_msg1);
	   		meetingData_u.put("date_start", DateandTime);
	   		meetingData_u.put("parent_name", readEditRelate);
	   		meetingData_u.put("description", readEditDesc);
	   		
	   	 
	   		Map<String, Object> request_cad = new LinkedHashMap<String, Object>();
	   		// The whole request becomes one JSON string sent as the rest_data form field, and the
	   		// method field names the server call.
	   		request_cad.put("session", sid);
	   		request_cad.put("module_name", "Meetings");
	   		request_cad.put("name_value_list", meetingData_u);
	   	 
			
	   		String json_data_cad = JSONObject.toJSONString(request_cad);
	  
   			HttpParams httpParameters = new BasicHttpParams();
   			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
   			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
   			List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(2);
   			nameValuePairs_cad.add(new BasicNameValuePair("rest_data", json_data_cad));
   			nameValuePairs_cad.add(new BasicNameValuePair("method", "set_entry"));
   			nameValuePairs_cad.add(new BasicNameValuePair("input_type", "JSON"));
   			nameValuePairs_cad.add(new BasicNameValuePair("response_type", "JSON"));
	   		
   			// The same HttpPost object is reused, and setEntity replaces whatever body an earlier
   			// call had set.
   			http_request.setEntity(new  UrlEncodedFormEntity(nameValuePairs_cad));
   			response = client.execute(http_request);
   			rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));	
   			
   			read = "";
   			// Lines are appended with nothing between them, so any line breaks in the reply are
   			// dropped.
   			while (( line = rd.readLine())!=null ){
   				   read +=line;
	   		}
   			return read;
	   } catch(NullPointerException e){
		   
		   // A null request, client or reply object ends up here; after cancel(false), AsyncTask
		   // calls onCancelled instead of onPostExecute, so no success toast appears.
		   Intent i = new Intent(EditMeetings.this,LoginActivity.class);
			
			// toasts must be shown from the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				}
			});
			
			startActivity(i);
			cancel(false);
	   }
	   catch (IOException ioe) {
	   	// the request failed: say so, and post no result
	   	AlertDialogManager.showToast(EditMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	   	// Because of the cancel, onPostExecute is skipped here as well.
	   	cancel(false);
	   }
	   catch(Exception e){}
	   
	  // Reached after a cancel, or after any other exception, which the empty catch swallows; in
	  // that last case onPostExecute receives null.
	  return null;  
	  }
	 
	  /**
	   * Runs when the server has answered: set_entry answers the meeting's id, and a reply
	   * without one, such as a lapsed session's error, saved nothing.
	   */
	  @Override
	   protected void onPostExecute(String result) {
		  super.onPostExecute(result);
		  // String.valueOf(null) gives the text "null", which JSONValue.parse turns into null, so
		  // a request that failed without a cancel also takes the re-login branch.
		  JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
		  if (reply == null || reply.get("id") == null) {
			  Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
			  startActivity(new Intent(EditMeetings.this, LoginActivity.class));
			  return;
		  }
		  Toast.makeText(getBaseContext(), "Meeting Updated", Toast.LENGTH_LONG).show();
		  // Only a reply with an id reaches this point, and it ends on the main screen rather than
		  // back at the meeting list.
		  Intent i = new Intent(EditMeetings.this,MainActivity.class);
		  startActivity(i);
		 
	  }

		
	  		
	 
}
	
	//relate Meeting with ACCOUNT
		
		private class relateMeet extends AsyncTask<URL, Void, String> {

			@Override
			 protected String doInBackground(URL... arg0) {
					try{
						
		
						// This map holds a single entry: this meeting's id under the key id1.
						Map<String,String> al = new LinkedHashMap<String,String>();
						al.put("id1", myID);
						
						System.out.println("my Acc id frm relate block (array list)"+al);
						
						
						
						// It asks the server to link the meeting to the Accounts record readAccID
						// through that record's meetings link field.
						Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
						request_ca.put("session", sid);
						request_ca.put("module_name", "Accounts");
						request_ca.put("module_id", readAccID);
						request_ca.put("link_field_name", "meetings");
						request_ca.put("related_ids", al);
						String json_data_ca = JSONObject.toJSONString(request_ca);
						
							HttpParams httpParameters = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
							HttpConnectionParams.setSoTimeout(httpParameters, 10000);
							List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
							nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
							nameValuePairs_ca.add(new BasicNameValuePair("method", "set_relationship"));
							nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
							nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
							
						    http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
						    response = client.execute(http_request);
							rd = new BufferedReader (new InputStreamReader(response.getEntity().getContent()));
							
							 read = "";
							
							  String line;
							  while (( line = rd.readLine())!=null ){
									   read +=line;
									   	
									 }

							
							  
									// The reply is only printed; nothing checks it, and
									// doInBackground returns null whether or not the link
									// succeeded.
									System.out.println("msg frm call class = "+read);
									
									System.out.println("yes alhamdulliah , i am successfull ");
						
					}catch(NullPointerException e){
						   
						   Intent i = new Intent(EditMeetings.this,LoginActivity.class);
							
							// toasts must be shown from the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
								}
							});
							
							startActivity(i);
							cancel(false);
					}
					catch (IOException ioe) {
						// the request failed: say so, and post no result
						AlertDialogManager.showToast(EditMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
						cancel(false);
					}
					catch(Exception e){
					
							// Any other exception is only printed, with no message to the user.
							System.out.println("exception frm Opp class"+e);
							
							
					}

					return null;

				}

			@Override
			protected void onPostExecute(String result) {
				 // Nothing is done with the result, so the only signs of a failed link are the
				 // toasts raised in doInBackground.
				 super.onPostExecute(result);


			}

		
		}
		
	
}
