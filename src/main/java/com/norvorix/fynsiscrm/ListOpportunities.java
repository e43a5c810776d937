/*
 * Shows the service's opportunity records in a list and sends taps to the detail, create and
 * search screens. onCreate reads the session id, URL, HttpPost, response and HttpClient that
 * LoginActivity left in its static fields. It checks connectivity and starts listOpps, or opens
 * LoginActivity when no network is up. listOpps posts a get_entry_list call for the Opportunities
 * module on the shared HttpPost and client and gathers the reply into one string. On the UI thread
 * it turns each entry into a row map holding a display name and an id. Tapping a row passes that
 * id to DetailOpportunities, and a submitted search passes the query text to SearchOpportunities.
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

public class ListOpportunities extends Activity {
/**
 * Form fields for the list request, rebuilt on every doInBackground run.
 */
List <NameValuePair> nameValuePairs_c;
String sid,url;
JSONArray entry_list;
JSONParser parser;
BufferedReader rd;
String line;
String [] values;
/**
 * Last reply body; being static, one copy is shared by every instance and is printed again in
 * onPostExecute.
 */
static String read;
ListView oppsListView,myListView;
/**
 * The item click listener reads rows back from this adapter by position, so it must be the adapter
 * currently attached to oppsListView.
 */
public SimpleAdapter simpleAdpt;
HttpPost http_request;
HttpResponse response; 
HttpClient client;
String [] newArray;
SearchView search;
JSONObject jsonObj,json;
String resString  = "";
String s;
TextView content,menu;
ImageButton home,back,createOpp;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_listoppurtunity);
	oppsListView = (ListView) findViewById(R.id.listopp);
	// The instance only reaches LoginActivity's static getters, which return whatever the last
	// finished login passed to setVal; before that they are all null.
	LoginActivity l = new LoginActivity();
	sid = l.getVal();
	url = l.getReadUrl();
	http_request = l.gethttpVal();
	response = l.gethttpReqVal();
	client = l.gethttpReqClientVal();
	System.out.println("vale from login thru obj ==> "+(sid != null));
	
	 // When offline, LoginActivity is started but the setup below still runs, so this screen
	 // finishes building its action bar and search view behind it.
	 if(isInternetOn()){
		listOpps runner = new listOpps();
		runner.execute();
	 }else{
		 Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(ListOpportunities.this,LoginActivity.class);
			startActivity(i);
	 }
	
		
    LayoutInflater layoutInflater = (LayoutInflater) ListOpportunities.this
                                        .getSystemService(LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent because it becomes the action bar's custom view, taking the place
    // of the title and logo turned off below.
    View popupView = layoutInflater.inflate(R.layout.nav1, null);  
   back   = (ImageButton)  popupView.findViewById(R.id.imgBack);
   home      = (ImageButton)  popupView.findViewById(R.id.imgHome);
   createOpp      = (ImageButton)  popupView.findViewById(R.id.createBtn);
   menu = (TextView) popupView.findViewById(R.id.menu);
    menu.setText("OPPORTUNITIES");
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setDisplayShowTitleEnabled(false);
    getActionBar().setDisplayUseLogoEnabled(false);
    getActionBar().setDisplayShowCustomEnabled(true);
    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
    // A transparent drawable as the icon leaves the home slot enabled while drawing nothing there.
    getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    getActionBar().setCustomView(popupView);
    // Back and home both open MainActivity without finishing this activity, so it stays on the
    // back stack.
    back.setOnClickListener(new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ListOpportunities.this,MainActivity.class);
				startActivity(i);
			}
		
	});
    home.setOnClickListener(new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ListOpportunities.this,MainActivity.class);
				startActivity(i);
			}
		
	});
    createOpp.setOnClickListener(new View.OnClickListener() {
   	 @Override
        public void onClick(View arg0) {
    		    Intent i = new Intent(ListOpportunities.this,CreateOppurtunities.class);
		    startActivity(i);
    	        
    	 }
   });
	
	 search=(SearchView) findViewById(R.id.searchOpp);
	 search.setQueryHint("enter opp name");
	 search.setIconifiedByDefault(false);
	 search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
	 public void onFocusChange(View view, boolean queryTextFocused) {
	 }
	});
	 search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	 public boolean onQueryTextChange(String newText) {
	  return false;
	 }
	 // A non-null query opens SearchOpportunities with the text in the name extra; returning false
	 // also lets SearchView run its default submit handling.
	 public boolean onQueryTextSubmit(String query) {
		  if(query != null){
            Intent i = new Intent(ListOpportunities.this,SearchOpportunities.class);
            i.putExtra("name", query);
            startActivity(i);
		  }
		  return false;
		}
	});
}
/**
 * Returns true when the mobile or Wi-Fi network is connected or connecting; each getNetworkInfo
 * result is null-checked before getState, and every other case, including no networks at all, ends
 * in false.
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
/**
 * Runs the list request off the UI thread; the URL arguments are ignored because the target comes
 * from the shared HttpPost.
 */
