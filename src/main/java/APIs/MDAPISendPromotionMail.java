/*
 * Asks "/product/sendPromotionMail" to send an email about a promotion, passing to, cc, subject,
 * body and promotion ID together with this device's ID. Like MDAPIPushIDUpdate it builds on
 * HttpRequestHandlerWithoutLoading. sendPromotionMailHttpRequest stores the listener and starts
 * the POST, and the inherited callbacks report the outcome through one reused response object that
 * carries only the status code.
 */
package APIs;

import Entities.MDResponseSendPromotionMail;

import android.content.Context;

import com.velbelio.canteen.pushnotification.HttpRequestHandlerWithoutLoading;

import org.json.JSONObject;

import utils.Common;
import utils.HttpRequestHandlerEvents;

public class MDAPISendPromotionMail extends HttpRequestHandlerWithoutLoading
{
private HttpRequestHandlerEvents events;

private MDResponseSendPromotionMail responseSendPromotionMail = new MDResponseSendPromotionMail();

    public boolean sendPromotionMailHttpRequest(Context context_, HttpRequestHandlerEvents ev, String toField,String ccField ,String subject ,String body,String promotionID)
    {
        events = ev;
        String mobileDeviceID = Common.getDeviceID(context_);
        // The five caller-supplied fields pass through JSONObject.quote, so a line break in the
        // body travels as a \n escape; the device ID alone is placed between literal quotes as it
        // is.
        String jsonStringBody = "{\"to\":" + JSONObject.quote(toField) + ",\"cc\":" + JSONObject.quote(ccField) + ",\"subject\":" + JSONObject.quote(subject) + ",\"body\":" + JSONObject.quote(body) + ",\"promotionID\":" + JSONObject.quote(promotionID) + ",\"mobileDeviceID\":\"" + mobileDeviceID + "\"}";

        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/product/sendPromotionMail", "POST", jsonStringBody, "/product/sendPromotionMail");

        this.responseSendPromotionMail.apiStringID = "/product/sendPromotionMail";

        // A false return is reported to the listener at once, with apiStringID already set.
        if ( !isCalledHttpRequest )
        {
            this.events.didFinishedHttpRequestWithError( this.responseSendPromotionMail );
        }

        return isCalledHttpRequest;

    }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responseSendPromotionMail.isAnError = true;
        this.responseSendPromotionMail.error = "";
        this.events.didFinishedHttpRequestWithError( this.responseSendPromotionMail );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json, String APIStringID)
    {
        this.responseSendPromotionMail.isAnError = false;
        if (APIStringID.equals("/product/sendPromotionMail"))
        {
            try
            {
                // The status code is the only value read; a non-Integer value throws in the cast,
                // and the catch reports an error.
                this.responseSendPromotionMail.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);

                this.events.didFinishedHttpRequest( this.responseSendPromotionMail );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responseSendPromotionMail );
            }
        }

        // The base handler runs after the listener call, whatever the tag.
        super.didDataRecived(json,APIStringID);
    }

}
