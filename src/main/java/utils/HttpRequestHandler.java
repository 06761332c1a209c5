/*
 * Starts a background HttpRequestAPI request while showing a non-cancelable loading dialog, and
 * dismisses that dialog in whichever result callback fires. When there is no network connection,
 * it shows an alert instead, returns false, and no callback follows.
 */
package utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class HttpRequestHandler implements HttpRequestEvents {
	
	private Context context;
	ProgressDialog pDialog;
	
	protected boolean loadDataFromAPI (Context cont, String subUrl, String method,String dataString,String APIStringID)
	{

		boolean result = true;

		context        = cont;
		Log.e("subURL : ", subUrl);
		Log.e("method : ", method);
		Log.e("dataString : ", dataString);

		if (ConnectionDetector.instance().isConnectingToInternet( context ))
		{
			// The dialog is shown with the passed context before the task starts, so that context
			// has to be able to host a dialog.
			pDialog = ProgressDialog.show( context, null, "Loading..", false, false );
			HttpRequestAPI task = new HttpRequestAPI(this);
			task.execute(context,subUrl, method, dataString, APIStringID);
		}
		else
		{
			AlertDialog.Builder alert=Common.showAlert(context, Data.kMessageTitle, Data.kMessageNoNetworkConnection, null,null, "OK");
			alert.show();
			result = false;
		}
		return result;
	}

	@Override
	public void didDataRecived(JSONObject json, String APIStringID) {
		if( pDialog != null ) {
			pDialog.dismiss();
		}
	}

	@Override
	public void didErrorReceivingData(String APIStringID) {
		if( pDialog != null ) {
			pDialog.dismiss();
		}
	}
}
