/*
 * Network helper: getText performs a blocking HTTP GET and returns the response body as text, or
 * the fixed message "Check Internet Connection..." when anything fails; isConnectingToInternet
 * reports whether any network is connected.
 */
package store.payims.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class InternetText {
	private Context _context;
	// constructor
	public InternetText(Context context) {
		this._context = context;
	}
	public static String getText(String url){
		// only the part before the query is logged, the query carries credentials
		Log.d("InternetText", url.split("\\?")[0]);
		String response = "Check Internet Connection...";
		// A new client is made per call and shut down in finally, so no connection is reused
		// between calls.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			Log.i("","urll=="+url.split("\\?")[0]);

			HttpGet http = new HttpGet(url);
			ResponseHandler<String> reshandler = new BasicResponseHandler();
			// BasicResponseHandler throws for status codes of 300 and above, so those responses
			// end in the catch and the caller receives the fallback message.
			response = httpclient.execute(http, reshandler);
			Log.i("","response==="+response);
		} catch (Exception e) {
			Log.i("","error in get=="+e);
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		Log.d("InternetText", response);
		return response;
	}
	public  boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
		}
		return false;
	}

}
