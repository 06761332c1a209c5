/*
 * Base activity with a shared expired-session path: it shows a notice, clears the stored login
 * values through AppDataModel and opens LoginActivity.
 */
package com.velbelio.canteen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import utils.AppDataModel;
import utils.Common;

public class BaseActivity extends Activity {
	

	public void sessionAlreadyDestroyed(Context context) {
		
		AlertDialog.Builder builder = Common.showAlert(this, "Notice","Your session has expired. Please login again.", null, null,"OK");
		builder.show();					
		logout(context);
	}

	private void logout(Context context) {

		setLoginDefaultValue();
		startActivity(new Intent(context,LoginActivity.class));
	}
    
	/**
	 * Resets the same six values that LoginActivity.setDefaultValue clears, so both paths leave
	 * stay-logged-in and logged-in false and the stored credentials empty.
	 */
	private void setLoginDefaultValue() {

		AppDataModel.instance().setSessionID(this,"");
		AppDataModel.instance().setUserID(this,"");
		AppDataModel.instance().setFishID(this,"");
		AppDataModel.instance().setPassword(this,"");
		AppDataModel.instance().setIsStayLoggedIn(this,false);
		AppDataModel.instance().setIsLoggedIn(this,false);
	}
	
	 @Override
	 protected void onStop() {
		
		super.onStop();
	}
}
