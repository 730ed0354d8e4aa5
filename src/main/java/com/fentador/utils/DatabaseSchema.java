/*
 * Holds SQL CREATE TABLE statements for three local tables, plus shared string constants for
 * intent extra keys, code values, count keys, a media path fragment and a default value. Table and
 * column names come from the table classes, so a rename there changes the generated SQL. Each
 * statement uses "if not exists", so running it against a database that already has the table
 * leaves that table as it is.
 */
package com.fentador.utils;

import com.fentador.database.BaseTable;
import com.fentador.database.ColorMasterListTable;
import com.fentador.database.SizeListTable;
import com.fentador.database.UserRightsTable;

public class DatabaseSchema {




    /**
     * Creates the user-rights table keyed by userMappingId. Every other column is text with an
     * empty-string default, so an insert that omits a column, including the permission columns,
     * stores '' rather than NULL.
     */
    public static final String CREATE_CART_TABLE = "CREATE TABLE if not exists " + UserRightsTable.tableName + " (" +
            UserRightsTable.userMappingId + " text PRIMARY KEY NOT NULL, " +
            UserRightsTable.moduleName + " text DEFAULT '', " +
            UserRightsTable.canView + " text DEFAULT  '' , " +
            UserRightsTable.canAdd + " text DEFAULT  '' , " +
            UserRightsTable.canEdit + " text DEFAULT  '' , " +
            UserRightsTable.canDelete + " text DEFAULT  '' , " +
            UserRightsTable.adminCreated + "  text  DEFAULT '' , " +

            UserRightsTable.parentModule + "  text DEFAULT '', " +
            UserRightsTable.seqNo + " text DEFAULT  '' , " +
            UserRightsTable.parentSeqNo + " text DEFAULT  '' , " +
            UserRightsTable.displayName + " text DEFAULT '');";

    /**
     * Creates the size list table keyed by its primaryKey, with size and stock columns alongside
     * the audit and organization columns from BaseTable. isQtyAdded is BOOLEAN with no default, so
     * it stays NULL unless set.
     */
    public static final String CREATE_ORDER_TABLE = "CREATE TABLE if not exists " + SizeListTable.tableName + " (" +
            SizeListTable.primaryKey + " text PRIMARY KEY NOT NULL, " +
            SizeListTable.sizeName + " text DEFAULT '', " +
            BaseTable.createdDateTime + " text DEFAULT  '' , " +
            BaseTable.createdBy + " text DEFAULT  '' , " +
            BaseTable.modifiedBy + " text DEFAULT  '' , " +
            BaseTable.modifiedDateTime + " text DEFAULT  '' , " +
            BaseTable.recordStatus + " text DEFAULT  '' , " +
            BaseTable.referenceId + " text DEFAULT  '' , " +
            SizeListTable.sizeId + " text DEFAULT  '' , " +
            SizeListTable.totalStock + " text DEFAULT  '' , " +
            BaseTable.fkOrganizationId + " text DEFAULT  '' , " +
            SizeListTable.organizationKey + " text DEFAULT  '' , " +
            SizeListTable.totalPendingOrderQty + " text DEFAULT  '' , " +
            SizeListTable.totalInProductionQty + " text DEFAULT  '' , " +
            SizeListTable.isQtyAdded + " BOOLEAN);";

    /**
     * Creates the color master table keyed by colorId, with stock quantity columns, and reuses
     * SizeListTable's isQtyAdded name so both tables share that column name.
     */
    public static final String CREATE_DRAFT_TABLE = "CREATE TABLE if not exists " + ColorMasterListTable.tableName + " (" +
            ColorMasterListTable.colorId + " text PRIMARY KEY NOT NULL, " +
            ColorMasterListTable.colorName + " text DEFAULT '', " +
            ColorMasterListTable.totalStock + " text DEFAULT  '' , " +
            ColorMasterListTable.totalInProductionQty + " text DEFAULT  '' , " +
            ColorMasterListTable.totalPendingOrderQty + " text DEFAULT  '' , " +
            SizeListTable.isQtyAdded + " BOOLEAN);";



    /**
     * Intent extra key names; the sender and the receiver must use the same constant for a value
     * to arrive.
     */
    public static String extraUniqueItem = "extra_unique_item";
    public static String extraOrderId = "extra_order_id";
    public static String extraCopy = "extra_copy";
    public static String extraCustomerOrgId = "extra_customer_org_id";
    public static String extraCloseCatalog = "extra_close_catalog";


    /**
     * The codes are stored as strings, so comparisons need equals rather than numeric checks.
     */
    public static class OrderTypeCodes {
        public static String typeCode1 = "1";
        public static String typeCode2 = "2";
        public static String typeCode3 = "3";
        public static String typeCode4 = "4";
        public static String typeCode5 = "5";
        public static String typeCode6 = "6";
        public static String typeCode7 = "7";
    }

    public static class CountKeys {
        public static String salesOrderCount = "sales_order_count";
        public static String deliveryChallanCount = "delivery_challan_count";
        public static String purchaseOrderCount = "purchase_order_count";
        public static String purchaseInwardCount = "purchase_inward_count";
    }

    public static class MediaUrls {
        public static String mediaPath = "other/get-media/4/";
    }

    public static class DefaultValues {
        public static int defaultLimit = 1;
    }

}
