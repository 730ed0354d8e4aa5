package com.fentador.db;

import com.fentador.database.DesignImagesTable;

/**
 * The images of a design, as the design screens delete them: the tbl_DesignImages table and its
 * column holding the design's id.
 */
public final class DesignImageTable {
    public static final String TABLE_NAME = DesignImagesTable.tableName;
    public static final String COLUMN_DESIGN_ID = DesignImagesTable.designKey;

    private DesignImageTable() {
    }
}
