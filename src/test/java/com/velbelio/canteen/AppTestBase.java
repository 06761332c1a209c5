package com.velbelio.canteen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.velbelio.canteen.Adapter.MDLoadPromotions;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** The newest alert's message once it shows text, or fails. */
    static AlertDialog waitForAlert(final String message) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Hands the service intent that the app started last to the service, as the system would. */
    static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }
}
