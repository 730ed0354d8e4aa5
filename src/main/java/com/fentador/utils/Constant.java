package com.fentador.utils;

/** Intent extras of the connection screens (the same texts other screens use as literals). */
public final class Constant {

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_MASTER_ID = "extra_master_id";
    public static final String EXTRA_AGENT_ID = "extra_agent_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_DATE = "extra_date";
    public static final String EXTRA_CUSTOMER_ORG_ID = DatabaseSchema.extraCustomerOrgId;
    public static final String CUSTOMER_PHOTO = "customer_photo";

    private Constant() {
    }
}
