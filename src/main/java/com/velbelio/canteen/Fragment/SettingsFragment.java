/*
 * Settings screen with two switches: one mirrors the stored stay-logged-in preference, the other
 * mirrors the server's push notification state. When the view is built, it checks Google Play
 * services, starts GCM registration if no registration id exists yet, and sends a push status
 * query whose reply arrives in didFinishedHttpRequest and sets the push switch. Tapping the push
 * switch stores the new value locally and sends a push update request. The reply or error callback
 * for that request then overwrites both the stored value and the switch, so the server's answer
 * replaces the tapped state.
 */
package com.velbelio.canteen.Fragment;

import APIs.MDAPIGetPushStatus;
import APIs.MDAPIPushIDUpdate;

import Entities.MDResponceGetPushStatus;
import Entities.MDResponcePushIDUpdate;
import Entities.MDResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velbelio.canteen.GCMIntentService;
import com.velbelio.canteen.R;
import com.velbelio.canteen.pushnotification.CommonUtilities;

import utils.AppDataModel;
import utils.Common;
import utils.Data;
import utils.HttpRequestHandlerEvents;

public class SettingsFragment extends BaseFragment implements HttpRequestHandlerEvents {
    private boolean isPushEnable;
    /**
     * Assigned in each onCreateView and read later by the click listeners and by the HTTP
     * callbacks below, which run after this method has returned.
     */
    private static Switch stayLogged;
    private static Switch pushNotification;
    /**
     * Copy of the stored stay-logged-in flag, read once when the view is created.
     */
    private boolean isLogged;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        stayLogged = (Switch)rootView.findViewById(R.id.tglStayLogged);
        pushNotification = (Switch)rootView.findViewById(R.id.tglPushNotifi);

