package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.AppDataModel;

public class SplashScreenTest extends AppTestBase {

    private String openedAfterHold() throws InterruptedException {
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
}
