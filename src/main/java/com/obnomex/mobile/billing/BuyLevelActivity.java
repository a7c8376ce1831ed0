/*
 * Runs a purchase screen for one in-app billing product, whose SKU is read from a string resource.
 * onCreate builds a BillingService bound to this activity, a PurchaseDatabase and a
 * ShoppingPurchaseObserver registered with ResponseHandler, then asks whether billing is
 * supported. The observer enables the buy button once support is confirmed. For this SKU only, it
 * unlocks content through ElementalVersionSecurity and opens the success screen, or reports the
 * failure. Registration follows onStart and onStop, and onDestroy releases the database and the
 * service binding.
 */
package com.obnomex.mobile.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.activity.NonAnimatedActivity;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;
import com.obnomex.mobile.alchemy.service.billing.BillingService;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RequestPurchase;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RestoreTransactions;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.Consts.ResponseCode;
import com.obnomex.mobile.alchemy.service.billing.PurchaseDatabase;
import com.obnomex.mobile.alchemy.service.billing.PurchaseObserver;
import com.obnomex.mobile.alchemy.service.billing.ResponseHandler;
import com.obnomex.mobile.alchemy.service.billing.ShoppingSuccessActivity;

import java.util.Locale;

/**
 * Lets the user buy the locked world through In-app Billing.
 */
public class BuyLevelActivity extends NonAnimatedActivity implements View.OnClickListener {

	/**
	 * Log tag used by logProductActivity for every purchase log line.
	 */
	private static final String TAG = "ShoppingActivity";
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;
	private ShoppingPurchaseObserver mShoppingPurchaseObserver;
	private Handler mHandler;
	/**
	 * Developer payload sent with each purchase request; nothing in this class assigns it, so
	 * requests carry null.
	 */
	private String mPayloadContents = null;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	/**
	 * Compared with itemId in onPurchaseStateChange so that state changes for other products are
	 * only logged.
	 */
	private String mSku; // This is set from the string resources
	
