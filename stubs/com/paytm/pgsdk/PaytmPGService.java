// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), a payment service not served here.
// Only what the app calls. No payment can be made on this device: every transaction answers the
// callback with STATUS TXN_FAILURE ("unpaid"), never TXN_SUCCESS.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {
    /** The answer every transaction gets here. */
    public static final String UNPAID = "unpaid: no payment service on this device";

    private final boolean production;
    private PaytmOrder order;

    private PaytmPGService(boolean production) {
        this.production = production;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(true);
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(false);
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        if (callback == null) {
            return;
        }
        final Bundle response = new Bundle();
        if (order != null) {
            Map<String, String> params = order.getRequestParamMap();
            if (params.get("ORDER_ID") != null) {
                response.putString("ORDERID", params.get("ORDER_ID"));
            }
            if (params.get("MID") != null) {
                response.putString("MID", params.get("MID"));
            }
            if (params.get("TXN_AMOUNT") != null) {
                response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
            }
        }
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "227");
        response.putString("RESPMSG", UNPAID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    callback.someUIErrorOccurred("no order");
                } else {
                    callback.onTransactionResponse(response);
                }
            }
        });
    }
}
