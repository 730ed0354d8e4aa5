/*
 * Holds one material row that Gson reads and writes through the @Expose/@SerializedName fields,
 * and that a multi-type list adapter shows with a fixed item type of 1. Most members are plain
 * getter/setter pairs over a single field. Several fields have no @Expose, including oldQuantity,
 * materialId, the material* totals, imageName, quality, dealerCode, colorList, unitID, unit and
 * total, so Gson skips them when it is built to require @Expose. The five-argument constructor
 * fills only the unit, average, unit-number, break-quantity and total fields and leaves the rest
 * at their declared defaults.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialModel implements MultiItemEntity, Serializable {

    @Override
    public int getItemType() {
        // Every instance reports the same view type, 1, whatever it holds, so an adapter cannot
        // tell two materials apart by type.
        return 1;
    }

    @Expose
    @SerializedName("amount")
    private double amount;
    public double getAmount() {
        return amount;
    }
    /**
     * Takes an Integer that is unboxed and widened into the double field, so only whole amounts
     * can be set here, and a null argument throws NullPointerException during unboxing. Gson
     * writes the field directly, so fractional JSON amounts still arrive.
     */
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    @Expose
    @SerializedName("description")
    private String description;
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    @Expose
    @SerializedName("size")
    private String size;
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }

    @Expose
    @SerializedName("rate")
    private double rate;
    public double getRate() {
        return rate;
    }
    public void setRate(double rate) {
        this.rate = rate;
    }

    @Expose
    @SerializedName("quantity")
    private double quantity;
    public double getQuantity() {
        return quantity;
    }
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    private double oldQuantity;
    public double getOldQuantity() {
        return oldQuantity;
    }
    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    @Expose
    @SerializedName("stock_id")
    private String stockId;
    public String getStockId() {
        return stockId;
    }
    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    private String materialId;
    public String getMaterialId() {
        return materialId;
    }
    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * String fields like this one start as "", so a new instance, or JSON that omits the key,
     * yields "" rather than null; an explicit JSON null still overwrites the field with null.
     */
    @Expose
    @SerializedName("color_id")
    private String colorId= "";
    public String getColorId() {
        return colorId;
    }
    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    @Expose
    @SerializedName("color_name")
    private String colorName = "";
    public String getColorName() {
        return colorName;
    }
    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    /**
     * Serialized as unit_id and defaults to 0. It is a different field from unitID below, which
     * defaults to 1 and is the one the five-argument constructor sets.
     */
    @Expose
    @SerializedName("unit_id")
    private int unitId= 0;
    public int getUnitId() {
        return unitId;
    }
    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    @Expose
    @SerializedName("dress_type_id")
    private String dressTypeId = "";
    public String getDressTypeId() {
        return dressTypeId;
    }
    public void setDressTypeId(String dressTypeId) {
        this.dressTypeId = dressTypeId;
    }

    @Expose
    @SerializedName("size_id")
    private String sizeId = "";
    public String getSizeId() {
        return sizeId;
    }
    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    @Expose
    @SerializedName("unit_name")
    private String unitName = "";
    public String getUnitName() {
        return unitName;
    }
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId= "";
    public String getItemTypeId() {
        return itemTypeId;
    }
    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    /**
     * Bound to the JSON key is_taka_active whatever the Java name is, because Gson matches on the
     * annotation value.
     */
    @Expose
    @SerializedName("is_taka_active")
    private boolean isTakaAvailable;
    public boolean isTakaAvailable() {
        return isTakaAvailable;
    }
    public void setTakaAvailable(boolean takaAvailable) {
        isTakaAvailable = takaAvailable;
    }

    private String takaData="";
    public String getTakaData() {
        return takaData;
    }
    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    private boolean isPrimary;
    public boolean isPrimary() {
        return isPrimary;
    }
    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    @Expose
    @SerializedName(value = "price")
    private double price=0;
    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * This value and the three totals below are not exposed and start at 0. Nothing here derives
     * them from rate, quantity or amount; they change only through their setters.
     */
    private double materialAvg=0;
    public double getMaterialAvg() {
        return materialAvg;
    }
    public void setMaterialAvg(double materialAvg) {
        this.materialAvg = materialAvg;
    }

    private double materialQuantity=0;
    public double getMaterialQuantity() {
        return materialQuantity;
    }
    public void setMaterialQuantity(double materialQuantity) {
        this.materialQuantity = materialQuantity;
    }

    private double materialTotal=0;
    public double getMaterialTotal() {
        return materialTotal;
    }
    public void setMaterialTotal(double materialTotal) {
        this.materialTotal = materialTotal;
    }

    private double materialColorTotal=0;
    public double getMaterialColorTotal() {
        return materialColorTotal;
    }
    public void setMaterialColorTotal(double materialColorTotal) {
        this.materialColorTotal = materialColorTotal;
    }

    private String imageName = "";
    public String getImageName() {
        return imageName;
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    private String quality;
    public String getQuality() {
        return quality;
    }
    public void setQuality(String quality) {
        this.quality = quality;
    }

    private String qualityId;
    public String getQualityId() {
        return qualityId;
    }
    public void setQualityId(String qualityId) {
        this.qualityId = qualityId;
    }

    private String dealerCode;
    public String getDealerCode() {
        return dealerCode;
    }
    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    /**
     * When no list was set, a new empty list is returned but not stored, so items added to it are
     * lost. Call setColorList first to get a list whose changes persist.
     */
    private ArrayList<ColorExpandableItem> colorList;
    public ArrayList<ColorExpandableItem> getColorList() {
        if (colorList==null)
        {
            return new ArrayList<>();
        }
        return colorList;
    }
    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }


    @Expose
    @SerializedName("break_quantity")
    private String breakQuantity;
    public String getBreakQuantity() {
        return breakQuantity;
    }
    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    private String materialNo;
    public String getMaterialNo() {
        return materialNo;
    }
    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }


    private double avgQuantity;
    public double getAvgQuantity() {
        return avgQuantity;
    }
    public void setAvgQuantity(double avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    /**
     * Not serialized. It defaults to 1 and unit defaults to "Meter", so an instance built with the
     * no-argument constructor reports those values.
     */
    private int unitID=1;
    public int getUnitID() {
        return unitID;
    }
    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    /**
     * Package-private rather than private, so classes in com.fentador.model can read and write it
     * directly without the accessors.
     */
    String unit="Meter";
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }

    private double total;
    public double getTotal() {
        return total;
    }
    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Fills only the five given fields. Every other field keeps its declared initial value, for
     * example amount 0, colorId "" and colorList null, which getColorList reads back as an empty
     * list.
     */
    public MaterialModel(String unit, double avgQuantity, int unitID,String breakQuantity,double total) {
        this.unit = unit;
        this.avgQuantity=avgQuantity;
        this.unitID=unitID;
        this.total=total;
        this.breakQuantity=breakQuantity;
    }

    /**
     * Gson calls a no-argument constructor when one exists, so the field initializers above (""
     * strings, unitID 1, unit "Meter") take effect on parsed instances.
     */
    public MaterialModel() {

    }
}
