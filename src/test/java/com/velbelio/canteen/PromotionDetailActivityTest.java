/*
 * Exercises the promotion detail screen against the test service. It covers opening the screen
 * from a list row, paging and loading more promotions near the end, dates under another locale,
 * and the mail dialog with contact suggestions and recipient checks. It also covers pushes for a
 * known or unknown promotion, accepted or declined. Helpers sign in, open the tabs and tap a row,
 * then find each pager page by its fragment tag. A test content provider supplies one contact and
 * holds back its query until a latch opens.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PromotionDetailActivityTest extends AppTestBase {

    /** Signs in, waits for the promotions list and taps the row at position. */
    private PromotionDetailActivity openFromRow(int position) throws Exception {
        signIn(new Intent());
        TabbarActivity tabs = openTabs();
        ListView list = tabs.findViewById(R.id.promotion_listView);
        // getView with a null convertView builds a row to click, and the position is passed as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The tap only records the started intent, so the detail activity is built from it by
        // hand.
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        return Robolectric.buildActivity(PromotionDetailActivity.class, detail).setup().get();
    }

    private static View page(PromotionDetailActivity detail, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds a page only after it has been created.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedRowOpensItsDetailAndSwipingLoadsTheNextPage() throws Exception {
        PromotionDetailActivity detail = openFromRow(2);
        ViewPager pager = detail.findViewById(R.id.pager);
        // Tapping row 2 opens the pager on page 2, matching the list position.
        assertEquals(2, pager.getCurrentItem());
        waitForAlert("You can swipe left-to-right or right-to-left to view additional promotions.");

        View page = page(detail, 2);
        assertEquals("Salad Bar", text(page, R.id.promotion_title));
        assertEquals("Fill a bowl at the salad bar.", text(page, R.id.promotion_description));
        // Month, day and year are separate views; joined with spaces they must read, for example,
        // "Mar 03 2026".
        assertEquals("Mar 03 2026", text(page, R.id.startMonth) + " " + text(page, R.id.startDate) + " " + text(page, R.id.startYear));
        assertEquals("Mar 12 2027", text(page, R.id.endMonth) + " " + text(page, R.id.endDate) + " " + text(page, R.id.endYear));
        ListView products = page.findViewById(R.id.product_listView);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("Dressing", ((TextView) products.getAdapter().getView(1, null, products)).getText().toString());
        // The product list is sized to fit its rows: two rows of 38 dp each, e.g. 76 px at density
        // 1 or 152 px at density 2.
        assertEquals(Math.round(2 * 38 * detail.getResources().getDisplayMetrics().density), products.getLayoutParams().height);

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fish Friday", text(page(detail, 3), R.id.promotion_title));
        // The first page holds ten promotions. Moving to the last one, index 9, makes the screen
        // fetch more, and the service adds two here, giving 12.
        assertEquals(10, pager.getAdapter().getCount());
        pager.setCurrentItem(9, false);
        waitFor(() -> pager.getAdapter().getCount() == 12);
    }

    /**
     * With the fr qualifier the month text may change, so only the numeric day and year are
     * compared, along with the title.
     */
    @Test
    @Config(qualifiers = "fr")
    public void theDatesShowOnADeviceInAnotherLanguage() throws Exception {
        View page = page(openFromRow(2), 2);
        assertEquals("Salad Bar", text(page, R.id.promotion_title));
        assertEquals("03 2026", text(page, R.id.startDate) + " " + text(page, R.id.startYear));
    }

    /** The device's contacts: one, with one e-mail address; a query waits for contactsRead. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Set anew by each test that installs the provider; query blocks on it until the test has
         * registered its observer.
         */
        static CountDownLatch contactsRead;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                // Waiting at most ten seconds keeps a missed countDown from blocking the querying
                // thread forever; after the timeout the row is returned anyway.
                contactsRead.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The same single contact is returned for any URI and selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            cursor.addRow(new Object[] {"7", "Ann", "ann@mail.example"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theMailButtonMailsThePromotionToValidRecipientsOnly() throws Exception {
        DeviceContacts.contactsRead = new CountDownLatch(1);
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        PromotionDetailActivity detail = openFromRow(0);
        page(detail, 0).findViewById(R.id.emailButtonLayout).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        assertTrue(mail instanceof MDSendPromotionEmailDialogBox);
        EditText to = mail.findViewById(R.id.editSendEmailTo);
        ListAdapter suggestions = ((MultiAutoCompleteTextView) to).getAdapter();
        // A one-element array lets the inner observer set a flag that the test reads afterwards.
        boolean[] changedOffTheMainThread = {false};
        suggestions.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // |= keeps the flag true once any change has been reported off the main thread.
                changedOffTheMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        // Opening the latch only now ensures the observer is in place before the suggestions can
        // change.
        DeviceContacts.contactsRead.countDown();
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("ann@mail.example", suggestions.getItem(0));
        assertFalse(changedOffTheMainThread[0]);

        mail.findViewById(R.id.send_button).performClick();
        waitForAlert("Add at least one recipient.");
        // Only the two malformed entries are named in the alert, in input order; the valid address
        // and the trailing separator are left out.
        to.setText("ann@mail.example, not-an-address, @nowhere, ");
        mail.findViewById(R.id.send_button).performClick();
        waitForAlert("not-an-address, @nowhere are not valid email addresses.");

        // The outbox is shared by every test using the static service, so the size before sending
        // marks where this mail will land.
        int sent = service.outbox().size();
        to.setText("ann@mail.example, bob@mail.example, ");
        ((EditText) mail.findViewById(R.id.bodyTextView)).setText("See you there – 魚");
        mail.findViewById(R.id.send_button).performClick();
        assertEquals("Sending email…", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isShowing());
        waitFor(() -> service.outbox().size() > sent);
        JSONObject last = service.outbox().get(sent);
        // The trailing separator is dropped from the recipients sent. The body must arrive with
        // its dash and non-Latin character unchanged.
        assertEquals("ann@mail.example, bob@mail.example", last.getString("to"));
        assertEquals("promo-desk@example.com", last.getString("cc"));
        assertEquals("Soup of the Week", last.getString("subject"));
        assertEquals("See you there – 魚", last.getString("body"));
        assertEquals("101", last.getString("promotionID"));
    }

    /**
     * Extras for a detail intent as a push opens it, with isDataAvailable false; the message is
     * "New: " followed by the ID.
     */
    private static Intent promotionPush(String promotionID) {
        return new Intent().putExtra("promotionID", promotionID).putExtra("isLoadWithPush", true)
                .putExtra("isDataAvailable", false).putExtra("pushNotificationMessage", "New: " + promotionID);
    }

    @Test
    public void aPromotionPushSignsInFirstThenShowsThePromotionOnYes() throws Exception {
        // Signing in with the push extras leads to the detail screen rather than the tabs.
        Intent opened = signIn(promotionPush("104"));
        assertEquals(PromotionDetailActivity.class.getName(), opened.getComponent().getClassName());
        PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, opened).setup().get();
        // The push message is asked about first, and only the positive answer loads the promotion
        // into the pager.
        waitForAlert("New: 104").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewPager pager = detail.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fish Friday", text(page(detail, 0), R.id.promotion_title));

        int sent = service.outbox().size();
        page(detail, 0).findViewById(R.id.emailButtonLayout).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.editSendEmailTo)).setText("ann@mail.example");
        mail.findViewById(R.id.send_button).performClick();
        waitFor(() -> service.outbox().size() > sent);
        // When the screen is opened from a push, the mail still carries the pushed promotion's ID
        // and title.
        assertEquals("104", service.outbox().get(sent).getString("promotionID"));
        assertEquals("Fish Friday", service.outbox().get(sent).getString("subject"));
    }

    @Test
    public void aPushForAnUnknownPromotionSaysTryAgainAndNoClosesIt() throws Exception {
        signIn(new Intent());
        Intent push = promotionPush("999").setClass(app, PromotionDetailActivity.class);
        Robolectric.buildActivity(PromotionDetailActivity.class, push).setup();
        waitForAlert("New: 999").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An ID the service does not know ends in a retry alert after the positive answer.
        waitForAlert("Please try again.");

        PromotionDetailActivity declined = Robolectric.buildActivity(PromotionDetailActivity.class, promotionPush("104")).setup().get();
        waitForAlert("New: 104").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the push on a newly started detail screen closes it.
        assertTrue(declined.isFinishing());

        // A push that reaches an open page and is declined leaves the page open and asks once.
        ActivityController<PromotionDetailActivity> open = Robolectric.buildActivity(PromotionDetailActivity.class, new Intent()).setup();
        // A push that reaches a page already open arrives through onNewIntent, between pause and
        // resume.
        open.pause().newIntent(promotionPush("104")).resume();
        waitForAlert("New: 104").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second pause and resume must neither ask about the same push again nor close the page.
        open.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(open.get().isFinishing());
        assertNull(showingAlert("New: 104"));
    }
}
