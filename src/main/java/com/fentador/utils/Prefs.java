package com.fentador.utils;

/** Another name some callers use for {@link PrefsStore}: the same members, and these reads. */
public class Prefs extends PrefsStore {

    public static String getStringOrDefault(String key, String defValue) {
        return PrefsStore.getString2(key, defValue);
    }

    public static String getStringValue(String key) {
        return PrefsStore.getStringOrEmpty(key);
    }
}
