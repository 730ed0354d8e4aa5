// Stand-in for the Razorpay Checkout SDK (com.razorpay:checkout), a payment service not served here.
// Only what the app calls. This stand-in never takes a payment: every checkout answers "unpaid".
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
