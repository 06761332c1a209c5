/*
 * Shows promotions one per page in a swipeable pager: either MDApplication's paged full list, or a
 * single promotion fetched after a push notification. onStart attaches the list adapter. Scrolling
 * to the last page asks MDLoadPromotions for the next page, and its callback refreshes the
 * adapter. onResume reads the current intent and, for a push, asks the user whether to open it.
 * Yes fetches the promotion detail, whose callback attaches a second adapter, and either answer
 * replaces the intent so the prompt does not return. backupPromotionsArray is the list that both
 * adapters, the pages and the e-mail dialog read.
 */
package com.velbelio.canteen;

import APIs.MDAPIGetPromotionDetail;

import Entities.MDPromotion;
import Entities.MDPromotionProducts;
import Entities.MDResponceGetPromotionDetail;
import Entities.MDResponse;
import Entities.MDResponseAllPromotion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.canteen.Adapter.MDFinishLoadPromotions;
import com.velbelio.canteen.Adapter.MDLoadPromotions;
import com.velbelio.canteen.Adapter.PromotionProductListAdapter;

import java.util.ArrayList;

import utils.AppDataModel;
import utils.Common;
import utils.Data;
import utils.HttpRequestHandlerEvents;
import utils.MDApplication;
import utils.dynamicImageLoder.ImageLoader;

public class PromotionDetailActivity  extends FragmentActivity implements HttpRequestHandlerEvents, MDFinishLoadPromotions {

    SectionsPagerAdapter promotionListSectionsPagerAdapter;

    ViewPager mViewPager;
    /**
     * Null until onStart, initPromotionList or the detail callback sets it; an adapter is attached
     * only after that, since getCount reads its size.
     */
    ArrayList<MDPromotion> backupPromotionsArray = null;

    int promotionSelectedIndex;
    MDApplication mdApplication;
    /**
     * While true, onPageScrolled loads no further pages and pages skip the first-run swipe hint;
     * the detail callback sets it after a push fetch.
     */
    boolean isLoadWithPush;

    /**
     * Taken from the intent, then from MDLoadPromotions.isDataAvailable after each loaded page.
     */
    boolean isMorePromotionAvailable;
    MDLoadPromotions loadPromotions;

    SectionsPagerAdapter pushPromotionSectionsPagerAdapter;
    String pushNotificationPromotionID;

