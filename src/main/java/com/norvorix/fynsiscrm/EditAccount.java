/*
 * Lets the user edit an account loaded by DetailAccounts and saves it to the server with a
 * set_entry call. onCreate copies the loaded values into six text boxes, and a shared TextWatcher
 * records the current text of all six whenever any of them changes. The update button fills in
 * loaded values for boxes never touched, folds an edited address box into the street field, and
 * starts detailContacts if a network is up. The background task posts a JSON request through the
 * HttpPost and HttpClient that LoginActivity holds, using LoginActivity's session id.
 * onPostExecute checks the reply for an id before returning to the account list.
 */
package com.norvorix.fynsiscrm;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

@SuppressLint("NewApi")
public class EditAccount extends Activity {
	
	
	ImageButton back;
	ImageButton home;
	TextView menu;
	EditText Editname;
	EditText EditAddress;
	
	EditText Editdesc;
	EditText Editemail;
	EditText EditWebsite;
	EditText Editphone;
	
	/**
	 * These are read once from DetailAccounts' static fields when the activity object is built,
	 * before onCreate, so later changes there are not seen. The update button may overwrite the
	 * address parts.
	 */
	String myID = DetailAccounts.mid;
	
	String readName=DetailAccounts.readName;
	String readPhone=DetailAccounts.readPhone;
	String readWebsite=DetailAccounts.readWebsite;
	String readEmail=DetailAccounts.readEmail;
	String readDesc=DetailAccounts.readDesc;
	String readAddr1=DetailAccounts.readAddr1;
	String readAddr2=DetailAccounts.readAddr2;
	String readAddr3=DetailAccounts.readAddr3;
	String readAddr4=DetailAccounts.readAddr4;
	String readCity=DetailAccounts.readCity;
	String readState=DetailAccounts.readState;
	String readPincode=DetailAccounts.readPincode;
	String readCountry=DetailAccounts.readCountry;
	
	/**
	 * Each stays null until the TextWatcher first fires, and the update button treats null as
	 * never edited.
	 */
	String readEditname;
	String readEditAddress;
	
	String readEditdesc;
	String readEditemail;
	String readEditWebsite;
	String readEditphone;
	
	/**
	 * The session id is taken from LoginActivity in onCreate and sent as the request's session.
	 */
	String sid;
	/**
	 * Scratch fields for the background task: line holds each reply line, and read holds the
	 * joined reply.
	 */
	String line;
	String read;
	
