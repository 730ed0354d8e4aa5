/*
 * Notification record that Gson fills from the keydata, notification, notificationDate,
 * notificationId and status keys, and that is Serializable so Java serialization can write it. The
 * other fields (isNew, transferType, stockTransferNumber, tab and the four counts) have no
 * annotations, so Gson skips them only when it is built to require @Expose. All members are plain
 * accessors with no derived values.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    /**
     * Public and also wrapped by accessors, so code can replace it without calling setKeydata.
     * Java serialization of this object also needs a non-null KeyDataModel to be Serializable.
     */
    @Expose
    @SerializedName(value = "keydata")
    public KeyDataModel keydata;
    public KeyDataModel getKeydata() {
        return keydata;
    }
    public void setKeydata(KeyDataModel keydata) {
        this.keydata = keydata;
    }


    @Expose
    @SerializedName(value = "notification")
    private String notification;
    public String getNotification() {
        return notification;
    }
    public void setNotification(String notification) {
        this.notification = notification;
    }

    @Expose
    @SerializedName(value = "notificationDate")
    private String notificationDate;
    public String getNotificationDate() {
        return notificationDate;
    }
    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    /**
     * notificationId and status are primitives, so an absent key leaves 0, which cannot be told
     * apart from a real 0.
     */
    @Expose
    @SerializedName(value = "notificationId")
    private int notificationId;
    public int getNotificationId() {
        return notificationId;
    }
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Expose
    @SerializedName(value = "status")
    private int status;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    private boolean isNew;
    public boolean isNew() {
        return isNew;
    }
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    private String transferType;
    public String getTransferType() {
        return transferType;
    }
    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    private String stockTransferNumber;
    public String getStockTransferNumber() {
        return stockTransferNumber;
    }
    public void setStockTransferNumber(String stockTransferNumber) {
        this.stockTransferNumber = stockTransferNumber;
    }

    private int tab;
    public int getTab() {
        return tab;
    }
    public void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * The counts are Strings that hold whatever text a caller sets, so they need parsing before
     * any arithmetic.
     */
    private String salesCount;
    public String getSalesCount() {
        return salesCount;
    }
    public void setSalesCount(String salesCount) {
        this.salesCount = salesCount;
    }

    private String jobSlipCount;
    public String getJobSlipCount() {
        return jobSlipCount;
    }
    public void setJobSlipCount(String jobSlipCount) {
        this.jobSlipCount = jobSlipCount;
    }

    private String dcCount;
    public String getDcCount() {
        return dcCount;
    }
    public void setDcCount(String dcCount) {
        this.dcCount = dcCount;
    }

    private String inwardCount;
    public String getInwardCount() {
        return inwardCount;
    }
    public void setInwardCount(String inwardCount) {
        this.inwardCount = inwardCount;
    }
}
