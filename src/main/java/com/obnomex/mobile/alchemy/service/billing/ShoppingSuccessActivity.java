/*
 * Shows the confirmation screen after a purchase and then sends the user back to the main menu.
 * The caller passes the product type and, for spells, a quantity as intent extras. onCreate turns
 * these into the detail message. Both the OK button and the back key lead to the same main-menu
 * navigation.
 */
package com.obnomex.mobile.alchemy.service.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.NonAnimatedActivity;

/**
 * Implements shopping success actvitiy to display the success message.
 */
public class ShoppingSuccessActivity extends NonAnimatedActivity
    implements
        View.OnClickListener {

    private static final String TAG = "ShoppingSuccessActivity";
    /**
     * Extra keys read by getDetailMessage; NoAdsShoppingActivity sends FULL with a quantity of 1.
     */
    public static final String PRODUCTO_TYPE = "PRODUCTO_TYPE";
    public static final String PRODUCTO_QUANTITY = "PRODUCTO_QUANTITY";

    /**
     * Values for the PRODUCTO_TYPE extra; an absent or unknown type gets the same message as FULL.
     */
    public static final int FULL = 0;
    public static final int STAGE = 1;
    public static final int SPELL = 2;

    private Button mOKButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_success);

        // Gets the info from the intent
        Bundle extras = getIntent().getExtras();
        String successMessage = getDetailMessage(extras);

        // Places the confirmation message
        TextView confirmation = (TextView) findViewById(R.id.buy_success_detail);
        confirmation.setText(successMessage.toCharArray(), 0, successMessage.length());

        mOKButton = (Button) findViewById(R.id.buy_success_ok);
        mOKButton.setOnClickListener(this);
    }

    /**
     * Builds the confirmation message for the purchased product type.
     */
    private String getDetailMessage(Bundle extras) {
        String successMessage;
        // Example: type SPELL with quantity 5 formats the spell message with 5, and a missing
        // quantity falls back to 1; the quantity is ignored for the other types.
        int mType = extras.getInt(PRODUCTO_TYPE, FULL);
        switch (mType) {
        case FULL:
            successMessage = getString(R.string.shopping_confirmation_detail);
            break;
        case STAGE:
            successMessage = getString(R.string.shopping_confirmation_detail_stage);
            break;
        case SPELL:
            int mProductoQuantity = extras.getInt(PRODUCTO_QUANTITY, 1);
            successMessage = String.format(getString(R.string.shopping_confirmation_detail_spell),
                    mProductoQuantity);
            break;
        default:
            successMessage = getString(R.string.shopping_confirmation_detail);
        }
        return successMessage;
    }

    /**
     * Listener method for the KeyDown Event. It overrides the back button
     * behavior to go to Elemental root activity instead of closing Elemental.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the default finish does not run; openMainMenu navigates instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "finishing shopping, back to main menu.");
            openMainMenu();
            return true;
        }

        // Back is consumed above; every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the OK button is given this listener, and the check keeps any other view inert.
        if (v == mOKButton) {
            tracker.trackEvent(R.string.category_shopping, R.string.action_shopping_success,
                    R.string.label_ok);
            openMainMenu();
        }
    }

    private void openMainMenu() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // If a MainMenuActivity already exists in the task, CLEAR_TOP finishes the activities
        // above it, this one included, and SINGLE_TOP hands the intent to that instance instead of
        // creating another. Otherwise a new one is started and this screen stays beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
