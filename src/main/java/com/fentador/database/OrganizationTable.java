/*
 * Declares a single string, the organization name column, which can be reassigned at runtime.
 */
package com.fentador.database;

public class OrganizationTable extends BaseTable {
    public static String organizationNameColumn = "organizationName";
}
