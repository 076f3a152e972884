/*
 * Tests ListActivity1 and SendActivity under Robolectric, with BroadcastServer started before and
 * stopped after every test. send() and list() drive a screen and then wait, through idleUntil,
 * until the background task shows either its normal outcome or a toast. row() reads one list row
 * by asking the adapter for a fresh view.
 */
package com.ElvaNor.FHT;

import static com.ElvaNor.FHT.LoginActivityTest.click;
import static com.ElvaNor.FHT.LoginActivityTest.dialogMessage;
import static com.ElvaNor.FHT.LoginActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BroadcastServer;

// ListActivity1 and SendActivity against the broadcast server's replacement
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

	@Before
	public void startServer() throws Exception {
		BroadcastServer.start();
	}

	@After
	public void stopServer() {
		BroadcastServer.stop();
	}

	private static SendActivity send(String message) throws Exception {
		SendActivity activity = Robolectric.setupActivity(SendActivity.class);
		activity.etMessage.setText(message);
		click(activity, "Send");
		// Success clears the field; an error or a "false" answer shows a toast. For an empty
		// message the field is already empty, so there is no wait. idleUntil gives up after about
		// 10 s without failing, which leaves any hang to the asserts.
		idleUntil(() -> activity.etMessage.getText().length() == 0 || ShadowToast.getLatestToast() != null);
		return activity;
	}

	private static ListActivity1 list() throws Exception {
		// The "NAME" extra becomes the screen title, which the first test checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity1.class).putExtra("NAME", "Abbas Example");
		ListActivity1 activity = Robolectric.buildActivity(ListActivity1.class, intent).setup().get();
		// The adapter is set only on success and the toast appears only on failure, so either one
		// ends the wait.
		idleUntil(() -> activity.lstMessages.getAdapter() != null || ShadowToast.getLatestToast() != null);
		return activity;
	}

	private static String row(ListActivity1 activity, int position, int id) {
		// A null convertView makes getView inflate a new row, so the text can be read without the
		// ListView laying out its children.
		return ((TextView) activity.lstMessages.getAdapter().getView(position, null, activity.lstMessages)
				.findViewById(id)).getText().toString();
	}

	@Test
	public void sentMessagesAreListedNewestFirstUnderTheName() throws Exception {
		send("first message");
		send("second message");
		ListActivity1 activity = list();
		assertEquals("Abbas Example", activity.getTitle().toString());
		// The server keeps the newest message first, so the second send is at position 0.
		assertEquals("second message", row(activity, 0, R.id.toptext));
		assertEquals("first message", row(activity, 1, R.id.toptext));
		// Matches the server's "yyyy-MM-dd HH:mm:ss" time stamp, shown in the bottom line.
		assertTrue(row(activity, 0, R.id.bottomtext).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void sendMessageButtonOpensSendScreen() throws Exception {
		ListActivity1 activity = list();
		activity.findViewById(R.id.btnSendMsg).performClick();
		assertEquals(SendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedLoadShowsTheError() throws Exception {
		// With the server stopped the GET fails, so the toast holds the "err in list" text.
		BroadcastServer.stop();
		list();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("err"));
	}

	@Test
	public void sendConfirmsAndClears() throws Exception {
		assertEquals("", send("Majlis at 8 pm").etMessage.getText().toString());
		assertEquals("Sent Message Successfully", dialogMessage());
	}

	@Test
	public void sendRefusesEmptyAndShowsFalseAnswer() throws Exception {
		// An empty field is expected to be refused on the phone with a dialog, before any request
		// is made.
		send("");
		assertEquals("Enter Message", dialogMessage());
		// Spaces are expected to pass the screen's check and reach the server, which trims them to
		// empty and answers "false"; the screen shows that answer as a toast.
		send("   ");
		assertEquals("false", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendWithServerDownShowsTheErrorAndKeepsTheMessage() throws Exception {
		BroadcastServer.stop();
		// A failed send is expected to leave the text in the field, so the user can try again.
		assertEquals("Majlis at 8 pm", send("Majlis at 8 pm").etMessage.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("err"));
	}

	@Test
	public void cancelClosesTheSendScreen() {
		SendActivity activity = Robolectric.setupActivity(SendActivity.class);
		click(activity, "Cancel");
		assertTrue(activity.isFinishing());
	}
}
