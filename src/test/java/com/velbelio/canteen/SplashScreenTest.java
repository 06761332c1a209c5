package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.AppDataModel;

public class SplashScreenTest extends AppTestBase {

    private String openedAfterHold() throws InterruptedException {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void opensLoginAfterItsHoldOrTheTabsWhenStayLoggedInWasSaved() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals(LoginActivity.class.getName(), openedAfterHold());
        assertTrue(System.currentTimeMillis() - start >= 3000);

        AppDataModel.instance().setIsStayLoggedIn(app, true);
        assertEquals(TabbarActivity.class.getName(), openedAfterHold());
    }
}
