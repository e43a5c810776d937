/*
 * Collects the fields of a new account and sends them as a set_entry call for the Accounts module,
 * then reports the outcome. The session id, the request object and the client are taken from a
 * LoginActivity instance in onCreate and kept in fields. The create button checks connectivity
 * first, then runs the createAccounts task off the UI thread. That task fills the shared request
 * with a form-encoded body, reads the reply into read, and onPostExecute either confirms and opens
 * MainActivity or sends the user back to LoginActivity.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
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

public class CreateAccount extends Activity {

    /**
     * Inputs for the five account fields; they are read on the background thread when the task
     * runs, not when the button is pressed.
     */
    EditText acc_name, acc_phone, acc_website, acc_email, acc_desc;
    HttpResponse response;
    HttpPost http_request;
    HttpClient client;
    BufferedReader rd;
    TextView menu;
    ImageButton back,home;
    
    
    /**
     * sid is placed in each request; read first holds the value from the LoginActivity instance
     * and is then overwritten with each response body.
     */
    String read, sid, url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createaccounts);

        Button b1 = ((Button) findViewById(R.id.btnCreate));
        
        // These values are read once, when the screen is created; if http_request or client is
        // null, the later request throws a NullPointerException and the task sends the user to
        // login.
        LoginActivity l = new LoginActivity();
        sid = l.getVal();
        read = l.getReadVal();
        url = l.getReadUrl();
        http_request = l.gethttpVal();
        response = l.gethttpReqVal();
        client = l.gethttpReqClientVal();

        
        // Only whether sid and read are null is printed, not their contents.
        System.out.println("vale from login thru obj ==> " +(sid != null)+"::"+(read != null));
        
        
        acc_name = (EditText) findViewById(R.id.acc_name);
        acc_phone = (EditText) findViewById(R.id.acc_phone);
        acc_website = (EditText) findViewById(R.id.acc_website);
        acc_email = (EditText) findViewById(R.id.acc_email);
        acc_desc  = (EditText) findViewById(R.id.acc_desc);

		LayoutInflater mInflater = (LayoutInflater) this
			    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The inflated bar has no parent because it is attached as the action bar's custom view
		// further down.
		View v = mInflater.inflate(R.layout.nav, null);
		
		back = (ImageButton) v.findViewById(R.id.imgBack);
		home = (ImageButton) v.findViewById(R.id.imgHome);
		menu = (TextView) v.findViewById(R.id.menu);
		menu.setText("CREATE ACCOUNT");
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		// A transparent drawable replaces the icon, so the custom nav view takes its place.
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getActionBar().setCustomView(v);
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back just closes this screen and returns to whatever started it.
				finish();
			}
			
		});
		
		home.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Home starts MainActivity without intent flags, so this screen stays on the back
				// stack beneath it.
				Intent i = new Intent(CreateAccount.this,MainActivity.class);
				startActivity(i);
			}
			
		});
        


        b1.setOnClickListener(new View.OnClickListener()
        {

            

			@Override
            public void onClick(View v) {
				// Offline, no task is started: the user is told to check the connection and taken
				// to LoginActivity.
				if(isInternetOn()){
                createAccounts runner = new createAccounts();

                runner.execute();
				}else{
					Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(CreateAccount.this, LoginActivity.class);
					startActivity(i);
				}
            }
        });

    }
    
    /**
     * Returns true if mobile or Wi-Fi is connected or still connecting. Every other case returns
     * false.
     */
    public final boolean isInternetOn() {
        boolean isOnline = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        // getNetworkInfo can return null for a network type the device lacks, so each state check
        // is guarded; a CONNECTING state also counts as online.
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

            return isOnline= true;
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
                ||     connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {
            return isOnline= false;
        }

        return isOnline;

    }
    


    /**
     * The URL parameter type is never used: the task is executed with no arguments and gets its
     * data from the activity's fields.
     */
    private class createAccounts extends AsyncTask<URL, Void, String>
    {
        
        @Override
        protected String doInBackground(URL... urls) {
            try {

                    // LinkedHashMap keeps insertion order, so the JSON keys come out in the order
                    // they are put.
                    Map<String, String> account_row = new LinkedHashMap();
                    account_row.put("name", acc_name.getText().toString());
                    account_row.put("phone_office", acc_phone.getText().toString());
                    account_row.put("website", acc_website.getText().toString());
                    account_row.put("email1", acc_email.getText().toString());
                    account_row.put("description", acc_desc.getText().toString());

                    Map<String, Object> request_ca = new LinkedHashMap();
                    request_ca.put("session", sid);
                    request_ca.put("module_name", "Accounts");
                    request_ca.put("name_value_list", account_row);

                    // For example, a name of Acme gives
                    // {"session":sid,"module_name":"Accounts","name_value_list":{"name":"Acme",...}},
                    // with the nested map encoded as a JSON object.
                    String json_data_ca = JSONObject.toJSONString(request_ca);
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                    
                    
                    // The list starts with room for two pairs and grows to hold all four form
                    // fields.
                    List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
                    nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
                    nameValuePairs_ca.add(new BasicNameValuePair("method", "set_entry"));
                    nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
                    nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));

                    // The request object comes from login and is reused, so each run replaces its
                    // body before sending.
                    http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
                    response = client.execute(http_request);

                    rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    read = "";
                    String line = "";
                    // readLine drops line breaks, so the reply is joined into one string; a
                    // two-line reply such as {"id": and "5"} becomes {"id":"5"}.
                    while ((line = rd.readLine()) != null)
                    {
                        read += line;
                    }
                    System.out.println("msg frm create account class = " +read);


                    return read;
			}catch(NullPointerException e){
                Intent i = new Intent(CreateAccount.this,LoginActivity.class);
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
                    }
                });
                startActivity(i);
                // cancel(false) does not stop this thread; execution continues to the final return
                // null, and the cancelled result is dropped.
                cancel(false);
            }catch (IOException ex) {
                // the request failed: say so, and post no result
                AlertDialogManager.showToast(CreateAccount.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
                cancel(false);
            }catch (Exception ex) {
                    // Other exceptions do not cancel the task, so null is returned and
                    // onPostExecute still runs with it.
                    System.out.println("eception frm contact class"+ex);
                }

            // A task that failed or sent the user to login is cancelled, so onPostExecute
            // does not run for it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // set_entry answers the new account's id; a reply without one, such as a lapsed
            // session's error, created nothing.
            JSONObject reply = (JSONObject) JSONValue.parse(String.valueOf(result));
            if (reply == null || reply.get("id") == null) {
                Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
                startActivity(new Intent(CreateAccount.this, LoginActivity.class));
                return;
            }
            // Success is reported and MainActivity is started; this screen is not finished, so it
            // stays on the back stack.
            Toast.makeText(getBaseContext(), "Account created",Toast.LENGTH_LONG).show();
            Intent i = new Intent(CreateAccount.this,MainActivity.class);
            startActivity(i);

        }
    }
}
