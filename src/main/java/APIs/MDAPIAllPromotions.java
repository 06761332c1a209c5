/*
 * Fetches one page of promotions from "/product/getpromotions" and turns the reply into
 * MDPromotion objects. allPromotionsHttpRequest stores the listener, builds the JSON body and
 * starts the POST through the inherited loadDataFromAPI. The base class then calls didDataRecived
 * or didErrorReceivingData, which fill one shared response object and pass it to the listener;
 * both use events, so a listener must be set by the request method first.
 */
package APIs;

import Entities.MDPromotion;
import Entities.MDResponseAllPromotion;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Common;
import utils.HttpRequestHandler;
import utils.HttpRequestHandlerEvents;

public class MDAPIAllPromotions extends HttpRequestHandler
{
    private HttpRequestHandlerEvents events;
    /**
     * One response object serves every call on this instance, so each reply overwrites the fields
     * left by the previous one.
     */
    private MDResponseAllPromotion responseAllPromotion = new MDResponseAllPromotion();

    public boolean allPromotionsHttpRequest(Context context_, HttpRequestHandlerEvents ev, String userID,int pageLimit,int pageNo,String searchText)
    {
        events = ev;

        // Limit and page number go out as JSON strings: userID "7", pageLimit 20, pageNo 3 and
        // searchText "tea" give {"userID":"7","limit":"20","pageno":"3","searchText":"tea"}.
        String jsonStringBody = "{\"userID\":" + JSONObject.quote(userID) + ",\"limit\":\"" + pageLimit + "\",\"pageno\":\"" + pageNo + "\",\"searchText\":" + JSONObject.quote(searchText) + "}";

        boolean isCalledHttpRequest = this.loadDataFromAPI(context_, "/product/getpromotions", "POST", jsonStringBody, "/product/getpromotions");

        this.responseAllPromotion.apiStringID = "/product/getpromotions";

        // When loadDataFromAPI returns false the listener is told at once, and apiStringID is
        // already set by then.
        if ( !isCalledHttpRequest )
        {
            this.events.didFinishedHttpRequestWithError( this.responseAllPromotion );
        }

        return isCalledHttpRequest;
    }

    @Override
    public void didErrorReceivingData(String APIStringID)
    {
        this.responseAllPromotion.isAnError = true;
        this.responseAllPromotion.error = "";
        this.events.didFinishedHttpRequestWithError( this.responseAllPromotion );
        super.didErrorReceivingData(APIStringID);
    }

    @Override
    public void didDataRecived(JSONObject json,String APIStringID)
    {
        this.responseAllPromotion.isAnError = false;
        // Only replies tagged with this endpoint are parsed; any other tag falls straight through
        // to the base class.
        if (APIStringID.equals("/product/getpromotions"))
        {
            try
            {
                this.responseAllPromotion.statusCode = (Integer)Common.jsonValidatedValue(json,"statusCode",-1);
                // getInt throws when "lastpage" is missing or not numeric, which lands in the
                // catch and reports an error; only the value 1 marks the last page.
                this.responseAllPromotion.isLastPage = (1 == json.getInt("lastpage"))?true:false;

                ArrayList<MDPromotion> promotionsList = new ArrayList<MDPromotion>();

                // A missing "promotions" key also throws, while an empty array yields an empty
                // list and still reports success.
                JSONArray jsonPromotionsList = json.getJSONArray("promotions");
                for (int i=0;i<jsonPromotionsList.length();i++)
                {
                    JSONObject record = jsonPromotionsList.getJSONObject(i);
                    MDPromotion promotion = new MDPromotion();
                    promotion.initWithJsonObject(record);
                    promotionsList.add(promotion);
                }
                this.responseAllPromotion.promotionsArray = promotionsList;
                this.events.didFinishedHttpRequest( this.responseAllPromotion );
            }
            catch (Exception e)
            {
                this.events.didFinishedHttpRequestWithError( this.responseAllPromotion );
            }
        }

        // The base handler runs after the listener has been told, for matching and non-matching
        // tags alike.
        super.didDataRecived(json,APIStringID);
    }
}
