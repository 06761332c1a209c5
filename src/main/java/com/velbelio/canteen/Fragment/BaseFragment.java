/*
 * Gives fragments a shared path for an expired session: a notice is shown, the stored login fields
 * are cleared and the login screen is opened.
 */
package com.velbelio.canteen.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velbelio.canteen.LoginActivity;

import utils.AppDataModel;
import utils.Common;

public class BaseFragment extends Fragment {
	
	public void sessionAlreadyDestroyed(Context context){ //101 session destroyed
		AlertDialog.Builder showAlert = Common.showAlert(context, "Notice", "Your session has expired. Please login again.", null, null,
				"OK");
		showAlert.show();

		logout(context);

	}
	
	private void logout(Context context){
		setLoginDefaultValue(context);
		Intent loginIntent = new Intent(context,
				LoginActivity.class);
		context.startActivity(loginIntent);
	}
	
	/**
	 * Blanks the stored session, user and password fields and clears both login flags, so the
	 * splash screen's stay-logged-in check fails on a later launch.
	 */
	public void setLoginDefaultValue(Context context){
		AppDataModel.instance().setSessionID(context, "");
		AppDataModel.instance().setUserID(context, "");
		AppDataModel.instance().setFishID(context, "");
		AppDataModel.instance().setPassword(context, "");
		AppDataModel.instance().setIsStayLoggedIn(context, false);
		AppDataModel.instance().setIsLoggedIn(context, false);			
	}

}
