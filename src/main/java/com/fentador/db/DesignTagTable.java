package com.fentador.db;

import com.fentador.database.TagMappingTable;

/**
 * The tags of a design: rows of tbl_TagMapping whose item id is the design's id.
 */
public final class DesignTagTable {
    public static final String TABLE_NAME = TagMappingTable.tableName;
    public static final String COLUMN_DESIGN_ID = TagMappingTable.itemTypeId;

    private DesignTagTable() {
    }
}
