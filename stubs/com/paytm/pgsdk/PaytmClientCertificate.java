// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), a payment service not served here.
// The client certificate that PaytmPGService.initialize takes (the app passes none).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    private final String password;
    private final String fileName;

    public PaytmClientCertificate(String password, String fileName) {
        this.password = password;
        this.fileName = fileName;
    }
}
