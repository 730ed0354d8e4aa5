package com.fentador.utils;

/** Intent extras of the catalogue screens. */
public final class IntentConstants {

    public static final String EXTRA_CUSTOMER_ORG_ID = Constant.EXTRA_CUSTOMER_ORG_ID;
    public static final String EXTRA_CLOSE_CATALOG = DatabaseSchema.extraCloseCatalog;

    private IntentConstants() {
    }
}
