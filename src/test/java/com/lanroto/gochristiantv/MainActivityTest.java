/*
 * Robolectric tests of MainActivity's behaviour as seen from outside. They check the status label
 * with and without a network, and that a login with a listed email and code saves the key, shows a
 * toast and opens MISplashActivity. They also check that a login with empty fields leaves an empty
 * key and opens nothing, and that the Activate menu item opens MISplashActivity.
 */
package com.lanroto.gochristiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// runs the login's AsyncTask in place, then its result on the main looper; returns the saved key
	private String login(MainActivity activity, String email, String authcode) throws Exception {
		// Without this override the login task's background part would not run before the looper
		// is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((EditText) activity.findViewById(R.id.email)).setText(email);
		((EditText) activity.findViewById(R.id.authcode)).setText(authcode);
		activity.findViewById(R.id.Loginbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the key after every call, so the second login in a test sees what that login wrote
		// over the first.
		return MainActivity.convertInputStreamToString(activity.openFileInput("parablestvkey"));
	}

	@Test
	public void labelTellsWhetherTheDeviceIsOnline() {
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Please Login", ((TextView) online.findViewById(R.id.tvIsConnected)).getText().toString());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The activity reads connectivity when it is created, so a new activity is built after
		// this change instead of reusing the online one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Internet Connection Not Found", ((TextView) offline.findViewById(R.id.tvIsConnected)).getText().toString());
	}

	@Test
	public void listedAccountLogsInAndEmptyFieldsEmptyTheKey() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("viewer@example.com", login(activity, "viewer@example.com", "4711"));
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity removes the intent it returns from the queue, so the null checked
		// later means the failed login started nothing new.
		assertEquals(MISplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The key comes back as "", so the failed login emptied the file that the successful login
		// had filled.
		assertEquals("", login(activity, "", ""));
		assertEquals("Activation Failed. Please Try Again.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuActivateOpensThePortal() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu is an interface, so the framework's MenuBuilder gives a real menu to inflate into
		// without showing any UI.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem activate = menu.findItem(R.id.itemActivate);
		assertEquals("Activate", activate.getTitle().toString());
		// The item is passed straight to the handler, so no click on a view is involved.
		activity.onOptionsItemSelected(activate);
		assertEquals(MISplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
