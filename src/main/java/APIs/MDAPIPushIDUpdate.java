/*
 * Reports this device's push registration to "/settings/PushStatusUpdate": the device ID, the push
 * token from AppDataModel, the push on/off setting, the device name, the OS release and the app
 * version. It extends HttpRequestHandlerWithoutLoading rather than HttpRequestHandler but follows
 * the same flow: store the listener, post the body, then answer through didDataRecived or
 * didErrorReceivingData. One reused response object holds only statusCode.
 */
package APIs;

import Entities.MDResponcePushIDUpdate;

import android.content.Context;
import android.os.Build;

import com.velbelio.canteen.pushnotification.HttpRequestHandlerWithoutLoading;

import org.json.JSONObject;

import utils.AppDataModel;
import utils.Common;
import utils.HttpRequestHandlerEvents;

public class MDAPIPushIDUpdate extends HttpRequestHandlerWithoutLoading
{

private HttpRequestHandlerEvents events;

private MDResponcePushIDUpdate responcePushIDUpdate = new MDResponcePushIDUpdate();

    public boolean pushIDUpdateHttpRequest(Context context_, HttpRequestHandlerEvents ev)
    {
        events = ev;

        String mobileDeviceID = Common.getDeviceID(context_);
        // The token and the push setting are both read from the AppDataModel singleton at call
        // time, so the request sends whatever was stored there last.
        String pushID = AppDataModel.instance().getDeviceToken(context_);
        boolean pushStatus = AppDataModel.instance().getIsPushStatus(context_);
        String isPushStatusString = "0";
        // The boolean setting becomes "1" for on and "0" for off.
        if (pushStatus){ isPushStatusString = "1";}
        String mobileName = Common.getUsername(context_);
        String deviceType = "ANDROID";
        // Build.VERSION.RELEASE is the user-visible Android version string of the running system.
        String sysVer = Build.VERSION.RELEASE;
        String appVersion = Common.getAppVersion(context_);

        // Every field goes out as a JSON string, and mobile_type is always "ANDROID". The device
        // name passes through JSONObject.quote, so quotes and backslashes in it are escaped.
        String jsonStringBody = "{\"mobileDeviceID\":\"" + mobileDeviceID + "\",\"pushNotificationID\":\"" + pushID + "\",\"status\":\"" + isPushStatusString + "\",\"mobile_name\":" + JSONObject.quote(mobileName) + ",\"mobile_type\":\"" + deviceType + "\",\"os_version\":\"" + sysVer + "\",\"app_version\":\"" + appVersion + "\"}";


        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/settings/PushStatusUpdate", "POST", jsonStringBody, "/settings/PushStatusUpdate");

        this.responcePushIDUpdate.apiStringID = "/settings/PushStatusUpdate";

        // If loadDataFromAPI returns false, the listener gets the error callback immediately, with
        // apiStringID already set.
        if ( !isCalledHttpRequest )
        {
            this.events.didFinishedHttpRequestWithError( this.responcePushIDUpdate );
        }

        return isCalledHttpRequest;

    }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responcePushIDUpdate.isAnError = true;
        this.responcePushIDUpdate.error = "";
        this.events.didFinishedHttpRequestWithError( this.responcePushIDUpdate );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json, String APIStringID)
    {
        this.responcePushIDUpdate.isAnError = false;
        if (APIStringID.equals("/settings/PushStatusUpdate"))
        {
            try
            {
                // Only statusCode is taken from the reply; a non-Integer value fails the cast and
                // is reported through the error callback.
                this.responcePushIDUpdate.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);

                this.events.didFinishedHttpRequest( this.responcePushIDUpdate );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responcePushIDUpdate );
            }
        }

        // The base class is notified after the listener, for every endpoint tag.
        super.didDataRecived(json,APIStringID);
    }

}
