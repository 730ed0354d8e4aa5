package com.fentador.utils;

/** Intent extras and preference keys that screens pass between them (the same texts the screens use as literals). */
public final class Constants {

    public static final String EXTRA_ORDER_ID = DatabaseSchema.extraOrderId;
    public static final String extraOrderId = EXTRA_ORDER_ID;
    public static final String EXTRA_COPY = DatabaseSchema.extraCopy;
    /** Read by the invoice list only: the customer org ids its filter screen gives back (the agents go under "extra_agent_id"). */
    public static final String AGENT_ID = DatabaseSchema.extraCustomerOrgId;
    public static final String KEY_ORG_ID = "extra_org_id";

    private Constants() {
    }

    /** Preference keys of the dashboard's record counts. */
    public static final class Counts {
        public static final String SALES_ORDER = DatabaseSchema.CountKeys.salesOrderCount;
        public static final String PURCHASE_ORDER = DatabaseSchema.CountKeys.purchaseOrderCount;
        public static final String PURCHASE_INWARD = DatabaseSchema.CountKeys.purchaseInwardCount;
        public static final String PACKING_SLIP = DatabaseSchema.CountKeys.deliveryChallanCount;

        private Counts() {
        }
    }

    public static final class Prefs {
        public static final String salesOrderCount = DatabaseSchema.CountKeys.salesOrderCount;

        private Prefs() {
        }
    }

    /** Preference keys under which the training videos' addresses are kept. */
    public static final class Videos {
        public static final String KEY_SMART_DC_VIDEO = "key_smart_dc_video";
        public static final String KEY_ORDER_VIDEO = "key_order_video";
        public static final String KEY_PACKING_SLIP_VIDEO = "key_packing_slip_video";
        public static final String KEY_JOB_SLIP_VIDEO = "key_job_slip_video";
        public static final String KEY_BILLING_VIDEO = "key_billing_video";
        public static final String KEY_ADD_DESIGN_VIDEO = "key_add_design_video";
        public static final String KEY_STOCK_VIDEO = "key_stock_video";

        private Videos() {
        }
    }
}
