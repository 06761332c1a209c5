/*
 * Receives GCM callbacks and turns push messages into system notifications. onRegistered stores
 * the registration ID through AppDataModel and, while the static isRegisterWithServer flag is
 * true, constructs ServerUtilities with the context; LoginActivity sets that flag before
 * registering. onMessage reads the alert text, promotion ID and category from the message extras
 * and hands them to generateNotification. That method picks the activity to open from the category
 * and the stored login state.
 */
package com.velbelio.canteen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.velbelio.canteen.pushnotification.ServerUtilities;

import java.util.Random;

import utils.AppDataModel;

@SuppressWarnings("deprecation")
public class GCMIntentService extends GCMBaseIntentService {
	
    private static final String TAG = "GCMIntentService";
    /**
     * Shared with LoginActivity.setupPushNotification, which sets it to true before a registration
     * so that onRegistered also performs the server step.
     */
    public static boolean isRegisterWithServer = true;
   
    public GCMIntentService() {
    	
        super("YOUR_GCM_SENDER_ID");
    }
    
    @Override 
    protected void onRegistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        AppDataModel.instance().setDeviceToken(context,registrationId);
        if (isRegisterWithServer==true) {
        	new ServerUtilities(context);
		}
    }

    @Override 
    protected void onUnregistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device unregistered");
        // Clearing the on-server flag makes LoginActivity's next onCreate offer the push prompt
        // again.
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
    	Log.i(TAG, "Received message");
        String push_message = intent.getExtras().getString("Alert");
        String promotionID = intent.getExtras().getString("promotionID");
        String pushCategory = intent.getExtras().getString("pushCategory");
        generateNotification(context, push_message, promotionID, pushCategory);
    }

    @Override
    protected void onDeletedMessages(Context context, int total)
    {
    }

    @Override 
    public void onError(Context context, String errorId)
    { 
    	
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Builds the notification and its tap intent. For example, a New_Promotion push while logged
     * out opens LoginActivity with the promotion extras, and LoginActivity.selectActivity forwards
     * them to PromotionDetailActivity after sign-in. Failed_Emails opens SplashScreen with no
     * extras. Any other category, including a null one, returns without posting anything.
     */
    private static void generateNotification(Context context, String message, String promotionID, String pushCategory)
    {
       
    	int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
        context.getSystemService(Context.NOTIFICATION_SERVICE);												
        String title = context.getString(R.string.app_name); 
        Intent notificationIntent;
        
        if("New_Promotion".equals(pushCategory)) {
	        if(AppDataModel.instance().getIsLoggedIn(context)) {
	    	   notificationIntent = new Intent(context, PromotionDetailActivity.class);
	        } else {
	    	   notificationIntent = new Intent(context, LoginActivity.class);
	        }
	        notificationIntent.putExtra("promotionID", promotionID);
	        notificationIntent.putExtra("isLoadWithPush", true);
	        notificationIntent.putExtra("isDataAvailable", false);
	        notificationIntent.putExtra("pushNotificationMessage", message);
        } else if ("Failed_Emails".equals(pushCategory)) {
        	
        	notificationIntent = new Intent(context, SplashScreen.class);
		} else if ("Custom_message".equals(pushCategory)) {
	       
	        if(AppDataModel.instance().getIsLoggedIn(context)) {
		    	   notificationIntent = new Intent(context, TabbarActivity.class);
		    } else {
		    	notificationIntent = new Intent(context, LoginActivity.class);
		    }
	        
	        notificationIntent.putExtra("isLoadWithPush", true);
	        notificationIntent.putExtra("pushNotificationMessage", message);
		} else {
			
			return;
		}

		// nextInt(10000) yields 0 to 9999, so IDs run from 1 to 10000. The same number is the
		// PendingIntent request code, so notifications with different numbers keep their own
		// extras under FLAG_UPDATE_CURRENT. A repeated number replaces the earlier notification.
		int notificationID = new Random().nextInt(10000) + 1;
		// NEW_TASK is required because the activity is started from a service context rather than
		// an activity; SINGLE_TOP reuses the target if it is already on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, notificationID,  notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
		Uri sound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
		
		// Auto-cancel removes the notification once it is tapped. The vibration pattern waits 1000
		// ms, vibrates for 1000 ms, then pauses for 1000 ms.
		Notification notification = mNotifyBuilder
	 											.setContentIntent(intent)
												.setSmallIcon(icon)
												.setTicker(message)
												.setWhen(when)
												.setAutoCancel(true)
												.setContentTitle(title)
												.setSound(sound)
												.setVibrate(new long[] { 1000, 1000, 1000 })
												.setContentText(message)
												.build();		
		notificationManager.notify(notificationID, notification);
    }
}
