/*
 * Sells spell packs through two paths: Market in-app billing through the buy button, and the
 * inherited reward page through its own button. onCreate builds the layout, wires the buttons,
 * registers a purchase observer and checks billing support. Intent extras can fire either buy path
 * at once and close the screen. Each buy path stores the spell count it grants in spellBuyed. The
 * observer then reacts to purchase state changes for the spell SKU: a purchase leads to
 * successfulPurchase, which adds the spells and opens the success screen, and any other state
 * leads to unsuccessfulPurchase.
 */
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

public class SpellShoppingActivity extends AbstractShoppingActivity {

    private static final String TAG = "ShoppingActivity";
    
    /** Initialization params: parameters on creation of this activity  */
    private static final String INTENT_VALUE_CALL_BILLING = "callBilling";
    /**
     * Both names are read as boolean extras in onCreate, defaulting to false; a true value hides
     * the window, calls onClick with the matching button and finishes the activity.
     */
    private static final String INTENT_VALUE_OPEN_GET_JAR = "openGetJar";

    /**
     * Dialog ids handled by onCreateDialog; any other id yields no dialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Created in onCreate and handed to the purchase observer's constructor.
     */
    private Handler mHandler;

    private ShoppingPurchaseObserver mShoppingPurchaseObserver;

    /**
     * Spell count granted by the chosen buy path: 10 for the billing button, 5 for the reward
     * page. It stays 0 until one of those buttons is clicked in this instance, and
     * successfulPurchase grants whatever value it holds at that moment.
     */
    private int spellBuyed;

    /**
     * The developer payload that is sent with subsequent purchase requests.
     */
    private String mPayloadContents = null;

    /**
     * Product id read from resources; purchases are requested for it, and only state changes whose
     * itemId equals it lead to a grant or a failure report.
     */
    private String mSku;
    
    /**
     * Disabled in setupWidgets and enabled only when the observer reports billing as supported.
     */
    private View mBuyButton;

    private View mBuyGetJarButton;


    private View mCancelButton;

    private View mRestoreButton;

    private View mFaebookButton;

