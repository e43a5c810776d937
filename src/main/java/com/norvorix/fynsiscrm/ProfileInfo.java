/*
 * Collects company, email, mobile number and city on a profile screen and, once per app version,
 * lets the user reach MUAccessManager only after entering a non-blank email. The four EditText
 * fields are static so that MUAccessManager can read their text when it is constructed.
 * SimpleEula.show keeps a per-version flag in the default shared preferences. When the flag is
 * unset it arms the submit button; when it is set it opens MUAccessManager straight away and
 * closes this screen.
 */
package com.norvorix.fynsiscrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ProfileInfo extends Activity {
	

	protected SharedPreferences Myprefs;
	public static final String PREFS_NAME = "SugarCrmCeMobileProfiles";
	
	String strUSERREGDONE;
    
    Button submit;
    /**
     * Assigned in onCreate and null until then; they keep pointing at the views of the latest
     * ProfileInfo instance.
     */
    static EditText companyName;
    static EditText emailID;
    static EditText mobileNum;
    static EditText city;
    
    public ProfileInfo(){
		strUSERREGDONE = "no";
	}
	String s;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_muserinfo);
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		submit = (Button)findViewById(R.id.btnSubmit);
		
		
		companyName = (EditText) findViewById(R.id.companyName);
		emailID = (EditText) findViewById(R.id.Email);
		mobileNum = (EditText) findViewById(R.id.MobileNUm);
		city = (EditText)findViewById(R.id.City);
		
		Myprefs=getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		
		new SimpleEula(this).show();
		
		
	}
	
	public class SimpleEula {
		
		private String EULA_PREFIX = "Myeula_";
		private Activity mActivity;
		
		public SimpleEula(Activity context) {
			mActivity = context;
		}
		
		/**
		 * Returns null, after printing the stack trace, when the package name is not found.
		 */
		private PackageInfo getPackageInfo() {
			PackageInfo pi = null;
			try {
				pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return pi;
		}
			
		public void show() {
			
			PackageInfo versionInfo = getPackageInfo();
			// the eulaKey changes every time you increment the version number in the AndroidManifest.xml
			final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
			// The shown flag lives in the default preferences rather than in PREFS_NAME, so
			// clearing one store leaves the other intact; for example, versionCode 7 gives the key
			// Myeula_7, and a build with code 8 shows the form again.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
			boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
			
			if(hasBeenShown == false){
				
				submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					
					System.out.println("======== PROFILE INFO =========");
					
					System.out.println("1..."+companyName.getText().toString());
					System.out.println("2..."+emailID.getText().toString());
					System.out.println("3..."+mobileNum.getText().toString());
					System.out.println("4..."+city.getText().toString());
					
					
					// A blank or whitespace-only email only shows a notice; any other text sets
					// the flag, records USERREGDONE as no and opens MUAccessManager, which reads
					// the profile fields at that moment.
					if(emailID.getText().toString().trim().equals("")){
					
						Toast.makeText(getApplicationContext(), "Please Enter Email ID",Toast.LENGTH_LONG).show();
						
					}else if(!(emailID.getText().toString().trim().equals(""))){
						
						// This set the flag to true
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(eulaKey, true);
						editor.commit();
						
						strUSERREGDONE = "no";
						save_user_reg_done();
			        	
						Intent intObj = new Intent(ProfileInfo.this, MUAccessManager.class);
						startActivity(intObj);
					}
			
					}
				});
		        	
			}else{
			
				// Once the flag is set the form is skipped, and this screen is finished so that it
				// leaves the back stack.
				Intent intObj = new Intent(ProfileInfo.this, MUAccessManager.class);
				startActivity(intObj);
				
				ProfileInfo.this.finish();
				
			}
		}	
	}
	// Save whether registration is done (yes) or not (no)
	public void save_user_reg_done(){
					
		Myprefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = Myprefs.edit();
		editor.putString("USERREGDONE", strUSERREGDONE);
		editor.commit();
	}
		
	
	/**
	 * Reloads strUSERREGDONE from PREFS_NAME; it becomes null when the key was never saved.
	 */
	public void get_user_reg_done(){
		
		Myprefs = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		strUSERREGDONE = Myprefs.getString("USERREGDONE", null);
	}
}
