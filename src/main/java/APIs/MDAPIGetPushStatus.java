/*
 * Asks "/settings/getPushStatus" for this device's push status, naming the device by
 * Common.getDeviceID, and passes back only the reply's statusCode. The request method stores the
 * listener and starts the POST, and the inherited callbacks then report success or failure on one
 * reused response object.
 */
package APIs;

import Entities.MDResponceGetPushStatus;

import android.content.Context;

import org.json.JSONObject;

import utils.Common;
import utils.HttpRequestHandler;
import utils.HttpRequestHandlerEvents;

public class MDAPIGetPushStatus extends HttpRequestHandler
{

    private HttpRequestHandlerEvents events;

    private MDResponceGetPushStatus responceGetPushStatus = new MDResponceGetPushStatus();

    public boolean getPushStatusHttpRequest(Context context_, HttpRequestHandlerEvents ev)
    {
        events = ev;

        String deviceID = Common.getDeviceID(context_);
        // The device ID is placed between literal quotes as it is, without going through
        // JSONObject.quote.
        String jsonStringBody = "{\"mobileDeviceID\":\"" + deviceID + "\"}";

        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/settings/getPushStatus", "POST", jsonStringBody, "/settings/getPushStatus");

        this.responceGetPushStatus.apiStringID = "/settings/getPushStatus";

        // If loadDataFromAPI returns false, the error callback fires right away with apiStringID
        // already set.
        if ( !isCalledHttpRequest )
        {
            this.events.didFinishedHttpRequestWithError( this.responceGetPushStatus );
        }

        return isCalledHttpRequest;
    }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responceGetPushStatus.isAnError = true;
        this.responceGetPushStatus.error = "";
        this.events.didFinishedHttpRequestWithError( this.responceGetPushStatus );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json,String APIStringID)
    {
        this.responceGetPushStatus.isAnError = false;
        if (APIStringID.equals("/settings/getPushStatus"))
        {
            try
            {
                // No other reply field is read; a statusCode that is not an Integer makes the cast
                // throw, and the listener gets the error callback instead.
                this.responceGetPushStatus.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);

                this.events.didFinishedHttpRequest( this.responceGetPushStatus );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responceGetPushStatus );
            }
        }

        super.didDataRecived(json,APIStringID);
    }
}