    /**
     * Called when this activity is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_spell);
        mHandler = new Handler();
        mShoppingPurchaseObserver = new ShoppingPurchaseObserver(mHandler);
        mSku = getString(R.string.spell_producto_id);
        // Must run before the forced clicks below, because onClick identifies buttons by comparing
        // the view with the fields assigned here.
        setupWidgets();
        
        // The observer is registered here and again in onStart, before the billing-support check
        // below runs.
        ResponseHandler.register(mShoppingPurchaseObserver);
        
        // A false result shows the cannot-connect dialog, whose buttons both close the activity.
        if (!getBillingService().checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
        
        
    	boolean showGetJarNow = getIntent().getBooleanExtra(INTENT_VALUE_OPEN_GET_JAR, false);
    	
    	// finish() does not end onCreate, so the call-billing and facebook checks below still run
    	// after this branch.
    	if(showGetJarNow){
    		this.setVisible(false);
    		View v = findViewById(R.id.buy_getjar_button);
    		onClick(v);
    		this.finish();
    	}
    	
    	boolean callBillingNow = getIntent().getBooleanExtra(INTENT_VALUE_CALL_BILLING, false);
    	
    	if(callBillingNow){
    		this.setVisible(false);
    		View v = findViewById(R.id.buy_button);
    		// Calls onClick directly, so the buy button's disabled state does not block it; a
    		// purchase of mSku is requested and spellBuyed becomes 10.
    		onClick(v);
    		this.finish();
    	}
    	
    	// spellFacebookBtn is a different view from the fb_button wired in setupWidgets; it is
    	// shown only while the user is not logged in.
    	if (!facebookService.isAlreadyLogged()){
    		View v = findViewById(R.id.spellFacebookBtn);
    		v.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        ResponseHandler.register(mShoppingPurchaseObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ResponseHandler.unregister(mShoppingPurchaseObserver);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also asks the inherited activityManager to finish NoAdsShoppingActivity.
        activityManager.finishActivity(NoAdsShoppingActivity.class);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each known id logs an error event with its own label before its dialog is built.
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            Tracker.getInstance(this).trackEvent(
                    R.string.category_shopping,
                    R.string.action_error,
                    R.string.label_cannot_connect_to_market);
            return createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            Tracker.getInstance(this).trackEvent(R.string.category_shopping,
                    R.string.action_error,
                    R.string.label_billing_not_supported);
            return createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
        default:
            return null;
        }
    }

    private Dialog createDialog(int titleId, int messageId) {

        // The help link is passed through replaceLanguageAndRegion before parsing; the learn-more
        // button opens it with ACTION_VIEW.
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can be left only through its two buttons, and both of them
        // finish the activity.
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	SpellShoppingActivity.this.finish();
                }
            })
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    startActivity(intent);
                    SpellShoppingActivity.this.finish();
                }
            });
        return builder.create();
    }

    private void setupWidgets() {
        mBuyButton = findViewById(R.id.buy_button);
        mBuyButton.setEnabled(false);
        mBuyButton.setOnClickListener(this);
        
        mBuyGetJarButton = findViewById(R.id.buy_getjar_button);
        // Unlike the buy button, the reward-page button is usable at once, with no billing check.
        mBuyGetJarButton.setEnabled(true);
        mBuyGetJarButton.setVisibility(View.VISIBLE);
        mBuyGetJarButton.setOnClickListener(this);
        
        mRestoreButton = findViewById(R.id.buy_restore);
        mRestoreButton.setOnClickListener(this);
        
        mCancelButton = findViewById(R.id.buy_nothanks);
        mCancelButton.setOnClickListener(this);
        
        mFaebookButton = findViewById(R.id.fb_button);
        mFaebookButton.setOnClickListener(this);
    }

    private void logProductActivity(String product, String activity) {
        Log.i(TAG, activity + " [product:" + product + "]");
    }

    private void restoreDatabase() {
        // The outcome of the restore request is handled by the observer's
        // onRestoreTransactionsResponse, which only tracks success or error.
        getBillingService().restoreTransactions();
        Toast.makeText(this, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
    }

    public void onClick(View v) {
        if (v == mBuyButton) {
            spellBuyed = 10;
            // A false return shows the billing-not-supported dialog; spellBuyed has already been
            // set to 10 either way.
            if (!getBillingService().requestPurchase(mSku, mPayloadContents)) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        } else if(v == mCancelButton){
        	finish();
        } else if(v == mFaebookButton){
        	// Starts the login and closes this screen without waiting for the login to finish.
        	facebookService.login(this);
        	finish();
        } else if(v == mRestoreButton) {
            restoreDatabase();
        } else if(v == mBuyGetJarButton){

        	spellBuyed = 5;
        	Resources resources = getResources();
            Tracker.getInstance(this).trackEvent(
            		R.string.category_shopping,
            		R.string.action_button_click,
            		R.string.label_shopping_getjar);

        	// When there is no reward page, the click only sets spellBuyed to 5 and tracks the
        	// event; otherwise the spell item is offered at price 50.
        	if (mRewardPage != null){
        		mRewardPage.setProduct(mSku, resources.getString(R.string.app_name), resources.getString(R.string.shopping_label_getjar_item4_fulldesc), 50);
            	mRewardPage.showPage();
        	}
        }
    }

    /**
     * Reached from the observer when mSku reaches PURCHASED. finish() only schedules closing, so
     * the success screen still starts; it receives product type 2 and the spell count as extras.
     */
    protected void successfulPurchase() {    	
    	gameManager.updateSpells(spellBuyed);
    	
        Intent intent = new Intent(this, ShoppingSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("PRODUCTO_TYPE", 2);
        intent.putExtra("PRODUCTO_QUANTITY", spellBuyed);
        finish();
        startActivity(intent);
    }

    protected void unsuccessfulPurchase(Consts.PurchaseState purchaseState) {
        // Every state that is not a purchase disables the full version first. REFUNDED and
        // CANCELED get their own label and toast text, and all other states use label_error for
        // both.
        versionService.disableFullVersion();
        int eventLabelResourceID;
        int toastResourceID;
        switch (purchaseState) {
            case REFUNDED:
                eventLabelResourceID = R.string.label_refunded;
                toastResourceID = R.string.refunding_transactions;
                break;
            case CANCELED:
                eventLabelResourceID = R.string.label_canceled;
                toastResourceID = R.string.canceling_transactions;
                break;
            default:
                eventLabelResourceID = R.string.label_error;
                toastResourceID = R.string.label_error;
                break;
        }
        tracker.trackEvent(R.string.category_shopping,
                R.string.action_buy_ads_removal, eventLabelResourceID);
        Toast.makeText(this, toastResourceID, Toast.LENGTH_LONG).show();
    }

    /**
     * A {@link PurchaseObserver} is used to get callbacks when Market purchases
     * events occur.
     */
    private class ShoppingPurchaseObserver extends PurchaseObserver {
        public ShoppingPurchaseObserver(Handler handler) {
            super(SpellShoppingActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // Enabling the buy button here is the only place it becomes usable; false shows the
            // billing-not-supported dialog.
            if (supported) {
                mBuyButton.setEnabled(true);
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
            // The payload is added to the log only when present; items other than mSku are logged
            // but cause no further action.
            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                logProductActivity(itemId, purchaseState.toString() + " " + developerPayload);
            }

            if (itemId.equals(mSku)) {
            	if (purchaseState == Consts.PurchaseState.PURCHASED) {
            		Tracker.getInstance(SpellShoppingActivity.this).trackEvent(R.string.category_shopping,R.string.action_buy_ads_removal,R.string.label_success);
            		successfulPurchase();
            	} else {
            		unsuccessfulPurchase(purchaseState);
            	}
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
            // Purchase request responses are only logged; the grant itself is driven by
            // onPurchaseStateChange.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
				tracker.trackEvent(R.string.category_shopping, R.string.action_restore, R.string.label_success);
            } else {
				tracker.trackEvent(R.string.category_shopping, R.string.action_restore, R.string.label_error);
            }
        }
    }
}
