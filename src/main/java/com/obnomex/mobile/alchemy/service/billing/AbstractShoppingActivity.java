package com.obnomex.mobile.alchemy.service.billing;

import android.os.Bundle;
import android.view.View;

import com.getjar.sdk.GetJarPage;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.NonAnimatedActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.integration.getjar.RewardsReceiver;

import java.util.Locale;

/**
 * Abstract activity that contains the common functionality between shopping
 * activities.
 */
public abstract class AbstractShoppingActivity extends NonAnimatedActivity
    implements
        View.OnClickListener {

    private BillingService mBillingService;
    protected PurchaseDatabase mPurchaseDatabase;
    protected GetJarPage mRewardPage;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The billing service comes from the application rather than being created for each
        // activity.
        mBillingService = AlchemyApplication.getInstance().getBillingService();

        // Reward callbacks are pointed at this activity before the shared reward page is fetched.
        RewardsReceiver.setSourceActivity(this);
        mRewardPage = AlchemyApplication.getInstance().getRewardPage();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    public BillingService getBillingService() {
        return mBillingService;
    }

    /**
     * It replaces the %lang% and %region% in lower case, for region and
     * language of the current country.
     * 
     * @param dstURL The URL to replace.
     * @return The new dstURL if it contains region or language, the old
     *         otherwise.
     */
    protected String replaceLanguageAndRegion(String dstURL) {
        // dstURL must not be null. Placeholders are replaced only when present. For example,
        // "/%lang%/%region%/" with locale en_US becomes "/en/us/". A locale without a country
        // leaves an empty segment.
        if (dstURL.contains("%lang%") || dstURL.contains("%region%")) {
            Locale current = Locale.getDefault();
            dstURL = dstURL.replace("%lang%", current.getLanguage().toLowerCase());
            dstURL = dstURL.replace("%region%", current.getCountry().toLowerCase());
        }

        return dstURL;
    }

    /**
     * Method to check the action to be done when a succefull BILLING purchase
     * is done. implemented by children classes.
     */
    protected abstract void successfulPurchase();

    /**
     * The product id goes into the tracking label, then the subclass hook runs. orderID is not
     * used.
     */
    public void successfullPurchase(String productID, long orderID) {
        Tracker.getInstance(this).trackEvent(R.string.category_shopping, R.string.action_button_click, "2131231574-p:"
                + productID);

        successfulPurchase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stops the <code>BillingService</code>.
     */
    protected void stopBillingService() {
        // mPurchaseDatabase is not assigned in this class. A subclass must set it before calling
        // this method, or close throws.
        mPurchaseDatabase.close();
        mBillingService.unbind();
        mBillingService.stopSelf();
    }

}
