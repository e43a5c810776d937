/*
 * Shows one CRM account and the records linked to it, taking the account id from the launching
 * intent's "id" extra. onCreate binds the views and a custom action bar. When a mobile or Wi-Fi
 * network is up, it starts six AsyncTasks: detailContacts fetches the account's own fields with
 * the get_entry method, and the five Rec tasks each fetch one relationship (contacts,
 * opportunities, calls, meetings, cases) with get_relationships. Every task posts a URL-encoded
 * form through the HttpPost and HttpClient read from a LoginActivity object, collects the reply
 * text in the shared read field, and parses it in onPostExecute into TextViews or a SimpleAdapter
 * list. Tapping a list row opens the matching detail screen with that row's id, and a
 * NullPointerException while handling a reply sends the user to LoginActivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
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
import java.util.HashMap;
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

/**
 * Holds the state its inner tasks share. They write read, rd, response and jsonObj on this
 * instance and update its views, so these fields are reused by all tasks rather than owned by any
 * one of them.
 */
public class DetailAccounts extends Activity {

	/**
	 * Assigned only by detailContacts; each relationship task parses into a local array of the
	 * same name, which hides this field inside those methods.
	 */
	JSONArray entry_list; 
	/**
	 * Each adapter is rebuilt for every parsed row and read again by its list's click listener at
	 * tap time, so a tap always uses the adapter that was set last.
	 */
	public SimpleAdapter contactsAdpt,oppsAdpt,callsAdpt,meetingsAdpt,casesAdpt;
	/**
	 * Root object of the most recently parsed reply. Each onPostExecute overwrites it and uses it
	 * at once; these methods run one at a time on the main thread, so one parse cannot interleave
	 * with another.
	 */
	JSONObject jsonObj;
	JSONObject json;

	/**
	 * Reply text of a request. Every doInBackground resets it to "" and appends to it, so it holds
	 * the text of whichever task wrote it last.
	 */
	String read;
	TextView Myname,MyPhone,MyEmail,MyAddress,MyWebsite,MyDesc;

	TextView menu;
	TextView content;

	/**
	 * Account id from the intent's "id" extra, sent as module_id by the relationship tasks and as
	 * id by detailContacts. Because it is static, it keeps its value after this activity is gone,
	 * until the next onCreate sets it.
	 */
	static String mid;  
	/**
	 * Session value sent as "session" in every request body.
	 */
	String sid;
	String  line, url;
	String s;
	String[] newArray;
	String[] values;
	String read1 = ListContacts.read;
	String resString = "";
	/**
	 * Reader over the current reply body, replaced by each task before it reads.
	 */
	BufferedReader rd;
	ListView contactsListView,oppsListView,callsListView,meetingsListView,casesListView;
	ListView leadsListView;

	/**
	 * Last values parsed by detailContacts. Because they are static, a field missing from a later
	 * reply keeps the value an earlier reply stored, and a field never stored is still null.
	 */
	static String readName,readPhone,readEmail,readAddr1,readAddr2,readAddr3,readAddr4,readCity,readState,readPincode,readWebsite,readCountry,readDesc;

	JSONParser parser;
	HttpClient client;
	/**
	 * One request object shared by all six tasks; each sets its own form entity on it immediately
	 * before calling client.execute.
	 */
	HttpPost http_request;
	HttpResponse response;
	/**
	 * Form fields of the get_entry request, built fresh by detailContacts on each run.
	 */
	List<NameValuePair> nameValuePairs_c;

	Button MyBtn;

