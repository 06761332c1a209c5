/*
 * Requests the details of one promotion by ID from "/product/getPromotionDetail" and hands at most
 * one parsed MDPromotion to the listener. promotionDetailHttpRequest saves the listener and starts
 * the POST. The inherited request machinery then calls didDataRecived on a reply or
 * didErrorReceivingData on failure, and both report through the same reused response object.
 */
package APIs;

import Entities.MDPromotion;
import Entities.MDResponceGetPromotionDetail;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Common;
import utils.HttpRequestHandler;
import utils.HttpRequestHandlerEvents;

/**
 * GetPromotionDetail
 */
public class MDAPIGetPromotionDetail extends HttpRequestHandler
{
    private HttpRequestHandlerEvents events;

    private MDResponceGetPromotionDetail responceGetPromotionDetail = new MDResponceGetPromotionDetail();

    public boolean promotionDetailHttpRequest(Context context_, HttpRequestHandlerEvents ev, String promotionID)
    {
        events = ev;

        // {"promotionID":"143"}

        String jsonStringBody = "{\"promotionID\":" + JSONObject.quote(promotionID) + "}";

        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/product/getPromotionDetail", "POST", jsonStringBody, "/product/getPromotionDetail");

        this.responceGetPromotionDetail.apiStringID = "/product/getPromotionDetail";

        // A false return from loadDataFromAPI is reported to the listener immediately, with
        // apiStringID already filled in.
        if ( !isCalledHttpRequest )
        {
            this.events.didFinishedHttpRequestWithError( this.responceGetPromotionDetail );
        }

        return isCalledHttpRequest;
    }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responceGetPromotionDetail.isAnError = true;
        this.responceGetPromotionDetail.error = "";
        this.events.didFinishedHttpRequestWithError( this.responceGetPromotionDetail );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json,String APIStringID)
    {
        this.responceGetPromotionDetail.isAnError = false;
        // Replies for any other endpoint tag are not parsed here and go only to the base class.
        if (APIStringID.equals("/product/getPromotionDetail"))
        {
            try
            {
                // -1 is passed to Common.jsonValidatedValue as the default; if the value comes
                // back as a non-Integer, the cast throws and the catch sends the error callback
                // instead.
                this.responceGetPromotionDetail.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);

                ArrayList<MDPromotion> promotionsList = new ArrayList<MDPromotion>();

                // The reply carries the promotion inside an array under the key "promotion"; a
                // missing key throws and is reported as an error.
                JSONArray jsonPromotionsList = json.getJSONArray("promotion");

                // Only the first element is used, and any further elements in the array are
                // ignored.
                if(jsonPromotionsList.length() > 0)
                {
                    JSONObject record = jsonPromotionsList.getJSONObject(0);
                    MDPromotion promotion = new MDPromotion();
                    promotion.initWithJsonObject(record);
                    promotionsList.add(promotion);
                }
                else
                {
                 this.responceGetPromotionDetail.promotionsArray = null;
                }

                // The listener therefore receives a list in every successful case, holding one
                // promotion, or none when the array is empty.
                this.responceGetPromotionDetail.promotionsArray = promotionsList;
                this.events.didFinishedHttpRequest( this.responceGetPromotionDetail );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responceGetPromotionDetail  );
            }
        }

        // Runs after the listener call, whatever the endpoint tag was.
        super.didDataRecived(json,APIStringID);
    }
}
