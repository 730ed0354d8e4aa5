/*
 * Piece table names as static strings: key, piece name, production-count flag and parent
 * organization key.
 */
package com.fentador.database;

public class PieceTable extends BaseTable {
    public static String tableName = "tbl_Piece";

    public static String primaryKeyColumn = "pk_pieceID";
    public static String pieceNameColumn = "pieceName";
    public static String isProductionCountColumn = "isProductionCount";
    public static String parentOrganizationKeyColumn = "fk_parentOrganizationID";
}
