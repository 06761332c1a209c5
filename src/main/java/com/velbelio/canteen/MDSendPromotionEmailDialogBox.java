/*
 * Mails one promotion to the addresses typed into a recipient field, which suggests e-mail
 * addresses read from the device's contacts. onCreate builds the views and starts a background
 * task that reads the contacts and posts each address to the adapter on the UI thread. It then
 * takes the promotion from the owning PromotionDetailActivity. On send, sendEmailOnClick strips a
 * trailing comma and splits the recipients, then alerts on any rejected address or else starts the
 * mail request and dismisses at once. Both HTTP callbacks are empty, so the request's outcome
 * never reaches this dialog.
 */
package com.velbelio.canteen;

import APIs.MDAPISendPromotionMail;

import Entities.MDPromotion;
import Entities.MDResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Common;
import utils.HttpRequestHandlerEvents;

/**
 * Dialog for mailing one promotion. onCreate looks the promotion up by index in the list that the
 * PromotionDetailActivity's pager shows: MDApplication's full list, or the promotion a push fetched.
 */
public class MDSendPromotionEmailDialogBox extends Dialog implements HttpRequestHandlerEvents, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private MultiAutoCompleteTextView emailSendTo;
    private EditText emailBody;

    /**
     * Cast to PromotionDetailActivity in onCreate and used to post contact addresses and to hide
     * the keyboard on send.
     */
    Activity activity;

    /**
     * Set in onCreate; its name becomes the subject and its promotionID goes with the mail
     * request.
     */
    MDPromotion promotion;

    private ArrayAdapter<String> adapter;

    Context context;
    int promotionSelectedIndex;


    /**
     * Leaves activity null and the index at 0, while onCreate casts activity, so the dialog needs
     * the three-argument constructor to open.
     */
    public MDSendPromotionEmailDialogBox(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * promotionSelectedIndex indexes the promotion list of activity, a PromotionDetailActivity,
     * which is also used for hiding the keyboard on send.
     */
    public MDSendPromotionEmailDialogBox(Context context, Activity activity, int promotionSelectedIndex) {
        super(context);
        this.context = context;
        this.promotionSelectedIndex = promotionSelectedIndex;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_send_promotion_email);

        // Recipient field autocompletes e-mail addresses read from the contact list
        emailSendTo = (MultiAutoCompleteTextView)findViewById(R.id.editSendEmailTo);
        // Built over its own empty list so addresses can be appended later through add.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        MultiAutoCompleteTextView.CommaTokenizer tokenizer = new MultiAutoCompleteTextView.CommaTokenizer();
        // With threshold 1, suggestions appear after one typed character. The comma tokenizer
        // matches only the text after the last comma and appends a comma and space after a chosen
        // address, which is why sendEmailOnClick strips a trailing comma.
        emailSendTo.setThreshold(1);
        emailSendTo.setAdapter(adapter);
        emailSendTo.setTokenizer(tokenizer);
        // Started after the adapter is attached, so addresses appear in the dropdown as the task
        // finds them.
        new readContactDataAsyncTask().execute();

        emailBody = (EditText)findViewById(R.id.bodyTextView);

        Button dialogButton = (Button) findViewById(R.id.send_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailOnClick();
            }
        });

        // This is the list the activity's pager shows when the dialog opens; the index must lie
        // inside it or get throws.
        ArrayList<MDPromotion> backupPromotionsArray = ((PromotionDetailActivity) activity).backupPromotionsArray;
        promotion =    backupPromotionsArray.get(promotionSelectedIndex);
    }

    // Reads the contact details in the background and adds them to the recipient field
    private class readContactDataAsyncTask extends AsyncTask<Void, Void, Void>{

        protected void onPreExecute(Void... params) {


        }

        @Override
        protected Void doInBackground(Void... urls) {

            // Runs off the UI thread; readContactData posts each address back itself, so
            // onPostExecute has nothing to do.
            readContactData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    public void sendEmailOnClick() {
        // Example: picking two suggestions leaves 'p, q, ', which trims to 'p, q,' and strips to
        // 'p, q'; a lone ',' strips to an empty string and hits the recipient alert.
        String toField = stringRemoveLastCharacter(emailSendTo.getText().toString());
        String ccField ="promo-desk@example.com";
        String subjectField = promotion.getPromotionName();
        String bodyField = emailBody.getText().toString();

        if(toField.length() == 0){
            AlertDialog.Builder alertDialog = Common.showAlert(context, "Notice", "Add at least one recipient.", null, null, "OK");
            alertDialog.show();
        }
        else {

            // Splits on commas with any surrounding whitespace, so 'p ,q' gives 'p' and 'q'; split
            // drops trailing empty items, so 'p,,' (stripped to 'p,') yields one item.
            List<String> items = Arrays.asList(toField.split("\\s*,\\s*"));

            String seperatedEmail = "";
            int emailCount =0;
            // Joins every item Common.isValidEmail rejects into one text and counts them; if it
            // rejects the first and third of 'p', 'q', 'r', the text is 'p, r' and the count 2.
            for (int i=0;i<items.size();i++){
                String email = items.get(i);
                boolean isValid = Common.isValidEmail(email);
                if(!isValid){
                    emailCount = emailCount + 1;
                    if(emailCount == 1){
                        seperatedEmail = email;
                    }
                    else{
                        seperatedEmail = seperatedEmail + ", " + email;
                    }
                }
            }

            if(emailCount != 0) {
                String alertMessage = "";
                // The count chooses the singular or plural message that follows the rejected
                // addresses.
                if(emailCount == 1){
                    alertMessage = seperatedEmail + " " + context.getResources().getString(R.string.sendDialogBox_invalidEmail_message_forOneEmail);
                }
                else{
                    alertMessage = seperatedEmail + " " + context.getResources().getString(R.string.sendDialogBox_invalidEmail_message_forMoreThenOneEmail);
                }

                AlertDialog.Builder emailNotValid = Common.showAlert(context, "Notice", alertMessage, null, null, "OK");
                emailNotValid.show();
            }
            else{
                if(subjectField.length() == 0){
                    subjectField = "";
                }

                // Reached only when every item passed; the keyboard is hidden through the activity
                // before the dialog goes away.
                Common.hideSoftKeyboard(activity);
                MDAPISendPromotionMail apiSendPromotionMail = new MDAPISendPromotionMail();

                // Sends the stripped recipient string as typed, not the split list; the toast and
                // dismiss follow at once without waiting for a response.
                apiSendPromotionMail.sendPromotionMailHttpRequest(context, this, toField, ccField, subjectField, bodyField, promotion.promotionID);
                Toast.makeText(context,R.string.sendDialogBox_message,Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * Trims, then drops at most one trailing comma; 'p, q,,' becomes 'p, q,'.
     */
    public String stringRemoveLastCharacter(String str) {
        str = str.trim();
        if (str.length() > 0 && str.charAt(str.length()-1)==',') {
            str = str.substring(0, str.length()-1);
        }
        return str;
    }

    @Override
    public void didFinishedHttpRequest(MDResponse responseObject) {

    }

    @Override
    public void didFinishedHttpRequestWithError(MDResponse responseObject) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("AutocompleteContacts",
                "onItemSelected() position " + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Hides the keyboard for whichever view of this dialog has focus.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.d("AutocompleteContacts",
                "onItemSelected() position " + position);
    }

    private void readContactData() {

        // Reads the e-mail addresses of all contacts into the adapter
        String email = null;

        try {
            ContentResolver cr = context.getContentResolver();
            // Queries every contact, then runs one e-mail query per contact, filtered by that
            // contact's ID.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    //Query to get email list
                    Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    // A contact can have several e-mail rows; each non-null address is added, and
                    // a repeated address is added again.
                    while (cur1.moveToNext()) {
                        //to get the contact names
                        String name = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                        email = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (email != null) {
                            // The adapter is only changed on the UI thread, where it filters and draws.
                            final String address = email;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.add(address);
                                }
                            });
                        }
                    }
                    cur1.close();
                }
            }
            cur.close();
        } catch (Exception e) {

            // Any failure, such as a denied contacts permission, is only logged, and the recipient
            // field then offers fewer or no suggestions.
            Log.i("AutoCompleteContacts", "Exception : " + e);
        }
    }
}
