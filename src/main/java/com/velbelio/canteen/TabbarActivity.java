/*
 * Hosts three tabs in one fragment container. A tab switch replaces the fragment and marks the
 * matching button selected, and mTabState stops a click on the current tab from recreating its
 * fragment. Whenever fragments resume while another tab is selected, updateView switches back to
 * promotions. On each resume the current intent is checked for a push flag; if it is set, the
 * message appears in a dialog. That dialog's positive button swaps in an intent with the flag
 * cleared, so later resumes do not show the message again.
 */
package com.velbelio.canteen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velbelio.canteen.Fragment.ContactUsFragment;
import com.velbelio.canteen.Fragment.PromotionsFragment;
import com.velbelio.canteen.Fragment.SettingsFragment;

public class TabbarActivity extends FragmentActivity {

	/*
	 * Constants
	 */
	private static final int PROMOTIONS_STATE = 1;
	private static final int CONTACT_STATE = 2;
	private static final int SETTINGS_STATE = 3;

	/**
	 * Starts at 0, which matches no tab, so the first updateView always installs the promotions
	 * fragment.
	 */
	private int mTabState;

	/*
	 * Controls
	 */
	private Button promotionsTabButton;
	private Button contactUsTabButton;
	private Button settingsTabButton;

	public FragmentManager fragmentManager;
	boolean isLoadWithPush = false;
	boolean isOnNewIntent = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tabbar);

		fragmentManager = getSupportFragmentManager();

		promotionsTabButton = (Button) findViewById(R.id.img_switch_promotions);
		contactUsTabButton = (Button) findViewById(R.id.img_switch_contactUs);
		settingsTabButton = (Button) findViewById(R.id.img_switch_settings);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntentFromPush();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		updateView();
	}

	private void updateView() {
		// Runs from onResumeFragments, so any resume while the contact or settings tab is shown
		// switches back to promotions.
		if (mTabState != PROMOTIONS_STATE) {
			mTabState = PROMOTIONS_STATE;
			if (fragmentManager == null) {
				return;
			}

			FragmentTransaction ft = fragmentManager.beginTransaction();
			// replace removes the previous tab's fragment; a new PromotionsFragment starts with
			// isGoToDetailPage false and so reloads from page 1.
			ft.replace(R.id.layout_fragment_container,
					new PromotionsFragment());
			ft.commit();

			promotionsTabButton.setSelected(true);
			contactUsTabButton.setSelected(false);
			settingsTabButton.setSelected(false);

		}
	}

	public void onLayoutClickedPromotionsTab(View view) {
		if (mTabState != PROMOTIONS_STATE) {
			mTabState = PROMOTIONS_STATE;
			if (fragmentManager == null) {
				return;
			}

			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.layout_fragment_container,
					new PromotionsFragment());
			ft.commit();

			promotionsTabButton.setSelected(true);
			contactUsTabButton.setSelected(false);
			settingsTabButton.setSelected(false);

		}
	}

	public void onLayoutClickedContactUsTab(View view) {
		if (mTabState != CONTACT_STATE) {
			mTabState = CONTACT_STATE;
			if (fragmentManager == null) {
				return;
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.layout_fragment_container, new ContactUsFragment());
			ft.commit();

			promotionsTabButton.setSelected(false);
			contactUsTabButton.setSelected(true);
			settingsTabButton.setSelected(false);

		}
	}

	public void onLayoutClickedSettingsTab(View view) {

		if (mTabState != SETTINGS_STATE) {
			mTabState = SETTINGS_STATE;
			if (fragmentManager == null) {
				return;
			}

			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.layout_fragment_container, new SettingsFragment());
			ft.commit();

			promotionsTabButton.setSelected(false);
			contactUsTabButton.setSelected(false);
			settingsTabButton.setSelected(true);

		}
	}

	// -----------------------------------------------------------
	// Push Notification
	// -----------------------------------------------------------
	protected void getIntentFromPush() {
		Intent mIntent = getIntent();
		pushNotificationDetail(mIntent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		isOnNewIntent = true;
		// Stores the new intent so the following onResume reads it; otherwise getIntent keeps
		// returning the intent that started the activity.
		setIntent(intent);
	}

	private void pushNotificationDetail(Intent intent) {
		// A missing extra counts as false, so a normal launch shows no dialog.
		isLoadWithPush = intent.getBooleanExtra("isLoadWithPush", false);
		String pushMessage = intent.getStringExtra("pushNotificationMessage");

		if (this.isLoadWithPush) {
			handelPushUserAction(pushMessage);
		}
	}

	/**
	 * Replaces the stored intent with one whose flag is false, so the next onResume finds no push
	 * and does not open the dialog again.
	 */
	private void finishPushMessage() {
		Intent notificationIntent = new Intent(this, TabbarActivity.class);
		notificationIntent.putExtra("isLoadWithPush", false);
		this.setIntent(notificationIntent);

	}

	// handle push notification
	private void handelPushUserAction(String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setMessage(message);

		DialogInterface.OnClickListener alertClickCallback = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button clears the push; closing the dialog any other way keeps
				// the intent, so the message shows again on the next resume.
				if (which == DialogInterface.BUTTON_POSITIVE) {// Yes

					finishPushMessage();
					dialog.cancel();
				}
			}
		};

		alertDialog.setPositiveButton(R.string.pushNotification_positiveButton,
				alertClickCallback);

		alertDialog.show();
	}

}
