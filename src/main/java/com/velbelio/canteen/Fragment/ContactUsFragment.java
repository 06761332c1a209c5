/*
 * Shows the contact screen and, each time its view is created, builds an email intent addressed to
 * the contact address and opens a chooser for it. It first asks the package manager whether any
 * activity can handle the intent and shows a notice when none can. If the lookup or the launch
 * throws, it shows a toast with the same message instead.
 */
package com.velbelio.canteen.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbelio.canteen.R;

import java.util.List;

import utils.Common;

public class ContactUsFragment extends BaseFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(
				R.layout.fragment_contact_us, container, false);

		// Runs on every view creation, so each return to this tab opens the chooser again.
		sendPromotionEmail();

		return rootView;
	}

	// Sending Promotion by email
	protected void sendPromotionEmail()
	{
		Log.i("Send Email", "");
		String[] toEmail = { "contact@mail.example" };

		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		// Sets the data URI; the setType call just after it replaces this data, since
		// Intent.setType clears any data set earlier.
		emailIntent.setData(Uri.parse("mailTo:"));

		emailIntent.setType("text/HTML");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toEmail);
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, " ");
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, "");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"CanteenVelbeLio Inquiry");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		try
		{
			final PackageManager pm = getActivity().getPackageManager();
			final List<ResolveInfo> matches = pm.queryIntentActivities(
					emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// The chooser opens only when at least one activity matches; zero matches shows the
			// alert instead.
			if (matches.size() > 0)
			{
				startActivity(Intent.createChooser(emailIntent,
						"Send Email..."));

				Log.i("Finished Sending Email...", "");
			}

			else{
				  AlertDialog.Builder showAlert = Common.showAlert(getActivity(), "Notice", "There is no email client, please install.", null, null, "OK");
		          showAlert.show();
				
			}
		} catch (Exception e)
		{
			// Any exception from the lookup or the launch is reported to the user as a missing
			// email client.
			Toast.makeText(getActivity(),
					"There is no email client, please install.",
					Toast.LENGTH_SHORT).show();

		}

	}

}
