/*
 * Static helpers used across screens: reading optional JSON values, device and app identifiers,
 * alert builders, keyboard hiding, a first-launch flag stored in private shared preferences, and
 * e-mail validation. Only the first-launch flag persists anything.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

public class Common {

	private static final String canteenSharedFerences = "canteenSharedFerences";
	private static final String IsAppFirstTimeKey     = "IsAppFirstTime";

	/**
	 * The value stored under key, or defaultValue when the key is absent or null.
	 */
	public static Object jsonValidatedValue(JSONObject json, String key, Object defaultValue) {
		// Both checks are needed: has is false for a missing key and isNull is true for an
		// explicit JSON null. Either way defaultValue is returned, e.g. {"productName":null} with
		// default "" yields "".
		if (!json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.opt(key);
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns the device model; the context is not read.
	 */
	public static String getUsername(Context context) {
		return Build.MODEL;
	}

	public static String getAppVersion(Context context) {
		try {
			// The versionName from the app's own package info, or empty if the lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A builder with the title, the message and a button that closes it; a negative button is
	 * added when its text is given, and listener, when given, hears both.
	 */
	public static AlertDialog.Builder showAlert(Context context, String title, String message,
			String negativeButtonText, DialogInterface.OnClickListener listener, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Both buttons report to the same listener, so it must read its which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell them apart.
		builder.setPositiveButton(buttonText, listener);
		if (negativeButtonText != null) {
			builder.setNegativeButton(negativeButtonText, listener);
		}
		// The builder comes back unshown; the caller still has to call show().
		return builder;
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// When nothing has focus, the decor view's window token still lets the keyboard be hidden.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * True on the first call only.
	 */
	public static boolean isAppFirstTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(canteenSharedFerences, Context.MODE_PRIVATE);
		boolean isFirstTime = preferences.getBoolean(IsAppFirstTimeKey, true);
		if (isFirstTime) {
			// commit writes synchronously, so even an immediate second call reads false.
			preferences.edit().putBoolean(IsAppFirstTimeKey, false).commit();
		}
		return isFirstTime;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
