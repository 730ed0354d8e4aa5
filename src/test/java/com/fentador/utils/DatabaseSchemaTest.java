/*
 * The test runs the CREATE statements of DatabaseSchema on an in-memory SQLite database. Using the
 * plain Application in @Config keeps the app's own application class from starting. Before each
 * test the cart, order and draft statements run, and the user rights, size and colour tables used
 * by the tests come from them. One test checks that an unset user rights column reads back as
 * empty text and that an identical second insert is refused. The other reruns two of the
 * statements and checks that rows inserted earlier are still there.
 */
package com.fentador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentador.database.ColorMasterListTable;
import com.fentador.database.SizeListTable;
import com.fentador.database.UserRightsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The CREATE statements of DatabaseSchema, run on Android's SQLite under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSchemaTest {
    /**
     * Each test gets a new database. create(null) makes it in memory, so it is gone once close
     * runs after the test.
     */
    private SQLiteDatabase db;

    @Before
    public void createTables() {
        db = SQLiteDatabase.create(null);
        db.execSQL(DatabaseSchema.CREATE_CART_TABLE);
        db.execSQL(DatabaseSchema.CREATE_ORDER_TABLE);
        db.execSQL(DatabaseSchema.CREATE_DRAFT_TABLE);
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void userRightsColumnsDefaultToEmptyTextAndTheKeyIsUnique() {
        ContentValues values = new ContentValues();
        values.put(UserRightsTable.userMappingId, "u1");
        values.put(UserRightsTable.moduleName, "Order");
        // insertOrThrow throws on a constraint failure, and the duplicate check below depends on
        // that.
        db.insertOrThrow(UserRightsTable.tableName, null, values);
        try (Cursor c = db.query(UserRightsTable.tableName, new String[]{UserRightsTable.moduleName, UserRightsTable.canEdit},
                UserRightsTable.userMappingId + "=?", new String[]{"u1"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Order", c.getString(0));
            // canEdit was never set, yet it reads back as empty text rather than null.
            assertEquals("", c.getString(1));
        }
        boolean refused = false;
        // The same values are inserted a second time, and this must fail with
        // SQLiteConstraintException.
        try {
            db.insertOrThrow(UserRightsTable.tableName, null, values);
        } catch (SQLiteConstraintException e) {
            refused = true;
        }
        assertTrue(refused);
    }

    @Test
    public void rerunningTheCreateStatementsKeepsTheRows() {
        ContentValues values = new ContentValues();
        values.put(SizeListTable.primaryKey, "s1");
        values.put(SizeListTable.sizeName, "XL");
        db.insertOrThrow(SizeListTable.tableName, null, values);
        ContentValues color = new ContentValues();
        color.put(ColorMasterListTable.colorId, "c1");
        // isQtyAdded is put into the colour table under SizeListTable's column name, so the colour
        // table must have a column of that name. The boolean true is stored as 1.
        color.put(SizeListTable.isQtyAdded, true);
        db.insertOrThrow(ColorMasterListTable.tableName, null, color);

        // Running these statements again must leave the existing tables and their rows in place.
        db.execSQL(DatabaseSchema.CREATE_ORDER_TABLE);
        db.execSQL(DatabaseSchema.CREATE_DRAFT_TABLE);
        try (Cursor c = db.rawQuery("SELECT " + SizeListTable.sizeName + ", " + SizeListTable.isQtyAdded
                + " FROM " + SizeListTable.tableName, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("XL", c.getString(0));
            // isQtyAdded was never set on the size row, so it reads as null.
            assertTrue(c.isNull(1));
        }
        try (Cursor c = db.rawQuery("SELECT " + SizeListTable.isQtyAdded + " FROM " + ColorMasterListTable.tableName, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
