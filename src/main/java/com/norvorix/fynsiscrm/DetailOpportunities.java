/*
 * Shows one opportunity record. onCreate takes the session ID, HTTP client and POST request from
 * getters on a LoginActivity instance, and the record ID from the launching Intent, then starts
 * the detailContacts task. Its doInBackground posts a get_entry call for the Opportunities module
 * and stores the raw reply in the shared read field. onPostExecute then parses read and copies
 * each field's value into the static strings and the text views. The action-bar buttons and the
 * edit button only launch other activities, and a missing connection or session sends the user to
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

public class DetailOpportunities extends Activity {
	/**
	 * Static, so these values are shared by the whole class and outlive this instance; they are
	 * filled only in onPostExecute, and readAccId is stored but not shown in any view here.
	 */
	static String readName,readAccName,readOppAmt,readSalesStage,readAccId,readDesc,mid;
	TextView MyOppname,MyOppaccount,MyOppAmt,MySalestage,Mydesc,menu,content;
	Button MyBtn;
	 JSONArray entry_list;
	 BufferedReader rd;  
     /**
      * read is shared between the two halves of the task: doInBackground overwrites it with the
      * server reply and onPostExecute parses it, ignoring the result parameter.
      */
     String line,read,url;
     HttpPost http_request;   
     HttpResponse response;
     String sid,s;
     public SimpleAdapter simpleAdpt;
     String read1=ListContacts.read; 
     ListView myListView,yourListView;
     String[] values,newArray; 
     String resString="";   
     HttpClient client;     
     List <NameValuePair> nameValuePairs_c;
     JSONObject json,jsonObj;
     JSONParser parser;
     ImageButton back,home,createOpp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailopportunity);
		// http_request and client from these getters are reused by doInBackground, so if either is
		// null the request throws NullPointerException there and the user is sent back to login.
		LoginActivity obj1=new LoginActivity();//getting FROM LOGIN ACTIVITY CLASS
		sid=obj1.getVal();//getting Session ID
		read=obj1.getReadVal();//getting response(JSON file)
		url=obj1.getReadUrl();
		http_request=obj1.gethttpVal();//getting the object of httppost method from login activity class
		response=obj1.gethttpReqVal();//getting the object of http response from login activity class
		client=obj1.gethttpReqClientVal();//getting the http client from login activity class
		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
		Bundle bundle=getIntent().getExtras();
		// The launching Intent must carry extras with an "id" string; with no extras at all,
		// getExtras returns null and this line throws.
		mid=bundle.getString("id");
		
		MyOppname=(TextView)findViewById(R.id.oppname);
		MyOppaccount=(TextView)findViewById(R.id.oppacc);
		MyOppAmt=(TextView)findViewById(R.id.oppamt);
		MySalestage=(TextView)findViewById(R.id.salestage);
		Mydesc=(TextView)findViewById(R.id.desc);
		/*
		 * actionbar
		 */
		
		LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   
		   // The nav1 layout supplies the back, home and create buttons plus the title text that
		   // replaces the default action-bar title.
		   View mCustomView = mInflater.inflate(R.layout.nav1, null);
		   
		  back = (ImageButton) mCustomView.findViewById(R.id.imgBack);
		  
		   home=(ImageButton) mCustomView.findViewById(R.id.imgHome);
		  
		   createOpp=(ImageButton) mCustomView.findViewById(R.id.createBtn);
		   menu=(TextView) mCustomView.findViewById(R.id.menu);
		   menu.setText("OPP DETAILS");
		   
		  
		   
		   getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		   getActionBar().setDisplayShowTitleEnabled(false);
		  
		   getActionBar().setDisplayUseLogoEnabled(false);
		   
		   getActionBar().setDisplayShowCustomEnabled(true);
		   
		   getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		   getActionBar().setIcon( new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		   getActionBar().setCustomView(mCustomView);
		   back.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Finishing returns to whatever activity is below this one on the back stack.
	            	DetailOpportunities.super.finish();
	            }
	        }
	        );
		   home.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// This activity is not finished here, so it stays on the back stack under
					// MainActivity.
					Intent i=new Intent(DetailOpportunities.this,MainActivity.class);
					startActivity(i);				
				}
				
			});
		   
		   createOpp.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0) 	
				{
					Intent i=new Intent(DetailOpportunities.this,CreateOppurtunities.class);
					startActivity(i);
				}
			});
		   
		       MyBtn=(Button)findViewById(R.id.editBtn);                 
		       
		       System.out.println("value frm read in detail contact class  :"+mid);
		       // The fetch runs only when isInternetOn reports a link; otherwise the user is sent
		       // to LoginActivity without finishing this screen.
		       if(isInternetOn())
				{
		    	   detailContacts runner = new detailContacts() ;	
		    	   runner.execute();	      
				
				}
				else//if net is not available
				{
					Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
					Intent i=new Intent(DetailOpportunities.this,LoginActivity.class);
					startActivity(i);	
				}
		       
		       MyBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					Intent i=new Intent(DetailOpportunities.this,EditOppurtunity.class);
					startActivity(i);
				}
			});
				
		
		
		
		
		}
	
	 /**
	  * Every path except the first branch returns false. The result is therefore true exactly when
	  * the mobile or Wi-Fi network is connected or connecting, and a network type the device lacks
	  * (null info) is simply skipped.
	  */
	 public final boolean isInternetOn() {

			// get Connectivity Manager object to check connection
	    	boolean connected = false;
			Context context = getBaseContext();
			ConnectivityManager connec = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A network that is still connecting
			// already counts as online.
			if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
			connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
			connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
			connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {

				return true;

			} else if (
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {

				return false;
		    }
			return connected;
		}
	/*
	 * it will read a particular values based on the ID 
	 * 
	 */
	
	 public class detailContacts extends AsyncTask<URL, Void, String>
		{
		    @Override
			public String doInBackground(URL... urls) 
			{
				try 
				{
					// LinkedHashMap keeps insertion order, so rest_data serialises as
					// {"session":sid,"module_name":"Opportunities","id":mid}, which asks for the
					// single record whose ID came in the Intent.
					Map<String, Object> request_c = new LinkedHashMap<String, Object>();
					request_c.put("session", sid);
					request_c.put("module_name", "Opportunities");
					request_c.put("id", mid);
					String json_data_c = JSONObject.toJSONString(request_c);
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = 10000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT) 
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
									nameValuePairs_c = new ArrayList<NameValuePair>(2);
									nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
									// The form carries four fields: the JSON payload, the remote
									// method name get_entry, and JSON as both input and response
									// format.
									nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry"));
									nameValuePairs_c.add(new BasicNameValuePair("input_type",  "JSON"));
									nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
									
									 http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));  
									 
										
									response = client.execute(http_request);	//hitting the servar through http
									rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
										// Lines are joined with no separator, which leaves the
										// JSON intact because line breaks are insignificant
										// between its tokens.
										read="";
										
										
										while ((line = rd.readLine()) != null) 
										{
											read+=line; //get the value in json data format  	
										}
										
										System.out.println("4 frm contact class..... result = "+read);// check it out in the console

			}	
			
			catch(NullPointerException e){
				// A null sid, request or client lands here; cancel(false) then stops onPostExecute
				// from running, so no stale read value is parsed.
				Intent i=new Intent(DetailOpportunities.this,LoginActivity.class);
				AlertDialogManager.showToast(DetailOpportunities.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);
			}
			
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailOpportunities.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch (Exception e1) 
					{
						// Any other exception is only printed, and the task still completes, so
						// onPostExecute parses whatever read holds at that point.
						System.out.println("exeption frm contact class"+e1);
					}
			
			return null;
			}
			    @Override
				public void onPostExecute(final String result) {
			    	super.onPostExecute(result);
			    	 System.out.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = "+read);
					System.out.println("done done done !!!");
					parser=new JSONParser();
					try {       
			    		// These are declared outside the loop. If a later entry lacks a field, the
			    		// previous entry's object is reused, and if the first entry lacks one it
			    		// stays null and the value lookup below throws.
			    		JSONObject opp_name,opp_accname,opp_amt,opp_sales,opp_accId,opp_desc;
						opp_name=opp_accname=opp_amt=opp_sales=opp_accId=opp_desc=null;
							// Expected shape:
							// {"entry_list":[{"name_value_list":{"name":{"value":...},"amount":{"value":...},...}}]}.
							// If entry_list is absent, the size call throws NullPointerException,
							// which is caught below.
							jsonObj=(JSONObject)parser.parse(read);//root
							entry_list=(JSONArray) jsonObj.get("entry_list");//entry_list
							// Views are set inside the loop, so with several entries the last one
							// is what stays on screen; get_entry by ID normally yields one.
							for(int i=0;i<entry_list.size();i++) {//loop over every entry in entry_list
								final JSONObject name_value=(JSONObject) entry_list.get(i);			      			
			        			 final JSONObject name_value_fields=(JSONObject) name_value.get("name_value_list");// name_value_list										    		
			            		 // Each field is looked up in name_value_list and kept as its
			            		 // {"value":...} object; absent keys are only logged, and the
			            		 // inner non-null test repeats the outer one.
			            		 if(name_value_fields.get("name") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("name") != null){
			            				 opp_name=(JSONObject)name_value_fields.get("name");
			            				 System.out.println(" name  ==> "+opp_name.get("value"));
			            			 }
			            		  
			            		 }
			            		 
			            		 if(name_value_fields.get("account_name") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("account_name") != null){
			            				 opp_accname=(JSONObject)name_value_fields.get("account_name");
			            			 }

			            		 }
			            		 if(name_value_fields.get("account_id") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("account_id") != null){
			            				 opp_accId=(JSONObject)name_value_fields.get("account_id");
			            				 System.out.println(opp_accId.get("value"));
			            			 }
			            		 }
			            		 if(name_value_fields.get("amount") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("amount") != null){
			            				 opp_amt=(JSONObject)name_value_fields.get("amount");
			            				 System.out.println(" amt ==> "+opp_amt.get("value")); 
			            			 }
			            		 
			            		 }
			            		 if(name_value_fields.get("sales_stage") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("sales_stage") != null){
			            				 opp_sales=(JSONObject)name_value_fields.get("sales_stage");
			            				 System.out.println(" sales stage ==> "+opp_sales.get("value"));
			            			 }
			            		 
			            		 }
			            		 if(name_value_fields.get("description") == null){
			            			 System.out.println("hi null vale :( ");
			            		 }
			            		 else{
			            			 if(name_value_fields.get("description") != null){
			            				 opp_desc=(JSONObject)name_value_fields.get("description");
			            				 System.out.println(" desc ==> "+opp_desc.get("value"));
			            			 }
			            		 
			            		 }
			            		
			           // toString is called on each value, so a field present with a null value,
			           // or any missing field, throws NullPointerException and ends the loop
			           // early.
			           readName=opp_name.get("value").toString();//opportunity name
			           readAccName=opp_accname.get("value").toString();
			           readOppAmt=opp_amt.get("value").toString();
			           readSalesStage=opp_sales.get("value").toString();
			           readDesc=opp_desc.get("value").toString();
			           // readAccId is kept alongside the displayed fields even though no text view
			           // shows it.
			           readAccId=opp_accId.get("value").toString();
					
						MyOppname.setText(readName);
						MyOppaccount.setText(readAccName);
						MyOppAmt.setText(readOppAmt);
						MySalestage.setText(readSalesStage);
						Mydesc.setText(readDesc);
								     
							}
						
						}
						
						   catch(NullPointerException e){
							   // Any missing field, null value or absent entry_list ends up here
							   // and is treated as an expired session, sending the user to the
							   // login screen.
							   Intent i=new Intent(DetailOpportunities.this,LoginActivity.class);
								Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
							startActivity(i);
						   }
						   catch (ParseException e) {
							// Malformed JSON is only logged, leaving the views with whatever text
							// they already had.
							e.printStackTrace();
						}
			    	
		    }	
			
		}
		
		
		
	}
