/*
 * Takes a username, password and server host, logs in to the REST service, and hands the resulting
 * session to other screens. The button handler builds the endpoint from the host text and gives
 * the credentials to SessionManager. It then starts VerifyLogin when a network is available.
 * VerifyLogin shows the progress bar, posts a login call carrying the MD5 hex of the password, and
 * reads the session id from the id field of the JSON reply. onPostExecute copies the session id,
 * raw reply, HttpPost, response, client, endpoint and username into static fields through setVal,
 * where other activities read them with the static getters, and opens ProfileInfo unless an error
 * was flagged.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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

public class LoginActivity extends Activity implements View.OnClickListener{

EditText txtUsername;
EditText txtPassword; 
EditText txtUrl;
Button btnLogin;
String sid;
public String u,p,l;
 /**
  * Set by any exception in VerifyLogin and cleared once the failure is reported; the task always
  * returns "true", so this flag alone marks a failed login.
  */
 boolean errored = false;
 String resString = "";
JSONObject jsonObj;
JSONParser parser;
HttpPost http_request;
HttpResponse response; 
HttpClient client;
ProgressBar webservicePG;
BufferedReader rd;
String line;
String sid1;
String myCheck; 
AlertDialogManager alert = new AlertDialogManager();
SessionManager session;
boolean test;
String s;
String msg;
boolean search=false;
boolean logger = false;
/**
 * This and the static fields below have one copy shared by every instance and every activity, and
 * only setVal writes them.
 */
static String myVal;
static String myRead;
static String myUserName;
static String myUrl;
static HttpPost myhttp_requestPost;
static HttpResponse myhttp_requestRes; 
static HttpClient myhttp_requestClient;
List <NameValuePair>nameValuePairs_c;
String read = "";
JSONArray entry_list;
boolean loginStatus;


public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_login);

session = new SessionManager(getApplicationContext());
txtUsername=(EditText)findViewById(R.id.txtUsername);
txtPassword=(EditText)findViewById(R.id.txtPassword);
txtUrl=(EditText)findViewById(R.id.txtUrl);
webservicePG =(ProgressBar)findViewById(R.id.progressBar1);
btnLogin=(Button)findViewById(R.id.btnLogin);

//listener for login button
btnLogin.setOnClickListener(new View.OnClickListener() {
public void onClick(View arg0) {
            
		//get values from textbox
             u = txtUsername.getText().toString();
	     p = txtPassword.getText().toString();
	     // The host text is wrapped in a fixed scheme and path, so l is never empty and the check
	     // below depends only on u and p.
	     l = "http://"+txtUrl.getText().toString()+"/service/v4_1/rest.php?";
		 
	     //check empty strings
             if (u.trim().length() > 0 && p.trim().length() > 0 && l.trim().length() > 0) {
            
		//create session only login data is provided...
             session.createLoginSession(u, p,txtUrl.getText().toString());
		//call async thread for webservice call
	     if(isInternetOn()){
                 // Runs only when both fields are filled and a network is present;
                 // createLoginSession has already received the credentials, whether or not this
                 // login then succeeds.
                 VerifyLogin runner = new VerifyLogin();
                 runner.execute();
			 }else{
				 Toast.makeText(getBaseContext(), "please check internet connectivity...", Toast.LENGTH_SHORT).show();
					// When offline, the activity starts a new copy of itself on top, and that
					// copy's onCreate refills the fields from the session.
					Intent i = new Intent(LoginActivity.this,LoginActivity.class);
					startActivity(i);
			 }
	      }
              else{
                        // user didn't enter username/password/url
			  		  alert.showAlertDialog(LoginActivity.this, "Login failed..", "Please enter username ,password and url", false);
        }
test = false;

}
});
        //getting the stored login details from the session
        Boolean s= session.isLoggedIn();
        System.out.println("0...session is ==> " +s);
        // Prefills the form from the session details under the keys userName, passWord and url.
        HashMap<String, String> userDetails = session.getUserDetails();
        System.out.println("1.."+ userDetails.get("userName"));
        System.out.println("2.."+ (userDetails.get("passWord") != null));
        System.out.println("3.."+ userDetails.get("url"));
        txtUsername.setText(userDetails.get("userName"));
        txtPassword.setText(userDetails.get("passWord"));
        txtUrl.setText(userDetails.get("url"));
        
        
        
}
/**
 * True only for a mobile or Wi-Fi network that is connected or connecting; null network info and
 * every other state give false.
 */
public final boolean isInternetOn() {
	 
    // get Connectivity Manager object to check connection
    ConnectivityManager connec =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
 
    // Check for network connections
    if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
         connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
         connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
         connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
 
       return true;
 
    } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
               connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {
 
        return false;
    }
