/*
 * Checks where the splash screen leads after its hold: login after at least 3000 ms, the tabs once
 * stay-logged-in is saved, and nothing if it is paused and stopped during the hold.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import utils.AppDataModel;

public class SplashScreenTest extends AppTestBase {

    private String openedAfterHold() throws InterruptedException {
        // Each call builds a fresh splash, so the second call in the first test sees the flag
        // saved between the two calls.
        return waitForStarted(Robolectric.setupActivity(SplashScreen.class)).getComponent().getClassName();
    }

    @Test
    public void opensLoginAfterItsHoldOrTheTabsWhenStayLoggedInWasSaved() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals(LoginActivity.class.getName(), openedAfterHold());
        assertTrue(System.currentTimeMillis() - start >= 3000);

        AppDataModel.instance().setIsStayLoggedIn(app, true);
        assertEquals(TabbarActivity.class.getName(), openedAfterHold());
    }

    @Test
    public void leavingDuringTheHoldOpensNothing() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.pause().stop();
        // 3500 ms is longer than the 3000 ms hold; idling afterwards runs any pending launch
        // before the check.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