    boolean isOnNewIntent = false; //True : If onNewIntent() Called

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_promotion_detail);

        Intent mIntent = getIntent();
        promotionSelectedIndex = mIntent.getIntExtra("selectedPromotionIndex", 0);
        isLoadWithPush = mIntent.getBooleanExtra("isLoadWithPush", false);

        isMorePromotionAvailable = mIntent.getBooleanExtra("isDataAvailable", false);

        mdApplication = ((MDApplication) getApplication());

        // Create the adapter that returns a fragment for each promotion.
        promotionListSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Registers this activity as the callback target, so didPromotionsLoadFinished receives
        // each loaded page.
        loadPromotions = MDLoadPromotions.initInstance(this, this, this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pager scroll state changed
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Load the next page of promotions when scrolled to the last one
                if (!isLoadWithPush) {
                    // Example: with 20 promotions loaded, reaching position 19 while more are
                    // available requests the next page. isLoading stops the repeated scroll
                    // callbacks at that position from sending a second request.
                    if (backupPromotionsArray != null && position == backupPromotionsArray.size() - 1 && isMorePromotionAvailable) {
                        if (!loadPromotions.isLoading) {
                            loadPromotions.isLoading = true;
                            // Raised before the call; didPromotionsLoadFinished and
                            // initPromotionList compare it with 1 to tell the first page from
                            // later ones.
                            loadPromotions.currentPage = loadPromotions.currentPage + 1;

                            loadPromotions.loadPromotios();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Pager selected position changed
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent mIntent = getIntent();
        // Extras are read again because onStart also runs when the activity returns to the
        // foreground, possibly with an intent set by onNewIntent or finishPushMessage; the latter
        // has no index, so the list reopens at 0.
        promotionSelectedIndex = mIntent.getIntExtra("selectedPromotionIndex", 0);
        isLoadWithPush = mIntent.getBooleanExtra("isLoadWithPush", false);
        isMorePromotionAvailable = mIntent.getBooleanExtra("isDataAvailable", false);
        if (!isLoadWithPush) {
            // The list is read from MDApplication on every start, not kept from an earlier one.
            backupPromotionsArray = mdApplication.getFullPromotionsArray();
            mViewPager.setAdapter(promotionListSectionsPagerAdapter);
            mViewPager.setCurrentItem(promotionSelectedIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent mIntent = getIntent();
        // Runs after onStart and after onNewIntent, so it sees the newest intent; a push intent
        // prompts on every resume until finishPushMessage replaces it.
        pushNotificationDetail(mIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the following onResume read this intent, and isOnNewIntent tells
        // finishActivity that the activity was already open.
        pushNotificationPromotionID = intent.getStringExtra("promotionID");
        super.onNewIntent(intent);
        isOnNewIntent = true;
        setIntent(intent);

    }

    private void pushNotificationDetail(Intent intent) {
        // Resets index and flags from whichever intent is current, so a non-push intent turns
        // isLoadWithPush false here.
        promotionSelectedIndex = intent.getIntExtra("selectedPromotionIndex", 0);
        isLoadWithPush = intent.getBooleanExtra("isLoadWithPush", false);
        isMorePromotionAvailable = intent.getBooleanExtra("isDataAvailable", false);
        String pushMessage = intent.getStringExtra("pushNotificationMessage");
        if (isLoadWithPush) {
            pushNotificationPromotionID = intent.getStringExtra("promotionID");
            handelPushUserAction(pushMessage);
        }
    }

    private void loadPushNotificationDetail() {
        // A fresh adapter for each push fetch; the detail callback attaches it once the promotion
        // has arrived.
        pushPromotionSectionsPagerAdapter = null;
        pushPromotionSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        MDAPIGetPromotionDetail getPromotionDetail = new MDAPIGetPromotionDetail();
        // The response comes back to didFinishedHttpRequest on this activity.
        getPromotionDetail.promotionDetailHttpRequest(this, this, pushNotificationPromotionID);
    }


    private void finishActivity() {
        // The flag is cleared in both cases, so the next push is judged by its own onNewIntent
        // call.
        if (!isOnNewIntent) {
            this.finish();
        }
        isOnNewIntent = false;
    }

    /**
     * Replaces the current intent with one whose isLoadWithPush is false, so the next onResume
     * does not show the push prompt again, whichever answer it got. The intent is stored only,
     * not started.
     */
    private void finishPushMessage() {
        Intent notificationIntent = new Intent(this, TabbarActivity.class);
        notificationIntent.putExtra("isLoadWithPush", false);
        setIntent(notificationIntent);
    }

    private void handelPushUserAction(String aMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(aMessage);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The detail request is sent first, and the intent is replaced at once, before the
                // response arrives.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.cancel();
                    loadPushNotificationDetail();
                    finishPushMessage();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.cancel();
                    // A page that was already open when the push came stays open, without the prompt.
                    finishPushMessage();
                    finishActivity();
                }
            }
        };
        alertDialog.setPositiveButton(R.string.pushNotification_positiveButton, dialogClickListener);
        alertDialog.setNegativeButton(R.string.pushNotification_negativeButton, dialogClickListener);
        alertDialog.show();
    }

    @Override
    public void didFinishedHttpRequestWithError(MDResponse responseObject) {

    }

    @Override
    public void didFinishedHttpRequest(MDResponse responseObject) {
        // The response is cast to the promotion-detail type; loaded list pages arrive through
        // didPromotionsLoadFinished instead.
        MDResponceGetPromotionDetail responceGetPromotionDetail = (MDResponceGetPromotionDetail) responseObject;

        if (responceGetPromotionDetail.statusCode == Data.kOKCode) {
            backupPromotionsArray = responceGetPromotionDetail.getPromotionsArray();
            // An empty array leaves the pager as it was. Otherwise isLoadWithPush keeps paging and
            // the swipe hint off, the fragments' static list is set, and the adapter from
            // loadPushNotificationDetail is attached. A status not listed below also changes
            // nothing.
            if (backupPromotionsArray.size() > 0) {
                isLoadWithPush = true;
                PlaceholderFragment.backupPromotionsArray = backupPromotionsArray;
                mViewPager.setAdapter(pushPromotionSectionsPagerAdapter);
            }
        } else if (responceGetPromotionDetail.statusCode == Data.kPromotionsFailed) {
            AlertDialog.Builder alertDialog = Common.showAlert(this, "Notice", "Please try again.", null, null, "OK");
            alertDialog.show();
        } else if (responceGetPromotionDetail.statusCode == Data.kPromotionsNotSetOrEmpty) {
            AlertDialog.Builder alertDialog = Common.showAlert(this, "Notice", "Promotion fields are empty.", null, null, "OK");
            alertDialog.show();
        } else if (responceGetPromotionDetail.statusCode == Data.kSessionAlreadyDestroyed) {
            sessionAlreadyDestroyed(this);
        }
    }

    public void sessionAlreadyDestroyed(Context context) {
        AlertDialog.Builder alertDialog = Common.showAlert(this, "Notice", "Your session has expired. Please login again.", null, null, "OK");
        alertDialog.show();
        // The alert is shown, then logout starts LoginActivity straight away.
        logout(context);
    }

    private void logout(Context context) {

        // Stored session values are overwritten with empty strings and stay-logged-in turned off
        // before the login screen starts.
        AppDataModel.instance().setSessionID(this, "");
        AppDataModel.instance().setUserID(this, "");
        AppDataModel.instance().setFishID(this, "");
        AppDataModel.instance().setPassword(this, "");
        AppDataModel.instance().setIsStayLoggedIn(this, false);

        Intent loginIntent = new Intent(context, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    public void didPromotionsLoadFinished(MDResponse responseObject) {

        // Called by MDLoadPromotions for each requested page; the response is cast to the
        // all-promotions type.
        final MDResponseAllPromotion allPromotion = (MDResponseAllPromotion) responseObject;
        if (allPromotion.statusCode == Data.kOKCode) {
            if (allPromotion.promotionsArray != null) {
                // The pager is refreshed from MDApplication's full list, not from the response
                // array.
                initPromotionList(mdApplication.getFullPromotionsArray());
                isMorePromotionAvailable = MDLoadPromotions.isDataAvailable;
            } else {
                if (MDLoadPromotions.currentPage == 1) {
                }
            }
        } else if (allPromotion.statusCode == Data.kPromotionsArrayEmpty) {
            // The empty-list notice is shown only for the first page; an empty later page passes
            // silently.
            if (MDLoadPromotions.currentPage == 1) {
                AlertDialog.Builder alertDialog = Common.showAlert(this, "Notice", "Currently, there are no promotions.", null, null, "OK");
                alertDialog.show();
            }
        } else if (allPromotion.statusCode == Data.kSessionAlreadyDestroyed) {
            sessionAlreadyDestroyed(this);
        }
    }

    private void initPromotionList(ArrayList<MDPromotion> promotionList) {

        // An empty list leaves the pager as it is.
        if (promotionList.size() > 0) {
            // First page: attach the adapter and jump to the selected index. Later pages: point at
            // the list again and notify, so getCount grows and new pages become reachable without
            // moving the current position.
            if (MDLoadPromotions.currentPage == 1) {
                backupPromotionsArray = mdApplication.getFullPromotionsArray();
                mViewPager.setAdapter(promotionListSectionsPagerAdapter);
                mViewPager.setCurrentItem(promotionSelectedIndex);
            } else {
                backupPromotionsArray = mdApplication.getFullPromotionsArray();
                promotionListSectionsPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the promotions.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position, backupPromotionsArray, isLoadWithPush);
        }

        @Override
        public int getCount() {
            // Equals size(), which is never negative; e.g. 12 promotions give 12 pages. The list
            // must be non-null when the pager asks.
            return backupPromotionsArray.size() > 0 ? backupPromotionsArray.size() : 0;
        }
    }

    static class ViewHolder {

        TextView title;
        TextView description;
        ImageView promotionThumb;
    }


    /**
     * A fragment showing the details of one promotion.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the index of the promotion to show.
         */
        private static final String ARG_PROMOTION_PRODUCT_INDEX = "promotion_product_index";
        /**
         * Static and shared by all pages; newInstance and the detail callback overwrite it, and
         * each page reads the promotion at its own index from it.
         */
        public static ArrayList<MDPromotion> backupPromotionsArray;

        /**
         * Static, so it refers to the product list of the page whose view was created last;
         * initPromotionProductList uses it right after for that same page.
         */
        private static ListView productListView;
        private static PromotionProductListAdapter adapter;
        private static boolean isLoadWithPush;

        /**
         * Returns a new instance of this fragment for the given promotion
         * index.
         */
        public static PlaceholderFragment newInstance(int arrayIndex, ArrayList<MDPromotion> promotionArray, boolean _isLoadWithPush) {
            // Only the index goes into the arguments, which the fragment manager keeps when it
            // re-creates the fragment; the list and flag are static.
            backupPromotionsArray = promotionArray;
            isLoadWithPush = _isLoadWithPush;
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PROMOTION_PRODUCT_INDEX, arrayIndex);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The empty public constructor lets the framework re-create the fragment from its
         * arguments.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_promotion_detail, container, false);


            ImageView promotionImageView = (ImageView) rootView.findViewById(R.id.promotion_imageView);
            TextView promotionTitle = (TextView) rootView.findViewById(R.id.promotion_title);
            TextView promotionDescription = (TextView) rootView.findViewById(R.id.promotion_description);

            TextView proStartMonth = (TextView) rootView.findViewById(R.id.startMonth);
            TextView proStartDate = (TextView) rootView.findViewById(R.id.startDate);
            TextView proStartYear = (TextView) rootView.findViewById(R.id.startYear);
            TextView proEndMonth = (TextView) rootView.findViewById(R.id.endMonth);
            TextView proEndDate = (TextView) rootView.findViewById(R.id.endDate);
            TextView proEndYear = (TextView) rootView.findViewById(R.id.endYear);

            RelativeLayout sendMailButton = (RelativeLayout) rootView.findViewById(R.id.emailButtonLayout);

            productListView = (ListView) rootView.findViewById(R.id.product_listView);
            try {
                // The swipe hint appears only when Common.isAppFirstTime reports a first run and
                // the page was not opened from a push.
                if ((Common.isAppFirstTime(getActivity())) && (!isLoadWithPush)) {
                    AlertDialog.Builder alertDialog = Common.showAlert(getActivity(), "Swipe Description", "You can swipe left-to-right or right-to-left to view additional promotions.", null, null, "OK");
                    alertDialog.show();
                }

                // The argument index must lie inside the static list; otherwise get throws and the
                // catch below leaves the views unfilled.
                MDPromotion promotion = backupPromotionsArray.get(getArguments().getInt(ARG_PROMOTION_PRODUCT_INDEX));
                promotionImageView.setTag(promotion.getProductImage());
                ImageLoader.BitmapManager.INSTANCE.loadBitmap(promotion.getProductImage(), promotionImageView, 760, 270);

                // Each date becomes three texts: month abbreviation, two-digit day and four-digit
                // year; e.g. day 5 shows as 05.
                String stringStartMonth = (String) DateFormat.format("MMM", promotion.startDate);
                String stringStartDate = (String) DateFormat.format("dd", promotion.startDate);
                String stringStartYear = (String) DateFormat.format("yyyy", promotion.startDate);

                String stringEndMonth = (String) DateFormat.format("MMM", promotion.endDate);
                String stringEndDate = (String) DateFormat.format("dd", promotion.endDate);
                String stringEndYear = (String) DateFormat.format("yyyy", promotion.endDate);

                promotionTitle.setText(promotion.getPromotionName());
                promotionDescription.setText(promotion.getDescription());

                proStartMonth.setText(stringStartMonth);
                proStartDate.setText(stringStartDate);
                proStartYear.setText(stringStartYear);
                proEndMonth.setText(stringEndMonth);
                proEndDate.setText(stringEndDate);
                proEndYear.setText(stringEndYear);

                initPromotionProductList(promotion.productsArrayList);

                sendMailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog receives the page index and resolves it in the list that
                        // this activity's pager shows.
                        MDSendPromotionEmailDialogBox dialog = new MDSendPromotionEmailDialogBox(getActivity(), getActivity(),
                                getArguments().getInt(ARG_PROMOTION_PRODUCT_INDEX));

                        // Replaces the default dialog window background with a transparent one.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                    }
                });
            } catch (Exception ex) {

            }

            return rootView;
        }

        private void initPromotionProductList(ArrayList<MDPromotionProducts> productList) {
            // An empty product list sets no adapter and leaves the list height unchanged.
            if (productList.size() > 0) {
                adapter = new PromotionProductListAdapter(getActivity(), this, productList);
                productListView.setAdapter(adapter);

                ViewGroup.LayoutParams lp = productListView.getLayoutParams();
                // 38 dp per row, converted to pixels by screen density; e.g. 3 products give 114
                // dp, which is 228 px at density 2.0.
                float dpHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, productList.size() * 38, getResources().getDisplayMetrics());

                lp.height = (int) dpHeight;
                productListView.setLayoutParams(lp);
            }
        }
    }

}
