/*
 * Quantity row for one color, shown under a ColorExpandableItem with item type 1. It carries the
 * entered quantity and unit, the per-color average, quantity, total and price, a previous
 * quantity, a break quantity and taka strings. All of these are plain mutable fields, and no
 * calculation happens here.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorQuantityModel implements MultiItemEntity , Serializable {

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * quantity, unit, unitID, taka and takaData are package-private, and they are the only fields
     * the five-argument constructor sets.
     */
    double quantity;
    /**
     * The defaults "Meter" and unitID 1 hold after the no-arg constructor; the other constructor
     * replaces both.
     */
    String unit = "Meter";
    int unitID = 1;

    /**
     * The color figures start at 0.0 and change only through setters; nothing here derives
     * colorTotal from the other figures.
     */
    private double colorAvg = 0.0;
    private double colorQuantity = 0.0;
    private double colorTotal = 0.0;
    private double oldColorQuantity  = 0.0;
    private double colorPrice  = 0.0;
    private String breakQuantity  = "";

    /**
     * Both start as empty strings rather than null.
     */
    String taka = "";
    String takaData = "";

    @Expose
    @SerializedName("is_taka_active")
    private boolean isTakaAvailable;

    public ColorQuantityModel() {
    }

    public ColorQuantityModel(double quantity, String unit, int unitID, String taka, String takaData) {
        this.quantity = quantity;
        this.unit = unit;
        this.unitID = unitID;
        this.taka = taka;
        this.takaData = takaData;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public double getColorAvg() {
        return colorAvg;
    }

    public double getColorPrice() {
        return colorPrice;
    }

    public double getColorQuantity() {
        return colorQuantity;
    }

    public double getColorTotal() {
        return colorTotal;
    }

    public double getOldColorQuantity() {
        return oldColorQuantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getTaka() {
        return taka;
    }

    public String getTakaData() {
        return takaData;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnitID() {
        return unitID;
    }

    public boolean isTakaAvailable() {
        return isTakaAvailable;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public void setColorAvg(double colorAvg) {
        this.colorAvg = colorAvg;
    }

    public void setColorPrice(double colorPrice) {
        this.colorPrice = colorPrice;
    }

    public void setColorQuantity(double colorQuantity) {
        this.colorQuantity = colorQuantity;
    }

    public void setColorTotal(double colorTotal) {
        this.colorTotal = colorTotal;
    }

    public void setOldColorQuantity(double oldColorQuantity) {
        this.oldColorQuantity = oldColorQuantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTaka(String taka) {
        this.taka = taka;
    }

    public void setTakaAvailable(boolean takaAvailable) {
        isTakaAvailable = takaAvailable;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }
}