	/**
	 * These are shared with LoginActivity, not created here. The task sets a new form body on this
	 * same request object, executes it with this client, and overwrites response with the update's
	 * reply.
	 */
	HttpPost http_request;
	HttpResponse response;
	HttpClient client;
	BufferedReader rd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaccount);

		LoginActivity obj= new LoginActivity();
		// If login left the request or the client null, the background task hits a
		// NullPointerException at setEntity or execute and sends the user to log in again.
		sid = LoginActivity.getVal();
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		// Logs only whether a session id exists, not its value.
		System.out.println("vale from login thru obj ==> "+(sid != null ? "received" : "null"));

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The action bar's custom view is a nav layout with back and home buttons and a title
		// text.
		@SuppressLint({ "NewApi", "NewApi" }) View v = mInflater.inflate(
				R.layout.nav, null);
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);

		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("EDIT ACCOUNT");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#B41C4F")));

		getActionBar().setIcon(
				new ColorDrawable(getResources()
						.getColor(android.R.color.transparent)));

		getActionBar().setCustomView(v);

		// Back opens the account list and home opens the main screen, each as a new activity on
		// top of this one.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditAccount.this, ListAccounts.class);
				startActivity(i);

			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditAccount.this, MainActivity.class);
				startActivity(i);

			}
		});
		
		
		
		final Button updateBtm = (Button)findViewById(R.id.UpdateBtn);
		
		Editname = (EditText)findViewById(R.id.name);
		Editphone = (EditText)findViewById(R.id.phone);
		EditWebsite = (EditText)findViewById(R.id.website);
		Editemail = (EditText)findViewById(R.id.email);
		Editdesc = (EditText)findViewById(R.id.desc);
		EditAddress = (EditText)findViewById(R.id.addr);
		
		// These setText calls run before the watcher is attached, so filling the boxes does not
		// mark them as edited.
		Editname.setText(readName);
		Editphone.setText(readPhone);
		EditWebsite.setText(readWebsite);
		Editemail.setText(readEmail);
		Editdesc.setText(readDesc);
		
		
		
		// The address parts are joined with no separator. The shipping address fields in the
		// update request come from the loaded parts (readAddr1 to readCountry) unless this text
		// box is edited.
		EditAddress.setText(readAddr1+readAddr2+readAddr3+readAddr4+readCity+readState+readPincode+readCountry);
		
		// One watcher serves all six boxes, and each callback copies all six texts, so an edit in
		// any one box sets every readEdit field. beforeTextChanged stores the text before the
		// change, and afterTextChanged then overwrites it with the text after.
		TextWatcher tw = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
				readEditname = Editname.getText().toString();
				readEditphone = Editphone.getText().toString();
				readEditWebsite = EditWebsite.getText().toString();
				readEditemail = Editemail.getText().toString();
				readEditdesc = Editdesc.getText().toString();
				readEditAddress = EditAddress.getText().toString();
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				readEditname = Editname.getText().toString();
				readEditphone = Editphone.getText().toString();
				readEditWebsite = EditWebsite.getText().toString();
				readEditemail = Editemail.getText().toString();
				readEditdesc = Editdesc.getText().toString();
				readEditAddress = EditAddress.getText().toString();
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
	
		};
		Editname.addTextChangedListener(tw);
		Editphone.addTextChangedListener(tw);
		EditWebsite.addTextChangedListener(tw);
		Editemail.addTextChangedListener(tw);
		Editdesc.addTextChangedListener(tw);
		EditAddress.addTextChangedListener(tw);

		updateBtm.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {

				// Fields never edited fall back to the loaded account values
				if (readEditname == null) {
					// The watcher is attached by now, so this setText fires it and fills all six
					// readEdit fields from the boxes at once; the remaining null checks then find
					// values already set.
					Editname.setText(readName);
					readEditname = Editname.getText().toString();
				}
				if (readEditphone == null) {
					Editphone.setText(readPhone);
					readEditphone = Editphone.getText().toString();
				}
				if (readEditWebsite == null) {
					EditWebsite.setText(readWebsite);
					readEditWebsite = EditWebsite.getText().toString();
				}
				if (readEditemail == null) {
					Editemail.setText(readEmail);
					readEditemail = Editemail.getText().toString();
				}
				if (readEditdesc == null) {
					Editdesc.setText(readDesc);
					readEditdesc = Editdesc.getText().toString();
				}
				if (readEditAddress == null) {
					EditAddress.setText(readAddr1+readAddr2+readAddr3+readAddr4+readCity+readState+readPincode+readCountry);
					readEditAddress = EditAddress.getText().toString();
				}
				// An edited address box replaces the loaded parts: its text is sent as the street.
				if (!readEditAddress.equals(readAddr1+readAddr2+readAddr3+readAddr4+readCity+readState+readPincode+readCountry)) {
					// For example, parts 12 Main St, empty, empty, empty, Pune, MH, 411001, India
					// show as 12 Main StPuneMH411001India. Changing the box to 14 Main St sends 14
					// Main St as the street and empty strings for the other seven fields. A null
					// part is joined as the text null in both the box and this comparison, so an
					// unchanged box still matches and keeps the parts as loaded.
					readAddr1 = readEditAddress;
					readAddr2 = readAddr3 = readAddr4 = readCity = readState = readPincode = readCountry = "";
				}
			
				// When offline, the user gets a toast and is sent to the login screen, and the
				// task does not run.
				if (isInternetOn()) {

					detailContacts runner = new detailContacts();
					runner.execute();
				}

				else {
					Toast.makeText(getBaseContext(),
							"Please check Internet Connectivity...",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(EditAccount.this,
							LoginActivity.class);
					startActivity(i);

				}

				
			}
		});
		
		
	}
	
	/**
	 * Each network type is checked for null before its state is read, since getNetworkInfo returns
	 * null for a type the device lacks. The else-if branch changes nothing, so any state other
	 * than connected or connecting returns false.
	 */
	public final boolean isInternetOn() {
		boolean connected = false;

		Context context = getBaseContext();
		ConnectivityManager connec = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Mobile or Wi-Fi being
		// connected or connecting is enough.
		if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

			connected = true;

		} else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

		}
		return connected;
	}
	
	
