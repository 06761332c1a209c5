/*
 * Sends the device's push id to the server as soon as an instance is constructed, using the push
 * update request with this object as listener. A reply of kPushStatusOn or kPushStatusOff marks
 * the device as registered on the server in GCMRegistrar. Every other status, and any request
 * error, shows the same not-registered alert using the stored context.
 */
package com.velbelio.canteen.pushnotification;

import APIs.MDAPIPushIDUpdate;

import Entities.MDResponcePushIDUpdate;
import Entities.MDResponse;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import utils.Common;
import utils.Data;
import utils.HttpRequestHandlerEvents;

public class ServerUtilities implements HttpRequestHandlerEvents{
    /**
     * Kept for the callbacks, which run after the constructor has returned and need a context that
     * can host an AlertDialog.
     */
    Context context;
    public ServerUtilities(Context context){
        this.context = context;
        post(context);
    }

    private void post(Context context) {

        MDAPIPushIDUpdate pushIDUpdate = new MDAPIPushIDUpdate();
        pushIDUpdate.pushIDUpdateHttpRequest(context, this);
    }
    @Override
    public void didFinishedHttpRequest(MDResponse responseObject) {
        final MDResponcePushIDUpdate response = (MDResponcePushIDUpdate) responseObject;

        if (response.statusCode == Data.kPushStatusOn || response.statusCode == Data.kPushStatusOff)
        {
            GCMRegistrar.setRegisteredOnServer(context, true);

        }
        else if (response.statusCode == Data.kFieldsNotSet || response.statusCode == Data.kPushStatusUpdateFailed)
        {
            displayMessage();
        }
        else
        {
            displayMessage();
        }

    }
    @Override
    public void didFinishedHttpRequestWithError(MDResponse responseObject) {
        displayMessage();


    }

    private void displayMessage() {
        AlertDialog.Builder alert=Common.showAlert(context, Data.kMessageTitle, Data.kPushStatusNoDeviceRegisteredMessage, null,null, "OK");
        alert.show();



    }
}
