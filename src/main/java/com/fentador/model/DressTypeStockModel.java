/*
 * Holds the stock totals of one dress type within a design, read from JSON by Gson and shown as a
 * row in a multi-type list through the MultiItemEntity interface. getItemType hands the adapter
 * the value of type, which selects the row layout. listData can hold child rows of the same model.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DressTypeStockModel implements MultiItemEntity,Serializable {

    /**
     * Starts at 2 and is what getItemType returns. It has no Gson annotation, so it changes only
     * through setType.
     */
    int type = 2;
    @Expose
    @SerializedName("design_id")
    private String designId = "";

    /**
     * No default, so it stays null when the JSON lacks the key, unlike designId, which starts
     * empty.
     */
    @Expose
    @SerializedName("dress_type")
    private String dressType;

    @Expose
    @SerializedName("total_ready_stock")
    private double totalReadyStock = 0;

    @Expose
    @SerializedName("total_packed_stock")
    private double totalPackedStock = 0;

    @Expose
    @SerializedName("total_existing_stock")
    private double totalExistingStock = 0;

    @Expose
    @SerializedName("total_current_stock")
    private double totalCurrentStock = 0;

    @Expose
    @SerializedName("total_purchased_stock")
    private double totalPurchasedStock = 0;

    /**
     * Not annotated for Gson, so it begins empty and is filled or replaced by callers. The getter
     * returns this same list, so items added through it are kept.
     */
    ArrayList<DressTypeStockModel> listData=new ArrayList<>();

    public String getDesignId() {
        return designId;
    }

    public String getDressType() {
        return dressType;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ArrayList<DressTypeStockModel> getListData() {
        return listData;
    }

    public double getTotalCurrentStock() {
        return totalCurrentStock;
    }

    public double getTotalExistingStock() {
        return totalExistingStock;
    }

    public double getTotalPackedStock() {
        return totalPackedStock;
    }

    public double getTotalPurchasedStock() {
        return totalPurchasedStock;
    }

    public double getTotalReadyStock() {
        return totalReadyStock;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDressType(String dressType) {
        this.dressType = dressType;
    }

    public void setListData(ArrayList<DressTypeStockModel> listData) {
        this.listData = listData;
    }

    public void setTotalCurrentStock(double totalCurrentStock) {
        this.totalCurrentStock = totalCurrentStock;
    }

    public void setTotalExistingStock(double totalExistingStock) {
        this.totalExistingStock = totalExistingStock;
    }

    public void setTotalPackedStock(double totalPackedStock) {
        this.totalPackedStock = totalPackedStock;
    }

    public void setTotalPurchasedStock(double totalPurchasedStock) {
        this.totalPurchasedStock = totalPurchasedStock;
    }

    public void setTotalReadyStock(double totalReadyStock) {
        this.totalReadyStock = totalReadyStock;
    }

    public void setType(int type) {
        this.type = type;
    }
}
