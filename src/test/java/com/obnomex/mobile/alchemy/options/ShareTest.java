/*
 * Drives the app through AppRunner under Robolectric to check the main menu's share button and
 * every button of the sharing screen. It reads the intents the shadow application records and the
 * call list of GoogleAnalyticsTracker. setUp empties that list and makes a fresh runner before
 * each test, so event assertions only see calls from the current test. The second test starts the
 * sharing screen once without telephony, then turns telephony on and registers ContactList as the
 * contacts provider before starting it again, since the SMS flow reads contacts and numbers from
 * that provider. Each getNextStartedActivity call takes one recorded intent off the queue, so the
 * order of clicks and reads must match.
 */
package com.obnomex.mobile.alchemy.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.SharingActivity;
import com.obnomex.mobile.alchemy.activity.TermsConditionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * J26 and J25: sharing from the main menu, and the two screens nothing starts (the share screen
 * and the terms), each started directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The application whose shadow records started activities. Every expected text is read from
	 * its resources, so the assertions follow the string resources rather than fixed text.
	 */
	private final AlchemyApplication app = AlchemyApplication.getInstance();
	private AppRunner runner;

	@Before
	public void setUp() {
		// The call list is reached through the class, so it outlives a single test and must be
		// emptied here; otherwise an event from an earlier test could satisfy a contains
		// assertion.
		GoogleAnalyticsTracker.calls.clear();
		runner = new AppRunner(false);
	}

	@Test
	public void mainMenuSharesTheGameAsText() {
		Activity menu = runner.menu();
		// The menu's share button starts a plain ACTION_SEND intent directly. The email button of
		// the sharing screen, checked below, instead wraps its intent in a chooser.
		menu.findViewById(R.id.share).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(app.getString(R.string.share_mail_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_default_content), share.getStringExtra(Intent.EXTRA_TEXT));
		// A tracked event is written as category/action/label/value, with value 0 here and all
		// three names taken from resources.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_main_menu) + "/"
				+ app.getString(R.string.action_button_click) + "/" + app.getString(R.string.label_share) + "/0"));
	}

	/**
	 * The method uses the one-argument URLEncoder.encode to build the expected links, which is
	 * deprecated, hence the SuppressWarnings.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void screensWithoutARouteOpenWhenStartedAndTheShareButtonsWork() throws Exception {
		// The menu is brought up first; the terms and sharing screens are then started by explicit
		// intent.
		runner.menu();
		Activity terms = runner.start(new Intent(app, TermsConditionsActivity.class));
		assertTrue(runner.screen(terms).contains(app.getString(R.string.terms_conditions_text)));

		// Without telephony there is no SMS.
		Activity sharing = runner.start(new Intent(app, SharingActivity.class));
		// The package manager has not yet been told the device has telephony. INVISIBLE rather
		// than GONE means the hidden SMS button keeps its place in the layout.
		assertEquals(View.INVISIBLE, sharing.findViewById(R.id.sms_button).getVisibility());

		// From here the package manager reports telephony, so only a newly started sharing screen
		// shows the SMS button; the instance started above is not reused.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// Contact and phone queries made under the contacts authority are now answered by
		// ContactList's fixed rows.
		Robolectric.setupContentProvider(ContactList.class, ContactsContract.AUTHORITY);
		sharing = runner.start(new Intent(app, SharingActivity.class));
		View list = sharing.findViewById(R.id.listview_layout);
		// The list container starts hidden and appears only after the SMS button is pressed.
		assertEquals(View.INVISIBLE, list.getVisibility());

		sharing.findViewById(R.id.fb_button).performClick();
		Intent facebook = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// Both the page url and the app name are URL-encoded inside the query string of the
		// expected link.
		assertEquals("http://m.facebook.com/sharer.php?u=" + URLEncoder.encode(app.getString(R.string.share_market_url))
				+ "&t=" + URLEncoder.encode(app.getString(R.string.app_name)), facebook.getDataString());

		sharing.findViewById(R.id.tweet_button).performClick();
		Intent twitter = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("http://mobile.twitter.com/home?status=" + URLEncoder.encode(app.getString(R.string.share_twitter)),
				twitter.getDataString());

		sharing.findViewById(R.id.email_button).performClick();
		// The chooser carries the real send intent as its EXTRA_INTENT, so subject and text are
		// checked on that inner intent. Its body is share_mail_content, not the menu's
		// share_default_content.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(app.getString(R.string.share_mail_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.share_mail_content), email.getStringExtra(Intent.EXTRA_TEXT));

		// SMS: the contacts with a number, "+" on the one with several; its numbers; confirm; sent.
		sharing.findViewById(R.id.sms_button).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		ListView contacts = sharing.findViewById(R.id.contacts_list);
		// ContactList returns three contacts, but only two have HAS_PHONE_NUMBER set to 1. The
		// adapter therefore holds Ana and Bruno and leaves Carla out.
		assertEquals(2, contacts.getAdapter().getCount());
		View first = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("Ana", ((TextView) first.findViewById(R.id.label)).getText().toString());
		// Ana has two phone rows, so her right label shows "+". Bruno has one and gets a single
		// space.
		assertEquals("+", ((TextView) first.findViewById(R.id.labelRight)).getText().toString());
		View second = contacts.getAdapter().getView(1, null, contacts);
		assertEquals("Bruno", ((TextView) second.findViewById(R.id.label)).getText().toString());
		assertEquals(" ", ((TextView) second.findViewById(R.id.labelRight)).getText().toString());

		// Clicking a contact replaces the adapter content with that contact's numbers. Ana's two
		// rows give a count of 2, with the home number 555 0102 at position 1.
		contacts.performItemClick(first, 0, 0);
		assertEquals(2, contacts.getAdapter().getCount());
		assertEquals("555 0102", contacts.getAdapter().getItem(1));
		contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
		// Clicking a number posts a confirmation dialog. idle runs the queued main-looper work
		// before the latest dialog is read.
		runner.idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.share_confirm), shadowOf(confirm).getMessage().toString());
		// Confirming sends through SmsManager. The shadow keeps the last message's destination and
		// text for the checks below.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runner.idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("555 0102", sms.getDestinationAddress());
		assertEquals(app.getString(R.string.share_sms), sms.getText());
		assertEquals(app.getString(R.string.share_sent), ShadowToast.getTextOfLatestToast());
		// After sending, the whole list container is hidden again.
		assertEquals(View.INVISIBLE, list.getVisibility());
		// Opened again at once, the list holds the contacts, not the last contact's numbers.
		sharing.findViewById(R.id.sms_button).performClick();
		// Pressing SMS again must bring back the contact list. Clicking position 0 then shows
		// Ana's numbers again, which holds only if the adapter was reset to contacts rather than
		// left on the numbers of the previous pick.
		contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
		assertEquals("555 0102", contacts.getAdapter().getItem(1));

		sharing.findViewById(R.id.close_button).performClick();
		// Close finishes the sharing activity.
		assertTrue(sharing.isFinishing());
		String sharingEvent = "trackEvent " + app.getString(R.string.category_sharing) + "/";
		for (int action : new int[] { R.string.action_facebook, R.string.action_twitter, R.string.action_email,
				R.string.action_sms, R.string.action_send_sms, R.string.action_close }) {
			// Each button logs one event under the sharing category with a null label and value 0.
			// The action name is the failure message, so a failure names the missing event.
			assertTrue(app.getString(action), GoogleAnalyticsTracker.calls.contains(sharingEvent + app.getString(action) + "/null/0"));
		}
		// Every expected intent has already been taken off the queue, so nothing else was started,
		// the close button included.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The phone's contacts: two with numbers (one with two), one without. */
	public static class ContactList extends ContentProvider {

		/**
		 * Returning true reports the provider as loaded. It keeps no state; every query builds its
		 * rows anew.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A query on the contacts table returns the three contacts; Carla's HAS_PHONE_NUMBER
			// is 0.
			if (uri.equals(Contacts.CONTENT_URI)) {
				MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
				cursor.addRow(new Object[] { 1, "Ana", 1 });
				cursor.addRow(new Object[] { 2, "Bruno", 1 });
				cursor.addRow(new Object[] { 3, "Carla", 0 });
				return cursor;
			}
			// Any other uri is treated as a phone lookup keyed on the contact id in the first
			// selection argument, so selectionArgs must not be null. An id other than 1 or 2 gives
			// an empty cursor that still has the phone columns.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL });
			if ("1".equals(selectionArgs[0])) {
				// Contact 1, Ana, has a mobile and a home number; the test picks the second, 555
				// 0102.
				cursor.addRow(new Object[] { 10, "555 0101", Phone.TYPE_MOBILE, null });
				cursor.addRow(new Object[] { 11, "555 0102", Phone.TYPE_HOME, null });
			} else if ("2".equals(selectionArgs[0])) {
				cursor.addRow(new Object[] { 20, "555 0201", Phone.TYPE_MOBILE, null });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// getType and the write operations return null or 0 and change nothing; the contact
			// rows stay fixed.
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
}
