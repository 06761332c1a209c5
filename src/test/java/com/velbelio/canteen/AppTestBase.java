package com.velbelio.canteen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.velbelio.canteen.Adapter.MDLoadPromotions;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.CanteenWebService;

/** Starts the stand-in web service once and points the app at it through canteen.base_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final CanteenWebService service = startService();

    Application app;

    private static CanteenWebService startService() {
        try {
            CanteenWebService webService = CanteenWebService.start(0);
            System.setProperty("canteen.base_url", webService.baseUrl());
            return webService;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test class is its own device to the service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, getClass().getSimpleName());
        // The loader's statics outlive the Application that each test gets anew.
        Field instance = MDLoadPromotions.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MDLoadPromotions.isLoading = false;
        MDLoadPromotions.isDataAvailable = true;
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Returns the alert with this message that is showing now, or null. */
    static AlertDialog showingAlert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for a shown alert with this message and returns it. */
    static AlertDialog waitForAlert(final String message) throws InterruptedException {
        final AlertDialog[] alert = new AlertDialog[1];
        waitFor(() -> (alert[0] = showingAlert(message)) != null);
        return alert[0];
    }

    /** Types the FISH ID and password into the login screen and presses sign in. */
    static void enter(LoginActivity login, String fishID, String password) {
        ((EditText) login.findViewById(R.id.fishID)).setText(fishID);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** Signs in as F1001 through the login screen opened with intent; returns what it opened. */
    static Intent signIn(Intent intent) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        enter(login, "F1001", "lunch2026");
        return waitForStarted(login);
    }

    /** Waits until activity starts another one and returns the intent it started. */
    static Intent waitForStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the tabs and waits for the first page of promotions. */
    static TabbarActivity openTabs() throws InterruptedException {
        TabbarActivity tabs = Robolectric.setupActivity(TabbarActivity.class);
        ListView list = tabs.findViewById(R.id.promotion_listView);
        waitFor(() -> list.getAdapter() != null);
        return tabs;
    }

    /** Hands the service intent that the app started last to the service, as the system would. */
    static void runStartedService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }
}
