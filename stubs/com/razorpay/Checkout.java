// Stand-in for the Razorpay Checkout SDK (com.razorpay:checkout), a payment service not served here.
// Only what the app calls. No payment can be made on this device: open() answers the activity, when
// it listens for the result (PaymentResultListener), with a payment error ("unpaid"), never a success.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;

    /** The answer every checkout gets here. */
    public static final String UNPAID = "unpaid: no payment service on this device";

    private String keyId;
    private int imageResource;

    public static void preload(Context context) {
        // nothing to load: there is no payment page here
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int imageResource) {
        this.imageResource = imageResource;
    }

    public void open(Activity activity, JSONObject options) {
        if (activity == null) {
            return;
        }
        if (options == null) {
            answer(activity, INVALID_OPTIONS, "no options");
            return;
        }
        answer(activity, PAYMENT_CANCELED, UNPAID);
    }

    private static void answer(final Activity activity, final int code, final String description) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(code, description);
            }
        });
    }
}
