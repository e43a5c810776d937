/*
 * Shows one support case fetched from a REST endpoint and offers ways to edit it, create a new
 * one, go home or go back. onCreate takes the session id, the endpoint text and the shared HTTP
 * objects from LoginActivity. It reads the record id from the launching intent's "id" extra and
 * starts the detailLeads task only when isInternetOn reports a link. The task posts a get_entry
 * request for module "Cases" off the main thread and leaves the raw reply in the read field.
 * onPostExecute then parses read, fills the text views and copies each value into static fields
 * that outlive this instance.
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

public class DetailCases extends Activity{

	ListView myListView ;
	public SimpleAdapter simpleAdpt;
	/**
	 * read first holds the value taken from LoginActivity; doInBackground overwrites it with the
	 * response body, which onPostExecute parses instead of its result parameter.
	 */
	String read,resString="" ; 
	JSONObject jsonObj,json;
	JSONParser parser ;
	ListView yourListView ;
	String[] newArray;
	TextView MyCaseNo,MyPriority,MyState,MyStatus,MyType,MySubject,MyAcc,MyRes,content,menu;
	Button MyBtn ;
	HttpClient client ;
	HttpPost http_request ;
	HttpResponse response ;
	BufferedReader rd ;
	String line ;
	List<NameValuePair> nameValuePairs_c ;
	JSONArray entry_list  ;

	String[] values ;
	String url ;
	
	/**
	 * Static, so the id of the last case opened stays reachable after this activity ends; it is
	 * sent as "id" in the request.
	 */
	static String mid ;
	String sid,s ;
	/**
	 * Static copies of the last displayed case fields; a field missing from a reply leaves the
	 * value of the previously shown case in place.
	 */
	static String readCaseNo,readState,readStatus,readType,readSub,readAcc,readDesc,readPrior,readResolution;
	
	ImageButton back,home,createCase;
	


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailcases);
		
		// A new LoginActivity instance is created here just to call its getters for the session
		// id, the read value and the endpoint url.
		LoginActivity li = new LoginActivity();
		sid = li.getVal();
		read = li.getReadVal();
		url = li.getReadUrl();
		
		// The task below reuses this same HttpPost and client, so the request goes to whatever
		// target LoginActivity configured on them.
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));
		
		// getExtras() must be non-null here, or this line throws before any view is set up.
		mid = getIntent().getExtras().getString("id");
		
		MyCaseNo = (TextView)findViewById(R.id.caseno);
		MyPriority = (TextView)findViewById(R.id.detailPrior);
		MyState = (TextView)findViewById(R.id.detailState);
		MyStatus = (TextView)findViewById(R.id.detailStatus);
		MyType = (TextView)findViewById(R.id.detailType);
		MySubject = (TextView)findViewById(R.id.sub);
		MyAcc = (TextView)findViewById(R.id.detailAccname);
		MyRes = (TextView)findViewById(R.id.detailRes);
		
		MyBtn = (Button)findViewById(R.id.editBtn);
		
		
		System.out.println("value frm read in detail contact class  :"+mid);
		
		// When offline, a toast is shown and LoginActivity is started, but this activity is not
		// finished, so the action bar and buttons below are still wired.
		if(isInternetOn()==true){
			detailLeads runner = new detailLeads();
			runner.execute();
		}else{
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
		}
		
		
		// nav1 is inflated without a parent and installed as the action bar's custom view, which
		// is why its buttons are looked up on v and not on the activity.
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.nav1, null);

		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView)v.findViewById(R.id.menu);
		createCase = (ImageButton)v.findViewById(R.id.createBtn);
		menu.setText("CASE DETAILS");
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(
						Color.parseColor("#B41C4F")));

		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		getActionBar().setCustomView(v);

		// finish() returns to whatever activity lies below on the back stack; home, by contrast,
		// pushes a new MainActivity on top.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(DetailCases.this,MainActivity.class);
				startActivity(i);
			}
		});
		
		createCase.setOnClickListener(new View.OnClickListener()
		{

		public void onClick(View arg0)
		{
		Intent i = new Intent(DetailCases.this, CreateCases.class);
		startActivity(i);

		}	

		});
			
		
		// EditCases is started with no extras.
		MyBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(DetailCases.this,EditCases.class);
				startActivity(i);
				
			}
			
		});
		
		
	}

	/**
	 * Returns true when mobile or wifi is CONNECTED or CONNECTING, and false when either is
	 * DISCONNECTED; any other mix falls through to connected, which stays false. Example: wifi
	 * CONNECTED with mobile DISCONNECTED gives true because the first branch is tested first,
	 * while a SUSPENDED mobile link with no wifi gives false by the final return.
	 */
	public final boolean isInternetOn() {

		Boolean connected = false;
		// get Connectivity Manager object to check connection
		Context con = getBaseContext();

		// getNetworkInfo returns null for a network type the device lacks, so each state check is
		// guarded by its own null test.
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Connecting counts as online so the request is tried
		// while a link is still coming up.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

			return true;

		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			return false;
		}
		return connected;
	}

	/**
	 * Always returns null from doInBackground; the reply travels through the outer read field.
	 */
	public class detailLeads extends AsyncTask<URL, Void, String> {

		@Override
		public String doInBackground(URL... urls) {

			try {

				// LinkedHashMap keeps insertion order, so the JSON is serialized with session
				// first, then module_name, then id.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Cases");
				request_c.put("id", mid);

				String json_data_c = JSONObject.toJSONString(request_c);

				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// Four form fields are added; the capacity of 2 only sizes the list at first, and
				// it grows as needed.
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",
						json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method",
						"get_entry"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type",
						"JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type",
						"JSON"));

				// setEntity replaces any earlier body on the shared HttpPost before it is sent.
				http_request.setEntity(new UrlEncodedFormEntity(
						nameValuePairs_c));
				response = client.execute(http_request);

				rd = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// Cleared so the reply is not appended to the value carried over from login.
				read = "";
				// Lines are concatenated without separators; JSON still parses because line breaks
				// only appear as whitespace between tokens.
				while ((line = rd.readLine()) != null) {
					read += line;
				}

				System.out
						.println("4 frm contact class..... result = " + read);
			} catch (NullPointerException e) {

				// A NullPointerException, for example from a shared request object or client still
				// null, sends the user to LoginActivity; cancel makes the framework skip
				// onPostExecute.
				Intent i = new Intent(DetailCases.this , LoginActivity.class);
				AlertDialogManager.showToast(DetailCases.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(i);
				cancel(false);

			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailCases.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				// Any other failure is only printed, so onPostExecute still runs and parses
				// whatever read holds at that point.
				System.out.println("exeption frm case class" + ex);
			}
			return null;

		}

		/**
		 * Runs on the UI thread, which is why the text views can be set directly here.
		 */
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			System.out
					.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = "
							+ read);
			System.out.println("done done done !!!");
			
				
				parser = new JSONParser();
				try {

					jsonObj = (JSONObject) parser.parse(read);

					// Expects a reply such as
					// {"entry_list":[{"name_value_list":{"priority":{"value":"P1"}}}]}, which
					// would set MyPriority to "P1" and readPrior to "P1".
					entry_list = (JSONArray) jsonObj.get("entry_list");

					// An empty array leaves every view unchanged; with several entries, each later
					// one overwrites the views and static fields set by the one before.
					for (int i = 0; i < entry_list.size(); i++) {
						JSONObject entryList = (JSONObject) entry_list.get(i);
						JSONObject name = (JSONObject) entryList.get("name_value_list");

							 JSONObject casenum = (JSONObject) name.get("case_number");
							 // A missing field is only logged; the view keeps its layout text and
							 // the matching static keeps its old value.
							 if(casenum==null){
								 System.out.println("hi null vale :( ");
							 }else if(casenum!=null){
							 	System.out.println(" case number ==> " + casenum.get("value"));
								// A present field whose "value" is null makes toString throw,
								// which lands in the NullPointerException handler below.
								readCaseNo = casenum.get("value").toString();
								 MyCaseNo.setText(readCaseNo);
							 }
							 
							 
							 JSONObject caseprior = (JSONObject) name.get("priority");
							 if(caseprior==null){
								 System.out.println("hi null vale :( ");
							 }else if(caseprior!=null){
							 	System.out.println(" case priority ==> " + caseprior.get("value"));
								readPrior = caseprior.get("value").toString();
								 MyPriority.setText(readPrior);
							 }
							 
							
							 JSONObject casestate = (JSONObject) name.get("state");
							 if(casestate==null){
								 System.out.println("hi null vale :( ");
							 }else if(casestate!=null){
							 	System.out.println(" case state ==> " + casestate.get("value"));
								readState = casestate.get("value").toString();
								 MyState.setText(readState);
							 }
							 
							 JSONObject casestatus = (JSONObject) name.get("status");
							 if(casestatus==null){
								 System.out.println("hi null vale :( ");
							 }else if(casestatus!=null){
							 	System.out.println(" case status ==> " + casestatus.get("value"));
								readStatus = casestatus.get("value").toString();
								 MyStatus.setText(readStatus);
							 }
							 
							 JSONObject casetype = (JSONObject) name.get("type");
							 if(casetype==null){
								 System.out.println("hi null vale :( ");
							 }else if(casetype!=null){
							 	System.out.println(" case type ==> " + casetype.get("value"));
								readType = casetype.get("value").toString();
								 MyType.setText(readType);
							 }
							 
							 JSONObject accName = (JSONObject) name.get("account_name");
							 if(accName==null){
								 System.out.println("hi null vale :( ");
							 }else if(accName!=null){
							 	System.out.println(" case account_name ==> " + accName.get("value"));
								readAcc = accName.get("value").toString();
								 MyAcc.setText(readAcc);
							 }
							 
							 JSONObject subject = (JSONObject) name.get("name");
							 if(subject==null){
								 System.out.println("hi null vale :( ");
							 }else if(subject!=null){
							 	System.out.println(" subject  ==> " + subject.get("value"));
								readSub = subject.get("value").toString();
								 MySubject.setText(readSub);
							 }
							 
							 JSONObject desc = (JSONObject) name.get("description");
							 if(desc==null){
								 System.out.println("hi null vale :( ");
							 }else if(desc!=null){
							 	System.out.println(" desc  ==> " + desc.get("value"));
								// The description is stored in readDesc only; no view on this
								// screen shows it.
								readDesc = desc.get("value").toString();
							 }
							 
							 JSONObject caseRes = (JSONObject) name.get("resolution");
							 if(caseRes==null){
								 System.out.println("hi null vale :( ");
							 }else if(caseRes!=null){
							 	System.out.println(" resolution  ==> " + caseRes.get("value"));
								readResolution  = caseRes.get("value").toString();
								 MyRes.setText(readResolution);
							 }
					}
					
				} catch(NullPointerException e){
					// Also reached when entry_list or name_value_list is absent from the reply, so
					// a reply without records sends the user back to LoginActivity.
					Intent i = new Intent(DetailCases.this, LoginActivity.class);
					Toast.makeText(getBaseContext(),
							"Please re-loggin into the App...", Toast.LENGTH_LONG)
							.show();
					startActivity(i);

				}catch (ParseException e) {

					// A reply that is not valid JSON is only printed, and the views keep their
					// previous text.
					e.printStackTrace();
				}

			}

		

	}
	


}
