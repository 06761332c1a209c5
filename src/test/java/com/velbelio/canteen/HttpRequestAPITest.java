/*
 * Checks that HttpRequestAPI reports a failing request with exactly one error callback, run on the
 * main thread. It covers three failures: an unknown path, which the service answers with 500, a
 * path containing spaces, and a page that answers 200 with HTML instead of JSON. The HTML page is
 * added through reflection to the running service's own HTTP server.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import utils.HttpRequestAPI;
import utils.HttpRequestEvents;
import webservice.CanteenWebService;

public class HttpRequestAPITest extends AppTestBase {

    private static String thread() {
        // Each callback records the thread it ran on, so one assertion checks both the count and
        // the thread.
        return Looper.myLooper() == Looper.getMainLooper() ? "on the main thread" : "off the main thread";
    }

    /** Posts to subUrl through HttpRequestAPI and returns the callbacks it made. */
    private List<String> post(String subUrl) throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        new HttpRequestAPI(new HttpRequestEvents() {
            @Override
            public void didDataRecived(JSONObject json, String APIStringID) {
                calls.add("data " + thread());
            }

            @Override
            public void didErrorReceivingData(String APIStringID) {
                calls.add("error " + thread());
            }
        }).execute(app, subUrl, "POST", "{}", subUrl);
        // After the first callback, the pause and the extra looper run give a duplicate callback
        // time to arrive before the list is returned.
        waitFor(() -> !calls.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void aFailedRequestReportsOneErrorOnTheMainThread() throws Exception {
        List<String> oneError = Collections.singletonList("error on the main thread");
        // The service answers 500 to an endpoint it does not know.
        assertEquals(oneError, post("/no/such/endpoint"));
        // A path with a space must also end in a single error, wherever the request fails.
        assertEquals(oneError, post("/no such endpoint"));

        Field server = CanteenWebService.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(service)).createContext("/webservices/maintenance", exchange -> {
            byte[] page = "<html>Back soon</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        assertEquals(oneError, post("/maintenance"));
    }
}
