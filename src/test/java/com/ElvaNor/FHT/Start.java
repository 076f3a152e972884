/*
 * Starts both servers, launches the start screen and prints its visible texts depth first, in tree
 * order.
 */
package com.ElvaNor.FHT;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BroadcastServer;
import server.ItsService;

// The README's start, not a test: starts the stand-ins from stubs/, lets Robolectric launch the activity
// that the manifest marks MAIN/LAUNCHER, and prints the texts on the screen that opens.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ItsService.start();
		BroadcastServer.start();
		print(LoginActivityTest.launch().getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown() skips views that are hidden themselves or have a hidden ancestor.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, or "[]" when it has no hint.
			System.out.println(text.getText().length() > 0 ? text.getText()
					: "[" + (text.getHint() == null ? "" : text.getHint()) + "]");
		}
		// The instanceof test in the loop condition makes leaf views skip the loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
