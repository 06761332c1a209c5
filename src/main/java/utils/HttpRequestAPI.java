/*
 * Runs one HTTP request per task instance on a background thread using Apache HttpClient, then
 * hands the result back on the UI thread. doInBackground builds the URL from kBase_url and the
 * sub-URL, sends a GET or a POST with a JSON body and session header, and returns the body only
 * for a 2xx status. onPostExecute parses that body as JSON and calls exactly one of the two
 * HttpRequestEvents callbacks, tagged with the request's APIStringID.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestAPI extends AsyncTask<Object, Void, String> {
	private HttpRequestEvents     events;

	/**
	 * Set in doInBackground and read in onPostExecute, so each callback carries the id of the
	 * request that produced it.
	 */
	String APIStringID;
	
	public HttpRequestAPI(HttpRequestEvents ev) {
	    events = ev;
	}

	@Override
	protected String doInBackground(Object... arg) {
		// Arguments are positional: context, sub-URL, method, JSON body string and request id, in
		// the order loadDataFromAPI passes them; a value of the wrong type fails its cast.
		Context mContext   = (Context) arg[0];
		// Plain concatenation of base URL and sub-URL, with nothing inserted between them.
		String url         = String.format("%s%s",
				                Data.kBase_url,
								arg[1]);
		
		String method = (String) arg[2];
		String postData = (String)arg[3];
		APIStringID   = (String)arg[4];
		HttpParams httpParameters = new BasicHttpParams();
		// Only the connection timeout is set, at 50000 ms.
		int timeoutConnection     = 50000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		HttpClient client = new DefaultHttpClient(httpParameters);		
		
		HttpGet httpGet     = null;
		HttpPost httpPost   = null;
		
		HttpResponse response = null;
		
		// Any method other than exactly GET is sent as a POST.
		if(method.equals(Data.kGET_Method)){	
			try {
				httpGet = new HttpGet(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
				// A malformed URL ends the task with null, which onPostExecute reports through the
				// error callback.
				return null;
			}
		}else{

			
			try {
				httpPost = new HttpPost(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}			
			
			
			httpPost.setHeader(Data.kHost, Data.kWebServices_host);
			httpPost.setHeader(Data.kContentType_string, Data.kContent_type);
			// The stored session id travels with every POST; a GET request carries no extra
			// headers.
			httpPost.setHeader(Data.kSession_id, AppDataModel.instance().getSessionID(mContext));
						
			JSONObject jsonObj = null;
			try {
				// If postData is not valid JSON, the exception is only printed and the POST goes
				// out with no body.
				jsonObj = new JSONObject(postData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			StringEntity se = null;
			if(jsonObj != null){
				try {
					// The body is the parsed object serialised again, not the original postData
					// string.
					se = new StringEntity(jsonObj.toString(), "application/json", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			httpPost.setEntity(se);			
		}
		

		
		
		// Transport failures are printed and leave response null.
		try {
			if(method.equals(Data.kGET_Method)){
				response = client.execute(httpGet);
			}
			else{
				response = client.execute(httpPost);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response != null) {
			if (response.getEntity() != null) {
				// Only statuses 200 through 299 return the body; 503 and every other status fall
				// through to null, so they reach the caller as the same error.
				int statusCode = response.getStatusLine().getStatusCode();
				//success range
				if(statusCode >= 200 && statusCode < 300){
					try {
						return EntityUtils.toString(response.getEntity());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else if(statusCode == 503){
					//server maintenance

				}
				else{
					//other errors
				}
			}
			else{//no data
			}
		}
		// Every failure returns null, and onPostExecute reports it once on the UI thread.
		return null;

	}

	@Override
	protected void onPostExecute(String responseString) {
		// Runs on the UI thread. A body that does not parse as a JSON object is reported through
		// the same error callback as a failed request.
		if(responseString != null){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(responseString);
			} catch (JSONException e) {
				events.didErrorReceivingData(APIStringID);
				e.printStackTrace();
				return;
			}
		    events.didDataRecived(jsonObject, APIStringID);
		}
		else{//invalid response
			events.didErrorReceivingData(APIStringID);
		}
	}
}
