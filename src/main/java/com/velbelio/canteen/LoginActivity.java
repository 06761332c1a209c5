/*
 * Sign-in screen that checks the two fields, sends them through MDAPILogin and, on success, stores
 * the session, user and credential values in AppDataModel before opening the next screen. Creation
 * clears any stored login first. When GCM reports no server registration, it asks the user whether
 * to enable push notifications; accepting checks Google Play Services, then either registers with
 * GCM or, if a registration ID already exists, performs the server step on a background task.
 * Lifecycle methods re-enable the button, cancel that task and detach the message receiver.
 */
package com.velbelio.canteen;

import APIs.MDAPILogin;

import Entities.MDResponse;
import Entities.MDResponseLogin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velbelio.canteen.pushnotification.ServerUtilities;
import com.velbelio.canteen.pushnotification.WakeLocker;

import utils.AppDataModel;
import utils.Common;
import utils.Data;
import utils.HttpRequestHandlerEvents;

@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpRequestHandlerEvents 
{
	private Button signinButton;
	private EditText fishIDEditText,passwordEditText;
	private ToggleButton stayLoginToggleButton;
	
	/**
	 * Pending server-registration task; it is null when none is running, which onDestroy relies
	 * on.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * mainUpdate must run before anything touches the views. The stored login is cleared on every
	 * creation, so reaching this screen always ends the previous session.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		mainUpdate();
		setDefaultValue();
	
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.velbelio.canteen.pushnotification.DISPLAY_MESSAGE"));
		// The prompt is shown only while GCMRegistrar reports no server registration, a state that
		// GCMIntentService.onUnregistered sets.
		if (!GCMRegistrar.isRegisteredOnServer(this)) {
	        	            
			registerPushNotificationUserAction(this);
		}
	}
	
	private void setDefaultValue() {
				
		
		AppDataModel.instance().setSessionID(this,"");
		AppDataModel.instance().setUserID(this,"");
		AppDataModel.instance().setFishID(this,"");
		AppDataModel.instance().setPassword(this,"");
		AppDataModel.instance().setIsStayLoggedIn(this,false);
		AppDataModel.instance().setIsLoggedIn(this,false);
	}
	
	/**
	 * Focus changes on either field re-enable the sign-in button, which onClick disables. The
	 * listeners read signinButton only when they fire, after it has been assigned below.
	 */
	private void mainUpdate() {
		
		fishIDEditText = (EditText) findViewById(R.id.fishID);
		passwordEditText = (EditText) findViewById(R.id.password);
		
		fishIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
            	signinButton.setEnabled(true);
            }
        });
		
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
            	signinButton.setEnabled(true);
            }
        });
		
		signinButton = (Button) findViewById(R.id.sign_in_button);
		
		stayLoginToggleButton = (ToggleButton) findViewById(R.id.stayLoginButton);

	}
	
	public void onToggleClicked(View view) {
		
		((ToggleButton) view).isChecked();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Disabled first so repeated taps cannot send a second request. After an empty-field alert
		// it stays disabled until a field's focus changes or onResume runs.
		signinButton.setEnabled(false);
		
		if(fishIDEditText.getText().toString().length() == 0 ) {
			
			AlertDialog.Builder builder = Common.showAlert(this, "Notice","Please enter FISH ID.", null, null,"OK");
			builder.show();										
		} else if(passwordEditText.getText().toString().length() == 0) {
			
			AlertDialog.Builder builder = Common.showAlert(this, "Notice","Please enter Password.", null, null, "OK");
			builder.show();	
		} else {
			
			Common.hideSoftKeyboard(this);
			
			MDAPILogin loginApi = new MDAPILogin();			
			// The activity implements HttpRequestHandlerEvents, and both callbacks below re-enable
			// the button whatever the outcome.
			loginApi.loginHttpRequest(this,this,fishIDEditText.getText().toString(),passwordEditText.getText().toString(), stayLoginToggleButton.isChecked());
		}
	}

	@Override
	public void didFinishedHttpRequestWithError(MDResponse responseObject) 
	{
		signinButton.setEnabled(true);
	}

	@Override
	public void didFinishedHttpRequest(MDResponse responseObject) 
	{
		signinButton.setEnabled(true);
		// Assumes the response is an MDResponseLogin; any other MDResponse subtype would throw
		// ClassCastException.
		MDResponseLogin object = (MDResponseLogin)responseObject;
		
		if(object.statusCode == Data.kOKCode) 
		{
			// An OK status with an empty session ID does nothing, leaving the user on this screen.
			if(!object.sessionID.equals("")) {
				
				System.out.format("----getIsStayLoggedIn_1" + AppDataModel.instance().getIsStayLoggedIn(this) + "%n");
				
				AppDataModel.instance().setSessionID(this,object.sessionID);
				AppDataModel.instance().setUserID(this,object.userID);
				AppDataModel.instance().setFishID(this,fishIDEditText.getText().toString());
				AppDataModel.instance().setPassword(this,passwordEditText.getText().toString());
				// Stay-logged-in comes from the toggle as it is when the response arrives, not
				// when the request was sent.
				AppDataModel.instance().setIsStayLoggedIn(this,stayLoginToggleButton.isChecked());
				AppDataModel.instance().setIsLoggedIn(this,true);
				
				System.out.format("----getIsStayLoggedIn_2" + AppDataModel.instance().getIsStayLoggedIn(this) + "%n");
				
				selectActivity();
				// finish removes this screen so that Back from the next one does not return to
				// sign-in.
				finish();
			}
		} 
		else if(object.statusCode == Data.kLoginFailed) 
		{
			AlertDialog.Builder builder = Common.showAlert(this, "Incorrect Login.","Incorrect User Name or Password. Please try again.", null, null,"OK");
			builder.show();										
		}
		else if(object.statusCode == Data.kNoAccessToVelbeLio) 
		{
			AlertDialog.Builder builder = Common.showAlert(this, "Incorrect Login.","Sorry, you do not have access to the Mobile Direct System.", null, null,"OK");
			builder.show();										
		}
		else if(object.statusCode == Data.kSessionAlreadyDestroyed) 
		{
			super.sessionAlreadyDestroyed(this);
		}
	}
	
	/**
	 * Reads the extras of the intent that launched this screen, such as the one GCMIntentService
	 * builds for a logged-out user. With isLoadWithPush true, it opens PromotionDetailActivity
	 * with the promotion ID and message copied over and isDataAvailable false; otherwise it opens
	 * TabbarActivity.
	 */
	private void selectActivity() {
		
		Intent intent = getIntent();
        boolean isLoadWithPush = intent.getBooleanExtra("isLoadWithPush", false);
        	
	     if(isLoadWithPush) {
	    	
	    	    Intent i = new Intent(this,PromotionDetailActivity.class);
	    	    String strPromotionID =intent.getStringExtra("promotionID");
        		String strMessage = intent.getStringExtra("pushNotificationMessage");
		
        		i.putExtra("promotionID", strPromotionID);
        		i.putExtra("isLoadWithPush", true);
        		i.putExtra("isDataAvailable", false);
        		i.putExtra("pushNotificationMessage", strMessage);
        		
        		startActivity(i);
		} else {
		         startActivity(new Intent(this,TabbarActivity.class));
		}
	}
	
	private void registerPushNotificationUserAction(Context context) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Title
        alertDialog.setTitle("Push Notifications");
        // Setting Dialog Message
        alertDialog.setMessage("\"VelbeLio\" Would like to send you Push Notifications. Notifications may include alerts, sounds and icon badges.");

        // One listener serves both buttons: the positive one checks Play Services before setting
        // up push, and either choice closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		  public void onClick(DialogInterface dialog, int which) {
		      
			 if (which == AlertDialog.BUTTON_POSITIVE) {
				      
				 if (checkPlayServices()) {
					 
					setupPushNotification(); 
				 }
				 else {
					 
			        Log.i("PushNotification", "No valid Google Play Services APK found.");
				 }
				 
				 dialog.cancel();
		                
			}
		    else if (which == AlertDialog.BUTTON_NEGATIVE) {
		                    
		        dialog.cancel();
		    }
		  }
		};
		
        alertDialog.setPositiveButton(R.string.pushNotification_positiveButton, listener);
        alertDialog.setNegativeButton(R.string.pushNotification_negativeButton, listener);
        // Showing Alert Message
        alertDialog.show();
	}
	
	private void setupPushNotification() {
		
		// Make sure the device has the proper dependencies
        GCMRegistrar.checkDevice(this);
   
        // Register custom Broadcast receiver to show messages on activity
    	registerReceiver(mHandleMessageReceiver, new IntentFilter("com.velbelio.canteen.pushnotification.DISPLAY_MESSAGE"));

        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(this);
        // Set before registering so that GCMIntentService.onRegistered also runs the server step
        // once GCM returns an ID.
        GCMIntentService.isRegisterWithServer = true;
        // Check if regid already presents
        if (regId.equals("")) {

            // Registration is not present, register now with GCM          
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
        else if (!GCMRegistrar.isRegisteredOnServer(this)){

            // Already registered with GCM, only the server registration is missing
            final Context context = this;
            // ServerUtilities is constructed on a background thread; onPostExecute nulls the field
            // so onDestroy only cancels a task still in flight.
            mRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    // Register on our server
                    new ServerUtilities(context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mRegisterTask = null;
                }
            };
            // The three nulls fill the Void varargs parameter of execute.
            mRegisterTask.execute(null, null, null);
        }
	}
	
	/**
	 * On each broadcast, acquires a wake lock through WakeLocker with the application context and
	 * releases it right after.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            intent.getExtras().getString("message");
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());
             
            // Releasing wake lock
            WakeLocker.release();
        }
    };
	
    @Override
    protected void onDestroy() {
    	
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // GCMRegistrar.onDestroy is guarded so that a failure there is logged and super.onDestroy
        // still runs.
        try {
            GCMRegistrar.onDestroy(this);   
            
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        // Re-enables the button when the screen returns, covering the case where onClick left it
        // disabled. checkPlayServices may then finish the activity on an unsupported device.
        signinButton.setEnabled(true);
        super.onResume();
        checkPlayServices();
    }
    
    @Override
    protected void onStop() {
    	
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded and super.onStop always runs.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onStop();
    }
		
	/**
	 * Returns true only when Play Services reports SUCCESS. An error the user cannot resolve also
	 * finishes the activity; a resolvable one only returns false.
	 */
	private boolean checkPlayServices() {
		
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            Log.i("pushNotification", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
}
