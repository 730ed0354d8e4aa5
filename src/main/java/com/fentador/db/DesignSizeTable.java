package com.fentador.db;

import com.fentador.database.DesignCategoryMappingTable;

/**
 * The sizes (and their size/category prices) of a design: rows of tbl_DesignCategoryMapping whose
 * item id is the design's id.
 */
public final class DesignSizeTable {
    public static final String TABLE_NAME = DesignCategoryMappingTable.tableName;
    public static final String COLUMN_DESIGN_ID = DesignCategoryMappingTable.itemTypeId;

    private DesignSizeTable() {
    }
}
