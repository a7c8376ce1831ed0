package com.obnomex.mobile.alchemy.service.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnomex.mobile.alchemy.service.billing.Consts.PurchaseState;

/**
 * History of the purchase state changes reported by the market, one row each, in
 * <code>purchase.db</code>. The database is opened on the first write; close() releases it.
 */
public class PurchaseDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String HISTORY_TABLE = "history";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    private static final String TABLE_CREATE = "CREATE TABLE " + HISTORY_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + HISTORY_PRODUCT_ID_COL + " TEXT, "
            + HISTORY_STATE_COL + " TEXT, " + HISTORY_PURCHASE_TIME_COL + " INTEGER, "
            + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT)";

    public PurchaseDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Adds one state change to the history. The state is stored by name, e.g. "PURCHASED".
     */
    public void insertPurchase(String productId, PurchaseState state, long purchaseTime,
            String developerPayload) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_PRODUCT_ID_COL, productId);
        values.put(HISTORY_STATE_COL, state.name());
        values.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
        values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        getWritableDatabase().insert(HISTORY_TABLE, null, values);
    }
}
