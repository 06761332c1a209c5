/*
 * Authenticates a user with fishID and password against "/user/authenticate" and returns the
 * session ID, status code and user ID from the reply. loginHttpRequest records the listener,
 * builds the body with the device ID and the stay-logged-in choice, and starts the POST.
 * didDataRecived or didErrorReceivingData later hands the shared response object to that listener.
 */
package APIs;

import Entities.MDResponseLogin;

import android.content.Context;

import org.json.JSONObject;

import utils.Common;
import utils.HttpRequestHandler;
import utils.HttpRequestHandlerEvents;

public class MDAPILogin extends HttpRequestHandler
{
private HttpRequestHandlerEvents events;

private MDResponseLogin responseLogin = new MDResponseLogin();

        public boolean loginHttpRequest(Context context_, HttpRequestHandlerEvents ev, String fishID, String password, boolean isStayLoggedIn)
        {
        events = ev;

        String deviceID = Common.getDeviceID(context_);

        // The flag goes out as the string "1" when isStayLoggedIn is true and as "0" otherwise.
        String isStayLoggedInString = "0";
        if (isStayLoggedIn) {
        isStayLoggedInString = "1";
        }

        // fishID and password pass through JSONObject.quote, which escapes them and adds the
        // quotes, while deviceID and the flag are placed between literal quotes as they are.
        String jsonStringBody = "{\"fishID\":" + JSONObject.quote(fishID) + ",\"password\":" + JSONObject.quote(password) + ",\"mobileDeviceID\":\"" + deviceID + "\",\"keep_me_logged_in\":\"" + isStayLoggedInString + "\"}";

        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/user/authenticate", "POST", jsonStringBody, "/user/authenticate");

        this.responseLogin.apiStringID = "/user/authenticate";

        // A false return is reported to the listener at once, and the response already carries its
        // apiStringID.
        if ( !isCalledHttpRequest )
        {
        this.events.didFinishedHttpRequestWithError( this.responseLogin );
        }

        return isCalledHttpRequest;

        }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responseLogin.isAnError = true;
        this.responseLogin.error = "";
        this.events.didFinishedHttpRequestWithError( this.responseLogin );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json, String APIStringID)
    {
        this.responseLogin.isAnError = false;
        if (APIStringID.equals("/user/authenticate"))
        {
            try
            {
                // Each field is read via Common.jsonValidatedValue with a default of the matching
                // type, "" for the strings and -1 for the code; a value of another type fails its
                // cast and sends the error callback.
                this.responseLogin.sessionID = (String)Common.jsonValidatedValue(json,"sessionid","");
                this.responseLogin.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);
                this.responseLogin.userID = (String)Common.jsonValidatedValue(json,"userID","");

                this.events.didFinishedHttpRequest( this.responseLogin );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responseLogin );
            }
        }

        // The base handler runs last, after the listener has been notified.
        super.didDataRecived(json,APIStringID);
    }

}
