/*
 * Holds two key texts and otherwise only forwards to PrefsStore, with several names sharing one
 * target.
 */
package com.fentador.utils;

/** Another name some callers use for {@link PrefsStore}: each member hands over to the one there. */
public final class UtilsPref {

    /**
     * Plain key texts; nothing in this class reads or writes them itself.
     */
    public static final String KEY_SELECTED_START_DATE = "key_selected_start_date";
    public static final String KEY_SELECTED_END_DATE = "key_selected_end_date";

    private UtilsPref() {
    }

    /**
     * getStringOrEmpty, getAppPrefString(key) and getString(key) all call
     * PrefsStore.getStringOrEmpty.
     */
    public static String getStringOrEmpty(String key) { return PrefsStore.getStringOrEmpty(key); }
    public static String getAppPrefString(String key) { return PrefsStore.getStringOrEmpty(key); }
    /**
     * getAppPrefString(key, defValue) and getString(key, defValue) both call getString2. Likewise
     * getAppPrefBoolean and getBoolean call getBoolean2, and getAppPrefInt and getInt(key,
     * defValue) call getInt2.
     */
    public static String getAppPrefString(String key, String defValue) { return PrefsStore.getString2(key, defValue); }
    public static boolean getAppPrefBoolean(String key, boolean defValue) { return PrefsStore.getBoolean2(key, defValue); }
    public static int getAppPrefInt(String key, int defValue) { return PrefsStore.getInt2(key, defValue); }
    /**
     * getIntOrZero and getInt(key) both call PrefsStore.getIntOrZero.
     */
    public static int getIntOrZero(String key) { return PrefsStore.getIntOrZero(key); }
    public static int getInt(String key) { return PrefsStore.getIntOrZero(key); }
    public static int getInt(String key, int defValue) { return PrefsStore.getInt2(key, defValue); }
    public static String getString(String key) { return PrefsStore.getStringOrEmpty(key); }
    public static String getString(String key, String defValue) { return PrefsStore.getString2(key, defValue); }
    public static boolean getBoolean(String key, boolean defValue) { return PrefsStore.getBoolean2(key, defValue); }
    /**
     * Writes go straight through to the PrefsStore setter of the same name.
     */
    public static void setString(String key, String value) { PrefsStore.setString(key, value); }
    public static void setInt(String key, int value) { PrefsStore.setInt(key, value); }
    public static void setBoolean(String key, boolean value) { PrefsStore.setBoolean(key, value); }
}
