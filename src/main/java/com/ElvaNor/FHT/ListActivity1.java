/*
 * Shows the broadcast messages as a list. onResume starts ProgressTask, which fetches a JSON array
 * with an HTTP GET off the main thread and turns each object's "msg" and "time" into a Message.
 * onPostExecute then fills lstMessages through an ArrayAdapter, or shows a toast with the error.
 * The title comes from the "NAME" extra, and the send button opens SendActivity. Because the load
 * runs on every resume, the list is fetched again when the user comes back.
 */
package com.ElvaNor.FHT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity1 extends Activity {

	ListView lstMessages;
	/**
	 * Written by doInBackground on failure and read by onPostExecute when the result is null.
	 * AsyncTask runs onPostExecute only after doInBackground returns, so the text is already set.
	 */
	private String error;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		setTitle(getIntent().getStringExtra("NAME"));

		lstMessages = (ListView) findViewById(R.id.lstMessages);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// load again on return, so that a message just sent shows
		ProgressTask task = new ProgressTask();
		task.execute("http://broadcast.example/list_msg_fht.php");
	}

	// Send Message button Click
	public void btnSendMsgClick(View v) {
		startActivity(new Intent(ListActivity1.this, SendActivity.class));
	}

	private class ProgressTask extends AsyncTask<String, Void, ArrayList<Message>> {

		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(ListActivity1.this, "Broadcast",
					"Loading Messages. Please wait...", true, false);
		}

		@Override
		protected ArrayList<Message> doInBackground(String... params) {
			ArrayList<Message> messages = new ArrayList<Message>();
			try {
				// BasicResponseHandler reads the whole body as a string and throws for HTTP status
				// 300 and above. A body that is not an array, or an item without "msg" or "time",
				// throws a JSONException. Any such failure drops the partly built list.
				JSONArray list = new JSONArray(new DefaultHttpClient().execute(
						new HttpGet(params[0]), new BasicResponseHandler()));
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					Message m = new Message();
					m.msgTitle = item.getString("msg");
					m.msgSubTitle = item.getString("time");
					messages.add(m);
				}
			} catch (Exception e) {
				// getMessage() can be null, which gives the text "err in list : null".
				error = "err in list : " + e.getMessage();
				return null;
			}
			return messages;
		}

		@Override
		protected void onPostExecute(ArrayList<Message> messages) {
			progressDialog.dismiss();
			// Null means the load failed; an empty JSON array still gives an empty list and sets
			// an adapter.
			if (messages == null) {
				Toast.makeText(ListActivity1.this, error, Toast.LENGTH_LONG).show();
				return;
			}
			// getView is overridden because each row fills two TextViews, toptext and bottomtext,
			// from one Message.
			lstMessages.setAdapter(new ArrayAdapter<Message>(ListActivity1.this, R.layout.row, messages) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses the recycled row when the ListView passes one and inflates a new one
					// only otherwise.
					View row = convertView != null ? convertView
							: getLayoutInflater().inflate(R.layout.row, parent, false);
					((TextView) row.findViewById(R.id.toptext)).setText(getItem(position).msgTitle);
					((TextView) row.findViewById(R.id.bottomtext)).setText(getItem(position).msgSubTitle);
					return row;
				}
			});
		}
	}
}
