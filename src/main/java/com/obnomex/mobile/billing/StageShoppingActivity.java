/*
 * Offers to unlock a stage through a GetJar reward page. onCreate builds a GetJar context, bound
 * to this activity and a RewardsReceiver, and the reward page that uses it. The buy button loads
 * the product details into that page and shows it. When the parent class reports a purchase
 * through successfulPurchase, the current world is recorded as complemented and the saved game
 * state is discarded. The unlocked screen then opens for a result, and onActivityResult passes
 * result code 2 back to this activity's own caller. Connection and billing errors are shown as
 * dialogs that end the activity.
 */
package com.obnomex.mobile.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.openfeint.api.R;
import com.obnomex.mobile.alchemy.WorldUnlockedActivity;
import com.obnomex.mobile.alchemy.getjar.RewardsReceiver;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class StageShoppingActivity extends AbstractShoppingActivity {

    /**
     * Dialog ids understood by onCreateDialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final String TAG = "StageShoppingActivity";

    private String mSku;
    private View mBuyGetJarButton;

    private View mCancelButton;

    GetJarContext mGjContext;
    GetJarPage mRewardPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_stage);

        // The product identifier comes from a string resource and is handed to the reward page on
        // each buy click.
        mSku = getString(R.string.no_banners_app_id);

        setupWidgets();

        try {
            // Any exception thrown while creating the context or the page is caught and ignored.
            mGjContext = GetJarManager.createContext("YOUR_GETJAR_APP_KEY", this,
                    new RewardsReceiver(this));

            mRewardPage = new GetJarPage(mGjContext);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // An id outside the two known ones falls through the switch and returns null. Each known
        // id logs an error event before its dialog is built.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                tracker.trackEvent(R.string.category_shopping, R.string.action_error,
                        R.string.label_cannot_connect_to_market);
                dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                tracker.trackEvent(R.string.category_shopping, R.string.action_error,
                        R.string.label_billing_not_supported);
                dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
                break;
        }

        return dialog;
    }

    private Dialog createDialog(int titleId, int messageId) {
        // The help URL comes from a string resource, passed through replaceLanguageAndRegion from
        // the parent class.
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));

        Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick one of two buttons. OK finishes
        // this activity; learn more opens the help URL and then finishes as well.
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId)
                .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                        startActivity(intent);
                        finish();
                    }
                });
        return builder.create();
    }

    /**
     * Initializes the UI widgets.
     */
    private void setupWidgets() {
        mBuyGetJarButton = findViewById(R.id.buy_getjar_button);
        // The button is enabled explicitly before its listener is attached.
        mBuyGetJarButton.setEnabled(true);
        mBuyGetJarButton.setOnClickListener(this);

        mCancelButton = findViewById(R.id.buy_nothanks);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelButton) {
            finish();
        } else if (v == mBuyGetJarButton) {
            // This value is passed as the price argument of setProduct.
            int productPriceInCents = 20;

            Resources res = getResources();

            tracker.trackEvent(R.string.category_shopping, R.string.action_button_click, R.string.label_shopping_getjar);
            // The product is named after the app, with its description taken from a string
            // resource.
            mRewardPage.setProduct(mSku, res.getString(R.string.app_name),
                    res.getString(R.string.label_shopping_stage_getjar_fulldesc), productPriceInCents);

            mRewardPage.showPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is acted on: it is handed to this activity's caller through setResult
        // and the activity finishes. Any other result leaves the screen open. The request code is
        // not checked.
        switch (resultCode) {
            case 2:
                setResult(2);
                finish();
                break;
        }
    }

    @Override
    protected void successfulPurchase() {

        WorldStorer worldStorer = new WorldStorer(this);
        GameStateService gameStateService = GameStateService.getInstance(this);
        WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();

        // The world id of the last saved board selects both the requirements and the world record
        // that gets complemented.
        GameState gameState = gameStateService.readLastState();
        GameBoard gameBoard = gameState.getGameBoard();
        StageRequirement worldRequirements = worldRequirementMapper.getLevelRequirementsById(gameBoard.getWorldID());

        // The score is the elapsed time, or 1 when that time is zero or negative. For example, 0
        // becomes 1 and 42 stays 42.
        float score = gameBoard.getElapsedTimeInSeconds() > 0 ? gameBoard.getElapsedTimeInSeconds() : 1;
        long numberOfActionsPerformed = 1;

        World worldComplement = new World(gameBoard.getWorldID(), score, numberOfActionsPerformed, worldRequirements
                .getElementsRequired());

        // The world is stored first and the saved state is discarded afterwards, so the board is
        // dropped only once the world has been recorded.
        worldStorer.complementWorld(worldComplement);

        gameStateService.discardLastState();

        // Opens the "unlocked" screen
        Intent unlockScreenIntent = new Intent(this, WorldUnlockedActivity.class);
        // Request code 0; the unlocked screen's result comes back through onActivityResult.
        startActivityForResult(unlockScreenIntent, 0);
    }

}
