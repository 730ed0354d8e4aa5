/*
 * Turns a JSON schema description into SQLite statements, checking the live database so only
 * missing tables and columns appear. getCreateStatements builds one CREATE TABLE IF NOT EXISTS per
 * entry of "tables". getAlteredColumnStatements does the same for "alteredcolumns" entries whose
 * table is missing, and emits ALTER TABLE ... ADD COLUMN for missing columns of existing tables.
 * Each table object needs "name" and "columns", each column needs "name" and "datatype", and
 * "constraints" is optional. The optional "offlinecolumns" list is appended to every non-empty
 * CREATE statement.
 */
package com.fentador.utils;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemaSqlGenerator {

    /**
     * The parsed schema is read by all methods and never changed here.
     */
    private JSONObject schema;

    public SchemaSqlGenerator(JSONObject schema) {
        this.schema = schema;
    }

    private ArrayList<String> buildAlteredColumnStatements(JSONArray alteredtables) throws JSONException {
        StringBuilder buf = new StringBuilder();
        String offlineColumns = "";
        int size = alteredtables.length();

        // Offline columns are added as given, without the column existence check that columnList
        // applies to table columns.
        if(schema.has("offlinecolumns")) {
            JSONArray offlineColumns_ = schema.getJSONArray("offlinecolumns");
            offlineColumns = columnDefinitions(offlineColumns_);
        }
        JSONObject table;
        String tableName;
        JSONArray columns;
        JSONArray constraints;
        String columnList;
        ArrayList<String> altColsStatement = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            table = alteredtables.getJSONObject(i);
            tableName = table.getString("name");
            columns = table.getJSONArray("columns");
            // Whether the table exists decides between a full CREATE statement and per-column
            // ALTER statements.
            boolean tableExist = JobCardApplication.database.tableExists(tableName);
            if(!tableExist) {
                constraints = table.optJSONArray("constraints");
                columnList = columnList(tableName, columns,"");
                if(!StringUtils.isEmpty(columnList)) {
                    // columnList puts a comma after each written column except the last one in the
                    // array, so a comma is left dangling when that last column is skipped as
                    // already present; this strips it.
                    if (columnList.endsWith(",")) {
                        columnList = columnList.substring(0, columnList.length() - 1);
                    }
                    buf.append("CREATE TABLE IF NOT EXISTS ");
                    buf.append(tableName);
                    buf.append(" (");
                    buf.append(columnList);
                    buf.append(" ");
                }

                if(!StringUtils.isEmpty(buf.toString()) && offlineColumns.length() > 0) {
                    buf.append(",");
                    buf.append(offlineColumns);
                }

                String allConstraints = joinConstraints(constraints);
                if(!StringUtils.isEmpty(buf.toString()) && allConstraints.length() > 0) {
                    buf.append(",");
                    buf.append(allConstraints);
                }

                if(!StringUtils.isEmpty(buf.toString())) {
                    buf.append(" );");
                }
                // Added even when empty because every column already exists, so callers can
                // receive empty strings.
                altColsStatement.add(buf.toString());
                buf = new StringBuilder();
            } else {
                JSONObject column;
                int colSize = columns.length();
                for(int j = 0; j < colSize; j++) {
                    column = columns.getJSONObject(j);
                    String colName = column.getString("name");
                    // One statement per missing column: table "item" missing column "note" of type
                    // TEXT gives "ALTER TABLE item ADD COLUMN note TEXT ;".
                    if(!StringUtils.isEmpty(tableName) && !JobCardApplication.database.columnExists(tableName, colName)) {
                        // getString throws JSONException when "datatype" is absent, unlike
                        // columnList's optString.
                        String colDataType = column.getString("datatype");
                        StringBuilder statement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ");
                        if(!StringUtils.isEmpty("ADD COLUMN")) {
                            colName = "ADD COLUMN".concat(" ").concat(colName);
                        }
                        statement.append(colName).append(" ").append(colDataType).append(" ").append(";");
                        altColsStatement.add(statement.toString());
                        buf = new StringBuilder();
                    }
                }
            }
        }

        return altColsStatement;
    }

    private String joinConstraints(JSONArray constraints) throws JSONException {
        StringBuilder buf = new StringBuilder();
        // A table without "constraints" gets null from optJSONArray, so nothing is appended.
        if(constraints == null) return "";
        int size = constraints.length();
        String constraint;
        for(int cr = 0; cr < size; cr++) {
            // Each constraint is copied verbatim as SQL text and joined with commas.
            constraint = constraints.get(cr).toString();
            buf.append(constraint);
            if(cr < size - 1)
                buf.append(",");
        }
        return buf.toString();
    }

    /**
     * Returns one entry per table, in "tables" order; throws JSONException if "tables" is absent.
     */
    public String[] getCreateStatements(Long userId) throws IOException, JSONException  {
        String[] statements;
        String offlineColumns = "";

        JSONArray tables = schema.getJSONArray("tables");
        if(schema.has("offlinecolumns")) {
            JSONArray offlineColumns_ = schema.getJSONArray("offlinecolumns");
            offlineColumns = columnDefinitions(offlineColumns_);
        }


        statements = buildCreateStatements(tables, offlineColumns);


        return statements;
    }

    public ArrayList<String> getAlteredColumnStatements() throws IOException, JSONException  {
        ArrayList<String> statements;
        // getJSONArray throws JSONException when the schema has no "alteredcolumns" key.
        JSONArray alteredColumns = schema.getJSONArray("alteredcolumns");
        statements = buildAlteredColumnStatements(alteredColumns);
        return statements;
    }

    private String[] buildCreateStatements(JSONArray alltables, String offlineColumns)
            throws JSONException {
        JSONObject table;
        String[] statements;
        StringBuilder buf = new StringBuilder();
        int size = alltables.length();
        statements = new String[size];
        String tableName;
        JSONArray columns;
        JSONArray constraints;
        String columnList;
        for (int i = 0; i < size; i++) {
            table = alltables.getJSONObject(i);
            tableName = table.getString("name");
            columns = table.getJSONArray("columns");
            constraints = table.optJSONArray("constraints");
            // Clears the builder shared across iterations so each table starts from nothing.
            buf = buf.replace(0, buf.length(), "");

            // For table item with columns id INTEGER and name TEXT, offline column sync INTEGER
            // and constraint PRIMARY KEY(id), when neither column exists yet, the result is
            // "CREATE TABLE IF NOT EXISTS item (id INTEGER,name TEXT ,sync INTEGER,PRIMARY KEY(id)
            // );".
            columnList = columnList(tableName, columns, "");
            if(!StringUtils.isEmpty(columnList)) {
                if (columnList.endsWith(",")) {
                    columnList = columnList.substring(0, columnList.length() - 1);
                }


                buf.append("CREATE TABLE IF NOT EXISTS ");
                buf.append(tableName);
                buf.append(" (");
                buf.append(columnList);
                buf.append(" ");
            }

            if(!StringUtils.isEmpty(buf.toString()) && offlineColumns.length() > 0) {
                buf.append(",");
                buf.append(offlineColumns);
            }

            String allConstraints = joinConstraints(constraints);
            if(!StringUtils.isEmpty(buf.toString()) && allConstraints.length() > 0) {
                buf.append(",");
                buf.append(allConstraints);
            }

            if(!StringUtils.isEmpty(buf.toString())) {
                buf.append(" );");
            }
            // Empty string when every column already exists, since offline columns and constraints
            // are only appended to a non-empty statement.
            statements[i] = buf.toString();
        }

        return statements;
    }

    public String columnDefinitions(JSONArray columns) throws JSONException {
        JSONObject column;
        StringBuilder buf = new StringBuilder();
        if(columns == null) return "";
        int size = columns.length();
        String colName;
        String colDataType;
        for (int j = 0; j < size; j++) {
            column = columns.getJSONObject(j);
            colName = column.getString("name");

            // getString throws JSONException on a column without "datatype".
            colDataType = column.getString("datatype");
            buf.append(colName);
            buf.append(" ");
            buf.append(colDataType);

            if (j < (size - 1))
                buf.append(",");

        }
        return buf.toString();
    }

    private String columnList(String tableName, JSONArray columns, String alteredtbl) throws JSONException {
        JSONObject column;
        StringBuilder buf = new StringBuilder();
        int size = columns.length();
        String colName;
        for (int j = 0; j < size; j++) {
            column = columns.getJSONObject(j);
            colName = column.getString("name");
            // Skips columns the database already reports for the table, so an existing table with
            // all its columns yields an empty list.
            if(!StringUtils.isEmpty(tableName)
                    && !JobCardApplication.database.columnExists(tableName, colName)) {
                // optString yields an empty string for a missing datatype, so the column is
                // written without a type.
                String colDataType = column.optString("datatype");

                // Both callers pass "", so no prefix is ever added.
                if(!StringUtils.isEmpty(alteredtbl)) {
                    colName = alteredtbl.concat(" ").concat(colName);
                }

                buf.append(colName);
                buf.append(" ");
                buf.append(colDataType);

                if (j < (size - 1))
                    buf.append(",");
            }

        }

        return buf.toString();
    }
}
