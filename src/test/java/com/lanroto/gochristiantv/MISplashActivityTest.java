package com.lanroto.gochristiantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MISplashActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void savedAccountSeesTheFeedAndPlaysAVideo() throws Exception {
		// Writes the same app-private file that onCreate reads, and it must be written before the
		// activity is built.
		try (FileOutputStream key = RuntimeEnvironment.getApplication().openFileOutput("parablestvkey", Context.MODE_PRIVATE)) {
			key.write("viewer@example.com".getBytes());
		}
		// The AsyncTask's background part runs inline, so the feed is fetched during onCreate.
		// onPostExecute is still posted to the main looper, which is why the looper is idled next.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MISplashActivity activity = Robolectric.buildActivity(MISplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView forces a fresh row to be inflated for each check.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Morning Worship", text(first, R.id.title));
		assertEquals("Worship", text(first, R.id.genrefld));
		assertEquals("45:00", text(first, R.id.duration));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("The Good Samaritan", text(second, R.id.title));
		assertEquals("Parables", text(second, R.id.genrefld));
		assertEquals("12:30", text(second, R.id.duration));

		// Position 1 is the second feed item, so the expected URL is the Samaritan video.
		shadowOf(list).performItemClick(1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://videoportal.example/videos/samaritan.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void noSavedKeySendsTheUserToLogIn() {
		// Relies on no parablestvkey file existing in this test.
		MISplashActivity activity = Robolectric.buildActivity(MISplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// true because onCreate called finish() after starting MainActivity.
		assertTrue(activity.isFinishing());
	}
}
