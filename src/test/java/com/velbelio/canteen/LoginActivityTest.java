/*
 * Drives the login screen against the test service. An empty ID and a wrong password each raise an
 * alert without logging in. A correct sign-in with stay-logged-in stores the session and
 * credentials and opens the tabs. A user without access stays on a usable form. Accepting the push
 * prompt registers the device, and the prompt does not return on the next launch.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.AppDataModel;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signsInAfterAWrongPasswordAndStoresTheSession() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        enter(login, "", "lunch2026");
        waitForAlert("Please enter FISH ID.");

        enter(login, "F1001", "wrong");
        waitForAlert("Incorrect User Name or Password. Please try again.");
        assertFalse(AppDataModel.instance().getIsLoggedIn(app));

        // The stay-logged-in toggle is pressed before the correct credentials are sent, so the
        // stored flag must read true.
        login.findViewById(R.id.stayLoginButton).performClick();
        enter(login, "F1001", "lunch2026");
        assertEquals(TabbarActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertFalse(AppDataModel.instance().getSessionID(app).isEmpty());
        assertEquals("1", AppDataModel.instance().getUserID(app));
        assertEquals("F1001", AppDataModel.instance().getFishID(app));
        assertEquals("lunch2026", AppDataModel.instance().getPassword(app));
        assertEquals(true, AppDataModel.instance().getIsStayLoggedIn(app));
        assertEquals(true, AppDataModel.instance().getIsLoggedIn(app));
        assertEquals(true, login.isFinishing());
    }

    @Test
    public void aUserWithoutAccessIsTurnedAway() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        enter(login, "F3003", "noaccess");
        waitForAlert("Sorry, you do not have access to the Mobile Direct System.");
        // The sign-in button must be usable again after the refusal, so the user can retry.
        assertEquals(true, login.findViewById(R.id.sign_in_button).isEnabled());
    }

    @Test
    public void pushOptInRegistersTheDeviceOnTheServerOnce() throws Exception {
        Robolectric.setupActivity(LoginActivity.class);
        AlertDialog prompt = waitForAlert(
                "\"VelbeLio\" Would like to send you Push Notifications. Notifications may include alerts, sounds and icon badges.");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Under Robolectric a started service does not run by itself, so the registration intent
        // is run here by hand.
        runStartedService();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(GCMRegistrar.getRegistrationId(app), AppDataModel.instance().getDeviceToken(app));

        // Clearing the recorded alerts makes the null check below apply only to the second launch.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(LoginActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
