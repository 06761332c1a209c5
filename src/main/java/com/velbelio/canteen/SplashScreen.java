package com.velbelio.canteen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import utils.AppDataModel;

public class SplashScreen extends Activity {

	private Thread splashTread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash_screen);

		init();

	}

	private void init() {
		startSplash(3000);
	}

	private void startSplash(final int milliseconds) {
		splashTread = new Thread() {
			@Override
			public void run() {
				try {

					runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});

					// Thread
					// Hold
					// during
					// Splash
					sleep(milliseconds);

					// The saved stay-logged-in flag is read only after the 3000 ms hold. If it is
					// set the tabs open, otherwise the login screen.
					if (AppDataModel.instance().getIsStayLoggedIn(
							SplashScreen.this)) {
						Intent i = new Intent(SplashScreen.this,
								TabbarActivity.class);
						SplashScreen.this.startActivity(i);
					} else {
						Intent i = new Intent(SplashScreen.this,
								LoginActivity.class);
						SplashScreen.this.startActivity(i);
					}

				} catch (InterruptedException e) {
					Log.e("SplashScreen",
							"Splash interrupted .." + e.getMessage());
				}

			}
		};
		splashTread.start();

	}

	@Override
	protected void onStop() {
		// Finishing once the splash is hidden keeps it off the back stack, so Back from the next
		// screen does not return here. A hold still running ends without opening a screen.
		splashTread.interrupt();
		finish();
		super.onStop();
	}

	// Disable [BACK] Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK event is swallowed. Repeat events from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
