package com.digi;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }
}
