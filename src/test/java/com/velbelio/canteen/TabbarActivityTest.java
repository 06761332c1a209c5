/*
 * Drives the tab screen through paging promotions with thumbnails, an expired session sending the
 * user back to login, the Contact Us mail chooser or its no-mail-app alert, the Settings switches
 * for stay-logged-in and push, and a push message shown as an alert. Most tests sign in first and
 * then open fresh tabs. The settings test re-opens Settings after each push toggle, so every check
 * reads a newly built switch rather than the one it just clicked.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.velbelio.canteen.Fragment.PromotionsFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import utils.AppDataModel;

public class TabbarActivityTest extends AppTestBase {

    /** Opens the Settings tab in new tabs and waits until it has the service's push state. */
    private Switch openSettings() throws Exception {
        TabbarActivity tabs = openTabs();
        tabs.findViewById(R.id.img_switch_settings).performClick();
        // The looper is idled before the latest dialog is read, so that a dialog shown by posted
        // work of this click is the one waited on.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return tabs.findViewById(R.id.tglPushNotifi);
    }

    @Test
    public void promotionsLoadPageByPageWithThumbnails() throws Exception {
        signIn(new Intent());
        TabbarActivity tabs = openTabs();
        ListView list = tabs.findViewById(R.id.promotion_listView);
        TextView footer = tabs.findViewById(R.id.footer_testview);
        // The adapter has 11 rows after the first page and 13 after the second, final page, when
        // the footer text changes to No more results.
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(tabs.findViewById(R.id.img_switch_promotions).isSelected());
        assertEquals("Loading more…", footer.getText().toString());

        // Row 3 is built straight from the adapter, without scrolling, to check its texts and
        // thumbnail.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Fish Friday", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Grilled fish with potatoes.", ((TextView) row.findViewById(R.id.description)).getText().toString());
        ImageView thumb = row.findViewById(R.id.promotion_thumb_image);
        // The test polls here because the bitmap's width is only 294 once the thumbnail has
        // arrived.
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 294);

        // Selecting row 9 and idling gives the footer a laid-out position, which the tap below
        // needs.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the footer row opens nothing.
        float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView posts its item click, so a second of idling lets that click and any launch it
        // starts run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(tabs).getNextStartedActivity());
        PromotionsFragment fragment = (PromotionsFragment) tabs.fragmentManager.findFragmentById(R.id.layout_fragment_container);
        // No real scroll happens, so the test calls the fragment's scroll listener with the idle
        // state to ask for the next page.
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("No more results", footer.getText().toString());
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        // The session id is written directly instead of through signIn, so no sign-in ever handed
        // it out.
        AppDataModel.instance().setSessionID(app, "expired");
        AppDataModel.instance().setIsLoggedIn(app, true);
        TabbarActivity tabs = Robolectric.setupActivity(TabbarActivity.class);
        waitForAlert("Your session has expired. Please login again.");
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears both stored values: the session id becomes empty and the logged-in
        // flag false.
        assertEquals("", AppDataModel.instance().getSessionID(app));
        assertFalse(AppDataModel.instance().getIsLoggedIn(app));
    }

    @Test
    public void contactUsOpensTheMailChooserOrSaysThereIsNoMailApp() throws Exception {
        signIn(new Intent());
        TabbarActivity tabs = openTabs();
        tabs.findViewById(R.id.img_switch_contactUs).performClick();
        waitForAlert("There is no email client, please install.");

        // The first click ran with no activity for mail. The fake app registered here accepts
        // ACTION_SEND of type text/HTML in the default category, so the second click finds a
        // handler.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter sendsMail = new IntentFilter(Intent.ACTION_SEND, "text/HTML");
        sendsMail.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, sendsMail);
        tabs = openTabs();
        tabs.findViewById(R.id.img_switch_contactUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail intent in EXTRA_INTENT, where the recipient and
        // subject are read.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("CanteenVelbeLio Inquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void settingsSaveStayLoggedInAndTurnPushOnAndOffAtTheService() throws Exception {
        signIn(new Intent());
        Switch push = openSettings();
        push.performClick();
        // Before runStartedService, the test expects the click to be refused with this alert and
        // the switch to stay off.
        waitForAlert("Mobile Direct is not register for push notifications.");
        assertFalse(push.isChecked());

        runStartedService();
        waitFor(() -> !AppDataModel.instance().getDeviceToken(app).isEmpty());
        // A non-empty device token alone does not turn push on.
        assertFalse(push.isChecked());

        // The stay-logged switch is reached through the push switch's parent, which holds both.
        Switch stayLogged = (Switch) ((View) push.getParent()).findViewById(R.id.tglStayLogged);
        assertFalse(stayLogged.isChecked());
        stayLogged.performClick();
        assertTrue(AppDataModel.instance().getIsStayLoggedIn(app));

        // The switch goes on, off, then on. Each saved state is checked at once and again on a
        // freshly opened Settings, and the reassignment makes the next click hit that new switch.
        for (boolean on : new boolean[] {true, false, true}) {
            push.performClick();
            assertEquals(on, AppDataModel.instance().getIsPushStatus(app));
            push = openSettings();
            assertEquals(on, push.isChecked());
        }
    }

    @Test
    public void aMessagePushShowsItsMessageUntilOk() throws Exception {
        signIn(new Intent());
        // These extras make the tabs start as if opened from a push notification carrying this
        // message.
        Intent intent = new Intent(app, TabbarActivity.class)
                .putExtra("isLoadWithPush", true)
                .putExtra("pushNotificationMessage", "Lunch is served.");
        TabbarActivity tabs = Robolectric.buildActivity(TabbarActivity.class, intent).setup().get();
        AlertDialog dialog = waitForAlert("Lunch is served.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The read defaults to true, so the assert also fails if the extra is simply missing
        // rather than set to false.
        assertFalse(tabs.getIntent().getBooleanExtra("isLoadWithPush", true));
    }
}
