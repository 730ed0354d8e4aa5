/*
 * Maps one country record between a database cursor row, a server JSON object, and ContentValues
 * for writing back. It uses the column-name constants from CountryMasterTable, plus recordStatus
 * from BaseTable, as both cursor column names and JSON keys. Each field can also be changed
 * through its setter after either constructor.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.CountryMasterTable;

import org.json.JSONException;
import org.json.JSONObject;

public class Country extends BaseModel
{
    private String countryCode;
    private int countryId;
    private String countryName;
    private int mobileMaxLength;
    private int mobileMinLength;

    /**
     * Builds a new ContentValues with all six columns, including the primary key, so the whole row
     * is described. mobileMinLength is included even when it was never set, in which case it is
     * written as 0.
     */
    public ContentValues getContentValue()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CountryMasterTable.primaryKey, getCountryId());
        contentValues.put(CountryMasterTable.countryName, getCountryName());
        contentValues.put(CountryMasterTable.mobileMaxLength, getMobileMaxLength());
        contentValues.put(CountryMasterTable.countryCode, getCountryCode());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(CountryMasterTable.mobileMinLength, getMobileMinLength());
        return contentValues;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public int getCountryId()
    {
        return countryId;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public int getMobileMaxLength()
    {
        return mobileMaxLength;
    }

    public int getMobileMinLength()
    {
        return mobileMinLength;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setCountryId(int countryId)
    {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public void setMobileMaxLength(int mobileMaxLength)
    {
        this.mobileMaxLength = mobileMaxLength;
    }

    public void setMobileMinLength(int mobileMinLength)
    {
        this.mobileMinLength = mobileMinLength;
    }

    /**
     * Reads every column by name from the cursor's current row. The caller must position the
     * cursor on a row and select all six columns before calling.
     */
    public Country(Cursor cursor) {

        setCountryId(cursor.getInt(cursor.getColumnIndex(CountryMasterTable.primaryKey)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(CountryMasterTable.countryCode)));
        setCountryName(cursor.getString(cursor.getColumnIndex(CountryMasterTable.countryName)));
        setMobileMaxLength(cursor.getInt(cursor.getColumnIndex(CountryMasterTable.mobileMaxLength)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setMobileMinLength(cursor.getInt(cursor.getColumnIndex(CountryMasterTable.mobileMinLength)));

    }

    /**
     * Reads five keys but not mobileMinLength, which stays 0. The first missing or wrongly typed
     * key throws JSONException, which is only printed, so that field and every later one keep
     * their defaults. For example, with no countryCode key the countryCode and recordStatus values
     * are never set.
     */
    public Country(JSONObject jsonObject) {

        try {
            setCountryId(jsonObject.getInt(CountryMasterTable.primaryKey));
            setCountryName(jsonObject.getString(CountryMasterTable.countryName));
            setMobileMaxLength(jsonObject.getInt(CountryMasterTable.mobileMaxLength));
            setCountryCode(jsonObject.getString(CountryMasterTable.countryCode));
            setRecordStatus(jsonObject.getInt(BaseTable.recordStatus));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
