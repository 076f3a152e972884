/*
 * Login screen that checks an ITS ID and password against a SOAP authentication service, then
 * opens ListActivity1 with the ID, the password and a name fetched from a second SOAP call.
 * onCreate restores any saved credentials from "fht_prefs" and, if an ID was stored, starts a
 * login at once. btnLogin_Click validates the ID and starts ProgressTask, whose doInBackground
 * runs call() off the UI thread. Its onPostExecute sorts the returned string into failure,
 * rejection or success. On success the remember checkbox decides whether the credentials are
 * written back or cleared.
 */
package com.ElvaNor.FHT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends Activity {

	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * When true, onPostExecute skips both failure branches, so any response, even error text,
	 * takes the success path.
	 */
	boolean testrun = false;
	
	EditText etITSNo;
	EditText etPassword;
	EditText etMsg;
	CheckBox chkRemember;
	/**
	 * Both SOAP calls share NAMESPACE and URL, and each SOAP_ACTION is NAMESPACE followed by "/"
	 * and the matching METHOD_NAME.
	 */
	private static final String NAMESPACE = "http://tempuri.org/Aesa.Stg.WebServices.Authentication/Authenticate";
	private static final String URL = "http://www.its52.org/webservices/Authenticate.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/Aesa.Stg.WebServices.Authentication/Authenticate/AuthenticateEjamaatId";
	private static final String SOAP_ACTION1 = "http://tempuri.org/Aesa.Stg.WebServices.Authentication/Authenticate/GetNameFromEjamaatId";
	private static final String METHOD_NAME = "AuthenticateEjamaatId";
	private static final String METHOD_NAME1 = "GetNameFromEjamaatId";
	/**
	 * Written by the background task, then reset to "" in onPostExecute before it is put in the
	 * RESULT extra, so ListActivity1 always receives an empty string there.
	 */
	private String result;

	/**
	 * Shared between the task's callbacks: created in onPreExecute and dismissed in every branch
	 * of onPostExecute.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		
		// initialize gui controls
		etITSNo = (EditText) findViewById(R.id.etITSID);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etMsg = (EditText) findViewById(R.id.etMsg);
		chkRemember = (CheckBox)findViewById(R.id.chkRemember);
		// set ITS ID max 8 digits
		etITSNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		// load the settings
		appSharedPrefs = getApplicationContext().getSharedPreferences(
		        "fht_prefs", Context.MODE_PRIVATE);
		
		// A non-empty stored ITSID means remember was checked at the last successful login, so the
		// password and checkbox are restored with it.
		if (appSharedPrefs.getString("ITSID","").equals("") == false) {
			etITSNo.setText(appSharedPrefs.getString("ITSID",""));
			etPassword.setText(appSharedPrefs.getString("PASSWORD",""));
			chkRemember.setChecked(true);
		}
		
		//if remember ID load the list
		if (etITSNo.getText().toString().equals("") == false) {
		    // Auto-login when an ID was restored; the decor view only fills the View parameter,
		    // which btnLogin_Click never reads.
		    btnLogin_Click(this.getWindow().getDecorView());
		} 
	}

	// Log In Button Click
	public void btnLogin_Click(View v) {
		try {
				if (etITSNo.getText().toString().equals("")) {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle("Login");
					adb.setMessage("Enter ITS ID");
					adb.setPositiveButton("Ok", null);
					adb.show();
				} else if (etITSNo.getText().toString().trim().length() != 8) {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle("Login");
					adb.setMessage("ITS ID should be 8 digits");
					adb.setPositiveButton("Ok", null);
					adb.show();
				} else {
					// A fresh task is created on each click because an AsyncTask instance can be
					// executed only once.
					ProgressTask task = new ProgressTask();
					task.execute();
				}
		} catch (Exception ex) {
			Toast.makeText(this,
					"error in btn login click " + ex.getMessage() + ex.getStackTrace(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns the service's reply text, or accumulated "err in A/D/E" messages whose "err" prefix
	 * onPostExecute treats as a failure. A failed call usually also makes getResponse throw,
	 * giving "err in A : ...err in D : ...".
	 */
	public String call() {
		String res = "";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("userId", etITSNo.getText().toString()); 
			request.addProperty("password", etPassword.getText().toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE se = new HttpTransportSE(URL);

			try {
				se.call(SOAP_ACTION, envelope);
			} catch (Exception e) {
				res = res +"err in A : "+ e.getMessage() + e.getStackTrace();
			}

			SoapPrimitive result = null;
			try {
				result = (SoapPrimitive) envelope.getResponse();
			} catch (Exception e) {
				res = res + "err in D : " + e.getMessage() + e.getStackTrace();
			}
			// A reply replaces res entirely, so any earlier error text is dropped once a response
			// is read.
			if (result != null) {
				
				try {
					res = "" + result.toString();
				} catch (Exception e) {
					res = res + "err in E : " + e.getMessage() + e.getStackTrace();
				}
			}
		return res;
	}

	/**
	 * Same envelope steps as call() but for the name lookup; every exception is swallowed, so any
	 * failure yields "".
	 */
	public String call1() {
		String res = "";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
		request.addProperty("eJamaatId", etITSNo.getText().toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(URL);

		try {
			se.call(SOAP_ACTION1, envelope);
		} catch (Exception e) {
		}

		SoapPrimitive result = null;
		try {
			result = (SoapPrimitive) envelope.getResponse();
		} catch (Exception e) {
		}
		if (result != null) {
			
			try {
				res = "" + result.toString();
			} catch (Exception e) {
			}
		}
		return res;
	}

	
	/**
	 * Example: manufacturer "Samsung" and model "SM-G900" give "SAMSUNG SM-G900". A model that
	 * already starts with the manufacturer, such as "Samsung X", is only upper-cased, giving
	 * "SAMSUNG X".
	 */
	public String getDeviceName() {
		String s = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				s = model.toUpperCase();
			} else {
				s = manufacturer.toUpperCase() + " " + model;
			}
		} catch (Exception ex) {

		}
		return s;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Opens a publisher search in the market app, and falls back to the web store when no activity
	 * can handle the market URI.
	 */
	public void btnFooterClick(View view) {
		Uri uri = Uri.parse("market://search?q=pub:Sample+Publisher");
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {

			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			// no market app, open the store in the browser
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/search?q=pub:Sample+Publisher")));
		}
	}

	/**
	 * Takes no real parameters: execute() is called with none, and doInBackground reads the
	 * credentials straight from the activity's fields.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(LoginActivity.this, "Login",
					"Authenticating. Please wait...", true, false);
		}

		@Override
		protected String doInBackground(String... params) {
			result = call();
			return result;
		}

		@Override
		protected void onPostExecute(String output) {
			// The error check comes first because call() error text is neither "1" nor empty. Only
			// the exact reply "1" counts as valid credentials; anything else, including "", is
			// reported as invalid.
			if (testrun == false && (output.startsWith("error") || output.startsWith("err"))) {
				Toast toast = Toast.makeText(LoginActivity.this, 
						output, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
				etITSNo.requestFocus();
				return;
			} else if (testrun == false && output.equals("1") == false) {
				// invalid userid-password
				Toast toast = Toast.makeText(LoginActivity.this,
						"Invalid ITS ID / Password", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				progressDialog.dismiss();
				etITSNo.requestFocus();
				return;
			} else {
				
				// Saves the credentials when remember is checked, and otherwise blanks them so the
				// next onCreate will not auto-login.
				if (chkRemember.isChecked() == true) { 
					
					//store in prefs
			    	prefsEditor = appSharedPrefs.edit();
			    	prefsEditor.putString("ITSID",etITSNo.getText().toString());
			    	prefsEditor.putString("PASSWORD",etPassword.getText().toString());
					prefsEditor.commit();
					
				} else {
					//store in prefs
			    	prefsEditor = appSharedPrefs.edit();
			    	prefsEditor.putString("ITSID","");
			    	prefsEditor.putString("PASSWORD","");
					prefsEditor.commit();
				}
				// do success tasks
				Intent i = new Intent(LoginActivity.this,
						ListActivity1.class);
				i.putExtra("ITSID", etITSNo.getText().toString());
				i.putExtra("password", etPassword.getText().toString());
				result = "";
				i.putExtra("RESULT", result);
				// get name from webservice
				i.putExtra("NAME", call1());
				
				// The activity is started for a result with request code 1.
				// FLAG_ACTIVITY_SINGLE_TOP makes Android reuse a ListActivity1 that is already at
				// the top instead of creating another.
				startActivityForResult(
		  		        		i. addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),1);
				
				progressDialog.dismiss();
			}
		}

	}
	
	/**
	 * POSTs to the URL and joins the response lines without separators, so "a\nb" becomes "ab".
	 * Failures are shown as numbered toasts, and whatever was read so far is returned.
	 */
	public String callHTTP(String url_select) {
		StringBuilder sb = new StringBuilder();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost;
			HttpResponse httpResponse;

			// initialize http post with the url
			httpPost = new HttpPost(url_select);

			try {
				httpResponse = httpClient.execute(httpPost);

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

			} catch (ClientProtocolException e) {
				Toast.makeText(getBaseContext(),
						"1 excption-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} catch (IOException e) {
				Toast.makeText(getBaseContext(),
						"2 excption-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(),
						"3 excption-" + ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// ignored, whatever was read so far is returned
		}
		return sb.toString();
	}

}