	/**
	 * Starts disabled in setupWidgets and is enabled only by onBillingSupported(true).
	 */
	private View mBuyButton;
	private View mRestoreButton;
	private View mCancelButton;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_level);
		// Created during onCreate and handed to the observer's constructor.
		mHandler = new Handler();
		mShoppingPurchaseObserver = new 
							ShoppingPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		// The service needs a context before checkBillingSupported or requestPurchase can be
		// called on it.
		mBillingService.setContext(this);
		
		mSku = getString(R.string.world_5_app_id);
		
		// Create a new PurchaseDatabase and reference it here.
		mPurchaseDatabase = new PurchaseDatabase(this);
		
		// Runs before the observer is registered and billing is checked, because
		// onBillingSupported dereferences mBuyButton.
		setupWidgets();
		
		// Also registered in onStart, which runs right after onCreate, so the same observer is
		// registered twice on first launch.
		ResponseHandler.register(mShoppingPurchaseObserver);
		
		// Check if billing is supported.
		if (!mBillingService.checkBillingSupported()) {
			// A false return means the support request could not be sent at all; the real yes/no
			// answer arrives later through onBillingSupported.
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-registers after each onStop, so callbacks resume when the screen becomes visible
		// again.
		ResponseHandler.register(mShoppingPurchaseObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops ResponseHandler from calling into this activity while it is not visible.
		ResponseHandler.unregister(mShoppingPurchaseObserver);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Both resources live for the whole activity and are released only here.
        mPurchaseDatabase.close();
        mBillingService.unbind();
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// An id not handled by the switch returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			// Each error dialog records an analytics event before it is built.
			Tracker.getInstance(this).trackEvent(R.string.category_shopping, 
					R.string.action_error, 
					R.string.label_cannot_connect_to_market);
			dialog = createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			tracker.trackEvent(R.string.category_shopping, 
					R.string.action_error, 
					R.string.label_billing_not_supported);
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		}
		return dialog;
	}
	
	private Dialog createDialog(int titleId, int messageId) {
		// Locale placeholders in the help URL are filled in before the URL is parsed.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(R.string.learn_more, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the help page in whatever app handles the URI, then closes
							// this screen.
							Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
							startActivity(intent);
							finish();
						}
					});
		return builder.create();
	}
	
	/**
	 * Replaces the language and/or country of the device into the given string.
	 * The pattern "%lang%" will be replaced by the device's language code and 
	 * the pattern "%region%" will be replaced with the device's country code.
	 *
	 * @param str the string to transform
	 * @return the string with the replaced language and/or country code
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			// Example: with locale en_US, "help/%lang%_%region%" becomes "help/en_us". A locale
			// without a country replaces %region% with an empty string.
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

	/**
	 * Looks up the buttons and registers this activity as their click listener.
	 */
	private void setupWidgets() {
		mBuyButton = findViewById(R.id.buy_button);
		mBuyButton.setEnabled(false);
		mBuyButton.setOnClickListener(this);

		mRestoreButton = findViewById(R.id.buy_restore);
		mRestoreButton.setOnClickListener(this);
		
		mCancelButton = findViewById(R.id.buy_nothanks);
		mCancelButton.setOnClickListener(this);
	}

	/**
	 * Receives billing callbacks through ResponseHandler and turns them into UI changes and unlock
	 * calls on the enclosing activity.
	 */
	private class ShoppingPurchaseObserver extends PurchaseObserver {
		public ShoppingPurchaseObserver(Handler handler) {
			super(BuyLevelActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (supported) {
				// This is the only place the buy button becomes usable.
				mBuyButton.setEnabled(true);
			} else {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			// The payload is appended to the log entry only when one was returned.
			if (developerPayload == null) {
				logProductActivity(itemId, purchaseState.toString());
			} else {
				logProductActivity(itemId, purchaseState.toString()
						+ " " + developerPayload);
			}
			// Only react to this activity's product
			if (itemId.equals(mSku)) {
				// Any state other than PURCHASED, including CANCELED and REFUNDED, goes to
				// unsuccessfulPurchase.
				if (purchaseState == PurchaseState.PURCHASED) {
					tracker.trackEvent(R.string.category_shopping, 
							R.string.action_unlock_worlds, 
							R.string.label_success);
					successfulPurchase();
				} else {
					unsuccessfulPurchase(purchaseState);
				}
			}
		}
		

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			// Only logged here; the actual purchase outcome arrives later through
			// onPurchaseStateChange.
			if (responseCode == ResponseCode.RESULT_OK) {
				logProductActivity(request.mProductId, "sending purchase request");
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				logProductActivity(request.mProductId, "dismissed purchase dialog");
			} else {
				logProductActivity(request.mProductId, "request purchase returned " + responseCode);
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			// The restore result is only tracked as an analytics event; it does not change the UI.
			if (responseCode == ResponseCode.RESULT_OK) {
				tracker.trackEvent(R.string.category_shopping, 
						R.string.action_restore, 
						R.string.label_success);
			} else {
				tracker.trackEvent(R.string.category_shopping, 
						R.string.action_restore, 
						R.string.label_error);
			}
		}
	}
	
	private void logProductActivity(String product, String activity) {
		Log.i(TAG, activity + " [product:" + product + "]");
	}

	private void restoreDatabase() {
		// Sends the restore request; the toast just tells the user that it is in progress.
		mBillingService.restoreTransactions();
		Toast.makeText(this, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
	}

	public void onClick(View v) {
		// Compares view identity against the fields set in setupWidgets.
		if (v == mBuyButton) {
			// A false return means the request could not be sent, and the billing-not-supported
			// dialog is shown.
			if (!mBillingService.requestPurchase(mSku, mPayloadContents)) {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		} else if (v == mCancelButton) {
			finish();
		} else if (v == mRestoreButton) {
			restoreDatabase();
		} 
	}


	// **
	// * If the purchase was successfully done *
	// **
	private void successfulPurchase() {
		// The unlock flags are set before navigation, so the success screen sees the unlocked
		// state.
		ElementalVersionSecurity.enableFullVersion();
		ElementalVersionSecurity.enableWorldLocked();
		
		Intent intent = new Intent(BuyLevelActivity.this, ShoppingSuccessActivity.class);
		// With CLEAR_TOP plus SINGLE_TOP, an existing ShoppingSuccessActivity in the task has the
		// activities above it cleared and receives the intent instead of a new instance being
		// created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tells the success screen which kind of product was bought.
		intent.putExtra(ShoppingSuccessActivity.PRODUCTO_TYPE, ShoppingSuccessActivity.STAGE);
		this.finish();
		this.startActivity(intent);
	}
	private void unsuccessfulPurchase(PurchaseState purchaseState) {
		// Runs for every non-purchased state of this SKU, so a refund or cancellation turns the
		// full version off again.
		ElementalVersionSecurity.disableFullVersion();
		int eventLabelResourceID;
		int messageResourceID;

		// Example: REFUNDED tracks label_refunded and toasts refunding_transactions; any state
		// other than CANCELED or REFUNDED uses label_error for both the event and the toast.
		switch (purchaseState) {
		case CANCELED:
			eventLabelResourceID = R.string.label_canceled;
			messageResourceID = R.string.canceling_transactions;
			break;
		case REFUNDED:
			eventLabelResourceID = R.string.label_refunded;
			messageResourceID = R.string.refunding_transactions;
			break;
		default:
			eventLabelResourceID = R.string.label_error;
			messageResourceID = R.string.label_error;
			break;
		}
		tracker.trackEvent(R.string.category_shopping, 
				R.string.action_unlock_worlds, 
				eventLabelResourceID);
		Toast.makeText(BuyLevelActivity.this, messageResourceID, Toast.LENGTH_LONG).show();
	}

}
