/*
 * Runs the in-app purchase screen for one product whose id comes from resources. onCreate ties a
 * BillingService to this activity, registers a billing observer and keeps the buy button disabled
 * until the observer reports billing support; a failed support check or a rejected purchase
 * request opens one of two error dialogs that end the screen. The observer receives purchase and
 * restore results: a purchase of the product leads to a success screen, any other state of it to
 * an error toast. The service is unbound and the purchase database closed when the activity is
 * destroyed.
 */
package com.obnomex.mobile.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.engine.core.script.JavascriptFacade;
import com.obnomex.mobile.alchemy.NonAnimatedActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.billing.consts.PurchaseState;
import com.obnomex.mobile.billing.consts.ResponseCode;

import java.util.Locale;

public class ShoppingActivity extends NonAnimatedActivity implements View.OnClickListener {

    /**
     * Created on the UI thread in onCreate and handed to the observer.
     */
    private Handler handler;
    private BillingService billingService;
    private ShoppingBillingObserver observer;
    private String productId;
    private View buyButton;
    private View restoreButton;
    private View noThanksButton;
    private PurchaseDatabase purchaseDatabase;
    private String developerPayload = null;

    /**
     * Builds a non-cancelable error dialog whose OK button closes the screen and whose learn-more
     * button opens the localized help page before closing it, so either choice leaves the purchase
     * screen.
     */
    private Dialog createErrorDialog(int titleId, int messageId) {
        String helpUrl = replaceLocaleTokens(getString(R.string.help_url));
        Log.i("ShoppingActivity", helpUrl);
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent helpIntent = new Intent(Intent.ACTION_VIEW, helpUri);
                        startActivity(helpIntent);
                        finish();
                    }
                });
        return builder.create();
    }

    /**
     * With a default locale of English in the United States, %lang% becomes en and %region%
     * becomes us; a URL with neither token comes back unchanged.
     */
    private String replaceLocaleTokens(String originalUrl) {
        // Substitute locale parameters in the specified string.
        // This is used to build URLs for documentation specific to the
        // current locale.
        // The substitution rules are:
        // - Replace '%lang%' with the lowercase language code
        // - Replace '%region%' with the lowercase region code
        if (originalUrl.contains("%lang%") || originalUrl.contains("%region%")) {
            Locale locale = Locale.getDefault();
            originalUrl = originalUrl.replace("%lang%", locale.getLanguage().toLowerCase()).replace("%region%", locale.getCountry().toLowerCase());
        }
        return originalUrl;
    }

    /**
     * Turns billing results for this activity into logs, analytics events and screen changes.
     */
    private class ShoppingBillingObserver extends BillingObserver {

        public ShoppingBillingObserver(Handler handler) {
            super(ShoppingActivity.this, handler);
        }

        @Override
        public void onPurchaseResponse(BillingService.PurchaseRequest request, ResponseCode responseCode) {

            Log.d("ShoppingActivity", request.productId + ": " + responseCode);

            // Only logs here; the screen changes only in onPurchaseStateChanged.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.i("ShoppingActivity", "purchase was successfully sent to server");
                logPurchaseMessage(request.productId, "sending purchase request");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                Log.i("ShoppingActivity", "user canceled purchase");
                logPurchaseMessage(request.productId, "dismissed purchase dialog");
            } else {
                Log.i("ShoppingActivity", "purchase failed");
                logPurchaseMessage(request.productId, "request purchase returned " + responseCode);
            }

        }

        @Override
        public void onPurchaseStateChanged(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {

            Log.i("ShoppingActivity", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            if (developerPayload == null) {
                logPurchaseMessage(itemId, purchaseState.toString());
            } else {
                logPurchaseMessage(itemId, purchaseState.toString() + " " + developerPayload);
            }

            // State changes of other products are logged but ignored. For this product the price
            // in cents is parsed from a string resource as the analytics value, so that resource
            // must hold a plain integer or parseLong throws.
            if (itemId.equals(productId)) {
                if(purchaseState == PurchaseState.PURCHASED) {
                    String value = getString(R.string.shopping_item1_price_in_cents);
                    analytics.trackEvent(R.string.category_shopping, R.string.action_buy_ads_removal, R.string.label_success, Long.parseLong(value));
                    showSuccessScreen();
                } else {
                    showPurchaseError(purchaseState);
                }
            }
        }

        @Override
        public void onRestoreTransactions(BillingService.RestoreRequest request, ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.d("ShoppingActivity", "completed RestoreTransactions request");
                analytics.trackEvent(R.string.category_shopping, R.string.action_restore, R.string.label_success, null);
            } else {
                Log.d("ShoppingActivity", "RestoreTransactions error: " + responseCode);
                analytics.trackEvent(R.string.category_shopping, R.string.action_restore, R.string.label_error, null);
            }
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i("ShoppingActivity", "supported: " + supported);
            // The buy button is enabled only here, once support is confirmed; otherwise the
            // not-supported dialog ends the screen.
            if(supported) {
                buyButton.setEnabled(true);
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }
    }

    private void initButtons() {
        buyButton = findViewById(R.id.buy_button);
        // Starts disabled so no purchase can be requested before onBillingSupported confirms
        // billing.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this);

        restoreButton = findViewById(R.id.buy_restore);
        restoreButton.setOnClickListener(this);

        noThanksButton = findViewById(R.id.buy_nothanks);
        noThanksButton.setOnClickListener(this);
    }

    /**
     * Tells the script layer of the failure, then maps refund and cancel to their own title and
     * message; every other state uses the generic error label for both, and the title also serves
     * as the analytics label.
     */
    private void showPurchaseError(PurchaseState purchaseState) {
    	JavascriptFacade.onPurchaseFailure();
        int messageId = 0;
        int title = 0;
        switch (purchaseState) {
            case REFUNDED:
                title = R.string.label_refunded;
                messageId = R.string.refunding_transactions;
                break;
            case CANCELED:
                title = R.string.label_canceled;
                messageId = R.string.canceling_transactions;
                break;
            default:
                title = messageId = R.string.label_error;
        }
        analytics.trackEvent(R.string.category_shopping, R.string.action_buy_ads_removal, title, null);

        Context context = this;
        CharSequence text = getText(messageId);
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    private void logPurchaseMessage(String productId, String message) {
        String line = message + " [product:" + productId + "]";
        Log.i("ShoppingActivity", line);
    }

    private void restoreTransactions() {
        billingService.restoreTransactions();

        Context context = this;
        CharSequence text = getText(R.string.restoring_transactions);
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * The script layer learns of the success first; this screen then finishes and the success
     * screen opens with clear-top and single-top flags, so an existing copy in the task is brought
     * forward instead of a new one stacked.
     */
    private void showSuccessScreen() {
    	JavascriptFacade.onPurchaseSuccess();
        Intent i = new Intent(this, ShoppingSuccessActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping);
        handler = new Handler();
        observer = new ShoppingBillingObserver(handler);
        billingService = new BillingService();
        billingService.setContext(this);
        // The product bought by the buy button and matched against incoming state changes.
        productId = getString(R.string.no_banners_app_id);
        purchaseDatabase = new PurchaseDatabase(this);
        initButtons();

        // Registered before the support check runs; onStart registers the same observer again.
        BillingObserverRegistry.register(observer);
        // A false return opens the cannot-connect dialog; the supported or unsupported answer
        // itself reaches onBillingSupported.
        if(!billingService.checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
    }

    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Both known ids log an analytics event and build an error dialog that ends the screen; other
     * ids yield null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            analytics.trackEvent(R.string.category_shopping, R.string.action_cannot_connect, null, null);
            dialog = createErrorDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            analytics.trackEvent(R.string.category_shopping, R.string.action_billing_not_supported, null, null);
            dialog = createErrorDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Closes the purchase database opened in onCreate and unbinds the billing service.
     */
    protected void onDestroy() {
        super.onDestroy();
        purchaseDatabase.close();
        billingService.unbind();
    }

    @Override
    public void onClick(View v) {
        if(v == buyButton) {
            Log.d("ShoppingActivity", "buying sku: " + productId);
            // developerPayload is never assigned in this class, so requests carry null; a false
            // return is treated like billing not being supported.
            boolean isBuySubmitted = billingService.requestPurchase(productId, developerPayload);
            if (!isBuySubmitted) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        } else if (v == noThanksButton){
            Log.d("ShoppingActivity", "buying: cancel");
            finish();
        } else if (v == restoreButton) {
            Log.d("ShoppingActivity", "buying: restore");
            restoreTransactions();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so apart from onCreate the observer is registered
        // only while the activity is started.
        BillingObserverRegistry.register(observer);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingObserverRegistry.unregister(observer);
    }
}
