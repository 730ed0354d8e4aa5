package com.fentador.utils;

/** Another name some callers use for {@link PrefsStore}: each member hands over to the one there. */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static String getString(String key) { return PrefsStore.getStringOrEmpty(key); }
}
