/*
 * Raw-result callbacks that HttpRequestAPI calls on the UI thread: the parsed JSON on success, or
 * only the request id on any failure.
 */
package utils;

import org.json.JSONObject;

public interface HttpRequestEvents {
    public void didDataRecived(JSONObject json, String APIStringID);
    public void didErrorReceivingData(String APIStringID);
}