        // Registration is attempted only when Play services report SUCCESS; otherwise the screen
        // still works, but no GCM registration is requested from here.
        if (checkPlayServices()) {
            setupPushNotification();
        } else {
            Log.i("PushNotification", "No valid Google Play Services APK found.");
        }
        isLogged = AppDataModel.instance().getIsStayLoggedIn(getActivity());
        // The switch starts from the stored preference, which is false when nothing has been
        // written yet.
        stayLogged.setChecked(isLogged);
        stayLogged.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) {
                // The click listener runs after the switch has toggled, so isChecked already holds
                // the new state that gets persisted.
                if(stayLogged.isChecked()){
                    AppDataModel.instance().setIsStayLoggedIn(getActivity(),true);
                }
                else{
                    AppDataModel.instance().setIsStayLoggedIn(getActivity(),false);
                }


            }
        });

        // ----- Push Notification display state check API call ----- //
        MDAPIGetPushStatus mdapiGetPushStatus = new MDAPIGetPushStatus();
        // The query runs asynchronously, so the push switch keeps its layout state until
        // didFinishedHttpRequest handles the reply tagged with the getPushStatus sub-URL.
        isPushEnable       = mdapiGetPushStatus.getPushStatusHttpRequest(getActivity(), this);
        pushNotification.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) {
                // The tapped state is saved first as a provisional value; the update request's
                // reply or error callback later replaces it.
                if(pushNotification.isChecked()){
                    AppDataModel.instance().setIsPushStatus(getActivity(),true);
                }
                else{
                    AppDataModel.instance().setIsPushStatus(getActivity(),false);
                }

                // The update request is sent on every tap, whether the switch was turned on or
                // off.
                setPushNotificationButtonClick();




            }
        });


        return rootView;
    }

    public void onAttach (Activity activity){
        super.onAttach(activity);
    }


    public void onStop() {
        super.onStop();
    }

    @Override
    public void didFinishedHttpRequest(MDResponse responseObject)
    {

        // Replies are routed by apiStringID, which holds the sub-URL of the request that produced
        // them; each cast below depends on this match.
        if(responseObject.apiStringID.equals(Data.kGetPushStatusSubURL)){

            final MDResponceGetPushStatus response = (MDResponceGetPushStatus) responseObject;

            // Only kPushStatusOn turns the switch on; the three other listed codes turn it off,
            // and any unlisted code leaves it as it was. The stored flag is not touched in this
            // branch.
            if (response.statusCode == Data.kPushStatusOn)
            {
                pushNotification.setChecked(true);
            }
            else if (response.statusCode == Data.kPushStatusOff)
            {
                pushNotification.setChecked(false);
            }
            else if (response.statusCode == Data.kNoDeviceGetState)
            {
                pushNotification.setChecked(false);
            }
            else if (response.statusCode == Data.kFieldsNotSet)
            {
                pushNotification.setChecked(false);
            }
        }
        if(responseObject.apiStringID.equals(Data.kPushStatusUpdateSubURL)){

            final MDResponcePushIDUpdate response = (MDResponcePushIDUpdate) responseObject;

            // Unlike the status query, the update reply also writes the stored flag, so the local
            // state follows the server. On success, GCMRegistrar is told that the server knows
            // this device.
            if(response.statusCode == Data.kPushStatusOn){
                AppDataModel.instance().setIsPushStatus(getActivity(),true);
                GCMRegistrar.setRegisteredOnServer(getActivity(), true);

                pushNotification.setChecked(true);
            }
            else if(response.statusCode == Data.kPushStatusOff){
                AppDataModel.instance().setIsPushStatus(getActivity(),false);
                pushNotification.setChecked(false);

            }
            else if(response.statusCode == Data.kPushStatusUpdateFailed){
                AppDataModel.instance().setIsPushStatus(getActivity(),false);
                pushNotification.setChecked(false);
                // The update-failed and kFieldsNotSet cases both force push off and show an alert
                // titled kMessageTitle, each with its own message.
                AlertDialog.Builder alert=Common.showAlert(getActivity(), Data.kMessageTitle, Data.kErrorInGetPushStatus, null,null, "OK");
                alert.show();
            }
            else if(response.statusCode == Data.kFieldsNotSet){
                AlertDialog.Builder alert=Common.showAlert(getActivity(), Data.kMessageTitle, Data.kPushStatusNoDeviceRegisteredMessage, null,null, "OK");
                alert.show();
                AppDataModel.instance().setIsPushStatus(getActivity(),false);
                pushNotification.setChecked(false);
            }

        }
    }
    /**
     * Sends the push update request with this fragment as listener, so its reply comes back
     * through didFinishedHttpRequest under kPushStatusUpdateSubURL.
     */
    protected void setPushNotificationButtonClick() {

        // ----- Push Notification display state change API call ----- //
        MDAPIPushIDUpdate mdapiPushIDUpdate = new MDAPIPushIDUpdate();
        mdapiPushIDUpdate.pushIDUpdateHttpRequest(getActivity(), this);

    }

    @Override
    public void didFinishedHttpRequestWithError(MDResponse responseObject)
    {
        // Any failed request, whether query or update, turns push off in storage. runOnUiThread
        // applies the switch change at once when already on the UI thread and posts it otherwise.
        AppDataModel.instance().setIsPushStatus(getActivity(), false);
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                pushNotification.setChecked(false);
            }
        });

    }
    /**
     * Registration is asynchronous: its outcome is delivered to GCM's callbacks, not returned
     * here.
     */
    private void setupPushNotification()
    {
        GCMRegistrar.checkDevice(getActivity());

        final String regId = GCMRegistrar.getRegistrationId(getActivity());

        // A regId equal to kEmpty counts as not registered. In that case
        // GCMIntentService.isRegisterWithServer is cleared before the register request goes out
        // with SENDER_ID.
        if (regId.equals(Data.kEmpty))
        {
            // Not registered yet: register with GCM
            GCMIntentService.isRegisterWithServer = false;
            GCMRegistrar.register(getActivity(), CommonUtilities.SENDER_ID);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS and false for every other code. The
     * unsupported-device log line is written only when the error is not user-recoverable, so
     * recoverable errors return false without a log.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i("pushNotification", "This device is not supported.");
            }
            return false;
        }
        return true;
    }




}