	ImageButton back,home,createAccount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailaccounts);

		// LoginActivity is only instantiated here with new, not started; its getters below supply
		// the session, reply text, URL and HTTP objects this screen reuses.
		LoginActivity le = new LoginActivity();	
		sid = le.getVal();
		read = le.getReadVal();


		url = le.getReadUrl();
		http_request = le.gethttpVal();
		response =  le.gethttpReqVal();
		client = le.gethttpReqClientVal();

		// One list per relationship; each is filled only by its own task's onPostExecute.
		contactsListView = (ListView) findViewById(R.id.myContactslist);
		oppsListView = (ListView) findViewById(R.id.myOpplist);
		callsListView = (ListView) findViewById(R.id.myCallist);
		meetingsListView = (ListView) findViewById(R.id.myMeetList);
		casesListView = (ListView) findViewById(R.id.myCaselist);

		// On ACTION_DOWN the parent is asked not to intercept the gesture, so a drag that starts
		// on this list scrolls the list instead of any scrolling container around it. ACTION_UP
		// lets the parent intercept again. Other actions skip the switch and only reach the
		// forwarding call below.
		contactsListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				// Returning true marks the event consumed by the listener, so View dispatch does
				// not call onTouchEvent a second time after the explicit call above.
				return true;
			}
		});

		// Same nested-scroll handling as the contacts list, applied to the opportunities list.
		oppsListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		// Same nested-scroll handling, applied to the calls list.
		callsListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		// Same nested-scroll handling, applied to the cases list.
		casesListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});
		// Same nested-scroll handling, applied to the meetings list.
		meetingsListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow Parent to intercept touch event
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		// Logs only whether the session and reply text are present, not their values.
		System.out.println("vale from login thru obj ==> " + (sid != null) + "::" + (read != null));    

		/*********************Action Bar**********************/

		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root because the action bar, not a parent layout, hosts this view
		// once setCustomView runs.
		View v = inf.inflate(R.layout.nav1, null);
		back=(ImageButton)v.findViewById(R.id.imgBack);
		home=(ImageButton)v.findViewById(R.id.imgHome); 
		createAccount=(ImageButton)v.findViewById(R.id.createBtn); 		
		menu=(TextView)v.findViewById(R.id.menu); 
		menu.setText("ACCOUNT DETAILS");

		// Title, logo and icon are suppressed so the custom view fills the bar, while the home/up
		// affordance stays enabled.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		// Installs the inflated view; its back, home and create buttons were found above and get
		// their listeners next.
		getActionBar().setCustomView(v);


		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen so the previous one in the back stack shows again.
				DetailAccounts.this.finish();
			}
		});

		home.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Opens MainActivity on top of this screen; this activity is not finished and
				// stays in the back stack.
				Intent i = new Intent(DetailAccounts.this, MainActivity.class);     
				startActivity(i);
			}
		});


		createAccount.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Opens CreateAccount with no extras.
				Intent i = new Intent(DetailAccounts.this, CreateAccount.class);     
				startActivity(i); 
			}
		});


		/*********************Action Bar**********************/

		Bundle extras = getIntent().getExtras();	
		// Precondition: the launching intent has extras, since getExtras() is used directly. A
		// missing "id" key yields null, which the tasks then send as the account id.
		mid = extras.getString("id");
		Myname = (TextView) findViewById(R.id.name);
		MyPhone = (TextView) findViewById(R.id.phone);
		MyWebsite = (TextView) findViewById(R.id.website);
		MyEmail = (TextView) findViewById(R.id.email);
		MyAddress = (TextView) findViewById(R.id.addr);
		MyDesc = (TextView) findViewById(R.id.desc);
		MyBtn = (Button) findViewById(R.id.editBtn);

		System.out.println("value frm read in detail contact class  :" + mid );

		// All six requests run only when isInternetOn reports a mobile or Wi-Fi link that is
		// connected or connecting; otherwise nothing is fetched.
		if(isInternetOn()){

			detailContacts runner = new detailContacts();
			// Each task is a new instance because an AsyncTask can be executed only once. Their
			// completion order is not fixed by this code, and each onPostExecute updates only its
			// own views.
			runner.execute();

			ContactsRec c = new ContactsRec();
			c.execute();

			OppsRec o = new OppsRec();
			o.execute();

			CallsRec calls = new CallsRec();
			calls.execute();

			MeetsRec m = new MeetsRec();
			m.execute();

			CasesRec cases = new CasesRec();
			cases.execute();
		}else {
			// With no network the user is sent to LoginActivity. This activity is not finished, so
			// Back returns to it with no task having filled its views.
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(DetailAccounts.this, LoginActivity.class);     
			startActivity(i); 
		}

		MyBtn.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The toast is shown first, then EditAccount is started without the account id or
				// any other extra.
				Toast.makeText(getBaseContext(),"Account will be edited soon", Toast.LENGTH_LONG).show();
				Intent i = new Intent(DetailAccounts.this, EditAccount.class);     
				startActivity(i); 
			}
		});

	}

	/**********************************Class for getting and displaying cases names****************/ 

	public class CasesRec extends AsyncTask<URL, Void, String> {
		/**
		 * Becomes the related_fields JSON object {"id":"id","oppname":"name"}; onPostExecute reads
		 * back only the id and the name field of each related record.
		 */
		Map<String, String> al = new LinkedHashMap<String, String>();       //LinkedHashMap, so the order is conserved

		@Override
		protected String doInBackground(URL... arg0) {
			try{
				// Filled inside doInBackground rather than at construction; an AsyncTask runs
				// once, so each entry is put once per instance.
				al.put("id", "id");
				al.put("oppname", "name");

				// Serialised below in insertion order, for example
				// {"session":…,"module_name":"Accounts","module_id":…,"link_field_name":"cases","related_module_query":"","related_fields":{…},"deleted":0},
				// with session and module_id carrying sid and mid.
				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();

				request_ca.put("session", sid);    //Using session id from login
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", mid);
				request_ca.put("link_field_name", "cases");


				request_ca.put("related_module_query", "");
				request_ca.put("related_fields", al);
				// Put as the number 0 rather than a string, so it serialises unquoted.
				request_ca.put("deleted", 0);

				String json_data_ca = JSONObject.toJSONString(request_ca);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				// Four form fields: the JSON body as rest_data, the method name, and JSON as both
				// input and response type. The initial capacity of 2 only sizes the list; it grows
				// to hold all four.
				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "get_relationships"));                     
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));


				// Replaces the shared request's entity; client.execute then posts this task's
				// form.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				// read is cleared only after execute has returned. If the request throws first,
				// the task returns null rather than that earlier reply.
				read = "";

				String line;
				// Lines are joined with no separator. JSON needs no newlines between tokens, so a
				// reply split across lines still parses as one document.
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("msg frm detail Acc class == meets records == " + read); 

				System.out.println("yes alhamdulliah , i am successfull " );
				// This string is what onPostExecute receives as result.
				return read;
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				AlertDialogManager.showToast(DetailAccounts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(next);
				// Calling cancel(false) inside doInBackground makes AsyncTask pass the returned
				// null to onCancelled instead of onPostExecute, so no list parsing follows the
				// redirect to login.
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex){
				// Any other exception is only logged and falls through to return null. The task is
				// not cancelled, so onPostExecute still runs with a null result.
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			// A local parser, not the parser field, so this task shares no parser with
			// detailContacts.
			JSONParser parser = new JSONParser();

			try {
				// Rows for the list; each row is a map with the keys id and fullName.
				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				// As in every task here, the reply is this task's own result. Non-JSON text
				// ends in ParseException with the list left empty. A
				// missing entry_list, name_value_list or name throws NullPointerException, which
				// opens LoginActivity.
				jsonObj = (JSONObject) parser.parse(result);

				// Local array; it hides the entry_list field that detailContacts uses.
				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				// One pass per related case. With an empty array the loop never runs, no adapter
				// is set, and the list stays as it was.
				for(int i=0 ; i< entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("id of related meets :" + mod_name.get("id"));   		    	

					/*****for accessing each name*****/
					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 
					// The "name" entry of name_value_list is itself an object whose "value" holds
					// the text shown in the row.
					JSONObject subject = (JSONObject) name.get("name");
					System.out.println("cases ==> " + subject.get("value"));			        						        

					String myId = (String) mod_name.get("id");   						
					// toString() on a JSON null value throws NullPointerException, which reaches
					// the re-login catch below.
					String cases = subject.get("value").toString();

					personList.add( createPerson(myId, cases));

					// A new adapter over the same personList is made for every row, so the adapter
					// left after the loop holds all rows. With 3 cases the list is set three times
					// and ends showing 3 rows, each with its fullName in R.id.contacts of
					// related_contacts.
					casesAdpt = new SimpleAdapter(DetailAccounts.this, personList, R.layout.related_contacts,  
							new String[]{"fullName"}, new int[]{R.id.contacts});
					casesAdpt.notifyDataSetChanged();
					casesListView.setAdapter(casesAdpt);

					casesListView.setTextFilterEnabled(true);
				}

				// Set after the loop, even when no rows were added. It reads casesAdpt at tap
				// time, which is the last adapter built.
				casesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						// getItem returns the row map from personList at the tapped position, so
						// its "id" is the related case's id.
						Map<String, String> mps  = (Map<String, String>) casesAdpt.getItem(position);

						Intent intent = new Intent(view.getContext(), DetailCases.class);  

						// DetailCases receives the case id under the same "id" key that this
						// activity reads from its own intent.
						intent.putExtra("id", mps.get("id").toString()); 
						startActivity(intent); 

					}
				});
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				// This catch runs on the main thread, so a plain Toast is used here. The user is
				// sent to LoginActivity and this activity stays open beneath it.
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Row builder whose keys match the adapter's from-array ("fullName") and the click lookup
		 * ("id"); each Rec task carries its own copy.
		 */
		public HashMap<String, String> createPerson(String id, String fullName) {
			HashMap<String, String> person = new HashMap<String, String>();

			person.put("id",id);
			person.put("fullName", fullName);

			return person;
		}
	}


	/************************************Class for getting and displaying meetings names**************/ 

	public class MeetsRec extends AsyncTask<URL, Void, String> {
		/**
		 * Requests the same two fields as the cases task; only link_field_name and the screen
		 * opened on tap differ.
		 */
		Map<String, String> al = new LinkedHashMap<String, String>();       //LinkedHashMap, so the order is conserved

		@Override
		protected String doInBackground(URL... arg0) {
			try{
				al.put("id", "id");
				al.put("oppname", "name");

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();

				request_ca.put("session", sid);    //Using session id from login
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", mid);
				// Selects the meetings relationship of the account.
				request_ca.put("link_field_name", "meetings");

				request_ca.put("related_module_query", "");
				request_ca.put("related_fields", al);
				request_ca.put("deleted", 0);

				String json_data_ca = JSONObject.toJSONString(request_ca);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "get_relationships"));                     
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));


				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";

				String line;
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("msg frm detail Acc class == meets records == " + read); 

				System.out.println("yes alhamdulliah , i am successfull " );
				return read;
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				AlertDialogManager.showToast(DetailAccounts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(next);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex){
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			JSONParser parser = new JSONParser();

			try {

				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(result);

				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				for(int i=0 ; i< entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("id of related meets :" + mod_name.get("id"));   		    	

					/*****for accessing each name*****/
					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 
					JSONObject subject = (JSONObject) name.get("name");
					System.out.println("meets ==> " + subject.get("value"));			        						        

					String myId = (String) mod_name.get("id");   						
					String meetS = subject.get("value").toString();

					personList.add( createPerson(myId, meetS));

					// Same per-row rebuild as the cases list; the last meetingsAdpt holds every
					// meeting row.
					meetingsAdpt = new SimpleAdapter(DetailAccounts.this, personList, R.layout.related_contacts,  
							new String[]{"fullName"}, new int[]{R.id.contacts});
					meetingsAdpt.notifyDataSetChanged();
					meetingsListView.setAdapter(meetingsAdpt);

					meetingsListView.setTextFilterEnabled(true);
				}

				meetingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Map<String, String> mps  = (Map<String, String>) meetingsAdpt.getItem(position);

						// A tapped meeting opens DetailMeetings with that meeting's id.
						Intent intent = new Intent(view.getContext(), DetailMeetings.class);  

						intent.putExtra("id", mps.get("id").toString()); 
						startActivity(intent); 

					}
				});
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		public HashMap<String, String> createPerson(String id, String fullName) {
			HashMap<String, String> person = new HashMap<String, String>();

			person.put("id",id);
			person.put("fullName", fullName);

			return person;
		}
	}


	/************************************Class for getting and displaying opportunities names**************/ 

	public class OppsRec extends AsyncTask<URL, Void, String> {
		/**
		 * Requests id and name for each related opportunity.
		 */
		Map<String, String> al = new LinkedHashMap<String, String>();       //LinkedHashMap, so the order is conserved

		@Override
		protected String doInBackground(URL... arg0) {
			try{
				al.put("id", "id");
				al.put("oppname", "name");

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();

				request_ca.put("session", sid);    //Using session id from login
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", mid);
				// Selects the opportunities relationship of the account.
				request_ca.put("link_field_name", "opportunities");

				request_ca.put("related_module_query", "");
				request_ca.put("related_fields", al);
				request_ca.put("deleted", 0);

				String json_data_ca = JSONObject.toJSONString(request_ca);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "get_relationships"));                     
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));


				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";

				String line;
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("msg frm call class == opp records == " + read); 

				System.out.println("yes alhamdulliah , i am successfull " );
				return read;
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				AlertDialogManager.showToast(DetailAccounts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(next);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex){
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			JSONParser parser = new JSONParser();

			try {

				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(result);

				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				for(int i=0 ; i< entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("id of related opps :" + mod_name.get("id"));   		    	

					/*****for accessing each name*****/
					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 
					JSONObject oppname = (JSONObject) name.get("name");
					System.out.println("oppnames ==> " + oppname.get("value"));			        						        

					String myId = (String) mod_name.get("id");   						
					String oppNameVar = oppname.get("value").toString();

					personList.add( createPerson(myId, oppNameVar));

					// Same per-row rebuild; after the loop oppsAdpt covers all opportunity rows.
					oppsAdpt = new SimpleAdapter(DetailAccounts.this, personList, R.layout.related_contacts,  
							new String[]{"fullName"}, new int[]{R.id.contacts});
					oppsAdpt.notifyDataSetChanged();
					oppsListView.setAdapter(oppsAdpt);

					oppsListView.setTextFilterEnabled(true);
				}

				oppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Map<String, String> mps  = (Map<String, String>) oppsAdpt.getItem(position);

						// A tapped opportunity opens DetailOpportunities with its id.
						Intent intent = new Intent(view.getContext(), DetailOpportunities.class);  

						intent.putExtra("id", mps.get("id").toString()); 
						startActivity(intent); 
					}
				});
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		public HashMap<String, String> createPerson(String id, String fullName) {
			HashMap<String, String> person = new HashMap<String, String>();

			person.put("id",id);
			person.put("fullName", fullName);

			return person;
		}
	}

	/**************Class for getting and displaying calls names****************/ 
	public class CallsRec extends AsyncTask<URL, Void, String> {
		Map<String, String> al = new LinkedHashMap<String, String>();       //LinkedHashMap, so the order is conserved

		@Override
		protected String doInBackground(URL... arg0) {
			try{
				al.put("id", "id");
				al.put("oppname", "name");


				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();

				request_ca.put("session", sid);    //Using session id from login
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", mid);
				// Selects the calls relationship of the account.
				request_ca.put("link_field_name", "calls");

				request_ca.put("related_module_query", "");
				request_ca.put("related_fields", al);
				request_ca.put("deleted", 0);

				String json_data_ca = JSONObject.toJSONString(request_ca);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "get_relationships"));                     
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));


				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";

				String line;
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("msg frm detail Acc class == calls records == " + read); 

				System.out.println("yes alhamdulliah , i am successfull " );
				return read;
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				AlertDialogManager.showToast(DetailAccounts.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				startActivity(next);
				cancel(false);
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex){
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			JSONParser parser = new JSONParser();

			try {

				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(result);

				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				for(int i=0 ; i< entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("id of related calls :" + mod_name.get("id"));   		    	

					/*****for accessing each name*****/
					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 
					JSONObject callname = (JSONObject) name.get("name");
					System.out.println("calls ==> " + callname.get("value"));			        						        

					String myId = (String) mod_name.get("id");   						
					String callSub = callname.get("value").toString();

					personList.add( createPerson(myId, callSub));

					callsAdpt = new SimpleAdapter(DetailAccounts.this, personList, R.layout.related_contacts,  
							new String[]{"fullName"}, new int[]{R.id.contacts});
					callsAdpt.notifyDataSetChanged();
					callsListView.setAdapter(callsAdpt);

					callsListView.setTextFilterEnabled(true);
					// Schedules a new measure and layout pass of the calls list after each row is
					// added; the other lists do not make this call.
					callsListView.requestLayout();
				}

				callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Map<String, String> mps  = (Map<String, String>) callsAdpt.getItem(position);

						// A tapped call opens DetailCalls with its id.
						Intent intent = new Intent(view.getContext(), DetailCalls.class);  

						intent.putExtra("id", mps.get("id").toString()); 
						startActivity(intent); 

					}
				});
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		public HashMap<String, String> createPerson(String id, String fullName) {
			HashMap<String, String> person = new HashMap<String, String>();

			person.put("id",id);
			person.put("fullName", fullName);

			return person;
		}
	}
	/********************Class for getting and displaying contacts names*************/ 
	public class ContactsRec extends AsyncTask<URL, Void, String> {
		Map<String, String> al = new LinkedHashMap<String, String>();       //LinkedHashMap, so the order is conserved

		@Override
		protected String doInBackground(URL... arg0) {
			try{
				// Unlike the other Rec tasks, this asks for first_name and last_name instead of
				// name, so each row's label is built from two fields.
				al.put("id", "id");
				al.put("fname", "first_name");
				al.put("lname", "last_name");

				Map<String, Object> request_ca = new LinkedHashMap<String, Object>();

				request_ca.put("session", sid);    //Using session id from login
				request_ca.put("module_name", "Accounts");
				request_ca.put("module_id", mid);
				// Selects the contacts relationship of the account.
				request_ca.put("link_field_name", "contacts");

				request_ca.put("related_module_query", "");
				request_ca.put("related_fields", al);
				request_ca.put("deleted", 0);

				String json_data_ca = JSONObject.toJSONString(request_ca);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				List<NameValuePair> nameValuePairs_ca = new ArrayList<NameValuePair>(2);
				nameValuePairs_ca.add(new BasicNameValuePair("rest_data", json_data_ca));
				nameValuePairs_ca.add(new BasicNameValuePair("method", "get_relationships"));                     
				nameValuePairs_ca.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_ca.add(new BasicNameValuePair("response_type", "JSON"));


				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_ca));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";

				String line;
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("msg frm call class = " + read); 
				System.out.println("yes alhamdulliah , i am successfull " );
				return read;
			}
			catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			}
			catch(Exception ex){
				// This task has no NullPointerException catch, so such an exception during the
				// request lands here: it is logged, null is returned, and onPostExecute still
				// runs.
				System.out.println("exception frm Opp class" + ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			JSONParser parser = new JSONParser();

			try {

				List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
				jsonObj = (JSONObject) parser.parse(result);

				JSONArray entry_list = (JSONArray) jsonObj.get("entry_list");

				for(int i=0 ; i< entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);
					System.out.println("id of contact module :" + mod_name.get("id"));   		    	

					/*****for accessing each name*****/
					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 
					// A reply without a first_name or last_name object throws NullPointerException
					// at get("value") and leads to the re-login catch.
					JSONObject fname = (JSONObject) name.get("first_name");
					System.out.println("1..fname ==>  :" + fname.get("value"));			        

					JSONObject lname = (JSONObject) name.get("last_name");
					System.out.println("2..lname ==>  :" + lname.get("value"));

					String myId = (String) mod_name.get("id");   						
					// A cast rather than toString(), so a JSON null value gives null, and
					// concatenation turns it into the text "null": a null first name with last
					// name "Doe" shows as "null Doe".
					String myFName = (String) fname.get("value");         						
					String myLName = (String) lname.get("value");         						
					// For example, "Anna" and "Lee" give the row label "Anna Lee".
					String fullName = myFName + " " + myLName;

					System.out.println("fullname =>" + fullName);
					personList.add( createPerson(myId, fullName));

					contactsAdpt = new SimpleAdapter(DetailAccounts.this, personList, R.layout.related_contacts,  
							new String[]{"fullName"}, new int[]{R.id.contacts});
					contactsAdpt.notifyDataSetChanged();
					contactsListView.setAdapter(contactsAdpt);

					contactsListView.setTextFilterEnabled(true);
				}

				contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Map<String, String> mps  = (Map<String, String>) contactsAdpt.getItem(position);

						// A tapped contact opens DetailContacts with that contact's id.
						Intent intent = new Intent(view.getContext(), DetailContacts.class);  

						intent.putExtra("id", mps.get("id").toString()); 
						startActivity(intent); 

					}
				});
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		public HashMap<String, String> createPerson(String id, String fullName) {
			HashMap<String, String> person = new HashMap<String, String>();

			person.put("id",id);
			person.put("fullName", fullName);

			return person;
		}
	}



	/**************Class for getting and displaying all the account details*************/ 

	public class detailContacts extends AsyncTask<URL, Void, String> {
		@Override
		public String doInBackground(URL... urls) {
			try {

				// The body is {"session":…,"module_name":"Accounts","id":…}: one record looked up
				// by id, with no related_fields.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();

				request_c.put("session", sid);    //Using session id from login
				request_c.put("module_name", "Accounts");
				request_c.put("id", mid);

				String json_data_c = JSONObject.toJSONString(request_c);                                                                   
				//http-parameters
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				//get-entry-info   
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
				// get_entry rather than get_relationships; the rest of the form matches the
				// relationship tasks.
				nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry"));                     
				nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));


				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				read = "";

				// Uses the line field rather than a local variable; the field is null once the
				// loop ends.
				while((line = rd.readLine()) != null){
					read += line;
				}
				System.out.println("4 frm contact class..... result = " + read);

				return read;
			} catch (IOException ioe) {
				// the request failed: say so, and post no result
				AlertDialogManager.showToast(DetailAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
				cancel(false);
			} catch (Exception ex) {
				// There is no NullPointerException catch here, so such an exception is logged,
				// null is returned, and onPostExecute still runs.
				System.out.println("exeption frm contact class"+ ex);
			}
			return null;           
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("frm Detailcontact class,frm post exec !!!!!!!!!!!!!!!! oooooooooooo ..... result = " + read);
			System.out.println("done done done !!!");
			// Assigns the parser field; only this task uses it.
			parser = new JSONParser(); 
			try {
				// The reply is this task's own result. A reply that is not JSON ends in
				// ParseException and leaves
				// the views as they were. A reply without entry_list throws NullPointerException
				// at size() and sends the user to LoginActivity.
				jsonObj = (JSONObject) parser.parse(result);

				// If the reply lists several entries, each one overwrites the same views and
				// static fields, so the last entry wins.
				entry_list = (JSONArray) jsonObj.get("entry_list");

				for(int i=0 ; i<entry_list.size();i++){
					JSONObject mod_name = (JSONObject) entry_list.get(i);

					JSONObject name = (JSONObject) mod_name.get("name_value_list"); 

					// Every field below follows one pattern. A missing object is logged and
					// skipped, leaving the view and the static field unchanged. A present object's
					// "value" is stored and, for shown fields, set on its TextView. A present
					// object whose value is null throws in toString() and triggers the login
					// redirect.
					JSONObject name1 = (JSONObject) name.get("name");

					if(name1 == null){System.out.println("hi null vale :( ");}
					else if((name1) != null){
						System.out.println(" name  ==> " + name1.get("value"));
						readName = name1.get("value").toString();
						Myname.setText(readName);
					}

					/****************************************************/ 
					JSONObject phone_office = (JSONObject) name.get("phone_office");


					if(phone_office == null){System.out.println("hi null vale :( ");}
					else if((phone_office) != null){
						System.out.println(" phone office ==> " + phone_office.get("value"));
						readPhone = phone_office.get("value").toString();
						MyPhone.setText(readPhone);
					}

					/****************************************************/ 
					JSONObject website = (JSONObject) name.get("website");

					if(website == null){System.out.println("hi null vale :( ");}
					else if((website) != null){
						System.out.println(" street addr ==> " + website.get("value"));
						readWebsite = website.get("value").toString();
						MyWebsite.setText(readWebsite);
					}

					/****************************************************/ 
					JSONObject email1 = (JSONObject) name.get("email1");

					if(email1 == null){System.out.println("hi null vale :( ");}
					else if((email1) != null){
						System.out.println(" email1 ==> " + email1.get("value"));
						readEmail = email1.get("value").toString();
						MyEmail.setText(readEmail);
					}

					/****************************************************/ 
					JSONObject addr1 = (JSONObject) name.get("shipping_address_street");

					if(addr1 == null){System.out.println("hi null vale :( ");}
					else if((addr1) != null){
						System.out.println(" shipping addr  ==> " + addr1.get("value"));
						// Address parts are only stored here; they reach the screen together in
						// the MyAddress text after the last field is read.
						readAddr1 = addr1.get("value").toString();	                  		

					}
					/****************************************************/ 
					JSONObject addr2 = (JSONObject) name.get("shipping_address_street_2");

					if(addr2 == null){System.out.println("hi null vale :( ");}
					else if((addr2) != null){
						System.out.println(" shipping addr2 ==> " + addr2.get("value"));
						readAddr2 = addr2.get("value").toString();	                  		

					}

					/****************************************************/ 
					JSONObject addr3 = (JSONObject) name.get("shipping_address_street_3");

					if(addr3 == null){System.out.println("hi null vale :( ");}
					else if((addr3) != null){
						System.out.println(" shipping addr 3 ==> " + addr3.get("value"));
						readAddr3 = addr3.get("value").toString();	                  		

					}

					/****************************************************/ 
					JSONObject addr4 = (JSONObject) name.get("shipping_address_street_4");

					if(addr4 == null){System.out.println("hi null vale :( ");}
					else if((addr4) != null){
						System.out.println(" shipping addr 4 ==> " + addr4.get("value"));
						readAddr4 = addr4.get("value").toString();	                  		

					}

					/****************************************************/ 
					JSONObject city = (JSONObject) name.get("shipping_address_city");

					if(city == null){System.out.println("hi null vale :( ");}
					else if((city) != null){
						System.out.println(" city ==> " + city.get("value"));
						readCity = city.get("value").toString();	                  		

					}


					/****************************************************/ 
					JSONObject state = (JSONObject) name.get("shipping_address_state");

					if(state == null){System.out.println("hi null vale :( ");}
					else if((state) != null){
						System.out.println(" state ==> " + state.get("value"));
						readState = state.get("value").toString();	                  		

					}

					/****************************************************/ 
					JSONObject postalcode = (JSONObject) name.get("shipping_address_postalcode");

					if(postalcode == null){System.out.println("hi null vale :( ");}
					else if((postalcode) != null){
						System.out.println(" postal code ==> " + postalcode.get("value"));
						readPincode = postalcode.get("value").toString();	                  		

					}

					/****************************************************/ 
					JSONObject counry = (JSONObject) name.get("shipping_address_country");

					if(counry == null){System.out.println("hi null vale :( ");}
					else if((counry) != null){
						System.out.println(" country ==> " + counry.get("value"));
						readCountry = counry.get("value").toString();	                  		

					}						
					/****************************************************/ 

					JSONObject desc1 = (JSONObject) name.get("description");

					if(desc1 == null){System.out.println("hi null vale :( ");}
					else if((desc1) != null){
						System.out.println(" desc ==> " + desc1.get("value"));
						readDesc = desc1.get("value").toString();	 
						// Set only when the field is present; otherwise MyDesc keeps its previous
						// text.
						MyDesc.setText(readDesc);


					}						



					// Joins street parts 1 to 3 with no separator, then city, postal code, state
					// and country with single spaces. For example "12 Main St", "", "",
					// "Springfield", "62701", "IL", "USA" gives "12 Main St Springfield 62701 IL
					// USA". A part never stored appears as "null".
					MyAddress.setText(readAddr1 + readAddr2 + readAddr3 + " " + readCity + " " + readPincode + " " + readState + " " + readCountry);



				}
			}
			catch(NullPointerException ne){ 
				//Handle null pointer exception here
				Intent next = new Intent(DetailAccounts.this, LoginActivity.class); 
				// Also reached when an entry lacks name_value_list or a present field holds a null
				// value; this activity is not finished.
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(next);
			}

			catch (ParseException e) {
				e.printStackTrace();
			}

		}//end of post execute method

	}//end of detail contacts inner class


	/**
	 * Returns true when mobile or Wi-Fi is connected or connecting. Every other state gives
	 * false, since enabled starts false and the second branch only sets false again.
	 */
	public final boolean isInternetOn() {
		boolean enabled = false;
		// get Connectivity Manager object to check connection
		Context context = this.getBaseContext();
		// getNetworkInfo returns null for a network type the device lacks, so each getState call
		// is guarded. Because && binds tighter than ||, each null check pairs only with the state
		// test beside it.
		ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 


		// Check for network connections
		if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED || 
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING || 
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING || 
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {

			// if connected with internet
			enabled= true;

		} else if  
		(
				connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||  
				connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED ) { 

			enabled= false;
		}

		// For example, Wi-Fi CONNECTING with mobile DISCONNECTED matches the first branch and
		// returns true.
		return enabled; 
	}
}
