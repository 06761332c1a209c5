/*
 * Feeds the push service three messages through one service controller, with an unknown, a missing
 * and a "New_Promotion" category. It checks that exactly one notification is posted and that it
 * opens the promotion detail with the pushed ID, the message text and the push flag set.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import utils.AppDataModel;

public class GCMIntentServiceTest extends AppTestBase {

    private final ServiceController<GCMIntentService> pushService = Robolectric.buildService(GCMIntentService.class).create();
    private int received;

    private void receive(String pushCategory) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Alert", "New: Fish Friday").putExtra("promotionID", "104").putExtra("pushCategory", pushCategory);
        // Each delivery gets the next start id (1, 2, 3), as successive starts of a service would.
        pushService.withIntent(message).startCommand(0, ++received);
    }

    @Test
    public void aNewPromotionPushPostsANotificationThatOpensThePromotion() throws Exception {
        AppDataModel.instance().setIsLoggedIn(app, true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive("Unknown_category");
        receive(null);
        receive("New_Promotion");
        waitFor(() -> shadowOf(notifications).size() > 0);
        // After the first notification appears, this pause gives a later message time to post
        // another, so the count of exactly one rules out extra notifications.
        Thread.sleep(200);
        assertEquals(1, shadowOf(notifications).size());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New: Fish Friday", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PromotionDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("104", opens.getStringExtra("promotionID"));
        assertEquals(true, opens.getBooleanExtra("isLoadWithPush", false));
        assertEquals("New: Fish Friday", opens.getStringExtra("pushNotificationMessage"));
    }
}
