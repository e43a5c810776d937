/*
 * Shows the user's meetings in a list. The data comes from posting a get_entry_list request for
 * the Meetings module, using the session id, client and POST request taken from LoginActivity.
 * onCreate wires the action-bar buttons and the search box, then starts the listMeetings task only
 * when isInternetOn reports a network; otherwise it sends the user to the login screen. The task
 * reads the response body on a background thread, and onPostExecute turns each entry into a row
 * map for a SimpleAdapter; a tapped row passes its id to DetailMeetings. ListAdapter and
 * NameObject are helper types declared alongside the activity.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.ClipData;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class ListMeetings extends Activity{
	TextView menu;
	ImageButton back,home,createMeet;
	HttpClient client;
	HttpResponse response;
	HttpPost http_request;
	JSONArray entry_list;
	JSONParser parser;
	JSONObject json,jsonObj;
	List<NameValuePair> nameValuePairs_c;
	ListView myListView,meetingsListView;
	public SimpleAdapter simpleAdpt;
	/**
	 * Fdate holds the last formatted start date and carries over from one entry to the next in
	 * onPostExecute.
	 */
	String resString = "",sid,url,Fdate;
	String[] values;
	/**
	 * read collects the raw response body; being static, it is shared by every instance of this
	 * activity.
	 */
	static String read;
	String[] newArray;
	
	String s;
	TextView content;
	BufferedReader rd;
	String line;
	
	SearchView search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listmeetings);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = mInflater.inflate(R.layout.nav1, null);
		
		// sid comes from a new LoginActivity instance, while url, request, response and client
		// come from static getters; the task needs http_request and client from here, and a null
		// one makes the request fail into the generic catch.
		LoginActivity LoginObj = new LoginActivity();
		sid = LoginObj.getVal();
		url = LoginActivity.getReadUrl();
		http_request = LoginActivity.gethttpVal();
		response = LoginActivity.gethttpReqVal();
		client = LoginActivity.gethttpReqClientVal();
		
		back = (ImageButton)v.findViewById(R.id.imgBack);
		home = (ImageButton)v.findViewById(R.id.imgHome);
		createMeet =(ImageButton)v.findViewById(R.id.createBtn);
		menu = (TextView)v.findViewById(R.id.menu);
		menu.setText("MEETINGS");
		/////// Navigation Bar /////////
				getActionBar().setHomeButtonEnabled(true);
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setDisplayUseLogoEnabled(false);
				getActionBar().setDisplayShowCustomEnabled(true);
				getActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#B41C4F")));
				getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				getActionBar().setCustomView(v);
		// Back and home both open MainActivity.
		back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(ListMeetings.this,MainActivity.class);
							startActivity(i);
							
						}
					});
				
				home.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(ListMeetings.this,MainActivity.class);
						startActivity(i);
						
					}
				});
		createMeet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent createMeetings = new Intent(ListMeetings.this,CreateMeetings.class);
				startActivity(createMeetings);
			}
		});
		
		meetingsListView = (ListView)findViewById(R.id.listMeetings);
		// Without a network the task never runs, the list stays empty and LoginActivity is started
		// instead.
		if (isInternetOn()) {
			listMeetings runner = new listMeetings();

	        runner.execute();
		
		} else {
			Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent loginPage = new Intent(this,LoginActivity.class);
	    	startActivity(loginPage);
		}
		
		search = (SearchView) findViewById(R.id.searchMeeting);
		search.setIconifiedByDefault(false);
		search.setOnQueryTextFocusChangeListener(new SearchView.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {

				// The view is hidden and shown again before SearchMeetings starts with the query
				// under the name extra; returning false leaves the SearchView's default submit
				// handling in place.
				search.setVisibility(View.INVISIBLE);
				search.setVisibility(View.VISIBLE);
				Intent searchIntent = new Intent(ListMeetings.this ,SearchMeetings.class);
				searchIntent.putExtra("name",query);
				startActivity(searchIntent);
				return false;
			}

			public boolean onQueryTextChange(String query) {
				return false;
			}

		});
		// Focus is dropped from the query field once setup is done.
		search.clearFocus();
	}
	
	  public final boolean isInternetOn() {

		    final ConnectivityManager connec;
		    boolean hasConnectivity = false;
		    connec =  (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);          
		   // A network that is still connecting also
		   // counts as online.
		   if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
		        hasConnectivity = true;
		    }else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.DISCONNECTED && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {
		   }
		   
		    // True only when mobile or Wi-Fi is connected or connecting; a null NetworkInfo for
		    // either type counts as not connected.
		    return hasConnectivity;
		}
	  /**
	   * Runs the meeting-list request off the UI thread and fills the list in onPostExecute;
	   * execute() is called with no URLs, and doInBackground ignores its arguments.
	   */
	  public class listMeetings extends AsyncTask<URL, Void, String> {
			
			

			@Override
		    public String doInBackground(URL... urls) {
		        
		         
		        try {
					///// SessionId ///////
					Map<String, Object> request_c = new LinkedHashMap<String, Object>();
					// LinkedHashMap keeps session ahead of module_name in the serialized JSON.
					request_c.put("session",sid);
					request_c.put("module_name","Meetings");
					String json_data_c = JSONObject.toJSONString(request_c); //// convert to json format
					
					//// Parameters of connection Setup
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int timeoutConnection = 10000; ///// 10 Sec
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					
					// The four pairs exceed the initial capacity of 2, so the list grows as they
					// are added.
					nameValuePairs_c = new ArrayList<NameValuePair>(2);
					nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
					nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
					nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
					nameValuePairs_c.add(new BasicNameValuePair("response_type",
							"JSON"));
					// The new entity replaces any earlier one on the request shared with login,
					// and the call runs on the shared client.
					http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
					response = client.execute(http_request);
					
					rd = new BufferedReader(new InputStreamReader(
							response.getEntity().getContent()));
					read = "";
					// readLine strips line breaks, so read holds the body as one string; it is
					// reset to empty on each run.
					while ((line = rd.readLine()) != null) {
						read += line;
					}
					return read;
				} catch (IOException ioe) {
					// the request failed: say so, and post no result
					AlertDialogManager.showToast(ListMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
					// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
					// list is left as it was.
					cancel(false);
				} catch (Exception ex) {
					// Failures are only logged, and onPostExecute gets null.
					System.out.println("exeption frm cases class" + ex);
				}
				return null;
		    	
		    }
			
			@Override
		    public void onPostExecute(String result) {
				 super.onPostExecute(result);
				 System.out.println("4 frm lead listMeetings class,frm post exec..... result = "+ read);
				 parser = new JSONParser();
				// A null result makes parse throw NullPointerException, as does a response without
				// entry_list or an entry missing any field read below; all of these land in the
				// catch that sends the user back to login.
				try {
					List<Map<String, String>> personList 
					= new ArrayList<Map<String,String>>();
					// Parses this task's result, null when the request did not complete.
					jsonObj = (JSONObject) parser.parse(result);
					 entry_list = (JSONArray) jsonObj.get("entry_list");
					for(int i=0;i<entry_list.size();i++){
						JSONObject mod_name = (JSONObject) entry_list.get(i);
						System.out.println("value frm me1  :" + mod_name.get("id"));
						JSONObject name = (JSONObject) mod_name.get("name_value_list");
						JSONObject name1 = (JSONObject) name.get("name");
						System.out.println("value frm me2  :" + name1.get("value"));
						// The name is stored with a leading newline, so the meet text starts on
						// its second line.
						String myName = "\n"+(String) name1.get("value");
						String myId = (String) mod_name.get("id");
						JSONObject acc1 = (JSONObject) name.get("parent_name");
						String myAccount = (String) acc1.get("value");
						System.out.println("related call acc  :" + acc1.get("value"));
						JSONObject date1 = (JSONObject) name.get("date_start");
						String myDate = (String) date1.get("value");
						System.out.println("call date :" + date1.get("value"));
						JSONObject status1 = (JSONObject) name.get("status");
						String myStatus = (String) status1.get("value");
						System.out.println("call status  :" + status1.get("value"));
						
						// An empty date skips formatting, so Fdate keeps the value from an earlier
						// entry, or null if no earlier entry had a date.
						if(myDate.length()>0){
							
							///// Date Conversion /////
							
							String time= myDate.substring(10);
							
							SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
							Date dateObj = sdf.parse(time);
							System.out.println(dateObj);
							SimpleDateFormat sdfs = new SimpleDateFormat("K:mm aa");
							System.out.println(sdfs.format(dateObj));
							// For a value shaped YYYY-MM-DD hh:mm:ss, this takes characters 8-9,
							// then 4-6 (the dash and month), then 0-3, giving DD-MM-YYYY AT h:mm
							// AM/PM; a value shorter than ten characters throws
							// StringIndexOutOfBoundsException.
							Fdate = myDate.substring(8, 10)+myDate.substring(4, 7)+"-"+myDate.substring(0,4)+" AT "+sdfs.format(dateObj);
							System.out.println(Fdate);
						}
						
						///// create name value pair
						personList.add(createPerson(myName, myId, myAccount,Fdate,myStatus));
									
						// The adapter is rebuilt over the whole list on each pass, so rows parsed
						// before a failing entry are still shown.
						simpleAdpt	 = new SimpleAdapter(ListMeetings.this, personList,
								R.layout.meetingslistitemsrow, 
								new String[] { "person","account","date","status"}, 
								new int[] { R.id.meet,R.id.account,R.id.date,R.id.status});
						simpleAdpt.notifyDataSetChanged();
						meetingsListView.setAdapter(simpleAdpt);
						meetingsListView.setTextFilterEnabled(true);
					}
					/////// On Item Meeting List Clicker ///////
					
					 AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						        @SuppressWarnings("unchecked")
								Map<String, String> mps = (Map<String, String>) simpleAdpt.getItem(position);
						        Intent intent = new Intent(view.getContext(), DetailMeetings.class);
						        intent.putExtra("id", mps.get("id").toString());
						        startActivity(intent);
						    }
						};
						
				    // The listener is attached only after every entry has parsed; any exception in
				    // the loop skips it, and rows cannot be tapped.
				    meetingsListView.setOnItemClickListener(itemClickListener);
				} catch(NullPointerException ns){
					Intent loginPage = new Intent(ListMeetings.this,LoginActivity.class);
					Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
			    	startActivity(loginPage);
				} 
				catch(StringIndexOutOfBoundsException st){
					// A date too short to slice leaves the rows parsed so far on screen and only
					// shows this toast.
					Toast.makeText(getBaseContext(), "Please Check the Date Fields...", Toast.LENGTH_LONG).show();
				}
				catch (ParseException pe) {
							// Malformed JSON and unparsable times are only printed; the list keeps
							// whatever was added before the failure.
							pe.printStackTrace();
				} catch (java.text.ParseException e) {
							e.printStackTrace();
						}
		    
		    }

		    /**
		     * The keys must match the from array given to SimpleAdapter; id is stored only for the
		     * click handler.
		     */
		    public HashMap<String, String> createPerson(String person, String id, String account, String date , String status) {
		    	HashMap<String, String> namelist = new HashMap<String, String>();
		        
		    	namelist.put("person", person);
		        namelist.put("id", id);
		        namelist.put("account", account);
		        namelist.put("date", date);
		        namelist.put("status", status);
		        return namelist;
		    }
			
		}
		/**
		 * Inflates contactsitemlistrow rows; items keeps the list passed to the three-argument
		 * constructor and stays null with the two-argument one.
		 */
		public class ListAdapter extends ArrayAdapter<ClipData.Item> {
			
			public List<ClipData.Item> items;
			
			public ListAdapter(Context context, int textViewResourceId) {
				super(context, textViewResourceId);
			}
			
			public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
				super(context, resource, items);
				this.items = items;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				TextView name = null;
				if (v == null) {
					LayoutInflater vi;
					vi = LayoutInflater.from(getContext());
					v = vi.inflate(R.layout.contactsitemlistrow, null);
					name = (TextView) findViewById(R.id.myName);
				}
				
				ClipData.Item p = items.get(position);
				
				// name is looked up only when a new row is inflated, so a recycled convertView is
				// returned without its text being set.
				if (p != null && name != null) {
					name.setText("" + ((NameValuePair) (Object) p).getName());
				}
				return v;
			}
			
			/**
			 * Returning false tells the list view that item ids may change when the data changes.
			 */
			public boolean hasStableIds() {
				return false;
			}
		}

		/**
		 * Pairs a display name with an id; toString returns the name, so an adapter showing this
		 * object displays the name, and a null name throws there.
		 */
		public class NameObject {
			
			private String name;
			private String id;
			
			
			public NameObject(String name,String id) {
				this.name = name ;
				this.id = id;
			}
			
			public String getName() {
				return name;
			}
			public String getMyId() {
				return id;
			}
			
			public String toString() {
				return this.name.toString();
			}
			
		}

}
