/*
 * Shows the user's account records from a remote service that takes form-encoded calls, and lets
 * them open one account, search by name or create an account. The session id, endpoint URL, POST
 * request, client and response are copied into fields from a fresh LoginActivity through its
 * getters. onCreate builds the custom action bar and wires its buttons. If a network is up, it
 * runs the listAccounts task: doInBackground posts a get_entry_list call for the Accounts module
 * and returns the raw body, and onPostExecute parses it into rows on the main thread. Tapping a
 * row opens DetailAccounts, and submitting a search opens SearchAccounts.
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

public class ListAccounts extends Activity{
    /**
     * Replaced on every pass of the row loop in onPostExecute; the item-click listener reads rows
     * back from whichever adapter was built last.
     */
    public SimpleAdapter simpleAdpt;
    ListView accountsListView;
    JSONParser parser;
    JSONObject jsonObj;
    JSONArray entry_list;
    BufferedReader rd ;
    /**
     * Static, so the body text is shared by every instance; doInBackground clears it before each
     * read so bodies never run together.
     */
    static String read;
    String url;
   /**
    * Session id sent as the "session" value of rest_data; a null sid still goes out as a JSON
    * null.
    */
   String sid;
   ListView myListView;
   HttpPost http_request;
   HttpClient client;
   HttpResponse response;
   List <NameValuePair> nameValuePairs_c;
   JSONObject json;
   ImageButton home,createAccount;
   TextView content,menu;
   ImageButton back;
   String resString = "" ;
   String line;
   String []values;
   String s;
   String []newArray;
   SearchView search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listaccounts);

     
        accountsListView = (ListView) this.findViewById(R.id.listacc);
          LayoutInflater mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v=mInflater.inflate(R.layout.nav1, null);
    	
                // The login screen is created only to call its getters; the request and client it
                // returns are reused here for the list call.
                LoginActivity obj=new LoginActivity();
                    sid= obj.getVal();
            url=obj.getReadUrl();
            http_request=obj.gethttpVal();
           response=obj.gethttpReqVal();
           client=obj.gethttpReqClientVal();
        

             // Logs only whether a session id exists, not its value.
             System.out.println("vale from login thru obj ==> "+(sid != null));

