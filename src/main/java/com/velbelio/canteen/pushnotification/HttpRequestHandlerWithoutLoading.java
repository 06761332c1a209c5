/*
 * Starts an HTTP request in the background through HttpRequestAPI, shows no progress dialog, and
 * uses this object as the receiver of the raw result. Both result callbacks are empty, so this
 * class by itself ignores the outcome. When there is no network connection, an alert is shown and
 * no request is made.
 */
package com.velbelio.canteen.pushnotification;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import utils.Common;
import utils.ConnectionDetector;
import utils.Data;
import utils.HttpRequestAPI;
import utils.HttpRequestEvents;

public class HttpRequestHandlerWithoutLoading implements HttpRequestEvents {
	private Context context;
	/**
	 * Returns true once the request has been handed to the AsyncTask, not when the request
	 * succeeds; false means there was no network and no callback will follow.
	 */
	protected boolean loadDataFromAPI (Context cont, String subUrl, String method,String dataString,String APIStringID)
	{

		boolean result = true;

		context        = cont;
		Log.e("subURL : ", subUrl);
		Log.e("method : ", method);
		Log.e("dataString : ", dataString);

		if (ConnectionDetector.instance().isConnectingToInternet( context ))
		{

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
	}

	@Override
	public void didErrorReceivingData(String APIStringID) {
	}
}
