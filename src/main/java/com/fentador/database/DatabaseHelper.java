/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and creates its tables when the
 * file is first made. getInstance builds the helper lazily under the class lock and keeps both it
 * and its writable connection in static fields for shared use. When the version rises, two stored
 * sync times are reset and a data pull starts before onCreate runs again. onDowngrade goes through
 * onUpgrade but skips that reset step.
 */
package com.fentador.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

/**
 * Opens the local SQLite file "Fentador.db" and keeps one shared helper and one shared writable
 * connection in static fields.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    private static DatabaseHelper instance;
    /**
     * Also replaced in onCreate by the connection handed over while the file is being created.
     */
    public static SQLiteDatabase database;

    private Context context;

    public DatabaseHelper(Context context) {
        // Raising the version from 1 is what makes the next open run onUpgrade.
        super(context, "Fentador.db", null, 1);
        this.context = context;
    }

    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
            // instance is set first, so the getInstance call inside getWritableDatabase returns at
            // once instead of recursing.
            database = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Makes sure the shared instance exists before opening the database
        getInstance(context);
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        Log.d(TAG, "creating database...");

        db.execSQL("Create table if not exists Search (id INTEGER PRIMARY KEY NOT NULL, name TEXT DEFAULT '');");

        db.execSQL("CREATE TABLE if not exists JobBill (id INTEGER PRIMARY KEY NOT NULL, job_id TEXT DEFAULT '', karigar_id TEXT DEFAULT '', " +
                "images text default '', billNo text default '', biller_name text default '', bill_amount " +
                " text default '', job_rate  text default '',  bill_date text default '', bill_note text default '');");

        db.execSQL(DatabaseSchema.CREATE_CART_TABLE);
        db.execSQL(DatabaseSchema.CREATE_ORDER_TABLE);
        db.execSQL(DatabaseSchema.CREATE_DRAFT_TABLE);

        Log.d(TAG, "database created...");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "upgrading database");
        if (newVersion > oldVersion) {
            PrefsStore.setLong("mata_data_date_time", 0);
            PrefsStore.setLong("sync_data_date_time", 0);
            clearLocalData();
            clearDataIfLoggedIn();
        }
        // Search and JobBill use IF NOT EXISTS, so rerunning onCreate leaves those tables in
        // place.
        onCreate(db);
    }

    private void clearLocalData() {
        AppUtils.startPullData(context);
    }

    private void clearDataIfLoggedIn() {
        // Pulls again only when the key_login flag is stored as true; it defaults to false.
        if (PrefsStore.getBoolean("key_login", false)) {
            AppUtils.startPullData(context);
        }
    }
}
