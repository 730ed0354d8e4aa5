/*
 * Holds one city row with its state and country ids and converts it between server JSON, a
 * database cursor, ContentValues and an Android Parcel. Each conversion carries the same five
 * values: city id, state id, country id, record status and name. None of them carries isCheck or
 * BaseModel's other fields.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentador.database.BaseTable;
import com.fentador.database.CityMasterTable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityMasters extends BaseModel  implements Parcelable {

    private int cityId;
    private String cityName;
    private int fkStateId;
    private int fkCountryId;

    /**
     * Selection flag; it is not parcelled, so a copy rebuilt from a Parcel starts as false.
     */
    private boolean isCheck = false;


    public CityMasters(JSONObject jObject) {

        // Keys are read in order, so a missing or mistyped key leaves that field and all later
        // ones at their defaults; for example, without the country key, record status stays 0 and
        // cityName stays null. Only JSONException is caught.
        try {
            cityId = jObject.getInt(CityMasterTable.primaryKey);
            fkStateId = jObject.getInt(CityMasterTable.stateKey);
            fkCountryId = jObject.getInt(CityMasterTable.countryKey);
            recordStatus = jObject.getInt(BaseTable.recordStatus);
            cityName = jObject.getString(CityMasterTable.cityName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getFkCountryId() {
        return fkCountryId;
    }

    public int getFkStateId() {
        return fkStateId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFkCountryId(int fkCountryId) {
        this.fkCountryId = fkCountryId;
    }

    public void setFkStateId(int fkStateId) {
        this.fkStateId = fkStateId;
    }


    /**
     * The cursor must sit on a row that includes all five columns read below.
     */
    public CityMasters(Cursor cursor) {

        setCityId(cursor.getInt(cursor.getColumnIndex(CityMasterTable.primaryKey)));
        setFkStateId(cursor.getInt(cursor.getColumnIndex(CityMasterTable.stateKey)));
        setFkCountryId(cursor.getInt(cursor.getColumnIndex(CityMasterTable.countryKey)));
        setCityName(cursor.getString(cursor.getColumnIndex(CityMasterTable.cityName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
    }

    /**
     * Writes the same five columns the Cursor constructor reads, so a stored row reads back with
     * the same values.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(CityMasterTable.primaryKey, getCityId());
        values.put(CityMasterTable.stateKey, getFkStateId());
        values.put(CityMasterTable.countryKey, getFkCountryId());
        values.put(CityMasterTable.cityName, getCityName());
        values.put(BaseTable.recordStatus, getRecordStatus());

        return values;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly; swapping fkCountryId
        // and fkStateId on one side would silently exchange the two ids.
        dest.writeInt(this.cityId);
        dest.writeInt(this.fkCountryId);
        dest.writeInt(this.fkStateId);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.cityName);
    }

    /**
     * Android locates this creator through the static field named CREATOR when it rebuilds the
     * object from a Parcel.
     */
    public static final Parcelable.Creator<CityMasters> CREATOR = new Parcelable.Creator<CityMasters>() {
        @Override
        public CityMasters createFromParcel(Parcel source) {
            return new CityMasters(source);
        }

        @Override
        public CityMasters[] newArray(int size) {
            return new CityMasters[size];
        }
    };

    protected CityMasters(Parcel in) {
        this.cityId = in.readInt();
        this.fkCountryId = in.readInt();
        this.fkStateId = in.readInt();
        this.recordStatus = in.readInt();
        this.cityName = in.readString();
    }
}
