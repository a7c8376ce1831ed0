package com.obnomex.mobile.alchemy.service.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RequestPurchase;
import com.obnomex.mobile.alchemy.service.billing.BillingService.RestoreTransactions;
import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;
import com.obnomex.mobile.alchemy.service.billing.Consts.ResponseCode;

/**
 * Implements the dialog and handling logic for the ad removal shopping.
 */
public class NoAdsShoppingActivity extends AbstractShoppingActivity {

    private static final String TAG = "ShoppingActivity";

    /**
     * Used for the <code>onCreateDialog(int)</code> method.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /** Indicates if there's a call to open get jar using intent extras */
    private static final String INTENT_VALUE_OPEN_GET_JAR = "openGetJar";
    /** Indicates if there's a call to open billing activity using intent extras */
    private static final String INTENT_VALUE_CALL_BILLING = "callBilling";

    /**
     * The <code>PurchaseObserver</code> defined for this activity. Notifies
     * the activity after a purchase request was successful.
     */
    private ShoppingPurchaseObserver mShoppingPurchaseObserver;

    /**
     * This is the purchase <code>Button</code>.
     */
    private View mBuyButton;
    private View mBuyGetJarButton;
    private View mRestoreButton;
    private View mCancelButton;
    private View mSpellButton;

    private String mSku;
    private Handler mHandler;