return false;
}
//access webservice in background
private class VerifyLogin extends AsyncTask<URL,Void, String >{
@Override
protected void onPreExecute() {
	// Shown on the UI thread before the request and hidden again in onPostExecute.
	webservicePG.setVisibility(View.VISIBLE);
}
//call the webservice method
@Override
protected String doInBackground(URL... urls) {

	             try {
                		 // %032x on a positive BigInteger keeps leading zeros, so a digest whose
                		 // first byte is 0x0a still yields 32 characters, starting with 0a.
                		 MessageDigest md5 = MessageDigest.getInstance("MD5");
                     //the service expects the password as a hex MD5 hash
                     String passwordHash = String.format("%032x", new BigInteger(1, md5.digest(p.getBytes())));
                     System.out.println("Started ..");
                     // LinkedHashMap keeps key order in the JSON, giving
                     // {"user_auth":{"user_name":...,"password":...},"application_name":"RestClient"}.
                     Map<String, String> user_auth = new LinkedHashMap<String, String>();
                     user_auth.put ("user_name", u);
                     user_auth.put("password", passwordHash);
                    String application_name = "RestClient";
                     String method = "login";
                     String input_type = "JSON";
                     String response_type = "JSON";                
                     Map<String, Object> request = new LinkedHashMap<String, Object>();
                     request.put("user_auth", user_auth);
                     request.put("application_name", application_name);

                     HttpParams httpParameters = new BasicHttpParams();
                     HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                     HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                     // A new client and HttpPost are built for each login; these same objects are
                     // later shared through setVal and reused by ListOpportunities.
                     client = new DefaultHttpClient(httpParameters);

                     List <NameValuePair> nameValuePairs; 
                     http_request = new HttpPost(l);
                     nameValuePairs = new ArrayList<NameValuePair>(2);
                     
                     System.out.println("1..."+JSONObject.toJSONString(request));
                     nameValuePairs.add(new BasicNameValuePair("rest_data",JSONObject.toJSONString(request)));
                     nameValuePairs.add(new BasicNameValuePair("method",method));
                     nameValuePairs.add(new BasicNameValuePair("input_type",input_type));
                     nameValuePairs.add(new BasicNameValuePair("response_type",response_type));
                     http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                     // execute blocks until the server answers or a 10000 ms timeout throws, which
                     // lands in the IOException branch.
                     response = client.execute(http_request);
                     rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                     
                     read = "";
                         while ((line = rd.readLine()) != null) {
                             read = read + line;
                         }
                     
                     System.out.println("result received");
                     // A reply that is not a JSON object or has no id throws here and ends in the
                     // general catch with errored set; sid and sid1 hold the same text.
                     JSONObject json = (JSONObject) JSONValue.parse(read);
                     sid = json.get("id").toString();
                     sid1 = json.get("id").toString();
                     
                     System.out.println("2...... Session id received");
                     // call success if reached here                
                     return "true";
         }

         catch(ClientProtocolException e){
                     e.printStackTrace();
                     System.out.println("protocol exception ==>"+e);
                     errored = true;
         }
                     
         catch(IOException e) {
                     e.printStackTrace();
                     System.out.println("IO exception ==>"+e);
                     errored = true;

         }


         catch(Exception e){
                     e.printStackTrace();
                     System.out.println(" exception ==>"+e);
                     errored = true;
         }
		
      
// Failures also return "true"; onPostExecute checks errored first, so this value does not decide a
// failed login.
return "true";
}

 //call onPost execute once all execution is over  (update ui in this method)
 protected void onPostExecute(String result){
	super.onPostExecute(result);
	webservicePG.setVisibility(View.INVISIBLE);
	// setVal runs before the errored check, so a failed attempt still overwrites the shared values
	// with this activity's fields, where sid may be null.
	setVal(sid,read,http_request,response,client,l,u);
	System.out.println("frm get val ==> "+(getVal() != null));
 // On success ProfileInfo opens; on failure a toast shows, a new LoginActivity starts and errored
 // is cleared for the next attempt.
 if(!errored){
    if(result.equals("true")){
                    Intent intObj = new Intent(LoginActivity.this, ProfileInfo.class);
                          startActivity(intObj);
                    }
    else{
        alert.showAlertDialog(LoginActivity.this, "Login failed..", "Please enter username ,password and url", false);
	}
 }else{
		 Toast.makeText(getApplicationContext(), " Login failed...Please enter correct username ,password and url ", Toast.LENGTH_LONG).show();
		Intent i = new Intent(LoginActivity.this,LoginActivity.class);
		startActivity(i);
	 errored = false;
 }

}
} 

/**
 * Copies the login results into the static fields so later activities can reach them without an
 * instance; name is the session id.
 */
public void setVal(String name,String read,HttpPost httpReq,HttpResponse response,HttpClient httpClient,String url,String userName){
	myVal = name;
	myRead = read;
	myhttp_requestPost = httpReq;
	myhttp_requestRes = response;
	myhttp_requestClient  = httpClient;
	myUrl = url;
	myUserName = userName;
	System.out.println("frm set val and read ==> "+(myVal != null) + "::" +(myRead != null));
}
 public static String getUserName(){
	return myUserName ;
	 
 }
/**
 * Returns the session id from the last setVal, or null if no login has finished in this process.
 */
public static String getVal(){
	return myVal ;
	 
 }
 public static String getReadVal(){
		return myRead ;
		 
	 }
 /**
  * Hands out the same HttpPost object, so an entity set on it by a caller replaces the body for
  * every other holder too.
  */
 public static HttpPost gethttpVal(){
		return myhttp_requestPost ;
		 
	 }
 public static HttpResponse gethttpReqVal(){
		return myhttp_requestRes ;
		 
	 }
 public static HttpClient gethttpReqClientVal(){
		return myhttp_requestClient ;
		 
	 }
 public static String getReadUrl(){
		return myUrl ;
 }


protected void onProgressUpdate(Void... values) {
	
}
@Override
public void onClick(View arg0) {
	
}
}
