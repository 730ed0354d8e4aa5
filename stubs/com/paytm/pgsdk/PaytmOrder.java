// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), a payment service not served here.
// The order's request parameters (MID, ORDER_ID, TXN_AMOUNT, ...), kept as given.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap == null ? new HashMap<String, String>() : new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