    /** Payload **/
    private String mPayloadContents = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping);

        mHandler = new Handler();
        // The handler is created in onCreate, on the main thread, and is given to the purchase
        // observer.
        mShoppingPurchaseObserver = new ShoppingPurchaseObserver(mHandler);

        // Only purchase state changes for this SKU are acted on in onPurchaseStateChange.
        mSku = getString(R.string.no_banners_app_id);

        // Widgets must exist before the observer is registered, because onBillingSupported enables
        // mBuyButton.
        setupWidgets();

        // Initialize the response handler
        ResponseHandler.register(mShoppingPurchaseObserver);

        // A false result shows the cannot-connect dialog. Both of its buttons finish the activity.
        if (!getBillingService().checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }

        // With the openGetJar extra, the screen stays hidden, behaves as if the GetJar button were
        // tapped, and finishes. If both extras are set, the GetJar action runs first and then the
        // billing action.
        boolean mustCallGetJar = getIntent().getBooleanExtra(INTENT_VALUE_OPEN_GET_JAR, false);
        if (mustCallGetJar) {
            setVisible(false);
            View view = findViewById(R.id.buy_getjar_button);
            onClick(view);
            finish();
        }

        // Same pattern for the callBilling extra, which triggers the buy button path.
        boolean mustCallBilling = getIntent().getBooleanExtra(INTENT_VALUE_CALL_BILLING, false);
        if (mustCallBilling) {
            setVisible(false);
            View view = findViewById(R.id.buy_button);
            onClick(view);
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        ResponseHandler.register(mShoppingPurchaseObserver);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        ResponseHandler.unregister(mShoppingPurchaseObserver);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This method is used to build the <code>Dialog</code>s for this
     * activities.
     * 
     * @param id The id for <code>Dialog</code> to be created. Valid id are
     *            {@link #DIALOG_CANNOT_CONNECT_ID} and
     *            {@link #DIALOG_BILLING_NOT_SUPPORTED_ID}.
     * @return The <code>Dialog</code> used when:
     *         <ul>
     *         <li>{@link #DIALOG_CANNOT_CONNECT_ID}: the application cannot
     *         connect to the Android Market.</li>
     *         <li> {@link #DIALOG_BILLING_NOT_SUPPORTED_ID}: the version of the
     *         Android Market doesn't support Purchases or subscriptions.</li>
     *         </ul>
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than the two dialog constants return null.
        Dialog dialog = null;

        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            Tracker.getInstance(this).trackEvent(R.string.category_shopping, R.string.action_error,
                    R.string.label_cannot_connect_to_market);
            dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            Tracker.getInstance(this).trackEvent(R.string.category_shopping, R.string.action_error,
                    R.string.label_billing_not_supported);
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        }

        return dialog;
    }

    /**
     * Method that creates a <code>Dialog</code>.
     * 
     * @param titleId Id of the title to be used.
     * @param messageId Id of the message to be used.
     * @return The <code>Dialog</code> with the information given.
     */
    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl;
        // %lang% and %region% in the help URL are filled from the current locale.
        helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));

        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its buttons, and both of them finish
        // the activity.
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId)
                .setCancelable(false).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.learn_more,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                                startActivity(intent);
                                finish();
                            }
                        });
        return builder.create();
    }

    /**
     * This method initializes the <code>Button</code>s of this activity. The
     * initial state of the buttons are:
     * <ul>
     * <li>Buy: disabled</li>
     * </ul>
     */
    private void setupWidgets() {
        mBuyButton = findViewById(R.id.buy_button);
        // Buy starts disabled. It is enabled only when onBillingSupported reports true.
        mBuyButton.setEnabled(false);
        mBuyButton.setOnClickListener(this);

        mBuyGetJarButton = findViewById(R.id.buy_getjar_button);
        // The GetJar path does not wait for the billing support check, so this button is usable
        // immediately.
        mBuyGetJarButton.setEnabled(true);
        mBuyGetJarButton.setOnClickListener(this);

        mRestoreButton = findViewById(R.id.buy_restore);
        mRestoreButton.setOnClickListener(this);

        mCancelButton = findViewById(R.id.buy_nothanks);
        mCancelButton.setOnClickListener(this);

        mSpellButton = findViewById(R.id.buy_morespells);
        mSpellButton.setOnClickListener(this);

    }

    /**
     * This method is used for debugging purposes. It outputs to the LogCat
     * information about the transaction.
     * 
     * @param productId The productId of the product related to the transaction.
     * @param purchaseState The status of the order
     */
    private void logProductActivity(String productId, String purchaseState) {
        Log.i(TAG, purchaseState + " [product:" + productId + "]");
    }

    /**
     * Asks the billing service to restore the transactions. Messages relating
     * to this request are handled by <code>ShoppingPurchaseObserver</code>.
     */
    private void restoreDatabase() {
        getBillingService().restoreTransactions();
        Toast.makeText(this, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // Views are compared by identity with those stored in setupWidgets. The calls from
        // onCreate pass findViewById results for the same ids.
        if (v == mBuyButton) {
            // A false return from requestPurchase shows the billing-not-supported dialog.
            // Otherwise the outcome arrives through ShoppingPurchaseObserver.
            if (!getBillingService().requestPurchase(mSku, mPayloadContents)) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }

        } else if (v == mCancelButton) {
            finish();

        } else if (v == mRestoreButton) {
            restoreDatabase();
        } else if (v == mBuyGetJarButton) {
            int productPrice = 90;
            final Resources res = getResources();

            Tracker.getInstance(this).trackEvent(R.string.category_shopping, R.string.action_button_click,
                    R.string.label_shopping_getjar);

            // The reward page is given the product, the app name, its description and productPrice
            // before it is shown.
            mRewardPage.setProduct("elemental-noads", res
                    .getString(R.string.app_name), res.getString(R.string.label_shopping_getjar_fulldesc),
                    productPrice);

            mRewardPage.showPage();
        } else if (v == mSpellButton) {
            Intent i = new Intent(this, SpellShoppingActivity.class);

            startActivity(i);
        }
    }

    /**
     * Method to manage when the Google Billing API returns a proper order.
     */
    @Override
    protected void successfulPurchase() {
        // Both flags are set before leaving, so the unlock is already stored when the success
        // screen opens.
        versionService.enableFullVersion();
        versionService.enableWorldLocked();

        Intent i = new Intent(this, ShoppingSuccessActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Type FULL with quantity 1 makes the success screen show the full-version message.
        i.putExtra(ShoppingSuccessActivity.PRODUCTO_TYPE, ShoppingSuccessActivity.FULL);
        i.putExtra(ShoppingSuccessActivity.PRODUCTO_QUANTITY, 1);

        // This screen is finished before the success screen starts. Because of CLEAR_TOP with
        // SINGLE_TOP, an existing success instance is reused instead of stacked.
        finish();
        startActivity(i);
    }

    /**
     * Shows an error message when something occurs with the Google Billing API.
     */
    protected void unsuccessfulPurchase(PurchaseState purchaseState) {
        // Any state other than PURCHASED for this SKU disables the full version, including cancel
        // and refund. Unknown states use label_error for both the event label and the toast.
        versionService.disableFullVersion();

        int eventLabelResourceID;
        int responseResourceID;
        switch (purchaseState) {
        case CANCELED:
            eventLabelResourceID = R.string.label_canceled;
            responseResourceID = R.string.canceling_transactions;
            break;
        case REFUNDED:
            eventLabelResourceID = R.string.label_refunded;
            responseResourceID = R.string.refunding_transactions;
            break;
        default:
            eventLabelResourceID = R.string.label_error;
            responseResourceID = R.string.label_error;

        }

        tracker.trackEvent(R.string.category_shopping, R.string.action_buy_ads_removal,
                eventLabelResourceID);
        Toast.makeText(this, responseResourceID, Toast.LENGTH_LONG).show();
    }

    /**
     * An extension of the <code>PurchaseObserver</code> class. This class is
     * used as the callback handler for the Google Billing API. It handles the
     * Responses, PurchaseStateChanges, and Messages related to the purchases.
     */
    private class ShoppingPurchaseObserver extends PurchaseObserver {

        public ShoppingPurchaseObserver(Handler handler) {
            super(NoAdsShoppingActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            if (supported) {
                mBuyButton.setEnabled(true);
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
                long purchaseTime, String developerPayload) {
            // The developer payload is appended to the log line only when it is present.
            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                logProductActivity(itemId, purchaseState + " " + developerPayload);
            }

            // Only the ad removal product is handled here
            if (itemId.equals(mSku)) {
                // Success is tracked before successfulPurchase finishes this activity.
                if (purchaseState == PurchaseState.PURCHASED) {
                    Tracker.getInstance(NoAdsShoppingActivity.this).trackEvent(R.string.category_shopping, R.string.action_buy_ads_removal,
                            R.string.label_success);
                    successfulPurchase();
                } else {
                    unsuccessfulPurchase(purchaseState);
                }
            }
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
            // Only logs. Button state and dialogs are not changed here.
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
            // Only tracked as success or error. No message is shown to the user.
            if (responseCode == ResponseCode.RESULT_OK) {
                tracker.trackEvent(R.string.category_shopping, R.string.action_restore,
                        R.string.label_success);
            } else {
                tracker.trackEvent(R.string.category_shopping, R.string.action_restore,
                        R.string.label_error);
            }
        }
    }
}
