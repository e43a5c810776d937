/*
 * Checks whether the signed-in user is registered as a mobile user on a CRM REST service, and
 * sends the app on according to the answer. When a mobile or Wi-Fi network is up, onCreate starts
 * verifyLogin and then searchMU. verifyLogin logs in and stores the session id in sid. searchMU
 * uses that sid, client and url to query MU_MobileUser by user name. A count of zero makes
 * searchMU start createMU to insert a record, and a single match is routed by its
 * mobileaccessstatus_c value to Eula or back to LoginActivity. The tasks share the HTTP client,
 * request, session and response buffers through fields, so the search and create steps depend on
 * login having set them first.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class MUAccessManager extends Activity {

	
	/**
	 * Set to true when the user may go on, either because a new record is being created or because
	 * an Active record exists; searchMU's onPostExecute opens Eula only when it is true.
	 */
	Boolean search = false;
	
	TelephonyManager tel;
	Time today;
	Context context; 
	
	LoginActivity l = new LoginActivity();
	
	/**
	 * Read once when the activity object is built, from a LoginActivity instance created here;
	 * MUserName feeds both the search query and the record that createMU sends.
	 */
	String MUurl = l.getReadUrl();
	String MUserName = l.getUserName();
	String MUAcessStatus = "Active";
	
	
	HttpClient client;
	HttpPost http_request;
	HttpResponse response;
	/**
	 * read holds the joined body of the latest response on the login client; it starts empty, and
	 * each reader loop appends lines to it.
	 */
	String line,ooo,read="";
	BufferedReader rd;
	String url;
	String sid;
	Button submit;
	List<NameValuePair> nameValuePairs_m;
	
	JSONObject name1=null;
	JSONObject myMUrecID =null;
	JSONObject acess=null;
	JSONObject chk = null;
	   
	String myName=null;
	String myStateAccess=null;
	String myId=null;
	/**
	 * Static so other classes can reach the session id through getVal and the matched record id
	 * through getMUid after this activity's tasks have run.
	 */
	static String myMUid;
	static String myMUrecIdShow;
	String line1,read1="";
	HttpPost http_request1;
	HttpResponse response1;
	JSONObject jsonObj;
	JSONParser parser;
	JSONArray entry_list;
	
	/**
	 * These initialisers run when the activity object is created and read ProfileInfo's static
	 * fields, so ProfileInfo.onCreate must already have assigned those EditText views or
	 * construction throws a NullPointerException; the texts are captured once and never refreshed.
	 */
	String comp_name = ProfileInfo.companyName.getText().toString();
	String email_id = ProfileInfo.emailID.getText().toString();
	String mobile = ProfileInfo.mobileNum.getText().toString();
	String ctity = ProfileInfo.city.getText().toString();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("1....MU url is ==> "+MUurl);
		System.out.println("2....MU userNAme is ==>"+MUserName);
		System.out.println("3....MUAcessStatus is ==> "+MUAcessStatus);
		System.out.println("4....MUPhModel ==> "+android.os.Build.MODEL);
		System.out.println("5....MUIEMINum ==> "+tel.getDeviceId().toString());
		System.out.println("6....MUAndroVersion ==> "+android.os.Build.DISPLAY);
		System.out.println("7....manufacturer ==> "+android.os.Build.MANUFACTURER);
		
		System.out.println("8..."+comp_name);
		System.out.println("9..."+email_id);
		System.out.println("10..."+mobile);
		System.out.println("11..."+ctity);
		
		// createMU reads today later to build the lastactivity_c stamp, so it must be set before
		// the search can start that task.
		today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		System.out.println("date ==> "+today.monthDay +" "+ today.month +" "+today.year +" "+today.format("%k:%M:%S"));
		
		// verifyLogin is started before searchMU because the search reads sid, url and client,
		// which the login task assigns.
		if(isInternetOn()){
			
			verifyLogin vLogin = new verifyLogin();
	    	vLogin.execute(new URL[] { });
	    	
	    	searchMU searchRun = new searchMU();
	  		searchRun.execute(new URL[]{});
			
		}else{
			// Without a network no request is made and the user is sent back to the login screen.
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
	    	
	    	Intent i;
	    	i = new Intent(MUAccessManager.this, LoginActivity.class);
	  		startActivity(i);
		}		
	}
	
	
	public void setVal(String s){
		myMUid = s;
	}
	
	public static String getVal(){
		return myMUid;
	}
	
	public void setMUrecID(String id){
		myMUrecIdShow = id;
	}
	
	public static String getMUid(){
		
		return myMUrecIdShow;
		
	}
	
	/**
	 * Returns true only when network type 0 (mobile) or 1 (Wi-Fi) is connected or connecting;
	 * every other combination leaves a false.
	 */
	public final boolean isInternetOn() {
		boolean a = false; 
		
	    // get Connectivity Manager object to check connection
		ConnectivityManager connec =(ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
				
		// Check for network connections
		if ( connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTED ||
		connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTING ||
		connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTING ||
		connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTED ) {
		
			a = true;
	        	   
		} else if (connec.getNetworkInfo(0).getState() != android.net.NetworkInfo.State.DISCONNECTED &&
			
		connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.DISCONNECTED ) {
		}
		return a;
	
	}
	
	
	 /**
	  * Logs in and keeps the session id, then issues an entry-list request for MU_MobileUser whose
	  * body is only printed; the task always returns null.
	  */
	 private class verifyLogin extends AsyncTask<URL, Void, String> {
			
		protected String doInBackground(URL... urls) {
			
			try{
			String username="demo_user";
			String password = "YOUR_PASSWORD";
			
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The password is sent as the lowercase hexadecimal form of its MD5 digest, read as a
			// positive BigInteger.
			String passwordHash = new BigInteger(1, md5.digest(password.getBytes())).toString(16);
			
			System.out.println("Started ..");
			
			 Map<String, String> userCredentials = new LinkedHashMap<String, String>();
	         userCredentials.put("user_name",username);
	         userCredentials.put("password", passwordHash);
	         
	         Map<String, Object> request = new LinkedHashMap<String, Object>();
	         request.put("user_auth", userCredentials);
	         request.put("application_name", "RestClient");

	         JSONObject.toJSONString(request);
			 
	         // url is a field because searchMU posts its own request to the same address.
	         url = "http://crm.example/internal_crm/service/v4_1/rest.php?";
			
	         HttpParams httpParameters = new BasicHttpParams();
			 HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			 HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			 // Connect and read timeouts are both 10000 ms; client is kept in a field and reused
			 // by searchMU and createMU, so both need this task to have run.
			 client = new DefaultHttpClient(httpParameters);
			 http_request = new HttpPost(url);
			
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        
			 nameValuePairs.add(new BasicNameValuePair("rest_data",JSONObject.toJSONString(request)));
			 nameValuePairs.add(new BasicNameValuePair("method", "login"));
			 nameValuePairs.add(new BasicNameValuePair("input_type", "JSON"));
			 nameValuePairs.add(new BasicNameValuePair("response_type", "JSON"));
			 // The service takes each call as a form post: rest_data carries the JSON arguments,
			 // method names the operation, and input_type and response_type ask for JSON in both
			 // directions.
			 http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
			 response = client.execute(http_request);
			 rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			 while ((line = rd.readLine()) != null) {
			      read += line;
			 }

			 System.out.println("MU result = "+read);
			
			 // parse yields null for a body that is not valid JSON, and the next get then throws a
			 // NullPointerException; a reply without an id does the same, and both land in the
			 // catch that returns the user to login.
			 JSONObject json = (JSONObject)JSONValue.parse(read);
			 
			 sid = json.get("id").toString();
			 System.out.println("1..... MU Session id = "+sid );

			 // Stores the session id in the static myMUid so that getVal can return it.
			 setVal(sid);
			 
			 Map<String, Object> request_c = new LinkedHashMap<String, Object>();
	         request_c.put("session",sid);
	         request_c.put("module_name", "MU_MobileUser");
	        
	         String json_data_c = JSONObject.toJSONString(request_c);
			 
			 List<NameValuePair> nameValuePairs_c = new ArrayList<NameValuePair>(2);
		        
			 nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
			 nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
			 nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
			 nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
			
			 // Reuses the same HttpPost object with a new entity; the session id travels inside
			 // rest_data as the session argument.
			 http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
	         
		     response = client.execute(http_request);
		     rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		     // Cleared before the second read so that the printed body holds only this response.
		     read =""; 
		    
		     while ((line = rd.readLine()) != null) {
			   	read += line;
			 }

			
			
			 System.out.println("2......MU result = "+read);
			
			}catch(NullPointerException e) {
				 	// A NullPointerException anywhere in the login sequence sends the user back to
				 	// LoginActivity; other exceptions are only printed and leave sid unset.
				 	Intent i = new Intent(MUAccessManager.this, LoginActivity.class);
					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
					startActivity(i);
			
			}catch (Exception e){
				System.out.println("login exception"+e);
			}
			return null;
	     }
	 }
	
	 
	 /**
	  * Finds the MU_MobileUser record whose username matches MUserName, then uses result_count and
	  * the record's access status to decide whether to create a record, go on to Eula or return to
	  * login.
	  */
	 private class searchMU extends AsyncTask<URL, Void, String> {
		 
		 
		 @Override
	     protected void onPreExecute() {
			
			Toast.makeText(getBaseContext(),"Please wait....",Toast.LENGTH_LONG).show();
		 }
		 
		 
		 // single quotes in the user name are doubled so they stay inside the query literal
		 String ref = "mu_mobileuser.username like '"+String.valueOf(MUserName).replace("'", "''")+"'";
		 /**
		  * ref is built when the task object is created, so it uses MUserName as read at activity
		  * construction; the request asks for at most 100 rows from offset 0 with deleted set to
		  * 0.
		  */
		 protected String doInBackground(URL... urls) {
		 		 try{
		 			
		      		 Map<String, Object> request_MU = new LinkedHashMap<String, Object>();
		             request_MU.put("session",sid);
		             request_MU.put("module_name", "MU_MobileUser");
		             request_MU.put("query", ref);
		             request_MU.put("order_by", "");
		             request_MU.put("offset", "0");
		             request_MU.put("select_fields", "");
		             request_MU.put("link_name_to_fields_array", "");
		             request_MU.put("max_results", "100");
		             request_MU.put("deleted", "0");
		     	    		 
		         
		       			
		       			http_request1=new HttpPost(url);
		    			
		    			String json_data_MU = JSONObject.toJSONString(request_MU);
		    			List<NameValuePair> nameValuePairs_MU = new ArrayList<NameValuePair>(2);
		    	        
		    			nameValuePairs_MU.add(new BasicNameValuePair("rest_data",json_data_MU));
		    			nameValuePairs_MU.add(new BasicNameValuePair("method", "get_entry_list"));
		    			nameValuePairs_MU.add(new BasicNameValuePair("input_type", "JSON"));
		    			nameValuePairs_MU.add(new BasicNameValuePair("response_type", "JSON"));
		    			http_request1.setEntity(new UrlEncodedFormEntity(nameValuePairs_MU));
		    	         
		    		    response1 = client.execute(http_request1);
		    		    System.out.println(1);
		    		    BufferedReader rd1 = new BufferedReader(new InputStreamReader(response1.getEntity().getContent()));
		    		    System.out.println(2);
		    		  
		    		  
		    		     // read1 is a field that is never cleared, so it gathers every body this
		    		     // task object reads; each task instance is executed once here.
		    		     while ((line1 = rd1.readLine()) != null) {
		    			   	read1 += line1;
		    			   	System.out.println(3);
		    		     }
		    		     
		    		     
		    		     System.out.println("for time purpose =>"+read1);
		    		     
		    		     parser=new JSONParser();
		    		     jsonObj = (JSONObject)parser.parse(read1);
		    		    entry_list = (JSONArray)jsonObj.get("entry_list");
		    		   int j;

		    		    for(j=0;j<entry_list.size();j++)
		    	   			{
		    	   				
		    	   				// In each entry's name_value_list, fields such as username and id
		    	   				// are objects whose value member holds the data; a missing field
		    	   				// gives null and a NullPointerException caught below.
		    	   				JSONObject mod_name = (JSONObject)entry_list.get(j);
		    	   				
		    	   				System.out.println("value frm me1  :"+mod_name.get("id"));
		    	   				JSONObject name = (JSONObject)mod_name.get("name_value_list");
		    	   				
		    	   				System.out.println("frm MU name :) "+name);
		    	   				
		    	   				name1 = (JSONObject)name.get("username");
		    	   				System.out.println("name ==>>> "+name1.toString()); 
		    	   				
		    	   				myMUrecID = (JSONObject)name.get("id");
		    	   				System.out.println("frm MU record id to update :) "+myMUrecID.get("value").toString());
		    	   		
		    	   				
		    	   				// Each entry overwrites myMUrecIdShow, so with several matches
		    	   				// getMUid returns the id of the last entry.
		    	   				setMUrecID(myMUrecID.get("value").toString());
		    	   				
		    	   			}			

		    		     
		             System.out.println("result count value is (json obj) :"+jsonObj.get("result_count"));     
		    		    // result_count is compared as text, so only "0" and "1" are handled; a
		    		    // count of 2, for example, takes neither branch and leaves search false.
		    		    String res = jsonObj.get("result_count").toString();
		    		   
		    		    if(res.equals("0") )	
			    		  {
				    	
			    			System.out.println("no record found");
							
			    		    
			    		    // createMU posts on the shared client and session; search is set to
			    		    // true so onPostExecute opens Eula without waiting for the insert to
			    		    // finish.
			    		    createMU runner = new createMU();
			    		    runner.execute(new URL[] { });
	
			    		    search = true;
			    			
			    			
			    		  } else if(res.equals("1")){
			    			  
			    			    System.out.println("record found");
			    			    
			    			    entry_list = (JSONArray)jsonObj.get("entry_list");
				    		    int i;

				    		    for(i=0;i<entry_list.size();i++)
				    	   			{
				    	   				
				    	   				JSONObject mod_name = (JSONObject)entry_list.get(i);
				    	   				
				    	   				JSONObject name = (JSONObject)mod_name.get("name_value_list");
				    	   				
				    	   				name1 = (JSONObject)name.get("last_name");
				    	   				myName = (String)name1.get("value");
				    	   				
				    	   				// mobileaccessstatus_c decides access: Active sets search
				    	   				// and opens Eula, Inactive shows a notice and returns to
				    	   				// login, and any other value changes nothing.
				    	   				acess = (JSONObject)name.get("mobileaccessstatus_c");
				    	   				myStateAccess = (String)acess.get("value");
				    	   				
				    	   				System.out.println("last name => :"+myName);
				    	   				System.out.println("state => :"+myStateAccess.toString());
				    	   				
				    	   				if(myStateAccess.equals("Active")){
				    	   					System.out.println("i m active");

				    	   					search = true;
				    	   					
				    	   					Intent intObj = new Intent(MUAccessManager.this,Eula.class);
											startActivity(intObj);
										
										
				    	   					
				    	   				}else if(myStateAccess.equals("Inactive")) {
				    	   					Toast.makeText(getBaseContext(),"Please Contact Admin for Licensed App....",Toast.LENGTH_LONG).show();
				    	   					Intent loginIntent = new Intent(MUAccessManager.this, LoginActivity.class);
									  		startActivity(loginIntent);
				    	   					
				    	   				} 
				    	   			}			
				    			    
			    		  }
		    		    
			    			
			    	  
			    		     
		 		}catch(NullPointerException e) {
				 	// A NullPointerException, such as one from a missing entry_list or status
				 	// field, sends the user back to login; any other exception is ignored, so
				 	// search stays false.
				 	Intent i = new Intent(MUAccessManager.this, LoginActivity.class);
					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
					startActivity(i);
			
			}catch (Exception e) {
		 			
		 				 		
		 		}
				return null;
		 }
		
		 /**
		  * Runs on the UI thread after the search: it opens Eula when search is true, and
		  * otherwise shows the licence notice and goes to login if the last status read was
		  * Inactive; in every other case the screen stays as it is.
		  */
		 @Override
		    protected void onPostExecute(final String result) {
		 		 super.onPostExecute(result);
		 		 System.out.println(search);
		 		 System.out.println("state frm onpost==> "+myStateAccess);
		 		System.out.println("result count value is (json obj) frm on post ==> :"+(jsonObj == null ? null : jsonObj.get("result_count")));
		 		if(search.equals(true)){
		 				 
		 				Intent intObj = new Intent(MUAccessManager.this,Eula.class);
						startActivity(intObj);
		 			
		 			
		 		}else if("Inactive".equals(myStateAccess)) {
	   					Toast.makeText(getBaseContext(),"Please Contact Admin for Licensed App....",Toast.LENGTH_LONG).show();
	   					Intent j = new Intent(MUAccessManager.this, LoginActivity.class);
				  		startActivity(j);
	   					
	   				}
		 			
		 		}
		 
	 	
		}
	 
	 
	 /**
	  * Creates a new MU_MobileUser record through set_entry with the user name, CRM url, Active
	  * status, device details, ProfileInfo fields and a last-activity stamp; the reply is only
	  * printed.
	  */
	 private class createMU extends AsyncTask<URL, Void, String> {
		 	
			protected String doInBackground(URL... urls) {

				// Time.month runs from 0 to 11 and nothing is zero-padded, while %k gives a
				// space-padded 24-hour hour; the third month's fifth day at 9:07:03 gives YYYY-2-5
				// followed by " 9:07:03".
				String lastActivity = today.year+"-"+today.month+"-"+today.monthDay+" "+today.format("%k:%M:%S");
								
				try{
					Map<String, String> contactData = new LinkedHashMap<String, String>();
					
					contactData.put("username", MUserName);
					contactData.put("crmurl", MUurl);
					contactData.put("last_name", MUserName);
					// MUAcessStatus is always Active, so a newly created record grants access at
					// once.
					contactData.put("mobileaccessstatus_c", MUAcessStatus);
					contactData.put("phonemodel", android.os.Build.MODEL);
					contactData.put("androidversion", android.os.Build.DISPLAY);
					contactData.put("imeinumber", tel.getDeviceId().toString());		
					contactData.put("companyname_c", comp_name);
					contactData.put("email2", email_id);
					contactData.put("phone_mobile", mobile);
					contactData.put("city_c", ctity);
					contactData.put("lastactivity_c", lastActivity);
					
					Map<String, Object> request_ca = new LinkedHashMap<String, Object>();
					request_ca.put("session",sid);
					request_ca.put("module_name","MU_MobileUser");
					request_ca.put("name_value_list",contactData);
					String json_data_ca = JSONObject.toJSONString(request_ca);
					 
					List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				        
					nameValuePairs_ca.add(new BasicNameValuePair("rest_data",json_data_ca));
					nameValuePairs_ca.add(new BasicNameValuePair("method", "set_entry"));
					nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
					nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));
					// Reuses verifyLogin's HttpPost and client, so this task must run after login
					// has set them; sid goes in as the session argument.
					http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
					
					response = client.execute(http_request);
				
					rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				
					 read = ""; 
					   
					     while ((line = rd.readLine()) != null) {
						read += line;
					     }
					     
					     System.out.println("MU result = "+read);	
					   
					     
					  }catch(NullPointerException e) {
						  	// As in the other tasks, a NullPointerException, for instance from a
						  	// null device id or an unset client, returns the user to login; other
						  	// failures are only printed.
						  	Intent i = new Intent(MUAccessManager.this, LoginActivity.class);
							Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
							startActivity(i);
					  
					  }catch(Exception e) {
						 System.out.println("exception frm MU===>"+e);  
					 }
					   
					     return null;
			}
	 }
}