back = (ImageButton) v.findViewById(R.id.imgBack);
                home = (ImageButton) v.findViewById(R.id.imgHome);
                createAccount= (ImageButton) v.findViewById(R.id.createBtn);

                menu=(TextView)v.findViewById(R.id.menu);
                menu.setText("ACCOUNTS");
                 
        		this.getActionBar().setHomeButtonEnabled(true);
    this.getActionBar().setDisplayHomeAsUpEnabled(true);
    this.getActionBar().setDisplayShowTitleEnabled(false);
    this.getActionBar().setDisplayUseLogoEnabled(false);
    this.getActionBar().setDisplayShowCustomEnabled(true);
    this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
     this.getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The custom view v holds the back, home and create buttons, so they are found in v rather
        // than in the activity layout.
        this.getActionBar().setCustomView(v);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ListAccounts.this, MainActivity.class);
                startActivity(i);
            }
        });
      home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ListAccounts.this, MainActivity.class);
                startActivity(i);
            }
        });
        
          createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ListAccounts.this, CreateAccount.class);
                startActivity(i);
            }
        });  
      // The task starts only when isInternetOn reports a connected or connecting network;
      // otherwise a toast is shown and the login screen opens instead.
      if(isInternetOn() ){
    			listAccounts runner = new listAccounts();
                runner.execute();
         }
     else{
      Toast.makeText(getBaseContext(), "Please check Internet Connectivity...",Toast.LENGTH_SHORT).show();
      Intent i=new Intent(this,LoginActivity.class);
      startActivity(i);

     }
    
    
  // The search field is set up whether or not the task started.
  search=(SearchView) findViewById(R.id.searchAcc);
  search.setQueryHint("enter Account name");
  search.setIconifiedByDefault(false);
  
  search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {			
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		}
	});
  
  search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Any submitted text, even an empty string, opens SearchAccounts with the query under the
		// "name" extra. Returning false leaves the SearchView's default submit handling in place.
		if (query!=null){
			Intent i = new Intent(ListAccounts.this, SearchAccounts.class);
	   		 i.putExtra("name", query);
			startActivity(i);}
		
		return false;
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		// Typing does nothing; matching happens only on submit.
		return false;
	}
});
  
  
}
    /********************* OnCreate Ends Here**********************************************/
	public final boolean isInternetOn() {

		 
        // Returns true if either the mobile or the Wi-Fi network is CONNECTED or CONNECTING. Each
        // type is null-checked before getState so a device without that radio does not throw.
        Context context = getBaseContext();
		ConnectivityManager connec = 
		(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// A network that is still
		// connecting counts as online.
		if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED || 
		connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING || 
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING || 
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) { 
		return true; 
		
		} else if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED || 
		connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) { 
		return false; 
		} 
		return false; 
	 
	}
    
    
    /******** AsynTask  Starts HERE *******************/
   public class listAccounts extends AsyncTask<URL,Void,String> {
       @Override
   	public String doInBackground(URL... params){
     try{                 
    	 
    	 
        	// A LinkedHashMap keeps insertion order, so the JSON is written as
        	// {"session":…,"module_name":"Accounts"} with the session first.
        	Map request_c = new LinkedHashMap();
        	request_c.put("session", sid);
        	request_c.put("module_name","Accounts");
            String json_data_c = JSONObject.toJSONString(request_c);
        
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are 10000 ms, which is 10 seconds.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            
            nameValuePairs_c = new ArrayList<NameValuePair>(2);
            
        // The four form fields say which remote method to run and that the arguments and the reply
        // are both JSON. rest_data carries the serialized map.
        nameValuePairs_c.add(new BasicNameValuePair("rest_data", json_data_c));
        nameValuePairs_c.add(new BasicNameValuePair("method", "get_entry_list"));
        nameValuePairs_c.add(new BasicNameValuePair("input_type", "JSON"));
        nameValuePairs_c.add(new BasicNameValuePair("response_type", "JSON"));
            
            // setEntity replaces any earlier body on the shared request, so each run posts only
            // these four fields.
            http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
            response = client.execute(http_request);
        rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        
        read = ""; 
        
            // readLine drops line breaks, so a body sent over three lines comes back as one joined
            // string.
            while ((line = rd.readLine()) != null) {read += line;}
            return read;
            }
            catch (IOException ioe) {
            	// the request failed: say so, and post no result
            	AlertDialogManager.showToast(ListAccounts.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
            	// After cancel, AsyncTask calls onCancelled rather than onPostExecute, so no
            	// parsing happens on this path.
            	cancel(false);
            }
            catch(Exception ex){
            	
            	// Other exceptions fall through to return null, which onPostExecute then receives.
            	System.out.println("exeption frm account class"+ex);
            }
               
            
     
    return null;
   }
       
        @Override
  public void onPostExecute(String result){
   
  super.onPostExecute(result);
  
        // The body arrives as result, which is null when the request did not complete.
        System.out.println("4 frm account list class,frm post exec..... result = "+read);
    
  // The reply must be an object whose entry_list holds records, each with an id and a
  // name_value_list.name.value. If entry_list is missing, or any of those levels is absent, a
  // NullPointerException follows; it is caught below and sends the user back to login.
  parser = new JSONParser();
        	 try{
        		 List<Map<String, String>> personList = new ArrayList<Map<String, String>>();
        		  jsonObj = (JSONObject) parser.parse(result);
        		  entry_list = (JSONArray) jsonObj.get("entry_list");
        		  	
        	// With zero entries no adapter is set and the list stays empty, but the click listener
        	// is still attached.
        	for(int i=0;i<entry_list.size();i++)
        	{
        		
        		String myName,myId;
        		JSONObject  mod_name = (JSONObject)entry_list.get(i);
          System.out.println("value frm me1  :" +mod_name.get("id"));
        		  
        						JSONObject other = (JSONObject) mod_name.get("name_value_list");

          JSONObject name1 = (JSONObject)other.get("name"); 
          System.out.println("value frm me2  :"+name1.get("value"));
        						// The leading line break pushes each name down within its row, so
        						// "Acme" is shown as "\nAcme".
        						myName ="\n"+((String)name1.get("value"));
        				
            myId=((String)mod_name.get("id"));
            personList.add(createPerson(myName,myId));

            // A new adapter is built over the growing list on each pass. With 3 entries, 3
            // adapters are made and the one set last shows all 3 rows. The "person" key is mapped
            // to text1.
            simpleAdpt = new SimpleAdapter(ListAccounts.this, personList, 
                android.R.layout.simple_list_item_1, 
                new String[] {"person"}, 
                new int[] {android.R.id.text1});
            simpleAdpt.notifyDataSetChanged();
           accountsListView.setAdapter(simpleAdpt);
           // Text filtering uses the adapter's filter, matched against the "person" text.
           accountsListView.setTextFilterEnabled(true);//enables searching

          
        				}
        
        	 accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view,
                         int position, long id) {
               	  @SuppressWarnings("unchecked")
            		Map<String, String> mps = (Map<String, String>) simpleAdpt.getItem(position);
                            Intent intent=new Intent(view.getContext(),DetailAccounts.class);
                            intent.putExtra("id", mps.get("id").toString());
                          
                            startActivity(intent);
                     }
                 });
        
      	}
      	catch(NullPointerException ne){
      		// Treats any null in the parse as an expired or invalid session: it shows a toast and
      		// opens the login screen.
      		Intent i=new Intent(ListAccounts.this,LoginActivity.class);
     	    Toast.makeText(getBaseContext(), "Please re-loggin into the App...",Toast.LENGTH_LONG).show();
      	    startActivity(i);
      	}
      		catch(org.json.simple.parser.ParseException e){e.printStackTrace();}
     	   
      	 	
      	
   
  }
        
  /**
   * Builds one row map. "person" holds the display text and "id" the record id that the click
   * listener reads.
   */
  public HashMap<String, String> createPerson(String name, String id) {
        	 
      		HashMap<String, String> person = new HashMap<String, String>();
      		person.put("person", name);
      		person.put("id", id);
      		 
      	
      		return person;
      	}
 }
  
   
  
   /**
    * Row adapter for ClipData.Item lists, showing each item's name in the contactsitemlistrow
    * layout.
    */
   public class ListAdapter  extends ArrayAdapter<ClipData.Item>{

       public ListAdapter (Context context, int textViewResourceId) {
           super(context, textViewResourceId);
       }
       
       
       public ListAdapter (Context context, int resource, List<ClipData.Item> items) {
           super(context, resource, items);
           
           // items is set only by this three-argument constructor; getView reads rows from it by
           // position.
           this.items = items;
       }
       
       public List<ClipData.Item> items;

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;
           TextView myName = null;
           
           // myName is looked up only when a new row is inflated. For a recycled convertView it
           // stays null, and the row's text is left as it was.
           if (v == null) {
               LayoutInflater vi;
               vi = LayoutInflater.from(getContext());
               v = vi.inflate(R.layout.contactsitemlistrow, null);
               myName = (TextView) findViewById(R.id.myName);
               
           }
           
           ClipData.Item p = items.get(position);
           
           if (p != null) {
               
               if (myName != null) {
   myName.setText("" + ((NameValuePair) (Object) p).getName());}
               
              
            
           }
           
           
           return v;
           
           
       }

       @Override
       public boolean hasStableIds() {
           // Returning false tells the list that item ids may change when the data changes.
           return false;
       }
   }

   
   
   
   
   
   
   /**
    * Pairs a display name with a record id. toString returns the name, so an adapter that renders
    * items with toString shows only the name.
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
       
       public String getMyId(){
    	   return id;
       }

       @Override
       public String toString() {
           return name.toString();
       }
   }
   
  
    

}
