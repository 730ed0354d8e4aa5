package com.fentador.utils;

/** Intent extras of the order screens. */
public final class AppConstants {

    public static final String EXTRA_CUSTOMER_ORG_ID = Constant.EXTRA_CUSTOMER_ORG_ID;
    public static final String EXTRA_IS_COPY_ORDER = Constants.EXTRA_COPY;

    private AppConstants() {
    }
}
