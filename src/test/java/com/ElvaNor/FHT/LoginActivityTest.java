/*
 * Tests LoginActivity under Robolectric against ItsService, which is started and stopped around
 * each test. The file also holds helpers that BroadcastTest and Start reuse: launch finds the
 * launcher activity from the manifest, idleUntil pumps the main looper while background tasks run,
 * click presses a view by its text, and dialogMessage reads the latest alert. login() fills the
 * form, clicks Login and waits until either the next activity is started or a toast appears.
 * Stored credentials are read from "fht_prefs".
 */
package com.ElvaNor.FHT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ItsService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startService() throws Exception {
		ItsService.start();
	}

	@After
	public void stopService() {
		ItsService.stop();
	}

	// the activity that the manifest marks MAIN/LAUNCHER, as the launcher starts it
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when no activity matches, and then this line throws.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// The MAIN intent is passed so the activity sees the same intent as a launcher start.
		// setup() runs the create, start and resume steps.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Checks before each round and polls up to 400 times with 25 ms sleeps, about 10 s in all.
		// It returns silently when the time runs out. The sleep gives the AsyncTask's worker
		// thread time, and idle() runs whatever that thread posted to the main looper, such as
		// onPostExecute.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Text matching ignores case and also accepts views whose text only contains the search
		// text. The first match in tree order is clicked, and get(0) throws when there is none.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static String dialogMessage() {
		// Reads the most recent AlertDialog shown during the test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private LoginActivity login(String id, String password, boolean remember) throws Exception {
		LoginActivity activity = (LoginActivity) launch();
		activity.etITSNo.setText(id);
		activity.etPassword.setText(password);
		activity.chkRemember.setChecked(remember);
		click(activity, "Login");
		// peek leaves the started intent in place, so a test can still take it with
		// getNextStartedActivity.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return activity;
	}

	private static SharedPreferences prefs() {
		// The preferences file and keys (ITSID, PASSWORD) that the tests expect LoginActivity to
		// use for remembered credentials.
		return RuntimeEnvironment.getApplication().getSharedPreferences("fht_prefs", Context.MODE_PRIVATE);
	}

	@Test
	public void launcherOpensLoginScreenWithSettingsMenu() throws Exception {
		LoginActivity activity = (LoginActivity) launch();
		activity.etITSNo.setText("1234567890");
		// Typing ten digits is expected to keep eight, because the field limits its length.
		assertEquals("12345678", activity.etITSNo.getText().toString());
		// PopupMenu serves only to supply an empty Menu for onCreateOptionsMenu, with no action
		// bar involved.
		Menu menu = new PopupMenu(activity, activity.etITSNo).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}

	@Test
	public void loginChecksTheId() throws Exception {
		LoginActivity activity = (LoginActivity) launch();
		click(activity, "Login");
		// With an empty field, the first check fires; a 7-digit ID then fails the length check.
		assertEquals("Enter ITS ID", dialogMessage());
		activity.etITSNo.setText("1234567");
		click(activity, "Login");
		assertEquals("ITS ID should be 8 digits", dialogMessage());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void footerOpensTheStoreOrItsWebPage() throws Exception {
		Activity activity = launch();
		click(activity, "More apps");
		// Without activity checks, Robolectric records any started intent, so the market: address
		// is seen even though no store app exists.
		assertEquals("market://search?q=pub:Sample+Publisher", shadowOf(activity).getNextStartedActivity().getDataString());

		// no store app: only a browser answers
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "Browser");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
		click(activity, "More apps");
		assertEquals("https://play.google.com/store/search?q=pub:Sample+Publisher",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rememberedLoginKeepsCredentialsAndOpensListWithName() throws Exception {
		// These credentials are expected to match a line in stubs/its-users.txt whose name is
		// Abbas Example.
		LoginActivity activity = login("12345678", "secret", true);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListActivity1.class.getName(), list.getComponent().getClassName());
		assertEquals("Abbas Example", list.getStringExtra("NAME"));
		assertEquals("12345678", list.getStringExtra("ITSID"));
		assertEquals("secret", list.getStringExtra("password"));
		assertEquals("12345678", prefs().getString("ITSID", ""));
		assertEquals("secret", prefs().getString("PASSWORD", ""));
	}

	@Test
	public void loginWithBoxClearForgetsCredentials() throws Exception {
		LoginActivity activity = login("12345678", "secret", false);
		assertEquals(ListActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The "x" default makes an absent key fail: the keys must be present with empty values.
		assertEquals("", prefs().getString("ITSID", "x"));
		assertEquals("", prefs().getString("PASSWORD", "x"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity activity = login("12345678", "wrong", true);
		assertEquals("Invalid ITS ID / Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused login is expected to store nothing.
		assertEquals("", prefs().getString("ITSID", ""));
	}

	@Test
	public void serviceDownShowsTheError() throws Exception {
		// With the service stopped, the SOAP call cannot connect, and the screen is expected to
		// toast the error.
		ItsService.stop();
		LoginActivity activity = login("12345678", "secret", true);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("err"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storedCredentialsLogInAtStart() throws Exception {
		// commit() writes synchronously, so the values are in place before launch reads them.
		prefs().edit().putString("ITSID", "87654321").putString("PASSWORD", "pass1234").commit();
		LoginActivity activity = (LoginActivity) launch();
		assertTrue(activity.chkRemember.isChecked());
		// No click is made: the stored credentials alone are expected to start the login and open
		// the list.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("Fatema Example", shadowOf(activity).getNextStartedActivity().getStringExtra("NAME"));
	}
}