/**
 * Runs the update off the main thread. doInBackground builds and posts the request and returns the
 * raw reply text, and onPostExecute reads it on the main thread. The task reads the activity's
 * fields directly, so they must be set before execute is called, as the update button does.
 */
public class detailContacts extends AsyncTask<URL,Void,String> {
		
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public String doInBackground(URL... arg0) {
		
			try{
			// Insertion order is kept, so the JSON lists the fields in this order. The id field
			// names the account being saved and comes from DetailAccounts.
			Map<String, String> contactData_u = new LinkedHashMap<String, String>();
			contactData_u.put("id", myID);
			contactData_u.put("name", readEditname);
			contactData_u.put("phone_office", readEditphone);
			contactData_u.put("website", readEditWebsite);
			contactData_u.put("email1", readEditemail);
			contactData_u.put("shipping_address_street", readAddr1);
			contactData_u.put("shipping_address_street_2", readAddr2);
			contactData_u.put("shipping_address_street_3", readAddr3);
			contactData_u.put("shipping_address_street_4", readAddr4);
			contactData_u.put("shipping_address_city", readCity);
			contactData_u.put("shipping_address_state", readState);
			contactData_u.put("shipping_address_postalcode", readPincode);
			contactData_u.put("shipping_address_country", readCountry);
			contactData_u.put("description",readEditdesc);
			
			System.out.println("address t be updated"+readAddr1+readAddr2+readAddr3+readAddr4+readCity+readState+readPincode+readCountry);
			
			// The request body holds the session id, the module name and the field map nested as
			// name_value_list, serialised as one JSON string.
			Map<String, Object> request_cad = new LinkedHashMap<String, Object>();
			request_cad.put("session", sid);
			request_cad.put("module_name", "Accounts");
			request_cad.put("name_value_list", contactData_u);
			
			String json_data_cad = JSONObject.toJSONString(request_cad);
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			List<NameValuePair> nameValuePairs_cad = new ArrayList<NameValuePair>(
					2);
			// The JSON travels as the rest_data form field, alongside the method name and the
			// input and response formats, all URL-encoded as the POST body of the shared request.
			nameValuePairs_cad.add(new BasicNameValuePair("rest_data",
					json_data_cad));
			nameValuePairs_cad.add(new BasicNameValuePair("method", "set_entry"));
			nameValuePairs_cad.add(new BasicNameValuePair("input_type", "JSON"));
			nameValuePairs_cad
					.add(new BasicNameValuePair("response_type", "JSON"));
			http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_cad));
			
			// Blocks this background thread until the server replies or the call fails with an
			// IOException.
			response = client.execute(http_request);
			rd = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			// The reply is reset, then its lines are joined without newlines and returned.
			read = "";
			while ((line = rd.readLine()) != null) {
				read += line;
			
			}
			return read;
		}
		catch (NullPointerException e) {
			// Missing session or HTTP objects: send the user back to log in
			Intent i = new Intent(EditAccount.this, LoginActivity.class);
			AlertDialogManager.showToast(EditAccount.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
			startActivity(i);
			cancel(false);
		} catch (IOException ioe) {
			// the request failed: say so, and post no result
			AlertDialogManager.showToast(EditAccount.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
			cancel(false);
		} catch (Exception e) {
			
		}
		// A request that failed or sent the user to login is cancelled, so onPostExecute does
		// not run for it.
		return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// set_entry answers the account's id; a reply without one, such as a lapsed
			// session's error, saved nothing.
			JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
			// A null result, which comes from an exception caught by the last catch, becomes the
			// text null through String.valueOf. That text parses to null, so it also takes the
			// re-login path.
			if (reply == null || reply.get("id") == null) {
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(new Intent(EditAccount.this, LoginActivity.class));
				return;
			}
			// On success, the account list opens as a new activity.
			Toast.makeText(getBaseContext(), "Account Updated",
					Toast.LENGTH_LONG).show();
			Intent i = new Intent(EditAccount.this, ListAccounts.class);
			startActivity(i);

		
		}
}
}
