/*
 * Holds one payment order's parameters as parsed from JSON by Gson, each field mapped to the key
 * named in its SerializedName. There are no setters or constructors taking values, so fields are
 * filled only by Gson writing them directly and are then read back through the getters. equals,
 * hashCode and toString all cover the same nine fields, so two orders parsed from identical JSON
 * compare equal and hash alike.
 */
package com.fentador.payment;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentOrder {

    /**
     * These strings are the JSON keys. Renaming the Java field is harmless, but changing a string
     * stops that value from being parsed, and the field stays null.
     */
    @SerializedName("MID")
    private String mid;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("CHANNEL_ID")
    private String channelId;
    @SerializedName("INDUSTRY_TYPE_ID")
    private String industryTypeId;
    @SerializedName("WEBSITE")
    private String website;
    @SerializedName("CHECKSUMHASH")
    private String checkSumHash;
    @SerializedName("TXN_AMOUNT")
    private String amount;
    @SerializedName("CALLBACK_URL")
    private String callbackUrl;

    public final String getMid() {
        return mid;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getCustomerId() {
        return customerId;
    }


    public final String getChannelId() {
        return channelId;
    }

    public final String getIndustryTypeId() {
        return industryTypeId;
    }

    public final String getWebsite() {
        return website;
    }

    public final String getCheckSumHash() {
        return checkSumHash;
    }

    public final String getAmount() {
        return amount;
    }

    public final String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentOrder)) return false;
        PaymentOrder that = (PaymentOrder) o;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals. A field
        // missing from both objects therefore does not make them unequal.
        return Intrinsics.areEqual(mid, that.mid) &&
                Intrinsics.areEqual(orderId, that.orderId) &&
                Intrinsics.areEqual(customerId, that.customerId) &&
                Intrinsics.areEqual(channelId, that.channelId) &&
                Intrinsics.areEqual(industryTypeId, that.industryTypeId) &&
                Intrinsics.areEqual(website, that.website) &&
                Intrinsics.areEqual(checkSumHash, that.checkSumHash) &&
                Intrinsics.areEqual(amount, that.amount) &&
                Intrinsics.areEqual(callbackUrl, that.callbackUrl);
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying the running value by 31 and adding its hash, with
        // null counting as 0. For example, mid "A" (hash 65) followed by a null orderId gives 65 *
        // 31 = 2015, and int overflow simply wraps.
        int result = mid != null ? mid.hashCode() : 0;
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (customerId != null ? customerId.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (industryTypeId != null ? industryTypeId.hashCode() : 0);
        result = 31 * result + (website != null ? website.hashCode() : 0);
        result = 31 * result + (checkSumHash != null ? checkSumHash.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (callbackUrl != null ? callbackUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentOrder(mid=" + mid + ", orderId=" + orderId + ", customerId=" + customerId + ", channelId=" + channelId + ", industryTypeId=" + industryTypeId + ", website=" + website + ", checkSumHash=" + checkSumHash + ", amount=" + amount + ", callbackUrl=" + callbackUrl + ")";
    }


}
