/*
 * Gson-mapped bean for a payload with an id, a mobile type, a url, a photo, an int type and a
 * nested Stockdata object; it has no logic beyond its accessors.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyDataModel implements Serializable {
    /**
     * Starts as the string "0", not null. Gson builds this class through its implicit no-argument
     * constructor, so a payload without "id" leaves "0" in place.
     */
    @Expose
    @SerializedName("id")
    private String id ="0";
    @Expose
    @SerializedName("mobileType")
    private String mobileType;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("stockdata")
    private Stockdata stockdata;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public String getMobileType() {
        return mobileType;
    }

    public String getPhoto() {
        return photo;
    }

    public Stockdata getStockdata() {
        return stockdata;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStockdata(Stockdata stockdata) {
        this.stockdata = stockdata;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
