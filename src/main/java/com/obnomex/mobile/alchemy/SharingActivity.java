/*
 * Offers several ways to share the app: Facebook and Twitter share pages opened as web views, an
 * email chooser, and an SMS sent to a phone contact. The SMS path runs through one list that holds
 * either all contacts with numbers or one contact's numbers. The mode field tracks which of these
 * is shown or whether the list is hidden, and onBackPressed, onItemClick and the layout helpers
 * move between these states. Picking a number opens a confirm dialog whose send button sends the
 * text, and contacts are cached for ten seconds between provider loads.
 */
package com.obnomex.mobile.alchemy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.SlidingActivity;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SharingActivity extends SlidingActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    /**
     * Message body for SMS shares, filled from resources in onCreate.
     */
    public String smsText = null;
    private ListView contactsList;
    private String selectedNumber;
    /**
     * List state: 0 shows contacts, 1 shows the numbers of one contact, 2 means the list panel is
     * hidden.
     */
    private int mode = 0;
    /**
     * Contacts with at least one phone number, rebuilt by loadContacts; null until the first load,
     * so readers must run after showContactsLayout.
     */
    List contacts = null;
    /**
     * Time in milliseconds of the last contacts load; zero forces a load on the next call.
     */
    private long lastLoadTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share);

        smsText = getString(R.string.share_sms);

        // configure contacts list
        contactsList = (ListView) findViewById(R.id.contacts_list);
        contactsList.setOnItemClickListener(this);

        // configure buttons
        ((ImageButton)findViewById(R.id.fb_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.tweet_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.email_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.close_button)).setOnClickListener(this);
        // The SMS button works only on devices with telephony; elsewhere it keeps its place in the
        // layout but is hidden and gets no listener.
        ImageButton smsButton = (ImageButton)findViewById(R.id.sms_button);
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            smsButton.setOnClickListener(this);
        } else {
            smsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back steps out one level: from one contact's numbers to the contact list, from the contact
     * list to the hidden state, and only when the list is already hidden does it leave the screen.
     */
    @Override
    public void onBackPressed(){
        if (mode == 1){
            resetContactAdapter();
            return;
        } else if (mode == 0) {
            hideContactsLayout();
            return;
        }
        super.onBackPressed();
        return;
    }

    @Override
    public void onClick(View view) {

        // Every tap plays a sound unless the sound-effects setting is off; a missing setting
        // counts as on.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SharingActivity.this);
        boolean soundsEnabled = settings.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
        if (soundsEnabled) {
            new Audio(this).play(R.raw.pickupfalling);
        }

        switch (view.getId()) {
        case R.id.close_button:
            tracker.trackEvent(R.string.category_sharing, R.string.action_close, (String) null);
            finish();
            break;
        case R.id.fb_button: {
                tracker.trackEvent(R.string.category_sharing, R.string.action_facebook, (String) null);
                // Both the store link and the app name are URL-encoded so they fit as query
                // parameters of the share page.
                String url = URLEncoder.encode(getString(R.string.share_market_url));
                String title = URLEncoder.encode(getString(R.string.app_name));
                String shareUrl = "http://m.facebook.com/sharer.php?u=" + url + "&t=" + title;
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(it);
            }
            break;
        case R.id.tweet_button: {
        
                tracker.trackEvent(R.string.category_sharing, R.string.action_twitter, (String) null);
                String shareUrl = "http://mobile.twitter.com/home?status=" + URLEncoder.encode(getString(R.string.share_twitter));
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(it);
            }
            break;
        case R.id.email_button: {
                tracker.trackEvent(R.string.category_sharing, R.string.action_email, (String) null);
                // A plain-text send intent wrapped in a chooser lets the user pick any app that
                // handles it, not only an email client.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_mail_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_mail_content));
                emailIntent.setType("text/plain");
                startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
            break;
        case R.id.sms_button:
            tracker.trackEvent(R.string.category_sharing, R.string.action_sms, (String) null);
            // showContactsLayout runs loadContacts first, so contacts is non-null here; an empty
            // list just adds a notice while the empty panel stays shown.
            showContactsLayout();
            if (contacts.size() == 0) {
                Toast.makeText(this, getString(R.string.share_no_contacts), Toast.LENGTH_LONG).show();
            }

            break;

        default:
            break;
        }
    }

    /**
     * Dialog 0 is the SMS confirmation, shown from onItemClick after selectedNumber is set; any
     * other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
        case 0:
            builder.setMessage(getString(R.string.share_confirm))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.share_send_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Sends to the number picked last in onItemClick, then hides the list
                            // and dismisses dialog 0 so the next showDialog(0) shows it again.
                            sendSms(selectedNumber, smsText);
                            Toast.makeText(SharingActivity.this,getString(R.string.share_sent), Toast.LENGTH_SHORT).show();
                            hideContactsLayout();
                            dismissDialog(0);
                        }
                    }).setNegativeButton(getString(R.string.share_cancel_sms_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    hideContactsLayout();
                                    dismissDialog(0);
                                }
                            });
            dialog = builder.create();
            break;

        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Loads contacts if the cache has expired, returns to the contact-list state and makes the
     * list panel visible.
     */
    private void showContactsLayout() {
        loadContacts();
        mode = 0;
        LinearLayout llst = (LinearLayout) findViewById(R.id.listview_layout);
        if (!llst.isShown()) {
            llst.setVisibility(View.VISIBLE);
        }
    }

    private void sendSms(String number, String message) {
        tracker.trackEvent(R.string.category_sharing, R.string.action_send_sms, (String) null);
        SmsManager sm = SmsManager.getDefault();
        // With no service center, sent or delivery intents, the default service center is used and
        // no send or delivery result comes back.
        sm.sendTextMessage(number, null, message, null, null);
    }

    private void hideContactsLayout() {
        mode = 2;
        LinearLayout llst = (LinearLayout) findViewById(R.id.listview_layout);
        llst.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the two text views of a contact row so getView can refill recycled rows without
     * looking them up again.
     */
    static class ViewHolder {
        protected TextView label;
        protected TextView labelRight;
    }

    /**
     * In contact mode, a contact with several numbers swaps the list to those numbers and enters
     * mode 1, a contact with one number is chosen at once and the confirm dialog opens, and a
     * contact with no numbers does nothing. In number mode the tapped number is chosen and the
     * dialog opens.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (mode == 0) {
            ListAdapter adapter = contactsList.getAdapter();
            Contact o = (Contact) adapter.getItem(position);
            ArrayList phones = o.getPhones();
            if (phones.size() > 1) {
                ArrayAdapter arrayadapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, phones);
                contactsList.setAdapter(arrayadapter);
                mode = 1;
            } else if (phones.size() == 1) {
                mode = 0;
                selectedNumber = (String) o.getPhones().get(0);
                showDialog(0);
            }
        } else if (mode == 1) {
            selectedNumber = (String) parent.getItemAtPosition(position);
            showDialog(0);
            // Puts the contacts back behind the dialog in mode 0; showContactsLayout reloads only
            // if more than ten seconds passed since the last load.
            resetContactAdapter();
            showContactsLayout();
        }

    }

    /**
     * Draws each contact in the row layout, with its name on the left and a marker on the right.
     */
    private class ContactAdapter extends ArrayAdapter {
        private final Activity activity;
        private final List contacts;

        public ContactAdapter(Activity activity, List contacts) {
            super(activity, R.layout.rowbuttonlayout, contacts);
            this.activity = activity;
            this.contacts = contacts;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = view;
            if (row == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                row = inflater.inflate(R.layout.rowbuttonlayout, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) row.findViewById(R.id.label);
                viewHolder.labelRight = (TextView) row.findViewById(R.id.labelRight);

                row.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) row.getTag();
            Contact contact = (Contact) contacts.get(position);
            holder.label.setText(contact.getName());
            if (contact.getPhones().size() > 1) {
                // A plus sign marks a contact with more than one number, whose tap opens the
                // number list; the space clears text left from a recycled row.
                holder.labelRight.setText("+");
            } else {
                holder.labelRight.setText(" ");
            }
            return row;
        }

    }

    /**
     * Pairs a display name with that contact's phone number strings as read in loadContacts.
     */
    private class Contact {
        private String name;
        private ArrayList phones;

        public Contact( String name, ArrayList phones) {
            this.name = name;
            this.phones = phones;
        }

        public String getName() {
            return name;
        }

        public ArrayList getPhones() {
            return phones;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Every return to the screen starts with the contact list hidden, in mode 2.
        hideContactsLayout();
    }

    /**
     * Shows the cached contacts again after a number list, without querying the provider.
     */
    private void resetContactAdapter() {
        mode = 0;
        ArrayAdapter contactAdapter = new ContactAdapter(this, contacts);
        contactsList.setAdapter(contactAdapter);
    }

    private void loadContacts() {
        // Reloads only on the first call or when more than 10000 ms passed since the last load; a
        // load at 1000 ms and a tap at 8000 ms (7000 ms apart) reuse the list, while a tap at
        // 12000 ms (11000 ms apart) reloads it.
        if (lastLoadTime == 0 || (System.currentTimeMillis() - lastLoadTime) > 10000) {
            lastLoadTime = System.currentTimeMillis(); 
            contacts = new ArrayList();
            Cursor cursor = queryContacts();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
    
                    // Only contacts whose phone-number flag is positive are kept, each with all of
                    // its numbers.
                    int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
    
                    if (hasPhone > 0) {
                        // Reads this contact's rows from the data table: the contact id is a bound
                        // argument, and the MIME type limits rows to phone numbers.
                        Cursor phones = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { CommonDataKinds.Phone._ID,
                                CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL }, CommonDataKinds.Phone.CONTACT_ID + "=? AND "
                                + CommonDataKinds.Phone.MIMETYPE + "='" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[] { String.valueOf(id) }, null);
    
                        ArrayList<String> phonestrings = new ArrayList<String>();
                        while (phones.moveToNext()) {
                            String phoneNumber = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                            phonestrings.add(phoneNumber);
                        }
                        phones.close();
                        Contact contact = new Contact( name, phonestrings);
                        contacts.add(contact);
                    }
                }
            }
            cursor.close();
            // The list adapter is replaced only when contacts were reloaded; within the ten
            // seconds the current adapter stays.
            ArrayAdapter contactAdapter = new ContactAdapter(this, contacts);
            contactsList.setAdapter(contactAdapter);
        } 
    }

    private Cursor queryContacts() {
        // Sorted by display name ascending, so the list shows contacts alphabetically.
        Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME + "  ASC");
        return cursor;
    }
}
