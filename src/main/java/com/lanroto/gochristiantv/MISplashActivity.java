/*
 * Reads a saved account email from the private file parablestvkey and decides the first screen
 * from it. An empty or unreadable file sends the user to MainActivity. Otherwise the feed for that
 * email is fetched and parsed on a background thread by GETFeed, through FeedAsyncTask. Back on
 * the main thread the splash layout is swapped for a list of the parsed items, and tapping a row
 * hands its video URL to a video player.
 */
package com.lanroto.gochristiantv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MISplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Starts as an empty string, so a missing file (the IOException path) falls through to the
		// login redirect below instead of requesting a feed.
		String thisUserEmail = "";
		try {
			thisUserEmail = MainActivity.convertInputStreamToString(openFileInput("parablestvkey"));
		} catch (IOException e) {
			Log.d("readFile", "Error: " + e);
		}
		if (thisUserEmail.isEmpty()) {
			startActivity(new Intent(this, MainActivity.class));
			// finish() takes the splash off the back stack, and the return stops a feed request
			// from starting for a user with no key.
			finish();
			return;
		}
		new FeedAsyncTask().execute("https://videoportal.example/feed_mobile.php?emailM=" + Uri.encode(thisUserEmail));
	}

	/**
	 * Runs the network call and parsing on the caller's thread, so it must not be called from the
	 * main thread. Any exception is logged and the items parsed up to that point are returned, so
	 * callers get a possibly empty list and never null.
	 */
	public static List<RSSItem> GETFeed(String url) {
		List<RSSItem> items = new ArrayList<RSSItem>();
		try {
			// The HTTP status is not checked. A body that is not XML makes the parser throw, which
			// the catch below turns into an empty list.
			String result = MainActivity.convertInputStreamToString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent());

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so an element with a bound prefix
			// such as itunes:duration also matches "duration".
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(result));
			// each <item> becomes one RSSItem; nothing outside an item does
			RSSItem item = null;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Lower-cased so that <Title> and <TITLE> match the cases below.
					String name = xpp.getName().toLowerCase();
					if (name.equals("item")) {
						// The item joins the list when its start tag is read, so an item that is
						// only partly filled before an error is still returned.
						item = new RSSItem();
						items.add(item);
					} else if (item != null) switch (name) {
						case "title": item.setTitle(xpp.nextText()); break;
						case "description": item.setDescription(xpp.nextText()); break;
						case "genre": item.setGenre(xpp.nextText()); break;
						case "imageurl": item.setImageurl(xpp.nextText()); break;
						case "videourl": item.setVideourl(xpp.nextText()); break;
						case "duration": item.setDuration(xpp.nextText()); break;
						case "category":
							// The attribute is read first because nextText moves the parser off
							// the start tag, after which the attribute is no longer readable. A
							// missing domain gives null.
							item.setCategoryURL(xpp.getAttributeValue(null, "domain"));
							item.setCategoryName(xpp.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
					// Clearing on </item> keeps tags between items from overwriting the last item.
					// Inside an item, a repeated tag overwrites the earlier value.
					item = null;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d("InputStream", "" + e.getLocalizedMessage());
		}
		return items;
	}

	private class FeedAsyncTask extends AsyncTask<String, Void, List<RSSItem>> {
		@Override
		protected List<RSSItem> doInBackground(String... urls) {
			return GETFeed(urls[0]);
		}

		@Override
		protected void onPostExecute(final List<RSSItem> items) {
			// Replaces the splash layout, so listView exists only after this call.
			setContentView(R.layout.feed_list);
			ListView listView = (ListView) findViewById(R.id.listView);
			listView.setAdapter(new ArrayAdapter<RSSItem>(MISplashActivity.this, R.layout.list_item, items) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses a recycled row when the list offers one, and inflates a new row only
					// when convertView is null.
					View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_item, parent, false);
					RSSItem item = getItem(position);
					((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
					((TextView) row.findViewById(R.id.description)).setText(item.getDescription());
					((TextView) row.findViewById(R.id.genrefld)).setText(item.getGenre());
					((TextView) row.findViewById(R.id.duration)).setText(item.getDuration());
					return row;
				}
			});
			// play the tapped video in the device's video player
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentV = new Intent(Intent.ACTION_VIEW);
					// items is the same list that backs the adapter, so position picks the tapped
					// row's item.
					intentV.setDataAndType(Uri.parse(items.get(position).getVideourl()), "video/*");
					startActivity(intentV);
				}
			});
		}
	}
}
