/*
 * Broadcast screen for a message of up to 100 characters. btnSendClick URL-encodes the text into a
 * query parameter and runs ProgressTask, which POSTs it through callHTTP on a background thread.
 * onPostExecute then sorts the reply: empty, "false"-containing or "err"-prefixed replies are
 * shown in a toast. Any other reply counts as sent, and the field is cleared for the next message.
 */
package com.ElvaNor.FHT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendActivity extends Activity {

	SharedPreferences appSharedPrefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * When true, onPostExecute always takes the success branch, whatever the reply.
	 */
	boolean testrun = false;
	
	EditText etITSNo;
	EditText etPassword;
	EditText etMessage;
	CheckBox chkRemember;
	private String result;
	
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg);

		
		// initialize gui controls
		etMessage = (EditText) findViewById(R.id.etMessage);
		// set message max 100 chars
		etMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

		// load the settings
		appSharedPrefs = getApplicationContext().getSharedPreferences(
		        "ktm_prefs", Context.MODE_PRIVATE);
		
	}
	
	public void btnCancelClick(View v) {
		finish();
	}
	

	// send button Click
	public void btnSendClick(View v) {
		try {
				if (etMessage.getText().toString().equals("")) {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle("Login");
					adb.setMessage("Enter Message");
					adb.setPositiveButton("Ok", null);
					adb.show();
				} else {
					// The message is encoded as UTF-8 form data, so "hi there" becomes "hi+there"
					// in the query string.
					String urlText = "http://broadcast.example/send_msg_fht.php?msg=" + URLEncoder.encode(etMessage.getText().toString(), "UTF-8");
					
					ProgressTask task = new ProgressTask();
					task.execute(urlText);

				}
					
		} catch (Exception ex) {
			Toast.makeText(this,
					"error in btn login click " + ex.getMessage() + ex.getStackTrace(), Toast.LENGTH_LONG)
					.show();
		}
	}

	
	private class ProgressTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SendActivity.this, "Broadcast",
					"Sending Message. Please wait...", true, false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Several URLs would each be posted in turn, but only the last reply is kept and
			// returned.
			for (String url : params) {
			    result = callHTTP(url);
			}
			return result;

		}

		@Override
		protected void onPostExecute(String output) {
			// Dismissed before branching so the dialog closes on both success and failure.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
		    }
			// Example: an empty reply shows "err : no answer". A reply such as "sent=false"
			// contains "false" and fails, and a callHTTP error string fails through its "err"
			// prefix.
			if (testrun == false && (output.equals("") || output.contains("false") || output.startsWith("error") || output.startsWith("err"))) {
				Toast toast = Toast.makeText(SendActivity.this, 
						output.equals("") ? "err : no answer" : output, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 50, 50);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				etMessage.requestFocus();
				return;
			} else {
				//do success tasks
				AlertDialog.Builder adb = new AlertDialog.Builder(SendActivity.this);
				adb.setTitle("Broadcast");
				adb.setMessage("Sent Message Successfully");
				adb.setPositiveButton("Ok", null);
				adb.show();

				etMessage.setText("");
				etMessage.requestFocus();
		    	
			}
		}

	}

	
	/**
	 * Errors come back as "err N excption-..." strings, which onPostExecute's "err" prefix test
	 * catches. The finally block shuts down the client built for this call, on success and on
	 * failure alike.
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
				// Lines are appended without separators, so a reply of "ok\n" reads as "ok".
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}

			} catch (ClientProtocolException e) {
				return "err 1 excption-" + e.getMessage();
			} catch (IOException e) {
				return "err 2 excption-" + e.getMessage();
			} catch (Exception ex) {
				return "err 3 excption-" + ex.getMessage();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {
			// ignored, whatever was read so far is returned
		}
		return sb.toString();
	}

}
