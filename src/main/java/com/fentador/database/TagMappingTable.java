/*
 * Names tbl_TagMapping, pairing a tag id with an item given by itemType and itemTypeID.
 */
package com.fentador.database;

public class TagMappingTable extends BaseTable{

    public static String tableName = "tbl_TagMapping";
    public static String primaryKey = "pk_tagMapID";
    public static String tagKey = "fk_tagID";
    public static String itemType = "itemType";
    public static String itemTypeId = "itemTypeID";

}
