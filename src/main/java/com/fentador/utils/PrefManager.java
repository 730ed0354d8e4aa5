/*
 * Holds no state and only forwards static preference reads and writes to PrefsStore, so defaults
 * and storage behaviour come from there.
 */
package com.fentador.utils;

/** Another name some callers use for {@link PrefsStore}: each member hands over to the one there. */
public final class PrefManager {

    private PrefManager() {
    }

    public static String readString(String key) { return PrefsStore.getStringOrEmpty(key); }
    public static int readInt(String key) { return PrefsStore.getIntOrZero(key); }
    /**
     * The two-argument reads pass defValue unchanged to getString2, getInt2 and getBoolean2.
     */
    public static String getString(String key, String defValue) { return PrefsStore.getString2(key, defValue); }
    public static int getInt(String key, int defValue) { return PrefsStore.getInt2(key, defValue); }
    public static boolean getBoolean(String key, boolean defValue) { return PrefsStore.getBoolean2(key, defValue); }
    /**
     * Same target as readString, so the two names are interchangeable.
     */
    public static String getString(String key) { return PrefsStore.getStringOrEmpty(key); }
    public static void putInt(String key, int value) { PrefsStore.setInt(key, value); }
    public static void putBoolean(String key, boolean value) { PrefsStore.setBoolean(key, value); }
}
