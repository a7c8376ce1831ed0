/*
 * Offers to unlock the current stage through a reward-page purchase priced at 20, with a no-thanks
 * button that closes the screen. After a successful purchase it reads the saved game state, marks
 * the board's world as complemented with its elapsed time and required elements, discards the
 * saved state and starts StageUnlockedActivity for a result. When that screen returns result code
 * 2, this activity passes the same code to its own caller and finishes.
 */
package com.obnomex.mobile.alchemy.service.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;

public class StageShoppingActivity extends AbstractShoppingActivity {

    private static final String TAG = "StageShoppingActivity";
    
    /**
     * Ids for onCreateDialog, which tracks an error event and builds a non-cancelable dialog whose
     * two buttons both finish the activity.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    private String mSku;
    
    private View mBuyGetJarButton;
    
    private View mCancelButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_stage);
        // The product id sent to the reward page comes from the no_banners_app_id string.
        mSku = getString(R.string.no_banners_app_id);
        setupWidgets();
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
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            tracker.trackEvent(
                    R.string.category_shopping,
                    R.string.action_error,
                    R.string.label_cannot_connect_to_market);
            return createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            tracker.trackEvent(R.string.category_shopping,
                    R.string.action_error,
                    R.string.label_billing_not_supported);
            return createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
        default:
            return null;
        }
    }

    private Dialog createDialog(int titleId, int messageId) {

        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	StageShoppingActivity.this.finish();
                }
            })
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    startActivity(intent);
                    StageShoppingActivity.this.finish();
                }
            });
        return builder.create();
    }

    private void setupWidgets() {
        mBuyGetJarButton = findViewById(R.id.buy_getjar_button);
        mBuyGetJarButton.setEnabled(true);
        // Enabled from the start; no billing-support check gates this screen.
        mBuyGetJarButton.setOnClickListener(this);
        
        mCancelButton = findViewById(R.id.buy_nothanks);
        mCancelButton.setOnClickListener(this);
        
    }

    public void onClick(View v) {
        if(v == mCancelButton){
        	finish();
        } else if(v == mBuyGetJarButton){
        	int price = 20;
        	Resources resources = getResources();
            tracker.trackEvent(
            		R.string.category_shopping,
            		R.string.action_button_click,
            		R.string.label_shopping_getjar);
            
            // Offers mSku at the price of 20 set above, with the app name and the stage
            // description as its texts.
            mRewardPage.setProduct(mSku, resources.getString(R.string.app_name),
            		resources.getString(R.string.label_shopping_stage_getjar_fulldesc), price);
        	mRewardPage.showPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 2 is forwarded to this activity's caller before finishing; any other
    	// code leaves this screen open.
    	switch (resultCode){
    	case 2:
    		setResult(resultCode);
    		finish();
    		break;
    	default:
    	}
    }
    
    @Override
    protected void successfulPurchase() {
    	WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();

    	GameState gameState = gameManager.readLastState();
		GameBoard gameBoard = gameState.getGameBoard();
		// Requirements are looked up by the saved board's world id, so the saved state must still
		// exist when this runs.
		StageRequirement worldRequirements = worldRequirementMapper.getLevelRequirementsById(gameBoard.getWorldID());

        // An elapsed time at or below zero becomes 1 second; for example, 0 gives 1 while 12.5
        // stays 12.5.
        float seconds = gameBoard.getElapsedTimeInSeconds() > 0? gameBoard.getElapsedTimeInSeconds(): 1;

		World worldComplement = new World(gameBoard.getWorldID(), seconds, 1L, worldRequirements.getElementsRequired());
		
		worldService.complementWorld(worldComplement);
		// Discarded only after the world is complemented, because the board read above supplies
		// the world id and time.
		gameManager.discardLastState();
		
		Intent intent = new Intent(this, StageUnlockedActivity.class);
		// Request code 0; the unlocked screen's result comes back through onActivityResult, where
		// code 2 closes this screen too.
		startActivityForResult(intent, 0);    	
    }

}
