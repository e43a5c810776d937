/*
 * Searches call records by name on a remote CRM web service and lists the matches. onCreate reads
 * the search text from the launching intent's "name" extra and takes the session id, post request
 * and HTTP client from a LoginActivity instance. It then starts the searchCalls task when a
 * network is up. The task posts a get_entry_list request off the UI thread and stores the raw
 * reply in the shared field read, and onPostExecute parses that field into row maps for the list.
 * Submitting a new query from the search box launches a fresh instance of this activity carrying
 * the new text.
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SearchCalls extends Activity {
    /**
     * s holds the search text taken from the intent; Fdate holds the most recently formatted call
     * date and is reused from one record to the next.
     */
    String s,Fdate;
    String read1=ListContacts.read;
    /**
     * read carries the response body from doInBackground to onPostExecute, since the task's String
     * result is never filled.
     */
    String sid,read,url,line;
    ListView yourListView;
    org.apache.http.client.methods.HttpPost http_request;
    HttpClient client;
    HttpResponse response;
    BufferedReader rd;
    JSONArray entry_list;
    JSONObject jsonObj;
    public SimpleAdapter simpleAdpt;
    List<NameValuePair> nameValuePairs_c;
    String resString="";
    JSONObject json;
    ImageButton back,home;
    TextView menu,content;
    SearchView search;
    org.json.simple.parser.JSONParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcalls);

        // The session id, read URL, post request, response and client all come from getters on a
        // LoginActivity instance, and the request below reuses that same post request and client.
        LoginActivity obj=new LoginActivity();
        sid=obj.getVal();
        read=obj.getReadVal();
        url=obj.getReadUrl();
        http_request=obj.gethttpVal();
        response = obj.gethttpReqVal();
        client=obj.gethttpReqClientVal();
        System.out.println("vale from login thru obj ==> "+(sid != null)+"::"+(read != null));

        // The nav layout is inflated outside the activity's content and handed to the action bar
        // as its custom view, so the back and home buttons and the menu title are looked up in v,
        // not in the activity.
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v=mInflater.inflate(R.layout.nav,null);
        yourListView = (ListView) findViewById(R.id.mysearchlist);
        back=(ImageButton)v.findViewById(R.id.imgBack);
        home=(ImageButton)v.findViewById(R.id.imgHome);
        menu=(TextView)v.findViewById(R.id.menu);
        menu.setText("SEARCH CALL");
        getActionBar().setHomeButtonEnabled(true );
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B41C4F")));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setCustomView(v);
        // Back returns to the call list screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent i = new Intent(SearchCalls.this,ListCalls.class);startActivity(i); }
        });
        // Home goes straight to the main screen.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {Intent i = new Intent(SearchCalls.this,MainActivity.class);startActivity(i);}
        });

        search=(SearchView)findViewById(R.id.searchCall);

        search.setIconifiedByDefault(false);
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Text changes are ignored; only a submitted query triggers a search.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            public boolean onQueryTextChange(String qry){return false;}
            public boolean onQueryTextSubmit(String qry){


                // Each submit starts a new SearchCalls whose onCreate picks the query up from the
                // "name" extra, so the search always runs in a new activity.
                Intent i=new Intent(SearchCalls.this,SearchCalls.class);
                i.putExtra("name",qry);
                startActivity(i);
                return false; }
        });

        yourListView = (ListView) findViewById(R.id.mysearchlist);
        // This must be set before the task is constructed, because the task builds its query
        // string from s at construction time.
        s= getIntent().getExtras().getString("name");

        // With no mobile or Wi-Fi link the user is sent back to the login screen instead of
        // searching.
        if(isInternetOn()){
            searchCalls runner=new searchCalls();
            runner.execute(new URL[]{});
        }
        else {
            Toast.makeText(getBaseContext(), "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, LoginActivity.class);startActivity(i);
        }
    }
    /**
     * Returns true when mobile or Wi-Fi is CONNECTED or CONNECTING, checking each type for null
     * first because a device may lack that network type.
     */
    public final boolean isInternetOn(){
        boolean flag=false;

        ConnectivityManager connec =(ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // For example, mobile DISCONNECTED and Wi-Fi CONNECTING still yields true, because any one
        // qualifying state is enough.
        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
            flag=true;
        }else if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {

            // This branch sets the same value flag already started with, so any state not matched
            // above, including both types disconnected, returns false.
            flag=false;

        }return flag;

    }
    /**
     * An ArrayAdapter over ClipData.Item values that inflates the contactsitemlistrow layout for
     * each row.
     */
    public class ListAdapter extends ArrayAdapter<ClipData.Item> {

        public List<ClipData.Item> items;

        /**
         * This constructor passes no list, so items stays null.
         */
        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * The list passed here is both handed to ArrayAdapter and kept in items, which getView
         * indexes by position.
         */
        public ListAdapter(Context context, int resource, List<ClipData.Item> item) {
            super(context, resource, item);
            items = item;
        }

        /**
         * A row view is inflated only when convertView is null; otherwise the recycled view is
         * returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            TextView myName=null;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.contactsitemlistrow, null);
                myName = (TextView) findViewById(R.id.myName);

            }
            ClipData.Item p = items.get(position);
            if (p != null) {
                if (myName != null) {
                    String name=((NameValuePair) p).getName();
                    myName.setText(name + "");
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
     * Pairs a display name with a record id; toString returns the name, so any widget that prints
     * the object shows the name.
     */
    public class NameObject {

        private  String  name;
        private String id;
        public NameObject(String name, String id) { this.name = name; this.id=id;}
        public String getName() {
            return name;
        }
        public String getMyId(){return id;}
        @Override public String toString(){
            return name.toString();
        }

    }
    /**
     * ref is built once when the task object is created, from the current s; if s is null the
     * concatenation inserts the text null, giving a filter like calls.name like '%null%'.
     */
    public class searchCalls extends AsyncTask<URL,Void,String> {
        // backslashes and quotes in the search text are escaped so it stays inside the SQL string literal
        String ref="calls.name like '%"+(s == null ? null : s.replace("\\", "\\\\").replace("'", "''"))+"%'";

        @Override
        protected String doInBackground(URL... arg0) {
            try {
                System.out.println("query frm try blk=====> "+ref);
                String method_c="get_entry_list";
                // A LinkedHashMap keeps these keys in insertion order, so rest_data lists them in
                // exactly this order.
                Map<String, Object> request_c=new LinkedHashMap<String, Object>();
                request_c.put("session", sid);
                request_c.put("module_name", "Calls");
                request_c.put("query", ref);
                request_c.put("order_by", "");
                request_c.put("offset", "0"); // start from the first record
                request_c.put("select_fields", "");
                request_c.put("link_name_to_fields_array", "");
                // At most 100 matching calls are requested starting at offset 0, and deleted is
                // "0".
                request_c.put("max_results", "100");
                request_c.put("deleted", "0");
                String json_data_c=JSONObject.toJSONString(request_c);
                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                // The default value is zero, that means the timeout is not used.
                int timeoutConnection = 10000;  //timeout of connecting
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 10000;  //time of waiting for data
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                // The initial capacity of 2 is only a hint; the list grows to hold all four form
                // fields.
                nameValuePairs_c= new ArrayList<NameValuePair>(2);
                nameValuePairs_c.add(new BasicNameValuePair("rest_data",json_data_c));
                nameValuePairs_c.add(new BasicNameValuePair("method", method_c));
                nameValuePairs_c.add(new BasicNameValuePair("input_type","JSON"));
                nameValuePairs_c.add(new BasicNameValuePair("response_type","JSON"));
                // The shared post request from LoginActivity is given a new form body each run, so
                // it must already point at the service URL.
                http_request.setEntity(new UrlEncodedFormEntity(nameValuePairs_c));
                response = client.execute(http_request);
                // Lines are joined with no separator, which suits JSON because its line breaks are
                // insignificant.
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                read = "";
                while((line = rd.readLine()) != null) {
                    read += line;
                }
                System.out.println(" search contact class result..... result = "+ read);
                // The reply is left in read rather than returned, and onPostExecute reads it from
                // there.
                return null;
            }
            catch(NullPointerException ex){
                // A null anywhere in the request, such as a missing session, client or request
                // from LoginActivity, sends the user back to log in.
                Intent i=new Intent(SearchCalls.this,LoginActivity.class);
                AlertDialogManager.showToast(SearchCalls.this, "Please re-loggin into the App...", Toast.LENGTH_LONG);
                startActivity(i);
                // Calling cancel makes AsyncTask skip onPostExecute, so no list is built after
                // this failure.
                cancel(false);
            }
            catch (IOException ioe) {
            	// the request failed: say so, and post no result
            	AlertDialogManager.showToast(SearchCalls.this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT);
            	cancel(false);
            }
            catch(Exception ex){
                // Any other exception is only printed, and the task is not cancelled, so
                // onPostExecute still runs on whatever read holds.
                System.out.println("exeption frm contact class"+ex);}
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground finishes without being cancelled, and turns
         * the JSON reply into list rows.
         */
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("4 frm search call class,frm post exec..... result = " + read);
            System.out.println("before parsing");
            parser = new JSONParser();
            System.out.println("after parsing");
            try {

                List<Map<String, String>> personList = new ArrayList<Map<String, String>>();

                // This parses the field read, which doInBackground filled. It does not use the
                // result argument, which is always null. A failed request posts no result; if
                // anything else threw first, read still holds its earlier value.
                jsonObj = (JSONObject) parser.parse(read);
                // entry_list holds one object per call, and each object has an id plus a
                // name_value_list whose fields are objects with a "value" key.
                entry_list = (JSONArray)jsonObj.get("entry_list");
               System.out.println("number of records found ==> "+jsonObj.get("result_count"));
                // A zero result_count shows a notice; the loop below then adds no rows.
                if(jsonObj.get("result_count").toString().equals("0")){Toast.makeText(getBaseContext(), "No Records Found",Toast.LENGTH_LONG).show();}

                System.out.println("1.....frm try blk");
                // A missing field in any entry throws NullPointerException, which abandons the
                // remaining entries and falls into the re-login handler.
                for(int i=0; i< entry_list.size(); i++) {
                    System.out.println(2);
                    JSONObject mod_name = (JSONObject)entry_list.get(i);
                    System.out.println("account id  :" +mod_name.get("id"));
                    JSONObject mod_names =  (JSONObject)mod_name.get("name_value_list");
                    JSONObject name= (JSONObject)mod_names.get("name");
                    System.out.println("value frm me2  :" + name.get("value"));
                    // The leading newline is kept in the displayed call name.
                    String myName="\n"+(String) name.get("value");
                    String myId=(String) mod_name.get("id");
                    JSONObject account=(JSONObject)mod_names.get("parent_name");
                    String myAccount=(String)account.get("value");
                    System.out.println("related call acc  :" + account.get("value"));
                    JSONObject date=(JSONObject)mod_names.get("date_start");
                    String myDate=(String)date.get("value");
                    System.out.println("call date :" + date.get("value"));
                    // When the start date is empty this block is skipped and Fdate keeps whatever
                    // value the field last held.
                    if(myDate.length()>0)
                    { String time=myDate.substring(10);
                    SimpleDateFormat sdf =new SimpleDateFormat("H:mm");
                    Date dateObj;
                    dateObj=sdf.parse(time);
                    System.out.println( dateObj);
                    System.out.println(new SimpleDateFormat("K:mm aa").format(dateObj));
                    // Fdate joins characters 8–9, then 4–6, then a dash and characters 0–3, then "
                    // AT " and the time converted from "H:mm" to "K:mm aa"; for example 14:30
                    // becomes 2:30 PM and 12:05 becomes 0:05 PM, because K counts hours 0–11.
                    Fdate=myDate.substring(8,10)+myDate.substring(4,7)+"-"+myDate.substring(0,4)+" AT "+new SimpleDateFormat("K:mm aa").format(dateObj);
                    System.out.println(Fdate);
                    }
                    JSONObject direction=(JSONObject)mod_names.get("direction");
                    String myStatus=(String)direction.get("value");
                    System.out.println("call status  :" + direction.get("value"));
                    // The map's "id" key is not shown in the row, but it is kept so the click
                    // handler can find the record.
                    personList.add(createPerson(myName,myId,myAccount,Fdate,myStatus));
                    // The adapter is rebuilt and reattached on every pass, so after the last pass
                    // it shows every collected row; the from keys must match those written by
                    // createPerson.
                    simpleAdpt = new SimpleAdapter(SearchCalls.this, personList, R.layout.callslistitemsrow,
                            new String[]{"person","account","date","status"}, new int[]{R.id.call,R.id.account,R.id.date,R.id.status});
                    yourListView.setAdapter(simpleAdpt);
                    System.out.println(3);
                }

                // The listener is attached once, after the loop, even when no rows were added.
                yourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem returns the row map at this position, and its id is passed to
                        // the detail screen as the "id" extra.
                        Map<String, String> mps=(Map<String, String>)simpleAdpt.getItem(position);
                        Intent intent=new Intent(view.getContext(),DetailCalls.class);
                        intent.putExtra("id",mps.get("id").toString());
                        startActivity(intent);

                    }
                } );

            }

            catch(NullPointerException ex){
                // Reached when read is null or a JSON field is missing, for example with an
                // expired session, and the user is sent back to log in.
                Intent i=new Intent(SearchCalls.this,LoginActivity.class);
                Toast.makeText(getBaseContext(), "Please re-loggin into the App...",Toast.LENGTH_LONG).show();
                startActivity(i);
            }
            catch (org.json.simple.parser.ParseException e) {
                // Malformed JSON or an unparseable time is only printed, leaving whatever rows
                // were set before the failure.
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

        }
        /**
         * Builds one row map under the keys person, id, account, date and status; the adapter and
         * click handler look up values by these exact names.
         */
        public HashMap<String, String> createPerson(String name, String id, String account, String my_date, String myStatus) {
            HashMap<String, String> person = new HashMap<String, String>();
            person.put("person", name);
            person.put("id", id);
            person.put("account", account);
            person.put("date", my_date);
            person.put("status", myStatus);
            return person;
        }


    }


}