public class listOpps extends AsyncTask<URL,Void, String >{
	 @Override
	 public String doInBackground(URL... urls) {
		try{
				// LinkedHashMap keeps session before module_name in the JSON text, so with sid
				// "abc" this gives {"session":"abc","module_name":"Opportunities"}.
				Map<String, Object> request_c = new LinkedHashMap<String, Object>();
				request_c.put("session", sid);
				request_c.put("module_name", "Opportunities");
			
				String json_data_c = JSONObject.toJSONString(request_c);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    
				nameValuePairs_c = new ArrayList<NameValuePair>(2);
				nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
				nameValuePairs_c.add(new BasicNameValuePair("method","get_entry_list"));
				nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
				nameValuePairs_c.add(new BasicNameValuePair("response_type","JSON"));
    
				// Replaces the body of the HttpPost shared with LoginActivity, so any later
				// request on that object carries this form unless it sets its own entity.
				http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
				response = client.execute(http_request);
				// Lines are joined with no separator, which the JSON parser does not need.
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				 
			   read = "";
			         
					 while ((line = rd.readLine()) != null) {
						 read = read + line;
						 
					 }
		return read;
	}catch (IOException ioe) {
		// the request failed: say so, and post no result
		AlertDialogManager.showToast(ListOpportunities.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
		// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so no list is built.
		cancel(false);
	} catch(Exception ex){
		System.out.println("exeption frm contact class" +ex);
	}
	// Any failure other than IOException arrives here, and onPostExecute still receives the null.
	return null;
}
@Override
public void onPostExecute(String result){
	super.onPostExecute(result);
	System.out.println("4 frm opps list class,frm post exec..... result = "+read);
	// Expects {"entry_list":[{"id":...,"name_value_list":{"name":{"value":...}}},...]}; if
	// entry_list, name_value_list or name is missing, the null dereference is caught below and the
	// user is sent back to log in.
	parser=new JSONParser();
	try{
		   List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
		   jsonObj = (JSONObject) parser.parse(result);
			 entry_list=(JSONArray)jsonObj.get("entry_list");
		for (int i = 0; i < entry_list.size(); i++) {
		     JSONObject mod_name = (JSONObject) entry_list.get(i);
		     System.out.println( "value frm me1  :" + mod_name.get("id"));
		     JSONObject name_value_list = (JSONObject) mod_name.get("name_value_list");
		     JSONObject name = (JSONObject) name_value_list.get("name");
		     System.out.println( "value frm me2  :" + name.get("value"));
		     // The leading newline pushes the name down one line in its row; a name value of
		     // "Renewal" with id "7" becomes the map {person="\nRenewal", id="7"}.
		     String myName="\n"+(String) name.get("value");
		     String myId = (String) mod_name.get("id");
		     personList.add(createPerson(myName,myId));
		     // A new adapter over the same growing list is built and attached on every pass, so
		     // after the loop the list shows every row and simpleAdpt is the last adapter made.
		     simpleAdpt = new SimpleAdapter(ListOpportunities.this, personList,
                     android.R.layout.simple_list_item_1, new String[] { "person"},
                     new int[] { android.R.id.text1});
		     simpleAdpt.notifyDataSetChanged();

		      oppsListView.setAdapter(simpleAdpt);
		      oppsListView.setTextFilterEnabled(true);
		  }
		// Set after the loop, so it exists only when parsing reached the end without an exception.
		oppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {									   
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               @SuppressWarnings("unchecked")
			   Map<String, String> po = (Map<String, String>) simpleAdpt.getItem(position);
		       Intent intent = new Intent(view.getContext(), DetailOpportunities.class);
		   	   intent.putExtra("id", po.get("id").toString());
		   	 startActivity(intent);
		           
            }

	    });
		

		}catch(NullPointerException e) {
				// Reached when the reply lacks an expected key; a new login refreshes the shared
				// values this screen depends on.
				Intent i1 = new Intent(ListOpportunities.this,LoginActivity.class);
				Toast.makeText(getBaseContext(), "Please re-loggin into the App...", Toast.LENGTH_LONG).show();
				startActivity(i1);
		}catch (ParseException e) {
			
			  // A body that is not JSON is only printed; the list stays empty and no click
			  // listener is set.
			  e.printStackTrace();
		  }
  }
/**
 * Row maps use two keys: person, which is shown through text1, and id, which is read back on
 * click.
 */
public HashMap<String, String> createPerson(String name, String id) {

       HashMap<String, String> person = new HashMap<String, String>();
       person.put("person", name);
       person.put("id", id);
       return person;
 }

}

 /**
  * Adapter that inflates its rows from contactsitemlistrow and holds ClipData.Item entries.
  */
 public class ListAdapter extends ArrayAdapter<ClipData.Item> {


       public List<ClipData.Item> items;

       /**
        * Leaves items null, and getView reads items, so only the three-argument constructor
        * prepares the adapter for display.
        */
       public ListAdapter(Context context, int textViewResourceId) {

           super(context, textViewResourceId);

       }

       public ListAdapter(Context context, int resource, List<ClipData.Item> items) {

       super(context, resource, items);

              this.items = items;

       }

       @Override

       public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the row view the list hands back and inflates a new one only when none is given.
        View v = convertView;

        TextView name = null;

        if (v == null) {

               LayoutInflater vi;

               vi = LayoutInflater.from(getContext());

               v = vi.inflate(R.layout.contactsitemlistrow, null);

                name = (TextView) findViewById(R.id.myName);



         }

        ClipData.Item p = items.get(position);

 

       if (p != null) {

          if (name != null) {

               name.setText(""+((NameValuePair) p).getName());  
}
 

  }

 

return v;

 

}

       @Override
       public boolean hasStableIds() {
           // false tells the list view that item ids may change when the data changes.
           return false;
       }

} 
 
/**
 * Pairs a display name with an id; toString returns the name, which is what ArrayAdapter shows by
 * default, and it throws if name is null.
 */
public class NameObject {
    private String name;
    private String id;
    public NameObject(String name, String id) {
        this.name = name;
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public String getMyId() {
    	return id;
        }

    public String toString() {
        return name.toString();
    }
}
}
