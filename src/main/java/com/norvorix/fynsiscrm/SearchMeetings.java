/*
 * Shows the meetings whose name contains a search string, fetched from a CRM REST endpoint with
 * the session and HTTP objects returned by LoginActivity's getters. onCreate reads the query from
 * the "name" intent extra and, when a network is up, runs the searchMeetings task. Its
 * doInBackground posts a get_entry_list request and leaves the raw response in the read field, and
 * onPostExecute parses that field into list rows. Submitting a new query starts a new
 * SearchMeetings with the new extra instead of refreshing this list. Tapping a row opens
 * DetailMeetings with that meeting's id.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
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

public class SearchMeetings extends Activity {
	SearchView search;
	public SimpleAdapter simpleAdpt;
	/**
	 * s is the search text taken from the intent; Fdate is the last formatted meeting date and
	 * carries over from one result row to the next.
	 */
	String s,Fdate,line;
	JSONObject jsonObj;
	JSONArray entry_list;
	JSONParser parser;
	ListView yourListView,myListView;
	ImageButton back,home;
	TextView menu,content;
	/**
	 * read carries the response body from doInBackground to onPostExecute; until a request
	 * finishes it holds whatever LoginActivity's getReadVal returned.
	 */
	String read,resString="",url,sid,read1 = ListContacts.read,newArray[];
	BufferedReader rd;
	HttpClient client;
	JSONObject json;
	String[] values;
	List<NameValuePair> nameValuePairs_c;
	HttpResponse response;
	HttpPost http_request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmeetings);
        // A new LoginActivity object serves only to call its getters; the session id, URL,
        // HttpPost and HttpClient come from them and are reused for the search request.
        LoginActivity lo = new LoginActivity();
	    sid = lo.getVal();
	    read = lo.getReadVal();
	    url = lo.getReadUrl();
	    http_request = lo.gethttpVal();
	    response = lo.gethttpReqVal();
	    client = lo.gethttpReqClientVal();
	    System.out.println("vale from login thru obj ==> "+(read != null));
	    
        /**Code for action bar***/
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated nav layout supplies the back and home buttons and the title, and becomes
        // the action bar's custom view further down.
        View v = inflator.inflate(R.layout.nav, null);
        back = (ImageButton) v.findViewById(R.id.imgBack);
        home = (ImageButton) v.findViewById(R.id.imgHome);
        menu = (TextView) v.findViewById(R.id.menu);
        menu.setText("SEARCH MEETING");
        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true); 
    	this.getActionBar().setDisplayShowTitleEnabled(false);
    	this.getActionBar().setDisplayUseLogoEnabled(false);
    	this.getActionBar().setDisplayShowCustomEnabled(true);
    	this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
    	this.getActionBar().setIcon(
    			new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    	this.getActionBar().setCustomView(v);
    	
    	
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back always opens ListMeetings, whatever screen started this one.
				Intent i = new Intent(SearchMeetings.this,
						ListMeetings.class);
                SearchMeetings.this.startActivity(i);
				
			}
		});
            	
    	home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent i = new Intent(SearchMeetings.this,
							MainActivity.class);
	                SearchMeetings.this.startActivity(i);
				
			}
		});
    	
	    search = (SearchView) findViewById(R.id.searchMeeting);
        search.setIconifiedByDefault(false);
    	search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
    	});
    	search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				search.setVisibility(View.INVISIBLE);
				search.setVisibility(View.VISIBLE);
				// Each submitted query starts a fresh SearchMeetings whose onCreate runs the
				// search for it; returning false also lets the SearchView apply its own default
				// handling.
				Intent i = new Intent(SearchMeetings.this,
						SearchMeetings.class);
                i.putExtra("name",query);
				SearchMeetings.this.startActivity(i);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	yourListView = (ListView) findViewById(R.id.mysearchlist);
	 // The activity has to be started with extras: the submit handler above supplies "name", and
	 // any other caller must do the same.
	 s = getIntent().getExtras().getString("name");
	 if(isInternetOn())
	 { 
		 // The task must be created after s is set, because its ref field is built from s when the
		 // object is constructed.
		 searchMeetings runner = new searchMeetings();
	      runner.execute();
	 }else {
			// With no connection the user gets a toast and is sent to LoginActivity instead of
			// seeing results.
			Toast.makeText(getBaseContext(),"Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this,	LoginActivity.class);
            startActivity(i);
		}
	 
    }
	/**
	 * A connection still connecting also counts as
	 * online.
	 */
	public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =  (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
        connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
            return true;
        }else if (
        connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED ) {
           // Every other state, including both network infos being null, also ends in false, so
           // only connected or connecting networks count.
           return false;
        }
        return false;
    }
	
	 /**
	  * Runs the search off the UI thread and fills the list on it. ref is built once when the task
	  * is created: for s = ab'c it becomes meetings.name like '%ab''c%', and a null s becomes the
	  * text null.
	  */
	 public class searchMeetings extends AsyncTask<URL, Void, String> 
	 {
		 // the search text is escaped before it goes into the server-side where clause
		 String ref = "meetings.name like '%"+String.valueOf(s).replace("\\", "\\\\").replace("'", "''")+"%'";
	     /**
	      * Always returns null; the response body reaches onPostExecute through the shared read
	      * field instead of the result parameter.
	      */
	     @Override
	    protected String doInBackground(URL... arg0) {
	             try {
	            	      // A LinkedHashMap keeps the keys in insertion order in the JSON string.
	            	      // offset 0 and max_results 100 ask for the first hundred matches, and
	            	      // deleted 0 leaves out deleted records.
	            	      Map<String, Object> request_c = new LinkedHashMap<String, Object>();
	                      request_c.put("session", sid);
	                      request_c.put("module_name","Meetings");
	                      request_c.put("query", ref);
	                      request_c.put("order_by", "");
	                      request_c.put("offset", "0");
	                      request_c.put("select_fields","");
	                      request_c.put("link_name_to_fields_array","");
	                      request_c.put("max_results","100");
	                      request_c.put("deleted","0");
	                      String json_data_c = JSONObject.toJSONString(request_c);
	                      HttpParams httpParameters = new BasicHttpParams();
	                      // Set the timeout in milliseconds until a connection is established.
	                      int timeoutConnection = 10000;
	                      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	                      // Set the default socket timeout (SO_TIMEOUT) 
	                      // in milliseconds which is the timeout for waiting for data.
	                      int timeoutSocket = 10000;
	                      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	                      
	                      // The capacity of 2 is only a starting size; the list grows to hold all
	                      // four form fields.
	                      nameValuePairs_c = new ArrayList<NameValuePair>(2);
	                      
	                      nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
	                      nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
	                      nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
	                      nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
	                      
	                      // The HttpPost shared from login gets its form entity replaced on each
	                      // run, so the session and URL set on it earlier are kept.
	                      http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
	                      response = client.execute(http_request);
	                      rd = new BufferedReader(
	              		        new InputStreamReader(response.getEntity().getContent()));
	                    
	              								// Lines are joined without separators, which does
	              								// not matter for a JSON body.
	              								read = "";
	              								while ((line = rd.readLine()) != null) {
	              									read = read + line;
	              								}
	              				System.out.println(" search meetings class result..... result = "+read);
	         } catch(NullPointerException e)
	         {   Intent i = new Intent(SearchMeetings.this,	LoginActivity.class);
				 AlertDialogManager.showToast(SearchMeetings.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
				 startActivity(i);
				 // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no list
				 // is built.
				 cancel(false);
	         }catch (IOException ioe) {
	         	// the request failed: say so, and post no result
	         	AlertDialogManager.showToast(SearchMeetings.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
	         	cancel(false);
	         } catch (Exception e) {
	              System.out.println("exeption frm meetings class"+e);
	 }  return null;           
	 }
	  @Override
	  public void onPostExecute(String result) {
		  super.onPostExecute(result);
		  System.out.println("4 frm lead class,frm post exec..... result = "+read);
		  parser=new JSONParser();
		  try {
		  List<Map<String,String>> personList = new ArrayList<Map<String,String>>();
		  // read, not the result argument, is parsed because doInBackground stores the body there.
		  jsonObj = (JSONObject)parser.parse(read);
		  entry_list = (JSONArray) jsonObj.get("entry_list");
		  System.out.println("number of records found ==> " + jsonObj.get("result_count"));
		  // result_count is compared as text; with "0" the toast shows and the loop below simply
		  // runs zero times.
		  if(jsonObj.get("result_count").toString().equals("0"))
			  Toast.makeText(getBaseContext(), "No Records Found", Toast.LENGTH_LONG).show();  
		  for (int i = 0; i < entry_list.size(); i++) {
			    JSONObject mod_name = (JSONObject)entry_list.get(i);
			    System.out.println("account id  :"+mod_name.get("id"));
			    // Each field in name_value_list is an object whose "value" key holds the text;
			    // parent_name fills the account column.
			    JSONObject name = (JSONObject)mod_name.get("name_value_list");
			    JSONObject name1 = (JSONObject)name.get("name");
			    System.out.println("value frm me2  :"+name1.get("value"));
			    // The leading newline pushes the meeting name down one line in its text view.
			    String myName = "\n"+(String)name1.get("value");
			    String myId = (String)mod_name.get("id");
			    JSONObject acc1=(JSONObject)name.get("parent_name");
			    String myAccount = (String)acc1.get("value");
			    System.out.println("related call acc  :"+acc1.get("value"));
			    JSONObject date1=(JSONObject)name.get("date_start");
			    String myDate = (String)date1.get("value");
			    System.out.println("call date :"+date1.get("value"));
			    // date_start is read as "yyyy-MM-dd HH:mm:ss": substring(10) is " HH:mm:ss", and
			    // SimpleDateFormat skips the leading space and ignores the trailing seconds, so "
			    // 14:30:00" gives 14:30, printed as "2:30 PM". K counts hours 0 to 11, so 12:05
			    // prints as "0:05 PM".
			    if(myDate.length() > 0 ){
			    	String str = myDate;
					    String time = str.substring(10);
					    SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
					    Date dateObj = sdf.parse(time);
					    System.out.println(dateObj);
					    System.out.println(new SimpleDateFormat("K:mm aa").format(dateObj));
					    // Characters 8-10 are the day and 4-7 are "-MM", so the result reads
					    // dd-MM-yyyy AT h:mm AM/PM. An empty date leaves Fdate as it was, so that
					    // row shows the previous row's date, or null for the first row.
					    Fdate = (str.substring(8, 10)) + (str.substring(4, 7)) + "-"+(str.substring(0, 4))+" AT "+new SimpleDateFormat("K:mm aa").format(dateObj);
					    System.out.println(Fdate);
				  }
			    JSONObject status1 = (JSONObject)name.get("status");
			    String myStatus = (String)status1.get("value");
			    System.out.println("call status  :"+status1.get("value"));
			    personList.add(createPerson(myName,myId,myAccount,Fdate,myStatus));
				// The adapter is rebuilt on every pass over the growing personList, and the last
				// one shows all rows. The "id" key is bound to no view but stays in each map for
				// the click handler.
				simpleAdpt = new SimpleAdapter(SearchMeetings.this, personList,
				R.layout.meetingslistitemsrow,
				new String[] {"person","account","date","status",},
				new int[] {R.id.meet,R.id.account,R.id.date,R.id.status});
				yourListView.setAdapter(simpleAdpt);
			  }
		  AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    @SuppressWarnings("unchecked")
							Map<String, String> mps = (Map<String, String>)simpleAdpt.getItem(position);
					Intent intent = new Intent(view.getContext(),DetailMeetings.class);
					intent.putExtra("id",mps.get("id").toString());
					startActivity(intent);
				}
			};
			// The listener is attached even when no rows were added; it only fires on an existing
			// row.
			yourListView.setOnItemClickListener(itemClickListener);
	 }catch(NullPointerException e)
	 { Intent i = new Intent(SearchMeetings.this,	LoginActivity.class);
		 Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
		 SearchMeetings.this.startActivity(i);
     } catch (org.json.simple.parser.ParseException e) {
	    e.printStackTrace();
	 } catch (java.text.ParseException e) {
		   e.printStackTrace();
		 }
	   }
	  /**
	   * The keys must match the from-array given to SimpleAdapter, plus "id", which the click
	   * handler reads.
	   */
	  public HashMap<String,String> createPerson(String meet, String id, String account, String date, String status){
			HashMap<String,String> person = new HashMap<String,String>();
			person.put("person",meet);
			person.put("id",id);
			person.put("account",account);
			person.put("date",date);
			person.put("status",status);
			return person ;
		}
	}
			/**
			 * An ArrayAdapter over ClipData.Item that renders each row from the
			 * contactsitemlistrow layout.
			 */
			public class ListAdapter extends ArrayAdapter<ClipData.Item>{
				public List<ClipData.Item> items;
				public ListAdapter(Context context, int textViewResourceId){
					super(context, textViewResourceId);
				}
				public ListAdapter(Context context, int resource, List<ClipData.Item> items) {
					super(context, resource, items);
					this.items = items;
				}
				@Override
				public View getView(int position, View v, ViewGroup parent) {
					TextView name = null;
					if (v == null) {
						LayoutInflater vi = LayoutInflater.from(getContext());
						v = vi.inflate(R.layout.contactsitemlistrow, null);
						name = (TextView) findViewById(R.id.myName);
					}
					ClipData.Item p = items.get(position);
					if (p != null) {
						if (name != null) {
							name.setText(((NameValuePair) p).getName() + "");
						}
					}
					return v;
				}
				@Override
				public boolean hasStableIds() {
					return false;
				}
			}
			/**
			 * Pairs a display name with an id; toString returns the name, so an adapter that shows
			 * items by toString displays it.
			 */
			public class NameObject {
				private String name;
				private String id;
				
				public NameObject(String name, String id) {
					this.name = name;
					this.id = id;
				}
				public String getName()
				{
					return name;
				}
				public String getMyId()
				{
					return id;
				}
				
				public String toString()
				{
					return name.toString();
				}
				
				
			}
}
