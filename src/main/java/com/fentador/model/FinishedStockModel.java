/*
 * Holds the stock figures of one size of a design, as Gson reads them from JSON, for display in a
 * multi-type list. HEADER and CONTENT are the two item types the class defines. type starts as
 * CONTENT and getItemType returns it, so every instance reports 2 unless setType changes it, for
 * example to HEADER. The remaining fields are plain totals that the class stores and returns
 * without combining them.
 */
package com.fentador.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinishedStockModel implements MultiItemEntity,Serializable {

    /**
     * Item type codes for getItemType. setType accepts any int, so values other than these two
     * pass to the adapter unchanged.
     */
    public final static int HEADER = 1;
    public final static int CONTENT = 2;

    /**
     * Every string starts empty and every number at zero, so a key missing from the JSON reads as
     * an empty name or a zero total. The exception is a string sent as an explicit null, which
     * replaces the default with null.
     */
    @Expose
    @SerializedName("design_id")
    private String designId = "";

    @Expose
    @SerializedName("total_generate_stock")
    private double totalGenerateStock = 0;

    @Expose
    @SerializedName("total_existing_stock")
    private double totalExistingStock = 0;

    @Expose
    @SerializedName("total_sold_stock")
    private double totalSoldStock = 0;

    @Expose
    @SerializedName("size_name")
    private String sizeName = "";

    @Expose
    @SerializedName("total_purchased_stock")
    private double totalPurchasedStock = 0;

    @Expose
    @SerializedName("total_bill_stock")
    private double totalBillStock = 0;

    @Expose
    @SerializedName("total_order_return_quantity")
    private double totalOrderReturnQuantity = 0;

    @Expose
    @SerializedName("total_purchase_return_quantity")
    private double totalPurchaseReturnQuantity = 0;

    @Expose
    @SerializedName("total_current_stock")
    private double totalCurrentStock = 0;

    @Expose
    @SerializedName("total_stock_transfer_send")
    private double totaStockTransferSend = 0;

    @Expose
    @SerializedName("total_in_production_qty")
    private double totalInProductionQty = 0;

    @Expose
    @SerializedName("total_pending_order_items_qty")
    private double totalPendingOrderItemsQty = 0;

    @Expose
    @SerializedName("total_stock_transfer_recieve")
    private double totaStockTransferRecieve = 0;

    /**
     * Not annotated for Gson, so the JSON never sets it; it holds CONTENT until setType is called.
     */
    private int type = CONTENT;

    public String getDesignId() {
        return designId;
    }

    /**
     * Reports the current type field, CONTENT by default, which a multi-type adapter reads to
     * choose the row's layout.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getSizeName() {
        return sizeName;
    }

    public double getTotaStockTransferRecieve() {
        return totaStockTransferRecieve;
    }

    public double getTotaStockTransferSend() {
        return totaStockTransferSend;
    }

    public double getTotalBillStock() {
        return totalBillStock;
    }

    public double getTotalCurrentStock() {
        return totalCurrentStock;
    }

    public double getTotalExistingStock() {
        return totalExistingStock;
    }

    public double getTotalGenerateStock() {
        return totalGenerateStock;
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public double getTotalOrderReturnQuantity() {
        return totalOrderReturnQuantity;
    }

    public double getTotalPendingOrderItemsQty() {
        return totalPendingOrderItemsQty;
    }

    public double getTotalPurchaseReturnQuantity() {
        return totalPurchaseReturnQuantity;
    }

    public double getTotalPurchasedStock() {
        return totalPurchasedStock;
    }

    public double getTotalSoldStock() {
        return totalSoldStock;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setTotaStockTransferRecieve(double totaStockTransferRecieve) {
        this.totaStockTransferRecieve = totaStockTransferRecieve;
    }

    public void setTotaStockTransferSend(double totaStockTransferSend) {
        this.totaStockTransferSend = totaStockTransferSend;
    }

    public void setTotalBillStock(double totalBillStock) {
        this.totalBillStock = totalBillStock;
    }

    public void setTotalCurrentStock(double totalCurrentStock) {
        this.totalCurrentStock = totalCurrentStock;
    }

    public void setTotalExistingStock(double totalExistingStock) {
        this.totalExistingStock = totalExistingStock;
    }

    public void setTotalGenerateStock(double totalGenerateStock) {
        this.totalGenerateStock = totalGenerateStock;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public void setTotalOrderReturnQuantity(double totalOrderReturnQuantity) {
        this.totalOrderReturnQuantity = totalOrderReturnQuantity;
    }

    public void setTotalPendingOrderItemsQty(double totalPendingOrderItemsQty) {
        this.totalPendingOrderItemsQty = totalPendingOrderItemsQty;
    }

    public void setTotalPurchaseReturnQuantity(double totalPurchaseReturnQuantity) {
        this.totalPurchaseReturnQuantity = totalPurchaseReturnQuantity;
    }

    public void setTotalPurchasedStock(double totalPurchasedStock) {
        this.totalPurchasedStock = totalPurchasedStock;
    }

    public void setTotalSoldStock(double totalSoldStock) {
        this.totalSoldStock = totalSoldStock;
    }

    public void setType(int type) {
        this.type = type;
    }
}
