/*
 * Sets up a login screen that checks network status once at startup, then sends the entered email
 * and auth code as a GET query on a background task. The reply body is read as XML, and only the
 * text of its "status" element comes back. HttpAsyncTask runs GET off the UI thread and reacts in
 * onPostExecute on the UI thread. On "success" it saves the email to a private file and opens
 * MISplashActivity; on any other result it overwrites that file with nothing.
 */
package com.lanroto.gochristiantv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends Activity {

	/**
	 * Holds the status label so isConnected's result can be shown; it is set once in onCreate.
	 */
	TextView tvIsConnected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// These are final so the anonymous click listener below can read the fields when it runs.
		final Button button = (Button) findViewById(R.id.Loginbutton);
		final EditText fldUseremail = (EditText) findViewById(R.id.email);
		final EditText fldAuthcode = (EditText) findViewById(R.id.authcode);
		// display if connected
	    tvIsConnected = (TextView) findViewById(R.id.tvIsConnected);
	    
		// check if you are connected or not
	    if(isConnected()){
	    	tvIsConnected.setBackgroundColor(0xFF00CC00);
	    	tvIsConnected.setText("Please Login");
	    }
	    else{
	    	tvIsConnected.setText("Internet Connection Not Found");
	    }
	    
		button.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// perform action on click
		    	// Grab Values from Fields
		    	String thisAuthcode = fldAuthcode.getText().toString();
		    	String thisUserEmail = fldUseremail.getText().toString();
		    	// format authcode and email for the query string
		    	try {
		    		 thisAuthcode = URLEncoder.encode(thisAuthcode, "UTF-8");
		    		 thisUserEmail = URLEncoder.encode(thisUserEmail, "UTF-8");
		    		 } 
		    	catch(UnsupportedEncodingException e) {
		    		// If encoding throws, any value not yet encoded is sent raw.
		    		Log.d("String Encoding Error: ", e.toString());
		    		}
		    	// prepare url
		    	String finalURL = "https://videoportal.example/login_mobile.php?passwordM=" + thisAuthcode + "&emailM=" + thisUserEmail;
		    	// Each click starts a new task, so repeated taps send repeated requests.
		    	new HttpAsyncTask().execute(finalURL);
		    	
		    }
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	 public boolean onOptionsItemSelected(MenuItem item) {
		    // handle item selection
		    switch (item.getItemId()) {
		    // The menu item opens MISplashActivity directly, without the login request.
		    case R.id.itemActivate:
		    	Intent intentB = new Intent();
		    	intentB.setClass(this, MISplashActivity.class);
		    	startActivity( intentB );
		         return true;
		    default:
		         return true;
		    }
		}
	
	/**
	 * Reports true only when an active network exists and is connected; with no active network the
	 * info is null and this returns false.
	 */
	public boolean isConnected(){
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected())
	            return true;
	        else
	            return false;   
	}
	
	 /**
	  * Joins lines with no separators, so "<a>\n<b/>" becomes "<a><b/>"; the stream is closed
	  * here, not by the caller.
	  */
	 static String convertInputStreamToString(InputStream inputStream) throws IOException{
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	        String line = "";
	        String result = "";
	        while((line = bufferedReader.readLine()) != null)
	            result += line;
	 
	        inputStream.close();
	        return result;
	        
	    }
	 
	 /**
	  * Blocks on network I/O, so it is called only from doInBackground. It returns the text of the
	  * last "status" element that has a text child, or "" if there is none.
	  */
	 public static String GET(String url){
	        InputStream inputStream = null;
	        String result = "";
	        String xmlResponse = "";
	        try {
	 
	            // create HttpClient
	            HttpClient httpclient = new DefaultHttpClient();
	 
	            // make GET request to the given URL
	            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	 
	            // receive response as inputStream
	            inputStream = httpResponse.getEntity().getContent();
	            // convert inputstream to string
	            if(inputStream != null)
	                result = convertInputStreamToString(inputStream);
	            else
	                result = "Did not work!";
	            
	            // XML PARSING
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            factory.setNamespaceAware(true);
	            XmlPullParser xpp = factory.newPullParser();
	            
	            xpp.setInput( new StringReader (result ) );
	            int eventType = xpp.getEventType();
	        	// take the text of the "status" element
	            
		        while (eventType != xpp.END_DOCUMENT) 
		        {
		        	if(eventType == xpp.START_TAG) {
		        	    	if (xpp.getName().equalsIgnoreCase("status")) {
		        				// Steps once past the start tag; only text that follows it
		        				// directly is taken, so an empty or nested status yields nothing.
		        				eventType = xpp.next();
		        				if (eventType == xpp.TEXT) {
	        						Log.d("xmlActivateParse", "Status: " + xpp.getText());
	        						xmlResponse = xpp.getText();
	        					}
		        			}	        	
		        	    }
		        	// Advances after every event, including the one reached inside the status
		        	// branch, so the loop moves forward on each pass and stops at END_DOCUMENT.
		        	eventType = xpp.next();
		        }	            
		        
		        return xmlResponse;
	            
	        } catch (Exception e) {
	            Log.d("InputStream", "" + e.getLocalizedMessage());
	            return xmlResponse;
	        }
	    }	    
	 
	 /**
	  * Takes one URL and returns GET's status string to onPostExecute.
	  */
	 private class HttpAsyncTask extends AsyncTask<String, Void, String> {
	        @Override
	        protected String doInBackground(String... urls) {
	 
	            return GET(urls[0]);
	        }
	        // onPostExecute displays the results of the AsyncTask.
	        @Override
	        protected void onPostExecute(String result) {
	        	
	        	// The email is read from the field when the reply arrives, not when the button was
	        	// clicked, so later edits are what get saved.
	        	final EditText fldUseremail = (EditText) findViewById(R.id.email);
	        	String thisEmailB = fldUseremail.getText().toString();
	        	
	        	String FILENAME = "parablestvkey";
	        	
	        	// Only an exact, case-sensitive "success" counts; an empty result from a failure
	        	// goes to the else branch.
	        	if (result.equals("success")) {
	        		//write email to file
	        		String fileContents = thisEmailB;
	        		Toast toast = Toast.makeText(getApplicationContext(), "Login Successful", Toast.LENGTH_LONG);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	        		FileOutputStream fos;
	        		try {
						// MODE_PRIVATE replaces any earlier content of this file with just the
						// current email.
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						fos.write(fileContents.getBytes());
						fos.close();
	        		} catch (FileNotFoundException e) {
	        			Log.d("writeFile", "Error 1: " + e);
	        		} catch (IOException e) {
	        			Log.d("writeFile", "Error 2: " + e);
	        		}
	        		
	        		Intent intentA = new Intent(MainActivity.this,MISplashActivity.class);
		            startActivity(intentA);
		            
	        	} else {

	        		// On failure the same file is overwritten with zero bytes, which removes a
	        		// previously saved email.
	        		String fileContents = "";
	        		Toast toast = Toast.makeText(getApplicationContext(), "Activation Failed. Please Try Again.", Toast.LENGTH_LONG);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	        		FileOutputStream fos;
	        		try {
						fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
						fos.write(fileContents.getBytes());
						fos.close();
	        		} catch (FileNotFoundException e) {
	        			Log.d("writeFile", "Error 1: " + e);
	        		} catch (IOException e) {
	        			Log.d("writeFile", "Error 2: " + e);
	        		}   		   
	        		
	        	}
	        }
	    }	 
	 
}
