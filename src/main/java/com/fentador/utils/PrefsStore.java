/*
 * Static wrapper around one private SharedPreferences file for typed reads and writes by key.
 * Every call fetches the file again from the application context, and every write goes through
 * apply(). A second set of methods with other names hands over to the first set, so reads and
 * writes under either name reach the same storage. clearSession removes a fixed list of session
 * and onboarding keys, while clear() empties the whole file.
 */
package com.fentador.utils;

import android.content.SharedPreferences;

import com.fentador.JobCardApplication;

public class PrefsStore {
    private static final String PREFS_NAME = "jobcard";

    private static SharedPreferences prefs() {
        // Needs the application context from JobCardApplication on each call; the platform hands
        // back the same cached SharedPreferences object for the same name.
        return JobCardApplication.getContext().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value, but write failures are not reported.
     */
    public static void setLong(String K, long V) { prefs().edit().putLong(K, V).apply(); }
    public static void setString(String K, String V){ prefs().edit().putString(K, V).apply(); }
    public static void setBoolean(String K, boolean V){ prefs().edit().putBoolean(K, V).apply(); }
    public static void setInt(String K, int V){ prefs().edit().putInt(K, V).apply(); }
    public static void setFloat(String K, float V){ prefs().edit().putFloat(K, V).apply(); }

    /**
     * Missing keys read as 0; a value stored under the same key with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getIntOrZero(String K){ return prefs().getInt(K, 0); }

    public static long getLongOrZero(String K){ return prefs().getLong(K, 0); }

    public static String getStringOrEmpty(String K) { return prefs().getString(K, ""); }
    /**
     * Falls back to the literal "http" rather than an empty string when the key is missing.
     */
    public static String getStringOrHttp(String K) { return prefs().getString(K, "http"); }

    /**
     * These let the caller choose the value returned for a missing key.
     */
    public static String getString2(String K, String itemDefa) { return prefs().getString(K, itemDefa); }
    public static float getFloat2(String K, float itemDefa){ return prefs().getFloat(K, itemDefa); }
    public static boolean getBoolean2(String K, boolean itemDefa){ return prefs().getBoolean(K, itemDefa); }
    public static int getInt2(String K, int itemDefa){ return prefs().getInt(K, itemDefa); }
    public static boolean contains2(String K){ return prefs().contains(K); }
    public static void remove2(String K){ prefs().edit().remove(K).apply(); }


    /**
     * Each key is removed through its own editor and apply(), so the removals are queued one by
     * one; keys not listed here stay in the file.
     */
    public static void clearSession() {
        prefs().edit().remove("key_login").apply();
        prefs().edit().remove("key_user_id").apply();
        prefs().edit().remove("key_auth_token").apply();
        prefs().edit().remove("key_push_token").apply();
        prefs().edit().remove("sync_data_date_time").apply();
        prefs().edit().remove("key_business_date").apply();
        prefs().edit().remove("key_office_data").apply();
        prefs().edit().remove("key_deduct_stock_organization").apply();
        prefs().edit().remove("key_sort_by_pos").apply();
        prefs().edit().remove("key_bill_status_by_pos").apply();
        prefs().edit().remove("key_jobslip_bill_status_by_pos").apply();
        prefs().edit().remove("key_selected_start_date").apply();
        prefs().edit().remove("key_selected_end_date").apply();
        prefs().edit().remove("key_add_first_design_pop_up_shown").apply();
        prefs().edit().remove("key_add_first_customer_pop_up_shown").apply();
        prefs().edit().remove("key_add_first_design_pop_up_updated").apply();
        prefs().edit().remove("key_has_seen_welcome_video").apply();
        prefs().edit().remove("key_design_first_share").apply();
        prefs().edit().remove("key_subscription_type").apply();
        prefs().edit().remove("key_added_more_than_3_designs").apply();
        prefs().edit().remove("key_added_more_than_3_dc").apply();
        prefs().edit().remove("key_added_more_than_3_order").apply();
        prefs().edit().remove("key_added_more_than_3_jobslip").apply();
        prefs().edit().remove("key_added_more_than_3_salesreturn").apply();
        prefs().edit().remove("key_added_more_than_3_purchasereturn").apply();
        prefs().edit().remove("key_added_more_than_3_purchase_order").apply();
        prefs().edit().remove("key_added_more_than_3_purchase_inward").apply();
        prefs().edit().remove("key_add_first_staff_pop_up_shown").apply();
        prefs().edit().remove("key_add_first_supplier_pop_up_shown").apply();
        prefs().edit().remove("key_add_first_karigar_pop_up_shown").apply();
        prefs().edit().remove("key_have_dont_ask_invoice").apply();
    }

    // Other names callers use for the reads and writes above (each hands over to one of them).
    public static boolean getBoolean(String K, boolean itemDefa) { return getBoolean2(K, itemDefa); }
    public static boolean getBoolean(String K) { return getBoolean2(K, false); }
    public static int getInt(String K) { return getIntOrZero(K); }
    public static int getInt(String K, int itemDefa) { return getInt2(K, itemDefa); }
    public static String getString(String K) { return getStringOrEmpty(K); }
    public static String getString(String K, String itemDefa) { return getString2(K, itemDefa); }
    public static float getFloat(String K, float itemDefa) { return getFloat2(K, itemDefa); }
    /**
     * Unlike the neighbouring methods, reads SharedPreferences directly, with the caller's default
     * for a missing key.
     */
    public static long getLong(String K, long itemDefa) { return prefs().getLong(K, itemDefa); }
    /**
     * Same as getString(K): an empty string for a missing key.
     */
    public static String getValue(String K) { return getStringOrEmpty(K); }
    public static String getStringOrEmpty2(String K) { return getStringOrEmpty(K); }
    public static String getStringWithDefault(String K, String itemDefa) { return getString2(K, itemDefa); }
    public static String getString2AppSpecific(String K, String itemDefa) { return getString2(K, itemDefa); }
    public static int getIntOrDefault(String K, int itemDefa) { return getInt2(K, itemDefa); }
    public static int getIntWithDefault(String K, int itemDefa) { return getInt2(K, itemDefa); }
    public static int getIntValue(String K) { return getIntOrZero(K); }
    public static int getInt2AppSpecific(String K, int itemDefa) { return getInt2(K, itemDefa); }
    public static boolean getBoolean2AppSpecific(String K, boolean itemDefa) { return getBoolean2(K, itemDefa); }
    /**
     * The put overload is chosen by the static type of V, so an int literal is stored as an int
     * and needs an L suffix to be stored as a long.
     */
    public static void put(String K, String V) { setString(K, V); }
    public static void put(String K, int V) { setInt(K, V); }
    public static void put(String K, boolean V) { setBoolean(K, V); }
    public static void put(String K, long V) { setLong(K, V); }
    public static void put(String K, float V) { setFloat(K, V); }
    public static void putString(String K, String V) { setString(K, V); }
    public static void putInt(String K, int V) { setInt(K, V); }
    public static void putBoolean(String K, boolean V) { setBoolean(K, V); }
    /**
     * Removes every key in the file, not only the ones clearSession lists.
     */
    public static void clear() { prefs().edit().clear().apply(); }
}
