package com.digi;

/** Another name some callers use for {@link StringUtils}: each member hands over to the one there. */
public final class DateHelper {

    private DateHelper() {
    }

    public static String currentDate(String pattern) {
        return StringUtils.getCurrentDate(pattern);
    }
}
